/*
 * Represents one hit from a search over procedures, filled column by column from a result row by
 * load(SAQuery) as the owning set iterates its query. The hit's kind is decoded from a byte code
 * through HIT_TYPE_MAP into a HitType, and that constant drives the icon, display name and type
 * label: getIcon, getDisplayName and getDisplayType each delegate to it and pass the hit back in.
 * Loading a single hit and every modifying operation throw UnsupportedOperationException.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class SAProcedureSH
  extends SAObject<SAProcedureSH>
{
  /**
   * Constants override only the behaviour that differs: PROCEDURE takes its icon and label from
   * the hit's procedure type, so its own image name and label stay null; PARAMETER shows the
   * parameter name; SQL uses every default.
   */
  public enum HitType
  {
    PROCEDURE((byte)0x01, null, null) {
      @Override
      protected Icon _getIcon(SAProcedureSH searchHit, boolean large) {
        return SAUtils.getIcon(searchHit._procedureType._imageName, large);
      }
      @Override
      protected String _getLocalizedName(SAProcedureSH searchHit) {
        return searchHit._procedureType._localizedName;
      }
    },
    PARAMETER( (byte)0x02, "procparm", SAUtils.getLocalizedString("PROCPARM_TYPE_PROCPARM")) {
      @Override
      protected String _getDisplayName(SAProcedureSH searchHit) {
        return searchHit._parameterName;
      }
    },
    SQL((byte)0x03, "new", SAUtils.getLocalizedString("SQLSTMT_TYPE_SQLSTMT"));
                    
    //*****
    // Protected Methods
    //*****
    
    protected static HitType _decode(byte hitType)
    {
      // An unknown byte code yields null, which load stores in _hitType.
      return HIT_TYPE_MAP.get(hitType);
    }
    
    //*****
    // Protected Constructors
    //*****
    
    HitType(byte hitType, String imageName, String localizedName)
    {
      _hitType = hitType;
      _imageName = imageName;
      _localizedName = localizedName;
    }
    
    protected Icon _getIcon(SAProcedureSH searchHit, boolean large)
    {
      return SAUtils.getIcon(_imageName, large);
    }
    
    protected String _getDisplayName(SAProcedureSH searchHit)
    {
      // The default display name combines the hit's procedure name and owner through SAProcedure's
      // static helper.
      return SAProcedure.getDisplayName(searchHit.getProcedureName(),
                                        searchHit.getProcedureOwner());
    }
    
    protected String _getLocalizedName(SAProcedureSH searchHit)
    {
      return _localizedName;
    }
    
    //*****
    // Protected Members
    //*****
    
    protected byte _hitType;
    protected String _imageName, _localizedName;
  }
  
  //*****
  // Protected Fields
  //*****
  
  // Protected Static Fields
  protected static Map<Byte, HitType> HIT_TYPE_MAP;
  
  // Protected Static Initializers
  static {
    // Built once by enumerating every constant, keyed by its byte code for _decode.
    HIT_TYPE_MAP = new HashMap<Byte, HitType>();
    for (HitType type : HitType.values()) {
      HIT_TYPE_MAP.put(type._hitType, type);
    }
  }
  
  public SAProcedureSH(SADatabase database)
  {
    super(database);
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
    _procedureName = null;
    _procedureOwner = null;
    _hitType = null;
    _procedureType = null;
    _parameterName = null;
    _sql = null;
    super.destroy();
  }

  //*****
  // SAProcedureSH Methods
  //*****

  //
  // Accessor Methods
  //
  
  public String getProcedureName()
  {
    return _procedureName;
  }
  
  public String getProcedureOwner()
  {
    return _procedureOwner;
  }
  
  public HitType getHitType()
  {
    return _hitType;
  }
  
  public SAProcedure.ProcedureType getProcedureType()
  {
    return _procedureType;
  }
  
  public String getParameterName()
  {
    return _parameterName;
  }
  
  public String getSQL()
  {
    return _sql;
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
      "Can't load an individual procedure search hit "+
      "(use SAProcedureSHSet.getObjects() to load them all instead)");
  }
  
  @Override
  public void load(SAQuery query)
    throws SAException
  {
    _procedureName = query.getString(1);
    _procedureOwner = query.getString(2);
    // Columns are read by position: procedure name, owner, hit type code, procedure type flag,
    // type code as a Long object, parameter name, and SQL text read through a reader.
    byte hitTypeCode = query.getByte(3);
    boolean typeFlag = query.isYes(4);
    Long typeCode = query.getLongObject(5);
    _parameterName = query.getString(6);
    _sql = query.getStringViaReader(7);
    
    _hitType = HitType._decode(hitTypeCode);
    // The procedure type is decoded for every hit, because the PROCEDURE constant reads its icon
    // and label from it.
    _procedureType = SAProcedure.ProcedureType._decode(typeFlag, typeCode);
    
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
      "Can't create a procedure search hit");
  }
  
  @Override
  public boolean modify()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't modify a procedure search hit");
  }
  
  @Override
  public void revert()
  {
    throw new UnsupportedOperationException(
      "Can't modify a procedure search hit");
  }
 
  @Override
  public void delete()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't delete a procedure search hit");
  }
  
  @Override
  public SAProcedureSH duplicate()
    throws SAException
  {
    throw new UnsupportedOperationException(
      "Can't duplicate a procedure search hit");
  }
  
  //
  // UI Methods
  //
  
  @Override
  public Icon getIcon(boolean large)
  {
    // Delegates to the decoded hit type, so it needs a loaded hit whose code matched a constant.
    return _hitType._getIcon(this, large);
  }
  
  @Override
  public String getDisplayName()
  {
    return _hitType._getDisplayName(this);
  }
  
  public String getDisplayType()
  {
    // The type label comes from the hit type: the procedure type's localized name for PROCEDURE
    // hits, and the constant's fixed label otherwise.
    return _hitType._getLocalizedName(this);
  }
  
  @Override
  public Object getKey()
  {
    return null;
  }
  
  public String getScript()
    throws SAException
  {
    return null;
  }

  //*****
  // Protected Members
  //*****
  
  protected String _procedureName;
  protected String _procedureOwner;
  protected HitType _hitType;
  
  protected SAProcedure.ProcedureType _procedureType;
  protected String _parameterName;
  
  protected String _sql;
}
