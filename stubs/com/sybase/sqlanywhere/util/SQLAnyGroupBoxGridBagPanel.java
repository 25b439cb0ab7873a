/* Stand-in for the framework's group box: a grid bag panel inside a titled border. */
package com.sybase.sqlanywhere.util;

import javax.swing.BorderFactory;

public class SQLAnyGroupBoxGridBagPanel extends SQLAnyGridBagPanel {
	public SQLAnyGroupBoxGridBagPanel(String title) {
		super(MARGIN);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), getBorder()));
	}
}
