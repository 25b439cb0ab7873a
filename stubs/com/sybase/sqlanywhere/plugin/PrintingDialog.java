/* Stand-in for the framework's printing notice: a small window that says what is being printed while it prints. */
package com.sybase.sqlanywhere.plugin;

import java.awt.Component;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class PrintingDialog extends JDialog {
	protected PrintingDialog(Frame owner, String title) {
		super(owner, title, false);
		JLabel label = new JLabel(MessageFormat.format(SQLAnySupport.getString("PRINTING_DLG_SENT_PRINTING"), title));
		label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
		getContentPane().add(label);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Makes, unshown, the notice for printing the given component under the given title. */
	public static PrintingDialog create(Frame owner, String title, Component printed) {
		return new PrintingDialog(owner, title);
	}
}
