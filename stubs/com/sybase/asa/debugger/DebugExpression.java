/* Stand-in for the procedure debugger engine's parsed Java expression. */
package com.sybase.asa.debugger;

public interface DebugExpression {
	DebugValue eval() throws DebugException;
}
