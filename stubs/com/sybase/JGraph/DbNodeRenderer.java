/* Stand-in for the graph library's node renderer for database tables. */
package com.sybase.JGraph;

import java.awt.Component;

public class DbNodeRenderer implements NodeRenderer {
	public Component getNodeRendererComponent(JGraph graph, Node node) {
		return new DbNodeComponent(node);
	}
}
