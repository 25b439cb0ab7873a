/*
 * Exercises procedures and functions through the console: wizards, the SQL tab, properties,
 * deletion and calling a routine. Setup connects one database for the whole class, finds its
 * console item and that item's procedures folder, which every test uses; each closes leftover
 * windows afterward. Tests create their routines with SQL or the wizards, refresh the folder, act
 * on items through commands and dialogs, then read the routine again from the database through
 * stored, never from the console's own objects. Each test uses its own routine names so tests
 * don't disturb each other in the shared database.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.central.SCDetailsPanel4;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SADatabase;
import welredex.sa.SAPermission;
import welredex.sa.SAProcedure;
import welredex.sa.SAProcedureSet;

/**
 * Procedures and functions as a user meets them in the console: the wizards, the SQL tab, the
 * property sheet's parameters and permissions, deleting, and running a routine in the interactive
 * SQL window.
 */
class ProceduresJobTest {
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	static ProcedureSetTC procedures;

	@BeforeAll
	static void start() throws Exception {
		// Set before connecting, so the console sees the temporary folder as the home folder.
		System.setProperty("user.home", home.toString());
		database = connect("procedures_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
		// The folder each test refreshes and searches by display name, such as p_edit (DBA).
		procedures = databaseTC.getProcedureSetTC();
	}

	@AfterAll
	static void stop() throws Exception {
		// Closes the class's connection after the last test.
		disconnect(database);
	}

	/** A window left open by a failed test would block the next one. */
	@AfterEach
	void closeWindows() throws Exception {
		JobHarness.closeWindows();
	}

	@Test
	void wizardsCreateAProcedureFromTheTemplateAndATransactSqlFunction() throws Exception {
		// The command opens the dialog titled Create Procedure Wizard; the first field is the
		// routine's name.
		command(procedures, 3015);
		JDialog wizard = dialog("Create Procedure Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("p_template"));
		clickLater(wizard, "Use a template");
		clickLater(wizard, "Finish");
		// The wizard must close after Finish.
		assertFalse(wizard.isShowing());

		command(procedures, 3016);
		JDialog functionWizard = dialog("Create Function Wizard");
		SwingUtilities.invokeAndWait(() -> fields(functionWizard).get(0).setText("f_wizard"));
		clickLater(functionWizard, "Use this wizard");
		clickLater(functionWizard, "Next >");
		clickLater(functionWizard, "Transact-SQL");
		clickLater(functionWizard, "Next >");
		// The last field on this page gets the name result, which the function declares as
		// @result.
		SwingUtilities.invokeAndWait(() -> fields(functionWizard).get(fields(functionWizard).size() - 1).setText("result"));
		clickLater(functionWizard, "Finish");
		assertFalse(functionWizard.isShowing());

		SAProcedure procedure = stored("p_template (DBA)");
		assertTrue(procedure.isProcedure());
		// The template source starts with a comment inside the parameter list.
		assertTrue(procedure.getSource(SADatabase.Verb.CREATE, SADatabase.Dialect.DEFAULT).startsWith("CREATE PROCEDURE \"DBA\".\"p_template\"( /*"));
		SAProcedure function = stored("f_wizard (DBA)");
		assertTrue(function.isFunction());
		// The SQL tab shows the routine as ALTER FUNCTION in Transact-SQL form, with @-prefixed
		// parameters, AS and DECLARE @result.
		assertTrue(text((ProcedureTC)procedures.findItem("f_wizard (DBA)")).matches("(?s)ALTER FUNCTION \"DBA\".\"f_wizard\"\\( /\\* @.*\\)\nRETURNS \\w+.*\nAS\nBEGIN\n\tDECLARE @result .*"));
	}

	@Test
	void wizardLeftAtItsDefaultsCreatesAWatcomSqlProcedure() throws Exception {
		command(procedures, 3015);
		JDialog wizard = dialog("Create Procedure Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("p_default"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		String source = stored("p_default (DBA)").getSource(SADatabase.Verb.CREATE, SADatabase.Dialect.DEFAULT);
		// The default source lists the parameter modes in a comment, has a RESULT comment and a
		// BEGIN ... END body; the source is the failure message.
		assertTrue(source.matches("(?s)CREATE PROCEDURE \"DBA\"\\.\"p_default\"\\( /\\* \\[IN \\| OUT \\| INOUT\\] .*\n/\\* RESULT\\(.*\nBEGIN\n.*END\\s*"), source);
	}

	@Test
	void editedSourceIsSavedWithItsParameters() throws Exception {
		database.execute("CREATE PROCEDURE \"DBA\".\"p_edit\"( IN a INT ) BEGIN SELECT a END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		ProcedureTC item = (ProcedureTC)procedures.findItem("p_edit (DBA)");
		String source = "ALTER PROCEDURE \"DBA\".\"p_edit\"( IN a INT, OUT b VARCHAR(10) ) BEGIN SET b = 'x' END";
		// Done in one event-thread step: select the item, show the SQL tab, replace the editor's
		// text and run command 3214 on the panel's item.
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(item);
			Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
			item.getSQLEditorPanel().getEditor().setText(source);
			item.getSQLEditorPanel().getSCItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
		});
		SAProcedure stored = stored("p_edit (DBA)");
		// The saved source is the edited text with ALTER turned into CREATE.
		assertEquals(source.replace("ALTER", "CREATE"), stored.getSource(SADatabase.Verb.CREATE, SADatabase.Dialect.DEFAULT));
		// Parameters read back as name, type and mode, including the new OUT parameter.
		assertEquals(List.of("a integer IN", "b varchar(10) OUT"), parameters(stored));
	}

	@Test
	void editedSourceIsTheDefinitionAfterwards() throws Exception {
		database.execute("CREATE PROCEDURE \"DBA\".\"p_defn\"( IN a INT ) BEGIN SELECT a END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		ProcedureTC item = (ProcedureTC)procedures.findItem("p_defn (DBA)");
		// Read once before the edit, so the later read shows whether the definition follows the
		// save instead of this first read.
		onEventThread(() -> item.getProcedure().getDefinition());
		String source = "ALTER PROCEDURE \"DBA\".\"p_defn\"( IN a INT ) BEGIN SELECT a + 1 END";
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(item);
			Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
			item.getSQLEditorPanel().getEditor().setText(source);
			item.getSQLEditorPanel().getSCItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
		});
		assertEquals(source.replace("ALTER", "CREATE"), onEventThread(() -> item.getProcedure().getDefinition()));
	}

	@Test
	void sqlTabsFolderIsNamedAsTheTab() throws Exception {
		database.execute("CREATE PROCEDURE \"DBA\".\"p_named\"() BEGIN END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		ProcedureTC item = (ProcedureTC)procedures.findItem("p_named (DBA)");
		String name = onEventThread(() -> {
			Support.getViewerSupport().selectTreeNode(item);
			Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
			// The selected tab's container must be named as the tab, SQL.
			return ((SCDetailsPanel4)Support.getViewerSupport().getSelectedDetailsPanel()).getSCDetailsContainer().getDisplayName();
		});
		assertEquals("SQL", name);
	}

	@Test
	void propertiesShowTheParametersAndGrantExecute() throws Exception {
		database.execute("CREATE USER runner IDENTIFIED BY 'pw'");
		database.execute("CREATE FUNCTION \"DBA\".\"f_props\"( IN amount NUMERIC(10,2), IN label CHAR(3) ) RETURNS INT BEGIN RETURN 1 END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		SQLAnyBaseItem item = procedures.findItem("f_props (DBA)");
		command(item, 107);
		JDialog sheet = dialog("f_props (DBA) Function Properties");
		showTab(sheet, "Parameters");
		// Column 0 is the parameter name and column 2 its type; the return value shows as a last
		// row named after the function.
		JTable parameters = find(sheet, JTable.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < parameters.getRowCount(); row++) {
			rows.add(parameters.getValueAt(row, 0) + " " + parameters.getValueAt(row, 2));
		}
		assertEquals(List.of("amount numeric(10,2)", "label char(3)", "f_props integer"), rows);

		showTab(sheet, "Permissions");
		clickLater(sheet, "Grant...");
		JDialog users = dialog("Grant Permissions");
		JTable table = find(users, JTable.class).get(0);
		// The user created as runner is listed as RUNNER.
		SwingUtilities.invokeAndWait(() -> selectRow(table, "RUNNER"));
		clickLater(users, "OK");
		// OK on the sheet applies the grant; the sheet must then close.
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		SAProcedure stored = stored("f_props (DBA)");
		List<SAPermission> permissions = onEventThread(stored::getPermissions);
		assertEquals(List.of("RUNNER"), permissions.stream().map(SAPermission::getGrantee).toList());
	}

	@Test
	void propertiesShowTheDialectOfEachRoutine() throws Exception {
		database.execute("CREATE FUNCTION \"DBA\".\"f_tsql\"( @a INT, @b INT ) RETURNS INT AS BEGIN RETURN @a + @b END");
		database.execute("CREATE PROCEDURE \"DBA\".\"p_watcom\"( IN a INT ) BEGIN SELECT a AS b END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		List<String> tsql = properties(procedures.findItem("f_tsql (DBA)"));
		// Each routine shows its own dialect and not the other.
		assertTrue(tsql.contains("Transact-SQL") && !tsql.contains("Watcom-SQL"), tsql.toString());
		List<String> watcom = properties(procedures.findItem("p_watcom (DBA)"));
		assertTrue(watcom.contains("Watcom-SQL") && !watcom.contains("Transact-SQL"), watcom.toString());
	}

	@Test
	void deleteDropsTheProcedure() throws Exception {
		database.execute("CREATE PROCEDURE \"DBA\".\"p_dropped\"() BEGIN END");
		SwingUtilities.invokeAndWait(procedures::refresh);
		SQLAnyBaseItem item = procedures.findItem("p_dropped (DBA)");
		command(item, 106);
		// The confirmation dialog has no title.
		clickLater(dialog(null), "Yes");
		assertNull(stored("p_dropped (DBA)"));
		// Gone from both the database and the console's folder.
		assertNull(procedures.findItem("p_dropped (DBA)"));
	}

	@Test
	void executeRunsAnAliasInTheInteractiveSqlWindow() throws Exception {
		database.execute("CREATE ALIAS twice FOR 'java.lang.Math.multiplyExact(int,int)'");
		SwingUtilities.invokeAndWait(procedures::refresh);
		SQLAnyBaseItem item = procedures.findItem("twice (DBA)");
		command(item, 3237);
		JDialog call = dialog("Call twice (DBA)");
		JTable values = find(call, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Values go into column 2 of the first two parameter rows.
			values.setValueAt("6", 0, 2);
			values.setValueAt("7", 1, 2);
		});
		clickLater(call, "OK");
		JFrame isql = window("Interactive SQL");
		// The call is written with both values quoted as strings, and the grid shows 42, that is 6
		// times 7.
		assertEquals("CALL \"DBA\".\"twice\"('6', '7')", find(isql, JTextArea.class).get(0).getText());
		JTable grid = find(isql, JTable.class).get(0);
		assertEquals("42", String.valueOf(grid.getValueAt(0, 0)));
	}

	/** The text of a routine's SQL tab. */
	static String text(ProcedureTC item) throws Exception {
		return onEventThread(() -> item.getSQLEditorPanel().getEditor().getText());
	}

	/** Reads a routine as the database holds it now, into a set of its own. */
	static SAProcedure stored(String name) throws Exception {
		// A new set reads the routine as the database holds it now; returns null when it no longer
		// exists.
		return onEventThread(() -> new SAProcedureSet(database).getObjectByName(name));
	}

	/** A routine's parameters as the database holds them: name, type and mode. */
	static List<String> parameters(SAProcedure procedure) throws Exception {
		return onEventThread(() -> procedure.getParameterSet().getObjects().stream()
			.map(p -> p.getName() + " " + p.getDisplayDataType() + " " + p.getMode()).toList());
	}

	/** Waits for the showing window of that title. */
	static JFrame window(String title) throws InterruptedException {
		// Sleeps before each look, checking up to 100 times, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JFrame && window.isShowing() && title.equals(((JFrame)window).getTitle())) {
					return (JFrame)window;
				}
			}
		}
		throw new AssertionError("No window " + title);
	}
}
