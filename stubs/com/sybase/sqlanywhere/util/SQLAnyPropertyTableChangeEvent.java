/* Stand-in for the framework's property change event: the user gave a property table cell a new value. */
package com.sybase.sqlanywhere.util;

public class SQLAnyPropertyTableChangeEvent extends java.util.EventObject {
	protected final int _row;
	protected final Object _value;

	public SQLAnyPropertyTableChangeEvent(SQLAnyPropertyTable source, int row, Object value) {
		super(source);
		_row = row;
		_value = value;
	}

	/** The view row of the cell. */
	public int getRow() {
		return _row;
	}

	public Object getValue() {
		return _value;
	}
}
