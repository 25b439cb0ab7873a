/* Stand-in for the framework's change notification listener: told of a change before it happens, it may veto it. */
package com.sybase.util;

import javax.swing.event.ChangeEvent;

public interface SybChangeNotificationListener extends java.util.EventListener {
	/** Returns false to stop the change. */
	boolean notifyChange(ChangeEvent event);
}
