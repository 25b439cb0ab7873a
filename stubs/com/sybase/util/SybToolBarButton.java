/* Stand-in for the framework's tool bar button: an icon button that takes no focus and shows no border until pointed at. */
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JButton;

public class SybToolBarButton extends JButton {
	public SybToolBarButton(Icon icon) {
		super(icon);
		setFocusable(false);
		setRolloverEnabled(true);
	}
}
