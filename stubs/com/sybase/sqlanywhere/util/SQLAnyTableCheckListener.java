/* Stand-in for the framework's check listener. */
package com.sybase.sqlanywhere.util;

public interface SQLAnyTableCheckListener extends java.util.EventListener {
	void valueChanged(SQLAnyTableCheckEvent event);
}
