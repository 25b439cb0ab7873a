/* Stand-in for the procedure debugger engine's local variable of a Java method. */
package com.sybase.asa.debugger;

public interface DebugLocal {
	String GetName() throws DebugException;
	String getDisplayText() throws DebugException;
}
