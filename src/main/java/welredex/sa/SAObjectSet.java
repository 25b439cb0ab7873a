package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSet;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lazily loaded, insertion-ordered set of objects read by one query; getters load on demand and
 * unload destroys every member.
 */
public abstract class SAObjectSet<E extends SAObject>
  extends SQLAnySemanticObjectSet<E>
{
  public SAObjectSet(SADatabase database)
  {
    _database = database;
    _objects = new LinkedHashSet<E>();
    _query = database.createQuery();
  }
  
  //*****
  // Overridden SQLAnySemanticObjectSet Methods
  //*****
  
  @Override
  public void destroy()
  {
    if (_isDestroyed) {
      return;
    }
    try {
      // Unload errors are swallowed so destroy always clears its references and reaches
      // super.destroy().
      _unloadObjects(); // remove and destroy any objects we contain
    }
    catch (SAException exception) {
    } // ignore
    _database = null;
    _objects = null;
    _query = null;
    super.destroy();
  }
  
  //*****
  // Abstract Methods
  //*****
  
  public abstract String getQuerySQL();
  
  public abstract String getQueryExceptionMessage();
  
  //
  // Accessor Methods
  //
  
  public SADatabase getDatabase()
  {
    return _database;
  }

  public boolean isLoaded()
  {
    return _isLoaded;
  }
  
  public Set<E> getObjects()
    throws SAException
  {
    _loadObjects();
    return _objects;
  }

  public void markDirty()
    throws SAException
  {
    // unload the set's objects regardless of whether we have any listeners
    _unloadObjects();
    
    // if we do have listeners, reload the set's objects
    if (!_listeners.isEmpty()) {
      // Listeners get ADD events for the reloaded objects after the REMOVE events fired during
      // unload.
      _loadObjects();
    }
  }
  
  public boolean getCommitOnClose()
  {
    return _commitOnClose;
  }
  
  public void setCommitOnClose(boolean commitOnClose)
  {
    _commitOnClose = commitOnClose;
  }
  
  //
  // Get Object Methods
  //
  
  public E getObjectByKey(Object key)
    throws SAException
  {
    _loadObjects();
    for (SAObject object : _objects) {
      // Returns the first match in insertion order; a null key never matches because getKey() is
      // the receiver.
      if (object.getKey().equals(key)) {
        return (E)object;
      }
    }
    return null;
  }
  
  public E getObjectByName(String name)
    throws SAException
  {
    _loadObjects();
    for (SAObject object : _objects) {
      if (object.getDisplayName().equals(name)) {
        return (E)object;
      }
    }
    return null;
  }
  
  public E getObjectByNameIgnoreCase(String name)
    throws SAException
  {
    _loadObjects();
    for (SAObject object : _objects) {
      if (object.getDisplayName().equalsIgnoreCase(name)) {
        return (E)object;
      }
    }
    return null;
  }
  
  //
  // Change Methods
  //
  
  public void objectAdded(E object)
  {
    // Changes before the first load are dropped; the next load reads them from the database
    // anyway.
    if (!_isLoaded) {
      return;
    }
    _addObject(object);
  }
  
  public void objectRemoved(E object)
  {
    if (!_isLoaded) {
      return;
    }
    _removeObject(object);
  }
  
  public void objectChanged(E object)
  {
    if (!_isLoaded) {
      return;
    }
    fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType.CHANGE,
                         object);
  }
  
  //*****
  // Protected Methods
  //*****
  
  protected void _addObject(E object)
  {
    // don't add if we already have the object
    if (_objects.contains(object)) {
      return;
    }
    _objects.add(object);
    
    fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType.ADD,
                         object);
  }
  
  protected void _removeObject(E object)
  {
    // don't remove if we don't have the object
    if (!_objects.contains(object)) {
      return;
    }
    _objects.remove(object);
    
    fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType.REMOVE,
                         object);
  }
  
  protected void _removeAndDestroyObject(E object)
  {
    // don't remove if we don't have the object
    if (!_objects.contains(object)) {
      return;
    }
    // Destroy happens after removal so listeners receive the REMOVE event while the object is
    // still intact.
    _removeObject(object);
    object.destroy();
  }
  
  protected void _loadObjects()
    throws SAException
  {
    // don't load if we're already loaded
    if (_isLoaded) {
      return;
    }

    // Objects are added before _isLoaded is set, so external objectAdded/objectRemoved calls are
    // ignored during the load, and a failed load leaves the set unloaded.
    try {
      // get the set's members from the database
      _query.open(getQuerySQL(), null, _commitOnClose);
      while (_query.next()) {
        E object = (E)getObjectInstance();
        ((SAObject<E>)object).load(_query);
        
        // add to the set's list of objects (which is not yet publicly
        //   available due to our lack of setting _isLoaded)
        _addObject(object);
      }
    }
    catch (SAException exception) {
      // The exception keeps its cause but carries the subclass's message, then propagates;
      // _isLoaded stays false.
      exception.setLocalizedMessage(getQueryExceptionMessage());
      throw exception;
    }
    finally {
      // The query is closed on success and failure alike, so a later load can reopen it.
      _query.close();
    }
    
    _isLoaded = true;
  }

  protected void _unloadObjects()
    throws SAException
  {
    // don't unload if we're not already loaded
    if (!_isLoaded) {
      return;
    }

    // unload and remove all the objects, leaving an empty set
    LinkedHashSet<E> tempObjects = new LinkedHashSet<E>(_objects);
    // Iterate over a copy because _removeObject mutates _objects; removing while iterating the
    // live set would throw ConcurrentModificationException.
    for (SAObject<E> object : tempObjects) {
      _removeObject((E)object);
      object.unload();
      object.destroy();
    }
    
    _isLoaded = false;
  }
  
  //*****
  // Protected Members
  //*****
  
  protected SADatabase _database;
  protected boolean _isLoaded;
  
  protected Set<E> _objects;
  
  protected SAQuery _query;
  
  protected boolean _commitOnClose;
}
