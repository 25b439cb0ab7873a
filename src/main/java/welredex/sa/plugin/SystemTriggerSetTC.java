package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SASystemTrigger;
import welredex.sa.SASystemTriggerSH;
import welredex.sa.SASystemTriggerSHSet;
import welredex.sa.SASystemTriggerSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.profiling.ProfileSummarySetDC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * A wrapper for the SASystemTriggerSet and its location in the SAPI. This class is the
 * container (SystemTriggers folder) which gets shown at the same level as the other folders.
 */
public class SystemTriggerSetTC extends SQLAnyBaseContainer {

  /**
   * Column IDs 1 to 17 key each header below, the default visible column list and the default sort
   * column, so each value must stay unique and match its header entry.
   */
  protected static final int COL_CONSTRAINT_NAME          = 1;
  protected static final int COL_CONSTRAINT_ID            = 2;
  protected static final int COL_TRIGGER_ID               = 3;
  protected static final int COL_OBJECT_ID                = 4;
  protected static final int COL_INDEX_NAME               = 5;
  protected static final int COL_INDEX_ID                 = 6;
  protected static final int COL_FOREIGN_TABLE_NAME       = 7;
  protected static final int COL_FOREIGN_TABLE_ID         = 8;
  protected static final int COL_FOREIGN_TABLE_OWNER      = 9;
  protected static final int COL_FOREIGN_TABLE_OWNER_ID   = 10;
  protected static final int COL_EVENT                    = 11;
  protected static final int COL_PRIMARY_TABLE_NAME       = 12;
  protected static final int COL_PRIMARY_TABLE_ID         = 13;
  protected static final int COL_PRIMARY_TABLE_OWNER      = 14;
  protected static final int COL_PRIMARY_TABLE_OWNER_ID   = 15;
  protected static final int COL_TIMING                   = 16;
  protected static final int COL_ACTION                   = 17;

  protected ProfileSummarySetDC _profileSummarySetDC;
  protected DatabaseTC          _databaseTC;
  protected SASystemTriggerSet  _systemTriggerSet;
  protected SADatabase          _database;


  /**
   * Constructor.
   *
   * @param  databaseTC         Parent DatabaseTC.
   */
  public SystemTriggerSetTC(DatabaseTC databaseTC) {
    // Fields cannot be assigned before super(), so the trigger set is fetched from databaseTC
    // directly here, and fetched again for _systemTriggerSet below.
    super(Support.getString("SYSTRIG_FOLD_FLDR_SYSTEM_TRIGGERS"),
          true,
          databaseTC,
          null,
          databaseTC.getDatabase().getSystemTriggerSet());
    _databaseTC = databaseTC;
    _database = _databaseTC.getDatabase();
    _systemTriggerSet = _database.getSystemTriggerSet();
    // Setup the column headers.
    setHeadingInfo(new SQLAnyHeader[] {
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_CONSTRAINT_NAME"),        Support.getString("SYSTRIG_TABP_TBLH_ABRV_CONSTRAINT_NAME"),        COL_CONSTRAINT_NAME,        150),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_CONSTRAINT_ID"),          Support.getString("SYSTRIG_TABP_TBLH_ABRV_CONSTRAINT_ID"),          COL_CONSTRAINT_ID,          50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_TRIGGER_ID"),             Support.getString("SYSTRIG_TABP_TBLH_ABRV_TRIGGER_ID"),             COL_TRIGGER_ID,             50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_OBJECT_ID"),              Support.getString("SYSTRIG_TABP_TBLH_ABRV_OBJECT_ID"),              COL_OBJECT_ID,              50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_INDEX_NAME"),             Support.getString("SYSTRIG_TABP_TBLH_ABRV_INDEX_NAME"),             COL_INDEX_NAME,             150),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_INDEX_ID"),               Support.getString("SYSTRIG_TABP_TBLH_ABRV_INDEX_ID"),               COL_INDEX_ID,               50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_FOREIGN_TABLE_NAME"),     Support.getString("SYSTRIG_TABP_TBLH_ABRV_FOREIGN_TABLE_NAME"),     COL_FOREIGN_TABLE_NAME,     100),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_FOREIGN_TABLE_ID"),       Support.getString("SYSTRIG_TABP_TBLH_ABRV_FOREIGN_TABLE_ID"),       COL_FOREIGN_TABLE_ID,       50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_FOREIGN_TABLE_OWNER"),    Support.getString("SYSTRIG_TABP_TBLH_ABRV_FOREIGN_TABLE_OWNER"),    COL_FOREIGN_TABLE_OWNER,    100),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_FOREIGN_TABLE_OWNER_ID"), Support.getString("SYSTRIG_TABP_TBLH_ABRV_FOREIGN_TABLE_OWNER_ID"), COL_FOREIGN_TABLE_OWNER_ID, 50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_EVENT"),                  Support.getString("SYSTRIG_TABP_TBLH_ABRV_EVENT"),                  COL_EVENT,                  100),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_PRIMARY_TABLE_NAME"),     Support.getString("SYSTRIG_TABP_TBLH_ABRV_PRIMARY_TABLE_NAME"),     COL_PRIMARY_TABLE_NAME,     100),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_PRIMARY_TABLE_ID"),       Support.getString("SYSTRIG_TABP_TBLH_ABRV_PRIMARY_TABLE_ID"),       COL_PRIMARY_TABLE_ID,       50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_PRIMARY_TABLE_OWNER"),    Support.getString("SYSTRIG_TABP_TBLH_ABRV_PRIMARY_TABLE_OWNER"),    COL_PRIMARY_TABLE_OWNER,    100),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_PRIMARY_TABLE_OWNER_ID"), Support.getString("SYSTRIG_TABP_TBLH_ABRV_PRIMARY_TABLE_OWNER_ID"), COL_PRIMARY_TABLE_OWNER_ID, 50, true),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_TIMING"),                 Support.getString("SYSTRIG_TABP_TBLH_ABRV_TIMING"),                 COL_TIMING,                 50),
      SQLAnyHeader.getInstance(Support.getString("SYSTRIG_TABP_SORT_MENU_ACTION"),                 Support.getString("SYSTRIG_TABP_TBLH_ABRV_ACTION"),                 COL_ACTION,                 125),
    },
    new int[] {
      COL_CONSTRAINT_NAME,
      COL_FOREIGN_TABLE_NAME,
      COL_FOREIGN_TABLE_OWNER,
      COL_EVENT,
      COL_TIMING,
      COL_ACTION,
    },
    COL_CONSTRAINT_NAME
    );
  }

  /** Gets the containing DatabaseTC. */
  public DatabaseTC getDatabaseTC() { return _databaseTC; }

  /** Gets the associated SystemTriggerSet. */
  public SASystemTriggerSet getSystemTriggerSet() { return _systemTriggerSet; }


  /** Gets the ProfileSummarySetDC data/metadata container which holds summary profiling data metadata. */
  public ProfileSummarySetDC getProfileSummarySetDC() {
    // Built lazily and cached. close() and releaseResources() release it and null it, so the next
    // call after close() builds a new one.
    if (_profileSummarySetDC != null) return _profileSummarySetDC;
    _profileSummarySetDC = new ProfileSummarySetDC(this);
    return _profileSummarySetDC;
  }

  /**
   * Refresh.
   *
   * @return  Returns true if successful.
   */
  public boolean refreshFolder() {
    try {
      // Marking dirty only flags the sets for reload. If this throws, the profile summary set
      // below is not marked and false is returned.
      _systemTriggerSet.markDirty();
      // The profiling summary for this folder depends on the same triggers, so it is refreshed
      // alongside them.
      _database.getProfileSummarySet().markDirty(); // Also refresh the profiling summary
      return true;
    }
    catch (SAException ex) {
      Support.handleSAException(ex);
    }
    return false;
  }

  /**
   * Open method - returns true if successful.
   *
   * @return  Returns true if successful.
   */
  public boolean open() {
    // Items are added only on the first open. Reopening an opened folder does not reload them;
    // refreshFolder() is the way to pick up changes.
    if (isOpened()) return true;

    try {
      // If getObjects() throws partway through, items already added stay in the folder and open()
      // returns false.
      for (SASystemTrigger systemTrigger : _systemTriggerSet.getObjects()) {
        addItem(new SystemTriggerTC(this, systemTrigger));
      }
      return true;
    } catch (SAException ex) {
        Support.handleSAException(ex);
    }

    return false;
  }

  /** Returns an item instance. */
  @Override
  public SystemTriggerTC getItemInstance(SQLAnySemanticObject object) {
    // Casts without checking, so callers must pass an SASystemTrigger.
    return new SystemTriggerTC(this, (SASystemTrigger)object);
  }

  /**
   * Gets the SCProfile object which holds profile settings.
   *
   * @return The SC profile.
   */
  public SCProfile getSCProfile() {
    return Support.getProfile();
  }


  /** Close method. */
  @Override
  public void close() {
    // Releasing the profiling container here, not only in releaseResources(), means a closed
    // folder keeps no profiling data alive.
    if (_profileSummarySetDC != null) _profileSummarySetDC.releaseResources();
    _profileSummarySetDC = null;
    super.close();
  }

  /**
   * Gets the details panels for this object.
   *
   *@param jframe object which was created from the plugin system.
   *@return the details panels.
   */
  public Object[] getDetailsPanels(JFrame jframe) {
    // After releaseResources() this returns null instead of building panels on a released
    // container.
    if (areResourcesReleased()) return null;
    // The panels are cached on the first call, so a later change in profiling mode does not alter
    // the tabs until _detailsPanels is cleared.
    if (_detailsPanels != null) return _detailsPanels;

    if (ModeManager.isProfiling()) {
      _detailsPanels = new Object[] {
        Support.createDetailsListPanel(Support.getString("TABP_SYSTEM_TRIGGERS")),
        Support.createDetailsListPanel(Support.getString("TABP_PROFILING_RESULTS"), getProfileSummarySetDC()),
      };
    }
    else _detailsPanels = new Object[] { Support.createDetailsListPanel(Support.getString("TABP_SYSTEM_TRIGGERS")) };

    return _detailsPanels;
  }

  /** Gets the TaskList's for this object. */
  public SCTaskList[] getSCTaskLists() {
    // Expansion state indexes follow the order of the returned task lists. In PROFILE mode the
    // profile list takes index 0, connected databases 1 and other tasks 2. In DESIGN and DEBUG
    // mode they shift to 0 and 1.
    int i = 0; // Expansion state tracker
    SQLAnyTaskList profileTaskList;
    switch (ModeManager.getMode()) {
      case DESIGN:
      case DEBUG:
        profileTaskList = null;
        break;
      case PROFILE:
        profileTaskList = new SQLAnyTaskList(
          Support.getString("TSKL_SYSTRIG_PROFILE"),
          new SQLAnyTaskItem[] {
            new SQLAnyTaskItem(PROFILE_DB_RESULTS, SAUtils.getTaskIcon("database"),     Support.getString("TASK_PROFILE_DATABASE_RESULTS")),
            new SQLAnyTaskItem(PROFILE_DB_SETTINGS, SAUtils.getTaskIcon("modeprofile"),  Support.getString(_database.isProfilingEnabled() ? "TASK_PROFILE_SETTINGS_ON" : "TASK_PROFILE_SETTINGS_OFF")),
          }
        );
        // The post-increment keeps the next list's index in step only when the profile list is
        // actually included.
        profileTaskList.setExpanded(getTaskListExpansionState(i++));
        break;
      default:
        // Any mode added to ModeManager must get a case here, or building the task lists fails.
        throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
    }

    // Get task list for connected databases
    SQLAnyTaskList connectedDatabasesTaskList = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(i++), _database);

    // Get task lists for help etc
    SQLAnyTaskList otherTaskList = Support.getOtherTaskList(
      getTaskListExpansionState(i++), //expansionState,
      null, //generatedScriptsTaskList,
      _database,
      new SQLAnyTaskItem(HELP_ON_SYSTRIGS, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_SYSTRIGS"))
    );

    // The array order must match the index order used for getTaskListExpansionState above.
    if (profileTaskList != null) {
      return new SCTaskList[] { profileTaskList, connectedDatabasesTaskList, otherTaskList };
    }

    return new SCTaskList[] { connectedDatabasesTaskList, otherTaskList };
  }


  /**
   * Gets an image to represent this container.
   *
   * @param open whether the container is open.
   * @return  A javax.swing.Icon to represent this Container.
   * @see javax.swing.Icon
   */
  public Icon getImage(boolean open) {
    // The open flag is ignored, so the same icon shows whether the folder is open or closed.
    return SAUtils.getIcon("fkey", false);
  }

  /**
   * Gets the display name for a given nameType.
   *
   * @param nameType 0 or 1 return the display name; any other value returns null.
   */
  @Override
  public String getDisplayName(int nameType) {
    // Types 0 and 1 give the same name. Callers asking for any other type get null, not an
    // exception.
    switch (nameType) {
      case 0:
      case 1: return getDisplayName();
      default: return null;
    }
  }

  /**
   * Gets the script which creates this object.
   *
   * @return what script should be shown in the Details panel for this object.
   */
  @Override
  public String getItemScript() {
    // A folder has no creation script of its own, so the Details panel shows none.
    return null;
  }


  /**
   * This function is used to notify commands to the container.
   *
   * @param jframe object which was created from the plugin system.
   * @param cid numeric ID for the action.
   * @param ids enumeration of ids to which this action should be applied.
   * @param dataSource numeral representing the source of the action(MENU, TOOLBAR, etc).
   */
  @Override
  public void onCommand(JFrame jframe, int cid, Enumeration ids, int dataSource) {
    switch (cid) {
      // 210 and 211 are the expand and collapse commands for task lists. They only record
      // expansion state.
      case 210:
      case 211:
        updateTaskListExpansionStates(cid, dataSource);
        break;
      // 3412 matches the help task item ID built in getSCTaskLists().
      case HELP_ON_SYSTRIGS:
        Support.showHelpIndex("HELP_SA_SYSTRIG_TASK", jframe, true);
        break;
      default:
        // Unhandled commands, including the profile task IDs 3616 and 3617, are forwarded to the
        // parent database.
        _databaseTC.onCommand(jframe, cid, ids, dataSource);
        break;
    }
  }


  /** This method releases resources held by this class and removes references. */
  @Override
  public void releaseResources() {
    // Fields are nulled before super.releaseResources() so this container keeps no references to
    // the database objects afterwards.
    if (_profileSummarySetDC != null) _profileSummarySetDC.releaseResources();
    _profileSummarySetDC = null;
    _databaseTC = null;
    _systemTriggerSet = null;
    _database = null;
    super.releaseResources();
  }


  /**
   * Search.
   *
   * @param text The search text
   * @param options The search options
   * @param context The search context (parents of source object)
   * @return True if successful
   */
  public boolean search(String text, int[] options, String[] context) {
    // Only SQL searches are supported
    if (!SQLAnySearchOption.isOptionSelected(ProviderTC.SEARCH_OPTION_SQL, options)) return false;
    // The hits are handed to the viewer and searchComplete() is called even when the list is
    // empty, so the search always finishes.
    Support.getViewerSupport().addSearchHits(_getSearchHits(text, options, context));
    Support.getViewerSupport().searchComplete(this);

    return true;

  }


  /**
   * Gets the search options.
   *
   * @return The supported search options
   */
  public SCSearchOption[] getSCSearchOptions() {
    return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
  }


  /** Gets the search hits (matching rows). */
  protected SCSearchHit[] _getSearchHits(String text, int[] options, String[] context) {

    // A new pattern is built for every search because the options may change case or whole-word
    // matching.
    Pattern pattern = SQLAnySearchHit.getPattern(text, options);

    List hits = new ArrayList(); // List we're going to build and loaded with search hits
    List parentNames = new ArrayList(); // List which contains the parent context plus this folder
    List ourContext = new ArrayList(); // List which contains our full display name
    List searchHitContext = new ArrayList(); // Scratch list reused to build search hit contexts
    Matcher matcher = null; // Pattern matcher
    String sql = null; // Current SQL string

    // Add the given parent context and this folder
    if ((context != null) && (context.length > 0)) {
      // With a null or empty context, parentNames stays empty and the folder name is not added
      // either.
      parentNames.addAll(Arrays.asList(context));
      parentNames.add(Support.getString("SYSTRIG_FOLD_FLDR_SYSTEM_TRIGGERS"));
    }
    // Unlike parentNames, ourContext is always filled, whatever context is passed.
    ourContext.addAll(getFullDisplayNameAsStringList()); // Get our context

    try {
      // Each search queries the database afresh rather than using the cached trigger set.
      SASystemTriggerSHSet sthSet = new SASystemTriggerSHSet(_database); // The search hits from the database
      String name = null; // Name of sth
      boolean isSQLSearch = false; // Is this a SQL search
      Icon icon = null; // Icon
      String type = null; // Type
      String[] searchHitContextArray = null; // Array which contains search hit context
      String[] contextArray = null; // Array which contains context for parent
      String tabName = null; // Name of the tab
      boolean inDetails = false;
      // A row matches only in the field for its hit type: SQL rows on their SQL text, other rows
      // on their display name.
      for (SASystemTriggerSH sth : sthSet.getObjects()) {
        name = sth.getDisplayName();
        isSQLSearch = (sth.getHitType() == SASystemTriggerSH.HitType.SQL);
        if (isSQLSearch) {
          sql = sth.getSQL();
          matcher = pattern.matcher(sql);
          // The matcher is kept after find() so SQLSearchHit can continue from the first match in
          // this same SQL string.
          if (!matcher.find()) continue; // If SQL string doesn't match text no further examination needed
        }
        else if (!pattern.matcher(name).find()) continue;
        icon = sth.getIcon();
        type = sth.getDisplayType();

        // Get search hit context for this row
        searchHitContextArray = _getSearchHitContext(sth, parentNames, searchHitContext);

        // Get tree container names for the search hit's parent
        contextArray = _getSearchHitTreeContainerNames(sth, ourContext, searchHitContext);

        // Get display details tab name
        tabName = _getSearchHitDetailsTabName(sth);

        // Get whether the search hit's object should be selected in the details
        inDetails = _isSearchHitInDetailsContainer(sth);

        // Create search hit
        if (isSQLSearch) {
          // One SQL string can produce several hits, so they are added as a group.
          hits.addAll(SQLSearchHit.getSearchHits(
            matcher,  // Pattern matcher
            sql,  // SQL string
            icon, // Icon to be used in the Search window tree
            name, // Display name of the item being searched
            type, // Display type of the item being searched
            searchHitContextArray, // Context array for this search hit
            Support.getProviderTC(),
            contextArray, // Context array for search hit parent
            tabName, // Description of the details tab in which text pertaining to source is available
            inDetails // Indicates that the text pertaining to the source is in the details section of the parent
          ));
        }
        else {
          hits.add(new SQLAnySearchHit(
            icon, // Icon to be used in the Search window tree
            name, // Display name of the item being searched
            type, // Display type of the item being searched
            searchHitContextArray, // Context array for this search hit
            Support.getProviderTC(),
            contextArray, // Context array for search hit parent
            tabName, // Description of the details tab in which text pertaining to source is available
            inDetails // Indicates that the text pertaining to the source is in the details section of the parent
          ));
        }
      }
    } catch (SAException ex) {
      // On failure the hits gathered before the exception are still returned.
      Support.handleSAException(ex);
    }

    return (SCSearchHit[])hits.toArray(new SCSearchHit[hits.size()]);
  }


  /** Returns search hit context. */
  protected String[] _getSearchHitContext(SASystemTriggerSH sth, List<String> parentNames, List<String> context) {
    // searchHitContext is a scratch list shared across rows. The SYSTRIG case only rebinds the
    // local parameter, so the caller's list and parentNames are left unchanged.
    switch (sth.getHitType()) {
      case SYSTRIG:
        context = parentNames;
        break;
      case SQL:
        // The clear is needed because the scratch list still holds the previous row's entries.
        // toArray copies it, so later reuse does not change arrays already returned.
        context.clear();
        context.addAll(parentNames);
        context.add(
          SASystemTrigger.getDisplayName(
            sth.getConstraintName(),
            sth.getForeignTableName(),
            sth.getForeignTableOwner(),
            sth.getEvent()
          )
        );
        // For SQL hits the context ends with the owning trigger's name and then the SQL tab, one
        // level below the trigger.
        context.add(_getSearchHitDetailsTabName(sth));
        break;
      default:
        throw new AssertionError("Unexpected system trigger search hit type: " + sth.getHitType());
    }
    return context.toArray(new String[context.size()]);
  }


  /** Returns the tree container names for the search hit's parent. */
  protected String[] _getSearchHitTreeContainerNames(SASystemTriggerSH sth, List<String> ourContext, List<String> parentContext) {
    // The same scratch list passed in as parentContext is reused here, so both helpers overwrite
    // it in turn. Each returns a copied array before the next one clears it.
    switch (sth.getHitType()) {
      case SYSTRIG:
        parentContext = ourContext;
        break;
      case SQL:
        parentContext.clear();
        parentContext.addAll(ourContext);
        // The parent of an SQL hit is the trigger itself, so its display name is appended to this
        // folder's full name.
        parentContext.add(
          SASystemTrigger.getDisplayName(
            sth.getConstraintName(),
            sth.getForeignTableName(),
            sth.getForeignTableOwner(),
            sth.getEvent()
          )
        );
        break;
      default:
        throw new AssertionError("Unexpected system trigger search hit type: " + sth.getHitType());
    }
    return parentContext.toArray(new String[parentContext.size()]);
  }


  /** Returns details tab name. */
  protected String _getSearchHitDetailsTabName(SASystemTriggerSH sth) {
    // These tab names must match the details panel titles, TABP_SYSTEM_TRIGGERS here and TABP_SQL
    // on the trigger.
    switch (sth.getHitType()) {
      case SYSTRIG:
        return Support.getString("TABP_SYSTEM_TRIGGERS");
      case SQL:
        return Support.getString("TABP_SQL");
      default:
        throw new AssertionError("Unexpected system trigger search hit type: " + sth.getHitType());
    }
  }


  /** Returns whether or not the given search hit is in the details section of its parent. */
  protected boolean _isSearchHitInDetailsContainer(SASystemTriggerSH sth) {
    // SQL text sits in the details of the owning trigger, while a trigger hit is an item of this
    // folder.
    switch (sth.getHitType()) {
      case SYSTRIG:
        return false;
      case SQL:
        return true;
      default:
        throw new AssertionError("Unexpected system trigger search hit type: " + sth.getHitType());
    }
  }


}
