/* Stand-in for the framework's hypertext button: a button drawn as an underlined link, with an optional icon and tool tip. */
package com.sybase.util;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JButton;

public class HypertextButton extends JButton {
	public HypertextButton(String label) {
		this(label, null, null);
	}

	public HypertextButton(String label, String toolTip, Icon icon) {
		super(icon);
		EmbeddedMnemonic.apply(this, label);
		setText("<html><u>" + getText() + "</u></html>");
		setToolTipText(toolTip);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/** Lets go of the action listeners. */
	public void releaseResources() {
		for (java.awt.event.ActionListener l : getActionListeners()) {
			removeActionListener(l);
		}
	}
}
