/* Stand-in for the framework's event that tells of an object added to, removed from or changed in a set. */
package com.sybase.sqlanywhere.util;

import java.util.EventObject;

public class SQLAnySemanticObjectSetEvent<E extends SQLAnySemanticObject> extends EventObject {
	public enum EventType { ADD, REMOVE, CHANGE }

	protected final EventType _eventType;
	protected final E _object;

	public SQLAnySemanticObjectSetEvent(Object source, EventType eventType, E object) {
		super(source);
		_eventType = eventType;
		_object = object;
	}

	public EventType getEventType() {
		return _eventType;
	}

	public E getObject() {
		return _object;
	}
}
