/* Stand-in for the framework's most-recently-used combo box: an editable combo box offering earlier entries, kept as one string of lines. */
package com.sybase.util;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComboBox;

public class MRUComboBox extends JComboBox<String> {
	/** Entries kept in the list. */
	protected static final int MAX_ENTRIES = 10;

	/** mruList holds the earlier entries, newest first, one a line (null for none). */
	public MRUComboBox(String mruList) {
		setEditable(true);
		if (mruList != null && !mruList.isEmpty()) {
			for (String entry : mruList.split("\n")) {
				addItem(entry);
			}
		}
		setSelectedItem(getItemCount() > 0 ? getItemAt(0) : "");
	}

	/** The text in the box. */
	public String getStringValue() {
		Object value = isEditable() ? getEditor().getItem() : getSelectedItem();
		return value == null ? "" : value.toString();
	}

	/** The current text followed by the earlier entries, without repeats, one a line. */
	public String getMRUList() {
		Set<String> entries = new LinkedHashSet<>();
		if (!getStringValue().isEmpty()) {
			entries.add(getStringValue());
		}
		for (int i = 0; i < getItemCount() && entries.size() < MAX_ENTRIES; i++) {
			entries.add(getItemAt(i));
		}
		return String.join("\n", entries);
	}
}
