/* Stand-in for the framework's exception: a failure with a message and the database error behind it. */
package com.sybase.sqlanywhere.util;

public class SQLAnyException extends Exception {
	public SQLAnyException(String message, Throwable cause) {
		super(message, cause);
	}
}
