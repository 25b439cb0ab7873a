/* Stand-in for the tree table library's event: a cell's text was edited to a new value. */
package com.sybase.treeTable;

public class TreeTableCellTextChangeEvent extends TreeTableEditorEvent {
	protected Object _value;

	public TreeTableCellTextChangeEvent(Object source, int row, int column, Object value) {
		super(source, row, column);
		_value = value;
	}

	public Object getValue() {
		return _value;
	}
}
