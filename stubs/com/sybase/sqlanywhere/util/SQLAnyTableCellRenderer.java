/* Stand-in for the framework's table cell renderer: draws texts, icons and icon texts, and checkable cells as a check box beside their icon and text. */
package com.sybase.sqlanywhere.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SQLAnyTableCellRenderer extends DefaultTableCellRenderer {
	protected final JCheckBox _check = new JCheckBox();
	protected final JLabel _checkLabel = new JLabel();
	protected final JPanel _checkPanel = new JPanel(new BorderLayout());

	/** A renderer for the cells of table whose values are of cellClass: icons are centred, numbers right-aligned. */
	public SQLAnyTableCellRenderer(JTable table, Class<?> cellClass) {
		setHorizontalAlignment(Icon.class.isAssignableFrom(cellClass) ? CENTER : Number.class.isAssignableFrom(cellClass) ? RIGHT : LEADING);
		_check.setOpaque(false);
		_checkPanel.add(_check, BorderLayout.WEST);
		_checkPanel.add(_checkLabel, BorderLayout.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!(value instanceof SQLAnyCheckable)) {
			return this;
		}
		SQLAnyCheckable check = (SQLAnyCheckable) value;
		_check.setSelected(check.isChecked());
		_check.setEnabled(check.isCheckEnabled() && table.isEnabled());
		_checkLabel.setText(getText());
		_checkLabel.setIcon(getIcon());
		_checkLabel.setFont(getFont());
		_checkLabel.setForeground(getForeground());
		_checkPanel.setBackground(getBackground());
		_checkPanel.setBorder(getBorder());
		return _checkPanel;
	}

	/** Width of the check box in a checkable cell, so that a table can tell a click on it. */
	int getCheckWidth() {
		return _check.getPreferredSize().width;
	}

	@Override
	protected void setValue(Object value) {
		setIcon(value instanceof SQLAnyIconable ? ((SQLAnyIconable) value).getIcon() : value instanceof Icon ? (Icon) value : null);
		setText(value == null || value instanceof Icon ? "" : value.toString());
	}
}
