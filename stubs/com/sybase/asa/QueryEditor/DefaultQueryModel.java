/* Stand-in for the query editor's model of a query. The stand-in keeps the query's text; it takes
 * only a query (SELECT, or WITH ... SELECT). */
package com.sybase.asa.QueryEditor;

public class DefaultQueryModel {
	protected String _sql;

	/** An empty query. */
	public DefaultQueryModel() {
		_sql = "";
	}

	public DefaultQueryModel(String sql) throws ParseException {
		String head = sql.trim().split("\\s", 2)[0].toUpperCase();
		if (!head.equals("SELECT") && !head.equals("WITH")) {
			throw new ParseException("Not a query: " + sql);
		}
		_sql = sql.trim();
	}

	public String getSQLQuery() {
		return _sql;
	}
}
