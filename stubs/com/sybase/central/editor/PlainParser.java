/* Stand-in for the host console's editor language for plain text. */
package com.sybase.central.editor;

public class PlainParser implements Parser {
	protected static final PlainParser INSTANCE = new PlainParser();

	public static PlainParser getInstance() {
		return INSTANCE;
	}
}
