/* Stand-in for the host console's item, second version of the interface. */
package com.sybase.central;

public interface SCItem2 extends SCItem {
}
