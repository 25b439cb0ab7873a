/* Stand-in for the framework's grid bag panel: a panel laid out with GridBagLayout, each component added with its constraints as arguments. */
package com.sybase.sqlanywhere.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SQLAnyGridBagPanel extends JPanel {
	/** The margin of a panel made without one. */
	protected static final Insets MARGIN = new Insets(8, 8, 0, 0);

	public SQLAnyGridBagPanel() {
		this(MARGIN);
	}

	/** A panel with the given margin around its components. */
	public SQLAnyGridBagPanel(Insets margin) {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right));
	}

	/**
	 * Adds c at cell (x, y) spanning w by h cells (0 for the rest of the row or column), with the
	 * weights, anchor, fill and insets of GridBagConstraints.
	 */
	public void add(Component c, int x, int y, int w, int h, double weightx, double weighty, int anchor, int fill, Insets insets) {
		add(this, c, x, y, w, h, weightx, weighty, anchor, fill, insets, 0, 0);
	}

	/** As above, with internal padding. */
	public void add(Component c, int x, int y, int w, int h, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
		add(this, c, x, y, w, h, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}

	/** Adds c to any container laid out with GridBagLayout. */
	public static void add(Container parent, Component c, int x, int y, int w, int h, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
		parent.add(c, new GridBagConstraints(x, y, w, h, weightx, weighty, anchor, fill, insets, ipadx, ipady));
	}
}
