/* Stand-in for the database server's dbspaces: CREATE DBSPACE name AS 'file' makes the dbspace's
 * file (a relative name is beside the database file, or in the temporary folder for a database in
 * memory), ALTER DBSPACE RENAME moves it and ADD grows it, DROP DBSPACE deletes it; GRANT and
 * REVOKE CREATE ON a dbspace; and a table created IN a dbspace belongs to it. The dbspaces are kept
 * in the catalog's SYS.ISYSDBSPACE (SYS.SYSFILE shows them after the system dbspace), their
 * permissions in SYS.SYSDBSPACEPERM and the tables' dbspaces in SYS.ISYSTABFILE; H2 keeps the
 * tables' rows in its own file, as it does all of them. */
package dbstandin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Dbspaces implements Kind {
	/** The bytes of each unit that ALTER DBSPACE ... ADD names. */
	protected static final Map<String, Long> UNITS = Map.of("PAGES", (long)Server.PAGE_SIZE, "BYTES", 1L, "KB", 1L << 10, "MB", 1L << 20,
		"GB", 1L << 30, "TB", 1L << 40);

	/** The start of a CREATE TABLE statement, whose table's dbspace is recorded once it has run. */
	protected static final Pattern CREATE_TABLE = Pattern.compile("\\s*CREATE\\s+TABLE\\s+\\S", Pattern.CASE_INSENSITIVE);

	public String take(String sql, Connection connection) throws SQLException {
		List<String> w = Words.list(sql);
		String head = JavaObjects.head(w, 4);
		if (!head.matches("(CREATE|ALTER|DROP) DBSPACE .*|(GRANT|REVOKE) CREATE ON .*")) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		String name = JavaObjects.string(w.get(head.startsWith("GRANT") || head.startsWith("REVOKE") ? 3 : 2));
		if (head.startsWith("CREATE ")) {
			String file = JavaObjects.string(w.get(4));
			Catalog.update(connection, "INSERT INTO SYS.ISYSDBSPACE ( dbspace_name, file_name ) VALUES ( ?, ? )", name, file);
			try {
				_file(connection, file).createNewFile();
			} catch (IOException e) {
				throw new SQLException("Unable to create the dbspace's file " + file + ": " + e.getMessage(), "HY000", -1, e);
			}
		} else if (head.startsWith("GRANT ") || head.startsWith("REVOKE ")) {
			// A dbspace or grantee that is not found changes nothing here and raises no error,
			// unlike the server, which rejects an unknown dbspace or user ID.
			for (int i = 5; i < w.size(); i += 2) {
				Catalog.update(connection, head.startsWith("GRANT ") ? "MERGE INTO SYS.SYSDBSPACEPERM KEY ( dbspace_id, grantee )"
					+ " SELECT D.dbspace_id, U.user_id FROM SYS.SYSDBSPACE D, SYS.SYSUSER U WHERE D.dbspace_name = ? AND UPPER( U.user_name ) = UPPER( ? )"
					: "DELETE FROM SYS.SYSDBSPACEPERM WHERE dbspace_id = ( SELECT dbspace_id FROM SYS.SYSDBSPACE WHERE dbspace_name = ? )"
					+ " AND grantee = ( SELECT user_id FROM SYS.SYSUSER WHERE UPPER( user_name ) = UPPER( ? ) )", name, JavaObjects.string(w.get(i)));
			}
		} else {
			String file = Catalog.query(connection, "SELECT file_name FROM SYS.ISYSDBSPACE WHERE dbspace_name = ?", name);
			if (file == null) {
				throw new SQLException("Dbspace '" + name + "' not found", "HY000", -1);
			}
			try {
				_alterOrDrop(connection, w, name, _file(connection, file));
			} catch (IOException e) {
				throw new SQLException("Unable to change the dbspace's file " + file + ": " + e.getMessage(), "HY000", -1, e);
			}
		}
		return "COMMIT";
	}

	/** ALTER DBSPACE name RENAME 'file' moves the file, ALTER DBSPACE name ADD amount unit grows it, DROP DBSPACE deletes it. */
	protected void _alterOrDrop(Connection connection, List<String> w, String name, File file) throws SQLException, IOException {
		// This stub drops the dbspace and deletes its file even while tables belong to it, unlike
		// the server, which refuses to drop a dbspace that still holds tables.
		if (w.get(0).equalsIgnoreCase("DROP")) {
			Catalog.update(connection, "DELETE FROM SYS.SYSDBSPACEPERM WHERE dbspace_id = ( SELECT dbspace_id FROM SYS.ISYSDBSPACE WHERE dbspace_name = ? )", name);
			Catalog.update(connection, "DELETE FROM SYS.ISYSDBSPACE WHERE dbspace_name = ?", name);
			Files.deleteIfExists(file.toPath());
		} else if (w.get(3).equalsIgnoreCase("RENAME")) {
			String renamed = JavaObjects.string(w.get(4));
			Catalog.update(connection, "UPDATE SYS.ISYSDBSPACE SET file_name = ? WHERE dbspace_name = ?", renamed, name);
			if (file.exists()) {
				Files.move(file.toPath(), _file(connection, renamed).toPath());
			}
		} else {
			try (RandomAccessFile grown = new RandomAccessFile(file, "rw")) {
				grown.setLength(grown.length() + Long.parseLong(w.get(4)) * UNITS.get(w.get(5).toUpperCase()));
			}
		}
	}

	/**
	 * Records the dbspace of each table created, the system dbspace's when the statement names none
	 * (the dialect drops the IN clause before H2).
	 */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (!CREATE_TABLE.matcher(sql).lookingAt()) {
			return;
		}
		List<String> w = Words.list(sql);
		boolean isOwned = w.size() > 4 && w.get(3).equals(".");
		String owner = isOwned ? JavaObjects.string(w.get(2)) : Catalog.query(connection, "SELECT CURRENT_SCHEMA");
		String table = JavaObjects.string(w.get(isOwned ? 4 : 2));
		List<String> tokens = Dialect.tokenize(sql);
		int in = _in(tokens);
		try (ResultSet rs = Catalog.select(connection, "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
				+ " WHERE UPPER( TABLE_SCHEMA ) = UPPER( ? ) AND UPPER( TABLE_NAME ) = UPPER( ? )", owner, table)) {
			if (rs.next()) {
				Catalog.update(connection, "DELETE FROM SYS.ISYSTABFILE WHERE table_schema = ? AND table_name = ?", rs.getString(1), rs.getString(2));
				if (in >= 0) {
					Catalog.update(connection, "INSERT INTO SYS.ISYSTABFILE SELECT ?, ?, dbspace_id FROM SYS.ISYSDBSPACE WHERE dbspace_name = ?",
						rs.getString(1), rs.getString(2), JavaObjects.string(tokens.get(Dialect.nextSignificant(tokens, in + 1))));
				}
				connection.commit();
			}
		}
	}

	/** Returns the index of the IN that follows a CREATE TABLE's column list, or -1. */
	protected static int _in(List<String> tokens) {
		int open = tokens.indexOf("(");
		int in = Dialect.nextSignificant(tokens, Dialect.closing(tokens, Math.max(open, 0)) + 1);
		return (open >= 0 && in + 1 < tokens.size() && tokens.get(in).equalsIgnoreCase("IN")) ? in : -1;
	}

	/** Returns a dbspace's file: a relative name is beside the database file, or in the temporary folder for a database in memory. */
	protected static File _file(Connection connection, String name) throws SQLException {
		String database = Server.databaseOf(connection).file;
		File folder = (database != null) ? new File(database).getAbsoluteFile().getParentFile() : new File(System.getProperty("java.io.tmpdir"));
		return new File(name).isAbsolute() ? new File(name) : new File(folder, name);
	}
}
