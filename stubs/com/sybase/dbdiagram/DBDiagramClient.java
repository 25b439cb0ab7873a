/* Stand-in for the database diagram's client: runs the diagram's queries and handles what the
 * user picks in it. */
package com.sybase.dbdiagram;

import java.sql.SQLException;

public interface DBDiagramClient {
	/** Runs a query; its rows, or null when there are none. */
	Object[][] executeSQL(DBDiagramPanel panel, String sql) throws SQLException;

	void commitConnection() throws SQLException;

	/**
	 * The user picked an object in the diagram: menu item 3 for a dbspace, 7 for a remote server.
	 * Returns 0 when handled, 2 when the named object no longer exists, 1 otherwise.
	 */
	int itemSelected(DBDiagramPanel panel, int menuItemId, String item);

	void showCheckForUpdatesDialog(DBDiagramPanel panel);

	void showHelp(DBDiagramPanel panel, int helpChapter);
}
