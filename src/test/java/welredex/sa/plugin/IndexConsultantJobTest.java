/*
 * Drives the index consultant end to end on a database set up once for the class. The start method
 * fills two tables, and the test captures a workload of two queries and walks the wizard through a
 * new analysis. It then reads the recommended indexes from the results table, runs the generated
 * script and finds the new indexes in the index folder. After each test, closeDialogs disposes
 * stray windows and then checks for error dialogs, uncaught exceptions and exceptions printed on
 * stderr.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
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

/**
 * The index consultant as a user meets it in the console: a workload captured on a database of two
 * tables, the wizard's analysis of it, the indexes that it recommends and the script that creates them.
 */
class IndexConsultantJobTest {
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/**
	 * The watcher thread adds to this list while the test thread reads and clears it, hence the
	 * synchronized wrapper.
	 */
	static List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void start() throws Exception {
		// Set before connect starts the console, so anything it writes under user.home goes to
		// this class's temporary directory.
		System.setProperty("user.home", home.toString());
		database = connect("index_consultant_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
		database.execute("CREATE TABLE customer ( id INT PRIMARY KEY, name VARCHAR(40), city VARCHAR(40) )");
		database.execute("CREATE TABLE orders ( id INT PRIMARY KEY, customer_id INT, amount INT )");
		// Each table gets forty rows. city takes i % 4, giving four cities of ten rows each, and
		// customer_id takes i % 8, so each of eight customers has five orders.
		for (int i = 0; i < 40; i++) {
			database.execute("INSERT INTO customer VALUES ( " + i + ", 'customer " + i + "', 'city " + i % 4 + "' )");
			database.execute("INSERT INTO orders VALUES ( " + i + ", " + i % 8 + ", " + i * 10 + " )");
		}
		watchErrors(errors, JobHarness::describe);
		// Installed only after connecting and filling the tables, so stderr output from startup is
		// not counted as a failure.
		catchFailures();
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
		releaseFailures();
	}

	@AfterEach
	void closeDialogs() throws Exception {
		closeWindows();
		assertNoErrors(errors);
		// forgetFailures runs even when the assertion throws, so one test's failures are not
		// reported again after the next.
		try {
			assertNoFailures();
		} finally {
			forgetFailures();
		}
	}

	@Test
	void wizardRecommendsAnIndexForEachComparedColumnAndItsScriptCreatesThem() throws Exception {
		// Both queries run between the start and stop calls, on a statement of the console's own
		// connection.
		database.execute("CALL dbo.sa_start_workload_capture( '1' )");
		try (Statement statement = database.getConnection().createStatement()) {
			statement.executeQuery("SELECT name FROM customer WHERE city = 'city 2'").close();
			statement.executeQuery("SELECT c.name, o.amount FROM customer c JOIN orders o ON o.customer_id = c.id WHERE c.id < 5").close();
		}
		database.execute("CALL dbo.sa_stop_workload_capture()");

		// Sent with invokeLater because the wizard is modal and would block the event thread until
		// closed. dialog then polls for the window by its title.
		SwingUtilities.invokeLater(() -> databaseTC.onCommand(Support.getViewerFrame(), 3235, null, 0));
		JDialog wizard = dialog("Index Consultant");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Run a new analysis");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("orders by customer"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		JDialog running = dialog("Running Analysis");
		AbstractButton close = button(running, "Close");
		// Waits at most 100 × 100 ms, about ten seconds, for the analysis to enable Close.
		for (int i = 0; i < 100 && !close.isEnabled(); i++) {
			Thread.sleep(100);
		}
		clickLater(running, "Close");

		// The results table is the one whose fifth column is named Clustered. Columns 2 and 3 give
		// table and column, joined as table.column into a sorted set so that order and duplicates
		// do not matter.
		JTable indexes = components(wizard, JTable.class).stream()
			.filter(table -> table.getColumnCount() > 4 && table.getColumnName(4).equals("Clustered")).findFirst().get();
		Set<String> recommended = new TreeSet<String>();
		for (int row = 0; row < indexes.getRowCount(); row++) {
			recommended.add(indexes.getValueAt(row, 2) + "." + indexes.getValueAt(row, 3));
		}
		// city comes from the first query's WHERE clause, customer_id from the join condition.
		assertEquals(Set.of("customer.city", "orders.customer_id"), recommended);

		clickLater(wizard, "Next >");
		String script = find(wizard, JTextComponent.class, field -> field.getText().contains("CREATE INDEX")).getText();
		assertTrue(script.contains("CREATE INDEX \"ixc_customer_city\" ON \"DBA\".\"customer\" ( \"city\" );"), script);
		// Run Script opens modal confirmations; run answers each with whichever Yes or OK button
		// is showing, until the click's handling returns.
		run(() -> button(wizard, "Run Script").doClick(), dialog -> find(dialog, AbstractButton.class, b -> List.of("Yes", "OK").contains(b.getText())).doClick());
		// The folder is refreshed first so that findItem sees the indexes the script created.
		SwingUtilities.invokeAndWait(databaseTC.getIndexSetTC()::refresh);
		assertNotNull(databaseTC.getIndexSetTC().findItem("ixc_customer_city (DBA.customer)"));
		assertNotNull(databaseTC.getIndexSetTC().findItem("ixc_orders_customer_id (DBA.orders)"));
	}
}
