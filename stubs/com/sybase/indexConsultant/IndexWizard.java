/* Stand-in for the index consultant wizard for a single statement, or a few separated by a
 * delimiter: it analyses them as a workload of their own (see IxtDriver), within the pages that the
 * tables take, and shows the script that creates the indexes it recommends. */
package com.sybase.indexConsultant;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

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
		IxtAnalysis analysis = new IxtAnalysis(connection, "Statement " + queryId, loggingSessionId, null, version);
		try {
			List<Object[]> statements = new ArrayList<Object[]>();
			for (String statement : sql.split(Pattern.quote(String.valueOf(delimiter)))) {
				if (!statement.trim().isEmpty()) {
					statements.add(new Object[] { statement.trim(), 1 });
				}
			}
			analysis.record(workloadName, loggingSessionId, statements);
			new IxtDriver(true, true, IxtDB.getNumberTablePages(connection), analysis, connection).tune();
			String script = analysis.getUserScript(true);
			JOptionPane.showMessageDialog(owner, script.isEmpty() ? "No index is recommended for the statement." : script, "Index Consultant",
					JOptionPane.INFORMATION_MESSAGE);
			return new IndexWizard();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(owner, e.getMessage(), "Index Consultant", JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			try {
				analysis.delete();
			} catch (SQLException e) {
				// the analysis was only for this statement
			}
		}
	}
}
