/* Stand-in for the procedure debugger engine's Java class. */
package com.sybase.asa.debugger;

public interface DebugClass {
	/** The kind of class: 8 an array, 9 a class, others a primitive type. */
	int Classify() throws DebugException;
	String GetName() throws DebugException;
	/** The superclass, or null. */
	DebugClass GetSuper() throws DebugException;
	DebugField[] GetFields() throws DebugException;
}
