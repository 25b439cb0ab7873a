/* Stand-in for the framework's text field: a JTextField whose preferred width can be set on its own. */
package com.sybase.sqlanywhere.util;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class SQLAnyTextField extends JTextField {
	public SQLAnyTextField() {
	}

	public SQLAnyTextField(int columns) {
		super(columns);
	}

	public void setPreferredWidth(int width) {
		setPreferredWidth(this, width);
	}

	/** Sets a component's preferred width, keeping its preferred height. */
	static void setPreferredWidth(JComponent c, int width) {
		c.setPreferredSize(null);
		Dimension d = new Dimension(width, c.getPreferredSize().height);
		c.setPreferredSize(d);
		c.setMinimumSize(d);
	}
}
