/* Stand-in for the host console's editor event that tells of a breakpoint set, disabled or cleared. */
package com.sybase.central.editor;

import java.util.EventObject;

public class BreakPointEvent extends EventObject {
	protected BreakPointLocation _breakPoint;

	public BreakPointEvent(Object source, BreakPointLocation breakPoint) {
		super(source);
		_breakPoint = breakPoint;
	}

	public BreakPointLocation getBreakPoint() {
		return _breakPoint;
	}

	public int getLine() {
		return _breakPoint.getLine();
	}
}
