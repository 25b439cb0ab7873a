/* Stand-in for the framework's check event: the user checked or unchecked a row of a check table. */
package com.sybase.sqlanywhere.util;

public class SQLAnyTableCheckEvent extends java.util.EventObject {
	protected final int _rowIndex;

	public SQLAnyTableCheckEvent(SQLAnyCheckTable source, int rowIndex) {
		super(source);
		_rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return _rowIndex;
	}
}
