/*
 * Presents one maintenance plan as a container whose child rows are the plan's run reports; open()
 * builds them from the plan's report set, and refreshFolder() reloads the plan. The same object
 * also stands for the plan as a row of its parent set. getDisplayName and getComparable map column
 * numbers to plan properties for that row, and deleteItems deletes the plans behind the selected
 * entries. Creation menu, toolbar buttons, context menu and details panels are built on first
 * request and cached in inherited fields, while task lists are rebuilt on every call. Commands
 * this class does not handle are forwarded to the database container reached through the parent
 * set.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAEventSet;
import welredex.sa.SAException;
import welredex.sa.SAMaintPlan;
import welredex.sa.SAMaintPlanReport;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.MaintPlanWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class MaintPlanTC extends SQLAnyBaseContainer {
    protected MaintPlanSetTC    _maintPlanSetTC;
    protected SAMaintPlan       _maintPlan;
    protected SADatabase        _database;

    /**
     * Ids of the four report columns; the constructor uses them both as header ids and, in this
     * order, as the column-order array.
     */
    protected static final int COL_START_TIME  = 1;
    protected static final int COL_FINISH_TIME = 2;
    protected static final int COL_DURATION    = 3;
    protected static final int COL_SUCCESS     = 4;

    public MaintPlanTC(MaintPlanSetTC maintPlanSetTC, SAMaintPlan maintPlan) {
        // The report set is passed to the superclass only when the plan is already loaded; an
        // unloaded plan starts with null there.
        super(maintPlan.getDisplayName(),
            false,
            maintPlanSetTC,
            maintPlan,
            maintPlan.isLoaded() ? maintPlan.getMaintPlanReportSet() : null);

        _maintPlanSetTC = maintPlanSetTC;
        _maintPlan      = maintPlan;
        _database       = _maintPlan.getDatabase();

        // Each header takes a menu label and an abbreviated column title from the string
        // resources.
        setHeadingInfo(
            new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support.getString("MAINTPLANREP_TABP_SORT_MENU_START_TIME"),
                                         Support.getString("MAINTPLANREP_TABP_TBLH_ABRV_START_TIME"),
                                         COL_START_TIME, 150),
                SQLAnyHeader.getInstance(Support.getString("MAINTPLANREP_TABP_SORT_MENU_FINISH_TIME"),
                                         Support.getString("MAINTPLANREP_TABP_TBLH_ABRV_FINISH_TIME"),
                                         COL_FINISH_TIME, 125),
                SQLAnyHeader.getInstance(Support.getString("MAINTPLANREP_TABP_SORT_MENU_DURATION"),
                                         Support.getString("MAINTPLANREP_TABP_TBLH_ABRV_DURATION"),
                                         COL_DURATION, 100),
                SQLAnyHeader.getInstance(Support.getString("MAINTPLANREP_TABP_SORT_MENU_SUCCESSFUL"),
                                         Support.getString("MAINTPLANREP_TABP_TBLH_ABRV_SUCCESSFUL"),
                                         COL_SUCCESS, 75)
            },
            new int[] {COL_START_TIME, COL_FINISH_TIME, COL_DURATION, COL_SUCCESS},
            COL_START_TIME,
            false);
    }

    public MaintPlanSetTC getMaintPlanSetTC() {
        return _maintPlanSetTC;
    }

    public SAMaintPlan getMaintPlan() {
        return _maintPlan;
    }

    /**
     * Reloads the plan with load(true); an SAException is reported through Support and turned into
     * false so the caller sees that the refresh failed.
     */
    public boolean refreshFolder() {
        try {
            _maintPlan.load(true);
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }

        return true;
    }

    /**
     * Fills the container only once, because later calls return at once when isOpened() is true.
     * Each report in the plan's set becomes one MaintPlanReportI child. If reading the set throws,
     * the error is reported and false is returned, and items added before the failure stay in
     * place.
     */
    public boolean open() {
        if(isOpened()) {
            return true;
        }

        try {
            for(SAMaintPlanReport maintPlanReport : _maintPlan.getMaintPlanReportSet().getObjects()) {
                this.addItem(new MaintPlanReportI(this, maintPlanReport));
            }
        }
        catch(SAException ex) {
            Support.handleSAException(ex);
            return false;
        }

        return true;
    }

    /**
     * Wraps a report object as a child row; the cast throws ClassCastException for anything that
     * is not an SAMaintPlanReport.
     */
    public MaintPlanReportI getItemInstance(SQLAnySemanticObject item) {
        return new MaintPlanReportI(this, (SAMaintPlanReport)item);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Built on first call and reused afterwards; its only entry is the new-plan command, which
     * onCommand answers by opening the plan wizard for the database.
     */
    public SCMenu getCreationMenu() {
        if(_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();

        _creationMenu.addItem(new SQLAnyMenuItem(NEW_MAINTPLAN,
                                                       MaintPlanSetTC.ICON_NEW_MAINTPLAN,
                                                       Support.getString("MAINTPLAN_TABP_CREA_MENE_MAINTENANCE_PLAN"),
                                                       Support.getString("CREA_MHNT_NEW_MAINTENANCE_PLAN")));

        return _creationMenu;
    }

    /**
     * Cached like the creation menu; its only button carries the same new-plan command id, so both
     * paths reach the same onCommand case.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if(_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_MAINTPLAN,
                                        MaintPlanSetTC.ICON_NEW_MAINTPLAN,
                                        Support.getString("CREA_TTIP_NEW_MAINTENANCE_PLAN")) };

       return _creationToolBar;
    }

    /**
     * The released check comes before the cache check, so a released container returns null even
     * when panels were built earlier. Otherwise one details list panel titled with the reports
     * string is created once and cached.
     */
    public Object[] getDetailsPanels(JFrame parentFrame) {
        if(areResourcesReleased()) {
            return null;
        }

        if(_detailsPanels != null) {
            return _detailsPanels;
        }

        _detailsPanels = new Object[]{
            Support.createDetailsListPanel(Support.getString("TABP_REPORTS"))
        };

        return _detailsPanels;
    }

    /**
     * Rebuilt on every call because the first list depends on the current mode. Design mode offers
     * running the plan, debug and profile modes reuse the database's list, and any other mode
     * throws AssertionError. The indexes 0, 1 and 2 passed to getTaskListExpansionState match each
     * list's position in the returned array.
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList cataLogTSKL;

        switch(ModeManager.getMode()) {
            case DESIGN :
                cataLogTSKL = new SQLAnyTaskList(
                    Support.getString("TSKL_MAINTPLAN_DESIGN"),
                    new SQLAnyTaskItem[]{
                        new SQLAnyTaskItem(RUN_NOW, _maintPlan.getIcon(), Support.getString("TASK_MAINTPLAN_RUN")),
                });
                    break;
            case DEBUG:
            case PROFILE:
                cataLogTSKL = DatabaseTC.getDebugOrProfileModeTaskList(_database);
                break;
            default:
                throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }

        cataLogTSKL.setExpanded(getTaskListExpansionState(0));

        SCTaskList[] taskLists = new SCTaskList[]{
                cataLogTSKL,
                Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
                Support.getOtherTaskList(getTaskListExpansionState(2),
                    new SQLAnyTaskItem(WORK_WITH_ANOTHER_MAINTPLAN,
                                       SAUtils.getTaskIcon("maintplan"),
                                       Support.getString("TASK_WORK_WITH_MAINTPLAN")),
                    _database,
                    new SQLAnyTaskItem(HELP_ON_MAINTPLANS,
                                       SAUtils.getMiscIcon("help16.png"),
                                       Support.getString("TASK_HELP_ON_MAINTPLANS")))
        };

        return taskLists;
    }

    public Icon getLargeImage() {
        return _maintPlan.getLargeIcon();
    }

    /**
     * Sort keys for the plan's own row in its parent listing. Columns 5 to 7 return the raw times
     * and duration behind the formatted text that getDisplayName gives for the same columns, and
     * every other column yields null.
     */
    public Comparable getComparable(int j) {
        switch(j) {
            case 5:
                return _maintPlan.getNextScheduledTime();
            case 6:
                return _maintPlan.getLastStartTime();
            case 7:
                return _maintPlan.getLastRunDuration();
        }

        return null;
    }

    /**
     * With fromUI the confirmation dialog comes first, and a refusal deletes nothing. Each entry
     * is cast to MaintPlanTC and its plan is deleted in list order. The first SAException ends the
     * loop, so plans before it stay deleted and later ones are not touched.
     */
    public void deleteItems(JFrame parentFrame, ArrayList items, boolean fromUI) {
        if(fromUI && !DeleteObjectsDialog.showDialog(parentFrame, items)) {
            return;
        }

        try {
            for(int i = 0; i < items.size(); i++) {
                ((MaintPlanTC)items.get(i)).getMaintPlan().delete();
            }
        } catch (SAException ex) {
            Support.handleSAException(parentFrame, ex);
        }
    }

    public Icon getImage(boolean large) {
        return _maintPlan.getIcon();
    }

    public String getSCItemType() {
        return _maintPlan.getDisplayType();
    }

    /**
     * Column text for the plan's row in its parent listing; columns 0 to 9 map to plan properties,
     * and any other value gives null.
     */
    public String getDisplayName(int cn) {
        switch(cn) {
            case 0:
                return _maintPlan.getDisplayName();
            case 1:
                return _maintPlan.getPlanName();
            case 2:
                return _maintPlan.getEventName();
            case 3:
                return Support.getYesNoString(_maintPlan.doValidate());
            case 4:
                return Support.getYesNoString(_maintPlan.doBackup());
            case 5:
                return SQLAnyUtils.getDisplayTimestamp(_maintPlan.getNextScheduledTime(), false);
            case 6:
                return SQLAnyUtils.getDisplayTimestamp(_maintPlan.getLastStartTime(), false);
            case 7:
                return _maintPlan.getDisplayLastRunDuration();
            case 8:
                // Stays empty until the plan has a last finish time, so a plan with no finished
                // run shows no yes/no value.
                return (_maintPlan.getLastFinishTime() != null) ? Support.getYesNoString(_maintPlan.wasLastRunSuccessful()) : "";
            case 9:
                return Support.getYesNoString(_maintPlan.isRunning());
        }

        return null;
    }

    /**
     * Built once and cached; topLevel and items are not read, so every later call returns this
     * first menu whatever is selected. The numeric ids 101, 102, 106 and 107 carry the cut, copy,
     * delete and properties labels, and onCommand matches the same numbers.
     */
    public SCMenu getContextMenu(boolean topLevel, Enumeration items) {
        if(_contextMenu != null) {
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();

        _contextMenu.addItem(new SQLAnyMenuItem(GO_TO_EVENT,
                Support.getString("MAINTPLAN_CTXT_MENU_GO_TO_EVENT"),
                Support.getString("MAINTPLAN_CTXT_MHNT_GO_TO_EVENT"),
                KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));

        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(new SQLAnyMenuItem(RUN_NOW,
                Support.getString("MAINTPLAN_CTXT_MENU_RUN_NOW"),
                Support.getString("MAINTPLAN_CTXT_MHNT_RUN_NOW")));

        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(new SQLAnyMenuItem(101,
                Support.ICON_CUT,
                Support.getString("MAINTPLAN_CTXT_MENU_CUT"),
                Support.getString("MHNT_CUT")));

        _contextMenu.addItem(new SQLAnyMenuItem(102,
                Support.ICON_COPY,
                Support.getString("MAINTPLAN_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY")));

        _contextMenu.addItem(new SQLAnyMenuItem(106,
                Support.ICON_DELETE,
                Support.getString("MAINTPLAN_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE")));

        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(new SQLAnyMenuItem(107,
                Support.ICON_PROPERTIES,
                Support.getString("MAINTPLAN_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    /**
     * Returns the same fixed value for any selection; the items are not examined.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
        return 108;
    }

    /**
     * Duplicates the plan and wraps the copy in a new container whose parent set is null. A
     * failure is reported and yields null.
     */
    public SCItem4 getDuplicateItem() {
        try {
            SAMaintPlan duplicateMaintPlan = _maintPlan.duplicate();
            return new MaintPlanTC(null, duplicateMaintPlan);
        } catch(SAException ex) {
            Support.handleSAException(ex);
            return null;
        }
    }

    /**
     * Dispatches menu, toolbar and task commands by id. Ids without a case here go to the parent
     * set's database container, so commands shared at database level still work from this node.
     */
    public void onCommand(JFrame parentFrame, int mtid, Enumeration items, int tbid) {
        switch (mtid) {
            case 101:
                cutItems(parentFrame, items);
                break;
            case 102:
                copyItems(parentFrame, items);
                break;
            case 106:
                deleteItems(parentFrame, items);
                break;
            case 107:
                // Properties opens the wizard on this plan, while the new-plan command opens it on
                // the database with the byte argument 1.
                MaintPlanWizard.showDialog(parentFrame, _maintPlan);
                break;
            case NEW_MAINTPLAN:
                MaintPlanWizard.showDialog(parentFrame, _database, (byte) 1);
                break;
            case WORK_WITH_ANOTHER_MAINTPLAN:
                _maintPlanSetTC.select();
                break;
            case HELP_ON_MAINTPLANS:
                Support.showHelpIndex("HELP_SA_MAINTPLAN_TASK", parentFrame, true);
                break;
            case GO_TO_EVENT:
                // Looks up the event named by the plan in the database tree, reaching the database
                // container through the parent set.
                _maintPlanSetTC.getDatabaseTC().goToTreeContainer(Filters.ObjectType.EVENT, _maintPlan.getEventName());
                break;
            case RUN_NOW:
                _runNow(parentFrame);
                break;
            case 210:
            case 211:
                // Both ids go to updateTaskListExpansionStates together with tbid.
                updateTaskListExpansionStates(mtid, tbid);
                break;
            default:
                _maintPlanSetTC.getDatabaseTC().onCommand(parentFrame, mtid, items, tbid);
        }
    }

    /**
     * References are cleared before the superclass release. Methods that read _maintPlan or
     * _database must not be called afterwards, and getDetailsPanels then returns null.
     */
    public void releaseResources() {
        _maintPlanSetTC = null;
        _maintPlan      = null;
        _database       = null;

        super.releaseResources();
    }

    /**
     * The plan's event must exist and be enabled, and each failed condition shows its own error
     * and returns false without triggering. The started message appears only after trigger returns
     * without an exception. Its show-again choice is kept in the profile under the given key. A
     * true result means the trigger call succeeded.
     */
    protected boolean _runNow(JFrame parentFrame) {
        SAEventSet  eventSet    = _database.getEventSet();
        SAEvent     event;

        try {
            // Looked up by the event name stored on the plan; a null result means the set holds no
            // event of that name.
            event = eventSet.getObjectByName(_maintPlan.getEventName());

            if(event == null) {
                // complain that we can't run because the event doesn't exist
                Support.showError(parentFrame, Support.getString("MAINTPLAN_ERRM_RUN_FAILED_NO_EVENT"));
                return(false);
            }
            else if(!event.isEnabled()) {
                // complain that we can't run because the event is disabled
                Support.showError(parentFrame, Support.getString("MAINTPLAN_ERRM_RUN_FAILED_EVENT_DISABLED"));
                return(false);
            }

            _maintPlan.trigger(event);
        }
        catch(SAException ex) {
            Support.handleSAException(parentFrame, ex);
            return(false);
        }

        DoNotShowAgainDialog.showInfoDialog(parentFrame,
            MessageText.format(Support.getString("MAINTPLAN_INFO_STARTED"), new Object[]{_maintPlan.getPlanName()}),
            Support.getProfile(),
            "ShowMaintenancePlanStartedDialog");
        return(true);
    }
}
