/* Stand-in for the index consultant engine's access to the database. The engine keeps its
 * workloads and analyses in the database's tables of its own (dbo.ix_consultant_*, made with each
 * new database by the database stand-in, see dbstandin.WorkloadCapture), runs scripts, and
 * estimates the pages that the tables and their indexes take: a table's or an index's rows, with
 * the length of their values and a few bytes each, over the page size. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class IxtDB {
	/** The bytes that a row of a table, or an entry of an index, takes besides its values. */
	static final int ROW_OVERHEAD = 8;

	/** The engine's tables, which a database made before the consultant came lacks. */
	static final List<String> TABLES = List.of("ix_consultant_workload", "ix_consultant_analysis", "ix_consultant_query",
		"ix_consultant_index", "ix_consultant_phase");

	/** The users' tables of a database: owner and name. */
	static final String SQL_TABLES = "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'"
		+ " AND TABLE_SCHEMA NOT IN ( 'INFORMATION_SCHEMA', 'SYS', 'dbo' )";

	/** The indexes of a table (owner, name): name, leading column, whether the server made it for a key, and whether it is unique. */
	static final String SQL_INDEXES = "SELECT I.INDEX_NAME, X.COLUMN_NAME, I.IS_GENERATED, I.INDEX_TYPE_NAME <> 'INDEX'"
		+ " FROM INFORMATION_SCHEMA.INDEXES I JOIN INFORMATION_SCHEMA.INDEX_COLUMNS X ON X.INDEX_SCHEMA = I.INDEX_SCHEMA"
		+ " AND X.INDEX_NAME = I.INDEX_NAME AND X.ORDINAL_POSITION = 1 WHERE I.TABLE_SCHEMA = ? AND I.TABLE_NAME = ? ORDER BY I.INDEX_NAME";

	/** Checks that the database has the consultant's tables. */
	public boolean runIndexConsultantTablesCheck(Connection connection) throws SQLException {
		List<Object[]> found = rows(connection, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo' AND TABLE_NAME IN ( "
			+ String.join(", ", TABLES.stream().map(table -> "?").toList()) + " )", TABLES.toArray());
		return ((Number)found.get(0)[0]).intValue() == TABLES.size();
	}

	/** Runs a script, such as the statements creating recommended indexes: each statement ends with a semicolon at the end of its line. */
	public void runScript(Connection connection, String script) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			for (String sql : script.split(";[ \\t]*(\\r?\\n|$)")) {
				if (!sql.trim().isEmpty()) {
					statement.execute(sql.trim());
				}
			}
		}
	}

	public long getConnectionId(Connection connection) throws SQLException {
		return ((Number)rows(connection, "SELECT CONNECTION_PROPERTY( 'Number' )").get(0)[0]).longValue();
	}

	/** Sets the statement the engine reads the database's schema with; the stand-in reads the schema through each analysis's own connection instead. */
	public static void setStatement(Statement statement) throws SQLException {
	}

	/** The pages that the users' tables take. */
	public static int getNumberTablePages(Connection connection) throws SQLException {
		int pages = 0;
		for (Object[] table : rows(connection, SQL_TABLES)) {
			List<String> columns = new ArrayList<String>();
			for (Object[] column : rows(connection, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
					table[0], table[1])) {
				columns.add((String)column[0]);
			}
			pages += pages(connection, (String)table[0], (String)table[1], columns);
		}
		return pages;
	}

	/** The pages that the indexes of the users' tables take. */
	public static int getNumberPhysicalIndexPages(Connection connection) throws SQLException {
		int pages = 0;
		for (Object[] table : rows(connection, SQL_TABLES)) {
			for (Object[] index : rows(connection, SQL_INDEXES, table[0], table[1])) {
				pages += pages(connection, (String)table[0], (String)table[1], List.of((String)index[1]));
			}
		}
		return pages;
	}

	/** The pages that the values of these columns of a table take, with the overhead of each row: at least one. */
	static int pages(Connection connection, String owner, String table, List<String> columns) throws SQLException {
		StringBuilder length = new StringBuilder("0");
		for (String column : columns) {
			length.append(" + COALESCE( OCTET_LENGTH( CAST( ").append(quote(column)).append(" AS VARCHAR ) ), 0 )");
		}
		Object[] sizes = rows(connection, "SELECT COUNT(*), COALESCE( SUM( " + length + " ), 0 ) FROM " + quote(owner) + '.' + quote(table)).get(0);
		long bytes = ((Number)sizes[1]).longValue() + ((Number)sizes[0]).longValue() * ROW_OVERHEAD;
		return (int)Math.max(1, (bytes + pageSize(connection) - 1) / pageSize(connection));
	}

	static int pageSize(Connection connection) throws SQLException {
		return Integer.parseInt(rows(connection, "SELECT DB_PROPERTY( 'PageSize' )").get(0)[0].toString());
	}

	static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	/** Runs a query with the given parameters and returns its rows. */
	static List<Object[]> rows(Connection connection, String sql, Object... parameters) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				List<Object[]> rows = new ArrayList<Object[]>();
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				return rows;
			}
		}
	}

	/** Runs a statement of the engine's own with the given parameters. */
	static int update(Connection connection, String sql, Object... parameters) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			return statement.executeUpdate();
		}
	}
}
