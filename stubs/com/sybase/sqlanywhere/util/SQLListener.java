/* Stand-in for the framework's listener to the SQL statements that a connection runs. */
package com.sybase.sqlanywhere.util;

import java.util.EventListener;

public interface SQLListener extends EventListener {
	/**
	 * Tells of a statement about to run.
	 *
	 * @param sql      the statement
	 * @param sql2     the statement as it is to be shown (passwords hidden, or marked as a comment), or null to show sql
	 * @param params   the display values of the statement's parameters, or null
	 * @param internal whether the statement is a query that the tool runs for itself
	 * @param script   whether the text is already complete as a script (no statement delimiter to add)
	 */
	void traceSQL(String sql, String sql2, String[] params, boolean internal, boolean script);

	/** Tells that the connection closed and no more statements come. */
	void onStopTracing();
}
