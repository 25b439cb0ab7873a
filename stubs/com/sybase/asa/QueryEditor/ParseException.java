/* Stand-in for the query editor's parse failure: the text is not a query the editor can take. */
package com.sybase.asa.QueryEditor;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
