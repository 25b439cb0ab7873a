/*
 * Checks the database's view, procedure, index and trigger folders against objects created with
 * SQL, and creates new ones through the plug-in's wizards. Each test runs SQL through the shared
 * SADatabase, refreshes the folder on the event thread, and checks findItem or the SQL editor's
 * text. Wizard tests start the folder's onCommand with invokeLater, wait for the window with
 * dialog, fill fields and step through pages with clickLater, and then check both the folder and
 * the model. One connection, opened in start and closed in stop, serves all tests, so each uses
 * its own table names.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Window;
import java.sql.Connection;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.h2.api.Trigger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;

/**
 * Jobs on a database's views, indexes, procedures and triggers, run from the start: the console
 * connects, a folder lists what was created with SQL, and the folder's New command opens the
 * plug-in's wizard, whose Finish creates the object (or, where the database server stand-in can't
 * run the statement, shows the wizard's own error).
 */
class ObjectsJobTest {
	/**
	 * JUnit makes this directory once; start sets user.home to it before connecting.
	 */
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		database = connect("objects_job_test");
		// The folder for the connected database, through which every test reaches its object
		// folders.
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	@Test
	void viewsFolderListsViewsAndTheWizardCreatesOne() throws Exception {
		database.execute("CREATE TABLE part ( id INT PRIMARY KEY, name VARCHAR(40) )");
		database.execute("CREATE VIEW part_names AS SELECT name FROM part");
		ViewSetTC views = databaseTC.getViewSetTC();
		// Refreshed on the event thread and waited for, so findItem sees the new view; items are
		// named with their owner in parentheses.
		SwingUtilities.invokeAndWait(views::refresh);
		assertNotNull(views.findItem("part_names (DBA)"));

		// invokeLater lets this thread go on while the wizard is open rather than waiting for the
		// command to return; dialog then polls for the window.
		SwingUtilities.invokeLater(() -> views.onCommand(Support.getViewerFrame(), 3009, null, 0));
		JDialog wizard = dialog("Create View Wizard");
		// The first field takes the view's name; after Use this wizard and Next >, the first field
		// on the next page takes the query.
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("part_ids"));
		clickLater(wizard, "Use this wizard");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("SELECT id FROM part"));
		clickLater(wizard, "Finish");
		ViewTC view = (ViewTC)views.findItem("part_ids (DBA)");
		String source = view.getSQLEditorPanel().getEditor().getText();
		// The editor shows the view as an ALTER VIEW qualified by owner, with AS on its own line
		// before the query.
		assertTrue(source.startsWith("ALTER VIEW \"DBA\".\"part_ids\"") && source.endsWith("AS\nSELECT id FROM part"), source);
		assertTrue(database.getViewSet().getObjects().stream().anyMatch(v -> v.getName().equals("part_ids")));
	}

	@Test
	void proceduresFolderListsARoutineWithItsSQLAndParameters() throws Exception {
		// CREATE ALIAS binds the routine to Math.multiplyExact(int,int), which the editor then
		// shows as a function with two integer parameters named P1 and P2 and an external Java
		// name.
		database.execute("CREATE ALIAS twice FOR 'java.lang.Math.multiplyExact(int,int)'");
		ProcedureSetTC procedures = databaseTC.getProcedureSetTC();
		SwingUtilities.invokeAndWait(procedures::refresh);
		ProcedureTC twice = (ProcedureTC)procedures.findItem("twice (DBA)");
		assertEquals("ALTER FUNCTION \"DBA\".\"twice\"( \"P1\" integer, \"P2\" integer ) RETURNS integer"
			+ " EXTERNAL NAME 'java.lang.Math.multiplyExact(int,int)' LANGUAGE JAVA", twice.getSQLEditorPanel().getEditor().getText());
		// The procedure wizards' jobs are in ProceduresJobTest.
	}

	@Test
	void indexWizardCreatesAnIndexThatShowsInTheIndexesFolder() throws Exception {
		database.execute("CREATE TABLE item ( id INT PRIMARY KEY, name VARCHAR(40) )");
		// Marks the table set dirty so that the new table item is read again for the wizard.
		markDirty(database.getTableSet());
		IndexSetTC indexes = databaseTC.getIndexSetTC();
		SwingUtilities.invokeLater(() -> indexes.onCommand(Support.getViewerFrame(), 3011, null, 0));
		JDialog wizard = dialog("Create Index");
		// Picks the table in the wizard's list before naming the index.
		select(wizard, "item (DBA)");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("item_name"));
		clickLater(wizard, "Next >");
		// Selects the second entry of the column list before Add Ascending >> moves it into the
		// index.
		SwingUtilities.invokeAndWait(() -> components(wizard, JList.class).get(0).setSelectedIndex(1));
		clickLater(wizard, "Add Ascending >>");
		clickLater(wizard, "Finish");
		// Checks that Finish closed the wizard.
		assertFalse(wizard.isShowing());
		// An empty invokeAndWait lets events queued before it run, so the folder's update is in
		// place before findItem looks.
		SwingUtilities.invokeAndWait(() -> { });
		assertNotNull(indexes.findItem("item_name (DBA.item)"));
		// Marked dirty so getObjects reads the indexes again rather than an earlier list.
		markDirty(database.getIndexSet());
		assertTrue(database.getIndexSet().getObjects().stream()
			.anyMatch(index -> index.getIndexName().equals("item_name") && index.getObjectName().equals("item")));
	}

	@Test
	void triggersFolderListsATriggerAndTheWizardCreatesOne() throws Exception {
		database.execute("CREATE TABLE thing ( id INT PRIMARY KEY, name VARCHAR(40) )");
		// The CALL names Noop by Class.getName, which writes a nested class with $, the form by
		// which the trigger class is found.
		database.execute("CREATE TRIGGER thing_log AFTER INSERT ON thing FOR EACH ROW CALL '" + Noop.class.getName() + "'");
		markDirty(database.getTableSet());
		TriggerSetTC triggers = databaseTC.getTriggerSetTC();
		SwingUtilities.invokeAndWait(triggers::refresh);
		TriggerTC log = (TriggerTC)triggers.findItem("thing_log (DBA.thing)");
		// The editor shows the trigger as an ALTER TRIGGER that keeps the CALL clause.
		assertEquals("ALTER TRIGGER \"thing_log\" CALL '" + Noop.class.getName() + "'", log.getSQLEditorPanel().getEditor().getText());

		SwingUtilities.invokeLater(() -> triggers.onCommand(Support.getViewerFrame(), 3014, null, 0));
		JDialog wizard = dialog("Create Trigger Wizard");
		// The wizard's list names tables without their owner.
		select(wizard, "thing");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("thing_check"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Insert");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Row-level");
		clickLater(wizard, "Next >");
		clickLater(wizard, "After the event");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertNotNull(triggers.findItem("thing_check (DBA.thing)"));
	}

	/** A trigger that does nothing, for a trigger created with the stand-in's own SQL. */
	public static class Noop implements Trigger {
		/**
		 * fire is left empty: the trigger exists only to be listed.
		 */
		public void fire(Connection connection, Object[] oldRow, Object[] newRow) {
		}
	}

	/** Waits for a showing dialog with that title or text. */
	static JDialog dialog(String text) throws InterruptedException {
		// Checks every 100 ms, up to 100 times (about 10 seconds), sleeping before the first look;
		// the first showing JDialog whose title equals text or whose description contains it is
		// returned.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& (text.equals(((JDialog)window).getTitle()) || describe((JDialog)window).contains(text))) {
					return (JDialog)window;
				}
			}
		}
		// On timeout the error lists every showing dialog's title and description.
		StringBuilder showing = new StringBuilder();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				showing.append(((JDialog)window).getTitle()).append(":\n").append(describe((JDialog)window));
			}
		}
		throw new AssertionError("No dialog shows " + text + "; showing: " + showing);
	}
}
