/* Stand-in for the index consultant engine's saved workloads (Workload elements) of a database,
 * read like the saved analyses. The engine is not available here (see IxtDB): opening the set fails
 * with SQLException. */
package com.sybase.indexConsultant;

import java.sql.Connection;

public class WorkloadSet extends IxtAnalysisSet {
	protected WorkloadSet(Connection connection, int version) {
		super(connection, version);
	}

	public static WorkloadSet getWorkloads(Connection connection, int version) {
		return new WorkloadSet(connection, version);
	}
}
