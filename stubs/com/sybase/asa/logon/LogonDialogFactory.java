/* Stand-in for the logon library's dialog: a plain Swing dialog that asks for the user ID, password
 * and database (name or file), and on OK hands the source to the client. */
package com.sybase.asa.logon;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class LogonDialogFactory {
	/** The mode that blocks every window; the other (1, modeless) blocks only the parent. Both wait until the dialog closes. */
	protected static final int MODAL = 0;

	/**
	 * Shows the logon dialog for the given source and returns once it has closed, with OK (and the
	 * client's consent) or Cancel.
	 */
	public static void create(Window parent, String title, Image icon, LogonSource[] sources, int initialSource,
			LogonDialogClient client, int mode) {
		LogonSource source = sources[initialSource];
		ASAConnectionInfo info = source.getConnectionInfo();
		JDialog dialog = new JDialog(parent, (title != null) ? title : "Connect",
			(mode == MODAL) ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.DOCUMENT_MODAL);
		if (icon != null) {
			dialog.setIconImage(icon);
		}
		JTextField userid = new JTextField(info.userid, 24);
		JPasswordField password = new JPasswordField(info.password, 24);
		JTextField databaseName = new JTextField(info.databaseName, 24);
		JTextField databaseFile = new JTextField(info.databaseFile, 24);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
		_addRow(fields, 0, "User ID:", userid);
		_addRow(fields, 1, "Password:", password);
		_addRow(fields, 2, "Database name:", databaseName);
		_addRow(fields, 3, "Database file:", databaseFile);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			ASAConnectionInfo entered = new ASAConnectionInfo(info);
			entered.userid = userid.getText().trim();
			entered.password = new String(password.getPassword());
			entered.databaseName = databaseName.getText().trim();
			entered.databaseFile = databaseFile.getText().trim();
			source.setConnectionInfo(entered);
			if (client.handleOK(dialog, source)) {
				dialog.dispose();
			} else if (source.getLastError() != null) {
				JOptionPane.showMessageDialog(dialog, source.getLastError().getMessage(), dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		});
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	protected static void _addRow(JPanel panel, int row, String label, JTextComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(field, c);
	}
}
