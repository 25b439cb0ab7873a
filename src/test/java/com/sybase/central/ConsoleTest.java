/*
 * Starts the host console once on the event thread, with user.home pointed at a temporary
 * directory, and keeps it in a static field that both tests share. The first test checks the tree
 * root, the status line and the Tools menu. The second clicks the first Tools item and checks that
 * a dialog with the expected title and intro text appears. toolsMenu and texts read the menus and
 * component trees that the assertions compare against.
 */
package com.sybase.central;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.plugin.Support;

/**
 * The start: the host console loads the plug-in by name, the plug-in registers its folder and its
 * Tools menu, and a Tools wizard opens on its first page.
 */
class ConsoleTest {
	@TempDir
	static java.nio.file.Path home;
	static Console console;

	@BeforeAll
	static void start() throws Exception {
		// Set before the console starts, so anything it writes under the home directory goes to
		// this class's temporary directory.
		System.setProperty("user.home", home.toString());
		// invokeAndWait blocks until start returns, so the tests only run once the plug-in has
		// registered its folder and menus.
		SwingUtilities.invokeAndWait(() -> {
			console = new Console();
			console.start();
		});
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> console._frame.dispose());
	}

	@Test
	void plugInRegistersItsFolderAndTools() {
		// The root holds exactly one child, the plug-in's folder.
		assertEquals(1, console._root.getChildCount());
		assertEquals(console._plugin.getDisplayName() + " started.", console._status.getText());
		List<String> tools = texts(toolsMenu());
		assertTrue(tools.containsAll(List.of("Create Database...", "Backup Database...", "Unload Database...", "Erase Database...")), tools.toString());
	}

	@Test
	void createDatabaseWizardShowsItsFirstPage() throws Exception {
		JMenuItem create = (JMenuItem)toolsMenu().getMenuComponent(0);
		// invokeLater, not invokeAndWait: the click may open a modal dialog that blocks the event
		// thread until it closes, so the test thread must stay free to find and hide it.
		SwingUtilities.invokeLater(create::doClick);
		JDialog wizard = null;
		// Polls up to 100 times at 100 ms each, about ten seconds. If no showing JDialog appears,
		// wizard stays null and the title check below throws.
		for (int i = 0; i < 100 && wizard == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					wizard = (JDialog)window;
				}
			}
		}
		assertEquals(Support.getString("DATABASE_WIZ_WINT"), wizard.getTitle());
		List<String> texts = texts(wizard);
		assertTrue(texts.contains(Support.getString("DATABASE_WIZ_SENT_INTRO")), texts.toString());
		JDialog shown = wizard;
		// Hiding the dialog lets the click that opened it return on the event thread.
		SwingUtilities.invokeAndWait(() -> shown.setVisible(false));
	}

	/**
	 * Returns null when no menu's text is exactly "Tools".
	 */
	static JMenu toolsMenu() {
		for (int i = 0; i < console._menuBar.getMenuCount(); i++) {
			if (console._menuBar.getMenu(i).getText().equals("Tools")) {
				return console._menuBar.getMenu(i);
			}
		}
		return null;
	}

	static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		// A JMenu's items live in its popup, not among its child components, so they are read
		// through getMenuComponents. The recursion is depth-first, so a container's nested texts
		// follow its own text.
		Component[] children = container instanceof JMenu ? ((JMenu)container).getMenuComponents() : container.getComponents();
		for (Component child : children) {
			if (child instanceof JLabel) {
				texts.add(((JLabel)child).getText());
			} else if (child instanceof AbstractButton) {
				texts.add(((AbstractButton)child).getText());
			} else if (child instanceof JTextComponent) {
				texts.add(((JTextComponent)child).getText());
			}
			if (child instanceof Container) {
				texts.addAll(texts((Container)child));
			}
		}
		return texts;
	}
}
