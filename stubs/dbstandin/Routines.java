/* Stand-in for the database server's procedures and functions: CREATE [OR REPLACE], ALTER and DROP
 * PROCEDURE and FUNCTION, in the server's SQL (each of its dialects), keep the routine's text and
 * parameters in the catalog under an H2 alias of the routine's name whose Java method refuses to
 * run: the stand-in runs no bodies. A routine whose body is a Java method that H2 finds (EXTERNAL
 * NAME 'class.method(types)' LANGUAGE JAVA) becomes an H2 alias, which runs. COMMENT ON PROCEDURE
 * and GRANT and REVOKE EXECUTE work on both, and on the aliases made with H2's own SQL. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Routines implements Kind {
	/** The Java method behind the alias of each routine that the stand-in keeps as text. */
	protected static final String NO_BODY = "dbstandin.Routines.noBody";

	/**
	 * The routines' catalog: the text and parameters of the routines kept as text, each H2 alias
	 * once (an overloaded one under its first specific name) with its id, and over them the
	 * procedures and their parameters as the server lists them; an alias shows as a Java routine
	 * with the parameters and return type that H2 gives it.
	 */
	protected static final String SQL_INSTALL = """
		CREATE TABLE SYS.ISYSROUTINE ( proc_id BIGINT PRIMARY KEY, proc_defn VARCHAR(1000000000) NOT NULL, srvid BIGINT )

		CREATE TABLE SYS.ISYSROUTINEPARM ( proc_id BIGINT NOT NULL, parm_id SMALLINT NOT NULL, parm_type SMALLINT NOT NULL,
			parm_mode_in CHAR(1) NOT NULL, parm_mode_out CHAR(1) NOT NULL, parm_name VARCHAR(128) NOT NULL, type_name VARCHAR(128),
			width INT, scale SMALLINT, "default" VARCHAR(32767), PRIMARY KEY ( proc_id, parm_id ) )

		CREATE VIEW SYS.ISYSALIAS AS
		SELECT {P:R.ROUTINE_SCHEMA || '.' || R.ROUTINE_NAME} AS proc_id, R.* FROM INFORMATION_SCHEMA.ROUTINES R
			WHERE R.SPECIFIC_NAME = ( SELECT MIN( S.SPECIFIC_NAME ) FROM INFORMATION_SCHEMA.ROUTINES S
				WHERE S.ROUTINE_SCHEMA = R.ROUTINE_SCHEMA AND S.ROUTINE_NAME = R.ROUTINE_NAME )

		CREATE VIEW SYS.SYSPROCPARM AS
		SELECT M.proc_id, M.parm_id, M.parm_type, M.parm_mode_in, M.parm_mode_out, M.parm_name, COALESCE( D.domain_id, Y.domain_id ) AS domain_id,
			M.width, M.scale, Y.type_id AS user_type, M."default"
			FROM SYS.ISYSROUTINEPARM M LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.domain_name = M.type_name
			LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON D.domain_id IS NULL AND UPPER( Y.type_name ) = UPPER( M.type_name )
		UNION ALL SELECT R.proc_id, A.ORDINAL_POSITION, 0, 'Y', 'N', A.PARAMETER_NAME, D.domain_id,
			COALESCE( A.CHARACTER_MAXIMUM_LENGTH, A.NUMERIC_PRECISION ), COALESCE( A.NUMERIC_SCALE, 0 ), NULL, NULL
			FROM SYS.ISYSALIAS R JOIN INFORMATION_SCHEMA.PARAMETERS A ON A.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA AND A.SPECIFIC_NAME = R.SPECIFIC_NAME
			LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.h2_type = A.DATA_TYPE WHERE R.EXTERNAL_NAME <> 'dbstandin.Routines.noBody'
		UNION ALL SELECT R.proc_id, ( SELECT COUNT(*) + 1 FROM INFORMATION_SCHEMA.PARAMETERS A WHERE A.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA
				AND A.SPECIFIC_NAME = R.SPECIFIC_NAME ), 4, 'N', 'Y', R.ROUTINE_NAME, D.domain_id,
			COALESCE( R.CHARACTER_MAXIMUM_LENGTH, R.NUMERIC_PRECISION ), COALESCE( R.NUMERIC_SCALE, 0 ), NULL, NULL
			FROM SYS.ISYSALIAS R LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.h2_type = R.DATA_TYPE
			WHERE R.DATA_TYPE IS NOT NULL AND R.EXTERNAL_NAME <> 'dbstandin.Routines.noBody'

		CREATE VIEW SYS.SYSPROCEDURE AS
		SELECT R.proc_id, {U:R.ROUTINE_SCHEMA} AS creator, R.proc_id AS object_id, R.ROUTINE_NAME AS proc_name,
			COALESCE( K.proc_defn, 'CREATE ' || R.ROUTINE_TYPE || ' "' || R.ROUTINE_SCHEMA || '"."' || R.ROUTINE_NAME || '"('
				|| COALESCE( ' ' || ( SELECT LISTAGG( '"' || M.parm_name || '" ' || COALESCE( D.domain_name, 'java' ), ', ' ) WITHIN GROUP ( ORDER BY M.parm_id )
					FROM SYS.SYSPROCPARM M LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.domain_id = M.domain_id WHERE M.proc_id = R.proc_id AND M.parm_type = 0 ) || ' ', '' )
				|| ')' || COALESCE( ' RETURNS ' || ( SELECT COALESCE( D.domain_name, 'java' ) FROM SYS.SYSPROCPARM M
					LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.domain_id = M.domain_id WHERE M.proc_id = R.proc_id AND M.parm_type = 4 ), '' )
				|| ' EXTERNAL NAME ''' || R.EXTERNAL_NAME || ''' LANGUAGE JAVA' ) AS proc_defn,
			K.srvid, R.REMARKS AS remarks
			FROM SYS.ISYSALIAS R LEFT OUTER JOIN SYS.ISYSROUTINE K ON K.proc_id = R.proc_id
		""";

	/** A routine as the catalog has it: its id, the Java method behind its alias, and its comment. */
	protected static final String SQL_SELECT_ROUTINE = "SELECT proc_id, EXTERNAL_NAME, REMARKS FROM SYS.ISYSALIAS"
		+ " WHERE UPPER( ROUTINE_SCHEMA ) = UPPER( ? ) AND UPPER( ROUTINE_NAME ) = UPPER( ? )";

	/** The words that may begin a parameter's or return value's type of two words, with the second. */
	protected static final Map<String, Set<String>> TWO_WORD_TYPES = Map.of(
		"LONG", Set.of("VARCHAR", "NVARCHAR", "BINARY", "VARBIT"),
		"UNSIGNED", Set.of("INT", "INTEGER", "SMALLINT", "BIGINT", "TINYINT"),
		"DOUBLE", Set.of("PRECISION"),
		"CHARACTER", Set.of("VARYING"),
		"CHAR", Set.of("VARYING"));

	/** The server's other names of its types, by the names that its catalog gives them. */
	protected static final Map<String, String> TYPE_NAMES = Map.of("int", "integer", "dec", "decimal", "character", "char",
		"character varying", "varchar", "char varying", "varchar", "double precision", "double", "real", "float", "datetime", "timestamp");

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_INSTALL);
	}

	/** The Java method of every routine kept as text: it runs no body, it says so. */
	public static String noBody(String... arguments) throws SQLException {
		throw new SQLException("The database stand-in keeps the bodies of procedures and functions as text and runs none of them", "0A000");
	}

	/**
	 * SQLDIALECT( text ): the dialect of a routine's or trigger's text: Transact-SQL when its body
	 * begins with AS (the first AS or BEGIN after its name, outside parentheses and a trigger's
	 * REFERENCING names, is AS), else Watcom-SQL.
	 */
	public static String sqlDialect(String text) {
		Words words = new Words(text);
		words.next = Math.min(words.find("PROCEDURE", "PROC", "FUNCTION", "TRIGGER") + 1, words.size());
		words.name();
		for (int word = words.find("AS", "BEGIN"); word < words.size(); word = words.find("AS", "BEGIN")) {
			if (words.get(word).equalsIgnoreCase("BEGIN")) {
				break;
			} else if (!words.get(word - 1).matches("(?i)OLD|NEW|REMOTE")) {
				return "Transact-SQL";
			}
			words.next = word + 1;
		}
		return "Watcom-SQL";
	}

	public String take(String sql, Connection connection) throws SQLException {
		Words words = new Words(sql);
		String verb = words.take().toUpperCase();
		boolean replace = verb.equals("CREATE") && words.accept("OR", "REPLACE");
		switch (verb) {
		case "CREATE":
		case "ALTER":
		case "DROP":
			String type = words.take().toUpperCase();
			if (!type.equals("PROCEDURE") && !type.equals("PROC") && !type.equals("FUNCTION")) {
				return null;
			}
			boolean ifExists = verb.equals("DROP") && words.accept("IF", "EXISTS");
			int name = words.next;
			List<String> parts = words.name();
			if (verb.equals("DROP")) {
				if (connection != null) {
					_drop(connection, _owner(connection, parts), parts.get(parts.size() - 1));
				}
				return "DROP ALIAS " + (ifExists ? "IF EXISTS " : "") + words.text(name, words.next);
			}
			if (connection != null) {
				_define(connection, words, type.equals("PROC") ? "PROCEDURE" : type, _owner(connection, parts), parts.get(parts.size() - 1),
					verb.equals("CREATE"), replace);
			}
			return "CALL 0";
		case "COMMENT":
			if (!words.accept("ON", "PROCEDURE") && !words.accept("ON", "FUNCTION")) {
				return null;
			}
			return "COMMENT ON ALIAS " + words.rest(words.next);
		case "GRANT":
		case "REVOKE":
			if (!words.accept("EXECUTE", "ON")) {
				return null;
			}
			List<String> routine = words.name();
			words.take();
			if (connection != null) {
				_grant(connection, _owner(connection, routine), routine.get(routine.size() - 1), words, verb.equals("GRANT"));
			}
			return "CALL 0";
		default:
			return null;
		}
	}

	/** The owner that a routine's name gives, or else the current user. */
	protected static String _owner(Connection connection, List<String> parts) throws SQLException {
		return (parts.size() > 1) ? parts.get(parts.size() - 2) : Catalog.query(connection, "SELECT CURRENT_USER");
	}

	protected static String _quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/** Returns the routine's id, the Java method behind its alias and its comment, or null when there is none. */
	protected static Object[] _find(Connection connection, String owner, String name) throws SQLException {
		try (ResultSet rs = Catalog.select(connection, SQL_SELECT_ROUTINE, owner, name)) {
			return rs.next() ? new Object[] { rs.getLong(1), rs.getString(2), rs.getString(3) } : null;
		}
	}

	protected static SQLException _notFound(String name) {
		return new SQLException("Procedure '" + name + "' not found", "42W33", -265);
	}

	/**
	 * Creates a routine, or replaces its definition: an alias of a Java method that H2 finds, else
	 * the text and parameters, kept under an alias that runs no body. The words stand after the
	 * routine's name.
	 */
	protected static void _define(Connection connection, Words words, String type, String owner, String name, boolean create, boolean replace)
			throws SQLException {
		Object[] old = _find(connection, owner, name);
		if (create && !replace && old != null) {
			throw new SQLException("Item '" + name + "' already exists", "52010", -110);
		} else if (!create && old == null) {
			throw _notFound(name);
		}
		String qualified = _quote(owner) + '.' + _quote(name);
		String java = _javaMethod(words);
		boolean keepsAlias = old != null && NO_BODY.equals(old[1]) && java == null;
		if (old != null && !keepsAlias) {
			Catalog.update(connection, "DROP ALIAS " + qualified);
		}
		boolean isAlias = false;
		if (!keepsAlias) {
			if (java != null) {
				try {
					// H2 takes no parameter for the method's name.
					Catalog.update(connection, "CREATE ALIAS " + qualified + " FOR '" + java.replace("'", "''") + "'");
					isAlias = true;
				} catch (SQLException e) {
					// Not a method that H2 finds: the routine is kept as text.
				}
			}
			if (!isAlias) {
				Catalog.update(connection, "CREATE ALIAS " + qualified + " FOR '" + NO_BODY + "'");
			}
			if (old != null && old[2] != null) {
				Catalog.update(connection, "COMMENT ON ALIAS " + qualified + " IS ?", old[2]);
			}
		}
		long id = (Long)_find(connection, owner, name)[0];
		Catalog.update(connection, "DELETE FROM SYS.ISYSROUTINEPARM WHERE proc_id = ?", id);
		Catalog.update(connection, "DELETE FROM SYS.ISYSROUTINE WHERE proc_id = ?", id);
		if (!isAlias) {
			String source = words.rest(words.next);
			Catalog.update(connection, "INSERT INTO SYS.ISYSROUTINE ( proc_id, proc_defn ) VALUES ( ?, ? )", id,
				"CREATE " + type + ' ' + qualified + (source.startsWith("(") ? "" : " ") + source);
			_keepParameters(connection, id, name, words);
		}
		Catalog.update(connection, "COMMIT");
	}

	/** Returns the Java method of a routine whose body is EXTERNAL NAME '...' LANGUAGE JAVA, or null. */
	protected static String _javaMethod(Words words) {
		int start = words.next;
		int external = words.find("EXTERNAL");
		words.next = external + 1;
		boolean isJava = words.accept("NAME") && words.get(words.next).startsWith("'") && words.get(words.next + 1).equalsIgnoreCase("LANGUAGE")
			&& words.get(words.next + 2).equalsIgnoreCase("JAVA");
		String method = isJava ? Words.string(words.get(words.next)) : null;
		words.next = start;
		return method;
	}

	/**
	 * Keeps the parameters of a routine kept as text: those in parentheses after its name (or, in
	 * Transact-SQL, before AS), the columns of its RESULT clause and a function's RETURNS type.
	 */
	protected static void _keepParameters(Connection connection, long id, String name, Words words) throws SQLException {
		List<Object[]> parameters = new ArrayList<Object[]>();
		if (words.accept("(")) {
			int close = _closing(words, words.next);
			_parameters(words, close, 0, parameters);
			words.next = close + 1;
		} else if (words.get(words.next).startsWith("@")) {
			int as = words.find("AS");
			_parameters(words, as, 0, parameters);
		}
		if (words.accept("RESULT", "(")) {
			int close = _closing(words, words.next);
			_parameters(words, close, 1, parameters);
			words.next = close + 1;
		}
		if (words.accept("RETURNS")) {
			int end = _typeEnd(words, words.next);
			parameters.add(_parameter(4, "N", "Y", name, words, words.next, end));
		}
		for (int i = 0; i < parameters.size(); i++) {
			Object[] p = parameters.get(i);
			Catalog.update(connection, "INSERT INTO SYS.ISYSROUTINEPARM VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )", id, i + 1, p[0], p[1], p[2], p[3], p[4],
				p[5], p[6], p[7]);
		}
	}

	/** Returns the index of the parenthesis that closes the one before the given index. */
	protected static int _closing(Words words, int from) {
		for (int i = from, depth = 0; i < words.size(); i++) {
			String word = words.get(i);
			depth += word.equals("(") ? 1 : 0;
			if (word.equals(")") && depth-- == 0) {
				return i;
			}
		}
		return words.size();
	}

	/**
	 * Reads the comma-separated parameters (or result columns) from the next word up to the given
	 * one: [IN | OUT | INOUT] name type [DEFAULT value], @name type [= value] [OUTPUT], SQLSTATE or
	 * SQLCODE.
	 */
	protected static void _parameters(Words words, int to, int parmType, List<Object[]> parameters) {
		while (words.next < to) {
			String in = (parmType == 0) ? "Y" : "N", out = (parmType == 0) ? "N" : "Y";
			if (words.at("IN", "OUT", "INOUT")) {
				String mode = words.take().toUpperCase();
				in = mode.equals("OUT") ? "N" : "Y";
				out = mode.equals("IN") ? "N" : "Y";
			}
			String name = Words.unquote(words.take());
			Object[] parameter;
			if ((words.next == to || words.at(",")) && (name.equalsIgnoreCase("SQLSTATE") || name.equalsIgnoreCase("SQLCODE"))) {
				boolean isState = name.equalsIgnoreCase("SQLSTATE");
				parameter = new Object[] { isState ? 2 : 3, "N", "Y", name.toUpperCase(), isState ? "char" : "integer", isState ? 5 : 0, 0, null };
			} else {
				int type = words.next;
				words.next = _typeEnd(words, type);
				parameter = _parameter(parmType, in, out, name, words, type, words.next);
			}
			int next = Math.min(words.find(","), to);
			if (words.accept("DEFAULT") || words.accept("=")) {
				int value = words.next;
				words.next = Math.min(words.find("OUTPUT", "OUT"), next);
				parameter[7] = words.text(value, words.next);
			}
			if (words.accept("OUTPUT") || words.accept("OUT")) {
				parameter[2] = "Y";
			}
			parameters.add(parameter);
			words.next = next + 1;
		}
	}

	/** Returns the index after a type that begins at the given word: one or two words, and a width and scale in parentheses. */
	protected static int _typeEnd(Words words, int type) {
		int end = type + 1;
		Set<String> second = TWO_WORD_TYPES.get(words.get(type).toUpperCase());
		if (second != null && second.contains(words.get(end).toUpperCase())) {
			end++;
		}
		return words.get(end).equals("(") ? _closing(words, end + 1) + 1 : end;
	}

	/**
	 * A parameter's row: its type, modes, name, type name as the catalog names it, width and scale
	 * (with CHAR in the parentheses, a scale of 1) and default value.
	 */
	protected static Object[] _parameter(int parmType, String in, String out, String name, Words words, int type, int end) {
		List<String> typeWords = new ArrayList<String>();
		List<Integer> numbers = new ArrayList<Integer>();
		boolean chars = false;
		for (int i = type, depth = 0; i < end; i++) {
			String word = words.get(i);
			depth += word.equals("(") ? 1 : word.equals(")") ? -1 : 0;
			if (depth == 0 && !word.equals(")")) {
				typeWords.add(Words.unquote(word).toLowerCase());
			} else if (word.matches("\\d+")) {
				numbers.add(Integer.valueOf(word));
			} else {
				chars |= word.equalsIgnoreCase("CHAR") || word.equalsIgnoreCase("CHARACTER");
			}
		}
		String typeName = String.join(" ", typeWords);
		typeName = TYPE_NAMES.getOrDefault(typeName, typeName);
		int width = !numbers.isEmpty() ? numbers.get(0) : typeName.matches("numeric|decimal") ? 30 : typeName.matches("(var)?(char|binary)") ? 1 : 0;
		int scale = (numbers.size() > 1) ? numbers.get(1) : chars ? 1 : typeName.matches("numeric|decimal") && numbers.isEmpty() ? 6 : 0;
		return new Object[] { parmType, in, out, name, typeName, width, scale, null };
	}

	/** Drops a routine's text, parameters and permissions; its alias goes with the statement H2 runs. */
	protected static void _drop(Connection connection, String owner, String name) throws SQLException {
		Object[] routine = _find(connection, owner, name);
		if (routine != null) {
			for (String table : new String[] { "ISYSROUTINEPARM", "ISYSROUTINE", "SYSPROCPERM" }) {
				Catalog.update(connection, "DELETE FROM SYS." + table + " WHERE proc_id = ?", routine[0]);
			}
		}
	}

	/** Grants or revokes the permission to run a routine, to or from each user or group named from the next word on. */
	protected static void _grant(Connection connection, String owner, String name, Words words, boolean grant) throws SQLException {
		Object[] routine = _find(connection, owner, name);
		if (routine == null) {
			throw _notFound(name);
		}
		do {
			String user = Words.unquote(words.take());
			Catalog.update(connection, "DELETE FROM SYS.SYSPROCPERM WHERE proc_id = ? AND grantee = ( SELECT user_id FROM SYS.SYSUSER"
				+ " WHERE UPPER( user_name ) = UPPER( ? ) )", routine[0], user);
			if (grant && Catalog.update(connection, "INSERT INTO SYS.SYSPROCPERM SELECT ?, user_id FROM SYS.SYSUSER WHERE UPPER( user_name ) = UPPER( ? )",
					routine[0], user) == 0) {
				throw new SQLException("User ID '" + user + "' does not exist", "08004", -140);
			}
		} while (words.accept(","));
		Catalog.update(connection, "COMMIT");
	}

}
