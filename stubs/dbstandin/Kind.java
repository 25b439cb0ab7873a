/* Stand-in for the database server: the join for each kind of object, and each form of statement,
 * that the stand-in keeps or does itself before H2. Each kind is a class of its own in this
 * package, listed once in Server.KINDS. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public interface Kind {
	/** Makes the kind's own catalog tables, views, functions and procedures in a new database, after the base catalog, as its administrator. */
	default void install(Statement statement) throws SQLException {
	}

	/**
	 * Takes a statement before H2. Returns the statement that H2 runs in its stead (the kind's
	 * rewrite, or "CALL 0" once the kind has done the work itself), or null when the statement isn't
	 * the kind's. The connection is H2's session that runs it, or null while the statement is only
	 * prepared: then the kind returns the same answer and does no work yet.
	 */
	default String take(String sql, Connection connection) throws SQLException {
		return null;
	}

	/** Hears each statement, as it was given, once it has run on H2's session without an error, and how long it took. */
	default void ran(String sql, Connection connection, long nanos) throws SQLException {
	}
}
