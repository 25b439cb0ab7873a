/* Stand-in for the framework's set of semantic objects: keeps its listeners and tells them of changes. */
package com.sybase.sqlanywhere.util;

import java.util.ArrayList;
import java.util.List;

public abstract class SQLAnySemanticObjectSet<E extends SQLAnySemanticObject> {
	protected List<SQLAnySemanticObjectSetListener<E>> _listeners = new ArrayList<SQLAnySemanticObjectSetListener<E>>();
	protected boolean _isDestroyed;

	/** Returns a new, empty member for the set to load. */
	public abstract E getObjectInstance();

	public void destroy() {
		_listeners.clear();
		_isDestroyed = true;
	}

	public void addObjectSetListener(SQLAnySemanticObjectSetListener<E> listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeObjectSetListener(SQLAnySemanticObjectSetListener<E> listener) {
		_listeners.remove(listener);
	}

	protected void fireObjectSetChanged(SQLAnySemanticObjectSetEvent.EventType type, E object) {
		SQLAnySemanticObjectSetEvent<E> event = new SQLAnySemanticObjectSetEvent<E>(this, type, object);
		for (SQLAnySemanticObjectSetListener<E> listener : new ArrayList<SQLAnySemanticObjectSetListener<E>>(_listeners)) {
			listener.objectSetChanged(event);
		}
	}
}
