package welredex.sa.plugin.deadlocks;

import com.sybase.JGraph.JGraph;
import com.sybase.JGraph.Node;
import com.sybase.JGraph.NodeRenderer;

import java.awt.Component;

/**
 * This class renders nodes that represent connections involved in a deadlock situation.
 */
class DeadlockedConnectionNodeRenderer implements NodeRenderer {

    /**
     * Returns the component used to render the node.
     *
     * @param graph the graph whose component we are rendering.
     * @param node the node whose component we are rendering.
     * @return the component used to render the node.
     */
    public Component getNodeRendererComponent(final JGraph graph, final Node node) {

        /* this creates a JTable node component
         * and configures the JTable by calling its setModel() method.
         */
        return new DeadlockedConnectionNodeComponent(node);

    } // getNodeRendererComponent()

} // class DeadlockedConnectionNodeRenderer
