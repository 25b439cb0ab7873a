package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Read-only search result referring to a system trigger or an SQL statement; it cannot be loaded
 * individually, only filled from a query row.
 */
public class SASystemTriggerSH extends SAObject<SASystemTriggerSH> {
   // Map between internal and external hit type
   protected static Map<Byte, HitType> HIT_TYPE_MAP = new HashMap<Byte, HitType>();


   static {
      // Fill the hit type map
      for (HitType hitType : HitType.values())
         HIT_TYPE_MAP.put(hitType._hitType, hitType);
   }

   public enum HitType {
      SYSTRIG((byte)1, "fkey", SAUtils.getLocalizedString("SYSTRIG_TYPE_SYSTRIG")), SQL((byte)2, "new", SAUtils.getLocalizedString("SQLSTMT_TYPE_SQLSTMT"));

      protected byte _hitType;
      protected String _imageName;
      protected String _localizedName;


      /**
       * Unknown byte codes decode to null, which would make getIcon and getDisplayType throw
       * NullPointerException.
       */
      protected static HitType _decode(byte hitType) {
         return HIT_TYPE_MAP.get(hitType);
      }

      HitType(byte hitType, String imageName, String localizedName) {
         _hitType = hitType;
         _imageName = imageName;
         _localizedName = localizedName;
      }
   }


   // Properties
   protected String _constraintName;
   protected String _foreignTableName;
   protected String _foreignTableOwner;
   protected SASystemTrigger.Event _event;
   protected HitType _hitType;
   protected String _sql;


   /**
    * Create a system trigger search hit with the given database parent.
    */
   public SASystemTriggerSH(SADatabase database) {
      super(database);
   }

   /**
    * Free resources held by the system trigger search hit.
    */
   @Override
   public void destroy() {
      if (_isDestroyed)
         return;

      // Release property references
      _constraintName = null;
      _foreignTableName = null;
      _foreignTableOwner = null;
      _event = null;
      _hitType = null;
      _sql = null;

      // Perform common destruction processing
      super.destroy();
   }

   /**
    * Get the system trigger search hit's constraint name.
    */
   public String getConstraintName() {
      return _constraintName;
   }

   /**
    * Get the system trigger search hit's foreign table name.
    */
   public String getForeignTableName() {
      return _foreignTableName;
   }

   /**
    * Get the system trigger search hit's foreign table's owner name.
    */
   public String getForeignTableOwner() {
      return _foreignTableOwner;
   }

   /**
    * Get the system trigger search hit's trigger's event.
    */
   public SASystemTrigger.Event getEvent() {
      return _event;
   }

   /**
    * Get the system trigger search hit's type.
    */
   public HitType getHitType() {
      return _hitType;
   }

   /**
    * Get the system trigger search hit's SQL.
    */
   public String getSQL() {
      return _sql;
   }

   /**
    * Load the system trigger search hit with the given reload flag.
    */
   public void load(boolean reload) throws SAException {
      // Hits have no key of their own to look up, so they are only produced in bulk by the owning
      // set.
      throw new UnsupportedOperationException("Can't load an individual system trigger search hit (use SASystemTriggerSHSet.getObjects() to load them all instead)");
   }

   /**
    * Load the system trigger search hit from query.
    */
   public void load(SAQuery query) throws SAException {
      // Load properties from query
      _constraintName = query.getString(1);
      _foreignTableName = query.getString(2);
      _foreignTableOwner = query.getString(3);
      char event = query.getChar(4);
      byte hitType = query.getByte(5);
      _sql = query.getStringViaReader(6);

      // Decode properties that are a set of symbolic constants
      _event = SASystemTrigger.Event._decode(event);
      _hitType = HitType._decode(hitType);

      _isLoaded = true;
   }

   /**
    * Unload the system trigger search hit.
    */
   public void unload() throws SAException {
      // Unload the system trigger search hit
      _isLoaded = false;
   }

   /**
    * Create the system trigger search hit.
    */
   public void create() throws SAException {
      throw new UnsupportedOperationException("Can't create a system trigger search hit");
   }

   /**
    * Modify the system trigger search hit.
    */
   public boolean modify() throws SAException {
      throw new UnsupportedOperationException("Can't modify a system trigger search hit");
   }

   /**
    * Revert changes to the system trigger search hit.
    */
   public void revert() {
      throw new UnsupportedOperationException("Can't modify a system trigger search hit");
   }

   /**
    * Delete the system trigger search hit.
    */
   public void delete() throws SAException {
      throw new UnsupportedOperationException("Can't delete a system trigger search hit");
   }

   /**
    * Duplicate the system trigger search hit.
    */
   public SASystemTriggerSH duplicate() throws SAException {
      throw new UnsupportedOperationException("Can't duplicate a system trigger search hit");
   }

   /**
    * Get an icon that represents the system trigger search hit's type.
    */
   public Icon getIcon(boolean large) {
      // Return the system trigger search hit icon to use
      return SAUtils.getIcon(_hitType._imageName, large);
   }

   /**
    * Get the system trigger search hit's display name.
    */
   public String getDisplayName() {
      // Needs a decoded event; a null _event makes this throw.
      return SASystemTrigger.getDisplayName(_constraintName, _foreignTableName, _foreignTableOwner, _event);
   }

   /**
    * Get the system trigger search hit's display type.
    */
   public String getDisplayType() {
      return _hitType._localizedName;
   }

   /**
    * Get the system trigger search hit's simple key.
    */
   public Object getKey() {
      // Hits have no identity, so the key is always null.
      return null;
   }

   /**
    * Get the SQL script used to create the system trigger search hit.
    */
   public String getScript() throws SAException {
      return null;
   }
}
