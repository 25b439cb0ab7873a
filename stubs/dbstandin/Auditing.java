/* Stand-in for the database server's auditing: the PUBLIC option auditing turns it on and off, and
 * the procedures sa_enable_auditing_type and sa_disable_auditing_type choose what it records (kept
 * in the PUBLIC option auditing_options, a bit for each type). While it is on, each statement of a
 * chosen type that ran gets an audit record in the transaction log, after the statement's own: DDL
 * (CREATE, ALTER, DROP, COMMENT, GRANT, REVOKE) and options (SET OPTION); turning auditing on or off
 * gets one too. The stand-in audits no connections, permission checks or triggers. */
package dbstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Auditing implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE ALIAS dbo.sa_enable_auditing_type FOR 'dbstandin.Auditing.enableTypes'

		CREATE ALIAS dbo.sa_disable_auditing_type FOR 'dbstandin.Auditing.disableTypes'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_enable_auditing_type', 'P' ), ( 'sa_disable_auditing_type', 'P' )
		""";

	/** The types of auditing, each a bit of auditing_options from the lowest on; all of them set is "all". */
	protected static final List<String> TYPES = List.of("connect", "connectFailed", "DDL", "options", "permission", "permissionDenied", "trigger");
	protected static final long ALL_TYPES = (1L << TYPES.size()) - 1;
	/** What auditing_options holds when it was never set: every type. */
	protected static final String DEFAULT_TYPES = "4294967295";

	/** The types of the audit entries: auditing turned on or off (flag 1 or 0), a public option set, a statement attempted, and done. */
	protected static final int AUDIT_ENABLE_AUDITING = 1;
	protected static final int AUDIT_SET_PUB_OPTION = 2;
	protected static final int AUDIT_OP_ATTEMPT = 3;
	protected static final int AUDIT_OP_SUCCESS = 4;

	protected static final Pattern DDL = Pattern.compile("\\s*(CREATE|ALTER|DROP|COMMENT|GRANT|REVOKE)\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** SET OPTION, with the option's name and the value. */
	protected static final Pattern OPTION = Pattern.compile("\\s*SET\\s+OPTION\\s+(?:[\\w\"]+\\s*\\.\\s*)?\"?(\\w+)\"?\\s*=\\s*(.*?)\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected static final String SQL_PUBLIC_OPTION = "SELECT setting FROM SYS.SYSOPTION WHERE user_id = ORA_HASH( 'U.PUBLIC', 1073741823 ) AND \"option\" = ?";

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		Matcher option = OPTION.matcher(sql);
		boolean isOption = option.matches();
		if (!isOption && !DDL.matcher(sql).matches()) {
			return;
		} else if (isOption && option.group(1).equalsIgnoreCase("auditing")) {
			boolean isOn = option.group(2).replace("'", "").equalsIgnoreCase("On");
			TransactionLog.append(connection, String.format(TransactionLog.AUDIT, AUDIT_ENABLE_AUDITING, isOn ? 1 : 0,
				isOn ? "Auditing enabled" : "Auditing disabled"));
		} else if (isOn(connection) && (types(connection) & (1L << TYPES.indexOf(isOption ? "options" : "DDL"))) != 0) {
			TransactionLog.append(connection, String.format(TransactionLog.AUDIT, isOption ? AUDIT_SET_PUB_OPTION : AUDIT_OP_ATTEMPT, 0,
				sql.trim().replaceAll("\\s+", " ")) + '\n' + String.format(TransactionLog.AUDIT, AUDIT_OP_SUCCESS, 1, "Completed"));
		}
	}

	/** Whether auditing is on: CONNECTION_PROPERTY( 'Auditing' ). */
	public static boolean isOn(Connection connection) throws SQLException {
		return "On".equalsIgnoreCase(Catalog.query(connection, SQL_PUBLIC_OPTION, "auditing"));
	}

	/** The types audited, a bit each. */
	protected static long types(Connection connection) throws SQLException {
		String setting = Catalog.query(connection, SQL_PUBLIC_OPTION, "auditing_options");
		return Long.parseLong((setting != null) ? setting : DEFAULT_TYPES);
	}

	/** The types audited as DB_PROPERTY( 'AuditingTypes' ) names them: "all", "none" or their names. */
	public static String typesOf(Connection connection) throws SQLException {
		long types = types(connection) & ALL_TYPES;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < TYPES.size(); i++) {
			if ((types & (1L << i)) != 0) {
				names.add(TYPES.get(i));
			}
		}
		return (types == ALL_TYPES) ? "all" : (types == 0) ? "none" : String.join(",", names);
	}

	/** sa_enable_auditing_type( types ): audits the types listed (by name, or "all") too. */
	public static void enableTypes(Connection connection, String types) throws SQLException {
		_setTypes(connection, types, true);
	}

	/** sa_disable_auditing_type( types ): stops auditing the types listed. */
	public static void disableTypes(Connection connection, String types) throws SQLException {
		_setTypes(connection, types, false);
	}

	protected static void _setTypes(Connection connection, String names, boolean enable) throws SQLException {
		long bits = 0;
		for (String name : names.split(",")) {
			int type = TYPES.stream().map(String::toLowerCase).toList().indexOf(name.trim().toLowerCase());
			if (type < 0 && !name.trim().equalsIgnoreCase("all")) {
				throw new SQLException("Invalid auditing type '" + name.trim() + "'", "HY000", -1);
			}
			bits |= (type < 0) ? Long.parseLong(DEFAULT_TYPES) : 1L << type;
		}
		long types = enable ? types(connection) | bits : types(connection) & ~bits;
		try (PreparedStatement statement = connection.prepareStatement("MERGE INTO SYS.SYSOPTION KEY ( user_id, \"option\" )"
				+ " VALUES ( ORA_HASH( 'U.PUBLIC', 1073741823 ), 'auditing_options', ? )")) {
			statement.setString(1, String.valueOf(types));
			statement.execute();
		}
	}
}
