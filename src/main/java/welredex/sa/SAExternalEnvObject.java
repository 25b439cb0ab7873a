package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.swing.Icon;

/**
 * SQL Anywhere external environment object.
 *
 * @see SADatabase#getExternalEnvObjectSet
 */
public class SAExternalEnvObject extends SAObject<SAExternalEnvObject> {

     /**
      * The {0} placeholder takes a value already escaped by prepareString, since it sits inside a
      * quoted SQL literal.
      */
     protected static final String SQL_SELECT_CONTENTS = "SELECT contents FROM SYS.SYSEXTERNENVOBJECT WHERE \"name\" = '{0}'";
     protected BigDecimal _objectId;
     protected long _ownerId;
     protected BigDecimal _externalEnvId;
     protected String _name;
     protected String _owner;
     protected String _externalEnvName;
     protected SAExternalEnv.EnvType _builtinEnvType;
     protected Timestamp _updateTime;
     protected String _comment;
     protected byte[] _contents;
     protected String _contentsString;
     protected String _fileName;
     protected boolean _isFileNameModified;
     /**
      * Stays false until _loadContents succeeds, and unload resets it, so the next getContents
      * call re-queries after a reload.
      */
     protected boolean _areContentsLoaded; // lazy-loaded
     /**
      * Holds the last comment known to be in the database. revert restores it, and a persisted
      * comment update is skipped when it matches _comment.
      */
     protected String _commentCache;

    /**
     * Creates an external environment object object associated with the specified database. This object instance will reflect the data
     * currently in the database once {@link #load(boolean) load} is invoked, depending on the state of this object instance.
     *
     * @param database associated database; <code>null</code> indicates this object instance exists independently from any associated database
     */
    public SAExternalEnvObject(SADatabase database) {
        super(database);
    }

    @Override // javadoc in superclass
    public void destroy() {
        // Repeat calls are no-ops, so delete followed by an outside destroy does no harm.
        if(_isDestroyed) {
            return;
        }
        _objectId = null;
        _externalEnvId = null;
        _name = null;
        _owner = null;
        _externalEnvName = null;
        _builtinEnvType = null;
        _updateTime = null;
        _comment = null;
        _contents = null;
        _contentsString = null;
        _fileName = null;
        _commentCache = null;
        super.destroy();
    }

    /**
     * Returns the unique identifier of this external environment object.
     * <p>
     * Note: Works on loaded existing external environment objects only.
     *
     * @return unique identifier of this external environment object
     *
     * @throws UnsupportedOperationException if this external environment object is a new object and not yet loaded
     */
    public BigDecimal getObjectId() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external environment object's object id");
        }
        return _objectId;
    }

    /**
     * Returns the unique identifier of this external environment object's owner.
     * <p>
     * Note: Works on loaded existing external environment objects only.
     *
     * @return unique identifier of this external environment object's owner
     *
     * @throws UnsupportedOperationException if this external environment object is a new object and not yet loaded
     */
    public long getOwnerId() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external environment object's owner id");
        }
        return _ownerId;
    }

    /**
     * Returns the unique identifier of this external environment object's external environment.
     * <p>
     * Note: Works on loaded existing external environment objects only.
     *
     * @return unique identifier of this external environment object's external environment
     *
     * @throws UnsupportedOperationException if this external environment object is a new object and not yet loaded
     */
    public BigDecimal getExternalEnvId() {
        if(!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new external environment object's external environment object id");
        }
        return _externalEnvId;
    }

    public String getName() {
        return _name;
    }

    /**
     * Sets the name of this external environment object to the specified value.
     * <p>
     * Note: Works on external environment objects that are new only.
     *
     * @param name external environment object name
     *
     * @throws UnsupportedOperationException if this external environment object is an existing object that is already loaded
     */
    public void setName(String name) {
        if(_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing external environment object's name");
        }
        _name = name;
    }

    public String getOwner() {
        return _owner;
    }
    public String getDisplayExternalEnvName() {
        return SAExternalEnv.getDisplayName(_externalEnvName, _builtinEnvType);
    }

    /**
     * Returns the name of this external environment object's external environment.
     *
     * @return name of this external environment object's external environment
     */
    public String getExternalEnvName() {
        return _externalEnvName;
    }

    /**
     * Sets the external environment name of this external environment object to the specified value.
     *
     * @param externalEnvName external environment name
     */
    public void setExternalEnvName(String externalEnvName) {
        _externalEnvName = externalEnvName;
    }

    /**
     * Returns the built-in external environment type of this external environment object's external environment.
     *
     * @return built-in external environment type of this external environment object's external environment
     */
    public SAExternalEnv.EnvType getBuiltinEnvType() {
        return _builtinEnvType;
    }

    /**
     * Returns the date/time of when this external environment object was last updated.
     * <p>
     * Note: Works on loaded existing external environment objects only.
     *
     * @return date/time of when this external environment object was last updated
     */
    public Timestamp getUpdateTime() {
        return _updateTime;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    /**
     * Returns the contents associated with this external environment object.
     * <p>
     * Note: Invoked on a loaded existing external environment object, performs a query to retrieve the remaining part of the external environment object.
     *
     * @return contents associated with this external environment object; <code>null</code> if no contents
     *
     * @throws SAException if an unexpected database access error occurs
     */
    public byte[] getContents() throws SAException {
        // A new, unloaded object returns whatever was set locally, which is null here because this
        // class has no contents setter.
        if(_isLoaded && !_areContentsLoaded) {
            _loadContents();
        }
        return _contents;
    }

    /**
     * Returns the contents associated with this external environment object represented as a String.
     * <p>
     * Note: Invoked on a loaded existing external environment object, performs a query to retrieve the remaining part of the external environment object.
     *
     * @return contents associated with this external environment object represented as a String
     *
     * @throws SAException if an unexpected database access error occurs
     * @throws AssertionError if the contents of this external environment object's builtin type are not Strings
     *
     */
    public String getContentsAsString() throws SAException {
        // Runs before any query, so asking for a String on a non-text or unknown environment fails
        // without touching the database.
        if(_builtinEnvType == null || !_builtinEnvType.areExternalObjectsStrings()) {
            throw new AssertionError("Objects for this external environment are not representable as Strings");
        }
        if(_isLoaded && !_areContentsLoaded) {
            _loadContents();
        }
        return _contentsString;
    }

    /**
     * Returns the file name identifying the source of this external environment object's contents.
     *
     * @return file name identifying the source of this external environment object's contents
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * Sets the file name identifying the source of this external environment object's contents.
     *
     * @param fileName file name identifying the source of this external environment object's contents
     */
    public void setFileName(String fileName) {
        _fileName = fileName;
        // Only a changed file name makes modify issue an update. load clears the flag again.
        _isFileNameModified = true;
    }

    /**
     * Loads this external environment object, optionally unloading the external environment object first if it was loaded.
     *
     * @param unload <code>true</code> if this external environment object is to be unloaded first
     *
     * @throws SAException if an unexpected database access error occurs or this external environment object wasn't found within the database
     */
    @Override
    public void load(boolean unload) throws SAException {
        // Captures the state before any unload, because after the query it decides which set
        // notification fires: changed, added or removed.
        boolean loaded = _isLoaded;
        // The query and set are fetched before unloading. When unload is false, a row that is not
        // found leaves _isLoaded as it was.
        SAQuery query = _database.createQuery();
        SAExternalEnvObjectSet extenvobjs = _database.getExternalEnvObjectSet();
        if(unload) {
            if(loaded) {
                unload();
            }
        }
        try {
            query.open(SAExternalEnvObjectSet.getQuerySQL(_database, _name));
            // No row leaves _isLoaded false after an unload, which leads to the "was removed"
            // exception below.
            if(query.next()) {
                load(query);
            }
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_LOAD_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
        finally {
            query.close();
        }
        if(_isLoaded) {
            if(loaded) {
                extenvobjs.objectChanged(this);
            }
            else {
                extenvobjs.objectAdded(this);
            }
        }
        else {
            // An object that was loaded but is now gone is dropped from the set before the
            // exception, so the set no longer lists it.
            if(loaded) {
                extenvobjs.objectRemoved(this);
            }
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_WAS_REMOVED"), new Object[]{getDisplayName()}));
        }
    }

    @Override // javadoc in superclass
    public void load(SAQuery query) throws SAException {
         _objectId = query.getBigDecimal(1);
         _ownerId = query.getLong(2);
         _externalEnvId = query.getBigDecimal(3);
         _name = query.getString(4);
         _owner = query.getString(5);
         _externalEnvName = query.getString(6);
         _updateTime = query.getTimestamp(7);
         _comment = query.getString(8);
         // The built-in type is derived from the environment name and is not read from the row. It
         // may be null, and callers check for that.
         _builtinEnvType = SAExternalEnv.EnvType._decode(_externalEnvName);
         _isLoaded = true;
         // A fresh load discards any pending file name change, so a following modify will not
         // update from a stale file.
         _isFileNameModified = false;
         // Record the loaded comment as the baseline for revert and for change detection.
         _commentCache = _comment;
    }

    @Override // javadoc in superclass
    public void unload() throws SAException {
        _isLoaded = false;
        _areContentsLoaded = false;
    }

    @Override // javadoc in superclass
    public void create() throws SAException {
        // The object is reloaded only if the add succeeded, even when the comment statement then
        // fails. In that case the set still sees the new object before the exception propagates.
        boolean added = false;
        try {
            added = _executeAddExternalEnvObject();
            _executeSetComment(false);
        }
        finally {
            if(added) {
                load(false);
            }
        }
    }

    @Override // javadoc in superclass
    public boolean modify() throws SAException {
        // The non-short-circuit & is required so that both the file update and the comment update
        // always run. With && a file update would skip the comment.
        if(!_executeUpdateExternalEnvObject() & !_executeSetComment(true)) {
            return false;
        }
        load(false);
        return true;
    }

    @Override
    public void revert() {
        _comment = _commentCache;
    }

    @Override // javadoc in superclass
    public void delete() throws SAException {
        _executeRemoveExternalEnvObject();
        // Notify the set before unload and destroy, while the key and name are still populated.
        _database.getExternalEnvObjectSet().objectRemoved(this);
        unload();
        destroy();
    }

    @Override // javadoc in superclass
    public SAExternalEnvObject duplicate() throws SAException {
        throw new UnsupportedOperationException("Can't duplicate an external environment object");
    }

    @Override // javadoc in superclass
    public Icon getIcon(boolean open) {
        return SAUtils.getIcon("extenvobj", open);
    }

    @Override // javadoc in superclass
    public String getDisplayName() {
        return _name;
    }

    public String getDisplayType() {
        return SAExternalEnv.getDisplayExternalObjectTypeName(_builtinEnvType);
    }

    @Override // javadoc in superclass
    public Object getKey() {
        // Null until loaded, so new objects have no key.
        return _objectId;
    }

    public String getScript() throws SAException {
        return _name;
    }

    protected void _loadContents() throws SAException {
        boolean loaded = false;
        SAQuery query = _database.createQuery();
        // This uses prepareString for a literal inside quotes, unlike quoteString in the DDL
        // statements.
        String sql = MessageText.format(SQL_SELECT_CONTENTS, new Object[]{_database.prepareString(_name)});
        try {
            query.open(sql);
            // The assignment is intended: it records whether a row existed so the check after
            // finally can throw "was removed".
            if(loaded = query.next()) {
                _contents = query.getBytes(1);
                // Decodes with the platform default charset, and only for environments whose
                // objects are text. Otherwise the String form stays null.
                _contentsString = (_builtinEnvType != null && _builtinEnvType.areExternalObjectsStrings()) ?  new String(_contents) : null;
            }
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_LOAD_CONTENTS_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
        finally {
            query.close();
        }
        if(!loaded) {
            throw new SAException(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_WAS_REMOVED"), new Object[]{getDisplayName()}));
        }
        _areContentsLoaded = true;
    }


    protected boolean _executeAddExternalEnvObject() throws SAException {
        try {
            // Success is signalled by returning true. Failure always throws, so create uses the
            // flag to know whether to reload.
            _database.addExternalEnvObject(_externalEnvName, _name, _fileName);
            return true;
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_ADD_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
    }

    protected boolean _executeUpdateExternalEnvObject() throws SAException {
        // Returns false when nothing changed, letting modify report that no work was done.
        if(!_isFileNameModified) {
            return false;
        }
        try {
            _database.updateExternalEnvObject(_externalEnvName, _name, _fileName);
            _areContentsLoaded = false; // the contents are read anew from the updated object
           return true;
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_UPDATE_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
    }

    protected boolean _executeSetComment(boolean persisted) throws SAException {
        String script = _getSetCommentStatement(persisted);
        if(script == null) {
            return false;
        }
        try {
            _database.execute(script);
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_SET_COMMENT_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
        // The cache is updated only after the statement succeeds, so a failed update keeps the old
        // baseline for revert.
        _commentCache =_comment;
        return true;
    }

    protected String _getSetCommentStatement(boolean persisted) {
        // For an existing object, any difference, including clearing the comment, produces a
        // statement. For a new object an empty comment needs none.
        if(persisted) {
            if(SQLAnyUtils.equals(_comment, _commentCache)) {
                return null;
            }
        }
        else {
            if(_comment == null || _comment.isEmpty()) {
                return null;
            }
        }
        StringBuilder script = new StringBuilder(128);
        script.append("COMMENT ON EXTERNAL ENVIRONMENT OBJECT ");
        script.append(_database.quoteString(_name));
        script.append(" IS ");
        // An empty comment is written as NULL, which removes the remark.
        if(_comment != null && !_comment.isEmpty()) {
            script.append(_database.quoteString(_comment));
        }
        else {
            script.append("NULL");
        }
        return script.toString();
    }

    protected void _executeRemoveExternalEnvObject() throws SAException {
        StringBuilder script = new StringBuilder(128);
        script.append("REMOVE EXTERNAL OBJECT ");
        script.append(_database.quoteString(_name));
        try {
            _database.execute(script.toString());
        }
        catch(SAException ex) {
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("EXTENVOBJ_ERRM_REMOVE_FAILED"), new Object[]{getDisplayName()}));
            throw ex;
        }
    }
}
