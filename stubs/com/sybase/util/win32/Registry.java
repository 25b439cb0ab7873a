/* Stand-in for the framework's Windows registry access: there is no registry here, so it answers as a machine without the key. */
package com.sybase.util.win32;

public class Registry {
	/** Whether the product's install key is in the registry. */
	public static boolean isInstalled() {
		return false;
	}
}
