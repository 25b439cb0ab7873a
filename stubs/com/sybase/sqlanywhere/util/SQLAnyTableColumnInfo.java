/* Stand-in for the framework's table column description: a heading, its tool tip and the class of the column's values. */
package com.sybase.sqlanywhere.util;

public class SQLAnyTableColumnInfo {
	protected final String _name;
	protected final String _toolTip;
	protected final Class<?> _columnClass;

	public SQLAnyTableColumnInfo(String name, String toolTip) {
		this(name, toolTip, Object.class);
	}

	public SQLAnyTableColumnInfo(String name, String toolTip, Class<?> columnClass) {
		_name = name;
		_toolTip = toolTip;
		_columnClass = columnClass;
	}

	/** Columns with the given headings and no tool tips. */
	static SQLAnyTableColumnInfo[] of(String[] names) {
		SQLAnyTableColumnInfo[] columns = new SQLAnyTableColumnInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new SQLAnyTableColumnInfo(names[i], null);
		}
		return columns;
	}
}
