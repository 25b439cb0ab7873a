/* Stand-in for the framework's table header renderer: draws a column heading like the table header does, with the given alignment. */
package com.sybase.sqlanywhere.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SQLAnyTableHeaderRenderer extends DefaultTableCellRenderer {
	public SQLAnyTableHeaderRenderer(SQLAnyTable table, int horizontalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		setFont(table.getTableHeader().getFont());
		setForeground(table.getTableHeader().getForeground());
		setBackground(table.getTableHeader().getBackground());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
