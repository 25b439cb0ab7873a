/*
 * Lets the user pick which database users' objects stay visible. A modal dialog lists every user
 * of the database as a checkable row: checked means shown, and unchecked means filtered out.
 * showDialog builds the controller, whose constructor stores the database and then builds the
 * single page. The page loads the saved owner filter and the user list while it is being built, so
 * a database failure surfaces before anything is shown. The Select All, Clear All and Restore
 * Defaults buttons only change check states; nothing is stored until the page's deploy turns the
 * unchecked names into the new owner filter and hands it to Filters.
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
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.plugin.Filters;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

public class DatabaseConfigureOwnerFilterDialog extends SQLAnyBaseDialogController
{
	public static boolean
	showDialog (Window parent, SADatabase database)
	{
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

		// The page reads the filter and the users from the database while it is being constructed,
		// so an SAException here is reported against the parent window and false is returned
		// without rendering the dialog.
		try {
			dialogSupport.setDialogController(new DatabaseConfigureOwnerFilterDialog(dialogSupport, database));
		} catch (SAException e) {
			Support.handleSAException(parent, e);
			return false;
		}

		dialogSupport.setTitle(Support.getString("DATABASE_CONFIG_OWNER_FILTER_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);

		return dialogSupport.render();
	}


	protected DatabaseConfigureOwnerFilterDialog (SCDialogSupport d, SADatabase database) throws SAException
	{
		// The base controller gets a one-slot array, which is filled just below once the database
		// is known.
		super(d, new SCPageController[1]);

		// _database must be set before the page is created, because the page's constructor calls
		// _init, which reads it; swapping these two lines would hand _init a null database.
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


	/**
	 * The single page of the dialog. It reads the outer _database, so it only works once the outer
	 * constructor has stored it.
	 */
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
			// Row 0 holds the database name; the caption and the table go in rows 1 and 2, with
			// the three buttons stacked in column 1 beside the table.
			_panel.add(namePanel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

			_usersCheckTable = new SQLAnyCheckTable( new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"   ), Support.getString("TBLH_NAME_TTIP"   )),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))
			});
			_usersCheckTable.getScrollPane().setPreferredSize(new Dimension(350, 350));
			_usersLabel = new SybLabel(Support.getString("DATABASE_CONFIG_OWNER_FILTER_DLG_SNCM_USERS"));
			_usersLabel.setLabelFor(_usersCheckTable);
			_panel.add(_usersLabel,                  0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
			// The table's scroll pane is the only component added with nonzero weights and BOTH
			// fill, so it absorbs the extra space when the resizable dialog grows.
			_panel.add(_usersCheckTable.getScrollPane(), 0, 2, 1, 0, 1.0, 1.0, GridBagConstraints.WEST,   GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS);

			_selectAllButton      = new SybButton(Support.getString("DATABASE_CONFIG_OWNER_FILTER_DLG_BTTN_SELECT_ALL"));
			_clearAllButton       = new SybButton(Support.getString("DATABASE_CONFIG_OWNER_FILTER_DLG_BTTN_CLEAR_ALL"));
			_restoreDefaultsButton = new SybButton(Support.getString("DATABASE_CONFIG_OWNER_FILTER_DLG_BTTN_RESTORE"));
			_panel.add(_selectAllButton, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_clearAllButton, 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_restoreDefaultsButton, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_init();
		}


		
		/**
		 * Fills one row per user. The check box starts on unless the user's name is in the saved
		 * filter, the SAUser itself is attached as row data, and the comment column gets
		 * compressed whitespace.
		 */
		protected void _init () throws SAException {
			Set<String> filter = Filters.loadOwnerFilter(_database);
			_databaseNameLabel.setText(_database.getName());
			for (SAUser user : _database.getUserSet().getObjects()) {
				String name = user.getName();
				boolean filtered = filter.contains(name);
				_usersCheckTable.addRow(new Object[] {
					new SQLAnyCheckIconTextUserData(!filtered, true, user.getIcon(), name, user),
					SQLAnyUtils.compressWhitespace(user.getComment())
				});
			}

			// Listeners are added here and removed in releaseResources, so each button is wired
			// once for the life of the page.
			_selectAllButton.addActionListener(this);
			_clearAllButton.addActionListener(this);
			_restoreDefaultsButton.addActionListener(this);
		}

		/**
		 * Resets every row from Filters.DEFAULT_OWNER_FILTER instead of the saved filter, matching
		 * on the name text in column 0. A user named in the default set ends up unchecked, and
		 * every other user ends up checked. Nothing is saved until deploy.
		 */
		protected void _restoreDefaults () {
			int size = _usersCheckTable.getRowCount();
			for (int row = 0; row < size; ++row) {
				String userName = _usersCheckTable.getTextAt(row, 0);
				_usersCheckTable.setRowChecked(row, !Filters.DEFAULT_OWNER_FILTER.contains(userName)); //on = !inFilter
			}
		}


		public boolean
		deploy ()
		{
			// The unchecked rows become the filter; the TreeSet keeps the names sorted and
			// collapses any repeats. If every row is checked, the set is empty, and that empty
			// filter is still passed on to be saved and applied.
			Set<String> ownerFilter = new TreeSet<String>();
			for (int row : _usersCheckTable.getUncheckedRows()) {
				String name = _usersCheckTable.getTextAt(row, 0);
				ownerFilter.add(name);
			}
			Filters.saveAndApplyOwnerFilter(_database, ownerFilter);
			// Always reports success; Filters receives the set whether or not anything changed.
			return true;
		}

		public void
		showHelp (boolean contextSensitive)
		{
			Support.showHelpIndex("HELP_SA_DATABASE_FILTER_BY_OWNER_DLG", _dialogSupport, contextSensitive);
		}

		public void
		releaseResources ()
		{
			// Listeners are detached before the table is destroyed and the fields are nulled, so
			// the buttons keep no reference to this page.
			_selectAllButton.removeActionListener(this);
			_clearAllButton.removeActionListener(this);
			_restoreDefaultsButton.removeActionListener(this);

			_usersCheckTable.destroy();
			_databaseNameTextLabel = null;
			_databaseNameLabel = null;
			_usersLabel = null;
			_usersCheckTable = null;
			_selectAllButton = null;
			_clearAllButton = null;
			_restoreDefaultsButton = null;

			super.releaseResources();
		}

		public void
		actionPerformed (ActionEvent e)
		{
			Object source = e.getSource();

			// The buttons are told apart by identity. Whichever source fired, enableComponents
			// runs afterwards so the dialog can refresh its controls after the check states
			// change.
			if (source == _selectAllButton) {
				_usersCheckTable.checkAllRows();
			} else if (source == _clearAllButton) {
				_usersCheckTable.uncheckAllRows();
			} else if (source == _restoreDefaultsButton) {
				_restoreDefaults();
			}

			enableComponents();
		}

		protected SybLabel            _databaseNameTextLabel;
		protected SybLabel            _databaseNameLabel;
		protected SybLabel            _usersLabel;
		protected SQLAnyCheckTable    _usersCheckTable;
		protected SybButton           _selectAllButton;
		protected SybButton           _clearAllButton;
		protected SybButton           _restoreDefaultsButton;
	}
}
