/* Stand-in for the logon library's dialog that sets up the proxy ports of handheld devices, which
 * this machine has none of. */
package com.sybase.asa.logon;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CEProxyPortDialog {
	public static boolean areProxyPortsSupported() {
		return false;
	}

	public static void create(JFrame frame) {
		JOptionPane.showMessageDialog(frame, "No device proxy ports are supported here.", frame.getTitle(), JOptionPane.ERROR_MESSAGE);
	}
}
