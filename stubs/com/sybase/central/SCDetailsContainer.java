/* Stand-in for the host console's folder behind one tab of the details pane. */
package com.sybase.central;

public interface SCDetailsContainer extends SCContainer5 {
}
