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

	/** Returns the column's heading: its abbreviation, or the sort menu's text when there is none. */
	public String getText() {
		return _text == null || _text.isEmpty() ? _sortMenuText.replace("&", "") : _text;
	}

	public int getOrdinal() {
		return _ordinal;
	}

	public int getWidth() {
		return _width;
	}
}
