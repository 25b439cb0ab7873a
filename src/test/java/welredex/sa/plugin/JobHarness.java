package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.ASADatabaseSource;
import com.sybase.asa.logon.LogonSource;
import com.sybase.central.Console;
import com.sybase.central.SCItem;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;

import dbstandin.Server;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAObjectSet;
import welredex.sa.plugin.tableeditor.TableEditor;

/** What the job tests share: starting and connecting the console, finding dialogs and components, clicking, and noting what went wrong. */
class JobHarness {
	/** What went wrong: error dialogs, uncaught exceptions and stack traces printed on stderr. */
	static List<String> failures = new ArrayList<String>();
	/**
	 * Everything written to stderr since the last forgetFailures. assertNoFailures fails the test
	 * when it holds the text "Exception".
	 */
	static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * The stream that was in place before catchFailures. Output still reaches it, and
	 * releaseFailures puts it back.
	 */
	static PrintStream stderr = System.err;

	/** Copies stderr into {@link #printed} and notes uncaught exceptions in {@link #failures}. */
	static void catchFailures() {
		// Each byte goes both to the buffer and to the old stream, so captured output still shows
		// in the run's log.
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				printed.write(b);
				stderr.write(b);
			}
		}, true));
		// Only exceptions that no code catches reach this handler. Its stack trace also lands in
		// printed, so assertNoFailures lists such an exception twice: once as the note and once in
		// the captured text.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(thread.getName() + ": " + e);
			e.printStackTrace();
		});
	}

	/**
	 * Puts back stderr and the default handler. The notes gathered so far are kept.
	 */
	static void releaseFailures() {
		System.setErr(stderr);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Called before each test, so that output from one test is not charged to the next.
	 */
	static void forgetFailures() {
		failures.clear();
		printed.reset();
	}

	/** Notes the dialog that came up where none should, with its title and texts, in {@link #failures}, and closes it. */
	static void failed(String where, JDialog dialog) {
		failures.add(where + ": " + dialog.getTitle() + " " + texts(dialog));
		dialog.dispose();
	}

	/**
	 * Any "Exception" on stderr fails the test, even one that was logged and handled. The whole
	 * captured text goes into the message.
	 */
	static void assertNoFailures() {
		if (printed.toString().contains("Exception")) {
			failures.add(printed.toString());
		}
		// Compared with an empty list, so the assertion message shows every note.
		assertEquals(List.of(), failures);
	}

	/** Asserts that no error message came up since the last call, and forgets those that did. */
	static void assertNoErrors(List<String> errors) {
		// The messages are copied before clearing, so the list is empty for the next check even
		// when this assertion fails.
		List<String> shown = new ArrayList<String>(errors);
		errors.clear();
		assertEquals(List.of(), shown);
	}

	/** Watches for error messages, notes each as the function tells and closes it, so that the job does not block. */
	static void watchErrors(List<String> errors, Function<JDialog, String> message) {
		// Polls every 200 ms until interrupted. As a daemon, it does not keep the JVM alive after
		// the tests.
		Thread watcher = new Thread(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JDialog && components((JDialog)window, JOptionPane.class).stream()
							.anyMatch(pane -> pane.getMessageType() == JOptionPane.ERROR_MESSAGE)) {
						errors.add(message.apply((JDialog)window));
						SwingUtilities.invokeLater(window::dispose);
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Starts the console and connects to the in-memory database of that name through the plug-in's logon dialog. */
	static SADatabase connect(String name) throws Exception {
		// invokeAndWait with an empty task returns once everything the console queued on the event
		// thread while starting has run.
		Console.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseName = name;
		AtomicReference<SADatabase> connected = new AtomicReference<SADatabase>();
		// Connects later on the event thread, because the logon dialog is modal and blocks the
		// call until it is answered. This thread then clicks OK.
		SwingUtilities.invokeLater(() -> connected.set(Connections.connect(Support.getViewerFrame(), info, true, true)));
		click(dialog("Connect"), "OK");
		// Waits at most 100 × 100 ms = 10 s. Returns null when no database has connected by then.
		for (int i = 0; i < 100 && connected.get() == null; i++) {
			Thread.sleep(100);
		}
		return connected.get();
	}

	/** Answers the logon dialog of File > Connect for the in-memory database of that name. */
	static DialogHandler logon(String name) {
		// Relies on the page order of the text fields: user, password, database name.
		return dialog -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(dialog, JTextField.class, fields);
			fields.get(0).setText("DBA");
			fields.get(1).setText("sql");
			fields.get(2).setText(name);
			button(dialog, "OK").doClick();
		};
	}

	static SADatabase database(String name) {
		// get() throws NoSuchElementException when no connected database has that name.
		return SAConnection.getAllConnectedDatabases(false).stream().filter(db -> db.getName().equals(name)).findFirst().get();
	}

	interface DialogHandler {
		void handle(JDialog dialog) throws Exception;
	}

	/** Runs a step on the event thread; each modal dialog that it opens goes to the handler. */
	static void run(Runnable step, DialogHandler handler) throws Exception {
		// A modal dialog runs its own event loop inside the step, so the step cannot finish until
		// the dialog closes. This thread polls every 100 ms and hands each showing modal dialog to
		// the handler on the event thread. A dialog that is still showing goes to the handler
		// again on the next pass.
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (RuntimeException | Error e) {
				// Exceptions from the step are noted rather than thrown, so the test fails at
				// assertNoFailures.
				failures.add(e.toString());
				e.printStackTrace();
			} finally {
				done.countDown();
			}
		});
		while (!done.await(100, TimeUnit.MILLISECONDS)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog)window).isModal()) {
					SwingUtilities.invokeAndWait(() -> {
						try {
							handler.handle((JDialog)window);
						} catch (Exception e) {
							// invokeAndWait passes this to the caller as an
							// InvocationTargetException.
							throw new IllegalStateException(e);
						}
					});
				}
			}
		}
		// Lets tasks that the step queued run before returning.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Waits for the showing dialog of that title (any new one when null). */
	static JDialog dialog(String title) throws InterruptedException {
		// Polls up to 100 times at 100 ms. Returns the first match in Window.getWindows order,
		// including a dialog that was already showing, or null.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && (title == null || title.equals(((JDialog)window).getTitle()))) {
					return (JDialog)window;
				}
			}
		}
		return null;
	}

	/** Waits for a new showing modal dialog. */
	static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog)window).isModal()) {
					return (JDialog)window;
				}
			}
		}
		// Unlike dialog(title), this throws instead of returning null.
		throw new AssertionError("No dialog showed");
	}

	/** The showing text fields that take input, in page order. */
	static List<JTextComponent> fields(Container container) {
		// In depth-first container order, parents before their children.
		return components(container, JTextComponent.class).stream().filter(field -> field.isShowing() && field.isEditable()).toList();
	}

	/** Clicks the showing button of that text on the event thread. */
	static void click(Container container, String text) throws Exception {
		// get() throws NoSuchElementException when no showing button has that text. invokeAndWait
		// passes it on as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> components(container, AbstractButton.class).stream()
			.filter(button -> text.equals(button.getText()) && button.isShowing()).findFirst().get().doClick());
	}

	/** Clicks the showing button of that text and waits until the click has been handled (or a dialog it opens shows). */
	static void clickLater(Container container, String text) throws Exception {
		// find returns null when no showing button has that text.
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeLater(button::doClick);
		// If the click opens a modal dialog, that dialog's event loop runs this empty task, so the
		// call returns while the dialog shows.
		SwingUtilities.invokeAndWait(() -> { });
	}

	static AbstractButton button(Container container, String text) {
		// Unlike click, this matches hidden buttons too and runs on the calling thread.
		return components(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// Every Swing component is a Container, so the walk reaches every descendant.
			if (child instanceof Container) {
				collect((Container)child, type, found);
			}
		}
	}

	/** The console's menu item of that menu and text. */
	static JMenuItem menuItem(String menu, String item) {
		JMenuBar bar = Support.getViewerFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i).getText().equals(menu)) {
				for (Component c : bar.getMenu(i).getMenuComponents()) {
					// Only the menu's direct items are searched. Submenus are skipped.
					if (c instanceof JMenuItem && !(c instanceof JMenu) && ((JMenuItem)c).getText().equals(item)) {
						return (JMenuItem)c;
					}
				}
			}
		}
		throw new AssertionError(menu + " > " + item);
	}

	static <T extends Component> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
		return found;
	}

	/** The showing components of a type within a container. */
	static <T extends Component> List<T> find(Container container, Class<T> type) {
		return components(container, type).stream().filter(Component::isShowing).toList();
	}

	/** The first showing component of a type that passes the test, or null. */
	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		return find(container, type).stream().filter(test).findFirst().orElse(null);
	}

	/** Opens a connection of its own, past the console, to the in-memory database of that name. */
	static Connection connection(String name) throws SQLException {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseName = name;
		// Goes straight to the server, outside the console's list of connections.
		return Server.connect(info);
	}

	/** Starts utility_db (it may run already, on the server of an earlier test's) and returns DBA's logon to it, named with the server that it runs on. */
	static ASAConnectionInfo utilityDb(String serverName) throws SQLException {
		ASAConnectionInfo utility = new ASAConnectionInfo();
		utility.userid = "DBA";
		utility.password = "sql";
		utility.databaseName = "utility_db";
		utility.serverName = serverName;
		try (Connection started = Server.connect(utility); java.sql.ResultSet rs = started.createStatement().executeQuery("SELECT PROPERTY( 'Name' )")) {
			rs.next();
			// The server's real name replaces the one asked for, so later logons reach the server
			// that runs utility_db.
			utility.serverName = rs.getString(1);
		}
		return utility;
	}

	/** The logon source, as the plug-in's logon dialog fills it, of that user to the in-memory database of that name. */
	static LogonSource logonSource(String userid, String password, String name) {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = userid;
		info.password = password;
		info.databaseName = name;
		LogonSource source = new ASADatabaseSource();
		source.setInitialConnectionInfo(info);
		return source;
	}

	/** Disconnects the database as the console does and closes the console's window. */
	static void disconnect(SADatabase database) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Both steps run in one event, so the frame closes only after the disconnect.
			Connections.disconnect(Support.getViewerFrame(), database, true);
			Support.getViewerFrame().dispose();
		});
	}

	/** Closes the windows left showing but the console's: one left open by a failed test would block the next one. */
	static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				// The console's frame stays, so the later tests of the class can use it.
				if (window.isShowing() && window != Support.getViewerFrame()) {
					window.dispose();
				}
			}
		});
	}

	/** Runs a call on the event thread, where the object model tells the folders of its changes, and returns its result or throws its exception. */
	static <T> T onEventThread(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failed = new AtomicReference<Exception>();
		// The exception is captured and rethrown as is, instead of wrapped in invokeAndWait's
		// InvocationTargetException. Errors still come wrapped.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failed.set(e);
			}
		});
		if (failed.get() != null) {
			throw failed.get();
		}
		return result.get();
	}

	/** Marks the set to be read again, on the event thread, where the plug-in reads it. */
	static void markDirty(SAObjectSet<?> set) throws Exception {
		onEventThread(() -> {
			set.markDirty();
			return null;
		});
	}

	/** Sends a command to an item or folder as the console does; a dialog that it opens blocks the event thread, so this returns at once. */
	static void command(SCItem item, int command) {
		SwingUtilities.invokeLater(() -> item.onCommand(Support.getViewerFrame(), command, Collections.enumeration(List.of(item)), 0));
	}

	/** Opens the item's property sheet with its Properties command, returns the texts of its tabs, and closes it with OK. */
	static List<String> properties(SCItem item) throws Exception {
		command(item, 107);
		JDialog sheet = dialog();
		List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (JTabbedPane tabs : components(sheet, JTabbedPane.class)) {
				for (int i = 0; i < tabs.getTabCount(); i++) {
					// Selecting a tab shows its page, so texts(sheet) reads that page. Each tab's
					// title comes before its texts.
					tabs.setSelectedIndex(i);
					texts.add(tabs.getTitleAt(i));
					texts.addAll(texts(sheet));
				}
			}
		});
		click(sheet, "OK");
		// click waits for OK to be handled, so the sheet is closed by now.
		assertFalse(sheet.isShowing());
		return texts;
	}

	/** Shows the property sheet's tab of that title. */
	static void showTab(JDialog sheet, String title) throws Exception {
		JTabbedPane tabs = find(sheet, JTabbedPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	/** Selects a folder in the tree, as a user does before its New command, and waits for its items. */
	static void open(SQLAnyBaseContainer folder) throws Exception {
		SwingUtilities.invokeAndWait(() -> Support.getViewerSupport().selectTreeNode(folder));
		// Lets work queued by the selection run before the items are read.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The rows that the folder's details list shows. */
	static List<List<String>> shown(SQLAnyBaseContainer folder) throws Exception {
		open(folder);
		List<List<String>> rows = rows(details());
		// Drops the column names that rows() puts first.
		return rows.subList(1, rows.size());
	}

	/** The selected details tab. */
	static Component details() throws Exception {
		return onEventThread(() -> Support.getViewerSupport().getSelectedDetailsPanel().getJComponent());
	}

	/** The rows of the first table that the details tab shows, its column names first. */
	static List<List<String>> rows(Component details) throws Exception {
		return onEventThread(() -> {
			// Throws IndexOutOfBoundsException when the tab has no table.
			JTable table = components((Container)details, JTable.class).get(0);
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> names = new ArrayList<String>();
			for (int column = 0; column < table.getColumnCount(); column++) {
				names.add(table.getColumnName(column));
			}
			rows.add(names);
			for (int row = 0; row < table.getRowCount(); row++) {
				List<String> values = new ArrayList<String>();
				for (int column = 0; column < table.getColumnCount(); column++) {
					// An empty cell shows as "null".
					values.add(String.valueOf(table.getValueAt(row, column)));
				}
				rows.add(values);
			}
			return rows;
		});
	}

	/** The texts of the showing labels and text fields. */
	static List<String> texts(Container container) {
		return components(container, Component.class).stream().filter(Component::isShowing)
			.map(c -> c instanceof JLabel ? ((JLabel)c).getText() : c instanceof JTextComponent ? ((JTextComponent)c).getText() : null)
			.filter(text -> text != null).toList();
	}

	/** The texts of the showing labels, text fields and buttons, one a line; a button's with [x] when selected and (disabled). */
	static String describe(Container container) {
		StringBuilder sb = new StringBuilder();
		for (Component c : components(container, Component.class)) {
			if (c.isShowing() && (c instanceof JLabel || c instanceof JTextComponent || c instanceof AbstractButton)) {
				// Checked as JLabel, then AbstractButton, else JTextComponent.
				sb.append((c instanceof JLabel) ? ((JLabel)c).getText() : (c instanceof AbstractButton) ? ((AbstractButton)c).getText() + (((AbstractButton)c).isSelected() ? " [x]" : "") + (c.isEnabled() ? "" : " (disabled)") : ((JTextComponent)c).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Selects the table's row whose first column shows that text. */
	static void selectRow(JTable table, String text) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (String.valueOf(table.getValueAt(row, 0)).equals(text)) {
				// Each match replaces the selection, so the last matching row stays selected.
				// Without a match, the selection is unchanged.
				table.setRowSelectionInterval(row, row);
			}
		}
	}

	/** Selects, on the event thread, the row of the container's first table whose first column shows that text. */
	static void select(Container container, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> selectRow(components(container, JTable.class).get(0), text));
	}

	/** Selects the combo box's item that shows that text. */
	static void selectItem(JComboBox<?> box, String text) {
		for (int i = 0; i < box.getItemCount(); i++) {
			if (String.valueOf(box.getItemAt(i)).equals(text)) {
				// The last matching item stays selected.
				box.setSelectedIndex(i);
			}
		}
	}

	/** Enters a value in a cell of the table editor, as its cell editor does. */
	static void type(TableEditor editor, int row, int column, Object value) {
		if (editor.isEditing()) {
			// Ends any open edit first, so that a pending edit cannot later write its own value
			// over this one.
			editor.getCellEditor().cancelCellEditing();
		}
		// The column is a model index, and JTable.setValueAt takes a view index.
		editor.setValueAt(value, row, editor.convertColumnIndexToView(column));
	}
}
