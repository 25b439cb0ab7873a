/*
 * Represents one SQL trigger and the SQL needed to create, alter, comment on and drop it. A
 * SATrigger is either new, filled in through setters and buildSource or setSource and then
 * created, or loaded from a catalog query row; after loading, only its comment and source text can
 * change. Catalog codes are turned into the nested enums through static lookup maps, and a single
 * trigger-time character yields both a Timing and a Level. Trigger text is kept in _source without
 * its leading CREATE/ALTER TRIGGER name prefix: getSource and addPrefixToSource put a prefix back,
 * and removePrefixFromSource strips one off while keeping any comments found inside it. create,
 * modify and delete run SQL through the owning SADatabase, then reload or remove the object and
 * notify the database's trigger set. _commentCache and _sourceCache hold the last saved values,
 * which modify compares against and revert restores.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * State depends on the _isLoaded flag. It is false for a trigger still being defined and true once
 * load has read its catalog row; most setters and id getters check it and throw
 * UnsupportedOperationException on the wrong side.
 */
public class SATrigger extends SAObject<SATrigger> {

  /** <p>The set of enumerations of possible triggered object types.</p> */
  public enum TriggeredObjectType {
    /** The trigger is defined on a base table. */
    BASE( SAUtils.getLocalizedString( "TABLE_TYPE_TABLE" ), (short) 1 ),
    /** The trigger is defined on a global temporary table. */
    GBLTEMP( SAUtils.getLocalizedString( "TABLE_TYPE_GBLTEMP" ), (short) 3 ),
    /** The trigger is defined on a view. */
    VIEW( SAUtils.getLocalizedString( "VIEW_TYPE_VIEW" ), (short) 21 );

    protected String _localizedName;
    /**
     * Catalog table-type code for this kind of triggered object; TRIGGERED_OBJECT_TYPE_MAP is
     * keyed on it.
     */
    protected short _tableType;

    /**
     * Looks the code up in TRIGGERED_OBJECT_TYPE_MAP, so any code other than 1, 3 or 21 yields
     * null rather than an exception.
     */
    protected static TriggeredObjectType _decode( short tableType ) { return TRIGGERED_OBJECT_TYPE_MAP.get( tableType ); }
    TriggeredObjectType( String localizedName, short tableType ) {
      _localizedName = localizedName;
      _tableType = tableType;
    }
    public String getLocalizedName() { return _localizedName; }
  }

  /** <p>The set of enumerations of possible trigger events.</p> */
  public enum Event {
    /** The trigger is triggered whenever rows are inserted. */
    INSERT( SAUtils.getLocalizedString( "TRIGGER_EVENT_INSERT" ), "INSERT" ),
    /** The trigger is triggered whenever rows are deleted. */
    DELETE( SAUtils.getLocalizedString( "TRIGGER_EVENT_DELETE" ), "DELETE" ),
    /** The trigger is triggered whenever rows are updated. */
    UPDATE( SAUtils.getLocalizedString( "TRIGGER_EVENT_UPDATE" ), "UPDATE" ),
    /** The trigger is triggered whenever specific columns are updated. */
    UPDATE_COLUMNS( SAUtils.getLocalizedString( "TRIGGER_EVENT_UPDATE_COLUMNS" ), "UPDATE OF" );

    /** <p>Returns the localized names of any number of trigger events as a display list.</p>
     * @param events
     *  The events whose localized names are sought.
     * @return
     *  The localized names of any number of trigger events as a display list.
     */
    public static String getLocalizedName( EnumSet<Event> events ) {
      // Walks Event.values() rather than the set, so names come out in declaration order (INSERT,
      // DELETE, UPDATE, UPDATE_COLUMNS) whatever order the caller built the set in. An empty set
      // gives an empty list.
      List<String> list = new ArrayList<String>();
      for ( Event event : Event.values() ) {
        if ( events.contains( event ) ) list.add( event._localizedName );
      }
      return SQLAnyUtils.buildDisplayStringList( list );
    }

    /** <p>Returns the SQL keywords of any number of trigger events as a keyword list.</p>
     * @param events
     *  The events whose SQL keywords are sought.
     * @return
     *  The SQL keywords of any number of trigger events as a keyword list.
     */
    public static String getSQLKeywords( EnumSet<Event> events ) {
      // Uses the same declaration-order walk, so for {UPDATE, INSERT} the list is INSERT then
      // UPDATE. UPDATE_COLUMNS contributes only the words UPDATE OF, with no column list;
      // buildSource adds the columns itself when that event stands alone.
      List<String> list = new ArrayList<String>();
      for ( Event event : Event.values() ) {
        if ( events.contains( event ) ) list.add( event._sqlKeywords );
      }
      return SQLAnyUtils.buildSQLKeywordList( list );
    }

    /**
     * Returns the EnumSet stored in EVENTS_MAP itself, which every trigger with the same code
     * shares, so treat the result as read-only. An unmapped character gives null.
     */
    protected static EnumSet<Event> _decode( char events ) { return EVENTS_MAP.get( events ); }
    Event( String localizedName, String sqlKeywords ) {
      _localizedName = localizedName;
      _sqlKeywords = sqlKeywords;
    }

    protected String _localizedName;
    /**
     * SQL words emitted by getSQLKeywords; for UPDATE_COLUMNS this is UPDATE OF.
     */
    protected String _sqlKeywords;
  }

  /** <p>The set of enumerations of possible trigger timings.</p> */
  public enum Timing {
    /** The trigger is triggered BEFORE the event. */
    BEFORE( SAUtils.getLocalizedString( "TRIGGER_TIMING_BEFORE" ), "BEFORE", 'B' ),
    /** The trigger is triggered INSTEAD OF the event. */
    INSTEAD_OF( SAUtils.getLocalizedString( "TRIGGER_TIMING_INSTEAD_OF" ), "INSTEAD OF", 'I', 'K' ),
    /** The trigger is triggered AFTER the event. */
    AFTER( SAUtils.getLocalizedString( "TRIGGER_TIMING_AFTER" ), "AFTER", 'A', 'S' ),
    /** The trigger is invoked to resolve a synchronization conflict. */
    RESOLVE( SAUtils.getLocalizedString( "TRIGGER_TIMING_RESOLVE" ), "RESOLVE", 'R' );

    protected String _localizedName;
    protected String _sqlKeywords;
    /**
     * Catalog trigger-time characters that mean this timing; TIMING_MAP is built from these
     * arrays. The same characters reappear in Level, which splits them by row or statement: 'S'
     * gives AFTER here and STATEMENT there.
     */
    protected char[] _triggerTimes;

    /**
     * Looks the character up in TIMING_MAP; an unmapped character gives null.
     */
    protected static Timing _decode( char triggerTime ) { return TIMING_MAP.get( triggerTime ); }
    Timing( String localizedName, String sqlKeywords, char... triggerTimes ) {
      _localizedName = localizedName;
      _sqlKeywords = sqlKeywords;
      _triggerTimes = triggerTimes;
    }
    public String getLocalizedName() { return _localizedName; }
  }

  /** <p>The set of enumerations of possible trigger levels.</p> */
  public enum Level {
    /** The trigger is triggered separately for each affected row. */
    ROW( SAUtils.getLocalizedString( "TRIGGER_LEVEL_ROW" ), "ROW", 'B', 'I', 'A', 'R' ),
    /** The trigger is triggered once per statement. */
    STATEMENT( SAUtils.getLocalizedString( "TRIGGER_LEVEL_STATEMENT" ), "STATEMENT", 'K', 'S' );

    protected String _localizedName;
    /**
     * Word that buildSource writes after FOR EACH.
     */
    protected String _sqlKeyword;
    /**
     * Feeds LEVEL_MAP; a character listed under both levels would map to whichever level is put
     * into the map last.
     */
    protected char[] _triggerTimes;

    protected static Level _decode( char triggerTime ) { return LEVEL_MAP.get( triggerTime ); }
    Level( String localizedName, String sqlKeyword, char... triggerTimes ) {
      _localizedName = localizedName;
      _sqlKeyword = sqlKeyword;
      _triggerTimes = triggerTimes;
    }
    public String getLocalizedName() { return _localizedName; }
  }

  /** <p>The set of enumerations of possible conflict resolution templates.</p> */
  public enum ConflictTemplate {
    /** The user-defined template. */
    USER_DEFINED( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_USER_DEFINED" ), null ),

    /** Set the row's incoming value to the existing value if the existing value is less than it. */
    MINIMUM_VALUE( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_MINIMUM_VALUE" ),
                   "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_MINIMUM_VALUE" ) + " */\n"
                 + "\tIF ( " + STR_NEW_COLUMN_NAME + " IS NULL OR " + STR_OLD_COLUMN_NAME + " < " + STR_NEW_COLUMN_NAME + " ) THEN\n"
                 + "\t\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + '\n'
                 + "\tEND IF\n" ),
    /** Set the row's incoming value to the existing value if the existing value is greater than it. */
    MAXIMUM_VALUE( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_MAXIMUM_VALUE" ),
                   "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_MAXIMUM_VALUE" ) + " */\n"
                 + "\tIF ( " + STR_NEW_COLUMN_NAME + " IS NULL OR " + STR_OLD_COLUMN_NAME + " > " + STR_NEW_COLUMN_NAME + " ) THEN\n"
                 + "\t\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + '\n'
                 + "\tEND IF\n" ),
    /** Set the row's incoming value to the average of the existing value and the incoming value. */
    AVERAGE_VALUE( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_AVERAGE_VALUE" ),
                   "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_AVERAGE_VALUE" ) + " */\n"
                 + "\tIF ( " + STR_NEW_COLUMN_NAME + " IS NOT NULL AND " + STR_OLD_COLUMN_NAME + " IS NOT NULL ) THEN\n"
                 + "\t\tSET " + STR_NEW_COLUMN_NAME + " = ( " + STR_OLD_COLUMN_NAME + " + " + STR_NEW_COLUMN_NAME + " ) / 2\n"
                 + "\tELSE\n"
                 + "\t\t/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_AVERAGE" ) + " */\n"
                 + "\tEND IF\n" ),
    /** Set the row's incoming value to the result of adding the change made on the client to the row value on the server. */
    ADDITIVE( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_ADDITIVE" ),
              "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_ADDITIVE" ) + " */\n"
            + "\tIF ( " + STR_NEW_COLUMN_NAME + " IS NOT NULL\n"
            + "\t AND " + STR_OLD_COLUMN_NAME + " IS NOT NULL\n"
            + "\t AND " + STR_REMOTE_COLUMN_NAME + " IS NOT NULL ) THEN\n"
            + "\t\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + " + " + STR_NEW_COLUMN_NAME + " - " + STR_REMOTE_COLUMN_NAME + '\n'
            + "\tELSE\n"
            + "\t\t/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_ADDITIVE" ) + " */\n"
            + "\tEND IF\n" ),
    /** Set the row's incoming value no matter what. */
    OVERWRITE( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_OVERWRITE" ),
               "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_OVERWRITE" ) + " */\n"
             + "\t/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_OVERWRITE" ) + " */\n" ),
    /** Ignore the row's incoming value. */
    DISCARD( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_DISCARD" ),
             "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_DISCARD" ) + " */\n"
           + "\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + '\n' ),
    /** Set the row's incoming value to the existing value if the existing value is earlier than it. */
    EARLIEST_TIMESTAMP( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_EARLIEST_TIMESTAMP" ),
                        "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_EARLIEST_TIMESTAMP" ) + " */\n"
                      + "\t/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_TIMESTAMP" ) + " */\n"
                      + "\tIF ( " + STR_OLD_COLUMN_NAME + " < " + STR_NEW_COLUMN_NAME + " ) THEN\n"
                      + "\t\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + '\n'
                      + "\tEND IF\n" ),
    /** Set the row's incoming value to the existing value if the existing value is more recent than it. */
    LATEST_TIMESTAMP( SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_LATEST_TIMESTAMP" ),
                      "\t/* " + SAUtils.getLocalizedString( "TRIGGER_CONFLICT_TEMPLATE_LATEST_TIMESTAMP" ) + " */\n"
                    + "\t/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_TIMESTAMP" ) + " */\n"
                    + "\tIF ( " + STR_OLD_COLUMN_NAME + " > " + STR_NEW_COLUMN_NAME + " ) THEN\n"
                    + "\t\tSET " + STR_NEW_COLUMN_NAME + " = " + STR_OLD_COLUMN_NAME + '\n'
                    + "\tEND IF\n" );

    /**
     * Each template body is pasted between BEGIN and END by buildSource. It refers to the row
     * through the same localized old, new and remote names that buildSource writes into the
     * REFERENCING comment. Worked ADDITIVE case: old 10, new 7, remote 4 gives SET new = 10 + 7 -
     * 4, that is 13. AVERAGE_VALUE with old 10 and new 20 sets new to 15.
     */
    ConflictTemplate( String localizedName, String sql ) {
      _localizedName = localizedName;
      _sql = sql;
    }
    public String getLocalizedName() { return _localizedName; }

    protected String _localizedName;
    /**
     * Null only for USER_DEFINED. buildSource treats null or empty SQL as no template and writes
     * its placeholder comment instead.
     */
    protected String _sql;
  }

  /**
   * Builds the user-facing name from the trigger, its table and the table's owner; the instance
   * getDisplayName and every error message in this class go through it.
   */
  public static String getDisplayName( String triggerName, String objectName, String objectOwner ) {
    return SQLAnyUtils.buildNameWithNameWithOwner( triggerName, objectName, objectOwner );
  }

  /**
   * Creates an unloaded trigger bound to database. Either fill it in and call create, or set its
   * three names and call load to read an existing trigger.
   */
  public SATrigger( SADatabase database ) { super( database ); }

  // ***** Public methods overridden from SAObject *****
  @Override public void    destroy()      {
                                            // The guard makes repeated calls do nothing.
                                            // Afterwards the names are null, so no SQL can be
                                            // built for this object.
                                            if ( !_isDestroyed ) {
                                              _objectId = null;
                                              _triggerName = null;   _objectName = null;
                                              _objectOwner = null;   _objectType = null;
                                              _dialect = null;       _events = null;
                                              _timing = null;        _level = null;
                                              _order = null;         _comment = null;   _definition = null;
                                              _source = null;        _columnNames = null;
                                              _conflictTemplate = null;
                                              // Also drops the saved comment and source baselines
                                              // and the loaded-dialect marker.
                                              _sourceDialectLoaded = null;  _commentCache = null;  _sourceCache = null;
                                              super.destroy();
                                            }
                                          }
  /**
   * Looks the trigger up by trigger name, table name and owner only, which is all a new trigger
   * has, and fills every other field from the row. This is how create picks up the ids the catalog
   * assigned. Whether the object was loaded on entry decides which trigger-set notice goes out.
   */
  @Override public void    load( boolean reload ) throws SAException {
                                            /* If created it, load it in order to look up the trigger, table, owner and object IDs. */
                                            boolean isLoaded = _isLoaded;
                                            SAQuery query = _database.createQuery();
                                            SATriggerSet triggers = _database.getTriggerSet();
                                            // Unloading first means a vanished row leaves
                                            // _isLoaded false, so the removal branch below is
                                            // taken. With reload false, an already-loaded object
                                            // keeps _isLoaded true whatever the query returns.
                                            if ( reload && isLoaded ) unload();
                                            try {
                                              // load(SAQuery) reads this query's columns by
                                              // position 1 to 14, so the query built here must
                                              // supply them in that order.
                                              query.open( SATriggerSet.getQuerySQL( _database, _triggerName, _objectName, _objectOwner ), null, true );
                                              // Only the first row is read; when there is no row,
                                              // _isLoaded stays as it was.
                                              if ( query.next() ) /* found */ load( query );
                                            } catch ( SAException e ) {
                                              // Rethrows the caught SAException itself, with a
                                              // localized message naming this trigger set on it.
                                              e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_LOAD_FAILED" ), new Object[]{ getDisplayName() } ) );
                                              throw e;
                                            } finally {
                                              // Runs on every path, including after the rethrow.
                                              query.close();
                                            }
                                            if ( _isLoaded ) {
                                              // Was loaded and still found, so it is reported as
                                              // changed; newly found, so it is reported as added.
                                              if ( isLoaded ) triggers.objectChanged( this );  /* reload */
                                              else triggers.objectAdded( this );  /* fresh load */
                                            } else {
                                              // Not found: a previously loaded trigger is removed
                                              // from the set. Both cases then throw, so create
                                              // depends on the new trigger being visible to this
                                              // lookup.
                                              if ( isLoaded ) triggers.objectRemoved( this );  /* unloaded or deleted */
                                              throw new SAException( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_WAS_DELETED" ), new Object[]{ getDisplayName() } ) );
                                            }
                                          }
  /**
   * Reads one catalog row by fixed position. Columns 1–3 are ids, 4 is the object id as
   * BigDecimal, and 5–7 are the trigger, table and owner names. Column 8 is the table type, 9 the
   * dialect text, 10 the event character and 11 the trigger-time character. Column 12 is the
   * order, 13 the debuggable flag via isYes, and 14 the comment.
   */
  @Override public void    load( SAQuery query ) throws SAException {
                                            _triggerId = query.getLong( 1 );       _tableId = query.getLong( 2 );
                                            _ownerId = query.getLong( 3 );         _objectId = query.getBigDecimal( 4 );
                                            _triggerName = query.getString( 5 );   _objectName = query.getString( 6 );
                                            _objectOwner = query.getString( 7 );   short objectType = query.getShort( 8 );
                                            String dialect = query.getString( 9 );
                                            char events = query.getChar( 10 );     char timing = query.getChar( 11 );
                                            short order = query.getShort( 12 );
                                            _isDebuggable = query.isYes( 13 );     _comment = query.getString( 14 );
                                            // Codes are decoded only after all columns are read.
                                            // An unrecognised code leaves the matching field null
                                            // instead of failing the load.
                                            _objectType = TriggeredObjectType._decode( objectType );
                                            _dialect = SADatabase.Dialect.decode( dialect );
                                            _events = Event._decode( events );     _timing = Timing._decode( timing );
                                            // INSTEAD OF triggers carry no order, which matches
                                            // buildSource writing ORDER only for other timings.
                                            _order = _timing != Timing.INSTEAD_OF ? order : null;
                                            // The timing character is decoded twice: 'K' gives
                                            // Timing INSTEAD_OF and Level STATEMENT, while 'B'
                                            // gives BEFORE and ROW.
                                            _level = Level._decode( timing );      _isLoaded = true;
                                            // Sets the comment baseline; the source baseline is
                                            // set only when the source is fetched.
                                            _commentCache = _comment;
                                          }
  /**
   * Clears only flags; field values stay in place. With _isLoaded false the object acts as new to
   * the getters and setters. Clearing the definition and source flags makes a later load followed
   * by getDefinition or getSource fetch fresh text.
   */
  @Override public void    unload() throws SAException {
                                            _isLoaded = false;
                                            _isDefinitionLoaded = false;
                                            _isSourceLoaded = false;  _sourceDialectLoaded = null;
                                          }
  /**
   * Runs CREATE from the current source, then a comment statement only if the comment is nonempty,
   * then loads the new row.
   */
  @Override public void    create() throws SAException {
                                            boolean created = false;  /* creation succeeded */
                                            try {
                                              created = _executeCreateTrigger();
                                              _executeSetComment( false );  /* new comment only */
                                            } finally {
                                              // Runs in finally, so a created trigger is loaded
                                              // even when setting its comment threw; the comment
                                              // exception still propagates afterwards. If CREATE
                                              // itself failed, created stays false and the object
                                              // remains new.
                                              if ( created ) load( false );  /* load new object (no reload) */
                                                             /* otherwise, retain new-style object (still not loaded) */
                                            }
                                          }
  /**
   * Returns true when either statement ran, and the reload then refreshes fields and reports the
   * object as changed. If the ALTER throws, the exception leaves the expression before the comment
   * call is reached.
   */
  @Override public boolean modify() throws SAException {
                                            if ( _executeAlterTrigger() |       /* altered and/or commented; both are always attempted */
                                                 _executeSetComment( true ) |
                                                 false ) {
                                              load( false );  /* reload changed object (no synchronization) */
                                              return true;
                                            } else return false;  /* did nothing (no reload) */
                                          }
  /**
   * Restores only the comment and source to their last saved values; no other field can change on
   * a loaded trigger, because their setters throw.
   */
  @Override public void    revert()       {
                                            _comment = _commentCache;
                                            _source = _sourceCache;
                                          }
  /**
   * DROP needs the names and destroy nulls them, so destroy must come last.
   */
  @Override public void    delete() throws SAException {
                                            _executeDropTrigger();  /* dropped */
                                            // Removal is reported here because unload alone sends
                                            // no notice.
                                            _database.getTriggerSet().objectRemoved( this );  /* removed from displays */
                                            unload();  destroy();
                                          }
  /**
   * Always throws; this class does not copy triggers.
   */
  @Override public SATrigger duplicate() throws SAException { throw new UnsupportedOperationException( "Can't duplicate a trigger" ); }
  @Override public Icon    getIcon( boolean exposed )        { return SAUtils.getIcon( "trigger", exposed ); }
  @Override public String  getDisplayName()                  { return getDisplayName( _triggerName, _objectName, _objectOwner ); }
            public String  getDisplayType()                  { return SAUtils.getLocalizedString( "TRIGGER_TYPE_TRIGGER" ); }
  /**
   * Keyed by the catalog trigger id, which load fills in.
   */
  @Override public Object  getKey()                          { return _triggerId; }
            /**
             * A new trigger returns whatever _script already holds. A loaded one rebuilds it on
             * each call from the CREATE text in the default dialect plus a COMMENT ON statement,
             * which is null when the comment is empty.
             */
            public String  getScript() throws SAException {
                                            if ( !_isLoaded ) return _script;
                                            else {
                                              _script = SQLAnyUtils.buildScript( new String[]{ getSource( SADatabase.Verb.CREATE, SADatabase.Dialect.DEFAULT ),
                                                                                                _getSetCommentStatement( false ) } );
                                              return _script;
                                            }
                                          }

  // ***** Public getters and setters (also see public getDisplay* methods) *****
  public long         getTriggerId()      { if (  _isLoaded ) return _triggerId;  else throw new UnsupportedOperationException( "Can't obtain a new trigger's trigger id" ); }
  /**
   * Id getters throw for a new trigger because the ids exist only after load reads them.
   */
  public long         getTableId()        { if (  _isLoaded ) return  _tableId;   else throw new UnsupportedOperationException( "Can't obtain a new trigger's table id" ); }
  public long         getOwnerId()        { if (  _isLoaded ) return  _ownerId;   else throw new UnsupportedOperationException( "Can't obtain a new trigger's table's owner id" ); }
  public BigDecimal   getObjectId()       { if (  _isLoaded ) return _objectId;   else throw new UnsupportedOperationException( "Can't obtain a new trigger's object id" ); }
  /**
   * Identity setters work only before load. A loaded trigger's names are fixed because load, DROP
   * and COMMENT ON all find it by these names.
   */
  public String       getTriggerName()    {       return      _triggerName; }                        public void setTriggerName( String v )         { if ( !_isLoaded ) _triggerName = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's name" ); }
  public String       getObjectName()     {       return      _objectName; }                         public void setObjectName( String v )          { if ( !_isLoaded ) _objectName =  v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's triggered object name" ); }
  public String       getObjectOwner()    {       return      _objectOwner; }                        public void setObjectOwner( String v )         { if ( !_isLoaded ) _objectOwner = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's triggered object owner" ); }
  public TriggeredObjectType getObjectType() { if ( _isLoaded ) return _objectType; else throw new UnsupportedOperationException( "Can't obtain a new trigger's object type" ); }
  /**
   * Dialect, events, timing, level and order are inputs to buildSource for a new trigger. A loaded
   * trigger changes them only through the text passed to setSource.
   */
  public SADatabase.Dialect getDialect()  {       return      _dialect; }                            public void setDialect( SADatabase.Dialect v ) { if ( !_isLoaded ) _dialect = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's dialect via setDialect() (use setSource() instead)" ); }
  public EnumSet<Event> getEvents()       {       return      _events; }                             public void setEvents( EnumSet<Event> v )      { if ( !_isLoaded ) _events = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's events via setEvents() (use setSource() instead)" ); }
  public Timing       getTiming()         {       return      _timing; }                             public void setTiming( Timing v )              { if ( !_isLoaded ) _timing = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's timing via setTiming() (use setSource() instead)" ); }
  public Level        getLevel()          {       return      _level; }                              public void setLevel( Level v )                { if ( !_isLoaded ) _level = v;  else throw new UnsupportedOperationException( "Can't modify an existing trigger's timing via setLevel() (use setSource() instead)" ); }
  /**
   * Null means buildSource writes no ORDER clause.
   */
  public Short        getOrder()          {       return      _order; }                              public void setOrder( Short v )                { if ( !_isLoaded ) _order = v;  else throw new UnsupportedOperationException( "Can't modify an existing trigger's order via setOrder() (use setSource() instead)" ); }
  public boolean      isDebuggable()      {       return      _isDebuggable; }
  /**
   * Settable in either state; create and modify decide whether to send it.
   */
  public String       getComment()        {       return      _comment; }                            public void setComment( String v )             {        _comment = v; }
  /**
   * For a loaded trigger the definition is fetched on the first call and cached until unload or a
   * successful ALTER clears _isDefinitionLoaded. A new trigger gets the field as it is.
   */
  public String       getDefinition() throws SAException {
                                            if ( _isLoaded && !_isDefinitionLoaded ) _loadDefinition();
                                            return      _definition;
                                          }
  public String       getSource( SADatabase.Verb verb, SADatabase.Dialect dialect ) throws SAException {
                                            // Refetches when no source has been fetched yet or the
                                            // requested dialect differs from the last one fetched.
                                            // A refetch overwrites both _source and _sourceCache,
                                            // replacing any text set through setSource. A new
                                            // trigger always uses its local _source.
                                            if ( _isLoaded && ( !_isSourceLoaded || dialect != _sourceDialectLoaded ) ) _loadSource( dialect );
                                            // The prefix is added on each call; verb NONE returns
                                            // the stored body alone.
                                            return      addPrefixToSource( _database, verb, _triggerName, _source );
                                          }
  /**
   * Any CREATE/ALTER TRIGGER name prefix in the given text is dropped, so a name typed there is
   * discarded and the trigger's own name is used when a prefix is added back.
   */
  public void         setSource( String v ){ _source = removePrefixFromSource( v ); }
  /**
   * Generates a skeleton body for a new trigger and stores it in _source. position.value receives
   * the placeholder comment, or null when a template body was used. _timing, _events and _level
   * must be set first, or the appends below fail.
   */
  public void         buildSource( OutputParm<String> position ) {
                                            if ( !_isLoaded ) {
                                              StringBuilder source = new StringBuilder( 128 );
                                              // The leading space lets addPrefixToSource produce
                                              // CREATE TRIGGER "name" BEFORE ... with no extra
                                              // separator.
                                              source.append( ' ' ).append( _timing._sqlKeywords ).append( ' ' );
                                              // Only the exact set {UPDATE_COLUMNS} gets the
                                              // column list from setColumnNames; every other set
                                              // goes through getSQLKeywords.
                                              if ( _events.equals( EnumSet.of( Event.UPDATE_COLUMNS ) ) ) source.append( "UPDATE OF " ).append( SQLAnyUtils.buildSQLIdentifierList( _columnNames ) );
                                              else source.append( Event.getSQLKeywords( _events ) );
                                              source.append( '\n' );
                                              // ORDER is omitted for INSTEAD OF timing or when no
                                              // order is set.
                                              if ( _timing != Timing.INSTEAD_OF && _order != null ) source.append( "ORDER " ).append( String.valueOf( _order ) ).append( ' ' );
                                              // The REFERENCING clause is written inside a
                                              // comment, opened here and closed after the names.
                                              source.append( "ON " ).append( _database.quoteIdentifier( _objectOwner ) ).append( '.' ).append( _database.quoteIdentifier( _objectName ) ).append( "\n/* REFERENCING" );
                                              // The old-row name is offered unless the events are
                                              // insert alone, and the new-row name unless they are
                                              // delete alone. {INSERT} gives only NEW AS; {INSERT,
                                              // DELETE} gives both.
                                              if ( !_events.equals( EnumSet.of( Event.INSERT ) ) ) source.append( " OLD AS " ).append( SAUtils.getLocalizedString( "TRIGGER_SRCGEN_OLD_NAME" ) );
                                              if ( !_events.equals( EnumSet.of( Event.DELETE ) ) ) source.append( " NEW AS " ).append( SAUtils.getLocalizedString( "TRIGGER_SRCGEN_NEW_NAME" ) );
                                              // Only RESOLVE triggers get a remote-row name, which
                                              // the ADDITIVE template refers to.
                                              if ( _timing == Timing.RESOLVE )                     source.append( " REMOTE AS " ).append( SAUtils.getLocalizedString( "TRIGGER_SRCGEN_REMOTE_NAME" ) );
                                              source.append( " */\nFOR EACH " ).append( _level._sqlKeyword );
                                              // The commented-out WHEN condition is offered for
                                              // every timing except INSTEAD OF.
                                              if ( _timing != Timing.INSTEAD_OF ) source.append( " /* WHEN( " ).append( SAUtils.getLocalizedString( "TRIGGER_SRCGEN_SEARCH_CONDITION" ) ).append( " ) */" );
                                              source.append( '\n' );
                                              source.append( "BEGIN\n" );
                                              String p = null;
                                              // A template with SQL is inserted as is;
                                              // USER_DEFINED or no template falls through to the
                                              // placeholder.
                                              if ( _conflictTemplate != null && _conflictTemplate._sql != null && !_conflictTemplate._sql.isEmpty() ) {
                                                source.append( _conflictTemplate._sql );
                                              } else {
                                                // The placeholder text is both appended and kept in
                                                // p for the caller.
                                                source.append( '\t' ).append( p = "/* " + SAUtils.getLocalizedString( "TRIGGER_SRCGEN_TYPE_HERE" ) + " */" ).append( '\n' );
                                              }
                                              source.append( "END\n" );
                                              // Worked result for BEFORE, {INSERT}, order 1, ROW
                                              // and no template: BEFORE INSERT, then ORDER 1 ON
                                              // owner.table, then the REFERENCING comment with
                                              // only NEW AS. FOR EACH ROW with the WHEN comment
                                              // follows, then BEGIN, the placeholder and END.
                                              _source = source.toString();
                                              position.value = p;
                                            } else throw new UnsupportedOperationException( "Can't modify an existing trigger's source via buildSource() (use setSource() instead)" );
                                          }
  /**
   * Read only by buildSource, so set it before calling that method.
   */
  public void         setColumnNames( List<String> v )  { if ( !_isLoaded ) _columnNames = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's column names via setColumnNames() (use setSource() instead)" ); }
  /**
   * Read only by buildSource; a template whose SQL is null or empty leaves the placeholder in
   * place.
   */
  public void         setConflictTemplate( ConflictTemplate v ){ if ( !_isLoaded ) _conflictTemplate = v; else throw new UnsupportedOperationException( "Can't modify an existing trigger's conflict template via setConflictTemplate() (use setSource() instead)" ); }

  // ***** The source-generation names, patterns and SQL templates *****
  protected static final String STR_NEW_NAME = SAUtils.getLocalizedString( "TRIGGER_SRCGEN_NEW_NAME" );
  protected static final String STR_OLD_NAME = SAUtils.getLocalizedString( "TRIGGER_SRCGEN_OLD_NAME" );
  protected static final String STR_REMOTE_NAME = SAUtils.getLocalizedString( "TRIGGER_SRCGEN_REMOTE_NAME" );
  protected static final String STR_COLUMN_NAME = SAUtils.getLocalizedString( "TRIGGER_SRCGEN_COLUMN_NAME" );
  /**
   * Qualified row-column references used in the ConflictTemplate bodies, built from the same keys
   * buildSource uses for REFERENCING.
   */
  protected static final String STR_NEW_COLUMN_NAME = STR_NEW_NAME + '.' + STR_COLUMN_NAME;
  protected static final String STR_OLD_COLUMN_NAME = STR_OLD_NAME + '.' + STR_COLUMN_NAME;
  protected static final String STR_REMOTE_COLUMN_NAME = STR_REMOTE_NAME + '.' + STR_COLUMN_NAME;
  protected static final String REG_WC = "(?:\\s+|//[^\\n]*\\n|--[^\\n]*\\n|/\\*(?:[^*]|\\*[^/])*\\*/)";  /* white-space-with-comments */
  /**
   * REG_WC0 and REG_WC1 are the only capturing groups in REG_PREFIX, which removePrefixFromSource
   * relies on when it scans every group.
   */
  protected static final String REG_WC0 = "(" + REG_WC + "*)";                                            /* white-space-with-comments, 0 or more, group of the entire expression */
  protected static final String REG_WC1 = "(" + REG_WC + "+)";                                            /* white-space-with-comments, 1 or more, group of the entire expression */
  /**
   * Double-quoted name in which a doubled quote is part of the name; at least one character is
   * required between the quotes.
   */
  protected static final String REG_QI = "(?:\"(?:\"\"|[^\"])+\")";                                       /* quoted-identifier */
  /**
   * A run of any characters except space, tab, newline, double quote, dot, slash and parentheses.
   */
  protected static final String REG_UI = "(?:[^ \t\n\"./()]+)";                                           /* unquoted-identifier */
  /**
   * Matches from the start of the text: CREATE or ALTER, then TRIGGER, then either owner.name or a
   * bare name, each part quoted or unquoted. An unquoted part needs at least one
   * whitespace-or-comment unit before it, while a quoted part may follow directly. The qualified
   * form is tried first, so owner.name is consumed whole.
   */
  protected static final String REG_PREFIX = "\\A" +                                                       /* [ white-space-with-comments ]... */
                                             REG_WC0 + "(?:CREATE|ALTER)" +                                /* ( CREATE | ALTER ) */
                                             REG_WC1 + "TRIGGER" +                                         /* white-space-with-comments TRIGGER */
                                             "(?:(?:" + REG_WC0 + REG_QI + "|" + REG_WC1 + REG_UI + ")" +  /* ( [ white-space-with-comments ] quoted-identifier | white-space-with-comments unquoted-identifier ) */
                                             REG_WC0 + "\\." + REG_WC0 + "(?:" + REG_QI + "|" + REG_UI + ")" + /* [ white-space-with-comments ] . [ white-space-with-comments ] ( quoted-identifier | unquoted-identifier ) */
                                           "|(?:" +                                                        /* -or- ( [ white-space-with-comments ] */
                                             REG_WC0 + REG_QI +                                            /* quoted-identifier | white-space-with-comments unquoted-identifier ) */
                                           "|" + REG_WC1 + REG_UI + "))";
  /**
   * Case-insensitive, so lower-case create trigger matches too.
   */
  protected static final Pattern PAT_PREFIX = Pattern.compile( REG_PREFIX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  /**
   * MessageText placeholders for the verb keyword and the trigger name; the double quotes around
   * the name come from this template.
   */
  protected static final String SQL_PREFIX = "{0} TRIGGER \"{1}\"";
  /**
   * Finds the definition by trigger, table and owner name rather than by id. The names go through
   * prepareString before being placed inside the quoted literals.
   */
  protected static final String SQL_SELECT_DEFINITION = "SELECT G.trigger_defn FROM SYS.SYSTRIGGER G JOIN SYS.SYSTAB T ON T.table_id = G.table_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE G.trigger_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'";
  /**
   * Same lookup against SYSTABLE and SYSUSERPERMS, chosen when _database.isLegacy() is true.
   */
  protected static final String SQL_LEGACY_SELECT_DEFINITION = "SELECT G.trigger_defn FROM SYS.SYSTRIGGER G JOIN SYS.SYSTABLE T ON T.table_id = G.table_id JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE G.trigger_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'";
  /**
   * {0} is the dialect's conversion function, applied to the stored source or, when that is null,
   * to the definition.
   */
  protected static final String SQL_SELECT_SOURCE = "SELECT {0}( ISNULL( G.source, G.trigger_defn ) ) FROM SYS.SYSTRIGGER G JOIN SYS.SYSTAB T ON T.table_id = G.table_id JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE G.trigger_name = '{1}' AND T.table_name = '{2}' AND U.user_name = '{3}'";
  protected static final String SQL_LEGACY_SELECT_SOURCE = "SELECT {0}( ISNULL( G.source, G.trigger_defn ) ) FROM SYS.SYSTRIGGER G JOIN SYS.SYSTABLE T ON T.table_id = G.table_id JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE G.trigger_name = '{1}' AND T.table_name = '{2}' AND U.user_name = '{3}'";

  // ***** The constants used for decode() *****
  protected static Map<Short,TriggeredObjectType> TRIGGERED_OBJECT_TYPE_MAP = new HashMap<Short,TriggeredObjectType>();
  static {
    // Keyed by each constant's table-type code.
    for ( TriggeredObjectType t : TriggeredObjectType.values() ) TRIGGERED_OBJECT_TYPE_MAP.put( t._tableType, t );
  }
  /**
   * One catalog character per event combination. A combination absent here, such as update of
   * columns together with insert, decodes to null.
   */
  protected static Map<Character,EnumSet<Event>> EVENTS_MAP = new HashMap<Character,EnumSet<Event>>();
  static {
    EVENTS_MAP.put( 'I', EnumSet.of( Event.INSERT ) );
    EVENTS_MAP.put( 'D', EnumSet.of( Event.DELETE ) );
    EVENTS_MAP.put( 'U', EnumSet.of( Event.UPDATE ) );
    EVENTS_MAP.put( 'C', EnumSet.of( Event.UPDATE_COLUMNS ) );
    EVENTS_MAP.put( 'A', EnumSet.of( Event.INSERT, Event.DELETE ) );
    EVENTS_MAP.put( 'B', EnumSet.of( Event.INSERT, Event.UPDATE ) );
    EVENTS_MAP.put( 'E', EnumSet.of( Event.DELETE, Event.UPDATE ) );
    EVENTS_MAP.put( 'M', EnumSet.of( Event.INSERT, Event.DELETE, Event.UPDATE ) );
  }
  /**
   * Built from each Timing's _triggerTimes, so 'B', 'I', 'K', 'A', 'S' and 'R' all resolve.
   */
  protected static Map<Character,Timing> TIMING_MAP = new HashMap<Character,Timing>();
  static {
    for ( Timing t : Timing.values() ) {
      for ( char c : t._triggerTimes ) TIMING_MAP.put( c, t );
    }
  }
  /**
   * Built the same way from Level._triggerTimes, so both maps share the same keys.
   */
  protected static Map<Character,Level> LEVEL_MAP = new HashMap<Character,Level>();
  static {
    for ( Level l : Level.values() ) {
      for ( char c : l._triggerTimes ) LEVEL_MAP.put( c, l );
    }
  }

  /**
   * CREATE with name t1 gives CREATE TRIGGER "t1" followed directly by the body, so the body must
   * begin with its own separator, as buildSource's does.
   */
  public static String addPrefixToSource( SADatabase database, SADatabase.Verb verb, String triggerName, String source ) {
    if ( verb == SADatabase.Verb.NONE ) return source;
    else return MessageText.format( SQL_PREFIX, new Object[]{ verb.getSQLKeyword(), database.prepareIdentifier( triggerName ) } ) + source;
  }
  /**
   * Replaces any existing CREATE/ALTER prefix in source with one built from verb and triggerName.
   */
  public static String replacePrefixOfSource( SADatabase database, SADatabase.Verb verb, String triggerName, String source ) {
    return addPrefixToSource( database, verb, triggerName, removePrefixFromSource( source ) );
  }
  /**
   * Strips a leading CREATE/ALTER TRIGGER name prefix but keeps any comments that sat inside it,
   * moved ahead of the remaining text. Text without such a prefix is returned unchanged.
   */
  public static String removePrefixFromSource( String source ) {
    Matcher matcher = PAT_PREFIX.matcher( source );
    // The \A anchor in the pattern limits find to a match at the very start.
    if ( !matcher.find() ) return source;
    String trigger = source.substring( matcher.end() );  /* the rest of the source after the prefix */
    StringBuilder whitespace = null;
    // groupCount counts every capturing group in the pattern, and each is a
    // whitespace-with-comments group, so only blanks and comments are collected. Groups from an
    // alternative that took no part are null and are skipped.
    int count = matcher.groupCount();
    for ( int i = 1; i <= count; ++i ) {
      String w = matcher.group( i );
      // Groups holding only blanks trim to empty and are dropped.
      if ( w != null && !( w = w.trim() ).isEmpty() ) {
        /* Collect the comments found within the prefix. */
        if ( whitespace == null ) {
          whitespace = new StringBuilder( 128 );
          // A leading newline separates the collected comments from the name that
          // addPrefixToSource puts before them.
          whitespace.append( '\n' );
        }
        whitespace.append( w );
        // trim has removed any trailing newline, so every kept comment is followed by one. This
        // also stops a -- comment from swallowing the text after it.
        if ( w.charAt( w.length() - 1 ) != '\n' ) whitespace.append( '\n' );
      }
    }
    if ( whitespace != null ) return whitespace.toString() + trigger;
    else return trigger;
  }

  // ***** Protected instance data *****
  protected long _triggerId;
  /**
   * The id fields are filled by load from catalog columns and exposed only once loaded.
   */
  protected long _tableId;
  protected long _ownerId;
  protected BigDecimal _objectId;
  protected String _triggerName;
  protected String _objectName;
  protected String _objectOwner;
  /**
   * Null for a new trigger and for an unmapped table type.
   */
  protected TriggeredObjectType _objectType;
  protected SADatabase.Dialect _dialect;
  /**
   * When loaded, this is the set shared through EVENTS_MAP.
   */
  protected EnumSet<Event> _events;
  protected Timing _timing;
  protected Level _level;
  /**
   * Boxed so null can mean no ORDER clause; load stores null for INSTEAD OF triggers.
   */
  protected Short _order;
  protected boolean _isDebuggable;
  protected String _comment;
  /**
   * Raw definition text, filled on demand by _loadDefinition.
   */
  protected String _definition;
  /**
   * Trigger text without its CREATE/ALTER TRIGGER name prefix; addPrefixToSource restores one when
   * SQL is built.
   */
  protected String _source;
  /**
   * Used only when the events are exactly {UPDATE_COLUMNS}.
   */
  protected List<String> _columnNames;
  protected ConflictTemplate _conflictTemplate;
  /**
   * Set by _loadDefinition; cleared by unload and by a successful ALTER.
   */
  protected boolean _isDefinitionLoaded;
  protected boolean _isSourceLoaded;
  /**
   * Dialect of the text in _source; getSource refetches when a different one is requested.
   */
  protected SADatabase.Dialect _sourceDialectLoaded;
  /**
   * Last comment known to be saved. _getSetCommentStatement compares against it in changed-only
   * mode, and revert restores it.
   */
  protected String _commentCache;
  /**
   * Last source known to be saved or fetched; _executeAlterTrigger sends ALTER only when _source
   * differs from it.
   */
  protected String _sourceCache;

  // ***** Protected instance methods *****
  protected void _loadDefinition() throws SAException {
                                            // Runs one catalog query by names and keeps column 1,
                                            // read through a reader; a missing row is reported
                                            // with the was-deleted message.
                                            SAQuery query = _database.createQuery();  boolean found;
                                            // Legacy databases use the SYSTABLE/SYSUSERPERMS
                                            // variant of the query.
                                            String sql = MessageText.format( _database.isLegacy()?SQL_LEGACY_SELECT_DEFINITION:SQL_SELECT_DEFINITION,
                                                                               new Object[]{ _database.prepareString( _triggerName ), _database.prepareString( _objectName ), _database.prepareString( _objectOwner ) } );
                                            try {
                                              query.open( sql );
                                              // found is assigned inside the try, so the check
                                              // after finally can tell an empty result from a
                                              // thrown error.
                                              if ( found = query.next() ) /* found */ _definition = query.getStringViaReader( 1 );
                                            } catch ( SAException e ) {
                                              e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_LOAD_DEFINITION_FAILED" ), new Object[]{ getDisplayName() } ) );
                                              throw e;
                                            } finally {
                                              query.close();
                                            }
                                            // The flag is set only after a row was found, so a
                                            // failed lookup is retried on the next getDefinition.
                                            if ( found ) {
                                              _isDefinitionLoaded = true;
                                            } else throw new SAException( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_WAS_DELETED" ), new Object[]{ getDisplayName() } ) );
                                          }
  /**
   * Fetches the text converted to dialect, removes its prefix and records the dialect, so
   * getSource knows when to refetch.
   */
  protected void _loadSource( SADatabase.Dialect dialect ) throws SAException {
                                            SAQuery query = _database.createQuery();  boolean found;
                                            String sql = MessageText.format( _database.isLegacy()?SQL_LEGACY_SELECT_SOURCE:SQL_SELECT_SOURCE,
                                                                             new Object[]{ dialect.getConversionFunctionName(), _database.prepareString( _triggerName ), _database.prepareString( _objectName ), _database.prepareString( _objectOwner ) } );
                                            try {
                                              query.open( sql );
                                              if ( found = query.next() ) /* found */ _source = removePrefixFromSource( query.getStringViaReader( 1 ) );
                                            } catch ( SAException e ) {
                                              e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_LOAD_SOURCE_FAILED" ), new Object[]{ getDisplayName() } ) );
                                              throw e;
                                            } finally {
                                              query.close();
                                            }
                                            if ( found ) {
                                              _isSourceLoaded = true;
                                              _sourceDialectLoaded = dialect;
                                              // The fetched text becomes the saved baseline, so
                                              // modify sends ALTER only after a later setSource
                                              // changes it.
                                              _sourceCache = _source;
                                            } else throw new SAException( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_WAS_DELETED" ), new Object[]{ getDisplayName() } ) );
                                          }
  /**
   * Returns true whenever it returns normally; failure surfaces as the rethrown SAException. For a
   * new trigger, getSource returns the local _source with a CREATE prefix and fetches nothing.
   */
  protected boolean _executeCreateTrigger() throws SAException {
                                            try {
                                              _database.execute( getSource( SADatabase.Verb.CREATE, SADatabase.Dialect.DEFAULT ) );
                                            } catch ( SAException e ) {
                                              e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_CREATE_FAILED" ), new Object[]{ getDisplayName() } ) );
                                              throw e;
                                            }
                                            // The created text becomes the baseline that later
                                            // modify calls compare against.
                                            _sourceCache = _source;
                                            return true;  /* created */
                                          }
  /**
   * Sends ALTER with the current source only when it differs from the last saved or fetched text.
   */
  protected boolean _executeAlterTrigger() throws SAException {
                                            if ( !SQLAnyUtils.equals( _source, _sourceCache ) ) {
                                              try {
                                                _database.execute( addPrefixToSource( _database, SADatabase.Verb.ALTER, _triggerName, _source ) );
                                              } catch ( SAException e ) {
                                                e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_MODIFY_FAILED" ), new Object[]{ getDisplayName() } ) );
                                                throw e;
                                              }
                                              _sourceCache = _source;
                                              // The stored definition may now be stale, so the
                                              // next getDefinition refetches it.
                                              _isDefinitionLoaded = false;
                                              return true;  /* altered */
                                            } else return false;  /* unchanged */
                                          }
  /** <p>doChangedOnly is false to set only a nonempty comment, true to set the comment only if it has changed.</p> */
  protected boolean _executeSetComment( boolean doChangedOnly )
                                       throws SAException {
                                            // Null means nothing to send. The baseline is updated
                                            // only after the statement succeeds, so a failed
                                            // comment stays pending for the next modify.
                                            String comment = _getSetCommentStatement( doChangedOnly );
                                            if ( comment != null ) {
                                              try {
                                                _database.execute( comment );
                                              } catch ( SAException e ) {
                                                e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_SET_COMMENT_FAILED" ), new Object[]{ getDisplayName() } ) );
                                                throw e;
                                              }
                                              _commentCache = _comment;
                                              return true;  /* commented */
                                            } else return false;  /* skipped */
                                          }
  /**
   * Returns null in two cases: a new-comment request with a null or empty comment, or a
   * changed-only request whose comment equals the baseline. Otherwise a null or empty comment
   * becomes IS NULL, which clears it. Changing a saved comment x to empty in modify yields COMMENT
   * ON TRIGGER owner.table.trigger IS NULL.
   */
  protected String _getSetCommentStatement( boolean doChangedOnly ) {
                                            if ( !doChangedOnly && ( _comment == null || _comment.isEmpty() ) ||
                                                  doChangedOnly && SQLAnyUtils.equals( _comment, _commentCache ) ) {
                                              return null;  /* skip */
                                            }
                                            StringBuilder sql = new StringBuilder( 128 );
                                            // The trigger is addressed by owner, table and trigger
                                            // name, each passed through quoteIdentifier.
                                            sql.append( "COMMENT ON TRIGGER" ).append( ' ' );  /* COMMENT ON TRIGGER "owner"."table"."trigger" */
                                            sql.append( _database.quoteIdentifier( _objectOwner ) ).append( '.' ).append( _database.quoteIdentifier( _objectName ) ).append( '.' )
                                               .append( _database.quoteIdentifier( _triggerName ) );
                                            sql.append( ' ' ).append( "IS" ).append( ' ' );  /* IS */
                                            // A nonempty comment is passed through quoteString as
                                            // a string literal.
                                            if ( _comment != null && !_comment.isEmpty() ) sql.append( _database.quoteString( _comment ) );
                                            else sql.append( "NULL" );
                                            return sql.toString();
                                          }
  /**
   * Drops the trigger by owner, table and trigger name and rethrows any failure with the
   * delete-failed message; delete depends on the names still being set here.
   */
  protected void _executeDropTrigger() throws SAException {
                                            StringBuilder sql = new StringBuilder( 128 );
                                            sql.append( "DROP TRIGGER" ).append( ' ' );  /* DROP TRIGGER "owner"."table"."trigger" */
                                            sql.append( _database.quoteIdentifier( _objectOwner ) ).append( '.' ).append( _database.quoteIdentifier( _objectName ) ).append( '.' )
                                               .append( _database.quoteIdentifier( _triggerName ) );
                                            try {
                                              _database.execute( sql.toString() );
                                            } catch ( SAException e ) {
                                              e.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "TRIGGER_ERRM_DELETE_FAILED" ), new Object[]{ getDisplayName() } ) );
                                              throw e;
                                            }
                                          }
}
