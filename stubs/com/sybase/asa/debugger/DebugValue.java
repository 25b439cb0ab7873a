/* Stand-in for the procedure debugger engine's value of a Java expression. */
package com.sybase.asa.debugger;

public interface DebugValue {
	/** True when the value is a location that can be assigned to. */
	boolean isAddress() throws DebugException;
	DebugAddress getAddr() throws DebugException;
	DebugClass getDebugClass() throws DebugException;
	void Assign(DebugValue value) throws DebugException;
}
