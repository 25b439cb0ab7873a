/*
 * Represents one column of an index as read from the catalog, plus lazy links to the table,
 * materialized-view or referenced primary-table column it names. Values arrive through
 * load(SAQuery) from one row of SAIndexColumnSet's query, whose result positions are the set's
 * RSC_ constants. Once loaded, the sequence, order and names are frozen, because their setters
 * throw. The three getters for linked columns look the column up by id in the owning table's or
 * view's column set on the first call and cache it, keeping one flag per link. Create, modify,
 * revert, delete and single-object load are all refused.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import javax.swing.Icon;

public class SAIndexColumn extends SAObject<SAIndexColumn> {

   /**
    * Owning index; its category, object type and table ids decide how the sequence is derived and
    * which column lookups are allowed.
    */
   protected SAIndex  _index;
   protected short    _sequence;
   protected boolean  _isAscending;
   protected long     _columnId;
   protected String   _columnName;
   /**
    * Boxed because the referenced column id comes from an outer join or a NULL literal, and is
    * NULL for columns of indexes that are not foreign keys.
    */
   protected Long     _primaryColumnId;
   protected String   _primaryColumnName;
   protected SAColumn _tableColumn;
   protected SAViewColumn _viewColumn;
   protected SAColumn _primaryTableColumn;
   /**
    * Each flag records a successful lookup of the matching cached column; a lookup that throws
    * leaves it false, so the next getter call tries again.
    */
   protected boolean _isTableColumnLoaded;
   protected boolean _isViewColumnLoaded;
   protected boolean  _isPrimaryTableColumnLoaded;
   protected boolean  _isNewForeignColumn;

   public SAIndexColumn(SADatabase database, SAIndex index) {
      super(database);
      _index = index;
   }

   /**
    * Clears the references to the index, the names and the cached columns, then hands over to the
    * base class; returns at once if already destroyed.
    */
   @Override
   public void destroy() {
      if (_isDestroyed) return;
      _index = null;
      _columnName = null;
      _primaryColumnName = null;
      _tableColumn = null;
      _viewColumn = null;
      _primaryTableColumn = null;
      super.destroy();
   }

   public SAIndex getIndex() {
      return _index;
   }

   public short getSequence() {
      return _sequence;
   }

   /**
    * Sets the sequence of this index column.
    * @param sequence The sequence.
    * @throws UnsupportedOperationException An attempt is made to change this property.
    */
   public void setSequence(short sequence) {
      // Only an unloaded column, such as the copy built by duplicate(), may take a new value; once
      // load(SAQuery) has run, this throws.
      if (_isLoaded)
         throw new UnsupportedOperationException("Can't modify an existing index column");
      _sequence = sequence;
   }

   public boolean isAscending() {
      return _isAscending;
   }

   /**
    * Sets whether the values for this index column are sorted in ascending order.
    * @param ascending <tt>true</tt> if the values are sorted in ascending order,
    * or <tt>false</tt> if they are sorted in descending order.
    * @throws UnsupportedOperationException An attempt is made to change this property.
    */
   public void setAscending(boolean ascending) {
      if (_isLoaded)
         throw new UnsupportedOperationException("Can't modify an existing index column");
      _isAscending = ascending;
   }

   public String getDisplayOrder() {
   	return SAUtils.getLocalizedString(_isAscending ? "INDEXCOL_ORDER_ASCENDING" : "INDEXCOL_ORDER_DESCENDING");
   }

   public long getColumnId() {
      return _columnId;
   }

   public String getColumnName() {
      return _columnName;
   }

   public void setColumnName(String columnName) {
      if (_isLoaded)
         throw new UnsupportedOperationException("Can't modify an existing index column");
      _columnName = columnName;
   }

   public Long getPrimaryColumnId() {
      return _primaryColumnId;
   }

   public String getPrimaryColumnName() {
      return _primaryColumnName;
   }

   public void setPrimaryColumnName(String primaryColumnName) {
      if (_isLoaded)
         throw new UnsupportedOperationException("Can't modify an existing index column");
      _primaryColumnName = primaryColumnName;
   }

   /**
    * Resolves the base, global temporary or proxy table column on the first call and returns the
    * cached one afterwards; other object types raise UnsupportedOperationException.
    */
   public SAColumn getTableColumn() throws SAException {
      if (!_isTableColumnLoaded)
         _loadTableColumn();
      return _tableColumn;
   }
   
   /**
    * Same lazy pattern, but only allowed for materialized view indexes.
    */
   public SAViewColumn getViewColumn() throws SAException {
   	if (!_isViewColumnLoaded)
   		_loadViewColumn();
   	return _viewColumn;
   }

   /**
    * Only foreign-key indexes have a primary table column; for any other category this returns
    * null, and since the flag stays false the category is checked again on every call.
    */
   public SAColumn getPrimaryTableColumn() throws SAException {
      if (!_isPrimaryTableColumnLoaded)
         _loadPrimaryTableColumn();
      return _primaryTableColumn;
   }

   public boolean isNewForeignColumn() {
      return _isNewForeignColumn;
   }

   /**
    * Unlike the other setters this one is not blocked after loading, so the flag can change on a
    * loaded column.
    */
   public void setNewForeignColumn(boolean newForeignColumn) {
      _isNewForeignColumn = newForeignColumn;
   }

   public void load(boolean force) throws SAException {
      throw new UnsupportedOperationException("Can't load an individual index column " +
            "(use SAIndexColumnSet.getObjects() to load them all instead)");
   }

   public void load(SAQuery query) throws SAException {
      // Read up front even when the branch below discards it; the legacy primary and foreign key
      // queries select NULL in this position.
      short sequence = query.getShort(SAIndexColumnSet.RSC_SEQ);
      // Any order code other than 'A' counts as descending; the legacy primary and foreign key
      // queries always select 'A'.
      _isAscending = query.isThisChar(SAIndexColumnSet.RSC_ORDER, 'A');
      _columnId = query.getLong(SAIndexColumnSet.RSC_COLUMN_ID);
      _columnName = query.getString(SAIndexColumnSet.RSC_COLUMN_NAME);
      _primaryColumnId = query.getLongObject(SAIndexColumnSet.RSC_P_COLUMN_ID);
      _primaryColumnName = query.getString(SAIndexColumnSet.RSC_P_COLUMN_NAME);

      if (_database.isLegacy()) {
         // For legacy primary and foreign keys the stored sequence is ignored.
         switch (_index.getCategory()) {
            case PRIMARY :
            case FOREIGN :
               // Just use the row number - 1 as the value (so that it starts at zero).
               _sequence = (short) (query.getRow() - 1);
               break;
            case SECONDARY :
               _sequence = sequence;
               break;
            default :
               throw new AssertionError("Unexpected index category: " + _index.getCategory());
         }
      }
      else
         _sequence = sequence;

      // From here on every setter except setNewForeignColumn throws.
      _isLoaded = true;
   }

   public void unload() throws SAException {
      // Clears only the loaded flag; field values and cached linked columns stay, and the setters
      // accept values again.
      _isLoaded = false;
   }

   public void create() throws SAException {
      throw new UnsupportedOperationException("Can't create an index column");
   }

   public boolean modify() throws SAException {
      throw new UnsupportedOperationException("Can't modify an index column");
   }

   public void revert() {
      throw new UnsupportedOperationException("Can't modify an index column");
   }

   public void delete() throws SAException {
      throw new UnsupportedOperationException("Can't delete an index column");
   }

   public SAIndexColumn duplicate() throws SAException {
      // The copy has no database or index and is unloaded, so its setters accept values; column id
      // and primary column fields are not carried over, and the script taken from getScript() is
      // the column name.
      SAIndexColumn column = new SAIndexColumn(null, null);
      column.setSequence(_sequence);
      column.setAscending(_isAscending);
      column.setColumnName(_columnName);
      column._script = getScript();
      return column;
   }

   public Icon getIcon(boolean useLargeIcon) {
      return null;
   }

   public String getDisplayName() {
      return _columnName;
   }

   public String getDisplayType() {
   	return SAUtils.getLocalizedString("INDEXCOL_TYPE_INDEXCOL");
   }

   public Object getKey() {
      // Keyed by column id, boxed to a Long.
      return _columnId;
   }

   public String getScript() throws SAException {
      return _columnName;
   }

   protected void _loadTableColumn() throws SAException {
      // Only table-backed objects hold a table column; the table is found by the index's table id,
      // then the column by _columnId, and either lookup returning null raises an SAException
      // naming the index.
      switch (_index.getObjectType()) {
         case BASE :
         case GBLTEMP :
         case PROXY :
            SATable object = _index.getDatabase().getTableSet().getObjectByKey(_index.getTableId());
            if (object == null)
               throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                     "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));
            SAColumn column = object.getColumnSet().getObjectByKey(_columnId);
            if (column == null)
               throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                     "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));

            _tableColumn = column;
            _isTableColumnLoaded = true;
            break;
         default:
            throw new UnsupportedOperationException("Index " + SATable.getDisplayName(_index.getObjectName(), _index.getObjectOwner()) + " is not a table index");
      }
   }
   
   protected void _loadViewColumn() throws SAException {
   	// Mirrors _loadTableColumn, but searches the view set by the index's table id and the view's
   	// column set by _columnId.
   	switch (_index.getObjectType()) {
   	case MATVIEW:
         SAView object = _index.getDatabase().getViewSet().getObjectByKey(_index.getTableId());
         if (object == null)
            throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                  "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));
         SAViewColumn column = object.getColumnSet().getObjectByKey(_columnId);
         if (column == null)
            throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                  "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));

         _viewColumn = column;
         _isViewColumnLoaded = true;
         break;
      default:
         throw new UnsupportedOperationException("Index " + SAView.getDisplayName(_index.getObjectName(), _index.getObjectOwner()) + " is not a materialized view index");
   	}
   }

   protected void _loadPrimaryTableColumn() throws SAException {
      // Returns without setting the loaded flag, leaving _primaryTableColumn null.
      if (_index.getCategory() != SAIndex.Category.FOREIGN)
         return;
      switch (_index.getObjectType()) {
         case BASE :
         case GBLTEMP :
         case PROXY :
            // The referenced table is found by getPrimaryTableId() and its column by
            // _primaryColumnId rather than by _columnId.
            SATable object = _index.getDatabase().getTableSet().getObjectByKey(_index.getPrimaryTableId());
            if (object == null)
               throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                     "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));
            SAColumn column = object.getColumnSet().getObjectByKey(_primaryColumnId);
            if (column == null)
               throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                     "INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"), new Object[]{_index.getDisplayName()}));

            _primaryTableColumn = column;
            _isPrimaryTableColumnLoaded = true;
            break;
         default:
            throw new UnsupportedOperationException("Index " + SATable.getDisplayName(_index.getObjectName(), _index.getObjectOwner()) + " is not a primaryTable index");
      }
   }
}
