/*
 * SAArticle represents one table of a publication. Its row comes from SAArticleSet's query, and
 * the published column names come from a separate query that runs only when first asked for. The
 * editable values are the column list, WHERE clause, SUBSCRIBE BY restriction and upload
 * procedures; each sits beside a cache of the value last read. modify compares values against
 * caches, and revert copies the caches back. create, modify and delete run ALTER PUBLICATION
 * statements built by _getArticleSQL, reload or unload, and report the change to the publication's
 * article set.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * An article of a publication: one published table, with the columns it publishes (all when it
 * lists none), an optional WHERE clause and SUBSCRIBE BY restriction and, for a publication with
 * scripted upload, the procedures that upload inserts, updates and deletes.
 */
public class SAArticle extends SAObject<SAArticle>
{
	/** Reads the published columns of an article; {0} takes the publication id, {1} the table id. */
	protected static final String SQL_SELECT_COLUMNS = "SELECT C.column_name FROM SYS.SYSARTICLECOL AC JOIN SYS.{2} C ON C.table_id = AC.table_id AND C.column_id = AC.column_id WHERE AC.publication_id = {0} AND AC.table_id = {1} ORDER BY C.column_id";

	/**
	 * Static so that a caption can be built from a name and owner without an instance;
	 * getDisplayName delegates here.
	 */
	public static String getDisplayName(String tableName, String tableOwner)
	{
		return SQLAnyUtils.buildNameWithOwner(tableName, tableOwner);
	}

	public SAArticle(SADatabase database, SAPublication publication)
	{
		// database and publication may be null, as duplicate passes them, but load, create and the
		// SQL builders dereference both.
		super(database);
		_publication = publication;
	}

	@Override
	public void destroy()
	{
		if (_isDestroyed) {
			return;
		}
		// Clearing the procedure arrays means their accessors throw NullPointerException once the
		// article is destroyed.
		_publication = null;
		_tableName = null;
		_tableOwner = null;
		_displayColumnList = null;
		_columnNames = _columnNamesCache = null;
		_whereClause = _whereClauseCache = null;
		_subscribeByRestriction = _subscribeByRestrictionCache = null;
		_procedureNames = _procedureNamesCache = null;
		_procedureOwners = _procedureOwnersCache = null;
		super.destroy();
	}

	//
	// Accessor Methods
	//

	public SAPublication getPublication()
	{
		return _publication;
	}

	public void setPublication(SAPublication publication)
	{
		_publication = publication;
	}

	public long getTableId()
	{
		// The ids exist only after a load; a new article has only a name and owner.
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new article's table id");
		}
		return _tableId;
	}

	public long getOwnerId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new article's owner id");
		}
		return _ownerId;
	}

	public String getTableName()
	{
		return _tableName;
	}

	public void setTableName(String tableName)
	{
		// Name and owner are the key that load uses to find the row, so they are fixed once
		// loaded.
		_checkNew();
		_tableName = tableName;
	}

	public String getTableOwner()
	{
		return _tableOwner;
	}

	public void setTableOwner(String tableOwner)
	{
		_checkNew();
		_tableOwner = tableOwner;
	}

	/** Returns the published columns for display, or "" when the article publishes all. */
	public String getDisplayColumnList()
	{
		return SQLAnyUtils.toString(_displayColumnList);
	}

	/** Returns the names of the published columns, or null when the article publishes all. */
	public List<String> getColumnNames() throws SAException
	{
		// Only a loaded article queries the catalog; a new one returns whatever setColumnNames
		// stored.
		if (_isLoaded && !_areColumnNamesLoaded) {
			_loadColumnNames();
		}
		return _columnNames;
	}

	public void setColumnNames(List<String> columnNames)
	{
		// Setting the flag stops a later getColumnNames from replacing the caller's list with
		// catalog values.
		_areColumnNamesLoaded = true;
		_columnNames = columnNames;
	}

	public String getWhereClause()
	{
		return _whereClause;
	}

	public void setWhereClause(String whereClause)
	{
		_whereClause = whereClause;
	}

	public String getSubscribeByRestriction()
	{
		return _subscribeByRestriction;
	}

	public void setSubscribeByRestriction(String subscribeByRestriction)
	{
		_subscribeByRestriction = subscribeByRestriction;
	}

	public String getInsertProcedureName()
	{
		// Names and owners share an index, one of INSERT, UPDATE or DELETE.
		return _procedureNames[INSERT];
	}

	public void setInsertProcedureName(String name)
	{
		_procedureNames[INSERT] = name;
	}

	public String getInsertProcedureOwner()
	{
		return _procedureOwners[INSERT];
	}

	public void setInsertProcedureOwner(String owner)
	{
		_procedureOwners[INSERT] = owner;
	}

	public String getUpdateProcedureName()
	{
		return _procedureNames[UPDATE];
	}

	public void setUpdateProcedureName(String name)
	{
		_procedureNames[UPDATE] = name;
	}

	public String getUpdateProcedureOwner()
	{
		return _procedureOwners[UPDATE];
	}

	public void setUpdateProcedureOwner(String owner)
	{
		_procedureOwners[UPDATE] = owner;
	}

	public String getDeleteProcedureName()
	{
		return _procedureNames[DELETE];
	}

	public void setDeleteProcedureName(String name)
	{
		_procedureNames[DELETE] = name;
	}

	public String getDeleteProcedureOwner()
	{
		return _procedureOwners[DELETE];
	}

	public void setDeleteProcedureOwner(String owner)
	{
		_procedureOwners[DELETE] = owner;
	}

	//
	// Standard Load/Unload Methods
	//

	@Override
	public void load(boolean force) throws SAException
	{
		// Captured before any unload, so the set can later be told whether the article changed or
		// was added.
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SAArticleSet articleSet = _publication.getArticleSet();

		// Forcing clears _isLoaded, so a row that no longer exists ends in the deleted branch
		// below.
		if (force && wasLoaded) {
			unload();
		}
		try {
			// The query is filtered by table name and owner, and only its first row is read.
			query.open(SAArticleSet.getQuerySQL(_database, _publication.getPublicationId(), _tableName, _tableOwner));
			if (query.next()) {
				load(query);
			}
		} catch (SAException e) {
			// The database error is kept, and its message is replaced with a localized one naming
			// the article.
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("ARTICLE_ERRM_LOAD_FAILED"), getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		// Outcomes: found and was loaded fires changed; found and new fires added; not found fires
		// removed if it was loaded, then throws in either case.
		if (_isLoaded) {
			if (wasLoaded) {
				articleSet.objectChanged(this);
			} else {
				articleSet.objectAdded(this);
			}
		} else {
			if (wasLoaded) {
				articleSet.objectRemoved(this);
			}
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("ARTICLE_ERRM_WAS_DELETED"), getDisplayName()));
		}
	}

	/**
	 * Reads one row of the article query, in the column order of SAArticleSet. The published
	 * column names are read when first asked for.
	 */
	@Override
	public void load(SAQuery query) throws SAException
	{
		_tableId = query.getLong(1);
		_ownerId = query.getLong(2);
		_tableName = query.getString(3);
		_tableOwner = query.getString(4);
		_whereClause = query.getString(5);
		_subscribeByRestriction = query.getString(6);
		_displayColumnList = query.getString(7);
		// i = 0 reads columns 8 and 9 (insert), i = 1 reads 10 and 11 (update), i = 2 reads 12 and
		// 13 (delete), matching the select list's procedure and owner pairs.
		for (int i = INSERT; i <= DELETE; i++) {
			_procedureNames[i] = query.getString(8 + 2 * i);
			_procedureOwners[i] = query.getString(9 + 2 * i);
		}
		// Column names are reread on the next getColumnNames, since the row may reflect a changed
		// publication.
		_areColumnNamesLoaded = false;
		_isLoaded = true;
		_whereClauseCache = _whereClause;
		_subscribeByRestrictionCache = _subscribeByRestriction;
		// Cloned so that setters writing into the live arrays leave the caches as read.
		_procedureNamesCache = _procedureNames.clone();
		_procedureOwnersCache = _procedureOwners.clone();
	}

	protected void _loadColumnNames() throws SAException
	{
		SAQuery query = _database.createQuery();
		List<String> names = new ArrayList<String>();
		try {
			// {2} picks SYSCOLUMN for a legacy catalog and SYSTABCOL otherwise.
			query.open(MessageText.format(SQL_SELECT_COLUMNS, String.valueOf(_publication.getPublicationId()),
				String.valueOf(_tableId), _database.isLegacy() ? "SYSCOLUMN" : "SYSTABCOL"));
			while (query.next()) {
				names.add(query.getString(1));
			}
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("ARTICLE_ERRM_LOAD_COLUMN_SET_FAILED"), getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		// No rows means the article publishes every column, stored as null; so a table publishing
		// all columns gives null for both value and cache, and they compare equal.
		_columnNames = _columnNamesCache = names.isEmpty() ? null : names;
		_areColumnNamesLoaded = true;
	}

	@Override
	public void unload() throws SAException
	{
		// Values stay in place, so a later load can still find the row by name and owner.
		_isLoaded = false;
		_areColumnNamesLoaded = false;
	}

	//
	// Create/Modify/Delete Methods
	//

	/**
	 * Adds the article to its (existing) publication.
	 */
	@Override
	public void create() throws SAException
	{
		// Runs ALTER PUBLICATION owner.pub ADD TABLE ..., then load(false) reads the ids, fills
		// the caches and adds the article to the set.
		_execute(_getAlterPublicationStatement("ADD ") + _getArticleSQL(), "ARTICLE_ERRM_CREATE_FAILED");
		load(false);
	}

	@Override
	public boolean modify() throws SAException
	{
		// the statement lists the columns, so they must be known
		getColumnNames();
		if (!_isModified()) {
			return false;
		}
		// MODIFY restates the whole article, which is why every part, columns included, must be
		// current.
		_execute(_getAlterPublicationStatement("MODIFY ") + _getArticleSQL(), "ARTICLE_ERRM_MODIFY_FAILED");
		load(false);
		return true;
	}

	@Override
	public void revert()
	{
		// The column list is shared with its cache, while the arrays are cloned so later setter
		// calls cannot alter the caches.
		_columnNames = _columnNamesCache;
		_whereClause = _whereClauseCache;
		_subscribeByRestriction = _subscribeByRestrictionCache;
		_procedureNames = _procedureNamesCache.clone();
		_procedureOwners = _procedureOwnersCache.clone();
	}

	@Override
	public void delete() throws SAException
	{
		// After the DROP the object is unloaded and destroyed, so it must not be used again.
		_execute(_getAlterPublicationStatement("DELETE ") + "TABLE " + _getTableName(), "ARTICLE_ERRM_DELETE_FAILED");
		_publication.getArticleSet().objectRemoved(this);
		unload();
		destroy();
	}

	/**
	 * Returns a new, unloaded article of the same table and settings, for no database and no
	 * publication yet.
	 */
	@Override
	public SAArticle duplicate() throws SAException
	{
		// getColumnNames makes a loaded original contribute its catalog columns; the copy gets its
		// own list, and ids of zero make its getKey null.
		SAArticle article = new SAArticle(null, null);
		article._tableName = _tableName;
		article._tableOwner = _tableOwner;
		List<String> columnNames = getColumnNames();
		article._columnNames = (columnNames != null) ? new ArrayList<String>(columnNames) : null;
		article._whereClause = _whereClause;
		article._subscribeByRestriction = _subscribeByRestriction;
		article._procedureNames = _procedureNames.clone();
		article._procedureOwners = _procedureOwners.clone();
		return article;
	}

	//
	// UI Methods
	//

	@Override
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon("article", large);
	}

	@Override
	public String getDisplayName()
	{
		return getDisplayName(_tableName, _tableOwner);
	}

	public String getDisplayType()
	{
		return SAUtils.getLocalizedString("ARTICLE_TYPE_ARTICLE");
	}

	@Override
	public Object getKey()
	{
		// a new article has no ids yet, so until its first load it equals only itself
		return (_tableId != 0) ? String.valueOf(_publication._publicationId) + ':' + _tableId : null;
	}

	public String getScript() throws SAException
	{
		if (!_isLoaded) {
			// An unloaded article returns the script last stored, without building one.
			return _script;
		}
		// Ensures the column list is in the script rather than an unread null, which would mean
		// all columns.
		getColumnNames();
		_script = SQLAnyUtils.buildScript(new String[] { _getAlterPublicationStatement("ADD ") + _getArticleSQL() });
		return _script;
	}

	//
	// Protected Methods
	//

	protected void _checkNew()
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing article's table");
		}
	}

	protected boolean _isModified()
	{
		// The arrays are compared slot by slot, so changing any one procedure name or owner counts
		// as a modification.
		return !SQLAnyUtils.equals(_columnNames, _columnNamesCache) || !SQLAnyUtils.equals(_whereClause, _whereClauseCache)
			|| !SQLAnyUtils.equals(_subscribeByRestriction, _subscribeByRestrictionCache)
			|| !Arrays.equals(_procedureNames, _procedureNamesCache)
			|| !Arrays.equals(_procedureOwners, _procedureOwnersCache);
	}

	protected String _getTableName()
	{
		// Owner and table are quoted separately and joined by a dot.
		return _database.quoteIdentifier(_tableOwner) + '.' + _database.quoteIdentifier(_tableName);
	}

	protected String _getAlterPublicationStatement(String action)
	{
		return "ALTER PUBLICATION " + _database.quoteIdentifier(_publication.getOwner()) + '.'
			+ _database.quoteIdentifier(_publication.getName()) + ' ' + action;
	}

	/**
	 * Returns the article as CREATE and ALTER PUBLICATION take it: TABLE owner.table, then the
	 * column list, WHERE, SUBSCRIBE BY and USING ( PROCEDURE ... FOR UPLOAD ... ) where they apply.
	 */
	protected String _getArticleSQL()
	{
		StringBuilder sql = new StringBuilder(128);
		sql.append("TABLE ").append(_getTableName());
		// A null or empty list writes no column list, which publishes every column.
		if (_columnNames != null && !_columnNames.isEmpty()) {
			List<String> columns = new ArrayList<String>();
			for (String name : _columnNames) {
				columns.add(_database.quoteIdentifier(name));
			}
			sql.append(" ( ").append(SQLAnyUtils.buildStringList(columns, ", ", '\0', '\0', false, false)).append(" )");
		}
		if (_whereClause != null && !_whereClause.isEmpty()) {
			sql.append(" WHERE ").append(_whereClause);
		}
		if (_subscribeByRestriction != null && !_subscribeByRestriction.isEmpty()) {
			sql.append(" SUBSCRIBE BY ").append(_subscribeByRestriction);
		}
		List<String> procedures = new ArrayList<String>();
		// Each named slot adds one entry. With only the update procedure set, the tail reads "
		// USING ( PROCEDURE owner.proc FOR UPLOAD UPDATE )", with the names quoted.
		for (int i = INSERT; i <= DELETE; i++) {
			if (_procedureNames[i] != null && !_procedureNames[i].isEmpty()) {
				procedures.add("PROCEDURE " + _database.quoteIdentifier(_procedureOwners[i]) + '.'
					+ _database.quoteIdentifier(_procedureNames[i]) + " FOR UPLOAD " + UPLOAD_KEYWORDS[i]);
			}
		}
		// With no procedures the USING clause is left out entirely.
		if (!procedures.isEmpty()) {
			sql.append(" USING ( ").append(SQLAnyUtils.buildStringList(procedures, ", ", '\0', '\0', false, false)).append(" )");
		}
		return sql.toString();
	}

	protected void _execute(String sql, String errorKey) throws SAException
	{
		try {
			_database.execute(sql);
		} catch (SAException e) {
			// errorKey is a localization key, looked up here and formatted with the display name.
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(errorKey), getDisplayName()));
			throw e;
		}
	}

	//
	// Protected Members
	//

	/** Indexes of the upload procedures, with the keyword of each. */
	protected static final int INSERT = 0, UPDATE = 1, DELETE = 2;
	/**
	 * Ordered to match INSERT, UPDATE and DELETE, which index this array.
	 */
	protected static final String[] UPLOAD_KEYWORDS = { "INSERT", "UPDATE", "DELETE" };

	protected SAPublication _publication;
	protected long _tableId;
	protected long _ownerId;
	protected String _tableName;
	protected String _tableOwner;
	protected String _displayColumnList;
	protected List<String> _columnNames;
	protected boolean _areColumnNamesLoaded;
	protected String _whereClause;
	protected String _subscribeByRestriction;
	/**
	 * Three slots each, one per upload kind; an empty or null name means no procedure for that
	 * kind.
	 */
	protected String[] _procedureNames = new String[3];
	protected String[] _procedureOwners = new String[3];

	// The values last read from the database, for revert and modify.
	protected List<String> _columnNamesCache;
	/**
	 * Compared by _isModified and restored by revert; load sets them, and _loadColumnNames sets
	 * the column cache.
	 */
	protected String _whereClauseCache;
	protected String _subscribeByRestrictionCache;
	protected String[] _procedureNamesCache = new String[3];
	protected String[] _procedureOwnersCache = new String[3];
}
