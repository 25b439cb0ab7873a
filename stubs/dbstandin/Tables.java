/* Stand-in for the database server's statements on tables, their columns, constraints and
 * permissions that H2 lacks or spells otherwise: a primary key named as H2 names a key that was
 * given none, a new foreign key (NOT NULL, a role name, ordered columns, columns that the key adds,
 * MATCH, CHECK ON COMMIT, CLUSTERED), COMMENT ON FOREIGN KEY and PRIMARY KEY, DROP FOREIGN KEY,
 * RENAME of a table or a column, a column's check constraint (ALTER TABLE ... ALTER column ADD
 * CHECK) and a new definition of a check (ALTER CONSTRAINT ... CHECK), the clustered index (ALTER
 * INDEX, PRIMARY KEY or FOREIGN KEY ... ON table CLUSTERED or NONCLUSTERED), and GRANT and REVOKE
 * of SELECT, INSERT, DELETE, UPDATE, REFERENCES and ALTER on a table, WITH GRANT OPTION. What H2
 * can't hold of them is kept in the catalog's tables SYS.ISYSCONSTRAINT (a column's checks, a
 * foreign key's match and check on commit), SYS.ISYSCLUSTEREDINDEX and SYS.ISYSTABLEPERM
 * (REFERENCES, ALTER and the grant option); SYS.SYSCHECK shows the checks. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tables implements Kind {
	/** A name, quoted or not, and a table's name, with its owner or without. */
	protected static final String ID = "(?:\"(?:[^\"]|\"\")*\"|[\\w@#$]+)";
	protected static final String NAME = ID + "(?:\\s*\\.\\s*" + ID + ")?";
	protected static final String ALTER_TABLE = "\\s*ALTER\\s+TABLE\\s+(" + NAME + ")\\s+";
	protected static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

	protected static final Pattern ADD_FOREIGN_KEY = Pattern.compile(ALTER_TABLE + "ADD\\s+(?:CONSTRAINT\\s+(" + ID + ")\\s+)?(NOT\\s+NULL\\s+)?FOREIGN\\s+KEY\\s*("
		+ ID + ")?\\s*\\(([^)]*)\\)\\s*REFERENCES\\s+(" + NAME + ")\\s*\\(([^)]*)\\)(.*)", FLAGS);
	protected static final Pattern ACTION = Pattern.compile("\\bON\\s+(?:UPDATE|DELETE)\\s+(?:CASCADE|SET\\s+NULL|SET\\s+DEFAULT|RESTRICT)", FLAGS);
	/** COMMENT ON FOREIGN KEY [owner.]table.key or PRIMARY KEY ON [owner.]table: H2 comments on the constraint. */
	protected static final Pattern COMMENT_ON_KEY = Pattern.compile("\\s*COMMENT\\s+ON\\s+(?:FOREIGN\\s+KEY\\s+(?:(" + ID + ")\\s*\\.\\s*)?" + ID
		+ "\\s*\\.\\s*(" + ID + ")|PRIMARY\\s+KEY\\s+ON\\s+(" + NAME + "))\\s+IS\\s+(.*)", FLAGS);
	/**
	 * A primary key named as H2 names a key that was given no name: the catalog shows H2's name, and a
	 * copy of the table that names its key so (Duplicate table) gets a name of H2's own instead.
	 */
	protected static final Pattern GENERATED_KEY_NAME = Pattern.compile("\\bCONSTRAINT\\s+\"?CONSTRAINT_[0-9A-F]+\"?\\s+(?=PRIMARY\\s+KEY\\b)", FLAGS);
	protected static final Pattern CREATE_OR_ALTER_TABLE = Pattern.compile("\\s*(CREATE|ALTER)\\s+TABLE\\s", FLAGS);
	protected static final Pattern DROP_FOREIGN_KEY = Pattern.compile(ALTER_TABLE + "DROP\\s+FOREIGN\\s+KEY\\s+(" + ID + ")\\s*;?\\s*", FLAGS);
	/** RENAME new name (the table's), or RENAME column TO new name. */
	protected static final Pattern RENAME = Pattern.compile(ALTER_TABLE + "RENAME\\s+(?!(?:TO|CONSTRAINT|COLUMN)\\s)(" + ID + ")(?:\\s+TO\\s+(" + ID + "))?\\s*;?\\s*", FLAGS);
	protected static final Pattern COLUMN_CHECK = Pattern.compile(
		ALTER_TABLE + "ALTER\\s+(?!(?:COLUMN|CONSTRAINT)\\s)(" + ID + ")\\s+ADD\\s+(CONSTRAINT\\s+" + ID + "\\s+)?(CHECK\\s*\\(.*\\))\\s*;?\\s*", FLAGS);
	protected static final Pattern ALTER_CHECK = Pattern.compile(ALTER_TABLE + "ALTER\\s+CONSTRAINT\\s+(" + ID + ")\\s+(CHECK\\s*\\(.*\\))\\s*;?\\s*", FLAGS);
	protected static final Pattern CLUSTERED = Pattern.compile(
		"\\s*ALTER\\s+(?:INDEX\\s+(" + ID + ")|PRIMARY\\s+KEY|FOREIGN\\s+KEY\\s+(" + ID + "))\\s+ON\\s+(" + NAME + ")\\s+(CLUSTERED|NONCLUSTERED)\\s*;?\\s*", FLAGS);
	protected static final String PRIVILEGE = "(?:ALL(?:\\s+PRIVILEGES)?|SELECT|INSERT|DELETE|UPDATE|REFERENCES|ALTER)";
	protected static final Pattern PERMISSION = Pattern.compile("\\s*(GRANT|REVOKE)\\s+(" + PRIVILEGE + "(?:\\s*,\\s*" + PRIVILEGE + ")*)\\s+ON\\s+(?:TABLE\\s+)?("
		+ NAME + ")\\s+(?:TO|FROM)\\s+(" + ID + "(?:\\s*,\\s*" + ID + ")*)(\\s+WITH\\s+GRANT\\s+OPTION)?\\s*;?\\s*", FLAGS);

	/** The statements after which the kept rows follow a renamed or dropped constraint or table. */
	protected static final Pattern RENAME_CONSTRAINT = Pattern.compile(ALTER_TABLE + "RENAME\\s+CONSTRAINT\\s+(" + ID + ")\\s+TO\\s+(" + ID + ")\\s*;?\\s*", FLAGS);
	protected static final Pattern DROP_CONSTRAINT = Pattern.compile(ALTER_TABLE + "DROP\\s+CONSTRAINT\\s+(" + ID + ")\\s*;?\\s*", FLAGS);
	protected static final Pattern DROP_TABLE = Pattern.compile("\\s*DROP\\s+TABLE\\s+(" + NAME + ")\\s*;?\\s*", FLAGS);

	/** The privileges that H2 holds itself, without a grant option. */
	protected static final List<String> H2_PRIVILEGES = List.of("SELECT", "INSERT", "DELETE", "UPDATE");
	protected static final List<String> ALL_PRIVILEGES = List.of("SELECT", "INSERT", "DELETE", "UPDATE", "REFERENCES", "ALTER");

	protected static final String SQL_CATALOG = """
		CREATE VIEW SYS.SYSCHECK AS
		SELECT {C:T.TABLE_SCHEMA || '.' || T.TABLE_NAME || '.' || T.CONSTRAINT_NAME} AS check_id, 'CHECK ( ' || K.CHECK_CLAUSE || ' )' AS check_defn
			FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS K JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS T
				ON T.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = K.CONSTRAINT_NAME
		""";

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public String take(String sql, Connection connection) throws SQLException {
		Matcher m;
		if (CREATE_OR_ALTER_TABLE.matcher(sql).lookingAt() && (m = GENERATED_KEY_NAME.matcher(sql)).find()) {
			return Dialect.rewrite(m.replaceAll(""));
		} else if ((m = ADD_FOREIGN_KEY.matcher(sql)).matches()) {
			if (connection != null) {
				_addForeignKey(connection, m);
			}
		} else if ((m = COMMENT_ON_KEY.matcher(sql)).matches()) {
			if (m.group(2) != null) {
				return "COMMENT ON CONSTRAINT " + ((m.group(1) != null) ? m.group(1) + '.' : "") + m.group(2) + " IS " + m.group(4);
			} else if (connection != null) {
				String[] table = _table(connection, m.group(3));
				String key = Catalog.query(connection, "SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA = ?"
					+ " AND TABLE_NAME = ? AND CONSTRAINT_TYPE = 'PRIMARY KEY'", table[0], table[1]);
				_run(connection, "COMMENT ON CONSTRAINT " + quote(table[0]) + '.' + quote(key) + " IS " + m.group(4));
			}
		} else if ((m = DROP_FOREIGN_KEY.matcher(sql)).matches()) {
			return "ALTER TABLE " + m.group(1) + " DROP CONSTRAINT " + m.group(2);
		} else if ((m = RENAME.matcher(sql)).matches()) {
			return "ALTER TABLE " + m.group(1) + ((m.group(3) == null) ? " RENAME TO " + m.group(2)
				: " ALTER COLUMN " + m.group(2) + " RENAME TO " + m.group(3));
		} else if ((m = COLUMN_CHECK.matcher(sql)).matches()) {
			if (connection != null) {
				String[] table = _table(connection, m.group(1));
				List<String> before = _checks(connection, table);
				_run(connection, "ALTER TABLE " + m.group(1) + " ADD " + ((m.group(3) != null) ? m.group(3) : "") + m.group(4));
				for (String check : _checks(connection, table)) {
					if (!before.contains(check)) {
						Catalog.update(connection, "MERGE INTO SYS.ISYSCONSTRAINT ( constraint_schema, constraint_name, column_check ) KEY ( constraint_schema, constraint_name )"
							+ " VALUES ( ?, ?, 'Y' )", table[0], check);
					}
				}
			}
		} else if ((m = ALTER_CHECK.matcher(sql)).matches()) {
			if (connection != null) {
				_run(connection, "ALTER TABLE " + m.group(1) + " DROP CONSTRAINT " + m.group(2));
				_run(connection, "ALTER TABLE " + m.group(1) + " ADD CONSTRAINT " + m.group(2) + ' ' + m.group(3));
			}
		} else if ((m = CLUSTERED.matcher(sql)).matches()) {
			if (connection != null) {
				String[] table = _table(connection, m.group(3));
				String index = unquote((m.group(1) != null) ? m.group(1) : m.group(2));
				if (m.group(4).equalsIgnoreCase("CLUSTERED")) {
					Catalog.update(connection, "MERGE INTO SYS.ISYSCLUSTEREDINDEX KEY ( table_schema, table_name ) VALUES ( ?, ?, ? )", table[0], table[1], index);
				} else {
					Catalog.update(connection, "DELETE FROM SYS.ISYSCLUSTEREDINDEX WHERE table_schema = ? AND table_name = ? AND index_name IS NOT DISTINCT FROM ?",
						table[0], table[1], index);
				}
			}
		} else if ((m = PERMISSION.matcher(sql)).matches()) {
			if (connection != null) {
				_permission(connection, m.group(1).equalsIgnoreCase("GRANT"), m.group(2), m.group(3), m.group(4), m.group(5) != null);
			}
		} else {
			return null;
		}
		if (connection != null) {
			_commit(connection);
		}
		return "CALL 0";
	}

	/** Commits the kept rows, as the server commits a statement on its catalog. */
	protected static void _commit(Connection connection) throws SQLException {
		if (!connection.getAutoCommit()) {
			connection.commit();
		}
	}

	/**
	 * Adds a foreign key: its columns that the table lacks, with the types of the columns that they
	 * reference, and NOT NULL on its columns first; the key named by its constraint or role name,
	 * with its actions; then what H2 can't hold of it.
	 */
	protected void _addForeignKey(Connection connection, Matcher m) throws SQLException {
		String[] table = _table(connection, m.group(1));
		String[] primary = _table(connection, m.group(6));
		String name = (m.group(2) != null) ? m.group(2) : m.group(4);
		String[] columns = m.group(5).replaceAll("(?i)\\s(ASC|DESC)\\b", " ").split(",");
		String[] primaryColumns = m.group(7).split(",");
		for (int i = 0; i < columns.length; i++) {
			try (ResultSet rs = Catalog.select(connection, "SELECT ( SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
					+ " AND UPPER( COLUMN_NAME ) = UPPER( ? ) ), DATA_TYPE || COALESCE( '(' || CHARACTER_MAXIMUM_LENGTH || ')', CASE WHEN DATA_TYPE IN ( 'NUMERIC', 'DECIMAL' )"
					+ " THEN '(' || NUMERIC_PRECISION || ', ' || NUMERIC_SCALE || ')' END, '' ) FROM INFORMATION_SCHEMA.COLUMNS"
					+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND UPPER( COLUMN_NAME ) = UPPER( ? )", table[0], table[1], unquote(columns[i].trim()), primary[0], primary[1],
					unquote(primaryColumns[i].trim()))) {
				if (rs.next() && rs.getInt(1) == 0) {
					_run(connection, "ALTER TABLE " + m.group(1) + " ADD " + columns[i] + ' ' + rs.getString(2));
				}
			}
			if (m.group(3) != null) {
				_run(connection, "ALTER TABLE " + m.group(1) + " ALTER COLUMN " + columns[i] + " SET NOT NULL");
			}
		}
		StringBuilder actions = new StringBuilder();
		for (Matcher action = ACTION.matcher(m.group(8)); action.find();) {
			actions.append(' ').append(action.group());
		}
		_run(connection, "ALTER TABLE " + m.group(1) + " ADD " + ((name != null) ? "CONSTRAINT " + name + ' ' : "") + "FOREIGN KEY ( "
			+ String.join(",", columns) + " ) REFERENCES " + m.group(6) + " ( " + m.group(7) + " )" + actions);
		String tail = m.group(8).toUpperCase();
		boolean isFull = tail.matches("(?s).*\\bMATCH\\s+(UNIQUE\\s+)?FULL\\b.*");
		boolean isCheckOnCommit = tail.matches("(?s).*\\bCHECK\\s+ON\\s+COMMIT\\b.*");
		// MATCH FULL and CHECK ON COMMIT are only recorded here. H2 checks the key at once, as
		// MATCH SIMPLE. The server differs: with CHECK ON COMMIT it waits until the commit, and
		// with MATCH FULL it rejects a key whose columns are only partly null.
		if (name != null && (isFull || isCheckOnCommit)) {
			Catalog.update(connection, "MERGE INTO SYS.ISYSCONSTRAINT ( constraint_schema, constraint_name, match_full, check_on_commit )"
				+ " KEY ( constraint_schema, constraint_name ) VALUES ( ?, ?, ?, ? )", table[0], unquote(name), isFull ? "Y" : "N", isCheckOnCommit ? "Y" : "N");
		}
		if (name != null && tail.matches("(?s).*\\bCLUSTERED\\b.*")) {
			Catalog.update(connection, "MERGE INTO SYS.ISYSCLUSTEREDINDEX KEY ( table_schema, table_name ) VALUES ( ?, ?, ? )", table[0], table[1], unquote(name));
		}
	}

	/**
	 * Grants or revokes the privileges on a table: H2 holds SELECT, INSERT, DELETE and UPDATE, the
	 * catalog's SYS.ISYSTABLEPERM the others and the grant option; REVOKE takes both.
	 */
	protected void _permission(Connection connection, boolean isGrant, String privileges, String tableName, String grantees, boolean withGrantOption)
			throws SQLException {
		String[] table = _table(connection, tableName);
		List<String> list = new ArrayList<String>();
		for (String privilege : privileges.toUpperCase().split("\\s*,\\s*")) {
			if (privilege.startsWith("ALL")) {
				list.addAll(ALL_PRIVILEGES);
			} else {
				list.add(privilege);
			}
		}
		for (String grantee : grantees.split("\\s*,\\s*")) {
			for (String privilege : list) {
				if (H2_PRIVILEGES.contains(privilege)) {
					_run(connection, (isGrant ? "GRANT " : "REVOKE ") + privilege + " ON " + tableName + (isGrant ? " TO " : " FROM ") + grantee);
				}
				if (!isGrant) {
					Catalog.update(connection, "DELETE FROM SYS.ISYSTABLEPERM WHERE table_schema = ? AND table_name = ? AND grantee = ? AND privilege = ?",
						table[0], table[1], unquote(grantee), privilege);
				} else if (withGrantOption || !H2_PRIVILEGES.contains(privilege)) {
					Catalog.update(connection, "MERGE INTO SYS.ISYSTABLEPERM KEY ( table_schema, table_name, grantee, privilege ) VALUES ( ?, ?, ?, CURRENT_USER, ?, ? )",
						table[0], table[1], unquote(grantee), privilege, withGrantOption ? "Y" : "N");
				}
			}
		}
	}

	/** Keeps the kept rows of a renamed or dropped check constraint or table in step. */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		Matcher m;
		if ((m = RENAME_CONSTRAINT.matcher(sql)).matches()) {
			Catalog.update(connection, "UPDATE SYS.ISYSCONSTRAINT SET constraint_name = ? WHERE constraint_schema = ? AND constraint_name = ?",
				unquote(m.group(3)), _schema(connection, m.group(1)), unquote(m.group(2)));
			_commit(connection);
		} else if (DROP_CONSTRAINT.matcher(sql).matches() || DROP_FOREIGN_KEY.matcher(sql).matches() || DROP_TABLE.matcher(sql).matches()) {
			Catalog.update(connection, "DELETE FROM SYS.ISYSCONSTRAINT X WHERE NOT EXISTS ( SELECT * FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS K"
				+ " WHERE K.CONSTRAINT_SCHEMA = X.constraint_schema AND K.CONSTRAINT_NAME = X.constraint_name )");
			_commit(connection);
		}
		boolean isRename = (m = RENAME.matcher(sql)).matches() && m.group(3) == null;
		if (isRename || (m = DROP_TABLE.matcher(sql)).matches()) {
			List<String> names = _names(m.group(1));
			String schema = _schema(connection, m.group(1));
			String name = names.get(names.size() - 1);
			for (String table : List.of("SYS.ISYSCLUSTEREDINDEX", "SYS.ISYSTABLEPERM")) {
				if (isRename) {
					Catalog.update(connection, "UPDATE " + table + " SET table_name = ? WHERE table_schema = ? AND table_name = ?", unquote(m.group(2)), schema, name);
				} else {
					Catalog.update(connection, "DELETE FROM " + table + " WHERE table_schema = ? AND table_name = ?", schema, name);
				}
			}
			_commit(connection);
		}
	}

	/** Returns a name without its quotes. */
	public static String unquote(String name) {
		return (name != null && name.startsWith("\"")) ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name;
	}

	/** Returns a name in quotes. */
	public static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/** Returns the parts of a qualified name, without their quotes. */
	protected static List<String> _names(String name) {
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile(ID).matcher(name);
		while (m.find()) {
			names.add(unquote(m.group()));
		}
		return names;
	}

	/** Returns the owner that a table's name gives, or the session's schema. */
	protected static String _schema(Connection connection, String name) throws SQLException {
		List<String> names = _names(name);
		return (names.size() > 1) ? names.get(0) : Catalog.query(connection, "SELECT SCHEMA()");
	}

	/** Returns the schema and name of a table as H2 keeps them; a table that isn't there gets the server's error. */
	protected static String[] _table(Connection connection, String name) throws SQLException {
		List<String> names = _names(name);
		try (ResultSet rs = Catalog.select(connection, "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
				+ " WHERE UPPER( TABLE_SCHEMA ) = UPPER( ? ) AND UPPER( TABLE_NAME ) = UPPER( ? )", _schema(connection, name), names.get(names.size() - 1))) {
			if (!rs.next()) {
				throw new SQLException("Table '" + names.get(names.size() - 1) + "' not found", "42W33", -141);
			}
			return new String[] { rs.getString(1), rs.getString(2) };
		}
	}

	/** Returns the names of a table's check constraints. */
	protected static List<String> _checks(Connection connection, String[] table) throws SQLException {
		List<String> checks = new ArrayList<String>();
		try (ResultSet rs = Catalog.select(connection, "SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
				+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND CONSTRAINT_TYPE = 'CHECK'", table[0], table[1])) {
			while (rs.next()) {
				checks.add(rs.getString(1));
			}
		}
		return checks;
	}

	protected static void _run(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

}
