/*
 * Models one SQL Anywhere view or materialized view as an editable object. A new instance is
 * filled through setters and written with create(); a loaded instance is read from the catalog by
 * load() and changed through modify(), recompile(), disable(), the refresh calls and delete().
 * Each change is built here as DDL text and run through the owning database, and any failure is
 * rethrown with a localized message chosen by the view kind. Editable settings keep a cache copy
 * taken when they are loaded or written, so modify() sends only statements whose value differs and
 * revert() can restore them. Source text is held without its CREATE/ALTER header, which is added
 * back per verb. The source, the immediate-refresh errors and the option list are fetched lazily,
 * and structural changes are bracketed by the dependency-set prepare and update calls and reported
 * to the database's view set.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class SAView extends SAObject<SAView>
{
  /**
   * Per-kind constants for plain and materialized views: icon names for each status, the catalog
   * table-type code decoded by load(), the keywords placed after CREATE, ALTER, DROP or COMMENT
   * ON, and localized error templates that take the display name as their argument.
   */
  public static enum ViewType
  {
    VIEW(
      "view",
      "viewinvalid",
      "viewdisabled",
      SAUtils.getLocalizedString("VIEW_TYPE_VIEW"),
      (short) 21,
      "VIEW",
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_COLUMN_SET_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_SOURCE_FAILED_VIEW"),
      SAUtils.getLocalizedString(
        "VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_VIEW"
      ),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_PERMISSIONS_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SAVE_PERMISSIONS_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_CREATE_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_MODIFY_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_DELETE_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_WAS_DELETED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SET_COMMENT_FAILED_VIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SET_ENABLED_FAILED_VIEW")
    ),
    MATVIEW(
      "matview",
      "matviewinvalid",
      "matviewdisabled",
      SAUtils.getLocalizedString("VIEW_TYPE_MATVIEW"),
      (short) 2,
      "MATERIALIZED VIEW",
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_COLUMN_SET_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_SOURCE_FAILED_MATVIEW"),
      SAUtils.getLocalizedString(
        "VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_MATVIEW"
      ),
      SAUtils.getLocalizedString("VIEW_ERRM_LOAD_PERMISSIONS_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SAVE_PERMISSIONS_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_CREATE_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_MODIFY_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_DELETE_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_WAS_DELETED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SET_COMMENT_FAILED_MATVIEW"),
      SAUtils.getLocalizedString("VIEW_ERRM_SET_ENABLED_FAILED_MATVIEW")
    );

    ViewType(
      String validImageName,
      String invalidImageName,
      String disabledImageName,
      String localizedName,
      short tableType,
      String sqlKeywords,
      String errmLoadFailed,
      String errmLoadColumnsFailed,
      String errmLoadSourceFailed,
      String errmLoadExactRowCountFailed,
      String errmLoadPermissionsFailed,
      String errmSavePermissionsFailed,
      String errmCreateFailed,
      String errmModifyFailed,
      String errmDeleteFailed,
      String errmWasDeleted,
      String errmSetCommentFailed,
      String errmSetEnabledFailed
    )
    {
      _validImageName             = validImageName;
      _invalidImageName           = invalidImageName;
      _disabledImageName          = disabledImageName;
      _localizedName              = localizedName;
      _tableType                  = tableType;
      _sqlKeywords                = sqlKeywords;
      _errmLoadFailed             = errmLoadFailed;
      _errmLoadColumnsFailed      = errmLoadColumnsFailed;
      _errmLoadSourceFailed       = errmLoadSourceFailed;
      _errmLoadExactRowCountFailed = errmLoadExactRowCountFailed;
      _errmLoadPermissionsFailed  = errmLoadPermissionsFailed;
      _errmSavePermissionsFailed  = errmSavePermissionsFailed;
      _errmCreateFailed           = errmCreateFailed;
      _errmModifyFailed           = errmModifyFailed;
      _errmDeleteFailed           = errmDeleteFailed;
      _errmWasDeleted             = errmWasDeleted;
      _errmSetCommentFailed       = errmSetCommentFailed;
      _errmSetEnabledFailed       = errmSetEnabledFailed;
    }

    public String getLocalizedName()
    {
      return _localizedName;
    }

    /**
     * SAView only reads these, to pick icons, DDL keywords and error messages.
     */
    protected String  _validImageName;
    protected String  _invalidImageName;
    protected String  _disabledImageName;
    protected String  _localizedName;
    protected short   _tableType;
    protected String  _sqlKeywords;
    protected String  _errmLoadFailed;
    protected String  _errmLoadColumnsFailed;
    protected String  _errmLoadSourceFailed;
    protected String  _errmLoadExactRowCountFailed;
    protected String  _errmLoadPermissionsFailed;
    protected String  _errmSavePermissionsFailed;
    protected String  _errmCreateFailed;
    protected String  _errmModifyFailed;
    protected String  _errmDeleteFailed;
    protected String  _errmWasDeleted;
    protected String  _errmSetCommentFailed;
    protected String  _errmSetEnabledFailed;

    /**
     * Looks the catalog table type up in VIEW_TYPE_MAP; a code that neither constant carries
     * yields null rather than a default.
     */
    protected static ViewType _decode(short tableType)
    {
      return VIEW_TYPE_MAP.get(tableType);
    }
  }

  /**
   * Compile state of a view; each constant carries the catalog status code decoded by load() and
   * separate labels for plain and materialized views.
   */
  public static enum Status
  {
    /**
     * VALID is also the fallback in _decode(), and for a materialized view it shows the enabled
     * label.
     */
    VALID(
      SAUtils.getLocalizedString("VIEW_STATUS_VALID"),
      SAUtils.getLocalizedString("VIEW_STATUS_ENABLED"), (short) 0x01
    ),
    /**
     * INVALID has no materialized-view label, so getLocalizedName(true) returns null for it.
     */
    INVALID(
      SAUtils.getLocalizedString("VIEW_STATUS_INVALID"),
      null, (short) 0x02
    ),
    DISABLED(
      SAUtils.getLocalizedString("VIEW_STATUS_DISABLED"),
      SAUtils.getLocalizedString("VIEW_STATUS_DISABLED"), (short) 0x04
    );

    Status(
      String localizedNameView,
      String localizedNameMaterializedView,
      short status
    )
    {
      _localizedNameView         = localizedNameView;
      _localizedNameMaterializedView = localizedNameMaterializedView;
      _status                    = status;
    }

    public String getLocalizedName(boolean materialized)
    {
      return materialized ? _localizedNameMaterializedView : _localizedNameView;
    }

    protected String  _localizedNameView;
    protected String  _localizedNameMaterializedView;
    protected short   _status;

    /**
     * Unlike the other decoders this never returns null: any code other than 0x01, 0x02 or 0x04 is
     * shown as VALID.
     */
    protected static Status _decode(short status)
    {
      Status result = STATUS_MAP.get(status);

      if (result == null) {
        result = VALID;
      }

      return result;
    }
  }

  /**
   * Refresh policy of a materialized view: the localized label, the clause that
   * _getSetRefreshTypeStatement() appends after ALTER MATERIALIZED VIEW, and every catalog code
   * that decodes to the constant.
   */
  public static enum RefreshType
  {
    IMMEDIATE(
      SAUtils.getLocalizedString("VIEW_REFRESH_TYPE_IMMEDIATE"),
      "IMMEDIATE REFRESH",
      (short) 0x01
    ),
    /**
     * MANUAL lists two codes, so REFRESH_TYPE_MAP sends both 0x00 and 0x02 to it.
     */
    MANUAL(
      SAUtils.getLocalizedString("VIEW_REFRESH_TYPE_MANUAL"),
      "MANUAL REFRESH",
      (short) 0x00, (short) 0x02
    );

    /**
     * Static and null-tolerant, so getRefreshType() of a plain view, which is null, can be passed
     * straight in and gives null back.
     */
    public static String getLocalizedName(RefreshType refreshType)
    {
      return refreshType != null ? refreshType._localizedName : null;
    }

    RefreshType(
      String localizedName,
      String sqlKeywords,
      short... refreshTypes
    )
    {
      _localizedName = localizedName;
      _sqlKeywords   = sqlKeywords;
      _refreshTypes  = refreshTypes;
    }

    protected String  _localizedName;
    protected String  _sqlKeywords;
    protected short[] _refreshTypes;

    /**
     * Returns null for a code that no constant lists.
     */
    protected static RefreshType _decode(short refreshType)
    {
      return REFRESH_TYPE_MAP.get(refreshType);
    }
  }

  /**
   * Answer to whether a materialized view could use immediate refresh; load() maps catalog column
   * 12 onto it through IMMEDIATE_COMPATIBILITY_MAP, where each constant is registered under its
   * numeric code written as text and under each of its SQL states.
   */
  public static enum ImmediateCompatibility
  {
    /**
     * The single null SQL state registers YES under the null key, so a null column value decodes
     * to YES, as does the text "0".
     */
    YES(
      SAUtils.getLocalizedString("MISC_YES"), (short) 0, new String[] { null }
    ),
    SERVER_INCOMPATIBLE(
      SAUtils.getLocalizedString("VIEW_IMMEDIATE_COMPATIBILITY_NO_SERVER_INCOMPATIBLE"),
      (short) 1
    ),
    DISABLED(
      SAUtils.getLocalizedString("VIEW_IMMEDIATE_COMPATIBILITY_NO_DISABLED"),
      (short) 2, "55W17"
    ),
    INITIALIZED(
      SAUtils.getLocalizedString("VIEW_IMMEDIATE_COMPATIBILITY_NO_INITIALIZED"),
      (short) 3, "42WC3"
    ),
    /**
     * Constants with a null code can be found only through their SQL states.
     */
    UNIQUE_INDEX_REQUIRED(
      SAUtils.getLocalizedString("VIEW_IMMEDIATE_COMPATIBILITY_NO_UNIQUE_IDX_REQUIRED"),
      null, "42WCA", "42WC7"
    ),
    SQL_INCOMPATIBLE(
      SAUtils.getLocalizedString("VIEW_IMMEDIATE_COMPATIBILITY_NO_SQL_INCOMPATIBLE"),
      null, "42WB4", "42WC6"
    ),
    UNKNOWN(
      SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED"),
      (short) -1
    );

    public static String getLocalizedName(
      ImmediateCompatibility immediateCompatibility
    )
    {
      return immediateCompatibility != null ?
             immediateCompatibility._localizedName : null;
    }

    ImmediateCompatibility(
      String localizedName,
      Short  errorCode,
      String... sqlStates
    )
    {
      _localizedName = localizedName;
      _errorCode     = errorCode;
      _sqlStates     = sqlStates;
    }

    protected String    _localizedName;
    protected Short     _errorCode;
    protected String[]  _sqlStates;

    /**
     * Falls back to UNKNOWN for any text not in the map, so load() never stores null here for a
     * materialized view.
     */
    protected static ImmediateCompatibility _decode(String sqlState)
    {
      ImmediateCompatibility immediateCompatibility =
        IMMEDIATE_COMPATIBILITY_MAP.get(sqlState);

      return immediateCompatibility != null ?
             immediateCompatibility : UNKNOWN;
    }
  }

  /**
   * Isolation or lock clause for REFRESH MATERIALIZED VIEW ... WITH. Per constant it holds whether
   * servers below major version 11 accept it, whether it is allowed while immediate refresh is on,
   * and its keywords, with a separate spelling for those older servers.
   */
  public static enum RefreshMode
  {
    READ_UNCOMMITTED(
      SAUtils.getLocalizedString("REFRESH_MODE_READ_UNCOMMITTED"),
      true, false, "ISOLATION LEVEL READ UNCOMMITTED", null
    ),
    READ_COMMITTED(
      SAUtils.getLocalizedString("REFRESH_MODE_READ_COMMITTED"),
      true, false, "ISOLATION LEVEL READ COMMITTED", null
    ),
    REPEATABLE_READ(
      SAUtils.getLocalizedString("REFRESH_MODE_REPEATABLE_READ"),
      true, false, "ISOLATION LEVEL REPEATABLE READ", null
    ),
    SERIALIZABLE(
      SAUtils.getLocalizedString("REFRESH_MODE_SERIALIZABLE"),
      true, true, "ISOLATION LEVEL SERIALIZABLE", null
    ),
    SNAPSHOT(
      SAUtils.getLocalizedString("REFRESH_MODE_SNAPSHOT"),
      true, false, "ISOLATION LEVEL SNAPSHOT", null
    ),
    /**
     * SHARE_MODE is the only constant with a different older-server spelling: on a server below
     * version 11 it emits EXCLUSIVE MODE.
     */
    SHARE_MODE(
      SAUtils.getLocalizedString("REFRESH_MODE_SHARE_MODE"),
      true, true, "SHARE MODE", "EXCLUSIVE MODE"
    ),
    EXCLUSIVE_MODE(
      SAUtils.getLocalizedString("REFRESH_MODE_EXCLUSIVE_MODE"),
      false, false, "EXCLUSIVE MODE", null
    );

    /**
     * When the flag is true the result is SHARE_MODE. Otherwise SNAPSHOT is chosen if the database
     * allows snapshot isolation, else SHARE_MODE. The snapshot lookup, which can throw
     * SAException, runs only when the flag is false.
     */
    public static RefreshMode getDefaultRefreshMode(
      SADatabase database,
      boolean    majorVersionNumber10
    )
      throws SAException
    {
      return majorVersionNumber10 ?
        SHARE_MODE :
        SADatabase.getAllowSnapshotIsolation(database) ?
          SNAPSHOT : SHARE_MODE;
    }

    RefreshMode(
      String  localizedName,
      boolean majorVersionNumber10,
      boolean immediate,
      String  sqlKeywords,
      String  sqlKeywordsMajorVersionNumber10
    )
    {
      _localizedName                   = localizedName;
      _majorVersionNumber10             = majorVersionNumber10;
      _immediate                       = immediate;
      _sqlKeywords                     = sqlKeywords;
      // A null older-server spelling falls back to the normal keywords, so both keyword fields
      // hold text for every constant.
      _sqlKeywordsMajorVersionNumber10 = sqlKeywordsMajorVersionNumber10 != null ?
                                         sqlKeywordsMajorVersionNumber10 : sqlKeywords;
    }

    public String getLocalizedName()
    {
      return _localizedName;
    }

    /**
     * With immediate refresh enabled only the immediate flag counts, whatever the server version.
     * Otherwise a mode is offered on version 11 and later, or on older servers when its version-10
     * flag is set. Example: EXCLUSIVE_MODE is refused on an older server and whenever immediate
     * refresh is on.
     */
    public boolean isSupported(SADatabase database, boolean immediateEnabled)
    {
      return immediateEnabled ?
             _immediate : database.getServer().getMajorVersionNumber() >= 11 ||
                          _majorVersionNumber10;
    }

    /**
     * Picks the spelling by the live server's major version, e.g. SHARE_MODE yields SHARE MODE on
     * version 11 and EXCLUSIVE MODE on version 10.
     */
    protected String _getSQLKeywords(SADatabase database)
    {
      return database.getServer().getMajorVersionNumber() >= 11 ? 
             _sqlKeywords : _sqlKeywordsMajorVersionNumber10;
    }

    protected String  _localizedName;
    protected boolean _majorVersionNumber10;
    protected boolean _immediate;
    protected String  _sqlKeywords;
    protected String  _sqlKeywordsMajorVersionNumber10;
  }

  /**
   * Chooses the image name for the status from the view kind's three names and passes large on to
   * SAUtils for the size. A null status throws NullPointerException from the switch, not the
   * AssertionError.
   */
  public static Icon getIcon(
    ViewType viewType,
    Status   status,
    boolean  large
  )
  {
    switch (status) {
      case VALID:
        return SAUtils.getIcon(viewType._validImageName, large);
      case INVALID:
        return SAUtils.getIcon(viewType._invalidImageName, large);
      case DISABLED:
        return SAUtils.getIcon(viewType._disabledImageName, large);
      default:
        throw new AssertionError("Unexpected status type: " + status);
    }
  }

  public static String getDisplayName(String name, String owner)
  {
    return SQLAnyUtils.buildNameWithOwner(name, owner);
  }

  /**
   * Verb NONE returns the body untouched. Otherwise SQL_PREFIX yields, for example, CREATE
   * MATERIALIZED VIEW "dbo"."sales" followed directly by the body, with no space added, so the
   * body must begin with whatever separates it from the name.
   */
  public static String addPrefixToSource(
    SADatabase database,
    SADatabase.Verb verb,
    ViewType  viewType,
    String    owner,
    String    name,
    String    source
  )
  {
    if (verb == SADatabase.Verb.NONE) {
      return source;
    }
    else {
      String prefix = MessageText.format(
        SQL_PREFIX,
        verb.getSQLKeyword(),
        viewType._sqlKeywords,
        database.prepareIdentifier(owner),
        database.prepareIdentifier(name)
      );

      return prefix + source;
    }
  }

  /**
   * Strips whatever CREATE or ALTER view header the source carries and puts on the one for the
   * given verb, so ALTER text can be turned into CREATE text for the same owner and name.
   */
  public static String replacePrefixOfSource(
    SADatabase database,
    SADatabase.Verb verb,
    ViewType  viewType,
    String    owner,
    String    name,
    String    source
  )
  {
    return addPrefixToSource(
      database, verb, viewType, owner, name, removePrefixFromSource(source)
    );
  }

  public static String removePrefixFromSource(String source)
  {
    Matcher matcher = PAT_PREFIX.matcher(source);

    if (!matcher.find()) {
      return source;
    }
    else {
      String   body  = source.substring(matcher.end());
      StringBuilder builder = null;
      int      count = matcher.groupCount();

      for (int ii = 1; ii <= count; ii++) {
        String content = matcher.group(ii);
        String trimmed;

        if (content != null && !(trimmed = content.trim()).isEmpty()) {
          if (builder == null) {
            builder = new StringBuilder(128);

            builder.append('\n');
          }

          builder.append(trimmed);

          if (trimmed.charAt(trimmed.length() - 1) != '\n') {
            builder.append('\n');
          }
        }
      }

      return builder != null ? builder.toString() + body : body;
    }
  }

  /**
   * Wraps the select in a CREATE [MATERIALIZED] VIEW owner.name AS ... statement so the server's
   * syntax check sees a whole statement. A failure is rethrown with the generic invalid-syntax
   * message in place of the server's.
   */
  public static void verifySyntax(
    SADatabase database,
    boolean    materialized,
    String     name,
    String     owner,
    String     selectStatement
  )
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);

    builder.append("CREATE ");

    if (materialized) {
      builder.append("MATERIALIZED ");
    }

    builder.append("VIEW ");
    builder.append(database.quoteIdentifier(owner));
    builder.append('.');
    builder.append(database.quoteIdentifier(name));
    builder.append(" AS ");
    builder.append(selectStatement);

    try {
      database.verifySyntax(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        SAUtils.getLocalizedString("VIEW_ERRM_INVALID_SYNTAX")
      );

      throw exc;
    }
  }

  /**
   * Does nothing for a null or empty set. The server of the first view in iteration order decides
   * whether one multi-view REFRESH statement or one statement per view is sent, so all views are
   * expected to share that database. Each view is reloaded afterwards so its row count and refresh
   * time are current; a failure partway through the per-view loop leaves earlier views refreshed
   * but not reloaded.
   */
  public static void refreshData(
    Set<SAView> views,
    RefreshMode refreshMode
  )
    throws SAException
  {
    if (views == null || views.isEmpty()) {
      return;
    }

    SAView view = views.iterator().next();

    SADatabase database = view.getDatabase();

    if (database.getServer().isMultipleRefreshMaterializedViewsSupported()) {
      _executeRefreshMaterializedViews(views, refreshMode);
    }
    else {
      for (SAView v : views) {
        v._executeRefreshMaterializedView(refreshMode);
      }
    }

    for (SAView v : views) {
      v.load(false);
    }
  }

  /**
   * The database may be null, as duplicate() passes; setDatabase() can attach one until the view
   * is loaded.
   */
  public SAView(SADatabase database)
  {
    super(database);
  }

  /**
   * A second call returns at once. Owned children are destroyed before their references are
   * dropped: the column set and each create-time column, with super.destroy() last.
   */
  @Override
  public void destroy()
  {
    if (_isDestroyed) {
      return;
    }

    _objectId                     = null;
    _name                         = null;
    _owner                        = null;
    _type                         = null;
    _status                       = null;
    _dbspaceId                    = null;
    _dbspace                      = null;
    _isUsedInOptimization         = null;
    _isInitialized                = null;
    _refreshType                  = null;
    _immediateCompatibility       = null;
    _lastRefreshTime              = null;
    _knownStaleTime               = null;
    _isEncrypted                  = null;
    _pctFree                      = null;
    _approxRowCount               = null;
    _comment                      = null;

    if (_columnSet != null) {
      _columnSet.destroy();
    }

    _columnSet                    = null;
    _immediateErrorMessages       = null;
    _mvOptions                    = null;
    _source                       = null;
    _selectStatement              = null;

    if (_columnsForCreate != null) {
      for (SAViewColumn column : _columnsForCreate) {
        column.destroy();
      }
    }

    _columnsForCreate             = null;
    _isUsedInOptimizationCache    = null;
    _refreshTypeCache             = null;
    _isEncryptedCache             = null;
    _pctFreeCache                 = null;
    _commentCache                 = null;
    _sourceCache                  = null;

    super.destroy();
  }

  /**
   * Allowed only before load. Create-time columns are moved to the new database as well, so
   * columns attached to an unbound copy follow it.
   */
  @Override
  public void setDatabase(SADatabase database)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's database"
      );
    }

    super.setDatabase(database);

    if (_columnsForCreate != null) {
      for (SAViewColumn column : _columnsForCreate) {
        column.setDatabase(database);
      }
    }
  }

  /**
   * This and the other identity getters throw for an unsaved view, because their values exist only
   * once load(SAQuery) copies them from the catalog row.
   */
  public long getViewId()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's view id"
      );
    }

    return _viewId;
  }

  public long getOwnerId()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's owner id"
      );
    }

    return _ownerId;
  }

  public BigDecimal getObjectId()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's object id"
      );
    }

    return _objectId;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * Name, owner and kind can be set only before the view exists in the database, since they
   * identify the row that load() reads back.
   */
  public void setName(String name)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's name"
      );
    }

    _name = name;
  }

  public String getOwner()
  {
    return _owner;
  }

  public void setOwner(String owner)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's owner"
      );
    }

    _owner = owner;
  }

  public boolean isSystemView()
  {
    return _isSystemView;
  }

  public ViewType getType()
  {
    return _type;
  }

  /**
   * A null type, as on a fresh instance before setType(), counts as not materialized.
   */
  public boolean isMaterialized()
  {
    return _type == ViewType.MATVIEW;
  }

  public void setType(ViewType value)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's type"
      );
    }

    _type = value;
  }

  public Status getStatus()
  {
    return _status;
  }

  /**
   * A loaded view changes status only through recompile() or disable(). A new view can start VALID
   * or DISABLED, and create() sends ALTER ... DISABLE only for DISABLED.
   */
  public void setStatus(Status status)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's status " +
        "via setStatus() (use recompile() or disable() instead)"
      );
    }

    if (status == Status.INVALID) {
      throw new IllegalArgumentException(
        "Can't set a view's status to invalid"
      );
    }

    _status = status;
  }

  public Short getDbspaceId()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's dbspace id"
      );
    }

    return _dbspaceId;
  }

  public String getDbspace()
  {
    return _dbspace;
  }

  public void setDbspace(String dbspace)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's dbspace"
      );
    }

    _dbspace = dbspace;
  }

  /**
   * This setting and the refresh type, encryption and PCTFREE settings stay settable after load:
   * modify() compares each with its cache and sends ALTER statements for the differences. load()
   * leaves all four null for plain views.
   */
  public Boolean isUsedInOptimization()
  {
    return _isUsedInOptimization;
  }

  public void setUsedInOptimization(Boolean usedInOptimization)
  {
    _isUsedInOptimization = usedInOptimization;
  }

  /**
   * Null for plain views; for materialized views true exactly when a last refresh time was
   * recorded.
   */
  public Boolean isInitialized()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's initialized state"
      );
    }

    return _isInitialized;
  }

  public RefreshType getRefreshType()
  {
    return _refreshType;
  }

  public void setRefreshType(RefreshType refreshType)
  {
    _refreshType = refreshType;
  }

  /**
   * Null for plain and new views; UNKNOWN when the catalog text is not recognised.
   */
  public ImmediateCompatibility getImmediateCompatibility()
  {
    return _immediateCompatibility;
  }

  public Timestamp getLastRefreshTime()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's last refresh time"
      );
    }

    return _lastRefreshTime;
  }

  public Timestamp getKnownStaleTime()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's known stale time"
      );
    }

    return _knownStaleTime;
  }

  public Boolean isEncrypted()
  {
    return _isEncrypted;
  }

  public void setEncrypted(Boolean encrypted)
  {
    _isEncrypted = encrypted;
  }

  public Long getPercentFree()
  {
    return _pctFree;
  }

  public void setPercentFree(Long pctFree)
  {
    _pctFree = pctFree;
  }

  /**
   * Filled only for a valid, initialized materialized view; null otherwise, including a disabled
   * or never-refreshed one.
   */
  public BigDecimal getApproxRowCount()
  {
    return _approxRowCount;
  }

  public String getComment()
  {
    return _comment;
  }

  public void setComment(String comment)
  {
    _comment = comment;
  }

  /**
   * Built on first use and reused; load() and unload() mark the same instance dirty instead of
   * replacing it, so it survives reloads.
   */
  public SAViewColumnSet getColumnSet()
  {
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new view's column set"
      );
    }

    if (_columnSet != null) {
      return _columnSet;
    }

    return _columnSet = new SAViewColumnSet(_database, this);
  }

  /**
   * For a new view this is the caller's own list from setColumns(), possibly null; for a loaded
   * view a fresh copy of the column set's objects, so changing the returned list does not change
   * the set.
   */
  public List<SAViewColumn> getColumns()
    throws SAException
  {
    return !_isLoaded ? _columnsForCreate :
      new ArrayList<SAViewColumn>(getColumnSet().getObjects());
  }

  /**
   * The list is kept as given, not copied, and each column is bound to this view and to the
   * current database.
   */
  public void setColumns(List<SAViewColumn> columns)
    throws SAException
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's columns " +
        "via setColumns() (use SAView.modify() instead)"
      );
    }

    _columnsForCreate = columns;

    if (_columnsForCreate != null) {
      for (SAViewColumn column : _columnsForCreate) {
        column.setDatabase(_database);

        column._view = this;
      }
    }
  }

  /**
   * Fetched on the first call after each load and kept until load(), unload() or an ALTER VIEW
   * clears the flag; for a new view the field is returned as it stands.
   */
  public String[] getImmediateErrorMessages()
    throws SAException
  {
    if (_isLoaded && !_areImmediateErrorMessagesLoaded) {
      _loadImmediateErrorMessages();
    }

    return _immediateErrorMessages;
  }

  public SAMVOption[] getMVOptions()
    throws SAException
  {
    if (_isLoaded && !_areMVOptionsLoaded) {
      _loadMVOptions();
    }

    return _mvOptions;
  }

  /**
   * Loads the body lazily for a loaded view, then adds the header for the verb; with Verb.NONE the
   * bare body is returned.
   */
  public String getSource(SADatabase.Verb verb)
    throws SAException
  {
    if (_isLoaded && !_isSourceLoaded) {
      _loadSource();
    }

    return addPrefixToSource(
      _database, verb, _type, _owner, _name, _source
    );
  }

  /**
   * Only the body is stored, so text given with or without its header is kept the same way, and
   * _executeAlterView() can compare it with _sourceCache to find an edit.
   */
  public void setSource(String source)
  {
    _source = removePrefixFromSource(source);
  }

  public void buildSource(
    boolean                  insertSampleSelect,
    OutputParm<String>       sampleSelect
  )
    throws SAException
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's source " +
        "via buildSource() (use setSource() instead)"
      );
    }

    StringBuilder builder = new StringBuilder(128);
    String        sampleSelect2 = insertSampleSelect ?
      "/* " + SAUtils.getLocalizedString("VIEW_SRCGEN_TYPE_HERE") +
      " */\nSELECT 1" : null;

    builder.append("( /* ");
    builder.append(SAUtils.getLocalizedString("VIEW_SRCGEN_VIEW_COLUMN_NAME"));
    builder.append(", ... */ )\n");

    if (_dbspace != null && !_dbspace.isEmpty()) {
      builder.append("IN ");
      builder.append(_database.quoteIdentifier(_dbspace));
      builder.append(' ');
    }

    builder.append("AS\n");
    builder.append(insertSampleSelect ? sampleSelect2 : _selectStatement);
    builder.append('\n');

    _source       = builder.toString();
    sampleSelect.value = sampleSelect2;
  }

  public void setSelectStatement(String value)
  {
    if (_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't modify an existing view's select statement " +
        "via setSelectStatement() (use setSource() instead)"
      );
    }

    _selectStatement = value;
  }

  /**
   * Runs SELECT COUNT(*) over the view itself, so the cost is a full read of its rows. The -1
   * start value is never returned, because an empty result raises the was-deleted error instead,
   * and the query is closed on every path.
   */
  public long getExactRowCount()
    throws SAException
  {
    SAQuery query   = _database.createQuery();
    String  sql     = MessageText.format(
      SQL_SELECT_EXACT_ROW_COUNT,
      _database.prepareIdentifier(_owner),
      _database.prepareIdentifier(_name)
    );
    boolean result  = false;
    long    rowCount = -1;

    try {
      query.open(sql);

      if (result = query.next()) {
        rowCount = query.getLong(1);
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmLoadExactRowCountFailed, getDisplayName())
      );

      throw exc;
    }
    finally {
      query.close();
    }

    if (!result) {
      throw new SAException(
        MessageText.format(_type._errmWasDeleted, getDisplayName())
      );
    }

    return rowCount;
  }

  /**
   * Reads one row per grantee, using the catalog query chosen by isLegacy(). Each auth column
   * holds 0, 1 or 2 and sets the matching PERM_PRIVS bit; 2 also sets it in the grant-option mask.
   * Example: select 2 and update 1 give privs 9 and grantOptionPrivs 1, plus 0x1000 in privs for a
   * group. The 0x0F passed on is the union of the four PERM_PRIVS bits.
   */
  public List<SAPermission> getPermissions()
    throws SAException
  {
    SAQuery       query       = _database.createQuery();
    List<SAPermission> permissions = new ArrayList<SAPermission>();

    try {
      query.open(
        MessageText.format(
          _database.isLegacy() ? SQL_LEGACY_SELECT_PERMS : SQL_SELECT_PERMS,
          _database.prepareString(_name),
          _database.prepareString(_owner)
        )
      );

      while (query.next()) {
        String  grantee = query.getString(1);
        boolean isGroup = query.isYes(2);
        int     privs   = 0;
        int     grantOptionPrivs = 0;

        if (isGroup) {
          // grantee is a group
          privs |= 0x1000;
        }

        for (int ii = 0; ii < PERM_COLS.length; ii++) {
          int value = query.getInt(PERM_COLS[ii]);

          if (value > 0) {
            privs |= PERM_PRIVS[ii];

            if (value == 2) {
              grantOptionPrivs |= PERM_PRIVS[ii];
            }
          }
        }

        permissions.add(
          new SAPermission(
            _name, _owner, grantee, privs, grantOptionPrivs,
            0x0F
          )
        );
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmLoadPermissionsFailed, getDisplayName())
      );

      throw exc;
    }
    finally {
      query.close();
    }

    return permissions;
  }

  /**
   * Only the low four privilege bits are used. Nothing is sent when they map to no keywords or
   * grantees is empty, and grantees must not be null. Builds GRANT <privs> ON owner.name TO
   * <list>, adding WITH GRANT OPTION when asked.
   */
  public static void grant(
    SADatabase  database,
    SAView   view,
    int         privs,
    boolean     grantOption,
    String[]    grantees
  )
    throws SAException
  {
    StringBuilder builder          = new StringBuilder(128);
    String        privsAsString    =
                    SAPermission.makePermissionString(privs & 0x0F);

    if (privsAsString.isEmpty() || grantees.length == 0) {
      return;
    }

    builder.append("GRANT ");
    builder.append(privsAsString);
    builder.append(" ON ");
    builder.append(database.quoteIdentifier(view.getOwner()));
    builder.append('.');
    builder.append(database.quoteIdentifier(view.getName()));
    builder.append(" TO ");
    builder.append(SQLAnyUtils.buildSQLIdentifierList(grantees));

    if (grantOption) {
      builder.append(" WITH GRANT OPTION");
    }

    try {
      database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          view.getType()._errmSavePermissionsFailed, view.getDisplayName()
        )
      );

      throw exc;
    }
  }

  /**
   * Works as grant() does, except that all four bits together become REVOKE ALL and there is no
   * grant-option clause.
   */
  public static void revoke(
    SADatabase  database,
    SAView   view,
    int         privs,
    String[]    grantees
  )
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);
    String        privsAsString;

    if ((privs & 0x0F) == 0x0F) {
      privsAsString = "ALL";
    }
    else {
      privsAsString = SAPermission.makePermissionString(privs & 0x0F);
    }

    if (privsAsString.isEmpty() || grantees.length == 0) {
      return;
    }

    builder.append("REVOKE ");
    builder.append(privsAsString);
    builder.append(" ON ");
    builder.append(database.quoteIdentifier(view.getOwner()));
    builder.append('.');
    builder.append(database.quoteIdentifier(view.getName()));
    builder.append(" FROM ");
    builder.append(SQLAnyUtils.buildSQLIdentifierList(grantees));

    try {
      database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          view.getType()._errmSavePermissionsFailed, view.getDisplayName()
        )
      );

      throw exc;
    }
  }

  /**
   * Order matters: dependency preparation comes before the ENABLE, and the dependency update after
   * the view set has been told. A materialized view is reloaded to pick up its new status and data
   * fields; a plain view only has _status set locally by _executeSetEnabled() and is reported as
   * changed.
   */
  public void recompile()
    throws SAException
  {
    SAViewDependencySet._prepareForUpdateViewDependencies(_database);
    _executeSetEnabled(true, true);

    if (_type == ViewType.MATVIEW) {
      load(false);
    }
    else {
      _database.getViewSet().objectChanged(this);
    }

    if (_columnSet != null) {
      _columnSet.markDirty();
    }

    SAViewDependencySet._updateViewDependencies(_database, _viewId, true);
  }

  /**
   * Works as recompile() does but sends DISABLE, which also turns a local IMMEDIATE refresh type
   * into MANUAL. For a materialized view the index entries kept for its view id are then removed
   * from the database's index set.
   */
  public void disable()
    throws SAException
  {
    SAViewDependencySet._prepareForUpdateViewDependencies(_database);
    _executeSetEnabled(true, false);

    if (_type == ViewType.MATVIEW) {
      load(false);
    }
    else {
      _database.getViewSet().objectChanged(this);
    }

    if (_type == ViewType.MATVIEW) {
      _database.getIndexSet()._removeAllForIndexedObject(_viewId);
    }

    SAViewDependencySet._updateViewDependencies(_database, _viewId, true);
  }

  /**
   * Refreshes this view alone, then reloads so refresh time, staleness and row count are current.
   */
  public void refreshData(RefreshMode refreshMode)
    throws SAException
  {
    _executeRefreshMaterializedView(refreshMode);
    load(false);
  }

  public void truncateData()
    throws SAException
  {
    _executeTruncateMaterializedView();
    load(false);
  }

  /**
   * Only asks the server to validate; nothing is reloaded, so local state stays as it was.
   */
  public void validate()
    throws SAException
  {
    _executeValidateMaterializedView();
  }

  /**
   * Builds a query over the view itself from owner and name; the text stored by
   * setSelectStatement() is not read here.
   */
  public String getSelectStatement()
  {
    return "SELECT * FROM " +
           _database.quoteIdentifier(_owner) +
           '.' +
           _database.quoteIdentifier(_name);
  }

  /**
   * Remembers whether the view was loaded, unloads first on reload, then rereads its single
   * catalog row through the view set's query. Only unload() clears _isLoaded, so the not-found
   * branch is reached for a new view or on reload; it reports removal if the view had been loaded,
   * then throws the was-deleted error. A first load announces objectAdded, except during a
   * materialized-view rebuild, where the view set gets objectChanged for the object it already
   * holds.
   */
  @Override
  public void load(boolean reload)
    throws SAException
  {
    boolean    result   = _isLoaded;
    SAQuery    query    = _database.createQuery();
    SAViewSet  viewSet  = _database.getViewSet();

    if (reload && result) {
      unload();
    }

    try {
      query.open(
        SAViewSet.getQuerySQL(_database, _name, _owner), null, true
      );

      if (query.next()) {
        load(query);
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmLoadFailed, getDisplayName())
      );

      throw exc;
    }
    finally {
      query.close();
    }

    if (_isLoaded) {
      if (!result && !_isRecreating) {
        viewSet.objectAdded(this);
      }
      else {
        viewSet.objectChanged(this);
      }
    }
    else {
      if (result) {
        viewSet.objectRemoved(this);
      }

      throw new SAException(
        MessageText.format(_type._errmWasDeleted, getDisplayName())
      );
    }
  }

  /**
   * Reads one row of the SAViewSet query by position, 1 to 18, so the column order there and here
   * must match. Materialized-only columns are decoded only for MATVIEW and are nulled for a plain
   * view; column 10 is unboxed, so a materialized row needs it non-null. Afterwards the lazy flags
   * are reset and the caches take a snapshot of the editable settings for modify() and revert().
   */
  @Override
  public void load(SAQuery query)
    throws SAException
  {
    _viewId                     = query.getLong(1);
    _ownerId                    = query.getLong(2);
    _objectId                   = query.getBigDecimal(3);
    _name                       = query.getString(4);
    _owner                      = query.getString(5);

    short            tableType  = query.getShort(6);
    short            status     = query.getShort(7);

    _dbspaceId                 = query.getShortObject(8);
    _dbspace                   = query.getString(9);

    Short            usedInOptimization = query.getShortObject(10);
    Short            refreshType        = query.getShortObject(11);
    String           immediateCompatibility = query.getString(12);

    _lastRefreshTime           = query.getTimestamp(13);

    Timestamp timestamp        = query.getTimestamp(14);
    boolean            encrypted        = query.isYes(15);

    _pctFree                   = query.getLongObject(16);

    BigDecimal            approxRowCount   = query.getBigDecimal(17);

    _comment                   = query.getString(18);

    // Only the exact owner name SYS marks a system view; the comparison is case-sensitive.
    _isSystemView   = _owner.equals("SYS");
    _type           = ViewType._decode(tableType);
    _status         = Status._decode(status);

    if (_type == ViewType.MATVIEW) {
      _isUsedInOptimization   = usedInOptimization.shortValue() == 1;
      _isInitialized          = _lastRefreshTime != null;
      _refreshType            = RefreshType._decode(refreshType);
      _immediateCompatibility = ImmediateCompatibility._decode(immediateCompatibility);
      _knownStaleTime         = timestamp != null && timestamp.equals(TIMESTAMP_ZERO) ?
                                null : timestamp;
      _isEncrypted            = encrypted;
      _approxRowCount         = _status == Status.VALID &&
                                _isInitialized != null && _isInitialized ?
                                approxRowCount : null;
    }
    else {
      _isUsedInOptimization   = null;
      _isInitialized          = null;
      _refreshType            = null;
      _immediateCompatibility = null;
      _knownStaleTime         = null;
      _isEncrypted            = null;
      _approxRowCount         = null;
    }

    _isLoaded                   = true;
    _areImmediateErrorMessagesLoaded = false;
    _areMVOptionsLoaded         = false;

    // The column set is kept and marked dirty rather than rebuilt.
    if (_columnSet != null) {
      _columnSet.markDirty();
    }

    // NOTE: _isSourceLoaded and _sourceCache are left alone here because the
    // source is loaded on demand.

    _isUsedInOptimizationCache = _isUsedInOptimization;
    _refreshTypeCache          = _refreshType;
    _isEncryptedCache          = _isEncrypted;
    _pctFreeCache              = _pctFree;
    _commentCache              = _comment;
  }

  /**
   * Clears the loaded flags but keeps field values; getters that check _isLoaded throw until the
   * next load, and the next lazy getters fetch again.
   */
  @Override
  public void unload()
    throws SAException
  {
    _isLoaded                   = false;
    _areImmediateErrorMessagesLoaded = false;
    _areMVOptionsLoaded         = false;
    _isSourceLoaded             = false;

    if (_columnSet != null) {
      _columnSet.markDirty();
    }
  }

  /**
   * Runs on a new view: CREATE with the body, then DISABLE if asked, then each optional setting
   * and column comment, each sent only when it was set away from the value assumed for a new view.
   * The finally block reloads and updates dependencies whenever the CREATE itself succeeded, even
   * if a later setting failed, so the object is registered while that error still propagates.
   */
  @Override
  public void create()
    throws SAException
  {
    SAViewDependencySet._prepareForUpdateViewDependencies(_database);

    boolean result = false;

    try {
      result = _executeCreateView();

      _executeSetEnabled(false, _status != Status.DISABLED);
      _executeSetUsedInOptimization(false);
      _executeSetRefreshType(false);
      _executeSetEncrypted(false);
      _executeSetPercentFree(false);
      _executeSetComment(false);
      _executeSetColumnComments();
    } finally {
      if (result) {
        load(false);

        SAViewDependencySet._updateViewDependencies(_database, _viewId, true);
      }
    }
  }

  /**
   * For a materialized view a changed body forces a drop and re-create, then each setting is sent
   * only if it differs from its cache; |= does not short-circuit, so every setter runs even after
   * an earlier one returned true. A plain view gets ALTER VIEW only when the body changed. Returns
   * false and skips the reload when nothing was sent, and dependencies are updated only when
   * structure or settings changed, not for a comment-only edit.
   */
  @Override
  public boolean modify()
    throws SAException
  {
    SAViewDependencySet._prepareForUpdateViewDependencies(_database);

    boolean result1;

    if (_type == ViewType.MATVIEW) {
      result1 = _recreateMaterializedView();
      result1 |= _executeSetUsedInOptimization(true);
      result1 |= _executeSetRefreshType(true);
      result1 |= _executeSetEncrypted(true);
      result1 |= _executeSetPercentFree(true);
    }
    else {
      result1 = _executeAlterView();
    }

    boolean result2 = _executeSetComment(true);

    if (!result1 && !result2) {
      return false;
    }

    load(false);

    if (result1) {
      SAViewDependencySet._updateViewDependencies(_database, _viewId, true);
    }

    return true;
  }

  /**
   * Restores only the editable settings and the body from their caches; identity, status and
   * columns are left alone. _sourceCache stays null until the source has been loaded or created,
   * so reverting before that clears _source.
   */
  @Override
  public void revert()
  {
    _isUsedInOptimization = _isUsedInOptimizationCache;
    _refreshType          = _refreshTypeCache;
    _isEncrypted          = _isEncryptedCache;
    _pctFree              = _pctFreeCache;
    _comment              = _commentCache;
    _source               = _sourceCache;
  }

  /**
   * Drop, then dependency update, then removal from the view set; unload() and destroy() run last,
   * so the instance must not be used afterwards.
   */
  @Override
  public void delete()
    throws SAException
  {
    SAViewDependencySet._prepareForUpdateViewDependencies(_database);

    _executeDropView(null);

    SAViewDependencySet._updateViewDependencies(_database, _viewId, true);

    _database.getViewSet().objectRemoved(this);

    unload();
    destroy();
  }

  /**
   * Builds an unbound copy with a null database through the new-view setters. INVALID is not
   * copied because setStatus() rejects it, which leaves the copy's status null, and
   * materialized-only settings are copied only for MATVIEW. Columns are duplicated one by one, and
   * the script is captured now because getScript() on the unloaded copy returns the stored text.
   */
  @Override
  public SAView duplicate()
    throws SAException
  {
    SAView newView = new SAView(null);

    newView.setName(_name);
    newView.setOwner(_owner);
    newView.setType(_type);

    if (_status != Status.INVALID) {
      newView.setStatus(_status);
    }

    if (_type == ViewType.MATVIEW) {
      newView.setDbspace(_dbspace);
      newView.setUsedInOptimization(_isUsedInOptimization);
      newView.setRefreshType(_refreshType);
      newView.setEncrypted(_isEncrypted);
      newView.setPercentFree(_pctFree);
    }

    newView.setComment(_comment);
    newView.setSource(getSource(SADatabase.Verb.NONE));
    newView.setColumns(_duplicateColumns(getColumns()));
    newView._script = getScript();

    return newView;
  }

  public Icon getIcon(boolean large)
  {
    return getIcon(_type, _status, large);
  }

  public String getDisplayName()
  {
    return getDisplayName(_name, _owner);
  }

  public String getDisplayType()
  {
    return _type._localizedName;
  }

  /**
   * Boxed view id; meaningful only once loaded, as a new view's id is 0.
   */
  public Object getKey()
  {
    return _viewId;
  }

  public String getDuplicateObjectName()
  {
    return _name;
  }

  /**
   * Unsaved views return the stored text, which duplicate() fills. For a loaded view it builds
   * CREATE with the loaded body, a DISABLE when disabled, each materialized setting and the
   * comments as they would be sent for a new view. Entries are null where no statement applies,
   * and the result is cached in _script.
   */
  public String getScript()
    throws SAException
  {
    if (!_isLoaded) {
      return _script;
    }

    List<String> parts           = new ArrayList<String>();
    List<String> commentStatements = _getSetColumnCommentStatements();

    parts.add(getSource(SADatabase.Verb.CREATE));
    parts.add(_getSetEnabledStatement(false, _status != Status.DISABLED));
    parts.add(_getSetUsedInOptimizationStatement(false));
    parts.add(_getSetRefreshTypeStatement(false));
    parts.add(_getSetEncryptedStatement(false));
    parts.add(_getSetPercentFreeStatement(false));
    parts.add(_getSetCommentStatement(false));

    if (commentStatements != null) {
      parts.addAll(commentStatements);
    }

    _script = SQLAnyUtils.buildScript(parts);

    return _script;
  }

  protected static List<SAViewColumn> _duplicateColumns(
    List<SAViewColumn> columns
  )
    throws SAException
  {
    List<SAViewColumn> newColumns = new ArrayList<SAViewColumn>(columns.size());

    for (SAViewColumn column : columns) {
      newColumns.add(column.duplicate());
    }

    return newColumns;
  }

  /**
   * Collects one string per row into an array, empty when the server reports none. The flag is set
   * only after a full read, so a failed read is tried again on the next call.
   */
  protected void _loadImmediateErrorMessages()
    throws SAException
  {
    SAQuery       query    = _database.createQuery();
    List<String>  messages = new ArrayList<String>();
    String        sql      = MessageText.format(
      SQL_SELECT_IMMEDIATE_ERRORS,
      _database.prepareString(_name),
      _database.prepareString(_owner)
    );

    try {
      query.open(sql, null, true);

      while (query.next()) {
        messages.add(query.getString(1));
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_LOAD_IMMEDIATE_ERRORS_FAILED"),
          getDisplayName()
        )
      );

      throw exc;
    }
    finally {
      query.close();
    }

    _immediateErrorMessages =
      messages.toArray(new String[messages.size()]);
    _areImmediateErrorMessagesLoaded = true;
  }

  /**
   * Options arrive sorted by name; as with the error list, the flag is set only after a successful
   * read.
   */
  protected void _loadMVOptions()
    throws SAException
  {
    SAQuery       query    = _database.createQuery();
    List<SAMVOption>   options  = new ArrayList<SAMVOption>();
    String        sql      = MessageText.format(
      SQL_SELECT_MV_OPTIONS,
      _database.prepareString(_name),
      _database.prepareString(_owner)
    );

    try {
      query.open(sql);

      while (query.next()) {
        String   name  = query.getString(1);
        String   value =  query.getString(2);

        options.add(new SAMVOption(name, value));
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_LOAD_MV_OPTIONS_FAILED"),
          getDisplayName()
        )
      );

      throw exc;
    }
    finally {
      query.close();
    }

    _mvOptions = options.toArray(new SAMVOption[options.size()]);

    _areMVOptionsLoaded = true;
  }

  /**
   * Picks the catalog query by isLegacy(); both prefer the stored source text over the view
   * definition. The header is stripped, and _sourceCache is set to the same body so that modify()
   * sees an unedited source as unchanged.
   */
  protected void _loadSource()
    throws SAException
  {
    SAQuery  query  = _database.createQuery();
    String   sql    = MessageText.format(
      _database.isLegacy() ?
      SQL_LEGACY_SELECT_SOURCE : SQL_SELECT_SOURCE,
      _database.prepareString(_name),
      _database.prepareString(_owner)
    );
    boolean  result = false;

    try {
      query.open(sql);

      if (result = query.next()) {
        _source = removePrefixFromSource(query.getStringViaReader(1));
      }
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmLoadSourceFailed, getDisplayName())
      );

      throw exc;
    }
    finally {
      query.close();
    }

    if (!result) {
      throw new SAException(
        MessageText.format(_type._errmWasDeleted, getDisplayName())
      );
    }

    _isSourceLoaded = true;
    _sourceCache    = _source;
  }

  /**
   * Sends the body under a CREATE header. Recording _sourceCache afterwards keeps a later modify()
   * from taking the just-created body for an edit, and the result is true because any failure
   * throws.
   */
  protected boolean _executeCreateView()
    throws SAException
  {
    try {
      _database.execute(getSource(SADatabase.Verb.CREATE));
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmCreateFailed, getDisplayName())
      );

      throw exc;
    }

    _sourceCache = _source;

    return true;
  }

  /**
   * Returns false without a statement when the body equals the cache. After a successful ALTER
   * VIEW the cache is updated, the column set is marked dirty since the select may yield other
   * columns, and the immediate-error list is set to reload.
   */
  protected boolean _executeAlterView()
    throws SAException
  {
    if (SQLAnyUtils.equals(_source, _sourceCache)) {
      return false;
    }

    try {
      _database.execute(
        addPrefixToSource(
          _database, SADatabase.Verb.ALTER, _type, _owner, _name, _source
        )
      );
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmModifyFailed, getDisplayName())
      );

      throw exc;
    }

    _sourceCache = _source;

    if (_columnSet != null) {
      _columnSet.markDirty();
    }

    _areImmediateErrorMessagesLoaded = false;

    return true;
  }

  /**
   * A changed body is applied by dropping and creating the view. The new body is tried first, with
   * CHECK MANUAL REFRESH appended where the server supports it, or else by creating and dropping a
   * view under a temporary name, so a body the server rejects fails before the real view is
   * dropped. _isRecreating, reset in finally, makes load() report a change and suppresses the
   * refresh-type statement.
   */
  protected boolean _recreateMaterializedView()
    throws SAException
  {
    if (SQLAnyUtils.equals(_source, _sourceCache)) {
      return false;
    }

    try {
      boolean  newServer = _database.getServer().isCheckMaterializedViewSupported();

      if (newServer) {
        _database.execute(
          addPrefixToSource(
            _database,
            SADatabase.Verb.CREATE,
            _type, _owner, _name, _source
          ) +
          " CHECK MANUAL REFRESH"
        );
      }
      else {
        String tempName =
          _database.createTemporaryObjectName(_name, 128);

        _database.execute(
          addPrefixToSource(
            _database,
            SADatabase.Verb.CREATE,
            _type, _owner, tempName, _source
          )
        );

        _executeDropView(tempName);
      }

      _isRecreating = true;

      _executeDropView(null);

      // Clearing these makes create() and its load(false) treat the object as new, and the source
      // is fetched afresh when next needed.
      _isLoaded = false;
      _areImmediateErrorMessagesLoaded = false;
      _areMVOptionsLoaded = false;
      _isSourceLoaded = false;

      create();
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmModifyFailed, getDisplayName())
      );

      throw exc;
    }
    finally {
      _isRecreating = false;
    }

    return true;
  }

  /**
   * Returns false when no statement is needed, which is a new view staying enabled. For an
   * existing view the local status follows the statement, and disabling an IMMEDIATE materialized
   * view also sets both the refresh type and its cache to MANUAL, so modify() sends no
   * refresh-type change for it.
   */
  protected boolean _executeSetEnabled(boolean exists, boolean enable)
    throws SAException
  {
    String statement = _getSetEnabledStatement(exists, enable);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmSetEnabledFailed, getDisplayName())
      );

      throw exc;
    }

    if (exists) {
      if (enable) {
        _status = Status.VALID;
      }
      else {
        _status = Status.DISABLED;

        if (_type == ViewType.MATVIEW &&
            _refreshType == RefreshType.IMMEDIATE) {
          _refreshType = _refreshTypeCache = RefreshType.MANUAL;
        }
      }
    }

    return true;
  }

  /**
   * Null only for a new view that is to be enabled. Otherwise it gives, for example, ALTER
   * MATERIALIZED VIEW owner.name DISABLE, using the kind's keywords.
   */
  protected String _getSetEnabledStatement(boolean exists, boolean enable)
  {
    if (!exists && enable) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("ALTER ");
    builder.append(_type._sqlKeywords);
    builder.append(' ');
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    if (enable) {
      builder.append(" ENABLE");
    }
    else {
      builder.append(" DISABLE");
    }

    return builder.toString();
  }

  protected boolean _executeSetUsedInOptimization(boolean exists)
    throws SAException
  {
    String statement = _getSetUsedInOptimizationStatement(exists);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString(
            "VIEW_ERRM_SET_USED_IN_OPTIMIZATION_FAILED_MATVIEW"
          ),
          getDisplayName()
        )
      );

      throw exc;
    }

    if (exists) {
      _isUsedInOptimizationCache = _isUsedInOptimization;
    }

    return true;
  }

  /**
   * Plain views never get a statement. A new view needs one only when the setting is explicitly
   * false, since null and true both produce ENABLE; an existing view needs one when the value
   * differs from the cache under SQLAnyUtils.equals with its extra flag.
   */
  protected String _getSetUsedInOptimizationStatement(boolean exists)
  {
    if (_type != ViewType.MATVIEW) {
      return null;
    }

    if ((!exists && (_isUsedInOptimization == null || _isUsedInOptimization)) ||
        (exists && SQLAnyUtils.equals(_isUsedInOptimization, _isUsedInOptimizationCache, true))) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("ALTER MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    if (_isUsedInOptimization == null || _isUsedInOptimization) {
      builder.append(" ENABLE");
    }
    else {
      builder.append(" DISABLE");
    }

    builder.append(" USE IN OPTIMIZATION");

    return builder.toString();
  }

  protected boolean _executeSetRefreshType(boolean exists)
    throws SAException
  {
    String statement = _getSetRefreshTypeStatement(exists);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString(
            "VIEW_ERRM_SET_REFRESH_TYPE_FAILED_MATVIEW"
          ),
          getDisplayName()
        )
      );

      throw exc;
    }

    if (exists) {
      _refreshTypeCache = _refreshType;
    }

    return true;
  }

  /**
   * Suppressed for plain views and during a rebuild. A new view needs it only for IMMEDIATE, since
   * null and MANUAL need none; an existing one when the type differs from the cache. The
   * constant's keywords follow the name, e.g. ... IMMEDIATE REFRESH.
   */
  protected String _getSetRefreshTypeStatement(boolean exists)
  {
    if (_type != ViewType.MATVIEW ||
        _isRecreating) {
      return null;
    }

    if ((!exists && (_refreshType == null || _refreshType == RefreshType.MANUAL)) ||
        (exists && SQLAnyUtils.equals(_refreshType, _refreshTypeCache))) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("ALTER MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));
    builder.append(' ');
    builder.append(_refreshType._sqlKeywords);

    return builder.toString();
  }

  protected boolean _executeSetEncrypted(boolean exists)
    throws SAException
  {
    String statement = _getSetEncryptedStatement(exists);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_SET_ENCRYPTED_FAILED_MATVIEW"),
          getDisplayName()
        )
      );

      throw exc;
    }

    if (exists) {
      _isEncryptedCache = _isEncrypted;
    }

    return true;
  }

  /**
   * A new view needs it only when encryption is requested; null and false both write NOT
   * ENCRYPTED.
   */
  protected String _getSetEncryptedStatement(boolean exists)
  {
    if (_type != ViewType.MATVIEW) {
      return null;
    }

    if ((!exists && (_isEncrypted == null || !_isEncrypted)) ||
        (exists && SQLAnyUtils.equals(_isEncrypted, _isEncryptedCache, false))) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("ALTER MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    if (_isEncrypted == null || !_isEncrypted) {
      builder.append(" NOT");
    }

    builder.append(" ENCRYPTED");

    return builder.toString();
  }

  protected boolean _executeSetPercentFree(boolean exists)
    throws SAException
  {
    String statement = _getSetPercentFreeStatement(exists);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString(
            "VIEW_ERRM_SET_PERCENT_FREE_FAILED_MATVIEW"
          ),
          getDisplayName()
        )
      );

      throw exc;
    }

    if (exists) {
      _pctFreeCache = _pctFree;
    }

    return true;
  }

  /**
   * A new view needs it only when a value is set. On an existing view a cleared value emits DROP
   * PCTFREE, and a value such as 20 emits ADD PCTFREE 20.
   */
  protected String _getSetPercentFreeStatement(boolean exists)
  {
    if (_type != ViewType.MATVIEW) {
      return null;
    }

    if ((!exists && _pctFree == null) ||
        (exists && SQLAnyUtils.equals(_pctFree, _pctFreeCache))) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("ALTER MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    if (_pctFree != null) {
      builder.append(" ADD PCTFREE ");
      builder.append(String.valueOf(_pctFree));
    }
    else {
      builder.append(" DROP PCTFREE");
    }

    return builder.toString();
  }

  /**
   * Unlike the other setters, this one updates its cache after both new and existing writes.
   */
  protected boolean _executeSetComment(boolean exists)
    throws SAException
  {
    String statement = _getSetCommentStatement(exists);

    if (statement == null) {
      return false;
    }

    try {
      _database.execute(statement);
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmSetCommentFailed, getDisplayName())
      );

      throw exc;
    }

    _commentCache = _comment;

    return true;
  }

  /**
   * A new view needs it only for a non-empty comment. An existing view whose comment changed to
   * empty or null gets COMMENT ON ... IS NULL; any other text goes through quoteString().
   */
  protected String _getSetCommentStatement(boolean exists)
  {
    if ((!exists && (_comment == null || _comment.isEmpty())) ||
        (exists && SQLAnyUtils.equals(_comment, _commentCache))) {
      return null;
    }

    StringBuilder builder = new StringBuilder(128);

    builder.append("COMMENT ON ");
    builder.append(_type._sqlKeywords);
    builder.append(' ');
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));
    builder.append(" IS ");

    if (_comment != null && !_comment.isEmpty()) {
      builder.append(_database.quoteString(_comment));
    }
    else {
      builder.append("NULL");
    }

    return builder.toString();
  }

  /**
   * Uses only create-time columns, so it takes effect during create(). The first failure stops the
   * loop and reports that column's display name, leaving earlier column comments in place.
   */
  protected void _executeSetColumnComments()
    throws SAException
  {
    if (_columnsForCreate == null || _columnsForCreate.isEmpty()) {
      return;
    }

    for (SAViewColumn column : _columnsForCreate) {
      String statement;

      if ((statement = column._getSetCommentStatement(false)) == null) {
        continue;
      }

      try {
        _database.execute(statement);
      }
      catch (SAException exc) {
        exc.setLocalizedMessage(
          MessageText.format(
            SAUtils.getLocalizedString("VIEWCOL_ERRM_SET_COMMENT_FAILED"),
            column.getDisplayName()
          )
        );

        throw exc;
      }
    }
  }

  /**
   * Null when there are no columns, else the non-null comment statements, possibly none. For a
   * loaded view getColumns() goes through the column set, which is why this can throw.
   */
  protected List<String> _getSetColumnCommentStatements()
    throws SAException
  {
    List<SAViewColumn> columns = getColumns();

    if (columns == null || columns.isEmpty()) {
      return null;
    }

    List<String> statements = new ArrayList<String>();

    for (SAViewColumn column : columns) {
      String statement;

      if ((statement = column._getSetCommentStatement(false)) == null) {
        continue;
      }

      statements.add(statement);
    }

    return statements;
  }

  /**
   * Without a refresh mode the statement has no WITH clause; otherwise the mode's keywords for
   * this server's version are appended.
   */
  protected void _executeRefreshMaterializedView(RefreshMode refreshMode)
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);

    builder.append("REFRESH MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    if (refreshMode != null) {
      builder.append(" WITH ");
      builder.append(refreshMode._getSQLKeywords(_database));
    }

    try {
      _database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_REFRESH_FAILED_MATVIEW"),
          getDisplayName()
        )
      );

      throw exc;
    }
  }

  /**
   * Lists every view in one statement, then cuts the last ", " with setLength. Example for two
   * views: REFRESH MATERIALIZED VIEW a.b, c.d WITH ISOLATION LEVEL SNAPSHOT. The database and
   * version come from the first view, the set must not be empty, and a failure gets one message
   * for the whole batch with no view name.
   */
  protected static void _executeRefreshMaterializedViews(
    Set<SAView> views,
    RefreshMode   refreshMode
  )
    throws SAException
  {
    StringBuilder  builder   = new StringBuilder(128);
    SAView    view      = views.iterator().next();
    SADatabase        database  = view.getDatabase();

    builder.append("REFRESH MATERIALIZED VIEW ");

    for (SAView v : views) {
      builder.append(database.quoteIdentifier(v.getOwner()));
      builder.append('.');
      builder.append(database.quoteIdentifier(v.getName()));
      builder.append(", ");
    }

    builder.setLength(builder.length() - 2);

    if (refreshMode != null) {
      builder.append(" WITH ");
      builder.append(refreshMode._getSQLKeywords(database));
    }

    try {
      database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        SAUtils.getLocalizedString("VIEW_ERRM_REFRESHES_FAILED_MATVIEW")
      );

      throw exc;
    }
  }

  /**
   * Removes the stored rows; callers reload afterwards, as truncateData() does.
   */
  protected void _executeTruncateMaterializedView()
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);

    builder.append("TRUNCATE MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    try {
      _database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_TRUNCATE_FAILED_MATVIEW"),
          getDisplayName()
        )
      );

      throw exc;
    }
  }

  protected void _executeValidateMaterializedView()
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);

    builder.append("VALIDATE MATERIALIZED VIEW ");
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(_name));

    try {
      _database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(
          SAUtils.getLocalizedString("VIEW_ERRM_VALIDATE_FAILED_MATVIEW"),
          getDisplayName()
        )
      );

      throw exc;
    }
  }

  /**
   * A non-null name drops that view in the same owner's schema instead of this one, which
   * _recreateMaterializedView() uses for its temporary view; the kind's keywords apply either way.
   * After success, the indexes (materialized) or triggers (plain) kept for _viewId are removed
   * from the database's sets.
   */
  protected void _executeDropView(String name)
    throws SAException
  {
    StringBuilder builder = new StringBuilder(128);

    builder.append("DROP ");
    builder.append(_type._sqlKeywords);
    builder.append(' ');
    builder.append(_database.quoteIdentifier(_owner));
    builder.append('.');
    builder.append(_database.quoteIdentifier(name != null ? name : _name));

    try {
      _database.execute(builder.toString());
    }
    catch (SAException exc) {
      exc.setLocalizedMessage(
        MessageText.format(_type._errmDeleteFailed, getDisplayName())
      );

      throw exc;
    }

    if (_type == ViewType.MATVIEW) {
      _database.getIndexSet()._removeAllForIndexedObject(_viewId);
    }
    else {
      _database.getTriggerSet()._removeAllForTriggeredObject(_viewId);
    }
  }

  /**
   * Catalog identity, set only by load(SAQuery); a new view keeps 0 and null here.
   */
  protected long                     _viewId;
  protected long                     _ownerId;
  protected BigDecimal                      _objectId;
  protected String                          _name;
  protected String                         _owner;
  protected boolean                         _isSystemView;
  protected ViewType                    _type;
  protected Status            _status;
  protected Short                           _dbspaceId;
  protected String                          _dbspace;
  protected Boolean                         _isUsedInOptimization;
  protected Boolean                         _isInitialized;
  protected RefreshType                     _refreshType;
  protected ImmediateCompatibility   _immediateCompatibility;
  protected Timestamp                      _lastRefreshTime;
  protected Timestamp                      _knownStaleTime;
  protected Boolean                         _isEncrypted;
  protected Long                            _pctFree;
  protected BigDecimal                      _approxRowCount;
  protected String                          _comment;
  /**
   * Built lazily by getColumnSet() and destroyed in destroy().
   */
  protected SAViewColumnSet                   _columnSet;
  protected String[]                        _immediateErrorMessages;
  protected SAMVOption[]                            _mvOptions;
  /**
   * Body without its CREATE/ALTER header.
   */
  protected String                          _source;
  /**
   * Columns supplied for a new view; once loaded, getColumns() reads the column set instead.
   */
  protected List<SAViewColumn>               _columnsForCreate;
  /**
   * Read only by buildSource(), and only when no placeholder is inserted.
   */
  protected String                          _selectStatement;
  /**
   * Lazy-load flags: the first two are cleared by load(SAQuery), all three by unload(), so the
   * matching getter fetches again.
   */
  protected boolean                         _areImmediateErrorMessagesLoaded;
  protected boolean                         _areMVOptionsLoaded;
  protected boolean                         _isSourceLoaded;
  /**
   * Values as last loaded or last written; modify() sends a statement only for a field that
   * differs from its cache, and revert() copies these back.
   */
  protected Boolean                         _isUsedInOptimizationCache;
  protected RefreshType                     _refreshTypeCache;
  protected Boolean                         _isEncryptedCache;
  protected Long                            _pctFreeCache;
  protected String                          _commentCache;
  protected String                          _sourceCache;
  /**
   * True only while _recreateMaterializedView() runs; checked by load() and
   * _getSetRefreshTypeStatement().
   */
  protected boolean                         _isRecreating;

  /**
   * Filled once by the static block from each ViewType's table type.
   */
  protected static Map<Short, ViewType> VIEW_TYPE_MAP =
    new HashMap<Short, ViewType>();
  static {
    for (ViewType type : ViewType.values()) {
      VIEW_TYPE_MAP.put(type._tableType, type);
    }
  }

  protected static Map<Short, Status> STATUS_MAP =
    new HashMap<Short, Status>();
  static {
    for (Status status : Status.values()) {
      STATUS_MAP.put(status._status, status);
    }
  }

  /**
   * One entry per listed code, so both codes listed by MANUAL map to it.
   */
  protected static Map<Short, RefreshType> REFRESH_TYPE_MAP =
    new HashMap<Short, RefreshType>();
  static {
    for (RefreshType refreshType : RefreshType.values()) {
      for (short type : refreshType._refreshTypes) {
        REFRESH_TYPE_MAP.put(type, refreshType);
      }
    }
  }

  /**
   * Keys are the error code as decimal text, for example "-1" for UNKNOWN, and each SQL state; YES
   * contributes the null key.
   */
  protected static Map<String, ImmediateCompatibility> IMMEDIATE_COMPATIBILITY_MAP =
    new HashMap<String, ImmediateCompatibility>();
  static {
    for (ImmediateCompatibility immediateCompatibility : ImmediateCompatibility.values()) {
      if (immediateCompatibility._errorCode != null) {
        IMMEDIATE_COMPATIBILITY_MAP.put(
          String.valueOf(immediateCompatibility._errorCode), immediateCompatibility
        );
      }

      if (immediateCompatibility._sqlStates != null &&
          immediateCompatibility._sqlStates.length > 0) {
        for (String sqlState : immediateCompatibility._sqlStates) {
          IMMEDIATE_COMPATIBILITY_MAP.put(sqlState, immediateCompatibility);
        }
      }
    }
  }

  protected static final String  REG_WC   =
    "(?:\\s+|//[^\\n]*\\n|--[^\\n]*\\n|/\\*(?:[^*]|\\*[^/])*\\*/)";
  /**
   * Capturing runs of zero or more and of one or more such units; their groups are what
   * removePrefixFromSource() keeps as comments.
   */
  protected static final String  REG_WC0  = "(" + REG_WC + "*)";
  protected static final String  REG_WC1  = "(" + REG_WC + "+)";
  /**
   * A double-quoted identifier, with "" standing for an embedded quote.
   */
  protected static final String  REG_QI   = "(?:\"(?:\"\"|[^\"])+\")";
  /**
   * An unquoted identifier: any run without space, tab, newline, quote, dot, slash or parentheses.
   */
  protected static final String  REG_UI   = "(?:[^ \t\n\"./()]+)";
  /**
   * Anchored at the start: optional separators, CREATE or ALTER, optional MATERIALIZED, VIEW, then
   * owner.name or a lone name. A quoted part may follow its keyword directly, while an unquoted
   * one needs at least one separator before it, and the qualified form is tried first.
   */
  protected static final String  REG_PREFIX =
    "\\A" + REG_WC0 + "(?:CREATE|ALTER)" + REG_WC1 +
    "(?:MATERIALIZED" + REG_WC1 + ")?" + "VIEW" + "(?:(?:" +
    REG_WC0 + REG_QI + "|" + REG_WC1 + REG_UI + ")" +
    REG_WC0 + "\\." + REG_WC0 + "(?:" + REG_QI + "|" + REG_UI + ")|" +
    "(?:" + REG_WC0 + REG_QI + "|" + REG_WC1 + REG_UI + "))";

  /**
   * Case-insensitive, so lower-case create view headers are stripped too.
   */
  protected static final Pattern  PAT_PREFIX       =
    Pattern.compile(REG_PREFIX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * Filled by addPrefixToSource(): verb keyword, kind keywords, then owner and name each inside
   * double quotes.
   */
  protected static final String        SQL_PREFIX       = "{0} {1} \"{2}\".\"{3}\"";
  /**
   * Each row is one reason from the server's sa_materialized_view_can_be_immediate procedure,
   * written as the SQL state, a colon and the message.
   */
  protected static final String        SQL_SELECT_IMMEDIATE_ERRORS = "SELECT SQLStateVal + ': ' + ErrorMessage FROM dbo.sa_materialized_view_can_be_immediate( '{0}', '{1}' )";
  protected static final String        SQL_SELECT_MV_OPTIONS       = "SELECT N.option_name, O.option_value FROM SYS.SYSMVOPTION O JOIN SYS.SYSMVOPTIONNAME N ON N.option_id = O.option_id JOIN SYS.SYSTAB T ON T.object_id = O.view_object_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}' ORDER BY N.option_name";
  /**
   * Prefers the stored source text and falls back to the view definition when none is stored.
   */
  protected static final String        SQL_SELECT_SOURCE           = "SELECT ISNULL( S.source, V.view_def ) FROM SYS.SYSVIEW V LEFT OUTER JOIN SYS.SYSSOURCE S ON S.object_id = V.view_object_id JOIN SYS.SYSTAB T ON T.object_id = V.view_object_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}'";
  protected static final String        SQL_LEGACY_SELECT_SOURCE    = "SELECT ISNULL( T.source, T.view_def ) FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}'";
  /**
   * Owner and name are placed inside double quotes after prepareIdentifier().
   */
  protected static final String        SQL_SELECT_EXACT_ROW_COUNT  = "SELECT COUNT(*) FROM \"{0}\".\"{1}\"";
  /**
   * Sentinel timestamp (0000-01-00 00:00:00) that the server reports for "no known stale time";
   * load() turns it into null.
   */
  protected static final Timestamp        TIMESTAMP_ZERO  = new Timestamp(-1900, 0, 0, 0, 0, 0, 0);

  /**
   * Result column positions in the permission queries: grantee, group flag, then the four auth
   * columns.
   */
  protected static final int    RSC_GRANTEE           = 1;
  protected static final int    RSC_GROUP             = 2;
  protected static final int    RSC_SELECT            = 3;
  protected static final int    RSC_INSERT            = 4;
  protected static final int    RSC_DELETE            = 5;
  protected static final int    RSC_UPDATE            = 6;

  /**
   * Per grantee, MAX over the permission rows keeps the strongest grant: 2 for a grant with grant
   * option ('G'), 1 for a plain grant ('Y'), 0 otherwise. user_group is Y when the grantee has a
   * GROUP authority row.
   */
  protected static final String SQL_SELECT_PERMS =
    "SELECT " +
      "E.user_name, " +
      "IFNULL( A.auth, 'N', 'Y' ) AS user_group, " +
      "MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " +
      "MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " +
      "MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " +
      "MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth " +
    "FROM " +
      "SYS.SYSTABLEPERM P " +
      "JOIN SYS.SYSUSER E " +
        "ON E.user_id = P.grantee " +
      "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A " +
        "ON A.user_id = P.grantee " +
        "AND A.auth = 'GROUP' " +
      "JOIN SYS.SYSTAB T " +
        "ON T.table_id = P.stable_id " +
      "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
    "WHERE T.table_name = '{0}' " +
      "AND U.user_name = '{1}' " +
    "GROUP BY " +
      "E.user_name, user_group " +
    "ORDER BY " +
      "E.user_name";
  /**
   * Same shape as SQL_SELECT_PERMS, but the group flag comes from the user view instead of the
   * authority table.
   */
  protected static final String SQL_LEGACY_SELECT_PERMS =
    "SELECT " +
      "E.user_name, " +
      "E.user_group, " +
      "MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " +
      "MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " +
      "MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " +
      "MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth " +
    "FROM " +
      "SYS.SYSTABLEPERM P " +
      "JOIN SYS.SYSUSERPERMS E " +
        "ON E.user_id = P.grantee " +
      "JOIN SYS.SYSTABLE T " +
        "ON T.table_id = P.stable_id " +
      "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
    "WHERE T.table_name = '{0}' " +
      "AND U.user_name = '{1}' " +
    "GROUP BY " +
      "E.user_name, E.user_group " +
    "ORDER BY " +
      "E.user_name";
  /**
   * Positions parallel to PERM_PRIVS: the column at index i sets bit PERM_PRIVS[i].
   */
  protected static final int[]  PERM_COLS =
    new int[] { RSC_SELECT, RSC_INSERT, RSC_DELETE, RSC_UPDATE };

  // select, insert, delete, update privilege bits
  protected static final int[]  PERM_PRIVS =
    new int[] { 1, 2, 4, 8 };
}
