package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/** Representation of a column in a SQL Anywhere database.
  */
public class SAColumn extends SAObject<SAColumn> {
   // name/value constants -------------------------------------------------------------------

   /** Types of default values.
     */
   public enum ValueType { USER_DEFINED, SYSTEM_DEFINED, COMPUTED };

   // live property attributes ---------------------------------------------------------------

   /** Table. */
   protected SATable _table;

   /** Column ID. */
   protected long _columnId;

   /** BigDecimal version of object ID. */
   protected BigDecimal _objectId;

   /** Column name. */
   protected String _name;

   /** Built-in column type (the base type if the column type is a domain). */
   protected SABuiltinType _builtinType;

   /** Column width, meaningful only if {@link #_builtinType} indicates it. */
   protected int _width;

   /** Column scale, meaningful only if {@link #_builtinType} indicates it. */
   protected short _scale;

   /** <code>true</code> if and only if column length is specified in
     * characters, meaningful only if {@link #_builtinType} indicates it. */
   protected Boolean _isUsingOptionalCharacterLengthSemantics;

   /** Domain name, <code>null</code> or empty if the column type is not a
     * domain. */
   protected String _domainName;

   /** <code>true</code> if and only if column is nullable. */
   protected boolean _isNullAllowed;

   /** <code>true</code> if and only if column has UNIQUE constraint. */
   protected boolean _isUnique;

   /** <code>true</code> if and only if column is in primary key. */
   protected boolean _isInPrimaryKey;

   /** Indicates whether column default is USER_DEFINED, SYSTEM_DEFINED (such
     * as AUTOINCREMENT), or COMPUTED, or <code>null</code> for no default. */
   protected ValueType _valueType;

   /** Default value, <code>null</code> or empty if <code>_valueType ==
     * null</code>. */
   protected String _value;

   /** Indicates whether {@link #_value} represents a literal string, or
     * <code>null</code> if {@link #_valueType} is not
     * {@link ValueType#USER_DEFINED}. */
   protected Boolean _isValueLiteralString;

   /** <code>true</code> if and only if column is compressed, or
     * <code>null</code> if {@link #supportsCompression} is false. */
   protected Boolean _isCompressed;

   /** <code>true</code> if and only if blob column is indexed, or
     * <code>null</code> if the built-in column type doesn't support blob
     * indexing. */
   protected Boolean _areBlobsIndexed;

   /** Column comment. */
   protected String _comment;

   /** <code>true</code> if and only if object is marked for deletion. */
   protected boolean _isMarkedForDeletion;

   // last-known state attributes ------------------------------------------------------------

   /** Cache of {@link #_name}. */
   protected String _nameCache;

   /** Cache of {@link #_builtinType}. */
   protected SABuiltinType _builtinTypeCache;

   /** Cache of {@link #_width}. */
   protected int _widthCache;

   /** Cache of {@link #_scale}. */
   protected short _scaleCache;

   /** Cache of {@link #_isUsingOptionalCharacterLengthSemantics}. */
   protected Boolean _isUsingOptionalCharacterLengthSemanticsCache;

   /** Cache of {@link #_domainName}. */
   protected String _domainNameCache;

   /** Cache of {@link #_isNullAllowed}. */
   protected boolean _isNullAllowedCache;

   /** Cache of {@link #_isUnique}. */
   protected boolean _isUniqueCache;

   /** Cache of {@link #_isInPrimaryKey}. */
   protected boolean _isInPrimaryKeyCache;

   /** Cache of {@link #_valueType}. */
   protected ValueType _valueTypeCache;

   /** Cache of {@link #_value}. */
   protected String _valueCache;

   /** Cache of {@link #_isValueLiteralString}. */
   protected Boolean _isValueLiteralStringCache;

   /** Cache of {@link #_isCompressed}. */
   protected Boolean _isCompressedCache;

   /** Cache of {@link #_areBlobsIndexed}. */
   protected Boolean _areBlobsIndexedCache;

   /** Cache of {@link #_comment}. */
   protected String _commentCache;

   // other non-GUI objects ------------------------------------------------------------------
   
   /** Facility for querying information about built-in column types for the
     * database version. */
   protected SABuiltinTypes _builtinTypes;

   // construction/destruction ---------------------------------------------------------------

   /** Constructor.
     * <br>Calls {@link SAObject#SAObject(SADatabase)}.
     * @param  database Database, possibly <code>null</code>.
     * @param  table    Table, possibly <code>null</code>.
     */
   public SAColumn(SADatabase database, SATable table) {
      super(database);
      _table = table;

      if (database != null) {
         _builtinTypes = database.getBuiltinTypes();
      }
   }

   /** Destructor.
     * <br>Calls {@link SAObject#destroy()}.
     */
   public void destroy() {
      // Repeated calls return early so super.destroy runs only once.
      if (_isDestroyed) return;

      _table = null;
      _objectId = null;
      _name = null;
      _builtinType = null;
      _isUsingOptionalCharacterLengthSemantics = null;
      _domainName = null;
      _valueType = null;
      _value = null;
      _isValueLiteralString = null;
      _isCompressed = null;
      _areBlobsIndexed = null;
      _comment = null;
      _nameCache = null;
      _builtinTypeCache = null;
      _isUsingOptionalCharacterLengthSemanticsCache = null;
      _domainNameCache = null;
      _valueTypeCache = null;
      _valueCache = null;
      _isValueLiteralStringCache = null;
      _isCompressedCache = null;
      _areBlobsIndexedCache = null;
      _commentCache = null;
      _builtinTypes = null;

      super.destroy();
   }

   // setDatabase ----------------------------------------------------------------------------

   /** Sets a new (non-loaded) column's database.
     * <br>Calls {@link SAObject#setDatabase(SADatabase)}.
     * Updates {@link #_builtinTypes}.
     * @param  database New database, possibly <code>null</code>.
     * @throws UnsupportedOperationException
     *            {@link #_isLoaded} is <code>true</code>.
     */
   public void setDatabase(SADatabase database) {
      // Database and table are fixed once the column is loaded, because the column ID and object
      // ID refer to the loaded table.
      if (_isLoaded) {
         throw new UnsupportedOperationException(
             "Can't modify an existing column's database");
      }
      super.setDatabase(database);

      if (database != null) {
         _builtinTypes = database.getBuiltinTypes();
      }
   }

   // getTable -------------------------------------------------------------------------------

   /** Returns the column's table.
     * @return Table.
     */
   public SATable getTable() {
      return _table;
   }

   // setTable -------------------------------------------------------------------------------

   /** Sets a new (non-loaded) column's table.
     * @param  table New table.
     * @throws UnsupportedOperationException
     *            {@link #_isLoaded} is <code>true</code>.
     */
   public void setTable(SATable table) {
      if (_isLoaded) {
         throw new UnsupportedOperationException(
             "Can't modify an existing column's table");
      }
      _table = table;
   }

   // getColumnId ----------------------------------------------------------------------------

   /** Returns the column's column ID.
     * @return Column ID when loaded.
     * @throws UnsupportedOperationException
     *            {@link #_isLoaded} is <code>false</code>.
     */
   public long getColumnId() {
      // The IDs exist only after load; new columns have none.
      if (!_isLoaded) {
         throw new UnsupportedOperationException(
             "Can't obtain a new column's column id");
      }
      return _columnId;
   }

   // getObjectId ----------------------------------------------------------------------------

   /** Returns the column's object ID.
     * @return Object ID when loaded.
     * @throws UnsupportedOperationException
     *            {@link #_isLoaded} is <code>false</code>.
     */
   public BigDecimal getObjectId() {
      if (!_isLoaded) {
         throw new UnsupportedOperationException(
                    "Can't obtain a new column's object id");
      }
      return _objectId;
   }

   // getName --------------------------------------------------------------------------------

   /** Returns the column's name.
     * @return Name.
     */
   public String getName() {
      return _name;
   }

   // setName --------------------------------------------------------------------------------

   /** Sets a new column's name.
     * @param  name New name, possibly <code>null</code>.
     */
   public void setName(String name) {
      _name = name;
   }

   // getDisplayDataType ---------------------------------------------------------------------

   /** Returns the column's string display data type.
     * @return Data type display string.
     */
   public String getDisplayDataType() {
      // Domains show by name; other types are formatted from type, width, scale and semantics.
      return isDomain() ? _domainName :
                          _builtinTypes.getDisplayString(
                             _builtinType, _width, _scale,
                             _isUsingOptionalCharacterLengthSemantics
                          );
   }

   // getSQLDataType -------------------------------------------------------------------------

   /** Returns the column's string SQL data type.
     * @return Data type SQL string.
     */
   public String getSQLDataType() {
      return isDomain() ? _database.quoteIdentifier(_domainName) :
                          _builtinTypes.getSQLString(
                             _builtinType, _width, _scale,
                             _isUsingOptionalCharacterLengthSemantics
                          );
   }

   // getBuiltinType -------------------------------------------------------------------------

   /** Returns the column's built-in column type.
     * @return Built-in column type, possibly <code>null</code>.
     */
   public SABuiltinType getBuiltinType() {
      return _builtinType;
   }

   // setBuiltinType -------------------------------------------------------------------------

   /** Sets a new column's built-in column type.
     * <br>If the column's width or scale are set, they are restricted to the
     * minimum of their current value and their new maximum.
     * Also updates {@link #_isUsingOptionalCharacterLengthSemantics} and
     * {@link #_domainName}.
     * @param  builtinType
     *            New built-in column type, possibly <code>null</code>.
     */
   public void setBuiltinType(SABuiltinType builtinType) {
      SABuiltinType oldBuiltinType = _builtinType;

      _builtinType = builtinType;

      // The width is clamped to at least 1 and at most the new type's maximum. For example, width
      // 500 with a maximum of 255 becomes 255, and width 0 becomes 1. Going through setWidth also
      // re-clamps the scale.
      if (hasWidth()) {
         // restrict the width to the maximum for the type
         setWidth(
            Math.max(1,
               Math.min(_width,
                  _builtinTypes.getMaximumWidth(
                     _builtinType,
                     _isUsingOptionalCharacterLengthSemantics
                  )
               )
            )
         );
      }

      // Character-length semantics are dropped when the new type cannot express them. This happens
      // after the width clamp, so the maximum above still used the old setting.
      if (_isUsingOptionalCharacterLengthSemantics != null &&
          !_builtinTypes.supportsOptionalCharacterLengthSemantics(_builtinType)
      ) {
         _isUsingOptionalCharacterLengthSemantics = null;
      }

      _updateCompressionAndBlobIndexingSettings(oldBuiltinType);

      // Choosing a built-in type always ends domain status, so hasWidth and similar checks apply
      // to the built-in type afterwards.
      _domainName = null;
   }

   // hasWidth -------------------------------------------------------------------------------

   /** Indicates whether the column's specific built-in column type has a width.
     * @return <code>true</code> if and only if the column's built-in column
     *         type has a width.
     */
   public boolean hasWidth() {
      return (!isDomain() && _builtinTypes.hasWidth(_builtinType));
   }

   // getWidth -------------------------------------------------------------------------------

   /** Returns the column's width.
     * <br>Is meaningful only if {@link #hasWidth} is <code>true</code>.
     * @return Column width.
     */
   public int getWidth() {
      return _width;
   }

   // setWidth -------------------------------------------------------------------------------

   /** Sets a new column's width.
     * <br>If the column's scale is set, it is restricted to the minimum of
     * its current value and its new width.
     * @param  width New column width.
     */
   public void setWidth(int width) {
      // Scale is kept no larger than width. For example, setting width 5 with scale 8 leaves scale
      // 5.
      _width = width;

      if (hasScale()) {
         // restrict the scale
         setScale((short)Math.min(_scale, _width));
      }
   }

   // hasScale -------------------------------------------------------------------------------

   /** Indicates whether the column's specific built-in column type has a scale.
     * @return <code>true</code> if and only if the column's built-in column
     *         type has a scale.
     */
   public boolean hasScale() {
      return (!isDomain() && _builtinTypes.hasScale(_builtinType));
   }

   // getScale -------------------------------------------------------------------------------

   /** Returns the column's scale.
     * <br>Is meaningful only if {@link #hasScale} is <code>true</code>.
     * @return Column scale.
     */
   public short getScale() {
      return _scale;
   }

   // setScale -------------------------------------------------------------------------------

   /** Sets a new column's scale.
     * @param  scale New column scale.
     */
   public void setScale(short scale) {
      _scale = scale;
   }

   // isUsingOptionalCharacterLengthSemantics ------------------------------------------------

   /** Indicates whether the column length is specified in terms of either
     * bytes or characters for a char or varchar column, as applicable for a
     * built-in column type.
     * <br>NOTE: If the column length is specified using character units, then
     * {@link #_scale} is 1.
     * @return <code>true</code> if and only if the column length is specified
     *         in character units, <code>null</code> if not applicable.
     */
   public Boolean isUsingOptionalCharacterLengthSemantics() {
      return _isUsingOptionalCharacterLengthSemantics;
   }

   // setUsingOptionalCharacterLengthSemantics -----------------------------------------------

   /** Sets a new column's character length semantics.
     * @param  usingOptionalCharacterLengthSemantics
     *            <code>true</code> if and only if specifying column length in
     *            characters, <code>null</code> if not applicable for indicated
     *            built-in column type.
     */
   public void setUsingOptionalCharacterLengthSemantics(
      Boolean usingOptionalCharacterLengthSemantics
   ) {
      _isUsingOptionalCharacterLengthSemantics =
         usingOptionalCharacterLengthSemantics;
   }

   // isDomain/getDomainName -----------------------------------------------------------------

   /** Indicates whether the column type is a domain.
     * <br>If <code>false</code>, then {@link #getDomainName} is <code>null</code>
     * or empty.
     * @return <code>true</code> if and only if the column type is a domain.
     */
   public boolean isDomain() {
      // An empty domain name counts the same as null.
      return (_domainName != null && !_domainName.isEmpty());
   }

   /** Returns the name of the column's domain type, if it is a domain.
     * @return Domain name non-<code>null</code> and non-empty if the column
     *         type is a domain, <code>null</code> or empty if the column
     *         has a built-in column type.
     */
   public String getDomainName() {
      return _domainName;
   }

   // setDomain ------------------------------------------------------------------------------

   /** Sets a column's domain type so that it will be a domain.
     * @param  domain
     *            New domain, non-<code>null</code>.
     */
   public void setDomain(SADomain domain) {
      SABuiltinType oldBuiltinType = _builtinType;

      // it is a domain
      _domainName = domain.getName();

      _builtinType = domain.getBaseType();

      _width = domain.getWidth();
      _scale = domain.getScale();

      _isUsingOptionalCharacterLengthSemantics =
         domain.isUsingOptionalCharacterLengthSemantics();

      _updateCompressionAndBlobIndexingSettings(oldBuiltinType);
   }

   // isNullAllowed --------------------------------------------------------------------------

   /** Indicates whether the column allows NULL values.
     * @return <code>true</code> if and only if the column allows NULL values.
     */
   public boolean isNullAllowed() {
      return _isNullAllowed;
   }

   // setNullAllowed -------------------------------------------------------------------------

   /** Sets a new column's nullability.
     * <br>If nullable, then {@link #_isUnique} and {@link #_isInPrimaryKey}
     * are set to <code>false</code>.
     * @param  nullAllowed New nullability.
     */
   public void setNullAllowed(boolean nullAllowed) {
      _isNullAllowed = nullAllowed;

      // Nullable is incompatible with UNIQUE and with the primary key in this model, so both are
      // cleared. Clearing them does not set nullable back in the other setters.
      if (nullAllowed) {
         _isUnique = false;
         _isInPrimaryKey = false;
      }
   }

   // isUnique -------------------------------------------------------------------------------

   /** Indicates whether the column has a UNIQUE constraint.
     * @return <code>true</code> if and only if the column has a UNIQUE
     *         constraint.
     */
   public boolean isUnique() {
      return _isUnique;
   }

   // setUnique ------------------------------------------------------------------------------

   /** Sets a new column's uniqueness.
     * <br>If unique, then {@link #_isNullAllowed} is set to <code>false</code>.
     * @param  unique New uniqueness.
     */
   public void setUnique(boolean unique) {
      _isUnique = unique;
      if (unique) _isNullAllowed = false;
   }

   // isInPrimaryKey -------------------------------------------------------------------------

   /** Indicates whether the column is in a table's primary key.
     * @return <code>true</code> if and only if the column is in a table's
     *         primary key.
     */
   public boolean isInPrimaryKey() {
      return _isInPrimaryKey;
   }

   // setInPrimaryKey ------------------------------------------------------------------------

   /** Sets a new column's primary key membership.
     * <br>If a column is in a primary key, then {@link #_isNullAllowed} is
     * set to <code>false</code>.  If a column is not in a primary key, then
     * other columns that are in a primary key are not affected.
     * @param  inPrimaryKey New primary key membership.
     */
   public void setInPrimaryKey(boolean inPrimaryKey) {
      _isInPrimaryKey = inPrimaryKey;
      if (inPrimaryKey) {
         _isNullAllowed = false;
      }
   }

   // getValueType ---------------------------------------------------------------------------

   /** Returns the type of default value for this column.
     * @return Value type, <code>null</code> if no default value for this column.
     */
   public ValueType getValueType() {
      return _valueType;
   }

   // setValueType ---------------------------------------------------------------------------

   /** Sets a new column's value type.
     * @param  valueType
     *            New value type, possibly <code>null</code> for no default.
     */
   public void setValueType(ValueType valueType) {
      _valueType = valueType;
   }

   // getValue -------------------------------------------------------------------------------

   /** Returns the column's default value.
     * <br>If {@link #_valueType} is {@link ValueType#COMPUTED}, then the value
     * is an expression string that is a SQL functional expression over other
     * columns in the same table.  If {@link #_valueType} is
     * {@link ValueType#SYSTEM_DEFINED}, then the value is a system-defined
     * default value such as <code>AUTOINCREMENT</code>.
     * <br>If {@link #isValueLiteralString} indicates that the value is not in
     * fact a literal string, then the value is a SQL expression string such as
     * <code>DEFAULT-TIMESTAMP</code>.
     * @return Default value string, possibly <code>null</code> if
     *         {@link #getValueType} is <code>null</code>.
     */
   public String getValue() {
      return _value;
   }

   // setValue -------------------------------------------------------------------------------

   /** Sets a new column's default value string.
     * @param  value New default value string, possibly <code>null</code> if
     *               {@link #_valueType} is <code>null</code>.
     */
   public void setValue(String value) {
      _value = value;
   }

   // isValueLiteralString -------------------------------------------------------------------

   /** Indicates whether the default value is a literal string value.
     * @return <code>true</code> if and only if the value is a literal string
     *         for a user-defined default value, <code>null</code> otherwise.
     */
   public Boolean isValueLiteralString() {
      return _isValueLiteralString;
   }

   // setValueLiteralString ------------------------------------------------------------------

   /** Sets a new column's default value string literalness.
     * @param  valueLiteralString
     *            <code>true</code> if and only if the value is to be a literal
     *            string for a user-defined default value, <code>null</code>
     *            otherwise.
     */
   public void setValueLiteralString(Boolean valueLiteralString) {
      _isValueLiteralString = valueLiteralString;
   }

   // supportsCompression --------------------------------------------------------------------

   /** Indicates whether the column supports compression.
     * @return <code>true</code> if and only if the column supports
     *         compression.
     */
   public boolean supportsCompression() {
      return _builtinTypes.supportsCompression(_builtinType);
   }

   // isCompressed ---------------------------------------------------------------------------

   /** Indicates whether the column is compressed.
     * @return <code>true</code> if and only if the column is compressed,
     *         <code>null</code> if not applicable for built-in column type.
     */
   public Boolean isCompressed() {
      return _isCompressed;
   }

   // setCompressed --------------------------------------------------------------------------

   /** Sets a new column's compression setting.
     * @param  compressed
     *            <code>true</code> if and only if the column is to be
     *            compressed, <code>null</code> if not applicable for indicated
     *            built-in column type.
     */
   public void setCompressed(Boolean compressed) {
      _isCompressed = compressed;
   }

   // areBlobsIndexed ------------------------------------------------------------------------

   /** Indicates whether the column's blobs are to be indexed.
     * @return <code>true</code> if and only if the column's blobs are to
     *         be indexed, <code>null</code> if not applicable for built-in
     *         column type.
     */
   public Boolean areBlobsIndexed() {
      return _areBlobsIndexed;
   }

   // setBlobsIndexed ------------------------------------------------------------------------

   /** Sets a new column's blob indexing setting.
     * @param  blobsIndexed
     *            <code>true</code> if and only if the column's blobs are to
     *            be indexed, <code>null</code> if not applicable
     *            for indicated built-in column type.
     */
   public void setBlobsIndexed(Boolean blobsIndexed) {
      _areBlobsIndexed = blobsIndexed;
   }

   // getComment -----------------------------------------------------------------------------

   /** Returns the column's comment.
     * @return Comment, possibly <code>null</code> if none.
     */
   public String getComment() {
      return _comment;
   }

   // setComment -----------------------------------------------------------------------------

   /** Sets a new column's comment.
     * @param  comment
     *            New comment, possibly <code>null</code> if none.
     */
   public void setComment(String comment) {
      _comment = comment;
   }

   // isMarkedForDeletion --------------------------------------------------------------------

   /** Indicates whether the column is marked for deletion.
     * @return <code>true</code> if and only if the column is marked for
     *         deletion.
     */
   public boolean isMarkedForDeletion() {
      return _isMarkedForDeletion;
   }

   // setMarkedForDeletion -------------------------------------------------------------------

   /** Marks/unmarks the column for deletion.
     * @param  marked <code>true</code> to mark column for deletion,
     *                <code>false</code> to unmark column for deletion.
     */
   public void setMarkedForDeletion(boolean marked) {
      _isMarkedForDeletion = marked;
   }

   // isMinimallyDefined ---------------------------------------------------------------------

   /** Indicates whether the minimal definition for the column has been
     * defined such that the correct SQL DDL can be generated.
     * @return <code>true</code> if and only if the column is fully defined.
     */
   public boolean isMinimallyDefined() {
      boolean minimallyDefined = true;

      // check name
      minimallyDefined = minimallyDefined && _name != null && !_name.isEmpty();

      // check type
      minimallyDefined = minimallyDefined && (_builtinType != null || isDomain());

      // check width (character length if applicable)
      minimallyDefined = minimallyDefined &&
         (!hasWidth() ||
          (_width >= _builtinTypes.getMinimumWidth(_builtinType) &&
           _width <= _builtinTypes.getMaximumWidth(
                        _builtinType, _isUsingOptionalCharacterLengthSemantics
                     )
          )
         );

      // check scale
      minimallyDefined = minimallyDefined &&
         (!hasScale() ||
          (_scale >= _builtinTypes.getMinimumScale(_builtinType) &&
           _scale <= _builtinTypes.getMaximumScale(_builtinType)
          )
         );

      return minimallyDefined;
   }

   // isModified -----------------------------------------------------------------------------

   /** Indicates whether the column has been modified since the last load/save.
     * Checks all properties; useful when saving the entire object.
     * <br>The column ID and object ID are not checked.
     * <br>Ignores meaningless property values.
     * @return <code>true</code> if and only if column has been modified.
     */
   public boolean isModified() {
      boolean modified = false;

      modified = modified || !SQLAnyUtils.equals(_name, _nameCache);

      // builtin type doesn't need to be compared via equals()
      modified = modified || _builtinType != _builtinTypeCache;

      // width
      modified = modified ||
         (_builtinTypes.hasWidth(_builtinType) && _width != _widthCache);

      // scale
      modified = modified ||
         (_builtinTypes.hasScale(_builtinType) && _scale != _scaleCache);

      // isUsingOptionalCharacterLengthSemantics
      modified = modified ||
                 (
                    _builtinTypes.supportsOptionalCharacterLengthSemantics(
                       _builtinType)
                 ) &&
                 !SQLAnyUtils.equals(
                    _isUsingOptionalCharacterLengthSemantics,
                    _isUsingOptionalCharacterLengthSemanticsCache,
                    false
                 );

      // domain name
      modified = modified || !SQLAnyUtils.equals(_domainName, _domainNameCache);

      // is null allowed
      modified = modified || _isNullAllowed != _isNullAllowedCache;

      // is unique
      modified = modified || _isUnique != _isUniqueCache;

      // is in primary key
      modified = modified || _isInPrimaryKey != _isInPrimaryKeyCache;

      // value type
      modified = modified || _valueType != _valueTypeCache;

      // value
      modified = modified ||
         _valueType != null && !SQLAnyUtils.equals(_value, _valueCache);

      // isValueLiteralString
      modified = modified ||
                 _valueType == ValueType.USER_DEFINED &&
                 !SQLAnyUtils.equals(
                    _isValueLiteralString, _isValueLiteralStringCache, false
                 );

      // is compressed
      modified = modified ||
                 (_builtinTypes.supportsCompression(_builtinType)) &&
                 !SQLAnyUtils.equals(_isCompressed, _isCompressedCache, false);

      // are blobs indexed
      modified = modified ||
                 _builtinTypes.supportsBlobIndexing(_builtinType) &&
                 !SQLAnyUtils.equals(_areBlobsIndexed, _areBlobsIndexedCache, true);

      // comment
      modified = modified || !SQLAnyUtils.equals(_comment, _commentCache);

      return modified;
   }

   // isNameModified -------------------------------------------------------------------------

   /** Indicates whether the column's name has been modified since the last load/save.
     * @return <code>true</code> if and only if column's name has been modified. */
   public boolean isNameModified() {
      return !SQLAnyUtils.equals(_name, _nameCache);
   }

   // mustDropPrimaryKeyToModify -------------------------------------------------------------

   /** Indicates whether modifying the column requires dropping its table's
     * primary key first.
     * @return <code>true</code> if and only if modifying the column requires
     *         dropping its table's primary key.
     */
   public boolean mustDropPrimaryKeyToModify() {
      // Only a column that is currently in the primary key, per the last-known state, can force a
      // key drop.
      if (!_isInPrimaryKeyCache) {
         return false;
      }
      // changing data type requires that column be out of primary key

      boolean must = false;

      // builtin type doesn't need to be compared via equals()
      must = must || _builtinType != _builtinTypeCache;

      // width
      must = must ||
         (_builtinTypes.hasWidth(_builtinType) && _width != _widthCache);

      // scale
      must = must ||
         (_builtinTypes.hasScale(_builtinType) && _scale != _scaleCache);

      // isUsingOptionalCharacterLengthSemantics
      must = must || (_builtinTypes.supportsOptionalCharacterLengthSemantics(
                         _builtinType)) &&
                     !SQLAnyUtils.equals(
                        _isUsingOptionalCharacterLengthSemantics,
                        _isUsingOptionalCharacterLengthSemanticsCache,
                        false
                     );

      must = must ||
             !SQLAnyUtils.equals(_domainName, _domainNameCache); // domain name

      // a primary key column can't allow nulls
      must = must || _isNullAllowed; // is null allowed

      return must;
   }

   // load -----------------------------------------------------------------------------------

   /** Loads the column from the database.
     * @param  unloadFirst
     *            <code>true</code> to first unload, if not already unloaded.
     * @throws SAException
     *            Column was deleted or database error.
     */
   public void load(boolean unloadFirst) throws SAException {
      // remember loaded status
      boolean wasLoaded = _isLoaded;

      SAQuery query = _database.createQuery();
      // The column set is fetched before any unload, so notifications below still reach the right
      // set.
      SAColumnSet columnSet = _table.getColumnSet();

      // unload first
      if (unloadFirst && wasLoaded) unload();

      // open query
      try {
         // The query is expected to return one row or none; no row means the column no longer
         // exists.
         query.open(
             SAColumnSet.getQuerySQL(
                _database, _table.getName(), _table.getOwner(), _name
             )
         );

         // read it (should have either 1 row or 0)
         if (query.next()) {
            load(query);
         }
      }
      catch (SAException e) {
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_LOAD_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }
      finally {
         query.close();
      }

      // notify list model
      if (_isLoaded) {
         // column was modified
         if (wasLoaded) columnSet.objectChanged(this);
         // column was added
         else           columnSet.objectAdded(this);
         return;
      }
      // column was removed
      else if (wasLoaded) {
         columnSet.objectRemoved(this);
      }

      // column doesn't exist
      throw new SAException(
         MessageText.format(
            SAUtils.getLocalizedString("COLUMN_ERRM_WAS_DELETED"),
            new Object[] { getDisplayName() }
         )
      );
   }

   // load -----------------------------------------------------------------------------------

   /** Loads the column from the database.
     * @param  query Query positioned on the first row.
     * @throws SAException
     *            Database error.
     */
   public void load(SAQuery query) throws SAException {
      // load object
      _columnId = query.getLong(1);
      _objectId = query.getBigDecimal(2);
      _name = query.getString(3);
      String builtinTypeName = query.getString(4);
      _width = query.getInt(5);
      _scale = query.getShort(6);
      _domainName = query.getString(7);
      _isNullAllowed = query.isYes(8);
      _isUnique = query.isYes(9);
      _isInPrimaryKey = query.isYes(10);
      boolean computedValueFlag = query.isThisChar(11, 'C');
      String defaultValue = query.getString(12);

      short compressionSettingCode = query.getShort(13); // 1=compressed
      Short blobIndexingSettingCode = query.getShortObject(14); // 1 or NULL=indexed

      _comment = query.getString(15);

      // translate builtin type name string -> enumeration value
      _builtinType = SABuiltinType._decode(builtinTypeName);

      // The assertion is checked only when assertions are enabled; otherwise an unknown type name
      // leaves _builtinType null.
      assert(_builtinType != null) : "Can't decode built-in type name \"" +
         builtinTypeName + '"';

      // use CC length if applicable
      if (_builtinTypes.supportsOptionalCharacterLengthSemantics(_builtinType)) {
         // A scale of 1 is how character-length semantics are read back for types that support it.
         // For example, a stored scale of 1 becomes true and a scale of 0 becomes false.
         _isUsingOptionalCharacterLengthSemantics = _scale == 1;
      }
      else {
         _isUsingOptionalCharacterLengthSemantics = null;
      }

      // A null default gives a null value type; otherwise COMPUTED wins over SYSTEM_DEFINED, which
      // wins over USER_DEFINED.
      if (defaultValue == null) {
         // no default value
         _valueType = null;
         _value = null;
         _isValueLiteralString = null;
      }
      else {
         // have a default value
         if (computedValueFlag) {
            _valueType = ValueType.COMPUTED;
            _value = defaultValue;
            _isValueLiteralString = null;
         }
         else if (_builtinTypes.isDefaultSystemDefined(_builtinType, defaultValue)) {
            _valueType = ValueType.SYSTEM_DEFINED;
            _value = defaultValue;
            _isValueLiteralString = null;
         }
         else {
            _valueType = ValueType.USER_DEFINED;

            // check for quoted string
            int length;
            // Needs at least two characters with a quote at each end. For example, 'abc' is stored
            // unquoted as abc and marked literal, and a lone quote character stays an expression.
            if ( (length = defaultValue.length()) > 1 &&
                 defaultValue.charAt(0) == '\'' &&
                 defaultValue.charAt(length - 1) == '\''
               ) {
               // unquote value suitable for use in models
               _value = _database.unquoteString(defaultValue);
               _isValueLiteralString = true;
            }
            else {
               _value = defaultValue; // expression
               _isValueLiteralString = false;
            }
         }
      }

      // compression setting
      if (_builtinTypes.supportsCompression(_builtinType)) {
         // Only code 1 means compressed; every other code means not compressed.
         _isCompressed = (compressionSettingCode == 1);
      }
      else {
         _isCompressed = null;
      }

      // blob-indexing setting
      if (_builtinTypes.supportsBlobIndexing(_builtinType)) {
         // A NULL code counts as indexed, so indexing is the default when the catalog stores
         // nothing. Codes 1 and NULL give true; any other value gives false.
         _areBlobsIndexed = (blobIndexingSettingCode == null ||
                             blobIndexingSettingCode == 1);
      }
      else {
         _areBlobsIndexed = null;
      }

      // post-load initialization ------------------------------------------------------------------------------------

      // column is loaded
      _isLoaded = true;

      // init last-known-state
      _nameCache = _name;
      // The caches are seeded from the freshly loaded values, so the column reads as unmodified
      // right after load.
      _builtinTypeCache = _builtinType;
      _widthCache = _width;
      _scaleCache = _scale;
      _isUsingOptionalCharacterLengthSemanticsCache =
         _isUsingOptionalCharacterLengthSemantics;
      _domainNameCache = _domainName;
      _isNullAllowedCache = _isNullAllowed;
      _isUniqueCache = _isUnique;
      _isInPrimaryKeyCache = _isInPrimaryKey;
      _valueTypeCache = _valueType;
      _valueCache = _value;
      _isValueLiteralStringCache = _isValueLiteralString;
      _isCompressedCache = _isCompressed;
      _areBlobsIndexedCache = _areBlobsIndexed;
      _commentCache = _comment;
   }

   // unload ---------------------------------------------------------------------------------

   /** Unloads the column from this object.
     * @throws SAException
     *            Database error.
     */
   public void unload() throws SAException {
      // no longer loaded
      _isLoaded = false;
   }

   // create ---------------------------------------------------------------------------------

   /** Creates the column in the database.
     * @throws SAException
     *            Database error.
     */
   public void create() throws SAException {
      // the table must already exist
      if (!_table.isLoaded()) {
         throw new UnsupportedOperationException(
                     "Can't set a new table's columns via SAColumn.create() " +
                     "(used SATable.create() instead)"
                   );
      }

      // prepare view dependencies
      SAViewDependencySet._prepareForUpdateViewDependencies(_database);

      // Stays false if ADD fails, so the finally block reloads and updates view dependencies only
      // when the column exists. A comment failure still reloads the added column and then
      // rethrows.
      boolean columnAdded = false;
      try {
         // execute alter table
         columnAdded = _executeAddColumn();

         // set column comment if specified
         _executeSetComment(false);
      }
      finally {
         // post-create changes
         if (columnAdded) {
            load(false);

            // update view dependencies
            SAViewDependencySet._updateViewDependencies(
               _database, _table.getTableId(), false
            );
         }
      }
   }

   // modify ---------------------------------------------------------------------------------

   /** Modifies the column in the database.
     * @return <code>true</code> if the column's definition was changed.
     * @throws SAException
     *            Database error.
     */
   public boolean modify() throws SAException {
      // prepare view dependencies
      SAViewDependencySet._prepareForUpdateViewDependencies(_database);

      // only bother modifying the column if it has changed
      boolean columnChanged =  _executeRenameColumn() |
                               _executeAlterDataType() |
                               _executeAlterNullsAndUnique() |
                               _executeAlterValue() |
                               _executeAlterCompressed() |
                               _executeAlterBlobsIndexed();

      // set column comment if specified or different than before or removed
      boolean commentChanged = _executeSetComment(true);

      // anything changed?
      if (!columnChanged && !commentChanged) {
         return false;
      }

      // update self
      load(false);

      // update view dependencies when column changed
      if (columnChanged) {
         SAViewDependencySet._updateViewDependencies(
            _database, _table.getTableId(), false
         );
      }

      return true;
   }

   // revert ---------------------------------------------------------------------------------

   /** Reverts the column to the state when it was last saved/loaded.
     */
   public void revert() {
      // revert attributes
      _name = _nameCache;
      _builtinType = _builtinTypeCache;
      _width = _widthCache;
      _scale = _scaleCache;
      _isUsingOptionalCharacterLengthSemantics = _isUsingOptionalCharacterLengthSemanticsCache;
      _domainName = _domainNameCache;
      _isNullAllowed = _isNullAllowedCache;
      _isUnique = _isUniqueCache;
      _isInPrimaryKey = _isInPrimaryKeyCache;
      _valueType = _valueTypeCache;
      _value = _valueCache;
      _isValueLiteralString = _isValueLiteralStringCache;
      _isCompressed = _isCompressedCache;
      _areBlobsIndexed = _areBlobsIndexedCache;
      _comment = _commentCache;
      // Revert always unmarks deletion; the caches are left as they are so a later modify compares
      // against the same saved state.
      _isMarkedForDeletion = false;

      // note: last-known-state (cache) attributes are unchanged
      // note: other objects (not a property of this object) are unchanged
   }

   // delete ---------------------------------------------------------------------------------

   /** Deletes the column from the database and then {@link #destroy}s it.
     * <br>Notifies the table that this column has been removed.
     * @throws SAException
     *            Database error.
     */
   public void delete() throws SAException {
      // prepare view dependencies
      SAViewDependencySet._prepareForUpdateViewDependencies(_database);

      // drop single-column unique constraints column has
      _dropSingleColumnUniqueConstraints(true);

      // drop the column
      _executeDropColumn();

      // update view dependencies
      SAViewDependencySet._updateViewDependencies(
         _database, _table.getTableId(), false
      );

      // notify list model
      _table.getColumnSet().objectRemoved(this);

      // no longer exists and so is not loaded
      unload();

      // destroy self
      destroy();
   }

   // duplicate ------------------------------------------------------------------------------

   /** Returns a duplicate of this column that will not itself be loaded into the database.
     * @return New duplicate column.
     * @throws SAException
     *            Database error.
     */
   public SAColumn duplicate() throws SAException {
      // The copy has no database or table; they are set later through setDatabase and setTable
      // while it is still not loaded.
      SAColumn column = new SAColumn(null, null);

      // copy common semi-initialization
      column._builtinTypes = _builtinTypes;

      // copy properties
      column.setName(_name);
      // Setter order matters: setBuiltinType clamps width with the copy's initial zero width, then
      // setWidth and setScale restore the real values. The domain name is set directly afterwards,
      // since setBuiltinType clears it.
      column.setBuiltinType(_builtinType);
      column.setWidth(_width);
      column.setScale(_scale);
      column.setUsingOptionalCharacterLengthSemantics(_isUsingOptionalCharacterLengthSemantics);
      column._domainName = _domainName;
      // Primary key membership is not copied, and setNullAllowed runs before setUnique so that a
      // unique source keeps its uniqueness.
      column.setNullAllowed(_isNullAllowed);
      column.setUnique(_isUnique);
      column.setValueType(_valueType);
      column.setValue(_value);
      column.setValueLiteralString(_isValueLiteralString);
      column.setCompressed(_isCompressed);
      column.setBlobsIndexed(_areBlobsIndexed);
      column.setComment(_comment);

      // copy script
      column._script = getScript();

      return column;
   }

   // getIcon --------------------------------------------------------------------------------

   /** Returns the column's icon.
     * @param  selected Whether the object is selected.
     * @return Icon.
     */
   public Icon getIcon(boolean selected) {
      return SAUtils.getIcon(_isInPrimaryKey ? "pkey" : "column", selected);
   }

   // getDisplayName -------------------------------------------------------------------------

   /** Returns the column's string display name.
     * @return Display name.
     */
   public String getDisplayName() {
      return _name;
   }

   // getDisplayType -------------------------------------------------------------------------

   public String getDisplayType() {
      return SAUtils.getLocalizedString("COLUMN_TYPE_COLUMN");
   }

   // getKey ---------------------------------------------------------------------------------

   /** Returns the column's map key.
     * @return Column ID.
     */
   public Object getKey() {
      return _columnId;
   }

   // getScript ------------------------------------------------------------------------------

   /** Returns the column's script.
     * @return Script.
     * @throws SAException
     *            Database error.
     */
   public String getScript() throws SAException {
      // A column that is not loaded keeps its stored script, such as one copied in by duplicate; a
      // loaded one rebuilds it from its current state.
      if (!_isLoaded) {
         return _script;
      }

      _script = SQLAnyUtils.buildScript(
                   new String[] { _getAddColumnStatement(),
                                  _getSetCommentStatement(false) }
                 );

      return _script;
   }

   // _primaryKeyCreatedOrDropped ------------------------------------------------------------

   protected void _primaryKeyCreatedOrDropped(boolean created) {
      // Sets both the live and the cached value, so a primary key change made elsewhere does not
      // show as a pending modification of this column.
      _isInPrimaryKeyCache = created;
      _isInPrimaryKey = created;
   }

   // _singleColumnUniqueConstraintCreatedOrDropped ------------------------------------------

   protected void _singleColumnUniqueConstraintCreatedOrDropped(boolean created) {
      // Keeps live and cached uniqueness equal after a constraint change made outside this
      // column's modify path.
      _isUniqueCache = created;
      _isUnique = created;
   }

   // _updateCompressionAndBlobIndexingSettings ----------------------------------------------

   protected void _updateCompressionAndBlobIndexingSettings(
      SABuiltinType oldBuiltinType
   ) {
      // no longer applicable if not supported compression
      if (_isCompressed != null &&
          !_builtinTypes.supportsCompression(_builtinType)) {
         _isCompressed = null;
      }

      // no longer applicable if not supported BLOB indexing
      if (_areBlobsIndexed != null &&
          !_builtinTypes.supportsBlobIndexing(_builtinType)) {
          _areBlobsIndexed = null;
      }
      // default is true if not using BLOB indexing and old builtin type did not support
      else if (_areBlobsIndexed != null && _areBlobsIndexed &&
               !_builtinTypes.supportsBlobIndexing(oldBuiltinType) &&
               _builtinTypes.supportsBlobIndexing(_builtinType)) {
         _areBlobsIndexed = true;
      }
   }

   // _getColumnSQL --------------------------------------------------------------------------

   /** Generates and returns a SQL definition string for the column.
     * <br>Does not save if column modified.
     */
   protected String _getColumnSQL() {
      // generate column definition
      StringBuilder sql = new StringBuilder(128);

      sql.append(_database.quoteIdentifier(_name));
      sql.append(' ');
      sql.append(getSQLDataType());

      // COMPRESSED is emitted only when it is explicitly true; NO INDEX only when indexing is
      // explicitly false. Null emits neither, leaving the database default.
      if (_builtinTypes.supportsCompression(_builtinType)  &&
          _isCompressed != null && _isCompressed) {
         sql.append(" COMPRESSED");
      }

      if (_builtinTypes.supportsBlobIndexing(_builtinType) &&
          _areBlobsIndexed != null && !_areBlobsIndexed) {
         sql.append(" NO INDEX");
      }

      sql.append(_isNullAllowed ? " NULL" : " NOT NULL");

      // proxy tables get no default value or unique constraint
      if (!_table.isProxy()) {
         String valueSql;
         if ( (valueSql = _getValueSQL()) != null && !valueSql.isEmpty()) {
            sql.append(' ');
            sql.append(valueSql);
         }

         if (_isUnique) {
            sql.append(" UNIQUE");
         }
      }

      return sql.toString();
   }

   // _getValueSQL ---------------------------------------------------------------------------

   /** Generates and returns a SQL definition string for the column default value.
     * <br>Does not save if column modified.
     */
   protected String _getValueSQL() {
      // Empty with non-literal or unknown literalness means no default, so the value type is
      // cleared here; an empty literal string stays as DEFAULT ''. This writes _valueType, so
      // building the column SQL can change the column's state.
      if (_value == null || _value.isEmpty() &&
          (_isValueLiteralString == null || !_isValueLiteralString)
      ) {
         _valueType = null; // null default
      }

      if (_valueType == null) {
         return null;
      }

      switch (_valueType) {
         case USER_DEFINED:
            return "DEFAULT " + (_isValueLiteralString != null && _isValueLiteralString ?
                                 _database.quoteString(_value) : _value); 

         case SYSTEM_DEFINED:
            // System-defined defaults are written upper-cased and unquoted.
            return "DEFAULT " + _value.toUpperCase();

         case COMPUTED:
            return "COMPUTE( " + _value + " )";

         default:
            throw new AssertionError("Unexpected value type: " + _valueType);
      }
   }

   // _executeAddColumn ----------------------------------------------------------------------

   /** Creates the column in the database.
     * @return <code>true</code> if column was added.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAddColumn() throws SAException {
      try {
         _database.execute(_getAddColumnStatement());
         return true;
      }
      catch (SAException e) {
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_CREATE_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }
   }

   // _getAddColumnStatement -----------------------------------------------------------------

   /** Generates the statement for creating the column in the database.
     * <br>Does not save if column modified.
     */
   protected String _getAddColumnStatement() {
      // generate ALTER TABLE ADD statement
      StringBuilder stmt = new StringBuilder(128);

      stmt.append("ALTER TABLE ");
      stmt.append(_database.quoteIdentifier( _table.getOwner()));
      stmt.append('.');
      stmt.append(_database.quoteIdentifier(_table.getName()));
      stmt.append(" ADD ");
      stmt.append(_getColumnSQL());

      return stmt.toString();
   }

   // _executeSetComment ---------------------------------------------------------------------

   /** Creates or updates the column's comment
     * @param  modifying
     *            <code>true</code> if column to be modified and comment updated.
     * @return <code>true</code> if no error and comment set on column (which
     *         is same condition for {@link #_commentCache} being modified).
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeSetComment(boolean modifying) throws SAException {
      String comment = _getSetCommentStatement(modifying);
      if (comment == null) {
         return false;
      }

      try {
         _database.execute(comment);
      }
      catch (SAException e) {
         e.setLocalizedMessage(
            MessageText.format(
               SAUtils.getLocalizedString("COLUMN_ERRM_SET_COMMENT_FAILED"),
               new Object[] { getDisplayName() }
            )
         );
         throw e;
      }

      // The cache is updated only after a successful execute; the return value tells modify
      // whether anything changed.
      _commentCache = _comment;

      return true;
   }

   // _getSetCommentStatement ----------------------------------------------------------------

   protected String _getSetCommentStatement(boolean modifying) {
      // if not modifying and column has no comment, then no comment set
      if (!modifying && (_comment == null || _comment.isEmpty())) {
         return null;
      }
      // if modifying and comment has not changed, then no comment changed
      else if (modifying &&
               SQLAnyUtils.equals(_comment, _commentCache)) {
         return null;
      }

      StringBuilder statement = new StringBuilder(128);
      statement.append("COMMENT ON COLUMN ");
      statement.append(_database.quoteIdentifier(_table.getOwner()));
      statement.append('.');
      statement.append(_database.quoteIdentifier(_table.getName()));
      statement.append('.');
      statement.append(_database.quoteIdentifier(_name));
      statement.append(" IS ");

      if (_comment != null && !_comment.isEmpty()) {
         statement.append(_database.quoteString(_comment));
      }
      else {
         statement.append("NULL");
      }

      return statement.toString();
   }

   // _executeRenameColumn -------------------------------------------------------------------

   /** Updates the column's name if modified.
     * @return <code>true</code> if the column's name was changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeRenameColumn() throws SAException {
      if (SQLAnyUtils.equals(_name, _nameCache)) {
         return false;
      }

      // generate RENAME statement
      StringBuilder stmt = new StringBuilder(128);

      stmt.append("ALTER TABLE ");
      stmt.append(_database.quoteIdentifier(_table.getOwner()));
      stmt.append('.');
      stmt.append(_database.quoteIdentifier(_table.getName()));
      stmt.append(" RENAME ");
      stmt.append(_database.quoteIdentifier(_nameCache));
      stmt.append(" TO ");
      stmt.append(_database.quoteIdentifier(_name));

      try {
         _database.execute(stmt.toString());
      }
      catch (SAException e) {
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_RENAME_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }

      _nameCache = _name;
      return true;
   }

   // _executeAlterDataType ------------------------------------------------------------------

   /** Updates the column's data type if modified.
     * @return <code>true</code> if the column's data type was changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAlterDataType() throws SAException {
      // has anything changed?
      if (_builtinType == _builtinTypeCache &&
          (!_builtinTypes.hasWidth(_builtinType) || _width == _widthCache) &&
          (!_builtinTypes.hasScale(_builtinType) || _scale == _scaleCache) &&
          (!_builtinTypes.supportsOptionalCharacterLengthSemantics(_builtinType) ||
           SQLAnyUtils.equals(
              _isUsingOptionalCharacterLengthSemantics,
              _isUsingOptionalCharacterLengthSemanticsCache,
              false
           )
          ) &&
          SQLAnyUtils.equals(_domainName, _domainNameCache)
      ) {
         return false;
      }

      // if was in a unique constraint, then must drop it
      if (_isUniqueCache) {
         boolean wasUnique = _isUnique;
         _dropSingleColumnUniqueConstraints(false);

         // restore the requested uniqueness after dropping the constraint
         _isUnique = wasUnique;
      }

      // generate ALTER TABLE ALTER/MODIFY statement
      StringBuilder alterStmt = new StringBuilder(128);

      alterStmt.append("ALTER TABLE ");
      alterStmt.append(_database.quoteIdentifier(_table.getOwner()));
      alterStmt.append('.');
      alterStmt.append(_database.quoteIdentifier(_table.getName()));
      // Legacy databases use MODIFY where current ones use ALTER for the same column change.
      alterStmt.append(_database.isLegacy() ? " MODIFY " : " ALTER ");
      alterStmt.append(_database.quoteIdentifier(_name));
      alterStmt.append(' ');
      alterStmt.append(getSQLDataType());

      // execute ALTER statement
      try {
         _database.execute(alterStmt.toString());
      }
      catch (SAException e) {
         // error
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }

      // The type-related caches are synced only after a successful ALTER, so isModified and later
      // steps see the new state.
      _builtinTypeCache = _builtinType;
      _widthCache = _width;
      _scaleCache = _scale;
      _isUsingOptionalCharacterLengthSemanticsCache =
         _isUsingOptionalCharacterLengthSemantics;
      _domainNameCache = _domainName;

      return true;
   }

   // _executeAlterNullsAndUnique ------------------------------------------------------------

   /** Updates the column's nullability and uniqueness if modified.
     * @return <code>true</code> if the column's nullability or uniqueness was
     *         changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAlterNullsAndUnique() throws SAException {
      // see whether anything has changed
      if (_isNullAllowed == _isNullAllowedCache &&
          _isUnique      == _isUniqueCache) return false;

      StringBuilder alterStmt = new StringBuilder(128);

      try {
         // has nullability changed?
         if (_isNullAllowed != _isNullAllowedCache) {

            // must execute ALTER before modifying unique constraint if going from
            // nullable -> non-nullable
            if (!_isNullAllowed && _isNullAllowedCache) {
               // generate ALTER TABLE ALTER/MODIFY statement
               alterStmt.append("ALTER TABLE ");
               alterStmt.append(_database.quoteIdentifier(_table.getOwner()));
               alterStmt.append('.');
               alterStmt.append(_database.quoteIdentifier( _table.getName()));
               alterStmt.append(_database.isLegacy() ? " MODIFY " : " ALTER ");
               alterStmt.append(_database.quoteIdentifier(_name));
               alterStmt.append(" NOT NULL");

               // execute ALTER statement
               _database.execute(alterStmt.toString());

               // set last known state
               _isNullAllowedCache = false;
            }
         }

         // modify associated column's unique constraint, if any
         if (_isUnique != _isUniqueCache) {
            if (_isUnique) {
               _createSingleColumnUniqueConstraint();
            }
            else {
               _dropSingleColumnUniqueConstraints(false);
            }
         }

         // going from non-nullable -> nullable, after the unique constraint change
         if (_isNullAllowed) {
            if (!_isNullAllowedCache) {
               // generate ALTER TABLE ALTER/MODIFY statement
               alterStmt.setLength(0);
               alterStmt.append("ALTER TABLE ");
               alterStmt.append(_database.quoteIdentifier(_table.getOwner()));
               alterStmt.append('.');
               alterStmt.append(_database.quoteIdentifier( _table.getName()));
               alterStmt.append(_database.isLegacy() ? " MODIFY " : " ALTER ");
               alterStmt.append(_database.quoteIdentifier(_name));
               alterStmt.append(" NULL");

               // execute ALTER statement
               _database.execute(alterStmt.toString());

               // set last known state
               _isNullAllowedCache = true;
            }
         }
      }
      catch (SAException e) {
         // error
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }

      return true;
   }

   // _executeAlterValue ---------------------------------------------------------------------

   /** Updates the column's (default) value if modified.
     * @return <code>true</code> if the column's (default) value was changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAlterValue() throws SAException {
      // has anything changed?
      if (_valueType == _valueTypeCache &&
          (_valueType == null || SQLAnyUtils.equals(_value, _valueCache)) &&
          (_valueType != ValueType.USER_DEFINED ||
            SQLAnyUtils.equals(
               _isValueLiteralString, _isValueLiteralStringCache, false
            )
          )
      ) {
         return false;
      }

      StringBuilder stmt = new StringBuilder(128);

      // Same rule as in _getValueSQL: null, or empty with non-literal or unknown literalness, means
      // no default. Clearing _valueType here decides which DROP/SET branch runs below.
      if (_value == null || _value.isEmpty() &&
          (_isValueLiteralString == null || !_isValueLiteralString)
      ) {
         _valueType = null; // null default
      }

      try {
         // drop the COMPUTE clause when the column is no longer computed
         if (_valueTypeCache == ValueType.COMPUTED &&
             _valueType != ValueType.COMPUTED) {
            // generate ALTER TABLE statement
            stmt.append("ALTER TABLE ");
            stmt.append(_database.quoteIdentifier(_table.getOwner()));
            stmt.append('.');
            stmt.append(_database.quoteIdentifier(_table.getName()));
            stmt.append(" ALTER ");
            stmt.append(_database.quoteIdentifier(_name));
            stmt.append(" DROP COMPUTE");

            // execute ALTER statement
            _database.execute(stmt.toString());

            // now last-known state is nothing
            _valueTypeCache = null;
            _valueCache = null;
            _isValueLiteralStringCache = null;
         }

         if (_valueType == null) {
            // Only a real DEFAULT needs DROP DEFAULT; if the cache was COMPUTED it was already
            // cleared above, and a null cache means there is nothing to drop.
            if (_valueTypeCache == ValueType.USER_DEFINED ||
                _valueTypeCache == ValueType.SYSTEM_DEFINED) {
               // generate ALTER TABLE statement
               stmt.setLength(0);
               stmt.append("ALTER TABLE ");
               stmt.append(_database.quoteIdentifier(_table.getOwner()));
               stmt.append('.');
               stmt.append(_database.quoteIdentifier(_table.getName()));
               stmt.append(" ALTER ");
               stmt.append(_database.quoteIdentifier(_name));
               stmt.append(" DROP DEFAULT");

               // execute ALTER statement
               _database.execute(stmt.toString());

               // now last-known state is nothing
               _valueTypeCache = null;
               _valueCache = null;
               _isValueLiteralStringCache = null;
            }
         }
         else {
            // generate ALTER TABLE statement
            stmt.setLength(0);
            stmt.append("ALTER TABLE ");
            stmt.append(_database.quoteIdentifier(_table.getOwner()));
            stmt.append('.');
            stmt.append(_database.quoteIdentifier(_table.getName()));
            stmt.append(" ALTER ");
            stmt.append(_database.quoteIdentifier(_name));

            switch (_valueType) {
               case USER_DEFINED:
                  stmt.append(" SET DEFAULT ");
                  stmt.append(
                     _isValueLiteralString != null && _isValueLiteralString ?
                     _database.quoteString(_value) : _value);
                  break;

               case SYSTEM_DEFINED:
                  stmt.append(" SET DEFAULT ");
                  stmt.append(_value.toUpperCase());
                  break;

               case COMPUTED:
                  stmt.append(" SET COMPUTE( ");
                  stmt.append(_value);
                  stmt.append(" )");
                  break;

               default:
                  throw new AssertionError("Unexpected value type: " + _valueType);
            }

            // execute ALTER statement
            _database.execute(stmt.toString());

            // The cache is updated only after a successful execute, so a later retry compares
            // against what the database actually holds.
            _valueTypeCache = _valueType;
            _valueCache = _value;
            _isValueLiteralStringCache = _isValueLiteralString;
         }
      }
      catch (SAException e) {
         // error
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }

      return true;
   }

   // _executeAlterCompressed ----------------------------------------------------------------

   /** Updates the column's compression setting if modified.
     * @return <code>true</code> if the column's compression setting was changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAlterCompressed() throws SAException {
      // column doesn't support compression?
      if (!_builtinTypes.supportsCompression(_builtinType)) {
         return false;
      }

      // has anything changed?
      if (SQLAnyUtils.equals(_isCompressed, _isCompressedCache, false)) {
         return false;
      }

      // generate ALTER TABLE statement
      StringBuilder stmt = new StringBuilder(128);

      stmt.append("ALTER TABLE ");
      stmt.append(_database.quoteIdentifier(_table.getOwner()));
      stmt.append('.');
      stmt.append(_database.quoteIdentifier(_table.getName()));
      stmt.append(" ALTER ");
      stmt.append(_database.quoteIdentifier(_name));
      stmt.append(_isCompressed != null && _isCompressed ? " COMPRESSED" :
                                                            " NOT COMPRESSED");

      // execute ALTER statement
      try {
         _database.execute(stmt.toString());
      }
      catch (SAException e) {
         // error
         e.setLocalizedMessage(
            MessageText.format(
               SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
               new Object[] { getDisplayName() }
            )
         );
         throw e;
      }

      _isCompressedCache = _isCompressed;
      return true;
   }

   // _executeAlterBlobsIndexed --------------------------------------------------------------

   /** Updates the column's blob indexing setting if modified.
     * @return <code>true</code> if the column's blob indexing setting was changed.
     * @throws SAException
     *            Database error.
     */
   protected boolean _executeAlterBlobsIndexed() throws SAException {
      // column doesn't support blob indexing?
      if (!_builtinTypes.supportsBlobIndexing(_builtinType)) {
         return false;
      }

      // has anything changed?
      if (SQLAnyUtils.equals(_areBlobsIndexed, _areBlobsIndexedCache, true)) {
         return false;
      }

      // generate ALTER TABLE statement
      StringBuilder stmt = new StringBuilder(128);

      stmt.append("ALTER TABLE ");
      stmt.append(_database.quoteIdentifier(_table.getOwner()));
      stmt.append('.');
      stmt.append(_database.quoteIdentifier(_table.getName()));
      stmt.append(" ALTER ");
      stmt.append(_database.quoteIdentifier(_name));
      stmt.append(_areBlobsIndexed != null && !_areBlobsIndexed ?
                  " NO INDEX" : " INDEX");

      // execute ALTER statement
      try {
         _database.execute(stmt.toString());
      }
      catch (SAException e) {
         // error
         e.setLocalizedMessage(
            MessageText.format(
               SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
               new Object[] { getDisplayName() }
            )
         );
         throw e;
      }

      _areBlobsIndexedCache = _areBlobsIndexed;
      return true;
   }

   // _executeDropColumn ---------------------------------------------------------------------

   /** Drops the column from the database.
     * @throws SAException
     *            Database error.
     */
   protected void _executeDropColumn() throws SAException {
      // generate ALTER TABLE DROP statement
      StringBuilder stmt = new StringBuilder(128);

      stmt.append("ALTER TABLE ");
      stmt.append(_database.quoteIdentifier(_table.getOwner()));
      stmt.append('.');
      stmt.append(_database.quoteIdentifier(_table.getName()));
      stmt.append(" DROP ");
      stmt.append(_database.quoteIdentifier(_name));

      try {
         _database.execute(stmt.toString());
      }
      catch (SAException e) {
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString("COLUMN_ERRM_DELETE_FAILED"),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }
   }

   /** Creates a unique constraint on the column.
     * <br>Updates {@link #_isUniqueCache}.
     * @throws SAException
     *            Database error.
     */
   protected void _createSingleColumnUniqueConstraint() throws SAException {
      SAIndex unique = new SAIndex(_database);

      // note that object is not loaded
      unique.setObjectName(_table.getName());
      unique.setObjectOwner(_table.getOwner());
      unique.setCategory(SAIndex.Category.SECONDARY);
      unique.setUnique(SAIndex.Unique.UNIQUE_CONSTRAINT);
      SAIndexColumn column = new SAIndexColumn(_database, unique);
      column.setColumnName(_name);
      column.setSequence((short)0);
      column.setAscending(true);
      unique.setColumns(Collections.singletonList(column));

      // create index
      try {
         unique.create();
      }
      catch (SAException e) {
         e.setLocalizedMessage(
            MessageText.format(
               SAUtils.getLocalizedString("COLUMN_ERRM_MODIFY_FAILED"),
               new Object[] { getDisplayName() }
            )
         );
         throw e;
      }

      _isUniqueCache = true;
   }

   /** Drops a column's single-column unique constraint(s).
     * <br>Updates {@link #_isUniqueCache}.
     * @param  forDelete
     *            <code>true</code> if column is about to be deleted.
     * @throws SAException
     *            Database error.
     */
   @SuppressWarnings("unchecked")
   protected void _dropSingleColumnUniqueConstraints(
      boolean forDelete
   ) throws SAException {
      // When the cache says not unique there is nothing in the database to drop.
      if (!_isUniqueCache) {
         return;
      }

      long tableId = _table.getTableId();

      try {
         /* copy of the indexes, since indexes are deleted while iterating */
         Set<SAIndex> indexes = new LinkedHashSet<SAIndex>(_database.getIndexSet().getObjects());

         // delete all existing single-column UNIQUE constraints associated with column
         for (SAIndex index : indexes) {
            // index is in same table?
            if (index.getTableId() != tableId) continue;

            // index is unique constraint?
            if (index.getIndexType() != SAIndex.IndexType.UNIQUE_CONSTRAINT) continue;

            // unique constraint is single column that contains me?
            List<SAIndexColumn> columns = index.getColumns();

            // Only constraints whose single column is this column are dropped; multi-column
            // constraints stay.
            if (columns.size() != 1 ||
                ((SAIndexColumn)columns.get(0)).getColumnId() != _columnId) {
               continue;
            }

            // delete unique constraint
            index.delete();
         }
      }
      catch (SAException e) {
         e.setLocalizedMessage(
             MessageText.format(
                SAUtils.getLocalizedString(
                   forDelete ? "COLUMN_ERRM_DELETE_FAILED" :
                               "COLUMN_ERRM_MODIFY_FAILED"
                ),
                new Object[] { getDisplayName() }
             )
         );
         throw e;
      }

      // Cleared only after every matching constraint was deleted without error.
      _isUniqueCache = false;
   }
}
