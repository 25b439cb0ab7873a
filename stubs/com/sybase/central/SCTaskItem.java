/* Stand-in for the host console's task: one command, with its icon and text, in a task list. */
package com.sybase.central;

import javax.swing.Icon;

public interface SCTaskItem {
	int getCommandId();

	Icon getIcon();

	String getText();
}
