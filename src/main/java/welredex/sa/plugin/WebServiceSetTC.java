/*
 * Shows a database's web services as a folder whose rows are WebServiceI items, and handles the
 * folder-level commands for them. The constructor caches the database and its web service set and
 * declares the table columns. open() wraps each service in the set as a row, and refreshFolder()
 * only marks the set dirty. The creation menu, toolbar button and design task all carry
 * CMD_CREATE_NEW_WEB_SERVICE, which onCommand turns into the creation wizard. Pasted or dropped
 * WebServiceI items go to a duplicate dialog, and any command not handled here is passed on to the
 * owning DatabaseTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.SAWebService;
import welredex.sa.SAWebServiceSet;
import welredex.sa.plugin.dialogs.WebServiceDuplicateDialog;
import welredex.sa.plugin.wizards.WebServiceWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Table container containing and managing all web services.
 * Get the database connection at Runtime from _databaseTC.getDatabase()
 */
public class WebServiceSetTC extends SQLAnyBaseContainer {

    // constants:
    protected final static int COL_NAME = 1;
    /**
     * Each COL_ value is also the column index that WebServiceI.getDisplayName switches on, so
     * COL_SERVICE_ID = 2 shows String.valueOf(getServiceId()) for a row; renumbering a constant
     * here without changing that switch puts the wrong attribute under the header.
     */
    protected final static int COL_SERVICE_ID = 2;
    protected final static int COL_OBJECT_ID = 3;
    protected final static int COL_ENABLED = 4;
    protected final static int COL_TYPE = 5;
    protected final static int COL_URL_PATH = 6;
    protected final static int COL_FORMAT = 7;
    protected final static int COL_EXPLICIT = 8;
    protected final static int COL_DATATYPE = 9;
    protected final static int COL_SERVICE_NAME_PREFIX = 10;
    protected final static int COL_METHODS = 11;
    protected final static int COL_AUTH = 12;
    protected final static int COL_USER = 13;
    protected final static int COL_USER_ID = 14;
    protected final static int COL_SECURE = 15;
    protected final static int COL_SQL_STMT = 16;
    /**
     * COL_COMMENT is the highest index; WebServiceI.getDisplayName answers columns 0 through 17
     * and returns null for any other index.
     */
    protected final static int COL_COMMENT = 17;

    // Icons:
    protected static final ImageIcon ICON_NEW_WEBSERVICE = SAUtils.getToolBarIcon("newwebservice");

    // Task list:
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support
            .getString("TSKL_WEBSERVICE_DESIGN"),
            new SQLAnyTaskItem[] {
                new SQLAnyTaskItem(
                    WebServiceSetTC.CMD_CREATE_NEW_WEB_SERVICE,
                    SAUtils.getTaskIcon("newwebservice"),
                    Support.getString("TASK_CREATE_WEBSERVICE")) }); // Create a Web Service

    // Pasted class names:
    protected static final String[] PASTABLE_CLASS_NAMES = new String[] { "welredex.sa.plugin.WebServiceI" };

    // Attributes:
    protected DatabaseTC _databaseTC;
    /**
     * Both are copied from the DatabaseTC in the constructor and set to null by releaseResources.
     */
    protected SAWebServiceSet _webServiceSet;
    protected SADatabase _database;
    /**
     * Created once by getContextMenu and kept so its enabled state can be recomputed on every
     * later request.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    /**
     * This method constructs a WebServiceSetTC object.
     * @param theDatabaseTC the DatabaseTC containing the folder.
     */
    public WebServiceSetTC(DatabaseTC theDatabaseTC) {
        // The folder label comes from the resource bundle, and the database's web service set goes
        // to the base container as well as into _webServiceSet below.
        super(Support.getString("WEBSERVICE_FOLD_FLDR_WEB_SERVICES"), // Web Services
                false, theDatabaseTC, null, theDatabaseTC.getDatabase()
                        .getWebServiceSet());

        _databaseTC = theDatabaseTC;
        _database = theDatabaseTC.getDatabase();
        // The header array that follows declares 17 columns, each with its COL_ id and width; a
        // second array names seven of those ids, and COL_NAME is passed once more as the final
        // argument.
        _webServiceSet = _database.getWebServiceSet();

        // Set table headers:
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_NAME"), // Name
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_NAME"), // Nam
                        COL_NAME, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_ID"), // Service Id
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_ID"), // ID
                        COL_SERVICE_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_OBJECT_ID"), // Object Id
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_OBJECT_ID"), // OID
                        COL_OBJECT_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_ENABLED"), // Enabled
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_ENABLED"), // E
                        COL_ENABLED, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_TYPE"), // Type
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_TYPE"), // Type
                        COL_TYPE, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_URL_PATH"), // URL Path
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_URL_PATH"), // PATH
                        COL_URL_PATH, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_FORMAT"), // Format
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_FORMAT"), // FMT
                        COL_FORMAT, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_EXPLICIT"), // Explicit
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_EXPLICIT"), // X
                        COL_EXPLICIT, 50),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_DATA_TYPE"), // Data Type
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_DATA_TYPE"), // Data Tp
                        COL_DATATYPE, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_SERVICE_NAME_PREFIX"), // Service Name Prefix
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_SERVICE_NAME_PREFIX"), // SNP
                        COL_SERVICE_NAME_PREFIX, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_METHODS"), // Methods
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_METHODS"), // Methods
                        COL_METHODS, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_AUTHORIZATION"), // Authorization
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_AUTHORIZATION"), // AUTHZ
                        COL_AUTH, 50),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_USER"), // User
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_USER"), // User
                        COL_USER, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_USER_ID"), // User Id
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_USER_ID"), // UID
                        COL_USER_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_SECURITY"), // Security
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_SECURITY"), // Security
                        COL_SECURE, 50),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_SQL_STATEMENT"), // SQL Statement
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_SQL_STATEMENT"), // SQL
                        COL_SQL_STMT, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("WEBSERVICE_TABP_SORT_MENU_COMMENT"), // Comment
                        Support.getString("WEBSERVICE_TABP_TBLH_ABRV_COMMENT"), // Cmt
                        COL_COMMENT, 100), }, new int[] { COL_NAME, COL_ENABLED,
                        COL_TYPE, COL_AUTH, COL_USER, COL_SECURE, COL_SQL_STMT }, COL_NAME);
    }

    /**
     * This method gets the DatabaseTC owning the folder.
     * @return DatabaseTC containing the folder
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * Get the set of web services.
     * @return the SAWebServiceSet holding the set of web services.
     */
    public SAWebServiceSet getWebServiceSet() {
        // The same set object handed to the base container in the constructor.
        return _webServiceSet;
    }

    /**
     * This inherited method refreshes the contents of an open folder.
     * SAWebService objects are marked as dirty.
     */
    public boolean refreshFolder() {
        try {
            // Refreshing adds and removes no rows here; it only marks the cached SAWebService
            // objects as dirty.
            _webServiceSet.markDirty();

            return true;
        } catch (SAException t) {
            // A failed refresh is reported through Support, and the method then returns false
            // instead of true.
            Support.handleSAException(t);
        }

        return false;
    }

    /**
     * This inherited method loads the children of a closed folder.
     * Web service table objects are added as WebServiceI objects to this folder.
     * @return boolean indicating success.
     */
    public boolean open() {
        // Returning early keeps a second open from adding every web service a second time.
        if (isOpened()) {
            return true;
        }

        try {
            // Each service is wrapped with this folder as its parent. If getObjects throws, the
            // error is reported and false is returned; no rows have been added at that point.
            for (SAWebService aWebService : _webServiceSet.getObjects()) {
                WebServiceI theWebServiceI =
                        new WebServiceI(this, aWebService);
                addItem(theWebServiceI);
            }
        } catch (SAException theSAException) {
           Support.handleSAException(theSAException);
           return false;
        }

        return true;
    }

    /*
     * Inherited method to wrap a web service in a WebServiceI item.
     */
    public WebServiceI getItemInstance(SQLAnySemanticObject obj) {
        // The cast requires an SAWebService; any other semantic object throws ClassCastException
        // here.
        return new WebServiceI(this, (SAWebService)obj);
    }

    /*
     * Inherited method for location keeper profile.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /*
     * Inherited method for creation menu.
     */
    public SCMenu getCreationMenu() {
        // The menu is built on the first request and the cached instance is returned afterwards;
        // its single item uses the same command id as the task and the toolbar button.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();

        SQLAnyMenuItem mi = new SQLAnyMenuItem(CMD_CREATE_NEW_WEB_SERVICE,
                ICON_NEW_WEBSERVICE,
                Support.getString("WEBSERVICE_TABP_CREA_MENE_WEB_SERVICE"),
                Support.getString("CREA_MHNT_NEW_WEB_SERVICE")); // New Web Service...
        _creationMenu.addItem(mi);

        return _creationMenu;
    }

    /*
     * Inherited method for creation toolbar buttons.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        // Cached like the creation menu: one button, built once, which runs the creation wizard
        // through onCommand.
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
                CMD_CREATE_NEW_WEB_SERVICE, ICON_NEW_WEBSERVICE,
                Support.getString("CREA_TTIP_NEW_WEB_SERVICE")) }; // New Web Service
        return _creationToolBar;
    }

    /*
     * Inherited method for details panels.
     */
    public Object[] getDetailsPanels(JFrame dialogOwner) {
        // After resources are released there are no panels; otherwise one list panel is created on
        // first use and reused.
        if (areResourcesReleased())
            return null;

        if (_detailsPanels == null) {
            _detailsPanels = new Object[] { Support.createDetailsListPanel(Support
                    .getString("TABP_WEB_SERVICES")) };
        }

        return _detailsPanels;
    }

    /*
     * Inherited method for this folder's details viewer task list.
     */
    public SCTaskList[] getSCTaskLists() {
        // Get the mode-specific tasks
        SQLAnyTaskList modeTaskList = ModeManager.isDesign() ? TASKS : DatabaseTC
                .getDebugOrProfileModeTaskList(_database);
        // In design mode the shared static TASKS list is used, otherwise the database's debug or
        // profile list; setExpanded changes that shared instance on every call. Expansion slot 0
        // belongs to this list, slot 1 to the connected-databases list and slot 2 to the
        // other-tasks list.
        modeTaskList.setExpanded(getTaskListExpansionState(0));

        // The help task carries HELP_ON_WEBSERVICES, which onCommand handles by opening the help
        // index.
        return new SCTaskList[] {
                modeTaskList,
                Support.getConnectedDatabasesTaskList(
                getTaskListExpansionState(1), _database),
                Support.getOtherTaskList(getTaskListExpansionState(2), null,
                _database, new SQLAnyTaskItem(
                        HELP_ON_WEBSERVICES, SAUtils.getMiscIcon("help16.png"),
                        Support.getString("TASK_HELP_ON_WEBSERVICES"))) };
    }

    /**
     * This inherited method handles a "Paste" command for this container.
     */
    public boolean pasteItem(JFrame dialogOwner, Object item,
                OutputParm<SQLAnySemanticObject> parm) {
        // The assertion runs only when assertions are enabled; without it, an item of another
        // class fails at the cast below with ClassCastException.
        assert (item instanceof WebServiceI) : "Unexpected item class: " +
            item.getClass().getName();
        WebServiceI theWebServiceI = (WebServiceI) item;
        SAWebService theWebService = theWebServiceI.getWebService();

        // Pasting does not move the source service: the duplicate dialog gets the source and this
        // folder's database, reports its result through parm, and its boolean becomes the return
        // value.
        return (WebServiceDuplicateDialog.showDialog(dialogOwner,
            theWebService, _database, parm));
    }

    public Icon getImage(boolean b) {
        // The folder shows the same icon whatever the flag is.
        return SAUtils.getIcon("webservice", false);
    }

    /*
     * Inherited method for this folder's display names.
     */
    public String getDisplayName(int columnIndex) {
        // Column 0 and COL_NAME both show the folder's label; the folder has no value for any
        // other column.
        switch (columnIndex) {
            case 0:
            case COL_NAME:
                return getDisplayName();
        }
        return null;
    }

    /*
     * Inherited method to get "shell" context menu.
     */
    public SCMenu getContextMenu(boolean folder,
            Enumeration items) {
        // Built only once; the Paste item uses command 103, which onCommand routes to pasteItems.
        if (_contextMenu == null) {
            _contextMenu = new SQLAnyMenu();

            _pasteMenuItem = new SQLAnyMenuItem(
                103,
                Support.ICON_PASTE,
                Support.getString("WEBSERVICE_FOLD_CTXT_MENU_PASTE"), // &Paste...
                Support.getString("MHNT_PASTE"));

            _contextMenu.addItem(_pasteMenuItem);
        }

        // Recomputed on every request, so Paste is enabled only when the current items' classes
        // appear in PASTABLE_CLASS_NAMES, which lists WebServiceI alone.
        _pasteMenuItem.setEnabled(arePastable(items, PASTABLE_CLASS_NAMES));

        return _contextMenu;
    }

    /*
     * Inherited method to get enabled state.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
        // The mask starts at 0, so the paste button is the only one this folder can enable.
        return addPasteToMask(0, items, PASTABLE_CLASS_NAMES);
    }

    /*
     * Inherited method for paste/drop command.
     */
    public int queryDropItems(int modifiers, DataFlavor[] dataFlavors,
            Enumeration items) {

      // A drop is accepted (1) under the same class check as Paste, and refused (0) otherwise.
      return arePastable(items, PASTABLE_CLASS_NAMES) ? 1 : 0;
    }

    /**
     * No script is available for this folder.
     *
     * @return <tt>null</tt>.
     */
    public String getItemScript() {
        return null;
    }

    /*
     * Inherited method to perform shell command.
     */
    public void onCommand(JFrame dialogOwner, int command, Enumeration items, int value) {
        // Commands come from this folder's menus, toolbar and task lists; anything without its own
        // case falls through to the database container.
        switch (command) {
            case CMD_CREATE_NEW_WEB_SERVICE:
                WebServiceWizard.showDialog(dialogOwner, _database);
                break;

            // Commands 103, 104 and 105 all run the same paste path, limited to the classes in
            // PASTABLE_CLASS_NAMES.
            case 103:
            case 104:
            case 105:
                pasteItems(dialogOwner, items, PASTABLE_CLASS_NAMES, null);
                break;

            // Task list expansion commands:
            case 210:
            // Commands 210 and 211 store the new expansion state for a task list, using value.
            case 211:
                updateTaskListExpansionStates(command, value);
                break;

                // Help command:
            case HELP_ON_WEBSERVICES:
                // The final flag is passed through to Support.showHelpIndex unchanged.
                Support.showHelpIndex("HELP_SA_WEBSERVICE_TASK", dialogOwner, true);
                break;

            // Pass any other command on to the database container:
            default:
                // Forwarding lets database-level commands, such as the debug or profile tasks, run
                // from inside this folder.
                _databaseTC.onCommand(dialogOwner, command, items, value);
        }
    }

    /**
     * Clear all references to children folders and panels.
     */
    public void releaseResources() {
        // Attributes
        _databaseTC = null;
        // The folder's own references are cleared before the base class releases its resources.
        _webServiceSet = null;
        _database = null;
        _pasteMenuItem = null;

        super.releaseResources();
    }

    // Commands:
    protected static final int CMD_CREATE_NEW_WEB_SERVICE = NEW_WEBSERVICE;
}
