/* Stand-in for the graph library's connection component: draws a connection between two node
 * components and answers the user's clicks on it. */
package com.sybase.JGraph;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPopupMenu;

public interface ConnectionComponent {
	Connection getAssociatedConnection();
	/** Draws the connection in the graph's coordinates. */
	void paint(Graphics2D g);
	/** True when the point (graph coordinates) lies on the drawn connection. */
	boolean contains(Point point);
	/** Lets the component add its own items to the popup menu about to be shown for it. */
	void setPopup(JPopupMenu popup);
	/** Called when the user double-clicks the connection. */
	void open();
	void destroy();
}
