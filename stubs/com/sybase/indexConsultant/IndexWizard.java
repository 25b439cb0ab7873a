/* Stand-in for the index consultant wizard for a single statement. The engine is not available
 * here (see IxtDB), so the wizard tells the user so instead of opening. */
package com.sybase.indexConsultant;

import java.awt.Frame;
import java.sql.Connection;

import javax.swing.JOptionPane;

public class IndexWizard {

	/**
	 * Opens the wizard on the statements of sql, separated by delimiter.
	 *
	 * @param helpPath not used by the stand-in, like the other help arguments
	 * @return the wizard, or null when it cannot open
	 */
	public static IndexWizard create(Frame owner, Connection connection, String sql, char delimiter,
			String workloadName, String helpPath, String helpPrefix, String helpSuffix, int loggingSessionId,
			long queryId, int version) {
		JOptionPane.showMessageDialog(owner, IxtDB.notAvailable().getMessage(), "Index Consultant",
				JOptionPane.ERROR_MESSAGE);
		return null;
	}
}
