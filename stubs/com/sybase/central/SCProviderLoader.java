/* Stand-in for the host console's plug-in loader: tells a plug-in where it was loaded from. */
package com.sybase.central;

public interface SCProviderLoader {
	String getProviderDirectory();
}
