/* Stand-in for the framework's label bar: a heading label over a separator line. */
package com.sybase.util;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class LabelBar extends JPanel {
	public LabelBar(String text) {
		super(new BorderLayout());
		add(new JLabel(text), BorderLayout.NORTH);
		add(new JSeparator(), BorderLayout.SOUTH);
	}
}
