/* Stand-in for the procedure debugger engine's breakpoint: a line of a procedure (a position on no
 * connection), with an optional condition and hit count, enabled or not. */
package com.sybase.asa.debugger;

public class BreakInfo extends DebugPositionInfo {
	protected String _condition;
	protected int _count;
	protected boolean _enabled;

	/** @param procedureKeyId the procedure's key (see ProcedureInfo) */
	public BreakInfo(long procedureKeyId, int line, String condition, int count, boolean enabled) {
		super(0, procedureKeyId, line);
		_condition = condition;
		_count = count;
		_enabled = enabled;
	}

	public void setProcedureKeyId(long procedureKeyId) {
		_procedureKeyId = procedureKeyId;
	}

	/** @param line the line, counted from 1 */
	public void setLine(int line) {
		_line = line;
	}

	/** The condition, or "" for a breakpoint that has none. */
	public String getCondition() {
		return (_condition != null) ? _condition : "";
	}

	public void setCondition(String condition) {
		_condition = condition;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int count) {
		_count = count;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}
}
