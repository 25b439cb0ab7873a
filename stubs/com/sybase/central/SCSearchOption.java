/* Stand-in for the host console's search option: a check box of the search dialog. */
package com.sybase.central;

public interface SCSearchOption {
}
