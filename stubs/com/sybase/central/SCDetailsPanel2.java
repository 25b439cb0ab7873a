/* Stand-in for the host console's details panel: one tab of the details pane. */
package com.sybase.central;

import javax.swing.JComponent;

public interface SCDetailsPanel2 {
	void setViewerManager(SCViewerManager viewerManager);

	JComponent getJComponent();

	String getPanelName();

	void setPanelName(String name);

	void redisplayItem(SCItem item);

	void addItem(SCItem item);

	void deleteItem(SCItem item);

	void refresh();

	/** Tells the panel that it shows the given folder. */
	void onOpen(SCContainer container);

	void onSetActive();

	void onKillActive();

	void releaseResources();

	/** Tells the panel that it is dropped for good; the console drops none, so a panel need not mind. */
	default void destroy() {
	}
}
