/*
 * Models one database table (base, global temporary or proxy) that can be read from the catalog,
 * edited, and turned into SQL DDL. A new object starts unloaded: its setters fill the fields, the
 * column list and the primary key that create() renders into CREATE TABLE and COMMENT statements
 * before it reloads itself. load(SAQuery) fills every field from one catalog row, marks the object
 * loaded and snapshots the editable values into the *Cache fields. From then on the structural
 * setters throw, and modify() issues ALTER or COMMENT statements only for fields that differ from
 * their snapshot, then reloads and tells the database's sibling object sets. Each failing
 * statement has its SAException message replaced by a template chosen by TableType and formatted
 * with the table's display name.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class SATable
extends SAObject<SATable> {

	/**
	 * Each constant bundles an icon image name, a localized type name and the message templates
	 * used to relabel SAException messages for that kind of table. GBLTEMP passes null for the
	 * exact-row-count message, and PROXY passes null for the percent-free and rename messages.
	 */
	public enum TableType {
        BASE("table", SAUtils.getLocalizedString("TABLE_TYPE_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_COLUMN_SET_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PKEY_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PERMISSIONS_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_SAVE_PERMISSIONS_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_CREATE_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_MODIFY_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_DELETE_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_WAS_DELETED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_SET_COMMENT_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_SET_PERCENT_FREE_FAILED_TABLE"), SAUtils.getLocalizedString("TABLE_ERRM_RENAME_FAILED_TABLE")),
        GBLTEMP("gbltemptable", SAUtils.getLocalizedString("TABLE_TYPE_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_COLUMN_SET_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PKEY_FAILED_GBLTEMP"), null, SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PERMISSIONS_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_SAVE_PERMISSIONS_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_CREATE_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_MODIFY_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_DELETE_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_WAS_DELETED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_SET_COMMENT_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_SET_PERCENT_FREE_FAILED_GBLTEMP"), SAUtils.getLocalizedString("TABLE_ERRM_RENAME_FAILED_GBLTEMP")),
        PROXY("proxytable", SAUtils.getLocalizedString("TABLE_TYPE_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_COLUMN_SET_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PKEY_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_LOAD_PERMISSIONS_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_SAVE_PERMISSIONS_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_CREATE_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_MODIFY_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_DELETE_FAILED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_WAS_DELETED_PROXY"), SAUtils.getLocalizedString("TABLE_ERRM_SET_COMMENT_FAILED_PROXY"), null, null);
        protected String _imageName;
        protected String _localizedName;
        /**
         * Each _errm* template is formatted by MessageText.format with the table's display name as
         * argument {0} before it replaces an exception's localized message.
         */
        protected String _errmLoadFailed;
        protected String _errmLoadColumnsFailed;
        protected String _errmLoadPrimaryKeyFailed;
        protected String _errmLoadExactRowCountFailed;
        protected String _errmLoadPermissionsFailed;
        protected String _errmSavePermissionsFailed;
        protected String _errmCreateFailed;
        protected String _errmModifyFailed;
        protected String _errmDeleteFailed;
        protected String _errmWasDeleted;
        protected String _errmSetCommentFailed;
        protected String _errmSetPercentFreeFailed;
        protected String _errmRenameFailed;
		
		TableType(String imageName, String localizedName, String errmLoadFailed, String errmLoadColumnsFailed, String errmLoadPrimaryKeyFailed, String errmLoadExactRowCountFailed, String errmLoadPermissionsFailed, String errmSavePermissionsFailed, String errmCreateFailed, String errmModifyFailed, String errmDeleteFailed, String errmWasDeleted, String errmSetCommentFailed, String errmSetPercentFreeFailed, String errmRenameFailed) {
            _imageName = imageName;
            _localizedName = localizedName;
            _errmLoadFailed = errmLoadFailed;
            _errmLoadColumnsFailed = errmLoadColumnsFailed;
            _errmLoadPrimaryKeyFailed = errmLoadPrimaryKeyFailed;
            _errmLoadExactRowCountFailed = errmLoadExactRowCountFailed;
            _errmLoadPermissionsFailed = errmLoadPermissionsFailed;
            _errmSavePermissionsFailed = errmSavePermissionsFailed;
            _errmCreateFailed = errmCreateFailed;
            _errmModifyFailed = errmModifyFailed;
            _errmDeleteFailed = errmDeleteFailed;
            _errmWasDeleted = errmWasDeleted;
            _errmSetCommentFailed = errmSetCommentFailed;
            _errmSetPercentFreeFailed = errmSetPercentFreeFailed;
            _errmRenameFailed = errmRenameFailed;
		}

		/**
		 * Maps the catalog's numeric table type plus its proxy flag to a constant. Code 1 yields
		 * PROXY when the proxy char is anything but '\000' and BASE otherwise, so decode(1, 'Y')
		 * is PROXY and decode(1, '\000') is BASE. Code 3 yields GBLTEMP. Any other code throws
		 * AssertionError explicitly, so it fails even when Java assertions are disabled.
		 */
		public static TableType decode(short type, char proxy) {
            switch (type) {
			case 1: {
				return (proxy != '\000') ? TableType.PROXY : TableType.BASE;
			}
			case 3: {
				return TableType.GBLTEMP;
			}
			default: {
				throw new AssertionError((Object)("Unexpected table type: " + type));
			}
			}
		}

		public String getLocalizedName() {
            return this._localizedName;
		}
	}

	/**
	 * Each constant holds its localized name, the numeric code stored in the catalog, and the SQL
	 * clause that _getCreateTableStatement appends after the closing parenthesis of a CREATE
	 * GLOBAL TEMPORARY TABLE.
	 */
	public enum CommitAction {
        PRESERVE_ROWS(SAUtils.getLocalizedString("TABLE_COMMIT_ACTION_PRESERVE_ROWS"), 0, "ON COMMIT PRESERVE ROWS"),
        DELETE_ROWS(SAUtils.getLocalizedString("TABLE_COMMIT_ACTION_DELETE_ROWS"), 1, "ON COMMIT DELETE ROWS"),
        NOT_TRANSACTIONAL(SAUtils.getLocalizedString("TABLE_COMMIT_ACTION_NOT_TRANSACTIONAL"), 3, "NOT TRANSACTIONAL");
        protected String _localizedName;
        protected int _commitAction;
        protected String _sqlKeywords;

        /**
         * Accepts null and returns null, so callers can pass the commit action of a table that is
         * not global temporary.
         */
        public static String getLocalizedName(CommitAction type) {
            return (type != null) ? type._localizedName : null;
		}

        /**
         * Looks the code up in SATable.COMMIT_ACTION_MAP. A code with no constant returns null
         * rather than throwing: 3 gives NOT_TRANSACTIONAL, but 2 gives null.
         */
        public static CommitAction decode(int commitAction) {
            return SATable.COMMIT_ACTION_MAP.get(commitAction);
		}

		CommitAction(String localizedName, int commitAction, String sqlKeywords) {
			this._localizedName = localizedName;
            this._commitAction = commitAction;
            this._sqlKeywords = sqlKeywords;
		}

		public int getCommitAction() {
            return this._commitAction;
		}

		public String getSQLKeywords() {
            return this._sqlKeywords;
		}
	}

	public enum ServerType {
        REMSERVER(SAUtils.getLocalizedString("REMSERVER_TYPE_REMSERVER")),
        DIRSERVER(SAUtils.getLocalizedString("DIRSERVER_TYPE_DIRSERVER"));
        protected String _localizedName;

        /**
         * Matches "directory" ignoring case, so "DIRECTORY" also gives DIRSERVER. Every other
         * string, including an empty one, gives REMSERVER. A null argument throws
         * NullPointerException from the method call on it.
         */
        public static ServerType decode(String serverType) {
            return serverType.equalsIgnoreCase("directory") ? ServerType.DIRSERVER : ServerType.REMSERVER;
		}

		ServerType(String localizedName) {
            this._localizedName = localizedName;
		}

		public String getLocalizedName() {
            return this._localizedName;
		}
	}

	/**
	 * Keyed by CommitAction._commitAction and filled once by the static block below, giving decode
	 * a constant-time lookup by catalog code.
	 */
	protected static Map<Integer, CommitAction> COMMIT_ACTION_MAP = new HashMap<Integer, CommitAction>();

	static {
		// Index commit actions by their catalog code for CommitAction.decode()
		for (final CommitAction ca : CommitAction.values()) {
			COMMIT_ACTION_MAP.put(ca._commitAction, ca);
		}
	}

	/**
	 * Count query template, with owner as {0} and table name as {1}, both inside double quotes.
	 */
	protected static final String SQL_SELECT_EXACT_ROW_COUNT = "SELECT COUNT(*) FROM \"{0}\".\"{1}\"";

	/**
	 * Catalog id of the table. getKey returns it, _loadPrimaryKey matches indexes against it, and
	 * modify and delete use it to notify the sibling object sets.
	 */
	protected long _tableId;

	protected long _ownerId;

	protected BigDecimal _objectId;

	protected String _name;

	protected String _owner;

	protected boolean _isSystemTable;

	/**
	 * Decides which of the fields below carry meaning. After a load, fields that do not belong to
	 * this type are set to null.
	 */
	protected TableType _type;

	protected Short _dbspaceId;

	protected String _dbspace;

	/**
	 * Meaningful only for GBLTEMP. load(SAQuery) sets it to null for every other type, and
	 * _getCreateTableStatement reads it without a null check when building a global temporary
	 * table.
	 */
	protected CommitAction _commitAction;

	protected Boolean _isShared;

	protected Boolean _isExistingObject;

	/**
	 * Catalog values for proxy tables, available only after a load. _serverLocation is also
	 * rebuilt by _setServerLocation whenever one of the remote or directory setters runs on an
	 * unloaded table.
	 */
	protected Long _serverId;

	protected String _serverLocation;

	protected ServerType _serverType;

	/**
	 * After a load, holds a copy of _serverLocation for REMSERVER proxies and null for directory
	 * proxies.
	 */
	protected String _remoteLocation;

	protected String _remoteServerName;

	protected String _remoteDatabaseName;

	protected String _remoteTableOwner;

	protected String _remoteTableName;

	protected String _directoryServerName;

	protected String _subDirectoryName;

	/**
	 * Editable on loaded tables. modify() compares these three with their *Cache copies and issues
	 * an ALTER for each difference. After a load they are non-null only for BASE tables, except
	 * _pctFree, which comes straight from the catalog.
	 */
	protected Boolean _isReplicating;

	protected Boolean _isEncrypted;

	protected Long _pctFree;

	protected BigDecimal _approxRowCount;

	protected String _comment;

	/**
	 * Created lazily by getColumnSet and only for loaded tables. It is marked dirty on every load
	 * or unload so its contents are fetched again.
	 */
	protected SAColumnSet _columnSet;

	/**
	 * For a new table, set through setPrimaryKey. For a loaded table, found lazily among the
	 * database's indexes and flagged by _isPrimaryKeyLoaded.
	 */
	protected SAIndex _primaryKey;

	/**
	 * Column list used while the table is unloaded. It feeds CREATE TABLE and the column comment
	 * statements in create().
	 */
	protected List<SAColumn> _columnsForCreate;

	protected boolean _isPrimaryKeyLoaded;

	/**
	 * Snapshot of the editable fields taken at the end of load(SAQuery) and refreshed by each
	 * _execute* method once its statement succeeds. modify() compares against it to find changes,
	 * and revert() copies it back.
	 */
	protected String _nameCache;

	protected Boolean _isReplicatingCache;

	protected Boolean _isEncryptedCache;

	protected Long _pctFreeCache;

	protected String _commentCache;

	/**
	 * One-based column positions in the permission query's result: grantee name, group flag, six
	 * authority columns from select through references, and the summed column privileges.
	 */
	protected static final int RSC_GRANTEE = 1;

	protected static final int RSC_GROUP = 2;

	protected static final int RSC_SELECT = 3;

	protected static final int RSC_INSERT = 4;

	protected static final int RSC_DELETE = 5;

	protected static final int RSC_UPDATE = 6;

	protected static final int RSC_ALTER = 7;

	protected static final int RSC_REFERENCES = 8;

	protected static final int RSC_COLUMNS = 9;

	/**
	 * Returns one row per grantee of table {0} owned by {1}. Each authority is scored 2 for 'G', 1
	 * for 'Y' and 0 otherwise, and MAX keeps the strongest grant across different grantors. The
	 * group flag uses three-argument IFNULL: 'N' when the grantee has no GROUP authority row, 'Y'
	 * when it does. Column privilege types from SYSCOLPERM are added with SUM(DISTINCT).
	 */
	protected static final String SQL_SELECT_PERMS = "SELECT E.user_name, IFNULL( A.auth, 'N', 'Y' ) AS user_group, MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, MAX( IF P.alterauth = 'G' THEN 2 ELSE ( IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, MAX( IF P.referenceauth = 'G' THEN 2 ELSE ( IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth, SUM( DISTINCT C.privilege_type ) FROM SYS.SYSTABLEPERM P LEFT OUTER JOIN SYS.SYSCOLPERM C ON C.table_id = P.stable_id AND C.grantee = P.grantee AND C.grantor = P.grantor JOIN SYS.SYSUSER E ON E.user_id = P.grantee LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A ON A.user_id = P.grantee AND A.auth = 'GROUP' JOIN SYS.SYSTAB T ON T.table_id = P.stable_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}' GROUP BY E.user_name, user_group ORDER BY E.user_name";

	/**
	 * Variant used when the database reports isLegacy(). It reads the group flag from
	 * SYSUSERPERMS.user_group and joins SYSTABLE instead of SYSTAB.
	 */
	protected static final String SQL_LEGACY_SELECT_PERMS = "SELECT E.user_name, E.user_group, MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, MAX( IF P.alterauth = 'G' THEN 2 ELSE ( IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, MAX( IF P.referenceauth = 'G' THEN 2 ELSE ( IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth, SUM( DISTINCT C.privilege_type ) FROM SYS.SYSTABLEPERM P LEFT OUTER JOIN SYS.SYSCOLPERM C ON C.table_id = P.stable_id AND C.grantee = P.grantee AND C.grantor = P.grantor JOIN SYS.SYSUSERPERMS E ON E.user_id = P.grantee JOIN SYS.SYSTABLE T ON T.table_id = P.stable_id JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}' GROUP BY E.user_name, E.user_group ORDER BY E.user_name";

	/**
	 * PERM_COLS and PERM_PRIVS are parallel: result column PERM_COLS[i] sets privilege bit
	 * PERM_PRIVS[i]. That maps select to 1, insert to 2, delete to 4, update to 8, alter to 32 and
	 * references to 16, so alter and references are not in ascending bit order.
	 */
	protected static final int[] PERM_COLS = new int[]{ 3, 4, 5, 6, 7, 8 };

	protected static final int[] PERM_PRIVS = new int[]{ 1, 2, 4, 8, 32, 16 };

	public static String getDisplayName(String name, String owner) {
		return SQLAnyUtils.buildNameWithOwner(name, owner);
	}

	/**
	 * Reports a change when the counts differ (a null list counts as size zero) or when any
	 * position differs in column name or ascending flag. Order matters: [a ASC, b ASC] against [b
	 * ASC, a ASC] is a change at index 0, and [a ASC, b ASC] against [a ASC, b DESC] is a change
	 * at index 1.
	 */
	public static boolean arePrimaryKeyColumnsModified(List<SAIndexColumn> modColumns, List<SAIndexColumn> oldColumns) {
        int modSize = (modColumns != null) ? modColumns.size() : 0;
		final int oldSize = (oldColumns != null) ? oldColumns.size() : 0;
		if (modSize != oldSize) {
			return true;
		}
		assert modColumns != null && oldColumns != null;
		for (int column = 0; column < modSize; ++column) {
            final SAIndexColumn modIdxCol = modColumns.get(column);
            final SAIndexColumn oldIdxCol = oldColumns.get(column);
            final String modColName = modIdxCol.getColumnName();
			final String oldColName = oldIdxCol.getColumnName();
            final boolean modAsc = modIdxCol.isAscending();
			final boolean oldAsc = oldIdxCol.isAscending();
			if (!SQLAnyUtils.equals(modColName, oldColName) || modAsc != oldAsc) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates an unloaded table. duplicate() passes a null database, which setDatabase can supply
	 * later.
	 */
	public SATable(SADatabase db) {
		super(db);
	}

	@Override
	public void destroy() {
		if (this._isDestroyed) {
			return;
		}
		this._objectId = null;
		this._name = null;
		this._owner = null;
		this._type = null;
		this._dbspaceId = null;
		this._dbspace = null;
		this._commitAction = null;
		this._isShared = null;
		this._isExistingObject = null;
		this._serverId = null;
		this._serverLocation = null;
		this._serverType = null;
		this._remoteLocation = null;
		this._remoteServerName = null;
		this._remoteDatabaseName = null;
		this._remoteTableOwner = null;
		this._remoteTableName = null;
		this._directoryServerName = null;
		this._subDirectoryName = null;
		this._isReplicating = null;
		this._isEncrypted = null;
		this._pctFree = null;
		this._approxRowCount = null;
		this._comment = null;
		if (this._columnSet != null) {
			this._columnSet.destroy();
		}
		this._columnSet = null;
		this._primaryKey = null;
		if (this._columnsForCreate != null) {
			for (final SAColumn c : this._columnsForCreate) {
				c.destroy();
			}
		}
		this._columnsForCreate = null;
		this._nameCache = null;
		this._isReplicatingCache = null;
		this._isEncryptedCache = null;
		this._pctFreeCache = null;
		this._commentCache = null;
		super.destroy();
	}

	@Override
	public void setDatabase(SADatabase db) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's database");
		}
		super.setDatabase(db);
		if (this._columnsForCreate != null) {
			for (final SAColumn c : this._columnsForCreate) {
				c.setDatabase(db);
			}
		}
		if (this._primaryKey != null) {
			this._primaryKey.setDatabase(db);
		}
	}

	/**
	 * Catalog ids exist only after a load, so new tables throw here. The other id and location
	 * getters below follow the same rule.
	 */
	public long getTableId() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's table id");
		}
		return this._tableId;
	}

	public long getOwnerId() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's owner id");
		}
		return this._ownerId;
	}

	public BigDecimal getObjectId() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's object id");
		}
		return this._objectId;
	}

	public String getName() {
		return this._name;
	}

	/**
	 * Allowed on loaded tables, where modify() later sees the difference from _nameCache and
	 * issues a rename. On an unloaded table the primary key's object name is updated as well, so
	 * its SQL refers to the new table name.
	 */
	public void setName(String name) {
        this._name = name;
        if (!this._isLoaded && this._primaryKey != null) {
            this._primaryKey.setObjectName(this._name);
		}
	}

	public String getOwner() {
		return this._owner;
	}

	/**
	 * The primary key receives the owner too, keeping its table reference consistent with this
	 * table before creation.
	 */
	public void setOwner(String owner) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's owner");
		}
		this._owner = owner;
		if (this._primaryKey != null) {
            this._primaryKey.setObjectOwner(this._owner);
		}
	}

	public boolean isSystemTable() {
		return this._isSystemTable;
	}

	public TableType getType() {
		return this._type;
	}

	public boolean isBase() {
		return this._type == TableType.BASE;
	}

	public boolean isGlobalTemporary() {
		return this._type == TableType.GBLTEMP;
	}

	public boolean isProxy() {
		return this._type == TableType.PROXY;
	}

	public void setType(TableType type) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's type");
		}
		this._type = type;
	}

	public Short getDbspaceId() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's dbspace id");
		}
		return this._dbspaceId;
	}

	public String getDbspace() {
		return this._dbspace;
	}

	public void setDbspace(String dbspace) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's dbspace");
		}
		this._dbspace = dbspace;
	}

	public CommitAction getCommitAction() {
		return this._commitAction;
	}

	/**
	 * Must be set before create() for a GBLTEMP table, because the CREATE statement appends this
	 * action's SQL keywords without checking for null.
	 */
	public void setCommitAction(CommitAction commitAction) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's commit action");
		}
		this._commitAction = commitAction;
	}

	public Boolean isShared() {
		return this._isShared;
	}

	public void setShared(Boolean shared) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's shared setting");
		}
		this._isShared = shared;
	}

	public Boolean isExistingObject() {
		return this._isExistingObject;
	}

	public void setExistingObject(Boolean existing) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's existing object setting");
		}
		this._isExistingObject = existing;
	}

	public Long getServerId() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's server id");
		}
		return this._serverId;
	}

	public String getServerLocation() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's server location");
		}
		return this._serverLocation;
	}

	public ServerType getServerType() {
		return this._serverType;
	}

	public void setServerType(ServerType serverType) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's server type");
		}
		this._serverType = serverType;
	}

	public String getRemoteLocation() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's remote location");
		}
		return this._remoteLocation;
	}

	public String getRemoteServerName() {
		return this._remoteServerName;
	}

	/**
	 * Each remote or directory setter rebuilds _serverLocation through _setServerLocation, which
	 * switches on _serverType. setServerType must therefore be called first: a null server type
	 * makes that switch throw NullPointerException.
	 */
	public void setRemoteServerName(String remoteServerName) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's remote server name");
		}
		this._remoteServerName = remoteServerName;
		this._setServerLocation();
	}

	public String getRemoteDatabaseName() {
		return this._remoteDatabaseName;
	}

	public void setRemoteDatabaseName(String remoteDatabaseName) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's remote database name");
		}
		this._remoteDatabaseName = remoteDatabaseName;
		this._setServerLocation();
	}

	public String getRemoteTableOwner() {
		return this._remoteTableOwner;
	}

	public void setRemoteTableOwner(String remoteTableOwner) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's remote table owner");
		}
		this._remoteTableOwner = remoteTableOwner;
		this._setServerLocation();
	}

	public String getRemoteTableName() {
		return this._remoteTableName;
	}

	public void setRemoteTableName(String remoteTableName) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's remote table name");
		}
		this._remoteTableName = remoteTableName;
		this._setServerLocation();
	}

	public String getDirectoryServerName() {
		return this._directoryServerName;
	}

	public void setDirectoryServerName(String directoryServerName) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's directory access server name");
		}
		this._directoryServerName = directoryServerName;
		this._setServerLocation();
	}

	public String getSubDirectoryName() {
		return this._subDirectoryName;
	}

	public void setSubDirectoryName(String subDirectoryName) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's sub-directory name");
		}
		this._subDirectoryName = subDirectoryName;
		this._setServerLocation();
	}

	public Boolean isReplicating() {
		return this._isReplicating;
	}

	/**
	 * No loaded check: this flag, encryption, percent free, comment and name are the properties
	 * that modify() can change on an existing table.
	 */
	public void setReplicating(Boolean replicating) {
		this._isReplicating = replicating;
	}

	public Boolean isEncrypted() {
		return this._isEncrypted;
	}

	public void setEncrypted(Boolean encrypted) {
		this._isEncrypted = encrypted;
	}

	public Long getPercentFree() {
		return this._pctFree;
	}

	public void setPercentFree(Long pctFree) {
		this._pctFree = pctFree;
	}

	public BigDecimal getApproxRowCount() {
		return this._approxRowCount;
	}

	public String getComment() {
		return this._comment;
	}

	public void setComment(String comment) {
		this._comment = comment;
	}

	/**
	 * Builds the column set on first use and returns the same instance afterwards.
	 */
	public SAColumnSet getColumnSet() {
		if (!this._isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new table's column set");
		}
		if (this._columnSet != null) {
			return this._columnSet;
		}
		this._columnSet = new SAColumnSet(this._database, this);
		return this._columnSet;
	}

	/**
	 * An unloaded table returns its create-time list itself, which may be null. A loaded table
	 * returns a new ArrayList copied from the column set, so callers can reorder or edit the list
	 * without affecting the set.
	 */
	public List<SAColumn> getColumns() throws SAException {
		if (!this._isLoaded) {
			return this._columnsForCreate;
		}
		return new ArrayList<SAColumn>(this.getColumnSet().getObjects());
	}

	/**
	 * Keeps the given list itself, not a copy, and binds every column to this table and its
	 * database so the columns render and comment against them.
	 */
	public void setColumns(List<SAColumn> columns) throws SAException {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's columns via setColumns() (use SAColumn.create(), SAColumn.modify(), and SAColumn.delete() instead)");
		}
		this._columnsForCreate = columns;
		if (this._columnsForCreate != null) {
			for (final SAColumn c : this._columnsForCreate) {
				c.setDatabase(this._database);
				c.setTable(this);
			}
		}
	}

	/**
	 * Turns remote column descriptions into new SAColumn objects, copying name, built-in type,
	 * width, scale and nullability. A null or empty input leaves a null list, which makes the
	 * proxy CREATE statement omit its column list.
	 */
	public void setRemoteColumns(List<SARemoteColumn> rColumns) {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing proxy table's columns");
		}
		List<SAColumn> cColumns = null;
		if (rColumns != null && !rColumns.isEmpty()) {
			cColumns = new ArrayList<SAColumn>();
			for (final SARemoteColumn rc : rColumns) {
				SAColumn cc = new SAColumn(this._database, this);
				cc.setName(rc.getName());
				cc.setBuiltinType(rc.getBuiltinType());
				cc.setWidth(rc.getWidth());
				cc.setScale(rc.getScale());
				cc.setNullAllowed(rc.isNullAllowed());
				cColumns.add(cc);
			}
		}
		this._columnsForCreate = cColumns;
	}

	/**
	 * For a loaded table the key is looked up in the index set on first call only. An unloaded
	 * table returns whatever setPrimaryKey stored.
	 */
	public SAIndex getPrimaryKey() throws SAException {
		if (this._isLoaded && !this._isPrimaryKeyLoaded) {
			this._loadPrimaryKey();
		}
		return this._primaryKey;
	}

	public void setPrimaryKey(SAIndex primaryKey) throws SAException {
		if (this._isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing table's primary key via setPrimaryKey() (use SAIndex.create(), modify() or delete() instead)");
		}
		this._primaryKey = primaryKey;
		if (this._primaryKey != null) {
            this._primaryKey.setObjectName(this._name);
            this._primaryKey.setObjectOwner(this._owner);
		}
	}

	/**
	 * Runs SELECT COUNT(*) on the quoted owner and name after passing both through prepareString.
	 * Any query error is relabelled with the type's exact-row-count message. If the query returns
	 * no row, it throws the type's was-deleted message, so the -1 starting value is never
	 * returned. The query is closed in every case.
	 */
	public long getExactRowCount() throws SAException {
		long rowCount = -1L;
		boolean more = false;
		SAQuery query = this._database.createQuery();
		final String sql = MessageText.format("SELECT COUNT(*) FROM \"{0}\".\"{1}\"", new Object[]{ this._database.prepareString(this._owner), this._database.prepareString(this._name) });
		try {
			query.open(sql);
			more = query.next();
			if (more) {
				rowCount = query.getLong(1);
			}
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmLoadExactRowCountFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
		finally {
			query.close();
		}
		if (!more) {
            throw new SAException(MessageText.format(this._type._errmWasDeleted, new Object[]{this.getDisplayName()}));
		}
		return rowCount;
	}

	/**
	 * Builds one SATablePermission per grantee row. Example: selectauth 2 and updateauth 1, all
	 * other auth columns 0, and a non-group grantee give tabPrivs = 1|8 = 9 and grantOptions = 1.
	 * The constant 63 passed last is the low six privilege bits combined.
	 */
	public List<SAPermission> getPermissions() throws SAException {
		SAQuery query = this._database.createQuery();
		List<SAPermission> permissions = new ArrayList<SAPermission>();
		try {
			query.open(MessageText.format(this._database.isLegacy() ? "SELECT E.user_name, E.user_group, MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, MAX( IF P.alterauth = 'G' THEN 2 ELSE ( IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, MAX( IF P.referenceauth = 'G' THEN 2 ELSE ( IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth, SUM( DISTINCT C.privilege_type ) FROM SYS.SYSTABLEPERM P LEFT OUTER JOIN SYS.SYSCOLPERM C ON C.table_id = P.stable_id AND C.grantee = P.grantee AND C.grantor = P.grantor JOIN SYS.SYSUSERPERMS E ON E.user_id = P.grantee JOIN SYS.SYSTABLE T ON T.table_id = P.stable_id JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}' GROUP BY E.user_name, E.user_group ORDER BY E.user_name" : "SELECT E.user_name, IFNULL( A.auth, 'N', 'Y' ) AS user_group, MAX( IF P.selectauth = 'G' THEN 2 ELSE ( IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, MAX( IF P.insertauth = 'G' THEN 2 ELSE ( IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, MAX( IF P.deleteauth = 'G' THEN 2 ELSE ( IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, MAX( IF P.updateauth = 'G' THEN 2 ELSE ( IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, MAX( IF P.alterauth = 'G' THEN 2 ELSE ( IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, MAX( IF P.referenceauth = 'G' THEN 2 ELSE ( IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth, SUM( DISTINCT C.privilege_type ) FROM SYS.SYSTABLEPERM P LEFT OUTER JOIN SYS.SYSCOLPERM C ON C.table_id = P.stable_id AND C.grantee = P.grantee AND C.grantor = P.grantor JOIN SYS.SYSUSER E ON E.user_id = P.grantee LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A ON A.user_id = P.grantee AND A.auth = 'GROUP' JOIN SYS.SYSTAB T ON T.table_id = P.stable_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE T.table_name = '{0}' AND U.user_name = '{1}' GROUP BY E.user_name, user_group ORDER BY E.user_name", new Object[]{ this._database.prepareString(this._name), this._database.prepareString(this._owner) }));
			while (query.next()) {
				final String grantee = query.getString(1);
				final boolean isGroup = query.isYes(2);
				int tabPrivs = 0;
				int grantOptions = 0;
				// Marks the grantee as a group
				if (isGroup) {
					tabPrivs |= 0x1000;
				}
				// Each auth column is 0 (none), 1 (granted) or 2 (granted with grant option)
				for (int i = 0; i < SATable.PERM_COLS.length; ++i) {
					final int col = SATable.PERM_COLS[i];
					final int auth = query.getInt(col);
					if (auth > 0) {
						tabPrivs |= SATable.PERM_PRIVS[i];
					}
					if (auth == 2) {
						grantOptions |= SATable.PERM_PRIVS[i];
					}
				}
				// The summed distinct column privilege types are passed unchanged as the column
				// privilege value.
				final int colPrivs = query.getInt(9);
				final SAPermission perm = new SATablePermission(this._name, this._owner, grantee, tabPrivs, grantOptions, colPrivs, 63);
				permissions.add(perm);
			}
		}
		catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(this._type._errmLoadPermissionsFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
		finally {
			query.close();
		}
		return permissions;
	}

	/**
	 * Table-level grant with no per-column lists for insert, update or references.
	 */
	public static void grant(SADatabase database, SATable table, int permissions, boolean grantOption, String[] grantees) throws SAException {
		SATable.grant(database, table, permissions, grantOption, grantees, null, null, null);
	}

	/**
	 * Only the low six bits (0x3F) of permissions are used. When the permission string comes back
	 * empty or grantees is empty, no statement runs, and grantees must be non-null for that length
	 * check. The statement is GRANT list ON owner.name TO grantees, plus WITH GRANT OPTION when
	 * requested. Failures are relabelled with the table type's save-permissions message.
	 */
	public static void grant(SADatabase database, SATable table, int permissions, boolean grantOption, String[] grantees, String[] insertCols, String[] updateCols, String[] referenceCols) throws SAException {
		StringBuilder sb = new StringBuilder(128);
		String permStr = SAPermission.makePermissionString(permissions & 0x3F, insertCols, updateCols, referenceCols);
		if (permStr.isEmpty() || grantees.length == 0) {
			return;
		}
		sb.append("GRANT ");
		sb.append(permStr);
		sb.append(" ON ");
		sb.append(database.quoteIdentifier(table.getOwner()));
		sb.append('.');
		sb.append(database.quoteIdentifier(table.getName()));
		sb.append(" TO ");
		sb.append(SQLAnyUtils.buildSQLIdentifierList(grantees));
		if (grantOption) {
			sb.append(" WITH GRANT OPTION");
		}
		try {
			database.execute(sb.toString());
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(table.getType()._errmSavePermissionsFailed, new Object[]{table.getDisplayName()}));
			throw ex;
		}
	}

	/**
	 * Table-level revoke with no per-column lists.
	 */
	public static void revoke(SADatabase database, SATable table, int permissions, String[] grantees) throws SAException {
		SATable.revoke(database, table, permissions, grantees, null, null, null);
	}

	/**
	 * After masking to six bits, a full set (63) is revoked as ALL and the column lists are
	 * ignored. For example, 0x7F masks to 63 and yields REVOKE ALL. Any other set is rendered by
	 * SAPermission.makePermissionString. An empty result or empty grantees array skips the
	 * statement.
	 */
	public static void revoke(SADatabase database, SATable table, int permissions, String[] grantees, String[] insertCols, String[] updateCols, String[] referenceCols) throws SAException {
		StringBuilder sb = new StringBuilder(128);
		String permStr = null;
		int perms = permissions & 0x3F;
		if (perms == 63) {
			permStr = "ALL";
		}
		else {
			permStr = SAPermission.makePermissionString(perms, insertCols, updateCols, referenceCols);
		}
		if (permStr.isEmpty() || grantees.length == 0) {
			return;
		}
		sb.append("REVOKE ");
		sb.append(permStr);
		sb.append(" ON ");
		sb.append(database.quoteIdentifier(table.getOwner()));
		sb.append('.');
		sb.append(database.quoteIdentifier(table.getName()));
		sb.append(" FROM ");
		sb.append(SQLAnyUtils.buildSQLIdentifierList(grantees));
		try {
			database.execute(sb.toString());
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(table.getType()._errmSavePermissionsFailed, new Object[]{table.getDisplayName()}));
			throw ex;
		}
	}

	public void validate() throws SAException {
        this._executeValidateTable();
	}

	/**
	 * Directory-server proxies expose a fixed set of file attribute columns, which are listed by
	 * name. Every other table is read with SELECT *.
	 */
	public String getSelectStatement() {
		String select = null;
        if (this._type == TableType.PROXY && this._serverType == ServerType.DIRSERVER) {
            select = "SELECT permissions, size, access_date_time, modified_date_time, create_date_time, owner, file_name FROM " + this._database.quoteIdentifier(this._owner) + '.' + this._database.quoteIdentifier(this._name);
        }
        else {
            select = "SELECT * FROM " + this._database.quoteIdentifier(this._owner) + '.' + this._database.quoteIdentifier(this._name);
        }
		return select;
	}

	/**
	 * Builds an ORDER BY clause from one-based column positions in the primary key's order.
	 * Example: key (b ASC, a DESC) over columns [a, b, c] finds b at 2 and a at 1 and yields
	 * "ORDER BY 2, 1 DESC". It returns null when there is no key, the key has no columns, or the
	 * table has no columns. Any SAException is relabelled with the type's load-primary-key
	 * message.
	 */
	public String getDefaultOrderByClause() throws SAException {
		try {
			// A key not yet looked up, or a cached key that has since been destroyed, is looked up
			// before use.
			if ((this._isLoaded && !this._isPrimaryKeyLoaded) || (this._primaryKey != null && this._primaryKey.isDestroyed())) {
				this._loadPrimaryKey();
			}
			if (this._primaryKey == null) {
				return null;
			}
			final List<SAIndexColumn> pkColumns = this._primaryKey.getColumns();
			if (pkColumns == null || pkColumns.isEmpty()) {
				return null;
			}
			final List<SAColumn> allColumns = this.getColumns();
			if (allColumns == null || allColumns.isEmpty()) {
				return null;
			}
			final StringBuilder sb = new StringBuilder(32);
			sb.append("ORDER BY ");
			for (int i = 0; i < pkColumns.size(); ++i) {
				final SAIndexColumn pkColumn = pkColumns.get(i);
				assert pkColumn.getSequence() == i : "Index columns are not sorted by sequence number";
				int colIdx = -1;
				for (int j = 0; j < allColumns.size(); ++j) {
					final SAColumn column = allColumns.get(j);
					if (column.getName().equals(pkColumn.getColumnName())) {
						colIdx = j + 1;
						break;
					}
				}
				assert colIdx != -1 : "Can't find primary column '" + pkColumn.getColumnName() + "' in SAColumnSet.";
				sb.append(String.valueOf(colIdx));
				if (!pkColumn.isAscending()) {
					sb.append(" DESC");
				}
				sb.append(", ");
			}
			// Removes the ", " appended after the last key column. This is reached only with at
			// least one key column, so two characters are always present.
			sb.setLength(sb.length() - 2);
			final String orderBy = sb.toString();
			return orderBy;
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmLoadPrimaryKeyFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
	}

	@Override
	public void load(boolean hard) throws SAException {
		boolean wasLoaded = this._isLoaded;
		SAQuery query = this._database.createQuery();
		// The table set is fetched before the query so it can be notified whichever way the load
		// turns out.
		SATableSet tableSet = this._database.getTableSet();
		if (hard && wasLoaded) {
			this.unload();
		}
		try {
			query.open(SATableSet.getQuerySQL(this._database, this._name, this._owner));
			if (query.next()) {
				this.load(query);
			}
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmLoadFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
		finally {
			query.close();
		}
		if (this._isLoaded) {
			if (wasLoaded) {
				tableSet.objectChanged(this);
			}
			else {
				tableSet.objectAdded(this);
			}
			return;
		}
		if (wasLoaded) {
			tableSet.objectRemoved(this);
		}
		throw new SAException(MessageText.format(this._type._errmWasDeleted, new Object[]{this.getDisplayName()}));
	}

	@Override
	public void load(SAQuery query) throws SAException {
		this._tableId = query.getLong(1);
		this._ownerId = query.getLong(2);
		this._objectId = query.getBigDecimal(3);
		this._name = query.getString(4);
		this._owner = query.getString(5);
		final short type = query.getShort(6);
		this._dbspaceId = query.getShortObject(7);
		this._dbspace = query.getString(8);
		final int commitAction = query.getInt(9);
		final int shared = query.getInt(10);
		final char proxy = query.getChar(11);
		this._serverId = query.getLongObject(12);
		this._serverLocation = query.getString(13);
		final String serverType = query.getString(14);
		final boolean isReplicating = query.isYes(15);
		final boolean isEncrypted = query.isYes(16);
		this._pctFree = query.getLongObject(17);
		final BigDecimal approxRowCount = query.getBigDecimal(18);
		this._comment = query.getString(19);
		// Any table owned by "SYS" counts as a system table. The comparison is case-sensitive.
		this._isSystemTable = this._owner.equals("SYS");
		this._type = TableType.decode(type, proxy);
		if (this._type == TableType.BASE) {
			this._isReplicating = isReplicating;
			this._isEncrypted = isEncrypted;
			this._approxRowCount = approxRowCount;
		}
		else {
			this._isReplicating = null;
			this._isEncrypted = null;
			this._approxRowCount = null;
		}
		if (this._type == TableType.GBLTEMP) {
			this._commitAction = CommitAction.decode(commitAction);
			this._isShared = shared == 4;
		}
		else {
			this._commitAction = null;
			this._isShared = null;
		}
		if (this._type == TableType.PROXY) {
			this._isExistingObject = proxy == 'Y';
			this._serverType = ServerType.decode(serverType);
			// A remote location is split into server, database, owner and table name, and a
			// directory location into server and sub-directory name. If parsing returns null,
			// those parts become null while the raw location stays in _serverLocation.
			switch (this._serverType) {
				case REMSERVER: {
					this._remoteLocation = this._serverLocation;
					String[] rl;
					if ((rl = SARemoteServer.parseLocation(this._serverLocation)) != null) {
						this._remoteServerName = rl[0];
						this._remoteDatabaseName = rl[1];
						this._remoteTableOwner = rl[2];
						this._remoteTableName = rl[3];
					}
					else {
						this._remoteServerName = null;
						this._remoteDatabaseName = null;
						this._remoteTableOwner = null;
						this._remoteTableName = null;
					}
					this._directoryServerName = null;
					this._subDirectoryName = null;
					break;
				}
				case DIRSERVER: {
					String[] dl;
					if ((dl = SADirectoryServer.parseLocation(this._serverLocation)) != null) {
						this._directoryServerName = dl[0];
						this._subDirectoryName = dl[1];
					}
					else {
						this._directoryServerName = null;
						this._subDirectoryName = null;
					}
					this._remoteLocation = null;
					this._remoteServerName = null;
					this._remoteDatabaseName = null;
					this._remoteTableOwner = null;
					this._remoteTableName = null;
					break;
				}
				default: {
					throw new AssertionError((Object)("Unexpected server type: " + this._serverType));
				}
			}
		}
		else {
			this._isExistingObject = null;
			this._serverType = null;
			this._remoteServerName = null;
			this._remoteDatabaseName = null;
			this._remoteTableOwner = null;
			this._remoteTableName = null;
			this._directoryServerName = null;
			this._subDirectoryName = null;
		}
		if (this._columnSet != null) {
			this._columnSet.markDirty();
		}
		// Marking the object loaded switches the structural setters to throwing. Clearing
		// _isPrimaryKeyLoaded makes the next getPrimaryKey search the index set again. The cache
		// copies taken here are the baseline that modify() and revert() compare against.
		this._isLoaded = true;
		this._isPrimaryKeyLoaded = false;
		this._nameCache = this._name;
		this._isReplicatingCache = this._isReplicating;
		this._isEncryptedCache = this._isEncrypted;
		this._pctFreeCache = this._pctFree;
		this._commentCache = this._comment;
	}

	@Override
	public void unload() throws SAException {
		this._isLoaded = false;
		this._isPrimaryKeyLoaded = false;
		if (this._columnSet != null) {
			this._columnSet.markDirty();
		}
	}

	@Override
	public void create() throws SAException {
		boolean needLoad = false;
		try {
			needLoad = this._executeCreateTable();
            this._executeSetComment(false);
            this._executeSetColumnComments();
			if (this._primaryKey != null) {
				final List<SAIndexColumn> pkColumns = this._primaryKey.getColumns();
				if (pkColumns != null && !pkColumns.isEmpty()) {
					this._primaryKey._executeSetComment(false);
				}
			}
		}
		finally {
			if (needLoad) {
				this.load(false);
			}
			SAIndexSet indexSet = this._database.getIndexSet();
            indexSet._addAllForTable(this._name, this._owner);
		}
	}

	@Override
	public boolean modify() throws SAException {
		SAViewDependencySet._prepareForUpdateViewDependencies(this._database);
        boolean nameChanged = this._executeRenameTable();
        boolean propertiesChanged = nameChanged | this._executeSetReplicate() | this._executeSetEncrypted() | this._executeSetPercentFree();
        boolean commentChanged = this._executeSetComment(true);
		if (!nameChanged && !propertiesChanged && !commentChanged) {
			return false;
		}
		this.load(false);
		// After the reload, objects keyed by this table id in the sibling sets receive the new
		// name.
		if (nameChanged) {
			this._database.getCheckConstraintSet()._tableRenamed(this._tableId, this._name);
			this._database.getIndexSet()._tableRenamed(this._tableId, this._name);
			this._database.getTextIndexSet()._tableRenamed(this._tableId, this._name);
            this._database.getTriggerSet()._tableRenamed(this._tableId, this._name);
			this._database.getSystemTriggerSet()._tableRenamed(this._tableId, this._name);
		}
		if (propertiesChanged) {
            SAViewDependencySet._updateViewDependencies(this._database, this._tableId, false);
		}
		return true;
	}

	@Override
	public void revert() {
        this._name = this._nameCache;
        this._isReplicating = this._isReplicatingCache;
        this._isEncrypted = this._isEncryptedCache;
        this._pctFree = this._pctFreeCache;
        this._comment = this._commentCache;
	}

	@Override
	public void delete() throws SAException {
		SAViewDependencySet._prepareForUpdateViewDependencies(this._database);
        this._executeDropTable();
        SAViewDependencySet._updateViewDependencies(this._database, this._tableId, false);
        this._database.getTableSet().objectRemoved(this);
        this.unload();
        this.destroy();
	}

	@Override
	public SATable duplicate() throws SAException {
		SATable dupTable = new SATable(null);
        dupTable.setName(this._name);
        dupTable.setOwner(this._owner);
        dupTable.setType(this._type);
        dupTable.setComment(this._comment);
		SAIndex dupPKey = null;
        switch (this._type) {
			case BASE: {
                dupTable.setDbspace(this._dbspace);
                dupTable.setReplicating(this._isReplicating);
                dupTable.setEncrypted(this._isEncrypted);
                dupTable.setPercentFree(this._pctFree);
				if ((dupPKey = this.getPrimaryKey()) != null) {
					dupTable.setPrimaryKey(dupPKey.duplicate());
				}
				break;
			}
			case GBLTEMP: {
                dupTable.setCommitAction(this._commitAction);
                dupTable.setShared(this._isShared);
                dupTable.setPercentFree(this._pctFree);
				if ((dupPKey = this.getPrimaryKey()) != null) {
					dupTable.setPrimaryKey(dupPKey.duplicate());
				}
				break;
			}
			case PROXY: {
                dupTable.setExistingObject(this._isExistingObject);
                dupTable.setServerType(this._serverType);
                switch (this._serverType) {
					case REMSERVER: {
                        dupTable.setRemoteServerName(this._remoteServerName);
                        dupTable.setRemoteDatabaseName(this._remoteDatabaseName);
                        dupTable.setRemoteTableOwner(this._remoteTableOwner);
                        dupTable.setRemoteTableName(this._remoteTableName);
                        dupTable.setColumns(_duplicateColumns(this.getColumns()));
                        dupTable._script = this.getScript();
						return dupTable;
					}
					case DIRSERVER: {
                        dupTable.setDirectoryServerName(this._directoryServerName);
                        dupTable.setSubDirectoryName(this._subDirectoryName);
                        dupTable.setColumns(_duplicateColumns(this.getColumns()));
                        dupTable._script = this.getScript();
						return dupTable;
					}
					default: {
						throw new AssertionError((Object)("Unexpected server type: " + this._serverType));
					}
				}
			}
			default: {
				throw new AssertionError((Object)("Unexpected table type: " + this._type));
			}
		}
        dupTable.setColumns(_duplicateColumns(this.getColumns()));
        dupTable._script = this.getScript();
		return dupTable;
	}

	@Override
	public Icon getIcon(boolean largeIcon) {
        return SAUtils.getIcon(this._type._imageName, largeIcon);
	}

	@Override
	public String getDisplayName() {
        return getDisplayName(this._name, this._owner);
	}

	public String getDisplayType() {
        return this._type._localizedName;
	}

	@Override
	public Object getKey() {
        return this._tableId;
	}

	@Override
	public String getDuplicateObjectName() {
        return this._name;
	}

	/**
	 * An unloaded table returns whatever _script holds, which duplicate() sets. A loaded table
	 * regenerates the script as CREATE, table comment, column comments and primary key comment, in
	 * that order, stores it in _script and returns it.
	 */
	public String getScript() throws SAException {
		if (!this._isLoaded) {
			return this._script;
		}
		List<String> stmts = new ArrayList<String>();
		final List<String> colCommentStmts = this._getSetColumnCommentStatements();
		stmts.add(this._getCreateTableStatement());
		stmts.add(this._getSetCommentStatement(false));
		String setCommentStmt;
		if (colCommentStmts != null) {
			stmts.addAll(colCommentStmts);
		}
		// Calling getPrimaryKey() first makes sure _primaryKey has been looked up before the field
		// is read directly.
		if (this.getPrimaryKey() != null && (setCommentStmt = this._primaryKey._getSetCommentStatement(false)) != null) {
			stmts.add(setCommentStmt);
		}
		this._script = SQLAnyUtils.buildScript(stmts);
		return this._script;
	}

	protected static List<SAColumn> _duplicateColumns(List<SAColumn> columns) throws SAException {
		List<SAColumn> dup = new ArrayList<SAColumn>(columns.size());
		for (final SAColumn c : columns) {
			dup.add(c.duplicate());
		}
		return dup;
	}

	/**
	 * Replaces the cached key, possibly with null, and marks it as looked up, so getPrimaryKey
	 * returns this value without scanning the index set.
	 */
	protected void _primaryKeyCreatedOrDropped(SAIndex index) {
        this._primaryKey = index;
        this._isPrimaryKeyLoaded = true;
	}

	/**
	 * Rebuilds the location string from whichever part fields match the server type. Remote parts
	 * are joined with ';' as the separator argument.
	 */
	protected void _setServerLocation() {
        switch (this._serverType) {
			case REMSERVER: {
                this._serverLocation = SARemoteServer.buildLocation(this._remoteServerName, this._remoteDatabaseName, this._remoteTableOwner, this._remoteTableName, ';');
				break;
			}
			case DIRSERVER: {
                this._serverLocation = SADirectoryServer.buildLocation(this._directoryServerName, this._subDirectoryName);
				break;
			}
			default: {
				throw new AssertionError((Object)("Unexpected server type: " + this._serverType));
			}
		}
	}

	/**
	 * Scans every index in the database for the first PRIMARY index on this table id. _primaryKey
	 * is assigned only when a match is found, but the key is marked as looked up either way.
	 */
	protected void _loadPrimaryKey() throws SAException {
		for (final SAIndex i : this._database.getIndexSet().getObjects()) {
			if (i.getTableId() == this._tableId && i.getCategory() == SAIndex.Category.PRIMARY) {
                this._primaryKey = i;
				break;
			}
		}
        this._isPrimaryKeyLoaded = true;
	}

	/**
	 * Returns true only when CREATE ran without error. Otherwise it rethrows with the type's
	 * create message, which leaves create()'s needLoad false.
	 */
	protected boolean _executeCreateTable() throws SAException {
        try {
            this._database.execute(this._getCreateTableStatement());
            return true;
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmCreateFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
	}

	/**
	 * The base form is CREATE TABLE owner.name (columns, optional primary key clause, optional
	 * PCTFREE), followed by IN dbspace when a dbspace is set and ENCRYPTED when encryption is
	 * true. The global temporary form ends with the commit action keywords and, when shared, SHARE
	 * BY ALL. The proxy form is CREATE EXISTING TABLE, with a column list only when columns exist,
	 * followed by AT and the quoted server location.
	 */
	protected String _getCreateTableStatement() throws SAException {
		final StringBuilder sb = new StringBuilder(128);
        switch (this._type) {
			case BASE: {
                sb.append("CREATE TABLE ");
                sb.append(this._database.quoteIdentifier(this._owner));
				sb.append('.');
                sb.append(this._database.quoteIdentifier(this._name));
				sb.append(" (\n");
                sb.append(this._getColumnsSQL());
				String pKey = null;
                if (this._primaryKey != null && (pKey = this._primaryKey._getPrimaryKeySQL()) != null && !pKey.isEmpty()) {
					sb.append(",\n\t");
					sb.append(pKey);
				}
                sb.append(this._getPercentFreeSQL());
				sb.append("\n)");
                if (this._dbspace != null && !this._dbspace.isEmpty()) {
					sb.append(" IN ");
                    sb.append(this._database.quoteIdentifier(this._dbspace));
				}
                if (this._isEncrypted != null && this._isEncrypted) {
					sb.append(" ENCRYPTED");
				}
				break;
			}
			case GBLTEMP: {
				sb.append("CREATE GLOBAL TEMPORARY TABLE ");
                sb.append(this._database.quoteIdentifier(this._owner));
				sb.append('.');
                sb.append(this._database.quoteIdentifier(this._name));
				sb.append(" (\n");
                sb.append(this._getColumnsSQL());
				String pKey = null;
                if (this._primaryKey != null && (pKey = this._primaryKey._getPrimaryKeySQL()) != null && !pKey.isEmpty()) {
					sb.append(",\n\t");
					sb.append(pKey);
				}
                sb.append(this._getPercentFreeSQL());
				sb.append("\n) ");
                sb.append(this._commitAction._sqlKeywords);
                if (this._isShared != null && this._isShared) {
					sb.append(" SHARE BY ALL");
				}
				break;
			}
			case PROXY: {
				sb.append("CREATE EXISTING TABLE ");
                sb.append(this._database.quoteIdentifier(this._owner));
				sb.append('.');
                sb.append(this._database.quoteIdentifier(this._name));
				String cols = null;
                if ((cols = this._getColumnsSQL()) != null && !cols.isEmpty()) {
					sb.append(" (\n");
					sb.append(cols);
					sb.append("\n)");
				}
				sb.append(" AT ");
                sb.append(this._database.quoteString(this._serverLocation));
				break;
			}
			default: {
				throw new AssertionError((Object)("Unexpected table type: " + this._type));
			}
		}
		return sb.toString();
	}

	/**
	 * Renders each column on its own tab-indented line followed by ",\n", then removes that final
	 * two-character separator. It returns null when there are no columns.
	 */
	protected String _getColumnsSQL() throws SAException {
		final List<SAColumn> columns = this.getColumns();
		if (columns == null || columns.isEmpty()) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(128);
		for (final SAColumn column : columns) {
			sb.append('\t');
			sb.append(column._getColumnSQL());
			sb.append(",\n");
		}
		sb.setLength(sb.length() - 2);
		return sb.toString();
	}

	/**
	 * Returns an empty string when percent free is null, so callers can append the result
	 * unconditionally. Otherwise it returns a PCTFREE clause preceded by a comma, for example
	 * ",\n\tPCTFREE 20" for 20.
	 */
	protected String _getPercentFreeSQL() {
		StringBuilder sb = new StringBuilder(128);
        if (this._pctFree != null) {
			sb.append(",\n\tPCTFREE ");
            sb.append(String.valueOf(this._pctFree));
		}
		return sb.toString();
	}

    /**
     * Returns false when no statement is needed. After the statement succeeds, the comment cache
     * is updated so the next modify() treats this comment as current.
     */
    protected boolean _executeSetComment(boolean modifying) throws SAException {
		final String sql;
        if ((sql = this._getSetCommentStatement(modifying)) == null) {
			return false;
		}
		try {
            this._database.execute(sql);
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmSetCommentFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._commentCache = this._comment;
		return true;
	}

	/**
	 * During creation (modifying false), only a non-empty comment produces a statement. During
	 * modify, any value that differs from the cache does, and a cleared comment becomes IS NULL.
	 * Example: cache "old" and comment "" produce COMMENT ON TABLE owner.name IS NULL.
	 */
	protected String _getSetCommentStatement(boolean modifying) {
        if (!modifying && (this._comment == null || this._comment.isEmpty()) || modifying && SQLAnyUtils.equals(this._comment, this._commentCache)) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(128);
		sb.append("COMMENT ON TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
		sb.append(" IS ");
        if (this._comment != null && !this._comment.isEmpty()) {
            sb.append(this._database.quoteString(this._comment));
		}
		else {
			sb.append("NULL");
		}
		return sb.toString();
	}

    /**
     * Uses only the create-time column list. It stops at the first failing column and reports it
     * with that column's display name; comments applied before the failure remain.
     */
    protected void _executeSetColumnComments() throws SAException {
        if (this._columnsForCreate == null || this._columnsForCreate.isEmpty()) {
			return;
		}
        for (final SAColumn col : this._columnsForCreate) {
			String setCommentStmt;
			if ((setCommentStmt = col._getSetCommentStatement(false)) == null) {
				continue;
			}
			try {
                this._database.execute(setCommentStmt);
				continue;
			}
			catch (SAException ex) {
				ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("COLUMN_ERRM_SET_COMMENT_FAILED"), new Object[]{col.getDisplayName()}));
				throw ex;
			}
		}
	}

	/**
	 * Uses getColumns(), so a loaded table reads its column set. Returns null when there are no
	 * columns and an empty list when none of them has a comment.
	 */
	protected List<String> _getSetColumnCommentStatements() throws SAException {
		final List<SAColumn> columns;
        if ((columns = this.getColumns()) == null || columns.isEmpty()) {
			return null;
		}
		final List<String> stmts = new ArrayList<String>();
		for (final SAColumn col : columns) {
			String setCommentStmt;
			if ((setCommentStmt = col._getSetCommentStatement(false)) == null) {
				continue;
			}
			stmts.add(setCommentStmt);
		}
		return stmts;
	}

    /**
     * Renames from the cached old name to the current name: ALTER TABLE owner.old RENAME new. The
     * cache moves to the new name only after success, so a failed rename is retried the next time.
     */
    protected boolean _executeRenameTable() throws SAException {
        if (SQLAnyUtils.equals(this._name, this._nameCache)) {
			return false;
		}
		final StringBuilder sb = new StringBuilder(128);
		sb.append("ALTER TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._nameCache));
		sb.append(" RENAME ");
        sb.append(this._database.quoteIdentifier(this._name));
        try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmRenameFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._nameCache = this._name;
		return true;
	}

            /**
             * Runs only when the flag differs from its cached value. A null flag is written as
             * REPLICATE OFF. On failure the message is the base-table text, whatever the table's
             * type.
             */
            protected boolean _executeSetReplicate() throws SAException {
        if (SQLAnyUtils.equals(this._isReplicating, this._isReplicatingCache, false)) {
			return false;
		}
		final StringBuilder sb = new StringBuilder(128);
		sb.append("ALTER TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
		sb.append(" REPLICATE ");
        if (this._isReplicating != null && this._isReplicating) {
			sb.append("ON");
		}
		else {
			sb.append("OFF");
		}
		try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TABLE_ERRM_SET_REPLICATING_FAILED_TABLE"), new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._isReplicatingCache = this._isReplicating;
		return true;
	}

            /**
             * Null and false both produce NOT ENCRYPTED, and only true produces ENCRYPTED. The
             * cache is updated only after the statement succeeds.
             */
            protected boolean _executeSetEncrypted() throws SAException {
        if (SQLAnyUtils.equals(this._isEncrypted, this._isEncryptedCache, false)) {
			return false;
		}
		final StringBuilder sb = new StringBuilder(128);
		sb.append("ALTER TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
        if (this._isEncrypted == null || !this._isEncrypted) {
			sb.append(" NOT");
		}
		sb.append(" ENCRYPTED");
		try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TABLE_ERRM_SET_ENCRYPTED_FAILED_TABLE"), new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._isEncryptedCache = this._isEncrypted;
		return true;
	}

            /**
             * A number produces ADD PCTFREE n, for example ALTER TABLE owner.name ADD PCTFREE 15.
             * Null resets the table with PCTFREE DEFAULT.
             */
            protected boolean _executeSetPercentFree() throws SAException {
        if (SQLAnyUtils.equals(this._pctFree, this._pctFreeCache)) {
			return false;
		}
		final StringBuilder sb = new StringBuilder(128);
		sb.append("ALTER TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
        if (this._pctFree != null) {
			sb.append(" ADD PCTFREE ");
            sb.append(String.valueOf(this._pctFree));
		}
		else {
			sb.append(" PCTFREE DEFAULT");
		}
		try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmSetPercentFreeFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._pctFreeCache = this._pctFree;
		return true;
	}

    /**
     * Runs VALIDATE TABLE on owner.name. A failure carries the validate message, which is not
     * specific to the table's type.
     */
    protected void _executeValidateTable() throws SAException {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("VALIDATE TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
        try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("TABLE_ERRM_VALIDATE_FAILED_TABLE"), new Object[]{this.getDisplayName()}));
			throw ex;
		}
	}

	/**
	 * Only after DROP succeeds are the check constraints, indexes, text indexes, triggers and
	 * system triggers keyed by this table id removed from their database sets. A failed drop
	 * leaves those sets untouched.
	 */
	protected void _executeDropTable() throws SAException {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("DROP TABLE ");
        sb.append(this._database.quoteIdentifier(this._owner));
		sb.append('.');
        sb.append(this._database.quoteIdentifier(this._name));
        try {
            this._database.execute(sb.toString());
		}
		catch (SAException ex) {
            ex.setLocalizedMessage(MessageText.format(this._type._errmDeleteFailed, new Object[]{this.getDisplayName()}));
			throw ex;
		}
        this._database.getCheckConstraintSet()._removeAllForTable(this._tableId);
        this._database.getIndexSet()._removeAllForIndexedObject(this._tableId);
        this._database.getTextIndexSet()._removeAllForTable(this._tableId);
        this._database.getTriggerSet()._removeAllForTriggeredObject(this._tableId);
        this._database.getSystemTriggerSet()._removeAllForTable(this._tableId);
	}
}
