/* Stand-in for the documentation generator's settings: "option" (letters: n leave out comments,
 * y include system objects, p sort by name), "DBN" database name, "OWNER" owner or empty for all,
 * "OUTDIR" output folder. */
package com.sybase.sqldoc;

import java.util.Properties;

public class Config extends Properties {
	protected static final Config INSTANCE = new Config();

	public static Config getInstance() {
		return INSTANCE;
	}

	/** The output folder. */
	public String getDir() {
		return getProperty("OUTDIR");
	}
}
