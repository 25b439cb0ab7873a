/* Stand-in for the host console's item: one object that the console shows in its tree or lists. */
package com.sybase.central;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

public interface SCItem {
	String getDisplayName();

	/** Returns the text of the given list column, 0 being the name. */
	String getDisplayName(int column);

	Icon getImage(boolean open);

	/** Returns the menu shown on a right-click; items holds the selected items. */
	SCMenu getContextMenu(boolean multipleTypes, Enumeration items);

	/** Runs a command chosen from a menu or tool bar; items holds the selected items. */
	void onCommand(JFrame frame, int command, Enumeration items, int modifiers);

	/** Returns the standard tool bar buttons (cut 4, copy 8, paste 16, delete 32, properties 64) that apply to the selection. */
	int getEnabledViewerToolBarButtons(Enumeration items);

	/** Whether one call of onCommand handles all selected items; else the console calls each. */
	boolean isOkToBatch(int command);

	/** Returns the folder that holds this item in the tree, or null at the top. */
	SCContainer getParent();
}
