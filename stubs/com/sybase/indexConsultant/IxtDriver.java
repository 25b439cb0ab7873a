/* Stand-in for the index consultant engine's driver, which runs an analysis over the workload that
 * was applied to it. Each statement is tried on the database (EXPLAIN; one that fails is
 * discarded), and read plainly: the tables that it names (FROM, JOIN, UPDATE, DELETE, INSERT INTO)
 * and the columns that its WHERE, ON and HAVING conditions compare (=, <, >, LIKE, BETWEEN, IN,
 * IS). Phase 1 recommends an index on each compared column that no existing index of its table
 * leads with, the most beneficial first, as long as their pages stay within the limit; unless
 * existing indexes are kept, it proposes to drop those that no statement compares the leading
 * column of. Phase 2, when clustered indexes may be recommended, makes the most beneficial
 * recommendation of each table without a clustered index its clustered one. Costs count the rows
 * read: a table read without a usable index costs its rows, one read through an index one more
 * than the logarithm (base 2) of its rows; a changed row costs each new index of its table one. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dbstandin.Words;

public class IxtDriver {
	/** The words after which a table's name is no alias. */
	protected static final Set<String> NOT_ALIASES = Set.of("WHERE", "JOIN", "ON", "LEFT", "RIGHT", "INNER", "OUTER", "CROSS", "FULL", "NATURAL",
		"KEY", "GROUP", "ORDER", "HAVING", "UNION", "EXCEPT", "INTERSECT", "SET", "VALUES", "SELECT", "FOR", "WITH", "LIMIT", "FETCH", "OFFSET",
		"INTO", "USING", "OPTION", "WINDOW", "DEFAULT", "FROM");

	/** The words that end a condition, outside parentheses, unless a function call's parenthesis follows. */
	protected static final Set<String> CONDITION_ENDS = Set.of("GROUP", "ORDER", "HAVING", "WHERE", "UNION", "EXCEPT", "INTERSECT", "WINDOW",
		"FOR", "LIMIT", "OFFSET", "FETCH", "OPTION", "JOIN", "LEFT", "RIGHT", "INNER", "FULL", "CROSS", "NATURAL", "KEY", ",");

	protected static final Set<String> COMPARISONS = Set.of("=", "<", ">", "!", "LIKE", "BETWEEN", "IN", "IS");

	protected boolean _recommendClustered;
	protected boolean _keepExisting;
	protected int _maximumPages;
	protected IxtAnalysis _analysis;
	protected Connection _connection;
	/** Where the driver reports its progress: no controls until the caller sets its own. */
	protected volatile IxtFeedback _feedback = new IxtFeedback(null, null, null, null);
	protected volatile boolean _cancelled;

	/** A table that the workload names, as the database holds it. */
	protected static class Table {
		protected String _owner;
		protected String _name;
		protected long _rows;
		/** The table's columns, by their names in upper case. */
		protected Map<String, String> _columns = new LinkedHashMap<String, String>();
		/** The columns, in upper case, that an existing index leads with. */
		protected Set<String> _leading = new LinkedHashSet<String>();
		/** The indexes that neither a key nor uniqueness needs, each with its leading column. */
		protected Map<String, String> _secondary = new LinkedHashMap<String, String>();
		protected boolean _isClustered;

		/** The cost of reading the table, through an index or not. */
		protected double cost(boolean isIndexed) {
			return isIndexed ? Math.log(_rows + 1) / Math.log(2) + 1 : Math.max(_rows, 1);
		}

		@Override
		public String toString() {
			return _owner + '.' + _name;
		}
	}

	/** What a statement reads and changes, and the columns that it compares in each table. */
	protected static class Analysed {
		protected IxtQuery _query;
		protected Set<Table> _reads = new LinkedHashSet<Table>();
		protected Table _changes;
		protected Map<Table, Set<String>> _compared = new LinkedHashMap<Table, Set<String>>();

		protected boolean uses(Table table, Set<String> indexed) {
			return _compared.getOrDefault(table, Set.of()).stream().anyMatch(column -> indexed.contains(column.toUpperCase()));
		}
	}

	/**
	 * @param recommendClustered whether clustered indexes may be recommended
	 * @param keepExisting whether existing indexes are kept
	 * @param maximumPages the most pages the recommended indexes may take
	 */
	public IxtDriver(boolean recommendClustered, boolean keepExisting, int maximumPages, IxtAnalysis analysis,
			Connection connection) throws SQLException {
		_recommendClustered = recommendClustered;
		_keepExisting = keepExisting;
		_maximumPages = maximumPages;
		_analysis = analysis;
		_connection = connection;
	}

	public void setFeedbackControl(IxtFeedback feedback) {
		_feedback = feedback;
	}

	/** Runs the analysis; 0 when it completed, or when it was cancelled, keeping the phases that completed. */
	public int tune() throws SQLException {
		List<IxtQuery> queries = _analysis.readQueries();
		Map<String, Table> tables = new HashMap<String, Table>();
		List<Analysed> analysed = new ArrayList<Analysed>();
		_feedback.phaseStarted(1);
		for (IxtQuery query : queries) {
			if (_cancelled) {
				return 0;
			}
			_feedback.analyzing(query._text);
			Analysed statement = _analyze(query, tables);
			if (statement != null) {
				analysed.add(statement);
			}
			_feedback.analyzed(query._count);
		}

		// Phase 1: an index on each compared column that no index leads with, the most beneficial first, within the pages.
		Map<Table, Map<String, IxtIndex>> candidates = new LinkedHashMap<Table, Map<String, IxtIndex>>();
		for (Analysed statement : analysed) {
			for (Map.Entry<Table, Set<String>> compared : statement._compared.entrySet()) {
				Table table = compared.getKey();
				for (String column : compared.getValue()) {
					if (!table._leading.contains(column.toUpperCase())) {
						candidates.computeIfAbsent(table, t -> new LinkedHashMap<String, IxtIndex>()).computeIfAbsent(column,
							c -> new IxtIndex(table._owner, table._name, c, "ixc_" + table._name + '_' + c, true, false, 0, 0, 0));
					}
				}
			}
		}
		List<IxtIndex> recommended = new ArrayList<IxtIndex>();
		for (Map.Entry<Table, Map<String, IxtIndex>> table : candidates.entrySet()) {
			for (IxtIndex index : table.getValue().values()) {
				for (Analysed statement : analysed) {
					if (statement._reads.contains(table.getKey()) && statement._compared.get(table.getKey()) != null
							&& statement._compared.get(table.getKey()).contains(index._column) && !statement.uses(table.getKey(), table.getKey()._leading)) {
						index._benefit += statement._query._count * (table.getKey().cost(false) - table.getKey().cost(true));
					}
					if (statement._changes == table.getKey()) {
						index._updateCost += statement._query._count * statement._query._estimatedRows;
					}
				}
				index._pages = IxtDB.pages(_connection, index._creator, index._table, List.of(index._column));
				recommended.add(index);
			}
		}
		recommended.sort(Comparator.comparingDouble((IxtIndex index) -> -index._benefit).thenComparing(index -> index._name));
		int pages = 0;
		for (IxtIndex index : new ArrayList<IxtIndex>(recommended)) {
			if (pages + index._pages <= _maximumPages) {
				pages += index._pages;
			} else {
				recommended.remove(index);
			}
		}
		double totalCost = 0;
		double improvement = 0;
		for (Analysed statement : analysed) {
			IxtQuery query = statement._query;
			for (Table table : statement._reads) {
				Set<String> indexed = new LinkedHashSet<String>(table._leading);
				recommended.stream().filter(index -> index._creator.equals(table._owner) && index._table.equals(table._name))
					.forEach(index -> indexed.add(index._column.toUpperCase()));
				query._before += table.cost(statement.uses(table, table._leading));
				query._after += table.cost(statement.uses(table, indexed));
			}
			totalCost += query._count * query._after;
			improvement += (query._before > 0) ? 100 * (query._before - query._after) / query._before : 0;
		}
		for (IxtQuery query : queries) {
			_analysis.save(query);
		}
		List<IxtIndex> indexes = new ArrayList<IxtIndex>(recommended);
		for (Table table : _keepExisting ? List.<Table>of() : tables.values()) {
			for (Map.Entry<String, String> index : table._secondary.entrySet()) {
				if (analysed.stream().noneMatch(statement -> statement.uses(table, Set.of(index.getValue().toUpperCase())))) {
					indexes.add(new IxtIndex(table._owner, table._name, index.getValue(), index.getKey(), false, false,
						IxtDB.pages(_connection, table._owner, table._name, List.of(index.getValue())), 0, 0));
				}
			}
		}
		Object[] summary = { 1, new IxtFeedback.IxtDecimal(totalCost), pages,
			new IxtFeedback.IxtDecimal(analysed.isEmpty() ? 0 : improvement / analysed.size()), new Timestamp(System.currentTimeMillis()) };
		_analysis.save(1, indexes, summary);
		_feedback.phaseCompleted(summary);

		// Phase 2: the most beneficial recommendation of each table without a clustered index clusters it.
		if (_recommendClustered && !_cancelled) {
			_feedback.phaseStarted(2);
			Set<Table> clustered = new LinkedHashSet<Table>();
			for (IxtIndex index : recommended) {
				Table table = tables.get(index._creator + '.' + index._table);
				index._isClustered = !table._isClustered && clustered.add(table);
			}
			summary = summary.clone();
			summary[0] = 2;
			summary[4] = new Timestamp(System.currentTimeMillis());
			_analysis.save(2, indexes, summary);
			_feedback.phaseCompleted(summary);
		}
		_analysis.loadQueries();
		return 0;
	}

	public void cancel() {
		_cancelled = true;
	}

	/** Tries a statement on the database and reads it; returns null, with the reason kept, when the analysis discards it. */
	protected Analysed _analyze(IxtQuery query, Map<String, Table> tables) throws SQLException {
		Words w = new Words(query._text);
		query._type = w.get(0).toUpperCase();
		try (Statement statement = _connection.createStatement(); ResultSet rs = statement.executeQuery("EXPLAIN " + query._text)) {
		} catch (SQLException e) {
			query._discarded = e.getMessage();
			return null;
		}
		Analysed analysed = new Analysed();
		analysed._query = query;
		Map<String, Table> named = new LinkedHashMap<String, Table>();
		for (int i = 0; i < w.size(); i++) {
			String word = w.get(i).toUpperCase();
			if (List.of("FROM", "JOIN", "UPDATE", "INTO").contains(word) || word.equals("DELETE") && !w.get(i + 1).equalsIgnoreCase("FROM")) {
				for (w.next = i + 1; _isName(w.get(w.next)); w.next++) {
					List<String> name = w.name();
					w.accept("AS");
					String alias = (_isName(w.get(w.next)) && !NOT_ALIASES.contains(w.get(w.next).toUpperCase())) ? Words.unquote(w.take()) : null;
					Table table = _table(name, tables);
					if (table != null) {
						named.put(((alias != null) ? alias : table._name).toUpperCase(), table);
						named.putIfAbsent(table._name.toUpperCase(), table);
						if (!word.equals("INTO")) {
							analysed._reads.add(table);
						}
						if (analysed._changes == null && List.of("INSERT", "UPDATE", "DELETE").contains(query._type)) {
							analysed._changes = table;
						}
					}
					if (!word.equals("FROM") || !w.get(w.next).equals(",")) {
						break;
					}
				}
			}
		}
		if (named.isEmpty()) {
			query._discarded = "The statement names no table of the database.";
			return null;
		}
		for (List<String> column : _comparedColumns(w)) {
			String name = column.get(column.size() - 1).toUpperCase();
			for (Table table : (column.size() == 1) ? analysed._reads : List.of(named.get(column.get(column.size() - 2).toUpperCase()))) {
				if (table != null && table._columns.containsKey(name)) {
					analysed._compared.computeIfAbsent(table, t -> new LinkedHashSet<String>()).add(table._columns.get(name));
					break;
				}
			}
		}
		Set<Table> all = new LinkedHashSet<Table>(named.values());
		query._tables = String.join(", ", all.stream().map(Table::toString).toList());
		List<String> columns = new ArrayList<String>();
		analysed._compared.forEach((table, compared) -> compared.forEach(column -> columns.add(table + "." + column)));
		query._columns = String.join(", ", columns);
		query._estimatedRows = (analysed._changes != null) ? _changedRows(w, query._type, analysed._changes) : 0;
		return analysed;
	}

	/** The names, each as its parts, that a WHERE, ON or HAVING condition compares. */
	protected static List<List<String>> _comparedColumns(Words w) {
		List<List<String>> columns = new ArrayList<List<String>>();
		for (int i = 0; i < w.size(); i++) {
			if (!List.of("WHERE", "ON", "HAVING").contains(w.get(i).toUpperCase())) {
				continue;
			}
			for (int k = i + 1, depth = 0; k < w.size(); k++) {
				String word = w.get(k);
				depth += word.equals("(") ? 1 : word.equals(")") ? -1 : 0;
				if (depth < 0 || depth == 0 && CONDITION_ENDS.contains(word.toUpperCase()) && !w.get(k + 1).equals("(")) {
					break;
				} else if (!_isName(word) || w.get(k - 1).equals(".")) {
					continue;
				}
				w.next = k;
				List<String> name = w.name();
				String after = w.get(w.next).toUpperCase();
				boolean isCompared = COMPARISONS.contains(after)
					|| after.equals("NOT") && List.of("LIKE", "BETWEEN", "IN").contains(w.get(w.next + 1).toUpperCase())
					|| List.of("=", "<", ">").contains(w.get(k - 1));
				// A name that a parenthesis follows is a function's.
				if (isCompared && !after.equals("(")) {
					columns.add(name);
				}
				k = w.next - 1;
			}
		}
		return columns;
	}

	/** The rows that a change of rows changes: those that an UPDATE's or a DELETE's condition finds, or one for each row an INSERT gives. */
	protected long _changedRows(Words w, String type, Table table) {
		if (type.equals("INSERT")) {
			long rows = 0;
			for (int i = w.find("VALUES") + 1, depth = 0; i < w.size(); i++) {
				rows += (depth == 0 && w.get(i).equals("(")) ? 1 : 0;
				depth += w.get(i).equals("(") ? 1 : w.get(i).equals(")") ? -1 : 0;
			}
			return Math.max(rows, 1);
		}
		w.next = 0;
		int where = w.find("WHERE");
		w.next = (type.equals("UPDATE")) ? 1 : w.get(1).equalsIgnoreCase("FROM") ? 2 : 1;
		int end = (type.equals("UPDATE")) ? w.find("SET") : where;
		try {
			return ((Number)IxtDB.rows(_connection, "SELECT COUNT(*) FROM " + w.text(w.next, end) + ' ' + w.text(where, w.size())).get(0)[0]).longValue();
		} catch (SQLException e) {
			// A condition with host variables finds its rows only when it runs: all of them, at most.
			return table._rows;
		}
	}

	protected static boolean _isName(String word) {
		return !word.isEmpty() && (Character.isLetter(word.charAt(0)) || word.charAt(0) == '_' || word.charAt(0) == '"');
	}

	/** The users' table of that name, owner's first when the name has one, else the connection's schema's first; null when there is none. */
	protected Table _table(List<String> name, Map<String, Table> tables) throws SQLException {
		String owner = (name.size() > 1) ? name.get(name.size() - 2) : null;
		List<Object[]> found = IxtDB.rows(_connection, "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'"
			+ " AND UPPER( TABLE_NAME ) = UPPER( ? ) AND ( CAST( ? AS VARCHAR ) IS NULL OR UPPER( TABLE_SCHEMA ) = UPPER( ? ) )"
			+ " AND TABLE_SCHEMA NOT IN ( 'INFORMATION_SCHEMA', 'SYS', 'dbo' ) ORDER BY CASE WHEN TABLE_SCHEMA = CURRENT_SCHEMA THEN 0 ELSE 1 END",
			name.get(name.size() - 1), owner, owner);
		if (found.isEmpty()) {
			return null;
		}
		String key = found.get(0)[0] + "." + found.get(0)[1];
		Table table = tables.get(key);
		if (table == null) {
			table = new Table();
			table._owner = (String)found.get(0)[0];
			table._name = (String)found.get(0)[1];
			for (Object[] column : IxtDB.rows(_connection, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
					+ " ORDER BY ORDINAL_POSITION", table._owner, table._name)) {
				table._columns.put(((String)column[0]).toUpperCase(), (String)column[0]);
			}
			table._rows = ((Number)IxtDB.rows(_connection, "SELECT COUNT(*) FROM " + IxtDB.quote(table._owner) + '.' + IxtDB.quote(table._name))
				.get(0)[0]).longValue();
			for (Object[] index : IxtDB.rows(_connection, IxtDB.SQL_INDEXES, table._owner, table._name)) {
				table._leading.add(((String)index[1]).toUpperCase());
				if (!(Boolean)index[2] && !(Boolean)index[3]) {
					table._secondary.put((String)index[0], (String)index[1]);
				}
			}
			table._isClustered = !IxtDB.rows(_connection, "SELECT 1 FROM SYS.ISYSCLUSTEREDINDEX WHERE table_schema = ? AND table_name = ?",
				table._owner, table._name).isEmpty();
			tables.put(key, table);
		}
		return table;
	}
}
