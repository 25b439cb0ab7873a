/*
 * Root folder of the SQL Anywhere plugin tree: it holds one ServerTC child per connected server,
 * and each ServerTC holds DatabaseTC children that the static lookups reach by server name and
 * database display name. It builds the task lists, context menu and details panels shown for the
 * folder, then routes the chosen command ids back through onCommand. Database task items carry an
 * id offset by each database's position in the connected-database list, and handleDatabaseCmdId
 * reverses that offset against the same list. The service-set object is created lazily on first
 * use, and close or releaseResources drops it so the next request builds a fresh one.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.viewer.SCImageLoader;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.ServiceSetBO;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.util.Platform;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ProviderTC extends SQLAnyBaseContainer
{
    /**
     * Search options with ids 101 and 102; getSCSearchOptions loads both against the profile
     * through SEARCH_OPTIONS_ALL.
     */
    public static final SQLAnySearchOption SEARCH_OPTION_SQL = new SQLAnySearchOption(Support.getString("CHKB_SEARCH_OPTION_SQL"), 101, false);
    public static final SQLAnySearchOption SEARCH_OPTION_DYNAMIC = new SQLAnySearchOption(Support.getString("CHKB_SEARCH_OPTION_DYNAMIC"), 102, false);
    public static final SQLAnySearchOption[] SEARCH_OPTIONS_SQL = { SEARCH_OPTION_SQL };
    public static final SQLAnySearchOption[] SEARCH_OPTIONS_DYNAMIC = { SEARCH_OPTION_DYNAMIC };
    public static final SQLAnySearchOption[] SEARCH_OPTIONS_ALL = { SEARCH_OPTION_SQL, SEARCH_OPTION_DYNAMIC };

    /**
     * Column ids handed to the header definitions in the constructor; they run from 1 to 7 in the
     * order the headers are listed.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_TYPE = 2;
    protected static final int COL_PRODUCT = 3;
    protected static final int COL_VERSION = 4;
    protected static final int COL_MACHINE = 5;
    protected static final int COL_PLAT_NAME = 6;
    protected static final int COL_PLAT_VER = 7;  

    protected static final ImageIcon ICON_SA = SAUtils.getIcon("asa");

    /**
     * Created lazily by getServiceSetBO and set back to null in close and releaseResources; it is
     * null until the first call.
     */
    protected ServiceSetBO _serviceSetBO;
    protected SAPlugin _provider;

    /**
     * Walks the tree in two steps: it finds the server node through the provider folder by server
     * name, then the database node under it by display name. It returns null if either node has
     * not been created yet. The lookup's checked SQLAnyException is rethrown as an AssertionError,
     * so callers need no catch.
     */
    public static DatabaseTC getDatabaseTC(SADatabase database)
    {
        try
        {
            String serverName = database.getServer().getName();
            String databaseName = DatabaseTC.getDisplayName(database);
            ProviderTC providerTC = Support.getProviderTC();
            ServerTC serverTC = (ServerTC)providerTC.getItem(serverName);

            if (serverTC == null)
            {
                return null;
            }

            DatabaseTC dbTC = (DatabaseTC)serverTC.getItem(databaseName);

            return (dbTC == null) ? null : dbTC;
        }
        catch (SQLAnyException ex)
        {
            throw new AssertionError("Unexpected SQLAnyException: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Ids below the DATABASE base fall through from onCommand's default branch and are ignored
     * here.
     */
    public static void handleDatabaseCmdId(int cmdId)
    {
        // Command ids from 4000 up select a connected database by its index
        if (cmdId < DATABASE)
        {
            return;
        }

        // The index only means something if the list has the same order it had when
        // getConnectedDatabasesTaskList numbered the items. For example, the third listed database
        // yields DATABASE + 2 and maps back to dbList.get(2).
        int i = cmdId - DATABASE;
        List<SADatabase> dbList = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
        SADatabase database = dbList.get(i);
        DatabaseTC dbTC = getDatabaseTC(database);

        if (dbTC != null)
        {
            dbTC.selectInTree();
        }
    }

    public ProviderTC(SAPlugin provider)
    {
        super(Support.getString("SAPLUGIN_FOLD_FLDR_SQL_ANYWHERE"), true, null);

        _provider = provider;
        _attribs |= 4;
        // Declares seven sortable columns, each with a menu label, a short header and a width.
        // Names and computers get 150, products 200, and types 75. The second array passes four of
        // these column ids alongside them.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_NAME"), Support.getString("SERVER_TABP_TBLH_ABRV_NAME"), COL_NAME, 150),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_TYPE"), Support.getString("SERVER_TABP_TBLH_ABRV_TYPE"), COL_TYPE, 75),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_PRODUCT"), Support.getString("SERVER_TABP_TBLH_ABRV_PRODUCT"), COL_PRODUCT, 200),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_VERSION"), Support.getString("SERVER_TABP_TBLH_ABRV_VERSION"), COL_VERSION, 100),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_COMPUTER"), Support.getString("SERVER_TABP_TBLH_ABRV_COMPUTER"), COL_MACHINE, 150),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_OPERATING_SYSTEM"), Support.getString("SERVER_TABP_TBLH_ABRV_OPERATING_SYSTEM"), COL_PLAT_NAME, 150),
            SQLAnyHeader.getInstance(Support.getString("SERVER_TABP_SORT_MENU_OPERATING_SYSTEM_VERSION"), Support.getString("SERVER_TABP_TBLH_ABRV_OPERATING_SYSTEM_VERSION"), COL_PLAT_VER, 200)
        }, new int[] { COL_NAME, COL_VERSION, COL_MACHINE, COL_PLAT_NAME });
    }

    public SAPlugin getProvider()
    {
        return _provider;
    }

    /**
     * Caches the object on first call and returns that same instance until close or
     * releaseResources clears the field.
     */
    public ServiceSetBO getServiceSetBO()
    {
        if (_serviceSetBO != null)
        {
            return _serviceSetBO;
        }
        return (_serviceSetBO = new ServiceSetBO(this, Support.getProfile(), 1));
    }

    /**
     * Builds one item per connected database and a final Connect item. The title reads "connected"
     * when nothing is excluded and "other" when a database is excluded.
     */
    public SQLAnyTaskList getConnectedDatabasesTaskList(boolean expanded, SADatabase excludeDatabase)
    {
        List<SQLAnyTaskItem> taskList = new ArrayList<SQLAnyTaskItem>();
        int i = 0;
        for (SADatabase db : (List<SADatabase>)SAConnection.getAllConnectedDatabasesForRegisteredConnections())
        {
            if (db != excludeDatabase)
            {
                taskList.add(new SQLAnyTaskItem(DATABASE + i, SAUtils.getTaskIcon("database"), MessageText.format(Support.getString("TASK_DATABASE_ON_SERVER"), new Object[] {
                    db.getDisplayName(), db.getServer().getName()
                })));
            }
            // The counter advances for the excluded database too, so each item id stays DATABASE
            // plus that database's index in the full list, which is what handleDatabaseCmdId
            // expects. After the loop, i equals the total number of connected databases.
            i++;
        }

        // The plain connect label is used only when no database is connected at all. An excluded
        // database still counts, so the label then switches to the connect-another wording.
        taskList.add(new SQLAnyTaskItem(CONNECT, SAUtils.getTaskIcon("connect"), Support.getString((i == 0) ? "TASK_DATABASE_CONNECT" : "TASK_DATABASE_CONNECT_ANOTHER")));
        SQLAnyTaskItem[] items = taskList.<SQLAnyTaskItem>toArray(new SQLAnyTaskItem[taskList.size()]);
        return new SQLAnyTaskList((excludeDatabase == null) ? Support.getString("TSKL_CONNECTED_DATABASES") : Support.getString("TSKL_OTHER_DATABASES"), expanded, items);
    }

    /**
     * Item order is the optional lead item, then "work with" for the active database, then any
     * extra items in the order given. The help and home items always close the list. The varargs
     * array may be null, and it is then treated as empty.
     */
    public SQLAnyTaskList getOtherTaskList(boolean expanded, SQLAnyTaskItem includeTaskItem, SADatabase activeDatabase, SQLAnyTaskItem... additionalTaskItems)
    {
        int numAdditionalTasks = (additionalTaskItems != null) ? additionalTaskItems.length : 0;
        // Starts with room for the three items the method itself may add, plus the extra ones.
        List<SQLAnyTaskItem> taskList = new ArrayList<SQLAnyTaskItem>(3 + numAdditionalTasks);

        if (includeTaskItem != null)
        {
            taskList.add(includeTaskItem);
        }

        if (activeDatabase != null)
        {
            taskList.add(new SQLAnyTaskItem(WORK_WITH_DB, activeDatabase.getIcon(false), MessageText.format(Support.getString("TASK_WORK_WITH_DATABASE"), new Object[] {
                activeDatabase.getName()
            })));
        }

        if (numAdditionalTasks > 0)
        {
            taskList.addAll(Arrays.<SQLAnyTaskItem>asList(additionalTaskItems));
        }

        taskList.add(new SQLAnyTaskItem(HELP_ON_SQLANY, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_SA_HELP")));
        taskList.add(new SQLAnyTaskItem(BACK_TO_THE_TOP, SCImageLoader.getImageIcon("scj16", 1006), Support.getString("TASK_HOME")));
        SQLAnyTaskItem[] items = taskList.<SQLAnyTaskItem>toArray(new SQLAnyTaskItem[taskList.size()]);
        return new SQLAnyTaskList(Support.getString("TSKL_OTHER"), expanded, items);
    }

    public Enumeration getServerItems() {
      return getItems();
    }

    public ServerTC getServerTC(String name)
    {
        try
        {
            return (ServerTC)getItem(name);
        }
        catch (SQLAnyException ex)
        {
            throw new AssertionError("Unexpected SQLAnyException: " + ex.getLocalizedMessage());
        }
    }

    public boolean selectServerTC(String name)
    {
        try
        {
            return selectTreeItem(name);
        }
        catch (SQLAnyException ex)
        {
            throw new AssertionError("Unexpected SQLAnyException: " + ex.getLocalizedMessage());
        }
    }

    /**
     * With alwaysExpand set, the server node is refreshed, or created and added if absent, and the
     * database node is then selected under it. Otherwise the method only acts on an existing
     * server node. If the server is still connected, the node is refreshed and selected, or the
     * folder is selected when the refresh released the node's resources. If the server is gone,
     * the node is removed and the folder is selected.
     */
    public void refreshServerTC(SADatabase database, boolean alwaysExpand)
    {
        SAServer server = database.getServer();
        String serverName = server.getName();
        ServerTC serverTC = getServerTC(serverName);

        if (alwaysExpand)
        {
            if (serverTC != null)
            {
                serverTC.refresh();
            }
            else
            {
                serverTC = new ServerTC(this, server);
                addItem(serverTC, true);
            }
            serverTC.selectDatabaseTC(DatabaseTC.getDisplayName(database));
        }
        else if (serverTC != null)
        {
            if (SAConnection.findConnectedServer(serverName) != null)
            {
                serverTC.refresh();

                if (!serverTC.areResourcesReleased())
                {
                    serverTC.select();
                }
                else
                {
                    select();
                }
            }
            else
            {
                serverTC.remove();
                select();
            }
        }
    }

    /**
     * Marks every connected server dirty and reports success. If an SAException occurs, it is
     * handed to the shared handler and the method returns false.
     */
    public boolean refreshFolder()
    {
        try
        {
            for (SAServer server : (List<SAServer>)SAConnection.getConnectedServersWithRegisteredConnections())
            {
                server.markDirty();
            }
            return true;
        }
        catch (SAException ex)
        {
            Support.handleSAException(ex);
        }
        return false;
    }

    /**
     * Children are added only on the first open. Later calls return true at once without
     * reconciling the server list.
     */
    public boolean open()
    {
        if (isOpened())
        {
            return true;
        }

        for (SAServer server : SAConnection.getConnectedServersWithRegisteredConnections())
        {
            addItem(new ServerTC(this, server));
        }

        return true;
    }

    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }

    /**
     * Releases the service-set resources before clearing the field, then lets the base container
     * close.
     */
    @Override
    public void close()
    {
        if (_serviceSetBO != null)
        {
            _serviceSetBO.releaseResources();
        }
        _serviceSetBO = null;
        super.close();
    }

    /**
     * Panels are built once and cached in _detailsPanels. The Services tab is added only on
     * Windows other than the 9x line, and only when the utility DLL is loaded; everywhere else
     * only the Servers tab appears. Once resources are released, the method returns null and
     * builds nothing.
     */
    public Object[] getDetailsPanels(JFrame frame)
    {
        if (areResourcesReleased())
        {
            return null;
        }

        if (_detailsPanels != null)
        {
            return _detailsPanels;
        }

        if (Platform.isWindows() && !(Platform.isWindows9x()) && Support.isUtilityDLLLoaded())
        {
            _detailsPanels = new Object[] {
                    Support.createDetailsListPanel(Support.getString("TABP_SERVERS")),
                    Support.createDetailsListPanel(Support.getString("TABP_SERVICES"), getServiceSetBO())
                };
        }
        else
        {
            _detailsPanels = new Object[] {
                    Support.createDetailsListPanel(Support.getString("TABP_SERVERS"))
                };
        }

        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists()
    {
        SQLAnyTaskItem rawData[] = new SQLAnyTaskItem[3];
        rawData[0] = new SQLAnyTaskItem(DESIGN, SAUtils.getTaskIcon("modedesign"), Support.getString("TASK_PLUGIN_DESIGN"));
        rawData[1] = new SQLAnyTaskItem(DEBUG, SAUtils.getTaskIcon("modedebug"),  Support.getString("TASK_PLUGIN_DEBUG"));
        rawData[2] = new SQLAnyTaskItem(PROFILE, SAUtils.getTaskIcon("modeprofile"), Support.getString("TASK_PLUGIN_PROFILE"));

        SQLAnyTaskList managementTaskList = new SQLAnyTaskList(Support.getString("TSKL_MANAGEMENT"), rawData);
        managementTaskList.setExpanded(getTaskListExpansionState(0));

        // Expansion states 0, 1 and 2 belong to the management, connected-database and other
        // lists, in that order. Passing null for the lead item and active database leaves only the
        // help and home items in the last list.
        return new SCTaskList[] { managementTaskList, getConnectedDatabasesTaskList(getTaskListExpansionState(1), null), getOtherTaskList(getTaskListExpansionState(2), null, null)
        };
    }

    /**
     * The same icon is returned for both sizes.
     */
    public Icon getImage(boolean large)
    {
        return ICON_SA;
    }

    @Override
    public String getDisplayName(int tableColumn)
    {
        // Only column 0 shows the folder name; every other column is empty.
        return (tableColumn == 0) ? getDisplayName() : "";
    }

    @Override
    public SCMenu getContextMenu(boolean objectSelected, Enumeration itemsSelected)
    {
        // The menu is built once and reused on later calls whatever the selection arguments are.
        // The item with no arguments goes between Connect and Preferences.
        if (_contextMenu != null)
        {
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(new SQLAnyMenuItem(CONNECT, Support.ICON_CONNECT, Support.getString("SAPLUGIN_FOLD_CTXT_MENE_CONNECT"), Support.getString("MHNT_CONNECT")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(PREFERENCES, Support.getString("SAPLUGIN_FOLD_CTXT_MENU_PREFERENCES"), Support.getString("SAPLUGIN_FOLD_CTXT_MHNT_PREFERENCES")));

        return _contextMenu;
    }

    @Override
    public void onCommand(JFrame frame, int cmdId, Enumeration items, int numItemsSelected)
    {
        switch (cmdId)
        {
            case 210:
            case 211:
                updateTaskListExpansionStates(cmdId, numItemsSelected);
                break;
            case CONNECT:
                Support.getSAPlugin().connect(frame);
                break;
            case PREFERENCES:
                PluginPreferencesProperties.showDialog(frame);
                break;
            case HELP_ON_SQLANY:
                Support.getSAPlugin().onHelpCommand(frame, HELP);
                break;
            case BACK_TO_THE_TOP:
                Support.getViewerSupport().selectTreeRootNode();
                break;
            case DESIGN:
                // A connect dialog opens only when the mode switch reports true and no database is
                // connected yet.
                if (Support.getModeManager().switchToDesignMode() && SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
                {
                    Support.getSAPlugin().connect(frame);
                }
                break;
            case DEBUG:
                if (Support.getModeManager().switchToDebugMode() && SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
                {
                    Support.getSAPlugin().connect(frame);
                }
                break;
            // Unlike design and debug, profiling first prompts for a connection whenever no
            // database is connected. It then either reopens the wizard if profiling is already
            // active, or switches into profile mode.
            case PROFILE:
                if (SAConnection.getAllConnectedDatabasesForRegisteredConnections().isEmpty())
                {
                    Support.getSAPlugin().connect(frame);
                }

                if (ModeManager.isProfiling())
                {
                    Support.getModeManager().showProfileWizard(true);
                }
                else
                {
                    Support.getModeManager().switchToProfileMode();
                    if (!Support.getBooleanPreference(Support.getProfile(), "ShowProfileWiz", true))
                    {
                        Support.getModeManager().showProfileWizard(true);
                    }
                }
                break;
            // Any id without its own case is treated as a possible database selection from the
            // connected-database task list.
            default:
                handleDatabaseCmdId(cmdId);
                break;
        }
    }

    /**
     * Clears both the service set and the plugin reference before the base class releases its own
     * resources. After this call, getProvider returns null.
     */
    @Override
    public void releaseResources()
    {
        if (_serviceSetBO != null)
        {
            _serviceSetBO.releaseResources();
        }
        _serviceSetBO = null;
        _provider = null;
        super.releaseResources();
    }

    /**
     * Both search options are passed, and loadSearchOptions works from them together with this
     * folder's profile.
     */
    public SCSearchOption[] getSCSearchOptions()
    {
        return SQLAnySupport.loadSearchOptions(getSCProfile(), SEARCH_OPTIONS_ALL);
    }
}
