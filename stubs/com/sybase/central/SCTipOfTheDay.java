/* Stand-in for the host console's interface of a plug-in that gives tips of the day. */
package com.sybase.central;

public interface SCTipOfTheDay {
	/** Returns the next tip's text. */
	String getTipOfTheDay();

	boolean shouldEnableTellMeMoreButton();

	/** Shows more about the tip last given. */
	void tellMeMoreButtonPressed();
}
