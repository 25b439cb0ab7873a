/* Stand-in for the database server's text configurations: each is a row of SYS.SYSTEXTCONFIG (its
 * term breaker, term lengths, stoplist and comment), with the options in force when it was made
 * in SYS.SYSMVOPTION. CREATE (FROM another), ALTER, COMMENT ON and DROP TEXT CONFIGURATION keep
 * them. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

public class TextConfigurations implements Kind {
	protected static final Pattern STATEMENT = Pattern.compile("\\s*(CREATE|ALTER|COMMENT\\s+ON|DROP)\\s+TEXT\\s+CONFIGURATION\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The term breakers as SYS.SYSTEXTCONFIG codes them. */
	protected static final List<String> TERM_BREAKERS = List.of("GENERIC", "NGRAM");

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENT.matcher(sql).matches()) {
			return null;
		} else if (connection == null) {
			return "CALL 0";
		}
		StatementWords w = new StatementWords(sql);
		int name = w.is(0, "COMMENT") ? 4 : 3;
		List<String> configuration = StatementWords.qualified(connection, w.name(name), 2);
		long id = StatementWords.id(connection, 'T', configuration);
		int rest = w.nameEnd(name);
		switch (w.get(0).toUpperCase()) {
		case "CREATE":
			long from = StatementWords.id(connection, 'T', StatementWords.qualified(connection, w.name(rest + 1), 2));
			if (Catalog.update(connection, "INSERT INTO SYS.SYSTEXTCONFIG SELECT ?, ?, ?, term_breaker, min_term_length, max_term_length,"
					+ " char_stoplist, nchar_stoplist, NULL FROM SYS.SYSTEXTCONFIG WHERE object_id = ?",
					id, StatementWords.id(connection, 'U', configuration.subList(0, 1)), configuration.get(1), from) == 0) {
				throw new SQLException("Text configuration '" + w.text(rest + 1, w.size()) + "' not found", "42W91", -1);
			}
			Views.keepOptions(connection, id);
			break;
		case "ALTER":
			String column = w.is(rest, "TERM", "BREAKER") ? "term_breaker" : w.is(rest, "MINIMUM") ? "min_term_length"
				: w.is(rest, "MAXIMUM") ? "max_term_length" : null;
			if (column != null) {
				String value = w.get(w.size() - 1);
				Catalog.update(connection, "UPDATE SYS.SYSTEXTCONFIG SET " + column + " = ? WHERE object_id = ?",
					column.equals("term_breaker") ? TERM_BREAKERS.indexOf(value.toUpperCase()) : Integer.parseInt(value), id);
			} else {
				// The stoplist of a configuration for NCHAR text is its nchar_stoplist; DROP STOPLIST empties it.
				String stoplist = w.is(rest, "DROP") ? "" : StatementWords.string(w.get(rest + 1));
				Catalog.update(connection, "UPDATE SYS.SYSTEXTCONFIG SET char_stoplist = CASE WHEN nchar_stoplist IS NULL THEN ? END,"
					+ " nchar_stoplist = CASE WHEN nchar_stoplist IS NOT NULL THEN ? END WHERE object_id = ?", stoplist, stoplist, id);
			}
			break;
		case "COMMENT":
			String comment = w.get(w.size() - 1);
			Catalog.update(connection, "UPDATE SYS.SYSTEXTCONFIG SET remarks = ? WHERE object_id = ?",
				comment.equalsIgnoreCase("NULL") ? null : StatementWords.string(comment), id);
			break;
		default:
			Catalog.update(connection, "DELETE FROM SYS.SYSMVOPTION WHERE view_object_id = ?", id);
			Catalog.update(connection, "DELETE FROM SYS.SYSTEXTCONFIG WHERE object_id = ?", id);
		}
		return "CALL 0";
	}
}
