/* Stand-in for the index consultant engine's driver, which runs an analysis. The engine is not
 * available here (see IxtDB): a driver cannot be made. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;

public class IxtDriver {
	/**
	 * @param recommendClustered whether clustered indexes may be recommended
	 * @param keepExisting whether existing indexes are kept
	 * @param maximumPages the most pages the recommended indexes may take
	 */
	public IxtDriver(boolean recommendClustered, boolean keepExisting, int maximumPages, IxtAnalysis analysis,
			Connection connection) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void setFeedbackControl(IxtFeedback feedback) {
	}

	/** Runs the analysis; 0 when it completed. */
	public int tune() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void cancel() {
	}
}
