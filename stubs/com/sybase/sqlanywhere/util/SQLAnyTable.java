/*
 * Stand-in for the framework's table: rows of texts, icon texts and other values under described
 * columns, sortable by a column, with its own scroll pane. Row numbers are view rows; column
 * numbers are model columns.
 */
package com.sybase.sqlanywhere.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultRowSorter;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SQLAnyTable extends JTable {
	/** Option bit: the columns stretch to fill the table's width; without it they keep their widths and the table scrolls sideways. */
	protected static final int AUTO_RESIZE = 2;
	/** Options of a table made without any: every option on. */
	protected static final int ALL_OPTIONS = 0xFFFF;

	protected JScrollPane _scrollPane;
	protected String[] _columnToolTips;

	public SQLAnyTable() {
		this(ALL_OPTIONS);
	}

	public SQLAnyTable(int options) {
		this(new SQLAnyTableColumnInfo[0], options);
	}

	public SQLAnyTable(String[] columnNames) {
		this(SQLAnyTableColumnInfo.of(columnNames), ALL_OPTIONS);
	}

	public SQLAnyTable(SQLAnyTableColumnInfo[] columns) {
		this(columns, ALL_OPTIONS);
	}

	public SQLAnyTable(SQLAnyTableColumnInfo[] columns, int options) {
		super(new SQLAnyTableModel(columns));
		_columnToolTips = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			_columnToolTips[i] = columns[i]._toolTip;
		}
		setAutoCreateRowSorter(true);
		if ((options & AUTO_RESIZE) == 0) {
			setAutoResizeMode(AUTO_RESIZE_OFF);
		}
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new SQLAnyTableCellRenderer(this, Object.class));
		setDefaultRenderer(Icon.class, new SQLAnyTableCellRenderer(this, Icon.class));
		setFillsViewportHeight(true);
	}

	/** A header that shows each column's tool tip. */
	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
				return _columnToolTips != null && column >= 0 && column < _columnToolTips.length ? _columnToolTips[column] : null;
			}
		};
	}

	/** The scroll pane that shows this table; add it to a panel in place of the table. */
	public JScrollPane getScrollPane() {
		if (_scrollPane == null) {
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	protected DefaultTableModel getTableModel() {
		return (DefaultTableModel) getModel();
	}

	protected Object getCell(int row, int column) {
		return getModel().getValueAt(convertRowIndexToModel(row), column);
	}

	protected void setCell(Object value, int row, int column) {
		getModel().setValueAt(value, convertRowIndexToModel(row), column);
	}

	/** Redraws a cell whose value was changed in place. */
	protected void cellChanged(int row, int column) {
		getTableModel().fireTableCellUpdated(convertRowIndexToModel(row), column);
	}

	public void addRow(Object[] row) {
		getTableModel().addRow(row);
	}

	public void addRow(Vector<?> row) {
		getTableModel().addRow(row);
	}

	public void setRow(int row, Object[] values) {
		for (int column = 0; column < values.length; column++) {
			setCell(values[column], row, column);
		}
	}

	public Vector<?> getRow(int row) {
		return getTableModel().getDataVector().get(convertRowIndexToModel(row));
	}

	public Object[] getRowAsArray(int row) {
		return getRow(row).toArray();
	}

	public void removeRow(int row) {
		getTableModel().removeRow(convertRowIndexToModel(row));
	}

	/** Removes all rows. */
	public void clear() {
		getTableModel().setRowCount(0);
	}

	/** Removes the rows and lets go of the scroll pane; the table is not used again. */
	public void destroy() {
		clear();
		_scrollPane = null;
	}

	/** The text that a cell shows. */
	public String getTextAt(int row, int column) {
		return SQLAnyTextUserData.textOf(getCell(row, column));
	}

	/** Sets the text a cell shows, keeping the icon and object it carries. */
	public void setTextAt(String text, int row, int column) {
		Object cell = getCell(row, column);
		if (cell instanceof SQLAnyTextUserData) {
			((SQLAnyTextUserData) cell).text = text;
			cellChanged(row, column);
		} else if (cell instanceof SQLAnyIconTextData) {
			((SQLAnyIconTextData) cell).text = text;
			cellChanged(row, column);
		} else {
			setCell(text, row, column);
		}
	}

	/** The object a cell carries, null if it carries none. */
	public Object getUserDataAt(int row, int column) {
		return SQLAnyTextUserData.userDataOf(getCell(row, column));
	}

	/** Sets the object a cell carries; a cell that carried none becomes a text cell that does. */
	public void setUserDataAt(Object userData, int row, int column) {
		Object cell = getCell(row, column);
		if (cell instanceof SQLAnyTextUserData) {
			((SQLAnyTextUserData) cell).userData = userData;
			cellChanged(row, column);
		} else if (cell instanceof SQLAnyIconTextUserData) {
			((SQLAnyIconTextUserData) cell).userData = userData;
			cellChanged(row, column);
		} else {
			setCell(new SQLAnyTextUserData(SQLAnyTextUserData.textOf(cell), userData), row, column);
		}
	}

	/** Sets the icon a cell shows; a cell that has no icon becomes the icon. */
	public void setIconAt(Icon icon, int row, int column) {
		Object cell = getCell(row, column);
		if (cell instanceof SQLAnyIconable) {
			((SQLAnyIconable) cell).setIcon(icon);
			cellChanged(row, column);
		} else {
			setCell(icon, row, column);
		}
	}

	/** The first row whose first column shows text, -1 if none does. */
	public int findRow(String text) {
		return findRow(text, 0, getRowCount(), true, true);
	}

	/** A row from fromRow up to toRow whose first column shows text: the first such row, or the last when first is false. */
	public int findRow(String text, int fromRow, int toRow, boolean first, boolean caseSensitive) {
		int found = -1;
		for (int row = fromRow; row < toRow; row++) {
			String cell = getTextAt(row, 0);
			if (cell != null && (caseSensitive ? cell.equals(text) : cell.equalsIgnoreCase(text))) {
				found = row;
				if (first) {
					break;
				}
			}
		}
		return found;
	}

	/** The first row whose leading columns show texts, in order, -1 if none does. */
	public int findRow(String[] texts) {
		for (int row = 0; row < getRowCount(); row++) {
			int column = 0;
			while (column < texts.length && texts[column].equals(getTextAt(row, column))) {
				column++;
			}
			if (column == texts.length) {
				return row;
			}
		}
		return -1;
	}

	/** Selects the row alone and scrolls it into view. */
	public void selectRow(int row) {
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	public boolean isSelectionEmpty() {
		return getSelectionModel().isSelectionEmpty();
	}

	public void addListSelectionListener(ListSelectionListener l) {
		getSelectionModel().addListSelectionListener(l);
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		getSelectionModel().removeListSelectionListener(l);
	}

	/** Sorts the rows by the column, ascending; -1 leaves them unsorted. */
	public void setSortColumn(int column) {
		if (getRowSorter() != null) {
			getRowSorter().setSortKeys(column < 0 ? null : List.of(new RowSorter.SortKey(column, SortOrder.ASCENDING)));
		}
	}

	/** The column the rows are sorted by, -1 when they aren't sorted. */
	public int getSortColumn() {
		List<? extends RowSorter.SortKey> keys = getRowSorter() == null ? List.of() : getRowSorter().getSortKeys();
		return keys.isEmpty() ? -1 : keys.get(0).getColumn();
	}

	/** Says for each column whether the user may sort by it. */
	public void setColumnSortables(boolean[] sortables) {
		if (getRowSorter() instanceof DefaultRowSorter) {
			for (int column = 0; column < sortables.length; column++) {
				((DefaultRowSorter<?, ?>) getRowSorter()).setSortable(column, sortables[column]);
			}
		}
	}

	public void setColumnToolTips(String[] toolTips) {
		_columnToolTips = toolTips;
	}

	/** Sets the class of a column's values, which picks the renderer and the sort order of its cells. */
	public void setColumnClass(int column, Class<?> columnClass) {
		((SQLAnyTableModel) getModel()).setColumnClass(column, columnClass);
	}

	public int getColumnWidth(int column) {
		return getColumnModel().getColumn(column).getWidth();
	}

	public void setColumnWidth(int column, int width) {
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	public void setColumnWidths(int[] widths) {
		for (int column = 0; column < widths.length; column++) {
			setColumnWidth(column, widths[column]);
		}
	}

	/** Makes the column as wide as its heading and the widest of its cells. */
	public void setColumnWidthToFit(int column) {
		Object[] values = new Object[getRowCount()];
		for (int row = 0; row < values.length; row++) {
			values[row] = getValueAt(row, column);
		}
		setColumnWidthToFit(column, values);
	}

	/** Makes the column as wide as its heading (where the table shows headings) and the widest of the given sample values. */
	public void setColumnWidthToFit(int column, Object[] values) {
		TableColumn tc = getColumnModel().getColumn(column);
		int width = 0;
		if (getTableHeader() != null) {
			TableCellRenderer header = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
			width = header.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
		}
		TableCellRenderer renderer = tc.getCellRenderer() != null ? tc.getCellRenderer() : getDefaultRenderer(getColumnClass(column));
		for (Object value : values) {
			Component c = renderer.getTableCellRendererComponent(this, value, false, false, 0, column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		tc.setPreferredWidth(width + getIntercellSpacing().width + 4);
	}

	/** Fits every column to its heading and cells. */
	public void autoResizeColumns() {
		for (int column = 0; column < getColumnCount(); column++) {
			setColumnWidthToFit(column);
		}
	}

	/** Gives the columns the widths they start with: each fitted to its heading and cells. */
	public void setInitialColumnWidths() {
		autoResizeColumns();
	}
}
