/* Stand-in for the framework's text value that carries an object of the caller's: shows as its text. */
package com.sybase.sqlanywhere.util;

public class SQLAnyTextUserData {
	public String text;
	public Object userData;

	public SQLAnyTextUserData(String text, Object userData) {
		this.text = text;
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	@Override
	public String toString() {
		return text == null ? "" : text;
	}

	/** The object carried by a list, combo box or table item, null for an item that carries none. */
	static Object userDataOf(Object item) {
		return item instanceof SQLAnyTextUserData ? ((SQLAnyTextUserData) item).userData
			: item instanceof SQLAnyIconTextUserData ? ((SQLAnyIconTextUserData) item).userData : null;
	}

	/** The text an item shows, null for no item. */
	static String textOf(Object item) {
		return item == null ? null : item.toString();
	}
}
