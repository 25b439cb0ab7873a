/* Stand-in for the framework's dialog helpers: sizing and tearing down groups of components. */
package com.sybase.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComponent;

public class DialogUtils {
	/** Gives every component the preferred width of the widest one, keeping each one's height. */
	public static void makeComponentsSameWidth(JComponent[] components) {
		int width = 0;
		for (JComponent c : components) {
			width = Math.max(width, c.getPreferredSize().width);
		}
		for (JComponent c : components) {
			Dimension d = new Dimension(width, c.getPreferredSize().height);
			c.setPreferredSize(d);
			c.setMinimumSize(d);
		}
	}

	/** The string that is widest in the component's font. */
	public static String getWidestString(JComponent component, String[] strings) {
		FontMetrics fm = component.getFontMetrics(component.getFont());
		String widest = "";
		for (String s : strings) {
			if (s != null && fm.stringWidth(s) > fm.stringWidth(widest)) {
				widest = s;
			}
		}
		return widest;
	}

	/** Removes all components from the container and from each container within it, so a released panel holds no references. */
	public static void removeComponents(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof Container) {
				removeComponents((Container) c);
			}
		}
		container.removeAll();
	}
}
