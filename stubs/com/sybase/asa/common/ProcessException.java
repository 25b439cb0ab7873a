/* Stand-in for the shared utilities' exception: an external program could not be run or failed. */
package com.sybase.asa.common;

public class ProcessException extends Exception {
	public ProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
