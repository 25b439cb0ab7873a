/* Stand-in for the database server's migration procedures, which bring a remote server's tables
 * into the database: dbo.migrate_remote_table_list holds the remote tables to bring over;
 * sa_migrate_create_tables( owner ) makes a proxy table of each (its name and "_et") and a table of
 * its columns and primary key, owned by owner; sa_migrate_data( owner ) copies the rows;
 * sa_migrate_create_remote_fks_list( server ) lists in dbo.migrate_remote_fks_list the remote
 * foreign keys between those tables, and sa_migrate_create_fks( owner ) makes them;
 * sa_migrate_create_proxy_tables( 'DROP', owner ) drops the proxy tables. */
package dbstandin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Migration implements Kind {
	/** The calls that the kind takes. */
	protected static final Pattern CALLS = Pattern.compile("\\s*CALL\\s+(dbo\\s*\\.\\s*)?sa_migrate_\\w+\\s*\\(.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected static final String SQL_INSTALL = """
		CREATE TABLE dbo.migrate_remote_table_list ( server_name VARCHAR(128) NOT NULL, database_name VARCHAR(128), owner_name VARCHAR(128),
			table_name VARCHAR(128) NOT NULL, table_type VARCHAR(128) )

		CREATE TABLE dbo.migrate_remote_fks_list ( fk_name VARCHAR(128) NOT NULL, key_seq SMALLINT NOT NULL, pk_table VARCHAR(128) NOT NULL,
			pk_column VARCHAR(128) NOT NULL, fk_table VARCHAR(128) NOT NULL, fk_column VARCHAR(128) NOT NULL )
		""";

	/** The suffix of a table's proxy table while it is brought over. */
	protected static final String PROXY_SUFFIX = "_et";

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_INSTALL);
	}

	public String take(String sql, Connection connection) throws SQLException {
		if (!CALLS.matcher(sql).matches()) {
			return null;
		}
		if (connection == null) {
			return "COMMIT";
		}
		List<String> w = Words.list(sql);
		String procedure = w.get(w.get(2).equals(".") ? 3 : 1).toLowerCase(Locale.ROOT);
		List<String> arguments = new ArrayList<String>();
		for (String word : w.subList(w.indexOf("(") + 1, w.size())) {
			if (word.startsWith("'")) {
				arguments.add(RemoteServers.value(word));
			}
		}
		String owner = RemoteServers.identifier(arguments.get(arguments.size() - 1));
		try (Statement statement = connection.createStatement()) {
			if (procedure.equals("sa_migrate_create_remote_fks_list")) {
				statement.execute("DELETE FROM dbo.migrate_remote_fks_list");
			}
			for (String[] table : tables(connection)) {
				String local = owner + '.' + RemoteServers.identifier(table[3]);
				String proxy = owner + '.' + RemoteServers.identifier(table[3] + PROXY_SUFFIX);
				switch (procedure) {
				case "sa_migrate_create_tables":
					RemoteServers.createProxyTable(connection, arguments.get(0), table[3] + PROXY_SUFFIX,
						String.join(";", table[0], (table[1] != null) ? table[1] : "", (table[2] != null) ? table[2] : "", table[3]));
					statement.execute("CREATE TABLE " + local + " AS SELECT * FROM " + proxy + " WITH NO DATA");
					try (ResultSet rs = RemoteServers.spRemoteColumns(connection, table[0], table[3], table[2], table[1])) {
						while (rs.next()) {
							if (rs.getInt(8) == 0) {
								statement.execute("ALTER TABLE " + local + " ALTER COLUMN " + RemoteServers.identifier(rs.getString(4)) + " SET NOT NULL");
							}
						}
					}
					List<String> key = new ArrayList<String>();
					try (ResultSet rs = RemoteServers.spRemotePrimaryKeys(connection, table[0], table[3], table[2], table[1])) {
						while (rs.next()) {
							key.add(RemoteServers.identifier(rs.getString(4)));
						}
					}
					if (!key.isEmpty()) {
						statement.execute("ALTER TABLE " + local + " ADD PRIMARY KEY ( " + String.join(", ", key) + " )");
					}
					break;
				case "sa_migrate_data":
					statement.execute("INSERT INTO " + local + " SELECT * FROM " + proxy);
					break;
				case "sa_migrate_create_remote_fks_list":
					remoteForeignKeys(connection, table);
					break;
				case "sa_migrate_create_proxy_tables":
					statement.execute("DROP TABLE " + proxy);
					break;
				// Any other sa_migrate_ name is taken here, does nothing and still answers COMMIT,
				// whereas the server answers a call to a procedure it does not have with an error.
				default:
				}
			}
			if (procedure.equals("sa_migrate_create_fks")) {
				Map<String, List<String[]>> keys = new LinkedHashMap<String, List<String[]>>();
				try (ResultSet rs = statement.executeQuery("SELECT fk_name, pk_table, pk_column, fk_table, fk_column FROM dbo.migrate_remote_fks_list"
						+ " ORDER BY fk_name, key_seq")) {
					while (rs.next()) {
						keys.computeIfAbsent(rs.getString(1), name -> new ArrayList<String[]>())
							.add(new String[] { rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) });
					}
				}
				for (Map.Entry<String, List<String[]>> key : keys.entrySet()) {
					List<String> primary = new ArrayList<String>();
					List<String> foreign = new ArrayList<String>();
					for (String[] column : key.getValue()) {
						primary.add(RemoteServers.identifier(column[1]));
						foreign.add(RemoteServers.identifier(column[3]));
					}
					String[] first = key.getValue().get(0);
					statement.execute("ALTER TABLE " + owner + '.' + RemoteServers.identifier(first[2]) + " ADD CONSTRAINT "
						+ RemoteServers.identifier(key.getKey()) + " FOREIGN KEY ( " + String.join(", ", foreign) + " ) REFERENCES " + owner + '.'
						+ RemoteServers.identifier(first[0]) + " ( " + String.join(", ", primary) + " )");
				}
			}
		}
		return "COMMIT";
	}

	/** The remote tables to bring over: server, database, owner and name. */
	protected static List<String[]> tables(Connection connection) throws SQLException {
		List<String[]> tables = new ArrayList<String[]>();
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT server_name, database_name, owner_name, table_name FROM dbo.migrate_remote_table_list")) {
			while (rs.next()) {
				tables.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
			}
		}
		return tables;
	}

	/** Lists the remote table's foreign keys to the other tables brought over. */
	protected static void remoteForeignKeys(Connection connection, String[] table) throws SQLException {
		List<String> names = new ArrayList<String>();
		for (String[] other : tables(connection)) {
			names.add(other[3]);
		}
		RemoteServers.RemoteServer server = RemoteServers.server(connection, table[0]);
		String[] login = RemoteServers.login(connection, server, table[1]);
		try (Connection remote = RemoteServers.connect(server, login)) {
			DatabaseMetaData meta = remote.getMetaData();
			try (ResultSet rs = meta.getImportedKeys(null, table[2], table[3])) {
				while (rs.next()) {
					if (names.contains(rs.getString("PKTABLE_NAME"))) {
						Catalog.update(connection, "INSERT INTO dbo.migrate_remote_fks_list VALUES ( ?, ?, ?, ?, ?, ? )", rs.getString("FK_NAME"),
							rs.getShort("KEY_SEQ"), rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME"), table[3], rs.getString("FKCOLUMN_NAME"));
					}
				}
			}
		}
	}
}
