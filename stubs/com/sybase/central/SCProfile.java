/* Stand-in for the host console's profile: named strings kept between runs, with nested profiles. */
package com.sybase.central;

public interface SCProfile {
	/** Returns the stored value, or null when the key is absent. */
	String readString(String key);

	void writeString(String key, String value);

	String[] getSubProfileNames();

	/** Opens the nested profile of that name, making it when it is absent. */
	SCProfile openSubProfile(String name);

	void deleteSubProfile(String name);
}
