/* Stand-in for the framework's OEM settings: this is a plain build with no OEM changes. */
package com.sybase.util;

public class OEMSupport {
	protected static final OEMSupport INSTANCE = new OEMSupport();

	public static OEMSupport getOEMSupport() {
		return INSTANCE;
	}

	/** A plain build offers the update checker. */
	public boolean getCheckForUpdates() {
		return true;
	}
}
