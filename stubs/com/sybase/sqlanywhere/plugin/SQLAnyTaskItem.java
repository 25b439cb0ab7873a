/* Stand-in for the framework's task: one command with an icon and text in a task list. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCTaskItem;

import javax.swing.Icon;

public class SQLAnyTaskItem implements SCTaskItem {
	protected int _commandId;
	protected Icon _icon;
	protected String _text;

	public SQLAnyTaskItem(int commandId, Icon icon, String text) {
		_commandId = commandId;
		_icon = icon;
		_text = text;
	}

	public int getCommandId() {
		return _commandId;
	}

	public Icon getIcon() {
		return _icon;
	}

	public String getText() {
		return _text;
	}
}
