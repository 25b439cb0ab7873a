package welredex.sa;

/**
 * One option (name and value) that was in effect when a materialized view or a text index was
 * created.
 */
public class SAMVOption {
	protected String _name;
	protected String _value;

	/**
	 * Stores both strings as given, with no check for null or empty.
	 */
	public SAMVOption(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}
}
