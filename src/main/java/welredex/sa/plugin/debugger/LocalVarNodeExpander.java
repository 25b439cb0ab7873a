package welredex.sa.plugin.debugger;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Loads the children of a variables tree node just before it expands, and records expanded and
 * collapsed nodes in the model by full name so that a rebuilt tree can expand them again.
 */
public class LocalVarNodeExpander implements TreeWillExpandListener
{
	protected LocalVarModel _model;

	public LocalVarNodeExpander(LocalVarModel model)
	{
		_model = model;
	}

	/**
	 * Children are created on the first expansion only; LocalVarNode.load() ignores later calls.
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		LocalVarNode node = (LocalVarNode)event.getPath().getLastPathComponent();
		// Loads before the tree asks for the node's children, so the first expansion shows them.
		node.load();
		_model.addExpansion(node.getFullName());
	}

	public void treeWillCollapse(TreeExpansionEvent event)
	{
		LocalVarNode node = (LocalVarNode)event.getPath().getLastPathComponent();
		// Loaded children stay in place; only the record of the expansion is removed.
		_model.removeExpansion(node.getFullName());
	}

	public void releaseResources()
	{
		_model = null;
	}
}
