/* Stand-in for the database server's SQL parser, for the kinds that take whole statements of their
 * own (views, indexes, text indexes and text configurations): a statement's words read by their
 * place, qualified names, and the catalog's id of a named object. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class StatementWords extends Words {
	public StatementWords(String sql) {
		super(sql);
	}

	/** Returns whether the words from that one on are the given ones, in any case. */
	public boolean is(int i, String... words) {
		for (String word : words) {
			if (!get(i++).equalsIgnoreCase(word)) {
				return false;
			}
		}
		return true;
	}

	/** Returns the index of the first place at the outermost depth from that word on where those words follow each other, or size(). */
	public int indexOf(int i, String... words) {
		for (int depth = 0; i < size(); i++) {
			depth += get(i).equals("(") ? 1 : get(i).equals(")") ? -1 : 0;
			if (depth == 0 && is(i, words)) {
				return i;
			}
		}
		return size();
	}

	/** Returns the index of the word after the parenthesis that closes the one at that word. */
	public int after(int open) {
		for (int i = open, depth = 0; i < size(); i++) {
			depth += get(i).equals("(") ? 1 : get(i).equals(")") ? -1 : 0;
			if (depth == 0) {
				return i + 1;
			}
		}
		return size();
	}

	/** Returns the index of the word after a name, qualified or not, that starts at that word. */
	public int nameEnd(int i) {
		while (get(i + 1).equals(".")) {
			i += 2;
		}
		return i + 1;
	}

	/** Returns the parts of the name that starts at that word, as the database holds them, each without its quotes. */
	public List<String> name(int i) {
		List<String> parts = new ArrayList<String>();
		for (int end = nameEnd(i); i < end; i += 2) {
			parts.add(unquote(get(i)));
		}
		return parts;
	}

	public static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	/** Returns the name's parts with the owner first: the session's schema when the name has none. */
	public static List<String> qualified(Connection connection, List<String> name, int parts) throws SQLException {
		List<String> qualified = new ArrayList<String>(name);
		if (qualified.size() < parts) {
			qualified.add(0, Catalog.query(connection, "SELECT CURRENT_SCHEMA"));
		}
		return qualified;
	}

	/** Returns the catalog's id of the object of that kind (as in Catalog.SQL_CATALOG's "{T:expr}") and qualified name. */
	public static long id(Connection connection, char kind, List<String> name) throws SQLException {
		// Ids come from a hash of kind and name, from 0 to 1073741823, so a dropped and re-made
		// object gets its old id again, unlike SQL Anywhere, which numbers objects as it makes
		// them.
		return Long.parseLong(Catalog.query(connection, "SELECT ORA_HASH( UPPER( ? ), 1073741823 )", kind + "." + String.join(".", name)));
	}

	/** Runs a statement of the stand-in's own on the session. */
	public static void execute(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

}
