/* Stand-in for the framework's Java runtime helpers. */
package com.sybase.util;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JREUtils {
	/** The renderer that draws a column's header: its own, else the table header's default one. */
	public static TableCellRenderer getTableCellRenderer(JTable table, int column) {
		TableColumn col = table.getColumnModel().getColumn(column);
		TableCellRenderer renderer = col.getHeaderRenderer();
		return renderer != null ? renderer : table.getTableHeader().getDefaultRenderer();
	}
}
