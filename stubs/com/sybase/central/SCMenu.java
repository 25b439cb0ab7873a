/* Stand-in for the host console's menu: the list of items that the console turns into a Swing menu. */
package com.sybase.central;

public interface SCMenu {
	/** Returns the menu's title, or null for a menu without one. */
	String getTitle();

	SCMenuItem[] getMenuItems();
}
