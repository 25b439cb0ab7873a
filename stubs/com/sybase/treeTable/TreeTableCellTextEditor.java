/* Stand-in for the tree table library's text cell editor: edits a cell as text and tells the tree
 * table's editor listeners when editing stops or is canceled. */
package com.sybase.treeTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class TreeTableCellTextEditor extends DefaultCellEditor {
	protected JTreeTable _table;

	public TreeTableCellTextEditor(JTreeTable table) {
		super(new JTextField());
		_table = table;
		setClickCountToStart(2);
	}

	@Override
	public boolean stopCellEditing() {
		int row = _table.getEditingRow();
		int column = _table.getEditingColumn();
		Object value = getCellEditorValue();
		if (!super.stopCellEditing()) {
			return false;
		}
		_table.fireEditingStopped(new TreeTableCellTextChangeEvent(_table, row, column, value));
		return true;
	}

	@Override
	public void cancelCellEditing() {
		int row = _table.getEditingRow();
		int column = _table.getEditingColumn();
		super.cancelCellEditing();
		_table.fireEditingCanceled(new TreeTableEditorEvent(_table, row, column));
	}

	public void releaseResources() {
		_table = null;
	}
}
