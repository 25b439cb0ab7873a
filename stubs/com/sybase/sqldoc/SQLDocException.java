/* Stand-in for the documentation generator's failure. */
package com.sybase.sqldoc;

public class SQLDocException extends Exception {
	protected boolean _fatal;

	public SQLDocException(String message, Throwable cause, boolean fatal) {
		super(message, cause);
		_fatal = fatal;
	}

	/** True for an unexpected failure of the generator itself. */
	public boolean isFatal() {
		return _fatal;
	}
}
