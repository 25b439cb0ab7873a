/* Stand-in for the framework's tool bar toggle button: an icon toggle button that takes no focus. */
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class SybToolBarToggleButton extends JToggleButton {
	public SybToolBarToggleButton(Icon icon) {
		super(icon);
		setFocusable(false);
		setRolloverEnabled(true);
	}
}
