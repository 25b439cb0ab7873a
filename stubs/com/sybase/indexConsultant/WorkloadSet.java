/* Stand-in for the index consultant engine's saved workloads (Workload elements) of a database
 * (dbo.ix_consultant_workload), read like the saved analyses: the one captured last comes last.
 * From version 10 on, a tracing database's logging sessions follow, each a workload named by its
 * number. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;

public class WorkloadSet extends IxtAnalysisSet {
	protected WorkloadSet(Connection connection, int version) {
		super(connection, version);
	}

	public static WorkloadSet getWorkloads(Connection connection, int version) {
		return new WorkloadSet(connection, version);
	}

	@Override
	public void open() throws SQLException {
		_elements.clear();
		_next = 0;
		for (Object[] row : IxtDB.rows(_connection, "SELECT workload_name FROM dbo.ix_consultant_workload GROUP BY workload_name"
				+ " ORDER BY MAX( captured ), workload_name")) {
			Workload workload = new Workload(_connection, (String)row[0], _version, 0);
			workload.setSaved(true);
			_elements.add(workload);
		}
		if (_version >= 10 && !IxtDB.rows(_connection, "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'"
				+ " AND TABLE_NAME = 'sa_diagnostic_request'").isEmpty()) {
			for (Object[] row : IxtDB.rows(_connection, "SELECT DISTINCT logging_session_id FROM dbo.sa_diagnostic_request ORDER BY 1")) {
				Workload workload = new Workload(_connection, row[0].toString(), _version, ((Number)row[0]).intValue());
				workload.setSaved(true);
				_elements.add(workload);
			}
		}
	}
}
