/* Stand-in for the graph library's node renderer: makes the component that shows a node. */
package com.sybase.JGraph;

import java.awt.Component;

public interface NodeRenderer {
	Component getNodeRendererComponent(JGraph graph, Node node);
}
