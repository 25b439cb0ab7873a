/* Stand-in for the database server's domains: CREATE DOMAIN keeps the domain in SYS.ISYSUSERTYPE
 * with the type id that the server gives it (the next one), whether it allows nulls (NULL, NOT NULL,
 * which H2's domains don't take, or the database's default) and its CHECK as it was written, which
 * SYS.SYSUSERTYPE shows; H2's domain gets that CHECK with VALUE for each variable (@name, the value
 * of the domain's column), so that H2 applies it to each value of its columns. DROP DOMAIN drops
 * what was kept with the domain. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class Domains implements Kind {
	public String take(String sql, Connection connection) throws SQLException {
		Words words = new Words(sql);
		String verb = words.take().toUpperCase();
		if (!(verb.equals("CREATE") || verb.equals("DROP")) || !words.accept("DOMAIN")) {
			return null;
		}
		List<String> name = words.name();
		int check = words.find("CHECK");
		List<String> tokens = Dialect.tokenize(sql);
		boolean inCheck = false, inClause = false;
		String nulls = "U";
		for (int i = 0; i < tokens.size(); i++) {
			inCheck |= tokens.get(i).equalsIgnoreCase("CHECK");
			inClause |= inCheck || tokens.get(i).equalsIgnoreCase("DEFAULT");
			if (!inClause && tokens.get(i).equalsIgnoreCase("NULL")) {
				boolean not = i > 1 && tokens.get(i - 2).equalsIgnoreCase("NOT");
				nulls = not ? "N" : "Y";
				tokens.set(i, "");
				if (not) {
					tokens.set(i - 2, "");
				}
			}
			if (inCheck && tokens.get(i).startsWith("@")) {
				tokens.set(i, "VALUE");
			}
		}
		String statement = Dialect.rewrite(String.join("", tokens));
		if (connection == null) {
			return statement;
		}
		Catalog.update(connection, statement);
		String schema = (name.size() > 1) ? name.get(name.size() - 2) : Catalog.query(connection, "SELECT CURRENT_SCHEMA");
		Catalog.update(connection, "DELETE FROM SYS.ISYSUSERTYPE WHERE UPPER( domain_schema ) = UPPER( ? ) AND UPPER( domain_name ) = UPPER( ? )",
			schema, name.get(name.size() - 1));
		if (verb.equals("CREATE")) {
			Catalog.update(connection, "INSERT INTO SYS.ISYSUSERTYPE ( domain_schema, domain_name, \"check\", nulls ) SELECT DOMAIN_SCHEMA, DOMAIN_NAME, CAST( ? AS VARCHAR ), ?"
				+ " FROM INFORMATION_SCHEMA.DOMAINS WHERE UPPER( DOMAIN_SCHEMA ) = UPPER( ? ) AND UPPER( DOMAIN_NAME ) = UPPER( ? )",
				(check < words.size()) ? words.rest(check) : null, nulls, schema, name.get(name.size() - 1));
		}
		Catalog.update(connection, "COMMIT");
		return "CALL 0";
	}
}
