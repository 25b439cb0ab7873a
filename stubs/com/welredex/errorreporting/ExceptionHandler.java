/* Stand-in for the error reporting library: reports an unexpected exception to the user. */
package com.welredex.errorreporting;

import javax.swing.JOptionPane;

public class ExceptionHandler {
	/** Prints the exception's stack trace and shows its message in an error dialog. */
	public static void handleException(Throwable t) {
		t.printStackTrace();
		JOptionPane.showMessageDialog(null, String.valueOf(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t),
				"Error", JOptionPane.ERROR_MESSAGE);
	}
}
