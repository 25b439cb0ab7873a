/* Stand-in for the database diagram: shows the database's dbspaces and remote servers as a tree,
 * read through the client each time the diagram is started. Double-clicking an object passes it
 * to the client. */
package com.sybase.dbdiagram;

import com.sybase.JGraph.JGraph;
import com.sybase.sqlanywhere.plugin.PrintingDialog;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DBDiagramPanel extends JPanel {
	protected static final String DBSPACES_SQL = "SELECT dbspace_name, file_name FROM SYS.SYSFILE ORDER BY dbspace_name";
	protected static final String REMOTE_SERVERS_SQL =
			"SELECT srvname, srvclass FROM SYS.SYSSERVER WHERE srvclass <> 'directory' ORDER BY srvname";
	protected static final int DBSPACE_ITEM = 3;
	protected static final int REMOTE_SERVER_ITEM = 7;

	protected DBDiagramClient _client;
	protected String _title;
	protected JTree _tree = new JTree(new DefaultMutableTreeNode());

	/** @param options not used by the stand-in */
	public DBDiagramPanel(DBDiagramClient client, int options, String title) {
		super(new BorderLayout());
		_client = client;
		_title = title;
		add(new JScrollPane(_tree), BorderLayout.CENTER);
		_tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
				Object item = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				if (e.getClickCount() == 2 && item instanceof Item
						&& _client.itemSelected(DBDiagramPanel.this, ((Item) item)._kind, ((Item) item)._name) == 2) {
					load();
				}
			}
		});
	}

	/** Loads the diagram anew. */
	public void start() {
		load();
	}

	/** The stand-in keeps no live updates, so there is nothing to stop. */
	public void stop() {
	}

	protected void load() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(_title);
		root.add(group("Dbspaces", DBSPACES_SQL, DBSPACE_ITEM));
		root.add(group("Remote servers", REMOTE_SERVERS_SQL, REMOTE_SERVER_ITEM));
		_tree.setModel(new DefaultTreeModel(root));
		for (int row = 0; row < _tree.getRowCount(); row++) {
			_tree.expandRow(row);
		}
	}

	/** A node with one item per row of the query, of the given menu item kind. */
	protected DefaultMutableTreeNode group(String name, String sql, int kind) {
		DefaultMutableTreeNode group = new DefaultMutableTreeNode(name);
		try {
			Object[][] rows = _client.executeSQL(this, sql);
			for (Object[] row : rows == null ? new Object[0][] : rows) {
				group.add(new DefaultMutableTreeNode(new Item(kind, String.valueOf(row[0]), row[1])));
			}
		} catch (SQLException e) {
			group.add(new DefaultMutableTreeNode(e.getLocalizedMessage()));
		}
		return group;
	}

	/**
	 * Prints the diagram, scaled down to fit one page, after the system print dialog.
	 *
	 * @param notice shown while printing, then disposed of
	 */
	public void print(JFrame frame, String title, PrintingDialog notice) {
		JGraph.printComponent(frame, _tree, title, notice);
	}

	public void releaseResources() {
		_client = null;
	}

	/** An object shown in the diagram: its name, with a detail from the query's second column. */
	protected static class Item {
		int _kind;
		String _name;
		Object _detail;

		Item(int kind, String name, Object detail) {
			_kind = kind;
			_name = name;
			_detail = detail;
		}

		@Override
		public String toString() {
			return _name + " (" + _detail + ")";
		}
	}
}
