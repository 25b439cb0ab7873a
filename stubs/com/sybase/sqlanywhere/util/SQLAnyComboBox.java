/* Stand-in for the framework's combo box: holds texts and icon texts, each item may carry an object of the caller's. */
package com.sybase.sqlanywhere.util;

import com.sybase.util.SybComboBox;

import java.util.Objects;

public class SQLAnyComboBox extends SybComboBox {
	public SQLAnyComboBox() {
		setRenderer(new SQLAnyList.IconTextRenderer());
	}

	public SQLAnyComboBox(Object[] items) {
		super(items);
		setRenderer(new SQLAnyList.IconTextRenderer());
	}

	public void clear() {
		removeAllItems();
	}

	/** The text of the selected item, or the typed text of an editable box; null when there is none. */
	public String getSelectedString() {
		Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
		return SQLAnyTextUserData.textOf(item);
	}

	/** The object carried by the selected item. */
	public Object getSelectedUserData() {
		return SQLAnyTextUserData.userDataOf(getSelectedItem());
	}

	/** Selects the item that carries userData; the selection stays when no item does. */
	public void setSelectedUserData(Object userData) {
		int index = findUserData(userData);
		if (index != -1) {
			setSelectedIndex(index);
		}
	}

	/** The index of the first item carrying userData, -1 if none does. */
	public int findUserData(Object userData) {
		for (int i = 0; i < getItemCount(); i++) {
			if (Objects.equals(userData, SQLAnyTextUserData.userDataOf(getItemAt(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the item given or, for a text, the first item showing that text. */
	@Override
	public void setSelectedItem(Object item) {
		int index = (item instanceof String) ? findItem((String)item) : -1;
		super.setSelectedItem((index != -1) ? getItemAt(index) : item);
	}

	/** The index of the first item showing text, -1 if none does. */
	public int findItem(String text) {
		for (int i = 0; i < getItemCount(); i++) {
			if (text.equals(SQLAnyTextUserData.textOf(getItemAt(i)))) {
				return i;
			}
		}
		return -1;
	}

	public void setPreferredWidth(int width) {
		SQLAnyTextField.setPreferredWidth(this, width);
	}
}
