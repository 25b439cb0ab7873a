/*
 * Holds one stored procedure parameter as a read-only object whose fields are filled from one
 * result row by load(SAQuery), which an owning set calls while it iterates its query. Raw column
 * values are decoded there into a built-in type, a parameter type and a mode through the two
 * nested enums and the static code map. Loading it on its own throws
 * UnsupportedOperationException, as do create, modify, revert, delete and duplicate, so the
 * row-driven load is the only way to populate it.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class SAParameter
  extends SAObject<SAParameter>
{
  /**
   * Each constant pairs a localization key, resolved once in the constructor, with the numeric
   * code stored in the catalog row; codes 0 to 4 are looked up through PARM_TYPE_MAP.
   */
  public enum ParameterType
  {
    VARIABLE("PROCPARM_PARM_TYPE_VARIABLE", (short)0),
    RESULT("PROCPARM_PARM_TYPE_RESULT", (short)1),
    SQLSTATE("PROCPARM_PARM_TYPE_SQLSTATE", (short)2),
    SQLCODE("PROCPARM_PARM_TYPE_SQLCODE", (short)3),
    RETURN("PROCPARM_PARM_TYPE_RETURN", (short)4);
    
    public String getLocalizedName()
    {
      return _localizedName;
    }
    
    //*****
    // Private Methods
    //*****
    
    protected static ParameterType _decode(short parmType)
    {
      // Returns null for a code not held by any of the five constants, and load stores that null
      // as is.
      return PARM_TYPE_MAP.get(parmType);
    }
    
    //*****
    // Private Constructors
    //*****
    
    ParameterType(String localizedName, short parmType)
    {
      _localizedName = SAUtils.getLocalizedString(localizedName);
      _parmType = parmType;
    }
    
    //*****
    // Private Members
    //*****
    
    protected String _localizedName;
    protected short _parmType;
  }
  
  public enum Mode
  {
    IN("PROCPARM_PARM_MODE_IN"),
    OUT("PROCPARM_PARM_MODE_OUT"),
    INOUT("PROCPARM_PARM_MODE_IN_OUT");
    
    public String getLocalizedName()
    {
      return _localizedName;
    }
    
    //*****
    // Private Methods
    //*****
    
    protected static Mode _decode(boolean hasIn, boolean hasOut)
    {
      // Only the IN flag decides between OUT and the other two modes: hasIn true with hasOut false
      // gives IN, both true gives INOUT, and hasIn false gives OUT whatever hasOut holds.
      return (hasIn ? (hasOut ? INOUT : IN) : OUT);
    }
    
    //*****
    // Private Constructors
    //*****
    
    Mode(String localizedName)
    {
      _localizedName = SAUtils.getLocalizedString(localizedName);
    }
    
    //*****
    // Private Members
    //*****
    
    protected String _localizedName;
  }
  
  // Protected Static Fields
  protected static Map<Short, ParameterType> PARM_TYPE_MAP;
  
  // Protected Static Initializers
  static {
    // Built once at class initialization by enumerating every constant, so a new constant with a
    // new code is found by _decode with no other change; two constants sharing a code would leave
    // only the later one in the map.
    PARM_TYPE_MAP = new HashMap<Short, ParameterType>();
    for (ParameterType type : ParameterType.values()) {
      PARM_TYPE_MAP.put(type._parmType, type);
    }
  }
  
  public SAParameter(SADatabase database, SAProcedure procedure)
  {
    super(database);
    _procedure = procedure;
  }
  
  //*****
  // Overridden SAObject Methods
  //*****
  
  @Override
  public void destroy()
  {
    if (_isDestroyed) {
      return;
    }
    _procedure = null;
    _name = null;
    _builtinType = null;
    _isUsingOptionalCharacterLengthSemantics = null;
    _domainName = null;
    _parmType = null;
    _mode = null;
    super.destroy();
  }

  //*****
  // SAParameter Methods
  //*****

  //
  // Accessor Methods
  //
  
  public SAProcedure getProcedure()
  {
    return _procedure;
  }
  
  /**
   * Throws rather than loading, because a single parameter cannot load itself; the owning set must
   * have loaded it first.
   */
  public short getParameterId()
  {
    // note: it is up to the caller to do any necessary loading!
    if (!_isLoaded) {
      throw new UnsupportedOperationException(
        "Can't obtain a new parameter's parameter id");
    }
    return _parameterId;
  }
  	
  public String getName()
  {
    return _name;
  }
  
  /**
   * A domain parameter shows its domain name; otherwise the database's built-in type table formats
   * the type from width, scale and the character-length flag.
   */
  public String getDisplayDataType()
  {
    return (isDomain() ? _domainName :
            _database.getBuiltinTypes().getDisplayString(
              _builtinType, _width, _scale,
              _isUsingOptionalCharacterLengthSemantics));
  }
  
  public SABuiltinType getBuiltinType()
  {
    return _builtinType;
  }
  
  public int getWidth()
  {
    return _width;
  }
  
  public short getScale()
  {
    return _scale;
  }
  
  public Boolean isUsingOptionalCharacterLengthSemantics()
  {
    return _isUsingOptionalCharacterLengthSemantics;
  }
  
  /**
   * Null and empty domain names both count as no domain.
   */
  public boolean isDomain()
  {
    return ((_domainName == null) || _domainName.isEmpty()) ? false : true;
  }
  
  public String getDomainName()
  {
    return _domainName;
  }
  	
  public ParameterType getParameterType()
  {
    return _parmType;
  }
  
  public Mode getMode()
  {
    return _mode;
  }
  
  //*****
  // Overridden SAObject Methods
  //*****
  
  //
  // Standard Load/Unload Methods
  //
  
  @Override
  public void load(boolean force)
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't load an individual procedure parameter "+
      "(use SAParameterSet.getObjects() to load them all instead)");
  }
  
  @Override
  public void load(SAQuery query)
    throws SAException
  {
    // Columns are read by position, so the set's query must return parameter id, name, built-in
    // type name, width, scale, domain name, parameter type code, then the IN and OUT flags, in
    // that order.
    _parameterId = query.getShort(1);
    _name = query.getString(2);
    String builtinTypeName = query.getString(3);
    _width = query.getInt(4);
    _scale = query.getShort(5);
    _domainName = query.getString(6);
    short parmTypeCode = query.getShort(7);
    boolean hasIn = query.isYes(8);
    boolean hasOut = query.isYes(9);
    
    _builtinType = SABuiltinType._decode(builtinTypeName);
    assert (_builtinType != null) :
      "Can't decode built-in type name \""+builtinTypeName+'"';
    // The flag stays null for types without optional character-length semantics; for types that
    // support them it is true only when scale is 1, so a scale of 0 gives false.
    if (_database.getBuiltinTypes().
          supportsOptionalCharacterLengthSemantics(_builtinType)) {
      _isUsingOptionalCharacterLengthSemantics = (_scale == 1);
    }
    else {
      _isUsingOptionalCharacterLengthSemantics = null;
    }
    _parmType = ParameterType._decode(parmTypeCode);
    _mode = Mode._decode(hasIn, hasOut);
    
    // Set only after every column has been read, so a query error partway through leaves the
    // parameter unloaded.
    _isLoaded = true;
  }
  
  @Override
  public void unload()
    throws SAException
  {
    _isLoaded = false;
  }
  
  //
  // Create/Modify/Delete Methods
  //
  
  @Override
  public void create()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't create a procedure parameter");
  }
  
  @Override
  public boolean modify()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't modify a procedure parameter");
  }
  
  @Override
  public void revert()
  {
    throw new UnsupportedOperationException(
      "Can't modify a procedure parameter");
  }
  
  @Override
  public void delete()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't delete a procedure parameter");
  }
  
  @Override
  public SAParameter duplicate()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't duplicate a procedure parameter");
  }
  
  //
  // UI Methods
  //
  
  @Override
  public Icon getIcon(boolean large)
  {
    return SAUtils.getIcon("procparm", large);
  }
  
  @Override
  public String getDisplayName()
  {
    return _name;
  }

  public String getDisplayType()
  {
    return SAUtils.getLocalizedString("PROCPARM_TYPE_PROCPARM");
  }
  
  @Override
  public Object getKey()
  {
    // Boxed to a Short, so SAObjectSet.getObjectByKey matches only a Short key: an Integer 3 is
    // not equal to a Short 3.
    return _parameterId;
  }
  
  public String getScript()
    throws SAException
  {
    return _name;
  }

  //*****
  // Protected Members
  //*****
  
  protected SAProcedure _procedure;

  protected short _parameterId;
  protected String _name;
  protected SABuiltinType _builtinType;
  protected int _width;
  protected short _scale;
  protected Boolean _isUsingOptionalCharacterLengthSemantics;
  protected String _domainName;

  protected ParameterType _parmType;
  protected Mode _mode;
}
