/* Stand-in for the shared description of a publication, as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBPublication {
	String getName();
	String getOwner();
	DBArticle[] getArticles();
}
