/*
 * Implements the host viewer's callbacks for a database plugin: provider lifecycle, connection
 * profiles, menus, welcome tasks and tips of the day. It also listens for mode changes. startup
 * checks the viewer version, creates the ModeManager and ProviderTC and registers them; shutdown
 * disconnects, unregisters and drops those references. The tools and help menus are built lazily
 * and cached. Command ids from them or from the welcome tasks go to wizards, dialogs or mode
 * switches through the two onCommand overloads and onHelpCommand. Connection settings are stored
 * as one serialized string in the profile, and the next tip index is kept there too.
 */
package welredex.sa.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.CEProxyPortDialog;
import com.sybase.asa.logon.LogonDialogFactory;
import com.sybase.asa.logon.LogonSource;
import com.sybase.asa.logon.ODBCUtils;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCItem2;
import com.sybase.central.SCMenu;
import com.sybase.central.SCMenuExtender;
import com.sybase.central.SCMenuItem;
import com.sybase.central.SCPageController;
import com.sybase.central.SCProfile;
import com.sybase.central.SCProvider4;
import com.sybase.central.SCProviderLoader;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCTipOfTheDay;
import com.sybase.central.SCViewerSupport;
import com.sybase.central.SCViewerSupport6;
import com.sybase.central.SCWelcomeTaskDialog;
import com.sybase.central.editor.SCEditor;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.util.OEMSupport;
import com.sybase.util.Platform;
import com.sybase.util.win32.Registry;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.CeMessageTypesDialog;
import welredex.sa.plugin.wizards.BackupDatabaseWizard;
import welredex.sa.plugin.wizards.ChangeLogFileWizard;
import welredex.sa.plugin.wizards.CreateBackupImagesWizard;
import welredex.sa.plugin.wizards.CreateDatabaseWizard;
import welredex.sa.plugin.wizards.EraseDatabaseWizard;
import welredex.sa.plugin.wizards.ExtractDatabaseWizard;
import welredex.sa.plugin.wizards.MigrateDatabaseWizard;
import welredex.sa.plugin.wizards.RestoreDatabaseWizard;
import welredex.sa.plugin.wizards.SQLDocWizard;
import welredex.sa.plugin.wizards.TranslateLogFileWizard;
import welredex.sa.plugin.wizards.UnloadDatabaseWizard;
import welredex.sa.plugin.wizards.UpgradeDatabaseWizard;
import welredex.sa.plugin.wizards.ValidateDatabaseWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class SAPlugin implements SCProvider4, SCMenuExtender, SCWelcomeTaskDialog, SCTipOfTheDay, ModeChangeListener
{
	protected static final String STR_PLUGIN_ID= "sqlanywhere1100";
	/**
	 * Joins four numeric parts with dots into the version text that getDisplayVersion reports.
	 */
	protected static final String STR_DISPLAY_VERSION= (new StringBuilder()).append(11).append('.').append(0).append('.').append(1).append('.').append(2376).append("").toString();
	protected static final String STR_MIN_VIEWER_VERSION= "6.0.0";
	/**
	 * Numeric form of STR_MIN_VIEWER_VERSION; startup compares the viewer's getVersion() against
	 * the same value, 600.
	 */
	protected static final int MIN_VIEWER_VERSION= 600;
	/**
	 * Profile key under which _loadConnectionInfo and _saveConnectionInfo read and write the
	 * serialized connection settings.
	 */
	protected static final String STR_CONN_PROF_SETTINGS= "ConnectionProfileSettings";
	/**
	 * Profile key that holds the index of the next tip to show, stored as decimal text.
	 */
	protected static final String STR_TIP_OF_THE_DAY_NUM= "TipOfTheDayNumber";
	/**
	 * Each entry pairs the resource key of a tip's text with the help topic opened by the
	 * tell-me-more button. Their order is the rotation order used by _getTipOfTheDayNumber.
	 */
	protected static final TipOfTheDay TIPS_OF_THE_DAY[]= {
		new TipOfTheDay("TOTD_PROFILE_MODE", "HELP_SA_TOTD_PROFILE_MODE"), new TipOfTheDay("TOTD_DEADLOCKS_DETAILS", "HELP_SA_TOTD_DEADLOCKS_DETAILS"), new TipOfTheDay("TOTD_ER_DIAGRAM_DETAILS", "HELP_SA_TOTD_ER_DIAGRAM_DETAILS"), new TipOfTheDay("TOTD_EVENT_SCHEDULES_DETAILS", "HELP_SA_TOTD_EVENT_SCHEDULES_DETAILS"), new TipOfTheDay("TOTD_TEXT_COMPLETION", "HELP_SA_TOTD_TEXT_COMPLETION"), new TipOfTheDay("TOTD_SEARCH_DB", "HELP_SA_TOTD_SEARCH_DB"), new TipOfTheDay("TOTD_CONNECT_TOOLS", "HELP_SA_TOTD_CONNECT_TOOLS"), new TipOfTheDay("TOTD_MAINTENANCE_PLAN", "HELP_SA_TOTD_MAINTENANCE_PLAN"), new TipOfTheDay("TOTD_INDEXES_FOLDER", "HELP_SA_TOTD_INDEXES_FOLDER"), new TipOfTheDay("TOTD_TABLE_EDIT_UNDO", "HELP_SA_TOTD_TABLE_EDIT_UNDO"), new TipOfTheDay("TOTD_CONSTRAINTS_TAB", "HELP_SA_TOTD_CONSTRAINTS_TAB"), new TipOfTheDay("TOTD_NEW_CONNECT_TOOLS", "HELP_SA_TOTD_NEW_CONNECT_TOOLS"), new TipOfTheDay("TOTD_CONNECT_ASSISTANT", "HELP_SA_TOTD_CONNECT_ASSISTANT"), new TipOfTheDay("TOTD_GENERATE_DATABASE_DOCS", "HELP_SA_TOTD_GENERATE_DATABASE_DOCS"), new TipOfTheDay("TOTD_LOGIN_POLICIES", "HELP_SA_TOTD_LOGIN_POLICIES"), new TipOfTheDay("TOTD_FULL_TEXT_SEARCH", "HELP_SA_TOTD_FULL_TEXT_SEARCH"), new TipOfTheDay("TOTD_REGULAR_EXPRESSIONS", "HELP_SA_TOTD_REGULAR_EXPRESSIONS"), new TipOfTheDay("TOTD_AUDITING", "HELP_SA_TOTD_AUDITING"), 
		new TipOfTheDay("TOTD_DEBUG_USERS", "HELP_SA_TOTD_DEBUG_USERS"), new TipOfTheDay("TOTD_INDENT_AND_COMMENTS", "HELP_SA_TOTD_INDENT_AND_COMMENTS"), new TipOfTheDay("TOTD_IMMEDIATE_MATVIEWS", "HELP_SA_TOTD_IMMEDIATE_MATVIEWS"), new TipOfTheDay("TOTD_AES256_ENCRYPTION", "HELP_SA_TOTD_AES256_ENCRYPTION"), new TipOfTheDay("TOTD_EXTERNAL_ENVS", "HELP_SA_TOTD_EXTERNAL_ENVS")
	};
	/**
	 * Set in the static block at the end of the class, after TIPS_OF_THE_DAY has been initialized,
	 * since static initializers run in textual order.
	 */
	protected static final int TIP_COUNT;
	/**
	 * Created in startup and registered with the viewer as this plugin's top-level container;
	 * shutdown unregisters it and _releaseResources sets it to null.
	 */
	protected ProviderTC _providerTC;
	/**
	 * Created in startup; isOkToShutdown and shutdown call it directly, so neither works before
	 * startup has succeeded.
	 */
	protected ModeManager _modeManager;
	/**
	 * Built on first call to getTopLevelMenu and reused afterwards; modeChanged also calls
	 * getTopLevelMenu, so a mode change can be what first builds it.
	 */
	protected SQLAnyMenu _toolsMenu;
	/**
	 * The menu item fields stay null until getTopLevelMenu runs. Four of them stay null for good
	 * when the utility DLL is not loaded, which is why modeChanged checks each for null.
	 */
	protected SQLAnyMenuItem _createDatabaseMenuItem;
	protected SQLAnyMenuItem _upgradeDatabaseMenuItem;
	protected SQLAnyMenuItem _backupDatabaseMenuItem;
	protected SQLAnyMenuItem _restoreDatabaseMenuItem;
	protected SQLAnyMenuItem _createBackupImagesMenuItem;
	protected SQLAnyMenuItem _unloadDatabaseMenuItem;
	protected SQLAnyMenuItem _extractDatabaseMenuItem;
	protected SQLAnyMenuItem _validateDatabaseMenuItem;
	protected SQLAnyMenuItem _translateLogFileMenuItem;
	protected SQLAnyMenuItem _changeLogFileSettingsMenuItem;
	protected SQLAnyMenuItem _eraseDatabaseMenuItem;
	protected SQLAnyMenuItem _migrateDatabaseMenuItem;
	protected SQLAnyMenuItem _generateDatabaseDocumentationMenuItem;
	/**
	 * Built on first call to getHelpMenu and cached, like _toolsMenu.
	 */
	protected SQLAnyMenu _helpMenu;
	/**
	 * Static, so every instance shares one task list and its expanded state, which commands 210
	 * and 211 toggle. The DESIGN, DEBUG and PROFILE items send those ids to onCommand with four
	 * arguments.
	 */
	protected static final SQLAnyTaskList WELCOME_TASKS= new SQLAnyTaskList(Support.getString("SAPLUGIN_FOLD_FLDR_SQL_ANYWHERE"), true, new SQLAnyTaskItem[] {
		new SQLAnyTaskItem(DESIGN, SAUtils.getTaskIcon("modedesign"), Support.getString("TASK_PLUGIN_DESIGN")), new SQLAnyTaskItem(DEBUG, SAUtils.getTaskIcon("modedebug"), Support.getString("TASK_PLUGIN_DEBUG")), new SQLAnyTaskItem(PROFILE, SAUtils.getTaskIcon("modeprofile"), Support.getString("TASK_PLUGIN_PROFILE"))
	});
	/**
	 * Index of the tip last returned by getTipOfTheDay. tellMeMoreButtonPressed reads it so the
	 * help topic matches the tip shown; before any tip is fetched it is 0.
	 */
	protected int _tipNumber;

	public SAPlugin()
	{
		super();
	}

	public ModeManager getModeManager()
	{
		return _modeManager;
	}

	public void postDeleteClosedConnections()
	{
	}

	public String getDisplayName()
	{
		return Support.getString("SAPLUGIN_FOLD_FLDR_SQL_ANYWHERE");
	}

	public String getId()
	{
		return "sqlanywhere1100";
	}

	public String getDisplayVersion()
	{
		return STR_DISPLAY_VERSION;
	}

	/**
	 * Passes the viewer support, cast to SCViewerSupport6, and this plugin to Support. startup
	 * later reads the viewer version through Support.getViewerSupport().
	 */
	public boolean initialize(JFrame jframe, SCViewerSupport scviewersupport)
	{
		Support.initialize((SCViewerSupport6)scviewersupport, this);
		return true;
	}

	public boolean startup(JFrame jframe, SCProfile scprofile, SCProviderLoader scproviderloader)
	{
		// Refuses to start against a viewer older than version 600, reporting the required version
		// text instead.
		if(Support.getViewerSupport().getVersion() < 600L)
		{
			Support.showError(MessageText.format(Support.getString("SAPLUGIN_ERRM_OLD_SC_VERSION"), new Object[] {
				"6.0.0"
			}));
			return false;
		}
		// Support is started first; the ModeManager and ProviderTC created next rely on it. The
		// ProviderTC is handed to Support before the viewer registers it.
		Support.startup(scprofile, scproviderloader);
		_modeManager= new ModeManager();
		_modeManager.addModeChangeListener(this);
		_providerTC= new ProviderTC(this);
		Support.setProviderTC(_providerTC);
		Support.getViewerSupport().registerTopLevelContainer(_providerTC, this);
		SCEditor.setHelpFolder(SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(), SQLAnyHelpManager.getHelpSuffix());
		return true;
	}

	public boolean isOkToShutdown(JFrame jframe)
	{
		// Each step can veto shutdown. The user is asked first about unsaved analysis and running
		// data collection.
		if(!_modeManager.askUserToSaveAnalysisAndStopDataCollectionIfNecessary(null))
			return false;
		// Editors are closed before ISQL windows; if an editor refuses to close, the short-circuit
		// && leaves the ISQL windows open. Debugging is stopped only when everything closed.
		if(Support.closeEditors(null) && Support.closeAllISQLWindows())
		{
			_modeManager.stopDebugging();
			return true;
		} else
		{
			return false;
		}
	}

	public void shutdown()
	{
		// Disconnects all connections before unregistering the same ProviderTC that startup
		// registered. The mode listener is removed before the ModeManager releases its resources,
		// and the fields are then cleared.
		Connections.disconnectAll();
		Support.getViewerSupport().unregisterTopLevelContainer(_providerTC, this);
		_modeManager.removeModeChangeListener(this);
		_modeManager.releaseResources();
		_releaseResources();
	}

	public void connect(JFrame jframe)
	{
		// Null connection info means no preset settings are passed to the connect flow.
		Connections.connect(jframe, null, true, true);
	}

	public void disconnect(JFrame jframe, Object obj)
	{
		// obj must be an SADatabase; any other type fails the cast with a ClassCastException.
		Connections.disconnect(jframe, (SADatabase)obj, true);
	}

	public boolean supportsConnectionProfiles()
	{
		return true;
	}

	public boolean editConnection(JFrame jframe, SCProfile scprofile)
	{
		LogonSource logonsources[];
		// A profile with no saved settings starts from a blank ASAConnectionInfo. Either way the
		// logon dialog gets exactly one logon source built from that info.
		ASAConnectionInfo asaconnectioninfo= _loadConnectionInfo(scprofile);
		if(asaconnectioninfo == null)
		{
			asaconnectioninfo= new ASAConnectionInfo();
			logonsources= (new LogonSource[] {
				Connections.createLogonSource(asaconnectioninfo)
			});
		} else
		{
			logonsources= (new LogonSource[] {
				Connections.createLogonSource(asaconnectioninfo)
			});
		}
		ConnectionClient connectionclient= new ConnectionClient(false, false);
		// The profile is updated only when the client reports OK after create returns; a cancel
		// leaves the stored settings untouched and returns false.
		LogonDialogFactory.create(jframe, Support.getString("WINT_EDIT_CONNECTION_PROFILE"), jframe.getIconImage(), logonsources, 0, connectionclient, 0);
		if(connectionclient.isOK())
		{
			_saveConnectionInfo(scprofile, connectionclient.getConnectionInfo());
			return true;
		} else
		{
			return false;
		}
	}

	public boolean restoreConnection(JFrame jframe, SCProfile scprofile)
	{
		// Missing settings produce an error message and false. Otherwise success means
		// Connections.connect returned a non-null result.
		ASAConnectionInfo asaconnectioninfo= _loadConnectionInfo(scprofile);
		if(asaconnectioninfo == null)
		{
			Support.showError(jframe, Support.getString("ERRM_RESTORING_CONN_PROF"));
			return false;
		} else
		{
			return Connections.connect(jframe, asaconnectioninfo, false, true) != null;
		}
	}

	public SCMenu getHelpMenu()
	{
		// Lazily built once; later calls return the same menu object.
		if(_helpMenu != null)
			return _helpMenu;
		SQLAnyMenu sqlanymenu= new SQLAnyMenu(ProviderTC.ICON_SA, Support.getString("HLPM_MNAM_SQL_ANYWHERE_11"));
		// The cached menu is an untitled container whose only entry is the titled submenu filled
		// in below.
		_helpMenu= new SQLAnyMenu();
		sqlanymenu.addItem(new SQLAnyMenuItem(HELP, null, Support.getString("HLPM_MENU_HELP_TOPICS"), Support.getString("HLPM_MHNT_HELP_TOPICS")));
		// The online-resources entry appears only when Registry.isInstalled() is true, and the two
		// update-checker entries only when the OEM settings allow update checks.
		if(Registry.isInstalled())
			sqlanymenu.addItem(new SQLAnyMenuItem(HELP_RESOURCES, null, Support.getString("HLPM_MENU_ONLINE_RESOURCES"), Support.getString("HLPM_MHNT_ONLINE_RESOURCES")));
		sqlanymenu.addItem(new SQLAnyMenuItem());
		if(OEMSupport.getOEMSupport().getCheckForUpdates())
		{
			sqlanymenu.addItem(new SQLAnyMenuItem(HELP_CHECK_FOR_SOFTWARE_UPDATES, null, Support.getString("HLPM_MENU_CHECK_FOR_SOFTWARE_UPDATES"), Support.getString("HLPM_MHNT_CHECK_FOR_SOFTWARE_UPDATES")));
			sqlanymenu.addItem(new SQLAnyMenuItem(HELP_CONFIGURE_UPDATE_CHECKER, null, Support.getString("HLPM_MENU_CONFIGURE_UPDATE_CHECKER"), Support.getString("HLPM_MHNT_CONFIGURE_UPDATE_CHECKER")));
		}
		_helpMenu.addItem(sqlanymenu);
		return _helpMenu;
	}

	public void onHelpCommand(JFrame frame, int commandId)
	{
		// Command ids not listed here are ignored.
		switch(commandId)
		{
		case HELP:
			Support.showOnlineBooks(frame);
			break;

		case HELP_RESOURCES:
			Support.showHelpResources(getDisplayName(), getProviderIcon());
			break;

		case HELP_CHECK_FOR_SOFTWARE_UPDATES:
			SAUpdateService.showCheckForUpdatesDialog(frame);
			break;

		case HELP_CONFIGURE_UPDATE_CHECKER:
			SAUpdateService.openCustomizer(frame);
			break;
		}
	}

	public SCMenu getContextExtensionMenu(String as[])
	{
		return null;
	}

	public void onCommand(JFrame frame, int commandId, Enumeration items, Object obj)
	{
		switch(commandId)
		{
		// Expands the shared welcome task list; 211 collapses it.
		case 210:
			WELCOME_TASKS.setExpanded(true);
			break;

		case 211:
			WELCOME_TASKS.setExpanded(false);
			break;

		case DESIGN:
			// The connect-or-select step runs only if the switch to design mode succeeds. With no
			// connected databases for registered connections it opens the connect flow; otherwise
			// it selects the plugin's tree node. DEBUG follows the same pattern.
			if(Support.getModeManager().switchToDesignMode())
				if(SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
					connect(frame);
				else
					Support.getProviderTC().select();
			break;

		case DEBUG:
			if(Support.getModeManager().switchToDebugMode())
				if(SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
					connect(frame);
				else
					Support.getProviderTC().select();
			break;

		case PROFILE:
			// Unlike DESIGN and DEBUG, the connect-or-select step runs before any mode check.
			if(SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
				connect(frame);
			else
				Support.getProviderTC().select();
			// If profiling is already active, the wizard is shown directly. Otherwise the mode is
			// switched, and the wizard is shown here only when the ShowProfileWiz preference reads
			// false. The preference defaults to true when unset.
			if(ModeManager.isProfiling())
			{
				Support.getModeManager().showProfileWizard(true);
			} else
			{
				Support.getModeManager().switchToProfileMode();
				if(!Support.getBooleanPreference(Support.getProfile(), "ShowProfileWiz", true))
					Support.getModeManager().showProfileWizard(true);
			}
			break;
		}
	}

	public SCPageController[] getPropertyExtensionPages(SCItem2 scitem2, SCDialogSupport scdialogsupport)
	{
		return null;
	}

	public String getCopyrightMessage()
	{
		return Support.getCopyrightMessage();
	}

	public boolean supportsConnecting()
	{
		return true;
	}

	public boolean startupCompleted(String as[])
	{
		return true;
	}

	public void bottomJComponentVisibilityChanged(boolean flag)
	{
	}

	public Icon getProviderIcon()
	{
		return ProviderTC.ICON_SA;
	}

	public String getProviderConnectionsMenuItemText()
	{
		return Support.getString("CONM_MENU_SQL_ANYWHERE_11");
	}

	public SCMenu getTopLevelMenu()
	{
		// Built once and cached, so the optional items depend on the conditions at first call.
		// Changing the DLL, platform or CE state later does not alter an existing menu.
		if(_toolsMenu != null)
			return _toolsMenu;
		_toolsMenu= new SQLAnyMenu(ProviderTC.ICON_SA, Support.getString("EXTM_MNAM_SQL_ANYWHERE_11"));
		_createDatabaseMenuItem= new SQLAnyMenuItem(CREATE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_CREATE_DATABASE"), Support.getString("EXTM_MHNT_CREATE_DATABASE"));
		_toolsMenu.addItem(_createDatabaseMenuItem);
		_upgradeDatabaseMenuItem= new SQLAnyMenuItem(UPGRADE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_UPGRADE_DATABASE"), Support.getString("EXTM_MHNT_UPGRADE_DATABASE"));
		_toolsMenu.addItem(_upgradeDatabaseMenuItem);
		_backupDatabaseMenuItem= new SQLAnyMenuItem(BACKUP_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_BACKUP_DATABASE"), Support.getString("EXTM_MHNT_BACKUP_DATABASE"));
		_toolsMenu.addItem(_backupDatabaseMenuItem);
		_restoreDatabaseMenuItem= new SQLAnyMenuItem(RESTORE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_RESTORE_DATABASE"), Support.getString("EXTM_MHNT_RESTORE_DATABASE"));
		_toolsMenu.addItem(_restoreDatabaseMenuItem);
		_createBackupImagesMenuItem= new SQLAnyMenuItem(CREATE_BACKUP_IMAGES, Support.ICON_BLANK, Support.getString("EXTM_MENE_CREATE_BACKUP_IMAGES"), Support.getString("EXTM_MHNT_CREATE_BACKUP_IMAGES"));
		_toolsMenu.addItem(_createBackupImagesMenuItem);
		// Unload and extract, and further down translate-log and change-log-settings, are added
		// only when the utility DLL is loaded.
		if(Support.isUtilityDLLLoaded())
		{
			_unloadDatabaseMenuItem= new SQLAnyMenuItem(UNLOAD_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_UNLOAD_DATABASE"), Support.getString("EXTM_MHNT_UNLOAD_DATABASE"));
			_toolsMenu.addItem(_unloadDatabaseMenuItem);
			_extractDatabaseMenuItem= new SQLAnyMenuItem(EXTRACT_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_EXTRACT_DATABASE"), Support.getString("EXTM_MHNT_EXTRACT_DATABASE"));
			_toolsMenu.addItem(_extractDatabaseMenuItem);
		}
		_validateDatabaseMenuItem= new SQLAnyMenuItem(VALIDATE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_VALIDATE_DATABASE"), Support.getString("EXTM_MHNT_VALIDATE_DATABASE"));
		_toolsMenu.addItem(_validateDatabaseMenuItem);
		if(Support.isUtilityDLLLoaded())
		{
			_translateLogFileMenuItem= new SQLAnyMenuItem(TRANSLATE_LOG_FILE, Support.ICON_BLANK, Support.getString("EXTM_MENE_TRANSLATE_LOG_FILE"), Support.getString("EXTM_MHNT_TRANSLATE_LOG_FILE"));
			_toolsMenu.addItem(_translateLogFileMenuItem);
			_changeLogFileSettingsMenuItem= new SQLAnyMenuItem(CHANGE_LOG_FILE_SETTINGS, Support.ICON_BLANK, Support.getString("EXTM_MENE_CHANGE_LOG_FILE_SETTINGS"), Support.getString("EXTM_MHNT_CHANGE_LOG_FILE_SETTINGS"));
			_toolsMenu.addItem(_changeLogFileSettingsMenuItem);
		}
		_eraseDatabaseMenuItem= new SQLAnyMenuItem(ERASE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_ERASE_DATABASE"), Support.getString("EXTM_MHNT_ERASE_DATABASE"));
		_toolsMenu.addItem(_eraseDatabaseMenuItem);
		_migrateDatabaseMenuItem= new SQLAnyMenuItem(MIGRATE_DATABASE, Support.ICON_BLANK, Support.getString("EXTM_MENE_MIGRATE_DATABASE"), Support.getString("EXTM_MHNT_MIGRATE_DATABASE"));
		_toolsMenu.addItem(_migrateDatabaseMenuItem);
		_generateDatabaseDocumentationMenuItem= new SQLAnyMenuItem(GENERATE_SQLDOC, Support.ICON_BLANK, Support.getString("EXTM_MENE_GENERATE_SQLDOC"), Support.getString("EXTM_MHNT_GENERATE_SQLDOC"));
		_toolsMenu.addItem(_generateDatabaseDocumentationMenuItem);
		_toolsMenu.addItem(new SQLAnyMenuItem());
		_toolsMenu.addItem(new SQLAnyMenuItem(OPEN_ISQL, Support.ICON_ISQL, Support.getString("EXTM_MENU_OPEN_INTERACTIVE_SQL"), Support.getString("EXTM_MHNT_OPEN_INTERACTIVE_SQL")));
		// The ODBC administrator entry is Windows-only. The CE proxy-port and message-type entries
		// also need their own checks to pass.
		if(Platform.isWindows())
		{
			_toolsMenu.addItem(new SQLAnyMenuItem(OPEN_ODBC_ADMIN, SAUtils.getMenuIcon("ODBCADMIN"), Support.getString("EXTM_MENU_OPEN_ODBC_ADMINISTRATOR"), Support.getString("EXTM_MHNT_OPEN_ODBC_ADMINISTRATOR")));
			if(CEProxyPortDialog.areProxyPortsSupported())
				_toolsMenu.addItem(new SQLAnyMenuItem(SETUP_CE_PROXY_PORT, Support.ICON_BLANK, Support.getString("EXTM_MENU_SETUP_WINDOWS_CE_PROXY_PORT"), Support.getString("EXTM_MHNT_SETUP_WINDOWS_CE_PROXY_PORT")));
			if(Support.isWindowsCEInstalled())
				_toolsMenu.addItem(new SQLAnyMenuItem(EDIT_CE_MSG_TYPES, Support.ICON_BLANK, Support.getString("EXTM_MENU_EDIT_WINDOWS_CE_MESSAGE_TYPES"), Support.getString("EXTM_MHNT_EDIT_WINDOWS_CE_MESSAGE_TYPES")));
		}
		_toolsMenu.addItem(new SQLAnyMenuItem());
		_toolsMenu.addItem(new SQLAnyMenuItem(PREFERENCES, Support.ICON_BLANK, Support.getString("EXTM_MENU_PREFERENCES"), Support.getString("EXTM_MHNT_PREFERENCES")));
		return _toolsMenu;
	}

	public void onCommand(JFrame frame, int commandId, Object obj)
	{
		// Each tools command opens its wizard or dialog with no preselected database, since the
		// null arguments carry no context. Ids not listed are ignored.
		switch(commandId)
		{
		case CREATE_DATABASE:
			CreateDatabaseWizard.showDialog(frame, null);
			break;

		case UPGRADE_DATABASE:
			UpgradeDatabaseWizard.showDialog(frame, null);
			break;

		case BACKUP_DATABASE:
			BackupDatabaseWizard.showDialog(frame, null);
			break;

		case RESTORE_DATABASE:
			RestoreDatabaseWizard.showDialog(frame, null);
			break;

		case CREATE_BACKUP_IMAGES:
			CreateBackupImagesWizard.showDialog(frame, null);
			break;

		case UNLOAD_DATABASE:
			UnloadDatabaseWizard.showDialog(frame, null);
			break;

		case EXTRACT_DATABASE:
			ExtractDatabaseWizard.showDialog(frame, null, null);
			break;

		case VALIDATE_DATABASE:
			ValidateDatabaseWizard.showDialog(frame, null);
			break;

		case TRANSLATE_LOG_FILE:
			TranslateLogFileWizard.showDialog(frame);
			break;

		case CHANGE_LOG_FILE_SETTINGS:
			ChangeLogFileWizard.showDialog(frame);
			break;

		case ERASE_DATABASE:
			EraseDatabaseWizard.showDialog(frame, null);
			break;

		case MIGRATE_DATABASE:
			MigrateDatabaseWizard.showDialog(frame, null);
			break;

		case OPEN_ISQL:
			Support.openISQL(frame, null, null, false, (byte)0);
			break;

		case OPEN_ODBC_ADMIN:
			ODBCUtils.openODBCAdministrator(frame);
			break;

		case SETUP_CE_PROXY_PORT:
			CEProxyPortDialog.create(frame);
			break;

		case EDIT_CE_MSG_TYPES:
			CeMessageTypesDialog.showDialog(frame);
			break;

		case PREFERENCES:
			PluginPreferencesProperties.showDialog(frame);
			break;

		case GENERATE_SQLDOC:
			SQLDocWizard.showDialog(frame, null);
			break;
		}
	}

	public SCTaskList getWelcomeTasks()
	{
		return WELCOME_TASKS;
	}

	public String getTipOfTheDay()
	{
		// Fetching a tip also advances the stored index, so each call moves the rotation on by
		// one.
		_tipNumber= _getTipOfTheDayNumber();
		return Support.getString(TIPS_OF_THE_DAY[_tipNumber].tipResourceConstant);
	}

	public boolean shouldEnableTellMeMoreButton()
	{
		return true;
	}

	public void tellMeMoreButtonPressed()
	{
		// Uses the help topic paired with the tip last fetched by getTipOfTheDay.
		Support.showHelpIndex(TIPS_OF_THE_DAY[_tipNumber].helpResourceConstant, Support.getViewerFrame(), true);
	}

	public boolean canModeChange()
	{
		return true;
	}

	public void modeChanged(ModeManager.Mode mode, ModeManager.Mode mode1)
	{
		// The arguments are ignored; the current mode is read from ModeManager instead. Database
		// tools are enabled only in design mode, and any mode other than the three listed raises
		// an AssertionError.
		boolean flag;
		switch(ModeManager.getMode())
		{
		case DESIGN:
			flag= true;
			break;

		case DEBUG:
		case PROFILE:
			flag= false;
			break;

		default:
			throw new AssertionError(new StringBuilder().append("Unexpected mode: ").append(ModeManager.getMode()).toString());
		}
		if(_createDatabaseMenuItem != null)
			_createDatabaseMenuItem.setEnabled(flag);
		if(_upgradeDatabaseMenuItem != null)
			_upgradeDatabaseMenuItem.setEnabled(flag);
		if(_backupDatabaseMenuItem != null)
			_backupDatabaseMenuItem.setEnabled(flag);
		if(_restoreDatabaseMenuItem != null)
			_restoreDatabaseMenuItem.setEnabled(flag);
		if(_createBackupImagesMenuItem != null)
			_createBackupImagesMenuItem.setEnabled(flag);
		if(_unloadDatabaseMenuItem != null)
			_unloadDatabaseMenuItem.setEnabled(flag);
		if(_extractDatabaseMenuItem != null)
			_extractDatabaseMenuItem.setEnabled(flag);
		if(_validateDatabaseMenuItem != null)
			_validateDatabaseMenuItem.setEnabled(flag);
		if(_translateLogFileMenuItem != null)
			_translateLogFileMenuItem.setEnabled(flag);
		if(_changeLogFileSettingsMenuItem != null)
			_changeLogFileSettingsMenuItem.setEnabled(flag);
		if(_eraseDatabaseMenuItem != null)
			_eraseDatabaseMenuItem.setEnabled(flag);
		if(_migrateDatabaseMenuItem != null)
			_migrateDatabaseMenuItem.setEnabled(flag);
		if(_generateDatabaseDocumentationMenuItem != null)
			_generateDatabaseDocumentationMenuItem.setEnabled(flag);
		// Mirror the menu's enabled states on the tools toolbar button
		SCMenuItem ascmenuitem[]= getTopLevelMenu().getMenuItems();
		// The flag array follows the menu's item order, one entry per item including the
		// conditional and no-argument ones, so the toolbar button gets one flag for each position.
		int i= ascmenuitem.length;
		boolean aflag[]= new boolean[i];
		for(int j= 0; j < i; j++)
		{
			SCMenuItem scmenuitem= ascmenuitem[j];
			// The assert runs only with assertions enabled. Without them, a non-SQLAnyMenuItem
			// would fail at the cast on the next line instead.
			assert (Object)scmenuitem instanceof SQLAnyMenuItem : "SCMenuItem not a SQLAnyMenuItem";
			aflag[j]= ((SQLAnyMenuItem)(Object)scmenuitem).isEnabled();
		}

		Support.getModeManager().getToolsToolBarButton().setEnabledStates(aflag);
	}

	public void modeChanged(boolean flag)
	{
	}

	// Returns the stored tip index and advances it for the next call
	protected int _getTipOfTheDayNumber()
	{
		int i;
		try
		{
			// An absent value reaches Integer.valueOf as null, which throws NumberFormatException;
			// that case and non-numeric text both restart at tip 0.
			i= Integer.valueOf(Support.getProfile().readString("TipOfTheDayNumber")).intValue();
		}
		catch(NumberFormatException _ex)
		{
			i= 0;
		}
		// Wraps past the end of the array. With 23 tips, a stored 22 returns 22 and stores 23; the
		// next call reads 23, resets to 0 and stores 1.
		if(i >= TIP_COUNT)
			i= 0;
		// Stores the index to use next time, not the one being returned.
		Support.getProfile().writeString("TipOfTheDayNumber", (new StringBuilder()).append(i + 1).append("").toString().trim());
		return i;
	}

	protected ASAConnectionInfo _loadConnectionInfo(SCProfile scprofile)
	{
		// Returns null when the profile has no saved settings. Callers treat null as a blank
		// profile (editConnection) or as an error (restoreConnection).
		String s= scprofile.readString("ConnectionProfileSettings");
		if(s == null)
		{
			return null;
		} else
		{
			ASAConnectionInfo asaconnectioninfo= new ASAConnectionInfo();
			// Fills a fresh object from the string written by _saveConnectionInfo, so serialize
			// and deserialize must stay inverse of each other.
			asaconnectioninfo.deserialize(s);
			return asaconnectioninfo;
		}
	}

	protected void _saveConnectionInfo(SCProfile scprofile, ASAConnectionInfo asaconnectioninfo)
	{
		scprofile.writeString("ConnectionProfileSettings", asaconnectioninfo.serialize());
	}

	protected void _releaseResources()
	{
		// Drops the references set in startup and the cached menus. The individual menu item
		// fields keep their values.
		_providerTC= null;
		_modeManager= null;
		_toolsMenu= null;
		_helpMenu= null;
	}

	static
	{
		TIP_COUNT= TIPS_OF_THE_DAY.length;
	}

	/**
	 * Pairs one tip's text resource key with the help topic for its tell-me-more button.
	 */
	protected static class TipOfTheDay
	{

		String tipResourceConstant;
		String helpResourceConstant;

		TipOfTheDay(String s, String s1)
		{
			tipResourceConstant= s;
			helpResourceConstant= s1;
		}
	}

}
