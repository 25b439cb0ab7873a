package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;

import javax.swing.Icon;

/**
 * View column, constructed from information in the database.
 * The built-in type's display string is built from these protected fields:
 * _builtinType, _width, _scale, _isUsingOptionalCharacterLengthSemantics.
 */
public class SAViewColumn extends SAObject<SAViewColumn> {

    //---------------------------------------------
    // Properties
    //---------------------------------------------

    /**
     * The owning view.
     */
    protected SAView _view;

    /**
     * Column id.
     */
    protected long _columnId;

    /**
     * Object id.
     */
    protected BigDecimal _objectId;

    /**
     * Name.
     */
    protected String _name;

    /**
     * Built-in type, decoded from the column's domain name.
     */
    protected SABuiltinType _builtinType;

    /**
     * Width, only relevant if {@link #isDomain() isDomain()} returns
     * false.
     */
    protected int _width;

    /**
     * Scale, only relevant if {@link #isDomain() isDomain()} returns
     * false.
     * <p>
     * Note that the semantics of this value vary with the
     * built-in type.
     */
    protected short _scale;

    /**
     * Whether character length semantics are used, or null if the built-in
     * type doesn't support them.
     */
    protected Boolean _isUsingOptionalCharacterLengthSemantics;

    /**
     * User type (domain) name, or null or empty if none.
     */
    protected String _domainName;

    /**
     * Whether or not null is allowed.
     */
    protected boolean _isNullAllowed;

    /**
     * Comment, null if none.
     */
    protected String _comment;

    /** Internal cache of comment value, for delta-change calculation. */
    protected String _commentCache;

    //---------------------------------------------
    // Methods
    //---------------------------------------------

    /**
     * Constructor.
     *
     * @param database the database.
     * @param view the owner view.
     */
    public SAViewColumn(SADatabase database, SAView view) {
        super(database);
        _view = view;
    }

    /**
     * Clean up internals.
     */
    public void destroy() {
        if (_isDestroyed)
            return;

        _view = null;

        _objectId = null;
        _name = null;
        _builtinType = null;
        _isUsingOptionalCharacterLengthSemantics = null;
        _domainName = null;
        _comment = null;
        _commentCache = null;

        super.destroy();
    }

    /**
     * Get the owner view.
     *
     * @return the owner view.
     */
    public SAView getView() {
        return _view;
    }

    /**
     * Get the column id.
     *
     * @return the column id, valid only for existing view columns.
     */
    public long getColumnId() {
        if (! _isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new view column's column id");

        return _columnId;
    }

    /**
     * Get the object id.
     *
     * @return the object id, valid only for existing view columns.
     */
    public BigDecimal getObjectId() {
        if (! _isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new view column's object id");

        return _objectId;
    }

    /**
     * Get the column name.
     *
     * @return column name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Get the data type, as it should be standardly displayed.
     *
     * @return the data type, as it should be standardly displayed.
     */
    public String getDisplayDataType() {
        return isDomain()
            ? _domainName : _database.getBuiltinTypes().getDisplayString(_builtinType, _width, _scale, _isUsingOptionalCharacterLengthSemantics);
    }

    /**
     * Get the built-in type.
     *
     * @return the built-in type.
     */
    public SABuiltinType getBuiltinType() {
        return _builtinType;
    }

    /**
     * Get the width.
     *
     * @return width, only relevant if {@link #isDomain() isDomain()} returns false.
     */
    public int getWidth() {
        return _width;
    }

    /**
     * Get the scale.
     *
     * @return scale, only relevant if {@link #isDomain() isDomain()} returns false.
     * Note that its semantics vary with the built-in type.
     */
    public short getScale() {
        return _scale;
    }

    /** Get whether or not this view column uses character length semantics.
     *
     * @return whether or not this view column uses character length semantics,
     *      or null if the built-in type doesn't support them.
     */
    public Boolean isUsingOptionalCharacterLengthSemantics() {
        return _isUsingOptionalCharacterLengthSemantics;
    }

    /**
     * Tell whether or not this uses a domain.
     *
     * @return whether or not this uses a domain type.
     */
    public boolean isDomain() {
        return (_domainName != null) && (! _domainName.isEmpty());
    }

    /**
     * Get the domain name.
     *
     * @return domain name, only relevant if {@link #isDomain() isDomain()} returns true.
     */
    public String getDomainName() {
        return _domainName;
    }

    /**
     * Get whether or not null is allowed.
     *
     * @return whether or not null is allowed.
     */
    public boolean isNullAllowed() {
        return _isNullAllowed;
    }

    /**
     * Get the comment.
     *
     * @return the comment, or null if none.
     */
    public String getComment() {
        return _comment;
    }

    /**
     * Set the comment.
     *
     * @param comment the comment, or null or empty to delete it.
     */
    public void setComment(String comment) {
        _comment = comment;
    }

    /**
     * Read this view column's characteristics from the database.
     *
     * @param isReload true if reload of existing state.
     *
     * @throws SAException database would not cooperate.
     */
    public void load(boolean isReload) throws SAException {

        // The flag is captured before any unload so the set can be told afterwards whether this
        // column was changed, added or removed.
        boolean loaded = _isLoaded; // used to know if we're resyncing existing data or simply adding new data

        SAQuery query = _database.createQuery();
        SAViewColumnSet set = _view.getColumnSet();

        // A reload clears the loaded flag first, so that if the query finds no row the column
        // stays unloaded and is reported as removed.
        if (isReload && loaded)
            unload();

        try {
            // The lookup is by view name, view owner and this column's name, so a renamed column
            // is not found and is treated as deleted.
            query.open( SAViewColumnSet.getQuerySQL(_database, _view.getName(), _view.getOwner(), _name ) );
            if (query.next())
                load(query);
        } catch (SAException ex) {
            // The database error is kept and rethrown with a localized message naming this column;
            // the query is still closed by the finally block.
            ex.setLocalizedMessage(
                MessageText.format(SAUtils.getLocalizedString("VIEWCOL_ERRM_LOAD_FAILED"),
                    new Object[] { getDisplayName() }));
            throw ex;
        } finally {
            query.close();
        }

        // tell the set whether this column was changed, added or removed
        if (_isLoaded) {
            // Exactly one set notification is sent: changed if it was loaded before and after,
            // added if it is loaded only now, removed if it was loaded only before.
            if (loaded)
                set.objectChanged(this);
            else
                set.objectAdded(this);
        } else if (loaded)
                set.objectRemoved(this);

        // When no row matched, the set has already been told of the removal before the caller sees
        // this exception.
        if (!_isLoaded)
            throw new SAException(
                MessageText.format(SAUtils.getLocalizedString("VIEWCOL_ERRM_WAS_DELETED"),
                    new Object[] { getDisplayName() }));

    }

    /**
     * Fill in this object using the given database query, assumed to have
     * the information returned by the {@link SAViewColumnSet#getQuerySQL() SAViewColumnSet.getQuerySQL}
     * method in effect from the query's current row.  Mark this view column as loaded.
     * <p> Note: this allows
     * higher-level container objects to load their named sub-objects in bulk.
     *
     * @param query the query with its data positioned at a valid view column
     *      definition.
     *
     * @throws SAException database error.
     */
    public void load(SAQuery query) throws SAException {

        // Every index comes from the set's result-column constants, which must stay in step with
        // the column order of all six SELECT statements.
        _columnId = query.getLong(SAViewColumnSet.RSC_COLUMN_ID);
        // On legacy databases this column is a literal NULL, so the object id can be null even for
        // a loaded column.
        _objectId = query.getBigDecimal(SAViewColumnSet.RSC_OBJECT_ID);
        _name = query.getString(SAViewColumnSet.RSC_NAME);
        // The built-in type comes from the domain table, while the user type name read below is
        // what marks the column as using a domain.
        String typeName = query.getString(SAViewColumnSet.RSC_DOMAIN); // built-in type name
        _width = query.getInt(SAViewColumnSet.RSC_WIDTH);
        _scale = query.getShort(SAViewColumnSet.RSC_SCALE);
        _domainName = query.getString(SAViewColumnSet.RSC_USER_TYPE);
        _isNullAllowed = query.isYes(SAViewColumnSet.RSC_NULLS);
        _comment = query.getString(SAViewColumnSet.RSC_COMMENT);


        // Decoding happens after all reads, so a failed read leaves the previous built-in type in
        // place.
        _builtinType = SABuiltinType._decode(typeName);

        // The assertion only runs with assertions enabled; otherwise an unknown name leaves the
        // built-in type null and it is passed on as such.
        assert _builtinType != null : ("Can't decode built-in type name \"" + typeName + '\"');

        // For types that support the choice, the scale is reused as the marker, so a scale of 1
        // gives true and any other scale, such as 0, gives false.
        if (_database.getBuiltinTypes().supportsOptionalCharacterLengthSemantics(_builtinType))
            // a scale of 1 marks character length semantics
            _isUsingOptionalCharacterLengthSemantics = (_scale == 1);

        else
            _isUsingOptionalCharacterLengthSemantics = null;


        // The comment cache is refreshed after every load so the next modify compares against the
        // stored value and sends nothing for an unchanged comment.
        _isLoaded = true;

        _commentCache = _comment;

    }

    /**
     * Unload this object.
     *
     * @throws SAException database would not cooperate.
     */
    public void unload() throws SAException {

        // Only the flag is cleared; the field values stay in place until the next load overwrites
        // them.
        _isLoaded = false;

    }

    /**
     * Create this view column in the database.
     * Note: this is unsupported for view columns.
     *
     * throws SAException database would not cooperate.
     */
    public void create() throws SAException {
        throw new UnsupportedOperationException("Can't create a view column (use SAView.setSource() instead)");
    }

    /**
     * Save property attributes to the database.
     *
     * @return true if a modification was sent to database.
     *
     * @throws SAException database would not cooperate (note: getLocalizedMessage message already set).
     */
    public boolean modify() throws SAException {

        // Only a changed comment is sent; with no change nothing is executed and no reload
        // happens.
        if (! _executeSetComment(true)) {
            // do nothing
            return false;
        }

        // A full reload rereads the saved state and notifies the set; it throws if the column has
        // disappeared meanwhile.
        load(false);

        return true;

    }

    /**
     * Revert non-committed modifications to this view column.
     * Calling {@link #modify() modify} after this should have no effect.
     */
    public void revert() {

        // Restores the comment last loaded or sent, which makes a following modify send nothing.
        _comment = _commentCache;

    }

    /**
     * Delete this view column from the database.
     * Note: this is unsupported for view columns.
     *
     * throws SAException database would not cooperate.
     */
    public void delete() throws SAException {
        throw new UnsupportedOperationException("Can't delete a view column (use SAView.setSource() instead)");
    }

    /**
     * Duplicate this view column.  The warnings for {@link #create() create} apply.
     *
     * @return a new view column with the same name, comment and script.
     *
     * @throws SAException database would not cooperate.
     */
    public SAViewColumn duplicate() throws SAException {

        // The copy has no database and no view, so it stays unloaded and only its name, comment
        // and copied script are usable.
        SAViewColumn copy = new SAViewColumn(null, null);

        copy._name = _name;

        copy.setComment(_comment);

        // The script is copied because getScript on an unloaded copy returns the stored script
        // instead of building one.
        copy._script = getScript();

        return copy;

    }

    /**
     * Get the standard icon used for this type of object.
     *
     * @param isSmall whether or not we should get a small icon.
     *
     * @return object type icon, or null if not relevant.
     */
    public Icon getIcon(boolean isSmall) {
        return SAUtils.getIcon("column", isSmall);
    }

    /**
     * Get the view column name.
     *
     * @return column name.
     */
    public String getDisplayName() {
        return _name;
    }

    /**
     * Get the display type of this view column.
     *
     * @return display type of 'view column'.
     */
    public String getDisplayType() {
        return SAUtils.getLocalizedString("VIEWCOL_TYPE_VIEWCOL");
    }

    /**
     * Get the (unique) key identifying this object in its set.
     *
     * @return the raw ID value.
     */
    public Object getKey() {
        // The key is the column id, which is 0 until the column is loaded.
        return _columnId;
    }

    /**
     * Generate a script for this view column.
     *
     * @return the text of a SQL script to set this view column's comment
     *
     * @throws SAException database would not cooperate.
     */
    public String getScript() throws SAException {

        // Without a loaded state there is no owner or view data to build from, so the stored
        // script is returned and may be null.
        if (! _isLoaded)
            return _script; // the script copied by duplicate(), if any

        // Built without the delta check, so the script holds a statement only for a non-empty
        // comment.
        _script = SQLAnyUtils.buildScript(
                new String[] {
                    _getSetCommentStatement(false),
                });

        return _script;

    }

    //---------------------------------------------
    // Private methods
    //---------------------------------------------

    /**
     * Execute the statement to set the comment we have.
     *
     * @param deltaCheck whether or not to check against the internal cache.  If false,
     *      a statement is built whenever the comment is non-null and non-empty.
     *
     * @return true if set sent
     *
     * @throws SAException database error.
     */
    protected boolean _executeSetComment(boolean deltaCheck) throws SAException {

        // Null means there is nothing to send, so neither the database nor the cache is touched.
        String stmt = _getSetCommentStatement(deltaCheck);

        if (stmt == null) {
            return false;
        }

        try {
            _database.execute(stmt);
        } catch (SAException ex) {
            ex.setLocalizedMessage(
                MessageText.format(SAUtils.getLocalizedString("VIEWCOL_ERRM_SET_COMMENT_FAILED"),
                    new Object[] { getDisplayName() }));
            throw ex;
        }

        // internal cache
        _commentCache = _comment;

        return true;

    }

    /**
     * Generate the statement setting the comment.
     *
     * @param deltaCheck whether or not to check against internal cache.
     *
     * @return statement or null.
     */
    protected String _getSetCommentStatement(boolean deltaCheck) {

        // without delta check, nothing to do for a missing comment;
        // with delta check, nothing to do if the comment is unchanged
        if (!deltaCheck && (_comment == null || _comment.isEmpty())
            || deltaCheck && SQLAnyUtils.equals(_comment, _commentCache))
            return null;

        // Owner, view and column names are each quoted as identifiers, so names with special
        // characters or mixed case survive.
        StringBuilder buf = new StringBuilder(128);

        buf.append("COMMENT ON COLUMN ");
        buf.append(_database.quoteIdentifier( _view.getOwner() ));
        buf.append('.');
        buf.append(_database.quoteIdentifier( _view.getName() ));
        buf.append('.');
        buf.append(_database.quoteIdentifier( _name ));
        buf.append(" IS ");
        // An empty comment is sent as NULL, which lets setComment with "" or null remove a stored
        // comment.
        if (_comment == null || _comment.isEmpty())
            buf.append("NULL");
        else
            buf.append(_database.quoteString(_comment));

        return buf.toString();

    }

}
