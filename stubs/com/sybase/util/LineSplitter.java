/* Stand-in for the framework's line splitter: breaks text into lines no wider than a given count of characters, at spaces where it can. */
package com.sybase.util;

public class LineSplitter {
	protected final String _text;
	protected final int _width;
	protected int _pos;

	public LineSplitter(String text, int width) {
		_text = text == null ? "" : text;
		_width = Math.max(1, width);
	}

	public boolean hasMoreLines() {
		return _pos < _text.length();
	}

	/** The next line: up to a newline, else up to width characters broken after the last space. */
	public String nextLine() {
		int nl = _text.indexOf('\n', _pos);
		int end = Math.min(_text.length(), _pos + _width);
		if (nl >= 0 && nl <= end) {
			String line = _text.substring(_pos, nl);
			_pos = nl + 1;
			return line;
		}
		if (end < _text.length()) {
			int space = _text.lastIndexOf(' ', end);
			if (space > _pos) {
				end = space + 1;
			}
		}
		String line = _text.substring(_pos, end);
		_pos = end;
		return line;
	}
}
