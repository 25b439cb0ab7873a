/*
 * Holds one table's page-usage figures from a query row, with table and index page counts, their
 * percentages used and the table's share of the file. load(SAQuery) reads every column by the
 * positions in SATablePageUsageSet and decodes the numeric table type last. The enum constant it
 * yields chooses both the localized type name and the icon. All write operations, and loading a
 * single object, throw UnsupportedOperationException. The object is keyed by its table id.
 */
package welredex.sa;

import java.math.BigDecimal;

import javax.swing.Icon;

public class SATablePageUsage extends SAObject<SATablePageUsage> {
    // instance variables
    protected long _tableId;
    protected long _ownerId;
    protected BigDecimal _objectId;
    protected String _name;
    protected String _owner;
    /**
     * Null until load succeeds; getIcon dereferences it, so it must be loaded first.
     */
    protected TableType _type;
    protected int _tablePagesCount;
    protected int _tablePagesPercentUsed;
    protected int _indexPagesCount;
    protected int _indexPagesPercentUsed;
    protected int _percentOfFile;

    // enum
    public enum TableType {
        /**
         * The first argument is the icon name that getIcon passes to SAUtils.getIcon.
         */
        BASE( "table", SAUtils.getLocalizedString( "TABLE_TYPE_TABLE" ) ),
        MATVIEW( "matview", SAUtils.getLocalizedString( "VIEW_TYPE_MATVIEW" ) );
        TableType( String imageName, String localizedName ) {
            _imageName = imageName;
            _localizedName = localizedName;
        }
        protected String _imageName;
        protected String _localizedName;
        public String getLocalizedName() { return _localizedName; }
        /**
         * Only 1 and 2 are accepted; any other code throws AssertionError, an Error rather than
         * SAException, which ends the load of this row. The legacy query always supplies 1.
         */
        protected static TableType _decode( short code ) {
            switch( code ) {
                case 1:
                    return TableType.BASE;
                case 2:
                    return TableType.MATVIEW;
            }
            throw new AssertionError( "Unexpected table type: " + code );
        }
    }

    // constructor
    public SATablePageUsage( SADatabase database ) { super( database ); }

    // destructor
    @Override
    public void destroy() {
        // Only the reference fields are cleared; _type and the numeric fields keep their values.
        if( _isDestroyed ) { return; }
        _objectId = null;
        _name = null;
        _owner = null;
        super.destroy();
    }

    // public get methods
    public long        getTableId(){ return _tableId; }
    public long        getOwnerId(){ return _ownerId; }
    public BigDecimal  getObjectId(){ return _objectId; }
    public String      getName(){ return _name; }
    public String      getOwner(){ return _owner; }
    public TableType   getType(){ return _type; }
    public int         getTablePagesCount(){ return _tablePagesCount; }
    public int         getTablePagesPercentUsed(){ return _tablePagesPercentUsed; }
    public int         getIndexPagesCount(){ return _indexPagesCount; }
    public int         getIndexPagesPercentUsed(){ return _indexPagesPercentUsed; }
    public int         getPercentOfFile(){ return _percentOfFile; }

    // overridden plug-in methods
    public void load( boolean recurse ) throws SAException { throw new UnsupportedOperationException( "Can't load an individual table page usage object (use SATablePageUsageSet.getObjects() to load them all instead)" ); }
    public void load( SAQuery query ) throws SAException {
        _tableId = query.getLong( SATablePageUsageSet.RSC_TABLE_ID );
        _ownerId = query.getLong( SATablePageUsageSet.RSC_OWNER_ID );
        _objectId = query.getBigDecimal( SATablePageUsageSet.RSC_OBJECT_ID );
        _name = query.getString( SATablePageUsageSet.RSC_NAME );
        _owner = query.getString( SATablePageUsageSet.RSC_OWNER );
        // Read into a local and decoded after the other columns, so if decoding throws, the
        // numeric fields are already set while _isLoaded stays false.
        short code = query.getShort( SATablePageUsageSet.RSC_TYPE );
        _tablePagesCount = query.getInt( SATablePageUsageSet.RSC_TBLPGS_COUNT );
        _tablePagesPercentUsed = query.getInt( SATablePageUsageSet.RSC_TBLPGS_PCT_USED );
        _indexPagesCount = query.getInt( SATablePageUsageSet.RSC_IDXPGS_COUNT );
        _indexPagesPercentUsed = query.getInt( SATablePageUsageSet.RSC_IDXPGS_PCT_USED );
        _percentOfFile = query.getInt( SATablePageUsageSet.RSC_PCT_OF_FILE );
        _type = TableType._decode( code );
        _isLoaded = true;
    }
    public void unload() throws SAException {
        _isLoaded = false;
    }

    public void create() throws SAException { throw new UnsupportedOperationException( "Can't create a table page usage object" ); }
    public boolean modify() throws SAException { throw new UnsupportedOperationException( "Can't modify a table page usage object" ); }
    public void revert() { throw new UnsupportedOperationException( "Can't modify a page usage object" ); }
    public void delete() throws SAException { throw new UnsupportedOperationException( "Can't delete a page usage object" ); }
    public SATablePageUsage duplicate() throws SAException { throw new UnsupportedOperationException( "Can't duplicate a page usage object" ); }

    // overridden interface methods
    public Icon getIcon( boolean large ) {
        // Throws NullPointerException when called before a successful load, because _type is still
        // null.
        return SAUtils.getIcon( _type._imageName, large );
    }

    public String getDisplayName() {
        return SATable.getDisplayName( _name, _owner );
    }

    public String getDisplayType() {
        return SAUtils.getLocalizedString( "TABLEPAGEUSAGE_TYPE_TABLEPAGEUSAGE" );
    }

    /**
     * The long table id is boxed to a Long, so keys can be compared by value.
     */
    public Object getKey() {
        return _tableId;
    }

    public String getScript() throws SAException {
        if( !_isLoaded ) {
            return _script;
        }
        // Owner and table name are quoted separately, e.g. owner DBA and table T give
        // quoteIdentifier("DBA") + "." + quoteIdentifier("T").
        _script = _database.quoteIdentifier( _owner ) + '.' + _database.quoteIdentifier( _name );
        return _script;
    }
}
