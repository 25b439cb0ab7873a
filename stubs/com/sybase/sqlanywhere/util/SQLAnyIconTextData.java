/* Stand-in for the framework's icon and text value: shows as its text with its icon. */
package com.sybase.sqlanywhere.util;

import javax.swing.Icon;

public class SQLAnyIconTextData implements SQLAnyIconable {
	public Icon icon;
	public String text;

	public SQLAnyIconTextData(Icon icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		return text == null ? "" : text;
	}
}
