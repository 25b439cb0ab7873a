/*
 * Holds one hit from a search over views: the view's name and owner, the kind of hit, and the
 * column, index, trigger or SQL text it matched. load(SAQuery) reads nine columns and turns the
 * stored byte and short codes into HitType, view type and status enums. HitType constants supply
 * the icon, display name and type label for each kind: the enum's defaults apply unless a constant
 * overrides them. Apart from load and unload, the lifecycle methods throw
 * UnsupportedOperationException. The message for a single load points callers to
 * SAViewSHSet.getObjects().
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class SAViewSH extends SAObject<SAViewSH> {

    //
    // Public Enums
    //

    public static enum HitType {

        /**
         * VIEW has no image or label of its own, so it overrides both to use the hit's view type
         * and status; its display name is the default view name and owner.
         */
        VIEW( (byte) 1, null, null ) {
            protected Icon _getIcon( SAViewSH hit, boolean selected ) {
                return SAView.getIcon( hit._viewType, hit._viewStatus, selected );
            }
            protected String _getLocalizedName( SAViewSH hit ) {
                return hit._viewType._localizedName;
            }
        },
        /**
         * Column hits show only the column name, not the view it belongs to.
         */
        VIEWCOL( (byte) 2, "column", SAUtils.getLocalizedString( "VIEWCOL_TYPE_VIEWCOL" ) ) {
            protected String _getDisplayName( SAViewSH hit ) {
                return hit._columnName;
            }
        },
        INDEX( (byte) 3, "index", SAUtils.getLocalizedString( "INDEX_TYPE_INDEX" ) ) {
            protected String _getDisplayName( SAViewSH hit ) {
                return SAIndex.getDisplayIndexName( hit._indexName, hit._viewName, hit._viewOwner );
            }
        },
        TRIGGER( (byte) 4, "trigger", SAUtils.getLocalizedString( "TRIGGER_TYPE_TRIGGER" ) ) {
            protected String _getDisplayName( SAViewSH hit ) {
                return SATrigger.getDisplayName( hit._triggerName, hit._viewName, hit._viewOwner );
            }
        },
        /**
         * SQL overrides nothing, so the display name is the view's name and owner and the icon
         * uses the "new" image.
         */
        SQL( (byte) 5, "new", SAUtils.getLocalizedString( "SQLSTMT_TYPE_SQLSTMT" ) );

        //
        // Protected Methods
        //

        protected static HitType _decode( byte hitType ) {
            // HIT_TYPE_MAP is filled by the outer class's static block; a code with no constant
            // gives null.
            return HIT_TYPE_MAP.get( hitType );
        }

        //
        // Instance Variables
        //

        protected byte      _hitType;
        /**
         * VIEW passes null here, which is why it overrides _getIcon.
         */
        protected String    _imageName;
        protected String    _localizedName;

        //
        // Constructors
        //

        HitType( byte hitType, String imageName, String localizedName ) {
            _hitType = hitType;
            _imageName = imageName;
            _localizedName = localizedName;
        }

        // === protected ======================================================

        protected Icon _getIcon( SAViewSH hit, boolean selected ) {
            // The default icon uses only the constant's image name, ignoring the hit.
            return SAUtils.getIcon( _imageName, selected );
        }
        protected String _getDisplayName( SAViewSH hit ) {
            return SAView.getDisplayName( hit.getViewName(), hit.getViewOwner() );
        }
        protected String _getLocalizedName( SAViewSH hit ) {
            return _localizedName;
        }
    }

    //
    // Instance Variables
    //

    protected String            _viewName;
    protected String            _viewOwner;
    protected HitType           _hitType;
    protected SAView.ViewType   _viewType;
    protected SAView.Status     _viewStatus;
    protected String            _columnName;
    protected String            _indexName;
    protected String            _triggerName;
    protected String            _sql;

    /**
     * Keyed by each constant's code; two constants with the same code would leave only the later
     * one in the map.
     */
    protected static Map<Byte,HitType>  HIT_TYPE_MAP = new HashMap<Byte, HitType>();

    static {
        for( HitType type : HitType.values() ) {
            HIT_TYPE_MAP.put( type._hitType, type );
        }
    }

    //
    // Constructors
    //

    public SAViewSH( SADatabase database ) {
        super( database );
    }

    //
    // SAObject Overrides
    //

    public void destroy() {
        // A second destroy call returns at once, so super.destroy runs once.
        if( _isDestroyed )
            return;

        _viewName = null;
        _viewOwner = null;
        _hitType = null;
        _viewType = null;
        _viewStatus = null;
        _columnName = null;
        _indexName = null;
        _triggerName = null;
        _sql = null;

        super.destroy();
    }

    // === public =============================================================

    public String getViewName() {
        return _viewName;
    }

    public String getViewOwner() {
        return _viewOwner;
    }

    public HitType getHitType() {
        return _hitType;
    }

    public SAView.ViewType getViewType() {
        return _viewType;
    }

    public SAView.Status getViewStatus() {
        return _viewStatus;
    }

    public String getColumnName() {
        return _columnName;
    }

    public String getIndexName() {
        return _indexName;
    }

    public String getTriggerName() {
        return _triggerName;
    }

    public String getSQL() {
        return _sql;
    }

    public void load( boolean doCreateNew ) throws SAException {
        // Hits exist only as rows of a search query, so there is no single object to load by key.
        throw new UnsupportedOperationException(
            "Can't load an individual view search hit"
                + " (use SAViewSHSet.getObjects() to load them all instead)"
        );
    }

    /**
     * Columns follow a fixed order: names in 1–2, codes in 3–5, then column, index and trigger
     * names, with the SQL text read from column 9 through a reader.
     */
    public void load( SAQuery query ) throws SAException {
        _viewName = query.getString( 1 );
        _viewOwner = query.getString( 2 );

        byte  hitType = query.getByte( 3 );
        short viewType = query.getShort( 4 );
        short viewStatus = query.getShort( 5 );

        _columnName = query.getString( 6 );
        _indexName =  query.getString( 7 );
        _triggerName = query.getString( 8 );
        _sql = query.getStringViaReader( 9 );

        // All raw values are read first, and only then are the codes decoded into enums.
        _hitType = HitType._decode( hitType );
        _viewType = SAView.ViewType._decode( viewType );
        _viewStatus = SAView.Status._decode( viewStatus );

        _isLoaded = true;
    }

    public void unload() throws SAException {
        // Only the flag is cleared; the field values stay until destroy.
        _isLoaded = false;
    }

    public void create() throws SAException {
        throw new UnsupportedOperationException( "Can't create a view search hit" );
    }

    public boolean modify() throws SAException {
        throw new UnsupportedOperationException( "Can't modify a view search hit" );
    }

    public void revert() {
        throw new UnsupportedOperationException( "Can't modify a view search hit" );
    }

    public void delete() throws SAException {
        throw new UnsupportedOperationException( "Can't delete a view search hit" );
    }

    public SAViewSH duplicate() throws SAException {
        throw new UnsupportedOperationException( "Can't duplicate a view search hit" );
    }

    public Icon getIcon( boolean selected ) {
        // The hit's kind picks the icon, so a VIEW hit's icon depends on its view type and status.
        return _hitType._getIcon( this, selected );
    }

    public String getDisplayName() {
        return _hitType._getDisplayName( this );
    }

    public String getDisplayType() {
        return _hitType._getLocalizedName( this );
    }

    public Object getKey() {
        // these objects have no key
        return null;
    }

    public String getScript() throws SAException {
        // we don't have a script for these objects
        return null;
    }
}
