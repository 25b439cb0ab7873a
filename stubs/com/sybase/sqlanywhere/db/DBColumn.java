/* Stand-in for the shared description of a table column, as copied and pasted between tools. */
package com.sybase.sqlanywhere.db;

public interface DBColumn {
	String getName();
	/** The built-in type's SQL name. */
	String getBaseType();
	int getWidth();
	short getScale();
	boolean isNullAllowed();
	/** 0 no value, 1 user-defined default, 2 system-defined default, 3 computed. */
	byte getValueType();
	String getValue();
	boolean isValueLiteralString();
	String getComment();
}
