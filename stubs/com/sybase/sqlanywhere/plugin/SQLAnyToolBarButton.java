/* Stand-in for the framework's tool bar button: a command with an icon and tool tip for the host console's tool bar. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCToolBarButton;

import javax.swing.Icon;

public class SQLAnyToolBarButton implements SCToolBarButton {
	protected int _commandId;
	protected Icon _icon;
	protected String _toolTipText;
	protected boolean _isEnabled;

	public SQLAnyToolBarButton(int commandId, Icon icon, String toolTipText) {
		this(commandId, icon, toolTipText, true);
	}

	public SQLAnyToolBarButton(int commandId, Icon icon, String toolTipText, boolean enabled) {
		_commandId = commandId;
		_icon = icon;
		_toolTipText = toolTipText;
		_isEnabled = enabled;
	}

	public int getCommandId() {
		return _commandId;
	}

	public Icon getIcon() {
		return _icon;
	}

	public String getToolTipText() {
		return _toolTipText;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean enabled) {
		_isEnabled = enabled;
	}

	public void releaseResources() {
		_icon = null;
	}
}
