/* Stand-in for the graph library's default connection renderer. */
package com.sybase.JGraph;

import java.awt.Component;

public class DefaultConnectionRenderer {
	/**
	 * @param receiver the component of the connection's destination node
	 * @param originator the component of the connection's origin node
	 */
	public ConnectionComponent getConnectionRendererComponent(Connection connection, Component receiver,
			Component originator) {
		return new DefaultConnectionComponent(connection, receiver, originator);
	}
}
