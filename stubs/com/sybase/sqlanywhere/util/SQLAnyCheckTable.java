/* Stand-in for the framework's check table: a table whose first column shows a check box in each row; a click on it or the space bar toggles it. */
package com.sybase.sqlanywhere.util;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class SQLAnyCheckTable extends SQLAnyTable {
	public SQLAnyCheckTable(String[] columnNames) {
		this(SQLAnyTableColumnInfo.of(columnNames));
	}

	public SQLAnyCheckTable(SQLAnyTableColumnInfo[] columns) {
		super(columns);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column < 0 || !(getCell(row, convertColumnIndexToModel(column)) instanceof SQLAnyCheckable)) {
					return;
				}
				Rectangle cell = getCellRect(row, column, false);
				TableCellRenderer renderer = getCellRenderer(row, column);
				int checkWidth = renderer instanceof SQLAnyTableCellRenderer ? ((SQLAnyTableCellRenderer) renderer).getCheckWidth() : cell.width;
				if (e.getX() - cell.x < checkWidth) {
					toggle(row, convertColumnIndexToModel(column));
				}
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleCheck");
		getActionMap().put("toggleCheck", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				for (int row : getSelectedRows()) {
					toggle(row, 0);
				}
			}
		});
	}

	/** Turns the check box of a cell over, if it may be changed, and tells the listeners. */
	protected void toggle(int row, int column) {
		SQLAnyCheckable check = (SQLAnyCheckable) getCell(row, column);
		if (check.isCheckEnabled() && isEnabled()) {
			check.setChecked(!check.isChecked());
			cellChanged(row, column);
			fireCheckChanged(row);
		}
	}

	protected void fireCheckChanged(int row) {
		SQLAnyTableCheckEvent event = new SQLAnyTableCheckEvent(this, row);
		for (SQLAnyTableCheckListener l : listenerList.getListeners(SQLAnyTableCheckListener.class)) {
			l.valueChanged(event);
		}
	}

	public void addTableCheckListener(SQLAnyTableCheckListener l) {
		listenerList.add(SQLAnyTableCheckListener.class, l);
	}

	public void removeTableCheckListener(SQLAnyTableCheckListener l) {
		listenerList.remove(SQLAnyTableCheckListener.class, l);
	}

	public boolean isRowChecked(int row) {
		return ((SQLAnyCheckable) getCell(row, 0)).isChecked();
	}

	public void setRowChecked(int row, boolean checked) {
		setCheckedAt(checked, row, 0);
	}

	public void setCheckedAt(boolean checked, int row, int column) {
		((SQLAnyCheckable) getCell(row, column)).setChecked(checked);
		cellChanged(row, column);
	}

	public int[] getCheckedRows() {
		return IntStream.range(0, getRowCount()).filter(this::isRowChecked).toArray();
	}

	public int[] getUncheckedRows() {
		return IntStream.range(0, getRowCount()).filter(row -> !isRowChecked(row)).toArray();
	}

	public int getCheckedRowCount() {
		return getCheckedRows().length;
	}

	/** Checks every row and tells the listeners of each change. */
	public void checkAllRows() {
		checkAllRows(true);
	}

	/** Checks every row whose check box may be changed; with notify, tells the listeners of each row that changed. */
	public void checkAllRows(boolean notify) {
		setAllRows(true, notify);
	}

	public void uncheckAllRows() {
		uncheckAllRows(true);
	}

	public void uncheckAllRows(boolean notify) {
		setAllRows(false, notify);
	}

	protected void setAllRows(boolean checked, boolean notify) {
		for (int row = 0; row < getRowCount(); row++) {
			SQLAnyCheckable check = (SQLAnyCheckable) getCell(row, 0);
			if (check.isCheckEnabled() && check.isChecked() != checked) {
				setCheckedAt(checked, row, 0);
				if (notify) {
					fireCheckChanged(row);
				}
			}
		}
	}
}
