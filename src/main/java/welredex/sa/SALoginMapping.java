package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Encapsulates a SQL Anywhere database login mapping.
 */
public class SALoginMapping extends SAObject<SALoginMapping>
{
    //##################################################################################################################
    // STATIC MEMBERS
    //##################################################################################################################
    /** Maps SYSLOGINMAP.login_mode values to LoginType instances. */
    protected static Map<Short, LoginType> LOGIN_TYPE_MAP = new HashMap<Short, LoginType>();

    /** The name of the database option known as "login_mode", which is used to declare the set of supported login types.
     * On legacy databases, this option only accepts the values "Standard", "Integrated" or "Mixed", the latter being
     * equivalent to (LoginMode.STANDARD | LoginMode.INTEGRATED). On other databases, the value can be any combination
     * of modes, which is why _decode()/_encode() handle both cases.
     */
    protected static final String LOGIN_MODE_OPTION_NAME = "login_mode";

    /** The value of the login mode option that stands for mixed mode on legacy databases. */
    protected static final String LOGIN_MODE_OPTION_VALUE_LEGACY_MIXED = "Mixed";

    /** Maps LoginMode._setting values to LoginMode instances. */
    protected static Map<String, LoginMode> LOGIN_MODE_MAP = new HashMap<String, LoginMode>();

    /**
     * Both maps are filled by this initializer, so any new enum constant is picked up by _decode()
     * and lookups without further registration.
     */
    static
    {
        // Initialize the map of short to LoginType so that LoginType._decode() can work.
        for (LoginType type : LoginType.values())
        {
            // Later enum constants would overwrite earlier ones sharing a _loginMode; each
            // constant here has a distinct value, so the map is one-to-one.
            LOGIN_TYPE_MAP.put(type._loginMode, type);
        }

        // Initialize the map of string to LoginMode.
        for (LoginMode loginMode : LoginMode.values())
        {
            // Keys are the exact option texts ("Standard", "Integrated", "Kerberos"); lookups are
            // case-sensitive because the map is a plain HashMap.
            LOGIN_MODE_MAP.put(loginMode._setting, loginMode);
        }
    }

    //##################################################################################################################
    // ENUMERATIONS
    //##################################################################################################################
    /**
     * Enumerated login types.
     */
    public static enum LoginType
    {
        /**
         * The short value must match SYSLOGINMAP.login_mode, and the keyword is placed verbatim
         * into GRANT, REVOKE and COMMENT statements.
         */
        INTEGRATED(SAUtils.getLocalizedString("LOGINMAP_TYPE_INTEGRATED"),
                   (short)1,        // Defined by the server.
                   "INTEGRATED",    // Used in scripts.
                   SAUtils.getLocalizedString("LOGINMAP_ERRM_LOAD_FAILED_INTEGRATED"),
                   SAUtils.getLocalizedString("LOGINMAP_ERRM_CREATE_FAILED_INTEGRATED"),
                   SAUtils.getLocalizedString("LOGINMAP_ERRM_DELETE_FAILED_INTEGRATED"),
                   SAUtils.getLocalizedString("LOGINMAP_ERRM_WAS_DELETED_INTEGRATED"),
                   SAUtils.getLocalizedString("LOGINMAP_ERRM_SET_COMMENT_FAILED_INTEGRATED")),

        KERBEROS(SAUtils.getLocalizedString("LOGINMAP_TYPE_KERBEROS"),
                 (short)2,                  // Defined by the server.
                 "KERBEROS",                // Used in scripts.
                 SAUtils.getLocalizedString("LOGINMAP_ERRM_LOAD_FAILED_KERBEROS"),
                 SAUtils.getLocalizedString("LOGINMAP_ERRM_CREATE_FAILED_KERBEROS"),
                 SAUtils.getLocalizedString("LOGINMAP_ERRM_DELETE_FAILED_KERBEROS"),
                 SAUtils.getLocalizedString("LOGINMAP_ERRM_WAS_DELETED_KERBEROS"),
                 SAUtils.getLocalizedString("LOGINMAP_ERRM_SET_COMMENT_FAILED_KERBEROS"));

        //==============================================================================================
        // Protected attributes
        //==============================================================================================
        /** A name for instances of this login type. */
        protected String _localizedName;

        /** The mode stored in SYSLOGINMAP.login_mode that corresponds to this login type. */
        protected short _loginMode;

        /** The keyword used to represent this login mode in scripts. */
        protected String _sqlKeyword;

        /** The message that is displayed when a load operation fails. */
        protected String _errmLoadFailed;

        /** The message that is displayed when the GRANT LOGIN statement fails. */
        protected String _errmCreateFailed;

        /** The message that is displayed when the REVOKE LOGIN statement fails. */
        protected String _errmDeleteFailed;

        /** The message that is displayed when a login mapping that is being loaded no longer exists. */
        protected String _errmWasDeleted;

        /** The message that is displayed when the COMMENT statements fails. */
        protected String _errmSetCommentFailed;

        //==============================================================================================
        // Protected members
        //==============================================================================================
        /*
         * Converts a SYSLOGINMAP.login_mode value to a LoginType instance.
         */
        protected static LoginType _decode(short loginModeValue)
        {
            // Returns null for a login_mode value with no matching constant; callers that then
            // read _type fields will fail on such a row.
            return LOGIN_TYPE_MAP.get(loginModeValue);
        }

        //==============================================================================================
        // Public members
        //==============================================================================================
        LoginType(String localizedName, short loginMode, String sqlKeyword,
                  String errmLoadFailed, String errmCreateFailed, String errmDeleteFailed,
                  String errmWasDeleted, String errmSetCommentFailed)
        {
            _localizedName = localizedName;
            _loginMode = loginMode;
            _sqlKeyword = sqlKeyword;
            _errmLoadFailed = errmLoadFailed;
            _errmCreateFailed = errmCreateFailed;
            _errmDeleteFailed = errmDeleteFailed;
            _errmWasDeleted = errmWasDeleted;
            _errmSetCommentFailed = errmSetCommentFailed;
        }

        /**
         * Obtains the user-friendly name of this enum instance.
         *
         * @return A name for instances of this login type.
         */
        public String getLocalizedName()
        {
            return _localizedName;
        }
    }

    /**
     * Enumerated login modes.
     */
    public static enum LoginMode
    {
        STANDARD(SAUtils.getLocalizedString("LOGINMAP_MODE_STANDARD"), "Standard"),
        INTEGRATED(SAUtils.getLocalizedString("LOGINMAP_MODE_INTEGRATED"), "Integrated"),
        KERBEROS(SAUtils.getLocalizedString("LOGINMAP_MODE_KERBEROS"), "Kerberos");

        //==============================================================================================
        // Protected attributes
        //==============================================================================================
        /** A user-friendly name for instances of this login mode. */
        protected String _localizedName;

        /** The text used to represent this login mode in the "login_mode" database option to enable it. */
        protected String _setting;

        //==============================================================================================
        // Protected members
        //==============================================================================================
        /**
         * Converts a set of {@link LoginMode} instances to the SQL Anywhere-specific string value for
         * the "login_mode" database option.
         */
        protected static String _encode(SADatabase database, EnumSet<LoginMode> set)
        {
            // An empty set implicitly means that only standard logins are supported.
            if ( (set == null) || set.isEmpty() )
            {
                // Null and empty both encode to "Standard", so encoding never yields an empty
                // option value.
                return STANDARD._setting;
            }

            String result;

            // Legacy databases accept only three option values, so only the sets {STANDARD},
            // {INTEGRATED} and {STANDARD, INTEGRATED} can be encoded there.
            if (database.isLegacy())
            {
                // Mixed mode is indicated by the legacy "Mixed" value.
                if (set.equals(EnumSet.of(STANDARD)))
                {
                    result = STANDARD._setting;
                }
                else if (set.equals(EnumSet.of(INTEGRATED)))
                {
                    result = INTEGRATED._setting;
                }
                else if (set.equals(EnumSet.of(STANDARD, INTEGRATED)))
                {
                    result = LOGIN_MODE_OPTION_VALUE_LEGACY_MIXED;
                }
                else // Not supported by legacy databases.
                {
                    // Any set containing KERBEROS reaches this branch on a legacy database, so
                    // callers must filter modes before saving.
                    throw new AssertionError("Invalid login mode set for legacy database: " + set.toString());
                }
            }
            else // Modern database
            {
                // Build a comma separated list of modes. It is assumed that the list will never need to contain quotes.
                List<String> elementList = new ArrayList<String>();

                for (LoginMode loginMode : set)
                {
                    elementList.add(loginMode._setting);
                }

                // Elements are joined with commas, unquoted and in enum declaration order, because
                // EnumSet iterates in that order; {KERBEROS, STANDARD} gives "Standard,Kerberos".
                result = SQLAnyUtils.buildStringList(elementList, ",", '\0', '\0', false, false);
            }

            return result;
        }

        /**
         * Converts a SQL Anywhere-specific string value for the "login_mode" database option to a set of
         * {@link LoginMode} instances.
         */
        protected static EnumSet<LoginMode> _decode(SADatabase database, String setting)
        {
            // An empty setting implicitly means that only standard logins are supported.
            if ( (setting == null) || setting.isEmpty() )
            {
                // Mirrors _encode(): an absent or empty option is read back as standard-only
                // rather than as no modes.
                return EnumSet.of(STANDARD);
            }

            EnumSet<LoginMode> result;

            if (database.isLegacy())
            {
                // Mixed mode is indicated by the legacy "Mixed" value.
                if (setting.equals(STANDARD._setting))
                {
                    result = EnumSet.of(STANDARD);
                }
                else if (setting.equals(INTEGRATED._setting))
                {
                    result = EnumSet.of(INTEGRATED);
                }
                else if (setting.equals(LOGIN_MODE_OPTION_VALUE_LEGACY_MIXED))
                {
                    result = EnumSet.of(STANDARD, INTEGRATED);
                }
                else // Not expected from a legacy database.
                {
                    // A legacy value other than the three recognised texts is treated as
                    // impossible and stops decoding.
                    throw new AssertionError("Unexpected login mode setting: \"" + setting + '"');
                }
            }
            else // Modern database
            {
                // Starts empty, so a modern setting matching none of the mode texts decodes to an
                // empty set, unlike the empty-string case above.
                result = EnumSet.noneOf(LoginMode.class);

                // Every mode whose setting appears in the option value is enabled.
                for (LoginMode loginMode : LoginMode.values())
                {
                    // Substring matching, so surrounding spaces and separators are ignored and
                    // "Standard,Integrated" yields both modes; it is case-sensitive, and a text
                    // containing another mode's name would also enable that mode.
                    if (setting.contains(loginMode._setting))
                    {
                        result.add(loginMode);
                    }
                }
            }

            return result;
        }

        //==============================================================================================
        // Public members
        //==============================================================================================
        LoginMode(String localizedName, String setting)
        {
            _localizedName = localizedName;
            _setting = setting;
        }

        /**
         * Obtains the user-friendly name of this enum instance.
         *
         * @return A name for instances of this login mode.
         */
        public String getLocalizedName()
        {
            return _localizedName;
        }
    }

    //##################################################################################################################
    // STATIC METHODS
    //##################################################################################################################
    /**
     * Obtains the set of login modes supported by the database, based on the "login_mode" database option's value.
     *
     * @param   database    A {@link SADatabase} instance. Must not be null.
     *
     * @return  A set of enumeration values, a subset of LoginMode.values(). Never null.
     *
     * @throws  SAException   If the operation fails.
     */
    public static EnumSet<LoginMode> getLoginModes(SADatabase database) throws SAException
    {
        // The option is read from the PUBLIC user, where the database-wide default is kept;
        // getObjectByName() is assumed to find PUBLIC.
        SADatabaseOption option = database.getUserSet().getObjectByName("PUBLIC")
                                          .getOption(LOGIN_MODE_OPTION_NAME);

        if (option == null)
        {
            // With no option object, this matches the empty-setting default in _decode().
            return EnumSet.of(LoginMode.STANDARD);
        }

        return LoginMode._decode(database, option.getValue());
    }

    /**
     * Changes the set of login modes supported by the database. This is implemented by changing the "login_mode"
     * database option's value. Unspecified modes become disabled.
     *
     * @param   database    A {@link SADatabase} instance. Must not be null.
     * @param   loginModes  The new set of supported login modes. If the set is null or empty, only the STANDARD mode
     *                      is set.
     *
     * @throws  SAException   If the operation fails.
     */
    public static void setLoginModes(SADatabase database, EnumSet<LoginMode> loginModes) throws SAException
    {
        // Obtain the login option object from the PUBLIC user.
        SAUser     publicUser = database.getUserSet().getObjectByName("PUBLIC");
        SADatabaseOption option = publicUser.getOption(LOGIN_MODE_OPTION_NAME);

        // Create the login mode option if it is missing.
        if (option == null)
        {
            // The new option gets a null value, which is replaced on the next line before being
            // stored.
            option = new SADatabaseOption(LOGIN_MODE_OPTION_NAME, null);
        }

        // Encoding happens before setOption(), so an invalid legacy set stops here and nothing is
        // written.
        option.setValue(LoginMode._encode(database, loginModes));
        publicUser.setOption(option);
    }

    //##################################################################################################################
    // MEMBERS
    //##################################################################################################################
    //==================================================================================================================
    // Protected attributes
    //==================================================================================================================
    /** The name of the login. The login name is part of the identity of the object, so it can't be changed once
     * the object is loaded.
     */
    protected String _loginName;

    /** The object id. To the server, this is an integer that uniquely identifies the object. */
    protected BigDecimal _objectId;

    /** The login type. See the {@link LoginType} enumeration; this corresponds to SYSLOGINMAP.login_mode.
     * The login type is part of the identity of the object, so it can't be changed once the object is loaded.
     */
    protected LoginType _type;

    /** The user id of the database user associated with the login. */
    protected long _databaseUserId;

    /** The name of the database user associated with the login. */
    protected String _databaseUserName;

    /** The comment stored on the object. If null, the object does not have a comment. */
    protected String _comment;

    /** The last loaded or saved value of _comment, used by revert() and to detect comment modifications. */
    protected String _commentCache;

    //==================================================================================================================
    // Public members
    //==================================================================================================================
    /**
     * {@inheritDoc}
     *
     * @param   database    A {@link SADatabase} instance.
     */
    public SALoginMapping(SADatabase database)
    {
        super(database);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy()
    {
        // Makes destroy() idempotent, so delete() and set removal can both call it without
        // clearing twice.
        if (_isDestroyed)
        {
            return;
        }

        _loginName = null;
        _objectId = null;
        _type = null;
        _databaseUserName = null;
        _comment = null;
        _commentCache = null;

        super.destroy();
    }

    /**
     * Obtains the name of the login.
     *
     * @return  The value of the protected _loginName attribute.
     */
    public String getLoginName()
    {
        return _loginName;
    }

    /**
     * Changes the login name of this object. The login name is part of its unique identifier, so it can't be
     * changed once the object is loaded from the database.
     *
     * @param   loginName   The name of the login.
     *
     * @throws  UnsupportedOperationException   If the object is already loaded.
     */
    public void setLoginName(String loginName)
    {
        // Login name, type and user name form the identity used by getKey() and the lookup query,
        // so they are fixed once loaded.
        if (_isLoaded)
        {
            throw new UnsupportedOperationException("Can't modify an existing login mapping's login name");
        }

        _loginName = loginName;
    }

    /**
     * Obtains the object id. To the server, this is an integer that uniquely identifies the object.
     *
     * @return  The value of _objectId.
     *
     * @throws  UnsupportedOperationException   If the object is not yet loaded.
     */
    public BigDecimal getObjectId()
    {
        // Object id and user id only come from the server in load(SAQuery), so a new, unsaved
        // object has no meaningful value.
        if (!_isLoaded)
        {
            throw new UnsupportedOperationException("Can't obtain a new login mapping's object id");
        }
        return _objectId;
    }

    /**
     * Obtains the type of this login mapping object.
     *
     * @return  The value of _type.
     */
    public LoginType getType()
    {
        return _type;
    }

    /**
     * Changes the type of this login mapping object. The login type is part of its unique identifier, so it can't be
     * changed once the object is loaded from the database.
     *
     * @param   type    The login type.
     *
     * @throws  UnsupportedOperationException   If the object is already loaded.
     */
    public void setType(LoginType type)
    {
        if (_isLoaded)
        {
            throw new UnsupportedOperationException("Can't modify an existing login mapping's login type");
        }

        _type = type;
    }

    /**
     * Obtains the user id associated with this login mapping object.
     *
     * @return  The value of the protected _databaseUserId attribute.
     *
     * @throws  UnsupportedOperationException   If the object is not yet loaded.
     */
    public long getDatabaseUserId()
    {
        if (!_isLoaded)
        {
            throw new UnsupportedOperationException("Can't obtain a new login mapping's database user id");
        }

        return _databaseUserId;
    }

    /**
     * Obtains the database user name associated with this login mapping object.
     *
     * @return  The value of the protected _databaseUserName attribute.
     */
    public String getDatabaseUserName()
    {
        return _databaseUserName;
    }

    /**
     * Changes the database user name of this object. It can't be changed once the object is loaded from the database.
     *
     * @param   databaseUserName    The name of the database user.
     *
     * @throws  UnsupportedOperationException   If the object is already loaded.
     */
    public void setDatabaseUserName(String databaseUserName)
    {
        if (_isLoaded)
        {
            throw new UnsupportedOperationException("Can't modify an existing login mapping's database user name");
        }

        _databaseUserName = databaseUserName;
    }

    /**
     * Obtains the value of the comment associated with this login mapping.
     *
     * @return  The value of the _comment attribute. May be null if no comment is associated with this login mapping.
     */
    public String getComment()
    {
        return _comment;
    }

    /**
     * Changes the comment associated with this login mapping.
     *
     * @param   comment The new value of the comment for this login mapping. Can be null or an empty string to drop
     *                  the comment.
     */
    public void setComment(String comment)
    {
        _comment = comment;
    }

    /**
     * {@inheritDoc}
     *
     * @param   force   If true and the object is already loaded, it is unloaded before being reloaded from the server.
     */
    @Override
    public void load(boolean force) throws SAException
    {
        // Save the state of the object before the operation.
        boolean     wasLoaded = _isLoaded;
        // The set is fetched before unload() so it can be notified whatever the reload finds.
        SAQuery     query = _database.createQuery();
        SALoginMappingSet loginsSet = _database.getLoginMappingSet();

        // Reset the object if necessary. This changes _isLoaded to false.
        if (force && wasLoaded)
        {
            // Unloading first means _isLoaded stays false if the query returns no row, which the
            // code below reports as a deletion.
            unload();
        }

        try
        {
            // Requires a non-null _loginName and _type, because getQuerySQL() rejects a name
            // without a type.
            query.open(SALoginMappingSet.getQuerySQL(_database, _loginName, _type));

            if (query.next())
            {
                load(query);
            }
        }
        catch (SAException exception)
        {
            // Only the user-facing message is replaced; the original exception and its cause are
            // rethrown.
            exception.setLocalizedMessage(MessageText.format(_type._errmLoadFailed, new Object[]{getDisplayName()}));
            throw exception;
        }
        finally
        {
            // Closes the query even when opening or reading fails, before any set notification.
            query.close();
        }

        // The containing SALoginMappingSet must be notified, because the login mapping is either new, changed or
        // gone.
        if (_isLoaded)
        {
            if (wasLoaded)
            {
                loginsSet.objectChanged(this);
            }
            else
            {
                loginsSet.objectAdded(this);
            }
        }
        else
        {
            if (wasLoaded)
            {
                loginsSet.objectRemoved(this);
            }

            // Raised both for a loaded object that has vanished and for a new object never found;
            // only the former is removed from the set.
            throw new SAException(MessageText.format(_type._errmWasDeleted, new Object[]{getDisplayName()}));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(SAQuery query) throws SAException
    {
        // Read all object attributes.
        _loginName = query.getString(SALoginMappingSet.RSC_LOGIN_NAME);
        _objectId = query.getBigDecimal(SALoginMappingSet.RSC_OBJECT_ID);
        // Kept in a local because the type is decoded from it rather than stored raw.
        short           loginModeValue = query.getShort(SALoginMappingSet.RSC_MODE);
        _databaseUserId = query.getLong(SALoginMappingSet.RSC_DATABASE_USER_ID);
        _databaseUserName = query.getString(SALoginMappingSet.RSC_DATABASE_USER_NAME);
        _comment = query.getString(SALoginMappingSet.RSC_COMMENT);

        // On a legacy database the query supplies the literal 1, so every row decodes to
        // INTEGRATED.
        _type = LoginType._decode(loginModeValue);

        // Remember the loaded comment, needed for revert() and to determine whether modify() has anything to do.
        // The other attributes cannot be modified, and therefore don't need the same treatment.
        _isLoaded = true;
        // _isLoaded is set before the cache so the object counts as loaded even though the comment
        // is copied only afterwards.
        _commentCache = _comment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unload() throws SAException
    {
        // Don't do anything related to the set containing this object: the caller takes care of that.
        _isLoaded = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create() throws SAException
    {
        boolean loginGranted = false;

        try
        {
            // Create the login and store the requested comment.
            loginGranted = _executeGrantLogin();
            // Called with false, so an empty comment on a new mapping sends no COMMENT statement.
            _executeSetComment(false);
        }
        finally
        {
            // Reload the object if the login was granted, even if setting the comment failed.
            if (loginGranted)
            {
                // Skipped when GRANT failed, because then no row exists and load() would only
                // report a deletion.
                load(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean modify() throws SAException
    {
        // Comment is the only mutable attribute; false here means nothing changed and no reload is
        // done.
        if (!_executeSetComment(true))
        {
            return false;
        }

        load(false);
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * Reverts any _comment modifications.
     */
    @Override
    public void revert()
    {
        _comment = _commentCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() throws SAException
    {
        // Remove the login from the database.
        _executeRevokeLogin();

        // Remove this instance from its set and release its references.
        _database.getLoginMappingSet().objectRemoved(this);
        // Removed from the set before unload() and destroy(), which clear the fields the set may
        // still use, such as the key.
        unload();
        destroy();
    }

    /**
     * {@inheritDoc}
     *
     * The duplicate instance is not bound to any database or {@link SALoginMappingSet}.
     */
    @Override
    public SALoginMapping duplicate() throws SAException
    {
        // A null database means the copy can't run queries, load or produce new scripts until it
        // is rebound.
        SALoginMapping duplicate = new SALoginMapping(null);

        // Clone attributes. The duplicated object is not loaded, but carries the script of this object.
        duplicate.setLoginName(_loginName);
        duplicate.setType(_type);
        duplicate.setDatabaseUserName(_databaseUserName);
        duplicate.setComment(_comment);
        // Assigned directly because getScript() on the unloaded copy just returns its _script
        // field.
        duplicate._script = getScript();
        return duplicate;
    }

    /**
     * {@inheritDoc}
     *
     * @param   large   If true, an icon with an higher resolution is returned. If false, a low resolution icon is
     *                  returned.
     *
     * @return  The "loginmap" icon.
     */
    @Override
    public Icon getIcon(boolean large)
    {
        return SAUtils.getIcon("loginmap", large);
    }

    /**
     * {@inheritDoc}
     *
     * @return  The value of the protected _loginName attribute.
     */
    @Override
    public String getDisplayName()
    {
        return _loginName;
    }

    /**
     * Obtains the translated name of the type of database login represented by this object.
     *
     * @return The short name of the login type.
     */
    public String getDisplayType()
    {
        return _type._localizedName;
    }

    /**
     * Returns the login name of the login mapping plus the login mode.
     *
     * @return  A String instance. Never null.
     */
    @Override
    public Object getKey()
    {
        // Combines name and numeric mode, so the same login name can appear once per type; for
        // example, "jdoe" with KERBEROS gives "jdoe:2".
        return _loginName + ':' + _type._loginMode;
    }

    /**
     * Obtains the script necessary to recreate this object as it is currently defined in memory.
     *
     * @return Always _script if the object is not loaded. Otherwise, generates and returns the creation SQL statements
     *         for the object.
     */
    public String getScript() throws SAException
    {
        if (!_isLoaded)
        {
            return _script;
        }

        // Caches the generated text in _script so a later duplicate() or unloaded state can reuse
        // it; the comment part is null when there is no comment.
        return _script = SQLAnyUtils.buildScript(new String[]{_getGrantLoginStatement(), _getSetCommentStatement(false)});
    }

    //##################################################################################################################
    // PROTECTED METHODS
    //##################################################################################################################
    /** Executes the GRANT LOGIN statement for this login mapping.
     *
     * @return true if the GRANT LOGIN statement was executed.
     */
    protected boolean _executeGrantLogin() throws SAException
    {
        try
        {
            // Invoke the SQL execution method.
            _database.execute(_getGrantLoginStatement());
            return true;
        }
        catch (SAException exception)
        {
            // Leaves the original failure in place and adds a type-specific message naming the
            // login.
            exception.setLocalizedMessage(MessageText.format(_type._errmCreateFailed, new Object[]{getDisplayName()}));
            throw exception;
        }
    }

    /** Returns the SQL statement needed to grant the login. */
    protected String _getGrantLoginStatement()
    {
        StringBuilder statement = new StringBuilder(128);

        statement.append("GRANT ");
        statement.append(_type._sqlKeyword);
        statement.append(" LOGIN TO ");
        // Identifiers go through quoteIdentifier() because login and user names are spliced into
        // the statement text.
        statement.append(_database.quoteIdentifier(_loginName));
        statement.append(" AS USER ");
        statement.append(_database.quoteIdentifier(_databaseUserName));

        return statement.toString();
    }

    /**
     * Executes the COMMENT statement for this login mapping.
     *
     * @param   modifying   The value of the 'modifying' argument with which _getSetCommentStatement() is called.
     *
     * @return  true if the COMMENT statement was executed.
     */
    protected boolean _executeSetComment(boolean modifying) throws SAException
    {
        // Generate the SQL statement. Stop if none is needed.
        String statement = _getSetCommentStatement(modifying);

        if (statement == null)
        {
            return false;
        }

        try
        {
            // Invoke the SQL execution method
            _database.execute(statement);
        }
        catch (SAException exception)
        {
            exception.setLocalizedMessage(MessageText.format(_type._errmSetCommentFailed, new Object[]{getDisplayName()}));
            throw exception;
        }

        // Remember the saved comment so that revert() restores it.
        _commentCache = _comment;
        return true;
    }

    /**
     * Generates the SQL statement necessary to set the comment for this login mapping.
     *
     * @param   modifying   If false, then this helper method returns null if _comment is null or the empty string. If
     *                      true, then this method returns null if SQLAnyUtils.equals(_comment, _commentCache), meaning
     *                      that the content of the current comment was not modified.
     *
     * @return  null if the statement shouldn't be written at all. Otherwise, a non-null non-empty string.
     */
    protected String _getSetCommentStatement(boolean modifying)
    {
        // No statement is needed for an empty new comment or an unchanged one.
        if ( (!modifying && ((_comment == null) || _comment.isEmpty()))
             || (modifying && SQLAnyUtils.equals(_comment, _commentCache)))
        {
            return null;
        }

        // Build the comment statement.
        StringBuilder statement = new StringBuilder(128);

        statement.append("COMMENT ON ");
        statement.append(_type._sqlKeyword);
        statement.append(" LOGIN ");
        statement.append(_database.quoteIdentifier(_loginName));
        statement.append(" IS ");

        // An empty string is sent as NULL, so clearing to "" drops the comment on the server.
        if ((_comment == null) || _comment.isEmpty())
        {
            statement.append("NULL");
        }
        else
        {
            // quoteString() is used because the comment is free text inserted into SQL.
            statement.append(_database.quoteString(_comment));
        }

        return statement.toString();
    }

    /**
     * Executes the REVOKE LOGIN statement for this login mapping.
     */
    protected void _executeRevokeLogin() throws SAException
    {
        // Build the REVOKE statement.
        StringBuilder statement = new StringBuilder(128);

        statement.append("REVOKE ");
        statement.append(_type._sqlKeyword);
        statement.append(" LOGIN FROM ");
        statement.append(_database.quoteIdentifier(_loginName));

        // Invoke the SQL execution method.
        try
        {
            // REVOKE names only the type and login, because that pair identifies the mapping
            // regardless of its database user.
            _database.execute(statement.toString());
        }
        catch (SAException exception)
        {
            exception.setLocalizedMessage(MessageText.format(_type._errmDeleteFailed, new Object[]{getDisplayName()}));
            throw exception;
        }
    }
}
