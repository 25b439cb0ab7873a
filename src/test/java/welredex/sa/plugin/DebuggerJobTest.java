/*
 * Drives the procedure debugger through the console: one database is set up with two procedures
 * and a second plain connection, the tests switch the console into Debug mode and back to Design,
 * and they check the connections the debugger lists against each database's own connection
 * numbers. The first test also sets a breakpoint from a procedure's source, adds one in the
 * Breakpoints window, and removes both. Dialogs opened from these windows are answered with
 * clickLater, so the test thread goes on while each dialog is open.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static welredex.sa.plugin.JobHarness.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.editor.SCEditor;

import welredex.sa.SADatabase;
import welredex.sa.plugin.debugger.BreakpointInfo;

/**
 * The procedure debugger as a user meets it in the console: Debug mode over a database with two
 * procedures, their source, a connection to debug, and breakpoints set, listed and removed.
 */
class DebuggerJobTest {
	static final String P_TOTAL = "CREATE PROCEDURE \"DBA\".\"p_total\"( IN a INT, OUT b INT )\nBEGIN\n\tDECLARE c INT;\n\tSET c = a * 2;\n"
		+ "\tIF c > 10 THEN\n\t\tSET b = c;\n\tELSE\n\t\tSET b = 0;\n\tEND IF;\nEND";
	static final String P_ZERO = "CREATE PROCEDURE \"DBA\".\"p_zero\"()\nBEGIN\n\tMESSAGE 'zero' TO CLIENT;\nEND";

	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static Connection other;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		catchFailures();
		database = connect("debugger_job_test");
		database.execute(P_TOTAL);
		database.execute(P_ZERO);
		// A second plain connection, which the debugger lists as a connection to debug.
		other = connection("debugger_job_test");
	}

	@AfterAll
	static void stop() throws Exception {
		releaseFailures();
		other.close();
		disconnect(database);
	}

	@Test
	void debugModeShowsTheProceduresAndListsAndClearsBreakpoints() throws Exception {
		List<String> shown = new ArrayList<String>();
		run(() -> ModeManager.modeMenuItems[ModeManager.DEBUG_MENUITEM].doClick(), dialog -> {
			shown.add(dialog.getTitle());
			button(dialog, "OK").doClick();
		});
		assertEquals(List.of(Support.getString("DEBUG_USER_TO_DEBUG_DLG_WINT")), shown);

		// The connection to debug is listed.
		JTable connections = find(Support.getModeManager().getDebuggerDetails(), JTable.class, table -> table.getColumnCount() == 4);
		// Waits up to about five seconds, 50 polls of 100 ms, for the debugger's list to fill.
		for (int i = 0; i < 50 && connections.getRowCount() == 0; i++) {
			Thread.sleep(100);
		}
		List<String> listed = new ArrayList<String>();
		for (int row = 0; row < connections.getRowCount(); row++) {
			listed.add(connections.getValueAt(row, 0) + " " + connections.getValueAt(row, 1) + " " + connections.getValueAt(row, 3));
		}
		ResultSet number = other.createStatement().executeQuery("SELECT CONNECTION_PROPERTY( 'Number' )");
		number.next();
		// Only the plain connection is expected, with its number, database name and Running state.
		assertEquals(List.of(number.getString(1) + " debugger_job_test Running"), listed);

		// The procedure's source shows; F9 on a statement's line sets a breakpoint there.
		ProcedureTC item = (ProcedureTC)ProviderTC.getDatabaseTC(database).getProcedureSetTC().findItem("p_total (DBA)");
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(item);
			Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
			SCEditor editor = item.getSQLEditorPanel().getEditor();
			assertEquals(P_TOTAL, editor.getText());
			try {
				editor.setCaretPosition(editor.getLineStartOffset(3));
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
			editor.getActionMap().get("toggleBreakPoint").actionPerformed(null);
		});

		// The Breakpoints window lists it, with no condition, and adds one on the other procedure's first statement.
		SwingUtilities.invokeLater(() -> ModeManager.debugMenuItems[ModeManager.BREAKPOINTS_MENUITEM].doClick());
		JDialog breakpoints = dialog("Breakpoints");
		clickLater(breakpoints, "New...");
		JDialog added = dialog("New Breakpoint");
		// The third combo box of the New Breakpoint dialog is taken as the procedure list.
		JComboBox<?> procedures = find(added, JComboBox.class).get(2);
		SwingUtilities.invokeAndWait(() -> selectItem(procedures, "p_zero (DBA)"));
		clickLater(added, "OK");
		JTable table = find(breakpoints, JTable.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Row text is procedure, statement and the condition in brackets, empty when none is
			// set.
			rows.add(table.getValueAt(row, 1) + ": " + table.getValueAt(row, 2) + " [" + table.getValueAt(row, 3) + "]");
		}
		assertEquals(List.of("p_total (DBA): SET c = a * 2; []", "p_zero (DBA): MESSAGE 'zero' TO CLIENT; []"), rows);


		// Removing them clears them.
		SwingUtilities.invokeAndWait(() -> table.selectAll());
		clickLater(breakpoints, "Remove");
		clickLater(breakpoints, "Close");
		assertEquals(List.<BreakpointInfo>of(), Support.getModeManager().getAllBreakpoints());
		assertNoFailures();
	}

	/** With the console and a plain connection on each of two databases of one server, each database's debugger and its dbo.sa_conn_list() list that database's connections only. */
	@Test
	void eachDatabaseListsItsOwnConnectionsOnly() throws Exception {
		// Switches to Design mode first, then connects the console to a second database on the
		// same server.
		run(() -> ModeManager.modeMenuItems[ModeManager.DESIGN_MENUITEM].doClick(), dialog -> button(dialog, "OK").doClick());
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseName = "debugger_job_other";
		run(() -> Connections.connect(Support.getViewerFrame(), info, true, true), dialog -> button(dialog, "OK").doClick());
		Map<String, List<String>> own = new java.util.TreeMap<String, List<String>>(), listed = new java.util.TreeMap<String, List<String>>(),
			called = new java.util.TreeMap<String, List<String>>();
		try (Connection second = connection("debugger_job_other")) {
			Map<String, Connection> plains = Map.of("debugger_job_test", other, "debugger_job_other", second);
			for (Map.Entry<String, Connection> plain : plains.entrySet()) {
				ResultSet number = plain.getValue().createStatement().executeQuery("SELECT CONNECTION_PROPERTY( 'Number' )");
				number.next();
				// Each database's entry is the console's connection id followed by the plain
				// connection's number.
				own.put(plain.getKey(), List.of(String.valueOf(database(plain.getKey()).getSAConnection().getConnectionId()), number.getString(1)));
			}
			run(() -> ModeManager.modeMenuItems[ModeManager.DEBUG_MENUITEM].doClick(), dialog -> button(dialog, "OK").doClick());
			JTable connections = find(Support.getModeManager().getDebuggerDetails(), JTable.class, table -> table.getColumnCount() == 4);
			// Polls until both databases appear, rebuilding the grouping each time so no row is
			// counted twice.
			for (int i = 0; i < 50 && listed.size() < 2; i++) {
				Thread.sleep(100);
				listed.clear();
				for (int row = 0; row < connections.getRowCount(); row++) {
					listed.computeIfAbsent((String)connections.getValueAt(row, 1), name -> new ArrayList<String>()).add(connections.getValueAt(row, 0).toString());
				}
			}
			for (Map.Entry<String, Connection> plain : plains.entrySet()) {
				// ORDER BY Number makes this list equal to own only when the console's number is
				// the lower of the two, as own lists it first.
				ResultSet rs = plain.getValue().createStatement().executeQuery("SELECT Number FROM dbo.sa_conn_list() ORDER BY Number");
				called.put(plain.getKey(), new ArrayList<String>());
				while (rs.next()) {
					called.get(plain.getKey()).add(rs.getString(1));
				}
			}
		}
		// The second database is disconnected and Design mode restored before the assertions, so a
		// failure leaves the console as the test found it.
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), database("debugger_job_other"), true));
		run(() -> ModeManager.modeMenuItems[ModeManager.DESIGN_MENUITEM].doClick(), dialog -> button(dialog, "OK").doClick());
		// Each debugger lists its database's plain connection (not the console's, which it works through); sa_conn_list() lists both.
		assertEquals(Map.of("debugger_job_test", own.get("debugger_job_test").subList(1, 2), "debugger_job_other", own.get("debugger_job_other").subList(1, 2)), listed);
		assertEquals(own, called);
		assertNoFailures();
	}
}
