/*
 * Runs table jobs through the console's Tables folder and table nodes against one connected
 * database: listing, creating with the wizard and editor, commenting, viewing data, dropping and
 * reverting an edit. Results are checked by reading tables back with a fresh SATableSet and, where
 * it matters, by the folder's shown rows. Setup points user.home at a temporary directory, records
 * error dialogs and connects once; after each test no error may have shown. Failure catching is
 * switched on only inside the revert test. Modal dialogs are opened with invokeLater and taken
 * with dialog(null), and empty invokeAndWait calls let work queued by a click finish before a
 * check.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;
import welredex.sa.SATable;
import welredex.sa.SATableSet;
import welredex.sa.plugin.tableeditor.TableEditor;
import welredex.sa.plugin.tableeditor.TableEditorTableModel;

/**
 * Jobs on a database's tables, run from the start: the console connects, the Tables folder lists
 * the tables, the New Table wizard and the table editor create one, its properties and data show,
 * and the folder's delete command drops it.
 */
class TablesJobTest {
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// Error dialogs are recorded in the form JobHarness::describe gives them.
		watchErrors(errors, JobHarness::describe);
		database = connect("tables_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	@AfterEach
	void showedNoError() {
		assertNoErrors(errors);
	}

	@Test
	void tablesFolderListsTheTables() throws Exception {
		database.execute("CREATE TABLE listed ( id INT PRIMARY KEY, name VARCHAR(40) )");
		database.execute("COMMENT ON TABLE listed IS 'listed by the folder'");
		TableSetTC folder = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		open(folder);
		List<List<String>> rows = rows(details());
		// Row 0 of the details is the header.
		assertEquals(List.of("Name", "Owner", "Type", "Comment"), rows.get(0));
		// The Type cell is compared with the localized name of a base table, so the check holds in
		// any locale the resources give.
		assertTrue(rows.contains(List.of("listed", "DBA", SATable.TableType.BASE.getLocalizedName(), "listed by the folder")), rows.toString());
	}

	@Test
	void newTableWizardAndEditorCreateATable() throws Exception {
		TableSetTC folder = databaseTC.getTableSetTC();
		// invokeLater, because the New Table wizard is modal.
		SwingUtilities.invokeLater(() -> folder.onCommand(Support.getViewerFrame(), 3001, null, 0));
		JDialog wizard = dialog(null);
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("made"));
		// Pages 1 to 4 take four Next clicks before Finish.
		for (int page = 1; page < 5; page++) {
			click(wizard, "Next >");
		}
		click(wizard, "Finish");
		// Finish may keep the wizard up while it works, so this waits up to 50 times 100 ms, five
		// seconds, for it to close.
		for (int i = 0; i < 50 && wizard.isShowing(); i++) {
			Thread.sleep(100);
		}
		// An empty task runs after everything already queued, so the editor opened by Finish is in
		// place.
		SwingUtilities.invokeAndWait(() -> { });
		// The cast expects the wizard to leave the new table's editor selected, and throws if
		// another panel shows.
		TableEditorPanel panel = (TableEditorPanel)Support.getViewerSupport().getSelectedDetailsPanel();
		TableEditor editor = panel.getTableEditor();
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 exists already; newColumn adds row 1, and the save command comes last in the
			// same task, after all typing.
			type(editor, 0, TableEditorTableModel.COL_NAME, "id");
			editor.newColumn();
			type(editor, 1, TableEditorTableModel.COL_NAME, "label");
			type(editor, 1, TableEditorTableModel.COL_DATA_TYPE, "varchar");
			type(editor, 1, TableEditorTableModel.COL_SIZE, "30");
			panel.getTableEditorItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
		});
		SATable made = stored("made (DBA)");
		// The size 30 typed in its own cell must come back within the SQL type, as VARCHAR(30).
		assertEquals(List.of("id INTEGER", "label VARCHAR(30)"),
			onEventThread(() -> made.getColumns().stream().map(column -> column.getName() + " " + column.getSQLDataType()).toList()));
		// Although no key was typed, the first column id is expected as the primary key.
		assertEquals("id", onEventThread(() -> made.getPrimaryKey().getColumns().get(0).getColumnName()));
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("made")));
	}

	@Test
	void tablePropertiesStoreTheComment() throws Exception {
		database.execute("CREATE TABLE noted ( id INT PRIMARY KEY )");
		TableSetTC folder = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem("noted (DBA)");
		command(table, 107);
		JDialog properties = dialog(null);
		// The first showing text area is the comment; get() throws if none shows.
		SwingUtilities.invokeAndWait(() -> components(properties, JTextArea.class).stream().filter(JTextArea::isShowing).findFirst().get().setText("a noted table"));
		click(properties, "OK");
		assertEquals("a noted table", stored("noted (DBA)").getComment());
	}

	@Test
	void dataTabShowsTheRows() throws Exception {
		database.execute("CREATE TABLE filled ( id INT PRIMARY KEY, name VARCHAR(20) )");
		database.execute("INSERT INTO filled VALUES ( 1, 'one' ), ( 2, 'two' )");
		TableSetTC folder = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem("filled (DBA)");
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(table);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_DATA"));
		});
		List<List<String>> rows = rows(details());
		// The data may load after the tab is shown, so rows are read again every 100 ms, up to 50
		// times, until the header and two rows are there.
		for (int i = 0; i < 50 && rows.size() < 3; i++) {
			Thread.sleep(100);
			rows = rows(details());
		}
		assertEquals(List.of(List.of("id", "name"), List.of("1", "one"), List.of("2", "two")), rows);
	}

	@Test
	void deleteDropsTheTable() throws Exception {
		database.execute("CREATE TABLE dropped ( id INT PRIMARY KEY )");
		TableSetTC folder = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem("dropped (DBA)");
		command(table, 106);
		JDialog confirm = dialog(null);
		click(confirm, "Yes");
		// Lets the drop queued by Yes finish before the table is looked up.
		SwingUtilities.invokeAndWait(() -> { });
		// stored gives null for a table that no longer exists.
		assertEquals(null, stored("dropped (DBA)"));
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("dropped")));
	}

	@Test
	void revertAfterAnEmptyNameWasRefusedShowsTheSavedColumns() throws Exception {
		database.execute("CREATE TABLE reverted ( id INT PRIMARY KEY, label VARCHAR(20) )");
		TableSetTC folder = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem("reverted (DBA)");
		open(table);
		TableEditorPanel panel = (TableEditorPanel)Support.getViewerSupport().getSelectedDetailsPanel();
		TableEditor editor = panel.getTableEditor();
		// Failures are caught only for this test; finally releases and forgets them, so later
		// tests start clean whether or not this one passes.
		catchFailures();
		try {
			SwingUtilities.invokeAndWait(() -> {
				editor.newColumn();
				// A third column with an empty name makes the save fail, which is the refusal the
				// revert follows.
				type(editor, 2, TableEditorTableModel.COL_NAME, "");
				panel.getTableEditorItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
			});
			// The refusal's error dialog is expected, so it is cleared and showedNoError does not
			// fail the test.
			errors.clear();
			// The item's command is confirmed with Yes; the empty task after it lets its work
			// finish before failures are checked.
			command(panel.getTableEditorItem(), 3215);
			click(dialog(null), "Yes");
			SwingUtilities.invokeAndWait(() -> { });
			assertNoFailures();
		} finally {
			releaseFailures();
			forgetFailures();
		}
		// The editor must show only the two saved columns again, and the database must still hold
		// two, so the refused column was never stored.
		assertEquals(List.of("id", "label"), onEventThread(() -> IntStream.range(0, editor.getRowCount())
			.mapToObj(row -> editor.getModel().getValueAt(row, TableEditorTableModel.COL_NAME)).toList()));
		SATable saved = stored("reverted (DBA)");
		assertEquals(2, onEventThread(() -> saved.getColumns().size()));
	}

	/** Reads a table as the database holds it now, into a set of its own. */
	static SATable stored(String name) throws Exception {
		return onEventThread(() -> new SATableSet(database).getObjectByName(name));
	}
}
