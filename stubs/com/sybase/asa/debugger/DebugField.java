/* Stand-in for the procedure debugger engine's field of a Java class. */
package com.sybase.asa.debugger;

public interface DebugField {
	String GetName() throws DebugException;
	boolean GetIsStatic() throws DebugException;
	DebugAddress GetAddress(DebugAddress object) throws DebugException;
	DebugClass GetClass(DebugAddress object) throws DebugException;
}
