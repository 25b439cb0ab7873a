/* Stand-in for the host console's folder: an item with items of its own. */
package com.sybase.central;

import java.util.Enumeration;

import javax.swing.JFrame;

public interface SCContainer extends SCItem {
	/** Whether the folder may hold folders that the tree shows. */
	boolean isExpandable();

	/** Tells the folder of something the console did to it (100 opened, 203 refreshed, 204 closed); false when it failed. */
	boolean onNotify(JFrame frame, int notification, Enumeration items, int index);

	/** Returns the items, opening the folder first. */
	Enumeration getItems();

	/** Returns the panels of the details pane: {@link SCDetailsPanel2} instances. */
	Object[] getDetailsPanels(JFrame frame);
}
