/* Stand-in for the framework's button group. */
package com.sybase.sqlanywhere.util;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class SQLAnyButtonGroup extends ButtonGroup {
	/** Groups the buttons so that only one is selected at a time, and selects the first. */
	public static SQLAnyButtonGroup createButtonGroup(AbstractButton[] buttons) {
		SQLAnyButtonGroup group = new SQLAnyButtonGroup();
		for (AbstractButton b : buttons) {
			group.add(b);
		}
		if (buttons.length > 0) {
			buttons[0].setSelected(true);
		}
		return group;
	}

	/** As above, but selects the button at index selected instead; -1 selects none. */
	public static SQLAnyButtonGroup createButtonGroup(AbstractButton[] buttons, int selected) {
		SQLAnyButtonGroup group = createButtonGroup(buttons);
		if (selected >= 0) {
			buttons[selected].setSelected(true);
		} else {
			group.clearSelection();
		}
		return group;
	}
}
