/* Stand-in for the framework's password field. */
package com.sybase.sqlanywhere.util;

import javax.swing.JPasswordField;

public class SQLAnyPasswordField extends JPasswordField {
	/** The typed password as a string. */
	public String getPasswordString() {
		return new String(getPassword());
	}

	public void setPreferredWidth(int width) {
		SQLAnyTextField.setPreferredWidth(this, width);
	}
}
