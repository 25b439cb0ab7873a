package welredex.sa.plugin.profiling;

import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProfileSummary;
import welredex.sa.SAProfileSummarySet;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.EventSetTC;
import welredex.sa.plugin.ProcedureSetTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.SystemTriggerSetTC;
import welredex.sa.plugin.TriggerSetTC;

import java.util.Enumeration;

import javax.swing.JFrame;

/**
 * Details container listing profiling summaries for a whole database or for one kind of object
 * (triggers, system triggers, procedures and functions, or events). The constructor that is called
 * fixes the container type, and that type decides which records are shown.
 */
public class ProfileSummarySetDC extends SQLAnyBaseDetailsContainer {

  // ***********************************************************************************************
  // Protected Constants
  // ***********************************************************************************************

  // IDs of the columns (3rd parameter of the SQLAnyHeader constructor):
  // - the '_CHANGE' columns are only shown for the 'baseline' profiling information

  protected static final int COL_NAME = 1;
  /**
   * Column IDs are passed to SQLAnyHeader and to the display-order array. Each ID must stay unique
   * within this class, and the same ID must mean the same data in every constructor.
   */
  protected static final int COL_OWNER = 2;
  protected static final int COL_TABLE = 3;
  protected static final int COL_PRIMARY_OWNER = 4;
  protected static final int COL_PRIMARY_TABLE = 5;
  protected static final int COL_EVENT = 6;
  protected static final int COL_TYPE = 7;

  /**
   * The execution and millisecond columns are built with the extra true flag, unlike the text
   * columns.
   */
  protected static final int COL_EXECUTIONS = 8;
  protected static final int COL_EXECUTIONS_CHANGE = 9;

  protected static final int COL_MILLISECS = 10;
  protected static final int COL_MILLISECS_CHANGE = 11;

  // The strings that are appended to the profile key prefix for specific containers

  protected static final String STR_DOT_ALL = ".All";
  protected static final String STR_DOT_TRIGGERS = ".Triggers";
  protected static final String STR_DOT_SYSTEM_TRIGGERS = ".SystemTriggers";
  protected static final String STR_DOT_PROCEDURES = ".Procedures";
  protected static final String STR_DOT_EVENTS = ".Events";
  protected static final String STR_DOT_NORMAL = ".Normal";
  protected static final String STR_DOT_BASELINE = ".Baseline";

  // ***********************************************************************************************
  // Protected Fields
  // ***********************************************************************************************

  // The container type determines which data are displayed.

  protected enum ContainerType {
    ALL,     // All data
    TRIGGER, // Only trigger data
    SYSTRIG, // Only system trigger data
    PROC,    // Only procedure and function data
    EVENT,   // Only event data
  }

  /**
   * This is set only by a constructor and read by _isMemberOfSet. After releaseResources it is
   * null, so _isMemberOfSet must not run after that point.
   */
  protected ContainerType _containerType;

  /**
   * Only the tree context that matches the constructor used is non-null. _databaseTC is filled in
   * every case.
   */
  protected DatabaseTC _databaseTC;
  protected TriggerSetTC _triggerSetTC;
  protected SystemTriggerSetTC _systemTriggerSetTC;
  protected ProcedureSetTC _procedureSetTC;
  protected EventSetTC _eventSetTC;

  protected SAProfileSummarySet _profileSummarySet;
  protected SADatabase _database;

  // ***********************************************************************************************
  // Public Constructors
  // ***********************************************************************************************

  /**
   * Constructor.
   */
  public ProfileSummarySetDC(DatabaseTC dbtc) {

    // Call the base constructor

    super(Support.getString("TABP_PROFILING_RESULTS"), dbtc, dbtc.getDatabase().getProfileSummarySet());

    // The tab container contains all data

    _containerType = ContainerType.ALL;

    // Set protected fields

    _databaseTC = dbtc;
    // The base constructor already received this summary set. These fields keep direct references
    // to it for the filtering done here.
    _database = dbtc.getDatabase();
    _profileSummarySet = _database.getProfileSummarySet();

    // Set the header information

    if (_database.isProfilingWithBaseline() == false) {
      // Profiling information without baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_ALL + STR_DOT_NORMAL);
      // The header array, the display-order array and the sort column (milliseconds) must list the
      // same column IDs. A column added to one of them has to be added to the others as well.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),       Support.getString("TBLH_NAME_TTIP"),        COL_NAME,        100),
              new SQLAnyHeader(Support.getString("TBLH_OWNER"),      Support.getString("TBLH_OWNER_TTIP"),       COL_OWNER,       75),
              new SQLAnyHeader(Support.getString("TBLH_TABLE"),      Support.getString("TBLH_TABLE_TTIP"),       COL_TABLE,       75),
              new SQLAnyHeader(Support.getString("TBLH_EVENT"),      Support.getString("TBLH_EVENT_TTIP"),       COL_EVENT,       50),
              new SQLAnyHeader(Support.getString("TBLH_TYPE"),       Support.getString("TBLH_TYPE_TTIP"),        COL_TYPE,        100),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"), Support.getString("TBLH_EXECUTIONS_TTIP"),  COL_EXECUTIONS,  75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"), Support.getString("TBLH_MILLISECONDS_TTIP"), COL_MILLISECS,  75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_TABLE, COL_EVENT, COL_TYPE, COL_EXECUTIONS, COL_MILLISECS},
          COL_MILLISECS,
          false);
    } else {
      // Profiling information with baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_ALL + STR_DOT_BASELINE);
      // Baseline mode adds the two change columns, each placed right after its absolute column.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),             Support.getString("TBLH_NAME_TTIP"),                   COL_NAME,              100),
              new SQLAnyHeader(Support.getString("TBLH_OWNER"),            Support.getString("TBLH_OWNER_TTIP"),                  COL_OWNER,             75),
              new SQLAnyHeader(Support.getString("TBLH_TABLE"),            Support.getString("TBLH_TABLE_TTIP"),                  COL_TABLE,             75),
              new SQLAnyHeader(Support.getString("TBLH_EVENT"),            Support.getString("TBLH_EVENT_TTIP"),                  COL_EVENT,             50),
              new SQLAnyHeader(Support.getString("TBLH_TYPE"),             Support.getString("TBLH_TYPE_TTIP"),                   COL_TYPE,              100),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),       Support.getString("TBLH_EXECUTIONS_TTIP"),             COL_EXECUTIONS,        75, true),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS_CHANGE"),Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"),       COL_EXECUTIONS_CHANGE, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),     Support.getString("TBLH_MILLISECONDS_TTIP"),           COL_MILLISECS,         75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS_CHANGE"), Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"), COL_MILLISECS_CHANGE, 75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_TABLE, COL_EVENT, COL_TYPE, COL_EXECUTIONS, COL_EXECUTIONS_CHANGE, COL_MILLISECS, COL_MILLISECS_CHANGE},
          COL_MILLISECS,
          false);
    } // End if
  } // End of constructor

  /**
   * Constructor.
   */
  public ProfileSummarySetDC(TriggerSetTC triggerSetTC) {

    // Call the base constructor

    super(Support.getString("TABP_PROFILING_RESULTS"), triggerSetTC, triggerSetTC.getTriggerSet().getDatabase().getProfileSummarySet());

    // The tab container contains data for triggers only

    _containerType = ContainerType.TRIGGER;

    // Set protected fields

    _triggerSetTC = triggerSetTC;
    // The database is reached through the trigger set's tree context, not through the trigger set
    // object the base constructor used. Both paths are expected to lead to the same summary set.
    _databaseTC = _triggerSetTC.getDatabaseTC();
    _database = _databaseTC.getDatabase();
    _profileSummarySet = _database.getProfileSummarySet();

    // Set the header information

    if (_database.isProfilingWithBaseline() == false) {
      // Profiling information without baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_TRIGGERS + STR_DOT_NORMAL);
      // The table name is listed before the table owner here, which differs from the database-wide
      // layout.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),        Support.getString("TBLH_NAME_TTIP"),        COL_NAME,        150),
              new SQLAnyHeader(Support.getString("TBLH_TABLE_NAME"),  Support.getString("TBLH_TABLE_NAME_TTIP"),  COL_TABLE,       125),
              new SQLAnyHeader(Support.getString("TBLH_TABLE_OWNER"), Support.getString("TBLH_TABLE_OWNER_TTIP"), COL_OWNER,       125),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),  Support.getString("TBLH_EXECUTIONS_TTIP"),  COL_EXECUTIONS, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"), Support.getString("TBLH_MILLISECONDS_TTIP"), COL_MILLISECS, 75, true),
          },   
          new int[] {COL_NAME, COL_TABLE, COL_OWNER, COL_EXECUTIONS, COL_MILLISECS},
          COL_MILLISECS,
          false);
    } else {
      // Profiling information with baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_TRIGGERS + STR_DOT_BASELINE);
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),                    Support.getString("TBLH_NAME_TTIP"),                   COL_NAME,              150),
              new SQLAnyHeader(Support.getString("TBLH_TABLE_NAME"),              Support.getString("TBLH_TABLE_NAME_TTIP"),             COL_TABLE,             125),
              new SQLAnyHeader(Support.getString("TBLH_TABLE_OWNER"),             Support.getString("TBLH_TABLE_OWNER_TTIP"),            COL_OWNER,             125),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),              Support.getString("TBLH_EXECUTIONS_TTIP"),             COL_EXECUTIONS,        75, true),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS_CHANGE"),       Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"),      COL_EXECUTIONS_CHANGE, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),            Support.getString("TBLH_MILLISECONDS_TTIP"),           COL_MILLISECS,         75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS_CHANGE"),     Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"),    COL_MILLISECS_CHANGE,  75, true),
          },   
          new int[] {COL_NAME, COL_TABLE, COL_OWNER, COL_EXECUTIONS, COL_EXECUTIONS_CHANGE, COL_MILLISECS, COL_MILLISECS_CHANGE},
          COL_MILLISECS,
          false);
    } // End if
  } // End of constructor

  /**
   * Constructor.
   */
  public ProfileSummarySetDC(SystemTriggerSetTC systemTriggerSetTC) {

    // Call the base constructor

    super(Support.getString("TABP_PROFILING_RESULTS"), systemTriggerSetTC, systemTriggerSetTC.getSystemTriggerSet().getDatabase().getProfileSummarySet());

    // The tab container contains data for system triggers only

    _containerType = ContainerType.SYSTRIG;

    // Set protected fields

    _systemTriggerSetTC = systemTriggerSetTC;
    _databaseTC = _systemTriggerSetTC.getDatabaseTC();
    _database = _databaseTC.getDatabase();
    _profileSummarySet = _database.getProfileSummarySet();

    // Set the header information

    if (_database.isProfilingWithBaseline() == false) {
      // Profiling information without baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_SYSTEM_TRIGGERS + STR_DOT_NORMAL);
      // Foreign-key (system trigger) rows show the foreign and primary tables. The non-baseline
      // order array leaves out the two primary-table columns, so those headers are defined but are
      // not part of the initial order.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_KEY_NAME"),         Support.getString("TBLH_FOREIGN_KEY_NAME_TTIP"),         COL_NAME,        100),
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_TABLE_NAME"),       Support.getString("TBLH_FOREIGN_TABLE_NAME_TTIP"),       COL_TABLE,       125),
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_TABLE_OWNER"),      Support.getString("TBLH_FOREIGN_TABLE_OWNER_TTIP"),      COL_OWNER,       125),
              new SQLAnyHeader(Support.getString("TBLH_EVENT"),                    Support.getString("TBLH_EVENT_TTIP"),                    COL_EVENT,       50),
              new SQLAnyHeader(Support.getString("TBLH_PRIMARY_TABLE_OWNER"),      Support.getString("TBLH_PRIMARY_TABLE_OWNER_TTIP"),      COL_PRIMARY_TABLE, 125),
              new SQLAnyHeader(Support.getString("TBLH_PRIMARY_TABLE_NAME"),       Support.getString("TBLH_PRIMARY_TABLE_NAME_TTIP"),       COL_PRIMARY_OWNER, 125),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),               Support.getString("TBLH_EXECUTIONS_TTIP"),               COL_EXECUTIONS,  75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),             Support.getString("TBLH_MILLISECONDS_TTIP"),             COL_MILLISECS,   75, true),
          },   
          new int[] {COL_NAME, COL_TABLE, COL_OWNER, COL_EVENT, COL_EXECUTIONS, COL_MILLISECS},
          COL_MILLISECS,
          false);
    } else {
      // Profiling information with baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_SYSTEM_TRIGGERS + STR_DOT_BASELINE);
      // The baseline order array also leaves out the two primary-table columns.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_KEY_NAME"),         Support.getString("TBLH_FOREIGN_KEY_NAME_TTIP"),         COL_NAME,              100),
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_TABLE_NAME"),       Support.getString("TBLH_FOREIGN_TABLE_NAME_TTIP"),       COL_TABLE,             125),
              new SQLAnyHeader(Support.getString("TBLH_FOREIGN_TABLE_OWNER"),      Support.getString("TBLH_FOREIGN_TABLE_OWNER_TTIP"),      COL_OWNER,             125),
              new SQLAnyHeader(Support.getString("TBLH_EVENT"),                    Support.getString("TBLH_EVENT_TTIP"),                    COL_EVENT,             50),
              new SQLAnyHeader(Support.getString("TBLH_PRIMARY_TABLE_OWNER"),      Support.getString("TBLH_PRIMARY_TABLE_OWNER_TTIP"),      COL_PRIMARY_TABLE,     125),
              new SQLAnyHeader(Support.getString("TBLH_PRIMARY_TABLE_NAME"),       Support.getString("TBLH_PRIMARY_TABLE_NAME_TTIP"),       COL_PRIMARY_OWNER,     125),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),               Support.getString("TBLH_EXECUTIONS_TTIP"),               COL_EXECUTIONS,        75, true),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS_CHANGE"),        Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"),        COL_EXECUTIONS_CHANGE, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),             Support.getString("TBLH_MILLISECONDS_TTIP"),             COL_MILLISECS,         75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS_CHANGE"),      Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"),      COL_MILLISECS_CHANGE,  75, true),
          },   
          new int[] {COL_NAME, COL_TABLE, COL_OWNER, COL_EVENT, COL_EXECUTIONS, COL_EXECUTIONS_CHANGE, COL_MILLISECS, COL_MILLISECS_CHANGE},
          COL_MILLISECS,
          false);
    } // End if
  } // End of constructor

  /**
   * Constructor.
   */
  public ProfileSummarySetDC(ProcedureSetTC procedureSetTC) {

    // Call the base constructor

    super(Support.getString("TABP_PROFILING_RESULTS"), procedureSetTC, procedureSetTC.getProcedureSet().getDatabase().getProfileSummarySet());

    // The tab container contains data for stored procedures and functions only

    _containerType = ContainerType.PROC;

    // Set protected fields

    _procedureSetTC = procedureSetTC;
    _databaseTC = _procedureSetTC.getDatabaseTC();
    _database = _databaseTC.getDatabase();
    _profileSummarySet = _database.getProfileSummarySet();

    // Set the header information

    if (_database.isProfilingWithBaseline() == false) {
      // Profiling information without baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_PROCEDURES + STR_DOT_NORMAL);
      // This container filters to both procedure and function records, so the type column is what
      // tells them apart.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),        Support.getString("TBLH_NAME_TTIP"),        COL_NAME,        150),
              new SQLAnyHeader(Support.getString("TBLH_OWNER"),       Support.getString("TBLH_OWNER_TTIP"),       COL_OWNER,       150),
              new SQLAnyHeader(Support.getString("TBLH_TYPE"),        Support.getString("TBLH_TYPE_TTIP"),        COL_TYPE,        100),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),       Support.getString("TBLH_EXECUTIONS_TTIP"), COL_EXECUTIONS, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"), Support.getString("TBLH_MILLISECONDS_TTIP"), COL_MILLISECS,  75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_TYPE, COL_EXECUTIONS, COL_MILLISECS},
          COL_MILLISECS,
          false);
    } else {
      // Profiling information with baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_PROCEDURES + STR_DOT_BASELINE);
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),                    Support.getString("TBLH_NAME_TTIP"),                   COL_NAME,              150),
              new SQLAnyHeader(Support.getString("TBLH_OWNER"),                   Support.getString("TBLH_OWNER_TTIP"),                  COL_OWNER,             150),
              new SQLAnyHeader(Support.getString("TBLH_TYPE"),                    Support.getString("TBLH_TYPE_TTIP"),                   COL_TYPE,              100),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),              Support.getString("TBLH_EXECUTIONS_TTIP"),             COL_EXECUTIONS,        75, true),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS_CHANGE"),       Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"),      COL_EXECUTIONS_CHANGE, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),            Support.getString("TBLH_MILLISECONDS_TTIP"),           COL_MILLISECS,         75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS_CHANGE"),     Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"),    COL_MILLISECS_CHANGE,  75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_TYPE, COL_EXECUTIONS, COL_EXECUTIONS_CHANGE, COL_MILLISECS, COL_MILLISECS_CHANGE},
          COL_MILLISECS,
          false);
    } // End if
  } // End of constructor

  /**
   * Constructor.
   */
  public ProfileSummarySetDC(EventSetTC tc) {

    // Call the base constructor

    super(Support.getString("TABP_PROFILING_RESULTS"), tc, tc.getEventSet().getDatabase().getProfileSummarySet());

    // The tab container contains data for events only

    _containerType = ContainerType.EVENT;

    // Set protected fields

    _eventSetTC = tc;
    _databaseTC = _eventSetTC.getDatabaseTC();
    _database = _databaseTC.getDatabase();
    _profileSummarySet = _database.getProfileSummarySet();

    // Set the header information

    if (_database.isProfilingWithBaseline() == false) {
      // Profiling information without baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_EVENTS + STR_DOT_NORMAL);
      // For events the owner column carries the creator label. Events have no table, event or type
      // column.
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),         Support.getString("TBLH_NAME_TTIP"),        COL_NAME,        200),
              new SQLAnyHeader(Support.getString("TBLH_CREATOR"),      Support.getString("TBLH_CREATOR_TTIP"),     COL_OWNER,       200),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),   Support.getString("TBLH_EXECUTIONS_TTIP"),  COL_EXECUTIONS, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"), Support.getString("TBLH_MILLISECONDS_TTIP"),COL_MILLISECS,  75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_EXECUTIONS, COL_MILLISECS},
          COL_MILLISECS,
          false);
    } else {
      // Profiling information with baseline
      setProfileKeyPrefix(this.getClass().getName() + STR_DOT_EVENTS + STR_DOT_BASELINE);
      setHeadingInfo(
          new SQLAnyHeader[] {
              new SQLAnyHeader(Support.getString("TBLH_NAME"),                Support.getString("TBLH_NAME_TTIP"),               COL_NAME,              200),
              new SQLAnyHeader(Support.getString("TBLH_CREATOR"),             Support.getString("TBLH_CREATOR_TTIP"),            COL_OWNER,             200),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS"),          Support.getString("TBLH_EXECUTIONS_TTIP"),         COL_EXECUTIONS,        75, true),
              new SQLAnyHeader(Support.getString("TBLH_EXECUTIONS_CHANGE"),   Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"),  COL_EXECUTIONS_CHANGE, 75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS"),        Support.getString("TBLH_MILLISECONDS_TTIP"),       COL_MILLISECS,         75, true),
              new SQLAnyHeader(Support.getString("TBLH_MILLISECONDS_CHANGE"), Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"),COL_MILLISECS_CHANGE,  75, true),
          },   
          new int[] {COL_NAME, COL_OWNER, COL_EXECUTIONS, COL_EXECUTIONS_CHANGE, COL_MILLISECS, COL_MILLISECS_CHANGE},
          COL_MILLISECS,
          false);
    } // End if
  } // End of constructor

  // ===============================================================================================
  // Data access methods
  // ===============================================================================================

  /**
   * Get the container type.
   * @return the container type
   */
  public ContainerType getContainerType() { return _containerType; }

  /**
   * @return the database tree-context-object the pane depends upon.
   */
  public DatabaseTC getDatabaseTC() {
    return _databaseTC;
  }

  /**
   * getProfileSummarySet returns the profile-summary set tree object depended upon.
   * @return the profile-summary set that the container depends upon.
   */
  public SAProfileSummarySet getProfileSummarySet() {
    return _profileSummarySet;
  }

  // ===============================================================================================
  // Overridden methods
  // ===============================================================================================

  /**
   * Notification of a change in the database resources profile-summary-set object.
   * @param event SQLAnySemanticObjectSetEvent fired from TreeNode.
   */
  @Override
  public void objectSetChanged(SQLAnySemanticObjectSetEvent event) {

    // Check flag

    if (areResourcesReleased()) {
      return;
    } // End if

    // Change events for record types that this container does not show are dropped here, so the
    // base class never adds or refreshes rows that do not belong. The cast assumes the set only
    // ever fires events for SAProfileSummary objects.
    if (_isMemberOfSet((SAProfileSummary) event.getObject()) == false) {
      return;
    } // End if

    // Finish work in base class

    super.objectSetChanged(event);
  } // End of method

  /**
   * open opens the container by adding appropriate items that belong to the container.
   * @return boolean status of the container open operation.
   */
  public boolean open() {

    // Nothing to do if the container is already open.

    if (isOpened()) {
      return true;
    } // End if

    try {
      // Add all profiling summary items

      for (SAProfileSummary profileSummary : _profileSummarySet.getObjects()) {

        // Verify whether the profile summary data item belongs to this container

        if (_isMemberOfSet(profileSummary) == false) {
          continue;
        } // End if

        // Add the data item to the container

        addItem(new ProfileSummaryI(this, profileSummary));
      }
    } catch (SAException e) {
      // Handle the exception

      Support.handleSAException(e);
      // A server error has already been reported to the user by this point. Returning false tells
      // the caller that the open did not complete.
      return false;
    } // End of try/catch block for reading data from the server

    return true;
  } // End of method

  /*
   * @param object The semantic object.
   * @return the corresponding item object for this object.
   */
  @Override
  public ProfileSummaryI getItemInstance(SQLAnySemanticObject object) {
    // Items built here skip the membership filter. This relies on objectSetChanged having filtered
    // the object first.
    return new ProfileSummaryI(this, (SAProfileSummary) object);
  }

  /**
   * getSCProfile returns the SC Profile object for this container.
   * The shared plugin profile is used.
   * @return SCProfile the SCProfile object.
   */
  public SCProfile getSCProfile() {
    return Support.getProfile();
  }

  /**
   * onCommand executes a command given to a container.
   * @param frame JFrame owning this container.
   * @param command int command id to execute.
   * @param objectSet Enumeration set of child object to execute the command on.
   * @param options int-mask value which is a combination of all enabled modifiers.
   */
  public void onCommand(JFrame frame, int command, final Enumeration objectSet, int options) {

    // Redirect to parent container

    getParent().onCommand(frame, command, objectSet, options);
  } // End of method onCommand

  /**
   * Fields are cleared before the base release runs. objectSetChanged checks areResourcesReleased
   * first, so a late event does not reach the cleared _containerType.
   */
  @Override
  public void releaseResources() {
    // Release class fields

    _containerType = null;

    _databaseTC = null;
    _triggerSetTC = null;
    _systemTriggerSetTC = null;
    _procedureSetTC = null;
    _eventSetTC = null;

    _profileSummarySet = null;
    _database = null;

    // Finish work in the base class

    super.releaseResources();
  }

  // ===============================================================================================
  // Protected methods
  // ===============================================================================================

  /**
   * Check whether a profiling summary record under consideration belongs to the set
   * represented by the container.
   * @param profileSummaryIn The profiling summary record under consideration
   * @return Whether or not the profiling record belongs to the set
   */
  protected boolean _isMemberOfSet(SAProfileSummary profileSummaryIn) {

    // Check depending on the type of object the current container contains -
    // if it is ALL, all data can be contained

    switch (_containerType) {
      case ALL: 
        // Each profiling summary type belongs to the set
        return true;
      case TRIGGER: 
        // Return whether the profiling summary is for triggers
        return profileSummaryIn.getType() == SAProfileSummary.ObjectType.TRIGGER;
      case SYSTRIG: 
        // Return whether the profiling summary is for system triggers
        return profileSummaryIn.getType() == SAProfileSummary.ObjectType.SYSTRIG;
      case PROC: 
        // Return whether the profiling summary is for stored procedures or functions
        return profileSummaryIn.getType() == SAProfileSummary.ObjectType.PROC
            || profileSummaryIn.getType() == SAProfileSummary.ObjectType.FUNC;
      case EVENT: 
        // Return whether the profiling summary is for events
        return profileSummaryIn.getType() == SAProfileSummary.ObjectType.EVENT;
      default:
        // This is reached only if a new ContainerType value is added without a matching case here.
        throw new AssertionError("Unexpected container type: " + _containerType);
    } // End switch
  } // End of method

} // End of class ProfileSummarySetDC
