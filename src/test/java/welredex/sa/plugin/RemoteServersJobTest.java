/*
 * Checks remote data access through the console against two databases: start fills remote_source
 * over JDBC with parts (two rows), orders (a foreign key to parts) and a procedure restock, then
 * connects the test database, whose tests reach remote_source through servers they create. Tests
 * open wizards and property sheets with command, find them with dialog, fill them through fields,
 * select and clickLater, and then check the folder with shown, the model with a new SA*Set read on
 * the event thread, or the data with read. Error windows are gathered into errors by watchErrors,
 * and after each test windows are closed and that list must be empty. Server names differ per test
 * because servers stay in the shared database.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAProcedure;
import welredex.sa.SAProcedureSet;
import welredex.sa.SAWebService;
import welredex.sa.SAWebServiceSet;

/**
 * Remote data access as a user meets it in the console: the remote server wizard and its Test
 * Connection, against a second database of the server that holds a table; external logins,
 * proxy tables and remote procedures on that server; Migrate Database from it; directory access
 * servers and web services.
 */
class RemoteServersJobTest {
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
		catchFailures();
		watchErrors(errors, window -> texts(window).toString());
		// The connection and statement close before the test database connects; the rows and keys
		// made here are what the proxy, migrate and remote procedure tests read back.
		try (Connection remote = connection("remote_source"); Statement statement = remote.createStatement()) {
			statement.execute("CREATE TABLE parts ( id INT PRIMARY KEY, label VARCHAR(20) )");
			statement.execute("INSERT INTO parts VALUES ( 1, 'bolt' ), ( 2, 'nut' )");
			statement.execute("CREATE PROCEDURE restock( IN amount INT ) BEGIN END");
			statement.execute("CREATE TABLE orders ( id INT PRIMARY KEY, part_id INT NOT NULL, CONSTRAINT fk_part FOREIGN KEY ( part_id ) REFERENCES parts )");
		}
		database = connect("remote_servers_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
		releaseFailures();
	}

	@BeforeEach
	void forget() {
		forgetFailures();
	}

	/** No error message came up; a window left open by a failed test would block the next one. */
	@AfterEach
	void showedNoErrorAndCloseWindows() throws Exception {
		// Windows are closed before the errors are checked, so an assertion that throws still
		// leaves no window open for the next test.
		closeWindows();
		assertNoErrors(errors);
	}

	@Test
	void remoteServerWizardCreatesAServerWhoseTestConnectionReachesTheDatabase() throws Exception {
		RemoteServerSetTC folder = databaseTC.getRemoteServerSetTC();
		open(folder);
		command(folder, 3039);
		JDialog wizard = dialog("Create Remote Server Wizard");
		// The wizard's first page keeps Next > disabled until a name is typed.
		assertFalse(button(wizard, "Next >").isEnabled());
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("rs_source"));
		clickLater(wizard, "Next >");
		select(wizard, "SQL Anywhere");
		clickLater(wizard, "Next >");
		clickLater(wizard, "JDBC");
		// host and dbn point the server at remote_source, which Test Connection later reaches.
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("host=localhost;dbn=remote_source"));
		clickLater(wizard, "Next >");
		// One more page is passed with its defaults before the external login choice.
		clickLater(wizard, "Next >");
		clickLater(wizard, "Create an external login for the current user");
		// Fields in order: remote user, password, and its confirmation.
		SwingUtilities.invokeAndWait(() -> {
			List<JTextComponent> fields = fields(wizard);
			fields.get(0).setText("DBA");
			fields.get(1).setText("sql");
			fields.get(2).setText("sql");
		});
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// The row lists name, server type, kind of connection and connection string.
		assertTrue(shown(folder).contains(List.of("rs_source", "SQL Anywhere", "JDBC", "host=localhost;dbn=remote_source")), shown(folder).toString());

		command(folder.findItem("rs_source"), 3255);
		// dialog(null) is used where the message's title is not checked; its texts must report
		// success.
		JDialog answer = dialog(null);
		assertTrue(texts(answer).contains("Connection successful"), texts(answer).toString());
	}

	@Test
	void remoteServerPropertiesSaveAnotherClassAndConnection() throws Exception {
		createServer("CREATE SERVER rs_props CLASS 'SAJDBC' USING 'dbn=remote_source'");
		RemoteServerSetTC folder = databaseTC.getRemoteServerSetTC();
		command(folder.findItem("rs_props"), 107);
		JDialog sheet = dialog("rs_props Properties");
		// The class changes to Generic and the connection to ODBC, and the folder's row must show
		// both with the new connection string.
		SwingUtilities.invokeAndWait(() -> selectItem(find(sheet, JComboBox.class).get(0), "Generic"));
		clickLater(sheet, "ODBC");
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("dbn=remote_source;uid=DBA;pwd=sql"));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertTrue(shown(folder).contains(List.of("rs_props", "Generic", "ODBC", "dbn=remote_source;uid=DBA;pwd=sql")), shown(folder).toString());
	}

	@Test
	void deleteDropsTheRemoteServer() throws Exception {
		// The connection string is never used here, since the server is only dropped.
		createServer("CREATE SERVER rs_gone CLASS 'ODBC' USING 'dsn=elsewhere'");
		RemoteServerSetTC folder = databaseTC.getRemoteServerSetTC();
		command(folder.findItem("rs_gone"), 106);
		clickLater(dialog(null), "Yes");
		// Only the rs_gone row is checked, because servers made by other tests can still be
		// listed.
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("rs_gone")), shown(folder).toString());
	}

	@Test
	void externalLoginWizardMapsAUserToTheServerAndDeleteRemovesIt() throws Exception {
		createServer("CREATE SERVER rs_logins CLASS 'SAODBC' USING 'dbn=remote_source'");
		ExternalLoginSetTC folder = databaseTC.getExternalLoginSetTC();
		open(folder);
		command(folder, 3041);
		JDialog wizard = dialog("Create External Login Wizard");
		SwingUtilities.invokeAndWait(() -> {
			// The wizard's first table lists servers and its second local users.
			selectRow(find(wizard, JTable.class).get(0), "rs_logins");
			selectRow(find(wizard, JTable.class).get(1), "DBA");
		});
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			List<JTextComponent> fields = fields(wizard);
			// Fields in order: remote login, password, and its confirmation.
			fields.get(0).setText("auditor");
			fields.get(1).setText("pw");
			fields.get(2).setText("pw");
		});
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertTrue(shown(folder).contains(List.of("rs_logins", "Remote server", "DBA", "auditor")), shown(folder).toString());

		// Login items are named from server and user together, so the item is found with
		// buildNameWithUser.
		command(folder.findItem(SQLAnyUtils.buildNameWithUser("rs_logins", "DBA")), 106);
		clickLater(dialog(null), "Yes");
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("rs_logins")), shown(folder).toString());
	}

	@Test
	void proxyTableWizardMakesATableThatReadsTheRemoteRows() throws Exception {
		// host and dbn are given because the wizard lists the remote tables through this server.
		createServer("CREATE SERVER rs_proxy CLASS 'SAJDBC' USING 'host=localhost;dbn=remote_source'");
		TableSetTC folder = databaseTC.getTableSetTC();
		open(folder);
		command(folder, 3003);
		JDialog wizard = dialog(null);
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), "rs_proxy"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), "parts"));
		// The first field takes the local name of the proxy table.
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("remote_parts"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("remote_parts")), shown(folder).toString());
		List<String> rows = new ArrayList<String>();
		// Reading through the proxy must return the two rows inserted into remote_source in start.
		try (java.sql.ResultSet rs = database.createStatement().executeQuery("SELECT id, label FROM remote_parts ORDER BY id")) {
			while (rs.next()) {
				rows.add(rs.getInt(1) + " " + rs.getString(2));
			}
		}
		assertEquals(List.of("1 bolt", "2 nut"), rows);
	}

	@Test
	void webServiceWizardCreatesAServiceOfEachType() throws Exception {
		WebServiceSetTC folder = databaseTC.getWebServiceSetTC();
		open(folder);
		// One wizard per type, named ws_ plus the type.
		for (String type : List.of("Raw", "XML", "HTML", "JSON", "SOAP", "DISH")) {
			command(folder, 3042);
			JDialog wizard = dialog("Create Web Service Wizard");
			SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("ws_" + type));
			clickLater(wizard, "Next >");
			SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), type));
			// Clicks Next > until it is disabled, so each type reaches its last page however many
			// pages it has; on the page asking for the SQL statement the query is filled in.
			while (button(wizard, "Next >").isEnabled()) {
				clickLater(wizard, "Next >");
				if (texts(wizard).contains("Specify the SQL statement.")) {
					SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("SELECT table_name FROM SYS.SYSTAB"));
				}
			}
			clickLater(wizard, "Finish");
			assertFalse(wizard.isShowing(), type);
		}
		List<List<String>> rows = shown(folder);
		for (String type : List.of("Raw", "XML", "HTML", "JSON", "DISH")) {
			// Each type but SOAP is expected with an empty last column; SOAP's row carries the
			// statement.
			assertTrue(rows.contains(List.of("ws_" + type, "Yes", type, "Yes", "", "No", "")), rows.toString());
		}
		assertTrue(rows.contains(List.of("ws_SOAP", "Yes", "SOAP", "Yes", "", "No", "SELECT table_name FROM SYS.SYSTAB")), rows.toString());
	}

	@Test
	void webServicePropertiesSaveTheChangesAndDeleteDropsIt() throws Exception {
		// Made with SQL, then the folder is refreshed so findItem can see it.
		database.execute("CREATE SERVICE ws_props TYPE 'JSON' AUTHORIZATION OFF USER DBA URL ON METHODS 'GET,POST' AS SELECT 1");
		WebServiceSetTC folder = databaseTC.getWebServiceSetTC();
		SwingUtilities.invokeAndWait(folder::refresh);
		command(folder.findItem("ws_props"), 107);
		JDialog sheet = dialog("ws_props Properties");
		List<JTextComponent> general = fields(sheet);
		// The last text field of the General page takes the text that is checked as the comment.
		SwingUtilities.invokeAndWait(() -> general.get(general.size() - 1).setText("Lists the numbers"));
		JTabbedPane tabs = find(sheet, JTabbedPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// The last tab's first field holds the service's statement.
			tabs.setSelectedIndex(tabs.getTabCount() - 1);
			fields(sheet).get(0).setText("SELECT 2");
		});
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		SAWebService stored = onEventThread(() -> new SAWebServiceSet(database).getObjectByName("ws_props"));
		// The five values are compared as one list, so a failure shows them all at once.
		assertEquals(List.of("JSON", "GET,POST", "Lists the numbers", "SELECT 2", "DBA"), List.of(stored.getServiceType().toString(),
			stored.getDisplayMethods(), stored.getComment(), stored.getSQLStatement(), stored.getUserName()));
		assertEquals(SAWebService.URLPath.ON, stored.getURLPath());

		command(folder.findItem("ws_props"), 106);
		clickLater(dialog(null), "Yes");
		// Once dropped, the lookup by name gives null.
		assertEquals(null, onEventThread(() -> new SAWebServiceSet(database).getObjectByName("ws_props")));
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("ws_props")), shown(folder).toString());
	}

	@Test
	void directoryServerWizardCreatesAServerWithItsLoginShownInItsPropertiesAndDeleteDropsIt() throws Exception {
		// The root holds a letters subdirectory.
		java.nio.file.Files.createDirectories(home.resolve("files/letters"));
		DirectoryServerSetTC folder = databaseTC.getDirectoryServerSetTC();
		open(folder);
		command(folder, 3040);
		JDialog wizard = dialog("Create Directory Access Server Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("ds_files"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			// The root path and a spinner value of 1, which shows as 1 in the folder's row.
			fields(wizard).get(0).setText(home.resolve("files").toString());
			find(wizard, JSpinner.class).get(0).setValue(1);
		});
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertTrue(shown(folder).contains(List.of("ds_files", home.resolve("files").toString(), "1", "Disabled", "Disabled")), shown(folder).toString());
		// The wizard also makes an external login for DBA, listed under External Logins as a
		// Directory server row with an empty remote login.
		assertTrue(shown(databaseTC.getExternalLoginSetTC()).contains(List.of("ds_files", "Directory server", "DBA", "")));

		command(folder.findItem("ds_files"), 107);
		JDialog sheet = dialog("ds_files Properties");
		assertTrue(texts(sheet).containsAll(List.of("Directory server", home.resolve("files").toString(), "1")), texts(sheet).toString());
		clickLater(sheet, "OK");

		command(folder.findItem("ds_files"), 106);
		clickLater(dialog(null), "Yes");
		// The folder is expected to be empty once ds_files is dropped.
		assertEquals(List.of(), shown(folder));
	}

	@Test
	void migrateDatabaseKeepsTheProxyTablesWhenTheBoxIsTickedAndDropsThemWhenNot() throws Exception {
		createServer("CREATE SERVER rs_keep CLASS 'SAJDBC' USING 'dbn=remote_source'");
		// The first run keeps the proxy for parts and the second, with the box clicked, drops the
		// one for orders.
		migrate("rs_keep", "DBA", true, "parts");
		migrate("rs_keep", "DBA", false, "orders");
		List<String> tables = shown(databaseTC.getTableSetTC()).stream().map(row -> row.get(0)).toList();
		// Both tables are copied locally, and only the proxy kept by the first run, parts_et,
		// remains.
		assertTrue(tables.containsAll(List.of("parts", "parts_et", "orders")), tables.toString());
		assertFalse(tables.contains("orders_et"), tables.toString());
		// The kept proxy still reads the remote rows.
		assertEquals(List.of("1 bolt", "2 nut"), read("SELECT id, label FROM DBA.parts_et ORDER BY id"));
		assertNoFailures();
	}

	@Test
	void migrateDatabaseBringsTheRemoteTablesOverToAUserMadeWithGrantConnect() throws Exception {
		// GRANT CONNECT makes the user MIGRANT, and the user set is marked dirty so the wizard's
		// owner list includes it.
		database.execute("GRANT CONNECT TO migrant IDENTIFIED BY pw");
		markDirty(database.getUserSet());
		createServer("CREATE SERVER rs_migrate CLASS 'SAJDBC' USING 'dbn=remote_source'");
		migrate("rs_migrate", "MIGRANT", true, "parts", "orders");
		List<List<String>> tables = shown(databaseTC.getTableSetTC());
		// Rows list name, owner, kind and an empty last column.
		assertTrue(tables.containsAll(List.of(List.of("parts", "MIGRANT", "Table", ""), List.of("orders", "MIGRANT", "Table", ""))), tables.toString());
		assertEquals(List.of("1 bolt", "2 nut"), read("SELECT id, label FROM MIGRANT.parts ORDER BY id"));
		// Counts foreign keys from MIGRANT's orders to parts; 1 shows that the key came over with
		// the tables.
		assertEquals(List.of("1"), read("SELECT COUNT(*) FROM SYS.SYSFKEY K JOIN SYS.SYSTAB F ON F.table_id = K.foreign_table_id"
			+ " JOIN SYS.SYSTAB P ON P.table_id = K.primary_table_id JOIN SYS.SYSUSER U ON U.user_id = F.creator"
			+ " WHERE F.table_name = 'orders' AND P.table_name = 'parts' AND U.user_name = 'MIGRANT'"));
		assertNoFailures();
	}

	@Test
	void proxyTableOnADirectoryListsItsFilesInItsDataTab() throws Exception {
		// The files hold 8 and 7 characters, the sizes the Data tab must show.
		java.nio.file.Path letters = java.nio.file.Files.createDirectories(home.resolve("mail/letters"));
		java.nio.file.Files.writeString(letters.resolve("ann.txt"), "Dear Ann");
		java.nio.file.Files.writeString(letters.resolve("bob.txt"), "Hi Bob!");
		database.execute("CREATE SERVER ds_mail CLASS 'DIRECTORY' USING 'ROOT=" + home.resolve("mail") + ";SUBDIRS=1'");
		// The directory servers folder is refreshed so the proxy wizard finds ds_mail.
		SwingUtilities.invokeAndWait(databaseTC.getDirectoryServerSetTC()::refresh);
		TableSetTC folder = databaseTC.getTableSetTC();
		open(folder);
		command(folder, 3003);
		JDialog wizard = dialog(null);
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), "ds_mail"));
		clickLater(wizard, "Next >");
		// The wizard lists the subdirectory under the root as letters.
		select(wizard, "letters");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertTrue(shown(folder).contains(List.of("letters", "DBA", "Proxy table", "")), shown(folder).toString());
		open((SQLAnyBaseContainer)folder.findItem("letters (DBA)"));
		SwingUtilities.invokeAndWait(() -> Support.getViewerSupport().setSelectedDetailsTabByName("Data"));
		List<List<String>> data = rows(details());
		// The first row of the Data tab is its header, so the column positions of size and
		// file_name are taken from it and the rows after it are compared.
		int size = data.get(0).indexOf("size"), name = data.get(0).indexOf("file_name");
		assertEquals(List.of(List.of("8", "ann.txt"), List.of("7", "bob.txt")),
			data.subList(1, data.size()).stream().map(row -> List.of(row.get(size), row.get(name))).toList());
		// contents is cast to VARCHAR so the file's text can be compared.
		assertEquals(List.of("ann.txt Dear Ann", "bob.txt Hi Bob!"), read("SELECT file_name, CAST( contents AS VARCHAR ) FROM DBA.letters ORDER BY file_name"));
		assertNoFailures();
	}

	/** Migrates the server's remote tables to the owner's with the Migrate Database wizard, keeping the proxy tables or not, and closes its messages once it completed. */
	static void migrate(String server, String owner, boolean keepProxyTables, String... tables) throws Exception {
		// Two pages are passed with their defaults before the server's table.
		command(databaseTC, 3315);
		JDialog wizard = dialog("Migrate Database Wizard");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), server));
		clickLater(wizard, "Next >");
		// Each named table is selected and added in turn.
		for (String table : tables) {
			SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), table));
			clickLater(wizard, "Add >");
		}
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), owner));
		clickLater(wizard, "Next >");
		// Clicking the keep box unticks it, so keepProxyTables true leaves it as the wizard opens
		// it.
		if (!keepProxyTables) {
			clickLater(wizard, "Keep the proxy tables after the migration");
		}
		clickLater(wizard, "Finish");
		JDialog messages = dialog("Migrating Database");
		// Waits up to 100 times 100 ms for Close to appear on the messages window before checking
		// its completion text.
		for (int i = 0; i < 100 && find(messages, AbstractButton.class, b -> "Close".equals(b.getText())) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(texts(messages).contains("The operation completed."), texts(messages).toString());
		clickLater(messages, "Close");
		// Checks that the wizard closed along with the messages.
		assertFalse(wizard.isShowing());
	}

	/** The rows of a query on the database, each row's values joined by spaces. */
	static List<String> read(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (java.sql.ResultSet rs = database.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				List<String> values = new ArrayList<String>();
				// A null value appears as "null" in the joined row.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					values.add(rs.getString(i));
				}
				rows.add(String.join(" ", values));
			}
		}
		return rows;
	}

	@Test
	void remoteProcedureWizardMakesAProcedureOnTheServer() throws Exception {
		// The wizard lists the server's procedures, among them restock made in start.
		createServer("CREATE SERVER rs_procs CLASS 'SAJDBC' USING 'dbn=remote_source'");
		ProcedureSetTC folder = databaseTC.getProcedureSetTC();
		open(folder);
		command(folder, 3017);
		JDialog wizard = dialog("Create Remote Procedure Wizard");
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), "rs_procs"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			selectRow(find(wizard, JTable.class).get(0), "restock");
			fields(wizard).get(0).setText("remote_restock");
		});
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// Procedures are looked up by name with the owner in parentheses.
		SAProcedure stored = onEventThread(() -> new SAProcedureSet(database).getObjectByName("remote_restock (DBA)"));
		assertEquals("rs_procs", stored.getRemoteServerName());
		assertTrue(stored.isRemote());
		assertTrue(shown(folder).contains(List.of("remote_restock", "DBA", "Remote procedure", "")), shown(folder).toString());
	}

	/** Creates a remote server with SQL and refreshes the remote servers folder, as the user would after making one elsewhere. */
	static void createServer(String sql) throws Exception {
		database.execute(sql);
		// The refresh runs on the event thread and is waited for, so the new server is listed
		// before the test continues.
		SwingUtilities.invokeAndWait(databaseTC.getRemoteServerSetTC()::refresh);
	}

	/** Selects the showing list's entry of that text. */
	static void select(Container container, String text) throws Exception {
		// Only the first JList is searched; each matching entry is selected in turn, so the last
		// match stays selected, and no match leaves the selection as it was.
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = find(container, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (String.valueOf(list.getModel().getElementAt(i)).equals(text)) {
					list.setSelectedIndex(i);
				}
			}
		});
	}
}
