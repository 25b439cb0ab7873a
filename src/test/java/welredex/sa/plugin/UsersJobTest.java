/*
 * Drives the console through Swing as a user would, against one database logged on once for the
 * whole class, and checks each result in the console's details lists and in the database's own
 * object sets. start() opens the console on the event thread, fills the logon dialog and keeps the
 * SADatabase and its DatabaseTC in static fields that every test shares. Tests set up objects with
 * SQL, open wizards or sheets through command(), then refresh a folder with show() or rowsByName()
 * before asserting. All tests share one database, so each test uses object names of its own.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.sybase.central.Console;
import com.sybase.central.SCContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SADatabase;
import welredex.sa.SALoginPolicy;
import welredex.sa.SAObjectSet;
import welredex.sa.SAPermission;
import welredex.sa.SAUser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Users, groups and login policies as a user meets them in the console: the Users & Groups folder,
 * the user and group wizards, a user's properties, a group's new members and the login policy
 * wizard.
 */
class UsersJobTest {
	/**
	 * Used both in the logon dialog and in every later logon through logsOn(), so all of them
	 * reach the same database.
	 */
	static final String DATABASE_NAME = "users_job_test";

	/**
	 * One directory for the whole class: it becomes user.home and also holds the dbspace file and
	 * the directory server's root in the drop-and-recreate test.
	 */
	@TempDir
	static java.nio.file.Path home;
	/**
	 * Set once in start() and read by every test; show() needs it to reach the tree and details
	 * panes.
	 */
	static UsersConsole console;
	static SADatabase database;
	static DatabaseTC databaseTC;

	/** The console, reached from inside its own family. */
	static class UsersConsole extends Console {
		/**
		 * Redeclaring the protected method in this package lets the outer class's start() call it.
		 */
		protected void start() {
			super.start();
		}

		/** Selects a folder in the tree, refreshes it, and returns its details list: each row's name and second column. */
		Map<String, String> show(SCContainer folder) {
			selectTreeNode(folder);
			// Refreshing the container now shown makes the list include objects created with SQL
			// since the folder was last seen.
			_shownContainer.onNotify(_frame, NOTIFY_REFRESH, null, 0);
			// Takes the first table of the selected details tab; get(0) throws if that tab holds
			// no table.
			JTable table = find((Container)_details.getSelectedComponent(), JTable.class).get(0);
			// Insertion order keeps the table's row order; a repeated name keeps the value of its
			// later row.
			Map<String, String> rows = new LinkedHashMap<String, String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				rows.put((String)table.getValueAt(row, 0), (String)table.getValueAt(row, 1));
			}
			return rows;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Set before the console is built, so anything the console reads or writes under the home
		// directory goes to the temporary one.
		System.setProperty("user.home", home.toString());
		// invokeAndWait makes sure the console exists before the menu item below is clicked.
		SwingUtilities.invokeAndWait(() -> {
			console = new UsersConsole();
			console.start();
		});
		// Clicked with invokeLater because the item opens a modal logon dialog that would block
		// the event thread's caller; dialog() then waits for it.
		SwingUtilities.invokeLater(() -> console.getViewerFrame().getJMenuBar().getMenu(0).getItem(0).doClick());
		JDialog logon = dialog();
		List<JTextField> fields = find(logon, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first three text fields are filled with user, password and database name in that
			// order.
			fields.get(0).setText("DBA");
			fields.get(1).setText("sql");
			fields.get(2).setText(DATABASE_NAME);
		});
		clickLater(logon, "OK");
		database = database(DATABASE_NAME);
		// Walks from the provider to the server by its name, then to the database by its display
		// name, to get the tree node the tests open folders from.
		databaseTC = Support.getProviderTC().getServerTC(database.getServer().getName()).getDatabaseTC(DatabaseTC.getDisplayName(database));
	}

	@AfterAll
	static void stop() throws Exception {
		// Disposing the viewer frame on the event thread ends the console started in start().
		SwingUtilities.invokeAndWait(() -> console.getViewerFrame().dispose());
	}

	/** A dialog left open by a failed test would block the next one. */
	@AfterEach
	void closeDialogs() throws Exception {
		closeWindows();
	}

	@Test
	void folderListsTheUsersAndGroupsCreatedWithSql() throws Exception {
		// A user is created with CREATE USER, while GRANT CONNECT then GRANT GROUP gives a group;
		// the last grant joins the two.
		database.execute("CREATE USER sql_user IDENTIFIED BY 'pw'");
		database.execute("GRANT CONNECT TO sql_group");
		database.execute("GRANT GROUP TO sql_group");
		database.execute("GRANT MEMBERSHIP IN GROUP sql_group TO sql_user");

		// The folder shows names in upper case, whatever case the SQL used, with the second column
		// saying whether each row is a user or a group.
		Map<String, String> shown = show(databaseTC.getUserSetTC());
		assertEquals("User", shown.get("DBA"));
		assertEquals("User", shown.get("SQL_USER"));
		assertEquals("Group", shown.get("SQL_GROUP"));
		// Besides the explicit grant, the user also belongs to PUBLIC.
		assertEquals(List.of("PUBLIC", "SQL_GROUP"), database.getUserSet().getObjectByName("SQL_USER").getGroups());
	}

	@Test
	void userWizardCreatesAUserWhoCanConnect() throws Exception {
		UserSetTC folder = databaseTC.getUserSetTC();
		userWizard(folder, "wizard_user");

		assertEquals("User", show(folder).get("WIZARD_USER"));
		ConnectionClient client = new ConnectionClient(true, false);
		// The new user logs on with the password that userWizard sets; handleOK returns true only
		// when the logon was taken.
		assertTrue(client.handleOK(null, logonSource("wizard_user", "secret", DATABASE_NAME)));
		assertEquals("WIZARD_USER", client.getDatabase().getCurrentUser());
		// Disconnecting keeps this logon from staying open into later tests.
		client.getDatabase().disconnect();
	}

	@Test
	void userPropertiesShowTheUserAndStoreANewComment() throws Exception {
		database.execute("CREATE USER prop_user IDENTIFIED BY 'pw'");
		// The folder must be refreshed first, or findItem would not see the user just created with
		// SQL.
		show(databaseTC.getUserSetTC());
		SQLAnyBaseItem user = databaseTC.getUserSetTC().findItem("PROP_USER");
		// The command is expected to open a dialog, which dialog() waits for and returns.
		command(user, 107);
		JDialog sheet = dialog();
		List<String> labels = new ArrayList<String>();
		find(sheet, JLabel.class).forEach(label -> labels.add(label.getText()));
		// The sheet's labels must show both the user's name and its kind; the label list is the
		// failure message.
		assertTrue(labels.containsAll(List.of("PROP_USER", "User")), labels.toString());
		setText(find(sheet, JTextArea.class).get(0), "Looks after the parts list.");
		clickLater(sheet, "OK");
		// The sheet closing shows that OK was accepted.
		assertFalse(sheet.isShowing());

		// Marks the cached user set stale so the comment is read back from the database rather
		// than from memory.
		database.getUserSet().markDirty();
		assertEquals("Looks after the parts list.", database.getUserSet().getObjectByName("PROP_USER").getComment());
	}

	@Test
	void groupWizardAndNewMembersShowInTheFolder() throws Exception {
		database.execute("CREATE USER member_user IDENTIFIED BY 'pw'");
		UserSetTC folder = databaseTC.getUserSetTC();
		command(folder, 3025);
		JDialog wizard = dialog();
		setText(find(wizard, JTextField.class).get(0), "wizard_group");
		clickLater(wizard, "Finish");
		// The wizard's first text field takes the group's name; the folder shows it upper case,
		// like users.
		assertEquals("Group", show(folder).get("WIZARD_GROUP"));

		UserTC group = (UserTC)folder.findItem("WIZARD_GROUP");
		command(group, 3026);
		JDialog members = dialog();
		JTable users = find(members, JTable.class).get(0);
		// Selecting a row touches the table model, so it runs on the event thread.
		SwingUtilities.invokeAndWait(() -> selectRow(users, "MEMBER_USER"));
		clickLater(members, "OK");
		// Showing the group itself lists its members, so the new member must appear there as well
		// as in the database.
		assertTrue(show(group).containsKey("MEMBER_USER"));
		assertEquals(List.of("MEMBER_USER"), database.getUserSet().getObjectByName("WIZARD_GROUP").getMembers());
	}

	@Test
	void loginPolicyWizardCreatesAPolicy() throws Exception {
		LoginPolicySetTC folder = databaseTC.getLoginPolicySetTC();
		command(folder, 3028);
		JDialog wizard = dialog();
		setText(find(wizard, JTextField.class).get(0), "wizard_policy");
		// The options table appears only on the page after the name page.
		clickLater(wizard, "Next >");
		JTable options = find(wizard, JTable.class).get(0);
		// Row 0 starts as unlimited; writing 30 into its column 1 below is what later reads back
		// as a password life time of 30.
		assertEquals("Unlimited", options.getValueAt(0, 2));
		SwingUtilities.invokeAndWait(() -> options.setValueAt("30", 0, 1));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());

		// Unlike user names, the policy name keeps the lower case it was typed in.
		assertTrue(show(folder).containsKey("wizard_policy"));
		database.getLoginPolicySet().markDirty();
		assertEquals(30, database.getLoginPolicySet().getObjectByName("wizard_policy").getOptionValue(SALoginPolicy.Option.PASSWORD_LIFE_TIME));
	}

	@Test
	void eachUserShowsThePolicyGivenOnItsSheet() throws Exception {
		database.execute("CREATE USER policy_user_a IDENTIFIED BY 'pw'");
		database.execute("CREATE USER policy_user_b IDENTIFIED BY 'pw'");
		database.execute("CREATE LOGIN POLICY policy_a password_life_time = 30");
		database.execute("CREATE LOGIN POLICY policy_b max_connections = 3");
		// Both folders are refreshed before any sheet opens, so the new policies and users are
		// known to the console.
		show(databaseTC.getLoginPolicySetTC());
		UserSetTC folder = databaseTC.getUserSetTC();
		show(folder);
		// Each pair is a user and the policy chosen for it in the first combo box of its sheet.
		for (String[] given : new String[][] { { "POLICY_USER_A", "policy_a" }, { "POLICY_USER_B", "policy_b" } }) {
			command(folder.findItem(given[0]), 107);
			JDialog sheet = dialog();
			SwingUtilities.invokeAndWait(() -> selectItem(find(sheet, JComboBox.class).get(0), given[1]));
			clickLater(sheet, "OK");
			assertFalse(sheet.isShowing());
		}

		Map<String, Map<String, String>> shown = rowsByName(folder);
		assertEquals("policy_a", shown.get("POLICY_USER_A").get("Login Policy"));
		assertEquals("policy_b", shown.get("POLICY_USER_B").get("Login Policy"));
		// A user whose sheet was never changed keeps the root policy.
		assertEquals("root", shown.get("DBA").get("Login Policy"));
	}

	@Test
	void forcedPasswordChangeAndPasswordCreationTimeReadBack() throws Exception {
		UserSetTC folder = databaseTC.getUserSetTC();
		// The extra argument ticks the box with that text on the password page.
		userWizard(folder, "forced_user", "Require the password to be changed at the next login");

		Map<String, String> forced = rowsByName(folder).get("FORCED_USER");
		// A forced change shows as an expired password, and the creation time is filled in as soon
		// as the user exists.
		assertEquals("Yes", forced.get("Password Expired"));
		assertFalse(forced.get("Password Creation Time").isEmpty());
		command(folder.findItem("FORCED_USER"), 107);
		JDialog sheet = dialog();
		List<String> texts = texts(sheet);
		// The value follows its label in the sheet's text order, so the text after the label is
		// the creation time.
		assertFalse(texts.get(texts.indexOf("Password creation time:") + 1).isEmpty());
		assertTrue(button(sheet, "Force password change on next login").isSelected());
		// Clicking the box, which the assert above shows as ticked, clears it; saving then must
		// turn the expiry back to No.
		click(sheet, "Force password change on next login");
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("No", rowsByName(folder).get("FORCED_USER").get("Password Expired"));
	}

	/** Makes a user with the user wizard: that name, the password secret, and the boxes of those texts ticked. */
	static void userWizard(UserSetTC folder, String name, String... ticked) throws Exception {
		// The command is expected to open the user wizard; its first text field is the name.
		command(folder, 3024);
		JDialog wizard = dialog();
		setText(find(wizard, JTextField.class).get(0), name);
		clickLater(wizard, "Next >");
		// Every password field on the page gets the same text, so the password and any repeat of
		// it agree.
		for (JPasswordField password : find(wizard, JPasswordField.class)) {
			setText(password, "secret");
		}
		for (String text : ticked) {
			click(wizard, text);
		}
		clickLater(wizard, "Finish");
		// A wizard still open after Finish means it refused the input, which fails the caller
		// here.
		assertFalse(wizard.isShowing());
	}

	static Map<String, String> show(SCContainer folder) throws Exception {
		// The console's Swing state is read and changed only on the event thread, so show runs
		// there and its result is handed back.
		return onEventThread(() -> console.show(folder));
	}

	/** Refreshes the folder and returns each row, by its name, with what it shows under each column's title. */
	static Map<String, Map<String, String>> rowsByName(SCContainer folder) throws Exception {
		show(folder);
		// The first row of rows(details()) holds the column titles and the rest the data; e.g.
		// titles [Name, Locked] and row [LEE, No] give LEE -> {Name: LEE, Locked: No}.
		List<List<String>> rows = rows(details());
		Map<String, Map<String, String>> named = new LinkedHashMap<String, Map<String, String>>();
		// Skips the header row, so the list must hold at least that row.
		for (List<String> row : rows.subList(1, rows.size())) {
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (int column = 0; column < row.size(); column++) {
				values.put(rows.get(0).get(column), row.get(column));
			}
			// A repeated name keeps only its later row.
			named.put(row.get(0), values);
		}
		return named;
	}

	static void setText(javax.swing.text.JTextComponent field, String text) throws Exception {
		// Text is set on the event thread because the field belongs to a showing dialog.
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	@Test
	void failedLogonsLockAUserUntilResetLoginPolicy() throws Exception {
		database.execute("CREATE USER gail IDENTIFIED BY 'pw'");
		database.execute("CREATE LOGIN POLICY pol_two max_failed_login_attempts = 2");
		database.execute("ALTER USER gail LOGIN POLICY pol_two");
		// With a limit of two failed attempts, two wrong passwords lock the user, so the third try
		// is refused even with the right password.
		assertFalse(logsOn("gail", "wrong"));
		assertFalse(logsOn("gail", "wrong"));
		assertFalse(logsOn("gail", "pw"));
		Map<String, String> locked = rowsByName(databaseTC.getUserSetTC()).get("GAIL");
		// The count stays at 2: the refused third attempt is not counted, and no logon succeeded,
		// so the last login time is empty.
		assertEquals("2", locked.get("Failed Login Attempts"));
		assertEquals("Yes (Maximum failed login attempts reached)", locked.get("Locked"));
		assertEquals("", locked.get("Last Login Time"));

		command(databaseTC.getUserSetTC().findItem("GAIL"), 107);
		JDialog sheet = dialog();
		// The reset button is pressed before OK, and the right password then works again with the
		// count back at 0.
		clickLater(sheet, "Reset Login Policy Now");
		clickLater(sheet, "OK");
		assertTrue(logsOn("gail", "pw"));
		Map<String, String> reset = rowsByName(databaseTC.getUserSetTC()).get("GAIL");
		assertEquals("0", reset.get("Failed Login Attempts"));
		assertEquals("No", reset.get("Locked"));
		assertEquals("pol_two", reset.get("Login Policy"));
		assertFalse(reset.get("Last Login Time").isEmpty());
	}

	@Test
	void aUserThatItsPolicyLocksIsRefused() throws Exception {
		database.execute("CREATE USER lee IDENTIFIED BY 'pw'");
		// A policy with locked on refuses even the right password, and the Locked column gives
		// that reason.
		database.execute("CREATE LOGIN POLICY pol_lock locked = ON");
		database.execute("ALTER USER lee LOGIN POLICY pol_lock");
		assertFalse(logsOn("lee", "pw"));
		Map<String, String> locked = rowsByName(databaseTC.getUserSetTC()).get("LEE");
		assertEquals("Yes (Locked by login policy)", locked.get("Locked"));
		assertEquals("", locked.get("Last Login Time"));
	}

	@Test
	void aUserDroppedAndMadeAgainKeepsNothingOfTheOld() throws Exception {
		database.execute("CREATE LOGIN POLICY pol_hank locked = ON");
		database.execute("GRANT CONNECT TO hank_group");
		database.execute("GRANT GROUP TO hank_group");
		database.execute("CREATE TABLE hank_parts ( id INT )");
		database.execute("CREATE PROCEDURE hank_restock() BEGIN END");
		// The dbspace file and the directory server's root both live in the temporary home so
		// nothing is left behind.
		database.execute("CREATE DBSPACE hank_space AS '" + home.resolve("hank_space.db") + "'");
		database.execute("CREATE SERVER hank_server CLASS 'DIRECTORY' USING 'ROOT=" + home + "'");
		database.execute("CREATE PUBLICATION hank_pub ( TABLE hank_parts )");
		show(databaseTC.getLoginPolicySetTC());
		UserSetTC folder = databaseTC.getUserSetTC();
		// KEEPER and HANK are set up the same way: the policy, Backup authority, the group, an
		// option, permissions, an external login, a Kerberos mapping, remote status and a
		// subscription.
		for (String name : List.of("KEEPER", "HANK")) {
			userWizard(folder, name);
			show(folder);
			UserTC user = (UserTC)folder.findItem(name);
			command(user, 107);
			JDialog sheet = dialog();
			SwingUtilities.invokeAndWait(() -> selectItem(find(sheet, JComboBox.class).get(0), "pol_hank"));
			showTab(sheet, "Authorities");
			click(sheet, "Backup");
			clickLater(sheet, "OK");
			command(user.getMembershipSetDC(), 3027);
			JDialog groups = dialog();
			select(groups, "HANK_GROUP");
			clickLater(groups, "OK");
			// %1$s is the user's name, so for HANK the second entry runs GRANT SELECT, ALTER,
			// REFERENCES ON hank_parts TO HANK WITH GRANT OPTION.
			for (String sql : List.of("SET OPTION %1$s.date_format = 'DD/MM/YYYY'", "GRANT SELECT, ALTER, REFERENCES ON hank_parts TO %1$s WITH GRANT OPTION",
				"GRANT EXECUTE ON hank_restock TO %1$s", "GRANT CREATE ON hank_space TO %1$s", "CREATE EXTERNLOGIN %1$s TO hank_server REMOTE LOGIN far",
				"GRANT KERBEROS LOGIN TO \"%1$s@REALM\" AS USER %1$s", "GRANT REMOTE TO %1$s TYPE FILE ADDRESS 'far'", "CREATE SUBSCRIPTION TO hank_pub FOR %1$s")) {
				database.execute(String.format(sql, name));
			}
		}
		// HANK is deleted through the console, confirmed with Yes, then made again by the wizard
		// with no extras.
		command(folder.findItem("HANK"), 106);
		clickLater(dialog(null), "Yes");
		userWizard(folder, "HANK");

		Map<String, Map<String, String>> shown = rowsByName(folder);
		// The new HANK has the root policy while KEEPER still has pol_hank.
		assertEquals(List.of("root", "pol_hank"), List.of(shown.get("HANK").get("Login Policy"), shown.get("KEEPER").get("Login Policy")));
		// The sets are marked stale so authorities and groups come from the database, not from
		// copies read before the drop.
		markDirty(database.getUserSet());
		markDirty(database.getMembershipSet());
		assertEquals(List.of(false, true), List.of(database.getUserSet().getObjectByName("HANK").hasBackupAuthority(),
			database.getUserSet().getObjectByName("KEEPER").hasBackupAuthority()));
		assertEquals(List.of("PUBLIC"), database.getUserSet().getObjectByName("HANK").getGroups());
		assertEquals(List.of("HANK_GROUP", "PUBLIC"), database.getUserSet().getObjectByName("KEEPER").getGroups());
		// The new HANK logs on with the wizard's password and no longer has pol_hank's lock.
		assertTrue(logsOn("hank", "secret"));
		for (SAObjectSet<?> set : List.of(database.getExternalLoginSet(), database.getLoginMappingSet(), database.getSQLRemoteSubscriptionSet())) {
			markDirty(set);
		}
		// Each row is: option set, granted tables, procedures, dbspaces, external login count,
		// login mapping count, remote, subscription count; the counts are longs because
		// Stream.count returns long.
		assertEquals(List.of(List.of(false, List.of(), List.of(), List.of(), 0L, 0L, false, 0L),
			List.of(true, List.of("hank_parts"), List.of("hank_restock"), List.of("hank_space"), 1L, 1L, true, 1L)), onEventThread(() -> {
			List<List<Object>> kept = new ArrayList<List<Object>>();
			for (String name : List.of("HANK", "KEEPER")) {
				SAUser user = database.getUserSet().getObjectByName(name);
				List<Object> row = new ArrayList<Object>(List.of(user.getOption("date_format") != null));
				for (List<SAPermission> permissions : List.of(user.getTablePermissions(), user.getProcedurePermissions(), user.getDbspacePermissions())) {
					// Only permissions with some privilege count, so a permission entry holding no
					// privileges leaves no name.
					row.add(permissions.stream().filter(p -> p.getPermPrivileges() != 0).map(SAPermission::getObjectName).toList());
				}
				row.addAll(List.of(database.getExternalLoginSet().getObjects().stream().filter(l -> l.getUserName().equals(name)).count(),
					database.getLoginMappingSet().getObjects().stream().filter(m -> m.getDatabaseUserName().equals(name)).count(), user.isRemote(),
					database.getSQLRemoteSubscriptionSet().getObjects().stream().filter(s -> s.getUserName().equals(name)).count()));
				kept.add(row);
			}
			return kept;
		}));
	}

	/** Logs on as that user through the plug-in's connection client, as the logon dialog's OK does, and logs off again; returns whether the logon was taken. */
	static boolean logsOn(String user, String password) throws Exception {
		ConnectionClient client = new ConnectionClient(true, false);
		boolean connected = client.handleOK(null, logonSource(user, password, DATABASE_NAME));
		// Only a taken logon opened a connection, so only then is there one to close.
		if (connected) {
			client.getDatabase().disconnect();
		}
		return connected;
	}
}
