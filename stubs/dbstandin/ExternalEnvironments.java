/* Stand-in for the database server's external environments and their objects: ALTER EXTERNAL
 * ENVIRONMENT (its user and location), COMMENT ON EXTERNAL ENVIRONMENT [OBJECT], INSTALL EXTERNAL
 * OBJECT 'name' NEW | UPDATE FROM VALUE variable (or FILE 'path') ENVIRONMENT name and REMOVE
 * EXTERNAL OBJECT, kept in the catalog's SYS.SYSEXTERNENV and SYS.SYSEXTERNENVOBJECT. The stand-in
 * runs no external environment. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class ExternalEnvironments implements Kind {
	public String take(String sql, Connection connection) throws SQLException {
		List<String> w = Words.list(sql);
		String head = JavaObjects.head(w, 5);
		if (!head.matches("(ALTER EXTERNAL ENVIRONMENT|COMMENT ON EXTERNAL ENVIRONMENT|INSTALL EXTERNAL OBJECT|REMOVE EXTERNAL OBJECT) .*")) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		String user = "( SELECT user_id FROM SYS.SYSUSER WHERE UPPER( user_name ) = UPPER( ? ) )";
		int changed = 1;
		if (head.startsWith("ALTER ")) {
			String name = JavaObjects.string(w.get(3));
			for (int i = 4; i + 1 < w.size(); i += 2) {
				boolean isUser = w.get(i).equalsIgnoreCase("USER");
				String value = w.get(i + 1).equalsIgnoreCase("NULL") ? null : JavaObjects.string(w.get(i + 1));
				changed = Catalog.update(connection, "UPDATE SYS.SYSEXTERNENV SET " + (isUser ? "user_id = " + user : "\"location\" = ?")
					+ " WHERE \"name\" = ?", value, name);
			}
		} else if (head.startsWith("COMMENT ")) {
			boolean isObject = head.startsWith("COMMENT ON EXTERNAL ENVIRONMENT OBJECT ");
			int is = Dialect._indexOf(w, "IS", 4);
			String remarks = w.get(is + 1).equalsIgnoreCase("NULL") ? null : JavaObjects.string(w.get(is + 1));
			changed = Catalog.update(connection, "UPDATE " + (isObject ? "SYS.SYSEXTERNENVOBJECT" : "SYS.SYSEXTERNENV")
				+ " SET remarks = ? WHERE \"name\" = ?", remarks, JavaObjects.string(w.get(is - 1)));
		} else if (head.startsWith("INSTALL ")) {
			boolean isNew = w.get(4).equalsIgnoreCase("NEW");
			int environment = Dialect._indexOf(w, "ENVIRONMENT", 5);
			byte[] contents = JavaObjects.contents(connection, w, Dialect._indexOf(w, "FROM", 4));
			changed = Catalog.update(connection, (isNew ? "INSERT INTO" : "MERGE INTO") + " SYS.SYSEXTERNENVOBJECT ( \"name\", extenv_id, contents,"
				+ " update_time )" + (isNew ? "" : " KEY ( \"name\" )") + " SELECT ?, object_id, ?, LOCALTIMESTAMP FROM SYS.SYSEXTERNENV WHERE \"name\" = ?",
				JavaObjects.string(w.get(3)), contents, JavaObjects.string(w.get(environment + 1)));
		} else {
			changed = Catalog.update(connection, "DELETE FROM SYS.SYSEXTERNENVOBJECT WHERE \"name\" = ?", JavaObjects.string(w.get(3)));
		}
		if (changed == 0) {
			throw new SQLException("Item not found: " + String.join(" ", w), "HY000", -1);
		}
		return "COMMIT";
	}
}
