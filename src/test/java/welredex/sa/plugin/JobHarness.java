package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.Console;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;

/** What the job tests share: starting and connecting the console, finding dialogs and components, clicking, and noting what went wrong. */
class JobHarness {
	/** What went wrong: error dialogs, uncaught exceptions and stack traces printed on stderr. */
	static List<String> failures = new ArrayList<String>();
	static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	static PrintStream stderr = System.err;

	/** Copies stderr into {@link #printed} and notes uncaught exceptions in {@link #failures}. */
	static void catchFailures() {
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				printed.write(b);
				stderr.write(b);
			}
		}, true));
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(thread.getName() + ": " + e);
			e.printStackTrace();
		});
	}

	static void releaseFailures() {
		System.setErr(stderr);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	static void forgetFailures() {
		failures.clear();
		printed.reset();
	}

	static void assertNoFailures() {
		if (printed.toString().contains("Exception")) {
			failures.add(printed.toString());
		}
		assertEquals(List.of(), failures);
	}

	/** Asserts that no error message came up since the last call, and forgets those that did. */
	static void assertNoErrors(List<String> errors) {
		List<String> shown = new ArrayList<String>(errors);
		errors.clear();
		assertEquals(List.of(), shown);
	}

	/** Watches for error messages, notes each as the function tells and closes it, so that the job does not block. */
	static void watchErrors(List<String> errors, Function<JDialog, String> message) {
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
		Console.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.userid = "DBA";
		info.password = "sql";
		info.databaseName = name;
		AtomicReference<SADatabase> connected = new AtomicReference<SADatabase>();
		SwingUtilities.invokeLater(() -> connected.set(Connections.connect(Support.getViewerFrame(), info, true, true)));
		click(dialog("Connect"), "OK");
		for (int i = 0; i < 100 && connected.get() == null; i++) {
			Thread.sleep(100);
		}
		return connected.get();
	}

	/** Answers the logon dialog of File > Connect for the in-memory database of that name. */
	static DialogHandler logon(String name) {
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
		return SAConnection.getAllConnectedDatabases(false).stream().filter(db -> db.getName().equals(name)).findFirst().get();
	}

	interface DialogHandler {
		void handle(JDialog dialog) throws Exception;
	}

	/** Runs a step on the event thread; each modal dialog that it opens goes to the handler. */
	static void run(Runnable step, DialogHandler handler) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (RuntimeException | Error e) {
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
							throw new IllegalStateException(e);
						}
					});
				}
			}
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Waits for the showing dialog of that title (any new one when null). */
	static JDialog dialog(String title) throws InterruptedException {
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
		throw new AssertionError("No dialog showed");
	}

	/** The showing text fields that take input, in page order. */
	static List<JTextComponent> fields(Container container) {
		return components(container, JTextComponent.class).stream().filter(field -> field.isShowing() && field.isEditable()).toList();
	}

	/** Clicks the showing button of that text on the event thread. */
	static void click(Container container, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> components(container, AbstractButton.class).stream()
			.filter(button -> text.equals(button.getText()) && button.isShowing()).findFirst().get().doClick());
	}

	/** Clicks the showing button of that text and waits until the click has been handled (or a dialog it opens shows). */
	static void clickLater(Container container, String text) throws Exception {
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeLater(button::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static AbstractButton button(Container container, String text) {
		return components(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				collect((Container)child, type, found);
			}
		}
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
}
