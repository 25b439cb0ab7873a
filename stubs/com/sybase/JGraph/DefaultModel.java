/* Stand-in for the graph library's model: holds the nodes and connections of a graph and tells its
 * listeners (the graph) when they change. */
package com.sybase.JGraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefaultModel {
	protected Map<String, Node> _nodes = new LinkedHashMap<String, Node>();
	protected List<Connection> _connections = new ArrayList<Connection>();
	protected List<ChangeListener> _listeners = new ArrayList<ChangeListener>();

	/** Adds a node for the object, keyed by the object's text, and returns it. */
	public Node addNode(Object userObject) {
		Node node = new Node(userObject.toString(), userObject);
		_nodes.put(node.getKey(), node);
		fireChanged();
		return node;
	}

	/** The node with the key, or null. */
	public Node getNode(String key) {
		return _nodes.get(key);
	}

	public Connection addConnection(Node origin, Node destination, Object userObject) {
		Connection connection = new Connection(origin, destination, userObject);
		_connections.add(connection);
		fireChanged();
		return connection;
	}

	public List<Node> getNodes() {
		return new ArrayList<Node>(_nodes.values());
	}

	public List<Connection> getConnections() {
		return new ArrayList<Connection>(_connections);
	}

	/** Removes every node and connection. */
	public void clear() {
		_nodes.clear();
		_connections.clear();
		fireChanged();
	}

	/** Empties the model and drops its listeners. */
	public void destroy() {
		clear();
		_listeners.clear();
	}

	public void addChangeListener(ChangeListener listener) {
		_listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		_listeners.remove(listener);
	}

	protected void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(_listeners)) {
			listener.stateChanged(event);
		}
	}
}
