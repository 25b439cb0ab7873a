/*
 * Models one full-text index on a table as an editable object: a new instance is filled through
 * setters and written with create(), while an existing one is read from the catalog by load() and
 * changed through modify(), refreshData(), truncateData() or delete(). Each operation builds one
 * SQL statement (CREATE, COMMENT ON, ALTER ... RENAME, ALTER refresh, REFRESH, TRUNCATE or DROP
 * TEXT INDEX) from the name, table and owner fields and runs it on the shared SADatabase. The
 * _isLoaded flag separates the two lifecycles: creation-only properties can be set only before
 * loading, and catalog ids and statistics can be read only after it. After each successful load
 * the editable values are copied into *Cache fields, so modify() sends only what differs and
 * revert() can restore the last applied state. The database's SATextIndexSet is told whether the
 * index was added, changed or removed.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/** Read-write representation of a Text Index */
public class SATextIndex extends SAObject<SATextIndex> {
    /** Valid types of refresh */
    public enum RefreshType {
        /**
         * Each constant holds a resource key for its display name, the SQL keywords used in CREATE
         * and ALTER, whether an EVERY interval may follow, and the numeric code that load(SAQuery)
         * reads and maps back through REFRESH_TYPE_MAP.
         */
        MANUAL("TXTINDEX_REFRESH_TYPE_MANUAL", "MANUAL REFRESH", false, (short) 1),
        AUTO("TXTINDEX_REFRESH_TYPE_AUTO", "AUTO REFRESH", true, (short) 2),
        IMMEDIATE("TXTINDEX_REFRESH_TYPE_IMMEDIATE", "IMMEDIATE REFRESH", false, (short) 3);

        /**
         * Looks the catalog code up in REFRESH_TYPE_MAP; a code with no matching constant yields
         * null, because HashMap.get returns null for an absent key.
         */
        protected static RefreshType _decode(short refreshType) {
            return REFRESH_TYPE_MAP.get(refreshType);
        }

        /**
         * The display name is localized once, when the enum constants are built.
         */
        RefreshType(String name, String sqlKeywords, boolean isIntervalApplicable, short refreshType) {
            _localizedName = SAUtils.getLocalizedString(name);
            _sqlKeywords = sqlKeywords;
            _isIntervalApplicable = isIntervalApplicable;
            _refreshType = refreshType;
        }

        // *** accessors
        public String getLocalizedName() { return _localizedName; }

        // *** internal methods
        protected String _getSQL(Long interval, RefreshIntervalUnits units) {
            // The EVERY clause is added only for AUTO, only when both interval and units are
            // given, and only when they differ from the 1 HOURS default. Example: AUTO with 30
            // MINUTES gives "AUTO REFRESH EVERY 30 MINUTES"; AUTO with 1 HOURS gives just "AUTO
            // REFRESH"; MANUAL with any interval gives "MANUAL REFRESH".
            if (_isIntervalApplicable && interval != null && units != null
                    && (!interval.equals(DEFAULT_REFRESH_INTERVAL) || units != DEFAULT_REFRESH_INTERVAL_UNITS)) {
                return _sqlKeywords + " EVERY " + String.valueOf(interval) + ' ' + units._sqlKeyword;
            } else
                return _sqlKeywords;
        }

        // *** members
        protected String _localizedName;
        protected String _sqlKeywords;
        protected boolean _isIntervalApplicable;
        protected short _refreshType;
    }

    /** Valid units used to express a refresh interval */
    public enum RefreshIntervalUnits {
        /**
         * The second key names a localized pattern that getDisplayRefreshInterval formats with the
         * interval as its only argument; the third string is the SQL unit word placed after EVERY.
         */
        HOURS("TXTINDEX_REFRESH_INTERVAL_UNITS_HOURS", "TXTINDEX_REFRESH_INTERVAL_VALUE_HOURS", "HOURS"),
        MINUTES("TXTINDEX_REFRESH_INTERVAL_UNITS_MINUTES", "TXTINDEX_REFRESH_INTERVAL_VALUE_MINUTES", "MINUTES");

        RefreshIntervalUnits(String name, String value, String sqlKeyword) {
            _localizedName = SAUtils.getLocalizedString(name);
            _displayString = SAUtils.getLocalizedString(value);
            _sqlKeyword = sqlKeyword;
        }

        public String getLocalizedName() { return _localizedName; }

        // *** members
        protected String _localizedName;
        protected String _displayString;
        protected String _sqlKeyword;
    }

    /** Valid isolation and lock modes to use with REFRESH TEXT INDEX */
    public enum RefreshMode {
        /**
         * Each constant's keywords are appended after WITH in the REFRESH TEXT INDEX statement
         * built by _executeRefreshTextIndex.
         */
        READ_UNCOMMITTED("REFRESH_MODE_READ_UNCOMMITTED", "ISOLATION LEVEL READ UNCOMMITTED"),
        READ_COMMITTED("REFRESH_MODE_READ_COMMITTED", "ISOLATION LEVEL READ COMMITTED"),
        REPEATABLE_READ("REFRESH_MODE_REPEATABLE_READ", "ISOLATION LEVEL REPEATABLE READ"),
        SERIALIZABLE("REFRESH_MODE_SERIALIZABLE", "ISOLATION LEVEL SERIALIZABLE"),
        SNAPSHOT("REFRESH_MODE_SNAPSHOT", "ISOLATION LEVEL SNAPSHOT"),
        SHARE_MODE("REFRESH_MODE_SHARE_MODE", "SHARE MODE"),
        EXCLUSIVE_MODE("REFRESH_MODE_EXCLUSIVE_MODE", "EXCLUSIVE MODE");

        public static RefreshMode getDefaultRefreshMode(SADatabase database) throws SAException {
            // SNAPSHOT is chosen only when the database reports that snapshot isolation is
            // allowed; otherwise the default is SHARE_MODE.
            return SADatabase.getAllowSnapshotIsolation(database) ? SNAPSHOT : SHARE_MODE;
        }

        RefreshMode(String name, String sqlKeywords) {
            _localizedName = SAUtils.getLocalizedString(name);
            _sqlKeywords = sqlKeywords;
        }

        // *** accessors
        public String getLocalizedName() { return _localizedName; }

        // *** members
        protected String _localizedName;
        protected String _sqlKeywords;
    }

    // *** static methods

    /** Creates the user-friendly name of an index */
    public static String getDisplayName(String indexName, String tableName, String tableOwner) {
        // Used for both the instance display name and error messages, so it works from names alone
        // and needs no loaded ids.
        return SQLAnyUtils.buildNameWithNameWithOwner(indexName, tableName, tableOwner);
    }

    // *** constructors
    public SATextIndex(SADatabase database) {
        // The new index starts unloaded; set the name, table, owner and columns, then call
        // create().
        super(database);
    }

    @Override
    public void destroy() {
        // A second call returns at once, so the column objects are not destroyed twice.
        if (_isDestroyed)
            return;
        _objectId = null;
        _indexName = null;
        _tableName = null;
        _tableOwner = null;
        _displayColumnList = null;
        _dbspace = null;
        _textConfigurationId = null;
        _textConfigurationName = null;
        _textConfigurationOwner = null;
        _refreshType = null;
        _refreshInterval = null;
        _refreshIntervalUnits = null;
        _lastRefreshTime = null;
        _docCount = null;
        _docLength = null;
        _pendingLength = null;
        _deletedLength = null;
        _comment = null;
        // The column set and the creation columns belong to this index and are destroyed with it.
        if (_columnSet != null)
            _columnSet.destroy();
        _columnSet = null;
        if (_columnsForCreate != null)
            for (SATextIndexColumn column : _columnsForCreate)
                column.destroy();
        _columnsForCreate = null;
        _indexNameCache = null;
        _refreshTypeCache = null;
        _refreshIntervalCache = null;
        _refreshIntervalUnitsCache = null;
        _commentCache = null;
        super.destroy();
    }

    /** For newly created index, set the database of the index and of all its SATextIndexColumns */
    @Override
    public void setDatabase(SADatabase database) {
        // The database can be changed only before loading; it is passed on to each creation column
        // so they all use the same connection.
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's database");
        super.setDatabase(database);
        if (_columnsForCreate != null)
            for (SATextIndexColumn column : _columnsForCreate)
                column.setDatabase(database);
    }

    // *** accessors
    public long getIndexId() {
        // Catalog ids, statistics and the display column list are filled only by load(SAQuery), so
        // every such getter throws for an index that was never loaded.
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's index id");
        return _indexId;
    }
    public long getTableId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's table id");
        return _tableId;
    }
    public long getOwnerId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's table's owner id");
        return _ownerId;
    }
    public BigDecimal getObjectId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's object id");
        return _objectId;
    }
    public String      getIndexName() { return _indexName; }
    public void        setIndexName(String indexName) {// NB user can rename an existing text index
        _indexName = indexName;
    }
    public String      getTableName() { return _tableName; }
    public void        setTableName(String tableName) {
        // Table, owner, dbspace and text configuration are fixed at creation; once loaded, their
        // setters throw.
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's table name");
        _tableName = tableName;
    }
    public String      getTableOwner() { return _tableOwner; }
    public void        setTableOwner(String tableOwner) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's table owner");
        _tableOwner = tableOwner;
    }
    public String      getDisplayColumnList() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's display column list");
        return _displayColumnList;
    }
    public short getDbspaceId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's dbspace id");
        return _dbspaceId;
    }
    public String         getDbspace() { return _dbspace; }
    public void           setDbspace(String dbspace) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's dbspace");
        _dbspace = dbspace;
    }
    public BigDecimal getTextConfigurationId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's text configuration object id");
        return _textConfigurationId;
    }
    public String         getTextConfigurationName() { return _textConfigurationName; }
    public void           setTextConfigurationName(String textConfigurationName) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's text configuration object");
        _textConfigurationName = textConfigurationName;
    }
    public String         getTextConfigurationOwner() { return _textConfigurationOwner; }
    public void           setTextConfigurationOwner(String textConfigurationOwner) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's text configuration object");
        _textConfigurationOwner = textConfigurationOwner;
    }
    public RefreshType    getRefreshType() { return _refreshType; }
    /**
     * No check is made here; the change reaches the server only when modify() runs
     * _executeSetRefresh, and revert() can undo it before then.
     */
    public void           setRefreshType(RefreshType type) {
       _refreshType = type;
    }
    public String getDisplayRefreshInterval() {
        // Returns null unless both parts are set, as for MANUAL and IMMEDIATE after loading.
        // Example: interval 2 with HOURS formats the HOURS display pattern with "2".
        if (_refreshInterval != null && _refreshIntervalUnits != null)
            return MessageText.format(_refreshIntervalUnits._displayString, new Object[] { String.valueOf(_refreshInterval) });
        else
            return null;
    }
    public Long           getRefreshInterval() { return _refreshInterval; }
    public RefreshIntervalUnits getRefreshIntervalUnits() { return _refreshIntervalUnits; }
    /**
     * Interval and units are stored together because _getSQL and _executeSetRefresh compare and
     * use them as a pair.
     */
    public void                 setRefreshInterval(Long refreshInterval, RefreshIntervalUnits units) {
        _refreshInterval = refreshInterval;
        _refreshIntervalUnits = units;
    }
    public Timestamp getLastRefreshTime() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's last refresh time");
        return _lastRefreshTime;
    }
    public BigDecimal     getDocCount() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's doc count");
        return _docCount;
    }
    public BigDecimal     getDocLength() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's doc length");
        return _docLength;
    }
    public BigDecimal     getPendingLength() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's pending length");
        return _pendingLength;
    }
    public BigDecimal     getDeletedLength() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's de;eted length");
        return _deletedLength;
    }
    public String         getComment() { return _comment; }
    public void           setComment(String comment) {
        _comment = comment;
    }
    
    public SATextIndexColumnSet getColumnSet() {
        // The column set is built lazily on first request and then reused until destroy().
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new text index's column set");
        if (_columnSet != null)
            return _columnSet;
        _columnSet = new SATextIndexColumnSet(_database, this);
        return _columnSet;
    }


    public List<SATextIndexColumn> getColumns() throws SAException {
        if (!_isLoaded)
            return _columnsForCreate;
        // A loaded index returns a fresh list copied from the column set, so changing that list
        // does not change the set.
        return new ArrayList<SATextIndexColumn>(getColumnSet().getObjects());
    }

    public void setColumns(List<SATextIndexColumn> columns) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing text index's columns");
        _columnsForCreate = columns;
        if (_columnsForCreate != null)
            for (SATextIndexColumn column : _columnsForCreate) {
                // Each column gets this index as its owner and shares its database, as the column
                // list SQL later requires.
                column.setDatabase(_database);
                column._textIndex = this;
            }
    }
    
    // *** REFRESH TEXT INDEX

    public void refreshData(RefreshMode mode) throws SAException {
        // load(false) follows so that the last refresh time and document statistics read back from
        // the catalog replace the stale values.
        _executeRefreshTextIndex(mode);
        load(/*reload=*/false);
    }

    // *** TRUNCATE TEXT INDEX

    public void   truncateData() throws SAException {
        // The reload picks up the statistics as they stand after the truncate.
        _executeTruncateTextIndex();
        load(/*reload=*/false);
    }
    
    public String getVocabularySelectStatement() {
        // Index, table and owner are passed as quoted string literals, not identifiers, because
        // they are arguments to the vocabulary procedure.
        return "SELECT term, freq FROM dbo.sa_text_index_vocab( " + _database.quoteString(_indexName) + ", " + _database.quoteString(_tableName) + ", " + _database.quoteString(_tableOwner) + " )";
    }

    public String getVocabularyDefaultOrderByClause() {
        // Column 2 is freq and column 1 is term, so the most frequent terms come first and equal
        // frequencies are sorted by term.
        return "ORDER BY 2 DESC, 1 ASC";
    }

    // *** overridden methods
    @Override
    public void     load(boolean reload) throws SAException {
        // The loaded state is taken before any unload, so the set notification below can tell an
        // add from a change or a removal.
        boolean wasLoaded = _isLoaded;

        // The query is created before the try and closed in the finally, so it is closed whether
        // the lookup succeeds or fails.
        SAQuery query = _database.createQuery();
        SATextIndexSet textIndexSet = _database.getTextIndexSet();
        if (reload && wasLoaded)
            unload();
        try {
            // The lookup is by name, table and owner, which unload() leaves in place, so a reload
            // can find the same row again.
            query.open(SATextIndexSet.getQuerySQL(_database, _indexName, _tableName, _tableOwner));
            if (query.next()) {
                this.load(query);
            }
        } catch (SAException e) {
            // The database error is kept but its message is replaced with one naming this index.
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        } finally {
            query.close();
        }
        // Ensure that the SATextIndexSet is updated
        if (_isLoaded) {
            // An index that was loaded before and is still loaded counts as changed; one loaded
            // for the first time is added to the set.
            if (wasLoaded)
                textIndexSet.objectChanged(this);
            else
                textIndexSet.objectAdded(this);
        } else {
            // Reached when no row was found after an unload, meaning the index no longer exists:
            // it is taken out of the set and the caller gets an error.
            if (wasLoaded)
                textIndexSet.objectRemoved(this);
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
        }
    }

    @Override
    public void     load(SAQuery query) throws SAException {
        // Columns are read by position in the order of the SATextIndexSet query's select list;
        // adding or moving a column there means changing this sequence too.
        int columnNum = 0;
        _indexId = query.getLong(++columnNum);
        _tableId = query.getLong(++columnNum);
        _ownerId = query.getLong(++columnNum);
        _objectId = query.getBigDecimal(++columnNum);
        _indexName = query.getString(++columnNum);
        _tableName = query.getString(++columnNum);
        _tableOwner = query.getString(++columnNum);
        _displayColumnList = query.getString(++columnNum);
        _dbspaceId = query.getShort(++columnNum);
        _dbspace = query.getString(++columnNum);
        _textConfigurationId = query.getBigDecimal(++columnNum);
        _textConfigurationName = query.getString(++columnNum);
        _textConfigurationOwner = query.getString(++columnNum);
        // Refresh code and interval are read into locals because they are decoded only after every
        // column has been read.
        short refreshCode = query.getShort(++columnNum);
        Long interval = query.getLongObject(++columnNum);
        _lastRefreshTime = query.getTimestamp(++columnNum);
        BigDecimal docCount = query.getBigDecimal(++columnNum);
        BigDecimal docLength = query.getBigDecimal(++columnNum);
        BigDecimal pendingLength = query.getBigDecimal(++columnNum);
        BigDecimal deletedLength = query.getBigDecimal(++columnNum);
        _comment = query.getString(++columnNum);

        // The decoded type decides which interval and statistics fields are kept.
        _refreshType = RefreshType._decode(refreshCode);
        switch (_refreshType) {
        case MANUAL:
            _refreshInterval = null;
            _refreshIntervalUnits = null;
            // For MANUAL and AUTO the statistics are kept only if the index has been refreshed at
            // least once; otherwise they are cleared to null.
            if (_lastRefreshTime != null) {
                _docCount = docCount;
                _docLength = docLength;
                _pendingLength = pendingLength;
                _deletedLength = deletedLength;
            } else {
                _docCount = null;
                _docLength = null;
                _pendingLength = null;
                _deletedLength = null;
            }
            break;
        case AUTO:
            // The stored interval is read as minutes and shown in hours when it divides evenly.
            // Example: 120 becomes 2 HOURS, 90 stays 90 MINUTES.
            if (interval % 60 == 0) {
                _refreshInterval = interval / 60;
                _refreshIntervalUnits = RefreshIntervalUnits.HOURS;
            } else {
                _refreshInterval = interval;
                _refreshIntervalUnits = RefreshIntervalUnits.MINUTES;
            }
            if (_lastRefreshTime != null) {
                _docCount = docCount;
                _docLength = docLength;
                _pendingLength = pendingLength;
                _deletedLength = deletedLength;
            } else {
                _docCount = null;
                _docLength = null;
                _pendingLength = null;
                _deletedLength = null;
            }
            break;
        case IMMEDIATE:
            _refreshInterval = null;
            _refreshIntervalUnits = null;
            // For IMMEDIATE the document counts are kept whatever the last refresh time, but the
            // pending and deleted lengths are always cleared.
            _docCount = docCount;
            _docLength = docLength;
            _pendingLength = null;
            _deletedLength = null;
            break;
        default:
            throw new AssertionError("Unexpected refresh type: " + _refreshType);
        }

        // Set flags and cached values
        _isLoaded = true;
        // These copies are the baseline that modify() compares against and revert() restores.
        _indexNameCache = _indexName;
        _refreshTypeCache = _refreshType;
        _refreshIntervalCache = _refreshInterval;
        _refreshIntervalUnitsCache = _refreshIntervalUnits;
        _commentCache = _comment;
    }

    /**
     * Only the flag is cleared: names and other fields stay, so load(true) can query the same
     * index again and revert() still has its caches.
     */
    @Override
    public void     unload() throws SAException {
        // NB unload() makes the object non-loaded, but
        //    maintains all other fields.
        _isLoaded = false;
    }

    /**
     * A failed CREATE leaves the object unloaded; a failed COMMENT after a successful CREATE still
     * reloads in the finally, so the object matches the server before the exception is rethrown.
     */
    @Override
    public void     create() throws SAException {
        // NB if COMMENT fails, re-load
        //    object before rethrowing exception
        boolean created = false;
        try {
            // PRECONDITION: non-null index name
            // PRECONDITION: non-null table name
            // PRECONDITION: non-null table owner
            // PRECONDITION: non-null columns
            created = _executeCreateTextIndex();
            // Set the comment only if not null
            _executeSetComment(/*isModify=*/false);
        } finally {
            // created is true only when the CREATE statement ran, so nothing is loaded after a
            // failed create.
            if (created)
                this.load(/*reload=*/false);
        }
    }

    /** Apply the changes made to this index to the SQL Anywhere DB, then reloads this index.
     */
    @Override
    public boolean  modify() throws SAException {
        // PRECONDITION: valid index name
        // NB non-short-circuit AND evaluation, so every change is applied
        if (!_executeRenameTextIndex() & !_executeSetRefresh() & !_executeSetComment(true))
            return false;
        // The reload runs only when at least one statement was executed.
        this.load(false);
        return true;
    }

    @Override
    public void     revert() {
        // NB Only fields that can change are index name, refresh type, refresh interval and comment
        _indexName = _indexNameCache;
        // Restores the last applied values, which come from load and from each successful rename,
        // refresh or comment step.
        _refreshType = _refreshTypeCache;
        _refreshInterval = _refreshIntervalCache;
        _refreshIntervalUnits = _refreshIntervalUnitsCache;
        _comment = _commentCache;
    }

    @Override
    public void     delete() throws SAException {
        // The set is notified after the DROP succeeds and before destroy() clears the name fields;
        // if the DROP fails, nothing here changes.
        _executeDropTextIndex();
        _database.getTextIndexSet().objectRemoved(this);
        unload();
        destroy();
    }

    @Override
    public SATextIndex duplicate() throws SAException {
        // Always throws, so no copy of a text index can be made through this object.
        throw new UnsupportedOperationException("Can't duplicate a text index");
    }

    @Override
    public Icon getIcon(boolean large) {
        return SAUtils.getIcon("txtindex", large);
    }

    @Override
    public String        getDisplayName() {
        return getDisplayName(_indexName, _tableName, _tableOwner);
    }

    public String        getDisplayType() {
        return SAUtils.getLocalizedString("TXTINDEX_TYPE_TXTINDEX");
    }

    @Override
    public Object                 getKey() {
        // The key joins table id and index id with a colon, e.g. table 12 and index 3 give "12:3";
        // the ids hold real values only after loading.
        return String.valueOf(_tableId) + ':' + String.valueOf(_indexId);
    }

    public String                 getScript() throws SAException {
        // A loaded index rebuilds the script from its create and comment statements and stores it
        // in _script; an unloaded one returns whatever _script already holds.
        if (!_isLoaded)
            return _script;
        _script = SQLAnyUtils.buildScript(new String[] {
            _getCreateTextIndexStatement(), _getSetCommentStatement(/*isModify=*/false)
        });
        return _script;
    }

    // *** internal methods

    // *** CREATE TEXT INDEX
    
    /** @return true if the statement was executed */
    protected boolean _executeCreateTextIndex() throws SAException {
        // Only returns true; a failure reaches the caller as an exception with a create-failed
        // message.
        try {
            _database.execute(_getCreateTextIndexStatement());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_CREATE_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
        return true;
    }

    protected String _getCreateTextIndexStatement() throws SAException {
        // Example shape: CREATE TEXT INDEX idx ON owner.tbl ( a, b ) IN space CONFIGURATION
        // cowner.cfg MANUAL REFRESH, with each identifier quoted by the database.
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        builder.append("CREATE TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        builder.append(" ( ");
        builder.append(_getColumnListSQL());
        builder.append(" )");
        // The IN clause is added only for a non-empty dbspace name.
        if (_dbspace != null && !_dbspace.isEmpty()) {
            builder.append(" IN ");
            builder.append(_database.quoteIdentifier(_dbspace));
        }
        // The configuration clause needs both its owner and its name to be non-empty; either one
        // alone is ignored.
        if (_textConfigurationName != null && !_textConfigurationName.isEmpty() && _textConfigurationOwner != null && !_textConfigurationOwner.isEmpty()) {
            builder.append(" CONFIGURATION ");
            builder.append(_database.quoteIdentifier(_textConfigurationOwner));
            builder.append('.');
            builder.append(_database.quoteIdentifier(_textConfigurationName));
        }
        // Append the refresh clause unless the refresh type is IMMEDIATE
        if (_refreshType != null && _refreshType != RefreshType.IMMEDIATE) {
            // The refresh clause is left out for IMMEDIATE and when no type is set.
            builder.append(' ');
            builder.append(_refreshType._getSQL(_refreshInterval, _refreshIntervalUnits));
        }
        return builder.toString();
    }

    protected String _getColumnListSQL() throws SAException {
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        // Column names come from getColumns(), so a new index uses the list passed to setColumns.
        for (SATextIndexColumn column : getColumns()) {
            builder.append(_database.quoteIdentifier(column.getColumnName()));
            builder.append(", ");
        }
        // Every name is followed by ", " and the last two characters are then cut off. Example: a
        // and b give "a, b, " then "a, b".
        builder.setLength(builder.length() - 2);    // remove the trailing ', '
        return builder.toString();
    }

    // *** COMMENT ON TEXT INDEX
    
    /** @return true if the statement was executed */
    protected boolean _executeSetComment(boolean isModify) throws SAException {
        // A null statement means nothing needs to be applied, so nothing is executed and false is
        // returned.
        String statement = _getSetCommentStatement(isModify);
        if (statement == null)
            return false;
        try {
            _database.execute(statement);
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_SET_COMMENT_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
        // The cache is updated only after the statement succeeds, so a later modify() sees no
        // change and revert() keeps the applied comment.
        _commentCache = _comment;
        return true;
    }

    protected String _getSetCommentStatement(boolean isModify) {
        // On create, only a non-empty comment produces a statement. On modify, any difference from
        // the cache does, including a cleared comment, which is sent as IS NULL.
        if (!isModify && (_comment == null || _comment.isEmpty())    // no comment to set
         || isModify && SQLAnyUtils.equals(_comment, _commentCache))  // it hasn't been modified
            return null;
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        builder.append("COMMENT ON TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        builder.append(" IS ");
        if (_comment != null && !_comment.isEmpty())
            builder.append(_database.quoteString(_comment));
        else
            builder.append("NULL");
        return builder.toString();
    }
    
    // *** ALTER TEXT INDEX ... RENAME

    /** @return true if the statement was executed */
    protected boolean _executeRenameTextIndex() throws SAException {
        // An unchanged name needs no statement, so false is returned.
        if (SQLAnyUtils.equals(_indexName, _indexNameCache))
            return false;
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        builder.append("ALTER TEXT INDEX ");
        // The statement names the index by its current server name from the cache, because the new
        // name exists only after it runs.
        builder.append(_database.quoteIdentifier(_indexNameCache));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        builder.append(" RENAME TO ");
        builder.append(_database.quoteIdentifier(_indexName));
        try {
            _database.execute(builder.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_RENAME_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
        // Caching the new name lets later statements and revert() treat it as applied.
        _indexNameCache = _indexName;
        return true;
    }

    // *** ALTER TEXT INDEX ... <refresh mode> [ EVERY <interval> ( HOURS | MINUTES ) ]
    
    /** @return true if the statement was executed */
    protected boolean _executeSetRefresh() throws SAException {
        // Nothing is sent when the type is unchanged and either it takes no interval or both
        // interval and units are also unchanged. Example: a new interval set on a MANUAL index is
        // ignored.
        if (_refreshType == _refreshTypeCache
         && (!(_refreshType._isIntervalApplicable)
          || SQLAnyUtils.equals(_refreshInterval, _refreshIntervalCache)
          && _refreshIntervalUnits == _refreshIntervalUnitsCache))
            return false;
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        builder.append("ALTER TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        builder.append(' ');
        // The same _getSQL as CREATE is used, so an AUTO interval equal to 1 HOURS sends only AUTO
        // REFRESH.
        builder.append(_refreshType._getSQL(_refreshInterval, _refreshIntervalUnits));
        try {
            _database.execute(builder.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_MODIFY_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
        // The caches change only after success, so a failed ALTER leaves them for revert().
        _refreshTypeCache = _refreshType;
        _refreshIntervalCache = _refreshInterval;
        _refreshIntervalUnitsCache = _refreshIntervalUnits;
        return true;
    }
    
    // *** REFRESH TEXT INDEX ... WITH <iso mode> 
    //                          | <lock mode>
    
    protected void _executeRefreshTextIndex(RefreshMode mode) throws SAException {
        // The index is named by its current name, table and owner.
        StringBuilder builder = new StringBuilder(128); // use estimated minimum length
        builder.append("REFRESH TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        // Specify the refresh mode, if any
        if (mode != null) {
            // When mode is null no WITH clause is appended.
            builder.append(" WITH ");
            builder.append(mode._sqlKeywords);
        }
        try {
            _database.execute(builder.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_REFRESH_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
    }
    
    // *** TRUNCATE TEXT INDEX
    
    protected void _executeTruncateTextIndex() throws SAException {
        // Built like the REFRESH statement but without a mode clause.
        StringBuilder builder = new StringBuilder(128); // use estimated minimum length
        builder.append("TRUNCATE TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        try {
            _database.execute(builder.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_TRUNCATE_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
    }

    // *** DROP TEXT INDEX
    
    protected void _executeDropTextIndex() throws SAException {
        // After this statement succeeds, delete() removes the index from the set and destroys this
        // object.
        StringBuilder builder = new StringBuilder(128);     // use estimated minimum length
        builder.append("DROP TEXT INDEX ");
        builder.append(_database.quoteIdentifier(_indexName));
        builder.append(" ON ");
        builder.append(_database.quoteIdentifier(_tableOwner));
        builder.append('.');
        builder.append(_database.quoteIdentifier(_tableName));
        try {
            _database.execute(builder.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_DELETE_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
    }

    // *** static members
    protected static Map<Short, RefreshType> REFRESH_TYPE_MAP = new HashMap<Short, RefreshType>();
    
    /**
     * With _getSQL, an AUTO interval equal to 1 HOURS produces no EVERY clause.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 1;
    public static final RefreshIntervalUnits DEFAULT_REFRESH_INTERVAL_UNITS = RefreshIntervalUnits.HOURS;
    static {
        // Fills the code-to-type map from each RefreshType's catalog code, which _decode relies
        // on.
        for (RefreshType type : RefreshType.values())
            REFRESH_TYPE_MAP.put(type._refreshType, type);
    }

    // *** members from system tables
    protected long                   _indexId;
    /**
     * Ids and statistics are set only by load(SAQuery) and read only through getters that need a
     * loaded index.
     */
    protected long                   _tableId;
    protected long                   _ownerId;
    protected BigDecimal         _objectId;
        /**
         * Name, table and owner identify the index in every statement and in the load query.
         */
        protected String                 /*required*/ _indexName;
    protected String                 /*required*/ _tableName;
    protected String                 /*required*/ _tableOwner;
    protected String                             _displayColumnList;
    protected short               _dbspaceId;
    protected String                             _dbspace;
    protected BigDecimal         _textConfigurationId;
    protected String                             _textConfigurationName;
    protected String                             _textConfigurationOwner;
    protected RefreshType            /*required*/ _refreshType;
    protected Long                               _refreshInterval;
    protected RefreshIntervalUnits               _refreshIntervalUnits;
    protected Timestamp                          _lastRefreshTime;
    protected BigDecimal             _docCount;
    protected BigDecimal                      _docLength;
    protected BigDecimal                   _pendingLength;
    protected BigDecimal                   _deletedLength;
    protected String                             _comment;

    // *** properties from system tables that are editable (immediately or indirectly)
    protected SATextIndexColumnSet               _columnSet;    // NB indirect
    /**
     * Holds the columns of a new index until create(); a loaded index gets its columns from
     * _columnSet instead.
     */
    protected List<SATextIndexColumn>            _columnsForCreate;

    // *** cached properties from system tables
    protected String                 /*required*/ _indexNameCache;
    /**
     * The cache fields hold the last values known to be on the server and are updated only after
     * loading or a successful statement.
     */
    protected RefreshType            /*required*/ _refreshTypeCache;
    protected Long                               _refreshIntervalCache;
    protected RefreshIntervalUnits               _refreshIntervalUnitsCache;
    protected String                             _commentCache;
}
