/* Stand-in for the procedure debugger engine's listener: told of debugging events on a connection. */
package com.sybase.asa.debugger;

public interface DebuggerListener {
	/**
	 * @param eventType 1 breakpoint hit, 6 single step, 192 Java breakpoint hit, 193 new
	 *        connection, 194 connection closed, 195 break in the Java VM
	 */
	void debuggerEventOccurred(int eventType, int connectionId);
}
