/*
 * Holds one row of profiling results for a trigger, foreign-key system trigger, procedure,
 * function or event. Each row carries an execution count and a time in milliseconds. When the
 * database profiles with a baseline, it also carries the change in both against that baseline.
 * Rows are filled only through load(SAQuery); loading a single row, create, modify, revert, delete
 * and duplicate all throw. The nested ObjectType turns the row's one-character type code into a
 * kind. Each kind decides how the display name is built from the loaded fields, and that name
 * doubles as the key.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class SAProfileSummary
extends SAObject<SAProfileSummary>
{
    /**
     * Each kind carries the image name used for its icon, a localized label and the type
     * characters it stands for. SYSTRIG covers both 'C' and 'D'.
     */
    public enum ObjectType
    {
        TRIGGER( "trigger", SAUtils.getLocalizedString("TRIGGER_TYPE_TRIGGER"), 'T' )
        {
            protected String _getDisplayName( SAProfileSummary summary )
            { return SATrigger.getDisplayName( summary._objectName, summary._tableName, summary._objectOwner ); }
        },
        SYSTRIG( "fkey", SAUtils.getLocalizedString("SYSTRIG_TYPE_SYSTRIG"), 'C', 'D' )
        {
            protected String _getDisplayName( SAProfileSummary summary )
            { return SASystemTrigger.getDisplayName( summary._objectName, summary._foreignTableName, summary._foreignTableOwner, summary._event ); }
        },
        PROC( "proc", SAUtils.getLocalizedString("PROC_TYPE_PROC"), 'P' )
        {
            protected String _getDisplayName( SAProfileSummary summary )
            { return SAProcedure.getDisplayName( summary._objectName, summary._objectOwner ); }
        },
        FUNC( "func", SAUtils.getLocalizedString("PROC_TYPE_FUNC"), 'F' )
        {
            protected String _getDisplayName( SAProfileSummary summary )
            { return SAProcedure.getDisplayName( summary._objectName, summary._objectOwner ); }
        },
        EVENT( "event", SAUtils.getLocalizedString("EVENT_TYPE_EVENT"), 'E' )
        {
            protected String _getDisplayName( SAProfileSummary summary )
            { return summary._objectName; }
        }
        ;

        protected String _imageName;
        protected String _localizedName;
        protected char[] _objectTypes;

        /**
         * Looks the character up in OBJECT_TYPE_MAP and returns null for a character no kind
         * claims.
         */
        protected static ObjectType _decode( char object_type )
        { return OBJECT_TYPE_MAP.get( Character.valueOf(object_type) ); }

        private ObjectType( String image_name, String localized_name, char... object_types )
        {
            _imageName     = image_name;
            _localizedName = localized_name;
            _objectTypes   = object_types;
        }

        protected abstract String _getDisplayName( SAProfileSummary summary );

        public String getLocalizedName()
        { return _localizedName; }
    }

    protected static Map<Character, ObjectType> OBJECT_TYPE_MAP;
    /**
     * Built once from every kind's characters. No character appears in two kinds here, so each
     * character decodes to exactly one kind.
     */
    static
    {
        OBJECT_TYPE_MAP = new HashMap<Character, ObjectType>();
        for ( ObjectType object_type : ObjectType.values() )
            for ( char type_char : object_type._objectTypes )
                OBJECT_TYPE_MAP.put( type_char, object_type );
    }

    protected ObjectType _type;
    protected String     _objectName;
    protected String     _objectOwner;
    protected String     _tableName;
    protected int        _executions;
    /**
     * The change fields stay 0 unless profiling runs with a baseline.
     */
    protected int        _executionsChange;
    protected int        _millisecs;
    protected int        _millisecsChange;
    protected String     _foreignTableOwner;
    protected String     _foreignTableName;
    protected SASystemTrigger.Event _event;

    public SAProfileSummary( SADatabase database )
    { super( database ); }

    public void destroy()
    {
        // A second destroy returns at once and does not call the base destroy again.
        if ( _isDestroyed )
            return;

        _type             = null;
        _objectName       = null;
        _objectOwner      = null;
        _tableName        = null;
        _foreignTableOwner= null;
        _foreignTableName = null;
        _event            = null;

        super.destroy();
    }

    public ObjectType getType()
    { return _type; }

    public String getObjectName()
    { return _objectName; }

    public String getObjectOwner()
    { return _objectOwner; }

    public String getTableName()
    { return _tableName; }

    public int getExecutions()
    { return _executions; }

    public int getExecutionsChange()
    { return _executionsChange; }

    public int getMillisecs()
    { return _millisecs; }

    public int getMillisecsChange()
    { return _millisecsChange; }

    public String getForeignTableOwner()
    { return _foreignTableOwner; }

    public String getForeignTableName()
    { return _foreignTableName; }

    public SASystemTrigger.Event getEvent()
    { return _event; }

    public void load( boolean autolock )
    throws SAException
    {
        throw new UnsupportedOperationException( "Can't load an individual profile summary (use SAProfileSummarySet.getObjects() to load them all instead)" );
    }

    public void load( SAQuery query )
    throws SAException
    {
        // Columns are read in a fixed order starting at 1: type, name, owner, table, executions,
        // milliseconds, foreign table owner and foreign table name. Two baseline columns follow
        // only when profiling with a baseline. For example, 50 executions against a baseline of 30
        // gives an executions change of 20.
        int    rsc         = 1;
        char   object_type = query.getChar(     rsc++ );
        _objectName        = query.getString(   rsc++ );
        _objectOwner       = query.getString(   rsc++ );
        _tableName         = query.getString(   rsc++ );
        _executions        = query.getInt(      rsc++ );
        _millisecs         = query.getInt(      rsc++ );
        _foreignTableOwner = query.getString(   rsc++ );
        _foreignTableName  = query.getString(   rsc++ );
        if ( _database.isProfilingWithBaseline() )
        {
        _executionsChange  = _executions - query.getInt( rsc++ );
        _millisecsChange   = _millisecs  - query.getInt( rsc++ );
        }

        // Decoding happens after every column is read. For SYSTRIG the same character ('C' or 'D')
        // is also decoded into the trigger event that its display name needs.
        _type = ObjectType._decode( object_type );
        if ( _type == ObjectType.SYSTRIG )
        _event = SASystemTrigger.Event._decode( object_type );

        _isLoaded = true;
    }

    public void unload()
    throws SAException
    {
        // Only the loaded flag is cleared; the field values are kept.
        _isLoaded = false;
    }

    public void create()
    throws SAException
    {
        throw new UnsupportedOperationException( "Can't create a profile summary" );
    }

    public boolean modify()
    throws SAException
    {
        throw new UnsupportedOperationException( "Can't modify a profile summary" );
    }

    public void revert()
    {
        throw new UnsupportedOperationException( "Can't modify a profile summary" );
    }

    public void delete()
    throws SAException
    {
        throw new UnsupportedOperationException( "Can't delete a profile summary" );
    }

    public SAProfileSummary duplicate()
    throws SAException
    {
        throw new UnsupportedOperationException( "Can't duplicate a profile summary" );
    }

    public Icon getIcon( boolean expand )
    {
        // The icon is looked up by the kind's image name.
        return SAUtils.getIcon( _type._imageName, expand );
    }

    public String getDisplayName()
    {
        return _type._getDisplayName( this );
    }

    public String getDisplayType()
    {
        return _type._localizedName;
    }

    public Object getKey()
    {
        // The key is the display name, so two rows that format to the same name share a key.
        return _type._getDisplayName(this);
    }

    public String getScript()
    throws SAException
    {
        // A profile summary has no script, so null is returned.
        return null;
    }
}
