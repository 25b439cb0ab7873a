/* Stand-in for the database server's events and their schedules: CREATE, ALTER, DROP and COMMENT
 * ON EVENT keep the event in the catalog (SYS.SYSEVENT) with its system event type and trigger
 * condition, whether it is enabled, its location and its handler as written, and its schedules
 * (SYS.SYSSCHEDULE: start time or time range, interval, days of the week or of the month, start
 * date). TRIGGER EVENT is accepted for an event that exists; the stand-in runs no handler, on a
 * trigger or on a schedule. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class Events implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE TABLE SYS.SYSSCHEDULE ( event_id BIGINT NOT NULL, sched_name VARCHAR(128) NOT NULL, recurring TINYINT, start_time TIME,
			stop_time TIME, start_date DATE, days_of_week TINYINT, days_of_month BIGINT, interval_units CHAR(2), interval_amt INT,
			PRIMARY KEY ( event_id, sched_name ) )
		""";

	protected static final String SQL_EVENT_ID = "( SELECT event_id FROM SYS.SYSEVENT WHERE event_name = ? )";

	/** The days of the week, as their names start, from Sunday (bit 0x01) on. */
	protected static final List<String> DAYS = List.of("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT");

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public String take(String sql, Connection connection) throws SQLException {
		Words w = new Words(sql);
		boolean isCreate = w.accept("CREATE");
		boolean isReplace = isCreate && w.accept("OR", "REPLACE");
		if (!(isCreate || w.accept("ALTER") || w.accept("DROP") || w.accept("COMMENT", "ON") || w.accept("TRIGGER")) || !w.accept("EVENT")) {
			return null;
		} else if (connection == null) {
			return "CALL 0";
		}
		String verb = w.get(0).toUpperCase();
		boolean ifExists = w.accept("IF", "EXISTS");
		boolean ifNotExists = w.accept("IF", "NOT", "EXISTS");
		List<String> parts = w.name();
		String name = parts.get(parts.size() - 1);
		boolean exists = Catalog.query(connection, "SELECT event_name FROM SYS.SYSEVENT WHERE event_name = ?", name) != null;
		if (isCreate && exists && !isReplace) {
			if (ifNotExists) {
				return "CALL 0";
			}
			throw new SQLException("Event '" + name + "' already exists", "52W10", -772);
		} else if (!isCreate && !exists) {
			if (ifExists) {
				return "CALL 0";
			}
			throw new SQLException("Event '" + name + "' not found", "52W09", -771);
		}
		if (verb.equals("DROP") || isReplace && exists) {
			Catalog.update(connection, "DELETE FROM SYS.SYSSCHEDULE WHERE event_id = " + SQL_EVENT_ID, name);
			Catalog.update(connection, "DELETE FROM SYS.SYSEVENT WHERE event_name = ?", name);
		}
		if (isCreate) {
			Catalog.update(connection, "INSERT INTO SYS.SYSEVENT ( event_name ) VALUES ( ? )", name);
			_clauses(w, name, connection);
		} else if (verb.equals("ALTER")) {
			_clauses(w, name, connection);
		} else if (verb.equals("COMMENT") && w.accept("IS")) {
			Catalog.update(connection, "UPDATE SYS.SYSEVENT SET remarks = ? WHERE event_name = ?", Words.string(w.take()), name);
		}
		return "CALL 0";
	}

	/**
	 * The clauses of CREATE and ALTER EVENT, each changing the kept event: [ DELETE ] TYPE, WHERE,
	 * [ ADD | MODIFY ] SCHEDULE (several, each after a comma), DELETE SCHEDULE, ENABLE, DISABLE,
	 * AT, [ MODIFY ] HANDLER (the rest of the statement) and DELETE HANDLER.
	 */
	protected void _clauses(Words w, String name, Connection connection) throws SQLException {
		while (w.next < w.size()) {
			if (w.accept("TYPE")) {
				String type = Words.unquote(w.take());
				if (Catalog.update(connection, "UPDATE SYS.SYSEVENT SET event_type_id = ( SELECT event_type_id FROM SYS.SYSEVENTTYPE WHERE \"name\" = ? )"
						+ " WHERE event_name = ? AND EXISTS ( SELECT * FROM SYS.SYSEVENTTYPE WHERE \"name\" = ? )", type, name, type) == 0) {
					throw new SQLException("Event type '" + type + "' not found", "52W03", -773);
				}
			} else if (w.accept("DELETE", "TYPE")) {
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET event_type_id = NULL, condition = NULL WHERE event_name = ?", name);
			} else if (w.accept("WHERE")) {
				int end = w.find("ENABLE", "DISABLE", "AT", "HANDLER", "SCHEDULE", "ADD", "MODIFY", "DELETE", "TYPE");
				// kept as the server writes it back: EVENT_CONDITION('name') operator value [ AND ... ]
				String condition = w.text(w.next, end).replaceAll("\\s+", " ").replaceAll("(?i)EVENT_CONDITION ?\\( ?('[^']*') ?\\)", "EVENT_CONDITION($1)")
					.replaceAll(" ?(<=|>=|<>|!=|=|<|>) ?", " $1 ");
				w.next = end;
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET condition = ? WHERE event_name = ?", condition.equalsIgnoreCase("NULL") ? null : condition, name);
			} else if (w.accept("DELETE", "SCHEDULE")) {
				String schedule = Words.unquote(w.take());
				if (Catalog.update(connection, "DELETE FROM SYS.SYSSCHEDULE WHERE event_id = " + SQL_EVENT_ID + " AND sched_name = ?", name, schedule) == 0) {
					throw new SQLException("Schedule '" + schedule + "' not found", "52W09", -771);
				}
			} else if (w.accept("DELETE", "HANDLER")) {
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET \"action\" = NULL, source = NULL WHERE event_name = ?", name);
			} else if (w.accept("ENABLE") || w.accept("DISABLE")) {
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET enabled = ? WHERE event_name = ?", w.get(w.next - 1).equalsIgnoreCase("ENABLE") ? "Y" : "N", name);
			} else if (w.accept("AT")) {
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET \"location\" = ? WHERE event_name = ?", w.take().substring(0, 1).toUpperCase(), name);
			} else if (w.accept("HANDLER") || w.accept("MODIFY", "HANDLER")) {
				String handler = w.rest(w.next);
				w.next = w.size();
				Catalog.update(connection, "UPDATE SYS.SYSEVENT SET \"action\" = ?, source = ? WHERE event_name = ?", handler, handler, name);
			} else if (w.at("ADD", "MODIFY", "SCHEDULE")) {
				do {
					_schedule(w, name, connection);
				} while (w.at(",") && w.get(w.next + 1).equalsIgnoreCase("SCHEDULE") && w.accept(","));
			} else {
				throw new SQLException("Syntax error near '" + w.get(w.next) + "'", "42W04", -131);
			}
		}
	}

	/** [ ADD | MODIFY ] SCHEDULE [ name ] { START TIME t | BETWEEN t AND t } [ EVERY n { HOURS | MINUTES | SECONDS } ] [ ON ( days ) ] [ START DATE d ]. */
	protected void _schedule(Words w, String event, Connection connection) throws SQLException {
		boolean isModify = w.accept("MODIFY");
		w.accept("ADD");
		w.accept("SCHEDULE");
		String name = w.at("START", "BETWEEN") ? event : Words.unquote(w.take());
		String start = null, stop = null, date = null, units = null;
		Integer interval = null;
		long daysOfWeek = 0, daysOfMonth = 0;
		while (true) {
			if (w.accept("START", "TIME")) {
				start = Words.string(w.take());
			} else if (w.accept("BETWEEN")) {
				start = Words.string(w.take());
				w.accept("AND");
				stop = Words.string(w.take());
			} else if (w.accept("EVERY")) {
				interval = Integer.valueOf(w.take());
				units = w.take().toUpperCase().startsWith("H") ? "HH" : w.get(w.next - 1).toUpperCase().startsWith("M") ? "NN" : "SS";
			} else if (w.accept("ON", "(")) {
				for (String day = w.take(); !day.equals(")") && !day.isEmpty(); day = w.take()) {
					if (day.startsWith("'")) {
						daysOfWeek |= 1L << DAYS.indexOf(Words.string(day).substring(0, 3).toUpperCase());
					} else if (!day.equals(",")) {
						int n = Integer.parseInt(day);
						daysOfMonth |= (n == 0) ? 0x80000000L : 1L << (n - 1);
					}
				}
			} else if (w.accept("START", "DATE")) {
				date = Words.string(w.take());
			} else {
				break;
			}
		}
		boolean exists = Catalog.query(connection, "SELECT sched_name FROM SYS.SYSSCHEDULE WHERE event_id = " + SQL_EVENT_ID + " AND sched_name = ?",
			event, name) != null;
		if (exists && !isModify) {
			throw new SQLException("Schedule '" + name + "' already exists", "52W10", -772);
		} else if (!exists && isModify) {
			throw new SQLException("Schedule '" + name + "' not found", "52W09", -771);
		}
		Catalog.update(connection, "MERGE INTO SYS.SYSSCHEDULE KEY ( event_id, sched_name ) VALUES ( " + SQL_EVENT_ID + ", ?, ?, CAST( ? AS TIME ),"
			+ " CAST( ? AS TIME ), CAST( ? AS DATE ), ?, ?, ?, ? )", event, name, (interval != null || daysOfWeek != 0 || daysOfMonth != 0) ? 1 : 0,
			start, stop, date, daysOfWeek, daysOfMonth, units, interval);
	}

}
