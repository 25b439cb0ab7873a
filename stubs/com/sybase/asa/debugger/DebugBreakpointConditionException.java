/* Stand-in for the procedure debugger engine's report of a breakpoint condition the server could
 * not evaluate. */
package com.sybase.asa.debugger;

public class DebugBreakpointConditionException extends DebugException {
	protected String _condition;
	protected String _serverError;

	public DebugBreakpointConditionException(String condition, String serverError) {
		super(serverError);
		_condition = condition;
		_serverError = serverError;
	}

	public String getCondition() {
		return _condition;
	}

	public String getServerError() {
		return _serverError;
	}
}
