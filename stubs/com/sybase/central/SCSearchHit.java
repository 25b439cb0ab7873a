/* Stand-in for the host console's search hit: one object that a search found, which the console lists and can show. */
package com.sybase.central;

import javax.swing.Icon;

public interface SCSearchHit {
	Icon getIcon();

	String getName();

	/** Returns the kind of object found. */
	String getType();

	/** Returns the names of the folders and tab where the object is, from the top. */
	String[] getContext();

	/** Shows the object in the console (its folder, tab and row); false when it is gone. */
	boolean show();
}
