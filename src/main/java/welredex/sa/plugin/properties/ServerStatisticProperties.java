/*
 * Shows a modal properties dialog for one server statistic, with a single General tab that
 * displays its name, type and description and lets the user choose whether the statistic is
 * graphed. The checkbox is written back only by the page's deploy, which adds the statistic to the
 * set's monitored statistics or removes it. The controller listens to the statistic set from
 * construction until releaseResources. When the set reports a CHANGE for this same statistic
 * object, it refreshes the page icon, which depends on whether the statistic is monitored.
 * Toggling the checkbox marks the dialog modified, and the controller's deploy clears that flag.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetListener;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAServerStatistic;
import welredex.sa.SAServerStatisticSet;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JSeparator;

public class ServerStatisticProperties extends SQLAnyBasePropertiesDialogController implements SQLAnySemanticObjectSetListener<SAServerStatistic> {


	/**
	 * Installs the controller before rendering; the title puts the statistic's display name into
	 * the SERVERSTAT_PROP_WINT pattern.
	 */
	public static boolean showDialog(final Window window, final SAServerStatisticSet statisticSet, final SAServerStatistic statistic) {
		final SCDialogSupport dialogSupport = Support.createDialogSupport(window);

		dialogSupport.setDialogController(new ServerStatisticProperties(dialogSupport, statisticSet, statistic));

		dialogSupport.setTitle(MessageText.format(Support.getString("SERVERSTAT_PROP_WINT"), new Object[] { statistic.getDisplayName() }));
		dialogSupport.setResizable(false);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}


	protected SAServerStatisticSet _statisticSet;
	protected SAServerStatistic _statistic;

	protected GeneralPage _generalPage;

	/**
	 * Both references are assigned before GeneralPage is built, because its _init reads _statistic
	 * and _statisticSet. The page is kept in _generalPage so that objectSetChanged can call
	 * _updateIcon. The listener is registered last, so the page already exists before any set
	 * event can be handled.
	 */
	protected ServerStatisticProperties(final SCDialogSupport dialogSupport, final SAServerStatisticSet statisticSet, final SAServerStatistic statistic) {
		super(dialogSupport, new SCPageController[1]);

		_statisticSet = statisticSet;
		_statistic = statistic;

		_pageControllers[0] = _generalPage = new GeneralPage(dialogSupport);

		_statisticSet.addObjectSetListener(this);
	}

	/**
	 * Clears the modified flag and reports success; the change to the monitored statistics is made
	 * by GeneralPage.deploy.
	 */
	public boolean deploy() {
		clearModified();

		return true;
	}

	/**
	 * Unregisters from the set before nulling the fields; an event delivered after this would
	 * reach objectSetChanged with _generalPage null.
	 */
	public void releaseResources() {
		_statisticSet.removeObjectSetListener(this);
		_statisticSet = null;
		_statistic = null;
		_generalPage = null;

		super.releaseResources();
	}

	/**
	 * Ignores every event type except CHANGE, and every statistic except this one, compared by
	 * reference. For example, a CHANGE event for a different statistic object returns without
	 * touching the icon.
	 */
	public void objectSetChanged(final SQLAnySemanticObjectSetEvent<SAServerStatistic> objectSetEvent) {
		if (objectSetEvent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE)
			return;

		final SAServerStatistic statistic = objectSetEvent.getObject();

		if (statistic == _statistic)
			_generalPage._updateIcon();
	}


	protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ItemListener {

		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();

		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _descriptionTextLabel;
		protected SQLAnyMultiLineLabel _descriptionMultiLineLabel;
		protected SybCheckBox _graphCheckBox;

		protected GeneralPage(final SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_descriptionTextLabel = new SybLabel(Support.getString("LABC_DESCRIPTION"));
			_descriptionMultiLineLabel = new SQLAnyMultiLineLabel();
			_panel.add(_descriptionTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_descriptionMultiLineLabel, 1, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_panel.add(new JSeparator(), 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_graphCheckBox = new SybCheckBox(Support.getString("SERVERSTAT_PROP_CHKB_GRAPH"));
			_panel.add(_graphCheckBox, 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// A fixed 300 by 100 rigid area reserves a minimum page size even when the description
			// is short.
			_panel.add(Box.createRigidArea(new Dimension(300, 100)), 0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

			// glue so components stay at top of panel
			_panel.add(Box.createGlue(), 0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		/**
		 * The checkbox takes the current monitored state before the item listener is added, so
		 * this first setSelected does not reach itemStateChanged and mark the page modified.
		 */
		protected void _init() {
			_updateIcon();
			_nameLabel.setText(_statistic.getDisplayName());
			_typeLabel.setText(_statistic.getDisplayType());
			_descriptionMultiLineLabel.setText(_statistic.getDescription());
			_graphCheckBox.setSelected(_statisticSet.isMonitoredStatistic(_statistic));
			_graphCheckBox.addItemListener(this);
		}

		/**
		 * The icon follows the set's current monitored state, not the checkbox, so an unsaved
		 * toggle does not change it.
		 */
		protected void _updateIcon() {
			_iconLabel.setIcon(_statistic.getIcon(_statisticSet.isMonitoredStatistic(_statistic), true));
		}

		/**
		 * Selected adds the statistic to the set's monitored statistics and cleared removes it;
		 * the page always reports success.
		 */
		public boolean deploy() {
			if (_graphCheckBox.isSelected())
				_statisticSet.addMonitoredStatistic(_statistic);
			else
				_statisticSet.removeMonitoredStatistic(_statistic);

			return true;
		}

		public void showHelp(final boolean inDialog) {
			Support.showHelpIndex("HELP_SA_STATISTIC_PROP_GENERAL", _dialogSupport, inDialog);
		}

		public void releaseResources() {
			_graphCheckBox.removeItemListener(this);

			_iconLabel = null;
			_nameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_descriptionTextLabel = null;
			_descriptionMultiLineLabel = null;
			_graphCheckBox = null;

			super.releaseResources();
		}

		/**
		 * Any toggle marks the page modified, even one that returns the box to its starting state.
		 */
		public void itemStateChanged(final ItemEvent itemEvent) {
			setModified(true);
		}
	}

}
