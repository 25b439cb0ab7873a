/* Stand-in for the tree table library's tree table: a JTable whose tree column draws a JTree, so
 * rows are the tree's visible nodes and other columns show the nodes' values. */
package com.sybase.treeTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;

public class JTreeTable extends JTable {
	protected TreeRenderer _tree;
	protected List<TreeTableEditorListener> _editorListeners = new ArrayList<TreeTableEditorListener>();

	public JTreeTable(TreeTableModel model) {
		_tree = new TreeRenderer(model);
		setModel(new Adapter(model));
		setDefaultRenderer(TreeTableModel.class, _tree);
		setShowGrid(false);
		_tree.setRowHeight(getRowHeight());
	}

	/** The tree drawn in the tree column; row i of the table is row i of the tree. */
	public JTree getTree() {
		return _tree;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (_tree != null) {
			_tree.setRowHeight(rowHeight);
		}
	}

	/** A mouse press in the tree column goes to the tree (to expand or collapse) instead of editing. */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (getColumnClass(column) == TreeTableModel.class) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				Rectangle cell = getCellRect(row, column, true);
				_tree.dispatchEvent(new MouseEvent(_tree, me.getID(), me.getWhen(), me.getModifiersEx(),
						me.getX() - cell.x, me.getY(), me.getClickCount(), me.isPopupTrigger()));
			}
			return false;
		}
		return super.editCellAt(row, column, e);
	}

	/** Sizes each column to fit its header and its cells. */
	public void setInitialColumnWidths() {
		for (int column = 0; column < getColumnCount(); column++) {
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer header = getTableHeader().getDefaultRenderer();
			int width = header.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1, column)
					.getPreferredSize().width;
			if (getColumnClass(column) == TreeTableModel.class) {
				width = Math.max(width, _tree.getPreferredSize().width);
			} else {
				for (int row = 0; row < getRowCount(); row++) {
					width = Math.max(width, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width);
				}
			}
			tableColumn.setPreferredWidth(width + 8);
		}
	}

	public void addTreeTableEditorListener(TreeTableEditorListener listener) {
		_editorListeners.add(listener);
	}

	public void removeTreeTableEditorListener(TreeTableEditorListener listener) {
		_editorListeners.remove(listener);
	}

	void fireEditingStopped(TreeTableCellTextChangeEvent event) {
		for (TreeTableEditorListener listener : new ArrayList<TreeTableEditorListener>(_editorListeners)) {
			listener.editingStopped(event);
		}
	}

	void fireEditingCanceled(TreeTableEditorEvent event) {
		for (TreeTableEditorListener listener : new ArrayList<TreeTableEditorListener>(_editorListeners)) {
			listener.editingCanceled(event);
		}
	}

	public void releaseResources() {
		_editorListeners.clear();
	}

	/** The tree, drawn one row at a time as the tree column's cell renderer. */
	protected class TreeRenderer extends JTree implements TableCellRenderer {
		protected int _visibleRow;

		TreeRenderer(TreeTableModel model) {
			super(model);
			setCellRenderer(new DefaultTreeCellRenderer() {
				@Override
				public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
						boolean expanded, boolean leaf, int row, boolean hasFocus) {
					super.getTreeCellRendererComponent(tree, value, JTreeTable.this.isRowSelected(row), expanded, leaf, row, false);
					if (value instanceof JTreeTableNode && ((JTreeTableNode) value).getIcon() != null) {
						setIcon(((JTreeTableNode) value).getIcon());
					}
					return this;
				}
			});
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, 0, width, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -_visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			_visibleRow = row;
			return this;
		}
	}

	/** The table model over the tree's visible rows. */
	protected class Adapter extends AbstractTableModel implements TreeExpansionListener, TreeModelListener {
		protected TreeTableModel _model;

		Adapter(TreeTableModel model) {
			_model = model;
			_tree.addTreeExpansionListener(this);
			model.addTreeModelListener(this);
		}

		protected Object nodeForRow(int row) {
			return _tree.getPathForRow(row).getLastPathComponent();
		}

		public int getRowCount() {
			return _tree.getRowCount();
		}

		public int getColumnCount() {
			return _model.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return _model.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return _model.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			return _model.getValueAt(nodeForRow(row), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return _model.isCellEditable(nodeForRow(row), column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			_model.setValueAt(value, nodeForRow(row), column);
		}

		public void treeExpanded(TreeExpansionEvent event) {
			fireTableDataChanged();
		}

		public void treeCollapsed(TreeExpansionEvent event) {
			fireTableDataChanged();
		}

		/** The tree updates its rows after the model's event, so the table follows later. */
		protected void changed() {
			SwingUtilities.invokeLater(this::fireTableDataChanged);
		}

		public void treeNodesChanged(TreeModelEvent e) {
			changed();
		}

		public void treeNodesInserted(TreeModelEvent e) {
			changed();
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			changed();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			changed();
		}
	}
}
