/*
 * Starts one console subclass for the whole class, and each test connects to its own named
 * database. The tests share the console's tree, menus and recorded failures but no database
 * contents. Commander finds a database node by its "name - DBA" label and clicks menu and
 * context-menu items. Each step that may open dialogs runs inside JobHarness.run, with a handler
 * that answers the expected dialog or records it through failed. Assertions check the collected
 * dialog texts, the tree, the Disconnect submenu, the mode manager, and the stored data through a
 * separate connection.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.Console;
import com.sybase.central.SCContainer;
import com.sybase.central.SCItem;

import com.sybase.sqlanywhere.util.MessageText;

import dbstandin.Server;

import welredex.sa.SADatabase;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database item's own commands through the console: its properties, its options, disconnecting
 * it, and switching the console's mode.
 */
class DatabaseJobTest {
	@TempDir
	static java.nio.file.Path home;
	static Commander console;

	/** The console, with the test's access to its tree, menus and the items' context menus. */
	static class Commander extends Console {
		/**
		 * Overridden so that this test class, in another package than Console, can call the
		 * protected start.
		 */
		protected void start() {
			super.start();
		}

		/** Connects to the in-memory database of that name through File > Connect. */
		void connect(String name) throws Exception {
			// The handler from logon(name) answers the logon dialog for that database.
			run(() -> _frame.getJMenuBar().getMenu(0).getItem(0).doClick(), logon(name));
		}

		/** Returns the node of the database item of that name, or null when it is not in the tree. */
		DefaultMutableTreeNode database(String name) {
			// Searches only the databases under each server under the plug-in's folder. The label
			// must be exactly name + " - DBA", so a database connected as another user is not
			// found.
			DefaultMutableTreeNode plugin = (DefaultMutableTreeNode)_root.getChildAt(0);
			_tree.expandPath(new TreePath(plugin.getPath()));
			for (int i = 0; i < plugin.getChildCount(); i++) {
				DefaultMutableTreeNode server = (DefaultMutableTreeNode)plugin.getChildAt(i);
				_tree.expandPath(new TreePath(server.getPath()));
				for (int j = 0; j < server.getChildCount(); j++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)server.getChildAt(j);
					if (node.getUserObject() != null && ((SCItem)node.getUserObject()).getDisplayName().equals(name + " - DBA")) {
						return node;
					}
				}
			}
			return null;
		}

		/** The connections in the File menu's Disconnect submenu. */
		List<String> connections() {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < _disconnectMenu.getItemCount(); i++) {
				names.add(_disconnectMenu.getItem(i).getText());
			}
			return names;
		}

		/** Chooses the connection to the database of that name in the File menu's Disconnect submenu. */
		void disconnect(String name) {
			// Clicks every item whose text contains the name, not only the first, so a name
			// contained in another connection's text disconnects that one too.
			for (int i = 0; i < _disconnectMenu.getItemCount(); i++) {
				if (_disconnectMenu.getItem(i).getText().contains(name)) {
					_disconnectMenu.getItem(i).doClick();
				}
			}
		}

		/** The menus of the menu bar and their items. */
		List<String> menus() {
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < _menuBar.getMenuCount(); i++) {
				texts.add(_menuBar.getMenu(i).getText());
				for (int j = 0; j < _menuBar.getMenu(i).getItemCount(); j++) {
					JMenuItem item = _menuBar.getMenu(i).getItem(j);
					// A separator comes back from getItem as null and is listed as "-". A selected
					// item gets a trailing "*", as in " Debug*", and the leading space marks an
					// item under its menu.
					texts.add(" " + (item == null ? "-" : item.getText() + (item.isSelected() ? "*" : "")));
				}
			}
			return texts;
		}

		/** Chooses the item of that text in the menu of that text. */
		void menu(String menu, String text) {
			for (int i = 0; i < _menuBar.getMenuCount(); i++) {
				// The menu's text is checked in the loop condition, so other menus are skipped.
				// When nothing matches, the exception lists every menu and item.
				for (int j = 0; _menuBar.getMenu(i).getText().equals(menu) && j < _menuBar.getMenu(i).getItemCount(); j++) {
					JMenuItem item = _menuBar.getMenu(i).getItem(j);
					if (item != null && text.equals(item.getText())) {
						item.doClick();
						return;
					}
				}
			}
			throw new IllegalArgumentException(menu + " > " + text + " not in " + menus());
		}

		/** Selects the node and chooses the item of that text from its context menu. */
		void choose(DefaultMutableTreeNode node, String text) {
			_tree.setSelectionPath(new TreePath(node.getPath()));
			// The context menu is built for a one-item selection, and _menuItems' callback runs
			// the chosen command on that same array. The cast needs the node to hold an
			// SCContainer.
			SCItem[] items = { (SCContainer)node.getUserObject() };
			List<String> texts = new ArrayList<String>();
			for (JMenuItem item : _menuItems(items[0].getContextMenu(true, Collections.enumeration(Arrays.asList(items))),
					command -> _runCommand(items, command))) {
				if (item != null && text.equals(item.getText())) {
					item.doClick();
					return;
				}
				// Texts of the items passed over are kept for the exception message, with
				// separators shown as "-".
				texts.add(item == null ? "-" : item.getText());
			}
			throw new IllegalArgumentException(text + " not in " + texts);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		catchFailures();
		SwingUtilities.invokeAndWait(() -> {
			console = new Commander();
			console.start();
		});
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
	void showsThePropertiesAndClosesWithOk() throws Exception {
		console.connect("database_job_properties");
		List<String> shown = new ArrayList<String>();
		// A dialog with any other title is recorded and left alone. The properties dialog has its
		// texts read before OK closes it.
		run(() -> console.choose(console.database("database_job_properties"), "Properties"), dialog -> {
			if (!dialog.getTitle().equals("database_job_properties - DBA Properties")) {
				failed("properties", dialog);
				return;
			}
			shown.addAll(texts(dialog));
			button(dialog, "OK").doClick();
		});
		assertNoFailures();
		assertTrue(shown.containsAll(List.of("database_job_properties", "4096 bytes", "UTF8BIN", "UCA")), shown.toString());
		// The value comes right after its label because texts keeps the order of the components.
		// With one connection per test database, the console's connection is the only one counted.
		assertEquals("1", shown.get(shown.indexOf("Total connections:") + 1));
	}

	@Test
	void setsAPublicOption() throws Exception {
		console.connect("database_job_options");
		List<String> shown = new ArrayList<String>();
		run(() -> console.choose(console.database("database_job_options"), "Options"), dialog -> {
			if (!dialog.getTitle().equals("Database Options")) {
				failed("options", dialog);
				return;
			}
			// Sets blocking to Off and applies it permanently before reading the texts, so the
			// table already shows the new value.
			selectRow(first(dialog, JTable.class), "blocking");
			first(dialog, JTextField.class).setText("Off");
			button(dialog, "Set Permanent Now").doClick();
			shown.addAll(texts(dialog));
			button(dialog, "Close").doClick();
		});
		assertNoFailures();
		assertTrue(shown.containsAll(List.of("date_format", "YYYY-MM-DD")), shown.toString());
		assertEquals("Off", shown.get(shown.indexOf("blocking") + 1));
		// Reads the stored PUBLIC setting through a separate connection, to check that the value
		// was saved and not only shown.
		assertEquals("Off", query("database_job_options",
			"SELECT setting FROM SYS.SYSOPTION O JOIN SYS.SYSUSER U ON U.user_id = O.user_id WHERE U.user_name = 'PUBLIC' AND \"option\" = 'blocking'"));
	}

	@Test
	void disconnectsThroughTheFileMenu() throws Exception {
		console.connect("database_job_disconnect");
		// JobHarness's database, which returns the SADatabase, not Commander's node lookup.
		SADatabase database = database("database_job_disconnect");
		run(() -> console.disconnect("database_job_disconnect"), dialog -> failed("disconnect", dialog));
		assertNoFailures();
		// Both the tree node and the SADatabase's own connection are expected to be gone.
		assertEquals(null, console.database("database_job_disconnect"));
		assertTrue(database.getConnection().isClosed());
		assertTrue(console.connections().stream().noneMatch(name -> name.contains("database_job_disconnect")), console.connections().toString());
	}

	/** Debug mode asks which user to debug, makes each connected database's debugger and shows its panel; design mode destroys the debuggers. */
	@Test
	void switchesToDebugModeAndBack() throws Exception {
		console.connect("database_job_mode");
		SADatabase database = database("database_job_mode");
		List<String> shown = new ArrayList<String>();
		run(() -> console.menu("Mode", "Debug"), dialog -> {
			// Only the first text of the question dialog is kept; OK accepts the user it offers.
			shown.add(texts(dialog).get(0));
			button(dialog, "OK").doClick();
		});
		assertEquals(List.of("Which user do you want to debug?"), shown);
		assertEquals(ModeManager.Mode.DEBUG, ModeManager.getMode());
		// " Step Into" is listed only while in debug mode, as the check after switching back
		// confirms.
		assertTrue(console.menus().containsAll(List.of(" Debug*", " Step Into")) && console.isBottomJComponentVisible(null));
		welredex.sa.plugin.debugger.DatabaseDebugger debugger = Support.getModeManager().getDatabaseDebugger(database.getServer().getName(), database.getName());
		assertTrue(debugger.getDebugger() != null);
		run(() -> console.menu("Mode", "Design"), dialog -> failed("design mode", dialog));
		assertNoFailures();
		assertEquals(ModeManager.Mode.DESIGN, ModeManager.getMode());
		// Back in design mode, the debugger has let go of its inner debugger and the mode manager
		// no longer holds it, while the database node stays connected.
		assertTrue(debugger.getDebugger() == null && Support.getModeManager().getDatabaseDebugger(database.getServer().getName(), database.getName()) == null);
		assertTrue(console.menus().contains(" Design*") && !console.menus().contains(" Step Into"), console.menus().toString());
		assertTrue(console.database("database_job_mode") != null);
	}

	/** Stopping a database that the console is connected to takes its node and its connection away, and leaves the other database's. */
	@Test
	void stopsAConnectedDatabaseAndLetsGoOfIt() throws Exception {
		console.connect("database_job_kept");
		console.connect("database_job_stopped");
		// Two databases are connected, so the kept one shows that only the stopped database is
		// dropped.
		DatabaseTC stopped = (DatabaseTC)console.database("database_job_stopped").getUserObject();
		// Sends the command straight to the item, with itself as the only selection. The handler
		// answers Yes only to the stop question formatted with this database's name, and records
		// any other dialog.
		run(() -> stopped.onCommand(console.getViewerFrame(), 3204, Collections.enumeration(List.of(stopped)), 0), dialog -> {
			if (!texts(dialog).contains(MessageText.format(Support.getString("DATABASE_QUES_CONFIRM_STOP_DATABASE"), new Object[] { "database_job_stopped" }))) {
				failed("stop", dialog);
				return;
			}
			button(dialog, "Yes").doClick();
		});
		assertNoFailures();
		assertEquals(null, console.database("database_job_stopped"));
		assertTrue(console.connections().stream().noneMatch(name -> name.contains("database_job_stopped")), console.connections().toString());
		assertTrue(console.database("database_job_kept") != null && console.connections().stream().anyMatch(name -> name.contains("database_job_kept")));
		// The stopped database must also be gone from the databases that Server reports for the
		// kept database's server.
		assertTrue(Server.databasesOf(database("database_job_kept").getServer().getName()).stream().noneMatch(d -> d.name.equals("database_job_stopped")));
	}

	/** With another database running, a server that the console first reaches through utility_db lists each database once. */
	@Test
	void listsEachDatabaseOnceWhenUtilityDbConnectsFirst() throws Exception {
		// A copy of the utility_db connection info with another database name is opened and closed
		// at once, so that database is already running on the same server before the console
		// connects.
		ASAConnectionInfo utility = utilityDb("database_job_server");
		String server = utility.serverName;
		ASAConnectionInfo other = new ASAConnectionInfo(utility);
		other.databaseName = "database_job_other";
		Server.connect(other).close();
		utility.serverName = server;
		// Any dialog during this connect is accepted with OK instead of being recorded.
		run(() -> Connections.connect(Support.getViewerFrame(), utility, true, true), dialog -> button(dialog, "OK").doClick());
		// Keeps the first column of each row that the server item shows, which holds the database
		// names.
		List<String> listed = shown(Support.getProviderTC().getServerTC(server)).stream().map(row -> row.get(0)).toList();
		// Disconnects before the assertions, so a failing check does not leave utility_db
		// connected for later tests.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), database("utility_db"), true));
		assertNoFailures();
		assertTrue(listed.containsAll(List.of("utility_db", "database_job_other")), listed.toString());
		// distinct keeps first occurrences in order, so the two lists differ exactly when some
		// database is listed twice.
		assertEquals(listed.stream().distinct().toList(), listed);
	}

	/** Returns the first column of the query's first row, on a connection of its own to the database. */
	static String query(String name, String sql) throws Exception {
		try (Connection connection = connection(name); ResultSet rs = connection.createStatement().executeQuery(sql)) {
			// Returns null when the query yields no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static <T extends Component> T first(Container container, Class<T> type) {
		// Throws an IndexOutOfBoundsException when the container holds no component of that type.
		return components(container, type).get(0);
	}

	/** Returns the texts of the labels, text fields and table cells in the container. */
	static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component c : components(container, Component.class)) {
			if (c instanceof JLabel) {
				texts.add(((JLabel)c).getText());
			} else if (c instanceof JTextComponent) {
				texts.add(((JTextComponent)c).getText());
			} else if (c instanceof JTable) {
				JTable table = (JTable)c;
				for (int row = 0; row < table.getRowCount(); row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						texts.add(String.valueOf(table.getValueAt(row, column)));
					}
				}
			}
		}
		return texts;
	}
}
