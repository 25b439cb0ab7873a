package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProcedure;
import welredex.sa.SAProcedureSH;
import welredex.sa.SAProcedureSHSet;
import welredex.sa.SAProcedureSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.ProcedureDuplicateDialog;
import welredex.sa.plugin.profiling.ProfileSummarySetDC;
import welredex.sa.plugin.wizards.ProcedureWizard;
import welredex.sa.plugin.wizards.RemoteProcedureWizard;

import java.awt.datatransfer.DataFlavor;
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
 * Plugin to Sybase Central to display the list of procedures and functions in a
 * database.
 *
 */
public class ProcedureSetTC extends SQLAnyBaseContainer {

    /* button image for the creation buttons. */
    protected static final ImageIcon ICON_NEW_PROC =
        SAUtils.getToolBarIcon("newproc");
    protected static final ImageIcon ICON_NEW_FUNC =
        SAUtils.getToolBarIcon("newfunc");
    protected static final ImageIcon ICON_NEW_REMPROC =
        SAUtils.getToolBarIcon("newremproc");

    /**
     * Command ids 3015 to 3017 must match the creation menu, the toolbar and onCommand.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
        Support.getString("TSKL_PROC_DESIGN"),
        new SQLAnyTaskItem[] {
            new SQLAnyTaskItem(NEW_PROC,
                SAUtils.getTaskIcon("newproc"), Support.getString(
                "TASK_CREATE_PROC")),
            new SQLAnyTaskItem(NEW_FUNC,
                SAUtils.getTaskIcon("newfunc"), Support.getString(
                "TASK_CREATE_FUNC")),
            new SQLAnyTaskItem(NEW_REMPROC,
                SAUtils.getTaskIcon("newremproc"), Support.getString(
                "TASK_CREATE_REMPROC")) });

    /**
     * Logical column ids used by the headers below; 0 is not among them and is handled separately
     * in getDisplayName.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_PROC_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_OWNER = 4;
    protected static final int COL_OWNER_ID = 5;
    protected static final int COL_TYPE = 6;
    protected static final int COL_DIALECT = 7;
    protected static final int COL_REMSERVER = 8;
    protected static final int COL_COMMENT = 9;
    /**
     * Fully qualified class names compared against dragged or copied items; they must match
     * ProcedureTC and ProcedureI, the only types pasteItem accepts.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = {
        "welredex.sa.plugin.ProcedureTC", "welredex.sa.plugin.ProcedureI" };

    protected ProfileSummarySetDC _profileSummarySetDC;
    protected SADatabase _database;
    protected DatabaseTC _databaseTC;
    protected SAProcedureSet _procedureSet;
    protected SQLAnyMenuItem _pasteMenuItem;

    /**
     * Constructs a new <code>ProcedureSetTC</code>.
     */
    public ProcedureSetTC(DatabaseTC parentTC) {
        super(Support.getString("PROC_FOLD_FLDR_PROCEDURES_AND_FUNCTIONS"),
            true, parentTC, null, parentTC.getDatabase().getProcedureSet());
        _databaseTC = parentTC;
        _database = _databaseTC.getDatabase();
        _procedureSet = _database.getProcedureSet();
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_NAME"), Support.
                    getString("PROC_TABP_TBLH_ABRV_NAME"), COL_NAME, 150),
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_ID"), Support.
                    getString("PROC_TABP_TBLH_ABRV_ID"), COL_PROC_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString(
                "PROC_TABP_SORT_MENU_OBJECT_ID"), Support.getString(
                "PROC_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_OWNER"), Support.
                    getString("PROC_TABP_TBLH_ABRV_OWNER"), COL_OWNER, 150),
            SQLAnyHeader.getInstance(Support.getString(
                "PROC_TABP_SORT_MENU_OWNER_ID"), Support.getString(
                "PROC_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_TYPE"), Support.
                    getString("PROC_TABP_TBLH_ABRV_TYPE"), COL_TYPE, 100),
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_DIALECT"), Support.
                    getString("PROC_TABP_TBLH_ABRV_DIALECT"), COL_DIALECT, 75),
            SQLAnyHeader.getInstance(Support.getString(
                "PROC_TABP_SORT_MENU_REMOTE_SERVER"), Support.getString(
                "PROC_TABP_TBLH_ABRV_REMOTE_SERVER"), COL_REMSERVER, 150),
            SQLAnyHeader.getInstance(
                Support.getString("PROC_TABP_SORT_MENU_COMMENT"), Support.
                    getString("PROC_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150) },
            new int[] { COL_NAME, COL_OWNER, COL_TYPE, COL_COMMENT }, COL_NAME);
    }

    /**
     * Returns the database container this folder belongs to.
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * Returns the set of procedures and functions associated with the
     * connected database.
     */
    public SAProcedureSet getProcedureSet() {
        return _procedureSet;
    }

    /**
     * Returns the profiling results container, creating it on first use.
     */
    public ProfileSummarySetDC getProfileSummarySetDC() {
        // Created lazily and cleared on close or release, so a later call builds a new instance.
        if (_profileSummarySetDC != null) {
            return _profileSummarySetDC;
        } else {
            _profileSummarySetDC = new ProfileSummarySetDC(this);
        }
        return _profileSummarySetDC;
    }

    //CONTAINERS
    /**
     * Refresh all child items in this container.
     */
    public boolean refreshFolder() {
        try {
            // Marking both sets dirty makes them reload on next access; the profiling results are
            // refreshed too so they stay consistent with the procedure list.
            _procedureSet.markDirty();
            _database.getProfileSummarySet().markDirty();
            return true;
        } catch (SAException ex) {
            Support.handleSAException(ex);
        }
        return false;
    }

    /**
     * Called when the folder is opened.  Adds an item for each procedure
     * and function in the database.
     */
    public boolean open() {
        // Items are added only on the first open; later calls return without adding duplicates.
        if (isOpened()) {
            return true;
        }
        try {
            for (SAProcedure procedure : _procedureSet.getObjects()) {
                addItem(new ProcedureTC(this, procedure));
            }
            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
        }
        return false;
    }

    //CONTAINERS
    /**
     * Returns the <code>SCItem</code> for a <code>SQLAnySemanticObject</code>.
     */
    @Override
    public ProcedureTC getItemInstance(SQLAnySemanticObject semanticObject) {
        return new ProcedureTC(this, (SAProcedure)semanticObject);
    }

    //GENERAL
    /**
     * Returns the profile used for saving states.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    //GENERAL
    /**
     * Releases the profiling results and closes the folder.
     */
    @Override
    public void close() {
        // Resources are released before the reference is dropped; a later getProfileSummarySetDC
        // call will build a new container.
        if (_profileSummarySetDC != null) {
            _profileSummarySetDC.releaseResources();
        }
        _profileSummarySetDC = null;
        super.close();
    }

    //Methods for the creation menu and buttons

    /**
     * Returns a menu containing items for creating objects.
     */
    @Override
    public SCMenu getCreationMenu() {
        // The menu is built once and cached, so the Windows CE check is made only on the first
        // call.
        if (_creationMenu != null) {
            return _creationMenu;
        }
        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_PROC, ICON_NEW_PROC,
            Support.getString("PROC_TABP_CREA_MENE_PROCEDURE"),
            Support.getString("CREA_MHNT_NEW_PROCEDURE")));
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_FUNC, ICON_NEW_FUNC,
            Support.getString("PROC_TABP_CREA_MENE_FUNCTION"),
            Support.getString("CREA_MHNT_NEW_FUNCTION")));
        // The remote procedure entry is disabled when the server runs on Windows CE; the toolbar
        // button below uses the same rule.
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_REMPROC, ICON_NEW_REMPROC,
            Support.getString("PROC_TABP_CREA_MENE_REMOTE_PROCEDURE"),
            Support.getString("CREA_MHNT_NEW_REMOTE_PROCEDURE"), null,
            !_database.getServer().isWindowsCE()));
        return _creationMenu;
    }

    /**
     * Returns the array of <code>SCToolBarButton</code>s corresponding to the
     * creation menu.
     */
    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) {
            return _creationToolBar;
        }
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
            NEW_PROC, ICON_NEW_PROC, Support.
                getString("CREA_TTIP_NEW_PROCEDURE")),
            new SQLAnyToolBarButton(
            NEW_FUNC, ICON_NEW_FUNC, Support.
                getString("CREA_TTIP_NEW_FUNCTION")),
            new SQLAnyToolBarButton(
            NEW_REMPROC, ICON_NEW_REMPROC,
            Support.getString("CREA_TTIP_NEW_REMOTE_PROCEDURE"), 
            !_database.getServer().isWindowsCE())};
        return _creationToolBar;
    }

    //GENERAL
    /*
     * Returns the array of components to display in the results section
     * of the window when this item is selected.
     */
    public Object[] getDetailsPanels(JFrame frame) {
        // After releaseResources the fields are null, so no panels can be built.
        if (areResourcesReleased()) {
            return null;
        }
        if (_detailsPanels != null) {
            return _detailsPanels;
        }
        // The profiling panel is only created in profiling mode; the panels are cached, so a mode
        // change after the first call is not reflected until _detailsPanels is reset.
        if (ModeManager.isProfiling()) {
            _detailsPanels = new Object[] {
                Support.createDetailsListPanel(Support.getString(
                    "TABP_PROCEDURES_AND_FUNCTIONS")),
                Support.createDetailsListPanel(Support.getString(
                    "TABP_PROFILING_RESULTS"), getProfileSummarySetDC()) };
        } else {
            _detailsPanels = new Object[] {
                Support.createDetailsListPanel(Support.getString(
                    "TABP_PROCEDURES_AND_FUNCTIONS")) };
        }
        return _detailsPanels;
    }

    /**
     * Returns an array of task lists to populate the tasks pane with.
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList procFunctionTasks = null;
        // Expansion state is looked up by position, so the index must follow the order the lists
        // are returned in: the procedure list, when present, takes slot 0 and shifts the others up
        // by one.
        int expansionNum = 0;
        switch (ModeManager.getMode()) {
            case DESIGN:
                // TASKS is a shared static list, so setting its expansion state here affects every
                // instance of this folder.
                procFunctionTasks = TASKS;
                procFunctionTasks.setExpanded(getTaskListExpansionState(
                    expansionNum++));
                break;
            case PROFILE:
                procFunctionTasks = new SQLAnyTaskList(Support.getString(
                    "TSKL_PROC_PROFILE"), new SQLAnyTaskItem[] {
                        new SQLAnyTaskItem(PROFILE_DB_RESULTS,
                            SAUtils.getTaskIcon("database"), Support.getString(
                                "TASK_PROFILE_DATABASE_RESULTS")),
                        new SQLAnyTaskItem(PROFILE_DB_SETTINGS,
                            SAUtils.getTaskIcon("modeprofile"),
                            Support.getString(_database.isProfilingEnabled() ?
                                "TASK_PROFILE_SETTINGS_ON" :
                                "TASK_PROFILE_SETTINGS_OFF")) });
                procFunctionTasks.setExpanded(getTaskListExpansionState(
                    expansionNum++));
                break;
            // Debug mode shows no procedure task list; only the connection and other lists are
            // returned.
            case DEBUG:
                break;
            default:
                throw new AssertionError("Unexpected mode: " +
                    ModeManager.getMode());
        }
        SQLAnyTaskList connectionTasks = Support.getConnectedDatabasesTaskList(
            getTaskListExpansionState(expansionNum++), _database);
        SQLAnyTaskList otherTasks = Support.getOtherTaskList(
            getTaskListExpansionState(expansionNum++), null, _database,
            new SQLAnyTaskItem(HELP_ON_PROCS, SAUtils.
                getMiscIcon("help16.png"), Support.getString(
                "TASK_HELP_ON_PROCS")));

        if (procFunctionTasks != null) {
            return new SCTaskList[] { procFunctionTasks, connectionTasks,
                        otherTasks };
        }
        return new SCTaskList[] { connectionTasks, otherTasks };
    }

    /**
     * Launches the duplicate dialog for the pasted procedure.
     *
     * @param frame A reference to the parent frame
     * @return <code>true</code> if the paste was successful.
     */
    public boolean pasteItem(JFrame frame, Object item,
        OutputParm<SQLAnySemanticObject> duplicate) {
        // Only procedure items are accepted, matching PASTABLE_CLASS_NAMES; any other class is
        // treated as a programming error.
        if (item instanceof ProcedureTC || item instanceof ProcedureI) {
            return ProcedureDuplicateDialog.showDialog(
                frame, (SAProcedure)((SQLAnyBaseItem)item).getSemanticObject(),
                _database, duplicate);
        }
        throw new AssertionError("Unexpected item class: " +
                                 item.getClass().getName());
    }

    /**
     * Returns the image that this container should use.
     */
    public Icon getImage(boolean open) {
        return SAUtils.getIcon("proc", false);
    }

    @Override
    public String getDisplayName(int logicalColumn) {
        // Columns 0 and 1 both show the folder name; every other column is blank for this
        // container.
        return ((logicalColumn == 0) ||
                (logicalColumn == 1)) ?
            getDisplayName() : null;
    }

    @Override
    public SCMenu getContextMenu(boolean isPerspectiveView, Enumeration selectedItems) {
        if (_contextMenu == null) {
            _contextMenu = new SQLAnyMenu();
            // The paste item is kept in a field so its enabled state can be refreshed on every
            // call while the menu itself is built only once.
            _pasteMenuItem = new SQLAnyMenuItem(103,
                Support.ICON_PASTE, Support.getString(
                    "PROC_FOLD_CTXT_MENU_PASTE"),
                Support.getString("MHNT_PASTE"));
            _contextMenu.addItem(_pasteMenuItem);
        }
        _pasteMenuItem.setEnabled(arePastable(selectedItems,
            PASTABLE_CLASS_NAMES));
        return _contextMenu;
    }

    /**
     * Returns the mask of viewer toolbar buttons to enable for the selected
     * items.
     */
    @Override
    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
        return addPasteToMask(0, selectedItems, PASTABLE_CLASS_NAMES);
    }

    /**
     * Returns a set of enumerated flags indicating the valid options that can
     * be applied when this plug-in performs a drop operation on the supplied
     * list of dragged objects.
     */
    public int queryDropItems(int action, DataFlavor[] flavors, Enumeration items) {
        // A drop is allowed only when every dragged item is one of the pastable procedure classes;
        // 1 enables the drop and 0 refuses it.
        return arePastable(items, PASTABLE_CLASS_NAMES) ?
            1 : 0;
    }

    //GENERAL
    /**
     * Returns the script for this folder.
     *
     * @return Always null; this folder cannot be scripted.
     */
    @Override
    public String getItemScript() {
        return null;
    }

    //GENERAL
    /**
     * This is called when a command is issued by a selected item.
     *
     * @param frame A reference to the parent frame
     * @param commandId An int indicating the action command id
     * @param eyParam A value passed by the control
     */
    @Override
    public void onCommand(JFrame frame, int commandId, Enumeration items,
        int eyParam) {
        switch (commandId) {
            /* perspective and item menu actions */
            case NEW_PROC:
                ProcedureWizard.showDialog(frame, _database, false);
                break;
            case NEW_FUNC:
                ProcedureWizard.showDialog(frame, _database, true);
                break;
            case NEW_REMPROC:
                RemoteProcedureWizard.showDialog(frame, _database, null);
                break;
            // All three paste-style command ids share the same handling.
            case 103:
            case 104:
            case 105:
                pasteItems(frame, items, PASTABLE_CLASS_NAMES, null);
                break;
            case 210:
            case 211:
                updateTaskListExpansionStates(commandId, eyParam);
                break;
            case HELP_ON_PROCS:
                Support.showHelpIndex("HELP_SA_PROC_TASK", frame, true);
                break;
            // Commands not handled here, such as mode switches, are forwarded to the parent
            // database container.
            default:
                _databaseTC.onCommand(frame, commandId, items, eyParam);
        }
    }

    //GENERAL
    /**
     * Releases the profiling results and all references held by this
     * container.
     */
    @Override
    public void releaseResources() {
        if (_profileSummarySetDC != null) {
            _profileSummarySetDC.releaseResources();
        }
        _profileSummarySetDC = null;
        // References are cleared before the superclass release, so no method that reads _database
        // may run afterwards.
        _databaseTC = null;
        _procedureSet = null;
        _database = null;
        _pasteMenuItem = null;
        super.releaseResources();
    }

    /**
     * Performs a quick search and reports the hits to the viewer.
     *
     * @param search    the character sequence for which to search
     * @param options   the flags representing the options initiated by the user 
     *      to perform the search
     * @param subItems  an array of <code>String</code>s that represents the
     *      path in the tree below the selected SCItems from the root 
     *      representing this SCContainer
     *
     * @return <code>true</code> if a search was performed
     */
    public boolean search(String search, int[] options, String[] subItems) {
        Support.getViewerSupport().addSearchHits(
            _getSearchHits(search, options, subItems));
        Support.getViewerSupport().searchComplete(this);
        return true;
    }

    /**
     * Returns the scope choices that appear in the quick search panel.
     *
     * @return An array of <code>SCSearchOption</code> objects
     */
    public SCSearchOption[] getSCSearchOptions() {
        return SQLAnySupport.loadSearchOptions(getSCProfile(),
            ProviderTC.SEARCH_OPTIONS_SQL);
    }

    /**
     * Returns <code>SCSearchHit</code>s containing the string that was
     * searched for.
     *
     * @param search A string to search for
     * @param options The selected search options
     * @param subItems  An array of <code>String</code>s which represents the
     *        path in the tree below the selected SCItems from the root 
     *        representing this SCContainer; this array can be empty
     *
     * @return An array of <code>SCSearchHit</code>
     */
    protected SCSearchHit[] _getSearchHits(String search, int[] options,
        String[] subItems) {
        // Create a pattern for searching
        Pattern searchPattern =
            SQLAnySearchHit.getPattern(search, options);
        List<SCSearchHit> searchHits = new ArrayList<SCSearchHit>();
        List<String> contextPath = new ArrayList<String>();
        List<String> containerSubItems = new ArrayList<String>();
        List<String> buffer = new ArrayList<String>();

        //
        // Gather search options
        //
        boolean searchSQL = false;
        boolean searchDefn = false;
        String defn = null;
        Matcher defnMatcher = null;
        // Determine what "search scripts" really means
        if (SQLAnySearchOption.isOptionSelected(
            ProviderTC.SEARCH_OPTION_SQL, options)) {
            // In debug mode the "search scripts" option searches definitions instead of SQL text;
            // only one of searchSQL and searchDefn is ever set.
            if (ModeManager.isDebugging()) {
                searchDefn = true;
            } else {
                searchSQL = true;
            }
        }

        //
        // Setup search contexts
        //
        if (subItems != null && subItems.length > 0) {
            contextPath.addAll(Arrays.asList(subItems));
            contextPath.add(Support.getString("PROC_FOLD_FLDR_PROCEDURES_AND_FUNCTIONS"));
        }
        containerSubItems.addAll(getFullDisplayNameAsStringList());

        //
        // Perform the search
        //
        try {
            SAProcedureSHSet procedureSet = new SAProcedureSHSet(
                _database, searchSQL, searchDefn);
            for (SAProcedureSH st :
                procedureSet.getObjects()) {
                String hitName = st.getDisplayName();
                // A hit of type SQL means the match was found in the procedure source, so the
                // source is searched again to locate each occurrence; other hit types are matched
                // against the display name only.
                boolean nameHit = st.getHitType() ==
                    SAProcedureSH.HitType.SQL;
                if (nameHit) {
                    defn = st.getSQL();
                    // Rewrite the prefix of the source before searching it
                    if (searchSQL) {
                        // The source is rewritten to its ALTER form before matching, so the
                        // offsets found by the matcher line up with the text that is shown for the
                        // hit.
                        defn = SAProcedure.replacePrefixOfSource(_database,
                            SADatabase.Verb.ALTER, st.getProcedureType(),
                            st.getProcedureOwner(),
                            st.getProcedureName(), defn);
                    }
                    defnMatcher = searchPattern.matcher(defn);
                    // The server-side set can report a procedure whose source does not match the
                    // local pattern once rewritten; such entries are skipped rather than reported
                    // with no match positions.
                    if (!defnMatcher.find()) {
                        continue;
                    }
                } else if (!searchPattern.matcher(hitName).find()) {
                    continue;
                }

                Icon hitImage = st.getIcon();
                String hitType = st.getDisplayType();
                String[] hitContextPath =
                    _getSearchHitContext(st, contextPath, buffer);
                String[] itemContainerPath =
                    _getSearchHitTreeContainerNames(st, containerSubItems, buffer);
                String hitDetailsContainerName =
                    _getSearchHitDetailsTabName(st);
                boolean hitInDetailsList =
                    _isSearchHitInDetailsContainer(st);
                if (nameHit) {
                    // defnMatcher has already found its first match here; the helper is handed the
                    // matcher in that state together with the same defn text it was built on.
                    searchHits.addAll(SQLSearchHit.getSearchHits(
                        defnMatcher, defn, hitImage, hitName, hitType,
                        hitContextPath, Support.getProviderTC(),
                        itemContainerPath, hitDetailsContainerName,
                        hitInDetailsList));
                } else {
                    searchHits.add(new SQLAnySearchHit(
                        hitImage, hitName, hitType, hitContextPath,
                        Support.getProviderTC(), itemContainerPath,
                        hitDetailsContainerName, hitInDetailsList));
                }
            }
        } catch (SAException saEx) {
            Support.handleSAException(saEx);
        }

        // The hit list is built fresh for each search, so an empty result returns a zero-length
        // array rather than null; search errors are reported through the handler and whatever hits
        // were collected before the failure are still returned.
        return (SCSearchHit[])searchHits.toArray(
            new SCSearchHit[searchHits.size()]);
    }

    protected String[] _getSearchHitContext(SAProcedureSH hit,
        List<String> containerSubItems, List<String> buffer) {
        switch (hit.getHitType()) {
            case PROCEDURE:
                // For a procedure hit the caller's list is returned as is, so the shared buffer is
                // left untouched; the array copy below keeps callers from holding a live reference
                // to either list.
                buffer = containerSubItems;
                break;
            case PARAMETER:
            case SQL:
                // The buffer is shared between calls for every hit, so it is cleared before reuse;
                // the returned array is a copy, which is what makes this reuse harmless.
                buffer.clear();
                buffer.addAll(containerSubItems);
                buffer.add(SAProcedure.getDisplayName(hit.getProcedureName(),
                    hit.getProcedureOwner()));
                buffer.add(_getSearchHitDetailsTabName(hit));
                break;
            default:
                throw new AssertionError(
                    "Unexpected procedure search hit type: " + hit.getHitType());
        }
        return buffer.toArray(new String[buffer.size()]);
    }

    protected String[] _getSearchHitTreeContainerNames(SAProcedureSH hit,
        List<String> containerSubItems, List<String> buffer) {
        switch (hit.getHitType()) {
            case PROCEDURE:
                buffer = containerSubItems;
                break;
            case PARAMETER:
            case SQL:
                // Same shared buffer as the context path: it must be cleared first or names from
                // the previous hit would leak into this path.
                buffer.clear();
                buffer.addAll(containerSubItems);
                buffer.add(SAProcedure.getDisplayName(hit.getProcedureName(),
                    hit.getProcedureOwner()));
                break;
            default:
                throw new AssertionError(
                    "Unexpected procedure search hit type: " + hit.getHitType());
        }
        return buffer.toArray(new String[buffer.size()]);
    }

    protected String _getSearchHitDetailsTabName(SAProcedureSH hit) {
        switch (hit.getHitType()) {
            case PROCEDURE:
                return Support.getString("TABP_PROCEDURES_AND_FUNCTIONS");
            case PARAMETER:
                return Support.getString("TABP_PARAMETERS");
            case SQL:
                return Support.getString("TABP_SQL");
            default:
                throw new AssertionError(
                    "Unexpected procedure search hit type: " +
                    hit.getHitType());
        }
    }

    protected boolean _isSearchHitInDetailsContainer(SAProcedureSH hit) {
        switch (hit.getHitType()) {
            case PROCEDURE:
            case PARAMETER:
                return false;
            case SQL:
                return true;
            default:
                throw new AssertionError(
                    "Unexpected procedure search hit type: " +
                    hit.getHitType());
        }
    }
}
