/* Stand-in for the framework's listener to messages from the database server or a tool. */
package com.sybase.sqlanywhere.util;

import java.util.EventListener;

public interface MessageListener extends EventListener {
	/** Returns whether the listener handled the message; an unhandled one goes on to the next listener. */
	boolean messageReceived(MessageEvent event);
}
