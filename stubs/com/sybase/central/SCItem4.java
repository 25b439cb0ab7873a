/* Stand-in for the host console's item, fourth version of the interface. */
package com.sybase.central;

public interface SCItem4 extends SCItem2 {
}
