/* Stand-in for the shared utilities' message sink: receives the output of a process that a tool runs. */
package com.sybase.asa.common;

public interface MessageLogger {
	/** Logs a header line. */
	void logHeader(String message);
	/** Logs one line of output. */
	void log(String message);
}
