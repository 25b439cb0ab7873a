/* Stand-in for the host console's interface of a plug-in that offers tasks in a welcome dialog. */
package com.sybase.central;

import java.util.Enumeration;

import javax.swing.JFrame;

public interface SCWelcomeTaskDialog {
	/** Returns the tasks that the console's welcome dialog lists for the plug-in. */
	SCTaskList getWelcomeTasks();

	/** Runs a task chosen in the welcome dialog. */
	void onCommand(JFrame frame, int command, Enumeration items, Object data);
}
