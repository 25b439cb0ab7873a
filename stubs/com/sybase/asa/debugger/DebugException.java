/* Stand-in for the procedure debugger engine's failure. */
package com.sybase.asa.debugger;

public class DebugException extends Exception {
	public DebugException(String message) {
		super(message);
	}
}
