package welredex.sa;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * This class represents a particular object in a text index search hit.
 *
 */
public class SATextIndexSH extends SAObject<SATextIndexSH> {

    /**
     * Enumeration that represents the type of a text index search hit.
     */
    public static enum HitType {

        /**
         * Represents the text index's top-level node.
         */
        TXTINDEX((byte) 1) {

            // Each hit type supplies its own icon, name and type label; SATextIndexSH forwards to
            // these through _hitType.
            @Override
            protected Icon _getIcon(SATextIndexSH hitItem, boolean selected) {
                return SAUtils.getIcon("txtindex", selected);
            }

            @Override
            protected String _getDisplayName(SATextIndexSH hitItem) {
                return SATextIndex.getDisplayName(hitItem._indexName, hitItem._tableName, hitItem._tableOwner);
            }

            @Override
            protected String _getLocalizedName() {
                return SAUtils.getLocalizedString("TXTINDEX_TYPE_TXTINDEX");
            }
        },

        /**
         * Represents a single text index column.
         */
        TXTINDEXCOL((byte) 2) {

            @Override
            protected Icon _getIcon(SATextIndexSH hitItem, boolean selected) {

                // Columns in the primary key get the primary key icon.
                return SAUtils.getIcon(hitItem._isColumnInPrimaryKey != null && hitItem._isColumnInPrimaryKey ? "pkey" : "column", selected);
            }

            @Override
            protected String _getDisplayName(SATextIndexSH hitItem) {

                return hitItem._columnName;
            }

            @Override
            protected String _getLocalizedName() {
                return SAUtils.getLocalizedString("TXTINDEXCOL_TYPE_TXTINDEXCOL");
            }
        };

        // --- Instance variables ---

        /**
         * The raw hit type value returned by the query.
         */
        protected byte _hitType;

        /**
         * Convert to an appropriate HitType.
         *
         * @param	hitType		The raw hit type value returned by the query.
         *
         * @return	A corresponding SATextIndexSH.HitType.
         */
        protected static HitType _decode(byte hitType) {
            // Note that we have to use the static map at this point, since valueOf()
            // won't help.
            return HIT_TYPE_MAP.get(hitType);
        }

        // --- Instance methods ---

        /**
         * Constructor.
         *
         * @param	hitType		The raw hit type value returned by the query.
         */
        HitType(byte hitType) {
            // These raw byte codes must match the hit type values in query results, and must stay
            // distinct because they are the keys of HIT_TYPE_MAP.
            _hitType = hitType;
        }

        /**
         * @param	hitItem		The SATextIndexSH whose icon we're getting.
         * @param   selected    if true, return an icon that depicts the object as selected.
         *
         * @return	An appropriate icon.
         */
        protected abstract Icon _getIcon(SATextIndexSH hitItem, boolean selected);

        /**
         * @param	hitItem		The SATextIndexSH whose display name we're getting.
         *
         * @return	An appropriate name.
         */
        protected abstract String _getDisplayName(SATextIndexSH hitItem);

        /**
         * @return	An appropriate name.
         */
        protected abstract String _getLocalizedName();
    }

    /**
     * Map used by SATextIndexSH.HitType._decode().
     */
    protected static Map<Byte, HitType> HIT_TYPE_MAP = new HashMap<>();

    static {
        // Initialize the static map used by _decode().
        for (HitType hitType : HitType.values()) {
            // The map is filled in the outer class's static initializer from HitType.values(), so
            // it holds every constant's code; a duplicate code would silently replace the earlier
            // entry.
            HIT_TYPE_MAP.put(hitType._hitType, hitType);
        }
    }

    // --- Instance variables ---

    /**
     * The text index's name.
     */
    protected String                _indexName;

    /**
     * The text index's table name.
     */
    protected String                _tableName;

    /**
     * The text index's table owner.
     */
    protected String                _tableOwner;

    /**
     * The type of this search hit.
     */
    protected HitType               _hitType;

    /**
     * The column's name.
     */
    protected String                _columnName;

    /**
     * Whether the column is in the primary key (null unless this is a column hit).
     */
    protected Boolean               _isColumnInPrimaryKey;

    // --- Instance methods ---

    /**
     * Create an SATextIndexSH object.
     */
    public SATextIndexSH(SADatabase database) {
        super(database);
    }

    /**
     * Destroy this object.
     */
    @Override
    public void destroy() {
        if (_isDestroyed) {
            return;
        }

        _indexName = null;
        _tableName = null;
        _tableOwner = null;
        _hitType = null;
        _columnName = null;
        _isColumnInPrimaryKey = null;

        super.destroy();
    }

    /**
     * @return  the text index's name
     */
    public String getIndexName() {
        return _indexName;
    }

    /**
     * @return  the text index's table name
     */
    public String getTableName() {
        return _tableName;
    }

    /**
     * @return  the text index's table owner
     */
    public String getTableOwner() {
        return _tableOwner;
    }

    /**
     * @return  the type of this search hit
     */
    public HitType getHitType() {
        return _hitType;
    }

    /**
     * @return the column's name
     */
    public String getColumnName() {
        return _columnName;
    }

    /**
     * @return the property describing if the column is in a primary key
     */
    public Boolean isColumnInPrimaryKey() {
        return _isColumnInPrimaryKey;
    }

    /**
     * All text index column properties must be loaded at once, so this method can't be executed
     * on an instance of this class.
     */
    @Override
    public void load(boolean forceLoad) throws SAException {
        throw new UnsupportedOperationException("Can't load an individual text index "
                                                + "search hit (use SATextIndexSHSet.getObjects() to load them all instead)");
    }

    /**
     * Load this object from the given query result set, positioned on the desired row.
     *  No need to close the result set.
     * This gets called by SATextIndexSHSet.getObjects().
     *
     * N.B. Prerequisite:  _database is not null.
     *
     * @param   result      the result set with which to load this item, positioned on the correct row.
     */
    @Override
    public void load(SAQuery result) throws SAException {

        // Columns: index name, table name, table owner, hit type, column name, primary key flag.
        _indexName = result.getString(1);
        // Result columns are read by fixed position 1 to 6, so the supplying query's select list
        // must keep this order.
        _tableName = result.getString(2);
        _tableOwner = result.getString(3);

        byte hitType = result.getByte(4);
        _columnName = result.getString(5);
        // The primary key flag is read for every row but kept only for column hits.
        boolean isColumnInPrimaryKey = result.isYes(6);

        // Massage the data we've been given into data we'd like to keep.
        _hitType = SATextIndexSH.HitType._decode(hitType);
        // An unknown raw code decodes to null, which leaves _hitType null; getIcon, getDisplayName
        // and getDisplayType then throw NullPointerException.
        if (_hitType == SATextIndexSH.HitType.TXTINDEXCOL) {
            _isColumnInPrimaryKey = isColumnInPrimaryKey;
        }
        else {
            // Non-column hits hold null instead of false, so callers can tell "not applicable"
            // from "not in the primary key".
            _isColumnInPrimaryKey = null;
        }

        // Mark this object as loaded.
        _isLoaded = true;
    }

    /**
     * Mark this object as unloaded.
     */
    @Override
    public void unload() throws SAException {

        // All we can do is mark it is unloaded.
        _isLoaded = false;
    }

    /**
     * Create this object's database counterpart.
     *
     *  This method cannot be used on SATextIndexSH.
     */
    @Override
    public void create() throws SAException {

        throw new UnsupportedOperationException("Can't create a text index search hit");
    }

    /**
     * Apply any local changes to this object to the database.
     *
     * This method cannot be used on SATextIndexSH.
     */
    @Override
    public boolean modify() throws SAException {

        throw new UnsupportedOperationException("Can't modify a text index search hit");
    }

    /**
     * Discard all local changes to this object.
     *
     * This method cannot be used on SATextIndexSH.
     */
    @Override
    public void revert() {

        throw new UnsupportedOperationException("Can't modify a text index search hit");
    }

    /**
     * Delete this object from the database.
     *
     * This method cannot be used on SATextIndexSH.
     */
    @Override
    public void delete() throws SAException {
        throw new UnsupportedOperationException("Can't delete a text index search hit");
    }

    /**
     * Create and return a duplicate of this object.
     *
     * This method cannot be used on SATextIndexSH.
     */
    @Override
    public SATextIndexSH duplicate() throws SAException {
        throw new UnsupportedOperationException("Can't duplicate a text index search hit");
    }


    /**
     * @param   selected    if true, return an icon that depicts this object as selected.
     * @return  an appropriate icon for this object
     */
    @Override
    public Icon getIcon(boolean selected) {
        // Display behaviour is delegated to the hit type constant, so _hitType must be loaded and
        // recognised before the hit is shown.
        return _hitType._getIcon(this, selected);
    }

    /**
     * @return      the name of this object
     */
    @Override
    public String getDisplayName() {
        return _hitType._getDisplayName(this);
    }

    /**
     * @return	the type of this object, as it should be displayed by the user.
     */
    public String getDisplayType() {
        return _hitType._getLocalizedName();
    }

    /**
     * @return  null; a search hit has no key
     */
    @Override
    public Object getKey() {
        // A search hit has no identity of its own, so every hit returns the same null key.
        return null;
    }

    /**
     * @return      null; text index search hit cannot be scripted
     */
    public String getScript() throws SAException {

        return null;
    }
}

// class SATextIndexSH
