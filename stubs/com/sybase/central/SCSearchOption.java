/* Stand-in for the host console's search option: a check box of the search, with its number. */
package com.sybase.central;

public interface SCSearchOption {
	String getText();

	int getId();

	boolean isSelected();
}
