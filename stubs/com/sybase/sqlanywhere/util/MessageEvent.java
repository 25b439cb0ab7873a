/* Stand-in for the framework's event that carries a message from the database server or a tool. */
package com.sybase.sqlanywhere.util;

import java.util.EventObject;

public class MessageEvent extends EventObject {
	protected final int _type;
	protected final String _message;

	public MessageEvent(Object source, int type, String message) {
		super(source);
		_type = type;
		_message = message;
	}

	/** Returns the kind of message; listeners leave the kinds they don't know to others. */
	public int getType() {
		return _type;
	}

	public String getMessage() {
		return _message;
	}
}
