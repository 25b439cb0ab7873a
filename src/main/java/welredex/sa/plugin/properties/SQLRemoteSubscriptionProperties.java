/*
 * Shows a modal, fixed-size properties dialog with two tabs for one SQL Remote subscription.
 * showDialog creates the dialog support and installs this controller. The controller's constructor
 * stores the subscription and then builds a General page and an Advanced page, and both inner
 * pages read the outer _subscription field. The General page only displays values read once when
 * it is built. The Advanced page shows the subscription status and has three buttons that call
 * start, stop or synchronize on the subscription at once, refreshing the status text after each
 * call that succeeds.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

public class SQLRemoteSubscriptionProperties extends SQLAnyBasePropertiesDialogController {


	/**
	 * Installs the controller before rendering, then builds the title by putting the
	 * subscription's display name into the SRSUB_PROP_WINT message pattern; the result of render
	 * is returned unchanged.
	 */
	public static boolean showDialog(final Window window, final SASQLRemoteSubscription subscription) {
		final SCDialogSupport dialogSupport = Support.createDialogSupport(window);

		dialogSupport.setDialogController(new SQLRemoteSubscriptionProperties(dialogSupport, subscription));

		dialogSupport.setTitle(MessageText.format(Support.getString("SRSUB_PROP_WINT"), new Object[] { subscription.getDisplayName() }));
		dialogSupport.setResizable(false);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}


	protected SASQLRemoteSubscription _subscription;

	/**
	 * The subscription must be stored before the pages are created, because each page constructor
	 * ends by calling _init, which reads _subscription; in the reverse order _init would throw a
	 * NullPointerException. Two page slots are requested from the base class and filled here,
	 * General at index 0 and Advanced at index 1.
	 */
	protected SQLRemoteSubscriptionProperties(final SCDialogSupport dialogSupport, final SASQLRemoteSubscription subscription) {
		super(dialogSupport, new SCPageController[2]);

		_subscription = subscription;

		_pageControllers[0] = new GeneralPage(dialogSupport);
		_pageControllers[1] = new AdvancedPage(dialogSupport);
	}

	/**
	 * Clears the outer subscription reference and then lets the base class release the rest; the
	 * pages reach the subscription only through this field, so none of their methods may run after
	 * this call.
	 */
	public void releaseResources() {
		_subscription = null;

		super.releaseResources();
	}


	/**
	 * Read-only tab laid out in a grid: icon and name in row 0, a separator, then the type,
	 * publication and subscriber rows, another separator and the subscription value, with captions
	 * in column 0 and values in column 1.
	 */
	protected class GeneralPage extends SQLAnyBasePropertiesPageController {

		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();

		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _publicationTextLabel;
		protected SybLabel _publicationLabel;
		protected SybLabel _subscriberTextLabel;
		protected SybLabel _subscriberLabel;
		protected SybLabel _subscriptionValueTextLabel;
		protected SybLabel _subscriptionValueLabel;

		protected GeneralPage(final SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_publicationTextLabel = new SybLabel(Support.getString("LABC_PUBLICATION"));
			_publicationLabel = new SybLabel();
			_panel.add(_publicationTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_publicationLabel, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_subscriberTextLabel = new SybLabel(Support.getString("LABC_SUBSCRIBER"));
			_subscriberLabel = new SybLabel();
			_panel.add(_subscriberTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_subscriberLabel, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(new JSeparator(), 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_subscriptionValueTextLabel = new SybLabel(Support.getString("LABC_SUBSCRIPTION_VALUE"));
			_subscriptionValueLabel = new SybLabel();
			_panel.add(_subscriptionValueTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_subscriptionValueLabel, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			// glue so components stay at top of panel
			_panel.add(Box.createGlue(), 0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			// _init runs last so that every value label exists before it is filled.
			_init();
		}

		/**
		 * Fills the labels once from the subscription; nothing on this page refreshes them later.
		 * The publication text is built by SAPublication.getDisplayName from the publication name
		 * and its owner.
		 */
		protected void _init() {
			_iconLabel.setIcon(_subscription.getLargeIcon());
			_nameLabel.setText(_subscription.getDisplayName());
			_typeLabel.setText(_subscription.getDisplayType());
			_publicationLabel.setText(SAPublication.getDisplayName(_subscription.getPublicationName(), _subscription.getPublicationOwner()));
			_subscriberLabel.setText(_subscription.getUserName());
			_subscriptionValueLabel.setText(_subscription.getSubscriptionValue());
		}

		public void showHelp(final boolean inDialog) {
			Support.showHelpIndex("HELP_SA_SRSUB_PROP_GENERAL", _dialogSupport, inDialog);
		}

		/**
		 * Nulls every label field first, then delegates to the base class release.
		 */
		public void releaseResources() {
			_iconLabel = null;
			_nameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_publicationTextLabel = null;
			_publicationLabel = null;
			_subscriberTextLabel = null;
			_subscriberLabel = null;
			_subscriptionValueTextLabel = null;
			_subscriptionValueLabel = null;

			super.releaseResources();
		}
	}


	/**
	 * Action tab: a status row followed by three group boxes for start, stop and synchronize, each
	 * holding an icon, an explanatory text and a button. The page is the action listener for its
	 * own three buttons.
	 */
	protected class AdvancedPage extends SQLAnyBasePropertiesPageController implements ActionListener {

		protected SybLabel _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
		protected SybLabel _statusLabel = new SybLabel();

		protected SQLAnyGroupBoxGridBagPanel _startSubscriptionPanel;
		protected SybLabel _startIconLabel;
		protected SQLAnyMultiLineLabel _startMultiLineLabel;
		protected SybButton _startNowButton;

		protected SQLAnyGroupBoxGridBagPanel _stopSubscriptionPanel;
		protected SybLabel _stopIconLabel;
		protected SQLAnyMultiLineLabel _stopMultiLineLabel;
		protected SybButton _stopNowButton;

		protected SQLAnyGroupBoxGridBagPanel _synchronizeSubscriptionPanel;
		protected SybLabel _synchronizeIconLabel;
		protected SQLAnyMultiLineLabel _synchronizeMultiLineLabel;
		protected SybButton _synchronizeNowButton;

		protected AdvancedPage(final SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_ADVANCED"));

			// The status row uses grid row 1 and the group boxes use rows 2 to 4; the status value
			// spans the remaining columns.
			_panel.add(_statusTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_statusLabel, 1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_startSubscriptionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("SRSUB_PROP_TPNL_START_SUBSCRIPTION"));
			_startIconLabel = new SybLabel(SAUtils.getLargeIcon("srsubstart"));
			_startMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SRSUB_PROP_SENT_START_SUBSCRIPTION"));
			// Inside each group box the icon is anchored north in column 0 and the text stretches
			// across column 1 with weight 1.0. The button sits right-aligned beneath the text in
			// row 1.
			_startSubscriptionPanel.add(_startIconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_startSubscriptionPanel.add(_startMultiLineLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_startNowButton = new SybButton(Support.getString("SRSUB_PROP_BTTN_START_NOW"));
			_startSubscriptionPanel.add(_startNowButton, 1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_startSubscriptionPanel, 0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_stopSubscriptionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("SRSUB_PROP_TPNL_STOP_SUBSCRIPTION"));
			_stopIconLabel = new SybLabel(SAUtils.getLargeIcon("srsubstop"));
			_stopMultiLineLabel = new SQLAnyMultiLineLabel (Support.getString("SRSUB_PROP_SENT_STOP_SUBSCRIPTION"));
			_stopSubscriptionPanel.add(_stopIconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_stopSubscriptionPanel.add(_stopMultiLineLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_stopNowButton = new SybButton(Support.getString("SRSUB_PROP_BTTN_STOP_NOW"));
			_stopSubscriptionPanel.add(_stopNowButton, 1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_stopSubscriptionPanel, 0, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_synchronizeSubscriptionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("SRSUB_PROP_TPNL_SYNCH_SUBSCRIPTION"));
			_synchronizeIconLabel = new SybLabel(SAUtils.getLargeIcon("srsubsync"));
			_synchronizeMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SRSUB_PROP_SENT_SYNCH_SUBSCRIPTION"));
			_synchronizeSubscriptionPanel.add(_synchronizeIconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_synchronizeSubscriptionPanel.add(_synchronizeMultiLineLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_synchronizeNowButton = new SybButton(Support.getString("SRSUB_PROP_BTTN_SYNCH_NOW"));
			_synchronizeSubscriptionPanel.add(_synchronizeNowButton, 1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_synchronizeSubscriptionPanel, 0, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			// Only the start description gets a preferred size of 350 by 100 pixels; the stop and
			// synchronize texts keep their own preferred sizes.
			_startMultiLineLabel.setPreferredSize(new Dimension(350, 100));

			// Gives the three buttons one common width so the right-aligned buttons line up down
			// the stacked group boxes.
			DialogUtils.makeComponentsSameWidth(new JComponent[] { _startNowButton, _stopNowButton, _synchronizeNowButton });

			// glue so components stay at top of panel
			_panel.add(Box.createGlue(), 0, 5, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		/**
		 * Shows the current status first, then registers this page on each button;
		 * releaseResources removes the same three registrations.
		 */
		protected void _init() {
			_updateStatus();
			_startNowButton.addActionListener(this);
			_stopNowButton.addActionListener(this);
			_synchronizeNowButton.addActionListener(this);
		}

		/**
		 * Re-reads the display status from the subscription; it is called during _init and after
		 * each action that succeeds.
		 */
		protected void _updateStatus() {
			_statusLabel.setText(_subscription.getDisplayStatus());
		}

		/**
		 * When start throws SAException, the error is shown over this dialog and _updateStatus is
		 * skipped, so the status label keeps its previous text.
		 */
		protected void _startSubscription() {
			try {
				_subscription.start();
				_updateStatus();
			} catch (SAException exception) { Support.showSAException(getJDialog(), exception); }
		}

		/**
		 * Same pattern as _startSubscription: the status is refreshed only when stop succeeds, and
		 * an SAException is shown over the dialog.
		 */
		protected void _stopSubscription() {
			try {
				_subscription.stop();
				_updateStatus();
			} catch (SAException exception) { Support.showSAException(getJDialog(), exception); }
		}

		/**
		 * Same pattern again: the status is refreshed only when synchronize succeeds, and an
		 * SAException is shown over the dialog.
		 */
		protected void _synchronizeSubscription() {
			try {
				_subscription.synchronize();
				_updateStatus();
			} catch (SAException exception) { Support.showSAException(getJDialog(), exception); }
		}

		/**
		 * Opens the help topic for this tab, passing on whether help was requested from inside the
		 * dialog.
		 */
		public void showHelp(final boolean inDialog) {
			Support.showHelpIndex("HELP_SA_SRSUB_PROP_ADVANCED", _dialogSupport, inDialog);
		}

		/**
		 * The listeners are removed before the button fields are nulled, because calling
		 * removeActionListener on a nulled field would throw a NullPointerException.
		 */
		public void releaseResources() {
			_startNowButton.removeActionListener(this);
			_stopNowButton.removeActionListener(this);
			_synchronizeNowButton.removeActionListener(this);

			_statusTextLabel = null;
			_statusLabel = null;
			_startSubscriptionPanel = null;
			_startIconLabel = null;
			_startMultiLineLabel = null;
			_startNowButton = null;
			_stopSubscriptionPanel = null;
			_stopIconLabel = null;
			_stopMultiLineLabel = null;
			_stopNowButton = null;
			_synchronizeSubscriptionPanel = null;
			_synchronizeIconLabel = null;
			_synchronizeMultiLineLabel = null;
			_synchronizeNowButton = null;

			super.releaseResources();
		}

		/**
		 * Dispatches on the identity of the event source, and events from any other source are
		 * ignored. The subscription call runs on the thread that delivered the event, so the
		 * handler returns only after start, stop or synchronize has finished.
		 */
		public void actionPerformed(final ActionEvent actionEvent) {
			final Object source = actionEvent.getSource();

			if (source == _startNowButton)
				_startSubscription();
			else if (source == _stopNowButton)
				_stopSubscription();
			else if (source == _synchronizeNowButton)
				_synchronizeSubscription();
		}
	}

}
