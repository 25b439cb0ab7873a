/* Stand-in for the shared description of a table, as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBTable {
	String getName();
	String getOwner();
	String getComment();
	DBColumn[] getColumns();
	/** The primary key, or null when the table has none. */
	DBIndex getPrimaryKey();
}
