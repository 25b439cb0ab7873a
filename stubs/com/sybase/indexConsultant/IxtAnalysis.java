/* Stand-in for the index consultant engine's analysis: a named run over a workload, kept in the
 * database (dbo.ix_consultant_analysis, with its queries, the indexes of each completed phase and
 * the phases), with the indexes that it recommends, the queries it analysed or discarded, the
 * changes of rows that the indexes slow down, the existing indexes that no query uses, the script
 * that creates the recommended indexes, and the plan of a query with them or without. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

public class IxtAnalysis {
	protected Connection _connection;
	protected String _name;
	protected long _loggingSessionId;
	protected Timestamp _timestamp;
	protected int _version;
	protected boolean _saved;

	/** What loadQueries read: the analysed and the discarded queries, the recommended indexes of the last phase, the existing ones to drop; null before. */
	protected Vector<IxtQuery> _queries;
	protected Vector<IxtQuery> _discarded;
	protected Vector<IxtIndex> _indexes;
	protected Vector<IxtIndex> _unused;

	/**
	 * @param loggingSessionId the logging session whose statements are analysed, 0 for none
	 * @param timestamp when the analysis ran, null for a new one
	 * @param version the server's major version
	 */
	public IxtAnalysis(Connection connection, String name, long loggingSessionId, Timestamp timestamp, int version) {
		_connection = connection;
		_name = name;
		_loggingSessionId = loggingSessionId;
		_timestamp = timestamp;
		_version = version;
	}

	public Timestamp getTimestamp() {
		return _timestamp;
	}

	public boolean isSaved() {
		return _saved;
	}

	public void setSaved(boolean saved) {
		_saved = saved;
	}

	public void delete() throws SQLException {
		for (String table : IxtDB.TABLES.subList(1, IxtDB.TABLES.size())) {
			IxtDB.update(_connection, "DELETE FROM dbo." + table + " WHERE analysis_name = ?", _name);
		}
	}

	/** Starts the analysis anew over a workload's statements, each with the times that it ran. */
	void record(String workload, long loggingSessionId, List<Object[]> statements) throws SQLException {
		delete();
		_timestamp = new Timestamp(System.currentTimeMillis());
		IxtDB.update(_connection, "INSERT INTO dbo.ix_consultant_analysis VALUES ( ?, ?, ?, ? )", _name, _timestamp, workload, loggingSessionId);
		int id = 0;
		for (Object[] statement : statements) {
			IxtDB.update(_connection, "INSERT INTO dbo.ix_consultant_query ( analysis_name, query_id, statement_text, query_count ) VALUES ( ?, ?, ?, ? )",
				_name, ++id, statement[0], statement[1]);
		}
		_queries = null;
	}

	/** The stand-in reads the database's schema as it analyses, so a saved analysis has nothing more to load. */
	public void loadDB() throws SQLException {
	}

	/** Reads the analysis's queries and the indexes of its last completed phase. */
	public void loadQueries() throws SQLException {
		_queries = new Vector<IxtQuery>();
		_discarded = new Vector<IxtQuery>();
		for (IxtQuery query : readQueries()) {
			(query._discarded == null ? _queries : _discarded).add(query);
		}
		_indexes = new Vector<IxtIndex>();
		_unused = new Vector<IxtIndex>();
		double allBenefits = 0;
		for (Object[] row : IxtDB.rows(_connection, "SELECT creator, table_name, column_name, index_name, is_virtual, is_clustered, pages,"
				+ " total_benefit, update_cost FROM dbo.ix_consultant_index WHERE analysis_name = ? AND phase = ( SELECT MAX( phase )"
				+ " FROM dbo.ix_consultant_phase WHERE analysis_name = ? ) ORDER BY total_benefit DESC, table_name, column_name", _name, _name)) {
			IxtIndex index = new IxtIndex((String)row[0], (String)row[1], (String)row[2], (String)row[3], row[4].equals("Y"), row[5].equals("Y"),
				((Number)row[6]).intValue(), ((Number)row[7]).doubleValue(), ((Number)row[8]).doubleValue());
			(index.isVirtual() ? _indexes : _unused).add(index);
			allBenefits += index.isVirtual() ? index.retrieveTotalBenefit() : 0;
		}
		for (IxtIndex index : _indexes) {
			index._allBenefits = allBenefits;
		}
	}

	/** The analysis's queries as the database holds them. */
	List<IxtQuery> readQueries() throws SQLException {
		List<IxtQuery> queries = new Vector<IxtQuery>();
		for (Object[] row : IxtDB.rows(_connection, "SELECT query_id, statement_text, query_count, query_type, table_list, column_list, estimated_rows,"
				+ " before_cost, after_cost, discarded FROM dbo.ix_consultant_query WHERE analysis_name = ? ORDER BY query_id", _name)) {
			IxtQuery query = new IxtQuery(((Number)row[0]).intValue(), (String)row[1], ((Number)row[2]).intValue());
			if (row[3] != null) {
				query._type = (String)row[3];
				query._tables = (String)row[4];
				query._columns = (String)row[5];
				query._estimatedRows = ((Number)row[6]).longValue();
				query._before = ((Number)row[7]).doubleValue();
				query._after = ((Number)row[8]).doubleValue();
			}
			query._discarded = (String)row[9];
			queries.add(query);
		}
		return queries;
	}

	/** Keeps what the driver found of a query. */
	void save(IxtQuery query) throws SQLException {
		IxtDB.update(_connection, "UPDATE dbo.ix_consultant_query SET query_type = ?, table_list = ?, column_list = ?, estimated_rows = ?, before_cost = ?,"
			+ " after_cost = ?, discarded = ? WHERE analysis_name = ? AND query_id = ?", query._type, query._tables, query._columns, query._estimatedRows,
			query._before, query._after, query._discarded, _name, query._id);
	}

	/** Keeps a completed phase: its indexes, and its row of the phase summary (number, total cost, pages, average improvement, time). */
	void save(int phase, List<IxtIndex> indexes, Object[] summary) throws SQLException {
		for (IxtIndex index : indexes) {
			IxtDB.update(_connection, "INSERT INTO dbo.ix_consultant_index VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )", _name, phase, index._creator,
				index._table, index._column, index._name, index._isVirtual ? "Y" : "N", index._isClustered ? "Y" : "N", index._pages, index._benefit,
				index._updateCost);
		}
		IxtDB.update(_connection, "INSERT INTO dbo.ix_consultant_phase VALUES ( ?, ?, ?, ?, ?, ? )", _name, summary[0], ((Number)summary[1]).doubleValue(),
			summary[2], ((Number)summary[3]).doubleValue(), summary[4]);
	}

	public int getNumPhasesCompleted() throws SQLException {
		return ((Number)IxtDB.rows(_connection, "SELECT COUNT(*) FROM dbo.ix_consultant_phase WHERE analysis_name = ?", _name).get(0)[0]).intValue();
	}

	/** Removes what a phase that did not complete left, and any phase after it. */
	public void removePartialPhase(int phase) throws SQLException {
		IxtDB.update(_connection, "DELETE FROM dbo.ix_consultant_index WHERE analysis_name = ? AND phase >= ?", _name, phase);
		IxtDB.update(_connection, "DELETE FROM dbo.ix_consultant_phase WHERE analysis_name = ? AND phase >= ?", _name, phase);
	}

	/** The recommended indexes (IxtIndex); null while there are no results. */
	public Vector getIndexResults() {
		return _indexes;
	}

	/** The analysed queries (IxtQuery); null while there are no results. */
	public Vector getQueryResults() {
		return _queries;
	}

	public Vector getDiscardedQueryResults() throws SQLException {
		return _discarded;
	}

	/** The workload's changes of rows (IxtQuery) to the tables that get a recommended index, which the index slows down. */
	public Vector getAffectedResults() {
		Vector<IxtQuery> affected = new Vector<IxtQuery>();
		for (IxtQuery query : _queries) {
			if (query.isChange() && _indexes.stream().anyMatch(index -> List.of(query._tables.split(", ")).contains(index._creator + '.' + index._table))) {
				affected.add(query);
			}
		}
		return affected;
	}

	/** The existing indexes that no query uses (IxtIndex), which the analysis proposes to drop; null while there are no results. */
	public Vector getPhysicalResults() {
		return _unused;
	}

	/** The runs of the analysed statements. */
	public int getNumberOfAnalyzedQueries() {
		return (_queries == null) ? 0 : _queries.stream().mapToInt(query -> query._count).sum();
	}

	/** The statements creating the recommended indexes, clustering the table on those marked so, and, unless existing ones are kept, dropping the unused ones. */
	public String getUserScript(boolean keepExisting) throws SQLException {
		if (_queries == null) {
			loadQueries();
		}
		StringBuilder script = new StringBuilder();
		for (IxtIndex index : _indexes) {
			String table = IxtDB.quote(index._creator) + '.' + IxtDB.quote(index._table);
			script.append("CREATE INDEX ").append(IxtDB.quote(index._name)).append(" ON ").append(table).append(" ( ")
				.append(IxtDB.quote(index._column)).append(" );\n");
			if (index._isClustered) {
				script.append("ALTER INDEX ").append(IxtDB.quote(index._name)).append(" ON ").append(table).append(" CLUSTERED;\n");
			}
		}
		for (IxtIndex index : keepExisting ? List.<IxtIndex>of() : _unused) {
			script.append("DROP INDEX ").append(IxtDB.quote(index._creator)).append('.').append(IxtDB.quote(index._table)).append('.')
				.append(IxtDB.quote(index._name)).append(";\n");
		}
		return script.toString();
	}

	/** The recommended indexes on the columns that the query of that text compares. */
	public Vector<IxtIndex> getIndexesUsed(String query) throws SQLException {
		Vector<IxtIndex> used = new Vector<IxtIndex>();
		for (IxtQuery analysed : _queries) {
			if (analysed._text.equals(query)) {
				for (String[] column : analysed.columns()) {
					_indexes.stream().filter(index -> index._creator.equals(column[0]) && index._table.equals(column[1]) && index._column.equals(column[2]))
						.forEach(used::add);
				}
			}
		}
		return used;
	}

	/** The analysed queries that compare that column of that table, which an index on it serves. */
	public Vector getAffectedQueries(String table, String column) throws SQLException {
		Vector<IxtQuery> affected = new Vector<IxtQuery>();
		for (IxtQuery query : _queries) {
			if (query.columns().stream().anyMatch(c -> c[1].equals(table) && c[2].equals(column))) {
				affected.add(query);
			}
		}
		return affected;
	}

	/** Creates the indexes for the time that a plan is read; returns their names, for dropVirtualIndexes. */
	public Vector<String> createVirtualIndexes(Vector<IxtIndex> indexes, Vector<String> clustered, int mode)
			throws SQLException {
		Vector<String> names = new Vector<String>();
		try (Statement statement = _connection.createStatement()) {
			for (IxtIndex index : indexes) {
				String name = "ixt_virtual_" + index._table + '_' + index._column;
				statement.execute("CREATE INDEX " + IxtDB.quote(name) + " ON " + IxtDB.quote(index._creator) + '.' + IxtDB.quote(index._table)
					+ " ( " + IxtDB.quote(index._column) + " )");
				names.add(IxtDB.quote(index._creator) + '.' + IxtDB.quote(index._table) + '.' + IxtDB.quote(name));
			}
		}
		return names;
	}

	public void dropVirtualIndexes(Vector<String> names) throws SQLException {
		try (Statement statement = _connection.createStatement()) {
			for (String name : (names != null) ? names : List.<String>of()) {
				statement.execute("DROP INDEX " + name);
			}
		}
	}

	/** The plan of a query as the database makes it: a plan element with the query's text and each line of its plan. */
	public Vector getPlan(String query, int loggingSessionId, long queryId) throws SQLException {
		StringBuilder plan = new StringBuilder("<plan><query>").append(_xml(query)).append("</query>");
		try (Statement statement = _connection.createStatement(); ResultSet rs = statement.executeQuery("EXPLAIN " + query)) {
			while (rs.next()) {
				for (String line : rs.getString(1).split("\n")) {
					plan.append("<step>").append(_xml(line.trim())).append("</step>");
				}
			}
		}
		return new Vector<String>(List.of(plan.append("</plan>").toString()));
	}

	protected static String _xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		return _name;
	}

	/** The column names and rows of a result table. */
	public static class TableDescriptor {
		protected Vector _header;
		protected Vector _data;

		public TableDescriptor(Vector header, Vector data) {
			_header = header;
			_data = data;
		}

		public Vector getHeader() {
			return _header;
		}

		public Vector getData() {
			return _data;
		}
	}
}
