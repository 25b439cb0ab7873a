/* Stand-in for the framework's menu item: a command, check box item, separator or submenu of a menu. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCMenuItem;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SQLAnyMenuItem implements SCMenuItem {
	protected int _type;
	protected int _commandId;
	protected Icon _icon;
	protected String _text;
	protected String _hint;
	protected KeyStroke _accelerator;
	protected boolean _isEnabled = true;
	protected boolean _isSelected;
	protected boolean _isSeparator;
	protected SCMenu _subMenu;

	/** Makes a separator. */
	public SQLAnyMenuItem() {
		_isSeparator = true;
	}

	public SQLAnyMenuItem(int commandId, String text, String hint) {
		this(TYPE_NORMAL, commandId, null, text, hint, null, true);
	}

	public SQLAnyMenuItem(int commandId, String text, String hint, KeyStroke accelerator) {
		this(TYPE_NORMAL, commandId, null, text, hint, accelerator, true);
	}

	public SQLAnyMenuItem(int commandId, Icon icon, String text, String hint) {
		this(TYPE_NORMAL, commandId, icon, text, hint, null, true);
	}

	public SQLAnyMenuItem(int commandId, Icon icon, String text, String hint, KeyStroke accelerator) {
		this(TYPE_NORMAL, commandId, icon, text, hint, accelerator, true);
	}

	public SQLAnyMenuItem(int commandId, Icon icon, String text, String hint, KeyStroke accelerator, boolean enabled) {
		this(TYPE_NORMAL, commandId, icon, text, hint, accelerator, enabled);
	}

	/** Makes an item of the given type, e.g. {@link #TYPE_CHECKBOX}. */
	public SQLAnyMenuItem(int type, int commandId, String text, String hint) {
		this(type, commandId, null, text, hint, null, true);
	}

	public SQLAnyMenuItem(int type, int commandId, Icon icon, String text, String hint) {
		this(type, commandId, icon, text, hint, null, true);
	}

	protected SQLAnyMenuItem(int type, int commandId, Icon icon, String text, String hint, KeyStroke accelerator, boolean enabled) {
		_type = type;
		_commandId = commandId;
		_icon = icon;
		_text = text;
		_hint = hint;
		_accelerator = accelerator;
		_isEnabled = enabled;
	}

	/** Makes the item that opens a submenu. */
	protected SQLAnyMenuItem(SQLAnyMenu subMenu) {
		this(TYPE_NORMAL, 0, subMenu.getIcon(), subMenu.getTitle(), null, null, true);
		_subMenu = subMenu;
	}

	public boolean isSeparator() {
		return _isSeparator;
	}

	public SCMenu getSubMenu() {
		return _subMenu;
	}

	public int getType() {
		return _type;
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

	public String getHint() {
		return _hint;
	}

	public KeyStroke getAccelerator() {
		return _accelerator;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean enabled) {
		_isEnabled = enabled;
	}

	public boolean isSelected() {
		return _isSelected;
	}

	public void setSelected(boolean selected) {
		_isSelected = selected;
	}
}
