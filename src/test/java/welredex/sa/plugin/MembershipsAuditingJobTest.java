/*
 * Drives a running console through group memberships, login mappings and auditing, and checks each
 * step against what the database then reports. start builds a MembershipsConsole on the event
 * thread, logs on through the first item of the first menu, and keeps the console, the database
 * model and its tree folder in static fields that every test shares. Each test acts through the
 * console's show and choose helpers or through a folder's onCommand, hands each dialog that comes
 * up to a handler lambda, and reads the result back from the tab's table or from the SADatabase
 * model on the event thread. Caught failures are forgotten before each test, and any windows left
 * open are closed after it.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sybase.central.Console;
import com.sybase.central.SCContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;

import welredex.sa.SADatabase;
import welredex.sa.SALoginMapping;
import welredex.sa.SAQuery;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Memberships in groups, login mappings and auditing as a user meets them in the console: a user's
 * Memberships tab, the login mapping wizard, a mapping's properties, the database's Auditing
 * properties and its Auditing tab.
 */
class MembershipsAuditingJobTest {
	/**
	 * The same name goes to logon and to database in start, so the console and the model refer to
	 * one database.
	 */
	static final String DATABASE_NAME = "memberships_auditing_job_test";

	/**
	 * JUnit makes this directory once for the class; start sets user.home to it before the console
	 * exists.
	 */
	@TempDir
	static Path home;
	static MembershipsConsole console;
	static SADatabase database;
	/**
	 * Replaced by retrieveAuditMessagesOnADatabaseFileShowsTheAuditedStatements after it connects
	 * a second database, because that rebuilds the server's folders.
	 */
	static DatabaseTC databaseTC;

	/** The console, reached from inside its own family. */
	static class MembershipsConsole extends Console {
		/**
		 * Overridden only so that start, which is protected in Console's package, can be called
		 * from this package.
		 */
		protected void start() {
			super.start();
		}

		/** Selects a folder in the tree and a tab of its details, refreshes the folder when asked and returns the tab's list: each row's name and second column. */
		Map<String, String> show(SCContainer folder, String tab, boolean refresh) {
			selectTreeNode(folder);
			setSelectedDetailsTabByName(tab);
			if (refresh) {
				// _shownContainer is the folder made current by selectTreeNode, so the selection
				// has to come before the refresh.
				_shownContainer.onNotify(_frame, NOTIFY_REFRESH, null, 0);
			}
			JTable table = table();
			Map<String, String> rows = new LinkedHashMap<String, String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				rows.put(String.valueOf(table.getValueAt(row, 0)), String.valueOf(table.getValueAt(row, 1)));
			}
			return rows;
		}

		JTable table() {
			// Takes the first JTable inside the selected details tab, so it fails with an
			// IndexOutOfBoundsException when that tab holds none.
			return find((Container)_details.getSelectedComponent(), JTable.class).get(0);
		}

		/** Chooses an item of the details' context menu (of the selected rows, or of the tab's folder), in its submenu when one is named. */
		void choose(String submenu, String text) {
			List<String> texts = new ArrayList<String>();
			// Items are tried in menu order and the first match is clicked: a JMenu whose text
			// equals submenu is searched for text, and with a null submenu a top-level item must
			// carry the text itself. Null entries are skipped as matches but listed as "-", so the
			// exception shows every top-level text.
			for (JMenuItem item : buildContextMenuItems()) {
				JMenuItem found = (item instanceof JMenu && ((JMenu)item).getText().equals(submenu)) ? menuItem((JMenu)item, text)
					: (submenu == null && item != null && text.equals(item.getText())) ? item : null;
				if (found != null) {
					found.doClick();
					return;
				}
				texts.add((item == null) ? "-" : item.getText());
			}
			throw new IllegalArgumentException(text + " not in " + texts);
		}

		static JMenuItem menuItem(JMenu menu, String text) {
			// Null entries in the menu are skipped; the first item whose text equals text wins,
			// and null means no match.
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
			return null;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Set before the console is created, so anything it derives from user.home points into the
		// temporary directory.
		System.setProperty("user.home", home.toString());
		// Paired with releaseFailures in stop and forgetFailures before each test;
		// assertNoFailures then checks what was caught during a step.
		catchFailures();
		// The console is built and started on the event thread, and invokeAndWait holds this
		// thread until it exists, so the next line can use it.
		SwingUtilities.invokeAndWait(() -> {
			console = new MembershipsConsole();
			console.start();
		});
		// The first item of the first menu opens a logon dialog, which logon(DATABASE_NAME)
		// answers.
		run(() -> console.getViewerFrame().getJMenuBar().getMenu(0).getItem(0).doClick(), logon(DATABASE_NAME));
		database = database(DATABASE_NAME);
		databaseTC = folderOf(database);
	}

	/** The database's folder in the tree; connecting another database on its server makes the server's folders anew. */
	static DatabaseTC folderOf(SADatabase database) {
		// Looked up again on each call, through the server's folder and then the database's
		// display name, rather than kept, because those folders can be made anew.
		return Support.getProviderTC().getServerTC(database.getServer().getName()).getDatabaseTC(DatabaseTC.getDisplayName(database));
	}

	@AfterAll
	static void stop() throws Exception {
		releaseFailures();
		SwingUtilities.invokeAndWait(() -> console.getViewerFrame().dispose());
	}

	@BeforeEach
	void forget() {
		forgetFailures();
	}

	/** A dialog left open by a failed test would block the next one. */
	@AfterEach
	void closeDialogs() throws Exception {
		closeWindows();
	}

	@Test
	void membershipsTabAddsTheUserToAGroupAndRemovesIt() throws Exception {
		// m_user2 is already in m_group, so the later member checks show that adding keeps
		// existing members and removing takes out only m_user1.
		database.execute("CREATE USER m_user1 IDENTIFIED BY 'pw'");
		database.execute("CREATE USER m_user2 IDENTIFIED BY 'pw'");
		database.execute("GRANT CONNECT TO m_group");
		database.execute("GRANT GROUP TO m_group");
		database.execute("GRANT MEMBERSHIP IN GROUP m_group TO m_user2");
		// Shown with a refresh so that the users just created with SQL appear before findItem
		// looks for them.
		show(databaseTC.getUserSetTC(), "Users & Groups");
		// The folder lists names upper-cased, hence M_USER1.
		UserTC user = onEventThread(() -> (UserTC)databaseTC.getUserSetTC().findItem("M_USER1"));
		show(user, "Memberships", false);

		// Picks Memberships... from the New submenu of the tab's context menu; the dialog's first
		// table offers the groups.
		run(() -> console.choose("New", "Memberships..."), dialog -> {
			selectRow(components(dialog, JTable.class).get(0), "M_GROUP");
			button(dialog, "OK").doClick();
		});
		assertNoFailures();
		assertTrue(show(user, "Memberships", false).containsKey("M_GROUP"));
		// Compared as sets because the order of members is not part of the check.
		assertEquals(Set.of("M_USER1", "M_USER2"), Set.copyOf(onEventThread(() -> database.getUserSet().getObjectByName("M_GROUP").getMembers())));

		run(() -> {
			// The row is selected first, since the context menu is built for the selected rows.
			selectRow(console.table(), "M_GROUP");
			console.choose(null, "Remove Memberships");
		}, dialog -> failed("remove memberships", dialog));
		assertNoFailures();
		assertFalse(show(user, "Memberships", false).containsKey("M_GROUP"));
		assertEquals(List.of("M_USER2"), onEventThread(() -> database.getUserSet().getObjectByName("M_GROUP").getMembers()));
	}

	@Test
	void loginMappingWizardMapsAKerberosLogin() throws Exception {
		LoginMappingSetTC folder = databaseTC.getLoginMappingSetTC();
		// The handler branches on what the wizard shows, so one lambda answers each page in turn:
		// the page offering the Kerberos choice, the page with one text field for the login, and
		// the last page, where Finish is clicked.
		run(() -> folder.onCommand(console.getViewerFrame(), 3029, null, 0), dialog -> {
			if (!dialog.getTitle().equals("Create Login Mapping Wizard")) {
				failed("login mapping wizard", dialog);
			} else if (find(dialog, AbstractButton.class, b -> b.getText().equals("Kerberos login mapping")) != null) {
				button(dialog, "Next >").doClick();
			} else if (find(dialog, JTextField.class).size() == 1) {
				// The only text field on that page takes the login name, which becomes the key in
				// the folder's list.
				find(dialog, JTextField.class).get(0).setText("winuser1");
				button(dialog, "Next >").doClick();
			} else {
				button(dialog, "Finish").doClick();
			}
		});
		assertNoFailures();
		// The folder's second column shows the mapping's type.
		assertEquals("Kerberos login", show(folder, "Login Mappings").get("winuser1"));
		SALoginMapping mapping = onEventThread(() -> database.getLoginMappingSet().getObjectByName("winuser1"));
		assertEquals(SALoginMapping.LoginType.KERBEROS, mapping.getType());
		// Finish was clicked without choosing a database user; the test expects the mapping to go
		// to DBA.
		assertEquals("DBA", mapping.getDatabaseUserName());
	}

	@Test
	void loginMappingPropertiesKeepACommentAndDeleteRemovesIt() throws Exception {
		// Made with SQL, so the show below refreshes the folder before the mapping is looked up.
		database.execute("GRANT INTEGRATED LOGIN TO \"winuser2\" AS USER \"DBA\"");
		LoginMappingSetTC folder = databaseTC.getLoginMappingSetTC();
		assertEquals("Integrated login", show(folder, "Login Mappings").get("winuser2"));
		SQLAnyBaseItem item = onEventThread(() -> folder.findItem("winuser2"));

		run(() -> item.onCommand(console.getViewerFrame(), 107, null, 0), dialog -> {
			// The comment box is found as the first editable text component that is not a one-line
			// JTextField.
			find(dialog, JTextComponent.class, field -> field.isEditable() && !(field instanceof JTextField)).setText("Maps the desk login.");
			button(dialog, "OK").doClick();
		});
		assertNoFailures();
		assertEquals("Maps the desk login.", onEventThread(() -> {
			// Marking the set dirty before the lookup makes the comment come from a fresh read,
			// not from what the set held before the dialog saved.
			database.getLoginMappingSet().markDirty();
			return database.getLoginMappingSet().getObjectByName("winuser2").getComment();
		}));

		// The item and the enumeration holding it are both looked up inside the lambda; the
		// confirmation dialog is answered Yes.
		run(() -> folder.findItem("winuser2").onCommand(console.getViewerFrame(), 106, Collections.enumeration(List.of(folder.findItem("winuser2"))), 0),
			dialog -> button(dialog, "Yes").doClick());
		assertNoFailures();
		assertFalse(show(folder, "Login Mappings").containsKey("winuser2"));
	}

	@Test
	void auditingPropertiesTurnAuditingOnAndOff() throws Exception {
		setAuditing("Audit all types of activity");
		// Read back through SQL on the shared connection, not from the dialog.
		assertEquals("On", query("SELECT CONNECTION_PROPERTY( 'Auditing' )"));
		assertEquals("all", query("SELECT DB_PROPERTY( 'AuditingTypes' )"));
		// The handler adds to a list rather than assigning a local, and the expected list of one
		// also shows that it ran exactly once.
		List<Boolean> shown = new ArrayList<Boolean>();
		// Reopening the properties checks that the sheet shows the stored choice selected.
		run(() -> databaseTC.onCommand(console.getViewerFrame(), 107, null, 0), dialog -> {
			shown.add(button(dialog, "Audit all types of activity").isSelected());
			button(dialog, "Cancel").doClick();
		});
		assertEquals(List.of(true), shown);

		setAuditing("Do not audit");
		assertEquals("Off", query("SELECT CONNECTION_PROPERTY( 'Auditing' )"));
	}

	@Test
	void retrieveAuditMessagesShowsTheAuditedStatements() throws Exception {
		List<String> types = retrieveAuditMessages(database, databaseTC);
		assertTrue(types.containsAll(List.of("Auditing switch", "DDL")), types.toString());
	}

	@Test
	void retrieveAuditMessagesOnADatabaseFileShowsTheAuditedStatements() throws Exception {
		String file = home.resolve("aud.db").toString();
		run(() -> console.getViewerFrame().getJMenuBar().getMenu(0).getItem(0).doClick(), dialog -> {
			// The four values fill the first four text fields of the logon dialog in order, the
			// fourth being the database file's path in the temporary home.
			List<String> values = List.of("DBA", "sql", "", file);
			for (int i = 0; i < values.size(); i++) {
				find(dialog, JTextField.class).get(i).setText(values.get(i));
			}
			button(dialog, "OK").doClick();
		});
		// Connecting another database on the same server makes the server's folders anew, so the
		// shared folder is looked up again for the tests that follow.
		databaseTC = folderOf(database);
		List<String> types = retrieveAuditMessages(database("aud"), folderOf(database("aud")));
		assertTrue(types.containsAll(List.of("Auditing switch", "DDL")), types.toString());
	}

	/** Audits a CREATE TABLE on the database, then Retrieve Audit Messages on its Auditing tab; returns the types of the entries listed. */
	static List<String> retrieveAuditMessages(SADatabase audited, DatabaseTC folder) throws Exception {
		// dbtran is looked for in the provider's directory; when absent, the launcher from stubs
		// is copied there before messages are retrieved.
		File program = new File(SQLAnySupport.getExecutableFileNamePath(SQLAnySupport.getProviderLoader().getProviderDirectory(), "dbtran"));
		if (!program.exists()) {
			// What the build's resources step does: the launcher goes beside the classes.
			Files.copy(Path.of("stubs/dbtran"), program.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
		// Auditing on with all types, one DDL statement, then auditing off: the listed entries are
		// expected to include the switches and the DDL.
		audited.enableAuditing(true);
		audited.setAuditingTypes("all");
		audited.execute("CREATE TABLE audited_table ( id INT )");
		audited.enableAuditing(false);
		// The Retrieve Audit Messages button belongs to the Auditing tab, so the folder and tab
		// must be shown before it is searched for.
		SwingUtilities.invokeAndWait(() -> {
			console.selectTreeNode(folder);
			console.setSelectedDetailsTabByName("Auditing");
		});

		// The button is searched for across the whole frame; the handler clicks Close on any
		// dialog that has one and leaves other dialogs alone.
		run(() -> find(console.getViewerFrame().getContentPane(), AbstractButton.class, b -> b.getText().equals("Retrieve Audit Messages")).doClick(),
			dialog -> {
				if (find(dialog, AbstractButton.class, b -> b.getText().equals("Close")) != null) {
					button(dialog, "Close").doClick();
				}
			});
		assertNoFailures();
		// The tab indexes the messages in the background, then shows them.
		List<JTable> entries = new ArrayList<JTable>();
		// Polls every 100 ms, up to 100 times (about 10 seconds), for a three-column table whose
		// third column is Type and which has rows; if none appears in time, entries.get(0) below
		// throws.
		for (int i = 0; i < 100 && (entries.isEmpty() || entries.get(0).getRowCount() == 0); i++) {
			Thread.sleep(100);
			entries.clear();
			// Components are searched on the event thread, and the list is cleared first so each
			// pass sees only the current tables.
			SwingUtilities.invokeAndWait(() -> entries.addAll(find(console.getViewerFrame().getContentPane(), JTable.class).stream()
				.filter(table -> table.getColumnCount() == 3 && table.getColumnName(2).equals("Type")).toList()));
		}
		List<String> types = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			// Column 2, the third, holds each entry's type.
			for (int row = 0; row < entries.get(0).getRowCount(); row++) {
				types.add(String.valueOf(entries.get(0).getValueAt(row, 2)));
			}
		});
		return types;
	}

	/** Chooses the radio button of that text on the Auditing page of the database's properties, and OK. */
	static void setAuditing(String choice) throws Exception {
		// The Auditing page is selected by its title before the radio button is clicked, since the
		// choice lives on that page; choice has to match the button's text exactly.
		run(() -> databaseTC.onCommand(console.getViewerFrame(), 107, null, 0), dialog -> {
			JTabbedPane tabs = components(dialog, JTabbedPane.class).get(0);
			tabs.setSelectedIndex(tabs.indexOfTab("Auditing"));
			button(dialog, choice).doClick();
			button(dialog, "OK").doClick();
		});
		assertNoFailures();
	}

	static Map<String, String> show(SCContainer folder, String tab) throws Exception {
		// Refreshes the folder before reading the tab.
		return show(folder, tab, true);
	}

	/** Shows a tab of a folder's details without refreshing the folder: what the tab lists follows the changes by itself. */
	static Map<String, String> show(SCContainer folder, String tab, boolean refresh) throws Exception {
		// Runs the console's show on the event thread and returns its map of the first two
		// columns.
		return onEventThread(() -> console.show(folder, tab, refresh));
	}

	static String query(String sql) throws Exception {
		// Returns the first row's first column as a string; the result of next is not checked, and
		// the query is closed in finally even when open or getString throws.
		SAQuery query = database.createQuery();
		try {
			query.open(sql);
			query.next();
			return query.getString(1);
		} finally {
			query.close();
		}
	}
}
