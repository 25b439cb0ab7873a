/* Stand-in for the framework's checkable icon and text value: a check table cell with a check box, an icon, a text and an object of the caller's. */
package com.sybase.sqlanywhere.util;

import javax.swing.Icon;

public class SQLAnyCheckIconTextUserData extends SQLAnyIconTextUserData implements SQLAnyCheckable {
	protected boolean checked;
	protected boolean checkEnabled;

	public SQLAnyCheckIconTextUserData(boolean checked, boolean checkEnabled, Icon icon, String text, Object userData) {
		super(icon, text, userData);
		this.checked = checked;
		this.checkEnabled = checkEnabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public void setCheckEnabled(boolean enabled) {
		checkEnabled = enabled;
	}
}
