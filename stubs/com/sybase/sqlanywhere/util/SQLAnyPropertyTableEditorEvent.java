/* Stand-in for the framework's property editor event: editing of a property table cell ended. */
package com.sybase.sqlanywhere.util;

public class SQLAnyPropertyTableEditorEvent extends java.util.EventObject {
	protected final int _row;
	protected final int _column;

	public SQLAnyPropertyTableEditorEvent(SQLAnyPropertyTable source, int row, int column) {
		super(source);
		_row = row;
		_column = column;
	}

	/** The view row of the cell. */
	public int getRow() {
		return _row;
	}

	public int getColumn() {
		return _column;
	}
}
