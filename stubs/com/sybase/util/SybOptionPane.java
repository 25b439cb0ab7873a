/* Stand-in for the framework's option pane: JOptionPane dialogs whose options may be the caller's own buttons. */
package com.sybase.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SybOptionPane {
	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	/**
	 * Asks with the given options, which may be buttons, each with the matching tool tip (toolTips
	 * may be null). Returns the index of the chosen option, -1 when the dialog is closed.
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, String[] toolTips, Object initialValue) {
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		for (int i = 0; i < options.length; i++) {
			if (options[i] instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) options[i];
				button.addActionListener(e -> pane.setValue(button));
				if (toolTips != null && i < toolTips.length) {
					button.setToolTipText(toolTips[i]);
				}
			}
		}
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		for (int i = 0; i < options.length; i++) {
			if (options[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
