/* Stand-in for the host console's interface of a plug-in that gives tips of the day. */
package com.sybase.central;

public interface SCTipOfTheDay {
}
