/* Stand-in for the host console's plug-in interface: what the console calls on a plug-in. */
package com.sybase.central;

import javax.swing.JFrame;

public interface SCProvider4 {
	String getDisplayName();

	boolean initialize(JFrame frame, SCViewerSupport viewerSupport);

	boolean startup(JFrame frame, SCProfile profile, SCProviderLoader loader);

	void connect(JFrame frame);

	/** Closes a connection that the plug-in registered, given by its data. */
	void disconnect(JFrame frame, Object data);

	boolean isOkToShutdown(JFrame frame);

	void shutdown();
}
