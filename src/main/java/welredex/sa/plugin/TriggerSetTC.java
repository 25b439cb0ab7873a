/*
 * Shows one database's triggers as a folder in the plugin tree, wrapping each trigger in a
 * TriggerTC child when the folder opens. It defines the folder's table columns and builds its
 * creation menu, toolbar button, details panels and task lists from the current ModeManager mode.
 * Commands it does not handle go to the owning DatabaseTC. Search walks the database's trigger
 * search hits, matching either a trigger's display name or its SQL source, and turns each match
 * into hit objects carrying context paths. A profiling summary container is built lazily and
 * released on close or releaseResources, and releaseResources also nulls the database fields the
 * other methods read.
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
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATrigger;
import welredex.sa.SATriggerSH;
import welredex.sa.SATriggerSHSet;
import welredex.sa.SATriggerSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.profiling.ProfileSummarySetDC;
import welredex.sa.plugin.wizards.TriggerWizard;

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
 * Container for the triggers folder; _database and _triggerSet both come from the DatabaseTC given
 * to the constructor and are shared by every method below.
 */
public class TriggerSetTC extends SQLAnyBaseContainer {
  // column ordinals
  protected static final int COL_TRIGGER_NAME = 1;

  protected static final int COL_TRIGGER_ID = COL_TRIGGER_NAME + 1;

  protected static final int COL_OBJECT_ID = COL_TRIGGER_ID + 1;

  protected static final int COL_OBJECT_NAME = COL_OBJECT_ID + 1;

  protected static final int COL_TABLE_ID = COL_OBJECT_NAME + 1;

  protected static final int COL_OBJECT_OWNER = COL_TABLE_ID + 1;

  protected static final int COL_OWNER_ID = COL_OBJECT_OWNER + 1;

  protected static final int COL_OBJECT_TYPE = COL_OWNER_ID + 1;

  protected static final int COL_DIALECT = COL_OBJECT_TYPE + 1;

  protected static final int COL_EVENTS = COL_DIALECT + 1;

  protected static final int COL_TIMING = COL_EVENTS + 1;

  protected static final int COL_LEVEL = COL_TIMING + 1;

  protected static final int COL_ORDER = COL_LEVEL + 1;

  protected static final int COL_COMMENT = COL_ORDER + 1;

  /**
   * One icon instance is shared by the creation menu item and the creation toolbar button.
   */
  protected static final ImageIcon ICON_NEW_TRIGGER = SAUtils.getToolBarIcon("newtrigger");

  /**
   * Static, so every instance returns this same task list in design mode, and the expansion flag
   * set on it by one container is seen by all others.
   */
  protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_TRIGGER_DESIGN"), new SQLAnyTaskItem[]
      {new SQLAnyTaskItem(NEW_TRIGGER, SAUtils.getTaskIcon("newtrigger"), Support.getString("TASK_CREATE_TRIGGER"))});

  /**
   * Null until getProfileSummarySetDC first runs, and set back to null by close and
   * releaseResources.
   */
  protected ProfileSummarySetDC _profileSummarySetDC;

  protected DatabaseTC _databaseTC;

  protected SATriggerSet _triggerSet;

  protected SADatabase _database;

  /**
   * The trigger set is handed to the superclass as the folder's backing object; databaseTC must be
   * non-null because its database is read before any field is set.
   */
  public TriggerSetTC(DatabaseTC databaseTC) {
    super(Support.getString("TRIGGER_FOLD_FLDR_TRIGGERS"), true, databaseTC, null, databaseTC.getDatabase().getTriggerSet());
    _databaseTC = databaseTC;
    _database = databaseTC.getDatabase();
    _triggerSet = _database.getTriggerSet();
    // Headers appear in ordinal order, each pairing a sort-menu label and a short column label
    // with its ordinal and a pixel width.
    setHeadingInfo(new SQLAnyHeader[] {
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_NAME"), Support.getString("TRIGGER_TABP_TBLH_ABRV_NAME"), COL_TRIGGER_NAME,
            150),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_ID"), Support.getString("TRIGGER_TABP_TBLH_ABRV_ID"), COL_TRIGGER_ID,
            50, true),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_ID"), Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID,
            50, true),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_NAME"), Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_NAME"), COL_OBJECT_NAME,
            100),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_TABLE_ID"), Support.getString("TRIGGER_TABP_TBLH_ABRV_TABLE_ID"), COL_TABLE_ID, 50,
            true),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_OWNER"), Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_OWNER"), COL_OBJECT_OWNER,
            100),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_OWNER_ID"), Support.getString("TRIGGER_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50,
            true),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_TYPE"), Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_TYPE"), COL_OBJECT_TYPE,
            100),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_DIALECT"), Support.getString("TRIGGER_TABP_TBLH_ABRV_DIALECT"), COL_DIALECT,
            75),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_EVENTS"), Support.getString("TRIGGER_TABP_TBLH_ABRV_EVENTS"), COL_EVENTS,
            100),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_TIMING"), Support.getString("TRIGGER_TABP_TBLH_ABRV_TIMING"), COL_TIMING,
            75),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_LEVEL"), Support.getString("TRIGGER_TABP_TBLH_ABRV_LEVEL"), COL_LEVEL,
            50),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_ORDER"), Support.getString("TRIGGER_TABP_TBLH_ABRV_ORDER"), COL_ORDER,
            50, true),
        SQLAnyHeader.getInstance(Support.getString("TRIGGER_TABP_SORT_MENU_COMMENT"), Support.getString("TRIGGER_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT,
            150),}, new int[] {COL_TRIGGER_NAME, COL_OBJECT_NAME, COL_OBJECT_OWNER, COL_COMMENT}, COL_TRIGGER_NAME);
  }

  public DatabaseTC getDatabaseTC() {
    return _databaseTC;
  }

  public SATriggerSet getTriggerSet() {
    return _triggerSet;
  }

  /**
   * Lazily builds the profiling container once and returns the cached one afterwards, until close
   * or releaseResources clears it.
   */
  public ProfileSummarySetDC getProfileSummarySetDC() {
    if (_profileSummarySetDC != null) {
      return _profileSummarySetDC;
    }
    _profileSummarySetDC = new ProfileSummarySetDC(this);
    return _profileSummarySetDC;
  }

  /**
   * Only marks the trigger set and the profiling summary set dirty rather than reloading them; an
   * SAException is reported through Support and turns the result to false.
   */
  public boolean refreshFolder() {
    boolean success;
    try {
      // Runs first, so if it throws, the profiling summary set is never marked dirty.
      _triggerSet.markDirty();

      // also mark the profiling summary set dirty
      _database.getProfileSummarySet().markDirty();
      success = true;
    } catch (SAException ex) {
      Support.handleSAException(ex);
      success = false;
    }
    return success;
  }

  /**
   * Already opened folders return true at once; otherwise one TriggerTC is added per trigger, and
   * if loading fails partway the children added before the failure remain.
   */
  public boolean open() {
    if (isOpened()) {
      return true;
    }
    try {
      for (SATrigger item : _triggerSet.getObjects()) {
        addItem(new TriggerTC(this, item));
      }
    } catch (SAException ex) {
      Support.handleSAException(ex);
      return false;
    }
    return true;
  }

  /**
   * Wraps a single semantic object as a child; the object must be an SATrigger or the cast throws
   * ClassCastException.
   */
  @Override
  public TriggerTC getItemInstance(SQLAnySemanticObject obj) {
    return new TriggerTC(this, (SATrigger) obj);
  }

  public SCProfile getSCProfile() {
    return Support.getProfile();
  }

  /**
   * The profiling container is released before the superclass closes, and clearing the field makes
   * the next getProfileSummarySetDC call build a fresh one.
   */
  @Override
  public void close() {
    if (_profileSummarySetDC != null) {
      _profileSummarySetDC.releaseResources();
    }
    _profileSummarySetDC = null;
    super.close();
  }

  @Override
  public SCMenu getCreationMenu() {
    // _creationMenu is built on the first call and the same menu is returned afterwards.
    if (_creationMenu != null) {
      return _creationMenu;
    }
    _creationMenu = new SQLAnyMenu();
    _creationMenu.addItem(new SQLAnyMenuItem(NEW_TRIGGER, ICON_NEW_TRIGGER, Support.getString("TRIGGER_TABP_CREA_MENE_TRIGGER"),
        Support.getString("CREA_MHNT_NEW_TRIGGER")));
    return _creationMenu;
  }

  @Override
  public SCToolBarButton[] getCreationToolBarButtons() {
    // The toolbar array is cached the same way as the creation menu.
    if (_creationToolBar != null) {
      return _creationToolBar;
    }
    _creationToolBar = new SQLAnyToolBarButton[] {new SQLAnyToolBarButton(NEW_TRIGGER, ICON_NEW_TRIGGER, Support.getString("CREA_TTIP_NEW_TRIGGER")),};
    return _creationToolBar;
  }

  /**
   * Returns null once resources are released; the first call fixes the panel set, adding a
   * profiling results panel when profiling, and later calls return the cached array whatever the
   * mode is then.
   */
  public Object[] getDetailsPanels(JFrame main) {
    if (areResourcesReleased()) {
      return null;
    }
    if (_detailsPanels != null) {
      return _detailsPanels;
    }
    if (ModeManager.isProfiling()) {
      _detailsPanels = new Object[] {Support.createDetailsListPanel(Support.getString("TABP_TRIGGERS")),
          Support.createDetailsListPanel(Support.getString("TABP_PROFILING_RESULTS"), getProfileSummarySetDC()),};
    } else {
      _detailsPanels = new Object[] {Support.createDetailsListPanel(Support.getString("TABP_TRIGGERS"))};
    }
    return _detailsPanels;
  }

  public SCTaskList[] getSCTaskLists() {
    // position counts the task lists in display order and indexes each list's stored expansion
    // state, so in design mode the lists use 0, 1, 2, while in debug mode there is no mode list
    // and connections and other use 0 and 1.
    int position = 0;
    SQLAnyTaskList tasklist;
    switch (ModeManager.getMode()) {
      case DESIGN:
        tasklist = TASKS;
        tasklist.setExpanded(getTaskListExpansionState(position++));
        break;
      case DEBUG:
        tasklist = null;
        break;
      case PROFILE:
        // A new list is built on every call so the settings item label follows whether profiling
        // is currently enabled on the database.
        tasklist = new SQLAnyTaskList(Support.getString("TSKL_TRIGGER_PROFILE"), new SQLAnyTaskItem[]
            {new SQLAnyTaskItem(PROFILE_DB_RESULTS, SAUtils.getTaskIcon("database"), Support.getString("TASK_PROFILE_DATABASE_RESULTS")),
                new SQLAnyTaskItem(PROFILE_DB_SETTINGS, SAUtils.getTaskIcon("modeprofile"), _database.isProfilingEnabled() ? Support.getString("TASK_PROFILE_SETTINGS_ON") : Support.getString("TASK_PROFILE_SETTINGS_OFF"))});
        tasklist.setExpanded(getTaskListExpansionState(position++));
        break;
      default:
        // Any mode other than the three handled here is treated as a programming error.
        throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
    }
    SQLAnyTaskList connections = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(position++), _database);
    SQLAnyTaskList other = Support.getOtherTaskList(getTaskListExpansionState(position++), null, _database, new SQLAnyTaskItem(HELP_ON_TRIGGERS, SAUtils.getMiscIcon("help16.png"),
        Support.getString("TASK_HELP_ON_TRIGGERS")));
    if (tasklist != null) {
      return new SCTaskList[] {tasklist, connections, other};
    }
    return new SCTaskList[] {connections, other};
  }

  public Icon getImage(boolean selected) {
    // The selected flag is ignored; the same non-selected trigger icon is returned in both states.
    return SAUtils.getIcon("trigger", false);
  }

  @Override
  public String getDisplayName(int type) {
    // Only display-name types 0 and 1 yield the folder name; any other type gives null.
    if ((type == 0) || (type == 1)) {
      return getDisplayName();
    }
    return null;
  }

  @Override
  public String getItemScript() {
    return null;
  }

  @Override
  public void onCommand(JFrame main, final int cmd, Enumeration enmr, int flags) {
    switch (cmd) {
      // Commands 210 and 211 only record task list expansion changes through
      // updateTaskListExpansionStates.
      case 210:
      case 211:
        updateTaskListExpansionStates(cmd, flags);
        break;
      case NEW_TRIGGER:
        TriggerWizard.showDialog(main, _database);
        break;
      case HELP_ON_TRIGGERS:
        Support.showHelpIndex("HELP_SA_TRIGGER_TASK", main, true);
        break;
      default:
        // Anything not handled here, including the profiling task commands, is passed to the
        // owning database container.
        _databaseTC.onCommand(main, cmd, enmr, flags);
        break;
    }
  }

  /**
   * After this runs, _database, _triggerSet and _databaseTC are null, so methods that read them,
   * such as open, search or onCommand's default branch, would throw NullPointerException if
   * called.
   */
  @Override
  public void releaseResources() {
    if (_profileSummarySetDC != null) {
      _profileSummarySetDC.releaseResources();
    }
    _profileSummarySetDC = null;
    _databaseTC = null;
    _triggerSet = null;
    _database = null;
    super.releaseResources();
  }

  public boolean search(String expr, int[] options, String[] path) {
    // Triggers are only searched when the SQL search option is selected; otherwise false is
    // returned and no hits or completion are reported.
    if (!SQLAnySearchOption.isOptionSelected(ProviderTC.SEARCH_OPTION_SQL, options)) {
      return false;
    }
    Support.getViewerSupport().addSearchHits(_getSearchHits(expr, options, path));
    Support.getViewerSupport().searchComplete(this);
    return true;
  }

  public SCSearchOption[] getSCSearchOptions() {
    return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
  }

  /**
   * Collects hits for every trigger or trigger SQL that matches expr under the given options,
   * returning whatever was gathered before an SAException stopped the scan.
   */
  protected SCSearchHit[] _getSearchHits(String expr, int[] options, String[] base) {
    Pattern p = SQLAnySearchHit.getPattern(expr, options);
    List<SCSearchHit> objHits = new ArrayList<SCSearchHit>();
    List<String> context = new ArrayList<String>();
    List<String> treeContainers = new ArrayList<String>();
    // Scratch list shared by the context and tree container helpers; each clears and refills it,
    // and its contents are copied into an array before the next use.
    List<String> reuse = new ArrayList<String>();
    // Outside debug mode the standard hit set is requested and SQL is rewritten before matching;
    // in debug mode the SQL is matched as stored.
    boolean standard = !ModeManager.isDebugging();
    String sql = null;
    Matcher matcher = null;
    // With base {"db"} the context becomes {"db", triggers folder name}; a null or empty base
    // leaves the context empty.
    if ((base != null) && (base.length > 0)) {
      context.addAll(Arrays.asList(base));
      context.add(Support.getString("TRIGGER_FOLD_FLDR_TRIGGERS"));
    }
    treeContainers.addAll(getFullDisplayNameAsStringList());

    try {
      for (SATriggerSH hit : new SATriggerSHSet(_database, standard).getObjects()) {
        String name = hit.getDisplayName();
        boolean isSQL = (hit.getHitType() == SATriggerSH.HitType.SQL);
        if (isSQL) {
          sql = hit.getSQL();
          if (standard) {
            // The source prefix is rewritten in ALTER form, so matches are found against the text
            // as it is rewritten here rather than the raw stored source.
            sql = SATrigger.replacePrefixOfSource(_database, SADatabase.Verb.ALTER, hit.getTriggerName(), sql);
          }
          // The matcher is kept after its first successful find and passed to
          // SQLSearchHit.getSearchHits along with the same SQL text.
          matcher = p.matcher(sql);
          if (!matcher.find()) {
            continue;
          }
        } else {
          // Non-SQL hits match on the display name only.
          if (!p.matcher(name).find()) {
            continue;
          }
        }
        // found something
        Icon icon = hit.getIcon();
        String type = hit.getDisplayType();
        String[] itemContext = _getSearchHitContext(hit, context, reuse);
        String[] containers = _getSearchHitTreeContainerNames(hit, treeContainers, reuse);
        String container = _getSearchHitDetailsTabName(hit);
        boolean details = _isSearchHitInDetailsContainer(hit);
        if (isSQL) {
          // A single SQL hit can add several search hits, while a name hit always adds exactly
          // one.
          objHits.addAll(SQLSearchHit.getSearchHits(matcher, sql, icon, name, type, itemContext, Support.getProviderTC(), containers, container, details));
        } else {
          objHits.add(new SQLAnySearchHit(icon, name, type, itemContext, Support.getProviderTC(), containers, container, details));
        }
      }
    } catch (SAException sqlx) {
      // The exception is reported, and the hits found before it are still returned below.
      Support.handleSAException(sqlx);
    }
    return objHits.toArray(new SCSearchHit[objHits.size()]);
  }

  /**
   * @return the context in which the given search hit occurred. The context for
   *         a trigger is the folder path in the context pane. The context for
   *         SQL is that path followed by the trigger's display name and the
   *         name of the details tab the search hit was found in.
   */
  protected String[] _getSearchHitContext(SATriggerSH sh, List<String> baseContext, List<String> reuse) {
    // For TRIGGER hits the base list itself is returned as an array copy; for SQL hits the shared
    // reuse list is rebuilt, so the result never aliases it.
    List<String> context;
    switch (sh.getHitType()) {
      case TRIGGER:
        context = baseContext;
        break;
      case SQL:
        context = reuse;
        context.clear();
        context.addAll(baseContext);
        context.add(SATrigger.getDisplayName(sh.getTriggerName(), sh.getObjectName(), sh.getObjectOwner()));
        context.add(_getSearchHitDetailsTabName(sh));
        break;
      default:
        throw new AssertionError("Unexpected trigger search hit type: " + sh.getHitType());
    }
    return context.toArray(new String[context.size()]);
  }

  /**
   * Builds the tree path to the hit: the folder's full display name path for trigger hits, and
   * that path plus the trigger's display name for SQL hits, with no tab name added.
   */
  protected String[] _getSearchHitTreeContainerNames(SATriggerSH sh, List<String> baseContext, List<String> reuse) {
    List<String> treeContainers;
    switch (sh.getHitType()) {
      case TRIGGER:
        treeContainers = baseContext;
        break;
      case SQL:
        treeContainers = reuse;
        treeContainers.clear();
        treeContainers.addAll(baseContext);
        treeContainers.add(SATrigger.getDisplayName(sh.getTriggerName(), sh.getObjectName(), sh.getObjectOwner()));
        break;
      default:
        throw new AssertionError("Unexpected trigger search hit type: " + sh.getHitType());
    }
    return treeContainers.toArray(new String[treeContainers.size()]);
  }

  /**
   * Names the details tab holding the hit: the triggers list for trigger hits, the SQL tab for SQL
   * hits.
   */
  protected String _getSearchHitDetailsTabName(SATriggerSH sh) {
    switch (sh.getHitType()) {
      case TRIGGER:
        return Support.getString("TABP_TRIGGERS");
      case SQL:
        return Support.getString("TABP_SQL");
      default:
        throw new AssertionError("Unexpected trigger search hit type: " + sh.getHitType());
    }
  }

  /**
   * SQL hits sit inside a trigger's details container, while trigger hits are rows in this
   * folder's list, so only SQL hits answer true.
   */
  protected boolean _isSearchHitInDetailsContainer(SATriggerSH sh) {
    switch (sh.getHitType()) {
      case TRIGGER:
        return false;
      case SQL:
        return true;
      default:
        throw new AssertionError("Unexpected trigger search hit type: " + sh.getHitType());
    }
  }
}
