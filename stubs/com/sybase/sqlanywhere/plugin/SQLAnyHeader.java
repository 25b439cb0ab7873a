/* Stand-in for the framework's list column heading: its texts, the column's number and width. */
package com.sybase.sqlanywhere.plugin;

public class SQLAnyHeader {
	protected String _sortMenuText;
	protected String _text;
	protected int _ordinal;
	protected int _width;
	protected boolean _isOptional;

	public SQLAnyHeader(String sortMenuText, String text, int ordinal, int width) {
		this(sortMenuText, text, ordinal, width, false);
	}

	/** optional: whether the user may take the column off the list. */
	public SQLAnyHeader(String sortMenuText, String text, int ordinal, int width, boolean optional) {
		_sortMenuText = sortMenuText;
		_text = text;
		_ordinal = ordinal;
		_width = width;
		_isOptional = optional;
	}

	public static SQLAnyHeader getInstance(String sortMenuText, String text, int ordinal, int width) {
		return new SQLAnyHeader(sortMenuText, text, ordinal, width);
	}

	public static SQLAnyHeader getInstance(String sortMenuText, String text, int ordinal, int width, boolean optional) {
		return new SQLAnyHeader(sortMenuText, text, ordinal, width, optional);
	}

	public String getText() {
		return _text;
	}

	public int getOrdinal() {
		return _ordinal;
	}

	public int getWidth() {
		return _width;
	}
}
