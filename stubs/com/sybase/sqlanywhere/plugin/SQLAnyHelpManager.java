/* Stand-in for the framework's help manager: where the help pages lie, a "help" folder beside the plug-in, as file prefix and suffix. */
package com.sybase.sqlanywhere.plugin;

import java.io.File;

public class SQLAnyHelpManager {
	public static String getJavaPath() {
		return new File(SQLAnySupport.getInstallDirectory(), "help").getPath();
	}

	public static String getHelpPrefix() {
		return "";
	}

	public static String getHelpSuffix() {
		return ".html";
	}
}
