/* Stand-in for the framework's task: one command with an icon and text in a task list. */
package com.sybase.sqlanywhere.plugin;

import javax.swing.Icon;

public class SQLAnyTaskItem {
	protected int _commandId;
	protected Icon _icon;
	protected String _text;

	public SQLAnyTaskItem(int commandId, Icon icon, String text) {
		_commandId = commandId;
		_icon = icon;
		_text = text;
	}
}
