/* Stand-in for the framework's user interface helpers. */
package com.sybase.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UIUtils {
	/** A panel with the background of an explorer bar, for groups to be laid on. */
	public static JPanel createExplorerBar() {
		JPanel panel = new JPanel();
		panel.setBackground(UIManager.getColor("Panel.background").darker());
		return panel;
	}

	/** A bordered panel for one group of an explorer bar. */
	public static JPanel createExplorerBarGroup() {
		JPanel panel = new JPanel();
		panel.setBackground(UIManager.getColor("Panel.background"));
		panel.setBorder(BorderFactory.createLineBorder(getExplorerBarGroupTextColor()));
		return panel;
	}

	public static Color getExplorerBarGroupTextColor() {
		return UIManager.getColor("Label.foreground");
	}

	/** Moves the window as needed so that it lies within the screen. */
	public static void ensureWindowIsVisible(Window window) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Rectangle b = window.getBounds();
		b.width = Math.min(b.width, screen.width);
		b.height = Math.min(b.height, screen.height);
		b.x = Math.max(screen.x, Math.min(b.x, screen.x + screen.width - b.width));
		b.y = Math.max(screen.y, Math.min(b.y, screen.y + screen.height - b.height));
		window.setBounds(b);
	}

	/** Shows the menu at point p of the component, moved as needed to stay on the screen. */
	public static void showJPopupMenu(JPopupMenu menu, Component component, Point p) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Point onScreen = new Point(p);
		SwingUtilities.convertPointToScreen(onScreen, component);
		java.awt.Dimension size = menu.getPreferredSize();
		int x = p.x - Math.max(0, onScreen.x + size.width - (screen.x + screen.width));
		int y = p.y - Math.max(0, onScreen.y + size.height - (screen.y + screen.height));
		menu.show(component, x, y);
	}
}
