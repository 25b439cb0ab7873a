/* Stand-in for the tree table library's model: a tree whose nodes have values in columns. The
 * column whose class is TreeTableModel.class shows the tree. */
package com.sybase.treeTable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
	int getColumnCount();
	String getColumnName(int column);
	Class getColumnClass(int column);
	Object getValueAt(Object node, int column);
	boolean isCellEditable(Object node, int column);
	void setValueAt(Object value, Object node, int column);
}
