/*
 * Calls ConnectionClient.handleOK with a logon source built by JobHarness, once with the right
 * password and once with a wrong one. On success it checks the loaded database's name, user,
 * authority, server version and users. It then adds a table, checks that the table set lists it
 * after markDirty, and disconnects. On failure it checks that no database is kept and that the
 * source holds the error.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.asa.logon.LogonSource;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;

import org.junit.jupiter.api.Test;

/**
 * Connecting as the plug-in does: the logon source opens a connection to the database server
 * stand-in and ConnectionClient builds the database object from it.
 */
class ConnectionClientTest {
	@Test
	void connectsLoadsTheDatabaseAndDisconnects() throws Exception {
		ConnectionClient client = new ConnectionClient(true, false);
		assertTrue(client.handleOK(null, logonSource("DBA", "sql", "connection_client_test")));

		SADatabase database = client.getDatabase();
		assertEquals("connection_client_test", database.getName());
		assertEquals("DBA", database.getCurrentUser());
		assertTrue(database.isUserDBAAuthority());
		assertEquals(11, database.getServer().getMajorVersionNumber());
		assertTrue(database.getUserSet().getObjects().stream().anyMatch(user -> user.getName().equals("DBA")));

		database.execute("CREATE TABLE part ( id INT PRIMARY KEY, name VARCHAR(40) )");
		// markDirty makes the next getObjects include the table created after the set was first
		// read.
		database.getTableSet().markDirty();
		assertTrue(database.getTableSet().getObjects().stream()
			.anyMatch(table -> table.getName().equals("part") && table.getOwner().equals("DBA")));

		database.disconnect();
		assertTrue(client.getConnection().isClosed());
		// Disconnecting also removes the database from the set of connected databases.
		assertFalse(SAConnection.getAllConnectedDatabases(false).contains(database));
	}

	@Test
	void refusesAWrongPassword() {
		LogonSource source = logonSource("DBA", "not the password", "connection_client_test");
		ConnectionClient client = new ConnectionClient(true, false);
		assertFalse(client.handleOK(null, source));
		assertNull(client.getDatabase());
		// SQLSTATE class 28000 is the SQL standard's invalid authorization specification.
		assertEquals("28000", source.getLastError().getSQLState());
	}
}
