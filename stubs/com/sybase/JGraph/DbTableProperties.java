/* Stand-in for the graph library's description of a table node: its name (the node's key), its
 * columns and a tool tip. */
package com.sybase.JGraph;

public class DbTableProperties {
	protected String _name;
	protected DbColumnProperties[] _columns;
	protected String _toolTip;

	/** @param toolTip the node's tool tip, or null for none */
	public DbTableProperties(String name, DbColumnProperties[] columns, String toolTip) {
		_name = name;
		_columns = columns;
		_toolTip = toolTip;
	}

	public String getName() {
		return _name;
	}

	public DbColumnProperties[] getColumns() {
		return _columns;
	}

	public String getToolTip() {
		return _toolTip;
	}

	/** The name, which keys the node in the model. */
	@Override
	public String toString() {
		return _name;
	}
}
