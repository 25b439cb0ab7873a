/* Stand-in for the procedure debugger engine's debugger of one database. It reads the database's
 * system catalog through the connection it is given: the connections of the user being debugged,
 * the procedures, functions, triggers and events with their source and the lines where their
 * statements start, and the Java classes, whose source it reads from the Java source path. It keeps
 * the breakpoints set. The database server runs no procedure bodies, so no connection ever stops
 * at a breakpoint: the members that read a stopped connection's position, stack, variables and
 * queries answer as for a connection that runs. It tells its listeners of new and closed
 * connections, which it looks for once a second. */
package com.sybase.asa.debugger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

import dbstandin.Words;

public class ServerDebugger implements Debugger {
	/** The debugger's listener events for a connection that came and one that closed. */
	protected static final int NEW_CONNECTION = 193;
	protected static final int CLOSED_CONNECTION = 194;

	protected static final String SQL_CONNECTIONS = "SELECT Number, Userid, CONNECTION_PROPERTY( 'Name', Number ) FROM dbo.sa_conn_list() ORDER BY Number";
	protected static final String SQL_OWN_NUMBER = "SELECT CONNECTION_PROPERTY( 'Number' )";
	protected static final String SQL_PROCEDURES = "SELECT P.proc_id, P.proc_name, U.user_name FROM SYS.SYSPROCEDURE P"
		+ " JOIN SYS.SYSUSER U ON U.user_id = P.creator ORDER BY U.user_name, P.proc_name";
	protected static final String SQL_TRIGGERS = "SELECT T.trigger_id, T.table_id, T.trigger_name, B.table_name, U.user_name FROM SYS.SYSTRIGGER T"
		+ " JOIN SYS.SYSTAB B ON B.table_id = T.table_id JOIN SYS.SYSUSER U ON U.user_id = B.creator WHERE T.trigger_name IS NOT NULL"
		+ " ORDER BY U.user_name, B.table_name, T.trigger_name";
	protected static final String SQL_EVENTS = "SELECT E.event_id, E.event_name, U.user_name FROM SYS.SYSEVENT E"
		+ " LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = E.creator ORDER BY E.event_name";
	protected static final String SQL_CLASSES = "SELECT class_id, class_name FROM SYS.SYSJAVACLASS ORDER BY class_name";
	protected static final String SQL_PROCEDURE_SOURCE = "SELECT proc_defn FROM SYS.SYSPROCEDURE WHERE proc_id = ?";
	protected static final String SQL_TRIGGER_SOURCE = "SELECT trigger_defn FROM SYS.SYSTRIGGER WHERE trigger_id = ? AND table_id = ?";
	protected static final String SQL_EVENT_SOURCE = "SELECT \"action\" FROM SYS.SYSEVENT WHERE event_id = ?";
	protected static final String SQL_CLASS_NAME = "SELECT class_name FROM SYS.SYSJAVACLASS WHERE class_id = ?";

	protected Connection _connection;
	/** The user whose connections are debugged, or "*" for all. */
	protected String _user;
	/** The number of the connection the debugger works through, which it doesn't debug. */
	protected int _ownNumber;
	protected String _javaSourcePath;
	protected ProcedureInfo[] _procedures;
	protected List<BreakInfo> _breakpoints = new ArrayList<BreakInfo>();
	protected List<DebuggerListener> _listeners = new CopyOnWriteArrayList<DebuggerListener>();
	/** The connections last told to the listeners. */
	protected Set<Integer> _known = new TreeSet<Integer>();
	protected Timer _watch;

	public ServerDebugger(Connection connection, String user) throws DebugException {
		_connection = connection;
		_user = user;
		try (PreparedStatement statement = connection.prepareStatement(SQL_OWN_NUMBER); ResultSet rs = statement.executeQuery()) {
			rs.next();
			_ownNumber = rs.getInt(1);
		} catch (SQLException e) {
			throw _failed(e);
		}
		refreshProcedureInfo();
		_watch = new Timer(1000, event -> _watchConnections());
		_watch.setInitialDelay(0);
		_watch.start();
	}

	public void addDebuggerListener(DebuggerListener listener) {
		_listeners.add(listener);
	}

	public void removeDebuggerListener(DebuggerListener listener) {
		_listeners.remove(listener);
	}

	public void destroy() {
		_watch.stop();
		_listeners.clear();
		_breakpoints.clear();
	}

	public void setJavaSourcePath(String path) {
		_javaSourcePath = path;
	}

	/** Tells the listeners of the connections that came and closed since it last looked. */
	protected void _watchConnections() {
		Set<Integer> now = new TreeSet<Integer>();
		try {
			for (DBConnectionInfo info : getDBConnectionInfo()) {
				now.add(info.id);
			}
		} catch (DebugException e) {
			// The database went away; its debugger is destroyed with it.
			_watch.stop();
			return;
		}
		Set<Integer> known = _known;
		_known = now;
		for (int id : now) {
			if (!known.contains(id)) {
				_fire(NEW_CONNECTION, id);
			}
		}
		for (int id : known) {
			if (!now.contains(id)) {
				_fire(CLOSED_CONNECTION, id);
			}
		}
	}

	protected void _fire(int eventType, int connectionId) {
		for (DebuggerListener listener : _listeners) {
			listener.debuggerEventOccurred(eventType, connectionId);
		}
	}

	public DBConnectionInfo[] getDBConnectionInfo() throws DebugException {
		List<DBConnectionInfo> connections = new ArrayList<DBConnectionInfo>();
		try (PreparedStatement statement = _connection.prepareStatement(SQL_CONNECTIONS); ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				if (rs.getInt(1) != _ownNumber && (_user.equals("*") || _user.equalsIgnoreCase(rs.getString(2)))) {
					connections.add(new DBConnectionInfo(rs.getInt(1), rs.getString(3)));
				}
			}
		} catch (SQLException e) {
			throw _failed(e);
		}
		return connections.toArray(new DBConnectionInfo[0]);
	}

	/** The procedures, functions, triggers and events as of the last refresh. */
	public ProcedureInfo[] getProcedureInfo() {
		return _procedures;
	}

	public void refreshProcedureInfo() throws DebugException {
		List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
		try {
			try (ResultSet rs = _select(SQL_PROCEDURES)) {
				while (rs.next()) {
					procedures.add(new ProcedureInfo(ProcedureInfo.getProcedureKeyIdForStoredProcedureId(rs.getLong(1)), rs.getString(2), rs.getString(3), null));
				}
			}
			try (ResultSet rs = _select(SQL_TRIGGERS)) {
				while (rs.next()) {
					procedures.add(new ProcedureInfo(ProcedureInfo.getProcedureKeyIdForTriggerIdAndTableId(rs.getInt(1), rs.getLong(2)), rs.getString(3),
						rs.getString(5), rs.getString(4)));
				}
			}
			try (ResultSet rs = _select(SQL_EVENTS)) {
				while (rs.next()) {
					procedures.add(new ProcedureInfo(ProcedureInfo.getProcedureKeyIdForEventId(rs.getInt(1)), rs.getString(2), rs.getString(3), null));
				}
			}
		} catch (SQLException e) {
			throw _failed(e);
		}
		_procedures = procedures.toArray(new ProcedureInfo[0]);
	}

	public ClassInfo[] getClassInfo() throws DebugException {
		List<ClassInfo> classes = new ArrayList<ClassInfo>();
		try (ResultSet rs = _select(SQL_CLASSES)) {
			while (rs.next()) {
				classes.add(new ClassInfo(ProcedureInfo.getProcedureKeyIdForJavaClassId(rs.getLong(1)), rs.getString(2)));
			}
		} catch (SQLException e) {
			throw _failed(e);
		}
		return classes.toArray(new ClassInfo[0]);
	}

	/** The key of the Java class, procedure, trigger or event of that name. */
	public long getProcedureKeyId(String name) throws DebugException {
		for (ClassInfo info : getClassInfo()) {
			if (info.name.equals(name)) {
				return info.id;
			}
		}
		for (ProcedureInfo info : _refreshed()) {
			if (info.name.equals(name)) {
				return info.procedureKeyId;
			}
		}
		throw new DebugException("No procedure, trigger, event or Java class is named " + name);
	}

	public String getProcedureName(long procedureKeyId) throws DebugException {
		if (ProcedureInfo.isJavaClass(procedureKeyId)) {
			return _javaClassName(procedureKeyId);
		}
		for (ProcedureInfo info : _refreshed()) {
			if (info.procedureKeyId == procedureKeyId) {
				return info.name;
			}
		}
		throw _noObject(procedureKeyId);
	}

	protected ProcedureInfo[] _refreshed() throws DebugException {
		refreshProcedureInfo();
		return _procedures;
	}

	/** The source's lines: a procedure's, trigger's or event's as the catalog keeps it, a Java class's from its file on the Java source path (null when there is none). */
	public String[] getSource(long procedureKeyId) throws DebugException {
		String source;
		if (ProcedureInfo.isJavaClass(procedureKeyId)) {
			source = _javaSource(_javaClassName(procedureKeyId));
		} else {
			source = _sqlSource(procedureKeyId);
		}
		return (source == null) ? null : source.replace("\r", "").split("\n", -1);
	}

	/** The lines where a statement of a procedure's, trigger's or event's body starts; null for a Java class, on any line of which a breakpoint may go. */
	public int[] getProcedureLineNumbers(long procedureKeyId) throws DebugException {
		return ProcedureInfo.isJavaClass(procedureKeyId) ? null : new SourceWords(_sqlSource(procedureKeyId)).statementLines();
	}

	protected String _sqlSource(long procedureKeyId) throws DebugException {
		long id = procedureKeyId / 8;
		try (ResultSet rs = ProcedureInfo.isStoredProcedure(procedureKeyId) ? _select(SQL_PROCEDURE_SOURCE, id)
				: ProcedureInfo.isTrigger(procedureKeyId) ? _select(SQL_TRIGGER_SOURCE, id % ProcedureInfo.TRIGGER_IDS, id / ProcedureInfo.TRIGGER_IDS)
				: ProcedureInfo.isEvent(procedureKeyId) ? _select(SQL_EVENT_SOURCE, id) : null) {
			if (rs == null || !rs.next()) {
				throw _noObject(procedureKeyId);
			}
			return (rs.getString(1) == null) ? "" : rs.getString(1);
		} catch (SQLException e) {
			throw _failed(e);
		}
	}

	protected String _javaClassName(long procedureKeyId) throws DebugException {
		try (ResultSet rs = _select(SQL_CLASS_NAME, procedureKeyId / 8)) {
			if (!rs.next()) {
				throw _noObject(procedureKeyId);
			}
			return rs.getString(1);
		} catch (SQLException e) {
			throw _failed(e);
		}
	}

	/** The text of the class's source file in a folder of the Java source path, or null. */
	protected String _javaSource(String className) throws DebugException {
		String file = className.replaceFirst("\\$.*", "").replace('.', File.separatorChar) + ".java";
		for (String folder : (_javaSourcePath == null) ? new String[0] : _javaSourcePath.split(File.pathSeparator)) {
			File source = new File(folder, file);
			if (!folder.isEmpty() && source.isFile()) {
				try {
					return Files.readString(source.toPath());
				} catch (IOException e) {
					throw new DebugException(e.getMessage());
				}
			}
		}
		return null;
	}

	protected ResultSet _select(String sql, Object... parameters) throws SQLException {
		PreparedStatement statement = _connection.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			statement.setObject(i + 1, parameters[i]);
		}
		statement.closeOnCompletion();
		return statement.executeQuery();
	}

	protected static DebugException _failed(SQLException e) {
		return new DebugException(e.getMessage());
	}

	protected static DebugException _noObject(long procedureKeyId) {
		return new DebugException("No procedure, trigger, event or Java class has the key " + procedureKeyId);
	}

	/** Keeps the breakpoint, with its condition, count and whether it is enabled, in place of one on the same line. */
	public void setBreakpoint(BreakInfo breakpoint) {
		clearBreakpoint(breakpoint);
		_breakpoints.add(new BreakInfo(breakpoint.getProcedureKeyId(), breakpoint.getLine(), breakpoint.getCondition(), breakpoint.getCount(),
			breakpoint.isEnabled()));
	}

	public void clearBreakpoint(BreakInfo breakpoint) {
		_breakpoints.removeIf(breakpoint::equals);
	}

	public void clearBreakpoints() {
		_breakpoints.clear();
	}

	public void setTemporaryBreakpoint(DebugPositionInfo position) throws DebugException {
		throw _notStopped(position.getConnectionId());
	}

	/** No condition was evaluated, as no connection reached a breakpoint. */
	public DebugBreakpointConditionException getDebugBreakpointConditionException() {
		return null;
	}

	protected static DebugException _notStopped(int connectionId) {
		return new DebugException("Connection " + connectionId + " is not stopped at a breakpoint: the database server runs no procedure bodies");
	}

	public boolean atBreakpoint(int connectionId) {
		return false;
	}

	public boolean atJavaBreakpoint(int connectionId) {
		return false;
	}

	/** No debugging event is being processed for a running connection. */
	public int getEventIdBeingProcessed(int connectionId) {
		return 0;
	}

	/** A running connection has no position in a procedure. */
	public DebugPositionInfo getDebugPosition(int connectionId) {
		return null;
	}

	public String getCurrentJavaClassName(int connectionId) {
		return null;
	}

	public void go(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public void stepInto(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public void stepOver(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public void stepOut(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	/** A running connection's stack of procedures being debugged is empty. */
	public int getCurrentStackSize(int connectionId) {
		return 0;
	}

	public int getCurrentStackPosition(int connectionId) {
		return 0;
	}

	public void setStackPosition(int position, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getCurrentProcedureName(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public int getCurrentLine(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public int getLocalsCount(int connectionId) {
		return 0;
	}

	public String getLocalVariableName(int index, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getLocalVariableValue(int index, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getLocalVariableType(int index, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public boolean setLocalVariableValue(int index, String value, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String[] getGlobalVariableNames(int connectionId) {
		return new String[0];
	}

	public String getGlobalVariableValue(String name, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String[] getStaticVariableNames(int connectionId) {
		return new String[0];
	}

	public String getStaticVariableValue(String name, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public int getTriggerRowVariableCount(int connectionId) {
		return 0;
	}

	public String getTriggerRowVariableName(int row, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getTriggerRowVariableColumnName(int row, int column, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getTriggerRowVariableColumnValue(int row, int column, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public boolean setTriggerRowVariableColumnValue(int row, int column, String value, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String evaluateExpression(String expression, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String evaluateSourceExpression(String expression, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public boolean evaluateQuery(String sql, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getErrorForLastQuery(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public int getColumnCountForLastQuery(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getColumnNameForLastQuery(int column, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getColumnValueForLastQuery(int column, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getColumnLongValueForLastQuery(int column, int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public boolean fetchRowForLastQuery(int connectionId) throws DebugException {
		throw _notStopped(connectionId);
	}

	public DebugLocal[] getJavaDebugLocals(int connectionId) {
		return new DebugLocal[0];
	}

	public boolean isJavaDebugLocalInScope(int connectionId, DebugLocal local) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getJavaDebugLocalValue(int connectionId, DebugLocal local) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getJavaDebugLocalType(int connectionId, DebugLocal local) throws DebugException {
		throw _notStopped(connectionId);
	}

	public DebugValue getJavaDebugValue(int connectionId, String name) throws DebugException {
		throw _notStopped(connectionId);
	}

	public DebugExpression getJavaDebugExpression(int connectionId, String expression) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getJavaFieldValue(int connectionId, DebugClass type, DebugAddress address) throws DebugException {
		throw _notStopped(connectionId);
	}

	public String getJavaFieldType(int connectionId, DebugClass type, DebugAddress address) throws DebugException {
		throw _notStopped(connectionId);
	}

	/**
	 * A body's words, read for the lines where its statements start: the first word after BEGIN,
	 * THEN, ELSE, DO, LOOP or a semicolon, outside parentheses and CASE expressions, that isn't the
	 * BEGIN, END, ELSE, ELSEIF, WHEN or EXCEPTION of a statement that goes on; and the statement
	 * after a Transact-SQL body's AS.
	 */
	protected static class SourceWords extends Words {
		protected static final Set<String> BOUNDARIES = Set.of("BEGIN", "THEN", "ELSE", "DO", "LOOP");
		protected static final Set<String> GOING_ON = Set.of("BEGIN", "END", "ELSE", "ELSEIF", "WHEN", "EXCEPTION");
		protected static final Set<String> STATEMENTS = Set.of("BEGIN", "SELECT", "INSERT", "UPDATE", "DELETE", "SET", "IF", "WHILE",
			"DECLARE", "EXEC", "EXECUTE", "PRINT", "RETURN", "CALL", "RAISERROR", "COMMIT", "ROLLBACK", "MESSAGE");

		protected SourceWords(String source) {
			super(source);
		}

		protected int[] statementLines() {
			Set<Integer> lines = new TreeSet<Integer>();
			int line = 1, depth = 0, cases = 0, word = 0;
			boolean starts = false;
			for (int i = 0; i < _tokens.size(); i++) {
				String token = _tokens.get(i);
				if (word < _at.size() && _at.get(word) == i) {
					String upper = token.toUpperCase();
					boolean after = get(word - 1).equalsIgnoreCase("END");
					if (starts && depth == 0 && Character.isLetter(token.charAt(0)) && !GOING_ON.contains(upper)) {
						lines.add(line);
					}
					// A CASE within a statement is an expression, up to its END.
					cases += (upper.equals("CASE") && !starts && !after) ? 1 : (upper.equals("END") && cases > 0) ? -1 : 0;
					starts = depth == 0 && cases == 0 && !after
						&& (BOUNDARIES.contains(upper) || upper.equals("AS") && STATEMENTS.contains(get(word + 1).toUpperCase()));
					depth += token.equals("(") ? 1 : token.equals(")") ? -1 : 0;
					word++;
				} else if (token.equals(";")) {
					starts = depth == 0 && cases == 0;
				}
				line += token.length() - token.replace("\n", "").length();
			}
			return lines.stream().mapToInt(Integer::intValue).toArray();
		}
	}
}
