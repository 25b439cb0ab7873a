/* Stand-in for the host console's window manager that a details panel talks to. */
package com.sybase.central;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public interface SCViewerManager {
	JFrame getViewerFrame();

	/** Tells the console which items are selected in the shown details panel. */
	void setSelectedDetailsItems(SCItem[] items);

	/** Builds the context menu of the selected details items; a null entry is a separator. */
	JMenuItem[] buildContextMenuItems();

	/** Tells the console which popup menu is shown now. */
	void setPopupMenu(JPopupMenu menu);

	void startWait();

	void endWait();
}
