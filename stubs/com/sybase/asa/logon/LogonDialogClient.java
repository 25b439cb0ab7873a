/* Stand-in for the logon library's callback: the logon dialog hands it the source when OK is pressed. */
package com.sybase.asa.logon;

import javax.swing.JDialog;

public interface LogonDialogClient {
	/** Returns whether the dialog may close; false keeps it open so that the user can try again. */
	boolean handleOK(JDialog dialog, LogonSource source);
}
