/* Stand-in for the plan viewer: shows an access plan's query trees as a tree. */
package com.sybase.asa.planview;

import java.awt.BorderLayout;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class AccessPlanViewer extends JPanel {
	protected JTree _tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));

	/** The help folder arguments are not used: the stand-in has no help pages. */
	public AccessPlanViewer(String helpPath, String helpPrefix, String helpSuffix) {
		super(new BorderLayout());
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		add(new JScrollPane(_tree), BorderLayout.CENTER);
	}

	/** Shows a plan; false, leaving the viewer as it was, when the text is not a plan. */
	public boolean setPlan(Reader plan) {
		return setPlanWithSubqueries(plan, List.of());
	}

	/** Shows a plan followed by the given subquery trees of other plans. */
	public boolean setPlanWithSubqueries(Reader plan, List<DefaultMutableTreeNode> subqueries) {
		AccessPlan accessPlan;
		try {
			accessPlan = new AccessPlan(plan);
		} catch (Exception e) {
			return false;
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		accessPlan.getAllQueries().forEach(root::add);
		subqueries.forEach(root::add);
		_tree.setModel(new DefaultTreeModel(root));
		for (int row = 0; row < _tree.getRowCount(); row++) {
			_tree.expandRow(row);
		}
		return true;
	}

	public void destroy() {
		_tree.setModel(null);
	}
}
