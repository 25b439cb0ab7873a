/* Stand-in for the framework's multi-line label: read-only text that wraps at word breaks and looks like a label. */
package com.sybase.util;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

public class SybMultiLineLabel extends JTextArea {
	/** The widest a label asks to be before it has been laid out. */
	protected static final int MAX_INITIAL_WIDTH = 400;

	public SybMultiLineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(UIManager.getFont("Label.font"));
		setBorder(null);
	}

	/** As wide as it is now (at most MAX_INITIAL_WIDTH before the first layout), and as tall as the text wrapped to that width. */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Insets insets = getInsets();
		int width = getWidth();
		if (width <= 0) {
			for (String line : getText().split("\n")) {
				width = Math.max(width, getFontMetrics(getFont()).stringWidth(line) + insets.left + insets.right + 2);
			}
			width = Math.min(width, MAX_INITIAL_WIDTH);
		}
		View view = getUI().getRootView(this);
		view.setSize(Math.max(1, width - insets.left - insets.right), Integer.MAX_VALUE);
		return new Dimension(width, (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom);
	}
}
