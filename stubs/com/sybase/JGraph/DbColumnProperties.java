/* Stand-in for the graph library's description of a column shown in a table node. */
package com.sybase.JGraph;

public class DbColumnProperties {
	protected String _name;
	protected String _type;
	protected boolean _primaryKey;

	public DbColumnProperties(String name, String type, boolean primaryKey) {
		_name = name;
		_type = type;
		_primaryKey = primaryKey;
	}

	public String getName() {
		return _name;
	}

	public String getType() {
		return _type;
	}

	public boolean isPrimaryKey() {
		return _primaryKey;
	}
}
