package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SARemoteServer;
import welredex.sa.SARemoteTable;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.MigrateDatabaseMessagesDialog;
import welredex.sa.plugin.properties.RemoteServerProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Migrate Database Wizard.
 */
public class MigrateDatabaseWizard extends SQLAnyBaseWizardDialogController {
	/**
	 * The Migrate Database Wizard icon.
	 */
	protected static final Icon ICON_MIGRATE_DB_WIZ = SAUtils.getWizardIcon("migratedbwiz");
	/**
	 * The User icon.
	 */
	protected static final Icon ICON_USER = SAUtils.getIcon("user");
	/**
	 * The add action.
	 */
	protected static final String ACTN_ADD = "0";
	/**
	 * The remove action.
	 */
	protected static final String ACTN_REMOVE = "1";
	/**
	 * The collator.
	 */
	protected static final Collator COLLATOR = Collator.getInstance();
	/**
	 * The selected local database.
	 */
	protected SADatabase _database;
	/**
	 * The connected databases.
	 */
	protected List<SADatabase> _connectedDatabases;
	/**
	 * The parameters.
	 */
	protected SAServerUtils.MigrateDatabaseParms _parms;
	/**
	 * The remote tables.
	 */
	protected List<SARemoteTable> _remoteTables;
	/**
	 * The Remote Server Page.
	 */
	protected RemoteServerPage _remoteServerPage;
	/**
	 * The Tables Page.
	 */
	protected TablesPage _tablesPage;
	/**
	 * The Owner Page.
	 */
	protected OwnerPage _ownerPage;
	/**
	 * The Options Page.
	 */
	protected OptionsPage _optionsPage;

	/**
	 * Shows the dialog.
	 *
	 * @param parent The parent window.
	 *
	 * @return The return value.
	 */
	public static boolean showDialog(Window parent, SADatabase database) {
		// The wizard can only migrate into a database that already has a registered connection, so
		// with none there is nothing to pick on the Database Page and the wizard is not shown.
		List<SADatabase> connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();

		// Returning false here reports the same result as a cancelled dialog.
		if (connectedDatabases.isEmpty()) {
			Support.showError(parent, Support.getString("MIGRATE_WIZ_ERRM_NO_CONNECTIONS"));
			return false;
		}

		// Create the dialog support.
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

		// Set the dialog controller.
		dialogSupport.setDialogController(new MigrateDatabaseWizard(
			dialogSupport,
			database,
			connectedDatabases,
			Support.getBooleanPreference(Support.getProfile(), "ShowMigrateDatabaseWizIntro", true)));

		// Set dialog properties.
		dialogSupport.setTitle(Support.getString("MIGRATE_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);

		// Blocks until the modal wizard closes and returns whether it finished.
		return dialogSupport.render();
	}

	/**
	 * Creates the Migrate Database Wizard.
	 */
	protected MigrateDatabaseWizard(
		SCDialogSupport dialogSupport,
		SADatabase database,
		List<SADatabase> connectedDatabases,
		boolean showIntro) {
		// The page array is sized exactly to the pages added below: five fixed pages plus the
		// optional intro. Adding or removing a page means changing both numbers, or the array will
		// be too short or leave a null slot.
		super(dialogSupport, new SCPageController[showIntro ? 6 : 5]);
		_database = database;
		_connectedDatabases = connectedDatabases;
		_parms = new SAServerUtils.MigrateDatabaseParms();

		// Running index into the page array, so the fixed pages shift up by one when the intro
		// page is present.
		int i = 0;

		if (showIntro) {
			_pageControllers[i++] = new IntroPage(dialogSupport);
		}

		_pageControllers[i++] = new DatabasePage(dialogSupport);
		// The page fields are kept so earlier pages can queue refreshes on later ones; the
		// Database Page listener dereferences them, so they must be assigned before any selection
		// event can fire.
		_pageControllers[i++] = _remoteServerPage = new RemoteServerPage(dialogSupport);
		_pageControllers[i++] = _tablesPage = new TablesPage(dialogSupport);
		_pageControllers[i++] = _ownerPage = new OwnerPage(dialogSupport);
		_pageControllers[i++] = _optionsPage = new OptionsPage(dialogSupport);
	}

	/**
	 * Deploys the settings.
	 *
	 * @return If the settings were valid and successfully deployed.
	 */
	public boolean deploy() {
		// Show the Migrate Database Messages Dialog.
		boolean proceed = MigrateDatabaseMessagesDialog.showDialog(getJDialog(), _database, _parms);

		// Return success if the deploy should succeed.
		return Support.closeOnSuccess(_dialogSupport, proceed);
	}

	/**
	 * Releases all resources. This is called when the wizard is disposed.
	 */
	public void releaseResources() {
		// Dropping references lets the database, tables and pages be collected after disposal; the
		// pages release their own widgets through the base class.
		_database = null;
		_connectedDatabases = null;
		_parms = null;
		_remoteTables = null;
		_remoteServerPage = null;
		_tablesPage = null;
		_ownerPage = null;
		_optionsPage = null;
		super.releaseResources();
	}

	/**
	 * The Intro Page of the Migrate Database Wizard.
	 */
	protected class IntroPage extends SQLAnyBaseWizardPageController {
		/**
		 * The intro text.
		 */
		protected SQLAnyMultiLineLabel _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("MIGRATE_WIZ_SENT_INTRO"));
		/**
		 * The Do Not Show Again Check Box.
		 */
		protected SybCheckBox _doNotShowAgainCheckBox;

		/**
		 * Creates the Intro Page.
		 */
		protected IntroPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_INTRO"), Support.getString("MIGRATE_WIZ_WIZD_INTRO"));
			// Add the intro.
			_panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// Add the glue.
			_panel.add(Box.createGlue(), 0, 1, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			// Add the Do Not Show Again Check Box.
			_doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
			_panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
		}

		/**
		 * Deploys the settings.
		 *
		 * @return If the settings were valid and successfully deployed.
		 */
		public boolean deploy() {
			// Save the Do Not Show Again value.
			Support.setBooleanPreference(Support.getProfile(), "ShowMigrateDatabaseWizIntro", !_doNotShowAgainCheckBox.isSelected());
			// The intro page stores only a preference and never blocks moving on.
			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			_introTextMultiLineLabel = null;
			_doNotShowAgainCheckBox = null;
			super.releaseResources();
		}
	}

	/**
	 * The Database Page of the Migrate Database Wizard.
	 */
	protected class DatabasePage
		extends SQLAnyBaseWizardPageController
		implements ListSelectionListener {
		/**
		 * The text label for the databases table.
		 */
		protected SybLabel _databaseTextLabel;
		/**
		 * The databases table.
		 */
		protected SQLAnyTable _databasesTable = new SQLAnyTable(
			new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"), Support.getString("TBLH_USER_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"), Support.getString("TBLH_SERVER_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"), Support.getString("TBLH_COMPUTER_TTIP"))});

		/**
		 * Creates the Database Page.
		 */
		protected DatabasePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_DATABASE"), Support.getString("MIGRATE_WIZ_WIZD_DATABASE"));
			// Single selection.
			_databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Preferred size.
			_databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
			// Add text label for databases table.
			_databaseTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_QUEM_DATABASE"));
			_databaseTextLabel.setLabelFor(_databasesTable);
			_panel.add(_databaseTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			// Add the databases table.
			_panel.add(_databasesTable.getScrollPane(), 0, 1, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			// Initialize.
			_init();
		}

		/**
		 * Initializes.
		 */
		protected void _init() {
			// Add the databases.
			for (SADatabase database : _connectedDatabases) {
				SAServer server = database.getServer();
				_databasesTable.addRow(new Object[] {
					new SQLAnyIconTextUserData(database.getIcon(false), database.getName(), database),
					database.getCurrentUser(),
					server.getName(),
					server.getDisplayMachineName()});
			}

			// Sorting happens before the preselect lookup so the row index found below refers to
			// the sorted order.
			_databasesTable.setSortColumn(0);

			// The database passed to showDialog may be null, in which case nothing is preselected
			// and the proceed buttons stay disabled until the user picks a row.
			if (_database != null) {
				// The row is matched on name, user and server together, since the same database
				// name can appear under several connections or servers.
				String[] names = new String[] {_database.getName(), _database.getCurrentUser(), _database.getServer().getName()};
				int row;
				// If the given database is not among the connected ones, no row is selected.
				if ((row = _databasesTable.findRow(names)) != -1) {
					_databasesTable.selectRow(row);
				}
			}

			// Add listener to enable the proceed buttons.
			_databasesTable.addListSelectionListener(this);
		}

		/**
		 * Enables the appropriate components.
		 */
		public void enableComponents() {
			// Enable the proceed buttons if something is selected.
			setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
		}

		/**
		 * Verifies the settings.
		 *
		 * @return If the settings were valid.
		 */
		public boolean verify() {
			// This runs only after a row is selected, because the proceed buttons stay disabled
			// otherwise, so the selected row is never -1 here. Picking a row replaces the database
			// the wizard was opened with.
			_database = (SADatabase)_databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);

			// Windows CE servers are rejected here, before any remote server work is done on the
			// later pages.
			if (_database.getServer().isWindowsCE()) {
				Support.showError(getJDialog(), Support.getString("MIGRATE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED"));
				return false;
			}

			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			// Remove listeners/mnemonics.
			_databasesTable.removeListSelectionListener(this);
			// The listener is removed before the table is destroyed so destruction cannot call
			// back into a half released page.
			_databasesTable.destroy();
			_databaseTextLabel = null;
			_databasesTable = null;
			super.releaseResources();
		}

		/**
		 * Called when the value of the list on the Database Page changes.
		 * Enable the proceed buttons.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			// Queue the refresh of the following pages.
			_remoteServerPage.setRefresh();
			// Any change of database invalidates the remote servers, tables, owners and options,
			// so every later page is marked to reload from the new database.
			_tablesPage.setRefresh();
			_ownerPage.setRefresh();
			_optionsPage.setRefresh();
			enableComponents();
		}
	}

	/**
	 * The Remote Server Page of the Migrate Database Wizard.
	 */
	protected class RemoteServerPage
		extends SQLAnyBaseWizardPageController
		implements ListSelectionListener, MouseListener, ActionListener {
		/**
		 * The text label for the remote servers table.
		 */
		protected SybLabel _remoteServersTextLabel;
		/**
		 * The remote servers table.
		 */
		protected SQLAnyTable _remoteServersTable = new SQLAnyTable(
			new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER_TYPE"), Support.getString("TBLH_SERVER_TYPE_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_CONNECTION_TYPE"), Support.getString("TBLH_CONNECTION_TYPE_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_CONNECTION_INFORMATION"), Support.getString("TBLH_CONNECTION_INFORMATION_TTIP"))});
		/**
		 * The create remote server button.
		 */
		protected SybButton _createRemoteServerButton;
		/**
		 * The properties button.
		 */
		protected SybButton _propertiesButton;

		protected SybLabel _databaseTextLabel;

		protected SQLAnyTextField _databaseTextField;

		/**
		 * Creates the Remote Server Page.
		 */
		protected RemoteServerPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_REMOTE_SERVER"), Support.getString("MIGRATE_WIZ_WIZD_REMOTE_SERVER"));
			// Single selection.
			_remoteServersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Preferred size.
			_remoteServersTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
			// Add remote servers table.
			_remoteServersTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_QUEM_REMOTE_SERVER"));
			_remoteServersTextLabel.setLabelFor(_remoteServersTable);
			_panel.add(_remoteServersTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_remoteServersTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			// Create and properties buttons.
			_createRemoteServerButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTE_CREATE_REMOTE_SERVER"));
			_propertiesButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTN_PROPERTIES"));
			_panel.add(_createRemoteServerButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_propertiesButton, 2, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_databaseTextField = new SQLAnyTextField();
			_databaseTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_QUEM_REMOTE_DATABASE"));
			_databaseTextLabel.setLabelFor(_databaseTextField);
			_panel.add(_databaseTextLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_databaseTextField, 0, 4, 0, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// Initialize.
			_init();
		}

		/**
		 * Initializes.
		 */
		protected void _init() {
			// Add listeners/mnemonics.
			_remoteServersTable.addListSelectionListener(this);
			_remoteServersTable.addMouseListener(this);
			_createRemoteServerButton.addActionListener(this);
			_propertiesButton.addActionListener(this);
		}

		/**
		 * This is called when the list should be refreshed.
		 */
		public void refresh() {
			try {
				// The table is cleared first so a refresh after creating or editing a server does
				// not leave duplicate rows.
				_remoteServersTable.clear();

				for (SARemoteServer remoteServer : _database.getRemoteServerSet().getObjects()) {
					_remoteServersTable.addRow(new Object[] {
						Support.createITU(remoteServer),
						remoteServer.getServerType().getLocalizedName(),
						remoteServer.getConnectionType().getLocalizedName(),
						remoteServer.getConnectionInfo()
					});
				}

			} catch (SAException ex) {
				// On failure the table keeps whatever rows were added before the error, and the
				// page stays usable.
				Support.showSAException(getJDialog(), ex);
			}
		}

		/**
		 * Enables the appropriate components.
		 */
		public void enableComponents() {
			int index = _remoteServersTable.getSelectedRow();
			boolean b = index != -1;

			// With no selection the remote database label and field keep their last enabled state;
			// only the properties and proceed buttons are turned off.
			if (b) {
				boolean enabled =
					((SARemoteServer)_remoteServersTable.getUserDataAt(index, 0)).getServerType().isRemoteDatabaseNameSupported();
				// The remote database name field is only offered for server types that accept one.
				_databaseTextLabel.setEnabled(enabled);
				_databaseTextField.setEnabled(enabled);
			}

			_propertiesButton.setEnabled(b);
			// Enable the proceed buttons.
			setProceedButtonsEnabled(b);
		}

		/**
		 * Shows the selected remote server's Remote Server Properties.
		 */
		protected void _showRemoteServerProperties() {
			int index = _remoteServersTable.getSelectedRow();

			// The properties button is disabled without a selection, but a double click on empty
			// space can still reach here.
			if (index == -1) {
				return;
			}

			SARemoteServer remoteServer = (SARemoteServer)_remoteServersTable.getUserDataAt(index, 0);
			// The list is reloaded only when the properties dialog reports a change.
			if (RemoteServerProperties.showDialog(getJDialog(), remoteServer)) {
				refresh();
				enableComponents();
			}
		}

		/**
		 * Verifies the settings.
		 *
		 * @return If the settings were valid.
		 */
		public boolean verify() {
			// The proceed buttons are enabled only with a selection, so the selected row is valid
			// here.
			SARemoteServer remoteServer = (SARemoteServer)_remoteServersTable.getUserDataAt(_remoteServersTable.getSelectedRow(), 0);
			boolean enabled = remoteServer.getServerType().isRemoteDatabaseNameSupported();
			_parms.remoteServerName = remoteServer.getName();
			// The remote database name is only used if the server type supports it.
			String remoteDatabaseName = enabled ? _databaseTextField.getText().trim() : null;

			try {
				// Fetching the remote tables here, rather than on the Tables Page, lets a
				// connection failure keep the user on this page.
				_remoteTables = remoteServer.getRemoteTables(remoteDatabaseName);
				_tablesPage.setRefresh();
			} catch (SAException ex) {
				Support.showSAException(getJDialog(), ex);
				// Returning false keeps the wizard on this page after the error is shown.
				return false;
			}

			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			_remoteServersTable.removeListSelectionListener(this);
			_remoteServersTable.removeMouseListener(this);
			_createRemoteServerButton.removeActionListener(this);
			_propertiesButton.removeActionListener(this);
			_remoteServersTable.destroy();
			_remoteServersTextLabel = null;
			_remoteServersTable = null;
			_createRemoteServerButton = null;
			_propertiesButton = null;
			_databaseTextLabel = null;
			_databaseTextField = null;
			super.releaseResources();
		}

		/**
		 * Called when the value of the list of remote servers changes.
		 * Enable the proceed buttons.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			// Only the Tables Page depends on the chosen remote server, so later pages are not
			// reset.
			_tablesPage.setRefresh();
			enableComponents();
		}

		/**
		 * Called when the mouse is clicked on the remote servers table.
		 */
		public void mouseClicked(MouseEvent evt) {
			// A double click opens the selected server's properties; single clicks only change the
			// selection.
			if (evt.getClickCount() > 1) {
				_showRemoteServerProperties();
			}
		}

		/**
		 * Called when the mouse enters the remote servers table.
		 */
		public void mouseEntered(MouseEvent evt) {
		}

		/**
		 * Called when the mouse exits the remote servers table.
		 */
		public void mouseExited(MouseEvent evt) {
		}

		/**
		 * Called when the mouse is pressed on the remote servers table.
		 */
		public void mousePressed(MouseEvent evt) {
		}

		/**
		 * Called when the mouse is released on the remote servers table.
		 */
		public void mouseReleased(MouseEvent evt) {
		}

		/**
		 * Called when an action is performed.
		 *
		 * @param evt The ActionEvent.
		 */
		public void actionPerformed(ActionEvent evt) {
			Object src = evt.getSource();

			if (src == _createRemoteServerButton) {
				// Show the Remote Server Wizard. If all went ok refresh the
				// remote servers table and enable the components appropriately.
				if (RemoteServerWizard.showDialog(getJDialog(), _database, (byte)0)) {
					// The list is reloaded only if the Remote Server Wizard finished, so the new
					// server shows up.
					refresh();
					enableComponents();
				}

			} else if (src == _propertiesButton) {
				_showRemoteServerProperties();
			}
		}
	}

	/**
	 * The Tables Page of the Migrate Database Wizard.
	 */
	protected class TablesPage
		extends SQLAnyBaseWizardPageController
		implements ListSelectionListener, MouseListener, ItemListener, ActionListener {
		/**
		 * The names for searching the selected tables table.
		 */
		protected String[] _names = new String[2];
		/**
		 * The tables text.
		 */
		protected SQLAnyMultiLineLabel _tablesTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("MIGRATE_WIZ_QUES_TABLES"));
		/**
		 * The text label for the available tables table.
		 */
		protected SybLabel _availableTablesTextLabel;
		/**
		 * The available tables table.
		 */
		protected SQLAnyTable _availableTablesTable;
		/**
		 * The add button.
		 */
		protected SybButton _addButton;
		/**
		 * The add all button.
		 */
		protected SybButton _addAllButton;
		/**
		 * The remove button.
		 */
		protected SybButton _removeButton;
		/**
		 * The remove all button.
		 */
		protected SybButton _removeAllButton;
		/**
		 * The text label for the selected tables table.
		 */
		protected SybLabel _selectedTablesTextLabel;
		/**
		 * The selected tables table.
		 */
		protected SQLAnyTable _selectedTablesTable;
		/**
		 * The text label for the show radio buttons and owner combo box.
		 */
		protected SybLabel _showTextLabel;
		/**
		 * The all tables radio button.
		 */
		protected SybRadioButton _allTablesRadioButton;
		/**
		 * The selected tables radio button.
		 */
		protected SybRadioButton _selectedTablesRadioButton;
		/**
		 * The owner combo box.
		 */
		protected SQLAnyComboBox _ownerComboBox;

		/**
		 * Creates the Tables Page.
		 */
		protected TablesPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_TABLES"), Support.getString("MIGRATE_WIZ_WIZD_TABLES"));
			// Add tables multi-line label.
			_panel.add(_tablesTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// Initialize the left panel.
			SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_availableTablesTable = new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP"))});
			// Preferred size.
			_availableTablesTable.getScrollPane().setPreferredSize(new Dimension(200, 175));
			_availableTablesTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_SNCM_AVAILABLE_TABLES"));
			_availableTablesTextLabel.setLabelFor(_availableTablesTable);
			panel.add(_availableTablesTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_availableTablesTable.getScrollPane(), 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_panel.add(panel, 0, 1, 1, 1, 0.5f, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			// Initialize the middle panel.
			panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_addButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTN_ADD_ARROWS"));
			_addAllButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTN_ADD_ALL_ARROWS"));
			_removeButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTN_REMOVE_ARROWS"));
			_removeAllButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTN_REMOVE_ALL_ARROWS"));
			panel.add(_addButton, 0, 0, 1, 1, 0, 0.5f, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			panel.add(_addAllButton, 0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			panel.add(_removeButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			panel.add(_removeAllButton, 0, 3, 1, 1, 0, 0.5f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(panel, 1, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			// Initialize the right panel.
			panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_selectedTablesTable = new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP"))});
			// Preferred size.
			_selectedTablesTable.getScrollPane().setPreferredSize(new Dimension(200, 175));
			_selectedTablesTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_SNCM_SELECTED_TABLES"));
			_selectedTablesTextLabel.setLabelFor(_selectedTablesTable);
			panel.add(_selectedTablesTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_selectedTablesTable.getScrollPane(), 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_panel.add(panel, 2, 1, 1, 1, 0.5f, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			// Initialize the big filter panel.
			panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_showTextLabel = new SybLabel(Support.getString("LABC_SHOW"));
			_allTablesRadioButton = new SybRadioButton(Support.getString("MIGRATE_WIZ_RADB_ALL_TABLES"));
			_selectedTablesRadioButton = new SybRadioButton(Support.getString("MIGRATE_WIZ_RADC_SELECTED_TABLES"));
			_ownerComboBox = new SQLAnyComboBox();
			SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_allTablesRadioButton, _selectedTablesRadioButton});
			panel.add(_showTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_allTablesRadioButton, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_selectedTablesRadioButton, 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			panel.add(_ownerComboBox, 2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			panel.add(Box.createGlue(), 3, 1, 0, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(panel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			// Initialize.
			_init();
		}

		/**
		 * Initializes.
		 */
		protected void _init() {
			// Add listeners/mnemonics.
			_availableTablesTable.addListSelectionListener(this);
			_availableTablesTable.addMouseListener(this);
			_availableTablesTable.registerKeyboardAction(this, ACTN_ADD, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
			_allTablesRadioButton.addItemListener(this);
			_selectedTablesRadioButton.addItemListener(this);
			_ownerComboBox.addItemListener(this);
			_addButton.addActionListener(this);
			_addAllButton.addActionListener(this);
			_removeButton.addActionListener(this);
			_removeAllButton.addActionListener(this);
			_selectedTablesTable.addListSelectionListener(this);
			_selectedTablesTable.addMouseListener(this);
			_selectedTablesTable.registerKeyboardAction(this, ACTN_REMOVE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		}

		/**
		 * This is called when the list should be refreshed.
		 */
		public void refresh() {
			// Fill the owner combo box.
			Set<String> ownerNames = new HashSet<String>();
			// Owners come only from candidate tables, so the owner filter never offers an owner
			// whose tables are all hidden. Null owners are skipped and so never appear in the
			// filter.
			String owner;

			// Get all the remote table owners.
			for (SARemoteTable remoteTable : _remoteTables) {
				if ((owner = remoteTable.getOwner()) != null) {
					if (_isCandidate(remoteTable)) {
						ownerNames.add(owner);
					}
				}
			}

			// Sort the remote table owners.
			List<String> ownerNamesList = new ArrayList<String>(ownerNames);
			// The locale collator gives a user facing order rather than raw character order; the
			// set above removes duplicate owner names first.
			Collections.sort(ownerNamesList, COLLATOR);

			Vector<SQLAnyIconTextData> owners = new Vector<SQLAnyIconTextData>(ownerNamesList.size());
			for (String ownerName : ownerNamesList) {
				owners.add(new SQLAnyIconTextData(ICON_USER, ownerName));
			}

			// Replacing the model can fire item events, which refilter the tables before the radio
			// button is reset below.
			_ownerComboBox.setModel(new DefaultComboBoxModel<SQLAnyIconTextData>(owners));

			// Make sure that radio button is always pushed in by default.
			_allTablesRadioButton.setSelected(true);

			// Clear the selected tables table.
			_selectedTablesTable.clear();

			// Filter the tables.
			_filterTables();
		}

		/**
		 * Determines if the specified table is a candidate.
		 */
		protected boolean _isCandidate(SARemoteTable remoteTable) {
			// Only plain tables and tables of unknown type can be migrated; other types are left
			// out of both the owner list and the available tables.
			switch (remoteTable.getType()) {
				case TABLE:
				case UNKNOWN:
					return true;
				default:
					return false;
			}
		}

		/**
		 * Filters the tables.
		 */
		protected void _filterTables() {
			boolean filter = _selectedTablesRadioButton.isSelected();
			// With the owner filter off, the selected owner is ignored.
			String selectedOwner = filter ? _ownerComboBox.getSelectedString() : null;
			// Clear the available tables table.
			_availableTablesTable.clear();
			String name;
			String owner;
			// Put the filtered tables in the available tables table.
			for (SARemoteTable table : _remoteTables) {
				if (!_isCandidate(table)) {
					continue;
				}
				name = table.getName();
				owner = table.getOwner();

				if (filter) {
					// Tables with a null owner are shown only when the owner filter is off.
					if (owner != null && owner.equals(selectedOwner)) {
						_availableTablesTable.addRow(new Object[] {new SQLAnyIconTextUserData(table.getIcon(false), name, table), owner});
					}
				} else {
					_availableTablesTable.addRow(new Object[] {new SQLAnyIconTextUserData(table.getIcon(false), name, table), owner});
				}
			}
		}

		/**
		 * Adds the selected tables.
		 */
		protected void _addSelectedTables() {
			// Rows are added by index into the available table as currently filtered and sorted.
			int[] indexes = _availableTablesTable.getSelectedRows();

			// Add the selected tables.
			for (int row : indexes) {
				_addTable(row);
			}

			enableComponents();
		}

		/**
		 * Adds all tables.
		 */
		protected void _addAllTables() {
			// Add all takes only the rows currently shown, so the owner filter limits what gets
			// added.
			int rowCount = _availableTablesTable.getRowCount();

			// Add all the displayed tables.
			for (int row = 0; row < rowCount; row++) {
				_addTable(row);
			}

			enableComponents();
		}

		/**
		 * Adds the specified table.
		 *
		 * @param row The row.
		 */
		protected void _addTable(int row) {
			SARemoteTable remoteTable = (SARemoteTable)_availableTablesTable.getUserDataAt(row, 0);
			// The shared name pair is reused for each lookup; it matches on table name and owner
			// together, so tables with the same name under different owners both can be selected.
			_names[0] = _availableTablesTable.getTextAt(row, 0);
			_names[1] = _availableTablesTable.getTextAt(row, 1);

			// Tables already in the selected list are skipped, so adding twice creates no
			// duplicates.
			if (_selectedTablesTable.findRow(_names) == -1) {
				_selectedTablesTable.addRow(new Object[] {new SQLAnyIconTextUserData(remoteTable.getIcon(false), _names[0], remoteTable), _names[1]});
			}
		}

		/**
		 * Removes the selected tables.
		 */
		protected void _removeSelectedTables() {
			int[] indexes = _selectedTablesTable.getSelectedRows();

			// Remove in reverse order.
			for (int row = indexes.length - 1; row >= 0; row--) {
				_selectedTablesTable.removeRow(indexes[row]);
			}

			// Focus returns to the table once the selection is gone, so the Delete key keeps
			// working without a click.
			if (_selectedTablesTable.getSelectedRowCount() == 0) {
				_selectedTablesTable.requestFocusInWindow();
			}

			enableComponents();
		}

		/**
		 * Removes all tables.
		 */
		protected void _removeAllTables() {
			_selectedTablesTable.clear();
			enableComponents();
		}

		/**
		 * Enables the appropriate components.
		 */
		public void enableComponents() {
			// The owner filter can be turned on only when at least one owner exists.
			boolean b1 = _ownerComboBox.getItemCount() > 0;
			boolean b2 = !_availableTablesTable.isSelectionEmpty();
			boolean b3 = !_selectedTablesTable.isSelectionEmpty();
			boolean b4 = _selectedTablesTable.getRowCount() > 0;

			_selectedTablesRadioButton.setEnabled(b1);
			// The combo box is usable only while filtering by owner.
			_ownerComboBox.setEnabled(b1 && _selectedTablesRadioButton.isSelected());
			_addButton.setEnabled(b2);
			_removeButton.setEnabled(b3);
			_removeAllButton.setEnabled(b4);
			// The wizard can only continue once at least one table is selected for migration.
			setProceedButtonsEnabled(b4);
		}

		/**
		 * Deploys the settings.
		 *
		 * @return If the settings were valid and successfully deployed.
		 */
		public boolean deploy() {
			int rowCount = _selectedTablesTable.getRowCount();
			SARemoteTable remoteTable;
			// A fresh list on every deploy, so going back and forward never keeps tables from an
			// earlier pass.
			_parms.remoteTables = new ArrayList<SARemoteTable>();

			for (int row = 0; row < rowCount; row++) {
				// Tables are passed in the selected table's current row order.
				remoteTable = (SARemoteTable)_selectedTablesTable.getUserDataAt(row, 0);
				_parms.remoteTables.add(remoteTable);
			}

			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			// Remove listeners/mnemonics.
			_availableTablesTable.removeListSelectionListener(this);
			_availableTablesTable.removeMouseListener(this);
			// The keyboard actions are unregistered with the same keystrokes used to register
			// them.
			_availableTablesTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
			_allTablesRadioButton.removeItemListener(this);
			_selectedTablesRadioButton.removeItemListener(this);
			_ownerComboBox.removeItemListener(this);
			_addButton.removeActionListener(this);
			_addAllButton.removeActionListener(this);
			_removeButton.removeActionListener(this);
			_removeAllButton.removeActionListener(this);
			_selectedTablesTable.removeListSelectionListener(this);
			_selectedTablesTable.removeMouseListener(this);
			_selectedTablesTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			_names = null;
			_tablesTextMultiLineLabel = null;
			_availableTablesTextLabel = null;
			_availableTablesTable = null;
			_addButton = null;
			_addAllButton = null;
			_removeButton = null;
			_removeAllButton = null;
			_selectedTablesTextLabel = null;
			_selectedTablesTable = null;
			_showTextLabel = null;
			_allTablesRadioButton = null;
			_selectedTablesRadioButton = null;
			_ownerComboBox = null;
			super.releaseResources();
		}

		/**
		 * Called when the selection of the available tables table or the
		 * selected tables table changes.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			enableComponents();
		}

		/**
		 * Called when the mouse is clicked on the available tables table or
		 * the selected tables table.
		 */
		public void mouseClicked(MouseEvent evt) {
			Object src = evt.getSource();
			int clickCount = evt.getClickCount();

			// A double click moves the selected rows between the two tables, like the add and
			// remove buttons.
			if ((src == _availableTablesTable) && (clickCount > 1)) {
				// Add the selected tables.
				_addSelectedTables();
			} else if ((src == _selectedTablesTable) && (clickCount > 1)) {
				// Remove the selected tables.
				_removeSelectedTables();
			}
		}

		/**
		 * Called when the mouse enters the available tables table or
		 * the selected tables table.
		 */
		public void mouseEntered(MouseEvent evt) {
		}

		/**
		 * Called when the mouse exits the available tables table or
		 * the selected tables table.
		 */
		public void mouseExited(MouseEvent evt) {
		}

		/**
		 * Called when the mouse is pressed on the available tables table or
		 * the selected tables table.
		 */
		public void mousePressed(MouseEvent evt) {
		}

		/**
		 * Called when the mouse is released on the available tables table
		 * or the selected tables table.
		 */
		public void mouseReleased(MouseEvent evt) {
		}

		/**
		 * Called when the state of the radio buttons or the owner combo box changes.
		 * Enable the appropriate components.
		 */
		public void itemStateChanged(ItemEvent evt) {
			// Filter the tables.
			_filterTables();
			// Refiltering first means button states reflect the new available table contents.
			enableComponents();
		}

		/**
		 * Called when an action is performed.
		 *
		 * @param evt The ActionEvent.
		 */
		public void actionPerformed(ActionEvent evt) {
			Object src = evt.getSource();
			String actionCommand = evt.getActionCommand();

			// Keyboard actions come from the tables with a command string; a null command is
			// ignored.
			if (src == _availableTablesTable) {
				if ((actionCommand != null) && actionCommand.equals(ACTN_ADD)) {
					// Add the selected tables.
					_addSelectedTables();
				}
			} else if (src == _addButton) {
				_addSelectedTables();
			} else if (src == _addAllButton) {
				_addAllTables();
			} else if (src == _removeButton) {
				_removeSelectedTables();
			} else if (src == _removeAllButton) {
				_removeAllTables();
			} else if (src == _selectedTablesTable) {
				if ((actionCommand != null) && actionCommand.equals(ACTN_REMOVE)) {
					// Remove the selected tables.
					_removeSelectedTables();
				}
			}
		}
	}

	/**
	 * The Owner Page of the Migrate Database Wizard.
	 */
	protected class OwnerPage
		extends SQLAnyBaseWizardPageController
		implements ListSelectionListener, ActionListener {
		/**
		 * The text label for the users table.
		 */
		protected SybLabel _userTextLabel;
		/**
		 * The users table.
		 */
		protected SQLAnyTable _usersTable = new SQLAnyTable(
			new SQLAnyTableColumnInfo[] {
				new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
				new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))});
		/**
		 * The create user button.
		 */
		protected SybButton _createUserButton;

		/**
		 * Creates the Owner Page.
		 */
		protected OwnerPage(SCDialogSupport dialogSupport) {
			// The trailing constant is passed through to the base page controller unchanged; its
			// meaning is defined there, not here, so keep it in step with the Options Page value
			// if either changes.
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_OWNER"), Support.getString("MIGRATE_WIZ_WIZD_OWNER"), 16777312);
			// Single selection.
			_usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Preferred size.
			_usersTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
			_userTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_QUEM_OWNER"));
			_userTextLabel.setLabelFor(_usersTable);
			_createUserButton = new SybButton(Support.getString("MIGRATE_WIZ_BTTE_CREATE_USER"));
			_panel.add(_userTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_usersTable.getScrollPane(), 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_panel.add(_createUserButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_init();
		}

		/**
		 * Initializes.
		 */
		protected void _init() {
			// Add listeners/mnemonics.
			_usersTable.addListSelectionListener(this);
			_createUserButton.addActionListener(this);
		}

		/**
		 * This is called when the list should be refreshed.
		 */
		public void refresh() {
			try {
				_usersTable.clear();

				// The reload is skipped past the selection step on failure, so no stale row is
				// selected.
				for (SAUser user : _database.getUserSet().getObjects(false, false, false)) {
					_usersTable.addRow(new Object[] {
						Support.createITU(user), SQLAnyUtils.compressWhitespace(user.getComment())});
				}

			} catch (SAException ex) {
				Support.showSAException(getJDialog(), ex);
				return;
			}

			int index;

			// The current user is preselected as the default owner, when present in the list.
			if ((index = _usersTable.findRow(_database.getCurrentUser())) != -1) {
				_usersTable.selectRow(index);
			}
		}

		/**
		 * Enables the appropriate components.
		 */
		public void enableComponents() {
			int index = _usersTable.getSelectedRow();
			boolean b = index != -1;
			// Enable the proceed buttons.
			setProceedButtonsEnabled(b);
		}

		/**
		 * Deploys the settings.
		 *
		 * @return If the settings were valid and successfully deployed.
		 */
		public boolean deploy() {
			// The proceed buttons require a selection, so the selected row is valid here.
			_parms.localOwnerName = _usersTable.getTextAt(_usersTable.getSelectedRow(), 0);
			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			// Remove listeners/mnemonics.
			_usersTable.removeListSelectionListener(this);
			_createUserButton.removeActionListener(this);
			// Destroy the users table.
			_usersTable.destroy();
			_userTextLabel = null;
			_usersTable = null;
			_createUserButton = null;
			super.releaseResources();
		}

		/**
		 * Called when the value of the list of users on the Owner Page changes.
		 * Enable the proceed buttons.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			enableComponents();
		}

		/**
		 * Called when an action is performed.
		 *
		 * @param evt The ActionEvent.
		 */
		public void actionPerformed(ActionEvent evt) {
			if ((evt.getSource() == _createUserButton)) {
				// The user list is reloaded only when the User Wizard finished, so a new user can
				// be chosen as owner.
				if (UserWizard.showDialog(getJDialog(), _database, SAUser.UserType.USER, (byte)0)) {
					refresh();
					enableComponents();
				}
			}
		}
	}

	/**
	 * The Options Page of the Migrate Database Wizard.
	 */
	protected class OptionsPage extends SQLAnyBaseWizardPageController {
		/**
		 * The options.
		 */
		protected SQLAnyMultiLineLabel _migrateMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("MIGRATE_WIZ_SENT_MIGRATE_FKEYS_AND_DATA"));
		protected SybCheckBox _migrateFKeysCheckBox = new SybCheckBox(Support.getString("MIGRATE_WIZ_CHKB_MIGRATE_FKEYS"));
		protected SybCheckBox _migrateDataCheckBox = new SybCheckBox(Support.getString("MIGRATE_WIZ_CHKB_MIGRATE_DATA"));

		protected SQLAnyMultiLineLabel _deleteProxyTablesMultiLineLabel;
		protected SybCheckBox _deleteProxyTablesCheckBox;

		/**
		 * The finish text.
		 */
		protected SybLabel _finishTextLabel;

		/**
		 * Creates the Options Page.
		 */
		protected OptionsPage(SCDialogSupport dialogSupport) {
			// The trailing constant differs from the Owner Page value and is handed to the base
			// page controller as is; this is the last page, which also shows the finish text.
			super(dialogSupport, ICON_MIGRATE_DB_WIZ, Support.getString("MIGRATE_WIZ_WIZT_OPTIONS"), Support.getString("MIGRATE_WIZ_WIZD_OPTIONS"),
				16777280);
			// Add migrate label.
			_panel.add(_migrateMultiLineLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// Add the migrate check boxes.
			_panel.add(_migrateFKeysCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_migrateDataCheckBox, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
			_deleteProxyTablesMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("MIGRATE_WIZ_SENT_KEEP_PROXY_TABLES"));
			_deleteProxyTablesCheckBox = new SybCheckBox(Support.getString("MIGRATE_WIZ_CHKB_KEEP_PROXY_TABLES"));
			_panel.add(_deleteProxyTablesMultiLineLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_deleteProxyTablesCheckBox, 0, 4, 0, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// Add the glue.
			_panel.add(Box.createGlue(), 0, 5, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			// Add finish text.
			_finishTextLabel = new SybLabel(Support.getString("MIGRATE_WIZ_SENT_FINISH"));
			_panel.add(_finishTextLabel, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
			// Initialize.
			_init();
		}

		/**
		 * Initializes.
		 */
		protected void _init() {
			// All options default to on: foreign keys, data, and keeping the proxy tables.
			_migrateFKeysCheckBox.setSelected(true);
			_migrateDataCheckBox.setSelected(true);
			_deleteProxyTablesCheckBox.setSelected(true);
		}

		/**
		 * Deploys the settings.
		 *
		 * @return If the settings were valid and successfully deployed.
		 */
		public boolean deploy() {
			_parms.migrateFKeys = _migrateFKeysCheckBox.isSelected();
			_parms.migrateData = _migrateDataCheckBox.isSelected();
			// The check box keeps the proxy tables, so they are dropped when it is not checked.
			_parms.dropProxyTables = !_deleteProxyTablesCheckBox.isSelected();
			return true;
		}

		/**
		 * Releases all resources. This is called when the wizard is disposed.
		 */
		public void releaseResources() {
			_migrateMultiLineLabel = null;
			_migrateFKeysCheckBox = null;
			_migrateDataCheckBox = null;
			_deleteProxyTablesMultiLineLabel = null;
			_deleteProxyTablesCheckBox = null;
			_finishTextLabel = null;
			super.releaseResources();
		}
	}
}
