package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A publication: a named set of articles (published tables) that replication subscriptions and
 * synchronization subscriptions refer to, with the synchronization settings (connection type,
 * address, options) that its synchronization subscriptions take by default.
 */
public class SAPublication extends SAObject<SAPublication>
{
	/** How a publication's changes are gathered for synchronization. */
	public enum SyncType
	{
		/**
		 * Codes not listed here decode to null. Only SCRIPTED_UPLOAD and DOWNLOAD_ONLY add
		 * keywords to CREATE PUBLICATION.
		 */
		LOGSCAN(0, null, "PUB_SYNC_TYPE_LOGSCAN"),
		SCRIPTED_UPLOAD(1, "WITH SCRIPTED UPLOAD", "PUB_SYNC_TYPE_SCRIPTED_UPLOAD"),
		DOWNLOAD_ONLY(2, "FOR DOWNLOAD ONLY", "PUB_SYNC_TYPE_DOWNLOAD_ONLY");

		/** Returns null for a code the catalog doesn't use. */
		protected static SyncType _decode(int syncType)
		{
			for (SyncType type : values()) {
				if (type._syncType == syncType) {
					return type;
				}
			}
			return null;
		}

		SyncType(int syncType, String sqlKeywords, String localizedName)
		{
			_syncType = syncType;
			_sqlKeywords = sqlKeywords;
			// The key is resolved once, when the enum is initialized, not on each call.
			_localizedName = SAUtils.getLocalizedString(localizedName);
		}

		public String getLocalizedName()
		{
			return _localizedName;
		}

		protected int _syncType;
		protected String _sqlKeywords;
		protected String _localizedName;
	}

	public static String getDisplayName(String name, String owner)
	{
		return SQLAnyUtils.buildNameWithOwner(name, owner);
	}

	public SAPublication(SADatabase database)
	{
		super(database);
	}

	@Override
	public void destroy()
	{
		// A repeated destroy returns here, so the article set is destroyed only once.
		if (_isDestroyed) {
			return;
		}
		if (_articleSet != null) {
			_articleSet.destroy();
		}
		_articleSet = null;
		_articlesForCreate = null;
		_articlesToAdd = _articlesToModify = _articlesToRemove = null;
		_objectId = null;
		_syncId = null;
		_name = _nameCache = null;
		_owner = null;
		_syncType = null;
		_serverConnType = _serverConnTypeCache = null;
		_serverConnect = _serverConnectCache = null;
		_options = _optionsCache = null;
		_displayObfuscatedOptions = null;
		_comment = _commentCache = null;
		super.destroy();
	}

	//
	// Accessor Methods
	//

	public long getPublicationId()
	{
		// The id exists only after the first successful load.
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new publication's publication id");
		}
		return _publicationId;
	}

	public long getOwnerId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new publication's owner id");
		}
		return _ownerId;
	}

	public BigDecimal getObjectId()
	{
		return _objectId;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getOwner()
	{
		return _owner;
	}

	public void setOwner(String owner)
	{
		// Owner and sync type are fixed once loaded. The name, settings, comment and articles can
		// still change through modify.
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing publication's owner");
		}
		_owner = owner;
	}

	public SyncType getSyncType()
	{
		return _syncType;
	}

	public void setSyncType(SyncType syncType)
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing publication's synchronization type");
		}
		_syncType = syncType;
	}

	/** Returns the id of the publication's synchronization settings, or null when it has none. */
	public Long getSyncId()
	{
		return _syncId;
	}

	public String getServerConnType()
	{
		return _serverConnType;
	}

	public void setServerConnType(String serverConnType)
	{
		_serverConnType = serverConnType;
	}

	public String getServerConnect()
	{
		return _serverConnect;
	}

	public void setServerConnect(String serverConnect)
	{
		_serverConnect = serverConnect;
	}

	public String getOptions()
	{
		return _options;
	}

	public void setOptions(String options)
	{
		_options = options;
	}

	public String getDisplayObfuscatedOptions()
	{
		return _displayObfuscatedOptions;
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
	 * Returns the articles of a loaded publication. Created when first asked for.
	 */
	public SAArticleSet getArticleSet()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new publication's article set");
		}
		// Created on first request and kept until destroy.
		if (_articleSet == null) {
			_articleSet = new SAArticleSet(_database, this);
		}
		return _articleSet;
	}

	/**
	 * Returns the articles: those of the database for a loaded publication, else those that
	 * {@link #create} will create.
	 */
	public List<SAArticle> getArticles() throws SAException
	{
		if (_isLoaded) {
			// A copy, so callers can change the list without touching the article set.
			return new ArrayList<SAArticle>(getArticleSet().getObjects());
		}
		// The stored list itself is returned here, and a fresh empty list when none was set.
		return (_articlesForCreate != null) ? _articlesForCreate : new ArrayList<SAArticle>();
	}

	/** Sets the articles that {@link #create} creates with a new publication. */
	public void setArticles(List<SAArticle> articles)
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing publication's articles via setArticles()");
		}
		_articlesForCreate = articles;
	}

	/** Sets the new articles that the next {@link #modify} adds. */
	public void setArticlesToAdd(List<SAArticle> articles)
	{
		_articlesToAdd = articles;
	}

	/** Sets the changed articles that the next {@link #modify} saves. */
	public void setArticlesToModify(List<SAArticle> articles)
	{
		_articlesToModify = articles;
	}

	/** Sets the articles that the next {@link #modify} removes. */
	public void setArticlesToRemove(List<SAArticle> articles)
	{
		_articlesToRemove = articles;
	}

	/**
	 * Returns whether a subscription to the publication needs a subscription value, i.e. whether
	 * one of its articles has a SUBSCRIBE BY restriction.
	 */
	public boolean isSubscriptionValueRequired() throws SAException
	{
		for (SAArticle article : getArticles()) {
			String restriction = article.getSubscribeByRestriction();
			// Only a null or empty restriction counts as none.
			if (restriction != null && !restriction.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	//
	// Standard Load/Unload Methods
	//

	@Override
	public void load(boolean force) throws SAException
	{
		// Captured before any unload, so the set below can be told whether this is an addition or
		// a change.
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SAPublicationSet publicationSet = _database.getPublicationSet();

		if (force && wasLoaded) {
			unload();
		}
		try {
			// Looked up by name and owner, not by id, so both must hold the catalog's current
			// values.
			query.open(SAPublicationSet.getQuerySQL(_database, _name, _owner));
			// When no row comes back, the fields keep their previous values.
			if (query.next()) {
				load(query);
			}
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("PUB_ERRM_LOAD_FAILED"), getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		// Notifies the publication set of an addition, a change or a removal. A missing
		// publication always ends in an exception.
		if (_isLoaded) {
			if (wasLoaded) {
				publicationSet.objectChanged(this);
			} else {
				publicationSet.objectAdded(this);
			}
		} else {
			if (wasLoaded) {
				publicationSet.objectRemoved(this);
			}
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("PUB_ERRM_WAS_DELETED"), getDisplayName()));
		}
	}

	/**
	 * Reads one row of the publication query, in the order of SAPublicationSet's RSC_* columns.
	 */
	@Override
	public void load(SAQuery query) throws SAException
	{
		_publicationId = query.getLong(SAPublicationSet.RSC_PUB_ID);
		_ownerId = query.getLong(SAPublicationSet.RSC_OWNER_ID);
		_objectId = query.getBigDecimal(SAPublicationSet.RSC_OBJECT_ID);
		_name = query.getString(SAPublicationSet.RSC_NAME);
		_owner = query.getString(SAPublicationSet.RSC_OWNER);
		// An unknown code becomes null, and the CREATE statement then gets no sync clause.
		_syncType = SyncType._decode(query.getInt(SAPublicationSet.RSC_SYNC_TYPE));
		// NULL stays null, which means the publication has no synchronization settings.
		_syncId = query.getLongObject(SAPublicationSet.RSC_SYNC_ID);
		_serverConnType = query.getString(SAPublicationSet.RSC_SERVER_CONN_TYPE);
		_serverConnect = query.getString(SAPublicationSet.RSC_SERVER_CONNECT);
		_options = query.getString(SAPublicationSet.RSC_OPTION);
		_comment = query.getString(SAPublicationSet.RSC_COMMENT);
		// Derived from the raw options just read, so it is refreshed on every load.
		_displayObfuscatedOptions = SAMobiLinkSettings.getDisplayObfuscatedExtendedOptions(_options);
		_isLoaded = true;
		// These caches hold the catalog values that modify compares against and that revert
		// restores.
		_nameCache = _name;
		_serverConnTypeCache = _serverConnType;
		_serverConnectCache = _serverConnect;
		_optionsCache = _options;
		_commentCache = _comment;
		// A reload can leave the cached articles stale, so the set is marked dirty.
		if (_articleSet != null) {
			_articleSet.markDirty();
		}
	}

	@Override
	public void unload() throws SAException
	{
		// The fields are kept so that a later load can find the publication again by name and
		// owner.
		_isLoaded = false;
		if (_articleSet != null) {
			_articleSet.markDirty();
		}
	}

	//
	// Create/Modify/Delete Methods
	//

	/**
	 * Creates the publication with its articles, then its comment and synchronization settings.
	 */
	@Override
	public void create() throws SAException
	{
		// If CREATE PUBLICATION itself fails, nothing is reloaded. If the comment or settings step
		// fails, the publication already exists. The finally block then still drops the pending
		// articles and loads it before the exception propagates.
		boolean wasCreated = false;
		try {
			_execute(_getCreatePublicationStatement(), null, "PUB_ERRM_CREATE_FAILED");
			wasCreated = true;
			_executeSetComment(false);
			_executeSetSyncSettings();
		} finally {
			if (wasCreated) {
				_articlesForCreate = null;
				load(false);
			}
		}
	}

	/**
	 * Saves a new name, the article changes given by setArticlesTo*, the comment and the
	 * synchronization settings; returns false when nothing changed.
	 */
	@Override
	public boolean modify() throws SAException
	{
		boolean changed = false;
		// The old name comes from _nameCache because the catalog still knows the publication by
		// it.
		if (!SQLAnyUtils.equals(_name, _nameCache)) {
			_execute("ALTER PUBLICATION " + _database.quoteIdentifier(_owner) + '.' + _database.quoteIdentifier(_nameCache)
				+ " RENAME " + _database.quoteIdentifier(_name), null, "PUB_ERRM_MODIFY_FAILED");
			// Updated right away, so a later failure in this modify doesn't repeat the rename.
			_nameCache = _name;
			changed = true;
		}
		// Removals run first, then modifications, then additions. An exception stops the rest and
		// leaves all three lists set, including articles already handled.
		if (_articlesToRemove != null) {
			for (SAArticle article : _articlesToRemove) {
				article.delete();
				changed = true;
			}
		}
		if (_articlesToModify != null) {
			for (SAArticle article : _articlesToModify) {
				// An article counts as a change only when its own modify reports one.
				changed |= article.modify();
			}
		}
		if (_articlesToAdd != null) {
			for (SAArticle article : _articlesToAdd) {
				article.create();
				changed = true;
			}
		}
		// Cleared only after every article step succeeded.
		_articlesToAdd = _articlesToModify = _articlesToRemove = null;
		changed |= _executeSetComment(true);
		changed |= _executeSetSyncSettings();
		// Reloads only when a statement actually ran.
		if (changed) {
			load(false);
		}
		return changed;
	}

	@Override
	public void revert()
	{
		// Owner and sync type aren't restored because a loaded publication can't change them.
		_name = _nameCache;
		_serverConnType = _serverConnTypeCache;
		_serverConnect = _serverConnectCache;
		_options = _optionsCache;
		_comment = _commentCache;
		_articlesToAdd = _articlesToModify = _articlesToRemove = null;
	}

	@Override
	public void delete() throws SAException
	{
		_execute("DROP PUBLICATION " + _getPublicationName(), null, "PUB_ERRM_DELETE_FAILED");
		// The cached subscriptions of this publication are dropped too, matched by _publicationId.
		_database.getSQLRemoteSubscriptionSet()._removeAllForPublication(_publicationId);
		_database.getMobiLinkSubscriptionSet()._removeAllForPublication(_publicationId);
		_database.getPublicationSet().objectRemoved(this);
		unload();
		destroy();
	}

	/**
	 * Returns a new, unloaded publication with this one's settings and duplicates of its
	 * articles, for no database yet.
	 */
	@Override
	public SAPublication duplicate() throws SAException
	{
		// _publicationId stays 0, so the copy's getKey is null until it is created and loaded.
		SAPublication publication = new SAPublication(null);
		publication._name = _name;
		publication._owner = _owner;
		publication._syncType = _syncType;
		publication._serverConnType = _serverConnType;
		publication._serverConnect = _serverConnect;
		publication._options = _options;
		publication._comment = _comment;
		List<SAArticle> articles = new ArrayList<SAArticle>();
		// For a loaded publication, this reads the articles from its article set.
		for (SAArticle article : getArticles()) {
			SAArticle copy = article.duplicate();
			copy.setPublication(publication);
			articles.add(copy);
		}
		publication._articlesForCreate = articles;
		return publication;
	}

	//
	// UI Methods
	//

	@Override
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon("publication", large);
	}

	@Override
	public String getDisplayName()
	{
		return getDisplayName(_name, _owner);
	}

	public String getDisplayType()
	{
		return SAUtils.getLocalizedString("PUB_TYPE_PUB");
	}

	@Override
	public Object getKey()
	{
		// a new publication has no id yet, so until its first load it equals only itself
		return (_publicationId != 0) ? (Object)_publicationId : null;
	}

	public String getScript() throws SAException
	{
		// An unloaded publication returns whatever _script last held, possibly null. Only a loaded
		// one rebuilds it.
		if (!_isLoaded) {
			return _script;
		}
		List<String> statements = new ArrayList<String>();
		statements.add(_getCreatePublicationStatement());
		String comment = _getSetCommentStatement(false);
		if (comment != null) {
			statements.add(comment);
		}
		// forScript yields a CREATE with every current setting, whether changed or not. The
		// hidden-password variant is discarded.
		String syncSettings = _getSyncSettingsStatement(true, new OutputParm<String>());
		if (syncSettings != null) {
			statements.add(syncSettings);
		}
		_script = SQLAnyUtils.buildScript(statements);
		return _script;
	}

	//
	// Protected Methods
	//

	protected String _getPublicationName()
	{
		return _database.quoteIdentifier(_owner) + '.' + _database.quoteIdentifier(_name);
	}

	/** Returns CREATE PUBLICATION owner.name [sync type] ( article, ... ). */
	protected String _getCreatePublicationStatement() throws SAException
	{
		StringBuilder sql = new StringBuilder(256);
		sql.append("CREATE PUBLICATION ").append(_getPublicationName());
		// LOGSCAN and an undecoded null add no keywords.
		if (_syncType != null && _syncType._sqlKeywords != null) {
			sql.append(' ').append(_syncType._sqlKeywords);
		}
		sql.append(" (");
		// Two articles give "(\n\ta1,\n\ta2\n)". The first entry has no comma in front.
		String separator = "\n\t";
		for (SAArticle article : getArticles()) {
			// Each article is bound to this database and publication before its SQL is built.
			// getColumnNames is called first, and its result is unused.
			article.setDatabase(_database);
			article.setPublication(this);
			article.getColumnNames();
			sql.append(separator).append(article._getArticleSQL());
			separator = ",\n\t";
		}
		return sql.append("\n)").toString();
	}

	/**
	 * Returns COMMENT ON PUBLICATION, or null when creating without a comment or when the comment
	 * didn't change.
	 */
	protected String _getSetCommentStatement(boolean isModify)
	{
		// On create, a null or empty comment writes nothing. On modify, any difference writes, and
		// a cleared comment writes IS NULL. For example, "" against a cached "x" gives "... IS
		// NULL".
		if (isModify ? SQLAnyUtils.equals(_comment, _commentCache) : (_comment == null || _comment.isEmpty())) {
			return null;
		}
		return "COMMENT ON PUBLICATION " + _getPublicationName() + " IS "
			+ ((_comment != null && !_comment.isEmpty()) ? _database.quoteString(_comment) : "NULL");
	}

	protected boolean _executeSetComment(boolean isModify) throws SAException
	{
		String sql = _getSetCommentStatement(isModify);
		if (sql == null) {
			return false;
		}
		_execute(sql, null, "PUB_ERRM_SET_COMMENT_FAILED");
		// The cache is updated only after the statement succeeds.
		_commentCache = _comment;
		return true;
	}

	/**
	 * Returns the statement that writes the synchronization settings (CREATE, ALTER or DROP
	 * SYNCHRONIZATION SUBSCRIPTION TO the publication, for no user), or null when nothing is to
	 * be written. With forScript, it is the statement that creates the current settings.
	 *
	 * @param obfuscated	receives the statement with its passwords hidden, if it has any
	 */
	protected String _getSyncSettingsStatement(boolean forScript, OutputParm<String> obfuscated)
	{
		// Any one non-empty value means settings exist.
		boolean hasSettings = notEmpty(_serverConnType) || notEmpty(_serverConnect) || notEmpty(_options);
		// A script ignores existing settings, so it always produces CREATE.
		boolean exists = !forScript && _syncId != null;
		String target = " SYNCHRONIZATION SUBSCRIPTION TO " + _getPublicationName();

		if (!hasSettings) {
			// When every value is cleared, existing settings are dropped, and absent ones need no
			// statement.
			return exists ? "DROP" + target : null;
		}
		boolean connTypeChanged = forScript || !SQLAnyUtils.equals(_serverConnType, _serverConnTypeCache);
		boolean connectChanged = forScript || !SQLAnyUtils.equals(_serverConnect, _serverConnectCache);
		boolean optionsChanged = forScript || !SQLAnyUtils.equals(_options, _optionsCache);
		if (exists && !connTypeChanged && !connectChanged && !optionsChanged) {
			return null;
		}
		StringBuilder sql = new StringBuilder(128).append(exists ? "ALTER" : "CREATE").append(target);
		// On ALTER a changed type is written even when empty, so that it can be cleared. On CREATE
		// an empty one is left out.
		if (connTypeChanged && (exists || notEmpty(_serverConnType))) {
			sql.append(" TYPE ").append(_database.quoteString(SQLAnyUtils.toString(_serverConnType)));
		}
		if (connectChanged && (exists || notEmpty(_serverConnect))) {
			sql.append(" ADDRESS ").append(_database.quoteString(SQLAnyUtils.toString(_serverConnect)));
		}
		// The options clause, and the copy of the statement with hidden passwords, are built by
		// SAMobiLinkSettings.
		return SAMobiLinkSettings.appendExtendedOptionsSQL(sql.toString(), exists, _options, optionsChanged, obfuscated);
	}

	protected boolean _executeSetSyncSettings() throws SAException
	{
		OutputParm<String> obfuscated = new OutputParm<String>();
		String sql = _getSyncSettingsStatement(false, obfuscated);
		if (sql == null) {
			return false;
		}
		// The hidden-password copy goes along with the statement to execute.
		_execute(sql, obfuscated.value, "PUB_ERRM_SET_SYNC_SETTINGS_FAILED");
		// The caches change only after success, so a failed write is attempted again by the next
		// modify.
		_serverConnTypeCache = _serverConnType;
		_serverConnectCache = _serverConnect;
		_optionsCache = _options;
		return true;
	}

	protected static boolean notEmpty(String value)
	{
		return value != null && !value.isEmpty();
	}

	protected void _execute(String sql, String obfuscatedSql, String errorKey) throws SAException
	{
		try {
			_database.execute(sql, obfuscatedSql, null);
		} catch (SAException e) {
			// The database's message is replaced with a localized one that names this publication.
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(errorKey), getDisplayName()));
			throw e;
		}
	}

	//
	// Protected Members
	//

	protected long _publicationId;
	protected long _ownerId;
	protected BigDecimal _objectId;
	protected String _name;
	protected String _owner;
	/**
	 * New publications default to LOGSCAN, which adds no clause to CREATE PUBLICATION.
	 */
	protected SyncType _syncType = SyncType.LOGSCAN;
	protected Long _syncId;
	protected String _serverConnType;
	protected String _serverConnect;
	protected String _options;
	protected String _displayObfuscatedOptions;
	protected String _comment;

	protected SAArticleSet _articleSet;
	protected List<SAArticle> _articlesForCreate;
	protected List<SAArticle> _articlesToAdd;
	protected List<SAArticle> _articlesToModify;
	protected List<SAArticle> _articlesToRemove;

	// The values last read from or written to the database, for revert and modify.
	protected String _nameCache;
	protected String _serverConnTypeCache;
	protected String _serverConnectCache;
	protected String _optionsCache;
	protected String _commentCache;
}
