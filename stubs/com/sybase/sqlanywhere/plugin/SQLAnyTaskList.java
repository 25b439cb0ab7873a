/* Stand-in for the framework's task list: a titled list of tasks that may be shown expanded. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCTaskList;

public class SQLAnyTaskList implements SCTaskList {
	protected String _title;
	protected boolean _isExpanded;
	protected SQLAnyTaskItem[] _items;

	public SQLAnyTaskList(String title, SQLAnyTaskItem[] items) {
		this(title, true, items);
	}

	public SQLAnyTaskList(String title, boolean expanded, SQLAnyTaskItem[] items) {
		_title = title;
		_isExpanded = expanded;
		_items = items;
	}

	public void setExpanded(boolean expanded) {
		_isExpanded = expanded;
	}

	public String getTitle() {
		return _title;
	}

	public SQLAnyTaskItem[] getTaskItems() {
		return _items;
	}
}
