/* Stand-in for the graph library's table node component for a database table: the table's name
 * over its columns, primary key columns marked. The node's object is a DbTableProperties. */
package com.sybase.JGraph;

import javax.swing.table.DefaultTableModel;

public class DbNodeComponent extends AbstractJTableNodeComponent {
	public DbNodeComponent(Node node) {
		super(node);
		DbTableProperties properties = (DbTableProperties) node.getUserObject();
		label.setText(properties.getName());
		DefaultTableModel model = new DefaultTableModel(0, 3) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (DbColumnProperties column : properties.getColumns()) {
			model.addRow(new Object[] { column.isPrimaryKey() ? "PK" : "", column.getName(), column.getType() });
		}
		table.setModel(model);
		setToolTipText(properties.getToolTip());
		label.setToolTipText(properties.getToolTip());
		table.setToolTipText(properties.getToolTip());
		setFullJTableColumnWidths();
	}
}
