/*
 * Tree container for one database table: it builds the table's details panels, creation and
 * context menus, toolbars and task lists, choosing entries by whether the table is loaded, proxy
 * or system and by the current mode. Panels and child set containers are created lazily by getters
 * and dropped by close and releaseResources. Command, paste, drop, delete and duplicate work runs
 * through protected static helpers that take any SQLAnyBaseItem plus its SATable, with
 * TableTC-only steps gated by instanceof. The class also implements DBTable, and buildTable turns
 * any DBTable back into a new SATable.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.db.DBColumn;
import com.sybase.sqlanywhere.db.DBIndex;
import com.sybase.sqlanywhere.db.DBIndexColumn;
import com.sybase.sqlanywhere.db.DBTable;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.CheckConstraintDuplicateDialog;
import welredex.sa.plugin.dialogs.ColumnDuplicateDialog;
import welredex.sa.plugin.dialogs.TableSetClusteredIndexDialog;
import welredex.sa.plugin.dialogs.TableUnloadDataDialog;
import welredex.sa.plugin.properties.TableProperties;
import welredex.sa.plugin.wizards.IndexWizard;
import welredex.sa.plugin.wizards.PrimaryKeyWizard;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Implements DBTable by reading name, owner and comment from the wrapped SATable on each call.
 * Columns and primary key come from the _dbColumns and _dbPrimaryKey snapshot fields, which within
 * this class only _getDuplicateItem fills.
 */
public class TableTC extends SQLAnyBaseContainer implements DBTable {
    
    //
    // Constants
    //
    
    protected static final int              COL_NAME            = 1;
    /**
     * Heading ids for the column list. The constructor registers all six headings, but its second
     * array names only COL_NAME, COL_COLUMN_ID, COL_DATA_TYPE, COL_NULLS and COL_COMMENT, leaving
     * COL_OBJECT_ID out. These ids are unrelated to the 0 to 17 indexes read by _getDisplayName.
     */
    protected static final int              COL_COLUMN_ID       = 2;
    protected static final int              COL_OBJECT_ID       = 3;
    protected static final int              COL_DATA_TYPE       = 4;
    protected static final int              COL_NULLS           = 5;
    protected static final int              COL_COMMENT         = 6;
    
    /**
     * Shared by the new-column entry in getCreationMenu and the new-column button in
     * getCreationToolBarButtons; loaded once when the class initializes.
     */
    protected static final ImageIcon        ICON_NEW_COLUMN     =
        SAUtils.getToolBarIcon("newcolumn");
    
    /**
     * Fully qualified names handed to arePastable, addPasteToMask and pasteItems. They must stay
     * in step with the instanceof chains in _isPastable and _pasteItem, which throw AssertionError
     * for any class not handled there. Order does not matter, because this array is never
     * binary-searched.
     */
    protected static final String[]         PASTABLE_CLASS_NAMES =
    new String[] { "welredex.sa.plugin.UserTC",
    "welredex.sa.plugin.UserI",
    "welredex.sa.plugin.ColumnI",
    "com.sybase.sqlanywhere.db.DBColumn",
    "welredex.sa.plugin.CheckConstraintI" };
    
    /**
     * Names of dropped objects that _queryDropItems answers with the link result rather than the
     * copy result; both are the user classes that the first branch of _isPastable accepts.
     */
    protected static final String[] LINK_CLASS_NAMES = new String[] {
        "welredex.sa.plugin.UserTC", "welredex.sa.plugin.UserI" };
    static {
        // Arrays.binarySearch in _queryDropItems gives undefined results on unsorted input, so the
        // array is sorted once here; new names can be appended in any order.
        Arrays.sort(LINK_CLASS_NAMES);
    }
    
    /**
     * Converts any DBTable into a fresh SATable of the given database. Name and comment are
     * copied, each DBColumn becomes an SAColumn through ColumnI.buildColumn, and a primary key,
     * when present, is rebuilt by IndexTC.buildPrimaryKey. A failure while copying columns ends
     * the call with AssertionError, while a primary-key failure is reported and the table is still
     * returned without a key.
     */
    public static SATable buildTable(SADatabase database, DBTable dbTable) {
        SATable newTable = new SATable(database);
        List<SAColumn> columns = new ArrayList<SAColumn>();
        newTable.setName(dbTable.getName());
        String dbOwner = dbTable.getOwner();
        // An owner that is null or empty falls back to the connected user; for example a DBTable
        // whose getOwner returns "" yields a table owned by database.getCurrentUser().
        newTable.setOwner(dbOwner != null && !dbOwner.isEmpty() ? dbOwner :
            database.getCurrentUser());
        // The result is always typed BASE, whatever kind of table the source described.
        newTable.setType(SATable.TableType.BASE);
        newTable.setComment(dbTable.getComment());
        
        // An SAException while building or attaching columns is turned into an unchecked
        // AssertionError, so this path never hands back a table whose columns were left unset.
        try {
            for (final DBColumn dbColumn : dbTable.getColumns()) {
                columns.add(ColumnI.buildColumn(newTable, dbColumn));
            }
            newTable.setColumns(columns);
        } catch (SAException e) {
            throw new AssertionError(
                    "Unexpected SAException: " + e.getStackTrace().toString());
        }
        try {
            DBIndex primaryKey;
            // The assignment inside the condition reads the primary key once; a DBTable with no
            // primary key leaves the new table's key untouched.
            if ( (primaryKey = dbTable.getPrimaryKey()) != null ) {
                newTable.setPrimaryKey(IndexTC.buildPrimaryKey(database,
                        primaryKey));
            }
        } catch (final SAException e) {
            // Reported to the user rather than rethrown, so buildTable still returns the table
            // with its columns.
            Support.handleSAException(e);
        }
        
        return newTable;
    }
    //
    // Instance Variables
    //
    
    protected TableEditorPanel              _tableEditorPanel;
    /**
     * Each panel and child set container below starts null, is created on the first call to its
     * getter and cached, and is destroyed or released and set back to null by close and
     * releaseResources, so the next getter call builds a new one.
     */
    protected ResultSetDetailsPanel         _resultSetDetailsPanel;
    protected IndexSetDC                    _constraintSetDC;
    protected IndexSetDC                    _referencingConstraintSetDC;
    protected IndexSetDC                    _indexSetDC;
    protected TextIndexSetDC                _textIndexSetDC;
    protected TriggerSetDC                  _triggerSetDC;
    protected ViewDependencySetDC           _dependentViewSetDC;
    /**
     * Parent table set container; it is null for the copy made by _getDuplicateItem.
     * getDetailsPanels reaches the database container through this field.
     */
    protected TableSetTC                    _tableSetTC;
    protected SATable                       _table;
    protected SADatabase                    _database;
    /**
     * Snapshot returned by getColumns and getPrimaryKey. It stays null on an ordinary TableTC and
     * is filled by _getDuplicateItem with ColumnI wrappers and an adapter built by _buildDBIndex.
     */
    protected DBColumn[] _dbColumns;
    protected DBIndex  _dbPrimaryKey;
    
    /**
     * @param tsTC The parent TableSetTC.
     * @param table The SATable this TC represents.
     */
    public TableTC(TableSetTC tsTC, SATable table) {
        // The display name is read once here as the item's label. The table's column set is passed
        // to the base container only when the table is both loaded and a proxy; every other case
        // passes null.
        super(table.getDisplayName(), false, tsTC, table,
                (table.isLoaded() && table.isProxy() ? table.getColumnSet() : null));
        _tableSetTC = tsTC;
        _table = table;
        _database = table.getDatabase();
        // Six headings are registered, one per COL_* id, with widths 200, 50, 55, 100, 100 and
        // 100; their labels come from Support.getString resource keys.
        setHeadingInfo(new SQLAnyHeader[]{
                SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_NAME"),
                        Support.getString("COLUMN_TABP_TBLH_ABRV_NAME"), COL_NAME, 200),
                        SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_ID"),
                                Support.getString("COLUMN_TABP_TBLH_ABRV_ID"), COL_COLUMN_ID, 50, true),
                                SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_OBJECT_ID"),
                                        Support.getString("COLUMN_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 55, true),
                                        SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_DATA_TYPE"),
                                                Support.getString("COLUMN_TABP_TBLH_ABRV_DATA_TYPE"), COL_DATA_TYPE, 100),
                                                SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_ALLOWS_NULL"),
                                                        Support.getString("COLUMN_TABP_TBLH_ABRV_ALLOWS_NULL"), COL_NULLS, 100),
                                                        SQLAnyHeader.getInstance(Support.getString("COLUMN_TABP_SORT_MENU_COMMENT"),
                                                                Support.getString("COLUMN_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 100)
        }, new int[]{COL_NAME, COL_COLUMN_ID, COL_DATA_TYPE, COL_NULLS,
                COL_COMMENT}, 2);
    }
    
    //
    // Public methods
    //
    
    public TableSetTC getTableSetTC() {
        return _tableSetTC;
    }
    
    public SATable getTable() {
        return _table;
    }
    
    /**
     * Lazy getter: the panel is built from this container once and reused until close or
     * releaseResources clears the field. The getters that follow use the same pattern.
     */
    public TableEditorPanel getTableEditorPanel() {
        if (_tableEditorPanel != null)
            return _tableEditorPanel;
        _tableEditorPanel = new TableEditorPanel(this);
        return _tableEditorPanel;
    }
    
    /**
     * Built from the SATable alone. Besides close and releaseResources, onNotify also destroys and
     * clears this panel, so after that notification the next call builds a new one.
     */
    public ResultSetDetailsPanel getResultSetDetailsPanel() {
        if (_resultSetDetailsPanel != null)
            return _resultSetDetailsPanel;
        _resultSetDetailsPanel = new ResultSetDetailsPanel(_table);
        return _resultSetDetailsPanel;
    }
    
    /**
     * The three IndexSetDC getters share one class and differ only by ContainerType (table
     * constraints, referencing constraints, indexes), each cached in its own field.
     */
    public IndexSetDC getConstraintSetDC() {
        if (_constraintSetDC != null)
            return _constraintSetDC;
        _constraintSetDC = new IndexSetDC(this, IndexSetDC.ContainerType.TABLE_CONSTRAINTS);
        return _constraintSetDC;
    }
    
    public IndexSetDC getReferencingConstraintSetDC() {
        if (_referencingConstraintSetDC != null)
            return _referencingConstraintSetDC;
        _referencingConstraintSetDC = new IndexSetDC(this, IndexSetDC.ContainerType.TABLE_REFERENCING_CONSTRAINTS);
        return _referencingConstraintSetDC;
    }
    
    public IndexSetDC getIndexSetDC() {
        if (_indexSetDC != null)
            return _indexSetDC;
        _indexSetDC = new IndexSetDC(this, IndexSetDC.ContainerType.TABLE_INDEXES);
        return _indexSetDC;
    }
    
    public TextIndexSetDC getTextIndexSetDC() {
        if (_textIndexSetDC != null)
            return _textIndexSetDC;
        _textIndexSetDC = new TextIndexSetDC(this);
        return _textIndexSetDC;
    }
    
    public TriggerSetDC getTriggerSetDC() {
        if (_triggerSetDC != null)
            return _triggerSetDC;
        _triggerSetDC = new TriggerSetDC(this);
        return _triggerSetDC;
    }
    
    public ViewDependencySetDC getDependentViewSetDC() {
        if (_dependentViewSetDC != null)
            return _dependentViewSetDC;
        _dependentViewSetDC = new ViewDependencySetDC(this);
        return _dependentViewSetDC;
    }
    
    //
    // Overrides of SQLAnyBaseContainer methods (DC-TC methods)
    //
    
    public boolean refreshFolder() {
        // Reloads the table with load(true), then marks the database-wide sets and returns true.
        // On SAException the error is reported, false is returned, and the sets are left unmarked.
        try {
            _table.load(true);
            // Mark the related database sets dirty so they are reloaded.
            _database.getCheckConstraintSet().markDirty();
            _database.getIndexSet().markDirty();
            _database.getTextIndexSet().markDirty();
            _database.getTriggerSet().markDirty();
            _database.getViewDependencySet().markDirty();
            return true;
        } catch (final SAException e){
            Support.handleSAException(e);
            return false;
        }
    }
    
    /**
     * Columns are added as tree children only for proxy and system tables;
     * other tables show their columns in the table editor.
     * @return boolean
     */
    public boolean open() {
        // Only proxy and system tables get ColumnI children; for other tables this returns true
        // without adding anything. The isOpened test stops a second call from adding the columns
        // twice. A failure while iterating reports the error and returns false, and any ColumnI
        // items added before it stay in place.
        if (_table.isProxy() || _table.isSystemTable()) {
            if (isOpened() == true) {
                return true;
            }
            try {
                for (SAColumn child : _table.getColumnSet().getObjects()) {
                    addItem(new ColumnI(this, child));
                }
            } catch (final SAException e){
                Support.handleSAException(e);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Wraps a semantic object as a column item; the argument must be an SAColumn, or the cast
     * throws ClassCastException.
     */
    public ColumnI getItemInstance(final SQLAnySemanticObject item) {
        return new ColumnI(this, (SAColumn) item);
    }
    
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }
    
    /**
     * Runs in two phases around super.onNotify. Before it, type 204 is vetoed when an existing
     * table editor panel refuses onKillActiveNotification, and type 206 is always vetoed for an
     * unloaded table. A veto returns false before the base class sees the notification. After
     * super succeeds, type 204 also destroys and clears the result set panel.
     */
    public boolean onNotify(final JFrame owner, final int notifyType,
            final Enumeration selection, int mode) {
        switch (notifyType) {
        case 204:
            if (_tableEditorPanel != null
                    && !_tableEditorPanel.onKillActiveNotification())
                return false;
            break;
            
        case 206:
            if (!_table.isLoaded()) {
                if (_tableEditorPanel != null)
                    _tableEditorPanel.onKillActiveNotification();
                // For an unloaded table the editor's answer is ignored: false is returned whether
                // or not it agreed.
                return false;
            }
            break;
        }
        
        // The base class can also veto; in that case the cleanup in the second switch is skipped.
        if (!super.onNotify(owner, notifyType, selection, mode))
            return false;
        
        switch (notifyType) {
        case 204:
            if (_resultSetDetailsPanel != null)
                _resultSetDetailsPanel.destroy();
            // Clearing the field lets getResultSetDetailsPanel rebuild the panel on its next call.
            _resultSetDetailsPanel = null;
            break;
        }
        
        return true;
    }
    
    /**
     * Tears down the lazily built panels and child containers and clears their fields before
     * super.close. Unlike releaseResources, it keeps _table, _database and _tableSetTC, so the
     * getters can build everything again if the container is opened once more.
     */
    public void close() {
        if (_tableEditorPanel != null)
            _tableEditorPanel.destroy();
        if (_resultSetDetailsPanel != null)
            _resultSetDetailsPanel.destroy();
        if (_constraintSetDC != null)
            _constraintSetDC.releaseResources();
        if (_referencingConstraintSetDC != null)
            _referencingConstraintSetDC.releaseResources();
        if (_indexSetDC != null)
            _indexSetDC.releaseResources();
        if (_textIndexSetDC != null)
            _textIndexSetDC.releaseResources();
        if (_triggerSetDC != null)
            _triggerSetDC.releaseResources();
        if (_dependentViewSetDC != null)
            _dependentViewSetDC.releaseResources();
        _tableEditorPanel = null;
        _resultSetDetailsPanel = null;
        _constraintSetDC = null;
        _referencingConstraintSetDC = null;
        _indexSetDC = null;
        _textIndexSetDC = null;
        _triggerSetDC = null;
        _dependentViewSetDC = null;
        super.close();
    }
    
    public SCMenu getCreationMenu() {
        if (areResourcesReleased()) {
            return null;
        }
        
        // A new menu is built on every call and stored in the inherited _creationMenu, so its
        // contents match the current table kind and the selected tab.
        _creationMenu = new SQLAnyMenu();
        // The new-column item and the separator after it appear only for a table that is neither
        // proxy nor system, and only while the column details tab is selected. This is the same
        // test as the first branch of getCreationToolBarButtons.
        if (!_table.isProxy() && !_table.isSystemTable() &&
                TableEditorPanel.isColumnDetailsTabSelected()) {
            _creationMenu.addItem(new SQLAnyMenuItem(NEW_COLUMN,
                    ICON_NEW_COLUMN,
                    Support.getString("COLUMN_TABP_CREA_MENE_COLUMN"),
                    Support.getString("CREA_MHNT_NEW_COLUMN"),
                    KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            _creationMenu.addItem(new SQLAnyMenuItem());
        }
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_TABLE,
                TableSetTC.ICON_NEW_TABLE,
                Support.getString("COLUMN_TABP_CREA_MENE_TABLE"),
                Support.getString("CREA_MHNT_NEW_TABLE")));
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_GBLTEMP,
                TableSetTC.ICON_NEW_GBLTEMPTABLE,
                Support.
                getString("COLUMN_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                Support.
                getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE")));
        // The proxy-table item is always added but is enabled only when the server does not report
        // isWindowsCE; the toolbar buttons use the same flag.
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_PROXY,
                TableSetTC.ICON_NEW_PROXYTABLE,
                Support.
                getString("COLUMN_TABP_CREA_MENE_PROXY_TABLE"),
                Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                null, !_database.getServer().isWindowsCE()));
        
        return _creationMenu;
    }
    
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (areResourcesReleased()) {
            return null;
        }
        // Two fixed layouts, rebuilt on each call. With an editable table and the column tab
        // selected, the array holds the three table buttons, a null entry and a new-column button
        // (five elements). Otherwise it holds just the three table buttons.
        if (!_table.isProxy() && !_table.isSystemTable() &&
                TableEditorPanel.isColumnDetailsTabSelected()) {
            _creationToolBar = new SQLAnyToolBarButton[]{
                    new SQLAnyToolBarButton(NEW_TABLE,
                            TableSetTC.ICON_NEW_TABLE,
                            Support.getString("CREA_TTIP_NEW_TABLE")),
                            new SQLAnyToolBarButton(NEW_GBLTEMP,
                                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                                    Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")),
                                    new SQLAnyToolBarButton(NEW_PROXY,
                                            TableSetTC.ICON_NEW_PROXYTABLE,
                                            Support.getString("CREA_TTIP_NEW_PROXY_TABLE"),
                                            !_database.
                                            getServer().
                                            isWindowsCE()),
                                            null,
                                            new SQLAnyToolBarButton(NEW_COLUMN,
                                                    ICON_NEW_COLUMN,
                                                    Support.getString("CREA_TTIP_NEW_COLUMN"))
            };
        } else {
            _creationToolBar = new SQLAnyToolBarButton[]{
                    new SQLAnyToolBarButton(NEW_TABLE,
                            TableSetTC.ICON_NEW_TABLE,
                            Support.getString("CREA_TTIP_NEW_TABLE")),
                            new SQLAnyToolBarButton(NEW_GBLTEMP,
                                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                                    Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")),
                                    new SQLAnyToolBarButton(NEW_PROXY,
                                            TableSetTC.ICON_NEW_PROXYTABLE,
                                            Support.getString("CREA_TTIP_NEW_PROXY_TABLE"),
                                            !_database.
                                            getServer().
                                            isWindowsCE())
            };
        }
        
        return _creationToolBar;
    }
    
    /**
     * On-demand creational method.
     */
    public SCToolBarButton[] getContextToolBarButtons() {
        if (areResourcesReleased()) {
            return null;
        }
        // Cached after the first build and returned unchanged on later calls. Proxy and system
        // tables get null and nothing is cached, so the test repeats on each call.
        if (_contextToolBar != null)
            return _contextToolBar;
        if (!_table.isProxy() && !_table.isSystemTable()) {
            _contextToolBar = new SQLAnyToolBarButton[]{
                    new SQLAnyToolBarButton(SAVE,
                            Support.ICON_SAVE_TO_DB,
                            Support.getString("TABLEEDIT_CTXT_TTIP_SAVE"))
            };
            return _contextToolBar;
        }
        return null;
    }
    
    /**
     * Builds the details panels in display order from the table's state and the database
     * container's filters. For a loaded base table on a non-legacy database with text indexes
     * available and nothing filtered: table editor, constraints, referencing constraints, indexes,
     * text indexes, triggers, dependent views, then the result set panel, eight in all. An
     * unloaded table gets only the editor, or the columns list panel for proxy and system tables.
     */
    public Object[] getDetailsPanels(JFrame owner) {
        if (areResourcesReleased()) {
            return null;
        }
        
        List all = new ArrayList();
        
        DatabaseTC dTC = _tableSetTC.getDatabaseTC();
        // Proxy and system tables show their columns as tree children added by open, so they get a
        // plain columns list panel instead of the editable table editor.
        if (_table.isProxy() || _table.isSystemTable()) {
            all.add(Support.createDetailsListPanel(Support.getString("TABP_COLUMNS")));
        } else {
            all.add(getTableEditorPanel());
        }
        
        // Constraint, index, text index and trigger panels need a loaded table that is not a
        // proxy; each optional panel is skipped when its object type is filtered in the database
        // container.
        if (_table.isLoaded() && !_table.isProxy()) {
            all.add(Support.createDetailsListPanel(Support.getString("TABP_CONSTRAINTS"),
                    getConstraintSetDC()));
            all.add(Support.createDetailsListPanel(Support.getString("TABP_REFERENCING_CONSTRAINTS"),
                    getReferencingConstraintSetDC()));
            if (!dTC.isFiltered(Filters.ObjectType.INDEX)) {
                all.add(Support.createDetailsListPanel(Support.getString("TABP_INDEXES"),
                        getIndexSetDC()));
            }
            if (_database.areTextIndexesAvailable()
                    && !dTC.isFiltered(Filters.ObjectType.TXTINDEX)) {
                all.add(Support.createDetailsListPanel(Support.getString("TABP_TEXT_INDEXES"),
                        getTextIndexSetDC()));
            }
            if (!dTC.isFiltered(Filters.ObjectType.TRIGGER)) {
                all.add(Support.createDetailsListPanel(Support.getString("TABP_TRIGGERS"),
                        getTriggerSetDC()));
            }
        }
        // Dependent views are only listed once the table is loaded.
        if (_table.isLoaded() && !_database.isLegacy()
        && !dTC.isFiltered(Filters.ObjectType.VIEW)) {
            all.add(Support.createDetailsListPanel(Support.getString("TABP_DEPENDENT_VIEWS"),
                    getDependentViewSetDC()));
        }
        
        // The data panel is added for a loaded table unless it is a system table on a non-legacy
        // database; VIEW_DATA_IN_ISQL in _getContextMenu is enabled by the same condition.
        if (_table.isLoaded() &&
                (_database.isLegacy() || !_table.isSystemTable()))
            all.add(getResultSetDetailsPanel());
        
        // The array is also stored in the inherited _detailsPanels field before being returned.
        _detailsPanels = all.toArray(new Object[all.size()]);
        return _detailsPanels;
    } /* getDetailsPanels */
    
    public SCTaskList[] getSCTaskLists() {
        if (areResourcesReleased()) {
            return null;
        }
        int x = 0; //index into ExpandedState storage
        SQLAnyTaskList tl1;
        SQLAnyTaskList tl2;
        SQLAnyTaskList tl3;
        
        // x advances once for each task list actually built, so each list reads its own expansion
        // slot. When the first list is null (a system table in DESIGN mode), slot 0 goes to the
        // connected-databases list and slot 1 to the other-tasks list; in every other case those
        // two use slots 1 and 2.
        switch (ModeManager.getMode()) {
        case DESIGN :
            if (_table.isSystemTable()) {
                tl1 = null;
            } else if (_table.isProxy()) {
                tl1 = new SQLAnyTaskList(Support.getString(
                "TSKL_TABLE_DESIGN"),
                new SQLAnyTaskItem[]{
                        new SQLAnyTaskItem(EXAMINE_EDIT_TABLE_DATA,
                                _table.getIcon(),
                                Support.getString(
                                "TASK_TABLE_EXAMINE_EDIT_DATA"))
                });
                tl1.setExpanded(getTaskListExpansionState(x++));
            } else if (!_table.isLoaded()) {
                tl1 = new SQLAnyTaskList(Support.getString(
                "TSKL_TABLE_DESIGN"),
                new SQLAnyTaskItem[]{
                        new SQLAnyTaskItem(NEW_COLUMN,
                        SAUtils.getTaskIcon("newcolumn"),
                        Support.getString("TASK_TABLE_ADD_COLUMN"))
                });
                tl1.setExpanded(getTaskListExpansionState(x++));
            } else {
                tl1 = new SQLAnyTaskList(Support.getString(
                "TSKL_TABLE_DESIGN"),
                new SQLAnyTaskItem[]{
                        new SQLAnyTaskItem(NEW_COLUMN,
                                SAUtils.getTaskIcon("newcolumn"),
                                Support.getString(
                                "TASK_TABLE_ADD_COLUMN")),
                                new SQLAnyTaskItem(NEW_INDEX,
                                        SAUtils.getTaskIcon("newindex"),
                                        Support.getString(
                                        "TASK_TABLE_ADD_INDEX")),
                                        new SQLAnyTaskItem(EXAMINE_EDIT_TABLE_DATA,
                                                _table.getIcon(),
                                                Support.getString(
                                        "TASK_TABLE_EXAMINE_EDIT_DATA"))
                });
                tl1.setExpanded(getTaskListExpansionState(x++));
            }
            break;
        case DEBUG :
        case PROFILE :
            // DEBUG and PROFILE share the database-level task list, so the table kind plays no
            // part in these modes.
            tl1 = DatabaseTC.getDebugOrProfileModeTaskList(_database);
            tl1.setExpanded(getTaskListExpansionState(x++));
            break;
        default :
            // Any mode not listed fails at once instead of returning lists without a first entry.
            throw new AssertionError("Unexpected mode: "+
                    ModeManager.getMode());
        }
        
        tl2 = Support.getConnectedDatabasesTaskList(
                getTaskListExpansionState(x++), _database);
        
        tl3 = Support.getOtherTaskList(
                getTaskListExpansionState(x++),
                new SQLAnyTaskItem(WORK_WITH_ANOTHER_TABLE,
                SAUtils.getTaskIcon("table"),
                Support.getString("TASK_WORK_WITH_TABLE")),
                _database,
                new SQLAnyTaskItem(HELP_ON_TABLES,
                SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_TABLES")));
        
        // Two or three lists are returned; only a system table in DESIGN mode drops the first.
        if (tl1 != null)
            return new SCTaskList[]{tl1, tl2, tl3};
        else
            return new SCTaskList[]{tl2, tl3};
    } /* getSCTaskLists */
    
    //
    // Overrides of SQLAnyBaseItem methods
    //
    
    public Icon getLargeImage() {
        if (areResourcesReleased()) {
            return null;
        }
        return _table.getLargeIcon();
    }
    
    /**
     * This override and the ones down to onCommand forward to the protected static helpers,
     * passing this container and its SATable, so the same logic can also run for items that are
     * not TableTC.
     */
    public void deleteItems(JFrame owner, ArrayList items, boolean confirm) {
        _deleteItems(owner, items, confirm);
    }
    
    public boolean isPastable(Object pasted) {
        return _isPastable(_table, pasted);
    }

    public boolean pasteItem(JFrame owner, Object pasted,
            OutputParm<SQLAnySemanticObject> outPasted) {
        return _pasteItem(this, _table, owner, pasted, outPasted);
    }
    
    /**
     * The boolean argument is ignored; the table's normal icon is returned unless resources are
     * released.
     */
    public Icon getImage(boolean  unused) {
        if (areResourcesReleased()) {
            return null;
        }
        return _table.getIcon();
    }
    
    public String getSCItemType() {
        return _table.getDisplayType();
    }
    
    public String getDisplayName(final int col) {
        if (areResourcesReleased()) {
            return null;
        }
        return _getDisplayName(_table, col);
    }
    
    public SCMenu getContextMenu(boolean  isFromTaskLink,
            Enumeration objs) {
        return _getContextMenu(this, _table, isFromTaskLink, objs);
    }
    
    public int getEnabledViewerToolBarButtons(Enumeration objs) {
        return _getEnabledViewerToolBarButtons(this, _table, objs);
    }
    
    /**
     * dropOp is not used; the answer depends only on the flavors and the dropped objects.
     */
    public int queryDropItems(int dropOp, DataFlavor[] dataFlavor, Enumeration droppedObjects) {
        return _queryDropItems(this, dataFlavor, droppedObjects);
    }
    
    public boolean isOkToBatch(int command) {
        return _isOkToBatch(command);
    }
    
    public SCItem4 getDuplicateItem() {
        return _getDuplicateItem(_table);
    }
    
    public void onCommand(JFrame owner, int command,
            Enumeration selection, int mode) {
        _onCommand(this, _table, owner, command, selection, mode);
    }
    
    /**
     * Final teardown: besides what close does, it clears the references to the table, database,
     * parent and DBTable snapshots. Methods that first check areResourcesReleased return null
     * afterwards. The DBTable getters and the other forwarders read _table directly, so they must
     * not be called after this.
     */
    public void releaseResources() {
        if (_tableEditorPanel != null)
            _tableEditorPanel.destroy();
        if (_resultSetDetailsPanel != null)
            _resultSetDetailsPanel.destroy();
        if (_constraintSetDC != null)
            _constraintSetDC.releaseResources();
        if (_referencingConstraintSetDC != null)
            _referencingConstraintSetDC.releaseResources();
        if (_indexSetDC != null)
            _indexSetDC.releaseResources();
        if (_textIndexSetDC != null)
            _textIndexSetDC.releaseResources();
        if (_triggerSetDC != null)
            _triggerSetDC.releaseResources();
        if (_dependentViewSetDC != null)
            _dependentViewSetDC.releaseResources();
        _tableEditorPanel = null;
        _resultSetDetailsPanel = null;
        _constraintSetDC = null;
        _referencingConstraintSetDC = null;
        _indexSetDC = null;
        _textIndexSetDC = null;
        _triggerSetDC = null;
        _dependentViewSetDC = null;
        _tableSetTC = null;
        _table = null;
        _database = null;
        _dbColumns = null;
        _dbPrimaryKey = null;
        super.releaseResources();
    }
    
    /**
     * @see com.sybase.sqlanywhere.db.DBTable#getName()
     */
    public String getName() {
        // The DBTable name, owner and comment are read from the SATable on each call, so they
        // follow later edits of the table.
        return _table.getName();
    }

    /**
     * @see com.sybase.sqlanywhere.db.DBTable#getOwner()
     */
    public String getOwner() {
        return _table.getOwner();
    }

    /**
     * @see com.sybase.sqlanywhere.db.DBTable#getColumns()
     */
    public DBColumn[] getColumns() {
        // Null on any TableTC not produced by _getDuplicateItem.
        return _dbColumns;
    }

    /**
     * @see com.sybase.sqlanywhere.db.DBTable#getPrimaryKey()
     */
    public DBIndex getPrimaryKey() {
        return _dbPrimaryKey;
    }

    /**
     * @see com.sybase.sqlanywhere.db.DBTable#getComment()
     */
    public String getComment() {
        return _table.getComment();
    }

    //
    // Protected static methods 
    //
    
    protected static String _getDisplayName(SATable table, int col) {
        // Maps a list column index to one table attribute as a string. A loaded table answers
        // indexes 0 to 17, and an unloaded one answers only 0, with its display name. Any other
        // index gives null; for example col 2 gives String.valueOf of the table id when loaded and
        // null when not.
        if (table.isLoaded()) {
            switch (col) {
                case 0 :
                return table.getDisplayName();
                case 1 :
                    return table.getName();
                case 2 :
                    return String.valueOf(table.getTableId());
                case 3 :
                    return SQLAnyUtils.toString(table.getObjectId());
                case 4 :
                    return table.getOwner();
                case 5 :
                    return String.valueOf(table.getOwnerId());
                case 6 :
                    return table.getDisplayType();
                case 7 :
                    return table.getDbspace();
                case 8 :
                    // The commit action is shown by its localized name rather than its raw value.
                    return SATable.CommitAction
                    .getLocalizedName(table.getCommitAction());
                case 9 :
                    return Support.getYesNoString(table.isShared());
                case 10 :
                    return table.getRemoteLocation();
                case 11 :
                    return table.getDirectoryServerName();
                case 12 :
                    return table.getSubDirectoryName();
                case 13 :
                    return Support.getYesNoString(table.isReplicating());
                case 14 :
                    return Support.getYesNoString(table.isEncrypted());
                case 15 :
                    return SQLAnyUtils.toString(table.getPercentFree());
                case 16 :
                    return SQLAnyUtils.toString(table.getApproxRowCount());
                case 17 :
                    return SQLAnyUtils.compressWhitespace(table.getComment());
            }
        } else {
            switch (col) {
                case 0 :
                return table.getDisplayName();
            }
        }
        return null;
    }
    
    /**
     * Builds the context menu for any item that shows a table. The TableTC-only parts depend on
     * the selected details tab. The remaining entries are always present, with their enabled flags
     * computed from whether the table is loaded, base, proxy or system and whether the database is
     * legacy. isPopup receives the isFromTaskLink value passed to getContextMenu.
     */
    protected static SCMenu _getContextMenu(SQLAnyBaseItem item,
            SATable table, boolean isPopup, Enumeration selection) {
        if (item.areResourcesReleased()) {
            return null;
        }
        boolean isTC = item instanceof TableTC;
        SADatabase db = table.getDatabase();
        boolean isBaseTable = table.isBase();
        boolean isProxyTable = table.isProxy();
        boolean isLoaded = table.isLoaded();
        boolean isSystemTable = table.isSystemTable();
        SQLAnyMenu m;
        // On the data tab the menu starts from the result set panel's own table menu plus a
        // separator; getResultSetDetailsPanel creates that panel if it does not exist yet.
        if (isTC && ResultSetDetailsPanel.isDataDetailsTabSelected()) {
            ResultSetDetailsPanel dP = ((TableTC) item).getResultSetDetailsPanel();
            m = dP.getResultSetTableContextMenu();
            m.addItem(new SQLAnyMenuItem());
        } else {
            m = new SQLAnyMenu();
        }
        
        // Save and Revert are offered only from the TableTC itself, and not from a task link,
        // while the column tab shows an editable table.
        if (isTC && !isPopup &&
                TableEditorPanel.isColumnDetailsTabSelected() &&
                !isProxyTable && !isSystemTable) {
            m.addItem(new SQLAnyMenuItem(SAVE,
                    Support.ICON_SAVE,
                    Support.getString("TABLE_CTXT_MENU_SAVE"),
                    Support.getString("TABLE_CTXT_MHNT_SAVE"),
                    KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            m.addItem(new SQLAnyMenuItem(REVERT,
                    Support.getString("TABLE_CTXT_MENU_REVERT"),
                    Support.getString("TABLE_CTXT_MHNT_REVERT")));
            m.addItem(new SQLAnyMenuItem());
        }
        
        // Items other than TableTC get a Go To entry worded for the table's type; any type outside
        // BASE, GBLTEMP and PROXY throws AssertionError.
        if (!isTC) {
            switch (table.getType()) {
            case BASE:
                m.addItem(new SQLAnyMenuItem(GO_TO_TABLE,
                        Support.getString("TABLE_CTXT_MENU_GO_TO_TABLE"),
                        Support.getString("TABLE_CTXT_MHNT_GO_TO_TABLE"),
                        KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
                break;
            case GBLTEMP:
                m.addItem(new SQLAnyMenuItem(GO_TO_TABLE,
                        Support.getString("TABLE_CTXT_MENU_GO_TO_GLOBAL_TEMPORARY_TABLE"),
                        Support.getString("TABLE_CTXT_MHNT_GO_TO_GLOBAL_TEMPORARY_TABLE"),
                        KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
                break;
            case PROXY:
                m.addItem(new SQLAnyMenuItem(GO_TO_TABLE,
                        Support.getString("TABLE_CTXT_MENU_GO_TO_PROXY_TABLE"),
                        Support.getString("TABLE_CTXT_MHNT_GO_TO_PROXY_TABLE"),
                        KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
                break;
            default:
                throw new AssertionError("Unexpected table type: "+table.getType());
            }
            m.addItem(new SQLAnyMenuItem());
        }
        
        
        m.addItem(new SQLAnyMenuItem(VIEW_DATA_IN_ISQL,
                Support.ICON_ISQL,
                Support.getString("TABLE_CTXT_MENU_VIEW_DATA_IN_ISQL"),
                Support.getString("MHNT_VIEW_DATA_IN_ISQL"),
                null, isLoaded && (db.isLegacy()
                        || !isSystemTable)));
        // Unloading data is enabled only for a loaded, non-system base table on a non-legacy
        // database, and _isOkToBatch lets the command act on a selection of several items.
        m.addItem(new SQLAnyMenuItem(UNLOAD_DATA,
                null,
                Support.getString("TABLE_CTXT_MENE_UNLOAD_DATA"), Support.
                getString("TABLE_CTXT_MHNT_UNLOAD_DATA"), null,
                !db.isLegacy() && isLoaded && isBaseTable
                && !isSystemTable));
        m.addItem(new SQLAnyMenuItem());
        m.addItem(new SQLAnyMenuItem(VALIDATE,
                null,
                Support.getString("TABLE_CTXT_MENU_VALIDATE"),
                Support.getString("MHNT_VALIDATE"), null,
                isLoaded && isBaseTable && !isSystemTable));
        m.addItem(new SQLAnyMenuItem());
        m.addItem(new SQLAnyMenuItem(SET_PKEY,
                SAUtils.getIcon("pkey", false),
                Support.getString("TABLE_CTXT_MENE_SET_PRIMARY_KEY"),
                Support.getString("TABLE_CTXT_MHNT_SET_PRIMARY_KEY"),
                null, !isProxyTable && !isSystemTable));
        m.addItem(new SQLAnyMenuItem(SET_CLUSTERED_INDEX,
                SAUtils.getIcon("index", false),
                Support.getString("TABLE_CTXT_MENE_SET_CLUSTERED_INDEX"),
                Support.getString("TABLE_CTXT_MHNT_SET_CLUSTERED_INDEX"),
                null, isLoaded && !isProxyTable && !isSystemTable));
        m.addItem(new SQLAnyMenuItem());
        // The numeric ids 101, 102, 106, 103 and 107 on these items are the ids that _onCommand
        // routes to cutItems, copyItems, deleteItems, pasteItems and TableProperties.showDialog.
        m.addItem(new SQLAnyMenuItem(101,
                Support.ICON_CUT,
                Support.getString("TABLE_CTXT_MENU_CUT"),
                Support.getString("MHNT_CUT"),
                null, isLoaded && !isSystemTable));
        m.addItem(new SQLAnyMenuItem(102,
                Support.ICON_COPY,
                Support.getString("TABLE_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY"), null, isLoaded));
        m.addItem(new SQLAnyMenuItem(106,
                Support.ICON_DELETE,
                Support.getString("TABLE_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE"), null,
                !isSystemTable));
        m.addItem(new SQLAnyMenuItem());
        // Paste is enabled only when arePastable accepts the selection for PASTABLE_CLASS_NAMES
        // and the target is not a system table.
        m.addItem(new SQLAnyMenuItem(103,
                Support.ICON_PASTE,
                Support.getString("TABLE_CTXT_MENU_PASTE"),
                Support.getString("MHNT_PASTE"), null,
                item.arePastable(selection, PASTABLE_CLASS_NAMES)
                && !isSystemTable));
        
        m.addItem(new SQLAnyMenuItem());
        m.addItem(new SQLAnyMenuItem(107,
                Support.ICON_PROPERTIES,
                Support.getString("TABLE_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES"), null, isLoaded));
        
        return m;
    }
    
    /**
     * Builds a bit mask from three conditions, then lets addPasteToMask fold in the paste state
     * for the selection. Values before that call: a loaded non-system table gives 4 | 0x48 | 0x20
     * = 0x6C, a loaded system table 0x48, an unloaded non-system table 0x20, and an unloaded
     * system table 0.
     */
    protected static int _getEnabledViewerToolBarButtons(
            SQLAnyBaseItem item, SATable table, Enumeration selection) {
        final boolean isLoaded = table.isLoaded();
        final boolean isSystemTable = table.isSystemTable();
        int mask = 0;
        
        if (isLoaded && !isSystemTable) {
            mask |= 4;
        }
        if (isLoaded) {
            mask |= 0x48;
        }
        if (!isSystemTable) {
            mask |= 0x20;
        }
        
        return item.addPasteToMask(mask, selection, PASTABLE_CLASS_NAMES);
    }

    /**
     * Decides the drop result. Only the first DataFlavor is examined, so the array must hold at
     * least one element, and its human-presentable name must be a fully qualified class name to
     * match. For example, a first flavor named welredex.sa.plugin.UserI returns 1073741824, while
     * welredex.sa.plugin.ColumnI returns 1.
     */
    protected static int _queryDropItems(SQLAnyBaseItem item, DataFlavor[] dataFlavors,
            Enumeration droppedObjects) {
        // The whole drop is rejected with 0 unless arePastable accepts the dropped objects.
        if (!item.arePastable(droppedObjects, PASTABLE_CLASS_NAMES)) {
            return 0;
        }

        // Users and groups are linked; everything else is copied.
        return Arrays.binarySearch(LINK_CLASS_NAMES,
                dataFlavors[0].getHumanPresentableName()) >= 0 ?
                1073741824 :
                1;
    }

    /**
     * Lists the commands that may act on several selected items at once: UNLOAD_DATA and the ids
     * used for cut, copy and delete in _getContextMenu. Every other command, paste and properties
     * included, returns false.
     */
    protected static boolean _isOkToBatch(int id) {
        switch(id) {
            case UNLOAD_DATA:
            case 101:
            case 102:
            case 106:
                return true;
            default:
                return false;
        }
    }  

    /**
     * Makes a detached TableTC around table.duplicate(), with no parent container. Its DBTable
     * snapshot is taken from the original table: each SAColumn is wrapped as a ColumnI owned by
     * the copy, and the primary key, if any, becomes an adapter from _buildDBIndex. buildTable can
     * read that snapshot through getColumns and getPrimaryKey. On SAException the error is
     * reported and null is returned.
     */
    protected static SCItem4 _getDuplicateItem(SATable table) {
        try {
            final SATable copyTable = table.duplicate();
            TableTC retVal = new TableTC(null, copyTable);
            List<DBColumn> dbColumns = new ArrayList<DBColumn>();
            for (final SAColumn column : table.getColumns()) {
                dbColumns.add(new ColumnI(retVal, column));
            }
            // The list is copied into an array once, so columns added to the table afterwards do
            // not show up through getColumns.
            retVal._dbColumns = dbColumns.toArray(new DBColumn[dbColumns.size()]);
            SAIndex primaryKey;
            if ((primaryKey = table.getPrimaryKey()) != null) {
                retVal._dbPrimaryKey = _buildDBIndex(table, primaryKey);
            }
            return retVal;
        } catch (final SAException e) {
            Support.handleSAException(e);
        }
        return null;

    }

    /**
     * Adapts an SAIndex to DBIndex with anonymous classes. The column array is fixed when this
     * runs, while the index name and the table's name and owner are read from the live objects
     * each time they are requested.
     */
    protected static DBIndex _buildDBIndex(final SATable table, final SAIndex primaryKey) throws SAException {
        List<DBIndexColumn> dbIndexColumns = new ArrayList<DBIndexColumn>();
        for (final SAIndexColumn indexColumn : primaryKey.getColumns()) {
            // Each index column adapter forwards its name and sort direction to the SAIndexColumn
            // it captured.
            dbIndexColumns.add(new DBIndexColumn() {
                public String getName() {
                    return indexColumn.getColumnName();
                }

                public boolean isAscending() {
                    return indexColumn.isAscending();
                }
            });
        }
        final DBIndexColumn[] dbIndexColumnArray =
            dbIndexColumns.toArray(new DBIndexColumn[dbIndexColumns.size()]);
        return new DBIndex() {
            public String getName() {
                return primaryKey.getIndexName();
            }

            public String getTableName() {
                return table.getName();
            }

            public String getTableOwner() {
                return table.getOwner();
            }

            public DBIndexColumn[] getColumns() {
                return dbIndexColumnArray;
            }
        };
    }

    /**
     * Central command dispatcher shared by table items. The database container is found by walking
     * ancestors, and tc is non-null only for a TableTC. Most cases run one action and return, and
     * commands not listed go to DatabaseTC.onCommand. Several cases cast item to TableTC or TableI
     * without a check, so the item must be of that type for those commands.
     */
    protected static void _onCommand(SQLAnyBaseItem item,
            SATable table, JFrame owner, int command,
            Enumeration selection, int mode) {
        DatabaseTC dbTC = (DatabaseTC)
        item.getAncestor(DatabaseTC.class);
        TableTC tc = (item instanceof TableTC ?
                (TableTC) item :
                    null);
        switch (command) {
        case 107 :
        case 100 :
            // Both ids open the same properties dialog; tc is null when the command comes from an
            // item that is not a TableTC.
            TableProperties.showDialog(owner, table, tc);
            return;
            
        case 101 :
            item.cutItems(owner, selection, Support.getString(
                    "TABLE_WARN_OBJECTS_NOT_COPIED"));
            return;
            
        case 102 :
            item.copyItems(owner, selection);
            return;
            
        case 103 :
        case 104 :
        case 105 :
            item.pasteItems(owner, selection, PASTABLE_CLASS_NAMES, null);
            return;
            
        case 106 :
            item.deleteItems(owner, selection);
            return;
            
        case 210 :
        case 211 :
            // Only containers keep task-list expansion state, so other items ignore these two ids.
            if (item instanceof SQLAnyBaseContainer)
                ((SQLAnyBaseContainer) item).updateTaskListExpansionStates(
                        command, mode);
            return;
                        
        case NEW_TABLE :
        case NEW_GBLTEMP :
        case NEW_PROXY :
            // Before any wizard opens, an existing table editor is asked to give up focus through
            // onKillActiveNotification; if it answers false the command is dropped. The same guard
            // comes before NEW_INDEX and EXAMINE_EDIT_TABLE_DATA.
            if (item instanceof TableTC) {
                TableEditorPanel tablePanel = ((TableTC) item).
                getTableEditorPanel();
                if (tablePanel != null &&
                        !tablePanel.onKillActiveNotification())
                    return;
            }
            switch (command) {
            case NEW_TABLE :
                // The boolean selects a global temporary table: false for NEW_TABLE, true for
                // NEW_GBLTEMP.
                TableWizard.showDialog(owner,
                        dbTC.getTableSetTC(), false);
                return;
                
            case NEW_GBLTEMP :
                TableWizard.showDialog(owner,
                        dbTC.getTableSetTC(), true);
                return;
                
            case NEW_PROXY :
                ProxyTableWizard.showDialog(owner,
                        dbTC.getTableSetTC(),
                        (byte) 1);
                return;
                
            }
            return;
            
        case NEW_COLUMN :
            // NEW_COLUMN first switches to the columns tab and stops if that fails. Otherwise
            // there is no return, so control falls into the SAVE and REVERT case and the editor
            // item also handles NEW_COLUMN.
            if (!Support.setSelectedDetailsTab(Support.getString("TABP_COLUMNS")))
                return;
        case SAVE :
        case REVERT :
            ((TableTC) item).getTableEditorPanel().getTableEditorItem().
            onCommand(owner, command, selection, mode);
            return;
            
        case NEW_INDEX :
            if (item instanceof TableTC) {
                TableEditorPanel tablePanel = ((TableTC) item).
                getTableEditorPanel();
                if (tablePanel != null &&
                        !tablePanel.onKillActiveNotification())
                    return;
            }
            // The wizard receives this table's index set container, which getIndexSetDC creates if
            // needed.
            IndexWizard.showDialog(owner, ((TableTC) item).getIndexSetDC());
            return;
            
        case SET_PKEY :
            PrimaryKeyWizard.showDialog(owner, (TableTC) item);
            return;
            
        case SET_CLUSTERED_INDEX:
            TableSetClusteredIndexDialog.showDialog(owner, table);  
            return;
            
        case EXAMINE_EDIT_TABLE_DATA :
            if (item instanceof TableTC) {
                TableEditorPanel tablePanel = ((TableTC) item).
                getTableEditorPanel();
                if (tablePanel != null &&
                        !tablePanel.onKillActiveNotification())
                    return;
            }
            
            // switch details panel
            Support.setSelectedDetailsTab(Support.getString("TABP_DATA"));
            
            return;
            
        case VIEW_DATA_IN_ISQL:
            _viewDataInISQL(owner, table);
            return;
            
        case UNLOAD_DATA :
            // The dialog receives the batch list for UNLOAD_DATA built from the selection, so one
            // dialog can cover several selected tables.
            TableUnloadDataDialog.showDialog(owner,
                    item.getBatchList(UNLOAD_DATA, selection));
            return;
            
        case VALIDATE:
            _validate(owner, table);
            return;
            
        case WORK_WITH_ANOTHER_TABLE:
            dbTC.getTableSetTC().select();
            // break leaves the switch and the method ends, the same outcome as the return in the
            // other cases.
            break;
            
        case HELP_ON_TABLES:
            Support.showHelpIndex("HELP_SA_TABLE_TASK",
                    owner, true);
            break;
            
        case GO_TO_TABLE :
            // _getContextMenu adds GO_TO_TABLE only for items that are not TableTC; the cast
            // requires a TableI.
            _goToTable((TableI) item);
            return;
            
        default :
            // Unhandled ids go to the database container found at the start.
            dbTC.onCommand(owner, command, selection, mode);
            return;
        } /* command */
    }
    
    //
    // Protected local methods
    //
    
    protected static void _goToTable(TableI tableI) {
        // Selects the table's tree container by looking it up by display name through the database
        // container of the item's table set.
        tableI.getTableSetDC().getDatabaseTC().goToTreeContainer(
                Filters.ObjectType.TABLE, tableI.getTable().getDisplayName());
    }
    
    protected static void _viewDataInISQL(JFrame owner, SATable table) {
        // Passes the table's connection info and the statement from getSelectStatement to
        // Support.openISQL.
        Support.openISQL(owner, table.getDatabase().getConnectionInfo(),
                table.getSelectStatement(), true, (byte) 0);
    }
    
    protected static void _validate(Window owner, final SATable table) {
        // Runs table.validate() through CancelableTaskRunner with a progress message naming the
        // table; cancelling asks the table's database to cancel its current statement. The success
        // message appears only when runTask returns true; otherwise nothing more is shown here.
        boolean result = CancelableTaskRunner.runTask(owner,
                MessageText.format(Support.getString("TABLE_WINT_VALIDATING_TABLE"),
                new Object[]{table.getDisplayName()}),
                new CancelableTask() {
                    public void run() throws SAException {
                        table.validate();
                    }
                    public void cancel() {
                        table.getDatabase().cancelCurrentStatement();
                    }
                });
        if (result) {
            Support.showInfo(owner,
                    MessageText.format(Support.getString("TABLE_INFO_VALIDATE_SUCCESS"),
                    new Object[]{table.getDisplayName()}));
        }
    }
    
    
    /**
     * Delete tables.  If <code>confirm</code> is <code>true</code>, then the
     * user is asked for confirmation by the {@link DeleteObjectsDialog}.  The
     * items will be deleted in the order given by the <code>items</code>
     * <code>List</code>, whose elements must be {@link SQLAnyBaseItem}s
     * representing tables.
     * @param owner The parent frame, used for modality.
     * @param items <code>List</code> of table items to delete.
     * @param confirm Whether to ask the user for confirmation of this action.
     */
    protected static void _deleteItems(final JFrame owner,
            List items, boolean confirm) {
        // Confirmation is skipped when confirm is false. Tables are deleted in list order, and the
        // first SAException ends the loop: earlier tables stay deleted, later ones are not
        // attempted, and one error is reported. Each item's semantic object must be an SATable, or
        // the cast throws.
        if (confirm && !DeleteObjectsDialog.showDialog(owner, items)) {
            return;
        }
        
        try {
            for (final Iterator iter = items.iterator(); iter.hasNext(); ) {
                SQLAnyBaseItem item = (SQLAnyBaseItem) iter.next();
                SATable table = (SATable) item.getSemanticObject();
                table.delete();
            }
        } catch (final SAException e) {
            Support.handleSAException(owner, e);
        }
    }
    
    /**
     * Tests whether <code>pasted</code> can be pasted onto <code>table</code>.
     * <ul>
     * <li>{@link UserTC} and {@link UserI} objects are always pastable.</li>
     * <li>{@link ColumnI}, {@link DBColumn} and {@link CheckConstraintI}
     * objects are pastable if and only if <code>table</code> is a base or
     * global temporary table.</li>
     * </ul>
     * @param pasted An object which may be {@link UserTC}, {@link UserI},
     *        {@link ColumnI}, {@link DBColumn} or {@link CheckConstraintI}.
     * @return <code>true</code> if <code>pasted</code> can be pasted, 
     * otherwise <code>false</code>.
     * @throws AssertionError if <code>pasted</code> is of any other class.
     */
    protected static boolean _isPastable(SATable table, Object pasted) {
        // User items are tested first and accepted for any table type, proxy included. A column or
        // check constraint is accepted only for base or global temporary tables, so a ColumnI
        // dropped on a proxy table returns false.
        if (pasted instanceof UserTC || pasted instanceof UserI) {
            return true;
        }
        else if (pasted instanceof ColumnI ||
                pasted instanceof DBColumn ||
                pasted instanceof CheckConstraintI) {
            SATable t = table;
            return (t.isBase() || t.isGlobalTemporary());
        }
        else {
            throw new AssertionError("Unexpected item class: "+
                    pasted.getClass().getName());
        }
    }
    
    /**
     * Pastes <code>pasted</code> onto <code>table</code>.
     * <ul>
     * <li>{@link UserTC} and {@link UserI} objects grant permissions on the
     * table to the user after confirmation.
     * <li>{@link ColumnI} and {@link DBColumn} objects are pasted into the
     * table editor when its column tab is selected, otherwise duplicated
     * into the table.
     * <li>{@link CheckConstraintI} objects are duplicated into the table.
     * </ul>
     * @param outPasted receives the pasted object.
     * @return <code>true</code> if item was successfully pasted, otherwise
     *         <code>false</code>
     * @throws AssertionError if <code>pasted</code> is not of a supported
     *         class.
     */
    protected static boolean _pasteItem(SQLAnyBaseItem item, SATable table, JFrame owner,
            Object pasted, OutputParm<SQLAnySemanticObject> outPasted) {
        // User items go to _pasteUser. For columns, the ColumnI test runs before the DBColumn one,
        // so a ColumnI keeps its own SAColumn while any other DBColumn is converted by
        // ColumnI.buildColumn. The column then goes into the table editor when this is a TableTC
        // with the column tab selected, and into ColumnDuplicateDialog otherwise.
        if (pasted instanceof UserTC ||
                pasted instanceof UserI) {
            SAUser u = (SAUser)
            ((SQLAnyBaseItem) pasted).getSemanticObject();
            return _pasteUser(owner, table.getDatabase(), table, u);
        } else if (pasted instanceof ColumnI ||
                pasted instanceof DBColumn) {
            SAColumn col = ((pasted instanceof ColumnI) ?
                    ((ColumnI) pasted).getColumn() :
                        ColumnI.buildColumn(table, (DBColumn) pasted));
            if (item instanceof TableTC && TableEditorPanel.isColumnDetailsTabSelected()) {
                // The editor path passes null and leaves outPasted untouched; only the dialog
                // paths receive outPasted.
                return ((TableTC) item).getTableEditorPanel().getTableEditor()
                    .pasteColumn(owner, col, null);
            } else {
                return ColumnDuplicateDialog.showDialog(owner, col, 
                        table, outPasted);
            }
        } else if (pasted instanceof CheckConstraintI) {
            CheckConstraintI ci = (CheckConstraintI) pasted;
            // A check constraint is always copied through CheckConstraintDuplicateDialog, which
            // receives outPasted.
            return CheckConstraintDuplicateDialog.showDialog(owner,
                    ci.getCheckConstraint(), table, outPasted);
        } else {
            throw new AssertionError("Unexpected item class: "+
                    pasted.getClass().getName());
        }  
    } /* pasteItem */
    
    /**
     * Chooses one of fifteen message keys from the table type (BASE, GBLTEMP, PROXY) and the user
     * type (USER, GROUP, PUBLISHER, REMOTE, CONSOLIDATED); other types throw AssertionError. For
     * example, a GBLTEMP table and a GROUP user give TABLE_QUES_GRANT_PERMS_GBLTEMP_GROUP. The
     * grant runs only after a yes answer, and a no answer or a failed grant returns false.
     */
    protected static boolean _pasteUser(JFrame owner, SADatabase db,
            SATable table, SAUser user) {
        String msg;
        String name = user.getName();
        switch (table.getType()) {
        case BASE :
            switch (user.getType()) {
            case USER :
                msg = "TABLE_QUES_GRANT_PERMS_TABLE_USER";
                break;
            case GROUP :
                msg = "TABLE_QUES_GRANT_PERMS_TABLE_GROUP";
                break;
            case PUBLISHER :
                msg = "TABLE_QUES_GRANT_PERMS_TABLE_PUBLISHER";
                break;
            case REMOTE :
                msg = "TABLE_QUES_GRANT_PERMS_TABLE_REMOTE";
                break;
            case CONSOLIDATED :
                msg = "TABLE_QUES_GRANT_PERMS_TABLE_CONSOLIDATED";
                break;
            default :
                throw new AssertionError("Unexpected user type: "+user.getType());
            }
            break;
            
        case GBLTEMP :
            switch (user.getType()) {
            case USER :
                msg = "TABLE_QUES_GRANT_PERMS_GBLTEMP_USER";
                break;
            case GROUP :
                msg = "TABLE_QUES_GRANT_PERMS_GBLTEMP_GROUP";
                break;
            case PUBLISHER :
                msg = "TABLE_QUES_GRANT_PERMS_GBLTEMP_PUBLISHER";
                break;
            case REMOTE :
                msg = "TABLE_QUES_GRANT_PERMS_GBLTEMP_REMOTE";
                break;
            case CONSOLIDATED :
                msg = "TABLE_QUES_GRANT_PERMS_GBLTEMP_CONSOLIDATED";
                break;
            default :
                throw new AssertionError("Unexpected user type: "+user.getType());
            }
            break;
            
        case PROXY :
            switch (user.getType()) {
            case USER :
                msg = "TABLE_QUES_GRANT_PERMS_PROXY_USER";
                break;
            case GROUP :
                msg = "TABLE_QUES_GRANT_PERMS_PROXY_GROUP";
                break;
            case PUBLISHER :
                msg = "TABLE_QUES_GRANT_PERMS_PROXY_PUBLISHER";
                break;
            case REMOTE :
                msg = "TABLE_QUES_GRANT_PERMS_PROXY_REMOTE";
                break;
            case CONSOLIDATED :
                msg = "TABLE_QUES_GRANT_PERMS_PROXY_CONSOLIDATED";
                break;
            default :
                throw new AssertionError("Unexpected user type: "+user.getType());
            }
            break;
            
        default :
            throw new AssertionError("Unexpected table type: "+
                    table.getType());
        }
        // The localized text is formatted with the table's display name first and the user name
        // second.
        msg = MessageText.format(Support.getString(msg), new Object[] {
                table.getDisplayName(), name });
        // The question goes through DoNotShowAgainDialog with the plugin profile and the key
        // ConfirmGrantPermissions; a false result ends the paste without granting.
        if (!DoNotShowAgainDialog.showQuestionYesNoDialog(owner, msg,
                Support.getProfile(), "ConfirmGrantPermissions",
                true)) {
            return false;
        }
        
        try {
            // Grants on this table to the single user name with the fixed arguments 63 and true;
            // an SAException is reported against owner and turns into false.
            SATable.grant(db, table, 63,
                    true, new String[]{name});
            return true;
        } catch (SAException e) {
            Support.handleSAException(owner, e);
            return false;
        }
    } /* _pasteUser */
}
