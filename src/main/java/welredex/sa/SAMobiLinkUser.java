package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import javax.swing.Icon;

/**
 * A MobiLink user in a database.
 */
public class SAMobiLinkUser extends SAObject<SAMobiLinkUser> {
    //
    // table SYS.SYSSYNC2
    //
    protected long _syncId;
    protected String _name;
    protected String _serverConnType;
    protected String _serverConnect;
    protected String _options;
    protected String _displayObfuscatedOptions;

    /**
     * The three *Cache fields keep the values last loaded or last written to the database; revert
     * restores from them and the ALTER statement compares against them.
     */
    protected String _serverConnTypeCache;
    protected String _serverConnectCache;
    protected String _optionsCache;

    /**
     * Constructs a new SAMobiLinkUser.
     *
     * @param    database    the database to which this MobiLink user belongs
     */
    public SAMobiLinkUser(SADatabase database) {
        super(database);
    }

    @Override
    public void destroy() {
        // Repeated calls do nothing; super.destroy sets the flag that makes this so.
        if(_isDestroyed) {
            return;
        }

        _name = null;
        _serverConnType = null;
        _serverConnect = null;
        _options = null;
        _displayObfuscatedOptions = null;
        _serverConnTypeCache = null;
        _serverConnectCache = null;
        _optionsCache = null;

        super.destroy();
    }

    // properties

    /**
     * Returns the sync ID of this MobiLink user.
     *
     * @return    the sync ID of this MobiLink user
     * @throws    UnsupportedOperationException    if this MobiLink user hasn't been loaded
     */
    public long getSyncId() {
        // The sync ID exists only after a row has been read, so an unloaded user has no meaningful
        // value here.
        if(!_isLoaded) {
    	    throw new UnsupportedOperationException("Can't obtain a new MobiLink user's sync id");
    	}

        return _syncId;
    }

    /**
     * Returns the name of this MobiLink user.
     *
     * @return    the name of this MobiLink user
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the name of this MobiLink user, if it has not been loaded.
     * (Call <code>load()</code> or <code>create()</code> to load it.)
     *
     * @param    name    the name of this MobiLink user
     * @throws    UnsupportedOperationException    if this MobiLink user has been loaded
     */
    public void setName(String name) {
    	// The name identifies the row in every query and DDL statement, so it can change only
    	// before the first load.
    	if(_isLoaded) {
    	    throw new UnsupportedOperationException("Can't modify an existing MobiLink user's name");
    	}

    	_name = name;
    }

    /**
     * Returns the server connect protocol used by this MobiLink user.
     *
     * @return    the server connect protocol used by this MobiLink user
     */
    public String getServerConnType() {
        return _serverConnType;
    }

    /**
     * Sets the server connect protocol to be used by this MobiLink user.
     *
     * @param    type    the server connect protocol used by this MobiLink user
     */
    public void setServerConnType(String type) {
        _serverConnType = type;
    }

    /**
     * Returns the server connect address used by this MobiLink user.
     *
     * @return    the server connect address used by this MobiLink user
     */
    public String getServerConnect() {
        return _serverConnect;
    }

    /**
     * Sets the server connect address to be used by this MobiLink user.
     *
     * @param    addr    the server connect address used by this MobiLink user
     */
    public void setServerConnect(String addr) {
        _serverConnect = addr;
    }

    /**
     * Returns the extended options string used by this MobiLink user.
     * <p>
     * Note that obfuscated extended options aren't deobfuscated.
     *
     * @return    the extended options used by this MobiLink user in obfuscated form
     */
    public String getOptions() {
        return _options;
    }

    /**
     * Sets the extended options string to be used by this MobiLink user.
     * <p>
     * Note that obfuscated extended options should be in already-obfuscated form.
     *
     * @param   options     the extended options to be used by this MobiLink user in obfuscated form
     */
    public void setOptions(String options) {
        _options = options;
    }

    /**
     * Returns the display version of the extended options string used by this MobiLink user.
     * <p>
     * Note that obfuscated extended options are in deobfuscated form.
     *
     * @return    the extended options used by this MobiLink user in display-appropriate form
     */
    public String getDisplayObfuscatedOptions() {
        return _displayObfuscatedOptions;
    }

    // implementation of the SAObject abstract method

    @Override
    public void load(boolean doReload) throws SAException {
        boolean wasLoaded;
        SAQuery query;
        SAMobiLinkUserSet mlUserSet;

        // Captured before the optional unload so the set can later be told whether this was an add
        // or a change.
        wasLoaded = _isLoaded;
        query = _database.createQuery();
        mlUserSet = _database.getMobiLinkUserSet();

        if(doReload && wasLoaded) {
            unload();
        }

        // load it

        try {
            query.open(SAMobiLinkUserSet.getQuerySQL(_database, _name));

            // No matching row leaves _isLoaded false, which is reported below as the user having
            // been deleted.
            if(query.next()) {
                // read the resultset
                load(query);
            }
        } catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLUSER_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
            throw ex;
        } finally {
            query.close();
        }

        // update the set

        if(_isLoaded) {
            if(wasLoaded) {
                mlUserSet.objectChanged(this);
            } else {
                mlUserSet.objectAdded(this);
            }
        } else {
            // A user that was loaded and has now vanished is removed from the set before the error
            // is thrown.
            if(wasLoaded) {
                mlUserSet.objectRemoved(this);
            }
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("MLUSER_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
        }
    }

    @Override
    public void load(SAQuery query) throws SAException {
        // Column positions follow SAMobiLinkUserSet.SQL_SELECT: sync_id, site_name,
        // server_conn_type, server_connect, option.
        _syncId = query.getLong(1);
        _name = query.getString(2);
        _serverConnType = query.getString(3);
        _serverConnect = query.getString(4);
        _options = query.getString(5);
        _displayObfuscatedOptions = SAMobiLinkSettings.getDisplayObfuscatedExtendedOptions(_options);

        // mark this MobiLink user as having been loaded

        _isLoaded = true;

        // update the cache

        _serverConnTypeCache = _serverConnType;
        _serverConnectCache = _serverConnect;
        _optionsCache = _options;
    }

    /**
     * Clears only the loaded flag; cached field values and set membership stay as they were.
     */
    @Override
    public void unload() throws SAException {
        // mark this MobiLink user as having been unloaded

        _isLoaded = false;

        // note that we don't remove it from the set
    }

    @Override
    public void create() throws SAException {
        // Reloading afterwards picks up the sync ID assigned by the database and adds the user to
        // the set.
        _executeCreateSynchronizationUser();
        load(false);
    }

    @Override
    public boolean modify() throws SAException {
        if(!_executeAlterSynchronizationUser()) {
            // the MobiLink user is totally unchanged
            return false;
        } else {
            load(false);
            return true;
        }
    }

    @Override
    public void revert() {
        // revert the properties to whatever's cached

        _serverConnType = _serverConnTypeCache;
        _serverConnect = _serverConnectCache;

        _options = _optionsCache;
    }

    /**
     * Order matters: the DROP must succeed before the set is told, and destroy runs last because
     * it clears _database.
     */
    @Override
    public void delete() throws SAException {
        // drop this MobiLink user
        _executeDropSynchronizationUser();

        // remove it from the MobiLink user set

        _database.getMobiLinkUserSet().objectRemoved(this);

        // unload it
        unload();

        // free its resources
        destroy();
    }

    @Override
    public SAMobiLinkUser duplicate() throws SAException {
        SAMobiLinkUser copy;

        // create a copy
        copy = new SAMobiLinkUser(null);

        copy.setName(_name);
        copy.setServerConnType(_serverConnType);
        copy.setServerConnect(_serverConnect);
        copy.setOptions(_options);

        // Read through getScript so a loaded source produces a fresh script while an unloaded one
        // passes on its stored _script.
        copy._script = getScript();

        return copy;
    }

    @Override
    public Icon getIcon(boolean isBig) {
        return SAUtils.getIcon("mluser", isBig);
    }

    @Override
    public String getDisplayName() {
        return _name;
    }

    public String getDisplayType() {
        return SAUtils.getLocalizedString("MLUSER_TYPE_MLUSER");
    }

    @Override
    public Object getKey() {
        return _syncId;
    }

    /**
     * An unloaded object returns the script saved earlier, which may be null; a loaded one
     * rebuilds it and stores it in _script.
     */
    public String getScript() throws SAException {
        String sql;

        if(!_isLoaded) {
            return _script;
        }
        OutputParm<String> optionsFullScript = new OutputParm<String>();

        sql = _getCreateSynchronizationUserStatement(optionsFullScript);

        // Uses the full options script when appendExtendedOptionsSQL supplies one, and the plain
        // statement otherwise.
        return _script = SQLAnyUtils.buildScript(new String[] { (optionsFullScript.value != null) ? optionsFullScript.value : sql });
    }

    // --------------------------------------------------------------------------------------------
    // Method: _executeCreateSynchronizationUser
    /// Executes the CREATE SYNCHRONIZATION USER statement for this MobiLink user.
    // --------------------------------------------------------------------------------------------
    protected void _executeCreateSynchronizationUser() throws SAException {
        String sql;
        OutputParm<String> optionsFullScript = new OutputParm<String>();

        // build the SQL
        sql = _getCreateSynchronizationUserStatement(optionsFullScript);

        // execute the statement
        try {
            _database.execute(sql, optionsFullScript.value, null);
        } catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLUSER_ERRM_CREATE_FAILED"), new Object[] { getDisplayName() }));
            throw ex;
        }
    }

    // --------------------------------------------------------------------------------------------
    // Method: _getCreateSynchronizationUserStatement
    /// Returns a CREATE SYNCHRONIZATION USER statement for this MobiLink user.
    // --------------------------------------------------------------------------------------------
    protected String _getCreateSynchronizationUserStatement(OutputParm<String> fullScript) {
        StringBuilder script;

        // create the statement

        script = new StringBuilder(128);

        script.append("CREATE SYNCHRONIZATION USER ");
        script.append(_database.quoteIdentifier(_name));

        // Null and empty values both leave the clause out, so the database default applies.
        if(_serverConnType != null && !_serverConnType.isEmpty()) {
            script.append(" TYPE ");
            script.append(_database.quoteString(_serverConnType));
        }
        if(_serverConnect != null && !_serverConnect.isEmpty()) {
            script.append(" ADDRESS ");
            script.append(_database.quoteString(_serverConnect));
        }

        // Options are passed as a whole for CREATE, so the last argument, which marks options as
        // changed, is false.
        return SAMobiLinkSettings.appendExtendedOptionsSQL(script.toString(), false, _options, false, fullScript);
    }

    // --------------------------------------------------------------------------------------------
    // Method: _executeAlterSynchronizationUser
    /// Executes an ALTER SYNCHRONIZATION USER statement for this MobiLink user.
    ///
    /// <return>Whether the MobiLink user was actually altered.</return>
    // --------------------------------------------------------------------------------------------
    protected boolean _executeAlterSynchronizationUser() throws SAException {
        boolean typeDifferent, addrDifferent, optionsDifferent;

        // get the differences

        typeDifferent = !SQLAnyUtils.equals(_serverConnType, _serverConnTypeCache);
        addrDifferent = !SQLAnyUtils.equals(_serverConnect, _serverConnectCache);

        optionsDifferent = !SQLAnyUtils.equals(_options, _optionsCache);

        // Nothing differs from the cache, so no statement is run and modify skips the reload.
        if(!typeDifferent && !addrDifferent && !optionsDifferent) {
            return false;
        }

        // build the ALTER SYNCHRONIZATION USER statement
        String sql;
        OutputParm<String> optionsFullScript = new OutputParm<String>();
        {
            StringBuilder script;

            script = new StringBuilder(128);

            script.append("ALTER SYNCHRONIZATION USER ");
            script.append(_database.quoteIdentifier(_name));

            // Only the clauses that changed are emitted; a value cleared to null is still quoted
            // and sent.
            if(typeDifferent) {
                script.append(" TYPE ");
                script.append(_database.quoteString(_serverConnType));
            }
            if(addrDifferent) {
                script.append(" ADDRESS ");
                script.append(_database.quoteString(_serverConnect));
            }

            sql = SAMobiLinkSettings.appendExtendedOptionsSQL(script.toString(), true, _options, optionsDifferent, optionsFullScript);
        }

        // execute the statement
        try {
            _database.execute(sql, optionsFullScript.value, null);
        } catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLUSER_ERRM_MODIFY_FAILED"), new Object[] { getDisplayName() }));
            throw ex;
        }

        // update the cache

        _serverConnTypeCache = _serverConnType;
        _serverConnectCache = _serverConnect;

        _optionsCache = _options;

        // done
        return true;
    }

    // --------------------------------------------------------------------------------------------
    // Method: _executeDropSynchronizationUser
    /// Executes a DROP SYNCHRONIZATION USER statement for this MobiLink user.
    // --------------------------------------------------------------------------------------------
    protected void _executeDropSynchronizationUser() throws SAException {
        StringBuilder script;

        // build the statement

        script = new StringBuilder(128);

        script.append("DROP SYNCHRONIZATION USER ");
        script.append(_database.quoteIdentifier(_name));

        // execute the statement

        try {
            _database.execute(script.toString());
        } catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("MLUSER_ERRM_DELETE_FAILED"), new Object[] { getDisplayName() }));
            throw ex;
        }

        // remove our corresponding subscriptions

        _database.getMobiLinkSubscriptionSet()._removeAllForUser(_name);
    }
}
