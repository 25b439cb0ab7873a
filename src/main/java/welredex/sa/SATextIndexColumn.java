package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import javax.swing.Icon;

/**
 * This class represents a particular column in a text index.
 */
public class SATextIndexColumn extends SAObject<SATextIndexColumn> {


    // --- Instance variables ---

    /**
     * The parent SATextIndex object containing this column.
     */
    protected SATextIndex           _textIndex;

    /**
     * The column's id.
     */
    protected long                  _columnId;

    /**
     * The column's name.
     */
    protected String                _columnName;

    /**
     * The corresponding underlying SAColumn object, if any.
     */
    protected SAColumn              _tableColumn;

    /**
     * Flag indicating if the _tableColumn field is loaded.
     */
    protected boolean               _isTableColumnLoaded;



    // --- Instance methods ---

    /**
     * Create an SATextIndexColumn object.
     *
     * @param	database    the database this column is in.
     * @param	textIndex   the parent SATextIndex object containing this column.
     */
    public SATextIndexColumn(SADatabase database, SATextIndex textIndex) {
        super(database);

        _textIndex = textIndex;
    }

    @Override
    public void destroy() {
        // Repeated destroy calls are ignored, so the parent fields and the superclass are torn
        // down once only.
        if (_isDestroyed) {
            return;
        }

        _textIndex = null;
        _columnName = null;
        _tableColumn = null;

        super.destroy();
    }

    /**
     * @return the parent SATextIndex object containing this column.
     */
    public SATextIndex getTextIndex() {
        return _textIndex;
    }

    /**
     * @return the column's ID
     */
    public long getColumnId() {
        return _columnId;
    }

    /**
     * @return      the name of this object
     */
    public String getColumnName() {
        return _columnName;
    }

    /**
     * Sets the column's name.
     *
     * @param   columnName  the name of the column
     */
    public void setColumnName(String columnName) {
        // The column name can be set only before the object is loaded from a result set; loaded
        // columns are treated as read-only.
        if (_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing text index column");
        }

        _columnName = columnName;
    }

    /**
     * @return      the SAColumn object corresponding to this column in the base table (if any).
     */
    public SAColumn getTableColumn() throws SAException {
        // The table column is resolved lazily because it depends on the table's own column set,
        // which is not ready while this set is being filled.
        if (!_isTableColumnLoaded) {
            _loadTableColumn();
        }

        return _tableColumn;
    }

    /**
     * All text index column properties must be loaded at once, so this method can't be executed
     * on an instance of this class.
     */
    @Override
    public void load(boolean forceLoad) throws SAException {
        // Individual loads are refused; columns are filled only in bulk from
        // SATextIndexColumnSet's query rows.
        throw new UnsupportedOperationException("Can't load an individual text index column (use SATextIndexColumnSet.getObjects() to load them all instead)");
    }

    /**
     * Load this object from the given query result set, positioned on the desired row.
     *  No need to close the result set.
     * This gets called by SATextIndexColumnSet.getObjects().
     *
     * N.B. Prerequisite:  _database and _textIndex are not null.
     *
     * @see     SATextIndexColumnSet
     *
     * @param   result  the result set with which to load this item, positioned on the correct row.
     */
    @Override
    public void load(SAQuery result) throws SAException {

        // Fill in the column info (see SQL_SELECT_COLUMNS in SATextIndexColumnSet)
        _columnId = result.getLong(SATextIndexColumnSet.RSC_COLUMN_ID);
        // RSC_COLUMN_ID and RSC_COLUMN_NAME must keep matching the select list order of
        // SQL_SELECT_COLUMNS, being positions 1 and 2.
        _columnName = result.getString(SATextIndexColumnSet.RSC_COLUMN_NAME);

        // We can't initialize _tableColumn yet, since the table columns haven't been loaded yet.

        // Mark this item as loaded
        _isLoaded = true;
    }

    /**
     * Mark this object as unloaded.
     */
    @Override
    public void unload() throws SAException {

        // All we can do is mark it as unloaded.
        _isLoaded = false;
    }

    /**
     * Create this object's database counterpart.
     *
     *  This method cannot be used on SATextIndexColumn.
     */
    @Override
    public void create() throws SAException {

        throw new UnsupportedOperationException("Can't create an text index column");
    }

    /**
     * Apply any local changes to this object to the database.
     *
     * This method cannot be used on SATextIndexColumn.
     */
    @Override
    public boolean modify() throws SAException {

        throw new UnsupportedOperationException("Can't modify an text index column");
    }

    /**
     * Discard all local changes to this object.
     *
     * This method cannot be used on SATextIndexColumn.
     */
    @Override
    public void revert() {

        throw new UnsupportedOperationException("Can't modify an text index column");
    }

    /**
     * Delete this object from the database.
     *
     * This method cannot be used on SATextIndexColumn.
     */
    @Override
    public void delete() throws SAException {
        throw new UnsupportedOperationException("Can't delete an text index column");
    }

    /**
     * Create and return a duplicate of this object.
     *
     * This method cannot be used on SATextIndexColumn.
     */
    @Override
    public SATextIndexColumn duplicate() throws SAException {
        throw new UnsupportedOperationException("Can't duplicate an text index column");
    }


    /**
     * @param   selected    if true, return an icon that depicts this object as selected.
     * @return  an appropriate icon for this object, or null if there isn't one.
     */
    @Override
    public Icon getIcon(boolean selected) {
        return null;
    }

    /**
     * @return      the name of this object
     */
    @Override
    public String getDisplayName() {
        return _columnName;
    }

    /**
     * @return	the type of this object, as it should be displayed by the user.
     */
    public String getDisplayType() {
        return SAUtils.getLocalizedString("TXTINDEXCOL_TYPE_TXTINDEXCOL");
    }


    /**
     * @return  the column's id
     */
    @Override
    public Object getKey() {
        // The key is the column id, which is unique within one text index but not across indexes,
        // so keys from different indexes can collide.
        return _columnId;
    }

    /**
     * @return      the name of this index column
     */
    public String getScript() throws SAException {
        return _columnName;
    }


    // --- Protected methods ---

    /**
     * Get the actual column object for this column.
     */
    protected void _loadTableColumn() throws SAException {
        SATable table;
        SAColumn column;

        // The table is found by id through the database's table set, which may load that set on
        // first use.
        table = _textIndex.getDatabase().getTableSet().getObjectByKey(_textIndex.getTableId());
        // A missing table or column raises the same localized load failure naming the text index,
        // so both cases look the same to the caller.
        if (table == null) {
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_LOAD_COLUMN_SET_FAILED"),
                                                     new Object[]{_textIndex.getDisplayName()}));
        }

        column = table.getColumnSet().getObjectByKey(_columnId);
        if (column == null) {
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_LOAD_COLUMN_SET_FAILED"),
                                                     new Object[]{_textIndex.getDisplayName()}));
        }

        // The loaded flag is set only after a column is found; a failed lookup leaves it false, so
        // the next call tries again.
        _tableColumn = column;
        _isTableColumnLoaded = true;
    }

}

// class SATextIndexColumn
