/*
 * Shows a database's tables as a folder in the plugin tree and list view. Opening the folder wraps
 * each table from the database's table set in a `TableTC` child, and later set events keep those
 * children in step. Its menus, toolbar and task lists drive creation wizards, paste and help, and
 * any command it does not handle goes to the parent `DatabaseTC`. Search builds a fresh table
 * search-hit set and turns each name match into a hit, with a navigation path that depends on
 * whether it matched a table or one of its columns, constraints, indexes or triggers.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.db.DBTable;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATableSH;
import welredex.sa.SATableSHSet;
import welredex.sa.SATableSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.TableDuplicateDialog;
import welredex.sa.plugin.tableeditor.TableEditorSearchHit;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class TableSetTC extends SQLAnyBaseContainer {
    /**
     * The column numbers from 1 to 17 are the same position numbers given to the headers built in
     * the constructor, so each constant names one list column.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_TABLE_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_OWNER = 4;
    protected static final int COL_OWNER_ID = 5;
    protected static final int COL_TYPE = 6;
    protected static final int COL_DBSPACE = 7;
    protected static final int COL_COMMIT_ACTION = 8;
    protected static final int COL_SHARED = 9;
    protected static final int COL_REMOTE_LOCATION = 10;
    protected static final int COL_DIRECTORY_SERVER = 11;
    protected static final int COL_SUBDIRECTORY = 12;
    protected static final int COL_REPLICATING = 13;
    protected static final int COL_ENCRYPTED = 14;
    protected static final int COL_PCTFREE = 15;
    protected static final int COL_APPROX_ROW_COUNT = 16;
    protected static final int COL_COMMENT = 17;
    /**
     * These icons are shared by the creation menu and the creation toolbar, so both show the same
     * image for each new-table command.
     */
    protected static final ImageIcon ICON_NEW_TABLE = SAUtils.getToolBarIcon("newtable");
    protected static final ImageIcon ICON_NEW_GBLTEMPTABLE = SAUtils.getToolBarIcon("newgbltemptable");
    protected static final ImageIcon ICON_NEW_PROXYTABLE = SAUtils.getToolBarIcon("newproxytable");
    /**
     * One static task list is shared by every instance, so the expansion state set on it in
     * getSCTaskLists is seen by all of them.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_TABLE_DESIGN"),
            new SQLAnyTaskItem[]{new SQLAnyTaskItem(NEW_TABLE, SAUtils.getTaskIcon("newtable"),
                    Support.getString("TASK_CREATE_TABLE")),
                    new SQLAnyTaskItem(NEW_GBLTEMP, SAUtils.getTaskIcon("newgbltemptable"),
                            Support.getString("TASK_CREATE_GBLTEMP")),
                    new SQLAnyTaskItem(NEW_PROXY, SAUtils.getTaskIcon("newproxytable"),
                            Support.getString("TASK_CREATE_PROXY"))});
    /**
     * Class names that arePastable and addPasteToMask test the selection against. pasteItem
     * handles exactly these three kinds and fails on anything else.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = {"welredex.sa.plugin.TableTC",
            "welredex.sa.plugin.TableI",
            "com.sybase.sqlanywhere.db.DBTable"};
    /**
     * Set from the parent in the constructor and cleared in releaseResources, together with the
     * three fields below.
     */
    protected DatabaseTC _databaseTC;
    protected SATableSet _tableSet;
    protected SADatabase _database;
    protected SQLAnyMenuItem _pasteMenuItem;

    public TableSetTC(DatabaseTC tc) {
        super(Support.getString("TABLE_FOLD_FLDR_TABLES"), true, tc, null, tc.getDatabase().getTableSet());
        _databaseTC = tc;
        _database = tc.getDatabase();
        _tableSet = _database.getTableSet();
        // Each header carries a sort-menu label, a short column title, the column number matching
        // a COL_ constant, and a width. The trailing array and value use the same numbers: 1, 4, 6
        // and 17 are name, owner, type and comment, and 1 is name.
        setHeadingInfo(new SQLAnyHeader[]{SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_NAME"), Support.getString("TABLE_TABP_TBLH_ABRV_NAME"), 1, 150), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ID"), Support.getString("TABLE_TABP_TBLH_ABRV_ID"), 2, 50, true), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OBJECT_ID"), Support.getString("TABLE_TABP_TBLH_ABRV_OBJECT_ID"), 3, 50, true), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER"), Support.getString("TABLE_TABP_TBLH_ABRV_OWNER"), 4, 100), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER_ID"), Support.getString("TABLE_TABP_TBLH_ABRV_OWNER_ID"), 5, 50, true), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_TYPE"), Support.getString("TABLE_TABP_TBLH_ABRV_TYPE"), 6, 100), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_DBSPACE"), Support.getString("TABLE_TABP_TBLH_ABRV_DBSPACE"), 7, 100), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_COMMIT_ACTION"), Support.getString("TABLE_TABP_TBLH_ABRV_COMMIT_ACTION"), 8, 100), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_SHARED"), Support.getString("TABLE_TABP_TBLH_ABRV_SHARED"), 9, 50), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_REMOTE_LOCATION"), Support.getString("TABLE_TABP_TBLH_ABRV_REMOTE_LOCATION"), 10, 150), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_DIRECTORY_ACCESS_SERVER"), Support.getString("TABLE_TABP_TBLH_ABRV_DIRECTORY_ACCESS_SERVER"), 11, 150), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_SUBDIRECTORY"), Support.getString("TABLE_TABP_TBLH_ABRV_SUBDIRECTORY"), 12, 150), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_REPLICATING"), Support.getString("TABLE_TABP_TBLH_ABRV_REPLICATING"), 13, 50), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ENCRYPTED"), Support.getString("TABLE_TABP_TBLH_ABRV_ENCRYPTED"), 14, 50), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_PERCENT_FREE"), Support.getString("TABLE_TABP_TBLH_ABRV_PERCENT_FREE"), 15, 60, true), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_APPROXIMATE_ROW_COUNT"), Support.getString("TABLE_TABP_TBLH_ABRV_APPROXIMATE_ROW_COUNT"), 16, 100, true), SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_COMMENT"), Support.getString("TABLE_TABP_TBLH_ABRV_COMMENT"), 17, 100)}, new int[]{1, 4, 6, 17}, 1);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SATableSet getTableSet() {
        return _tableSet;
    }

    /**
     * On ADD, builds the child directly from the event's object and adds it. CHANGE and REMOVE go
     * to the base class. Any other event type falls out of the switch and is ignored.
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent event) {
        switch (event.getEventType()) {
            case ADD:
                TableTC item = getItemInstance(event.getObject());
                assert item != null : "ADD: Null item returned by getItemInstance()";
                addItem(item, true, false);
                break;
            case CHANGE:
            case REMOVE:
                super.objectSetChanged(event);
                break;
        }

    }

    /**
     * Flags the table set and the database's check constraint, index, trigger and view dependency
     * sets as dirty. If one markDirty throws, the sets after it stay unmarked, the error is
     * reported and false is returned.
     */
    public boolean refreshFolder() {
        try {
            this._tableSet.markDirty();
            this._database.getCheckConstraintSet().markDirty();
            this._database.getIndexSet().markDirty();
            this._database.getTriggerSet().markDirty();
            this._database.getViewDependencySet().markDirty();
            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Runs once: later calls return true while the folder is already opened. If loading the tables
     * throws, the children added before the failure stay in place and the method returns false.
     */
    public boolean open() {
        if (isOpened()) {
            return true;
        } else {
            try {
                Iterator<SATable> iterator = this._tableSet.getObjects().iterator();

                while (iterator.hasNext()) {
                    SATable table = (SATable) iterator.next();
                    addItem(new TableTC(this, table));
                }

                return true;
            } catch (SAException e) {
                Support.handleSAException(e);
                return false;
            }
        }
    }

    /**
     * Casts without a check, so an object that is not an SATable causes a ClassCastException.
     */
    public TableTC getItemInstance(SQLAnySemanticObject obj) {
        return new TableTC(this, (SATable) obj);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Built on first use and cached in the inherited field, so later calls return the same menu.
     * The proxy-table item gets a trailing flag that is false when the server is Windows CE.
     */
    public SCMenu getCreationMenu() {
        if (this._creationMenu != null) {
            return this._creationMenu;
        } else {
            this._creationMenu = new SQLAnyMenu();
            this._creationMenu.addItem(new SQLAnyMenuItem(NEW_TABLE, ICON_NEW_TABLE, Support.getString("TABLE_TABP_CREA_MENE_TABLE"), Support.getString("CREA_MHNT_NEW_TABLE")));
            this._creationMenu.addItem(new SQLAnyMenuItem(NEW_GBLTEMP, ICON_NEW_GBLTEMPTABLE, Support.getString("TABLE_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"), Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE")));
            this._creationMenu.addItem(new SQLAnyMenuItem(NEW_PROXY, ICON_NEW_PROXYTABLE, Support.getString("TABLE_TABP_CREA_MENE_PROXY_TABLE"), Support.getString("CREA_MHNT_NEW_PROXY_TABLE"), null, !this._database.getServer().isWindowsCE()));
            return this._creationMenu;
        }
    }

    /**
     * Cached the same way as the creation menu, with the same Windows CE flag on the proxy-table
     * button.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (this._creationToolBar != null) {
            return this._creationToolBar;
        } else {
            this._creationToolBar = new SQLAnyToolBarButton[]{new SQLAnyToolBarButton(NEW_TABLE, ICON_NEW_TABLE, Support.getString("CREA_TTIP_NEW_TABLE")), new SQLAnyToolBarButton(NEW_GBLTEMP, ICON_NEW_GBLTEMPTABLE, Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")), new SQLAnyToolBarButton(NEW_PROXY, ICON_NEW_PROXYTABLE, Support.getString("CREA_TTIP_NEW_PROXY_TABLE"), !this._database.getServer().isWindowsCE())};
            return this._creationToolBar;
        }
    }

    /**
     * Returns null once resources are released. Otherwise builds a single tables list panel on the
     * first call and reuses it after that.
     */
    public Object[] getDetailsPanels(JFrame frame) {
        if (this.areResourcesReleased()) {
            return null;
        } else if (this._detailsPanels != null) {
            return this._detailsPanels;
        } else {
            this._detailsPanels = new Object[]{Support.createDetailsListPanel(Support.getString("TABP_TABLES"))};
            return this._detailsPanels;
        }
    }

    /**
     * Returns three lists whose expansion states are read from slots 0, 1 and 2. Design mode uses
     * the shared static TASKS; the other modes take the list from DatabaseTC for this database.
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList generalTaskList = null;
        if (ModeManager.isDesign()) {
            generalTaskList = TASKS;
        } else {
            generalTaskList = DatabaseTC.getDebugOrProfileModeTaskList(this._database);
        }

        generalTaskList.setExpanded(this.getTaskListExpansionState(0));
        SCTaskList connectedDBList = Support.getConnectedDatabasesTaskList(this.getTaskListExpansionState(1), this._database);
        SQLAnyTaskItem helpTask = new SQLAnyTaskItem(HELP_ON_TABLES, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_TABLES"));
        SCTaskList otherTaskList = Support.getOtherTaskList(this.getTaskListExpansionState(2), null, this._database, helpTask);
        return new SCTaskList[]{generalTaskList, connectedDBList, otherTaskList};
    }

    /**
     * Selected tree items (TableTC or TableI) supply their own SATable. A DBTable is first
     * converted with TableTC.buildTable. Any other type throws an AssertionError, even when
     * assertions are disabled. The duplicate dialog's result is returned, and the dialog receives
     * newObj to report the created object.
     */
    public boolean pasteItem(JFrame frame, Object paste, OutputParm<SQLAnySemanticObject> newObj) {
        SATable obj;
        if (!(paste instanceof TableTC) && !(paste instanceof TableI)) {
            if (!(paste instanceof DBTable)) {
                throw new AssertionError("Unexpected item class: " + paste.getClass().getName());
            }

            obj = TableTC.buildTable(this._database, (DBTable) paste);
        } else {
            obj = (SATable) ((SQLAnyBaseItem) paste).getSemanticObject();
        }

        return TableDuplicateDialog.showDialog(frame, obj, this._database, newObj);
    }

    public Icon getImage(boolean open) {
        return SAUtils.getIcon("table", false);
    }

    /**
     * Indexes 0 and 1 both return the folder's display name; every other index returns null.
     */
    public String getDisplayName(int idx) {
        return idx == 0 ? this.getDisplayName() : (idx == 1 ? this.getDisplayName() : null);
    }

    /**
     * The menu and its paste item (command 103, the first id handled in onCommand) are created
     * once. The paste item's enabled state is recomputed on every call from the current selection.
     */
    public SCMenu getContextMenu(boolean sortDetails, Enumeration items) {
        if (this._contextMenu == null) {
            this._contextMenu = new SQLAnyMenu();
            this._pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("TABLE_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
            this._contextMenu.addItem(this._pasteMenuItem);
        }

        this._pasteMenuItem.setEnabled(arePastable(items, PASTABLE_CLASS_NAMES));
        return this._contextMenu;
    }

    /**
     * Starts from an empty mask and adds only the paste bit, and only when the items are pastable.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
        return addPasteToMask(0, items, PASTABLE_CLASS_NAMES);
    }

    /**
     * Accepts a drop (1) only when every dragged item passes the same pastable check used for the
     * paste command; otherwise returns 0.
     */
    public int queryDropItems(int pos, DataFlavor[] flavors, Enumeration items) {
        return arePastable(items, PASTABLE_CLASS_NAMES) ? 1 : 0;
    }

    public String getItemScript() {
        return null;
    }

    /**
     * Commands 103 to 105 all paste, and 210 and 211 update the task-list expansion states. The
     * wizard flag tells TableWizard whether to create a global temporary table. Any id not listed
     * here is forwarded to the parent database container.
     */
    public void onCommand(JFrame frame, int id, Enumeration items, int overWrite) {
        switch (id) {
            case 103:
            case 104:
            case 105:
                this.pasteItems(frame, items, PASTABLE_CLASS_NAMES, null);
                return;
            case 210:
            case 211:
                this.updateTaskListExpansionStates(id, overWrite);
                return;
            case NEW_TABLE:
                TableWizard.showDialog(frame, this, false);
                return;
            case NEW_GBLTEMP:
                TableWizard.showDialog(frame, this, true);
                return;
            case NEW_PROXY:
                ProxyTableWizard.showDialog(frame, this, (byte) 2);
                return;
            case HELP_ON_TABLES:
                Support.showHelpIndex("HELP_SA_TABLE_TASK", frame, true);
                return;
            default:
                this._databaseTC.onCommand(frame, id, items, overWrite);
        }
    }

    /**
     * The owned references are cleared before the base class releases its own. After this,
     * getDetailsPanels returns null.
     */
    public void releaseResources() {
        this._databaseTC = null;
        this._tableSet = null;
        this._database = null;
        this._pasteMenuItem = null;
        super.releaseResources();
    }

    /**
     * Collects every hit at once, reports completion for this folder and always returns true.
     */
    public boolean search(String pattern, int[] fields, String[] folderNames) {
        Support.getViewerSupport().addSearchHits(this._getSearchHits(pattern, fields, folderNames));
        Support.getViewerSupport().searchComplete(this);
        return true;
    }

    /**
     * Only the display name of each search-hit object is tested, with find, so a match anywhere in
     * the name counts. The table search-hit set is created anew on each search. If it throws, the
     * error is reported and the hits collected so far are still returned.
     */
    protected SCSearchHit[] _getSearchHits(String pattern, int[] fields, String[] folderNames) {
        Pattern searchPattern = SQLAnySearchHit.getPattern(pattern, fields);
        List<SCSearchHit> hits = new ArrayList();
        List<String> baseContext = new ArrayList();
        List<String> baseTreeContainerContext = new ArrayList();
        List<String> buffer = new ArrayList();
        String displayName;
        String[] context;
        String[] treeContainerNames;
        Icon icon;
        // The folder path is only used when the caller supplies one; the Tables folder label is
        // then added after it. With null or empty folderNames, table hits get an empty context.
        if (folderNames != null && folderNames.length > 0) {
            baseContext.addAll(Arrays.asList(folderNames));
            baseContext.add(Support.getString("TABLE_FOLD_FLDR_TABLES"));
        }

        baseTreeContainerContext.addAll(this.getFullDisplayNameAsStringList());

        try {
            SATableSHSet tableSHSet = new SATableSHSet(this._database);
            Iterator<SATableSH> iterator = tableSHSet.getObjects().iterator();

            SATableSH tableSH;
            while (iterator.hasNext()) {
                tableSH = (SATableSH) iterator.next();
                displayName = tableSH.getDisplayName();
                Matcher matcher = searchPattern.matcher(displayName);
                if (matcher.find()) {
                    icon = tableSH.getIcon();
                    String type = tableSH.getDisplayType();
                    // Both helpers reuse the same buffer list. The context is copied into an array
                    // before the tree-name helper clears the buffer, so this order keeps the first
                    // result intact.
                    context = _getSearchHitContext(tableSH, baseContext, buffer);
                    treeContainerNames = _getSearchHitTreeContainerNames(tableSH, baseTreeContainerContext, buffer);
                    String detailTabName = _getSearchHitDetailsTabName(tableSH);
                    boolean inDetailsContainer = _isSearchHitInDetailsContainer(tableSH);
                    switch (tableSH.getHitType()) {
                        case COLUMN:
                            // Columns of proxy and system tables get an ordinary hit instead of a table editor hit
                            if (tableSH.getTableType() == SATable.TableType.PROXY || tableSH.isSystemTable()) {
                                break;
                            }

                            // continue skips the ordinary hit below, so each editable column
                            // yields exactly one TableEditorSearchHit.
                            hits.add(new TableEditorSearchHit(icon, displayName, type, context, Support.getProviderTC(), treeContainerNames));
                            continue;
                        default:
                            break;
                    }
                    SQLAnySearchHit hit = new SQLAnySearchHit(icon, displayName, type, context, Support.getProviderTC(), treeContainerNames, detailTabName, inDetailsContainer);
                    hits.add(hit);
                }
            }
        } catch (SAException e) {
            Support.handleSAException(e);
        }

        return (SCSearchHit[]) hits.toArray(new SCSearchHit[hits.size()]);
    }

    /**
     * Child hits extend the base path with the table's display name and the details tab name, then
     * fall through to TABLE to be copied into an array. A table hit returns the base path alone.
     * For example, folders [S, D] and a column of table T owned by O give [S, D, Tables label,
     * name of T/O, Columns label]. Reassigning the parameter only changes the local reference.
     */
    protected String[] _getSearchHitContext(SATableSH table, List<String> baseFolderContext, List<String> temp) {
        switch (table.getHitType()) {
            case COLUMN:
            case CONSTRAINT:
            case REFERENCING_CONSTRAINT:
            case INDEX:
            case TRIGGER:
                temp.clear();
                temp.addAll(baseFolderContext);
                temp.add(SATable.getDisplayName(table.getTableName(), table.getTableOwner()));
                temp.add(this._getSearchHitDetailsTabName(table));
                baseFolderContext = temp;
            case TABLE:
                return (String[]) baseFolderContext.toArray(new String[baseFolderContext.size()]);
            default:
                throw new AssertionError("Unexpected table search hit type: " + table.getHitType());
        }
    }

    /**
     * Same fall-through as the context helper, but without the tab name. A trigger hit on T/O
     * under tree names [S, D, Tables] gives [S, D, Tables, name of T/O].
     */
    protected String[] _getSearchHitTreeContainerNames(SATableSH table, List<String> baseTreeContainerContext, List<String> temp) {
        switch (table.getHitType()) {
            case COLUMN:
            case CONSTRAINT:
            case REFERENCING_CONSTRAINT:
            case INDEX:
            case TRIGGER:
                temp.clear();
                temp.addAll(baseTreeContainerContext);
                temp.add(SATable.getDisplayName(table.getTableName(), table.getTableOwner()));
                baseTreeContainerContext = temp;
            case TABLE:
                return (String[]) baseTreeContainerContext.toArray(new String[baseTreeContainerContext.size()]);
            default:
                throw new AssertionError("Unexpected table search hit type: " + table.getHitType());
        }
    }

    /**
     * Every hit type defined here maps to one details tab label. An unknown type throws, just as
     * in the two path helpers.
     */
    protected String _getSearchHitDetailsTabName(SATableSH table) {
        switch (table.getHitType()) {
            case COLUMN:
                return Support.getString("TABP_COLUMNS");
            case TABLE:
                return Support.getString("TABP_TABLES");
            case CONSTRAINT:
                return Support.getString("TABP_CONSTRAINTS");
            case REFERENCING_CONSTRAINT:
                return Support.getString("TABP_REFERENCING_CONSTRAINTS");
            case INDEX:
                return Support.getString("TABP_INDEXES");
            case TRIGGER:
                return Support.getString("TABP_TRIGGERS");
            default:
                throw new AssertionError("Unexpected table search hit type: " + table.getHitType());
        }
    }

    /**
     * Constraint, referencing-constraint, index and trigger hits are reported as sitting in a
     * details container, together with the tab name above. Column and table hits are not.
     */
    protected boolean _isSearchHitInDetailsContainer(SATableSH table) {
        switch (table.getHitType()) {
            case COLUMN:
            case TABLE:
                return false;
            case CONSTRAINT:
            case REFERENCING_CONSTRAINT:
            case INDEX:
            case TRIGGER:
                return true;
            default:
                throw new AssertionError("Unexpected table search hit type: " + table.getHitType());
        }
    }
}
