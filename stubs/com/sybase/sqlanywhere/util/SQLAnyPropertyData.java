/* Stand-in for the framework's property value: a property table cell that the user edits as text, as a password or by picking one of its choices. */
package com.sybase.sqlanywhere.util;

import java.awt.Color;

public class SQLAnyPropertyData {
	/** Kinds of editing: free text, a password, one of the choices, or one of the choices or free text. */
	static final int TYPE_TEXT = 2, TYPE_CHOICE = 4, TYPE_EDITABLE_CHOICE = 5, TYPE_PASSWORD = 6;

	protected int type;
	public Object value;
	protected Object[] choices;
	/** A background for the cell, null for the table's own. */
	public Color color;

	/** A text property. */
	public SQLAnyPropertyData(String value) {
		this(TYPE_TEXT, value, null);
	}

	/** A property with no choices. */
	public SQLAnyPropertyData(int type, Object value) {
		this(type, value, null);
	}

	public SQLAnyPropertyData(int type, Object value, Object[] choices) {
		this.type = type;
		this.value = value;
		this.choices = choices;
	}

	/** The value as shown; a password shows as stars. */
	@Override
	public String toString() {
		String text = value == null ? "" : value.toString();
		return type == TYPE_PASSWORD ? "*".repeat(text.length()) : text;
	}
}
