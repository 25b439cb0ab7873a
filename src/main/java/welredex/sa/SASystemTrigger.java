package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Read-only model of a system trigger that backs a foreign key's referential action; create,
 * modify, revert, delete and duplicate always throw, so instances only come from load.
 */
public class SASystemTrigger extends SAObject<SASystemTrigger> {
   // Map between internal and external event
   protected static Map<Character, Event> EVENT_MAP = new HashMap<Character, Event>();


   static {
      // Fill the event map
      for (Event event : Event.values())
         EVENT_MAP.put(event._event, event);
   }

   public enum Event {
      UPDATE_COLUMNS('C', SATrigger.Event.UPDATE_COLUMNS._localizedName),
      DELETE('D', SATrigger.Event.DELETE._localizedName);

      protected String _localizedName;
      protected char _event;


      /**
       * Returns null for a code not in EVENT_MAP, so callers must tolerate a null event after
       * decoding catalog data.
       */
      protected static Event _decode(char event) {
         return EVENT_MAP.get(event);
      }

      Event(char event, String localizedName) {
         _localizedName = localizedName;
         _event = event;
      }

      public String getLocalizedName() {
         return _localizedName;
      }

      public char getEvent() {
         return _event;
      }
   }


   // Map between internal and external trigger timing
   protected static Map<Character, Timing> TIMING_MAP;


   static {
      // Fill the timing map
      TIMING_MAP = new HashMap<Character, Timing>();
      // Each code must be unique; a duplicate char would silently overwrite an earlier entry and
      // make one constant undecodable.
      for (Timing triggerTime : Timing.values())
         TIMING_MAP.put(triggerTime._triggerTime, triggerTime);
   }

   public enum Timing {
      BEFORE('B', SATrigger.Timing.BEFORE._localizedName), AFTER('A', SATrigger.Timing.AFTER._localizedName);

      protected String _localizedName;
      protected char _triggerTime;


      protected static Timing _decode(char triggerTime) {
         return TIMING_MAP.get(triggerTime);
      }

      Timing(char triggerTime, String localizedName) {
         _localizedName = localizedName;
         _triggerTime = triggerTime;
      }

      public String getLocalizedName() {
         return _localizedName;
      }
   }


   // Map between internal and external referential action
   protected static Map<Character, Action> ACTION_MAP;


   static {
      // Fill the referential action map
      ACTION_MAP = new HashMap<Character, Action>();
      for (Action action : Action.values())
         ACTION_MAP.put(action._referentialAction, action);
   }

   /**
    * Reuses SAIndex.Action's codes and localized names, so the char codes here always match the
    * index action codes.
    */
   public enum Action {
      CASCADE(SAIndex.Action.CASCADE), SET_NULL(SAIndex.Action.SET_NULL),
      SET_DEFAULT(SAIndex.Action.SET_DEFAULT);

      protected String _localizedName;
      protected char _referentialAction;


      /**
       * Yields null for an unknown code, which leaves _action null after load.
       */
      protected static Action _decode(char referentialAction) {
         return ACTION_MAP.get(referentialAction);
      }

      Action(SAIndex.Action action) {
         _localizedName = action._localizedName;
         _referentialAction = action._referentialAction;
      }

      public String getLocalizedName() {
         return _localizedName;
      }
   }


   protected static final String SQL_SELECT_DEFINITION;
   protected static final String SQL_LEGACY_SELECT_DEFINITION;


   static {
      // Build the query used to retrieve a system trigger definition
      SQL_SELECT_DEFINITION = 
            "SELECT G.trigger_defn" +
            " FROM SYS.SYSTRIGGER G" +
            " JOIN SYS.SYSIDX I" +
            " ON I.table_id = G.foreign_table_id" +
            " AND I.index_id = G.foreign_key_id" +
            " JOIN SYS.SYSCONSTRAINT C" +
            " ON C.ref_object_id = I.object_id" +
            " JOIN SYS.SYSTAB T" +
            " ON T.table_id = G.foreign_table_id" +
            " JOIN SYS.SYSUSER U" +
            " ON U.user_id = T.creator" +
            " WHERE C.constraint_name = '{0}'" +
            " AND T.table_name = '{1}'" +
            " AND U.user_name = '{2}'" +
            " AND G.\"event\" = '{3}'";

      // Same result columns and placeholders as SQL_SELECT_DEFINITION, but joins the older catalog
      // tables; chosen when the database reports isLegacy.
      SQL_LEGACY_SELECT_DEFINITION = 
            "SELECT G.trigger_defn" +
            " FROM SYS.SYSTRIGGER G" +
            " JOIN SYS.SYSFOREIGNKEY F" +
            " ON F.foreign_table_id = G.foreign_table_id" +
            " AND F.foreign_key_id = G.foreign_key_id" +
            " JOIN SYS.SYSCONSTRAINT C" +
            " ON C.table_id = F.foreign_table_id" +
            " AND C.fkey_id = F.foreign_key_id" +
            " JOIN SYS.SYSTABLE T" +
            " ON T.table_id = G.foreign_table_id" +
            " JOIN SYS.SYSUSERPERMS U" +
            " ON U.user_id = T.creator" +
            " WHERE C.constraint_name = '{0}'" +
            " AND T.table_name = '{1}'" +
            " AND U.user_name = '{2}'" +
            " AND G.\"event\" = '{3}'";
   }


   /**
    * Return the display name of a system trigger with the given constraint
    * name, foreign table name, foreign table owner name, and event.
    */
   public static String getDisplayName(String constraintName, String foreignTableName, String foreignTableOwner, Event event) {
      // Unqualified event access means a null event throws NullPointerException, which can happen
      // when the event code did not decode.
      return SQLAnyUtils.buildNameWithNameWithOwner(constraintName, foreignTableName, foreignTableOwner) + " - " + event.getLocalizedName();
   }


   // Properties
   protected long _triggerId;
   protected long _indexId;
   protected long _constraintId;
   protected long _foreignTableId;
   protected long _foreignOwnerId;
   protected BigDecimal _objectId;
   protected String _indexName;
   protected String _constraintName;
   protected String _foreignTableName;
   protected String _foreignTableOwner;
   protected Event _event;
   protected long _primaryTableId;
   protected long _primaryOwnerId;
   protected String _primaryTableName;
   protected String _primaryTableOwner;
   protected Timing _timing;
   protected Action _action;
   protected String _definition;
   protected boolean _isDefinitionLoaded;


   /**
    * Create a system trigger with the given database parent.
    */
   public SASystemTrigger(SADatabase database) {
      super(database);
   }

   /**
    * Free resources held by the system trigger.
    */
   @Override
   public void destroy() {
      if (_isDestroyed)
         return;

      // Release property references
      _objectId = null;
      _indexName = null;
      _constraintName = null;
      _foreignTableName = null;
      _foreignTableOwner = null;
      _event = null;
      _primaryTableName = null;
      _primaryTableOwner = null;
      _timing = null;
      _action = null;
      _definition = null;

      // Perform common destruction processing
      super.destroy();
   }

   /**
    * Get the system trigger's trigger id.
    */
   public long getTriggerId() {
      // Ids are only meaningful once loaded, so a new unloaded object throws rather than returning
      // zero.
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's trigger id");
      else
         return _triggerId;
   }

   /**
    * Get the system trigger's index id.
    */
   public long getIndexId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's index id");
      else
         return _indexId;
   }

   /**
    * Get the system trigger's constraint id.
    */
   public long getConstraintId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's constraint id");
      else
         return _constraintId;
   }

   /**
    * Get the system trigger's foreign table id.
    */
   public long getForeignTableId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's foreign table id");
      else
         return _foreignTableId;
   }

   /**
    * Get the system trigger's foreign table's owner id.
    */
   public long getForeignOwnerId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's foreign table's owner id");
      else
         return _foreignOwnerId;
   }

   /**
    * Get the system trigger's object id.
    */
   public BigDecimal getObjectId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's object id");
      else
         return _objectId;
   }

   /**
    * Get the system trigger's index name.
    */
   public String getIndexName() {
      // Name getters do not check _isLoaded, since the names are the lookup key that load(boolean)
      // queries with.
      return _indexName;
   }

   /**
    * Get the system trigger's constraint name.
    */
   public String getConstraintName() {
      return _constraintName;
   }

   /**
    * Get the system trigger's foreign table name.
    */
   public String getForeignTableName() {
      return _foreignTableName;
   }

   /**
    * Get the system trigger's foreign table's owner name.
    */
   public String getForeignTableOwner() {
      return _foreignTableOwner;
   }

   /**
    * Get the system trigger's event.
    */
   public Event getEvent() {
      return _event;
   }

   /**
    * Get the system trigger's primary table id.
    */
   public long getPrimaryTableId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's primary table id");
      else
         return _primaryTableId;
   }

   /**
    * Get the system trigger's primary table's owner id.
    */
   public long getPrimaryOwnerId() {
      if (_isLoaded == false)
         throw new UnsupportedOperationException("Can't obtain a new system trigger's primary table's owner id");
      else
         return _primaryOwnerId;
   }

   /**
    * Get the system trigger's primary table name.
    */
   public String getPrimaryTableName() {
      return _primaryTableName;
   }

   /**
    * Get the system trigger's primary table's owner name.
    */
   public String getPrimaryTableOwner() {
      return _primaryTableOwner;
   }

   /**
    * Get the system trigger's timing.
    */
   public Timing getTiming() {
      return _timing;
   }

   /**
    * Get the system trigger's action.
    */
   public Action getAction() {
      return _action;
   }

   /**
    * Get the system trigger's definition.
    */
   public String getDefinition() throws SAException {
      // Definition is fetched lazily on first request and cached until unload clears
      // _isDefinitionLoaded; an unloaded object returns whatever _definition holds.
      if (_isLoaded && _isDefinitionLoaded == false)
         _loadDefinition();

      return _definition;
   }

   /**
    * Load the system trigger with the given reload flag.
    */
   public void load(boolean reload) throws SAException {
      boolean wasLoaded = _isLoaded;
      SAQuery query = _database.createQuery();
      SASystemTriggerSet systemTriggerSet = _database.getSystemTriggerSet();
      String sql;

      // Unload first when reloading an already loaded system trigger
      if (reload && wasLoaded)
         unload();

      try {
         // Create the query used to retrieve the system trigger
         sql = SASystemTriggerSet.getQuerySQL(_database, _constraintName, _foreignTableName, _foreignTableOwner, _event);
         query.open(sql);

         if (query.next()) {
            // Load the system trigger
            load(query);
         }
      }
      catch (SAException exception) {
         // Replaces the message with a localized one naming this trigger, then rethrows the same
         // exception.
         exception.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SYSTRIG_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
         throw exception;
      }
      finally {
         // Closing in finally releases the query whether or not a row was found or an error
         // occurred.
         query.close();
      }

      // Determine whether the system trigger is loaded
      if (_isLoaded) {
         if (wasLoaded)
            systemTriggerSet.objectChanged(this);
         else
            systemTriggerSet.objectAdded(this);
      }
      else {
         if (wasLoaded)
            systemTriggerSet.objectRemoved(this);

         // Thrown whenever no row was found, even on a first load, so callers must handle a
         // missing trigger as an exception.
         throw new SAException(MessageText.format(SAUtils.getLocalizedString("SYSTRIG_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
      }
   }

   /**
    * Load the system trigger from query.
    */
   public void load(SAQuery query) throws SAException {
      // Load the system trigger's properties from query
      _triggerId = query.getLong(1);
      _indexId = query.getLong(2);
      _constraintId = query.getLong(3);
      _foreignTableId = query.getLong(4);
      _foreignOwnerId = query.getLong(5);
      // Column order 1 to 17 must match the select list built by SASystemTriggerSet.getQuerySQL.
      _objectId = query.getBigDecimal(6);
      _indexName = query.getString(7);
      _constraintName = query.getString(8);
      _foreignTableName = query.getString(9);
      _foreignTableOwner = query.getString(10);
      char eventCode = query.getChar(11);
      _primaryTableId = query.getLong(12);
      _primaryOwnerId = query.getLong(13);
      _primaryTableName = query.getString(14);
      _primaryTableOwner = query.getString(15);
      char timingCode = query.getChar(16);
      char actionCode = query.getChar(17);

      // Decode properties that are a set of symbolic constants
      _event = Event._decode(eventCode);
      _timing = Timing._decode(timingCode);
      _action = Action._decode(actionCode);

      _isLoaded = true;
   }

   /**
    * Unload the system trigger.
    */
   public void unload() throws SAException {
      // Unload the system trigger
      _isLoaded = false;
      // Clearing this flag forces the definition to be re-read on the next getDefinition call.
      _isDefinitionLoaded = false;
   }

   /**
    * Create the system trigger.
    */
   public void create() throws SAException {
      throw new UnsupportedOperationException("Can't create a system trigger");
   }

   /**
    * Modify the system trigger.
    */
   public boolean modify() throws SAException {
      throw new UnsupportedOperationException("Can't modify a system trigger");
   }

   /**
    * Revert changes to the system trigger.
    */
   public void revert() {
      throw new UnsupportedOperationException("Can't modify a system trigger");
   }

   /**
    * Delete the system trigger.
    */
   public void delete() throws SAException {
      throw new UnsupportedOperationException("Can't delete a system trigger");
   }

   /**
    * Duplicate the system trigger.
    */
   public SASystemTrigger duplicate() throws SAException {
      throw new UnsupportedOperationException("Can't duplicate a system trigger");
   }

   /**
    * Get an icon that represents the system trigger's type.
    */
   public Icon getIcon(boolean large) {
      // Return the system trigger icon to use
      return SAUtils.getIcon("fkey", large);
   }

   /**
    * Get the system trigger's display name.
    */
   public String getDisplayName() {
      return SASystemTrigger.getDisplayName(_constraintName, _foreignTableName, _foreignTableOwner, _event);
   }

   /**
    * Get the system trigger's display type.
    */
   public String getDisplayType() {
      return SAUtils.getLocalizedString("SYSTRIG_TYPE_SYSTRIG");
   }

   /**
    * Get the system trigger's simple key.
    */
   public Object getKey() {
      return _triggerId;
   }

   /**
    * Get the SQL script used to create the system trigger.
    */
   public String getScript() throws SAException {
      // An unloaded trigger returns the previously built script, which may be null.
      if (_isLoaded == false)
         return _script;

      _script = SQLAnyUtils.buildScript(new String[] { getDefinition()});
      return _script;
   }

   /**
    * Load the system trigger's definition.
    */
   protected void _loadDefinition() throws SAException {
      SAQuery query = _database.createQuery();
      boolean found;
      String sql;

      // Build the query used to retrieve the system trigger's definition
      sql = MessageText.format(_database.isLegacy() ? SQL_LEGACY_SELECT_DEFINITION : SQL_SELECT_DEFINITION, new Object[] { _database.prepareString(_constraintName), _database.prepareString(_foreignTableName), _database.prepareString(_foreignTableOwner), _event._event });

      try {
         // Execute the query used to retrieve the system trigger's definition
         query.open(sql);

         // Assignment inside the test records whether a row existed so the not-found case can be
         // handled after the query is closed.
         if (found = query.next())
            _definition = query.getStringViaReader(1);
      }
      catch (SAException exception) {
         exception.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SYSTRIG_ERRM_LOAD_DEFINITION_FAILED"), new Object[] { getDisplayName() }));
         throw exception;
      }
      finally {
         query.close();
      }

      // Raised outside the try, so its message is not replaced by the load-definition-failed text.
      if (found == false)
         throw new SAException(MessageText.format(SAUtils.getLocalizedString("SYSTRIG_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
      else
         _isDefinitionLoaded = true;
   }
}
