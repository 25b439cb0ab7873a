/* Stand-in for the host console's menu item: a command, a separator or a submenu. */
package com.sybase.central;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public interface SCMenuItem {
	/** Plain item. */
	int TYPE_NORMAL = 0;
	/** Item with a check box. */
	int TYPE_CHECKBOX = 4;

	boolean isSeparator();

	/** Returns the submenu that this item opens, or null. */
	SCMenu getSubMenu();

	int getType();

	int getCommandId();

	Icon getIcon();

	String getText();

	/** Returns the hint that the status bar shows while the item is armed. */
	String getHint();

	KeyStroke getAccelerator();

	boolean isEnabled();

	boolean isSelected();
}
