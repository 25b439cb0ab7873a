/* Stand-in for the framework's text area: a JTextArea in which Tab may move the focus instead of typing a tab. */
package com.sybase.util;

import java.awt.KeyboardFocusManager;

import javax.swing.JTextArea;

public class SybTextArea extends JTextArea {
	public SybTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	/** With true, Tab and Shift+Tab move the focus as in other fields; with false, they type into the text again. */
	public void setTabMovesFocus(boolean tabMovesFocus) {
		for (int id : new int[] {KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS}) {
			setFocusTraversalKeys(id, tabMovesFocus ? null : new JTextArea().getFocusTraversalKeys(id));
		}
	}
}
