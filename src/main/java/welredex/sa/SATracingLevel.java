package welredex.sa;

/**
 * One row of the database's diagnostic tracing levels (dbo.sa_diagnostic_tracing_level): what to
 * trace (the type), for which scope and object, under which condition, and whether the row is
 * enabled.
 */
public class SATracingLevel {
	protected int _id;
	protected String _scope;
	protected String _identifier;
	protected String _traceType;
	protected String _traceCondition;
	protected Integer _value;
	/**
	 * New rows are enabled unless told otherwise.
	 */
	protected boolean _isEnabled = true;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getScope() {
		return _scope;
	}

	public void setScope(String scope) {
		_scope = scope;
	}

	/** Returns the name of the object (user, procedure, table, ...) that the scope names, or null for a scope without one. */
	public String getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	public String getTraceType() {
		return _traceType;
	}

	public void setTraceType(String traceType) {
		_traceType = traceType;
	}

	public String getTraceCondition() {
		return _traceCondition;
	}

	public void setTraceCondition(String traceCondition) {
		_traceCondition = traceCondition;
	}

	public Integer getValue() {
		return _value;
	}

	public void setValue(Integer value) {
		_value = value;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		_isEnabled = isEnabled;
	}

	/**
	 * Returns the row's values, comma separated, as SQL literals in the order id, scope,
	 * identifier, trace_type, trace_condition, value, enabled.
	 */
	public String getStringForInsert() {
		// The order has to match the column list of the INSERT the values go into. The id and
		// value go out as bare numbers, an unset value as NULL, and enabled as 1 or 0.
		return _id + ", " + _literal(_scope) + ", " + _literal(_identifier) + ", " + _literal(_traceType) + ", "
			+ _literal(_traceCondition) + ", " + (_value == null ? "NULL" : _value.toString()) + ", " + (_isEnabled ? 1 : 0);
	}

	protected static String _literal(String value) {
		// Quotes are doubled and backslashes doubled: it's becomes 'it''s', and a\b becomes
		// 'a\\b'. A null becomes an unquoted NULL.
		return (value == null) ? "NULL" : '\'' + value.replace("\\", "\\\\").replace("'", "''") + '\'';
	}
}
