/* Stand-in for the framework's operating system test. */
package com.sybase.util;

public class Platform {
	protected static final String OS_NAME = System.getProperty("os.name", "");

	public static boolean isWindows() {
		return OS_NAME.startsWith("Windows");
	}

	public static boolean isWindows9x() {
		return OS_NAME.equals("Windows 95") || OS_NAME.equals("Windows 98") || OS_NAME.equals("Windows Me");
	}

	public static boolean isMacOS() {
		return OS_NAME.startsWith("Mac");
	}
}
