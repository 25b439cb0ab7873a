/*
 * A folder that lists every synchronization subscription of one database, with no per-owner
 * filtering. The constructor caches the DatabaseTC, its database and that database's subscription
 * set, then sets headings for all twelve column IDs declared here, which MobiLinkSubscriptionSetDC
 * also uses. open wraps each subscription as a MobiLinkSubscriptionI, and refreshFolder only marks
 * the set dirty. The creation menu, toolbar and details panel are built on first use and then
 * cached. The task lists depend on the design mode, and onCommand handles creation, help and
 * expansion commands here and passes any other command to the DatabaseTC.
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
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAMobiLinkSubscriptionSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.MobiLinkSubscriptionWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class MobiLinkSubscriptionSetTC extends SQLAnyBaseContainer {
    /**
     * Column IDs 1 to 12, used as heading keys both here and in MobiLinkSubscriptionSetDC, so
     * changing a number affects both containers.
     */
    protected static final int COL_PUB_NAME = 1;
    protected static final int COL_PUB_ID = 2;
    protected static final int COL_PUB_OWNER = 3;
    protected static final int COL_PUB_OWNER_ID = 4;
    protected static final int COL_USER_NAME = 5;
    protected static final int COL_SYNC_ID = 6;
    protected static final int COL_SERVER_CONN_TYPE = 7;
    protected static final int COL_SERVER_CONNECT = 8;
    protected static final int COL_OPTIONS = 9;
    protected static final int COL_LAST_DOWNLOAD_TIME = 10;
    protected static final int COL_LAST_UPLOAD_TIME = 11;
    protected static final int COL_GENERATION_NUMBER = 12;

    protected DatabaseTC _databaseTC;
    protected SAMobiLinkSubscriptionSet _mobiLinkSubscriptionSet;
    protected SADatabase _database;

    /**
     * Loaded once when the class loads; both containers use it for their new-subscription menu
     * items and toolbar buttons.
     */
    protected static final ImageIcon ICON_NEW_MLSUB = SAUtils.getToolBarIcon("newmlsub");

    /**
     * One static list shared by every instance. getSCTaskLists calls setExpanded on it, so
     * whichever folder asked last sets its expansion state for all of them.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
            Support.getString("TSKL_MLSUB_DESIGN"),
            new SQLAnyTaskItem[] { new SQLAnyTaskItem(NEW_MLSUB,
                    SAUtils.getTaskIcon("newmlsub"), Support.getString("TASK_CREATE_MLSUB")) });

    public MobiLinkSubscriptionSetTC(DatabaseTC databaseTC) {
        // The folder name comes from a resource string, and the items come from the database's
        // subscription set; the false and null arguments are passed to the base class unchanged.
        super(Support.getString("MLSUB_FOLD_FLDR_SYNCHRONIZATION_SUBSCRIPTIONS"),
                false, databaseTC, null,
                databaseTC.getDatabase().getMobiLinkSubscriptionSet());
        _databaseTC = databaseTC;
        _database = _databaseTC.getDatabase();
        _mobiLinkSubscriptionSet = _database.getMobiLinkSubscriptionSet();
        // Unlike the details container, this folder shows both the publication and the subscriber
        // columns, because its rows cover all owners; the last argument is COL_PUB_NAME.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION"),
                        MobiLinkSubscriptionSetTC.COL_PUB_NAME, 150),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_ID"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_ID"),
                        MobiLinkSubscriptionSetTC.COL_PUB_ID, 50, true),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_OWNER"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER"),
                        MobiLinkSubscriptionSetTC.COL_PUB_OWNER, 150),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_OWNER_ID"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER_ID"),
                        MobiLinkSubscriptionSetTC.COL_PUB_OWNER_ID, 50, true),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_SUBSCRIBER"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_SUBSCRIBER"),
                        MobiLinkSubscriptionSetTC.COL_USER_NAME, 150),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_SYNC_ID"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_SYNC_ID"),
                        MobiLinkSubscriptionSetTC.COL_SYNC_ID, 50, true),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_PROTOCOL"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_PROTOCOL"),
                        MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE, 100),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_CONNECTION_PARAMETERS"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_CONNECTION_PARAMETERS"),
                        MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT, 200),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_EXTENDED_OPTIONS"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_EXTENDED_OPTIONS"),
                        MobiLinkSubscriptionSetTC.COL_OPTIONS, 200),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_LAST_DOWNLOAD_TIME"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_DOWNLOAD_TIME"),
                        MobiLinkSubscriptionSetTC.COL_LAST_DOWNLOAD_TIME, 100),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_LAST_UPLOAD_TIME"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_UPLOAD_TIME"),
                        MobiLinkSubscriptionSetTC.COL_LAST_UPLOAD_TIME, 100),
                SQLAnyHeader.getInstance(
                        Support.getString("MLSUB_TABP_SORT_MENU_GENERATION_NUMBER"),
                        Support.getString("MLSUB_TABP_TBLH_ABRV_GENERATION_NUMBER"),
                        MobiLinkSubscriptionSetTC.COL_GENERATION_NUMBER, 100) }, new int[] {
                MobiLinkSubscriptionSetTC.COL_PUB_NAME,
                MobiLinkSubscriptionSetTC.COL_PUB_OWNER,
                MobiLinkSubscriptionSetTC.COL_USER_NAME,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT,
                MobiLinkSubscriptionSetTC.COL_OPTIONS }, MobiLinkSubscriptionSetTC.COL_PUB_NAME);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAMobiLinkSubscriptionSet getMobiLinkSubscriptionSet() {
        return _mobiLinkSubscriptionSet;
    }

    /**
     * Only marks the cached set dirty and does not re-add items itself. On an SAException the
     * error is reported and false is returned.
     */
    public boolean refreshFolder() {

        try {
            _mobiLinkSubscriptionSet.markDirty();

            return true;

        }
        catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Does nothing if the folder is already open. Otherwise it adds one item for each subscription
     * in the set, with no filtering; an SAException is reported and gives false, and any items
     * added before it stay.
     */
    public boolean open() {

        if (isOpened())
            return true;

        try {
            for (SAMobiLinkSubscription aMobiLinkSubscription : _mobiLinkSubscriptionSet.getObjects()) {
                addItem(new MobiLinkSubscriptionI(this, aMobiLinkSubscription));
            }

            return true;
        }
        catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    public MobiLinkSubscriptionI getItemInstance(SQLAnySemanticObject anObject) {
        return new MobiLinkSubscriptionI(this, (SAMobiLinkSubscription) anObject);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public SCMenu getCreationMenu() {

        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();

        _creationMenu.addItem(new SQLAnyMenuItem(NEW_MLSUB,
                MobiLinkSubscriptionSetTC.ICON_NEW_MLSUB, Support
                        .getString("MLSUB_TABP_CREA_MENE_SYNCHRONIZATION_SUBSCRIPTION"),
                Support.getString("CREA_MHNT_NEW_SYNCHRONIZATION_SUBSCRIPTION")));

        return _creationMenu;
    }

    public SCToolBarButton[] getCreationToolBarButtons() {

        if (_creationToolBar != null)
            return _creationToolBar;

        // A single button: the folder offers nothing to create except a subscription.
        _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
                NEW_MLSUB, MobiLinkSubscriptionSetTC.ICON_NEW_MLSUB, Support
                        .getString("CREA_TTIP_NEW_SYNCHRONIZATION_SUBSCRIPTION")) };

        return _creationToolBar;
    }

    /**
     * Returns null once resources are released; otherwise it builds one list panel on the first
     * call and returns the cached array after that.
     */
    public Object[] getDetailsPanels(JFrame aFrame) {

        if (areResourcesReleased())
            return null;

        if (_detailsPanels != null)
            return _detailsPanels;

        _detailsPanels = new Object[] { Support
                .createDetailsListPanel(Support.getString("TABP_SYNCHRONIZATION_SUBSCRIPTIONS")) };
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
        // In design mode the static TASKS list is used; in any other mode the list comes from
        // DatabaseTC for this database.
        SQLAnyTaskList debugOrProfileModeTasks = ModeManager.isDesign() ? TASKS
                : DatabaseTC.getDebugOrProfileModeTaskList(_database);
        // Expansion state 0 belongs to the first list, 1 to the connected-databases list and 2 to
        // the other-tasks list, in the order they are returned.
        debugOrProfileModeTasks.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {
                debugOrProfileModeTasks,
                Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1),
                        _database),
                Support.getOtherTaskList(getTaskListExpansionState(2), null, _database,
                        new SQLAnyTaskItem(HELP_ON_MLSUBS, SAUtils
                                .getMiscIcon("help16.png"), Support
                                .getString("TASK_HELP_ON_MLSUBS"))) };

    }

    public Icon getImage(boolean isSelected) {
        return SAUtils.getIcon("mlsub", false);
    }

    public String getDisplayName(int aStyle) {
        // For styles 0 and 1 it returns the folder's display name; for any other style it returns
        // null.
        return aStyle == 0
                || aStyle == 1 ? getDisplayName() : null;
    }

    public String getItemScript() {
        return null;
    }

    public void onCommand(JFrame aFrame, int aCommand, Enumeration someItems,
            int anActionType) {
        switch (aCommand) {
            case NEW_MLSUB:
                MobiLinkSubscriptionWizard.showDialog(aFrame, this);
                break;
            case HELP_ON_MLSUBS:
                Support.showHelpIndex("HELP_SA_MLSUB_TASK", aFrame, true);
                break;
            // Commands 210 and 211 go, with the action type, to updateTaskListExpansionStates.
            case 210:
            case 211:
                updateTaskListExpansionStates(aCommand, anActionType);
                break;
            default:
                // This goes straight to the cached DatabaseTC rather than through getParent.
                _databaseTC.onCommand(aFrame, aCommand, someItems, anActionType);
        }
    }

    /**
     * Clears the three cached references before the base class releases its own resources.
     */
    public void releaseResources() {
        _databaseTC = null;
        _mobiLinkSubscriptionSet = null;
        _database = null;
        super.releaseResources();
    }
}
