/* Stand-in for the host console's services to a plug-in, sixth version of the interface. */
package com.sybase.central;

import javax.swing.JComponent;
import javax.swing.JMenu;

public interface SCViewerSupport6 extends SCViewerSupport {
	SCViewerManager getViewerManager();

	/** Lists a connection of the plug-in in the console's connection list. */
	void registerConnection(SCProvider4 provider, String name, String fullName, Object data);

	void unregisterConnection(Object data);

	/** Puts the plug-in's components on the tool bar; null takes them off. */
	void setToolBarJComponents(JComponent[] components, SCProvider4 provider);

	/** Puts the plug-in's menus on the menu bar; null takes them off. */
	void setTopLevelJMenus(JMenu[] menus, SCProvider4 provider);

	void setStatusBarJComponent(JComponent component, SCProvider4 provider);

	/** Puts a component below the details pane; null takes it off. */
	void setBottomJComponent(JComponent component, String label, String hint, SCProvider4 provider, boolean visible);

	boolean isBottomJComponentVisible(SCProvider4 provider);

	String getSelectedDetailsTabName();

	void setSelectedDetailsTabByName(String name);

	/** Returns the kind of the console's own panel shown in the details pane, or null when a plug-in's panel shows. */
	Object getSCViewerDetailsPanelTypeForSelectedDetailsPanel();

	void selectTreeRootNode();

	/** Returns the panel of the selected details tab, or null. */
	SCDetailsPanel2 getSelectedDetailsPanel();

	/** Selects a folder in the tree, expanding the folders above it. */
	void selectTreeNode(SCContainer container);

	/** Expands a folder in the tree. */
	void expandContainer(SCContainer container);

	/** Tells the console that a folder's items changed, so the tree shows them again. */
	void containerChanged(SCContainer container);

	/** Tells the console that a folder's name or icon changed. */
	void itemChanged(SCItem item);

	void addSearchHits(SCSearchHit[] hits);

	void searchComplete(SCContainer container);
}
