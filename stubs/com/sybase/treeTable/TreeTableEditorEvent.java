/* Stand-in for the tree table library's editing event: editing of a cell ended. */
package com.sybase.treeTable;

import java.util.EventObject;

public class TreeTableEditorEvent extends EventObject {
	protected int _row;
	protected int _column;

	public TreeTableEditorEvent(Object source, int row, int column) {
		super(source);
		_row = row;
		_column = column;
	}

	public int getRow() {
		return _row;
	}

	public int getColumn() {
		return _column;
	}
}
