/* Stand-in for the graph library's table node component: a box with a title label over a table,
 * both set up by subclasses. */
package com.sybase.JGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public abstract class AbstractJTableNodeComponent extends JPanel {
	protected Node _node;
	/** The title shown above the table. */
	protected JLabel label = new JLabel();
	/** The table of the node's rows; shown without a header. */
	protected JTable table = new JTable();

	public AbstractJTableNodeComponent(Node node) {
		super(new BorderLayout());
		_node = node;
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		label.setOpaque(true);
		label.setBackground(new Color(0xE0E8F0));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(false);
		add(label, BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	public Node getAssociatedNode() {
		return _node;
	}

	/** Sizes each table column to its widest cell and the component to the whole table and title. */
	protected void setFullJTableColumnWidths() {
		for (int column = 0; column < table.getColumnCount(); column++) {
			int width = 10;
			for (int row = 0; row < table.getRowCount(); row++) {
				width = Math.max(width, table.prepareRenderer(table.getCellRenderer(row, column), row, column)
						.getPreferredSize().width + 4);
			}
			TableColumn tableColumn = table.getColumnModel().getColumn(column);
			tableColumn.setPreferredWidth(width);
			tableColumn.setWidth(width);
		}
		setSize(getPreferredSize());
	}

	/** Lets the node add its own items to the popup menu the graph is about to show for it. */
	public void setPopup(JPopupMenu popup) {
	}

	/** Called when the user double-clicks the node. */
	public void open() {
	}

	/** Releases the component; the graph calls it when the node is removed. */
	public void destroy() {
		_node = null;
	}
}
