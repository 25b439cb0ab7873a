package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import javax.swing.Icon;

/**
 * SQL Anywhere external login.
 *
 * @see SADatabase#getExternalLoginSet
 */
public class SAExternalLogin extends SAObject<SAExternalLogin> {

    protected long _serverId;
    protected String _serverName;
    /**
     * Decoded from the server-type string at load, and only readable once loaded.
     */
    protected SATable.ServerType _serverType;
    protected long _userId;
    protected String _userName;
    protected String _loginName;
    protected byte[] _encryptedPassword;
    /**
     * Plain password for creation only. It is never loaded from the database, so loaded logins
     * carry only the encrypted form.
     */
    protected String _password;


    /**
     * Returns the user-friendly name of an external login.
     *
     * @param serverName server name
     * @param userName user name
     *
     * @return user-friendly name of the external login
     *
     * @see com.sybase.sqlanywhere.util.SQLAnyUtils#buildNameWithUser
     */
    public static String getDisplayName(String serverName, String userName) {
        return SQLAnyUtils.buildNameWithUser(serverName, userName);
    }

    /**
     * Creates an external login object associated with the specified database. This object instance will reflect the data
     * currently in the database once {@link #load(boolean) load} is invoked, depending on the state of this object instance.
     *
     * @param database associated database; <code>null</code> indicates this object instance exists independently from any associated database
     */
    public SAExternalLogin(SADatabase database) {
        super(database);
    }

    @Override // javadoc in superclass
    public void destroy() {
        if(_isDestroyed) {
            return;
        }
        _serverName = null;
        _serverType = null;
        _userName = null;
        _loginName = null;
        _encryptedPassword = null;
        _password = null;
        super.destroy();
    }

    /**
     * Returns the unique identifier of this external login's server.
     * <p>
     * Note: Works on loaded existing external logins only.
     *
     * @return unique identifier of this external login's server
     *
     * @throws UnsupportedOperationException if this external login is a new object and not yet loaded
     */
    public long getServerId() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external login's server id");
        }
        return _serverId;
    }

    public String getServerName() {
        return _serverName;
    }

    /**
     * Sets the name of this external login's server to the specified value.
     * <p>
     * Note: Works on external logins that are new only.
     *
     * @param serverName server name
     *
     * @throws UnsupportedOperationException if this external login is an existing object that is already loaded
     */
    public void setServerName(String serverName) {
        if(_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing external login's server");
        }
        _serverName = serverName;
    }

    /**
     * Returns the type of this external login's server.
     * <p>
     * Note: Works on loaded existing external logins only.
     *
     * @return type of this external login's server
     *
     * @throws UnsupportedOperationException if this external login is a new object and not yet loaded
     */
    public SATable.ServerType getServerType() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external login's server type");
        }
        return _serverType;
    }

    /**
     * Returns the unique identifier of this external login's user.
     * <p>
     * Note: Works on loaded existing external logins only.
     *
     * @return unique identifier of this external login's user
     *
     * @throws UnsupportedOperationException if this external login is a new object and not yet loaded
     */
    public long getUserId() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external login's user id");
        }
        return _userId;
    }

    /**
     * Returns the name of this external login's user.
     *
     * @return the name of this external login's user
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Sets the name of this external login's user to the specified value.
     * <p>
     * Note: Works on external logins that are new only.
     *
     * @param userName name of this external login's user
     *
     * @throws UnsupportedOperationException if this external login is an existing object that is already loaded
     */
    public void setUserName(String userName) {
        if(_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing external login's user");
        }
        _userName = userName;
    }

    /**
     * Returns the remote login name.
     *
     * @return remote login name
     */
    public String getLoginName() {
        return _loginName;
    }

    /**
     * Sets the remote login name to the specified value.
     * <p>
     * Note: Works on external logins that are new only.
     *
     * @param loginName remote login name
     *
     * @throws UnsupportedOperationException if this external login is an existing object that is already loaded
     */
    public void setLoginName(String loginName) {
        if(_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing external login's login name");
        }
        _loginName = loginName;
    }

    /**
     * Returns the encrypted password.
     * <p>
     * Note: Works on loaded existing external logins only.
     *
     * @return encrypted password
     *
     * @throws UnsupportedOperationException if this external login is a new object and not yet loaded
     */
    public byte[] getEncryptedPassword() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external login's encrypted password");
        }
        return _encryptedPassword;
    }

    /**
     * Sets the encrypted password to the specified value.
     *
     * @param password encrypted password
     */
    public void setEncryptedPassword(byte[] password) {
        _encryptedPassword = password;
    }

    /**
     * Sets the password to the specified value.
     * <p>
     * Note: Works on external logins that are new only.
     *
     * @param password password
     *
     * @throws UnsupportedOperationException if this external login is an existing object that is already loaded
     */
    public void setPassword(String password) {
        if(_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing external login's password");
        }
        _password = password;
    }

    /**
     * Loads this external login, optionally unloading the external login first if it was loaded.
     *
     * @param unload <code>true</code> if this external login is to be unloaded first
     *
     * @throws SAException if an unexpected database access error occurs or this external login wasn't found within the database
     */
    @Override
    public void load(boolean unload) throws SAException {
        // The prior loaded state picks the set notification, in the same way as the other loaders.
        boolean loaded = _isLoaded;
        SAQuery query = _database.createQuery();
        SAExternalLoginSet logins = _database.getExternalLoginSet();
        if(unload) {
            if(loaded) {
                unload();
            }
        }
        try {
            // The row is located by server and user name, which setServerName and setUserName fix
            // before load.
            query.open(SAExternalLoginSet.getQuerySQL(_database, _serverName, _userName));
            if(query.next()) {
                load(query);
            }
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTLOGIN_ERRM_LOAD_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
        finally {
            query.close();
        }
        if(_isLoaded) {
            if(loaded) {
                logins.objectChanged(this);
            }
            else {
                logins.objectAdded(this);
            }
        }
        else {
            if(loaded) {
                logins.objectRemoved(this);
            }
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("EXTLOGIN_ERRM_WAS_DELETED"), new Object[]{getDisplayName()}));
        }
    }

    @Override // javadoc in superclass
    public void load(SAQuery query) throws SAException {
        _serverId = query.getLong(1);
        _serverName = query.getString(2);
        String serverType = query.getString(3);
        _userId = query.getLong(4);
        _userName = query.getString(5);
        _loginName = query.getString(6);
        _encryptedPassword = query.getBytes(7);
        // Decoded after all columns are read, so a decode failure still leaves the raw fields set
        // but _isLoaded false.
        _serverType = SATable.ServerType.decode(serverType);
        _isLoaded = true;
    }

    @Override // javadoc in superclass
    public void unload() throws SAException {
        _isLoaded = false;
    }

    @Override // javadoc in superclass
    public void create() throws SAException {
        _executeCreateExternalLogin();
        load(false);
    }

    @Override // javadoc in superclass
    public boolean modify() throws SAException {
        throw new UnsupportedOperationException("Can't modify an external login");
    }

    @Override
    public void revert() {
        throw new UnsupportedOperationException("Can't modify an external login");
    }

    @Override // javadoc in superclass
    public void delete() throws SAException {
        _executeDropExternLogin();
        _database.getExternalLoginSet().objectRemoved(this);
        unload();
        destroy();
    }

    @Override // javadoc in superclass
    public SAExternalLogin duplicate() throws SAException {
        // The copy is detached (null database) and unloaded, so its setters accept values. The
        // byte array is copied so the two objects share no password buffer.
        SAExternalLogin logins = new SAExternalLogin(null);
        logins.setServerName(_serverName);
        logins.setUserName(_userName);
        logins.setLoginName(_loginName);
        logins.setPassword(_password);
        logins.setEncryptedPassword(_duplicateEncryptedPassword(_encryptedPassword));
        // The script is captured now, because an unloaded copy's getScript returns this stored
        // value instead of rebuilding it.
        logins._script = getScript();
        return logins;
    }

    @Override // javadoc in superclass
    public Icon getIcon(boolean open) {
        return SAUtils.getIcon("extlogin", open);
    }

    @Override // javadoc in superclass
    public String getDisplayName() {
        return getDisplayName(_serverName, _userName);
    }

    public String getDisplayType() {
        return SAUtils.getLocalizedString("EXTLOGIN_TYPE_EXTLOGIN");
    }

    @Override // javadoc in superclass
    public Object getKey() {
        // The key combines server and user ids, for example server 3 and user 101 give "3:101".
        // Both are 0 before loading.
        return String.valueOf(_serverId) + ':' + String.valueOf(_userId);
    }

    public String getScript() throws SAException {
        // Unloaded objects, including duplicates, return the stored script because the rebuild
        // needs loaded state.
        if(!_isLoaded) {
            return _script;
        }
        _script = SQLAnyUtils.buildScript(new String[]{_getCreateExternLoginStatement(null)});
        return _script;
    }

    protected static byte[] _duplicateEncryptedPassword(byte[] password) {
        if(password == null) {
            return null;
        }
        byte[] duplicate = new byte[password.length];
        System.arraycopy(password, 0, duplicate, 0, duplicate.length);
        return duplicate;
    }

    protected void _executeCreateExternalLogin() throws SAException {
        OutputParm<String> script = new OutputParm<String>();
        String obfuscatedScript = _getCreateExternLoginStatement(script);
        try {
            // Executes the real statement, passing script.value (null when no plain password) as
            // the text to show or log in its place.
            _database.execute(obfuscatedScript, script.value, null);
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTLOGIN_ERRM_CREATE_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
    }

    protected String _getCreateExternLoginStatement(OutputParm<String> obfuscated) {
        StringBuilder script = new StringBuilder(128);
        int passwordStart = -1;
        int passwordEnd = -1;
        script.append("CREATE EXTERNLOGIN ");
        script.append(_database.quoteIdentifier(_userName));
        script.append(" TO ");
        script.append(_database.quoteIdentifier(_serverName));
        if(_loginName != null && !_loginName.isEmpty()) {
            script.append(" REMOTE LOGIN ");
            // The server decides whether the remote login is written as a string literal or as an
            // identifier.
            if(_database.getServer().isExternalLoginRemoteLoginAsStringSupported()) {
                script.append(_database.quoteString(_loginName));
            }
            else {
                script.append(_database.quoteIdentifier(_loginName));
            }
            // A plain password takes precedence over the encrypted one. Its start and end offsets
            // inside the literal are recorded for masking.
            if(_password != null && !_password.isEmpty()) {
               script.append(" IDENTIFIED BY '");
               // The offsets bracket the escaped password. For example, in "…IDENTIFIED BY 'ab'",
               // start points at 'a' and end points just past 'b'.
               passwordStart = script.length();
               script.append(_database.prepareString(_password));
               passwordEnd = script.length();
               script.append('\'');
            }
            else if(_encryptedPassword != null && _encryptedPassword.length > 0) {
                script.append(" IDENTIFIED BY ENCRYPTED ");
                script.append(SQLAnyUtils.buildHexString(_encryptedPassword));
            }
        }
        if(obfuscated != null) {
            obfuscated.value = (passwordStart != -1) ? SQLAnyUtils.obfuscateRanges(script, new Integer[]{passwordStart, passwordEnd}) : null;
        }
        return script.toString();
    }

    protected void _executeDropExternLogin() throws SAException {
        StringBuilder script = new StringBuilder(128);
        script.append("DROP EXTERNLOGIN ");
        script.append(_database.quoteIdentifier(_userName));
        script.append(" TO ");
        script.append(_database.quoteIdentifier(_serverName));
        try {
            _database.execute(script.toString());
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTLOGIN_ERRM_DELETE_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
    }
}
