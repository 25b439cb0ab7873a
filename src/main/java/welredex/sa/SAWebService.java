package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * The SAWebService class represents a web service within a SQL Anywhere database.
 */
public class SAWebService extends SAObject<SAWebService>
{

	//================================================================================================================
	// Types
	//================================================================================================================

	// Service type
	protected static Map<String,ServiceType>		SERVICE_TYPE_MAP;

	// URL path
	protected static Map<Character,URLPath>			URL_PATH_MAP;

	// Format
	protected static Map<String,Format>				FORMAT_MAP;

	// Data type
	protected static Map<String,DataType>			DATA_TYPE_MAP;

	//================================================================================================================
	// Constants - web service methods
	//================================================================================================================

	// Service type - SOAP
	protected static final EnumSet<Method>			SOAP_SUPPORTED_METHODS;
	protected static final EnumSet<Method>			SOAP_DEFAULT_METHODS;
	protected static final EnumSet<Method>			SOAP_REQUIRED_METHODS;

	// Service type - DISH
	protected static final EnumSet<Method>			DISH_SUPPORTED_METHODS;
	protected static final EnumSet<Method>			DISH_DEFAULT_METHODS;
	protected static final EnumSet<Method>			DISH_REQUIRED_METHODS;

	// Service type - all others
	protected static final EnumSet<Method>			OTHER_SUPPORTED_METHODS;
	protected static final EnumSet<Method>			OTHER_DEFAULT_METHODS;
	protected static final EnumSet<Method>			OTHER_REQUIRED_METHODS;

	//================================================================================================================
	// Constants - service creation
	//================================================================================================================

	// Parsing
	protected static final Pattern					PATTERN_METHOD_NAME;
	protected static final Pattern					PATTERN_PARAMETER;

	// Misc.
	protected static final String					STR_FORMAT			= "FORMAT";
	protected static final String					STR_DATATYPE		= "DATATYPE";
	protected static final String					STR_GROUP			= "GROUP";
	protected static final String					STR_METHODS			= "METHODS";
	protected static final String					STR_COMMA_EXPLICIT_EQUALS
																		= ",EXPLICIT=";
	protected static final String					STR_ON				= "ON";

	//================================================================================================================
	// Attributes
	//================================================================================================================

	protected long									_serviceId;
	protected BigDecimal							_objectId;
	protected String								_name;
	protected ServiceType							_serviceType;
	protected boolean								_isEnabled;
	protected boolean								_isAuthorizationRequired;
	protected boolean								_isSecurityRequired;
	protected Long									_userId;
	protected String								_userName;
	protected URLPath								_urlPath;
	protected Format								_format;
	protected Boolean								_isExplicit;
	protected DataType								_dataType;
	protected String								_serviceNamePrefix;
	protected EnumSet<Method>						_methods;
	protected String								_sqlStatement;
	protected String								_comment;

	// cache
	protected ServiceType							_serviceTypeCache;
	protected boolean								_isEnabledCache;
	protected boolean								_isAuthorizationRequiredCache;
	protected boolean								_isSecurityRequiredCache;
	protected String								_userNameCache;
	protected URLPath								_urlPathCache;
	protected Format								_formatCache;
	protected Boolean								_isExplicitCache;
	protected DataType								_dataTypeCache;
	protected String								_serviceNamePrefixCache;
	protected EnumSet<Method>						_methodsCache;
	protected String								_sqlStatementCache;
	protected String								_commentCache;

	//================================================================================================================
	// Static initializer
	//================================================================================================================

	static
	{
		ServiceType[] types;
		URLPath[] paths;
		Format[] formats;
		DataType[] dataTypes;

		//----------------------------------------------------------------
		// Methods (must precede ServiceType, whose constants use them)
		//----------------------------------------------------------------

		SOAP_SUPPORTED_METHODS = EnumSet.of(Method.HEAD, Method.POST);
		// The default sets share their instance with the supported sets, so neither may be mutated
		// in place.
		SOAP_DEFAULT_METHODS = SOAP_SUPPORTED_METHODS;
		SOAP_REQUIRED_METHODS = EnumSet.noneOf(Method.class);

		DISH_SUPPORTED_METHODS = EnumSet.of(Method.HEAD, Method.GET, Method.POST);
		DISH_DEFAULT_METHODS = DISH_SUPPORTED_METHODS;
		DISH_REQUIRED_METHODS = EnumSet.noneOf(Method.class);

		// Every method except NONE, which is kept out of the set of methods a service may use.
		OTHER_SUPPORTED_METHODS = EnumSet.complementOf(EnumSet.of(Method.NONE));
		OTHER_DEFAULT_METHODS = EnumSet.of(Method.HEAD, Method.GET, Method.POST);
		OTHER_REQUIRED_METHODS = EnumSet.noneOf(Method.class);

		//----------------------------------------------------------------
		// ServiceType
		//----------------------------------------------------------------

		//create and populate the String-to-ServiceType mapping
		SERVICE_TYPE_MAP = new HashMap<String, ServiceType>();
		types = ServiceType.values();
		for (ServiceType type : types)
			SERVICE_TYPE_MAP.put(type._serviceType, type);

		//----------------------------------------------------------------
		// URLPath
		//----------------------------------------------------------------

		URL_PATH_MAP = new HashMap<Character, URLPath>();
		paths = URLPath.values();
		for (URLPath path : paths)
			URL_PATH_MAP.put(path._urlPath, path);

		//----------------------------------------------------------------
		// Format
		//----------------------------------------------------------------

		FORMAT_MAP = new HashMap<String, Format>();
		formats = Format.values();
		for (Format format : formats)
			FORMAT_MAP.put(format._parameterValue, format);

		//----------------------------------------------------------------
		// DataType
		//----------------------------------------------------------------

		DATA_TYPE_MAP = new HashMap<String, DataType>();
		dataTypes = DataType.values();
		for (DataType dataType : dataTypes)
			DATA_TYPE_MAP.put(dataType._parameterValue, dataType);

		//----------------------------------------------------------------
		// Parsing
		//----------------------------------------------------------------

		PATTERN_METHOD_NAME = Pattern.compile("(?:([^,]+))");
		// group(1) is the name up to '=', and group(2) is the value up to the next ';'. A value
		// may itself contain '=', as in FORMAT's ",EXPLICIT=" suffix, because the value part only
		// stops at ';'.
		PATTERN_PARAMETER = Pattern.compile("(?:([^=;]+))=(?:([^;]+))");
	}

	//================================================================================================================
	// Constructors
	//================================================================================================================

	/**
	 * Constructs an unloaded web service with the specified Database.
	 */
	public SAWebService(SADatabase database)
	{
		super(database);
	}

	//================================================================================================================
	// Destructor
	//================================================================================================================

	/**
	 * Destroys the web service.
	 */
	@Override
	public void destroy()
	{
		// Destroying twice is a no-op, so delete can call this even after a caller has destroyed
		// the object.
		if (_isDestroyed)
			return;

		_objectId = null;
		_name = null;
		_serviceType = null;
		_userId = null;
		_userName = null;
		_urlPath = null;
		_format = null;
		_isExplicit = null;
		_dataType = null;
		_serviceNamePrefix = null;
		_methods = null;
		_sqlStatement = null;
		_comment = null;
		_serviceTypeCache = null;
		_userNameCache = null;
		_urlPathCache = null;
		_formatCache = null;
		_isExplicitCache = null;
		_dataTypeCache = null;
		_serviceNamePrefixCache = null;
		_methodsCache = null;
		_sqlStatementCache = null;
		_commentCache = null;

		super.destroy();
	}

	//================================================================================================================
	// Properties - general
	//================================================================================================================

	/**
	 * Returns the web service's "service_id".
	 * <p>
	 * The service_id property is initialized when a web service is loaded or created. This property doesn't
	 * exist in new web services.
	 */
	public long getServiceId()
	{
		// A new service has no catalog row yet, so its id is not known until it is loaded.
		if (!_isLoaded)
			throw new UnsupportedOperationException("Can't obtain a new web service's service id");

		return _serviceId;
	}

	/**
	 * Returns the web service's "object_id".
	 * <p>
	 * The object_id property is initialized when a web service is loaded or created. This property doesn't exist in
	 * new web services.
	 */
	public BigDecimal getObjectId()
	{
		if (!_isLoaded)
			throw new UnsupportedOperationException("Can't obtain a new web service's object id");

		return _objectId;
	}

	/**
	 * Returns or sets the web service's "name".
	 * <p>
	 * The name property doesn't exist until the user provides one. This property cannot be modified once a web
	 * service is loaded.
	 */
	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		if (_isLoaded)
			throw new UnsupportedOperationException("Can't modify an existing web service's name");

		_name = name;
	}

	/**
	 * Returns or sets the web service's "service_type".
	 * <p>
	 * The service_type property is initialized to null when a new web service is created.
	 */
	public ServiceType getServiceType()
	{
		return _serviceType;
	}

	public void setServiceType(ServiceType serviceType)
	{
		_serviceType = serviceType;
	}

	/**
	 * Returns or sets the web service's "is_enabled".
	 */
	public boolean isEnabled()
	{
		return _isEnabled;
	}

	public void setEnabled(boolean enabled)
	{
		_isEnabled = enabled;
	}

	/**
	 * Returns or sets the web service's "auth_required".
	 */
	public boolean isAuthorizationRequired()
	{
		return _isAuthorizationRequired;
	}

	public void setAuthorizationRequired(boolean authorizationRequired)
	{
		_isAuthorizationRequired = authorizationRequired;
	}

	/**
	 * Returns or sets the web service's "secure_required".
	 * <p>
	 * The secure_required property is initialized to false when a new web service is created.
	 */
	public boolean isSecurityRequired()
	{
		return _isSecurityRequired;
	}

	public void setSecurityRequired(boolean securityRequired)
	{
		_isSecurityRequired = securityRequired;
	}

	/**
	 * Returns the id of the web service's "user".
	 * <p>
	 * Sometimes, the web service's user is null. If this is the case, then the user_id property is also null.
	 */
	public Long getUserId()
	{
		if (!_isLoaded)
			throw new UnsupportedOperationException("Can't obtain a new web service's user id");

		return _userId;
	}

	/**
	 * Returns or sets the web service's "user_name".
	 * <p>
	 * If the web service has no user, user_name is null.
	 */
	public String getUserName()
	{
		return _userName;
	}

	public void setUserName(String userName)
	{
		_userName = userName;
	}

	//================================================================================================================
	// Properties - machine configuration
	//================================================================================================================

	/**
	 * Returns or sets the web service's "url_path".
	 * <p>
	 * url_path is only applicable to the RAW, XML, HTML and JSON service types. For this reason, this property
	 * might have no value as its value depends on the web service's service type.
	 */
	public URLPath getURLPath()
	{
		return _urlPath;
	}

	public void setURLPath(URLPath urlPath)
	{
		_urlPath = urlPath;
	}

	//================================================================================================================
	// Properties - web service's definition
	//================================================================================================================

	/**
	 * Returns or sets the web service's "format".
	 * <p>
	 * The format property is only applicable to the DISH and SOAP service types, and only when the server supports
	 * it. For this reason, this property might have no value as its value depends on the web service's service type.
	 * When applicable, its default value is <code>Format.DEFAULT</code>.
	 */
	public Format getFormat()
	{
		return _format;
	}

	public void setFormat(Format format)
	{
		_format = format;
	}

	/**
	 * Returns or sets the web service's "explicit" property.
	 * <p>
	 * The explicit property is only applicable if the <code>format</code> property is equal to
	 * <code>Format.CONCRETE</code>. If this is the case, its default value is whether enhanced web services are
	 * available.
	 */
	public Boolean isExplicit()
	{
		return _isExplicit;
	}

	public void setExplicit(Boolean explicit)
	{
		_isExplicit = explicit;
	}

	/**
	 * Returns or sets the web service's "data_type".
	 * <p>
	 * data_type is only applicable to the SOAP service type, where it defaults to DataType.OFF. For this reason,
	 * this property might have no value as its value depends on the web service's service type.
	 */
	public DataType getDataType()
	{
		return _dataType;
	}

	public void setDataType(DataType dataType)
	{
		_dataType = dataType;
	}

	/**
	 * Returns or sets the web service's "service_name_prefix".
	 * <p>
	 * service_name_prefix is only applicable to the DISH service type. For this reason, this property might
	 * have no value as its value depends on the web service's service type.
	 */
	public String getServiceNamePrefix()
	{
		return _serviceNamePrefix;
	}

	public void setServiceNamePrefix(String serviceNamePrefix)
	{
		_serviceNamePrefix = serviceNamePrefix;
	}

	/**
	 * Returns the web service's "methods" in display format.
	 * <p>
	 * When enhanced web services are available, the methods property defaults to the default methods of the web
	 * service's service type: DISH uses (head, get, post), SOAP uses (head, post) and all others use
	 * (head, get, post). Otherwise, this property defaults to null.
	 *
	 * @return the web service's methods or null if no methods are specified.
	 *
	 * @see #getMethods()
	 * @see #setMethods(EnumSet)
	 */
	public String getDisplayMethods()
	{
		return Method._buildMethodsString(_methods);
	}

	/**
	 * Returns or sets the web service's "methods".
	 * <p>
	 * When enhanced web services are available, the methods property defaults to the default methods of the web
	 * service's service type: DISH uses (head, get, post), SOAP uses (head, post) and all others use
	 * (head, get, post). Otherwise, this property defaults to null.
	 *
	 * @return the web service's methods or null if no methods are specified.
	 *
	 * @see #getDisplayMethods()
	 * @see #setMethods(EnumSet)
	 */
	public EnumSet<Method> getMethods()
	{
		return _methods;
	}

	public void setMethods(EnumSet<Method> methods)
	{
		_methods = methods;
	}

	/**
	 * Returns the script that creates the web service.
	 */
	public String getScript()
		throws SAException
	{
		// An unloaded object returns whatever script was set on it directly, such as the one
		// copied into a duplicate, because a new service has no catalog state to build from.
		if (!_isLoaded)
			return _script;

		// The comment statement is built in create mode, so it is left out when the comment is
		// empty, and buildScript receives null for it.
		_script = SQLAnyUtils.buildScript(new String[] {_getCreateWebServiceStatement(), _getSetCommentStatement(false)});
		return _script;
	}

	/**
	 * Returns or sets the SQL statement assigned when the web service is created.
	 *
	 * @return the SQL statement assigned when the web service is created.
	 */
	public String getSQLStatement()
	{
		return _sqlStatement;
	}

	public void setSQLStatement(String sqlStatement)
	{
		_sqlStatement = sqlStatement;
	}

	//================================================================================================================
	// Properties - miscellaneous
	//================================================================================================================

	/**
	 * Returns the web service's "Comment".
	 * <p>
	 * The comment property doesn't exist until the user provides one. This property can be set before or after a web
	 * service is loaded.
	 */
	public String getComment()
	{
		return _comment;
	}

	public void setComment(String comment)
	{
		_comment = comment;
	}

	//================================================================================================================
	// SAObject overrides
	//================================================================================================================

	/**
	 * @see SAObject#getDisplayName()
	 */
 	public String getDisplayName()
 	{
		return _name;
 	}

 	/**
 	 * Returns the localized type of this object.
 	 */
 	public String getDisplayType()
 	{
		return SAUtils.getLocalizedString("WEBSERVICE_TYPE_WEBSERVICE");
 	}

	/**
	 * @see SAObject#getKey()
	 */
	public Object getKey()
	{
		return _serviceId;
	}

	/**
	 * @see SAObject#load(welredex.sa.SAQuery)
	 */
	public void load(SAQuery query)
		throws SAException
	{
		char urlPathChar;
		String parameter, serviceType;

		// The column order 1 to 13 must match the select list of SAWebServiceSet.getQuerySQL.
		_serviceId = query.getLong(1);
		_objectId = query.getBigDecimal(2);
		_name = query.getString(3);
		serviceType = query.getString(4);
		_isEnabled = query.isYes(5);
		_isAuthorizationRequired = query.isYes(6);
		_isSecurityRequired = query.isYes(7);
		_userId = query.getLongObject(8);
		_userName = query.getString(9);
		urlPathChar = query.getChar(10);
		parameter = query.getString(11);
		_sqlStatement = query.getString(12);
		_comment = query.getString(13);

		// The service type must be decoded before the URL path and before the parameter is parsed,
		// because both depend on it. An unknown type string leaves it null, and _parseParameter
		// would then fail with a NullPointerException.
		_serviceType = ServiceType._decode(serviceType);
		_urlPath = URLPath._decode(_serviceType, urlPathChar);

		_parseParameter(parameter);

		// The cache is filled only after every field has been read and parsed, so the cache holds
		// the state in the catalog, and modify compares against it to find edits.
		_isLoaded = true;
		_serviceTypeCache = _serviceType;
		_isEnabledCache = _isEnabled;
		_isAuthorizationRequiredCache = _isAuthorizationRequired;
		_isSecurityRequiredCache = _isSecurityRequired;
		_userNameCache = _userName;
		_urlPathCache = _urlPath;
		_formatCache = _format;
		_isExplicitCache = _isExplicit;
		_dataTypeCache = _dataType;
		_serviceNamePrefixCache = _serviceNamePrefix;
		// The methods set is copied so that later edits to _methods cannot also change the cached
		// baseline.
		_methodsCache = _duplicateMethods(_methods);
		_sqlStatementCache = _sqlStatement;
		_commentCache = _comment;
	}

	/**
	 * @see SAObject#load(boolean)
	 */
	public void load(boolean force)
		throws SAException
	{
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SAWebServiceSet webServices = _database.getWebServiceSet();

		//if the object is being reloaded, unload it
		if (force && wasLoaded)
			unload();

		//attempt to load the object; let the caller handle errors
		try
		{
			query.open(SAWebServiceSet.getQuerySQL(_database, _name));
			if (query.next())
				load(query);
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_LOAD_FAILED"),
					new Object[] {getDisplayName()}
				)
			);
			throw exception;
		}
		finally
		{
			query.close();
		}

		//register the changes
		if (_isLoaded)
		{
			if (wasLoaded)
				webServices.objectChanged(this);
			else
				webServices.objectAdded(this);
		}
		else
		{
			if (wasLoaded)
				webServices.objectRemoved(this);

			//the object wasn't found
			throw new SAException(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_WAS_DELETED"),
					new Object[] {getDisplayName()}
				)
			);
		}
	}

	/**
	 * @see SAObject#unload()
	 */
	public void unload()
		throws SAException
	{
		_isLoaded = false;
	}

 	/**
 	 * @see SAObject#revert()
 	 */
 	public void revert()
 	{
		_serviceType = _serviceTypeCache;
		_isEnabled = _isEnabledCache;
		_isAuthorizationRequired = _isAuthorizationRequiredCache;
		_isSecurityRequired = _isSecurityRequiredCache;
		_userName = _userNameCache;
		_urlPath = _urlPathCache;
		_format = _formatCache;
		_isExplicit = _isExplicitCache;
		_dataType = _dataTypeCache;
		_serviceNamePrefix = _serviceNamePrefixCache;
		// The cache is copied back, so reverting twice and then editing cannot damage the
		// baseline.
		_methods = _duplicateMethods(_methodsCache);
		_sqlStatement = _sqlStatementCache;
		_comment = _commentCache;
 	}

	/**
	 * @see SAObject#create()
	 */
	public void create()
		throws SAException
	{
		// The service is reloaded only if the CREATE succeeded, and this also happens when setting
		// the comment then throws. The object therefore reflects the created service while the
		// exception still propagates.
		boolean created = false;
		try
		{
			// create the service
			created = _executeCreateWebService();

			// set the comment
			_executeSetComment(false);
		}
		finally
		{
			// load the service
			if (created)
				load(false);

		}
	}

	/**
	 * @see SAObject#duplicate()
	 */
 	public SAWebService duplicate()
 		throws SAException
 	{
		SAWebService dup;

		// The copy has no database and is never loaded, so getScript returns the script copied
		// below, and setName is allowed.
		dup = new SAWebService(null);
		dup.setName(_name);
		dup.setServiceType(_serviceType);
		dup.setEnabled(_isEnabled);
		dup.setAuthorizationRequired(_isAuthorizationRequired);
		dup.setSecurityRequired(_isSecurityRequired);
		dup.setUserName(_userName);
		dup.setURLPath(_urlPath);
		dup.setFormat(_format);
		dup.setExplicit(_isExplicit);
		dup.setDataType(_dataType);
		dup.setServiceNamePrefix(_serviceNamePrefix);
		dup.setMethods(_duplicateMethods(_methods));
		dup.setSQLStatement(_sqlStatement);
		dup.setComment(_comment);

		dup._script = getScript();
		return dup;
 	}

	/**
	 * @see SAObject#delete()
	 */
	public void delete()
		throws SAException
	{
		// The drop must succeed before the set is notified and the object torn down. If it throws,
		// the object stays loaded and registered.
		_executeDropWebService();

		_database.getWebServiceSet().objectRemoved(this);
		unload();
		destroy();
	}

 	/**
 	 * @see SAObject#modify()
 	 */
 	public boolean modify()
 		throws SAException
 	{
		// The non-short-circuit '&' makes both statements run even when the first reports a
		// change. With '&&' a changed definition would skip the comment update.
		if (!_executeAlterWebService() &
			!_executeSetComment(true))
			return false;

		load(false);
		return true;
 	}

	/**
	 * @see SAObject#getIcon(boolean)
	 */
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon(_isEnabled ? "webservice" : "webservicedisabled", large);
	}

	//================================================================================================================
	// Methods - internal use only
	//================================================================================================================
	/**
	 * Duplicates the given methods set.
	 */
	protected static EnumSet<Method> _duplicateMethods(EnumSet<Method> methods)
	{
		// EnumSet.copyOf on an EnumSet also works when the set is empty, because it takes the
		// element type from the set, which a plain Collection copy cannot do.
		return (methods == null) ? null : EnumSet.copyOf(methods);
	}

	/**
	 * Parses and assigns the given parameter string to the appropriate properties.
	 */
	protected void _parseParameter(String parameter)
	{
		// initialize the parsable properties
		_format = _serviceType.getDefaultFormat(_database);
		_isExplicit = (_format != null) ? _format.getDefaultExplicitValue(_database) : null;
		_dataType = _serviceType.getDefaultDataType(_database);
		_serviceNamePrefix = null;
		// This is the shared default set from ServiceType, not a copy, and it is only assigned by
		// reference. Mutating _methods in place after a load without a METHODS key would change
		// the defaults for every service of that type.
		_methods = _serviceType.getDefaultMethods(_database);

		// parse the parameter string
		if ((parameter == null) || parameter.trim().isEmpty())
			return;
		// A DISH parameter with no '=' is a bare group name rather than a name=value list, so the
		// whole string becomes the service name prefix and no pattern matching is done.
		if ((_serviceType == ServiceType.DISH) &&
			(parameter.indexOf('=') == -1))
		{
			_serviceNamePrefix = parameter;
		}
		else
		{
			// Each match is one name=value pair, with pairs separated by ';'. For example,
			// "FORMAT=XML;METHODS=HEAD,GET" yields ("FORMAT", "XML") and then ("METHODS",
			// "HEAD,GET"). Text without an '=' is skipped by the pattern.
			Matcher parameterMatcher = PATTERN_PARAMETER.matcher(parameter);
			String name, value;

			while (parameterMatcher.find())
			{
				name = parameterMatcher.group(1);
				value = parameterMatcher.group(2);

				if (name.equals(STR_FORMAT))
				{
					OutputParm<Boolean> isExplicit = new OutputParm<Boolean>();

					_format = Format._decode(value, _database, isExplicit);
					_isExplicit = isExplicit.value;
				}
				else if (name.equals(STR_DATATYPE))
					_dataType = DataType._decode(value);
				else if (name.equals(STR_GROUP))
					_serviceNamePrefix = value;
				else if (name.equals(STR_METHODS))
					_methods = Method._decode(value);
				else
					throw new AssertionError("Unexpected parameter name: \"" + name + '"');
			}
		}
	}

	/**
	 * Executes the create web service.
	 */
	protected boolean _executeCreateWebService()
		throws SAException
	{
		try
		{
			_database.execute(_getCreateWebServiceStatement());
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_CREATE_FAILED"),
					new Object[] {getDisplayName()}
				)
			);
			throw exception;
		}

		return true;
	}

	/**
	 * Returns the definition for the web service.
	 */
	protected String _getCreateWebServiceStatement()
	{
		StringBuilder sql;

		sql = new StringBuilder(128);

		// definition
		sql.append("CREATE SERVICE ");
		sql.append(_database.quoteIdentifier(_name));

		sql.append(" TYPE ");
		sql.append(_database.quoteString(_serviceType._serviceType));

		// ENABLE and DISABLE are emitted only when the database supports enhanced services;
		// otherwise the enabled flag is left out entirely.
		if (_database.areEnhancedWebServicesAvailable())
		{
			if (!_isEnabled)
				sql.append(" DISABLE");
		}

		// Only settings that differ from the server defaults are written: authorization on,
		// security off, no URL, DEFAULT format, OFF data type, and the type's default methods.
		if (!_isAuthorizationRequired)
			sql.append(" AUTHORIZATION OFF");

		if (_isSecurityRequired)
			sql.append(" SECURE ON");

		if ((_userName != null) &&
			!_userName.isEmpty())
		{
			sql.append(" USER ");
			sql.append(_database.quoteIdentifier(_userName));
		}

		if ((_urlPath != null) &&
			(_urlPath != URLPath.OFF))
		{
			sql.append(" URL ");
			sql.append(_urlPath._sqlKeyword);
		}

		if (_serviceType.isFormatApplicable(_database) &&
			(_format != null) &&
			(_format != Format.DEFAULT))
		{
			sql.append(" FORMAT ");
			sql.append(_format._sqlKeyword);

			if (_format.isExplicitConfigurable(_database) &&
				(_isExplicit != null) &&
				!_isExplicit)
			{
				sql.append(" EXPLICIT OFF");
			}
		}

		if (_serviceType.isDataTypeApplicable(_database) &&
			(_dataType != null) &&
			(_dataType != DataType.OFF))
		{
			sql.append(" DATATYPE ");
			sql.append(_dataType._sqlKeyword);
		}

		if (_serviceType.isServiceNamePrefixApplicable() &&
			(_serviceNamePrefix != null) &&
			!_serviceNamePrefix.isEmpty())
		{
			// Older servers take USING in place of GROUP for the DISH name prefix.
			sql.append(_database.getServer().areWebServiceFormatAndGroupKeywordsSupported() ? " GROUP " : " USING ");
			sql.append(_database.quoteIdentifier(_serviceNamePrefix));
		}

		if (_database.areEnhancedWebServicesAvailable() &&
			(_methods != null) &&
			!_methods.isEmpty() &&
			!_methods.equals(_serviceType._defaultMethods))
		{
			sql.append(" METHODS ");
			sql.append(_database.quoteString(Method._buildMethodsString(_methods)));
		}

		// select
		if ((_sqlStatement != null) &&
			!_sqlStatement.isEmpty())
		{
			sql.append(" AS ");
			// The SQL statement is added verbatim and is not quoted, so it must be valid SQL text
			// as it stands.
			sql.append(_sqlStatement);
		}

		return sql.toString();
	}

	/**
	 * Executes the alter web service.
	 */
	protected boolean _executeAlterWebService()
		throws SAException
	{
		boolean isServiceTypeChanged, isEnabledChanged, isAuthorizationRequiredChanged, isSecurityRequiredChanged,
				isUserChanged, isURLPathChanged, isFormatChanged, isExplicitChanged, isDataTypeChanged,
				isServiceNamePrefixChanged, isMethodsChanged, isSQLStatementChanged;
		StringBuilder sql;

		// determine what changed
		isServiceTypeChanged = (_serviceType != _serviceTypeCache);
		// Each flag compares the field with its cached value, but only where the property applies
		// to this type and server. Changes to properties that do not apply are ignored, so no
		// clause is sent that the server would reject.
		isEnabledChanged = _database.areEnhancedWebServicesAvailable() && (_isEnabled != _isEnabledCache);
		isAuthorizationRequiredChanged = (_isAuthorizationRequired != _isAuthorizationRequiredCache);
		isSecurityRequiredChanged = (_isSecurityRequired != _isSecurityRequiredCache);
		isUserChanged = !SQLAnyUtils.equals(_userName, _userNameCache);
		isURLPathChanged = _serviceType.isURLPathApplicable() &&
						   !SQLAnyUtils.equals(_urlPath, _urlPathCache, URLPath.OFF);
		isFormatChanged = _serviceType.isFormatApplicable(_database) &&
						  !SQLAnyUtils.equals(_format, _formatCache, Format.DEFAULT);
		isExplicitChanged = ((_format != null) && _format.isExplicitConfigurable(_database)) &&
							!SQLAnyUtils.equals(_isExplicit, _isExplicitCache, Boolean.TRUE);
		isDataTypeChanged = _serviceType.isDataTypeApplicable(_database) &&
							!SQLAnyUtils.equals(_dataType, _dataTypeCache, DataType.OFF);
		isServiceNamePrefixChanged = _serviceType.isServiceNamePrefixApplicable() &&
									 !SQLAnyUtils.equals(_serviceNamePrefix, _serviceNamePrefixCache);
		isMethodsChanged = _database.areEnhancedWebServicesAvailable() &&
						   !SQLAnyUtils.equals(_methods, _methodsCache);
		isSQLStatementChanged = !SQLAnyUtils.equals(_sqlStatement, _sqlStatementCache);

		// quit if nothing changed
		if (!isServiceTypeChanged &&
			!isEnabledChanged &&
			!isAuthorizationRequiredChanged &&
			!isSecurityRequiredChanged &&
			!isUserChanged &&
			!isURLPathChanged &&
			!isFormatChanged &&
			!isExplicitChanged &&
			!isDataTypeChanged &&
			!isServiceNamePrefixChanged &&
			!isMethodsChanged &&
			!isSQLStatementChanged)
		{
			return false;
		}

		// build the statement
		sql = new StringBuilder(128);
		sql.append("ALTER SERVICE ");
		sql.append(_database.quoteIdentifier(_name));

		if (isServiceTypeChanged)
		{
			sql.append(" TYPE ");
			sql.append(_database.quoteString(_serviceType._serviceType));
		}

		if (isEnabledChanged)
			sql.append(_isEnabled ? " ENABLE" : " DISABLE");

		if (isAuthorizationRequiredChanged)
		{
			sql.append(" AUTHORIZATION ");
			sql.append(_isAuthorizationRequired ? STR_ON : "OFF");
		}

		if (isSecurityRequiredChanged)
		{
			sql.append(" SECURE ");
			sql.append(_isSecurityRequired ? STR_ON : "OFF");
		}

		if (isUserChanged)
		{
			sql.append(" USER ");
			// Clearing the user sends USER NULL.
			sql.append(((_userName != null) && !_userName.isEmpty()) ? _database.quoteIdentifier(_userName) : "NULL");
		}

		if (isURLPathChanged)
		{
			sql.append(" URL ");
			sql.append((_urlPath != null) ? _urlPath._sqlKeyword : URLPath.OFF._sqlKeyword);
		}

		// Servers older than version 11 need FORMAT, DATATYPE and the prefix resent together
		// whenever any one of them changes, each falling back to its default when null. EXPLICIT
		// and METHODS are never sent on those servers.
		if (_database.getServer().getMajorVersionNumber() < 11)
		{
			//changes to format, data_type and service_name_prefix must be sent as a group
			if (isFormatChanged ||
				isDataTypeChanged ||
				isServiceNamePrefixChanged)
			{
				if (_serviceType.isFormatApplicable(_database))
				{
					sql.append(" FORMAT ");
					sql.append((_format != null) ? _format._sqlKeyword : Format.DEFAULT._sqlKeyword);
				}

				if (_serviceType.isDataTypeApplicable(_database))
				{
					sql.append(" DATATYPE ");
					sql.append((_dataType != null) ? _dataType._sqlKeyword : DataType.OFF._sqlKeyword);
				}

				if (_serviceType.isServiceNamePrefixApplicable())
				{
					sql.append(_database.getServer().areWebServiceFormatAndGroupKeywordsSupported()
							   ? " GROUP "
							   : " USING ");
					sql.append(((_serviceNamePrefix != null) && !_serviceNamePrefix.isEmpty())
							   ? _database.quoteIdentifier(_serviceNamePrefix)
							   : "NULL");
				}
			}
		}
		else
		{
			if (isFormatChanged ||
				isExplicitChanged)
			{
				sql.append(" FORMAT ");
				// A format that was cleared is sent as DEFAULT, whose keyword is NULL.
				sql.append((_format != null) ? _format._sqlKeyword : Format.DEFAULT._sqlKeyword);

				if (isExplicitChanged)
				{
					sql.append(" EXPLICIT ");
					sql.append(((_isExplicit != null) && !_isExplicit) ? "OFF" : STR_ON);
				}
			}

			if (isDataTypeChanged)
			{
				sql.append(" DATATYPE ");
				// This is only reached when isDataTypeApplicable is true. A cleared data type
				// still counts as a change, because null is compared as OFF, and is then sent as
				// OFF.
				sql.append((_dataType != null) ? _dataType._sqlKeyword : DataType.OFF._sqlKeyword);
			}

			if (isServiceNamePrefixChanged)
			{
				sql.append(_database.getServer().areWebServiceFormatAndGroupKeywordsSupported()
						   ? " GROUP "
						   : " USING ");
				sql.append(((_serviceNamePrefix != null) && !_serviceNamePrefix.isEmpty())
						   ? _database.quoteIdentifier(_serviceNamePrefix)
						   : "NULL");
			}

			if (isMethodsChanged)
			{
				sql.append(" METHODS ");
				sql.append(
					_database.quoteString(
						Method._buildMethodsString(
							((_methods != null) && !_methods.isEmpty())
							? _methods
							: _serviceType._defaultMethods
						)
					)
				);
			}
		}

		if (isSQLStatementChanged)
		{
			sql.append(" AS ");
			// Clearing the statement sends AS NULL.
			sql.append(((_sqlStatement != null) && !_sqlStatement.isEmpty()) ? _sqlStatement : "NULL");
		}

		// execute the statement
		try
		{
			_database.execute(sql.toString());
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_MODIFY_FAILED"),
					new Object[] {getDisplayName()}
				)
			);
			throw exception;
		}

		// The cache is updated only after the ALTER succeeds, so a failed statement leaves the old
		// baseline and the change is retried on the next modify. _commentCache is handled
		// separately by _executeSetComment.
		_serviceTypeCache = _serviceType;
		_isEnabledCache = _isEnabled;
		_isAuthorizationRequiredCache = _isAuthorizationRequired;
		_isSecurityRequiredCache = _isSecurityRequired;
		_userNameCache = _userName;
		_urlPathCache = _urlPath;
		_formatCache = _format;
		_isExplicitCache = _isExplicit;
		_dataTypeCache = _dataType;
		_serviceNamePrefixCache = _serviceNamePrefix;
		_methodsCache = _duplicateMethods(_methods);
		_sqlStatementCache = _sqlStatement;

		return true;
	}

	/**
	 * Executes set comment.
	 */
	protected boolean _executeSetComment(boolean modify)
		throws SAException
	{
		String sql;

		// obtain the statement
		sql = _getSetCommentStatement(modify);
		if (sql == null)
			return false;

		// alter the comment
		try
		{
			_database.execute(sql);
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_SET_COMMENT_FAILED"),
					new Object[] {getDisplayName()}
				)
			);
			throw exception;
		}

		// The comment baseline moves only after the statement runs, so a failed COMMENT ON is
		// retried on the next modify.
		_commentCache = _comment;
		return true;
	}

	/**
	 * Returns the statement that sets the web service's comment, or null if there is nothing to set.
	 */
	protected String _getSetCommentStatement(boolean modify)
	{
		StringBuilder sql;

		// In create mode an empty comment sends nothing. In modify mode the statement is sent only
		// when the comment differs from the cache, and an empty comment then clears the comment
		// with IS NULL.
		if ((!modify && ((_comment == null) || _comment.isEmpty())) ||
			(modify && SQLAnyUtils.equals(_comment, _commentCache)))
		{
			return null;
		}

		sql = new StringBuilder(128);
		sql.append("COMMENT ON SERVICE ");
		sql.append(_database.quoteIdentifier(_name));
		sql.append(" IS ");
		if ((_comment == null) || _comment.isEmpty())
			sql.append("NULL");
		else
			sql.append(_database.quoteString(_comment));

		return sql.toString();
	}

	/**
	 * Drops the web service.
	 */
	protected void _executeDropWebService()
		throws SAException
	{
		StringBuilder sql = new StringBuilder(128);
		sql.append("DROP SERVICE ");
		sql.append(_database.quoteIdentifier(_name));
		try
		{
			_database.execute(sql.toString());
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(
				MessageText.format(
					SAUtils.getLocalizedString("WEBSERVICE_ERRM_DELETE_FAILED"),
					new Object[] {getDisplayName()}
				)
			);
			throw exception;
		}
	}

	//================================================================================================================
	// ServiceType
	//================================================================================================================
	/**
	 * The ServiceType enum contains all the service types supported by SQL Anywhere.
	 */
	static public enum ServiceType
	{
		/**
		 * The RAW web service.
		 */
		RAW(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_RAW"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_RAW"),
			"RAW",												// service type
			false, true,										// is enhanced, URL path applicable
			null, null, false,									// format, data type, service name prefix
			OTHER_SUPPORTED_METHODS, OTHER_DEFAULT_METHODS, OTHER_REQUIRED_METHODS,
			true, false											// SQL statement supported, required
		),
		/**
		 * The XML web service.
		 */
		XML(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_XML"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_XML"),
			"XML",												// service type
			false, true,										// is enhanced, URL path applicable
			null, null, false,									// format, data type, service name prefix
			OTHER_SUPPORTED_METHODS, OTHER_DEFAULT_METHODS, OTHER_REQUIRED_METHODS,
			true, false											// SQL statement supported, required
		),
		/**
		 * The HTML web service.
		 */
		HTML(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_HTML"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_HTML"),
			"HTML",												// service type
			false, true,										// is enhanced, URL path applicable
			null, null, false,									// format, data type, service name prefix
			OTHER_SUPPORTED_METHODS, OTHER_DEFAULT_METHODS, OTHER_REQUIRED_METHODS,
			true, false											// SQL statement supported, required
		),
		/**
		 * The JSON web service.
		 */
		JSON(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_JSON"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_JSON"),
			"JSON",												// service type
			true, true,											// is enhanced, URL path applicable
			null, null, false,									// format, data type, service name prefix
			OTHER_SUPPORTED_METHODS, OTHER_DEFAULT_METHODS, OTHER_REQUIRED_METHODS,
			true, false											// SQL statement supported, required
		),
		/**
		 * The SOAP web service.
		 */
		SOAP(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_SOAP"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_SOAP"),
			"SOAP",												// service type
			false, false,										// is enhanced, URL path applicable
			Format.DEFAULT, DataType.OFF, false,				// format, data type, service name prefix
			SOAP_SUPPORTED_METHODS, SOAP_DEFAULT_METHODS, SOAP_REQUIRED_METHODS,
			true, true											// SQL statement supported, required
		),
		/**
		 * The DISH web service.
		 */
		DISH(
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_NAME_DISH"),
			SAUtils.getLocalizedString("WEBSERVICE_SERVICE_TYPE_DESC_DISH"),
			"DISH",												// service type
			false, false,										// is enhanced, URL path applicable
			Format.DEFAULT, null, true,							// format, data type, service name prefix
			DISH_SUPPORTED_METHODS, DISH_DEFAULT_METHODS, DISH_REQUIRED_METHODS,
			false, false										// SQL statement supported, required
		);

		//========================================================================================================
		// Properties
		//========================================================================================================

		protected String		_localizedName;
		protected String		_localizedDescription;
		protected String		_serviceType;
		protected boolean		_isEnhanced;
		protected boolean		_isURLPathApplicable;
		protected Format		_defaultFormat;
		protected DataType		_defaultDataType;
		protected boolean		_isServiceNamePrefixApplicable;
		protected EnumSet<Method>
								_supportedMethods;
		protected EnumSet<Method>
								_defaultMethods;
		protected EnumSet<Method>
								_requiredMethods;
		protected boolean		_isSQLStatementSupported;
		protected boolean		_isSQLStatementRequired;

		//========================================================================================================
		// Internal use only - decode
		//========================================================================================================
		/**
		 * Returns one of the service type enums or null whenever no service type is associated with "serviceType".
		 */
		protected static ServiceType _decode(String serviceType)
		{
			return SERVICE_TYPE_MAP.get(serviceType);
		}

		//========================================================================================================
		// Constructor
		//========================================================================================================

		ServiceType(String localizedName, String localizedDescription, String serviceType, boolean isEnhanced,
					boolean isURLPathApplicable, Format defaultFormat, DataType defaultDataType,
					boolean isServiceNamePrefixApplicable, EnumSet<Method> supportedMethods,
					EnumSet<Method> defaultMethods, EnumSet<Method> requiredMethods,
					boolean isSQLStatementSupported, boolean isSQLStatementRequired)
		{
			_localizedName = localizedName;
			_localizedDescription = localizedDescription;
			_serviceType = serviceType;
			_isEnhanced = isEnhanced;
			_isURLPathApplicable = isURLPathApplicable;
			_defaultFormat = defaultFormat;
			_defaultDataType = defaultDataType;
			_isServiceNamePrefixApplicable = isServiceNamePrefixApplicable;
			_supportedMethods = supportedMethods;
			_defaultMethods = defaultMethods;
			_requiredMethods = requiredMethods;
			_isSQLStatementSupported = isSQLStatementSupported;
			_isSQLStatementRequired = isSQLStatementRequired;
		}

		//========================================================================================================
		// Methods
		//========================================================================================================

		/**
		 * Returns the localized name of this web service service type.
		 */
		public String getLocalizedName()
		{
			return _localizedName;
		}

		/**
		 * Returns the localized description of this web service service type.
		 */
		public String getLocalizedDescription()
		{
			return _localizedDescription;
		}

		/**
		 * Returns whether or not this service type is an enhanced web service service type.
		 */
		public boolean isEnhanced()
		{
			return _isEnhanced;
		}

		/**
		 * Returns whether or not the URL path property is applicable to this service type.
		 *
		 * @see URLPath
		 */
		public boolean isURLPathApplicable()
		{
			return _isURLPathApplicable;
		}

		/**
		 * Returns whether or not the format property is applicable to this web service service type.
		 *
		 * @see Format
		 */
		public boolean isFormatApplicable(SADatabase database)
		{
			// The format applies only to types with a default format, SOAP and DISH, and only on
			// servers that support the FORMAT keyword.
			return database.getServer().areWebServiceFormatAndGroupKeywordsSupported() && (_defaultFormat != null);
		}

		/**
		 * Returns the default format for this web service service type.
		 *
		 * @see Format
		 */
		public Format getDefaultFormat(SADatabase database)
		{
			return isFormatApplicable(database) ? _defaultFormat : null;
		}

		/**
		 * Returns whether or not the data type property is applicable to this web service service type.
		 *
		 * @see DataType
		 */
		public boolean isDataTypeApplicable(SADatabase database)
		{
			// Legacy databases never get a data type, and among the types only SOAP has a default
			// data type.
			return !database.isLegacy() && (_defaultDataType != null);
		}

		/**
		 * Returns the default data type for this web service service type.
		 *
		 * @see DataType
		 */
		public DataType getDefaultDataType(SADatabase database)
		{
			return isDataTypeApplicable(database) ? _defaultDataType : null;
		}

		/**
		 * Returns whether or not the service name prefix property is applicable to this web service service type.
		 */
		public boolean isServiceNamePrefixApplicable()
		{
			return _isServiceNamePrefixApplicable;
		}

		/**
		 * Returns the supported HTTP methods for this web service service type.
		 *
		 * @see #getDefaultMethods(SADatabase)
		 * @see #getRequiredMethods(SADatabase)
		 * @see Method
		 */
		public EnumSet<Method> getSupportedMethods(SADatabase database)
		{
			// Without enhanced web services the method sets are null, which means "no METHODS
			// clause", not an empty set.
			return database.areEnhancedWebServicesAvailable() ? _supportedMethods : null;
		}

		/**
		 * Returns the default HTTP methods for this web service service type.
		 *
		 * @see #getRequiredMethods(SADatabase)
		 * @see #getSupportedMethods(SADatabase)
		 * @see Method
		 */
		public EnumSet<Method> getDefaultMethods(SADatabase database)
		{
			return database.areEnhancedWebServicesAvailable() ? _defaultMethods : null;
		}

		/**
		 * Returns the required HTTP methods for this web service service type.
		 *
		 * @see #getDefaultMethods(SADatabase)
		 * @see #getSupportedMethods(SADatabase)
		 * @see Method
		 */
		public EnumSet<Method> getRequiredMethods(SADatabase database)
		{
			return database.areEnhancedWebServicesAvailable() ? _requiredMethods : null;
		}

		/**
		 * Returns whether or not this web service service type supports a SQL statement.
		 */
		public boolean isSQLStatementSupported()
		{
			return _isSQLStatementSupported;
		}

		/**
		 * Returns whether or not the page requires a SQL statement.
		 *
		 * @param isWizardMode true if it is, false otherwise.
		 */
		public boolean isSQLStatementRequired(boolean isWizardMode)
		{
			// A type without a statement never requires one. A type that is flagged required
			// always requires one. Any other type requires one everywhere except in wizard mode.
			if (!_isSQLStatementSupported)
				return false;
			else if (_isSQLStatementRequired)
				return true;
			else
				return !isWizardMode;
		}
	}

	//================================================================================================================
	// URLPath
	//================================================================================================================
	/**
	 * The URLPath enum contains the URL paths supported by SQL Anywhere.
	 */
	static public enum URLPath
	{
		/**
		 * The URL path is "off".
		 */
		OFF(
			SAUtils.getLocalizedString("WEBSERVICE_URL_PATH_OFF"),
			'N', "OFF"											// URL path, SQL keyword
		),
		/**
		 * The URL path is "on".
		 */
		ON(
			SAUtils.getLocalizedString("WEBSERVICE_URL_PATH_ON"),
			'Y', STR_ON											// URL path, SQL keyword
		),
		/**
		 * The URL path is "elements".
		 */
		ELEMENTS(
			SAUtils.getLocalizedString("WEBSERVICE_URL_PATH_ELEMENTS"),
			'E', "ELEMENTS"										// URL path, SQL keyword
		);

		//========================================================================================================
		// Properties
		//========================================================================================================

		protected String	_localizedName;
		protected char		_urlPath;
		protected String	_sqlKeyword;

		//========================================================================================================
		// Static method - convenience method
		//========================================================================================================
		/**
		 * Returns the localized name of the specified URL path or null if "urlPath" is null.
		 */
		public static String getLocalizedName(URLPath urlPath)
		{
			return (urlPath != null) ? urlPath._localizedName : null;
		}

		//========================================================================================================
		// Internal use only - decode
		//========================================================================================================
		/**
		 * Returns one of the URL path enums or null whenever no URL path is associated with "urlPath".
		 */
		protected static URLPath _decode(ServiceType serviceType, char urlPath)
		{
			// For types that have no URL path, such as SOAP and DISH, the catalog code is ignored
			// and the path is null.
			return serviceType.isURLPathApplicable() ? URL_PATH_MAP.get(urlPath) : null;
		}

		//========================================================================================================
		// Constructor
		//========================================================================================================

		URLPath(String localizedName, char urlPath, String sqlKeyword)
		{
			_localizedName = localizedName;
			_urlPath = urlPath;
			_sqlKeyword = sqlKeyword;
		}
	}

	//================================================================================================================
	// Format
	//================================================================================================================
	/**
	 * The Format enum contains the formats supported by SQL Anywhere.
	 */
	static public enum Format
	{
		/**
		 * The format is the default format.
		 */
		DEFAULT(
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_NAME_DEFAULT"),
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_DESC_DEFAULT"),
			null, "NULL",										// parameter value, SQL keyword
			false												// is explicit flag applicable
		),
		/**
		 * The format is DataSet.
		 */
		DNET(
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_NAME_DNET"),
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_DESC_DNET"),
			"DNET", "'DNET'",									// parameter value, SQL keyword
			false												// is explicit flag applicable
		),
		/**
		 * The format outputs a concrete type.
		 */
		CONCRETE(
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_NAME_CONCRETE"),
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_DESC_CONCRETE"),
			"CONCRETE", "'CONCRETE'",							// parameter value, SQL keyword
			true												// is explicit flag applicable
		),
		/**
		 * The format is XML.
		 */
		XML(
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_NAME_XML"),
			SAUtils.getLocalizedString("WEBSERVICE_FORMAT_DESC_XML"),
			"XML", "'XML'",										// parameter value, SQL keyword
			false												// is explicit flag applicable
		);

		//========================================================================================================
		// Properties
		//========================================================================================================

		protected String	_localizedName;
		protected String	_localizedDescription;
		protected String	_parameterValue;
		protected String	_sqlKeyword;
		protected boolean	_isExplicitApplicable;

		//========================================================================================================
		// Static methods - convenience methods
		//========================================================================================================
		/**
		 * Returns the localized name of the specified format or null if "format" is null.
		 */
		public static String getLocalizedName(Format format)
		{
			return (format != null) ? format._localizedName : null;
		}

		/**
		 * Returns the localized description of the specified format or null if "format" is null.
		 */
		public static String getLocalizedDescription(Format format)
		{
			return (format != null) ? format._localizedDescription : null;
		}

		//========================================================================================================
		// Internal use only - decode
		//========================================================================================================
		/**
		 * Returns one of the format enums or null whenever no format is associated with "format".
		 */
		protected static Format _decode(String format, SADatabase database, OutputParm<Boolean> isExplicit)
		{
			// The stored FORMAT value may carry an explicit flag after the format name. For
			// example, "CONCRETE,EXPLICIT=ON" splits at offset 8 into formatString "CONCRETE" and
			// isExplicitString "ON"; a plain "XML" has no flag and takes the format's default
			// explicit value.
			int offset = format.indexOf(STR_COMMA_EXPLICIT_EQUALS);
			String formatString, isExplicitString;
			Boolean isExplicitValue;

			// extract the keyword and parameter values
			if (offset != -1)
			{
				formatString = format.substring(0, offset);
				isExplicitString = format.substring(offset + STR_COMMA_EXPLICIT_EQUALS.length());
			}
			else
			{
				formatString = format;
				isExplicitString = null;
			}

			// A format name not present in FORMAT_MAP yields null here, and the default-explicit
			// branch below would then throw a NullPointerException, so only names listed in Format
			// can be decoded without an explicit flag.
			Format formatValue = FORMAT_MAP.get(formatString);

			// Only the leading characters are compared against "ON", so "ON" and "ONE" both give
			// true and "OFF" gives false.
			if (isExplicitString != null)
				isExplicitValue = isExplicitString.regionMatches(0, STR_ON, 0, STR_ON.length());
			else
				isExplicitValue = formatValue.getDefaultExplicitValue(database);

			isExplicit.value = isExplicitValue;
			return formatValue;
		}

		//========================================================================================================
		// Constructor
		//========================================================================================================

		Format(String localizedName, String localizedDescription, String parameterValue, String sqlKeyword,
			   boolean isExplicitApplicable)
		{
			_localizedName = localizedName;
			_localizedDescription = localizedDescription;
			_parameterValue = parameterValue;
			_sqlKeyword = sqlKeyword;
			_isExplicitApplicable = isExplicitApplicable;
		}

		//========================================================================================================
		// Methods
		//========================================================================================================

		/**
		 * Returns whether or not the <code>explicit</code> flag is applicable to this format.
		 */
		public boolean isExplicitApplicable()
		{
			return _isExplicitApplicable;
		}

		/**
		 * Returns whether or not the <code>explicit</code> flag can be configured for this format.
		 */
		public boolean isExplicitConfigurable(SADatabase database)
		{
			// This combines the format's own support for the explicit flag with the server's
			// support, and only CONCRETE has that support.
			return database.areEnhancedWebServicesAvailable() && _isExplicitApplicable;
		}

		/**
		 * Returns the default value of the <code>explicit</code> flag for this format.
		 *
		 * @return the default value of the <code>explicit</code> flag, or null if the flag isn't applicable.
		 */
		public Boolean getDefaultExplicitValue(SADatabase database)
		{
			// The default explicit value is true exactly when enhanced services are available, and
			// null for formats that have no explicit flag.
			return _isExplicitApplicable ? database.areEnhancedWebServicesAvailable() : null;
		}
	}

	//================================================================================================================
	// DataType
	//================================================================================================================
	/**
	 * The DataType enum contains the data types supported by SQL Anywhere.
	 */
	static public enum DataType
	{
		/**
		 * The data type is "off".
		 */
		OFF(
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_NAME_OFF"),
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_DESC_OFF"),
			null, "OFF"											// parameter value, SQL keyword
		),
		/**
		 * The data type is "on".
		 */
		ON(
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_NAME_ON"),
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_DESC_ON"),
			STR_ON, STR_ON										// parameter value, SQL keyword
		),
		/**
		 * The data type is "in".
		 */
		IN(
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_NAME_IN"),
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_DESC_IN"),
			"IN", "IN"											// parameter value, SQL keyword
		),
		/**
		 * The data type is "out".
		 */
		OUT(
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_NAME_OUT"),
			SAUtils.getLocalizedString("WEBSERVICE_DATA_TYPE_DESC_OUT"),
			"OUT", "OUT"										// parameter value, SQL keyword
		);

		//========================================================================================================
		// Properties
		//========================================================================================================

		protected String	_localizedName;
		protected String	_localizedDescription;
		protected String	_parameterValue;
		protected String	_sqlKeyword;

		//========================================================================================================
		// Static methods - convenience methods
		//========================================================================================================
		/**
		 * Returns the localized name of the <code>DataType</code> or null if <code>dataType</code> is null.
		 */
		public static String getLocalizedName(DataType dataType)
		{
			return (dataType != null) ? dataType._localizedName : null;
		}

		/**
		 * Returns the description of the specified <code>DataType</code>.
		 */
		public static String getLocalizedDescription(DataType dataType)
		{
			return (dataType != null) ? dataType._localizedDescription : null;
		}

		//========================================================================================================
		// Internal use only - decode
		//========================================================================================================
		/**
		 * Returns one of the data type enums or null whenever no data type is associated with "dataType".
		 */
		protected static DataType _decode(String dataType)
		{
			return DATA_TYPE_MAP.get(dataType);
		}

		//========================================================================================================
		// Constructor
		//========================================================================================================

		DataType(String localizedName, String localizedDescription, String parameterValue, String sqlKeyword)
		{
			_localizedName = localizedName;
			_localizedDescription = localizedDescription;
			_parameterValue = parameterValue;
			_sqlKeyword = sqlKeyword;
		}
	}

	//================================================================================================================
	// Method
	//================================================================================================================
	/**
	 * The Method enum contains the methods supported by SQL Anywhere.
	 */
	static public enum Method
	{
		/**
		 * The method is "none".
		 */
		NONE,
		/**
		 * The method is "head".
		 */
		HEAD,
		/**
		 * The method is "get".
		 */
		GET,
		/**
		 * The method is "post".
		 */
		POST,
		/**
		 * The method is "put".
		 */
		PUT,
		/**
		 * The method is "delete".
		 */
		DELETE;

		//========================================================================================================
		// Properties
		//========================================================================================================

		protected String	_methodName;

		//========================================================================================================
		// Static methods - encode / decode
		//========================================================================================================
		/**
		 * Returns the encoding of the specified method.
		 */
		protected static String _encode(Method method)
		{
			return method.name();
		}

		/**
		 * Returns the list of methods encoded in methods.
		 */
		protected static EnumSet<Method> _decode(String methods)
		{
			EnumSet<Method> result;
			// Every run of characters other than a comma is one method name. For example,
			// "HEAD,GET,POST" gives three names, and empty segments such as ",," are skipped.
			Matcher methodMatcher = PATTERN_METHOD_NAME.matcher(methods);

			result = EnumSet.noneOf(Method.class);
			while (methodMatcher.find())
			{
				String methodID = methodMatcher.group(1);
				// valueOf throws IllegalArgumentException for a name that is not an exact Method
				// constant, for example a lowercase "get" or one with surrounding spaces.
				// Duplicates collapse because the result is a set.
				result.add(Method.valueOf(Method.class, methodID));
			}

			return result;
		}

		/**
		 * Returns the methods in a displayable string representing a comma separated list of method names.
		 */
		protected static String _buildMethodsString(EnumSet<Method> methods)
		{
			StringBuilder displayMethods;

			if (methods == null)
				return null;

			displayMethods = new StringBuilder(32);
			// EnumSet iterates in declaration order, so the output is always in the order NONE,
			// HEAD, GET, POST, PUT, DELETE, whatever order the names were added in. This keeps
			// equal sets producing equal strings.
			for (Method method : methods)
			{
				displayMethods.append(method._methodName);
				displayMethods.append(',');
			}
			// drop the trailing comma
			if (displayMethods.length() > 0)
				displayMethods.setLength(displayMethods.length() - 1);

			return displayMethods.toString();
		}

		//========================================================================================================
		// Constructor
		//========================================================================================================

		Method()
		{
			// This relies on name(), so the display name, the SQL list and the names accepted by
			// _decode all match the constant identifiers exactly.
			_methodName = _encode(this);
		}
	}

}
