/* Stand-in for the database server's synchronization objects: CREATE, ALTER and DROP
 * SYNCHRONIZATION USER and SUBSCRIPTION keep each synchronization user, each subscription of a
 * user to a publication, and a publication's own settings (a subscription for no user) in
 * SYS.SYSSYNC2, with the connection type, address and extended options (as name=value;...) that
 * they name; CREATE, ALTER (REPLACE, MERGE), COMMENT ON and DROP SYNCHRONIZATION PROFILE keep each
 * profile's definition in SYS.SYSSYNCPROFILE. The stand-in has no synchronization client: nothing
 * is uploaded or downloaded. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Synchronization implements Kind {
	protected static final Pattern STATEMENTS = Pattern.compile("\\s*(CREATE|ALTER|DROP|COMMENT\\s+ON)\\s+SYNCHRONIZATION\\s+(USER|SUBSCRIPTION|PROFILE)\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENTS.matcher(sql).matches()) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		StatementWords w = new StatementWords(sql);
		String verb = w.get(0).toUpperCase(Locale.ROOT);
		int at = verb.equals("COMMENT") ? 3 : 2;
		String kind = w.get(at).toUpperCase(Locale.ROOT);
		if (kind.equals("PROFILE")) {
			_profile(connection, w, verb, Words.unquote(w.get(at + 1)));
			return "COMMIT";
		}
		// a user: publication NULL, site the user; a subscription: the publication and its user, or NULL for the publication's own settings
		Long publication = null;
		String site;
		int i;
		if (kind.equals("USER")) {
			site = Words.unquote(w.get(3));
			i = 4;
		} else {
			publication = Publications.publication(connection, StatementWords.qualified(connection, w.name(4), 2));
			i = w.nameEnd(4);
			site = w.get(i).equalsIgnoreCase("FOR") ? Words.unquote(w.get(i + 1)) : null;
			i += (site != null) ? 2 : 0;
			if (site != null && Catalog.query(connection, "SELECT sync_id FROM SYS.SYSSYNC2 WHERE publication_id IS NULL AND site_name = ?", site) == null) {
				throw new SQLException("Synchronization user '" + site + "' not found", "HY000", -1);
			}
		}
		String id = Catalog.query(connection, "SELECT sync_id FROM SYS.SYSSYNC2 WHERE publication_id IS NOT DISTINCT FROM ? AND site_name IS NOT DISTINCT FROM ?",
			publication, site);
		if ((id != null) == verb.equals("CREATE")) {
			throw new SQLException((id != null) ? "Item '" + ((site != null) ? site : w.get(4)) + "' already exists" : "Synchronization object not found",
				"HY000", -1);
		}
		if (verb.equals("DROP")) {
			Catalog.update(connection, "DELETE FROM SYS.SYSSYNC2 WHERE sync_id = ?", Long.parseLong(id));
			if (kind.equals("USER")) {
				Catalog.update(connection, "DELETE FROM SYS.SYSSYNC2 WHERE publication_id IS NOT NULL AND site_name = ?", site);
			}
			return "COMMIT";
		}
		if (id == null) {
			Catalog.update(connection, "INSERT INTO SYS.SYSSYNC2 ( publication_id, site_name ) VALUES ( ?, ? )", publication, site);
			id = Catalog.query(connection, "SELECT sync_id FROM SYS.SYSSYNC2 WHERE publication_id IS NOT DISTINCT FROM ? AND site_name IS NOT DISTINCT FROM ?",
				publication, site);
		}
		_settings(connection, w, i, Long.parseLong(id));
		return "COMMIT";
	}

	/** Sets what the clauses TYPE, ADDRESS, OPTION name='value', ..., DELETE ALL OPTION and DELETE OPTION name, ... from that word on name. */
	protected static void _settings(Connection connection, StatementWords w, int i, long id) throws SQLException {
		String type = Catalog.query(connection, "SELECT server_conn_type FROM SYS.SYSSYNC2 WHERE sync_id = ?", id);
		String address = Catalog.query(connection, "SELECT server_connect FROM SYS.SYSSYNC2 WHERE sync_id = ?", id);
		Map<String, String> options = options(Catalog.query(connection, "SELECT \"option\" FROM SYS.SYSSYNC2 WHERE sync_id = ?", id));
		while (i < w.size()) {
			if (w.is(i, "TYPE") || w.is(i, "ADDRESS")) {
				String value = w.get(i + 1).equalsIgnoreCase("NULL") ? null : literal(w.get(i + 1));
				value = (value == null || value.isEmpty()) ? null : value;
				if (w.is(i, "TYPE")) {
					type = value;
				} else {
					address = value;
				}
				i += 2;
			} else if (w.is(i, "DELETE", "ALL", "OPTION")) {
				options.clear();
				i += 3;
			} else if (w.is(i, "DELETE", "OPTION") || w.is(i, "OPTION")) {
				boolean delete = w.is(i, "DELETE");
				for (i += delete ? 2 : 1; i < w.size(); i += delete ? 2 : 4) {
					String name = Words.unquote(w.get(i));
					if (delete) {
						options.remove(name);
					} else {
						options.put(name, literal(w.get(i + 2)));
					}
					if (!w.get(i + (delete ? 1 : 3)).equals(",")) {
						i += delete ? 1 : 3;
						break;
					}
				}
			} else {
				i++;
			}
		}
		StringBuilder option = new StringBuilder();
		for (Map.Entry<String, String> entry : options.entrySet()) {
			String value = entry.getValue();
			option.append((option.length() > 0) ? ";" : "").append(entry.getKey()).append('=')
				.append((value.indexOf(';') != -1 || value.indexOf('=') != -1) ? "'" + value + "'" : value);
		}
		Catalog.update(connection, "UPDATE SYS.SYSSYNC2 SET server_conn_type = ?, server_connect = ?, \"option\" = ? WHERE sync_id = ?",
			type, address, (option.length() > 0) ? option.toString() : null, id);
	}

	/** Returns the extended options that SYS.SYSSYNC2 keeps as name=value;..., a value with ; or = in quotes. */
	protected static Map<String, String> options(String option) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		if (option != null) {
			for (String pair : option.split(";(?=(?:[^']*'[^']*')*[^']*$)")) {
				String[] parts = pair.split("=", 2);
				options.put(parts[0], parts[1].replaceAll("^'(.*)'$", "$1"));
			}
		}
		return options;
	}

	/** Returns a string literal's value, with the server's escapes undone; any other word as it is. */
	protected static String literal(String word) {
		return word.startsWith("'") ? Words.string(word).replace("\\\\", "\\") : Words.unquote(word);
	}

	/** CREATE ... PROFILE name 'definition', ALTER ... PROFILE name REPLACE|MERGE 'definition', COMMENT ON ... IS, DROP. */
	protected static void _profile(Connection connection, StatementWords w, String verb, String name) throws SQLException {
		String definition = Catalog.query(connection, "SELECT profile_defn FROM SYS.SYSSYNCPROFILE WHERE UPPER( profile_name ) = UPPER( ? )", name);
		if ((definition != null) == verb.equals("CREATE")) {
			throw new SQLException((definition != null) ? "Item '" + name + "' already exists" : "Synchronization profile '" + name + "' not found",
				"HY000", -1);
		}
		if (verb.equals("CREATE")) {
			Catalog.update(connection, "INSERT INTO SYS.SYSSYNCPROFILE ( profile_name, profile_defn ) VALUES ( ?, ? )", name, literal(w.get(4)));
		} else if (verb.equals("DROP")) {
			Catalog.update(connection, "DELETE FROM SYS.SYSSYNCPROFILE WHERE UPPER( profile_name ) = UPPER( ? )", name);
		} else if (verb.equals("COMMENT")) {
			String remarks = w.get(6);
			Catalog.update(connection, "UPDATE SYS.SYSSYNCPROFILE SET remarks = ? WHERE UPPER( profile_name ) = UPPER( ? )",
				remarks.equalsIgnoreCase("NULL") ? null : literal(remarks), name);
		} else {
			String given = literal(w.get(5));
			if (w.is(4, "MERGE")) {
				Map<String, String> merged = options(definition);
				merged.putAll(options(given));
				StringBuilder sb = new StringBuilder();
				merged.forEach((key, value) -> sb.append((sb.length() > 0) ? ";" : "").append(key).append('=').append(value));
				given = sb.toString();
			}
			Catalog.update(connection, "UPDATE SYS.SYSSYNCPROFILE SET profile_defn = ? WHERE UPPER( profile_name ) = UPPER( ? )", given, name);
		}
	}
}
