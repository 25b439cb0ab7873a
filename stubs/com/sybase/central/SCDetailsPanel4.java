/* Stand-in for the host console's details panel, fourth version of the interface. */
package com.sybase.central;

public interface SCDetailsPanel4 extends SCDetailsPanel2 {
	/** Asks whether the panel may be left; false keeps it. */
	boolean onKillActiveNotification();

	SCDetailsContainer getSCDetailsContainer();

	void setSCDetailsContainer(SCDetailsContainer container);

	void selectFirstItem();

	void selectAllItems();

	void invertSelectedItems();
}
