/* Stand-in for the shared description of a publication article, as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBArticle {
	String getTableName();
	String getTableOwner();
	String getWhereClause();
}
