/* Stand-in for the shared description of an index column, as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBIndexColumn {
	String getName();
	boolean isAscending();
}
