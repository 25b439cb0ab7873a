/* Stand-in for the host console's interface of a plug-in that adds to the console's menus. */
package com.sybase.central;

import javax.swing.JFrame;

public interface SCMenuExtender {
	/** Returns the menu that the console adds to its Tools menu. */
	SCMenu getTopLevelMenu();

	void onCommand(JFrame frame, int command, Object data);

	/** Returns the menu that the console adds to its Help menu. */
	SCMenu getHelpMenu();

	void onHelpCommand(JFrame frame, int command);
}
