/*
 * Tree-table model for a debugger's variable view, with three columns (name, value, data type)
 * backed by LocalVarNode objects under a root node that is never a leaf. Nodes enter and leave
 * through insertNodeInto and removeNodeFromParent, which fire tree events so the attached view
 * refreshes. Expanded nodes are remembered by full-name keys, so a reinserted node with a
 * remembered name is loaded and expanded again through the JTree given to setJTree. The debugger
 * and connection id from setDebuggerInfo are read by the nodes whenever they query values.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.Debugger;
import com.sybase.treeTable.AbstractTreeTableModel;
import com.sybase.treeTable.TreeTableModel;

import welredex.sa.plugin.Support;

import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class LocalVarModel extends AbstractTreeTableModel
{
	/**
	 * One-shot flag: the next setValueAt call clears it instead of writing a value.
	 */
	protected boolean _ignoreSetValue = false;
	Debugger debugger = null;
	int connId = 0;
	protected static String  cNames[] = { Support.getString("TBLH_NAME"),
                                            Support.getString("TBLH_VALUE"),
						Support.getString("TBLH_DATA_TYPE")};
	protected static Class   cTypes[] = { TreeTableModel.class, String.class, String.class };
	protected Hashtable<String, String> _expandedNodes = new Hashtable<String, String>();
	protected JTree	_tree = null;
	protected boolean _editable = false;

	/** Creates a new instance of LocalVarModel */
	LocalVarModel(boolean editable)
	{
		super(null);
		_editable = editable;
		// The root gets empty strings and isRoot true, so isLeaf reports false for it even with no
		// children.
		root = new LocalVarNode(this, "", "", "", true);
	}


	@Override
	public int getChildCount(Object node)
	{
		Object[]  children = getChildren(node);

		return (children == null) ? 0 : children.length;
	}


	@Override
	public Object getChild(Object node, int i)
	{
		// No bounds check, so an index past the child count throws ArrayIndexOutOfBoundsException.
		return getChildren(node)[i];
	}


	public int getColumnCount()
	{
		return cNames.length;
	}


	public String getColumnName(int column)
	{
		return cNames[column];
	}


	public Class getColumnClass(int c)
	{
		return cTypes[c];
	}


	public Object getValueAt(Object aNode, int column)
	{
		LocalVarNode node = (LocalVarNode)aNode;

		switch (column) {
			case 0:
				return node.getName();
			case 1:
				return node.getValue();
			case 2:
				return node.getType();
		}
		return null;
	}


	void setIgnoreValue(boolean ignoreSetValue)
	{
		_ignoreSetValue = ignoreSetValue;
	}


	/*
	 * Updates the value or type column of a node. A single call is skipped
	 * after setIgnoreValue(true).
	 */
	public void setValueAt(Object value, Object aNode, int column)
	{
		if (_ignoreSetValue) {
			_ignoreSetValue = false;
		} else {
			// A null value becomes an empty string so the later toString calls cannot fail.
			if (value == null)
				value = "";

			LocalVarNode node = (LocalVarNode)aNode;

			switch (column) {
				case 1:
					node.setValue(value.toString());
					break;
				case 2:
					node.setType(value.toString());
					break;
				case 0:
					/*
					* No, the var name can not be changed.
					*/
					break;
			}
		}
	}


	public boolean isLeaf(Object node)
	{
		return ((LocalVarNode)node).isLeaf();
	}


	protected Object[] getChildren(Object node)
	{
		return ((LocalVarNode)node).getChildren();
	}


	public void insertNodeInto(LocalVarNode newChild, LocalVarNode parent, int index)
	{
		// A null parent means appending to the root and ignores the given index; a root with 3
		// children receives the node at index 3.
		if (parent == null) {
			parent = (LocalVarNode)root;
			index = getChildCount(parent);
		}
		newChild.setParent(parent);
		parent.insert(newChild, index);

		int[]     newIndexs = new int[1];
		Object[]  newChildren = new Object[1];

		newIndexs[0] = index;
		newChildren[0] = newChild;
		fireTreeNodesInserted(this, parent.getPath(), newIndexs,
								newChildren);
		/*
		* Restore the expansion of nodes that were expanded before.
		*/
		if (isExpanded(newChild.getFullName())) {
			newChild.load();
			// Requires setJTree to have been called before any remembered node is reinserted.
			_tree.expandPath(new TreePath(newChild.getPath()));
		}
	}


	public LocalVarNode getLastNode()
	{
		// Goes to the root's last child, then follows first children down to a node without
		// children; returns null when the root is empty.
		LocalVarNode root = ((LocalVarNode)this.root);
		int last = root.getChildCount();
		if(last > 0){
			root = ((LocalVarNode)root.getChildren()[last-1]);
			while(root.getChildren().length > 0){
				root = (LocalVarNode)root.getChildren()[0];
			}
			return root;
		}
		return null;
	}


	public void removeNodeFromParent(LocalVarNode node)
	{
		LocalVarNode parent = node.getParent();

		if (parent == null) {
			throw new IllegalArgumentException("Node does not have a parent.");
		}

		int[]    indexs = new int[1];
		Object[] removedArray = new Object[1];

		// The index is read before removal so the event reports the position the node held.
		indexs[0] = parent.getIndex(node);
		parent.remove(indexs[0]);
		removedArray[0] = node;
		fireTreeNodesRemoved(this, parent.getPath(), indexs, removedArray);
	}


	void clear()
	{
		int count = ((LocalVarNode)root).getChildCount();
		LocalVarNode child = null;

		// Walks top-level children from last to first; each is detached with an event, then the
		// loop follows its first-child chain, removing index 0 from each visited node's parent
		// without firing events.
		for (int i = count - 1; i > -1; i--) {
			child = (LocalVarNode)((LocalVarNode)root).getChildren()[i];
			// Find a base node.
			do {
				if (child.getParent() == root) {
					removeNodeFromParent(child);
					child.setParent(null);
				} else {
					child.getParent().remove(0);
					child.setParent(null);
				}

				if (child.getChildren().length > 0) {
					child = (LocalVarNode)child.getChildren()[0];
				}
			} while (child.getChildren().length > 0);
		}
	}


	void setJTree(JTree aTree)
	{
		_tree = aTree;
	}


	void setDebuggerInfo(Debugger dbg, int conn)
	{
		debugger = dbg;
		connId = conn;
	}


	public boolean isCellEditable(Object aNode, int column)
	{
		LocalVarNode node = (LocalVarNode)aNode;
		// The tree column always counts as editable; the value column only when the model was
		// built editable, and the type column never.
		if (getColumnClass(column) == TreeTableModel.class) {
			return true;
		} else if (column == 1 && _editable) {
			return true;
		} else {
			return false;
		}
	}


	/***********************************************************************************
	 * Records a node as expanded. We save this nodes key string so we can make it
	 * expanded later.
	 **********************************************************************************/
	void addExpansion(String strNode)
	{
		// Key and value are the same string; isExpanded only checks that an entry exists.
		_expandedNodes.put(strNode, strNode);
	}


	void removeExpansion(String strNode)
	{
		_expandedNodes.remove(strNode);
	}


	boolean isExpanded(String strNode)
	{
		return (_expandedNodes.get(strNode) != null);
	}


	void releaseResources()
	{
		// Afterwards the expansion map is null, so no expansion method or insertNodeInto may be
		// called on this model.
		debugger = null;
		_expandedNodes.clear();
		_expandedNodes = null;
		_tree = null;
	}
}
