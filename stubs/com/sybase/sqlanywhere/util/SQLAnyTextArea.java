/* Stand-in for the framework's text area: wraps at word breaks and comes with its own scroll pane. */
package com.sybase.sqlanywhere.util;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SQLAnyTextArea extends JTextArea {
	protected JScrollPane _scrollPane;

	public SQLAnyTextArea() {
		this(null);
	}

	public SQLAnyTextArea(String text) {
		super(text);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/** The scroll pane that shows this text area; add it to a panel in place of the text area. */
	public JScrollPane getScrollPane() {
		if (_scrollPane == null) {
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}
}
