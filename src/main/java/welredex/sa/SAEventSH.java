package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Represents a search hit on the event manager: this may actually be a hit for
 * an event, a schedule or a handler.
 */

public class SAEventSH extends SAObject<SAEventSH>
{
    //
    // ENUM: Types: event, schedule or SQL statement
    //

    protected static Map<Byte, HitType> HIT_TYPE_MAP = new HashMap<Byte, HitType>();

    public enum HitType
    {
        /**
         * Codes 1, 2 and 3 must match the literal constants in the second column of the
         * SAEventSHSet queries; changing one without the other leaves hits untyped.
         */
        EVENT       ( (byte) 0x01, null    , SAUtils.getLocalizedString("EVENT_TYPE_EVENT") )
        {
            // Events pick their icon from the enabled flag, so the image name passed to the
            // constant is unused and left null.
            protected Icon     _getIcon( SAEventSH hit, boolean small ) { return SAUtils.getIcon( hit._isEventEnabled ? "event" : "eventdisabled", small ); }
        },
        SCHEDULE    ( (byte) 0x02, "schedule", SAUtils.getLocalizedString("SCHEDULE_TYPE_SCHEDULE") )
        {
            // Schedule hits show the schedule name, while event and SQL hits fall back to the
            // event name.
            protected String     _getDisplayName( SAEventSH hit ) { return hit._scheduleName; }
        },
        /**
         * This uses the default icon and display name with the image name given here.
         */
        SQL         ( (byte) 0x03, "new"     , SAUtils.getLocalizedString("SQLSTMT_TYPE_SQLSTMT") );

        protected              byte     _hitType;
        protected              String   _imageName;
        protected              String   _localizedName;

        // Converts a numeric code to a hit type.
        protected static HitType _decode( byte code )
        {
            // Returns null for any code not listed in HitType, for example a NULL column read as a
            // byte; callers then get a hit with no type.
            return HIT_TYPE_MAP.get( code );
        }
        
        // Basic constructor with the numeric code.
        HitType( byte hitType, String imageName, String localizedName )
        {
          _hitType = hitType;
          _imageName = imageName;
          _localizedName = localizedName;
        }

        /**
         * Default icon lookup by the constant's image name; EVENT overrides it.
         */
        protected Icon     _getIcon( SAEventSH hit, boolean small )  { return SAUtils.getIcon(_imageName, small); }
        protected String   _getDisplayName( SAEventSH hit )          { return hit._eventName; }

    };

    /**
     * Runs after the enum is initialised, so HIT_TYPE_MAP is full before any _decode call; each
     * code must be unique or a later constant replaces an earlier one.
     */
    static
    {
        //  Index the hit types by their numeric code.

        for ( HitType ht : HitType.values() ) { HIT_TYPE_MAP.put( ht._hitType, ht ); }
    }

    //
    // FIELDS
    //

    protected              String   _eventName;
    /**
     * Stays null until load( SAQuery ) runs, and getDisplayType, getDisplayName and getIcon all
     * dereference it.
     */
    protected              HitType  _hitType;
    protected              boolean  _isEventEnabled;
    protected              String   _scheduleName;
    protected              String   _sql;

    //
    // PUBLIC API
    //

    /**
     * Create a new, initially empty event search hit.
     */
    public SAEventSH( SADatabase database )
    {
        super( database );
    }

    @Override public void destroy()
    {
        // A second destroy call is a no-op and does not call the superclass again.
        if ( _isDestroyed ) {
            return;
        }
        _eventName    = null;
        _hitType      = null;
        _scheduleName = null;
        _sql          = null;
        super.destroy();
    }

    //
    // ACCESSORS
    //

    @Override public Object getKey() { return null; }

    public String                    getEventName()        { return _eventName; }
    public HitType                   getHitType()          { return _hitType; }

    public boolean                   isEventEnabled()      { return _isEventEnabled; }
    public String                    getScheduleName()     { return _scheduleName; }
    public String                    getSQL()              { return _sql; }

    public String                    getScript() throws SAException { return null; }

    //
    // OVERLOADED INSTANCE METHODS
    //

    public String                    getDisplayType()      { return _hitType._localizedName; }

    @Override public String          getDisplayName()      { return _hitType._getDisplayName( this ); }

    @Override public Icon            getIcon( boolean small ) { return _hitType._getIcon( this, small ); }

    /**
     * Hits are only ever filled row by row from the set's query.
     */
    @Override public void                    load( boolean reload ) throws SAException
    {
        throw new UnsupportedOperationException( "Can't load an individual event search hit (use SAEventSHSet.getObjects() to load them all instead)" );
    }

    @Override public void                    load( SAQuery query ) throws SAException
    {
        //  Boilerplate code: Copy the row over to semantic fields. It seems safe
        //  to copy onto the simple types unconditionally, as they all stem from
        //  direct database definitions.

        int pos = 1;

        // Columns are read in the query's order: name, hit type, enabled, schedule name, SQL. The
        // read order must match SAEventSHSet's RSC_ constants.
        _eventName = query.getString( pos++ );

        byte hitType      = query.getByte  ( pos++ );
        // This column is NULL on schedule and SQL rows, so the flag is only meaningful for EVENT
        // hits.
        _isEventEnabled   = query.isYes    ( pos++ );
        _scheduleName     = query.getString( pos++ );
        // The SQL text is read through a reader, since event sources and actions can be long.
        _sql              = query.getStringViaReader( pos++ );

        //  Decode the hit type into an enumerated constant.

        _hitType = HitType._decode( hitType );

        //  We're done!

        _isLoaded      = true;
    }

    @Override public void                 unload() throws SAException
    {
        _isLoaded      = false;
    }

    //
    //  CREATION, DELETION, DUPLICATION AND MODIFICATION
    //

    @Override public void         create() throws SAException
    {
        // Search hits are read-only views of query rows, so every mutating operation is rejected.
        throw new UnsupportedOperationException( "Can't create an event search hit" );
    } // create

    @Override public boolean      modify() throws SAException
    {
        throw new UnsupportedOperationException( "Can't modify an event search hit" );
    } // modify

    @Override public void         revert() { throw new UnsupportedOperationException( "Can't modify an event search hit" ); }

    @Override public void         delete() throws SAException
    {
        throw new UnsupportedOperationException( "Can't delete an event search hit" );
    } // delete

    @Override public SAEventSH     duplicate() throws SAException
    {
        throw new UnsupportedOperationException( "Can't duplicate an event search hit" );
    } // duplicate

} // class SAEventSH
