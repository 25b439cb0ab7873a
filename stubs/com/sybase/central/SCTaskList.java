/* Stand-in for the host console's task list: a titled list of commands in the task pane. */
package com.sybase.central;

public interface SCTaskList {
	String getTitle();

	SCTaskItem[] getTaskItems();
}
