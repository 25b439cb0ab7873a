/* Stand-in for the host console's services to a plug-in: the calls a plug-in makes on the console. */
package com.sybase.central;

import java.awt.Window;

import javax.swing.JFrame;

public interface SCViewerSupport {
	/** Returns the console's version, e.g. 600 for 6.0.0. */
	long getVersion();

	JFrame getViewerFrame();

	/** Adds a folder at the top of the console's tree. */
	void registerTopLevelContainer(SCContainer container, SCProvider4 provider);

	void unregisterTopLevelContainer(SCContainer container, SCProvider4 provider);

	/** Makes a dialog for a plug-in's controller, owned by the given window. */
	SCDialogSupport createDialogSupport(Window owner);

	void setStatusBarMessage(String message);

	void startWait();

	void endWait();
}
