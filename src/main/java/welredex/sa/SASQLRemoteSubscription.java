package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import javax.swing.Icon;

/**
 * One replication subscription: a remote or consolidated user's subscription to a publication,
 * with the subscription value when the publication's articles are subscribed by one. It can be
 * started, stopped and synchronized; the publication, user and value are set only before it is
 * created.
 */
public class SASQLRemoteSubscription extends SAObject<SASQLRemoteSubscription>
{
	public SASQLRemoteSubscription(SADatabase database)
	{
		super(database);
	}

	@Override
	public void destroy()
	{
		if (_isDestroyed) {
			return;
		}
		_publicationName = null;
		_publicationOwner = null;
		_userName = null;
		_subscriptionValue = null;
		super.destroy();
	}

	//
	// Accessor Methods
	//

	public long getPublicationId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new replication subscription's publication id");
		}
		return _publicationId;
	}

	public long getPublicationOwnerId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new replication subscription's publication owner id");
		}
		return _publicationOwnerId;
	}

	public String getPublicationName()
	{
		return _publicationName;
	}

	public void setPublicationName(String publicationName)
	{
		// Publication, owner, user and value identify the subscription, so they can be set only
		// before it is loaded.
		_checkNew();
		_publicationName = publicationName;
	}

	public String getPublicationOwner()
	{
		return _publicationOwner;
	}

	public void setPublicationOwner(String publicationOwner)
	{
		_checkNew();
		_publicationOwner = publicationOwner;
	}

	public long getUserId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new replication subscription's user id");
		}
		return _userId;
	}

	public String getUserName()
	{
		return _userName;
	}

	public void setUserName(String userName)
	{
		_checkNew();
		_userName = userName;
	}

	/** Returns the subscription value, or null when the publication needs none. */
	public String getSubscriptionValue()
	{
		return _subscriptionValue;
	}

	public void setSubscriptionValue(String subscriptionValue)
	{
		_checkNew();
		_subscriptionValue = subscriptionValue;
	}

	public String getDisplayStatus()
	{
		return SAUtils.getLocalizedString(_isStarted ? "SRSUB_STATUS_STARTED" : "SRSUB_STATUS_STOPPED");
	}

	//
	// Standard Load/Unload Methods
	//

	@Override
	public void load(boolean force) throws SAException
	{
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SASQLRemoteSubscriptionSet subscriptionSet = _database.getSQLRemoteSubscriptionSet();

		if (force && wasLoaded) {
			unload();
		}
		try {
			// Found by publication, owner, user and value, so these must match the catalog's row.
			query.open(SASQLRemoteSubscriptionSet.getQuerySQL(_database, _publicationName, _publicationOwner, _userName,
				_subscriptionValue));
			if (query.next()) {
				load(query);
			}
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRSUB_ERRM_LOAD_FAILED"), getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		if (_isLoaded) {
			if (wasLoaded) {
				subscriptionSet.objectChanged(this);
			} else {
				subscriptionSet.objectAdded(this);
			}
		} else {
			if (wasLoaded) {
				subscriptionSet.objectRemoved(this);
			}
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("SRSUB_ERRM_WAS_DELETED"), getDisplayName()));
		}
	}

	/**
	 * Reads one row of the subscription query, in the column order of SASQLRemoteSubscriptionSet.
	 */
	@Override
	public void load(SAQuery query) throws SAException
	{
		_publicationId = query.getLong(1);
		_publicationOwnerId = query.getLong(2);
		_publicationName = query.getString(3);
		_publicationOwner = query.getString(4);
		_userId = query.getLong(5);
		_userName = query.getString(6);
		String value = query.getString(7);
		// An empty value is kept as null, so getKey and _getStatement treat "" and no value alike.
		_subscriptionValue = (value != null && !value.isEmpty()) ? value : null;
		// A non-null column 8 marks the subscription as started.
		_isStarted = !query.isNull(8);
		_isLoaded = true;
	}

	@Override
	public void unload() throws SAException
	{
		_isLoaded = false;
	}

	//
	// Create/Modify/Delete Methods
	//

	@Override
	public void create() throws SAException
	{
		_execute("CREATE", "SRSUB_ERRM_CREATE_FAILED");
		// The reload fills in the ids and adds the subscription to the cached set.
		load(false);
	}

	/** A subscription has nothing to modify. */
	@Override
	public boolean modify() throws SAException
	{
		// Always false, because no field can change on an existing subscription.
		return false;
	}

	@Override
	public void revert()
	{
	}

	@Override
	public void delete() throws SAException
	{
		_execute("DROP", "SRSUB_ERRM_DELETE_FAILED");
		_database.getSQLRemoteSubscriptionSet().objectRemoved(this);
		unload();
		destroy();
	}

	@Override
	public SASQLRemoteSubscription duplicate() throws SAException
	{
		throw new UnsupportedOperationException("Can't duplicate a replication subscription");
	}

	/** Starts sending the publication's changes to the subscriber. */
	public void start() throws SAException
	{
		_execute("START", "SRSUB_ERRM_START_FAILED");
		// Start, stop and synchronize each reload, so _isStarted follows the catalog.
		load(false);
	}

	public void stop() throws SAException
	{
		_execute("STOP", "SRSUB_ERRM_STOP_FAILED");
		load(false);
	}

	/** Sends the subscriber a fresh copy of the published data. */
	public void synchronize() throws SAException
	{
		_execute("SYNCHRONIZE", "SRSUB_ERRM_SYNC_FAILED");
		load(false);
	}

	//
	// UI Methods
	//

	@Override
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon("srsub", large);
	}

	@Override
	public String getDisplayName()
	{
		return SQLAnyUtils.buildNameWithOwnerWithUser(_publicationName, _publicationOwner, _userName);
	}

	public String getDisplayType()
	{
		return SAUtils.getLocalizedString("SRSUB_TYPE_SRSUB");
	}

	public String getScript() throws SAException
	{
		if (!_isLoaded) {
			return _script;
		}
		// The script recreates the subscription only. Its started state isn't included.
		_script = SQLAnyUtils.buildScript(new String[] { _getStatement("CREATE") });
		return _script;
	}

	@Override
	public Object getKey()
	{
		// a new subscription has no ids yet, so until its first load it equals only itself
		return (_publicationId != 0) ? String.valueOf(_publicationId) + ':' + _userId + ':' + SQLAnyUtils.toString(_subscriptionValue) : null;
	}

	//
	// Protected Methods
	//

	protected void _checkNew()
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing replication subscription");
		}
	}

	/**
	 * Returns "verb SUBSCRIPTION TO owner.publication [( value )] FOR user" for CREATE, DROP,
	 * START, STOP or SYNCHRONIZE.
	 */
	protected String _getStatement(String verb)
	{
		StringBuilder sql = new StringBuilder(128);
		sql.append(verb).append(" SUBSCRIPTION TO ").append(_database.quoteIdentifier(_publicationOwner)).append('.')
			.append(_database.quoteIdentifier(_publicationName));
		// The value clause appears only for a non-empty value, e.g. "( 'east' )".
		if (_subscriptionValue != null && !_subscriptionValue.isEmpty()) {
			sql.append(" ( ").append(_database.quoteString(_subscriptionValue)).append(" )");
		}
		return sql.append(" FOR ").append(_database.quoteIdentifier(_userName)).toString();
	}

	protected void _execute(String verb, String errorKey) throws SAException
	{
		try {
			// All five verbs share one statement shape, so each differs only in its first word.
			_database.execute(_getStatement(verb));
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(errorKey), getDisplayName()));
			throw e;
		}
	}

	//
	// Protected Members
	//

	protected long _publicationId;
	protected long _publicationOwnerId;
	protected String _publicationName;
	protected String _publicationOwner;
	protected long _userId;
	protected String _userName;
	protected String _subscriptionValue;
	protected boolean _isStarted;
}
