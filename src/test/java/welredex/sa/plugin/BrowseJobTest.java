/*
 * Starts a console subclass, connects through File > Connect, and creates a domain and a table so
 * the database's folders have contents. Each test drives the console through Browser's helpers
 * inside JobHarness.run, passing a handler that hands any dialog to failed. forgetFailures before
 * each test and assertNoFailures at its end make those recorded failures part of the test's
 * result. One test walks the whole tree recursively, one reads chosen tabs, and one shows and
 * hides the Design Details pane around a table drop.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.sybase.central.Console;
import com.sybase.central.SCItem;

import welredex.sa.SADatabase;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Browsing a connected database through the console: every folder and every tab opens without an
 * error, as a user sees them.
 */
class BrowseJobTest {
	@TempDir
	static java.nio.file.Path home;
	static Browser console;
	/** The number of the plug-in's connection to the database. */
	static String number;
	/** The folders whose items the tests of other jobs open. */
	static final List<String> OTHER_JOBS = List.of("Tables", "Views", "Indexes", "Triggers", "Procedures & Functions");

	/** The console, with the test's access to its tree and tabs. */
	static class Browser extends Console {
		DefaultMutableTreeNode root() {
			return _root;
		}

		/**
		 * Selects every details tab in turn, so each tab's panel is shown for this node before the
		 * node is expanded for the walk's children.
		 */
		void open(DefaultMutableTreeNode node) {
			TreePath path = new TreePath(node.getPath());
			_tree.setSelectionPath(path);
			for (int i = 0; i < _details.getTabCount(); i++) {
				_details.setSelectedIndex(i);
			}
			_tree.expandPath(path);
		}

		/** Selects the folder at that path of names below the plug-in's folder, and the tab of that name; returns the texts of the tab's lists and trees. */
		List<String> show(String tab, String... names) {
			// Starts at the plug-in's folder, the root's only child. Each name picks the first
			// child whose display name starts with it, so a longer name beginning the same way
			// also matches. A name with no match leaves node unchanged, and the tab is then read
			// from the parent.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)_root.getChildAt(0);
			for (String name : names) {
				_tree.expandPath(new TreePath(node.getPath()));
				for (int i = 0; i < node.getChildCount(); i++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
					if (child.getUserObject() != null && ((SCItem)child.getUserObject()).getDisplayName().startsWith(name)) {
						node = child;
						break;
					}
				}
			}
			_tree.setSelectionPath(new TreePath(node.getPath()));
			_details.setSelectedIndex(_details.indexOfTab(tab));
			List<String> texts = new ArrayList<String>();
			List<JTable> tables = new ArrayList<JTable>();
			// Reads table cells row by row and then the tree rows. getRowCount only counts rows
			// that are visible, so nodes under a collapsed tree branch add nothing.
			collect(getSelectedDetailsPanel().getJComponent(), JTable.class, tables);
			for (JTable table : tables) {
				for (int row = 0; row < table.getRowCount(); row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						texts.add(String.valueOf(table.getValueAt(row, column)));
					}
				}
			}
			List<JTree> trees = new ArrayList<JTree>();
			collect(getSelectedDetailsPanel().getJComponent(), JTree.class, trees);
			for (JTree tree : trees) {
				for (int row = 0; row < tree.getRowCount(); row++) {
					texts.add(String.valueOf(tree.getPathForRow(row).getLastPathComponent()));
				}
			}
			return texts;
		}

		String describe(DefaultMutableTreeNode node) {
			StringBuilder sb = new StringBuilder();
			for (Object item : node.getUserObjectPath()) {
				// The root's user object is not an SCItem, so every path starts with an empty
				// segment: root, plug-in, server gives "//<plug-in>/<server>".
				sb.append('/').append(item instanceof SCItem ? ((SCItem)item).getDisplayName() : "");
			}
			return sb.toString();
		}

		/**
		 * Overridden here so that this test class, in a package other than Console's, can call the
		 * protected start.
		 */
		protected void start() {
			super.start();
		}

		void connect() {
			// The first item of the first menu opens the logon dialog, which the handler passed to
			// run answers.
			_frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		}
	}

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		catchFailures();
		SwingUtilities.invokeAndWait(() -> {
			console = new Browser();
			console.start();
		});
		run(console::connect, logon("browse_job_test"));
		SADatabase database = database("browse_job_test");
		// A domain with a CHECK, plus a table that uses it, gives the Domains folder an entry
		// whose base type the first test expects to see as varchar(12).
		database.execute("CREATE DOMAIN browse_code AS VARCHAR(12) CHECK ( VALUE <> '' )");
		database.execute("CREATE TABLE browse_part ( id INT PRIMARY KEY, code browse_code )");
		// The connection number of the connection this SADatabase uses; the Connected Users tab is
		// expected to list it.
		try (ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT CONNECTION_PROPERTY( 'Number' )")) {
			rs.next();
			number = rs.getString(1);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		releaseFailures();
		SwingUtilities.invokeAndWait(() -> console.getViewerFrame().dispose());
	}

	@BeforeEach
	void forget() {
		forgetFailures();
	}

	@Test
	void listsTheDomainTheMainDbspaceAndTheConnection() throws Exception {
		List<List<String>> shown = new ArrayList<List<String>>();
		// Connected Users is a tab of the database item itself, two levels below the plug-in's
		// folder, not of a subfolder.
		String[] database = { "browse_job_test", "browse_job_test - DBA" };
		// All three reads run inside one run, so a dialog from any of them is recorded under
		// "shown folders".
		run(() -> {
			shown.add(console.show("Domains", "browse_job_test", "browse_job_test - DBA", "Domains"));
			shown.add(console.show("Dbspaces", "browse_job_test", "browse_job_test - DBA", "Dbspaces"));
			shown.add(console.show("Connected Users", database));
		}, dialog -> failed("shown folders", dialog));
		assertNoFailures();
		assertTrue(shown.get(0).containsAll(List.of("browse_code", "varchar(12)")), shown.get(0).toString());
		assertTrue(shown.get(1).contains("system"), shown.get(1).toString());
		assertTrue(shown.get(2).containsAll(List.of(number, "DBA (Current)", "local")), shown.get(2).toString());
	}

	@Test
	void walksEveryFolderAndTab() throws Exception {
		List<String> opened = new ArrayList<String>();
		walk(console.root(), 0, opened);
		// Expects more than 30 opened nodes, with the DBA database's Maintenance Plans folder as
		// the last one reached in child order.
		assertTrue(opened.size() > 30 && opened.get(opened.size() - 1).endsWith("DBA/Maintenance Plans"), opened.toString());
		assertNoFailures();
	}

	@Test
	void designDetailsPaneShowsTheStatementsRunFromItsMenuItem() throws Exception {
		JMenuItem item = menuItem("View", Support.getString("SQLVIEWER_LABL_DESIGN_DETAILS"));
		DesignDetails pane = Support.getModeManager().getDesignDetails();
		SwingUtilities.invokeAndWait(item::doClick);
		// isBottomJComponentVisible(null) reports the console's bottom area; each click is
		// expected to show or hide the pane and that area together.
		assertTrue(pane.isShowing() && console.isBottomJComponentVisible(null));
		database("browse_job_test").execute("CREATE TABLE browse_dropped ( id INT )");
		TableSetTC tables = ProviderTC.getDatabaseTC(database("browse_job_test")).getTableSetTC();
		// The table was created outside the plug-in, so the set is refreshed before findItem can
		// see it.
		SwingUtilities.invokeAndWait(tables::refresh);
		// The command's Yes/No dialog is answered by click below, and the statement it runs is
		// then expected in the pane's text.
		command(tables.findItem("browse_dropped (DBA)"), 106);
		click(dialog(null), "Yes");
		// The pane's text components are read on the event thread, and their texts are joined into
		// one string for the contains check.
		String logged = onEventThread(() -> components(pane, JTextComponent.class).stream().map(JTextComponent::getText).toList().toString());
		assertTrue(logged.contains("DROP TABLE \"DBA\".\"browse_dropped\""), logged);
		SwingUtilities.invokeAndWait(item::doClick);
		assertFalse(pane.isShowing() || console.isBottomJComponentVisible(null));
		assertNoFailures();
	}

	/** Opens the node, its tabs and the nodes below it, down to the database's folders and the items of those not walked by other tests. */
	static void walk(DefaultMutableTreeNode node, int depth, List<String> opened) throws Exception {
		// The root is not an item, so only the nodes below it are recorded and opened.
		if (node != console.root()) {
			opened.add(console.describe(node));
			run(() -> console.open(node), dialog -> failed(console.describe(node), dialog));
		}
		// Depth counts from the root: 1 is the plug-in, 2 the server, 3 the database, 4 its
		// folders. A depth-4 folder named in OTHER_JOBS is opened but not entered. Other folders
		// have their items opened at depth 5, and nothing deeper is visited.
		boolean isItemOfOtherJobs = depth == 4 && OTHER_JOBS.contains(((SCItem)node.getUserObject()).getDisplayName());
		for (int i = 0; depth < 5 && !isItemOfOtherJobs && i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			// Children without a user object are skipped, because describe and the cast above need
			// an item.
			if (child.getUserObject() != null) {
				walk(child, depth + 1, opened);
			}
		}
	}
}
