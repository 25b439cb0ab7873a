/* Stand-in for the graph library's connection: a line from an origin node to a destination node. */
package com.sybase.JGraph;

public class Connection {
	protected Node _origin;
	protected Node _destination;
	protected Object _userObject;

	Connection(Node origin, Node destination, Object userObject) {
		_origin = origin;
		_destination = destination;
		_userObject = userObject;
	}

	public Node getOrigin() {
		return _origin;
	}

	public Node getDestination() {
		return _destination;
	}

	/** The object given when the connection was added; its text labels the line. */
	public Object getUserObject() {
		return _userObject;
	}
}
