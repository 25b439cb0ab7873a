/*
 * Drives the console through the database tools of its menus and checks each tool's result on
 * disk, in the database or on the server. Setup starts the console once, keeps its menu-bar window
 * in frame, and creates the shared tooldb database. It also registers a listener that collects the
 * texts of every dialog as it closes into shown. Each test runs one wizard or command with
 * per-page actions, then inspects files, rows or the server's database list. Tests that stop,
 * erase or upgrade a database first make one of their own, because tooldb stays connected for the
 * other tests.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;
import static welredex.sa.plugin.ToolsJobTest.*;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCItem;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dbstandin.Server;
import welredex.sa.SADatabase;
import welredex.sa.SAQuery;
import welredex.sa.SATable;

/**
 * The database tools of the Tools menu and of a database's and a connected user's menus, run from
 * the console as a user would against database files with two tables with rows: each tool's result
 * on disk or in the database.
 */
class DatabaseToolsJobTest {
	@TempDir
	static Path dir;
	static SADatabase database;
	/** The texts that the dialogs showed as they closed. */
	static Set<String> shown = ConcurrentHashMap.newKeySet();

	@BeforeAll
	static void start() throws Exception {
		// Set before the console starts, so the console sees the test's temporary folder as the
		// home folder.
		System.setProperty("user.home", dir.resolve("home").toString());
		com.sybase.central.Console.main(new String[0]);
		// Runs on the event thread because Swing windows are read there; if several showing frames
		// have a menu bar, the last one found is kept.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JFrame && ((JFrame)window).getJMenuBar() != null) {
					frame = (JFrame)window;
				}
			}
		});
		// Shared by most tests and never stopped; tests that change its rows (translate, mirror
		// log) add updates but keep the three emp rows the other counts expect.
		database = makeDatabase("tooldb");
		// Notes the texts of each dialog, with its lists' items, as it closes.
		Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
			// Only closing dialogs are read, so a dialog's final texts are kept; the listener runs
			// on the event thread while tests read shown from their own thread, hence the
			// concurrent set.
			if (event.getID() == WindowEvent.WINDOW_CLOSED && event.getSource() instanceof JDialog) {
				JDialog dialog = (JDialog)event.getSource();
				// A ConcurrentHashMap key set rejects null, so labels without text are dropped
				// before adding.
				components(dialog, JLabel.class).stream().map(JLabel::getText).filter(text -> text != null).forEach(shown::add);
				components(dialog, JTextComponent.class).stream().map(JTextComponent::getText).forEach(shown::add);
				for (JList<?> list : components(dialog, JList.class)) {
					for (int i = 0; i < list.getModel().getSize(); i++) {
						// String.valueOf turns a null element into the text null instead of
						// failing.
						shown.add(String.valueOf(list.getModel().getElementAt(i)));
					}
				}
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	/** Makes a database file of that name with two tables with rows, connected in the console. */
	static SADatabase makeDatabase(String name) throws Exception {
		SADatabase made = connectInConsole(dir.resolve(name + ".db").toString());
		// dept is created and filled before emp because emp.dept_id references dept.id; inserting
		// emp rows first would break the reference for ids 1 and 2.
		made.execute("CREATE TABLE dept ( id INT PRIMARY KEY, name VARCHAR(40) )");
		made.execute("CREATE TABLE emp ( id INT PRIMARY KEY, dept_id INT REFERENCES dept ( id ), name VARCHAR(40) )");
		made.execute("INSERT INTO dept VALUES ( 1, 'Sales' ), ( 2, 'Research' )");
		made.execute("INSERT INTO emp VALUES ( 10, 1, 'Ann' ), ( 11, 2, 'Bob' ), ( 12, 2, 'Cy' )");
		// Committed so the rows are on disk for tools that read the file or open other
		// connections; count expects 3 emp rows from here.
		made.execute("COMMIT");
		return made;
	}

	@Test
	void upgradeDatabaseBacksUpUpgradesAndStops() throws Exception {
		// A database of its own, because the upgrade ends with the database stopped.
		makeDatabase("upgraded");
		File backup = dir.resolve("upgrade_backup").toFile();
		backup.mkdir();
		runWizard("Upgrade Database...", Map.of(
			"Select a Database", wizard -> selectRow(wizard, "upgraded"),
			"Backup", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(backup.getPath())));

		// The backup folder holds both the database file and its log.
		assertTrue(new File(backup, "upgraded.mv.db").isFile());
		assertTrue(new File(backup, "upgraded.log").isFile());
		assertNull(connected("upgraded"));
		// The server must no longer list the database, not only the console.
		assertTrue(Server.databasesOf(database.getServer().getName()).stream().noneMatch(d -> d.name.equals("upgraded")));
	}

	@Test
	void restoreDatabaseWritesTheArchivedDatabaseWithItsRows() throws Exception {
		String archive = dir.resolve("restore_archive").toString();
		// The SQL literal is built from the temp path, so the archive lands beside the other test
		// files.
		database.execute("BACKUP DATABASE TO '" + archive + "'");
		String restored = dir.resolve("restored.db").toString();
		runWizard("Restore Database...", Map.of(
			"Select a Server", wizard -> press(wizard, "On this computer"),
			"Backup Archive", wizard -> {
				press(wizard, "On disk, in this file:");
				// The enabled, editable field is the file field that the disk option turns on; the
				// wizard is given the archive name with .1 appended.
				find(wizard, JTextComponent.class, text -> text.isEditable() && text.isEnabled()).setText(archive + ".1");
			},
			"Database File", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(restored)));

		// Opens the restored file separately and expects all three emp rows.
		assertEquals(3, count(restored, "emp"));
	}

	@Test
	void createBackupImagesWritesTheImagesAndTruncatesTheLog() throws Exception {
		File images = dir.resolve("images").toFile();
		images.mkdir();
		runWizard("Create Backup Images...", Map.of(
			"Select a Database", wizard -> selectRow(wizard, "tooldb"),
			"Image Directory", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(images.getPath()),
			"Transaction Log", wizard -> press(wizard, "Truncate the transaction log")));

		assertTrue(new File(images, "tooldb.mv.db").isFile());
		// The image's log copy still holds the inserts made by makeDatabase.
		assertTrue(Files.readString(images.toPath().resolve("tooldb.log")).contains("INSERT INTO emp"));
		// After truncation the live log of tooldb is empty.
		assertEquals(0, dir.resolve("tooldb.log").toFile().length());
		// The image database file opens on its own with the three emp rows.
		assertEquals(3, count(new File(images, "tooldb.db").getPath(), "emp"));
	}

	@Test
	void validateDatabaseValidatesPagesAndTables() throws Exception {
		// Cleared so only this wizard's dialogs can supply the completion message.
		shown.clear();
		runWizard("Validate Database...", Map.of(
			"Select a Database", wizard -> selectRow(wizard, "tooldb"),
			"Options", wizard -> {
				// Pressing a check box toggles it, so it is pressed only when unchecked; pressing
				// a checked one would turn the option off.
				if (!button(wizard, "Validate tables and materialized views").isSelected()) {
					press(wizard, "Validate tables and materialized views");
				}
			}));

		assertTrue(shown.contains(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED")), shown::toString);
	}

	@Test
	void unloadDatabaseWritesTheReloadFileAndDataFiles() throws Exception {
		String reload = dir.resolve("reload.sql").toString();
		File data = dir.resolve("unload_data").toFile();
		data.mkdir();
		runWizard("Unload Database...", Map.of(
			"Select a Database", wizard -> {
				press(wizard, "Unload a running database");
				selectRow(wizard, "tooldb");
			},
			"Reload Type", wizard -> press(wizard, "Unload to a reload file"),
			"Reload File", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(reload),
			"Data Unload", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable() && text.isEnabled()).setText(data.getPath())));

		assertTrue(Files.readString(Path.of(reload)).contains("CREATE CACHED TABLE \"DBA\".\"emp\""));
		assertTrue(Files.readString(data.toPath().resolve("2.dat")).contains("(10, 1, 'Ann')"));
	}

	@Test
	void unloadDatabaseIntoANewDatabaseConnectsToItWithTheRows() throws Exception {
		String reloaded = dir.resolve("reloaded.db").toString();
		runWizard("Unload Database...", Map.of(
			"Select a Database", wizard -> {
				press(wizard, "Unload a running database");
				selectRow(wizard, "tooldb");
			},
			"Reload Type", wizard -> press(wizard, "Reload into a new database"),
			"New Database", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(reloaded)));

		SADatabase database = connected("reloaded");
		// Names are sorted so the check doesn't depend on the order getObjects returns, and names
		// starting with migrate are left out of the comparison.
		assertEquals(List.of("dept", "emp"), database.getTableSet().getObjects().stream().map(SATable::getName).filter(name -> !name.startsWith("migrate")).sorted().toList());
		SAQuery query = database.createQuery();
		query.open("SELECT COUNT(*) FROM emp");
		query.next();
		assertEquals(3, query.getInt(1));
		query.close();
	}

	@Test
	void unloadDatabaseFileShowsItsEncryptionKeyMasked() throws Exception {
		SADatabase keyed = makeDatabase("keyed");
		// Disconnected and then stopped on the server, so the file is not running, as the
		// not-running option needs.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(frame, keyed, true));
		Server.stopDatabase(logon(dir.resolve("keyed.db").toString(), null));
		String reload = dir.resolve("keyed_reload.sql").toString();
		File data = dir.resolve("keyed_data").toFile();
		data.mkdir();
		shown.clear();
		runWizard("Unload Database...", Map.of(
			"Select a Database", wizard -> {
				press(wizard, "Unload a database file that is not running");
				// Fills the first four fields of the page in order: user, password, file and
				// encryption key.
				List<String> values = List.of("DBA", "sql", dir.resolve("keyed.db").toString(), "k3yText");
				for (int i = 0; i < values.size(); i++) {
					fields(wizard).get(i).setText(values.get(i));
				}
			},
			"Reload Type", wizard -> press(wizard, "Unload to a reload file"),
			"Reload File", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(reload),
			"Data Unload", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable() && text.isEnabled()).setText(data.getPath())));

		assertTrue(Files.readString(Path.of(reload)).contains("CREATE CACHED TABLE \"DBA\".\"emp\""));
		// The dbunload command line shown must carry DBKEY=*** and never the key itself; on
		// failure the message lists every dbunload text seen.
		assertTrue(shown.stream().anyMatch(text -> text.startsWith("dbunload") && text.contains("DBKEY=***") && !text.contains("k3yText")), () -> shown.stream().filter(text -> text.startsWith("dbunload")).toList().toString());
	}

	@Test
	void unloadDatabaseIntoAnExistingDatabaseKeepsTheirConnectionParameters() throws Exception {
		for (String name : List.of("other_source", "other_target")) {
			ASAConnectionInfo info = logon(dir.resolve(name + ".db").toString(), null);
			// The extra parameter must reach the dbunload command line for both source and target.
			info.otherParms = "CPOOL=NO";
			// run starts the connect and answers its dialog with OK.
			run(() -> Connections.connect(frame, info, true, true), dialog -> button(dialog, "OK").doClick());
		}
		connected("other_source").execute("CREATE TABLE kept ( id INT )");
		connected("other_source").execute("INSERT INTO kept VALUES ( 1 ), ( 2 )");
		connected("other_source").execute("COMMIT");
		shown.clear();
		runWizard("Unload Database...", Map.of(
			"Select a Database", wizard -> {
				press(wizard, "Unload a running database");
				selectRow(wizard, "other_source");
			},
			"Reload Type", wizard -> press(wizard, "Reload into an existing database"),
			"Existing Database", wizard -> selectRow(wizard, "other_target")));

		SAQuery query = connected("other_target").createQuery();
		query.open("SELECT COUNT(*) FROM kept");
		query.next();
		assertEquals(2, query.getInt(1));
		query.close();
		// The command line must carry CPOOL=NO right before -ac and must not hold the text null
		// anywhere.
		assertTrue(shown.stream().anyMatch(text -> text.startsWith("dbunload") && text.contains("CPOOL=NO\" -ac") && !text.contains("null")), () -> shown.stream().filter(text -> text.startsWith("dbunload")).toList().toString());
	}

	@Test
	void tableUnloadDataWritesTheTableRows() throws Exception {
		File data = dir.resolve("table_data").toFile();
		data.mkdir();
		String reload = dir.resolve("table_reload.sql").toString();
		TableSetTC folder = ProviderTC.getDatabaseTC(database).getTableSetTC();
		// Refreshed so the folder lists dept before findItem looks for it.
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem("dept (DBA)");
		AtomicBoolean filled = new AtomicBoolean();
		// The command's first dialog titled Unload Data gets filled; later dialogs with a Close
		// button are closed.
		run(() -> table.onCommand(frame, 3217, Collections.enumeration(List.of(table)), 0), dialog -> {
			// getAndSet(true) returns false only the first time, so the fields are filled and OK
			// clicked once even if a dialog of that title shows again.
			if (dialog.getTitle().equals("Unload Data") && !filled.getAndSet(true)) {
				fields(dialog).get(0).setText(data.getPath());
				fields(dialog).get(1).setText(reload);
				// Clicked later so this handler returns before OK runs; the click may open further
				// dialogs.
				SwingUtilities.invokeLater(button(dialog, "OK")::doClick);
			} else if (find(dialog, AbstractButton.class, b -> b.getText().equals("Close")) != null) {
				SwingUtilities.invokeLater(button(dialog, "Close")::doClick);
			}
		});

		assertTrue(Files.readString(Path.of(reload)).contains("RUNSCRIPT FROM"));
		// The data file holds dept's row for id 2.
		assertTrue(Files.readString(data.toPath().resolve("1.dat")).contains("(2, 'Research')"));
	}

	@Test
	void translateLogFileWritesTheStatementsAsSql() throws Exception {
		database.execute("UPDATE emp SET name = 'Bea' WHERE id = 11");
		String sql = dir.resolve("translated.sql").toString();
		runWizard("Translate Log File...", Map.of(
			"Log File", wizard -> {
				fields(wizard).get(0).setText(dir.resolve("tooldb.log").toString());
				// The last field on the page is the SQL output file.
				fields(wizard).get(fields(wizard).size() - 1).setText(sql);
			}));

		// Each translated statement is followed by a line holding go.
		assertTrue(Files.readString(Path.of(sql)).contains("UPDATE emp SET name = 'Bea' WHERE id = 11\ngo"));
	}

	@Test
	void changeLogFileSettingsAddsAMirrorLog() throws Exception {
		File mirror = dir.resolve("tooldb.mlg").toFile();
		runWizard("Change Log File Settings...", Map.of(
			"Database File", wizard -> fields(wizard).get(0).setText(dir.resolve("tooldb.db").toString()),
			"Mirror Log File", wizard -> {
				press(wizard, "Maintain a mirror transaction log file:");
				fields(wizard).get(0).setText(mirror.getPath());
			}));

		// Made after the wizard, so the change can only reach the mirror if the wizard set it up.
		database.execute("UPDATE emp SET name = 'Cyd' WHERE id = 12");
		assertTrue(Files.readString(mirror.toPath()).contains("UPDATE emp SET name = 'Cyd' WHERE id = 12"));
	}

	@Test
	void stopDatabaseStopsItUnconditionally() throws Exception {
		SADatabase stopped = makeDatabase("stopped");
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(stopped);
		// Polls up to 50 times every 100 ms, about five seconds, for the console to list the new
		// database.
		for (int i = 0; i < 50 && databaseTC == null; i++) {
			Thread.sleep(100);
			databaseTC = ProviderTC.getDatabaseTC(stopped);
		}
		DatabaseTC stopping = databaseTC;
		// The confirmation is answered Yes.
		run(() -> stopping.onCommand(frame, 3204, Collections.enumeration(List.of(stopping)), 0), dialog -> button(dialog, "Yes").doClick());

		// Checked on the server, not in the console.
		assertTrue(Server.databasesOf(database.getServer().getName()).stream().noneMatch(d -> d.name.equals("stopped")));
	}

	@Test
	void disconnectDropsTheConnectedUsersConnection() throws Exception {
		// A JDBC connection made outside the console, so its closing shows the command reached the
		// server.
		try (Connection user = Server.connect(logon(dir.resolve("tooldb.db").toString(), null))) {
			// The connection number is the name of the connected user's item in the console.
			String number = session(user);
			ConnectedUserSetDC users = ProviderTC.getDatabaseTC(database).getConnectedUserSetDC();
			SwingUtilities.invokeAndWait(users::open);
			SCItem item = users.findItem(number);
			run(() -> item.onCommand(frame, 3213, Collections.enumeration(List.of(item)), 0), dialog -> button(dialog, "Yes").doClick());

			// The JDBC side reports the connection closed.
			assertTrue(user.isClosed());
		}
	}

	@Test
	void utilityDatabaseListsTheServersConnectedUsers() throws Exception {
		ASAConnectionInfo utility = logon(null, "utility_db");
		utility.serverName = "tools_server";
		AtomicReference<SADatabase> connected = new AtomicReference<SADatabase>();
		// Started later on the event thread because connect shows a dialog and waits; the test
		// thread then clicks OK in it.
		SwingUtilities.invokeLater(() -> connected.set(Connections.connect(frame, utility, true, true)));
		click(dialog("Connect"), "OK");
		// Polls up to about five seconds for both the connection and its console item.
		for (int i = 0; i < 50 && (connected.get() == null || ProviderTC.getDatabaseTC(connected.get()) == null); i++) {
			Thread.sleep(100);
		}
		// The utility database may run already, on the server of an earlier tool.
		String server = connected.get().getServer().getName();
		ASAConnectionInfo other = logon(dir.resolve("other.db").toString(), null);
		// Joins the same server as utility_db, so the server's connected users must include it.
		other.serverName = server;
		try (Connection user = Server.connect(other)) {
			ConnectedUserSetDC users = Support.getProviderTC().getServerTC(server).getConnectedUserSetDC();
			SwingUtilities.invokeAndWait(users::open);

			// Each item becomes database name plus user name; other.db as DBA yields "other DBA".
			assertTrue(Collections.list(users.getItems()).stream().map(item -> ((ConnectedUserI)item).getConnectedUser().getDatabaseName() + " " + ((ConnectedUserI)item).getConnectedUser().getUserName())
				.anyMatch(Predicate.isEqual("other DBA")));
		}
		// The console's connections outlive its window: a later test's connection to utility_db would be refused as a second one.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(frame, connected.get(), true));
	}

	@Test
	void eraseDatabaseErasesTheFileWithItsLogAndMirror() throws Exception {
		String file = dir.resolve("erased.db").toString();
		// Backslashes are doubled for the SQL string literal, so a Windows path survives; log and
		// mirror are created beside the file.
		database.execute("CREATE DATABASE '" + file.replace("\\", "\\\\") + "' LOG ON 'erased.log' MIRROR 'erased.mlg'");
		ASAConnectionInfo info = logon(file, null);
		try (Connection connection = Server.connect(info)) {
			// Gives the database content before it is stopped and erased.
			connection.createStatement().execute("CREATE TABLE kept ( id INT )");
		}
		// Stopped so the erase tool finds the file not running.
		Server.stopDatabase(info);
		runWizard("Erase Database...", Map.of(
			"Select a Server", wizard -> press(wizard, "On this computer"),
			"Database File", wizard -> fields(wizard).get(0).setText(file)));

		// No file named erased plus an extension remains: database, log and mirror are all gone.
		assertEquals(List.of(), files("erased"));
	}

	@Test
	void eraseDatabaseRefusesARunningDatabase() throws Exception {
		// Connected without File > Connect, whose settings the next test class's logon dialog would show.
		String file = dir.resolve("running.db").toString();
		run(() -> Connections.connect(frame, logon(file, null), true, true), dialog -> button(dialog, "OK").doClick());
		// The SADatabase for the connection just made through the console.
		SADatabase running = connected("running");
		running.execute("CREATE TABLE kept ( id INT )");
		running.execute("INSERT INTO kept VALUES ( 1 ), ( 2 ), ( 3 )");
		running.execute("COMMIT");
		// Taken while running, so the later comparison proves the refused erase touched no file.
		List<String> before = files("running");
		// The wizard stays open on the refusal: its error is closed and the wizard cancelled.
		Thread refused = new Thread(() -> {
			// Polls up to 300 times every 100 ms, about thirty seconds, for the top dialog to hold
			// an error pane.
			for (int i = 0; i < 300; i++) {
				JDialog top = topDialog();
				if (top != null && find(top, JOptionPane.class, pane -> pane.getMessageType() == JOptionPane.ERROR_MESSAGE) != null) {
					// The error's owner is the wizard, which stays open after the refusal.
					JDialog wizard = (JDialog)top.getOwner();
					SwingUtilities.invokeLater(() -> {
						top.dispose();
						// Queued after the dispose, so Cancel is pressed once the error is gone.
						SwingUtilities.invokeLater(() -> press(wizard, "Cancel"));
					});
					return;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Started before the wizard so it is already watching when the refusal appears.
		refused.start();
		runWizard("Erase Database...", Map.of(
			"Select a Server", wizard -> press(wizard, "On this computer"),
			"Database File", wizard -> fields(wizard).get(0).setText(file)));

		SAQuery query = running.createQuery();
		query.open("SELECT COUNT(*) FROM kept");
		query.next();
		// The rows survive the attempt.
		assertEquals(3, query.getInt(1));
		query.close();
		assertEquals(before, files("running"));
		// The database file, its log and its .mv.db file all existed before the attempt.
		assertTrue(before.containsAll(List.of("running.db", "running.log", "running.mv.db")), before::toString);
	}

	/** The names of the files in the test's folder of the database of that name: its name and an extension. */
	static List<String> files(String name) throws Exception {
		try (java.util.stream.Stream<Path> files = Files.list(dir)) {
			// The prefix includes the dot, so running does not match running_x; sorting makes
			// lists comparable.
			return files.map(file -> file.getFileName().toString()).filter(file -> file.startsWith(name + ".")).sorted().toList();
		}
	}

	/**
	 * Logs on as DBA with password sql; either the file or the database name may be null.
	 */
	static ASAConnectionInfo logon(String file, String name) {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseFile = file;
		info.databaseName = name;
		return info;
	}

	static String session(Connection connection) throws Exception {
		// The server's connection number for this connection.
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT CONNECTION_PROPERTY( 'Number' )")) {
			rs.next();
			return rs.getString(1);
		}
	}

	static void selectRow(JDialog wizard, String name) {
		// Takes the first table found in the wizard.
		JTable table = find(wizard, JTable.class, t -> true);
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getValueAt(row, 0).toString().contains(name)) {
				// Every matching row is selected in turn and each call replaces the selection, so
				// the last row whose first cell contains the name stays selected; with no match
				// nothing is selected.
				table.setRowSelectionInterval(row, row);
			}
		}
	}

	/** The rows of a table in a database file that doesn't run: starts it under a name of its own, counts them and stops it. */
	static int count(String file, String table) throws Exception {
		ASAConnectionInfo info = logon(file, "counted");
		// The connection, statement and result close before the finally block runs, so the
		// database is stopped only after its connection closes, and is stopped even when the query
		// fails.
		try (Connection connection = Server.connect(info); Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM " + table)) {
			rs.next();
			return rs.getInt(1);
		} finally {
			Server.stopDatabase(info);
		}
	}
}
