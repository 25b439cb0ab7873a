/* Stand-in for the tree table library's node: a node can give the icon the tree shows for it. */
package com.sybase.treeTable;

import javax.swing.Icon;

public interface JTreeTableNode {
	/** The node's icon, or null for the tree's default. */
	Icon getIcon();
	boolean isLeaf();
}
