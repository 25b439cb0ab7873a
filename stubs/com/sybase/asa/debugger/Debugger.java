/* Stand-in for the procedure debugger engine: debugs the stored procedures, triggers, events and
 * Java classes that the server's connections run. Connections are given by their ids. DebuggerFactory
 * makes one (see ServerDebugger). */
package com.sybase.asa.debugger;

public interface Debugger {
	/** The value text the engine uses for NULL. */
	String NULL_VALUE = "\u0000NULL";
	/** The value text the engine uses for a Java object. */
	String JAVA_VALUE = "\u0000JAVA";

	void addDebuggerListener(DebuggerListener listener);
	void removeDebuggerListener(DebuggerListener listener);
	void destroy() throws DebugException;
	void setJavaSourcePath(String path) throws DebugException;

	DBConnectionInfo[] getDBConnectionInfo() throws DebugException;
	ProcedureInfo[] getProcedureInfo() throws DebugException;
	void refreshProcedureInfo() throws DebugException;
	ClassInfo[] getClassInfo() throws DebugException;
	long getProcedureKeyId(String name) throws DebugException;
	String getProcedureName(long procedureKeyId) throws DebugException;
	String[] getSource(long procedureKeyId) throws DebugException;
	/** The lines, in order, where a breakpoint can be set. */
	int[] getProcedureLineNumbers(long procedureKeyId) throws DebugException;

	void setBreakpoint(BreakInfo breakpoint) throws DebugException;
	void clearBreakpoint(BreakInfo breakpoint) throws DebugException;
	void clearBreakpoints() throws DebugException;
	void setTemporaryBreakpoint(DebugPositionInfo position) throws DebugException;
	DebugBreakpointConditionException getDebugBreakpointConditionException();

	boolean atBreakpoint(int connectionId) throws DebugException;
	boolean atJavaBreakpoint(int connectionId) throws DebugException;
	int getEventIdBeingProcessed(int connectionId) throws DebugException;
	DebugPositionInfo getDebugPosition(int connectionId) throws DebugException;
	String getCurrentJavaClassName(int connectionId) throws DebugException;
	void go(int connectionId) throws DebugException;
	void stepInto(int connectionId) throws DebugException;
	void stepOver(int connectionId) throws DebugException;
	void stepOut(int connectionId) throws DebugException;

	int getCurrentStackSize(int connectionId) throws DebugException;
	int getCurrentStackPosition(int connectionId) throws DebugException;
	void setStackPosition(int position, int connectionId) throws DebugException;
	String getCurrentProcedureName(int connectionId) throws DebugException;
	int getCurrentLine(int connectionId) throws DebugException;

	int getLocalsCount(int connectionId) throws DebugException;
	String getLocalVariableName(int index, int connectionId) throws DebugException;
	String getLocalVariableValue(int index, int connectionId) throws DebugException;
	String getLocalVariableType(int index, int connectionId) throws DebugException;
	boolean setLocalVariableValue(int index, String value, int connectionId) throws DebugException;
	String[] getGlobalVariableNames(int connectionId) throws DebugException;
	String getGlobalVariableValue(String name, int connectionId) throws DebugException;
	String[] getStaticVariableNames(int connectionId) throws DebugException;
	String getStaticVariableValue(String name, int connectionId) throws DebugException;
	int getTriggerRowVariableCount(int connectionId) throws DebugException;
	String getTriggerRowVariableName(int row, int connectionId) throws DebugException;
	String getTriggerRowVariableColumnName(int row, int column, int connectionId) throws DebugException;
	String getTriggerRowVariableColumnValue(int row, int column, int connectionId) throws DebugException;
	boolean setTriggerRowVariableColumnValue(int row, int column, String value, int connectionId) throws DebugException;
	String evaluateExpression(String expression, int connectionId) throws DebugException;
	String evaluateSourceExpression(String expression, int connectionId) throws DebugException;

	boolean evaluateQuery(String sql, int connectionId) throws DebugException;
	String getErrorForLastQuery(int connectionId) throws DebugException;
	int getColumnCountForLastQuery(int connectionId) throws DebugException;
	String getColumnNameForLastQuery(int column, int connectionId) throws DebugException;
	String getColumnValueForLastQuery(int column, int connectionId) throws DebugException;
	String getColumnLongValueForLastQuery(int column, int connectionId) throws DebugException;
	boolean fetchRowForLastQuery(int connectionId) throws DebugException;

	DebugLocal[] getJavaDebugLocals(int connectionId) throws DebugException;
	boolean isJavaDebugLocalInScope(int connectionId, DebugLocal local) throws DebugException;
	String getJavaDebugLocalValue(int connectionId, DebugLocal local) throws DebugException;
	String getJavaDebugLocalType(int connectionId, DebugLocal local) throws DebugException;
	DebugValue getJavaDebugValue(int connectionId, String name) throws DebugException;
	DebugExpression getJavaDebugExpression(int connectionId, String expression) throws DebugException;
	String getJavaFieldValue(int connectionId, DebugClass type, DebugAddress address) throws DebugException;
	String getJavaFieldType(int connectionId, DebugClass type, DebugAddress address) throws DebugException;
}
