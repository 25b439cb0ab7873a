/*
 * Drives the console from JUnit, on the Swing event thread, to test its profiling, tracing,
 * ER-diagram and server-message tools. One connection is made for the whole class in start and
 * closed in stop, with user.home pointed at a temporary directory. Each test sets up data with
 * SQL, then clicks through wizards and dialogs with the statically imported helpers and reads back
 * the tables, tabs and database properties that result. errors collects shown error messages and
 * uncaught exceptions. It is cleared before each test and must be empty when each test ends. After
 * every test the mode menu is switched back to design mode, so each test starts there.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.JGraph.Connection;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.JGraph.JGraph;
import com.sybase.resultSetTable.ResultSetTable;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;

import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;

/**
 * The database's tools run from the console: procedure and application profiling, the diagnostic
 * tracing wizard, the analysis of a tracing database and the ER diagram tab, through the plug-in's
 * own code and the database stand-in.
 */
class ToolsModesJobTest {
	/**
	 * JUnit makes one directory for the class, shared by every test. It serves as user.home and
	 * holds the tracing log, the tracing database and the extra database file.
	 */
	@TempDir
	static java.nio.file.Path home;
	/**
	 * The one connection made in start, used by every test and by the helpers value and
	 * profilingResults. It is never reset between tests, so tables from one test stay for the
	 * rest. That is why each test names its tables with its own prefix (pp_, ap_, tw_, oa_, er_).
	 */
	static SADatabase database;
	/** The first lines of the error messages that came up (each is closed as it shows), and the exceptions that nothing caught. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		// Set before connect, so anything read or written under user.home during the run goes into
		// the temporary directory.
		System.setProperty("user.home", home.toString());
		// The function given to watchErrors turns a window into its first label text that is
		// neither null nor blank, or "" when there is none. That text is what enters errors.
		watchErrors(errors, window -> components(window, JLabel.class).stream().map(JLabel::getText)
			.filter(text -> text != null && !text.isBlank()).findFirst().orElse(""));
		// Any exception that reaches no handler, on any thread, is recorded as its toString. A
		// throw inside an action queued with invokeLater therefore still fails the final errors
		// check.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e.toString()));
		database = connect("tools_modes_job_test");
	}

	@AfterAll
	static void stop() throws Exception {
		// Removed before disconnecting, so the handler does not outlive this class's tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Runs the disconnect on the event thread and waits until it has finished.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), database, true));
	}

	@BeforeEach
	void forget() {
		// Each test sees only its own errors. The list is copy-on-write because the handler and
		// the watcher may add to it from other threads while the test thread reads it.
		errors.clear();
	}

	@AfterEach
	void designMode() throws Exception {
		// The assertion confirms that the switch really happened, so a test that left profiling
		// mode on, as profilingWizard does, does not affect the next one.
		SwingUtilities.invokeAndWait(() -> ModeManager.modeMenuItems[ModeManager.DESIGN_MENUITEM].doClick());
		assertEquals(ModeManager.Mode.DESIGN, ModeManager.getMode());
	}

	@Test
	void procedureProfilingCountsTheCallsOfARoutineUntilCleared() throws Exception {
		database.execute("CREATE TABLE pp_numbers ( n INT )");
		database.execute("INSERT INTO pp_numbers VALUES ( -1 ), ( 2 )");
		// An external Java function that calls Math.abs on its argument. It is the routine whose
		// calls the profiler counts.
		database.execute("CREATE FUNCTION DBA.pp_abs( x INT ) RETURNS INT EXTERNAL NAME 'java.lang.Math.abs(int)' LANGUAGE JAVA");
		JDialog wizard = profilingWizard();
		// Ticks the checkbox found by its resource label with the mnemonic mark removed.
		click(wizard, label("PROFILE_WIZ_3_SP_CHKB"));
		click(wizard, "Finish");
		database.execute("SELECT DBA.pp_abs( n ) FROM pp_numbers");
		database.execute("SELECT pp_abs( -5 )");
		// One row per profiled routine, made of name, owner, type and execution count joined by "
		// | ".
		assertEquals(List.of("pp_abs | DBA | Function | 2"), profilingResults());
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		// Sends command 3615 to the database's item and waits. The next assertion requires the
		// results list to be empty afterwards.
		SwingUtilities.invokeAndWait(() -> databaseTC.onCommand(Support.getViewerFrame(), 3615, null, 0));
		assertEquals(List.of(), profilingResults());
		assertEquals(List.of(), errors);
	}

	@Test
	void applicationProfilingListsTheStatementsThatRanInTheAnalysis() throws Exception {
		database.execute("CREATE TABLE ap_parent ( id INT PRIMARY KEY, name VARCHAR(20) )");
		database.execute("CREATE TABLE ap_child ( id INT PRIMARY KEY, parent_id INT )");
		// The tracing database of a try that failed is left over; the wizard replaces it.
		database.execute("CREATE DATABASE '" + home.resolve("run.adb") + "'");
		// A second JDBC connection to the same database, opened before the wizard starts. Its
		// insert must appear in the trace beside the console connection's own statements.
		try (java.sql.Connection application = connection("tools_modes_job_test")) {
			JDialog wizard = profilingWizard();
			click(wizard, label("PROFILE_WIZ_3_APP_CHKB"));
			click(wizard, "Next >");
			// Puts a path under home into the first text field of the log page.
			SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(home.resolve("run.alg").toString()));
			// Uses invokeLater, not invokeAndWait, because this click brings up a modal
			// confirmation that would block the call until answered. The test thread answers it on
			// the next line.
			SwingUtilities.invokeLater(() -> button(wizard, "Next >").doClick());
			click(dialog("Database Administration Console"), "Yes");
			// The wizard connects to a utility database, the new tracing database and the tracing database again.
			for (int i = 0; i < 3; i++) {
				click(dialog("Connect"), "OK");
			}
			// The statements run at once when the Capture page shows, on the console's connection and another.
			String capturing = Support.getString("PROFILE_WIZ_5_CAPTURE_LABL");
			// Spins with no time limit until a showing text component holds exactly the Capture
			// label text. Any recorded error ends the wait too, so a failed wizard makes the test
			// fail instead of hanging.
			while (errors.isEmpty() && find(wizard, JTextComponent.class, text -> text.isShowing() && capturing.equals(text.getText())) == null) {
				Thread.onSpinWait();
			}
			// Two inserts run on the console's connection and one runs on the second connection.
			// All three happen while capture is on.
			database.execute("INSERT INTO ap_parent VALUES ( 1, 'one' )");
			application.createStatement().execute("INSERT INTO ap_child VALUES ( 1, 1 )");
			database.execute("INSERT INTO ap_child VALUES ( 2, 1 )");
			// While it captures, the database names the server of the tracing database as where its tracing goes.
			String sendingTo = value("SELECT DB_PROPERTY( 'SendingTracingTo' )");
			assertEquals("eng=" + database("analysis_db").getServer().getName(), sendingTo.split(";")[0]);
			// Uses invokeLater for the same reason as Next above: Finish leads to a modal message,
			// which the next line dismisses.
			SwingUtilities.invokeLater(() -> button(wizard, "Finish").doClick());
			// The recommendations found (none for so little) end the wizard.
			click(dialog("Database Administration Console"), "OK");
		}
		// Reads columns 1 and 8 of the details tab and sorts them, so the check does not depend on
		// row order. The DB_PROPERTY query is expected too, because it also ran during capture.
		assertEquals(List.of("INSERT INTO ap_child VALUES ( 1, 1 )", "INSERT INTO ap_child VALUES ( 2, 1 )", "INSERT INTO ap_parent VALUES ( 1, 'one' )",
			"SELECT DB_PROPERTY( 'SendingTracingTo' )"), tracingData(1, 8).stream().sorted().toList());
		assertEquals(List.of(), errors);
	}

	@Test
	void tracingWizardAttachesTracingUntilItIsDetached() throws Exception {
		database.execute("CREATE TABLE tw_item ( id INT PRIMARY KEY )");
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		// Command 3626 opens the modal tracing wizard, so it is queued rather than waited on.
		SwingUtilities.invokeLater(() -> databaseTC.onCommand(Support.getViewerFrame(), 3626, null, 0));
		JDialog wizard = dialog("Diagnostic Tracing Wizard");
		click(wizard, "Next >");
		click(wizard, label("TRACING_WIZ_RADB_HIGH_LEVEL"));
		click(wizard, "Next >");
		click(wizard, "Next >");
		click(wizard, "Next >");
		// The Attach page opens at a database on another server.
		click(wizard, label("TRACING_WIZ_RADB_SAME"));
		click(wizard, "Finish");
		assertEquals(List.of(), errors);
		assertEquals("LOCAL DATABASE", value("SELECT DB_PROPERTY( 'SendingTracingTo' )"));
		// This insert runs with the levels chosen in the wizard, so it is traced. The insert of 8
		// comes after every level has been unchecked.
		database.execute("INSERT INTO tw_item VALUES ( 7 )");
		// Changing the levels while attached: with none enabled, no statement is traced.
		SwingUtilities.invokeLater(() -> databaseTC.onCommand(Support.getViewerFrame(), 3628, null, 0));
		JDialog levels = dialog(Support.getString("TRACING_WIZ_DIALOG_WINT_CHANGE_LEVELS"));
		// Unchecks every row of the first check table in the levels dialog, on the event thread.
		SwingUtilities.invokeAndWait(() -> components(levels, SQLAnyCheckTable.class).get(0).uncheckAllRows());
		click(levels, label("TRACING_WIZ_BTTN_REFRESH"));
		click(levels, "OK");
		database.execute("INSERT INTO tw_item VALUES ( 8 )");
		SwingUtilities.invokeAndWait(() -> databaseTC.onCommand(Support.getViewerFrame(), 3631, null, 0));
		// After command 3631 the property must read as an empty string.
		assertEquals("", value("SELECT DB_PROPERTY( 'SendingTracingTo' )"));
		// Joins requests to their statements on session and statement id and keeps only statements
		// that mention tw_item. LISTAGG joins every match, so a traced insert of 8 would lengthen
		// the string and fail the check.
		assertEquals("INSERT INTO tw_item VALUES ( 7 )", value("SELECT LISTAGG( s.statement_text ) FROM dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_statement s"
			+ " ON s.logging_session_id = r.logging_session_id AND s.statement_id = r.statement_id WHERE s.statement_text LIKE '%tw_item%'"));
		assertEquals(List.of(), errors);
	}

	@Test
	void openAnalysisOfATracingDatabaseListsItsRequests() throws Exception {
		database.execute("CREATE TABLE oa_item ( id INT PRIMARY KEY )");
		// Tracing is set up, run and saved with SQL alone, so the analysis opened later has
		// exactly one request to list.
		database.execute("CALL dbo.sa_set_tracing_level( 1 )");
		database.execute("ATTACH TRACING TO LOCAL DATABASE");
		database.execute("INSERT INTO oa_item VALUES ( 1 )");
		database.execute("DETACH TRACING WITH SAVE");
		// Passing through profilingWizard puts the console in profiling mode, where the profile
		// menu item used below lives. The wizard itself is cancelled.
		click(profilingWizard(), "Cancel");
		SwingUtilities.invokeLater(() -> ModeManager.profileMenuItems[ModeManager.PROF_OPEN_MENUITEM].doClick());
		JDialog open = dialog(Support.getString("PROFILE_OPEN_ANALYSIS_DLG_WINT"));
		click(open, label("PROFILE_OPEN_ANALYSIS_DLG_RADB_CONNECT_TRACE"));
		SwingUtilities.invokeLater(() -> button(open, Support.getString("BTTN_OPEN")).doClick());
		// An empty task run with invokeAndWait returns only once the event thread has reached it,
		// after the Open click queued just before.
		SwingUtilities.invokeAndWait(() -> { });
		JDialog logon = dialog(Support.getString("PROFILE_OPEN_ANALYSIS_DLG_WINT_CONNECT_TRACE_DB"));
		SwingUtilities.invokeAndWait(() -> {
			// The first three text fields take, in order, user id, password and database name.
			List<JTextComponent> fields = fields(logon);
			fields.get(0).setText("DBA");
			fields.get(1).setText("sql");
			fields.get(2).setText("tools_modes_job_test");
		});
		click(logon, "OK");
		// Waits at most 50 × 100 ms = 5 s for the Open dialog to close before reading the results.
		for (int i = 0; i < 50 && open.isShowing(); i++) {
			Thread.sleep(100);
		}
		// Details tab, columns 1, 4 and 8: the user and the statement text.
		assertEquals(List.of("DBA | INSERT INTO oa_item VALUES ( 1 )"), tracingData(1, 4, 8));
		assertEquals(List.of(), errors);
	}

	/** Switches to profiling mode, which opens the profiling wizard, and goes to its page of kinds of profiling. */
	static JDialog profilingWizard() throws Exception {
		// Queued rather than waited on, because the menu click opens the modal wizard.
		SwingUtilities.invokeLater(() -> ModeManager.modeMenuItems[ModeManager.PROFILE_MENUITEM].doClick());
		JDialog wizard = dialog("Profiling Wizard");
		// The mode already reads PROFILE while the wizard is still open.
		assertEquals(ModeManager.Mode.PROFILE, ModeManager.getMode());
		click(wizard, "Next >");
		return wizard;
	}

	/** The text of the label of that key without its mnemonic's mark. */
	static String label(String key) {
		// For example, a resource text "&Next" becomes "Next", which is how buttons and checkboxes
		// are matched.
		return Support.getString(key).replace("&", "");
	}

	/**
	 * Runs the query on the shared connection and returns column 1 of the first row as a string.
	 */
	static String value(String sql) throws Exception {
		try (ResultSet rs = database.getConnection().createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/** The database's profiling results, as its tab lists them: name, owner, type and executions. */
	static List<String> profilingResults() throws Exception {
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			// The refresh, tree selection and tab switch run in one event. The table is looked up
			// in a second event, after the first event's changes have been applied.
			databaseTC.getProfileSummarySetDC().refresh();
			Support.getViewerSupport().selectTreeNode(databaseTC);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_PROFILING_RESULTS"));
		});
		SwingUtilities.invokeAndWait(() -> rows.addAll(rows(components(Support.getViewerFrame().getContentPane(), JTable.class).stream()
			.filter(Component::isShowing).findFirst().get(), 0, 1, 4, 5)));
		return rows;
	}

	/** The rows of a tab of the analysis's tracing data (0 summary, 1 details): the columns given. */
	static List<String> tracingData(int tab, int... columns) throws Exception {
		List<String> rows = new ArrayList<String>();
		List<JTabbedPane> tabbed = new ArrayList<JTabbedPane>();
		// Polls up to 100 times, 100 ms apart (about 10 s), for a tabbed pane that has the
		// tracing-data tab. If none appears, tabbed.get(0) throws.
		for (int i = 0; i < 100 && tabbed.isEmpty(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> components(Support.getViewerFrame().getContentPane(), JTabbedPane.class).stream()
				.filter(pane -> pane.indexOfTab(Support.getString("PROFILE_TABP_DATABASE_TRACING_DATA")) >= 0).forEach(tabbed::add));
		}
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = tabbed.get(0);
			tabs.setSelectedIndex(tabs.indexOfTab(Support.getString("PROFILE_TABP_DATABASE_TRACING_DATA")));
			// The selected tab holds its own tabbed pane, and its first one is switched to the tab
			// index asked for.
			components((Container)tabs.getSelectedComponent(), JTabbedPane.class).get(0).setSelectedIndex(tab);
		});
		SwingUtilities.invokeAndWait(() -> rows.addAll(rows(components(Support.getViewerFrame().getContentPane(), ResultSetTable.class).stream()
			.filter(Component::isShowing).map(table -> components(table, JTable.class).get(0)).findFirst().get(), columns)));
		return rows;
	}

	/**
	 * Turns each row into the chosen columns' values joined by " | ". For example, columns 0 and 1
	 * holding "pp_abs" and "DBA" give "pp_abs | DBA". With no columns, each row gives "", and a
	 * null cell appends "null".
	 */
	static List<String> rows(JTable table, int... columns) {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			StringBuilder text = new StringBuilder();
			for (int column : columns) {
				text.append((text.length() == 0) ? "" : " | ").append(table.getValueAt(row, column));
			}
			rows.add(text.toString());
		}
		return rows;
	}

	@Test
	void erDiagramShowsBothTablesAndTheirForeignKey() throws Exception {
		database.execute("CREATE TABLE er_parent ( id INT PRIMARY KEY, name VARCHAR(20) )");
		database.execute("CREATE TABLE er_child ( id INT PRIMARY KEY, parent_id INT, CONSTRAINT er_link FOREIGN KEY ( parent_id ) REFERENCES er_parent ( id ) )");
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		List<String> shown = new ArrayList<String>();
		List<String> lines = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(databaseTC);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_ER_DIAGRAM"));
		});
		SwingUtilities.invokeAndWait(() -> {
			// Table boxes are the showing labels inside the first JGraph. Each connection in the
			// panel's model is written as origin key, "->", destination key, then its user object.
			JGraph graph = components(Support.getViewerFrame().getContentPane(), JGraph.class).get(0);
			components(graph, JLabel.class).stream().filter(Component::isShowing).forEach(label -> shown.add(label.getText()));
			for (Connection line : databaseTC.getERDiagramDetailsPanel()._model.getConnections()) {
				lines.add(line.getOrigin().getKey() + " -> " + line.getDestination().getKey() + " " + line.getUserObject());
			}
		});
		// containsAll rather than equals, since tables left by earlier tests on the shared
		// database may be drawn too.
		assertTrue(shown.containsAll(List.of("er_child (DBA)", "er_parent (DBA)")), shown.toString());
		assertEquals(List.of("er_child (DBA) -> er_parent (DBA) er_link"), lines);
		assertEquals(List.of(), errors);
	}

	@Test
	void serverMessagesTabListsTheDatabasesThatTheServerStartedAndStopped() throws Exception {
		String file = home.resolve("tm_messages.db").toString();
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseFile = file;
		// The same server that runs the test database, so its messages tab logs both databases.
		info.serverName = database.getServer().getName();
		SwingUtilities.invokeLater(() -> Connections.connect(Support.getViewerFrame(), info, true, true));
		click(dialog("Connect"), "OK");
		// Lets the event thread finish what the connect queued before the menu is used.
		SwingUtilities.invokeAndWait(() -> { });
		JMenuItem shown = menuItem("View", Support.getString("SQLVIEWER_LABL_DESIGN_DETAILS"));
		// The same item is clicked again once the messages have been read.
		SwingUtilities.invokeAndWait(shown::doClick);
		DatabaseTC stopped = ProviderTC.getDatabaseTC(database("tm_messages"));
		// Command 3204 is sent to the tm_messages item, with itself as the selection. It is queued
		// because a confirmation follows, which is answered Yes in a dialog looked up with a null
		// title.
		SwingUtilities.invokeLater(() -> stopped.onCommand(Support.getViewerFrame(), 3204, Collections.enumeration(List.of(stopped)), 0));
		click(dialog(null), "Yes");
		List<String> lines = new ArrayList<String>();
		// Re-reads the server's tab up to 150 times, 100 ms apart (about 15 s), until some line
		// ends with "stopped".
		for (int i = 0; i < 150 && lines.stream().noneMatch(line -> line.endsWith("stopped")); i++) {
			Thread.sleep(100);
			lines.clear();
			SwingUtilities.invokeAndWait(() -> {
				JTabbedPane tabs = components(Support.getModeManager().getDesignDetails(), JTabbedPane.class).get(0);
				// Finds the tab named after the server, takes its first text area and splits its
				// text into lines.
				lines.addAll(List.of(components((Container)tabs.getComponentAt(tabs.indexOfTab(database.getServer().getName())), JTextArea.class).get(0).getText().split("\n")));
			});
		}
		SwingUtilities.invokeAndWait(shown::doClick);
		// Every line must be a yyyy-mm-dd date, a space, one token without spaces, two spaces,
		// then the message.
		assertTrue(lines.stream().allMatch(line -> line.matches("\\d{4}-\\d\\d-\\d\\d \\S+  .+")), lines.toString());
		assertEquals(List.of("Starting database \"tools_modes_job_test\"", "Starting database \"tm_messages\" (" + file + ")", "Database \"tm_messages\" (" + file + ") stopped"),
			lines.stream().map(line -> line.split("  ", 2)[1]).filter(text -> text.contains("\"tools_modes_job_test\"") || text.contains("\"tm_messages\"")).toList());
		assertEquals(List.of(), errors);
	}

	static AbstractButton button(Container container, String text) {
		// Returns the first showing button whose text matches exactly. If there is none, get
		// throws NoSuchElementException.
		return components(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isShowing()).findFirst().get();
	}
}
