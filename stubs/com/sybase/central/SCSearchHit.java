/* Stand-in for the host console's search hit: one object that a search found. */
package com.sybase.central;

public interface SCSearchHit {
}
