/* Stand-in for the host console's plug-in loader, second version of the interface. */
package com.sybase.central;

public interface SCProviderLoader2 extends SCProviderLoader {
}
