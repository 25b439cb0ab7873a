/* Stand-in for the framework's pulse label: a row of dots, one lit, that moves on with each nextImage() to show that work goes on. */
package com.sybase.sqlanywhere.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SQLAnyPulseLabel extends JLabel {
	protected static final int DOTS = 8, SIZE = 6, GAP = 3;
	/** The lit dot, -1 for none. */
	protected int _frame = -1;

	public SQLAnyPulseLabel() {
		setIcon(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				for (int i = 0; i < DOTS; i++) {
					g.setColor(i == _frame ? getForeground() : getBackground().darker());
					g.fillOval(x + i * (SIZE + GAP), y, SIZE, SIZE);
				}
			}

			public int getIconWidth() {
				return DOTS * (SIZE + GAP);
			}

			public int getIconHeight() {
				return SIZE;
			}
		});
	}

	public void nextImage() {
		_frame = (_frame + 1) % DOTS;
		repaint();
	}

	/** Shows no lit dot. */
	public void clear() {
		_frame = -1;
		repaint();
	}
}
