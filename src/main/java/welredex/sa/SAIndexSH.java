/*
 * Holds one row of an index search result, which is either a matching index or a matching index
 * column. load(SAQuery) reads eight result positions, decodes the hit kind byte into a HitType,
 * and decodes the type and category codes into an SAIndex.IndexType. Icon, display name and
 * display type are each delegated to the HitType constant, so the two hit kinds render differently
 * while sharing one class. Hits are read-only: create, modify, revert, delete, duplicate and
 * single-object load all throw.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * This class represents a hit in an index search operation.
 */
public class SAIndexSH extends SAObject<SAIndexSH> {

   /**
    * Maps each HitType's byte code to its constant; filled once by the static block below.
    */
   protected static Map<Byte, HitType> HIT_TYPE_MAP = new HashMap<Byte, HitType>();

   /**
    * Each constant overrides the three abstract methods, so a new hit kind needs a constant with
    * its own byte code and all three bodies.
    */
   public static enum HitType {

      INDEX((byte) 1) {

         protected Icon _getIcon(SAIndexSH indexSH, boolean useLargeIcon) {
            return SAUtils.getIcon(indexSH._indexType._indexImageName, useLargeIcon);
         }

         protected String _getDisplayName(SAIndexSH indexSH) {
            return SAIndex.getDisplayIndexName(indexSH._indexName,
                  indexSH._objectName, indexSH._objectOwner);
         }

         protected String _getLocalizedName(SAIndexSH indexSH) {
            return SAIndex.IndexType.getLocalizedIndexTypeName(indexSH._indexType);
         }
      }, INDEXCOL((byte) 2) {

         protected Icon _getIcon(SAIndexSH indexSH, boolean useLargeIcon) {
            // Uses the primary key icon only when the flag is TRUE; false or null falls back to
            // the plain column icon.
            return SAUtils.getIcon(indexSH._isColumnInPrimaryKey != null &&
                  indexSH._isColumnInPrimaryKey.booleanValue() ?
                  "pkey" : "column", useLargeIcon);
         }

         protected String _getDisplayName(SAIndexSH indexSH) {
            return indexSH._columnName;
         }

         protected String _getLocalizedName(SAIndexSH indexSH) {
            return SAUtils.getLocalizedString("INDEXCOL_TYPE_INDEXCOL");
         }
      };

      protected byte _hitType;

      protected abstract Icon _getIcon(SAIndexSH indexSH, boolean useLargeIcon);

      protected abstract String _getDisplayName(SAIndexSH indexSH);

      protected abstract String _getLocalizedName(SAIndexSH indexSH);

      /**
       * Returns null for a byte with no constant, for example 3.
       */
      protected static HitType _decode(byte hitType) {
         return HIT_TYPE_MAP.get(hitType);
      }

      private HitType(byte hitType) {
         _hitType = hitType;
      }
   }

   static {
      // Registers 1 for INDEX and 2 for INDEXCOL.
      for (HitType hitType : HitType.values())
         HIT_TYPE_MAP.put(hitType._hitType, hitType);
   }

   protected String _indexName;
   protected String _objectName;
   protected String _objectOwner;
   protected HitType _hitType;
   protected SAIndex.IndexType _indexType;
   protected String _columnName;
   /**
    * Set only for INDEXCOL hits and null for index hits.
    */
   protected Boolean _isColumnInPrimaryKey;


   public SAIndexSH(SADatabase database) {
      super(database);
   }

   @Override
   public void destroy() {
      if (_isDestroyed) return;
      _indexName = null;
      _objectName = null;
      _objectOwner = null;
      _hitType = null;
      _indexType = null;
      _columnName = null;
      _isColumnInPrimaryKey = null;
      super.destroy();
   }

   public String getIndexName() {
      return _indexName;
   }

   public String getObjectName() {
      return _objectName;
   }

   public String getObjectOwner() {
      return _objectOwner;
   }

   public HitType getHitType() {
      return _hitType;
   }

   public SAIndex.IndexType getIndexType() {
      return _indexType;
   }

   public String getColumnName() {
      return _columnName;
   }

   public Boolean isColumnInPrimaryKey() {
      return _isColumnInPrimaryKey;
   }

   public void load(boolean force) throws SAException {
      throw new UnsupportedOperationException("Can't load an individual index search hit " +
            "(use SAIndexSHSet.getObjects() to load them all instead)");
   }

   public void load(SAQuery query) throws SAException {
      _indexName = query.getString(1);
      _objectName = query.getString(2);
      _objectOwner = query.getString(3);
      byte hitType = query.getByte(4);
      short indexType = query.getShort(5);
      short category = query.getShort(6);
      _columnName = query.getString(7);
      // Read for every row, but kept below only for column hits.
      boolean colInPK = query.isYes(8);

      _hitType = HitType._decode(hitType);
      // Type and category together pick the index type that supplies an index hit's icon and
      // localized name.
      _indexType = SAIndex.IndexType.decode(indexType, category);
      if (_hitType == HitType.INDEXCOL)
         _isColumnInPrimaryKey = colInPK;
      else
         _isColumnInPrimaryKey = null;

      _isLoaded = true;
   }

   public void unload() throws SAException {
      _isLoaded = false;
   }

   public void create() throws SAException {
      throw new UnsupportedOperationException("Can't create an index search hit");
   }

   public boolean modify() throws SAException {
      throw new UnsupportedOperationException("Can't modify an index search hit");
   }

   public void revert() {
      throw new UnsupportedOperationException("Can't modify an index search hit");
   }

   public void delete() throws SAException {
      throw new UnsupportedOperationException("Can't delete an index search hit");
   }

   public SAIndexSH duplicate() throws SAException {
      throw new UnsupportedOperationException("Can't duplicate an index search hit");
   }

   public Icon getIcon(boolean useLargeIcon) {
      return _hitType._getIcon(this, useLargeIcon);
   }

   public String getDisplayName() {
      return _hitType._getDisplayName(this);
   }

   public String getDisplayType() {
      return _hitType._getLocalizedName(this);
   }

   public Object getKey() {
      // Hits have no key and no script, so both return null.
      return null;
   }

   public String getScript() throws SAException {
      return null;
   }
}
