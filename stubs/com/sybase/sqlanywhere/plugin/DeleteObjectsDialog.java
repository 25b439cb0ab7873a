/* Stand-in for the framework's delete confirmation: lists the objects about to be deleted and asks to go on. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCItem;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class DeleteObjectsDialog {
	public static boolean showDialog(Component parent, List items) {
		return showDialog(parent, items, true, null);
	}

	/** Asks whether to delete the items, showing their names and an extra warning if given; true means yes. The flag is of no use here. */
	public static boolean showDialog(Component parent, List items, boolean unused, String warning) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			Object item = items.get(i);
			names[i] = item instanceof SCItem ? ((SCItem)item).getDisplayName() : String.valueOf(item);
		}
		JList<String> list = new JList<String>(names);
		list.setVisibleRowCount(Math.min(8, Math.max(1, names.length)));
		String question = SQLAnySupport.getString("DELETE_OBJECTS_DLG_QUES_DELETE");
		Object[] message = warning == null ? new Object[] { question, new JScrollPane(list) } : new Object[] { question, new JScrollPane(list), warning };
		return JOptionPane.showConfirmDialog(parent, message, SQLAnySupport.getString("DELETE_OBJECTS_DLG_WINT_DELETE"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
