/*
 * Lets the user choose which kinds of database objects are shown. A modal dialog lists each object
 * type that applies to the database as a checkable row: checked means shown, and unchecked means
 * filtered out. showDialog creates the controller, which stores the database before building its
 * single page. The page reads the saved type filter while it is constructed, so a database error
 * stops the dialog before it renders. Select All and Clear All only change check states; the
 * page's deploy collects the unchecked types and passes them to Filters to save and apply.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.plugin.Filters;
import welredex.sa.plugin.Filters.ObjectType;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.Set;

public class DatabaseConfigureTypeFilterDialog extends SQLAnyBaseDialogController
{
	public static boolean
	showDialog (Window parent, SADatabase database)
	{
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

		try {
			dialogSupport.setDialogController(new DatabaseConfigureTypeFilterDialog(dialogSupport, database));
		} catch (SAException e) {
			// An SAException from loading the type filter during construction is reported to the
			// parent window, and the dialog is never rendered.
			Support.handleSAException(parent, e);
			return false;
		}

		dialogSupport.setTitle(Support.getString("DATABASE_CONFIG_TYPE_FILTER_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}


	protected DatabaseConfigureTypeFilterDialog (SCDialogSupport d, SADatabase database) throws SAException
	{
		super(d, new SCPageController[1]);

		// Stored before the page is built, since the page's _init reads _database.
		_database = database;
		_pageControllers[0] = new DialogPage(d);
	}

	public void
	releaseResources ()
	{
		_database = null;
		super.releaseResources();
	}

	protected SADatabase _database;


	protected class DialogPage
		extends SQLAnyBasePageController
		implements ActionListener
	{

		protected DialogPage (SCDialogSupport d) throws SAException
		{
			super(d);

			SQLAnyGridBagPanel namePanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_databaseNameTextLabel = new SybLabel(Support.getString("LABC_DATABASE"));
			_databaseNameLabel = new SybLabel();
			namePanel.add(_databaseNameTextLabel,   0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
			namePanel.add(_databaseNameLabel,       1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
			_panel.add(namePanel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

			// A table with one unnamed column and no header; each row carries an icon, a localized
			// name and the ObjectType itself.
			_typesCheckTable = new SQLAnyCheckTable(new String[] { null });
			_typesCheckTable.setTableHeader(null);
			_typesCheckTable.getScrollPane().setPreferredSize(new Dimension(300, 425));
			_typesLabel = new SybLabel(Support.getString("DATABASE_CONFIG_TYPE_FILTER_DLG_SNCM_TYPES"));
			_typesLabel.setLabelFor(_typesCheckTable);
			_panel.add(_typesLabel,                     0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
			// Only the scroll pane is added with nonzero weights and BOTH fill, so it takes the
			// extra space when the dialog is resized.
			_panel.add(_typesCheckTable.getScrollPane(), 0, 2, 1, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS);

			_selectAllButton = new SybButton(Support.getString("DATABASE_CONFIG_TYPE_FILTER_DLG_BTTN_SELECT_ALL"));
			_clearAllButton  = new SybButton(Support.getString("DATABASE_CONFIG_TYPE_FILTER_DLG_BTTN_CLEAR_ALL"));
			_panel.add(_selectAllButton, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_clearAllButton,  1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_init();
		}


		protected void
		_init () throws SAException
		{
			Set<ObjectType> filteredObjectTypes = Filters.loadTypeFilter(_database);
			_databaseNameLabel.setText(_database.getName());
			// Walks every ObjectType constant but adds rows only for the types that apply to this
			// database, so row indexes do not line up with enum ordinals. This is why deploy reads
			// the ObjectType from each row's user data instead of using the row index.
			for (ObjectType objectType : ObjectType.values()) {
				if (objectType.isApplicable(_database)) {
					// A type present in the saved filter starts unchecked.
					boolean filtered = filteredObjectTypes.contains(objectType);
					_typesCheckTable.addRow(new Object[] { new SQLAnyCheckIconTextUserData(!filtered, true, objectType.getIcon(), objectType.getLocalizedName(), objectType) });
				}
			}

			_selectAllButton.addActionListener(this);
			_clearAllButton.addActionListener(this);
		}


		public boolean
		deploy ()
		{
			// Built only from the table's rows, so a type that was in the saved filter but does
			// not apply to this database has no row and drops out. For example, if the loaded
			// filter held types A and B and only A applies, saving with A still unchecked stores
			// just A. If every row is checked, an empty EnumSet is saved.
			Set<ObjectType> filteredObjectTypes = EnumSet.noneOf(ObjectType.class);
			for (int row : _typesCheckTable.getUncheckedRows()) {
				filteredObjectTypes.add((ObjectType) _typesCheckTable.getUserDataAt(row, 0));
			}
			Filters.saveAndApplyTypeFilter(_database, filteredObjectTypes);
			return true;
		}

		public void
		showHelp (boolean contextSensitive)
		{
			Support.showHelpIndex("HELP_SA_DATABASE_FILTER_BY_TYPE_DLG", _dialogSupport, contextSensitive);
		}

		public void
		releaseResources ()
		{
			// Listeners come off before the table is destroyed and the fields are nulled.
			_selectAllButton.removeActionListener(this);
			_clearAllButton.removeActionListener(this);

			_typesCheckTable.destroy();
			_databaseNameTextLabel = null;
			_databaseNameLabel = null;
			_typesLabel = null;
			_typesCheckTable = null;
			_selectAllButton = null;
			_clearAllButton = null;

			super.releaseResources();
		}

		public void
		actionPerformed (ActionEvent e)
		{
			Object source = e.getSource();

			// The buttons are matched by identity; either way enableComponents runs so the dialog
			// can refresh its controls after the check states change.
			if (source == _selectAllButton) {
				_typesCheckTable.checkAllRows();
			} else if (source == _clearAllButton) {
				_typesCheckTable.uncheckAllRows();
			}

			enableComponents();
		}

		protected SybLabel            _databaseNameTextLabel;
		protected SybLabel            _databaseNameLabel;
		protected SybLabel            _typesLabel;
		protected SQLAnyCheckTable    _typesCheckTable;
		protected SybButton           _selectAllButton;
		protected SybButton           _clearAllButton;
	}
}
