/* Stand-in for the shared description of an index (a primary key), as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBIndex {
	String getName();
	String getTableName();
	String getTableOwner();
	DBIndexColumn[] getColumns();
}
