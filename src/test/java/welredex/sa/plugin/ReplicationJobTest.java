/*
 * Drives the console's replication and synchronization screens against one database connected once
 * for the whole class, then checks each result twice: in the rows a folder shows and in the
 * database objects read back. Setup points the user's home at a temporary directory, starts
 * recording error windows, creates two tables and refreshes the table folder before any test runs.
 * Each test reaches wizards and property sheets through the shared database node, types into
 * fields, selects entries and clicks buttons, and reads Swing state on the event thread. Each test
 * uses its own object names, since objects from earlier tests stay in the shared database. After
 * every test, open windows are closed and the error list must be empty.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAArticle;
import welredex.sa.SADatabase;
import welredex.sa.SAPublication;
import welredex.sa.SAPublicationSet;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SASQLRemoteMessageTypeSet;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;

/**
 * Replication and synchronization as a user meets them in the console: publications and their
 * articles, message types, remote users and their subscriptions, synchronization users,
 * subscriptions and profiles, and Extract Database for a remote user.
 */
class ReplicationJobTest {
	/**
	 * Static, so JUnit makes one directory for the whole class and deletes it afterwards. Extract
	 * Database also writes its reload file and data directory here.
	 */
	@TempDir
	static java.nio.file.Path home;
	/**
	 * Opened by start and closed by stop. Every test creates its objects in it, so objects from
	 * earlier tests remain.
	 */
	static SADatabase database;
	/**
	 * The console's node for the shared database. Each test reaches its folder from here.
	 */
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	/**
	 * The home is redirected before the error watcher and the connection are set up, so both
	 * already see the temporary directory.
	 */
	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// An error window is recorded as the text it shows, so a failing assertion can print what
		// the console said.
		watchErrors(errors, window -> texts(window).toString());
		database = connect("replication_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
		// The columns matter later: the publication wizard removes parts.rep and expects the parts
		// article to keep [id, label]. Orders' rep column becomes a subscribe-by expression.
		database.execute("CREATE TABLE parts ( id INT PRIMARY KEY, label VARCHAR(20), rep VARCHAR(20) )");
		database.execute("CREATE TABLE orders ( id INT PRIMARY KEY, part_id INT, rep VARCHAR(20) )");
		database.execute("INSERT INTO parts VALUES ( 1, 'bolt', 'east' ), ( 2, 'nut', 'west' )");
		database.commit();
		// Run and awaited on the event thread, so the table folder lists parts and orders before
		// any wizard offers tables.
		SwingUtilities.invokeAndWait(databaseTC.getTableSetTC()::refresh);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	/** No error message came up; a window left open by a failed test would block the next one. */
	@AfterEach
	void showedNoErrorAndCloseWindows() throws Exception {
		// Windows are closed before the error check, so they are gone even when that assertion
		// fails.
		closeWindows();
		assertNoErrors(errors);
	}

	/**
	 * Walks the wizard page by page. Each Next click assumes the page order shown here: name, a
	 * page passed as is, tables, columns, where clause, subscribe-by.
	 */
	@Test
	void publicationWizardCreatesAPublicationOfTwoArticlesWithColumnsWhereAndSubscribeBy() throws Exception {
		PublicationSetTC folder = databaseTC.getPublicationSetTC();
		open(folder);
		command(folder, 3033);
		// The first build of this wizard is slow, so it is awaited with the longer wait.
		JDialog wizard = slowDialog("Create Publication Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("pub_wizard"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		// The left list must offer both tables under their owner-qualified display text before
		// anything is added. On failure, the whole wizard is dumped.
		assertTrue(shownIn(find(wizard, JList.class).get(0)).containsAll(List.of("parts (DBA)", "orders (DBA)")), dump(wizard));
		for (String table : List.of("parts (DBA)", "orders (DBA)")) {
			select(find(wizard, JList.class).get(0), table);
			clickLater(wizard, "Add >>");
		}
		// The right list shows orders before parts even though parts was added first.
		assertEquals(List.of("orders (DBA)", "parts (DBA)"), shownIn(find(wizard, JList.class).get(1)));
		clickLater(wizard, "Next >");
		// The columns page lists columns as table.column. Removing parts.rep leaves the parts
		// article with id and label only.
		select(find(wizard, JList.class).get(1), "parts.rep");
		clickLater(wizard, "<< Remove");
		clickLater(wizard, "Next >");
		// The expected articles show that this where clause ends up on parts only.
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("id > 0"));
		clickLater(wizard, "Next >");
		select(find(wizard, JList.class).get(0), "orders (DBA)");
		// The Expression button switches orders to an expression-based subscribe-by, and "rep" is
		// typed as that expression.
		clickLater(wizard, "Expression:");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("rep"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("pub_wizard")), shown(folder).toString());

		// Read back by the owner-qualified name, on the event thread like all object reads here.
		SAPublication publication = onEventThread(() -> database.getPublicationSet().getObjectByName("pub_wizard (DBA)"));
		List<String> articles = new ArrayList<String>();
		// Each article is flattened to table, columns, where clause and subscribe-by, with null
		// where nothing was set. Orders keeps all its columns, so it reads "orders null null rep".
		for (SAArticle article : onEventThread(publication::getArticles)) {
			articles.add(article.getTableName() + " " + article.getColumnNames() + " " + article.getWhereClause() + " " + article.getSubscribeByRestriction());
		}
		assertEquals(List.of("orders null null rep", "parts [id, label] id > 0 null"), articles);
	}

	@Test
	void publicationPropertiesSaveACommentAndRemoveAnArticle() throws Exception {
		createPublication("pub_props");
		PublicationSetTC folder = databaseTC.getPublicationSetTC();
		// The sheet's title below shows that this command opens the publication's properties.
		command(folder.findItem("pub_props (DBA)"), 107);
		JDialog sheet = slowDialog("pub_props (DBA) Properties");
		// The last field of the sheet's first page holds the comment, as the read-back of
		// getComment confirms.
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(fields(sheet).size() - 1).setText("Parts for the field"));
		showTab(sheet, "Tables");
		// On the Tables tab, the second list holds the publication's tables. Removing orders
		// leaves parts as the only article.
		select(find(sheet, JList.class).get(1), "orders (DBA)");
		clickLater(sheet, "<< Remove");
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		SAPublication publication = onEventThread(() -> new SAPublicationSet(database).getObjectByName("pub_props (DBA)"));
		assertEquals("Parts for the field", publication.getComment());
		assertEquals(List.of("parts"), onEventThread(publication::getArticles).stream().map(SAArticle::getTableName).toList());
	}

	@Test
	void articleWizardAddsATableSubscribedByAColumn() throws Exception {
		// Made by SQL with parts only, so the wizard can add orders as a second article.
		database.execute("CREATE PUBLICATION \"DBA\".\"pub_article\" ( TABLE \"DBA\".\"parts\" )");
		SwingUtilities.invokeAndWait(databaseTC.getPublicationSetTC()::refresh);
		// Called for its effect only: the rows are discarded, and findItem comes next.
		shown(databaseTC.getPublicationSetTC());
		command(databaseTC.getPublicationSetTC().findItem("pub_article (DBA)"), 3034);
		JDialog wizard = slowDialog("Create Article Wizard");
		SwingUtilities.invokeAndWait(() -> selectRow(find(wizard, JTable.class).get(0), "orders"));
		// Clicks Next until it turns off. On any page offering a "Column:" button, that button is
		// clicked, which gives orders a column subscribe-by. The check below shows the wizard took
		// id.
		while (button(wizard, "Next >").isEnabled()) {
			clickLater(wizard, "Next >");
			if (find(wizard, AbstractButton.class, b -> "Column:".equals(b.getText())) != null) {
				clickLater(wizard, "Column:");
			}
		}
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		SAPublication publication = onEventThread(() -> new SAPublicationSet(database).getObjectByName("pub_article (DBA)"));
		// Parts came from SQL with no subscribe-by, so it reads "parts null".
		assertEquals(List.of("orders id", "parts null"), onEventThread(publication::getArticles).stream()
			.map(article -> article.getTableName() + " " + article.getSubscribeByRestriction()).toList());
	}

	@Test
	void copyAndPasteDuplicatesAPublicationAndDeleteDropsIt() throws Exception {
		createPublication("pub_copy");
		PublicationSetTC folder = databaseTC.getPublicationSetTC();
		SQLAnyBaseItem item = folder.findItem("pub_copy (DBA)");
		// The item gets the command directly, with the viewer frame as parent and itself as the
		// only selected item. The next command then goes to the folder.
		SwingUtilities.invokeAndWait(() -> item.onCommand(Support.getViewerFrame(), 102, Collections.enumeration(List.of(item)), 0));
		command(folder, 103);
		// Taken with a null title. Its first field receives the name of the duplicate.
		JDialog duplicate = dialog(null);
		SwingUtilities.invokeAndWait(() -> fields(duplicate).get(0).setText("pub_copied"));
		clickLater(duplicate, "OK");
		assertFalse(duplicate.isShowing());
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("pub_copied")), shown(folder).toString());
		SAPublication copy = onEventThread(() -> new SAPublicationSet(database).getObjectByName("pub_copied (DBA)"));
		// The duplicate carries both articles of its source.
		assertEquals(List.of("orders", "parts"), onEventThread(copy::getArticles).stream().map(SAArticle::getTableName).toList());

		command(folder.findItem("pub_copied (DBA)"), 106);
		// The confirmation is answered Yes, and the folder must no longer list the duplicate.
		clickLater(dialog(null), "Yes");
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("pub_copied")), shown(folder).toString());
	}

	@Test
	void messageTypeWizardCreatesATypeWithThePublishersAddress() throws Exception {
		// Message types are reached through the remote user folder, not through a folder of their
		// own.
		SQLRemoteMessageTypeSetDC types = databaseTC.getSQLRemoteUserSetTC().getSQLRemoteMessageTypeSetDC();
		command(types, 3031);
		JDialog wizard = dialog("Create Message Type Wizard");
		// Next stays off until a name is typed.
		assertFalse(button(wizard, "Next >").isEnabled());
		// The three pages take, in turn, the type's name, the publisher's address and a comment,
		// as the read-back at the end shows.
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("custom"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("pub_dir"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("Drops files"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// The folder is refreshed before findItem looks for the new type in it.
		SwingUtilities.invokeAndWait(types::refresh);
		assertTrue(types.findItem("custom") != null);
		SASQLRemoteMessageType type = onEventThread(() -> new SASQLRemoteMessageTypeSet(database).getObjectByName("custom"));
		assertEquals(List.of("pub_dir", "Drops files"), List.of(type.getPublisherAddress(), type.getComment()));
	}

	@Test
	void remoteUserWizardGrantsRemoteWithTheFirstMessageTypeAndItsStatisticsList() throws Exception {
		SQLRemoteUserSetTC folder = databaseTC.getSQLRemoteUserSetTC();
		for (String name : List.of("ru_east", "ru_west")) {
			createRemoteUser(name);
		}
		List<List<String>> rows = shown(folder);
		// Names typed in lower case are shown and looked up in upper case.
		assertTrue(rows.stream().anyMatch(row -> row.get(0).equals("RU_EAST")) && rows.stream().anyMatch(row -> row.get(0).equals("RU_WEST")), rows.toString());
		SAUser user = onEventThread(() -> database.getUserSet().getObjectByName("RU_EAST"));
		// createRemoteUser never chooses a message type, so FILE is what the wizard offers by
		// default. The address is the name plus "_dir".
		assertEquals(List.of("FILE", "ru_east_dir", "REMOTE"), List.of(user.getMessageType(), user.getAddress(), user.getType().name()));

		SQLRemoteStatisticSetDC statistics = ((UserTC)folder.findItem("RU_EAST")).getStatisticSetDC();
		// The statistics folder is opened and walked on the event thread. Each entry becomes its
		// name and value columns, for example "Send count 0".
		List<String> shown = onEventThread(() -> {
			statistics.open();
			List<String> texts = new ArrayList<String>();
			for (java.util.Enumeration<?> items = statistics.getItems(); items.hasMoreElements();) {
				SQLRemoteStatisticI statistic = (SQLRemoteStatisticI)items.nextElement();
				texts.add(statistic.getDisplayName(SQLRemoteStatisticSetDC.COL_NAME) + " " + statistic.getDisplayName(SQLRemoteStatisticSetDC.COL_VALUE));
			}
			return texts;
		});
		assertTrue(shown.containsAll(List.of("Send count 0", "Receive count 0")), shown.toString());
	}

	@Test
	void remoteUserPropertiesSaveANewAddress() throws Exception {
		createRemoteUser("ru_props");
		command(databaseTC.getSQLRemoteUserSetTC().findItem("RU_PROPS"), 107);
		JDialog sheet = dialog(null);
		// On the SQL Remote tab, the first field holds the address.
		showTab(sheet, "SQL Remote");
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("ru_props_moved"));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("ru_props_moved", onEventThread(() -> new SAUserSet(database).getObjectByName("RU_PROPS")).getAddress());
	}

	@Test
	void remoteSubscriptionIsCreatedStartedStoppedSynchronizedAndDeleted() throws Exception {
		createPublication("pub_sub");
		createRemoteUser("ru_sub");
		SQLRemoteSubscriptionSetTC folder = databaseTC.getSQLRemoteSubscriptionSetTC();
		open(folder);
		command(folder, 3035);
		JDialog wizard = dialog("Create Subscription Wizard");
		// Both tables are selected in one event-thread turn: the first table holds publications,
		// the second remote users.
		SwingUtilities.invokeAndWait(() -> {
			selectRow(find(wizard, JTable.class).get(0), "pub_sub");
			selectRow(find(wizard, JTable.class).get(1), "RU_SUB");
		});
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// A new subscription row shows publication, owner, user, an empty column and the status
		// "Stopped".
		assertTrue(shown(folder).contains(List.of("pub_sub", "DBA", "RU_SUB", "", "Stopped")), shown(folder).toString());

		// The subscription's key combines publication, owner and user, and findItem looks it up by
		// that key.
		String name = SQLAnyUtils.buildNameWithOwnerWithUser("pub_sub", "DBA", "RU_SUB");
		// Each step pairs a button on the Advanced tab with the status expected afterwards. The
		// status is checked in the sheet right after the click and in the folder after OK.
		// Synchronize Now leaves the subscription "Started".
		for (String[] step : new String[][] { { "Start Now", "Started" }, { "Stop Now", "Stopped" }, { "Synchronize Now", "Started" } }) {
			command(folder.findItem(name), 107);
			JDialog sheet = dialog(null);
			showTab(sheet, "Advanced");
			clickLater(sheet, step[0]);
			assertTrue(texts(sheet).contains(step[1]), texts(sheet).toString());
			clickLater(sheet, "OK");
			assertTrue(shown(folder).contains(List.of("pub_sub", "DBA", "RU_SUB", "", step[1])), step[0] + " " + shown(folder));
		}

		command(folder.findItem(name), 106);
		clickLater(dialog(null), "Yes");
		// No row for the publication may remain, not just the one for this user.
		assertEquals(List.of(), shown(folder).stream().filter(row -> row.get(0).equals("pub_sub")).toList());
	}

	@Test
	void synchronizationUserWizardCreatesAUserWhosePropertiesSaveAndDeleteDropsIt() throws Exception {
		MobiLinkUserSetTC folder = databaseTC.getMobiLinkUserSetTC();
		open(folder);
		command(folder, 3032);
		JDialog wizard = dialog("Create Synchronization User Wizard");
		// Finish stays off until a name is typed. Then it can finish on the first page.
		assertFalse(button(wizard, "Finish").isEnabled());
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("ml_user"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// The new user shows TCP/IP as its protocol and two empty columns.
		assertTrue(shown(folder).contains(List.of("ml_user", "TCP/IP", "", "")), shown(folder).toString());

		command(folder.findItem("ml_user"), 107);
		JDialog sheet = dialog(null);
		showTab(sheet, "Connection");
		// On the Connection tab, the first field takes the host. The folder then shows it as
		// "host=mlhost".
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("mlhost"));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertTrue(shown(folder).contains(List.of("ml_user", "TCP/IP", "host=mlhost", "")), shown(folder).toString());

		command(folder.findItem("ml_user"), 106);
		clickLater(dialog(null), "Yes");
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("ml_user")), shown(folder).toString());
	}

	@Test
	void synchronizationSubscriptionWizardSubscribesAUserWhosePropertiesSaveAndDeleteDropsIt() throws Exception {
		createPublication("pub_ml");
		// Made by SQL, and the user folder is refreshed so the wizard's user table lists it.
		database.execute("CREATE SYNCHRONIZATION USER \"ml_sub\"");
		SwingUtilities.invokeAndWait(databaseTC.getMobiLinkUserSetTC()::refresh);
		MobiLinkSubscriptionSetTC folder = databaseTC.getMobiLinkSubscriptionSetTC();
		open(folder);
		command(folder, 3036);
		JDialog wizard = dialog("Create Synchronization Subscription Wizard");
		SwingUtilities.invokeAndWait(() -> {
			selectRow(find(wizard, JTable.class).get(0), "pub_ml");
			selectRow(find(wizard, JTable.class).get(1), "ml_sub");
		});
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// The row adds the user's protocol and connection columns after publication, owner and
		// user.
		assertTrue(shown(folder).contains(List.of("pub_ml", "DBA", "ml_sub", "TCP/IP", "", "")), shown(folder).toString());

		String name = SQLAnyUtils.buildNameWithOwnerWithUser("pub_ml", "DBA", "ml_sub");
		command(folder.findItem(name), 107);
		JDialog sheet = dialog(null);
		showTab(sheet, "Connection");
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("subhost"));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertTrue(shown(folder).contains(List.of("pub_ml", "DBA", "ml_sub", "TCP/IP", "host=subhost", "")), shown(folder).toString());

		command(folder.findItem(name), 106);
		clickLater(dialog(null), "Yes");
		assertTrue(shown(folder).stream().noneMatch(row -> row.get(0).equals("pub_ml")), shown(folder).toString());
	}

	@Test
	void synchronizationProfileWizardCreatesAProfileWhosePropertiesSaveItsPublication() throws Exception {
		createPublication("pub_prof");
		database.execute("CREATE SYNCHRONIZATION USER \"prof_user\"");
		// The profile's Publications table needs a subscription for pub_prof to offer. It is made
		// by SQL and flagged on the subscription set.
		database.execute("CREATE SYNCHRONIZATION SUBSCRIPTION TO \"DBA\".\"pub_prof\" FOR \"prof_user\"");
		database.getMobiLinkSubscriptionSet().markDirty();
		SyncProfileSetTC folder = databaseTC.getSyncProfileSetTC();
		open(folder);
		command(folder, 3037);
		JDialog wizard = dialog("Create Synchronization Profile Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("prof"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		// Finishing this wizard opens the new profile's properties, so the test waits for that
		// sheet rather than checking that the wizard closed.
		JDialog sheet = dialog("prof Properties");
		showTab(sheet, "Basic Dbmlsync");
		clickLater(sheet, "Publications:");
		SwingUtilities.invokeAndWait(() -> {
			JTable publications = find(sheet, JTable.class).get(0);
			selectRow(publications, "pub_prof");
			// Selecting the row alone does not check it. The table's own "toggleCheck" action
			// ticks it; no event object is passed.
			publications.getActionMap().get("toggleCheck").actionPerformed(null);
		});
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertTrue(shown(folder).stream().anyMatch(row -> row.get(0).equals("prof")), shown(folder).toString());
		// Flagged before the read, so the definition comes from the saved profile.
		markDirty(database.getSyncProfileSet());
		String definition = onEventThread(() -> database.getSyncProfileSet().getObjectByName("prof")).getDefinition();
		assertTrue(definition.contains("pub_prof"), definition);
	}

	@Test
	void extractDatabaseWritesTheReloadFileOfTheRemoteUsersPublication() throws Exception {
		database.execute("CREATE TABLE stock ( id INT PRIMARY KEY, qty INT )");
		database.execute("INSERT INTO stock VALUES ( 7, 70 )");
		database.execute("CREATE PUBLICATION \"DBA\".\"pub_extract\" ( TABLE \"DBA\".\"stock\" )");
		// Sets up a publisher, a FILE type with the consolidated address, a remote user with a
		// password and address, and the user's subscription. Only stock is published.
		database.execute("GRANT PUBLISH TO DBA");
		database.execute("CREATE REMOTE MESSAGE TYPE \"FILE\" ADDRESS 'consolidated_dir'");
		database.execute("GRANT CONNECT TO \"ru_extract\" IDENTIFIED BY 'pw'");
		database.execute("GRANT REMOTE TO \"ru_extract\" TYPE \"FILE\" ADDRESS 'ru_extract_dir'");
		database.execute("CREATE SUBSCRIPTION TO \"DBA\".\"pub_extract\" FOR \"ru_extract\"");
		database.commit();
		SwingUtilities.invokeAndWait(databaseTC.getSQLRemoteUserSetTC()::refresh);
		SwingUtilities.invokeAndWait(databaseTC.getSQLRemoteUserSetTC().getSQLRemoteMessageTypeSetDC()::refresh);
		// The reload file goes under the temporary home. The data directory is created beforehand,
		// since the wizard is given an existing path.
		String reload = home.resolve("extract.sql").toString();
		java.nio.file.Path data = java.nio.file.Files.createDirectories(home.resolve("extract_data"));

		// invokeLater lets the test thread go on to wait for the wizard, instead of waiting on a
		// click whose handler may not return while the wizard is up.
		SwingUtilities.invokeLater(() -> {
			javax.swing.JMenuBar bar = Support.getViewerFrame().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
					javax.swing.JMenuItem item = bar.getMenu(m).getItem(i);
					// Separators come back as null items and are skipped. Only the first matching
					// item is clicked.
					if (item != null && "Extract Database...".equals(item.getText())) {
						item.doClick();
						return;
					}
				}
			}
		});
		JDialog wizard = dialog("Extract Database Wizard");
		// Up to 20 pages. Each page is recognised by a heading it shows, read before the
		// event-thread block. Unknown pages are passed with Next. When Next is off, Finish is
		// clicked and the loop ends.
		for (int page = 0; page < 20 && wizard.isShowing(); page++) {
			List<String> texts = texts(wizard);
			SwingUtilities.invokeAndWait(() -> {
				if (texts.contains("Select a Database")) {
					selectRow(find(wizard, JTable.class).get(0), "replication_job_test");
				} else if (texts.contains("Remote User")) {
					selectRow(find(wizard, JTable.class).get(0), "RU_EXTRACT");
				} else if (texts.contains("Reload Type")) {
					button(wizard, "Extract to a reload file").doClick();
				} else if (texts.contains("Reload File")) {
					fields(wizard).get(0).setText(reload);
				} else if (texts.contains("Data Extraction")) {
					// On the data page, the last field takes the data directory.
					fields(wizard).get(fields(wizard).size() - 1).setText(data.toString());
				}
			});
			if (!button(wizard, "Next >").isEnabled()) {
				clickLater(wizard, "Finish");
				break;
			}
			clickLater(wizard, "Next >");
		}
		JDialog messages = dialog("Extracting Database");
		// Polls every 100 ms, up to 100 times, until the progress window offers Close.
		for (int i = 0; i < 100 && find(messages, AbstractButton.class, b -> "Close".equals(b.getText())) == null; i++) {
			Thread.sleep(100);
		}
		clickLater(messages, "Close");
		String script = java.nio.file.Files.readString(java.nio.file.Path.of(reload));
		// The file must name stock, the published table, and must not name parts, which is in no
		// subscribed publication.
		assertTrue(script.contains("\"stock\"") && !script.contains("\"parts\""), script);
	}

	/** Creates a publication of both tables with SQL, as the user would elsewhere, and shows it in its folder. */
	static void createPublication(String name) throws Exception {
		// The name is quoted as given, so it keeps its case, with DBA as owner.
		database.execute("CREATE PUBLICATION \"DBA\".\"" + name + "\" ( TABLE \"DBA\".\"parts\", TABLE \"DBA\".\"orders\" )");
		// Refreshed and listed so that findItem on the folder can find the new publication.
		SwingUtilities.invokeAndWait(databaseTC.getPublicationSetTC()::refresh);
		shown(databaseTC.getPublicationSetTC());
	}

	/** Creates a remote user with the remote user wizard, its address the name and "_dir". */
	static void createRemoteUser(String name) throws Exception {
		SQLRemoteUserSetTC folder = databaseTC.getSQLRemoteUserSetTC();
		open(folder);
		command(folder, 3030);
		JDialog wizard = dialog("Create Remote User Wizard");
		assertFalse(button(wizard, "Next >").isEnabled());
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(name));
		// Up to 10 pages. On the Message Type page, the first field gets the address: "ru_east"
		// gives "ru_east_dir". The loop stops when Next turns off, then Finish closes the wizard.
		for (int i = 0; i < 10 && button(wizard, "Next >").isEnabled(); i++) {
			clickLater(wizard, "Next >");
			if (texts(wizard).contains("Message Type")) {
				SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(name + "_dir"));
			}
		}
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
	}

	/** Waits for the showing dialog of that title that takes long to build the first time (30 seconds at most). */
	static JDialog slowDialog(String title) throws InterruptedException {
		JDialog dialog = null;
		// dialog(title) is tried up to three times. The result stays null if no attempt found the
		// dialog.
		for (int i = 0; i < 3 && dialog == null; i++) {
			dialog = dialog(title);
		}
		return dialog;
	}

	/** The texts that a list's renderer shows for its entries. */
	static List<String> shownIn(JList<?> list) throws Exception {
		// Each entry is drawn with the list's own renderer, unselected and unfocused, and its
		// label text is read. So entries give texts such as "parts (DBA)" rather than their
		// toString. The raw cast is needed to pass the element to a renderer of unknown type. A
		// renderer that is not a JLabel fails the cast.
		return onEventThread(() -> {
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Component shown = ((JList)list).getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
				texts.add(((JLabel)shown).getText());
			}
			return texts;
		});
	}

	/** Selects the list's entry that shows that text. */
	static void select(JList<?> list, String text) throws Exception {
		// indexOf takes the first entry with that text. If none matches, it gives -1, and the
		// assertion prints every text shown.
		int index = shownIn(list).indexOf(text);
		assertTrue(index != -1, text + " in " + shownIn(list));
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(index));
	}

	/** What a window shows, for a failure's message: its texts, buttons and lists. */
	static String dump(Container container) {
		// Buttons are appended as "[Finish]", or "[Next > (off)]" when disabled. A list that
		// cannot be read adds its exception instead, so the dump is still returned.
		StringBuilder sb = new StringBuilder(texts(container).toString());
		for (AbstractButton button : find(container, AbstractButton.class)) {
			sb.append(" [").append(button.getText()).append(button.isEnabled() ? "" : " (off)").append(']');
		}
		for (JList<?> list : find(container, JList.class)) {
			try {
				sb.append(" list").append(shownIn(list));
			} catch (Exception e) {
				sb.append(e);
			}
		}
		return sb.toString();
	}
}
