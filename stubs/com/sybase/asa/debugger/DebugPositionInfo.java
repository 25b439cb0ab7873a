/* Stand-in for the procedure debugger engine's position: a connection's line in a procedure. */
package com.sybase.asa.debugger;

public class DebugPositionInfo {
	/** The line of a position where the procedure is returning to its caller. */
	public static final int RETURNING_LINE_POSITION = -1;

	protected int _connectionId;
	protected long _procedureKeyId;
	protected int _line;

	public DebugPositionInfo(int connectionId, long procedureKeyId, int line) {
		_connectionId = connectionId;
		_procedureKeyId = procedureKeyId;
		_line = line;
	}

	public int getConnectionId() {
		return _connectionId;
	}

	public long getProcedureKeyId() {
		return _procedureKeyId;
	}

	public int getLine() {
		return _line;
	}

	/** The same line of the same procedure, whatever the connection. */
	public boolean equals(Object other) {
		return other instanceof DebugPositionInfo && ((DebugPositionInfo)other)._procedureKeyId == _procedureKeyId
			&& ((DebugPositionInfo)other)._line == _line;
	}

	public int hashCode() {
		return Long.hashCode(_procedureKeyId) * 31 + _line;
	}
}
