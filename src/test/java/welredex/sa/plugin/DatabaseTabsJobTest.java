/*
 * Drives one console, started once for the class on the Swing event thread and logged on to one
 * database, through the database's and server's tabs, menus and dialogs, and checks what they show
 * against SQL run beside it. Commander reaches into the console's tree, details tabs and menus.
 * Tests call it inside SwingUtilities.invokeAndWait, or through the harness's run, whose second
 * argument handles the dialog that the first opens. The console and database fields are shared by
 * every test, so several tests undo what they add to the server before their assertions, and each
 * test ends with assertNoFailures.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.sybase.JGraph.JGraph;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.Console;
import com.sybase.central.SCContainer;
import com.sybase.central.SCItem;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.util.SQLAnyList;

import welredex.sa.SADatabase;
import welredex.sa.SAServerStatistic;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database's and the server's tabs through the console: statistics and the performance
 * monitor, table page usage, table locks, the ER diagram's commands; and what the console shows
 * of the plug-in: welcome tasks, tips of the day and search hits.
 */
class DatabaseTabsJobTest {
	/**
	 * The database this class logs on to; databaseNode finds its tree node by this text as a
	 * prefix.
	 */
	static final String NAME = "database_tabs_job_test";
	@TempDir
	static java.nio.file.Path home;
	static Commander console;
	static SADatabase database;

	/** The console, with the test's access to its tree, tabs and the folders' context menus. */
	static class Commander extends Console {
		protected void start() {
			super.start();
		}

		void connect() {
			// Clicks the first item of the frame's first menu; start passes logon(NAME) to run as
			// the handler for the dialog this opens.
			_frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		}

		/** The node of the folder whose name starts with the text, below the node given (the tree's root when null), loading the nodes on the way. */
		DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) {
			// A null parent means the root, so a null returned by an earlier call and passed back
			// in searches from the root again rather than failing.
			parent = parent == null ? _root : parent;
			_tree.expandPath(new TreePath(parent.getPath()));
			for (int i = 0; i < parent.getChildCount(); i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
				// Children without a user object are skipped; an empty name matches the first
				// child that has one, which is how the tests reach the first plug-in and server
				// nodes.
				if (node.getUserObject() != null && ((SCItem)node.getUserObject()).getDisplayName().startsWith(name)) {
					return node;
				}
			}
			// No child's display name starts with the text.
			return null;
		}

		/** Shows the folder of the node, and its tab of that name. */
		void show(DefaultMutableTreeNode node, String tab) {
			_tree.setSelectionPath(new TreePath(node.getPath()));
			setSelectedDetailsTabByName(tab);
		}

		/** The texts of the shown tab's list, a row a line. */
		List<String> rows() {
			// Takes the first JTable under the details pane, so this reads whichever tab is shown
			// at the time of the call.
			JTable table = find(_details, JTable.class).get(0);
			List<String> rows = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				StringBuilder text = new StringBuilder();
				for (int column = 0; column < table.getColumnCount(); column++) {
					// Columns join with " | ", so a row holding "used_b", "DBA" and 1 reads
					// "used_b | DBA | 1"; the tests match these strings by prefix or substring.
					text.append(column == 0 ? "" : " | ").append(table.getValueAt(row, column));
				}
				rows.add(text.toString());
			}
			return rows;
		}

		/** Chooses the item of that text from the node's context menu. */
		void choose(DefaultMutableTreeNode node, String text) {
			// The cast fails for a node whose user object is not a container; the one-item array
			// is both the context-menu selection and the target of any command run.
			SCItem[] items = { (SCContainer)node.getUserObject() };
			for (JMenuItem item : _menuItems(items[0].getContextMenu(true, Collections.enumeration(Arrays.asList(items))),
					command -> _runCommand(items, command))) {
				// Null entries are skipped, and the & that marks a mnemonic in the resource
				// strings is stripped before comparing with the item's text.
				if (item != null && text.replace("&", "").equals(item.getText())) {
					item.doClick();
					return;
				}
			}
			// Reached when no menu item has the text, so a renamed resource string fails the test
			// here.
			throw new IllegalArgumentException(text);
		}

		/** Selects the row of the shown tab's list whose name is given and chooses the item of that text from its context menu. */
		void chooseForRow(String name, String text) {
			// The row is selected first because buildContextMenuItems builds the menu for the
			// current selection.
			selectRow(find(_details, JTable.class).get(0), name);
			for (JMenuItem item : buildContextMenuItems()) {
				if (item != null && text.replace("&", "").equals(item.getText())) {
					item.doClick();
					return;
				}
			}
			throw new IllegalArgumentException(text);
		}

		/** Chooses the item of that text in the menu bar's menu of that text. */
		void menu(String menu, String text) {
			for (int i = 0; i < _menuBar.getMenuCount(); i++) {
				// The menu-text test sits in the loop condition, so menus of another name run no
				// iterations; unlike choose, the item text must match exactly, & and all.
				for (int j = 0; _menuBar.getMenu(i).getText().equals(menu) && j < _menuBar.getMenu(i).getItemCount(); j++) {
					if (_menuBar.getMenu(i).getItem(j) != null && text.equals(_menuBar.getMenu(i).getItem(j).getText())) {
						_menuBar.getMenu(i).getItem(j).doClick();
						return;
					}
				}
			}
			throw new IllegalArgumentException(text);
		}

		/** The names of the items selected in the shown tab. */
		List<String> selectedItems() {
			// Gives an unmodifiable list of display names, empty when nothing is selected.
			return Arrays.stream(_selectedDetailsItems).map(SCItem::getDisplayName).toList();
		}

		/** The node selected in the tree. */
		DefaultMutableTreeNode selected() {
			// Throws NullPointerException when nothing in the tree is selected.
			return (DefaultMutableTreeNode)_tree.getSelectionPath().getLastPathComponent();
		}

		/** Shows each tab of the shown folder in turn. */
		void showEachTab() {
			// Selecting each index in turn makes each tab build its panel; the last tab stays
			// selected.
			for (int i = 0; i < _details.getTabCount(); i++) {
				_details.setSelectedIndex(i);
			}
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Set before the console starts, so anything it reads or writes under user.home lands in
		// the temporary directory.
		System.setProperty("user.home", home.toString());
		catchFailures();
		// The console is built and started on the event thread, and invokeAndWait returns only
		// once start has finished.
		SwingUtilities.invokeAndWait(() -> {
			console = new Commander();
			console.start();
		});
		// database is looked up only after the logon finishes.
		run(() -> console.connect(), logon(NAME));
		database = database(NAME);
	}

	@AfterAll
	static void stop() throws Exception {
		releaseFailures();
		// Disposing the frame ends the shared console after the last test.
		SwingUtilities.invokeAndWait(() -> console.getViewerFrame().dispose());
	}

	@BeforeEach
	void forget() {
		// Runs before each test, so each test's closing assertNoFailures covers only what that
		// test recorded.
		forgetFailures();
	}

	static DefaultMutableTreeNode databaseNode() {
		// The first child of the root, then the first child of that, then the one whose name
		// starts with NAME.
		DefaultMutableTreeNode plugin = console.node(null, "");
		return console.node(console.node(plugin, ""), NAME);
	}

	@Test
	void chosenTablesShowInTheErDiagramAndTheOtherTabsStillOpen() throws Exception {
		database.execute("CREATE TABLE er_parent ( id INT PRIMARY KEY )");
		database.execute("CREATE TABLE er_child ( id INT PRIMARY KEY, parent_id INT REFERENCES er_parent ( id ) )");
		database.execute("CREATE TABLE er_other ( id INT PRIMARY KEY )");
		DefaultMutableTreeNode node = databaseNode();
		// Showing every tab between two selections of the ER diagram leaves the diagram showing
		// again for the menu command below.
		SwingUtilities.invokeAndWait(() -> {
			console.show(node, Support.getString("TABP_ER_DIAGRAM"));
			console.showEachTab();
			console.show(node, Support.getString("TABP_ER_DIAGRAM"));
		});
		run(() -> console.choose(node, Support.getString("DATABASE_CTXT_MENE_CHOOSE_TABLES")), dialog -> {
			// The second SQLAnyList of the dialog is taken as the list of chosen tables; er_other
			// is removed from it before OK.
			SQLAnyList chosen = components(dialog, SQLAnyList.class).get(1);
			chosen.setSelectedIndex(chosen.findItem("er_other (DBA)"));
			button(dialog, Support.getString("CHOOSE_DATABASE_DLG_REMOVE_BTTN").replace("&", "")).doClick();
			button(dialog, "OK").doClick();
		});
		List<String> shown = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			// Reads the labels of the first JGraph in the frame, one per table drawn, and then
			// opens each tab once more, which must not record a failure.
			JGraph graph = find(console.getViewerFrame().getContentPane(), JGraph.class).get(0);
			find(graph, JLabel.class).forEach(label -> shown.add(label.getText()));
			console.showEachTab();
		});
		assertTrue(shown.containsAll(List.of("er_child (DBA)", "er_parent (DBA)")) && !shown.contains("er_other (DBA)"), shown.toString());
		assertNoFailures();
	}

	@Test
	void tableLocksListTheUpdateOfAnotherConnection() throws Exception {
		database.execute("CREATE TABLE locked ( id INT PRIMARY KEY, v INT )");
		database.execute("INSERT INTO locked VALUES ( 1, 1 )");
		// Committed first, so the other connection's update does not wait on the uncommitted
		// insert.
		database.commit();
		try (Connection other = connection(NAME)) {
			// With auto-commit off, the update below keeps its row lock until the rollback, so the
			// Table Locks tab is read while the lock is held.
			other.setAutoCommit(false);
			other.createStatement().executeUpdate("UPDATE locked SET v = 2");
			List<String> rows = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				console.show(databaseNode(), Support.getString("TABP_TABLE_LOCKS"));
				rows.addAll(console.rows());
			});
			assertTrue(rows.stream().anyMatch(row -> row.contains("locked")), rows.toString());
			// Rolled back after the assertion, so a failing assertion leaves the lock until the
			// try block closes the connection.
			other.rollback();
		}
		assertNoFailures();
	}

	@Test
	void tablePageUsageListsTheTables() throws Exception {
		database.execute("CREATE TABLE used_a ( id INT PRIMARY KEY, v VARCHAR(200) )");
		database.execute("CREATE TABLE used_b ( id INT PRIMARY KEY )");
		// SYSTEM_RANGE(1, 100) yields X from 1 to 100, giving 100 rows of 200 characters each.
		database.execute("INSERT INTO used_a SELECT X, REPEAT( 'x', 200 ) FROM SYSTEM_RANGE( 1, 100 )");
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			console.show(databaseNode(), Support.getString("TABP_TABLE_PAGE_USAGE"));
			rows.addAll(console.rows());
		});
		// used_a's 100 rows hold 20192 bytes: 5 pages, 99 % full; their keys take one page. An empty table takes one page.
		assertTrue(rows.stream().anyMatch(row -> row.startsWith("used_a | DBA | Table | 5 | 99 | 1 | 5 | "))
			&& rows.stream().anyMatch(row -> row.startsWith("used_b | DBA | Table | 1 | 0 | 0 | 0 | ")), rows.toString());
		assertNoFailures();
	}

	@Test
	void statisticsChangeAsStatementsRunAndThePerformanceMonitorPlotsThem() throws Exception {
		// The first child of the first plug-in node, used here as the server node whose user
		// object is a ServerTC.
		DefaultMutableTreeNode server = console.node(console.node(null, ""), "");
		String requests = SAServerStatistic.REQ.getDisplayName();
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			console.show(server, Support.getString("TABP_STATISTICS"));
			rows.addAll(console.rows());
			// Adds the requests statistic to the performance monitor from its row's context menu,
			// and then shows the monitor.
			console.chooseForRow(requests, Support.getString("SERVERSTAT_CTXT_MENU_ADD_TO_PERFORMANCE_MONITOR"));
			console.show(server, Support.getString("TABP_PERFORMANCE_MONITOR"));
		});
		assertTrue(rows.stream().anyMatch(row -> row.startsWith(requests + " | ")), rows.toString());
		ChartDetailsPanel chart = (ChartDetailsPanel)((ServerTC)server.getUserObject()).getChartDetailsPanel();
		List<Double> plotted = new ArrayList<Double>();
		// Polls at most 50 times, 100 ms apart, so about five seconds, until three points are
		// plotted; each SELECT 1 adds requests for the monitor to count.
		for (int i = 0; i < 50 && plotted.size() < 3; i++) {
			database.execute("SELECT 1");
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				// The chart's series are read on the event thread, and the list is rebuilt each
				// pass so the size test above sees only the latest points.
				plotted.clear();
				chart._yData.forEach(series -> plotted.addAll((List<Double>)series));
			});
		}
		// Stopping the monitor before the assertion keeps it from running on into later tests if
		// the assertion fails.
		SwingUtilities.invokeAndWait(() -> ((ServerTC)server.getUserObject()).getServer().getStatisticSet().removeAllMonitoredStatistics());
		// The first point of a rate has nothing to go by; each after it counts the requests of its second.
		assertTrue(plotted.size() >= 3 && plotted.subList(0, plotted.size() - 1).stream().allMatch(value -> value > 1), plotted.toString());
		assertNoFailures();
	}

	@Test
	void welcomeListsThePluginsTasksAndRunsTheOneChosen() throws Exception {
		List<String> tasks = new ArrayList<String>();
		run(() -> console.menu("Help", "Welcome..."), dialog -> {
			// Button texts are gathered in the dialog's order before the design task is clicked.
			find(dialog, JButton.class).forEach(button -> tasks.add(button.getText()));
			button(dialog, Support.getString("TASK_PLUGIN_DESIGN")).doClick();
		});
		assertEquals(List.of(Support.getString("TASK_PLUGIN_DESIGN"), Support.getString("TASK_PLUGIN_DEBUG"), Support.getString("TASK_PLUGIN_PROFILE"),
			"Close"), tasks);
		// Running the design task leaves the tree's first plug-in node selected.
		assertEquals(console.node(null, ""), console.selected());
		assertNoFailures();
	}

	@Test
	void tipOfTheDayShowsATipAndTheNext() throws Exception {
		List<String> tips = new ArrayList<String>();
		run(() -> console.menu("Help", "Tip of the Day..."), dialog -> {
			tips.add(find(dialog, JTextArea.class).get(0).getText());
			// Each text is read from the dialog's first JTextArea, before and after Next Tip.
			button(dialog, "Next Tip").doClick();
			tips.add(find(dialog, JTextArea.class).get(0).getText());
			button(dialog, "Close").doClick();
		});
		assertEquals(List.of(Support.getString("TOTD_PROFILE_MODE"), Support.getString("TOTD_DEADLOCKS_DETAILS")), tips);
		assertNoFailures();
	}

	@Test
	void searchListsTheHitsAndShowsTheOneChosen() throws Exception {
		database.execute("CREATE TABLE found_here ( id INT )");
		DefaultMutableTreeNode tables = console.node(databaseNode(), Support.getString("TABLE_FOLD_FLDR_TABLES"));
		SwingUtilities.invokeAndWait(() -> console.show(tables, ""));
		run(() -> console.menu("File", "Search..."), dialog -> {
			// A prefix of the table's name is typed into the first text field of the search
			// dialog.
			fields(dialog).get(0).setText("found_h");
			button(dialog, "OK").doClick();
		});
		// The results open in a dialog of their own, found by its title once the search runs.
		JTable hits = find(dialog("Search Results"), JTable.class).get(0);
		List<String> listed = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < hits.getRowCount(); row++) {
				listed.add(hits.getValueAt(row, 0) + " | " + hits.getValueAt(row, 1));
			}
			java.awt.Rectangle cell = hits.getCellRect(0, 0, true);
			// A click with a count of 2, one pixel inside the first row's first cell, which is
			// what selects the hit in the console's details.
			hits.dispatchEvent(new MouseEvent(hits, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 2, false));
		});
		assertEquals(List.of("found_here (DBA) | Table"), listed);
		assertEquals(List.of("found_here (DBA)"), console.selectedItems());
		assertNoFailures();
	}
	/** Log deadlock information reads back once set, and the Deadlocks tab then shows the deadlock that H2 broke between two connections. */
	@Test
	void deadlocksTabShowsTheDeadlockOnceLoggingIsOn() throws Exception {
		// The mnemonic marker is stripped so the text matches the check box's own text in both
		// dialogs below.
		String checkBox = Support.getString("DATABASE_PROP_CHKB_DEADLOCK_INFO").replace("&", "");
		run(() -> console.choose(databaseNode(), Support.getString("DATABASE_CTXT_MENU_PROPERTIES")), dialog -> {
			button(dialog, checkBox).doClick();
			button(dialog, "OK").doClick();
		});
		List<Boolean> ticked = new ArrayList<Boolean>();
		// A second opening of the properties reads the check box back and is cancelled, so only
		// the first dialog's OK changes anything.
		run(() -> console.choose(databaseNode(), Support.getString("DATABASE_CTXT_MENU_PROPERTIES")), dialog -> {
			ticked.add(button(dialog, checkBox).isSelected());
			button(dialog, "Cancel").doClick();
		});
		assertEquals(List.of(true), ticked);

		database.execute("CREATE TABLE deadlocked ( id INT PRIMARY KEY, v INT )");
		database.execute("INSERT INTO deadlocked VALUES ( 1, 0 ), ( 2, 0 )");
		database.commit();
		List<String> victims = new ArrayList<String>();
		List<String> nodes = new ArrayList<String>();
		try (Connection first = connection(NAME); Connection second = connection(NAME)) {
			for (Connection each : List.of(first, second)) {
				// Each connection's server-side number gives the node text that the deadlock graph
				// is expected to show for it.
				java.sql.ResultSet number = each.createStatement().executeQuery("SELECT CONNECTION_PROPERTY( 'Number' )");
				number.next();
				nodes.add(Support.getString("LABC_CONNECTION_ID") + " " + number.getString(1));
			}
			first.setAutoCommit(false);
			second.setAutoCommit(false);
			// Each connection locks one row and keeps the lock, as auto-commit is off.
			first.createStatement().executeUpdate("UPDATE deadlocked SET v = 1 WHERE id = 1");
			second.createStatement().executeUpdate("UPDATE deadlocked SET v = 2 WHERE id = 2");
			// The first connection now waits on the row the second holds, on a thread of its own
			// since the call blocks.
			Thread waiting = new Thread(() -> update(first, "UPDATE deadlocked SET v = 1 WHERE id = 2", victims));
			waiting.start();
			// Gives the waiting update time to block, so the second update below closes the cycle
			// rather than simply waiting on the first.
			Thread.sleep(500);
			update(second, "UPDATE deadlocked SET v = 2 WHERE id = 1", victims);
			// Once both updates have returned, exactly one of them should have been refused and
			// noted in victims.
			waiting.join();
			first.rollback();
			second.rollback();
		}
		List<String> shown = new ArrayList<String>();
		// The details are refreshed and shown in one event-thread call and read in the next, so
		// work queued by the refresh runs before the graph is read.
		SwingUtilities.invokeAndWait(() -> {
			((DatabaseTC)databaseNode().getUserObject()).refresh();
			console.show(databaseNode(), Support.getString("TABP_DEADLOCKS"));
		});
		SwingUtilities.invokeAndWait(() -> {
			JGraph graph = find(console.getViewerFrame().getContentPane(), JGraph.class).get(0);
			components(graph, JLabel.class).forEach(label -> shown.add(label.getText()));
			for (JTable table : components(graph, JTable.class)) {
				for (int row = 0; row < table.getRowCount(); row++) {
					// Column 1 of each table in the graph is read.
					shown.add(String.valueOf(table.getValueAt(row, 1)));
				}
			}
		});
		assertEquals(1, victims.size(), victims.toString());
		// The graph must show both connections, the refused statement and the locked table's
		// quoted name.
		assertTrue(shown.containsAll(nodes) && shown.contains(victims.get(0)) && shown.contains("\"DBA\".\"deadlocked\""), shown.toString());
		assertNoFailures();
	}

	/** On a new database, with auditing off, Retrieve Audit Messages finds none and asks to show the audit settings: Yes opens Database Properties on its Auditing page. */
	@Test
	void retrieveAuditMessagesWithAuditingOffOpensThePropertiesOnAuditing() throws Exception {
		// Logs on to a second database whose auditing has never been turned on.
		run(() -> console.connect(), logon("audit_off"));
		SwingUtilities.invokeAndWait(() -> {
			console.selectTreeNode(ProviderTC.getDatabaseTC(database("audit_off")));
			console.setSelectedDetailsTabByName("Auditing");
		});
		run(() -> button(console.getViewerFrame().getContentPane(), "Retrieve Audit Messages").doClick(),
			dialog -> find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Close")).forEach(JButton::doClick));
		clickLater(dialog(), "Yes");
		JDialog sheet = dialog();
		String shown = onEventThread(() -> {
			JTabbedPane tabs = find(sheet, JTabbedPane.class).get(0);
			return tabs.getTitleAt(tabs.getSelectedIndex());
		});
		click(sheet, "Cancel");
		// Disconnected before the assertion, so a failure still leaves the shared console with
		// only its own database.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), database("audit_off"), true));
		assertEquals("Auditing", shown);
		assertNoFailures();
	}

	/** Runs an update; notes it when H2 rolls it back as a deadlock's victim. */
	static void update(Connection connection, String sql, List<String> victims) {
		try {
			connection.createStatement().executeUpdate(sql);
		} catch (java.sql.SQLException e) {
			// Any SQLException counts; the statement's text is what the deadlock test looks for in
			// the graph.
			victims.add(sql);
		}
	}

	/** With utility_db joined to a server whose console connection is another database's, the server lists both databases' connections, and utility_db its own with their users. */
	@Test
	void allConnectedUsersListsTheConnectionsOfEachDatabase() throws Exception {
		ASAConnectionInfo utility = utilityDb("database_tabs_server");
		String server = utility.serverName;
		// A copy of the utility_db logon that differs only in database name, so both databases are
		// on one server.
		ASAConnectionInfo other = new ASAConnectionInfo(utility);
		other.databaseName = "users_other";
		// users_other connects first, so the server's console connection belongs to another
		// database when utility_db joins.
		for (ASAConnectionInfo info : List.of(other, utility)) {
			run(() -> Connections.connect(Support.getViewerFrame(), info, true, true), dialog -> button(dialog, "OK").doClick());
		}
		ServerTC serverTC = Support.getProviderTC().getServerTC(server);
		DatabaseTC utilityTC = serverTC.getDatabaseTC("utility_db - DBA");
		List<String> listed = new ArrayList<String>();
		for (SQLAnyBaseContainer folder : List.of(serverTC.getConnectedUserSetDC(), utilityTC.getConnectedUserSetDC())) {
			SwingUtilities.invokeAndWait(() -> {
				folder.open();
				Collections.list(folder.getItems()).forEach(item -> listed.add(((ConnectedUserI)item).getConnectedUser().getDatabaseName() + " "
					+ ((ConnectedUserI)item).getConnectedUser().getUserName()));
			});
			// A separator after each folder: for [users_other DBA, utility_db DBA, |, utility_db
			// DBA, |] the split below gives the server's two entries and utility_db's one.
			listed.add("|");
		}
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), List.of(database("utility_db"), database("users_other")), true));
		List<String> all = listed.subList(0, listed.indexOf("|"));
		// Ends before the last element, which is the second separator.
		List<String> utilitys = listed.subList(listed.indexOf("|") + 1, listed.size() - 1);
		assertTrue(all.containsAll(List.of("users_other DBA", "utility_db DBA")), listed.toString());
		assertTrue(!utilitys.isEmpty() && utilitys.stream().allMatch(Predicate.isEqual("utility_db DBA")), listed.toString());
		assertNoFailures();
	}

	/** With the console and a plain connection on each of three databases of a server, each database's Connected Users lists each connection once, marks the console's alone, and disconnects the plain one. */
	@Test
	void connectedUsersNumberEachConnectionOnceAndDisconnectAnother() throws Exception {
		ASAConnectionInfo utility = utilityDb("database_tabs_numbers");
		String server = utility.serverName;
		List<String> names = List.of("utility_db", "numbers_g1", "numbers_g2");
		List<Connection> plain = new ArrayList<Connection>();
		for (String name : names) {
			// One logon per database on the same server; the console connects first, then a plain
			// connection is opened with the same details.
			ASAConnectionInfo info = new ASAConnectionInfo(utility);
			info.databaseName = name;
			run(() -> Connections.connect(Support.getViewerFrame(), info, true, true), dialog -> button(dialog, "OK").doClick());
			plain.add(dbstandin.Server.connect(info));
		}
		for (String name : names) {
			String own = database(name).getSAConnection().getConnectionId() + " DBA (Current)";
			String other = DatabaseToolsJobTest.session(plain.get(names.indexOf(name)));
			ConnectedUserSetDC users = Support.getProviderTC().getServerTC(server).getDatabaseTC(name + " - DBA").getConnectedUserSetDC();
			List<String> listed = connectedUsers(users);
			// The count of distinct first tokens equals the row count only if no connection number
			// is listed twice; "5 DBA (Current)" gives the token 5.
			assertEquals(listed.stream().map(row -> row.split(" ")[0]).distinct().count(), (long)listed.size(), listed.toString());
			// Exactly one row may end with (Current), and it must be the console's own connection.
			assertEquals(List.of(own), listed.stream().filter(row -> row.endsWith("(Current)")).toList(), listed.toString());
			assertTrue(listed.contains(other + " DBA"), listed.toString());
			SCItem item = users.findItem(other);
			// Sends the item command 3213 and answers Yes to the dialog it raises; the check below
			// then needs the plain connection closed and gone from the list, and the console's
			// still there.
			run(() -> item.onCommand(Support.getViewerFrame(), 3213, Collections.enumeration(List.of(item)), 0), dialog -> button(dialog, "Yes").doClick());
			listed = connectedUsers(users);
			assertTrue(plain.get(names.indexOf(name)).isClosed() && listed.contains(own) && listed.stream().noneMatch(row -> row.startsWith(other + " ")), listed.toString());
		}
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), names.stream().map(JobHarness::database).toList(), true));
		assertNoFailures();
	}

	/** The connected users that the folder lists, read anew through the console's connection: each one's number and user as shown. */
	static List<String> connectedUsers(SQLAnyBaseContainer folder) throws Exception {
		// Opens the folder on the event thread before listing it, and returns the list to the
		// calling thread.
		return onEventThread(() -> {
			folder.open();
			List<String> listed = new ArrayList<String>();
			Collections.list(folder.getItems()).forEach(item -> listed.add(((ConnectedUserI)item).getConnectedUser().getConnectionId() + " "
				+ ((ConnectedUserI)item).getConnectedUser().getDisplayUserName()));
			return listed;
		});
	}

	/** The server's Databases tab counts each database's own connections: the console's and a plain one, the console's alone, none. */
	@Test
	void databasesTabCountsTheConnectionsOfEachDatabase() throws Exception {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.serverName = "conn_count_server";
		info.databaseName = "conn_count_none";
		// Connecting once and closing at once leaves conn_count_none on the server with no
		// connection open.
		dbstandin.Server.connect(info).close();
		info.databaseName = "conn_count_a";
		// The plain connection stays open for the whole count, so conn_count_a has the console's
		// and this one.
		try (Connection plain = dbstandin.Server.connect(info)) {
			for (String name : List.of("conn_count_a", "conn_count_b")) {
				ASAConnectionInfo each = new ASAConnectionInfo(info);
				each.databaseName = name;
				run(() -> Connections.connect(Support.getViewerFrame(), each, true, true), dialog -> button(dialog, "OK").doClick());
			}
			SwingUtilities.invokeAndWait(() -> console.show(console.node(console.node(null, ""), "conn_count_server"), Support.getString("TABP_DATABASES")));
			List<List<String>> rows = rows(details());
			// The first row holds the column titles; the total-connections column is found by its
			// title rather than by position.
			int count = rows.get(0).indexOf(Support.getString("DATABASE_TABP_TBLH_ABRV_TOTAL_CONNECTIONS"));
			List<String> shown = rows.stream().map(row -> row.get(0) + " " + row.get(count)).toList();
			// Disconnected before the assertion, so a failure does not leave the console connected
			// to these databases.
			SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), List.of(database("conn_count_a"), database("conn_count_b")), true));
			assertTrue(shown.containsAll(List.of("conn_count_a 2", "conn_count_b 1", "conn_count_none 0")), shown.toString());
		}
		assertNoFailures();
	}
}
