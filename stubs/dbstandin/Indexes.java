/* Stand-in for the database server's index statements that H2 has under another spelling: an
 * index named owner.table.index (COMMENT ON INDEX, DROP INDEX) is H2's owner.index, ALTER INDEX
 * ... ON table RENAME TO renames H2's index, and a REBUILD of an index or key brings H2's
 * statistics of its table up to date. ALTER INDEX ... CLUSTERED and NONCLUSTERED are the tables'. */
package dbstandin;

import java.sql.Connection;
import java.util.regex.Pattern;

public class Indexes implements Kind {
	protected static final Pattern STATEMENT = Pattern.compile(
		"\\s*(COMMENT\\s+ON\\s+INDEX\\b.*|DROP\\s+INDEX\\b.*|ALTER\\s+(INDEX|PRIMARY\\s+KEY|FOREIGN\\s+KEY)\\b.*\\s(REBUILD|RENAME\\s+TO\\s+\\S+))\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public String take(String sql, Connection connection) {
		if (!STATEMENT.matcher(sql).matches()) {
			return null;
		}
		StatementWords w = new StatementWords(sql);
		int name = w.is(0, "COMMENT") ? 3 : 2;
		if (!w.is(0, "ALTER")) {
			// owner.table.index: H2 names an index within its owner's schema alone.
			return (w.nameEnd(name) != name + 5) ? null
				: w.text(0, name) + ' ' + w.get(name) + '.' + w.get(name + 4) + ' ' + w.text(name + 5, w.size());
		}
		int on = w.indexOf(0, "ON");
		if (on == w.size()) {
			return null;
		}
		int table = w.nameEnd(on + 1);
		if (w.is(table, "REBUILD")) {
			return "ANALYZE TABLE " + w.text(on + 1, table);
		}
		String owner = (table == on + 4) ? w.get(on + 1) + '.' : "";
		return "ALTER INDEX " + owner + w.get(name) + ' ' + w.text(table, w.size());
	}
}
