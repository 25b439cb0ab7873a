/*
 * Models one user-defined SQL domain. A new instance collects its definition through setters, and
 * create() issues a CREATE DOMAIN statement built from those fields. It then reads itself back
 * from the catalog by name. An existing instance is filled from one result-set row by
 * load(SAQuery), after which every setter throws, so a loaded domain is read-only. load(boolean)
 * re-queries by name and reports to the owning SADomainSet whether the domain was added, changed
 * or removed; delete() drops it, removes it from the set and destroys it.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Represents a database domain.
 *
 */
public class SADomain extends SAObject<SADomain>
{
	/**
	 * Maps each catalog nulls code to its Nulls constant. The static block below fills it once,
	 * and Nulls._decode reads it, returning null for a code not in the table.
	 */
	protected static Map<Character,Nulls> NULLS_MAP = new HashMap<Character,Nulls>();
	protected static final String ALLOW_NULLS_BY_DEFAULT_OPTION_NAME = "allow_nulls_by_default";
	protected static final String ALLOW_NULLS_BY_DEFAULT_OPTION_VALUE_ON = "On";
	
	static
	{
		for (Nulls nulls : SADomain.Nulls.values())
		{
			NULLS_MAP.put(nulls._nulls,nulls);
		}
	}
	
	/**
	 * Reads the allow_nulls_by_default option of the PUBLIC user. A missing option, or a null or
	 * empty value, gives true. Otherwise the result is true only when the value starts with On,
	 * ignoring case: On and ON give true, Off gives false.
	 */
	public static boolean getAllowNullsByDefault(SADatabase database) throws SAException
	{
		SADatabaseOption option = database.getUserSet().getObjectByName("PUBLIC").getOption(ALLOW_NULLS_BY_DEFAULT_OPTION_NAME);
		
		if (option == null)
			return true;
			
		String value = option.getValue();
		
		if ((value == null) || value.isEmpty())
			return true;
		
		return value.regionMatches(true,0,ALLOW_NULLS_BY_DEFAULT_OPTION_VALUE_ON,0,ALLOW_NULLS_BY_DEFAULT_OPTION_VALUE_ON.length());
	}
	
	/**
	 * Where a default value came from: SYSTEM_DEFINED when the base type recognises it as a system
	 * default in load, USER_DEFINED otherwise; a null ValueType means there is no default.
	 */
	public enum ValueType
	{
		USER_DEFINED,
		SYSTEM_DEFINED,
	}
	
	public enum Nulls
	{
		YES			(SAUtils.getLocalizedString("DOMAIN_NULLS_YES"),'Y',"NULL"),
		NO			(SAUtils.getLocalizedString("DOMAIN_NULLS_NO"),'N',"NOT NULL"),
		/**
		 * DEFAULT has no SQL keywords, so _getCreateDomainStatement writes neither NULL nor NOT
		 * NULL for it.
		 */
		DEFAULT		(SAUtils.getLocalizedString("DOMAIN_NULLS_DATABASE_DEFAULT"),'U',null),
		;
		
		protected static Nulls _decode(char nulls)
		{
			return NULLS_MAP.get(nulls);
		}
		
		protected String _localizedName;
		/**
		 * _nulls is the single-character code stored in the catalog nulls column; _sqlKeywords is
		 * the clause appended to CREATE DOMAIN, or null for none.
		 */
		protected char _nulls;
		protected String _sqlKeywords;
		
		Nulls(String localizedName,char nulls,String sqlKeywords)
		{
			_localizedName = localizedName;
			_nulls = nulls;
			_sqlKeywords = sqlKeywords;
		}
		
		public String getLocalizedName()
		{
			return _localizedName;
		}
	}
	
	protected short _id;
	protected long _creatorId;
	protected String _name;
	protected String _creator;
	protected short _baseTypeId;
	protected SABuiltinType _baseType;
	protected int _width;
	protected short _scale;
	/**
	 * Tri-state: null when the base type does not support optional character-length semantics;
	 * otherwise load derives it from the scale, where 1 gives true.
	 */
	protected Boolean _isUsingOptionalCharacterLengthSemantics;
	protected SADomain.Nulls _nulls;
	protected SADomain.ValueType _valueType;
	protected String _value;
	/**
	 * TRUE when the stored default was a quoted literal, in which case _value holds the unquoted
	 * text and is quoted again when SQL is written; null when there is no user-defined default.
	 */
	protected Boolean _isValueLiteralString;
	protected String _checkConstraint;

	public SADomain(SADatabase database)
	{
		super(database);
	}
	
	public void destroy()
	{
		// A second call returns at once; reference fields are cleared before the base class is
		// destroyed.
		if (_isDestroyed == true)
			return;
		
		_name = null;
		_creator = null;
		_baseType = null;
		_isUsingOptionalCharacterLengthSemantics = null;
		_nulls = null;
		_valueType = null;
		_value = null;
		_isValueLiteralString = null;
		_checkConstraint = null;
				
        super.destroy();
	}
	
	/**
	 * The type, creator and base-type ids come only from the catalog row, so these getters throw
	 * until load has run.
	 */
	public short getTypeId()
	{
		if (_isLoaded == false)
			throw new UnsupportedOperationException("Can't obtain a new domain's type id");
		
		return _id;
	}
	
	public long getCreatorId()
	{
		if (_isLoaded == false)
			throw new UnsupportedOperationException("Can't obtain a new domain's creator id");
		
		return _creatorId;
	}
	
	public String getName()
	{
		return _name;
	}
	
	/**
	 * Every setter follows the same rule: it works only before the domain is loaded, because a
	 * loaded domain cannot be altered (modify and revert always throw).
	 */
	public void setName(String name)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's name");
		
		_name = name;
	}

	public String getCreator()
	{
		return _creator;
	}
	
	public short getBaseTypeId()
	{
		if (_isLoaded == false)
			throw new UnsupportedOperationException("Can't obtain a new domain's base type id");
		
		return _baseTypeId;
	}
	
	public String getDisplayBaseType()
	{
		return _database.getBuiltinTypes().getDisplayString(_baseType,_width,_scale,_isUsingOptionalCharacterLengthSemantics);
	}
	
	public SABuiltinType getBaseType()
	{
		return _baseType;
	}
	
	public void setBaseType(SABuiltinType baseType)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's base type");
		
		_baseType = baseType;
	}
	
	public int getWidth()
	{
		return _width;
	}
	
	public void setWidth(int width)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's width");
		
		_width = width;
	}
	
	public short getScale()
	{
		return _scale;
	}
	
	public void setScale(short scale)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's scale");
		
		_scale = scale;
	}
	
	public Boolean isUsingOptionalCharacterLengthSemantics()
	{
		return _isUsingOptionalCharacterLengthSemantics;
	}
	
	public void setUsingOptionalCharacterLengthSemantics(Boolean isUsingOptionalCharacterLengthSemantics)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's character-length semantics");
		
		_isUsingOptionalCharacterLengthSemantics = isUsingOptionalCharacterLengthSemantics;
	}
	
	public SADomain.Nulls getNulls()
	{
		return _nulls;
	}
	
	public void setNulls(SADomain.Nulls nulls)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's nulls setting");
		
		_nulls = nulls;
	}
	
	public SADomain.ValueType getValueType()
	{
		return _valueType;
	}
	
	public void setValueType(SADomain.ValueType valueType)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's default value");
		
		_valueType = valueType;
	}
	
	public String getValue()
	{
		return _value;
	}
	
	public void setValue(String value)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's default value");
		
		_value = value;
	}
	
	public Boolean isValueLiteralString()
	{
		return _isValueLiteralString;
	}
	
	public void setValueLiteralString(Boolean isValueLiteralString)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's default value");
		
		_isValueLiteralString = isValueLiteralString;
	}
	
	public String getCheckConstraint()
	{
		return _checkConstraint;
	}
	
	public void setCheckConstraint(String constraint)
	{
		if (_isLoaded == true)
			throw new UnsupportedOperationException("Can't modify an existing domain's check constraint");
		
		_checkConstraint = constraint;
	}

	/**
	 * Re-reads this domain by _name. With clear set on a loaded domain, unload resets _isLoaded,
	 * so a missing row means the domain is reported removed from the set and an exception is
	 * thrown. Without clear, a loaded domain whose row is gone keeps _isLoaded true and is
	 * reported as changed. A never-loaded domain with no row throws without notifying the set.
	 */
	public void load(boolean clear) throws SAException
	{
		boolean isInitiallyLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SADomainSet domainSet = _database.getDomainSet();
		
		if ((clear == true) && (isInitiallyLoaded == true))
			unload();
		
		try
		{
			// The set chooses the legacy or current catalog query and filters it by this name.
			query.open(SADomainSet.getQuerySQL(_database,_name));
			
			if (query.next() == true)
			{
				load(query);
			}
		}
		catch (SAException exception)
		{
			// Replaces the message with a localized one naming this domain before rethrowing; the
			// finally block closes the query on every path.
			exception.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DOMAIN_ERRM_LOAD_FAILED"),new Object[]{getDisplayName()}));
			throw exception;
		}
		finally
		{
			query.close();
		}
		
		if (_isLoaded == true)
		{
			if (isInitiallyLoaded == true)
				domainSet.objectChanged(this);
			else
				domainSet.objectAdded(this);
		}
		else
		{
			if (isInitiallyLoaded == true)
				domainSet.objectRemoved(this);
			
        	throw new SAException(MessageText.format(SAUtils.getLocalizedString("DOMAIN_ERRM_WAS_DELETED"),new Object[]{getDisplayName()}));
		}
	}
	
	/**
	 * Fills the fields from the current row, using the column positions defined in SADomainSet,
	 * and marks the domain loaded. It does not move the cursor, so the caller must already be on a
	 * row.
	 */
	public void load(SAQuery query) throws SAException
	{
        _id = query.getShort(SADomainSet.RSC_TYPE_ID);
        _creatorId = query.getLong(SADomainSet.RSC_CREATOR_ID);
        _name = query.getString(SADomainSet.RSC_NAME);
        _creator = query.getString(SADomainSet.RSC_CREATOR);
        _baseTypeId = query.getShort(SADomainSet.RSC_BASE_TYPE_ID);
		
		String baseType = query.getString(SADomainSet.RSC_BASE_TYPE);
		
		_width = query.getInt(SADomainSet.RSC_WIDTH);
		_scale = query.getShort(SADomainSet.RSC_SCALE);
		
		char nulls = query.getChar(SADomainSet.RSC_NULLS);
		
		String value = query.getString(SADomainSet.RSC_DEFAULT);
		
		_checkConstraint = query.getString(SADomainSet.RSC_CHECK);
		_baseType = SABuiltinType._decode(baseType);
		
		SABuiltinTypes builtinTypes = _database.getBuiltinTypes();
		
		// For base types with optional character-length semantics, the catalog scale carries the
		// flag: 1 means true, any other value false.
		if (builtinTypes.supportsOptionalCharacterLengthSemantics(_baseType))
			_isUsingOptionalCharacterLengthSemantics = (_scale == 1);
		else
			_isUsingOptionalCharacterLengthSemantics = null;
		
		// Unknown codes decode to null.
		_nulls = SADomain.Nulls._decode(nulls);
		
		// The default falls into one of three cases: none, a value the base type recognises as
		// system-defined, or a user value.
		if (value == null)
		{
			_valueType = null;
			_value = null;
			_isValueLiteralString = null;
		}
		else if (builtinTypes.isDefaultSystemDefined(_baseType,value) == true)
		{
			_valueType = SADomain.ValueType.SYSTEM_DEFINED;
			_value = value;
			_isValueLiteralString = null;
		}
		else
		{
			_valueType = SADomain.ValueType.USER_DEFINED;
			
			int n;
			
			// A user default counts as a literal only if it has at least two characters and starts
			// and ends with a single quote. For example, 'abc' is unquoted and flagged TRUE, while
			// abc or a lone quote is kept as it is and flagged FALSE.
			if (((n = value.length()) > 1) && (value.charAt(0) == '\'') && (value.charAt(n - 1) == '\''))
			{
				_value = _database.unquoteString(value);
				_isValueLiteralString = Boolean.TRUE;
			}
			else
			{
				_value = value;
				_isValueLiteralString = Boolean.FALSE;
			}
		}
		
		_isLoaded = true;
	}
	
	public void unload() throws SAException
	{
		_isLoaded = false;
	}
		
	/**
	 * Runs CREATE DOMAIN, then load(false) reads the row back by name, which sets the ids and adds
	 * the domain to the set. If no row is found, an exception is thrown.
	 */
	public void create() throws SAException
	{
		_executeCreateDomain();
		load(false);
	}
	
	public boolean modify() throws SAException
	{
		throw new UnsupportedOperationException("Can't modify a domain");
	}
	
	public void revert()
	{
		throw new UnsupportedOperationException("Can't modify a domain");
	}
	
	public void delete() throws SAException
	{
		// The DROP runs first, so if it throws, the set and this object stay unchanged. The domain
		// is removed from the set before destroy clears its fields.
		_executeDropDomain();
		
		SADomainSet domainSet = _database.getDomainSet();
		
		domainSet.objectRemoved(this);
		
		unload();
		destroy();
	}
	
	/**
	 * Copies the definition into a new, unloaded domain so that the setters accept the values. The
	 * copy has no database and no ids, and it keeps this domain's script text, which its own
	 * getScript returns because it is not loaded.
	 */
	public SADomain duplicate() throws SAException
	{
		SADomain domain = new SADomain(null);
		
		domain.setName(_name);
		domain.setBaseType(_baseType);
		domain.setWidth(_width);
		domain.setScale(_scale);
		domain.setUsingOptionalCharacterLengthSemantics(_isUsingOptionalCharacterLengthSemantics);
		domain.setNulls(_nulls);
		domain.setValueType(_valueType);
		domain.setValue(_value);
		domain.setValueLiteralString(_isValueLiteralString);
		domain.setCheckConstraint(_checkConstraint);
		domain._script = getScript();
		
		return domain;
	}
	
	public Icon getIcon(boolean isOpen)
	{
		return SAUtils.getIcon("domain",isOpen);
	}
	
	public String getDisplayName()
	{
		return _name;
	}
	
	public String getDisplayType()
	{
		return SAUtils.getLocalizedString("DOMAIN_TYPE_DOMAIN");
	}
	
	public Object getKey()
	{
		return _id;
	}
	
	/**
	 * A loaded domain rebuilds the script from its current fields and caches it in _script. An
	 * unloaded one returns the cached text, which may be what duplicate copied or null.
	 */
	public String getScript() throws SAException
	{
		if (_isLoaded == false)
			return _script;
		
		String scripts[] = new String[]
		{
			_getCreateDomainStatement()
		};
		
		_script = SQLAnyUtils.buildScript(scripts);
		
		return _script;
	}
	
    protected void _executeCreateDomain() throws SAException
    {
        try
        {
            _database.execute(_getCreateDomainStatement());
        }
		catch (SAException exception)
		{
	        exception.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DOMAIN_ERRM_CREATE_FAILED"),new Object[]{getDisplayName()}));
			throw exception;
		}
    }
    
    /**
     * Clause order is CREATE DOMAIN name type, then NULL or NOT NULL, then DEFAULT, then the check
     * text as stored. For example, NO nulls with a literal user value abc and no check gives
     * CREATE DOMAIN <quoted name> <type SQL> NOT NULL DEFAULT <quoted abc>. _nulls must be set,
     * because its keywords are read directly.
     */
    protected String _getCreateDomainStatement()
    {
        StringBuilder stringBuilder = new StringBuilder(128);
        // Computed before anything else because _getValueSQL may clear _valueType.
        String value = _getValueSQL();
        
		stringBuilder.append("CREATE DOMAIN ");
		stringBuilder.append(_database.quoteIdentifier(_name));
		stringBuilder.append(' ');
		stringBuilder.append(_database.getBuiltinTypes().getSQLString(_baseType,_width,_scale,_isUsingOptionalCharacterLengthSemantics));
		
		if (_nulls._sqlKeywords != null)
		{
			stringBuilder.append(' ');
			stringBuilder.append(_nulls._sqlKeywords);
		}
		
		if ((value != null) && value.isEmpty() == false)
		{
			stringBuilder.append(' ');
			stringBuilder.append(value);
		}
		
		if ((_checkConstraint != null) && _checkConstraint.isEmpty() == false)
		{
			stringBuilder.append(' ');
			stringBuilder.append(_checkConstraint);
		}
		
		return stringBuilder.toString();
    }
    
    /**
     * This has a side effect. A null value, or an empty value that is not a literal or has an unknown
     * literal flag, clears _valueType, so no DEFAULT clause is written. An empty literal value
     * keeps its type.
     */
    protected String _getValueSQL()
    {
        if ((_value == null) || (_value.isEmpty() && ((_isValueLiteralString == null) || (_isValueLiteralString.booleanValue() == false))))
        	_valueType = null;
        
        if (_valueType == null)
        	return null;
        
        switch (_valueType)
        {
        case USER_DEFINED:
        	// A literal flag of TRUE passes the value through the database's quoting; FALSE or
        	// null writes the text unchanged as an expression.
        	return "DEFAULT " + (((_isValueLiteralString != null) && (_isValueLiteralString.booleanValue() == true)) ? _database.quoteString(_value) : _value);
        
		case SYSTEM_DEFINED:
			// System defaults are upper-cased, so current timestamp becomes DEFAULT CURRENT
			// TIMESTAMP.
			return "DEFAULT " + _value.toUpperCase();
			
		default:
			throw new AssertionError("Unexpected value type: " + _valueType);
        }
    }
    
	protected void _executeDropDomain() throws SAException
	{
		StringBuilder stringBuilder = new StringBuilder(128);
		
		stringBuilder.append("DROP DOMAIN ");
		// The name goes through the database's identifier quoting, as in CREATE DOMAIN.
		stringBuilder.append(_database.quoteIdentifier(_name));
		
		try
		{
			_database.execute(stringBuilder.toString());
		}
		catch (SAException exception)
		{
			exception.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DOMAIN_ERRM_DELETE_FAILED"),new Object[]{getDisplayName()}));
			throw exception;
		}
	}
}
