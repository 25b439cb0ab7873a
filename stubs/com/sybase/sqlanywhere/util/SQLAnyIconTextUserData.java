/* Stand-in for the framework's icon and text value that carries an object of the caller's. */
package com.sybase.sqlanywhere.util;

import javax.swing.Icon;

public class SQLAnyIconTextUserData extends SQLAnyIconTextData {
	public Object userData;

	public SQLAnyIconTextUserData(Icon icon, String text, Object userData) {
		super(icon, text);
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}
}
