/* Stand-in for the procedure debugger engine's helpers. */
package com.sybase.asa.debugger;

public class Util {
	/** The engine's message for a key; the stand-in has no message texts and answers the key. */
	public static String rs(String key) {
		return key;
	}
}
