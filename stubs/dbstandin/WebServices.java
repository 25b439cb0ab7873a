/* Stand-in for the database server's web services: CREATE, ALTER, COMMENT ON and DROP SERVICE keep
 * each service in SYS.SYSWEBSERVICE, with its type, whether it is enabled and needs authorization
 * and a secure connection, its user, its URL path, its FORMAT, DATATYPE, GROUP and METHODS (in the
 * parameter column, as NAME=value pairs) and its statement. The stand-in has no HTTP listener: the
 * services are kept, not served. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class WebServices implements Kind {
	/** The statements that the kind takes, by their first words. */
	protected static final Pattern STATEMENTS = Pattern.compile("\\s*(CREATE|ALTER|DROP|COMMENT\\s+ON)\\s+SERVICE\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The clauses kept in the parameter column, in its order. */
	protected static final String[] PARAMETERS = { "FORMAT", "DATATYPE", "GROUP", "METHODS" };

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENTS.matcher(sql).matches()) {
			return null;
		}
		if (connection == null) {
			return "COMMIT";
		}
		List<String> w = Words.list(sql);
		String verb = w.get(0).toUpperCase(Locale.ROOT);
		int at = verb.equals("COMMENT") ? 3 : 2;
		String name = RemoteServers.value(w.get(at));
		if (verb.equals("CREATE")) {
			Catalog.update(connection, "INSERT INTO SYS.SYSWEBSERVICE ( service_name, enabled, auth_required, secure_required, url_path )"
				+ " VALUES ( ?, 'Y', 'Y', 'N', 'N' )", name);
		}
		if (verb.equals("CREATE") || verb.equals("ALTER")) {
			alter(connection, name, sql, w);
		} else if (verb.equals("DROP")) {
			found(connection, name);
			Catalog.update(connection, "DELETE FROM SYS.SYSWEBSERVICE WHERE service_name = ?", name);
		} else {
			found(connection, name);
			Catalog.update(connection, "UPDATE SYS.SYSWEBSERVICE SET remarks = ? WHERE service_name = ?",
				w.get(at + 2).equalsIgnoreCase("NULL") ? null : RemoteServers.value(w.get(at + 2)), name);
		}
		return "COMMIT";
	}

	/** Sets what the clauses of CREATE or ALTER SERVICE name, and keeps the rest of the service as it was. */
	protected static void alter(Connection connection, String name, String sql, List<String> w) throws SQLException {
		found(connection, name);
		Object[] row = new Object[8];
		try (ResultSet rs = Catalog.select(connection, "SELECT service_type, enabled, auth_required, secure_required, url_path, user_id, parameter,"
				+ " \"statement\" FROM SYS.SYSWEBSERVICE WHERE service_name = ?", name)) {
			rs.next();
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (String pair : (row[6] != null) ? ((String)row[6]).split(";") : new String[0]) {
			String[] parts = pair.split("=", 2);
			parameters.put(parts[0], parts[1]);
		}
		int as = w.size();
		for (int i = 3; i < as; i++) {
			String clause = w.get(i).toUpperCase(Locale.ROOT);
			String next = (i + 1 < w.size()) ? w.get(i + 1) : "";
			String value = next.equalsIgnoreCase("NULL") ? null : RemoteServers.value(next);
			switch (clause) {
			case "AS":
				as = i;
				String statement = sql.substring(_offsetOfAs(sql, w, i)).trim().replaceFirst(";$", "");
				row[7] = statement.equalsIgnoreCase("NULL") ? null : statement;
				break;
			case "TYPE":
				row[0] = value.toUpperCase(Locale.ROOT);
				break;
			case "ENABLE": case "DISABLE":
				row[1] = clause.equals("ENABLE") ? "Y" : "N";
				break;
			case "AUTHORIZATION": case "SECURE":
				row[clause.equals("SECURE") ? 3 : 2] = next.equalsIgnoreCase("ON") ? "Y" : "N";
				break;
			case "USER":
				row[5] = (value == null) ? null : Publications.userId(connection, value);
				break;
			case "URL":
				String path = w.get(next.equalsIgnoreCase("PATH") ? i + 2 : i + 1).toUpperCase(Locale.ROOT);
				row[4] = path.equals("ON") ? "Y" : path.equals("ELEMENTS") ? "E" : "N";
				break;
			case "FORMAT": case "DATATYPE": case "GROUP": case "USING": case "METHODS":
				String key = clause.equals("USING") ? "GROUP" : clause;
				boolean explicit = key.equals("FORMAT") && i + 3 < as && w.get(i + 2).equalsIgnoreCase("EXPLICIT");
				parameters.remove(key);
				if (value != null && !(key.equals("DATATYPE") && value.equalsIgnoreCase("OFF"))) {
					parameters.put(key, (key.equals("GROUP") ? value : value.toUpperCase(Locale.ROOT))
						+ (explicit ? ",EXPLICIT=" + w.get(i + 3).toUpperCase(Locale.ROOT) : ""));
				}
				break;
			default:
			}
		}
		StringBuilder parameter = new StringBuilder();
		for (String key : PARAMETERS) {
			if (parameters.containsKey(key)) {
				parameter.append((parameter.length() > 0) ? ";" : "").append(key).append('=').append(parameters.get(key));
			}
		}
		row[6] = (parameter.length() > 0) ? parameter.toString() : null;
		Catalog.update(connection, "UPDATE SYS.SYSWEBSERVICE SET service_type = ?, enabled = ?, auth_required = ?, secure_required = ?,"
			+ " url_path = ?, user_id = ?, parameter = ?, \"statement\" = ? WHERE service_name = ?", row[0], row[1], row[2], row[3], row[4], row[5],
			row[6], row[7], name);
	}

	/** Returns the offset in the statement just after the word AS at that index of its words. */
	protected static int _offsetOfAs(String sql, List<String> w, int index) {
		int offset = 0;
		int word = 0;
		for (String token : Dialect.tokenize(sql)) {
			offset += token.length();
			if (!Dialect.isSpace(token) && !token.equals(";") && word++ == index) {
				return offset;
			}
		}
		return offset;
	}

	/** Throws the server's error when there is no web service of that name. */
	protected static void found(Connection connection, String name) throws SQLException {
		if (Catalog.query(connection, "SELECT service_name FROM SYS.SYSWEBSERVICE WHERE service_name = ?", name) == null) {
			throw new SQLException("Web service '" + name + "' not found", "HY000", -1);
		}
	}
}
