/* Stand-in for the host console's folder, fifth version of the interface. */
package com.sybase.central;

public interface SCContainer5 extends SCContainer {
	SCMenu getCreationMenu();

	SCToolBarButton[] getCreationToolBarButtons();
}
