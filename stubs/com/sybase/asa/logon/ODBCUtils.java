/* Stand-in for the logon library's ODBC helpers: starts the system's ODBC administrator. */
package com.sybase.asa.logon;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ODBCUtils {
	public static void openODBCAdministrator(JFrame frame) {
		try {
			new ProcessBuilder("odbcad32").start();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), frame.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
