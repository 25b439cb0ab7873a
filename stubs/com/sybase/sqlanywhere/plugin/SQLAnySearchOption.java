/* Stand-in for the framework's search option: a numbered check box of the search, selected or not. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCSearchOption;

public class SQLAnySearchOption implements SCSearchOption {
	protected String _text;
	protected int _id;
	protected boolean _isSelected;

	public SQLAnySearchOption(String text, int id, boolean selected) {
		_text = text;
		_id = id;
		_isSelected = selected;
	}

	public String getText() {
		return _text;
	}

	public int getId() {
		return _id;
	}

	public boolean isSelected() {
		return _isSelected;
	}

	public void setSelected(boolean selected) {
		_isSelected = selected;
	}

	/** Whether the option's number is among the selected ones. */
	public static boolean isOptionSelected(SQLAnySearchOption option, int[] selectedIds) {
		if (selectedIds != null) {
			for (int id : selectedIds) {
				if (id == option._id) {
					return true;
				}
			}
		}
		return false;
	}
}
