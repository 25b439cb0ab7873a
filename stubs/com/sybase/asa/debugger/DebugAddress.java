/* Stand-in for the procedure debugger engine's location of a Java value (an object or array). */
package com.sybase.asa.debugger;

public interface DebugAddress {
	int GetArraySize() throws DebugException;
	DebugAddress GetArrayElement(int index) throws DebugException;
	DebugClass GetElementClass() throws DebugException;
}
