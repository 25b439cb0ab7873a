/* Stand-in for the log viewer library's base table: a JTable that sizes its columns to their
 * contents. */
package com.welredex.mllv;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BaseTable extends JTable {
	/** Rows measured when sizing columns; a long log is sized from its first rows. */
	protected static final int MEASURED_ROWS = 200;

	public BaseTable() {
		setAutoResizeMode(AUTO_RESIZE_OFF);
	}

	/** Sets each column's preferred width to fit its header and the widest of the first rows. */
	protected void setColumnWidths() {
		int rows = Math.min(getRowCount(), MEASURED_ROWS);
		for (int column = 0; column < getColumnCount(); column++) {
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer header = tableColumn.getHeaderRenderer();
			if (header == null) {
				header = getTableHeader().getDefaultRenderer();
			}
			int width = header.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1, column)
					.getPreferredSize().width;
			for (int row = 0; row < rows; row++) {
				width = Math.max(width, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width);
			}
			tableColumn.setPreferredWidth(width + 4);
		}
	}

	/** Sizes the columns again when rows arrive: a model may fill in its rows after it is set. */
	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (e.getType() == TableModelEvent.INSERT) {
			setColumnWidths();
		}
	}

	/** Releases the table's model. */
	public void destroy() {
		setModel(new javax.swing.table.DefaultTableModel());
	}
}
