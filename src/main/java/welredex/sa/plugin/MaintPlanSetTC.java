/*
 * Presents one database's maintenance plans as a folder node with a column table, filling it with
 * one MaintPlanTC child per SAMaintPlan when first opened. The creation menu, creation toolbar,
 * details panel and context menu are built on first request, stored in inherited fields and
 * returned on later calls. Commands for creating, pasting and help are handled here, and any other
 * command goes to the parent DatabaseTC. After releaseResources clears the references, onNotify
 * and getDetailsPanels check areResourcesReleased and return before touching them.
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
import welredex.sa.SAMaintPlan;
import welredex.sa.SAMaintPlanSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.MaintPlanDuplicateDialog;
import welredex.sa.plugin.wizards.MaintPlanWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class MaintPlanSetTC extends SQLAnyBaseContainer
{
    /**
     * Column ids shared by the headings, the shown-column list and the default sort column;
     * COL_VALIDATE and COL_BACKUP get headings but are left out of the default shown set.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_EVENT_NAME = 2;
    protected static final int COL_VALIDATE = 3;
    protected static final int COL_BACKUP = 4;
    protected static final int COL_NEXT_RUN = 5;
    protected static final int COL_LAST_RUN = 6;
    protected static final int COL_DURATION = 7;
    protected static final int COL_SUCCESS = 8;
    protected static final int COL_RUNNING = 9;

    /**
     * One icon shared by the creation menu item and the creation toolbar button so both show the
     * same image.
     */
    protected static final ImageIcon ICON_NEW_MAINTPLAN = SAUtils.getToolBarIcon("newmaintplan");

    // 3043 is the command id for creating a maintenance plan
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_MAINTPLAN_DESIGN"), new SQLAnyTaskItem[]
    {
        new SQLAnyTaskItem(NEW_MAINTPLAN,
            SAUtils.getTaskIcon("newmaintplan"),
            Support.getString("TASK_CREATE_MAINTPLAN"))
    });

    /**
     * Only MaintPlanTC items may be pasted or dropped here; the context menu, toolbar mask, drop
     * query and paste commands all check against this list.
     */
    protected static final String[] PASTABLE_CLASS_NAMES =
    {
        MaintPlanTC.class.getName()
    };

    protected DatabaseTC _databaseTC;
    protected SAMaintPlanSet _maintPlanSet;
    protected SADatabase _database;

    protected SQLAnyMenuItem _pasteMenuItem;

    public MaintPlanSetTC(DatabaseTC dbTC)
    {
        // The plan set from the database is passed to the superclass as this folder's semantic
        // object, and the same set is also kept in _maintPlanSet.
        super(Support.getString("MAINTPLAN_FOLD_FLDR_MAINTENANCE_PLANS"), true, dbTC, null, dbTC.getDatabase().getMaintPlanSet());
        _databaseTC = dbTC;
        _database = dbTC.getDatabase();
        _maintPlanSet = _database.getMaintPlanSet();

        // Headings are listed with Running third, not in numeric id order; the last argument is
        // 125 for the next- and last-run columns and 75 for all the others.
        SQLAnyHeader[] headings = new SQLAnyHeader[]
        {
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_NAME"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_NAME"), COL_NAME, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_EVENT"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_EVENT"), COL_EVENT_NAME, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_RUNNING"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_RUNNING"), COL_RUNNING, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_VALIDATE"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_VALIDATE"), COL_VALIDATE, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_BACKUP"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_BACKUP"), COL_BACKUP, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_NEXT_RUN"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_NEXT_RUN"), COL_NEXT_RUN, 125),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_LAST_RUN"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_LAST_RUN"), COL_LAST_RUN, 125),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_DURATION"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_DURATION"), COL_DURATION, 75),
            SQLAnyHeader.getInstance(Support.getString("MAINTPLAN_TABP_SORT_MENU_SUCCESSFUL"), Support.getString("MAINTPLAN_TABP_TBLH_ABRV_SUCCESSFUL"), COL_SUCCESS, 75)
        };

        // Validate and backup are left out here, so those columns have headings but are not shown
        // by default.
        int[] shownCols = new int[]
        {
            COL_NAME, COL_EVENT_NAME, COL_RUNNING, COL_NEXT_RUN, COL_LAST_RUN, COL_DURATION, COL_SUCCESS
        };

        setHeadingInfo(headings, shownCols, COL_NAME);
    }

    public DatabaseTC getDatabaseTC() { 
        return _databaseTC;
    }


    public SAMaintPlanSet getMaintPlanSet() { 
        return _maintPlanSet;
    }


    /**
     * Refreshing only calls markDirty on the plan set; an SAException is reported through Support
     * and turned into a false return.
     */
    public boolean refreshFolder() {
        try {
            _maintPlanSet.markDirty();
            return true;
        } catch(SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }


    /**
     * The early return keeps a second open from adding the same plans twice.
     */
    public boolean open() {
        if (isOpened()) {
            return true;
        }

        try {
            // The plans are copied to an array before the loop, so an exception from getObjects
            // happens before any child is added.
            SAMaintPlan[] plans = _maintPlanSet.getObjects().toArray(new SAMaintPlan[0]);
            for(int i = 0; i < plans.length; i++) {
                addItem(new MaintPlanTC(this, plans[i]));
            }
            return true;
        } catch(SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }


    /**
     * The cast assumes every semantic object in this folder is an SAMaintPlan; any other type
     * throws ClassCastException.
     */
    public MaintPlanTC getItemInstance(SQLAnySemanticObject ssobj) { 
        return new MaintPlanTC(this, (SAMaintPlan)ssobj);
    }


    public SCProfile getSCProfile() { 
        return Support.getProfile();
    }

    /**
     * Once resources are released the notification is reported as handled and nothing else runs.
     */
    public boolean onNotify(JFrame ui, int event, Enumeration changedObjects, int from) {
        if (areResourcesReleased()) {
            return true;
        }

        switch(event) {
        // Event 203 marks the plan set dirty first, and the superclass is still given every event,
        // including this one.
        case 203:
            refreshFolder();
            break;
        }
        return super.onNotify(ui, event, changedObjects, from);
    }


    public SCMenu getCreationMenu() { 
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        // The single item carries NEW_MAINTPLAN, which onCommand answers by opening the plan
        // wizard.
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_MAINTPLAN,
            ICON_NEW_MAINTPLAN,
            Support.getString("MAINTPLAN_TABP_CREA_MENE_MAINTENANCE_PLAN"),
            Support.getString("CREA_MHNT_NEW_MAINTENANCE_PLAN")));

        return _creationMenu;
    }

    public SCToolBarButton[] getCreationToolBarButtons() { 
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[]
        {
            new SQLAnyToolBarButton(NEW_MAINTPLAN,
            ICON_NEW_MAINTPLAN,
            Support.getString("CREA_TTIP_NEW_MAINTENANCE_PLAN"))
        };

        return _creationToolBar;
    }

    /**
     * Returns null after release; otherwise builds a single details list panel once and reuses it.
     */
    public Object[] getDetailsPanels(JFrame ui) { 
        if (areResourcesReleased()) {
            return null;
        }

        if (_detailsPanels != null) {
            return _detailsPanels;
        }
        _detailsPanels = new Object[]
        {
            Support.createDetailsListPanel(Support.getString("TABP_MAINTENANCE_PLANS"))
        };

        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() { 
        // In design mode TASKS is a static list shared by every instance, so setExpanded here
        // changes that shared list for all folders.
        SQLAnyTaskList list = ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);
        list.setExpanded(getTaskListExpansionState(0));
        // The indexes 0, 1 and 2 passed to getTaskListExpansionState match each list's position in
        // this array.
        return new SCTaskList[]
        {
            list,
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
            Support.getOtherTaskList(getTaskListExpansionState(2), null, _database,
                new SQLAnyTaskItem(HELP_ON_MAINTPLANS, SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_MAINTPLANS")))
        };
    }

    /**
     * The assert only runs when assertions are enabled; without it, a non-MaintPlanTC item fails
     * at the cast. The result comes from the duplicate dialog, which receives the source plan,
     * this database and the created output parameter.
     */
    public boolean pasteItem(JFrame ui, Object item, OutputParm<SQLAnySemanticObject> created) {
        assert(item instanceof MaintPlanTC) : "Unexpected item class: " + item.getClass().getName();
        MaintPlanTC maintPlanTC = (MaintPlanTC)item;
        return MaintPlanDuplicateDialog.showDialog(ui, maintPlanTC.getMaintPlan(), _database, created);
    }

    /**
     * The same icon is returned whether or not the folder is open.
     */
    public Icon getImage(boolean opened) {
        return SAUtils.getIcon("maintplan", false);
    }   

    /**
     * Index 0 and 1 both give the folder name; any other index gives null.
     */
    public String getDisplayName(int which) {
        switch(which) {
            case 0:
            case 1:
                return getDisplayName();
            default: return null;
        }
    }

    public SCMenu getContextMenu(boolean multipleSelection, Enumeration selectedObjects)
    {
        // The menu and its paste item are built once, but the paste item's enabled state is
        // recomputed on every call from the current selection.
        if (_contextMenu == null) {
            _contextMenu = new SQLAnyMenu();
            _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("MAINTPLAN_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
            _contextMenu.addItem(_pasteMenuItem);
        }

        _pasteMenuItem.setEnabled(arePastable(selectedObjects, PASTABLE_CLASS_NAMES));
        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration selectedObjects)
    {
        // Starts from an empty mask, so paste is the only button this folder can enable.
        int enabledOptions = 0;
        enabledOptions = addPasteToMask(enabledOptions, selectedObjects, PASTABLE_CLASS_NAMES);
        return enabledOptions;
    }


    public int queryDropItems(int action, DataFlavor[] flavors, Enumeration source) {
        // Returns 1 when every dragged source passes the pastable check, otherwise 0, so only
        // maintenance plan nodes can be dropped here.
        return arePastable(source, PASTABLE_CLASS_NAMES) ? 1: 0;
    }

    public String getItemScript()
    {
        return null;
    }

    public void onCommand(JFrame parent, int command, Enumeration selectedObjects, int toolBarIndex) {
        switch(command) {
            // task list expanded / collapsed
            case 210:
            case 211:
                updateTaskListExpansionStates(command, toolBarIndex);
                break;

            // paste, paste as, paste shortcut
            case 103:
            case 104:
            case 105:
                pasteItems(parent, selectedObjects, PASTABLE_CLASS_NAMES, null);
                break;
            case NEW_MAINTPLAN:
                // Opens the creation wizard for this folder's database, passing the byte value 2.
                MaintPlanWizard.showDialog(parent, _database, (byte) 2);
                break;
            case HELP_ON_MAINTPLANS:
                Support.showHelpIndex("HELP_SA_MAINTPLAN_TASK", parent, true);
                break;
            default:
                // Anything not handled here goes to the database node, so its commands still work
                // while this folder is selected.
                _databaseTC.onCommand(parent, command, selectedObjects, toolBarIndex);
                break;
        }
    }

    /**
     * The fields are cleared before the superclass release; after this, any method other than the
     * guarded ones that reads _database or _maintPlanSet would fail with a NullPointerException.
     */
    public void releaseResources() {
        _databaseTC = null;
        _maintPlanSet = null;
        _database = null;
        _pasteMenuItem = null;
        super.releaseResources();
    }
}
