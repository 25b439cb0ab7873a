/* Stand-in for the shared utilities' change-password dialog: asks for a new password twice and
 * builds the statement that sets it. */
package com.sybase.asa.common;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ChangePasswordDialog {
	protected Frame _owner;
	protected String _title;
	protected String _userName;
	protected String _password;

	/**
	 * @param options not used by this stand-in
	 * @param reserved not used by this stand-in
	 * @param userName the user whose password changes
	 */
	public ChangePasswordDialog(Frame owner, String title, int options, Object reserved, String userName) {
		_owner = owner;
		_title = title;
		_userName = userName;
	}

	/** Shows the dialog; true when the user confirmed two matching, non-empty passwords. */
	public boolean open() {
		JPasswordField first = new JPasswordField(20);
		JPasswordField second = new JPasswordField(20);
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
		panel.add(new JLabel("New password for " + _userName + ":"));
		panel.add(first);
		panel.add(new JLabel("Confirm the new password:"));
		panel.add(second);
		while (JOptionPane.showConfirmDialog(_owner, panel, _title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			char[] password = first.getPassword();
			if (password.length > 0 && Arrays.equals(password, second.getPassword())) {
				_password = new String(password);
				return true;
			}
			JOptionPane.showMessageDialog(_owner, "The passwords are empty or do not match.", _title,
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/** The statement that gives the user the password entered. */
	public String getChangePasswordStatement(String userName) {
		return "GRANT CONNECT TO \"" + userName.replace("\"", "\"\"") + "\" IDENTIFIED BY '"
				+ _password.replace("'", "''") + "'";
	}
}
