/*
 * Checks domains, dbspaces and text configuration objects through the console against one database
 * opened in start. watchErrors, set up before connecting, puts each error message's texts into
 * errors, and showedNoError checks that list after each test. The domain tests drive the domain
 * wizard and read the result back through a new SADomainSet on the event thread and through the
 * folder's shown rows. The Data tab test inserts rows through the table's ResultSetTable and reads
 * the stored rows over a separate JDBC connection; the last two tests compare the texts of
 * property sheets.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.resultSetTable.ResultSetTable;

import welredex.sa.SADatabase;
import welredex.sa.SADomain;
import welredex.sa.SADomainSet;

/**
 * Jobs on a database's domains, dbspaces and text configuration objects, run from the start: the
 * console connects, the Domains folder's New command and wizard create a domain, the Data tab of a
 * table refuses a row whose column's domain check fails, and the property
 * sheets of the system dbspace and of a default text configuration object show and close.
 */
class OtherObjectsJobTest {
	/**
	 * JUnit makes this directory once; start sets user.home to it before connecting.
	 */
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// Set up before connecting, so an error raised while connecting is recorded too.
		watchErrors(errors, window -> texts(window).toString());
		database = connect("other_objects_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	@AfterEach
	void showedNoError() {
		// A test that expects an error clears this list itself before it ends.
		assertNoErrors(errors);
	}

	@Test
	void domainWizardCreatesADomain() throws Exception {
		DomainSetTC folder = databaseTC.getDomainSetTC();
		// The folder is opened first so that its details list exists for shown.
		open(folder);
		SwingUtilities.invokeLater(() -> folder.onCommand(Support.getViewerFrame(), 3020, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> {
			// First page: the domain's name, varchar from the type combo box, and a length of 12
			// in the spinner.
			fields(wizard).get(0).setText("part_code");
			selectItem(components(wizard, JComboBox.class).get(0), "varchar");
			components(wizard, JSpinner.class).get(0).setValue(12);
		});
		// Pages 1 to 3 take three Next > clicks, which reach the page with the check constraint.
		for (int page = 1; page < 4; page++) {
			click(wizard, "Next >");
		}
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("CHECK( @code <> '' )"));
		click(wizard, "Finish");
		// Waits up to 50 times 100 ms for Finish to close the wizard.
		for (int i = 0; i < 50 && wizard.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(wizard.isShowing());
		// A new SADomainSet reads the domain from the database, not from the folder.
		SADomain made = onEventThread(() -> new SADomainSet(database).getObjectByName("part_code"));
		// The base type is shown with its length, so varchar and 12 give varchar(12).
		assertEquals("varchar(12)", made.getDisplayBaseType());
		assertEquals("CHECK( @code <> '' )", made.getCheckConstraint());
		// The Nulls page opens at its first choice, which allows nulls.
		assertTrue(shown(folder).contains(List.of("part_code", "DBA", "varchar(12)", "Yes", "")), shown(folder).toString());
	}

	@Test
	void domainWizardKeepsTheUserDefaultWhenTheBaseTypeChanges() throws Exception {
		DomainSetTC folder = databaseTC.getDomainSetTC();
		open(folder);
		SwingUtilities.invokeLater(() -> folder.onCommand(Support.getViewerFrame(), 3020, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> {
			fields(wizard).get(0).setText("qty_code");
			selectItem(components(wizard, JComboBox.class).get(0), "varchar");
		});
		click(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			// On the second page the default checkbox is ticked and 0 given; going back and
			// changing the base type to integer must not lose that value.
			find(wizard, JCheckBox.class).get(0).doClick();
			fields(wizard).get(0).setText("0");
		});
		click(wizard, "< Back");
		SwingUtilities.invokeAndWait(() -> selectItem(components(wizard, JComboBox.class).get(0), "integer"));
		for (int page = 1; page < 4; page++) {
			click(wizard, "Next >");
		}
		click(wizard, "Finish");
		for (int i = 0; i < 50 && wizard.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(wizard.isShowing());
		SADomain made = onEventThread(() -> new SADomainSet(database).getObjectByName("qty_code"));
		assertEquals("integer", made.getDisplayBaseType());
		assertEquals("0", made.getValue());
	}

	@Test
	void domainCheckRefusesAValueOfTheDataTabThatFailsIt() throws Exception {
		// sku_code admits only values starting with S, and the stock table's sku column uses that
		// domain.
		database.execute("CREATE DOMAIN sku_code char(8) CHECK( @sku LIKE 'S%' )");
		database.execute("CREATE TABLE stock ( id INT PRIMARY KEY, sku sku_code )");
		TableSetTC tables = databaseTC.getTableSetTC();
		SwingUtilities.invokeAndWait(tables::refresh);
		TableTC table = (TableTC)tables.findItem("stock (DBA)");
		SwingUtilities.invokeAndWait(() -> {
			// The Data tab is found by its resource string TABP_DATA.
			Support.getViewerSupport().selectTreeNode(table);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_DATA"));
		});
		// The first ResultSetTable in the details is the Data tab's editable grid.
		ResultSetTable data = components((Container)details(), ResultSetTable.class).get(0);
		// S1 satisfies the domain's check and X1 does not; only the row 1 S1 should be stored.
		for (String sku : List.of("S1", "X1")) {
			run(() -> {
				// beginInsert adds a row, which is then reached as the grid's last row.
				data.beginInsert(-1);
				JTable grid = components(data, JTable.class).get(0);
				// beginInsert leaves a cell editor open, and it is cancelled before values are set
				// straight on the grid.
				grid.getCellEditor().cancelCellEditing();
				// The id is the sku without its first letter, so both S1 and X1 give 1.
				grid.setValueAt(sku.substring(1), grid.getRowCount() - 1, 0);
				grid.setValueAt(sku, grid.getRowCount() - 1, 1);
				// When completing fails, the row is cancelled so no pending insert is left for the
				// next pass.
				if (!data.completeEditing()) {
					data.cancelEditing();
				}
			}, dialog -> {
				// Clicks Yes on any dialog that offers it; other dialogs are left to the error
				// watcher.
				JButton yes = find(dialog, JButton.class, b -> "Yes".equals(b.getText()));
				if (yes != null) {
					yes.doClick();
				}
			});
		}
		// The refused X1 is expected to raise an error message, so the list is cleared before
		// showedNoError runs.
		errors.clear();
		SADomain domain = onEventThread(() -> new SADomainSet(database).getObjectByName("sku_code"));
		assertEquals("CHECK( @sku LIKE 'S%' )", domain.getCheckConstraint());
		// A separate JDBC connection reads what was stored.
		try (Connection connection = connection("other_objects_job_test"); ResultSet rs = connection.createStatement().executeQuery("SELECT id, sku FROM stock")) {
			assertTrue(rs.next());
			// trim strips the padding that char(8) adds to S1.
			assertEquals("1 S1", rs.getInt(1) + " " + rs.getString(2).trim());
			assertFalse(rs.next());
		}
	}

	@Test
	void dbspacePropertiesShow() throws Exception {
		DbspaceSetTC folder = databaseTC.getDbspaceSetTC();
		open(folder);
		// properties returns the texts shown in the item's property sheet.
		List<String> texts = properties(folder.findItem("system"));
		assertTrue(texts.containsAll(List.of("system", "Dbspace")), texts.toString());
	}

	@Test
	void textConfigurationPropertiesShow() throws Exception {
		TextConfigurationSetTC folder = databaseTC.getTextConfigurationSetTC();
		open(folder);
		// The default configuration is listed with its owner SYS.
		List<String> texts = properties(folder.findItem("default_char (SYS)"));
		assertTrue(texts.containsAll(List.of("default_char", "Text configuration object", "SYS", "General", "Stoplist", "Options")), texts.toString());
	}
}
