package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * A read-only row from a trigger text search; only the set loads these, through load(SAQuery), and
 * every change operation throws.
 */
public class SATriggerSH extends SAObject<SATriggerSH> {
    /** Maps hit-type codes to HitType enum values. */
    protected static Map<Byte, HitType> HIT_TYPE_MAP = new HashMap<Byte, HitType>();

    /** An enumeration of trigger search hit types. */
    public enum HitType {
        /** Trigger search hit. */
        TRIGGER( (byte)1, "trigger", SAUtils.getLocalizedString( "TRIGGER_TYPE_TRIGGER" ) ),

        /** SQL statement search hit. */
        SQL( (byte)2, "new", SAUtils.getLocalizedString( "SQLSTMT_TYPE_SQLSTMT" ) );

        /**
         * Single-byte code that must match the values returned in column 4 of the search query.
         */
        protected byte _hitType;
        protected String _imageName, _localizedName;

        /**
         * Decode a hit type code into a hit type.
         *
         * @param hitTypeCode
         *        The hit type code.
         * @return The corresponding hit type, or @c null if invalid.
         */
        protected static HitType _decode( byte hitTypeCode ) {
            // An unknown code returns null; getIcon and getDisplayType then throw
            // NullPointerException.
            return HIT_TYPE_MAP.get( hitTypeCode );
        }

        /**
         * Construct a HitType.
         *
         * @param hitType
         *        The hit type code.
         * @param imageName
         *        The name of the icon image.
         * @param localizedName
         *        The localized name.
         */
        HitType( byte hitType, String imageName, String localizedName ) {
            _hitType = hitType;
            _imageName = imageName;
            _localizedName = localizedName;
        }
    }

    /** Populate the hit type map. */
    static {
        for( HitType hitType: HitType.values() ) {
            // The map is filled after the enum is initialized, so _decode only works once this
            // class has loaded.
            HIT_TYPE_MAP.put( hitType._hitType, hitType );
        }
    }

    protected String _triggerName;
    protected String _objectName;
    protected String _objectOwner;
    protected HitType _hitType;
    protected String _sql;

    /**
     * Constructs an SATriggerSH.
     *
     * @param database
     *        The database that owns the trigger search hit.
     */
    public SATriggerSH( SADatabase database ) {
        super( database );
    }

    /** Destroy the trigger search hit and free all memory held by it. */
    @Override
    public void destroy() {
        // Makes destroy safe to call more than once; the base class is only destroyed on the first
        // call.
        if( _isDestroyed ) {
            return;
        }

        _triggerName = null;
        _objectName = null;
        _objectOwner = null;
        _hitType = null;
        _sql = null;
        super.destroy();
    }

    /**
     * Retrieve the name of the matching trigger.
     *
     * @return the name of the matching trigger.
     */
    public String getTriggerName() {
        return _triggerName;
    }

    /**
     * Retrieve the name of the object that the trigger is defined on.
     *
     * @return the name of the object that the trigger is defined on.
     */
    public String getObjectName() {
        return _objectName;
    }

    /**
     * Retrieve the owner of the object that the trigger is defined on.
     *
     * @return the owner of the object that the trigger is defined on.
     */
    public String getObjectOwner() {
        return _objectOwner;
    }

    /**
     * Retrieve the type of SQL that was matched.
     *
     * @return the type of SQL that was matched.
     */
    public HitType getHitType() {
        return _hitType;
    }

    /**
     * Retrieve the SQL that was matched.
     *
     * @return the SQL that was matched.
     */
    public String getSQL() {
        return _sql;
    }

    /**
     * Not supported; trigger search hits are loaded all at once by their set.
     *
     * @param force
     *        Not used by this implementation.
     * @throws SAException
     *         If an exception is returned by the database server during execution of the operation.
     */
    @Override
    public void load( boolean force ) throws SAException {
        // There is no single-row query for a search hit, so only the set's bulk load can fill one.
        throw new UnsupportedOperationException( "Can't load an individual trigger search hit (use SATriggerSHSet.getObjects() to load them all instead)" );
    }

    /**
     * Load the object.
     *
     * @param query
     *        Use the query as the basis of the loading.
     * @throws SAException
     *         If an exception is returned by the database server during execution of the operation.
     */
    @Override
    public void load( SAQuery query ) throws SAException {
        _triggerName = query.getString( 1 );
        _objectName = query.getString( 2 );
        _objectOwner = query.getString( 3 );
        // The byte is read before the large column 5; the result columns are read in ascending
        // order.
        byte hitTypeCode = query.getByte( 4 );
        // the following column might be really large...
        _sql = query.getStringViaReader( 5 );
        _hitType = HitType._decode( hitTypeCode );

        // Set only after every column has been read, so a failure partway through leaves the
        // object marked not loaded.
        _isLoaded = true;
    }

    /** Mark the trigger search hit as not loaded. */
    @Override
    public void unload() throws SAException {
        _isLoaded = false;
    }

    /** Not supported for trigger search hits. */
    @Override
    public void create() throws SAException {
        throw new UnsupportedOperationException( "Can't create a trigger search hit" );
    }

    /** Not supported for trigger search hits. */
    @Override
    public boolean modify() throws SAException {
        throw new UnsupportedOperationException( "Can't modify a trigger search hit" );
    }

    /** Not supported for trigger search hits. */
    @Override
    public void revert() {
        throw new UnsupportedOperationException( "Can't modify a trigger search hit" );
    }

    /** Not supported for trigger search hits. */
    @Override
    public void delete() throws SAException {
        throw new UnsupportedOperationException( "Can't delete a trigger search hit" );
    }

    /** Not supported for trigger search hits. */
    @Override
    public SATriggerSH duplicate() throws SAException {
        throw new UnsupportedOperationException( "Can't duplicate a trigger search hit" );
    }

    /** {@inheritDoc} */
    @Override
    public Icon getIcon( boolean large ) {
        return SAUtils.getIcon( _hitType._imageName, large );
    }

    /** {@inheritDoc} */
    @Override
    public String getDisplayName() {
        return SATrigger.getDisplayName( _triggerName, _objectName, _objectOwner );
    }

    /**
     * Retrieve the localized name of the hit type.
     *
     * @return the localized name of the hit type.
     */
    public String getDisplayType() {
        return _hitType._localizedName;
    }

    /** A trigger search hit does not have a unique key. */
    @Override
    public Object getKey() {
        // With a null key the hit cannot be looked up by key, so the set can only hold these as a
        // plain list.
        return null;
    }

    /**
     * Retrieve a script for the trigger search hit.
     *
     * @return always null.
     */
    public String getScript() throws SAException {
        return null;
    }

}
