/* Stand-in for the host console's editor language for SQL. */
package com.sybase.central.editor;

public class WsqlParser implements Parser {
	protected static final WsqlParser INSTANCE = new WsqlParser();

	public static WsqlParser getInstance() {
		return INSTANCE;
	}
}
