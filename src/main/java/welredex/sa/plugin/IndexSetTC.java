/*
 * Presents a database's indexes as a folder in the plugin tree: it lists each index as a child,
 * supplies column headings, creation menu and toolbar, task lists and commands, and searches index
 * names. open() fills the folder from the SAIndexSet fetched at construction, wrapping each
 * SAIndex in an IndexTC, while refreshFolder() only marks that set dirty. Menus, toolbars and
 * details panels are built on first request and cached in inherited fields. Search walks a
 * separate SAIndexSHSet, filters by display name, and builds each hit's context and tree path
 * through the three _getSearchHit helpers. Commands not handled here are passed up to the owning
 * DatabaseTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexSH;
import welredex.sa.SAIndexSHSet;
import welredex.sa.SAIndexSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.indexconsultant.IndexConsultant;
import welredex.sa.plugin.wizards.IndexWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * A set of indexes and foreign keys in a database.
 * 
 */
public class IndexSetTC extends SQLAnyBaseContainer {

    /**
     * Column ids, used as the third argument of each SQLAnyHeader in the constructor, run from 1
     * to 30. Every header refers to one of them, so a new column needs both a constant and a
     * header entry.
     */
    protected static final int COL_INDEX_NAME = 1;

    protected static final int COL_INDEX_ID = 2;

    protected static final int COL_PHYS_INDEX_ID = 3;

    protected static final int COL_OBJECT_ID = 4;

    protected static final int COL_CONSTRAINT_NAME = 5;

    protected static final int COL_CONSTRAINT_ID = 6;

    protected static final int COL_OBJECT_NAME = 7;

    protected static final int COL_TABLE_ID = 8;

    protected static final int COL_OBJECT_OWNER = 9;

    protected static final int COL_OWNER_ID = 10;

    protected static final int COL_OBJECT_TYPE = 11;

    protected static final int COL_INDEX_TYPE = 12;

    protected static final int COL_UNIQUE = 13;

    protected static final int COL_COLUMNS = 14;

    protected static final int COL_PRIMARY_INDEX_NAME = 15;

    protected static final int COL_PRIMARY_CONSTRAINT_NAME = 16;

    protected static final int COL_PRIMARY_TABLE_NAME = 17;

    protected static final int COL_PRIMARY_TABLE_OWNER = 18;

    protected static final int COL_PRIMARY_TYPE = 19;

    protected static final int COL_PRIMARY_COLUMNS = 20;

    protected static final int COL_NULLS = 21;

    protected static final int COL_MATCH = 22;

    protected static final int COL_UPDATE = 23;

    protected static final int COL_DELETE = 24;

    protected static final int COL_CHECK = 25;

    protected static final int COL_DBSPACE = 26;

    protected static final int COL_CLUSTERED = 27;

    protected static final int COL_FORMAT = 28;

    protected static final int COL_DEFINITION = 29;

    protected static final int COL_COMMENT = 30;

    /**
     * Toolbar icons are loaded once when the class is initialized and shared by every folder
     * instance. The new-index icon serves both the creation menu item and the creation toolbar
     * button.
     */
    protected static final ImageIcon ICON_NEW_INDEX = SAUtils
            .getToolBarIcon("newindex");

    protected static final ImageIcon ICON_INDEX_CONSULTANT = SAUtils
            .getToolBarIcon("profileindexconsultant");

    /**
     * This is the single design-mode task list, with one create-index item carrying NEW_INDEX,
     * which onCommand routes to the index wizard. It is one static instance shared by all folders,
     * so getSCTaskLists sets its expansion state on this same object.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
            Support.getString("TSKL_INDEX_DESIGN"),
            new SQLAnyTaskItem[] { new SQLAnyTaskItem(NEW_INDEX,
                    SAUtils.getTaskIcon("newindex"), Support
                            .getString("TASK_CREATE_INDEX")) });

    /**
     * These command ids are returned by getEnabledContextCmdIds and match the single item in the
     * context menu; they are returned only for legacy databases.
     */
    protected static final int[] CONTEXT_CMD_IDS = new int[] { INDEX_CONSULTANT };

    /**
     * The owning database container also receives every command this folder does not handle;
     * releaseResources clears it.
     */
    protected DatabaseTC _databaseTC;

    /**
     * The database and its index set are both taken from the owning container at construction;
     * open() reads the index objects from _indexSet.
     */
    protected SAIndexSet _indexSet;

    protected SADatabase _database;

    public IndexSetTC(DatabaseTC databaseTC) {

        // The localized folder name and the database's index set go to the superclass, whose call
        // must come first. The database is therefore fetched again below to fill the fields.
        super(Support.getString("INDEX_FOLD_FLDR_INDEXES"), true, databaseTC,
                null, databaseTC.getDatabase().getIndexSet());

        _databaseTC = databaseTC;

        _database = databaseTC.getDatabase();
        _indexSet = _database.getIndexSet();

        // Defines one header per displayed column, each pairing a sort-menu label and a column
        // label with a column id and a width. The second array names six column ids (name, object
        // name, owner, index type, unique, columns), which are passed with the trailing 1 to
        // setHeadingInfo.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_NAME"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_NAME"),
                                COL_INDEX_NAME,
                                100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_ID"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_ID"), COL_INDEX_ID,
                        50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PHYSICAL_INDEX_ID"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PHYSICAL_INDEX_ID"),
                        COL_PHYS_INDEX_ID, 60, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_OBJECT_ID"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_ID"),
                        COL_OBJECT_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_CONSTRAINT"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT"),
                        COL_CONSTRAINT_NAME, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_CONSTRAINT_ID"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT_ID"),
                        COL_CONSTRAINT_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_OBJECT_NAME"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_NAME"),
                        COL_OBJECT_NAME, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_TABLE_ID"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_TABLE_ID"),
                        COL_TABLE_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_OBJECT_OWNER"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_OWNER"),
                        COL_OBJECT_OWNER, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_OWNER_ID"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_OWNER_ID"),
                        COL_OWNER_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_OBJECT_TYPE"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_TYPE"),
                        COL_OBJECT_TYPE, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_INDEX_TYPE"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_INDEX_TYPE"),
                        COL_INDEX_TYPE, 100),
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_UNIQUE"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"),
                                COL_UNIQUE, 50),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_COLUMNS"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_COLUMNS"),
                        COL_COLUMNS, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_INDEX"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_INDEX"),
                        COL_PRIMARY_INDEX_NAME,
                        100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_CONSTRAINT"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_CONSTRAINT"),
                        COL_PRIMARY_CONSTRAINT_NAME,
                        100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_NAME"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_NAME"),
                        COL_PRIMARY_TABLE_NAME,
                        100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_OWNER"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_OWNER"),
                        COL_PRIMARY_TABLE_OWNER,
                        100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_INDEX_TYPE"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_INDEX_TYPE"),
                        COL_PRIMARY_TYPE, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_PRIMARY_COLUMNS"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_COLUMNS"),
                        COL_PRIMARY_COLUMNS, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_ALLOWS_NULL"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_ALLOWS_NULL"),
                        COL_NULLS, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_MATCH_TYPE"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_MATCH_TYPE"),
                        COL_MATCH, 75),
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_UPDATE_ACTION"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_UPDATE_ACTION"),
                                COL_UPDATE, 100),
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_DELETE_ACTION"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_DELETE_ACTION"),
                                COL_DELETE, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_CHECK_ON_COMMIT"),
                        Support.getString("INDEX_TABP_TBLH_ABRV_CHECK_ON_COMMIT"),
                        COL_CHECK, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_DBSPACE"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_DBSPACE"),
                        COL_DBSPACE, 100),
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_CLUSTERED"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_CLUSTERED"),
                                COL_CLUSTERED, 75),
                SQLAnyHeader
                        .getInstance(Support
                                .getString("INDEX_TABP_SORT_MENU_FORMAT"),
                                Support.getString("INDEX_TABP_TBLH_ABRV_FORMAT"),
                                COL_FORMAT, 100),

                SQLAnyHeader.getInstance(Support
                        .getString("INDEX_TABP_SORT_MENU_COMMENT"), Support
                        .getString("INDEX_TABP_TBLH_ABRV_COMMENT"),
                        COL_COMMENT, 150), }, new int[] { COL_INDEX_NAME,
                COL_OBJECT_NAME, COL_OBJECT_OWNER, COL_INDEX_TYPE, COL_UNIQUE,
                COL_COLUMNS }, 1);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAIndexSet getIndexSet() {
        return _indexSet;
    }

    @Override
    public boolean refreshFolder() {

        // Refreshing only marks the index set dirty and does not rebuild children here. On
        // SAException the error is reported through Support and false is returned, so the caller
        // sees the refresh failed.
        try {
            _indexSet.markDirty();
            return true;
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }
    }

    @Override
    public boolean open() {

        // Returning early when the folder is already open keeps a second call from adding every
        // index again as duplicate children.
        if (isOpened()) {
            return true;
        }

        try {
            // Each SAIndex becomes an IndexTC child. If fetching or wrapping throws SAException,
            // children added before it remain, the error is reported and false is returned.
            for (SAIndex sa : _indexSet.getObjects()) {
                addItem(new IndexTC(this, sa));
            }

            return true;
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }
    }

    @Override
    public IndexTC getItemInstance(SQLAnySemanticObject semObj) {
        // Builds the same IndexTC wrapper that open() uses. The cast assumes the semantic object
        // is an SAIndex; any other type throws ClassCastException.
        return new IndexTC(this, (SAIndex) semObj);
    }

    @Override
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    @Override
    public SCMenu getCreationMenu() {
        // The menu is built on the first call and cached in the inherited _creationMenu field, so
        // later calls return the same menu with its one NEW_INDEX item.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_INDEX,
                ICON_NEW_INDEX, Support.getString("INDEX_TABP_CREA_MENE_INDEX"),
                Support.getString("CREA_MHNT_NEW_INDEX")));
        return _creationMenu;
    }

    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {
        // Cached the same way as the creation menu, the toolbar is a single NEW_INDEX button that
        // shares ICON_NEW_INDEX.
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
                NEW_INDEX, ICON_NEW_INDEX, Support
                        .getString("CREA_TTIP_NEW_INDEX")) };

        return _creationToolBar;
    }

    @Override
    public SCToolBarButton[] getContextToolBarButtons() {
        // Non-legacy databases get no context toolbar, so the index consultant button appears only
        // for legacy databases. The same check gates the context menu and the enabled command ids.
        if (!_database.isLegacy()) {
            return null;
        }

        if (_contextToolBar != null) {
            return _contextToolBar;
        }

        _contextToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
                INDEX_CONSULTANT, ICON_INDEX_CONSULTANT,
                Support.getString("TTIP_INDEX_CONSULTANT")) };

        return _contextToolBar;
    }

    @Override
    public Object[] getDetailsPanels(JFrame parentFrame) {
        // After releaseResources no panels are built. Otherwise one details list panel, titled
        // with the indexes tab name, is created once and cached.
        if (areResourcesReleased()) {
            return null;
        }

        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        Object[] details = new Object[] { Support
                .createDetailsListPanel(Support.getString("TABP_INDEXES")) };

        _detailsPanels = details;
        return _detailsPanels;
    }

    @Override
    public SCTaskList[] getSCTaskLists() {
        // Builds three lists in a fixed order whose positions match expansion-state indexes 0, 1
        // and 2: the mode-dependent list, the connected databases list, and an "other" list that
        // adds a help-on-indexes item.
        SQLAnyTaskList dbTaskList = null;

        // Design mode uses the static TASKS list; any other mode takes the list DatabaseTC
        // provides for this database.
        if (ModeManager.isDesign()) {
            dbTaskList = TASKS;
        } else {
            dbTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
        }

        dbTaskList.setExpanded(getTaskListExpansionState(0));

        SQLAnyTaskList connectedDatabasesTaskList = Support
                .getConnectedDatabasesTaskList(getTaskListExpansionState(1),
                        _database);

        SQLAnyTaskList otherTaskList = Support.getOtherTaskList(
                getTaskListExpansionState(2), null, _database,
                new SQLAnyTaskItem(HELP_ON_INDEXES,
                        SAUtils.getMiscIcon("help16.png"), Support
                                .getString("TASK_HELP_ON_INDEXES")));

        return new SCTaskList[] { dbTaskList, connectedDatabasesTaskList,
                otherTaskList };
    }

    @Override
    public Icon getImage(boolean isOpen) {
        return SAUtils.getIcon("index", false);
    }

    @Override
    public String getDisplayName(int type) {
        // Only display types 0 and 1 yield the folder name; any other type gets null.
        return (type == 0 || type == 1) ? getDisplayName()
                : null;
    }

    @Override
    public SCMenu getContextMenu(boolean rightClk, Enumeration selItems) {
        // As with the context toolbar, this returns null for non-legacy databases. Otherwise it
        // builds the single index consultant item once and caches it.
        if (!_database.isLegacy()) {
            return null;
        }

        if (_contextMenu != null) {
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(new SQLAnyMenuItem(INDEX_CONSULTANT,
                ICON_INDEX_CONSULTANT,
                Support.getString("INDEX_TABP_CTXT_MENE_INDEX_CONSULTANT"),
                Support.getString("INDEX_TABP_CTXT_MHNT_INDEX_CONSULTANT")));

        return _contextMenu;
    }

    @Override
    public int[] getEnabledContextCmdIds() {
        if (!_database.isLegacy()) {
            return null;
        }

        return CONTEXT_CMD_IDS;
    }

    @Override
    public String getItemScript() {
        // No script is produced for the folder itself, so this always returns null.
        return null;
    }

    @Override
    public void onCommand(JFrame frame, int cmd, Enumeration selItems,
            int viewType) {
        // Commands 210 and 211 only update the remembered task-list expansion for the given view.
        // The other matched cases open the index wizard, the index consultant for this database,
        // or the index help topic.
        switch (cmd) {
        case 210:
        case 211:
            updateTaskListExpansionStates(cmd, viewType);
            break;
        case NEW_INDEX:
            IndexWizard.showDialog(frame, this, (byte) 2);
            break;
        case INDEX_CONSULTANT:
            IndexConsultant.showDialog(frame, _database);
            break;
        case HELP_ON_INDEXES:
            Support.showHelpIndex("HELP_SA_INDEX_TASK", frame, true);
            break;
        default:
            // Any command not matched here goes to the owning DatabaseTC with the same arguments,
            // so database-level commands still work while this folder is selected.
            _databaseTC.onCommand(frame, cmd, selItems, viewType);
            break;
        }
    }

    @Override
    public void releaseResources() {
        // References are cleared before the superclass release. Afterwards getDetailsPanels
        // returns null through areResourcesReleased, while methods that read _database, such as
        // getContextMenu, would throw NullPointerException.
        _databaseTC = null;
        _indexSet = null;
        _database = null;

        super.releaseResources();
    }

    @Override
    public boolean search(String text, int[] columnIDs, String[] context) {
        // Search runs synchronously: the hits go to the viewer, completion is signalled for this
        // container, and true is returned even when the index search failed and found nothing.
        SCSearchHit[] searchHits = _getSearchHits(text, columnIDs, context);

        Support.getViewerSupport().addSearchHits(searchHits);
        Support.getViewerSupport().searchComplete(this);
        return true;
    }

    /**
     * Returns the search hits that match the specified search criteria.
     * 
     * @return the search hits that match the specified search criteria.
     */
    protected SCSearchHit[] _getSearchHits(String text, int[] columnIDs,
            String[] context) {

        // The pattern is built from the search text and column ids. An index search hit is kept
        // when the pattern occurs anywhere in its display name, because find() is used rather than
        // matches().
        Pattern pattern = SQLAnySearchHit.getPattern(text, columnIDs);
        List searchHits = new ArrayList();
        List hitContext = new ArrayList();
        List hitContainerNames = new ArrayList();
        // This scratch list is shared by both helper calls for every hit. Reuse works because each
        // helper copies it into a new array before the next call clears it.
        ArrayList tmp = new ArrayList();

        // The folder name is appended to the caller's context only when that context has entries.
        // For context ["db"], hitContext becomes ["db", indexes folder name]; a null or empty
        // context leaves it empty.
        if (context != null && context.length > 0) {
            hitContext.addAll(Arrays.asList(context));
            hitContext.add(Support.getString("INDEX_FOLD_FLDR_INDEXES"));
        }
        // The base tree path is this folder's full display name, copied once and extended per hit
        // by _getSearchHitTreeContainerNames.
        hitContainerNames.addAll(getFullDisplayNameAsStringList());

        try {
            // A separate search-hit set is loaded for the database instead of reading _indexSet.
            // An SAException here or during iteration is reported, and the hits gathered so far
            // are still returned.
            SAIndexSHSet indexSHSet = new SAIndexSHSet(_database);

            for (SAIndexSH indexSH : indexSHSet.getObjects()) {
                String displayText = indexSH.getDisplayName();
                Matcher m = pattern.matcher(displayText);

                if (!m.find()) {
                    continue;
                }

                Icon icon = indexSH.getIcon();
                String hitType = indexSH.getDisplayType();
                String[] itemContext = _getSearchHitContext(indexSH,
                        hitContext, tmp);
                String[] itemHitContainerNames = _getSearchHitTreeContainerNames(
                        indexSH, hitContainerNames, tmp);
                String detailsTabName = _getSearchHitDetailsTabName(indexSH);
                // Each hit records its icon, matched text, type, context, the provider container,
                // its tree path and the details tab to show.
                SCSearchHit searchHit = new SQLAnySearchHit(icon, displayText,
                        hitType, itemContext, Support.getProviderTC(),
                        itemHitContainerNames, detailsTabName, false);

                searchHits.add(searchHit);
            }
        } catch (SAException ex) {
            Support.handleSAException(ex);
        }

        // An empty list yields an empty array, never null, so callers can pass the result straight
        // to addSearchHits.
        return (SCSearchHit[]) searchHits.toArray(new SCSearchHit[searchHits
                .size()]);
    }

    /**
     * Returns the context string for the hit context field in the search hit
     * panel.
     * 
     * @return the context string for the hit context field in the search hit
     *         panel.
     */
    protected String[] _getSearchHitContext(SAIndexSH indexSH,
            List<String> hitContext, List<String> tmp) {
        // INDEX hits use the base context as is. INDEXCOL hits extend a copy in tmp with the
        // index's display name and the columns tab name, so ["db", "Indexes"] becomes ["db",
        // "Indexes", index name, columns tab].
        switch (indexSH.getHitType()) {
        case INDEX:
            // Reassigning the parameter changes only the local reference, so the caller's scratch
            // list is left untouched for INDEX hits.
            tmp = hitContext;
            break;
        case INDEXCOL:
            tmp.clear();
            tmp.addAll(hitContext);
            tmp.add(SAIndex.getDisplayIndexName(indexSH.getIndexName(),
                    indexSH.getObjectName(), indexSH.getObjectOwner()));
            tmp.add(_getSearchHitDetailsTabName(indexSH));
            break;
        default:
            // Any other hit type aborts the search with AssertionError, which the SAException
            // handler in _getSearchHits does not catch.
            throw new AssertionError("Unexpected index search hit type: "
                    + indexSH.getHitType());
        }

        return (String[]) tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Returns the tree container names for the tree container names field in
     * the search hit panel.
     * 
     * @return the tree container names for the tree container names field in
     *         the search hit panel.
     */
    protected String[] _getSearchHitTreeContainerNames(SAIndexSH indexSH,
            List<String> hitContainerNames, List<String> tmp) {
        // Follows the same shape as _getSearchHitContext but without the tab name. For INDEXCOL, a
        // path [A, B] becomes [A, B, index name], placing the column hit under its index.
        switch (indexSH.getHitType()) {
        case INDEX:
            tmp = hitContainerNames;
            break;
        case INDEXCOL:
            tmp.clear();
            tmp.addAll(hitContainerNames);
            tmp.add(SAIndex.getDisplayIndexName(indexSH.getIndexName(),
                    indexSH.getObjectName(), indexSH.getObjectOwner()));
            break;
        default:
            throw new AssertionError("Unexpected index search hit type: "
                    + indexSH.getHitType());
        }

        return (String[]) tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Returns the tab name for the details tab name field in the search hit
     * panel.
     * 
     * @return the tab name for the details tab name field in the search hit
     *         panel.
     */
    protected String _getSearchHitDetailsTabName(SAIndexSH indexSH) {
        // Index hits open the indexes tab and column hits open the columns tab. The INDEXCOL
        // context also reuses this name as its last element.
        switch (indexSH.getHitType()) {
        case INDEX:
            return Support.getString("TABP_INDEXES");
        case INDEXCOL:
            return Support.getString("TABP_COLUMNS");
        default:
            throw new AssertionError("Unexpected index search hit type: "
                    + indexSH.getHitType());
        }
    }

}
