/*
 * Presents one database's events as a folder of child items, each an EventTC, and answers the
 * viewer's requests for columns, menus, toolbar buttons, task lists, details panels, paste and
 * search. The constructor takes the database and its event set from the owning DatabaseTC. Those
 * references are shared by every later method until releaseResources clears them, after which
 * onNotify and getDetailsPanels return early. Menus, toolbar buttons and details panels are built
 * on first request and cached in inherited fields. Commands this folder does not handle go to the
 * DatabaseTC. Search turns matches from an SAEventSHSet into viewer search hits through four
 * helpers keyed on the hit type.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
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
import welredex.sa.SAEvent;
import welredex.sa.SAEventSH;
import welredex.sa.SAEventSHSet;
import welredex.sa.SAEventSet;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.EventDuplicateDialog;
import welredex.sa.plugin.profiling.ProfileSummarySetDC;
import welredex.sa.plugin.wizards.EventWizard;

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

public class EventSetTC extends SQLAnyBaseContainer {

    /**
     * Column keys passed to SQLAnyHeader.getInstance and setHeadingInfo. In the header array the
     * running column comes before enabled, so the order on screen differs from the numeric order
     * of these keys.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_EVENT_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_CREATOR = 4;
    protected static final int COL_CREATOR_ID = 5;
    protected static final int COL_ENABLED = 6;
    protected static final int COL_LOCATION = 7;
    protected static final int COL_NEXT_SCHEDULED_TIME = 8;
    protected static final int COL_SYSTEM_EVENT = 9;
    protected static final int COL_TRIGGER_CONDITIONS = 10;
    protected static final int COL_COMMENT = 11;
    protected static final int COL_RUNNING = 12;

    // statics
    protected static final ImageIcon ICON_NEW_EVENT = SAUtils.getToolBarIcon("newevent");

    /**
     * A single shared instance. In design mode getSCTaskLists returns this object and calls
     * setExpanded on it, so the expansion state is written onto a static that every EventSetTC
     * shares.
     */
    protected static final SQLAnyTaskList TASKS =
            new SQLAnyTaskList(Support.getString("TSKL_EVENT_DESIGN"),
                    new SQLAnyTaskItem[] { new SQLAnyTaskItem(NEW_EVENT,
                                    SAUtils.getTaskIcon("newevent"),
                                    Support.getString("TASK_CREATE_EVENT")) });

    /**
     * Only items of this class name count as pastable. The context menu, the toolbar mask, the
     * drop query and the paste commands all check against this list.
     */
    protected static final String[] PASTABLE_CLASS_NAMES =
        { "welredex.sa.plugin.EventTC" };

    // instance variables
    protected ProfileSummarySetDC _profileSummarySetDC;
    /**
     * Set in the constructor and set to null in releaseResources, so code that runs after release
     * must not dereference them.
     */
    protected DatabaseTC _databaseTC;
    protected SAEventSet _eventSet;
    protected SADatabase _database;
    /**
     * Created together with the context menu. Its enabled state is recomputed from the selection
     * each time the menu is requested.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    /**
     * databaseTC must be non-null, because it is dereferenced before any field is set. The event
     * set handed to super is the same object stored in _eventSet.
     */
    public EventSetTC(DatabaseTC databaseTC) {
        super(Support.getString("EVENT_FOLD_FLDR_EVENTS"), true, databaseTC,
                null, databaseTC.getDatabase().getEventSet());
        _databaseTC = databaseTC;
        _database = _databaseTC.getDatabase();
        _eventSet = _database.getEventSet();

        // Each header gets a sort-menu label, a column abbreviation, a column key and a width. The
        // second array names a subset of six keys, and the final argument is COL_NAME.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_NAME"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_ID"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_ID"), COL_EVENT_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                                .getString("EVENT_TABP_SORT_MENU_OBJECT_ID"), Support
                                .getString("EVENT_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_CREATOR"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_CREATOR"), COL_CREATOR, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_CREATOR_ID"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_CREATOR_ID"), COL_CREATOR_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_RUNNING"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_RUNNING"), COL_RUNNING, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_ENABLED"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_ENABLED"), COL_ENABLED, 75),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_LOCATION"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_LOCATION"), COL_LOCATION, 150),
                SQLAnyHeader.getInstance(Support
                        .getString("EVENT_TABP_SORT_MENU_NEXT_SCHEDULED_TIME"), Support
                        .getString("EVENT_TABP_TBLH_ABRV_NEXT_SCHEDULED_TIME"), COL_NEXT_SCHEDULED_TIME, 150),
                SQLAnyHeader.getInstance(Support
                         .getString("EVENT_TABP_SORT_MENU_SYSTEM_EVENT"), Support
                         .getString("EVENT_TABP_TBLH_ABRV_SYSTEM_EVENT"), COL_SYSTEM_EVENT, 125),
                 SQLAnyHeader.getInstance(Support
                         .getString("EVENT_TABP_SORT_MENU_TRIGGER_CONDITIONS"), Support
                         .getString("EVENT_TABP_TBLH_ABRV_TRIGGER_CONDITIONS"), COL_TRIGGER_CONDITIONS, 150),
                 SQLAnyHeader.getInstance(Support
                         .getString("EVENT_TABP_SORT_MENU_COMMENT"), Support
                         .getString("EVENT_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150)
        }, new int[] { COL_NAME, COL_CREATOR, COL_RUNNING, COL_ENABLED,
                    COL_NEXT_SCHEDULED_TIME, COL_SYSTEM_EVENT },
           COL_NAME);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAEventSet getEventSet() {
        return _eventSet;
    }

    /**
     * Created lazily and cached. close and releaseResources clear it, so the next call builds a
     * new instance.
     */
    public ProfileSummarySetDC getProfileSummarySetDC() {
        if (_profileSummarySetDC != null) {
            return _profileSummarySetDC;
        }

        _profileSummarySetDC = new ProfileSummarySetDC(this);
        return _profileSummarySetDC;
    }

    /**
     * Refresh only marks the event set and the profile summary set dirty and does not reload
     * anything here. A failure is reported through handleSAException and gives false.
     */
    public boolean refreshFolder() {
        try {
            _eventSet.markDirty();
            _database.getProfileSummarySet().markDirty();
            return true;
        }
        catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    @Override
    public boolean open() {
        // Returning early when the folder is already open keeps the event items from being added a
        // second time.
        if (isOpened()) {
            return true;
        }

        try {
            // If getObjects throws, no items are added and false is returned. If addItem throws
            // partway, the items already added stay in place.
            for (SAEvent event : _eventSet.getObjects()) {
                addItem(new EventTC(this, event));
            }

            return true;
        }
        catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    @Override
    public EventTC getItemInstance(SQLAnySemanticObject object) {
        // The cast assumes the semantic object is an SAEvent. Any other type throws
        // ClassCastException.
        return new EventTC(this, (SAEvent) object);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    @Override
    public boolean onNotify(JFrame frame, int event, Enumeration selection,
            int info) {
        // After releaseResources the fields are null, so the refresh path would dereference null;
        // this check skips all handling.
        if (areResourcesReleased()) {
            return true;
        }

        switch (event) {
        // Event 203 marks the data dirty first. The notification is still passed to super
        // afterwards.
        case 203: // refresh
            refreshFolder();
            break;
        default:
            break;
        }

        return super.onNotify(frame, event, selection, info);
    }

    @Override
    public void close() {
        // Frees the profiling data container before the base close runs, so a later
        // getProfileSummarySetDC starts with a new one.
        if (_profileSummarySetDC != null) {
            _profileSummarySetDC.releaseResources();
        }
        _profileSummarySetDC = null;
        super.close();
    }

    @Override
    public SCMenu getCreationMenu() {
        // Built once and reused from the inherited cache field.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_EVENT,
            ICON_NEW_EVENT,
            Support.getString("EVENT_TABP_CREA_MENE_EVENT"),
            Support.getString("CREA_MHNT_NEW_EVENT")));
        return _creationMenu;
    }

    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        // Holds a single button that issues the same NEW_EVENT command as the creation menu.
        _creationToolBar = new SQLAnyToolBarButton[1];
        _creationToolBar[0] = new SQLAnyToolBarButton(NEW_EVENT,
            ICON_NEW_EVENT,
            Support.getString("CREA_TTIP_NEW_EVENT"));
        return _creationToolBar;
    }

    @Override
    public Object[] getDetailsPanels(JFrame frame) {
        // After releaseResources no panels are offered.
        if (areResourcesReleased()) {
            return null;
        }

        // While the cache is set, the panel layout chosen at the first call is kept, even if the
        // profiling mode changes afterwards.
        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        // Profiling mode adds a second panel backed by getProfileSummarySetDC, which creates that
        // container if needed.
        if (ModeManager.isProfiling()) {
            _detailsPanels = new Object[] {
                    Support.createDetailsListPanel(Support.getString("TABP_EVENTS")),
                    Support.createDetailsListPanel(Support
                            .getString("TABP_PROFILING_RESULTS"), getProfileSummarySetDC())
                    };
        }
        else {
            _detailsPanels = new Object[] {
                    Support.createDetailsListPanel(Support.getString("TABP_EVENTS"))
                    };
        }

        return _detailsPanels;
    }

    @Override
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList taskList;
        // index counts the lists in display order and selects each list's saved expansion state.
        // In design or profile mode the mode list uses 0, connected databases 1 and other 2. In
        // debug mode connected databases uses 0 and other 1.
        int index = 0;

        switch (ModeManager.getMode()) {
        case DESIGN:
            taskList = TASKS;
            taskList.setExpanded(getTaskListExpansionState(index++));
            break;
        case DEBUG:
            // Debug mode has no list of its own, so only the two shared lists are returned.
            taskList = null;
            break;
        case PROFILE:
            // Rebuilt on every call so the settings item text follows the current
            // isProfilingEnabled value.
            taskList =
                    new SQLAnyTaskList(
                            Support.getString("TSKL_EVENT_PROFILE"),
                            new SQLAnyTaskItem[] {
                                    new SQLAnyTaskItem(
                                            PROFILE_DB_RESULTS,
                                            SAUtils.getTaskIcon("database"),
                                            Support.getString("TASK_PROFILE_DATABASE_RESULTS")),
                                    new SQLAnyTaskItem(
                                            PROFILE_DB_SETTINGS,
                                            SAUtils.getTaskIcon("modeprofile"),
                                            Support
                                                    .getString(_database.isProfilingEnabled()
                                                            ? "TASK_PROFILE_SETTINGS_ON"
                                                            : "TASK_PROFILE_SETTINGS_OFF")) });
            taskList.setExpanded(getTaskListExpansionState(index++));

            break;
        default:
            // Any mode other than DESIGN, DEBUG or PROFILE ends here.
            throw new AssertionError("Unexpected mode: "
                    + ModeManager.getMode());
        }

        SQLAnyTaskList connectedDatabasesTaskList =
                Support.getConnectedDatabasesTaskList(
                        getTaskListExpansionState(index++), _database);
        SQLAnyTaskList otherTaskList =
                Support.getOtherTaskList(getTaskListExpansionState(index++),
                        null, _database,
                        new SQLAnyTaskItem(HELP_ON_EVENTS,
                                SAUtils.getMiscIcon("help16.png"),
                                Support.getString("TASK_HELP_ON_EVENTS")));

        // The order must match the index values handed out above, or the expansion states would be
        // applied to the wrong lists.
        if (taskList != null) {
            return new SCTaskList[] { taskList, connectedDatabasesTaskList,
                    otherTaskList };
        }
        else {
            return new SCTaskList[] { connectedDatabasesTaskList,
                    otherTaskList };
        }
    }

    @Override
    public boolean pasteItem(JFrame frame, Object itemData,
            OutputParm<SQLAnySemanticObject> outItem) {
        // The assert runs only when assertions are enabled. Without it, a non-EventTC item fails
        // at the cast below with ClassCastException.
        assert itemData instanceof EventTC : "Unexpected item class: "
                + itemData.getClass().getName();

        // The result comes from EventDuplicateDialog, given the source item's event and this
        // folder's database, with outItem passed through unchanged.
        return EventDuplicateDialog.showDialog(frame, ((EventTC) itemData).getEvent(),
            _database, outItem);
    }

    @Override
    public Icon getImage(boolean selected) {
        return SAUtils.getIcon("event", false);
    }

    @Override
    public String getDisplayName(int context) {
        // Contexts 0 and 1 get the folder's display name. Every other context gets null.
        switch (context) {
        case 0:
        case 1:
            return getDisplayName();
        default:
            return null;
        }
    }

    @Override
    public SCMenu getContextMenu(boolean bTEMenu, Enumeration enumSelected) {
        // The menu and its paste item are created once. Only the enabled state of the paste item
        // changes on later calls.
        if (_contextMenu == null) {
            _contextMenu = new SQLAnyMenu();
            _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE,
                Support.getString("EVENT_FOLD_CTXT_MENU_PASTE"),
                Support.getString("MHNT_PASTE"));
            _contextMenu.addItem(_pasteMenuItem);
        }

        _pasteMenuItem.setEnabled(arePastable(enumSelected, PASTABLE_CLASS_NAMES));
        return _contextMenu;
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration enumSelected) {
        // The mask starts empty, and addPasteToMask can add only the paste bit, based on the
        // selection.
        int toolbarButtons = 0;
        toolbarButtons = addPasteToMask(toolbarButtons, enumSelected, PASTABLE_CLASS_NAMES);
        return toolbarButtons;
    }

    @Override
    public int queryDropItems(int dropMenuIndex, DataFlavor[] dataFlavors, Enumeration selectedItems) {
        // Accepts a drop (1) only when every selected item passes the same pastable-class check as
        // paste; otherwise it returns 0.
        return (arePastable(selectedItems, PASTABLE_CLASS_NAMES)
                ? 1
                : 0);
    }

    @Override
    public String getItemScript() {
        return null;
    }

    @Override
    public void onCommand(JFrame frame, int command, Enumeration selectedItems,
            int menuIndex) {
        // Commands 103 to 105 all paste the selection, and 210 and 211 update the task-list
        // expansion states. Any command not handled here is forwarded to the database container.
        switch (command) {
        case 103:
        case 104:
        case 105:
            pasteItems(frame, selectedItems, PASTABLE_CLASS_NAMES, null);
            break;
        case 210:
        case 211:
            updateTaskListExpansionStates(command, menuIndex);
            break;
        case HELP_ON_EVENTS:
            Support.showHelpIndex("HELP_SA_EVENT_TASK", frame, true);
            break;
        case NEW_EVENT:
            EventWizard.showDialog(frame, _database);
            break;
        default:
            _databaseTC.onCommand(frame, command, selectedItems, menuIndex);
            break;
        }
    }

    @Override
    public void releaseResources() {
        if (_profileSummarySetDC != null) {
            _profileSummarySetDC.releaseResources();
        }
        _profileSummarySetDC = null;
        _databaseTC = null;
        _eventSet = null;
        _database = null;
        _pasteMenuItem = null;
        super.releaseResources();
    }

    // first search name of events
    // then check the sql of the create statement (if available)
    @Override
    public boolean search(String searchString, int[] searchOptions,
            String[] searchPathTreeContainerNames) {
        // The hits are handed to the viewer first and completion is signalled afterwards. The
        // method returns true even when the search hit an SAException, which _getSearchHits
        // reports itself.
        Support.getViewerSupport().addSearchHits(_getSearchHits(searchString,
            searchOptions, searchPathTreeContainerNames));
        Support.getViewerSupport().searchComplete(this);

        return true;
    }

    @Override
    public SCSearchOption[] getSCSearchOptions() {
        // Reuses the SQL search options defined on ProviderTC with this folder's profile.
        return SQLAnySupport.loadSearchOptions(getSCProfile(),
            ProviderTC.SEARCH_OPTIONS_SQL);
    }

    protected SCSearchHit[] _getSearchHits(String searchExpression,
            int[] searchOptions,
            String[] baseSearchPathTreeContainerNames) {

        // The pattern is built from both the expression and the selected options, so it is used
        // for matching SQL text and names alike.
        Pattern pattern = SQLAnySearchHit.getPattern(searchExpression, searchOptions);
        List<SCSearchHit> searchHits = new ArrayList<SCSearchHit>();
        List<String> detailsContext = new ArrayList<String>();
        List<String> treeContainerNames = new ArrayList<String>();
        // Shared by the context and tree-name helpers. Each helper clears and refills it and
        // converts it to an array before returning, so the second helper can safely reuse it.
        ArrayList<String> scratchList = new ArrayList<String>();
        boolean includeSQL = false;
        boolean includeDebugLog = false;
        String debugSql = null;
        Matcher matcher = null;

        // With the SQL option off both flags stay false. With it on exactly one is set: the
        // debug-log flag in debugging mode, otherwise the SQL flag.
        if (SQLAnySearchOption.isOptionSelected(ProviderTC.SEARCH_OPTION_SQL,
                searchOptions)) {
            if (ModeManager.isDebugging()) {
                includeDebugLog = true;
            }
            else {
                includeSQL = true;
            }
        }

        // The context prefix is built only when a caller path is given. For example, ["Srv", "Db"]
        // becomes ["Srv", "Db", events folder name]. With null or an empty array the prefix stays
        // empty.
        if (baseSearchPathTreeContainerNames != null
                && baseSearchPathTreeContainerNames.length > 0) {
            detailsContext.addAll(Arrays.asList(baseSearchPathTreeContainerNames));
            detailsContext.add(Support.getString("EVENT_FOLD_FLDR_EVENTS"));
        }

        // The tree path for hits starts from this folder's own full display path.
        treeContainerNames.addAll(getFullDisplayNameAsStringList());

        try {
            for (SAEventSH isql : new SAEventSHSet(_database, includeSQL,
                    includeDebugLog).getObjects()) {
                String displayName = isql.getDisplayName();
                boolean fromSQL =
                        isql.getHitType() == SAEventSH.HitType.SQL;

                // SQL hits are matched against their SQL text and all other hits against their
                // display name. The matcher is kept because SQLSearchHit.getSearchHits continues
                // from its first successful find.
                if (fromSQL) {
                    debugSql = isql.getSQL();
                    matcher = pattern.matcher(debugSql);
                    if (!matcher.find()) {
                        continue;
                    }
                }
                else {
                    if (!pattern.matcher(displayName).find()) {
                        continue;
                    }
                }

                Icon icon = isql.getIcon();
                String displayTypeName = isql.getDisplayType();
                String[] context = _getSearchHitContext(isql, detailsContext,
                        scratchList);
                String[] containerNames =
                        _getSearchHitTreeContainerNames(isql,
                                treeContainerNames, scratchList);
                String detailsTabName = _getSearchHitDetailsTabName(isql);
                boolean inDetailsContainer =
                        _isSearchHitInDetailsContainer(isql);

                if (fromSQL) {
                    // One SQL source can yield several hits built from the matcher. Name hits
                    // always add exactly one.
                    searchHits.addAll(SQLSearchHit.getSearchHits(matcher,
                            debugSql, icon, displayName, displayTypeName,
                            context, Support.getProviderTC(), containerNames,
                            detailsTabName, inDetailsContainer));
                }
                else {
                    searchHits.add(new SQLAnySearchHit(icon, displayName,
                            displayTypeName, context,
                            Support.getProviderTC(), containerNames,
                            detailsTabName, inDetailsContainer));
                }
            }
        }
        catch (SAException e) {
            Support.handleSAException(e);
        }

        return searchHits.toArray(new SCSearchHit[searchHits.size()]);
    }

    /**
     * EVENT hits use the base context as given. SCHEDULE and SQL hits add the event name and tab
     * name. For example, base ["Srv", "Db", "Events"] and an SQL hit on event E give ["Srv", "Db",
     * "Events", "E", SQL tab name].
     */
    protected String[] _getSearchHitContext(SAEventSH isql,
            List<String> baseContext, List<String> scratch) {
        List<String> context;

        switch (isql.getHitType()) {
        case EVENT:
            context = baseContext;
            break;
        case SCHEDULE:
        case SQL:
            scratch.clear();
            scratch.addAll(baseContext);
            scratch.add(isql.getEventName());
            scratch.add(_getSearchHitDetailsTabName(isql));
            context = scratch;
            break;
        default:
            throw new AssertionError("Unexpected event search hit type: "
                    + isql.getHitType());
        }

        return context.toArray(new String[context.size()]);
    }

    /**
     * Same branching as the context helper, but without the tab name. For example, base ["Srv",
     * "Db", "Events"] and a schedule hit on E give ["Srv", "Db", "Events", "E"].
     */
    protected String[] _getSearchHitTreeContainerNames(SAEventSH isql,
            List<String> baseTreeNames, List<String> scratch) {
        List<String> treeContainerNames;

        switch (isql.getHitType()) {
        case EVENT:
            treeContainerNames = baseTreeNames;
            break;
        case SCHEDULE:
        case SQL:
            scratch.clear();
            scratch.addAll(baseTreeNames);
            scratch.add(isql.getEventName());
            treeContainerNames = scratch;
            break;
        default:
            throw new AssertionError("Unexpected event search hit type: "
                    + isql.getHitType());
        }

        return treeContainerNames.toArray(new String[treeContainerNames.size()]);
    }

    /**
     * Maps each hit type to the details tab where the match is shown. The context helper also uses
     * this name for SCHEDULE and SQL hits.
     */
    protected String _getSearchHitDetailsTabName(SAEventSH isql) {
        switch (isql.getHitType()) {
        case EVENT:
            return Support.getString("TABP_EVENTS");
        case SCHEDULE:
            return Support.getString("TABP_SCHEDULES");
        case SQL:
            return Support.getString("TABP_SQL");
        default:
            throw new AssertionError("Unexpected event search hit type: "
                    + isql.getHitType());
        }
    }

    /**
     * Only SQL hits are reported as inside a details container. Event and schedule hits are not.
     */
    protected boolean _isSearchHitInDetailsContainer(SAEventSH isql) {
        switch (isql.getHitType()) {
        case EVENT:
        case SCHEDULE:
            return false;
        case SQL:
            return true;
        default:
            throw new AssertionError("Unexpected event search hit type: "
                    + isql.getHitType());
        }
    }
}
