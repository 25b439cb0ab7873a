/*
 * Drives the console's Tools and File menus as a user would: start launches the console's main
 * program once and takes its main frame, and stop disposes that frame. Tests open wizards and
 * dialogs by menu item text, then check files on disk, connected databases and stored preferences.
 * Dialogs are found by polling Window.getWindows for the last showing JDialog, and buttons are
 * pressed by their text. runWizard walks a wizard page by page: each listed page's action runs
 * once, then Next, or Finish when Next is disabled, while Connect and other dialogs that come up
 * over it are answered.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.ASADatabaseSource;
import com.sybase.asa.logon.LogonSource;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAView;

/**
 * The Tools menu's database tools and preferences, run from the console as a user would: the
 * wizards' pages, their deploy, the object model's SQL and the database stand-in's files.
 */
class ToolsJobTest {
	/**
	 * Static, so one directory serves the whole class as user.home.
	 */
	@TempDir
	static Path home;
	/**
	 * Not static, so each test gets a fresh directory for its database files.
	 */
	@TempDir
	Path dir;
	static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// The frame kept is a showing JFrame with a menu bar; if there are several, the last one
		// listed wins.
		com.sybase.central.Console.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JFrame && ((JFrame)window).getJMenuBar() != null) {
					frame = (JFrame)window;
				}
			}
		});
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void createDatabaseWizardMakesADatabaseFileAndConnectsToIt() throws Exception {
		String file = dir.resolve("tools_created.db").toString();
		// Pages are keyed by the text of the wizard's first label; pages not in the map only get
		// Next or Finish.
		runWizard("Create Database...", Map.of(
			"Server", wizard -> press(wizard, "Create the database on this computer"),
			"Database File", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(file),
			"Collation", wizard -> press(wizard, "Use the default collation:"),
			"NCHAR Collation", wizard -> press(wizard, "Use the default NCHAR collation:")));

		// The file typed ends in .db, but the file checked on disk ends in .mv.db.
		assertTrue(new File(dir.toFile(), "tools_created.mv.db").isFile());
		// The database is looked up by name, the file name without its extension.
		SADatabase database = connected("tools_created");
		assertNotNull(database);
		assertEquals("DBA", database.getCurrentUser());
		database.disconnect();
	}

	@Test
	void backupDatabaseWizardCopiesTheDatabaseIntoTheArchive() throws Exception {
		connectInConsole(dir.resolve("tools_backup.db").toString());
		String archive = dir.resolve("archive").toString();
		runWizard("Backup Database...", Map.of(
			"Select a Database", wizard -> {
				// Every row whose first cell contains tools_backup is selected in turn, so the
				// last match stays selected.
				JTable table = find(wizard, JTable.class, t -> true);
				for (int row = 0; row < table.getRowCount(); row++) {
					if (table.getValueAt(row, 0).toString().contains("tools_backup")) {
						table.setRowSelectionInterval(row, row);
					}
				}
			},
			"Backup Archive", wizard -> {
				press(wizard, "On disk, in this file:");
				find(wizard, JTextComponent.class, text -> text.isEditable()).setText(archive);
			}));

		// The archive is read under the given path with .1 appended and must hold the database
		// file.
		try (ZipFile zip = new ZipFile(archive + ".1")) {
			assertNotNull(zip.getEntry("tools_backup.mv.db"));
		}
		connected("tools_backup").disconnect();
	}

	@Test
	void eraseDatabaseWizardDeletesTheDatabaseFile() throws Exception {
		File file = dir.resolve("tools_erased.mv.db").toFile();
		// The database file is made by connecting to it directly, not through the menus, so only
		// the erase runs through the wizard.
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseFile = dir.resolve("tools_erased.db").toString();
		LogonSource source = new ASADatabaseSource();
		source.setInitialConnectionInfo(info);
		ConnectionClient client = new ConnectionClient(true, false);
		assertTrue(client.handleOK(null, source));
		client.getDatabase().disconnect();
		assertTrue(file.isFile());

		runWizard("Erase Database...", Map.of(
			"Select a Server", wizard -> press(wizard, "On this computer"),
			"Database File", wizard -> find(wizard, JTextComponent.class, text -> text.isEditable()).setText(info.databaseFile)));

		assertFalse(file.exists());
	}

	@Test
	void preferencesKeepAChangedSettingAfterOk() throws Exception {
		// The value is read with a default of true, the same default used when it is read again
		// below.
		boolean before = Support.getBooleanPreference(Support.getProfile(), "WarnIfDatabaseReadOnly", true);
		SwingUtilities.invokeLater(() -> menuItem("Tools", "Preferences").doClick());
		JDialog dialog = waitForDialog(d -> d.getTitle().equals("Plug-in Preferences"));
		SwingUtilities.invokeAndWait(() -> {
			SQLAnyCheckTable settings = find(dialog, SQLAnyCheckTable.class, t -> true);
			// The check below holds only if row 0 of the settings table is the
			// WarnIfDatabaseReadOnly setting.
			settings.setRowSelectionInterval(0, 0);
			settings.getActionMap().get("toggleCheck").actionPerformed(null);
			press(dialog, "OK");
		});

		assertFalse(dialog.isShowing());
		assertEquals(!before, Support.getBooleanPreference(Support.getProfile(), "WarnIfDatabaseReadOnly", true));
	}

	@Test
	void sqlEditorUndoesAnEditInOneStep() throws Exception {
		// An empty file name makes connectInConsole connect to a database in memory named
		// tools_job_test.
		SADatabase database = connectInConsole("");
		database.execute("CREATE VIEW tools_view AS SELECT 1 AS one");
		// On the event thread, where the console may reload the views it shows.
		SwingUtilities.invokeAndWait(() -> {
			SAView view;
			try {
				// Marking the set dirty makes getObjects load again, so the view just created is
				// found.
				database.getViewSet().markDirty();
				view = database.getViewSet().getObjects().stream().filter(v -> v.getName().equals("tools_view")).findFirst().get();
			} catch (SAException e) {
				throw new AssertionError(e);
			}
			SQLEditorFrame editorFrame = new SQLEditorFrame(view, SQLEditorPanel.SQLEditorObjectType.VIEW, "SQLEDIT_WINT_VIEW");
			editorFrame._editor.setText("SELECT 1 AS one", WsqlParser.getInstance());
			// Discarding the edits after setText leaves only the replacement to undo.
			editorFrame._editor.getUndoManager().discardAllEdits();
			editorFrame._editor.replaceSelection("-- changed\n");
			assertTrue(editorFrame._editor.canUndo());
			editorFrame._editor.undo();
			assertEquals("SELECT 1 AS one", editorFrame._editor.getText());
			// With nothing left to undo after one undo, the replacement must have been recorded as
			// a single step.
			assertFalse(editorFrame._editor.canUndo());
			editorFrame.dispose();
		});
		database.disconnect();
	}

	/**
	 * Opens a Tools wizard and walks it: each page's action once, then Next or, on the last page,
	 * Finish; the logon dialogs of the utility database and the new database are answered with OK
	 * and the messages windows closed, until the wizard has closed.
	 */
	static void runWizard(String item, Map<String, Consumer<JDialog>> pages) throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("Tools", item).doClick());
		JDialog wizard = waitForDialog(d -> d.getTitle().endsWith("Wizard"));
		Set<String> done = new HashSet<String>();
		// A one-element array carries the chosen button out of the lambda, which cannot assign a
		// local variable.
		AbstractButton[] next = new AbstractButton[1];
		// Polls every 100 ms for at most 300 rounds, thirty seconds, while the wizard shows.
		for (int i = 0; i < 300 && wizard.isShowing(); i++) {
			Thread.sleep(100);
			// The state is read on the event thread; a page's Next or Finish is pressed once, as a step
			// still being handled there may show its page again while it waits.
			SwingUtilities.invokeAndWait(() -> {
				JDialog top = topDialog();
				// A page is known by the text of the first label found in the wizard.
				String page = wizard.isShowing() ? find(wizard, JLabel.class, label -> true).getText() : null;
				// Once a page's Next or Finish has been pressed, nothing more is pressed until the
				// page changes or another dialog comes up.
				if (page == null || top == wizard && done.contains("> " + page)) {
					next[0] = null;
				} else if (top != wizard) {
					// A dialog over the wizard is answered: OK for Connect, Close for any other.
					next[0] = find(top, AbstractButton.class, b -> b.isEnabled() && b.getText().equals(top.getTitle().equals("Connect") ? "OK" : "Close"));
				} else if (pages.containsKey(page) && done.add(page)) {
					pages.get(page).accept(wizard);
					next[0] = null;
				} else {
					// The "> " prefix marks a pressed page apart from one whose action has run.
					done.add("> " + page);
					AbstractButton button = find(wizard, AbstractButton.class, b -> "Next >".equals(b.getText()));
					// When Next is disabled, the page is the last and Finish is pressed.
					next[0] = button.isEnabled() ? button : find(wizard, AbstractButton.class, b -> "Finish".equals(b.getText()));
				}
			});
			if (next[0] != null) {
				// Clicked from a posted task, so a modal dialog the click opens does not block
				// this loop.
				SwingUtilities.invokeLater(next[0]::doClick);
			}
		}
		// If the wizard is still up, the failure message lists the texts of the dialog on top.
		assertFalse(wizard.isShowing(), () -> texts(topDialog()).toString());
	}

	/** Connects with File > Connect to the database file named, or to a database in memory of the test's own name. */
	static SADatabase connectInConsole(String file) throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("File", "Connect...").doClick());
		JDialog logon = waitForDialog(d -> d.getTitle().equals("Connect"));
		SwingUtilities.invokeAndWait(() -> {
			// Values go into the text fields in the order found: user, password, database name and
			// file; a fifth field would overrun the array.
			String[] values = { "DBA", "sql", file.isEmpty() ? "tools_job_test" : "", file };
			int i = 0;
			for (JTextComponent field : find(logon, JTextComponent.class)) {
				field.setText(values[i++]);
			}
			press(logon, "OK");
		});
		// The name looked up matches what was typed: tools_job_test in memory, or the file name
		// without .db.
		return connected(file.isEmpty() ? "tools_job_test" : new File(file).getName().replace(".db", ""));
	}

	static SADatabase connected(String name) {
		// Gives null when no connected database has that name.
		return SAConnection.getAllConnectedDatabases(false).stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null);
	}

	static JDialog waitForDialog(Predicate<JDialog> test) throws Exception {
		// Polls every 100 ms, up to ten seconds, then fails with the texts of whatever dialog is
		// on top.
		for (int i = 0; i < 100; i++) {
			JDialog top = topDialog();
			if (top != null && test.test(top)) {
				return top;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog: " + texts(topDialog()));
	}

	static JDialog topDialog() {
		// The last showing dialog in getWindows order is taken as the one on top.
		JDialog top = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				top = (JDialog)window;
			}
		}
		return top;
	}

	static void press(Container container, String text) {
		find(container, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	static List<String> texts(Container container) {
		List<String> texts = new java.util.ArrayList<String>();
		// A null container gives an empty list, so failure messages work when no dialog shows.
		if (container != null) {
			for (JLabel label : find(container, JLabel.class)) {
				texts.add(label.getText());
			}
			for (JTextComponent text : find(container, JTextComponent.class)) {
				texts.add(text.getText());
			}
		}
		return texts;
	}
}
