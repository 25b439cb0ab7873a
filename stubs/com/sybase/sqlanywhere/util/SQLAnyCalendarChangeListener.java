/* Stand-in for the framework's calendar change listener. */
package com.sybase.sqlanywhere.util;

public interface SQLAnyCalendarChangeListener extends java.util.EventListener {
	void valueChanged(SQLAnyCalendarChangeEvent event);
}
