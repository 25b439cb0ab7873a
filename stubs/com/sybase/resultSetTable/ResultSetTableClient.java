/* Stand-in for the result set table's client: runs the statements that the table builds to change
 * the rows of its database table. */
package com.sybase.resultSetTable;

public interface ResultSetTableClient {
	/** The change being made to the table's rows. */
	enum Operation { NONE, INSERT, UPDATE, DELETE, MULTIPLE_DELETE }

	/** What the table does after a statement: end the change, keep editing, or give the change up. */
	enum NextAction { COMPLETE, RETRY, CANCEL }

	/**
	 * Runs a statement that has a "?" for each value.
	 *
	 * @param types the java.sql.Types of the values
	 */
	NextAction executeSQL(ResultSetTable table, Operation op, String sql, Object[] values, int[] types);

	/** Runs a query; the values of its first row, or null. */
	Object[] executeRefetchSQL(ResultSetTable table, Operation op, String sql);
}
