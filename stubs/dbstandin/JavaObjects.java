/* Stand-in for the database server's Java classes and JAR files: connection variables (CREATE
 * VARIABLE, SET, DROP VARIABLE, kept as H2's session variables @name), INSTALL JAVA [NEW | UPDATE]
 * [JAR 'name' [ONLY class, ...]] FROM variable or FILE 'path', REMOVE JAVA CLASS and JAR, and
 * COMMENT ON JAVA CLASS and JAR, kept with their byte code in the catalog's SYS.SYSJAVACLASS and
 * SYS.SYSJAR; and the class description that the plug-in shows, read from the class itself. */
package dbstandin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JavaObjects implements Kind {
	/** SET name = expression, the server's assignment to a connection variable. */
	protected static final Pattern SET_VARIABLE = Pattern.compile("\\s*SET\\s+(\\w+)\\s*=(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public void install(java.sql.Statement statement) throws SQLException {
		Catalog.run(statement, "CREATE ALIAS dbo.sybase_sql_ASAUtils_retrieveClassDescription FOR 'dbstandin.JavaObjects.classDescription'");
	}

	public String take(String sql, Connection connection) throws SQLException {
		Matcher set = SET_VARIABLE.matcher(sql);
		if (set.matches()) {
			return "SET @" + set.group(1) + " =" + set.group(2);
		}
		List<String> w = Words.list(sql);
		String head = head(w, 4);
		if (head.matches("(CREATE|DROP) VARIABLE .*")) {
			// The declared data type is not kept: CREATE sets an untyped NULL, and DROP only sets
			// it back to NULL, so later use still works, unlike the server, where a dropped
			// variable no longer exists.
			return "SET @" + w.get(2) + " = NULL";
		} else if (!head.matches("(INSTALL JAVA|REMOVE JAVA|COMMENT ON JAVA) .*")) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		boolean isJar = head.contains(" JAR ");
		String table = isJar ? "SYS.SYSJAR" : "SYS.SYSJAVACLASS";
		String column = isJar ? "jar_name" : "class_name";
		if (head.startsWith("COMMENT ")) {
			String remarks = w.get(6).equalsIgnoreCase("NULL") ? null : string(w.get(6));
			Catalog.update(connection, "UPDATE " + table + " SET remarks = ? WHERE " + column + " = ?", remarks, string(w.get(4)));
		} else if (head.startsWith("REMOVE ")) {
			for (int i = 3; i < w.size(); i += 2) {
				if (isJar) {
					Catalog.update(connection, "DELETE FROM SYS.SYSJAVACLASS WHERE jar_id = ( SELECT jar_id FROM SYS.SYSJAR WHERE jar_name = ? )", string(w.get(i)));
				}
				Catalog.update(connection, "DELETE FROM " + table + " WHERE " + column + " = ?", string(w.get(i)));
			}
		} else {
			Savepoint before = connection.getAutoCommit() ? null : connection.setSavepoint();
			try {
				_install(connection, w, isJar);
			} catch (SQLException e) {
				if (before != null) {
					connection.rollback(before);
				}
				throw e;
			}
		}
		return "COMMIT";
	}

	/** INSTALL JAVA: the class, or the JAR and its classes (all, or those after ONLY), new or in place of those of the same names. */
	protected void _install(Connection connection, List<String> w, boolean isJar) throws SQLException {
		boolean isNew = w.get(2).equalsIgnoreCase("NEW");
		byte[] bytes = contents(connection, w, Dialect._indexOf(w, "FROM", 3));
		Map<String, byte[]> classes = new LinkedHashMap<String, byte[]>();
		Integer jarId = null;
		String merge = isNew ? "INSERT INTO " : "MERGE INTO ";
		if (isJar) {
			String jar = string(w.get(4));
			Catalog.update(connection, merge + "SYS.SYSJAR ( jar_name, jar_file, contents, update_time )" + (isNew ? "" : " KEY ( jar_name )")
				+ " VALUES ( ?, ?, ?, LOCALTIMESTAMP )", jar, jar, bytes);
			jarId = Integer.valueOf(Catalog.query(connection, "SELECT jar_id FROM SYS.SYSJAR WHERE jar_name = ?", jar));
			int only = Dialect._indexOf(w, "ONLY", 5);
			List<String> names = new ArrayList<String>();
			for (int i = only + 1; only > 0 && i < Dialect._indexOf(w, "FROM", 5); i += 2) {
				names.add(string(w.get(i)));
			}
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					String name = entry.getName().replaceAll("\\.class$", "").replace('/', '.');
					if (entry.getName().endsWith(".class") && (names.isEmpty() || names.contains(name))) {
						classes.put(name, zip.readAllBytes());
					}
				}
			} catch (IOException e) {
				throw new SQLException("Invalid JAR file: " + e.getMessage(), "HY000", -1, e);
			}
			Catalog.update(connection, "DELETE FROM SYS.SYSJAVACLASS WHERE jar_id = ? AND NOT ARRAY_CONTAINS( ?, class_name )", jarId,
				classes.keySet().toArray(new String[0]));
		} else {
			classes.put(new Loader(connection).nameOf(bytes), bytes);
		}
		for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
			Catalog.update(connection, merge + "SYS.SYSJAVACLASS ( class_name, jar_id, contents, update_time )" + (isNew ? "" : " KEY ( class_name )")
				+ " VALUES ( ?, ?, ?, LOCALTIMESTAMP )", entry.getKey(), jarId, entry.getValue());
		}
	}

	/** The bytes after FROM: those of the connection variable named, or of FILE 'path', or of VALUE expression. */
	protected static byte[] contents(Connection connection, List<String> w, int from) throws SQLException {
		String source = w.get(from + 1);
		if (source.equalsIgnoreCase("FILE")) {
			try {
				return Files.readAllBytes(Paths.get(string(w.get(from + 2))));
			} catch (IOException e) {
				throw new SQLException("Unable to read file: " + e.getMessage(), "HY000", -1, e);
			}
		}
		String value = source.equalsIgnoreCase("VALUE") ? w.get(from + 2) : source;
		try (ResultSet rs = Catalog.select(connection, "SELECT " + (value.matches("\\w+") ? "@" + value : value))) {
			rs.next();
			if (rs.getBytes(1) == null) {
				throw new SQLException("Variable '" + value + "' has no value", "42W14", -260);
			}
			return rs.getBytes(1);
		}
	}



	/** The first words of a statement in upper case, each followed by a space. */
	protected static String head(List<String> words, int count) {
		return String.join(" ", words.subList(0, Math.min(count, words.size()))).toUpperCase() + ' ';
	}

	/** The value of a string literal or a name, quoted or not. */
	protected static String string(String token) {
		if (token.startsWith("'")) {
			return token.substring(1, token.length() - 1).replace("''", "'").replace("\\\\", "\\");
		}
		return token.startsWith("\"") ? token.substring(1, token.length() - 1).replace("\"\"", "\"") : token;
	}

	/**
	 * dbo.sybase_sql_ASAUtils_retrieveClassDescription( name ): the class's declaration and its
	 * public members, read from the class defined out of its byte code.
	 */
	public static String classDescription(Connection connection, String name) throws SQLException {
		Class<?> type = new Loader(connection).find(name);
		StringBuilder sb = new StringBuilder(Modifier.toString(type.getModifiers() & ~Modifier.SYNCHRONIZED));
		sb.append(type.isInterface() ? " " : " class ").append(type.getName());
		if (type.getSuperclass() != null) {
			sb.append(" extends ").append(type.getSuperclass().getName());
		}
		sb.append(" {\n");
		try {
			Stream.of(type.getDeclaredFields(), type.getDeclaredConstructors(), type.getDeclaredMethods()).flatMap(Stream::of)
				.filter(member -> Modifier.isPublic(((Member)member).getModifiers()))
				.forEach(member -> sb.append("  ").append(member.toString().replace(type.getName() + '.', "")).append(";\n"));
		} catch (LinkageError e) {
			throw new SQLException("Class not found: " + e.getMessage(), "HY000", -1, e);
		}
		return sb.append("}").toString();
	}

	/** Defines classes out of byte code: the one given, or the database's installed classes. */
	protected static class Loader extends ClassLoader {
		protected Connection _connection;

		protected Loader(Connection connection) {
			super(JavaObjects.class.getClassLoader());
			_connection = connection;
		}

		/** Returns the name of the class that the byte code defines. */
		protected String nameOf(byte[] bytes) throws SQLException {
			try {
				return defineClass(null, bytes, 0, bytes.length).getName();
			} catch (ClassFormatError | NoClassDefFoundError e) {
				throw new SQLException("Invalid class file: " + e.getMessage(), "HY000", -1, e);
			}
		}

		/** Returns the installed class of that name. */
		protected Class<?> find(String name) throws SQLException {
			try {
				return loadClass(name);
			} catch (ClassNotFoundException | LinkageError e) {
				throw new SQLException("Class not found: " + name, "HY000", -1, e);
			}
		}

		protected Class<?> findClass(String name) throws ClassNotFoundException {
			byte[] bytes = null;
			try (ResultSet rs = Catalog.select(_connection, "SELECT contents FROM SYS.SYSJAVACLASS WHERE class_name = ?", name)) {
				bytes = rs.next() ? rs.getBytes(1) : null;
			} catch (SQLException e) {
				throw new ClassNotFoundException(name, e);
			}
			if (bytes == null) {
				throw new ClassNotFoundException(name);
			}
			return defineClass(name, bytes, 0, bytes.length);
		}
	}
}
