package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnyUtils;

import javax.swing.Icon;

/**
 * This represents a row in the {@link SAViewDependencySet SAViewDependencySet}.
 *
 * <br><br>Note: this does not represent a {@link SAView view}.
 *
 */
public class SAViewDependency extends SAObject<SAViewDependency> {

    //---------------------------------------------
    // Constants
    //---------------------------------------------

    /**
     * Type of the object referenced by a view, decoded from the table type
     * and whether the table is a proxy.
     */
    public enum RefObjectType {
        /**
         * Type 1 covers both ordinary and proxy tables; the proxy marker tells them apart in the
         * decode method.
         */
        BASE          ("table"         , SAUtils.getLocalizedString("TABLE_TYPE_TABLE"     )), // value: table type 1, not a proxy
        GBLTEMP       ("gbltemptable"  , SAUtils.getLocalizedString("TABLE_TYPE_GBLTEMP"   )), // value: table type 3
        PROXY         ("proxytable"    , SAUtils.getLocalizedString("TABLE_TYPE_PROXY"     )), // value: table type 1, proxy
        VIEW          ("view"          , SAUtils.getLocalizedString("VIEW_TYPE_VIEW"       )), // value: table type 21
        MATVIEW       ("matview"       , SAUtils.getLocalizedString("VIEW_TYPE_MATVIEW"    ));// value: table type 2

        /**
         * The image name is passed to the icon lookup and the localized name is used for display.
         */
        protected String _imageName;
        protected String _localizedName;

        /**
         * Decode the value from the database server.
         * @param type table type.
         * @param kind proxy marker, '\0' if the table is not a proxy.
         * @return the referenced object type.
         */
        protected static RefObjectType _decode(short type, char kind) {

            // Only table types 1, 2, 3 and 21 are mapped; any other value fails with an
            // AssertionError, which is thrown even when assertions are disabled.
            RefObjectType ref;

            switch (type) {
            // A proxy marker of '\0' means an ordinary table; any other character makes it a proxy
            // table.
            case 1  : ref = (kind == '\0' ? BASE : PROXY    ); break;
            case 2  : ref =                       MATVIEW   ; break;
            case 3  : ref =                       GBLTEMP   ; break;
            case 21 : ref =                       VIEW      ; break;
            default :
                throw new AssertionError("Unexpected table type: " + type);
            }

            return ref;
        }

        /**
         * For internal callers.
         * @param imageName image name, for example "table".
         * @param localizedName the localized name.
         */
        RefObjectType(String imageName, String localizedName) {
            this._imageName = imageName;
            this._localizedName = localizedName;
        }

        public String getLocalizedName() {
            return _localizedName;
        }

    }

    //---------------------------------------------
    // Properties
    //---------------------------------------------

    /** View id. */
    protected long _depViewId;

    /** Owner id. */
    protected long _depOwnerId;

    /** Dependent view's name. */
    protected String _depViewName;

    /** Dependent view's owner. */
    protected String _depViewOwner;

    /** Dependent view type. */
    protected SAView.ViewType _depViewType;

    /** Referenced table id. */
    protected long _refTableId;

    /** Referenced table's owner's id. */
    protected long _refOwnerId;

    /** Referenced table's name. */
    protected String _refObjectName;

    /** Referenced table's owner. */
    protected String _refObjectOwner;

    /** Referenced table's type. */
    protected RefObjectType _refObjectType;

    /** Referenced table's column display list. */
    protected String _refDisplayColumnList;

    /** Is direct dependency. */
    protected boolean _isDirect;

    //---------------------------------------------
    // Methods
    //---------------------------------------------

    /**
     * Constructor.
     *
     * @param database the database.
     */
    public SAViewDependency(SADatabase database) {
        super(database);
    }

    /**
     * Clean up internals.
     */
    public void destroy() {
        if (_isDestroyed)
            return;

        _depViewName = null;
        _depViewOwner = null;
        _depViewType = null;

        _refObjectName = null;
        _refObjectOwner = null;
        _refObjectType = null;
        _refDisplayColumnList = null;

        super.destroy();
    }

    /** Get the dependent view's id.
     *  @return the dependent view's id.
     */
    public long getDependentViewId() {
        return _depViewId;
    }

    /** Get the dependent view's owner id.
     *
     * @return the dependent view's owner id.
     */
    public long getDependentOwnerId() {
        return _depOwnerId;
    }

    /** Get the dependent view's name.
     *  @return the dependent view name.
     */
    public String getDependentViewName() {
        return _depViewName;
    }

    /** Get the dependent view's owner.
     *  @return the dependent view owner.
     */
    public String getDependentViewOwner() {
        return _depViewOwner;
    }

    /**
     * Get dependent view's type.
     *
     * @return dependent view's type.
     */
    public SAView.ViewType getDependentViewType() {
        return _depViewType;
    }

    /** Get the referenced object's table id.
     *
     * @return the referenced object's table id.
     */
    public long getReferencedTableId() {
        return _refTableId;
    }

    /** Get the referenced object's table's owner's id.
     *
     * @return the referenced object's table's owner's id.
     */
    public long getReferencedOwnerId() {
        return _refOwnerId;
    }

    /** Get the referenced object's table's name.
     *
     * @return the referenced object's table's name.
     */
    public String getReferencedObjectName() {
        return _refObjectName;
    }

    /** Get the referenced object's table's owner's name.
     *
     * @return the referenced object's table's owner's name.
     */
    public String getReferencedObjectOwner() {
        return _refObjectOwner;
    }

    /**
     * Get referenced object's type.
     *
     * @return referenced object's type.
     */
    public RefObjectType getReferencedObjectType() {
        return _refObjectType;
    }

    /**
     * Get referenced table's column display list.
     *
     * @return referenced table's column display list.
     */
    public String getReferencedDisplayColumnList() {
        return _refDisplayColumnList;
    }

    /** Tell whether or not this is a direct dependency.
     *
     *  @return whether or not this is a direct dependency.
     */
    public boolean isDirectDependency() {
        return _isDirect;
    }

    /** Get the type of this dependency: "direct" or "indirect".
     *
     *  @return type of this dependency: "direct" or "indirect".
     */
    public String getDisplayDependencyType() {

        return SAUtils.getLocalizedString(_isDirect ? "VIEWDEP_DEPENDENCY_TYPE_DIRECT" : "VIEWDEP_DEPENDENCY_TYPE_INDIRECT");

    }

    /**
     * Get the dependent view's icon.
     *
     * @param isSmall whether or not we should get a small icon.
     *
     *  @return dependent view's icon.
     */
    public Icon getDependentViewIcon(boolean isSmall) {
        // The dependent view type must already be loaded; before load both icon methods
        // dereference a null type.
        return SAUtils.getIcon(_depViewType._validImageName, isSmall);
    }

    /**
     * Get the referenced object's icon.
     *
     * @param isSmall whether or not we should get a small icon.
     *
     *  @return referenced object's icon.
     */
    public Icon getReferencedObjectIcon(boolean isSmall) {
        return SAUtils.getIcon(_refObjectType._imageName, isSmall);
    }

    /**
     * Load a specific view dependency.
     * This is not supported; view dependencies are loaded all together by their set.
     *
     * @param isReload true if reload of existing state.
     *
     * @throws SAException database would not cooperate.
     */
    public void load(boolean isReload) throws SAException {

        // Dependencies have no single-row query of their own and are only filled from the set's
        // query rows.
        throw new UnsupportedOperationException("Can't load an individual view dependency (use SAViewDependencySet.getObjects() to load them all instead)");

    }

    /**
     * Fill in this object using the given database query, assumed to be
     * positioned at a row of the view dependency set's query.  Mark this view
     * dependency as loaded.
     * <p> Note: this allows
     * higher-level container objects to load their named sub-objects in bulk.
     *
     * @param query the query with its data positioned at a valid view dependency
     *      definition.
     *
     * @throws SAException database error.
     */
    public void load(SAQuery query) throws SAException {

        // Result columns are read by position, so the dependency set's query must return these
        // thirteen columns in exactly this order.
        _depViewId = query.getLong(1);
        _depOwnerId = query.getLong(2);
        _depViewName = query.getString(3);
        _depViewOwner = query.getString(4);
        short depViewType = query.getShort(5);
        _refTableId = query.getLong(6);
        _refOwnerId = query.getLong(7);
        _refObjectName = query.getString(8);
        _refObjectOwner = query.getString(9);
        short refObjectType = query.getShort(10);
        // Column 11 is the proxy marker, passed unchanged to the reference type decode with the
        // table type from column 10.
        char proxy = query.getChar(11);
        _refDisplayColumnList = query.getString(12);
        // Only a value of exactly 1 means a direct dependency; any other value, including 0, is
        // reported as indirect.
        byte isDirect = query.getByte(13);

        // Both decodes run after all reads; an unknown referenced table type throws an
        // AssertionError and leaves this object unloaded.
        _depViewType = SAView.ViewType._decode(depViewType);
        _refObjectType = RefObjectType._decode(refObjectType, proxy);
        _isDirect = (isDirect == 1);

        _isLoaded = true;

    }

    /**
     * Unload this object.
     *
     * @throws SAException database would not cooperate.
     */
    public void unload() throws SAException {

        _isLoaded = false;

    }

    /**
     * Create this view dependency in the database.
     *
     * @throws SAException database would not cooperate.
     */
    public void create() throws SAException {

        throw new UnsupportedOperationException("Can't create a view dependency");

    }

    /**
     * Save property attributes to the database.
     *
     * @return true if a modification was sent to database.
     *
     * @throws SAException database would not cooperate (note: getLocalizedMessage message already set).
     */
    public boolean modify() throws SAException {

        throw new UnsupportedOperationException("Can't modify a view dependency");

    }

    /**
     * Revert non-committed modifications to this view dependency.
     * Not supported.
     */
    public void revert() {

        // Revert throws too, since a dependency holds no editable state to restore.
        throw new UnsupportedOperationException("Can't modify a view dependency");

    }

    /**
     * Delete this view dependency from the database.
     *
     * throws SAException database would not cooperate.
     */
    public void delete() throws SAException {

        throw new UnsupportedOperationException("Can't delete a view dependency");

    }

    /**
     * Duplicate this view dependency.  Not supported.
     *
     * @return never returns normally.
     *
     * @throws SAException database would not cooperate.
     */
    public SAViewDependency duplicate() throws SAException {

        throw new UnsupportedOperationException("Can't duplicate a view dependency");

    }

    /**
     * Get the standard icon used for this type of object.
     *
     * @param isSmall whether or not we should get a small icon.
     *
     * @return null, as there is no icon for view dependencies.
     */
    public Icon getIcon(boolean isSmall) {

        return null;

    }

    /**
     * Get the display name for this object type.
     *
     * @return string like "dep. view name" - "ref. object name".
     */
    public String getDisplayName() {

        // The dependent view's name uses the view naming rules, while the referenced object uses
        // the plain owner-qualified form.
        return SAView.getDisplayName(_depViewName, _depViewOwner) + " - " + SQLAnyUtils.buildNameWithOwner(_refObjectName, _refObjectOwner);

    }

    /**
     * Get the display type of this view dependency.
     *
     * @return display type of 'view dependency'.
     */
    public String getDisplayType() {
        return SAUtils.getLocalizedString("VIEWDEP_TYPE_VIEWDEP");
    }

    /**
     * Get the (unique) key identifying this object in its set.
     *
     * @return the dependent view id and referenced table id.
     */
    public Object getKey() {

        // A view may depend on several tables and a table may feed several views, so only the pair
        // of ids is unique; for example view 12 and table 7 give "12:7".
        return String.valueOf(_depViewId) + ':' + String.valueOf(_refTableId);

    }

    /**
     * Generate a script for this view dependency.
     *
     * @return the display name of this view dependency.
     *
     * @throws SAException database would not cooperate.
     */
    public String getScript() throws SAException {

        // There is no SQL for a dependency, so the script is only the display name.
        return getDisplayName();

    }

}
