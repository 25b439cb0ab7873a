/* Stand-in for the host console's editor breakpoint: a line and its state (0 set, 1 disabled, 2 cleared). */
package com.sybase.central.editor;

public class BreakPointLocation {
	protected int _line;
	protected int _state;

	public BreakPointLocation(int line, int state) {
		_line = line;
		_state = state;
	}

	public int getLine() {
		return _line;
	}

	public int getState() {
		return _state;
	}

	public void setState(int state) {
		_state = state;
	}
}
