/*
 * Drives a table's constraint, column, permission and duplicate jobs through the console's tree
 * nodes and dialogs against one connected database, then checks each result by reading the table
 * back from the database. The class setup points user.home at a temporary directory, installs the
 * error and failure watchers and connects once, and the after-each hook fails any test that showed
 * an error dialog or caught a failure. Each test creates tables under names of its own, so the
 * tests can share the database. A command that opens a modal dialog is posted with invokeLater,
 * because invokeAndWait would not return until the dialog closed, and dialog() then picks up the
 * dialog.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;
import welredex.sa.SATable;
import welredex.sa.SATableSet;
import welredex.sa.plugin.permissions.PermissionsGrid;
import welredex.sa.plugin.tableeditor.TableEditor;
import welredex.sa.plugin.tableeditor.TableEditorTableModel;

/**
 * A table's keys, constraints, columns and permissions, run from the start: the foreign key and
 * check constraint wizards, a column renamed in the table editor, the permissions grid and
 * Duplicate table.
 */
class TableConstraintsJobTest {
	/**
	 * Being static, the temporary directory lives for the whole class, so start can point
	 * user.home at it before anything connects.
	 */
	@TempDir
	static java.nio.file.Path home;
	/**
	 * The connection and its tree node are made once in start and shared by every test.
	 */
	static SADatabase database;
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// Failure catching stays on for the whole class; releaseFailures in stop undoes it, and
		// showedNoError checks for failures after each test.
		catchFailures();
		// An error dialog is recorded as the texts of all its text components, joined as one list
		// string.
		watchErrors(errors, dialog -> components(dialog, JTextComponent.class).stream().map(JTextComponent::getText).toList().toString());
		database = connect("table_constraints_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		releaseFailures();
		disconnect(database);
	}

	/**
	 * Runs after each test, so an error dialog or failure fails the test that caused it rather
	 * than a later one.
	 */
	@AfterEach
	void showedNoError() {
		assertNoErrors(errors);
		assertNoFailures();
	}

	@Test
	void foreignKeyWizardCreatesAForeignKey() throws Exception {
		database.execute("CREATE TABLE parent ( id INT PRIMARY KEY, code INT NOT NULL )");
		database.execute("CREATE TABLE child ( id INT PRIMARY KEY, parent_id INT, note VARCHAR(20) )");
		TableTC child = table("child (DBA)");
		// Posted with invokeLater because the command opens a modal wizard that the next line
		// waits for.
		SwingUtilities.invokeLater(() -> child.getConstraintSetDC().onCommand(Support.getViewerFrame(), 3005, null, 0));
		JDialog wizard = dialog();
		JTable tables = find(wizard, JTable.class).get(0);
		// The referenced table is chosen by name and the first text field gets the key's name,
		// both in one event-thread task.
		SwingUtilities.invokeAndWait(() -> {
			selectRow(tables, "parent");
			fields(wizard).get(0).setText("child_parent");
		});
		click(wizard, "Next >");
		// On the next page, row 0, column 0 of the first table is set to the referencing column
		// through its combo box editor.
		choose(find(wizard, JTable.class).get(0), 0, 0, "parent_id");
		// Pages 2 to 4 take three more Next clicks, reaching the page where Finish is pressed.
		for (int page = 2; page < 5; page++) {
			click(wizard, "Next >");
		}
		click(wizard, "Finish");
		// The constraint must show as one row of the Constraints tab, with the key's name, its
		// type, the column parent_id and an empty last cell.
		assertTrue(constraints(child).contains(List.of("child_parent", "Foreign key constraint", "No", "parent_id", "")));
	}

	@Test
	void checkWizardsCreateATableAndAColumnCheck() throws Exception {
		database.execute("CREATE TABLE checked ( id INT PRIMARY KEY, amount INT )");
		TableTC table = table("checked (DBA)");
		// Both commands go through the same steps; only the command that names amount_small also
		// picks a column, and its check is expected as a column check.
		for (int command : new int[] { 3007, 3008 }) {
			SwingUtilities.invokeLater(() -> table.getConstraintSetDC().onCommand(Support.getViewerFrame(), command, null, 0));
			JDialog wizard = dialog();
			SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText((command == 3007) ? "amount_positive" : "amount_small"));
			if (command == 3008) {
				JTable columns = find(wizard, JTable.class).get(0);
				// Row 1 is the second column, amount, the column the expected row below names.
				SwingUtilities.invokeAndWait(() -> columns.setRowSelectionInterval(1, 1));
			}
			click(wizard, "Next >");
			SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText((command == 3007) ? "CHECK( amount >= 0 )" : "CHECK( amount < 1000 )"));
			click(wizard, "Finish");
		}
		List<List<String>> shown = constraints(table);
		// The stored check comes back quoted and spaced, so CHECK( amount >= 0 ) is matched as
		// CHECK ( "amount" >= 0 ); the shown rows are the failure message.
		assertTrue(shown.contains(List.of("amount_positive", "Table check constraint", "", "", "CHECK ( \"amount\" >= 0 )")), shown.toString());
		assertTrue(shown.contains(List.of("amount_small", "Column check constraint", "", "amount", "CHECK ( \"amount\" < 1000 )")), shown.toString());
	}

	@Test
	void tableEditorRenamesAColumn() throws Exception {
		database.execute("CREATE TABLE renamed ( id INT PRIMARY KEY, old_name VARCHAR(20), kept INT )");
		// table() refreshes the folder and selects the node before its editor panel is taken.
		TableEditorPanel panel = table("renamed (DBA)").getTableEditorPanel();
		TableEditor editor = panel.getTableEditor();
		// The cell is typed and the editor item's command issued in one task, so the command sees
		// the edited model.
		SwingUtilities.invokeAndWait(() -> {
			type(editor, 1, TableEditorTableModel.COL_NAME, "new_name");
			panel.getTableEditorItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
		});
		SATable renamed = stored("renamed (DBA)");
		// Names are read on the event thread from a fresh copy and compared in order, so the
		// renamed column must keep its place.
		assertEquals(List.of("id", "new_name", "kept"), onEventThread(() -> renamed.getColumns().stream().map(column -> column.getName()).toList()));
	}

	@Test
	void columnPropertiesKeepTheDefaultWhenTheDataTypeChanges() throws Exception {
		database.execute("CREATE TABLE priced ( id INT PRIMARY KEY, qty INT DEFAULT 5 )");
		TableEditorPanel panel = table("priced (DBA)").getTableEditorPanel();
		TableEditor editor = panel.getTableEditor();
		// Row 1 is qty, the column with DEFAULT 5.
		SwingUtilities.invokeAndWait(() -> editor.setRowSelectionInterval(1, 1));
		// invokeLater, because the column properties dialog is modal.
		SwingUtilities.invokeLater(() -> editor.showColumnProperties(Support.getViewerFrame(), 1));
		JDialog properties = dialog();
		// Only the first showing combo box is set; if none shows, nothing changes and the
		// assertion below fails.
		SwingUtilities.invokeAndWait(() -> components(properties, JComboBox.class).stream().filter(JComboBox::isShowing)
			.findFirst().ifPresent(box -> selectItem(box, "varchar")));
		click(properties, "OK");
		SwingUtilities.invokeAndWait(() -> panel.getTableEditorItem().onCommand(Support.getViewerFrame(), 3214, null, 0));
		SATable priced = stored("priced (DBA)");
		// After the change the column must read as VARCHAR(1), with the default 5 still held as a
		// user-defined value.
		assertEquals(List.of("VARCHAR(1) USER_DEFINED 5"), onEventThread(() -> priced.getColumns().stream()
			.filter(column -> column.getName().equals("qty"))
			.map(column -> column.getSQLDataType() + " " + column.getValueType() + " " + column.getValue()).toList()));
	}

	@Test
	void permissionsGridGrantsAndRevokes() throws Exception {
		database.execute("CREATE USER perm_user IDENTIFIED BY 'pw'");
		database.execute("CREATE TABLE guarded ( id INT PRIMARY KEY, label VARCHAR(20) )");
		TableTC table = table("guarded (DBA)");
		JDialog properties = permissionsTab(table);
		// The Grant dialog is modal, so its button is clicked from a posted task.
		SwingUtilities.invokeLater(() -> button(properties, "Grant...").doClick());
		JDialog users = dialog("Grant Permissions");
		JTable list = find(users, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> selectRow(list, "PERM_USER"));
		// The user list's OK closes first, then the properties dialog's OK stores the grant.
		clickLater(users, "OK");
		clickLater(properties, "OK");
		// Grantee names come back in upper case, as created users are matched below as PERM_USER.
		assertEquals(List.of("PERM_USER 63 0"), permissions());
		// A granted cell, clicked, grants with grant option; clicked again, revokes.
		for (String expected : List.of("PERM_USER 63 1", "PERM_USER 62 0")) {
			// Each pass opens the properties again, since the OK of the pass before closed them.
			JDialog again = permissionsTab(table);
			// Row 0, column 1 is the grantee's cell that the loop clicks twice, expecting the
			// grant option first and then a revoke.
			clickCell(find(again, PermissionsGrid.class).get(0), 0, 1);
			clickLater(again, "OK");
			assertEquals(List.of(expected), permissions());
		}
	}

	@Test
	void permissionsGridChangesTheClickedGranteeAfterARevoke() throws Exception {
		database.execute("CREATE USER perm_first IDENTIFIED BY 'pw'");
		database.execute("CREATE USER perm_second IDENTIFIED BY 'pw'");
		database.execute("CREATE TABLE shared ( id INT PRIMARY KEY )");
		database.execute("GRANT SELECT ON shared TO perm_first");
		database.execute("GRANT SELECT ON shared TO perm_second");
		JDialog properties = permissionsTab(table("shared (DBA)"));
		PermissionsGrid grid = find(properties, PermissionsGrid.class).get(0);
		// With the first grantee revoked, the second one is in the first row; its Select cell, clicked, gets the grant option.
		SwingUtilities.invokeAndWait(() -> selectRow(grid, "PERM_FIRST"));
		clickLater(properties, "Revoke");
		// After the revoke, row 0 is expected to hold PERM_SECOND, so this click must change that
		// grantee and not the revoked one.
		clickCell(grid, 0, 1);
		clickLater(properties, "OK");
		SATable shared = stored("shared (DBA)");
		// Only PERM_SECOND may remain, with privileges 1 and grantable 1; a leftover PERM_FIRST
		// row would fail the match.
		assertEquals(List.of("PERM_SECOND 1 1"), onEventThread(() -> shared.getPermissions().stream()
			.map(permission -> permission.getGrantee() + ' ' + permission.getPrivileges() + ' ' + permission.getGrantable()).toList()));
	}

	@Test
	void duplicateTableCopiesItsKey() throws Exception {
		database.execute("CREATE TABLE original ( id INT PRIMARY KEY, label VARCHAR(20) )");
		TableTC table = table("original (DBA)");
		// The table itself is passed as the enumerated selection for this command, before the
		// folder's command opens the dialog.
		SwingUtilities.invokeAndWait(() -> table.onCommand(Support.getViewerFrame(), 102, Collections.enumeration(List.of(table)), 0));
		TableSetTC folder = databaseTC.getTableSetTC();
		command(folder, 103);
		JDialog duplicate = dialog();
		// The dialog proposes the source name with _copy appended.
		assertEquals("original_copy", fields(duplicate).get(0).getText());
		clickLater(duplicate, "OK");
		SATable copy = stored("original_copy (DBA)");
		// The copy's primary key must list the same column, id.
		assertEquals("id", onEventThread(() -> copy.getPrimaryKey().getDisplayColumnList()));
		// The folder's shown rows must include the copy, so it must refresh after the dialog.
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("original_copy")));
	}

	/** Reads a table as the database holds it now, into a set of its own. */
	static SATable stored(String name) throws Exception {
		// A new SATableSet each time reads the table from the database rather than the console's
		// loaded objects; the delete test relies on a missing table coming back as null.
		return onEventThread(() -> new SATableSet(database).getObjectByName(name));
	}

	/** Finds a table in the Tables folder and selects it in the tree. */
	static TableTC table(String name) throws Exception {
		TableSetTC folder = databaseTC.getTableSetTC();
		// Refreshed first, so tables created by the test's SQL are found by name.
		SwingUtilities.invokeAndWait(folder::refresh);
		TableTC table = (TableTC)folder.findItem(name);
		// Selecting the node makes the details panel show this table.
		SwingUtilities.invokeAndWait(() -> Support.getViewerSupport().selectTreeNode(table));
		return table;
	}

	/** The rows of a table's Constraints tab. */
	static List<List<String>> constraints(TableTC table) throws Exception {
		// Node and tab are set in one task, so details() reads the Constraints tab of this table.
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(table);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_CONSTRAINTS"));
		});
		// Each row of the details table becomes a list of cell strings.
		return rows(details());
	}

	/** Each grantee of the table guarded, with the privileges and grant options as read from the database. */
	static List<String> permissions() throws Exception {
		// Always reads the table guarded, the one the grant test creates.
		SATable guarded = stored("guarded (DBA)");
		return onEventThread(() -> guarded.getPermissions().stream()
			.map(permission -> permission.getGrantee() + ' ' + permission.getPrivileges() + ' ' + permission.getGrantable()).toList());
	}

	/** Opens a table's properties on their Permissions tab. */
	static JDialog permissionsTab(TableTC table) throws Exception {
		command(table, 107);
		JDialog properties = dialog();
		// The tab is found by its localized title, read from the same resources the dialog uses.
		showTab(properties, Support.getString("TABP_PERMISSIONS"));
		return properties;
	}

	/** Picks a choice in a property table's cell as its combo box editor does. */
	static void choose(JTable table, int row, int column, String choice) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// editCellAt makes the cell's editor; the cast needs a combo box editor and throws
			// otherwise.
			table.editCellAt(row, column);
			selectItem((JComboBox<?>)table.getEditorComponent(), choice);
		});
	}

	/** Clicks a cell of a table as the mouse does. */
	static void clickCell(JTable grid, int row, int column) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The cell's bounds include spacing, and its center is where the events land.
			Rectangle cell = grid.getCellRect(row, column, true);
			// Pressed, released and clicked are sent in that order, as a real click sends them, so
			// listeners on any of the three respond; each has one click and button 1.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, (int)cell.getCenterX(),
					(int)cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
		});
	}
}
