/*
 * Holds one read-only search hit: a table, or one column, constraint, referencing constraint,
 * index or trigger of a table. It is filled from a single result row by load(SAQuery), which
 * decodes numeric and character codes into enums through static lookup maps. Each HitType constant
 * supplies the icon, display name and type label for its kind, and getIcon, getDisplayName and
 * getDisplayType delegate to the hit's own constant. Loading one hit alone, creating, modifying,
 * reverting, deleting and duplicating all throw UnsupportedOperationException.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

//==================================================
/** Implements a table search hit.
 */
public class SATableSH
  extends SAObject<SATableSH>
{
  /**
   * Table constraint types.
   */
  public enum ConstraintType
  {
    /**
     * The char is the code read from result column 9, the second value is an icon name passed to
     * SAUtils.getIcon, and the label is localized once, when the enum is initialized.
     */
    PRIMARY_KEY( 'P', "pkey", SAUtils.getLocalizedString( "INDEX_TYPE_PKEY_CONSTRAINT" ) ),
    FOREIGN_KEY( 'F', "fkey", SAUtils.getLocalizedString( "INDEX_TYPE_FKEY_CONSTRAINT" ) ),
    UNIQUE_CONSTRAINT( 'U', "unique", SAUtils.getLocalizedString( "INDEX_TYPE_UNIQUE_CONSTRAINT" ) ),
    TABLE_CHECK( 'T', "tablecheck", SAUtils.getLocalizedString( "CHECK_TYPE_TABLECHECK" ) ),
    COLUMN_CHECK( 'C', "columncheck", SAUtils.getLocalizedString( "CHECK_TYPE_COLUMNCHECK" ) );

    /**
     * Returns null for any character that is not one of the five codes.
     */
    protected static ConstraintType _decode( char constraintType )
    {
      return CONSTRAINT_TYPE_MAP.get( constraintType );
    }

    protected String _imageName;
    protected String _localizedName;
    protected char _constraintType;

    private ConstraintType( char constraintType, String imageName, String localizedName )
    {
      _imageName = imageName;
      _localizedName = localizedName;
      _constraintType = constraintType;
    }
  }


  /** Table search hit types.
   */
  public enum HitType
  {
    /**
     * Each byte code matches the hit-type value in result column 3.
     */
    TABLE( (byte)1 )
    {
      // Depends on _tableType, which load sets for every hit kind.
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        return SAUtils.getIcon( sh._tableType._imageName, large );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        return SATable.getDisplayName( sh._tableName, sh._tableOwner );
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return sh._tableType.getLocalizedName();
      }
    },

    COLUMN( (byte)2 )
    {
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        // A null flag, before load or after destroy, falls back to the plain column icon rather
        // than throwing.
        return SAUtils.getIcon( sh._isColumnInPrimaryKey != null && sh._isColumnInPrimaryKey.booleanValue() ?
          "pkey" :
          "column",
          large
          );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        return sh._columnName;
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return SAUtils.getLocalizedString( "COLUMN_TYPE_COLUMN" );
      }
    },

    CONSTRAINT( (byte)3 )
    {
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        return SAUtils.getIcon( sh._constraintType._imageName, large );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        return sh._constraintName;
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return sh._constraintType._localizedName;
      }
    },

    /**
     * Drawn and named exactly like CONSTRAINT, so only getHitType tells the two kinds apart.
     */
    REFERENCING_CONSTRAINT( (byte)4 )
    {
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        return SAUtils.getIcon( sh._constraintType._imageName, large );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        return sh._constraintName;
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return sh._constraintType._localizedName;
      }
    },

    INDEX( (byte)5 )
    {
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        return SAUtils.getIcon( sh._indexType._indexImageName, large );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        // The index name is combined with its table name and owner to form the label.
        return SAIndex.getDisplayIndexName( sh._indexName, sh._tableName, sh._tableOwner );
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return SAIndex.IndexType.getLocalizedIndexTypeName( sh._indexType );
      }
    },

    TRIGGER( (byte)6 )
    {
      protected Icon _getIcon( SATableSH sh, boolean large )
      {
        return SAUtils.getIcon( "trigger", large );
      }

      protected String _getDisplayName( SATableSH sh )
      {
        return SATrigger.getDisplayName( sh._triggerName, sh._tableName, sh._tableOwner );
      }

      protected String _getLocalizedName( SATableSH sh )
      {
        return SAUtils.getLocalizedString( "TRIGGER_TYPE_TRIGGER" );
      }
    }
    ;

    /**
     * An unknown code yields null, and the switch in load then throws NullPointerException.
     */
    protected static HitType _decode( byte hitType )
    {
      return HIT_TYPE_MAP.get( hitType );
    }

    protected byte _hitType;

    private HitType( byte hitType )
    {
      _hitType = hitType;
    }

    /**
     * Every constant must implement these three methods; the instance methods further down simply
     * forward to them.
     */
    protected abstract Icon _getIcon( SATableSH sh, boolean large );

    protected abstract String _getDisplayName( SATableSH sh );

    protected abstract String _getLocalizedName( SATableSH sh );
  }


  /**
   * Keyed by the boxed char code so that _decode can look up a constraint type directly.
   */
  protected static Map<Character, ConstraintType> CONSTRAINT_TYPE_MAP = new HashMap<Character, ConstraintType>();
  /**
   * Filled in the static block below from each constant's byte code.
   */
  protected static Map<Byte, HitType> HIT_TYPE_MAP;

  static {
    // Codes must be distinct, since a repeated key would overwrite the earlier constant.
    for( ConstraintType type : ConstraintType.values() ) {
      CONSTRAINT_TYPE_MAP.put( type._constraintType, type );
    }
    HIT_TYPE_MAP = new HashMap<Byte, HitType>();
    for( HitType type : HitType.values() ) {
      HIT_TYPE_MAP.put( type._hitType, type );
    }
  }

  protected String _tableName;
  protected String _tableOwner;
  /**
   * True only when the owner is exactly "SYS".
   */
  protected boolean _isSystemTable;
  protected HitType _hitType;
  protected SATable.TableType _tableType;
  protected String _columnName;
  /**
   * A Boolean rather than a boolean, so hits that are not columns keep null instead of false.
   */
  protected Boolean _isColumnInPrimaryKey;
  protected String _constraintName;
  protected ConstraintType _constraintType;
  protected String _indexName;
  protected SAIndex.IndexType _indexType;
  protected String _triggerName;

  public SATableSH( SADatabase database )
  {
    super( database );
  }

  /**
   * @see welredex.sa.SAObject#destroy()
   */
  public void destroy()
  {
    // Repeat calls return early, so destroying a hit twice is harmless.
    if( _isDestroyed ) {
      return;
    }
    _tableName = null;
    _tableOwner = null;
    _hitType = null;
    _tableType = null;
    _columnName = null;
    _isColumnInPrimaryKey = null;
    _constraintName = null;
    _constraintType = null;
    _indexName = null;
    _indexType = null;
    _triggerName = null;
    super.destroy();
  }

  public String getTableName()
  {
    return _tableName;
  }

  public String getTableOwner()
  {
    return _tableOwner;
  }

  public boolean isSystemTable()
  {
    return _isSystemTable;
  }

  public HitType getHitType()
  {
    return _hitType;
  }

  public SATable.TableType getTableType()
  {
    return _tableType;
  }

  public String getColumnName()
  {
    return _columnName;
  }

  public Boolean isColumnInPrimaryKey()
  {
    return _isColumnInPrimaryKey;
  }

  public String getConstraintName()
  {
    return _constraintName;
  }

  public ConstraintType getConstraintType()
  {
    return _constraintType;
  }

  public String getIndexName()
  {
    return _indexName;
  }

  public SAIndex.IndexType getIndexType()
  {
    return _indexType;
  }

  public String getTriggerName()
  {
    return _triggerName;
  }

  /**
   * @see welredex.sa.SAObject#load(boolean)
   */
  public void load( boolean wait ) throws SAException
  {
    // Hits exist only as rows of a bulk query, so there is no single-object reload.
    throw new UnsupportedOperationException( "Can't load an individual table search hit (use SATableSHSet.getObjects() to load them all instead)" );
  }

  /**
   * @see welredex.sa.SAObject#load(welredex.sa.SAQuery)
   */
  public void load( SAQuery query ) throws SAException
  {
    // Expects 13 result columns in this order; columns 9, 11 and 12 matter only for some hit
    // kinds.
    _tableName = query.getString( 1 );
    _tableOwner = query.getString( 2 );
    byte hitType = query.getByte( 3 );
    short tableType = query.getShort( 4 );
    char tableMode = query.getChar( 5 );
    _columnName = query.getString( 6 );
    boolean isColumnInPrimaryKey = query.isYes( 7 );
    _constraintName = query.getString( 8 );
    char constraintType = query.getChar( 9 );
    _indexName = query.getString( 10 );
    short indexType1 = query.getShort( 11 );
    short indexType2 = query.getShort( 12 );
    _triggerName = query.getString( 13 );

    // Column 2 must not be null, or this equals call throws.
    _isSystemTable = _tableOwner.equals( "SYS" );
    _hitType = HitType._decode( hitType );
    // Decoded for every kind, because the TABLE icon and label depend on it.
    _tableType = SATable.TableType.decode( tableType, tableMode );
    // Only the field belonging to this hit's kind is decoded; TABLE and TRIGGER hits need nothing
    // beyond the names already read.
    switch( _hitType ) {
      case COLUMN:
        _isColumnInPrimaryKey = Boolean.valueOf( isColumnInPrimaryKey );
        break;
      case CONSTRAINT:
      case REFERENCING_CONSTRAINT:
        _constraintType = ConstraintType._decode( constraintType );
        break;
      case INDEX:
        _indexType = SAIndex.IndexType.decode( indexType1, indexType2 );
        break;
      default:
        break;
    }
    _isLoaded = true;
  }

  /**
   * @see welredex.sa.SAObject#unload()
   */
  public void unload() throws SAException
  {
    // Only clears the flag; the loaded fields keep their values until destroy.
    _isLoaded = false;
  }

  /**
   * @see welredex.sa.SAObject#create()
   */
  public void create() throws SAException
  {
    throw new UnsupportedOperationException( "Can't create a table search hit" );
  }

  /**
   * @see welredex.sa.SAObject#modify()
   */
  public boolean modify() throws SAException
  {
    throw new UnsupportedOperationException( "Can't modify a table search hit" );
  }

  /**
   * @see welredex.sa.SAObject#revert()
   */
  public void revert()
  {
    throw new UnsupportedOperationException( "Can't modify a table search hit" );
  }

  /**
   * @see welredex.sa.SAObject#delete()
   */
  public void delete() throws SAException
  {
    throw new UnsupportedOperationException( "Can't delete a table search hit" );
  }

  /**
   * @see welredex.sa.SAObject#duplicate()
   */
  public SATableSH duplicate() throws SAException
  {
    throw new UnsupportedOperationException( "Can't duplicate a table search hit" );
  }

  /**
   * @see welredex.sa.SAObject#getIcon(boolean)
   */
  public Icon getIcon( boolean large )
  {
    // Requires a loaded hit, since a null _hitType throws here.
    return _hitType._getIcon( this, large );
  }

  /**
   * @see welredex.sa.SAObject#getDisplayName()
   */
  public String getDisplayName()
  {
    return _hitType._getDisplayName( this );
  }

  public String getDisplayType()
  {
    return _hitType._getLocalizedName( this );
  }

  /**
   * @see welredex.sa.SAObject#getKey()
   */
  public Object getKey()
  {
    // Search hits provide no key and no script; both methods return null.
    return null;
  }

  public String getScript() throws SAException
  {
    return null;
  }
}
