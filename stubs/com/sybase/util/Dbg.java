/* Stand-in for the framework's debug output: prints trace lines to standard error. */
package com.sybase.util;

public class Dbg {
	/** Names the message types switched on by the system property "dbg.types" (comma separated, "all" for every type). */
	public static boolean isMessageTypeEnabled(String type) {
		String types = System.getProperty("dbg.types", "");
		return types.equals("all") || ("," + types + ",").contains("," + type + ",");
	}

	public static void println(String message) {
		System.err.println(message);
	}

	public static void printlnEx(Throwable t, String message) {
		System.err.println(message);
		t.printStackTrace();
	}
}
