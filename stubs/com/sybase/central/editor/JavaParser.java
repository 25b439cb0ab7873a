/* Stand-in for the host console's editor language for Java source. */
package com.sybase.central.editor;

public class JavaParser implements Parser {
	protected static final JavaParser INSTANCE = new JavaParser();

	public static JavaParser getInstance() {
		return INSTANCE;
	}
}
