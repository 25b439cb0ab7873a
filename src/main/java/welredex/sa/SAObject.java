package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import javax.swing.Icon;

/**
 * The base class for all objects in an SAObjectSet.
 */
public abstract class SAObject<T> implements SQLAnySemanticObject<SAException> {

    /**
     * Set to null by destroy, so methods that use it must not run after an object is destroyed.
     */
    protected SADatabase _database;
    protected String _script;

    /// Whether the object has been loaded.
    protected boolean _isLoaded;

    /// Whether the object has been destroyed.
    protected boolean _isDestroyed;

    /**
     * Constructs a new SAObject.
     *
     * @param    database    the database to which this object belongs
     */
    public SAObject(SADatabase database) {
        // initialize the instance
        _database = database;
    }

    /**
     * Destroys this SAObject.
     */
    public void destroy() {
        // Keeps destroy idempotent, so subclass overrides can call super.destroy even after an
        // earlier destroy.
        if(_isDestroyed) {
            return;
        }

        _database = null;
        _script = null;

        // mark this as destroyed
        _isDestroyed = true;
    }

    // abstract methods

    /**
     * Loads this SAObject.
     *
     * @param    force    whether to force a reload from the database, or to reset the properties of the previously loaded instance
     */
    public abstract void load(boolean force) throws SAException;

    /**
     * Loads this SAObject.
     *
     * @param    query    the resultset containing this SAObject's properties in a set order, but not necessarily the only row in the resultset
     */
    public abstract void load(SAQuery query) throws SAException;

    /**
     * Unloads this SAObject.
     */
    public abstract void unload() throws SAException;

    /**
     * Adds this SAObject to the database and loads it.
     */
    public abstract void create() throws SAException;

    /**
     * Modifies this SAObject in the database and reloads it.
     */
    public abstract boolean modify() throws SAException;

    /**
     * Reverts any changes to this SAObject.
     */
    public abstract void revert();

    /**
     * Removes this SAObject from the database and destroys it.
     */
    public abstract void delete() throws SAException;

    /**
     * Copies this SAObject to another instance.
     *
     * @return  a new instance whose properties match those of this one
     */
    public abstract T duplicate() throws SAException;

    // properties

    /**
     * Returns the database to which this SAObject belongs.
     *
     * @return   the database to which this SAObject belongs
     */
    public SADatabase getDatabase() {
        return _database;
    }

    /**
     * Sets the database to which this SAObject belongs.
     *
     * @param   database    the database to which this SAObject belongs
     */
    public void setDatabase(SADatabase database) {
        _database = database;
    }

    /**
     * Returns whether the SAObject has been loaded.
     *
     * @return   whether the SAObject has been loaded
     */
    public boolean isLoaded() {
        return _isLoaded;
    }

    /**
     * Returns whether the SAObject has been destroyed.
     *
     * @return   whether the SAObject has been destroyed
     */
    public boolean isDestroyed() {
        return _isDestroyed;
    }

    public Icon getIcon() {
        return getIcon(false);
    }

    public Icon getLargeIcon() {
        return getIcon(true);
    }

    @Override
    public boolean equals(Object object) {
        Object key;

        // check for identity
        if(object == this) {
            return true;
        }

        // check the type
        if(object == null || !object.getClass().equals(getClass())) {
            return false;
        }

        // check the key
        key = ((SAObject<?>)object).getKey();
        // An object with a null key is never equal to another object; only identity matches it.
        return (key != null) ? key.equals(getKey()) : false;
    }

    @Override
    public int hashCode() {
        Object key;

        // incorporate the semantic equality into the hash code
        key = getKey();
        // Falls back to identity hashing when there is no key, which agrees with equals; a key
        // that changes while the object sits in a hashed set breaks lookup.
        return (key != null) ? key.hashCode() : super.hashCode();
    }

    public String getDuplicateObjectName() {
        return getDisplayName();
    }
}
