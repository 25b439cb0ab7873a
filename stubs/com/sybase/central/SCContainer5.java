/* Stand-in for the host console's folder, fifth version of the interface. */
package com.sybase.central;

public interface SCContainer5 extends SCContainer {
	SCMenu getCreationMenu();

	SCToolBarButton[] getCreationToolBarButtons();

	/** Returns the options that a search of the folder offers, or null. */
	SCSearchOption[] getSCSearchOptions();

	/** Searches the folder for the text, with the options of those numbers selected, the folders above it named by context; false when it does not search itself. */
	boolean search(String text, int[] options, String[] context);
}
