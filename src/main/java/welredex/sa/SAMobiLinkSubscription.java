/*
 * Represents one MobiLink synchronization subscription for a publication and a user. It loads its
 * columns from the subscription set's query and issues CREATE, ALTER and DROP SYNCHRONIZATION
 * SUBSCRIPTION statements. Publication, owner and user identify the subscription and can be set
 * only before it is loaded, while connection type, address and options stay editable. The cache
 * fields hold the last loaded or written values, so modify sends only changed clauses and revert
 * can undo edits. Create and modify both reload the object, and load reports the outcome to the
 * database's subscription set as added, changed or removed.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Timestamp;

import javax.swing.Icon;

public class SAMobiLinkSubscription extends SAObject<SAMobiLinkSubscription>
{
	// /////////////////////////////////////////////////////////////////////////////
	// Static Members
	// /////////////////////////////////////////////////////////////////////////////

	// The default last upload time; it is shown as no upload time
	protected static final Timestamp DEFAULT_LAST_UPLOAD_TIME = Timestamp.valueOf("1900-01-01 00:00:00.000000000");

	// /////////////////////////////////////////////////////////////////////////////
	// Class Methods
	// /////////////////////////////////////////////////////////////////////////////

	public static String getDisplayName(String publicationName, String publicationOwner, String userName) {
		// Delegates to SQLAnyUtils to combine the three names. The instance getDisplayName passes
		// the current fields, so error messages show whatever names are set, even on an object
		// that was never loaded.
		return SQLAnyUtils.buildNameWithOwnerWithUser(publicationName, publicationOwner, userName);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs an unloaded MobiLink subscription.
	 * A subsequent call to {@link #create} or {@link #load} is required.
	 */
	public SAMobiLinkSubscription(SADatabase database) {
		super(database);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Members
	// /////////////////////////////////////////////////////////////////////////////

	protected long _publicationId;
	/**
	 * The ids, sync id, timestamps and generation number are filled only by load(SAQuery), and
	 * their getters throw until the object is loaded.
	 */
	protected long _publicationOwnerId;
	protected String _publicationName;
	protected String _publicationOwner;
	protected long _syncId;
	protected String _userName;
	protected String _serverConnType;
	protected String _serverConnect;
	protected String _options;
	/**
	 * Derived from _options by SAMobiLinkSettings during load only; setOptions does not refresh
	 * it.
	 */
	protected String _displayObfuscatedOptions;
	protected Timestamp _lastDownloadTime;
	protected Timestamp _lastUploadTime;
	protected Integer _generationNumber;

	// Caches
	protected String _serverConnTypeCache;
	/**
	 * Hold the type, address and options as last loaded or last sent by ALTER. Modify compares the
	 * live fields against these, and revert copies them back.
	 */
	protected String _serverConnectCache;
	protected String _optionsCache;

	// /////////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////////

	//////// Overrides ////////
	@Override
	public void destroy()
	{
		// Later calls return at once, so the fields are cleared and super.destroy runs only on the
		// first call.
		if(_isDestroyed) return;

		_publicationName = null;
		_publicationOwner = null;
		_userName = null;
		_serverConnType = null;
		_serverConnect = null;
		_options = null;
		_displayObfuscatedOptions = null;
		_lastDownloadTime = null;
		_lastUploadTime = null;
		_generationNumber = null;
		_serverConnTypeCache = null;
		_serverConnectCache = null;
		_optionsCache = null;
		super.destroy();
	}

	public long getPublicationId() {
		// An unsaved subscription has no catalog id, so reading one before load throws instead of
		// returning the default 0.
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's publication id");
		return _publicationId;
	}

	public long getPublicationOwnerId()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's publication owner id");
		return _publicationOwnerId;
	}

	public String getPublicationName() {
		return _publicationName;
	}

	public void setPublicationName(String publicationName) {
		// Publication, owner and user select the row in the load query and name it in every
		// statement, so they can change only on a new object before create.
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing MobiLink subscription's publication");
		_publicationName = publicationName;
	}

	public String getPublicationOwner() {
		return _publicationOwner;
	}

	public void setPublicationOwner(String publicationOwner) {
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing MobiLink subscription's publication");
		_publicationOwner = publicationOwner;
	}

	public long getSyncId() {
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's sync id");
		return _syncId;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing MobiLink subscription's user");
		_userName = userName;
	}

	public String getServerConnType() {
		return _serverConnType;
	}

	public void setServerConnType(String serverConnType) {
		// Unlike the identity setters, this works after load; modify later detects the change by
		// comparing against the cache.
		_serverConnType = serverConnType;
	}

	public String getServerConnect() {
		return _serverConnect;
	}

	public void setServerConnect(String serverConnect) {
		_serverConnect = serverConnect;
	}

	public String getOptions() {
		return _options;
	}

	public void setOptions(String options) {
		_options = options;
	}

	public String getDisplayObfuscatedOptions() {
		return _displayObfuscatedOptions;
	}

	public Timestamp getLastDownloadTime() {
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's last download time");
		return _lastDownloadTime;
	}

	public Timestamp getLastUploadTime() {
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's last upload time");
		return _lastUploadTime;
	}

	public Integer getGenerationNumber() {
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new MobiLink subscription's generation number");
		return _generationNumber;
	}

	// //// Overrides ///////
	@Override
	public void load(boolean reload) throws SAException
	{
		SAQuery query;
		boolean wasLoaded;
		SAMobiLinkSubscriptionSet mobiLinkSubscriptionSet;
		
		// Captured before unload clears _isLoaded, because the set notification below depends on
		// the state before the query.
		wasLoaded = _isLoaded;
		query = _database.createQuery();
		mobiLinkSubscriptionSet = _database.getMobiLinkSubscriptionSet();

		// With reload, a missing row leaves _isLoaded false and the code below treats the
		// subscription as deleted. Without reload, an already loaded object stays loaded even if
		// no row comes back, and it is reported as changed.
		if(reload && wasLoaded) unload();

		try {
			// The query is filtered by the three identity fields, and only the first row returned
			// is read.
			query.open(SAMobiLinkSubscriptionSet.getQuerySQL(_database, _publicationName, _publicationOwner, _userName));
			if(query.next()) load(query);
		} catch(SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLSUB_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
			throw e;
		} finally {
			query.close();
		}

		// Example: create calls load(false) on a new object, so wasLoaded is false; a found row
		// fires objectAdded. If reload finds a loaded object's row gone, objectRemoved fires and
		// MLSUB_ERRM_WAS_DELETED is thrown.
		if(_isLoaded) {
			if(wasLoaded) {
				mobiLinkSubscriptionSet.objectChanged(this);
			} else {
				mobiLinkSubscriptionSet.objectAdded(this);
			}
		} else { // was deleted
			if(wasLoaded) mobiLinkSubscriptionSet.objectRemoved(this);
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("MLSUB_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
		}
	}

	@Override
	public void load(SAQuery query) throws SAException
	{
		Timestamp lastUploadTime;

		// Column positions 1 to 12 must match the select list built by
		// SAMobiLinkSubscriptionSet.getQuerySQL.
		_publicationId = query.getLong(1);
		_publicationOwnerId = query.getLong(2);
		_publicationName = query.getString(3);
		_publicationOwner = query.getString(4);
		_syncId = query.getLong(5);
		_userName = query.getString(6);
		_serverConnType = query.getString(7);
		_serverConnect = query.getString(8);
		_options = query.getString(9);
		_lastDownloadTime = query.getTimestamp(10);
		lastUploadTime = query.getTimestamp(11);
		_generationNumber = query.getIntegerObject(12);

		_displayObfuscatedOptions = SAMobiLinkSettings.getDisplayObfuscatedExtendedOptions(_options);
		// A stored time equal to DEFAULT_LAST_UPLOAD_TIME becomes null. Null or any other time is
		// kept as read, so 1900-01-01 00:00:00 gives null.
		_lastUploadTime = (lastUploadTime == null || !lastUploadTime.equals(DEFAULT_LAST_UPLOAD_TIME)) ? lastUploadTime : null;

		_isLoaded = true;
		// Both the editable fields and their caches are overwritten, so unsaved edits are
		// discarded and modify compares against the freshly read values.
		_serverConnTypeCache = _serverConnType;
		_serverConnectCache = _serverConnect;
		_optionsCache = _options;
	}

	@Override
	public void unload() throws SAException
	{
		// Only the flag is cleared. The names are kept so load can still find the row and
		// getDisplayName still works.
		_isLoaded = false;
	}

	@Override
	public void create() throws SAException
	{
		// The following load reads the new row, fills the ids and fires objectAdded. If no row is
		// found, load throws.
		_executeCreateSynchronizationSubscription();
		load(false);
	}

	@Override
	public boolean modify() throws SAException
	{
		// When nothing changed, no statement is sent and no reload happens, so the caller sees
		// false.
		if(!_executeAlterSynchronizationSubscription()) return false;
		load(false);
		return true;
	}

	@Override
	public void revert()
	{
		// Identity fields and the display options are untouched, since only type, address and
		// options can be edited.
		_serverConnType = _serverConnTypeCache;
		_serverConnect = _serverConnectCache;
		_options = _optionsCache;
	}

	@Override
	public void delete() throws SAException
	{
		// The DROP runs first, so if it throws, the set notification, unload and destroy are
		// skipped and the object stays usable.
		_executeDropSynchronizationSubscription();
		_database.getMobiLinkSubscriptionSet().objectRemoved(this);
		unload();
		destroy();
	}

	@Override
	public SAMobiLinkSubscription duplicate() throws SAException
	{
		throw new UnsupportedOperationException("Can't duplicate a MobiLink subscription");
	}

	@Override
	public Icon getIcon(boolean large) {
		return SAUtils.getIcon("mlsub", large);
	}

	@Override
	public String getDisplayName() {
		return getDisplayName(_publicationName, _publicationOwner, _userName);
	}

	public String getDisplayType() {
		return SAUtils.getLocalizedString("MLSUB_TYPE_MLSUB");
	}

	@Override
	public Object getKey() {
		// Joins the two loaded ids with a colon, so publication id 5 and sync id 12 give "5:12".
		// An object that was never loaded gives "0:0".
		return String.valueOf(_publicationId) + ':' + String.valueOf(_syncId);
	}
	
	public String getScript() throws SAException
	{
		String userSQL;
		OutputParm<String> obfuscatedSQL;

		// If not loaded then just return the script
		if(!_isLoaded) return _script;

		// Build the CREATE statement
		obfuscatedSQL = new OutputParm<String>();
		// The CREATE text is built from the current fields, including any unsaved edits to type,
		// address or options.
		userSQL = _getCreateSynchronizationSubscriptionStatement(obfuscatedSQL);

		// Prefer the statement returned through the output parameter, if any
		_script = SQLAnyUtils.buildScript(new String[] { obfuscatedSQL.value != null ? obfuscatedSQL.value : userSQL });
		// Stored in _script, so later calls made while unloaded return this text.
		return _script;
	}

	protected void _executeCreateSynchronizationSubscription() throws SAException
	{
		String apiSQL;
		OutputParm<String> obfuscatedSQL;

		// Build the CREATE statement
		obfuscatedSQL = new OutputParm<String>();
		apiSQL = _getCreateSynchronizationSubscriptionStatement(obfuscatedSQL);

		// Execute the statement
		try {
			// obfuscatedSQL.value, which may be null, goes to execute next to the statement.
			_database.execute(apiSQL, obfuscatedSQL.value, null);
		} catch(SAException e) {
			// The exception's message is replaced with a localized create failure naming the
			// subscription, and the same exception is rethrown.
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLSUB_ERRM_CREATE_FAILED"), new Object[] { getDisplayName() }));
			throw e;
		}
	}

	protected String _getCreateSynchronizationSubscriptionStatement(OutputParm<String> obfuscatedSQL)
	{
		StringBuilder apiSQL;

		apiSQL = new StringBuilder(128);
		apiSQL.append("CREATE SYNCHRONIZATION SUBSCRIPTION");
		apiSQL.append(" TO ");
		// Produces TO owner.publication FOR user, with each identifier quoted separately by the
		// database.
		apiSQL.append(_database.quoteIdentifier(_publicationOwner));
		apiSQL.append('.');
		apiSQL.append(_database.quoteIdentifier(_publicationName));
		apiSQL.append(" FOR ");
		apiSQL.append(_database.quoteIdentifier(_userName));
		// TYPE and ADDRESS are left out when null or empty, so an empty string means no clause
		// rather than an empty literal.
		if(_serverConnType != null && !_serverConnType.isEmpty()) {
			apiSQL.append(" TYPE ");
			apiSQL.append(_database.quoteString(_serverConnType));
		}
		if(_serverConnect != null && !_serverConnect.isEmpty()) {
			apiSQL.append(" ADDRESS ");
			apiSQL.append(_database.quoteString(_serverConnect));
		}
        // SAMobiLinkSettings appends the options clause and may set the output parameter. The
        // ALTER path passes true and optionsChanged in the flag positions where this call passes
        // false.
        return SAMobiLinkSettings.appendExtendedOptionsSQL(apiSQL.toString(), false, _options, false, obfuscatedSQL);
	}

	protected boolean _executeAlterSynchronizationSubscription() throws SAException
	{
		boolean connTypeChanged;
		boolean connectChanged;
		boolean optionsChanged;
		String apiSQL;
		OutputParm<String> obfuscatedSQL;
		StringBuilder apiSQLBuilder;

		// Determine which properties have changed
		connTypeChanged = !SQLAnyUtils.equals(_serverConnType, _serverConnTypeCache);
		connectChanged = !SQLAnyUtils.equals(_serverConnect, _serverConnectCache);
		optionsChanged = !SQLAnyUtils.equals(_options, _optionsCache);
		// The comparison handles null. If none of the three differ, false is returned before any
		// statement is built.
		if(!connTypeChanged && !connectChanged && !optionsChanged) return false;

		// Build the ALTER statement with only the changed properties
		obfuscatedSQL = new OutputParm<String>();
		apiSQLBuilder = new StringBuilder(128);
		apiSQLBuilder.append("ALTER SYNCHRONIZATION SUBSCRIPTION");
		apiSQLBuilder.append(" TO ");
		apiSQLBuilder.append(_database.quoteIdentifier(_publicationOwner));
		apiSQLBuilder.append('.');
		apiSQLBuilder.append(_database.quoteIdentifier(_publicationName));
		apiSQLBuilder.append(" FOR ");
		apiSQLBuilder.append(_database.quoteIdentifier(_userName));
		// Only changed clauses are added. For example, changing just the address adds ADDRESS with
		// the new value, and the options helper is told optionsChanged is false.
		if(connTypeChanged) {
			apiSQLBuilder.append(" TYPE ");
			apiSQLBuilder.append(_database.quoteString(_serverConnType));
		}
		if(connectChanged) {
			apiSQLBuilder.append(" ADDRESS ");
			apiSQLBuilder.append(_database.quoteString(_serverConnect));
		}
        apiSQL = SAMobiLinkSettings.appendExtendedOptionsSQL(apiSQLBuilder.toString(), true, _options, optionsChanged, obfuscatedSQL);

		// Execute the statement
		try {
			_database.execute(apiSQL, obfuscatedSQL.value, null);
		} catch(SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLSUB_ERRM_MODIFY_FAILED"), new Object[] { getDisplayName() }));
			throw e;
		}

		// Remember the values now stored in the database
		_serverConnTypeCache = _serverConnType;
		// The caches advance only after execute succeeds. On failure they keep the old values, so
		// a retried modify sends the same clauses and revert still restores the earlier values.
		_serverConnectCache = _serverConnect;
		_optionsCache = _options;
		return true;
	}

	protected void _executeDropSynchronizationSubscription() throws SAException
	{
		String apiSQL;
		StringBuilder apiSQLBuilder;

		// Build the DROP statement
		apiSQLBuilder = new StringBuilder(128);
		apiSQLBuilder.append("DROP SYNCHRONIZATION SUBSCRIPTION");
		apiSQLBuilder.append(" TO ");
		apiSQLBuilder.append(_database.quoteIdentifier(_publicationOwner));
		apiSQLBuilder.append('.');
		apiSQLBuilder.append(_database.quoteIdentifier(_publicationName));
		apiSQLBuilder.append(" FOR ");
		apiSQLBuilder.append(_database.quoteIdentifier(_userName));
		apiSQL = apiSQLBuilder.toString();

		// Execute the statement
		try {
			// The DROP has no options part, so it uses the single-argument execute without a
			// second statement form.
			_database.execute(apiSQL);
		} catch(SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLSUB_ERRM_DELETE_FAILED"), new Object[] { getDisplayName() }));
			throw e;
		}
	}
}
