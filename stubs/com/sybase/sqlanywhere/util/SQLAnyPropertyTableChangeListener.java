/* Stand-in for the framework's property change listener. */
package com.sybase.sqlanywhere.util;

public interface SQLAnyPropertyTableChangeListener extends java.util.EventListener {
	void valueChanged(SQLAnyPropertyTableChangeEvent event);
}
