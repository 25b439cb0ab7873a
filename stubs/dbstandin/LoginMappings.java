/* Stand-in for the database server's login mappings: GRANT INTEGRATED LOGIN and GRANT KERBEROS LOGIN
 * ... AS USER keep the mapping of the login to a database user in the catalog (SYS.SYSLOGINMAP,
 * login mode 1 integrated, 2 Kerberos), REVOKE ... LOGIN FROM removes it and COMMENT ON ... LOGIN
 * keeps its comment. The stand-in logs no one in through a mapping: it checks user IDs and
 * passwords only. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginMappings implements Kind {
	/** A name, quoted or not. */
	protected static final String NAME = "(\"(?:[^\"]|\"\")*\"|[^\\s;\"]+)";

	protected static final Pattern GRANT = Pattern.compile("\\s*GRANT\\s+(INTEGRATED|KERBEROS)\\s+LOGIN\\s+TO\\s+" + NAME + "\\s+AS\\s+USER\\s+" + NAME + "\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE);
	protected static final Pattern REVOKE = Pattern.compile("\\s*REVOKE\\s+(INTEGRATED|KERBEROS)\\s+LOGIN\\s+FROM\\s+" + NAME + "\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE);
	protected static final Pattern COMMENT = Pattern.compile(
		"\\s*COMMENT\\s+ON\\s+(INTEGRATED|KERBEROS)\\s+LOGIN\\s+" + NAME + "\\s+IS\\s+(NULL|'(?:[^']|'')*')\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** A mapping's object id: a hash of its mode and login, as the catalog's ids are of their kind and name. */
	protected static final String SQL_GRANT = "MERGE INTO SYS.SYSLOGINMAP KEY ( login_mode, login_id )"
		+ " SELECT CAST( ? AS TINYINT ), CAST( ? AS VARCHAR ), ORA_HASH( 'M.' || ? || '.' || ?, 1073741823 ), user_id, NULL"
		+ " FROM SYS.SYSUSER WHERE UPPER( user_name ) = UPPER( ? )";

	public String take(String sql, Connection connection) throws SQLException {
		Matcher grant = GRANT.matcher(sql);
		Matcher revoke = REVOKE.matcher(sql);
		Matcher comment = COMMENT.matcher(sql);
		if (!grant.matches() && !revoke.matches() && !comment.matches()) {
			return null;
		} else if (connection == null) {
			return "CALL 0";
		}
		if (grant.matches()) {
			int mode = _mode(grant.group(1));
			String login = _name(grant.group(2));
			if (Catalog.update(connection, SQL_GRANT, mode, login, mode, login, _name(grant.group(3))) == 0) {
				throw new SQLException("User ID '" + _name(grant.group(3)) + "' does not exist", "28000", -140);
			}
		} else if (revoke.matches()) {
			Catalog.update(connection, "DELETE FROM SYS.SYSLOGINMAP WHERE login_mode = ? AND login_id = ?", _mode(revoke.group(1)), _name(revoke.group(2)));
		} else {
			String remarks = comment.group(3).equalsIgnoreCase("NULL") ? null
				: comment.group(3).substring(1, comment.group(3).length() - 1).replace("''", "'");
			Catalog.update(connection, "UPDATE SYS.SYSLOGINMAP SET remarks = ? WHERE login_mode = ? AND login_id = ?", remarks,
				_mode(comment.group(1)), _name(comment.group(2)));
		}
		return "CALL 0";
	}

	protected static int _mode(String type) {
		return type.equalsIgnoreCase("INTEGRATED") ? 1 : 2;
	}

	/** Returns a name without its quotes. */
	protected static String _name(String name) {
		return name.startsWith("\"") ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name;
	}

}
