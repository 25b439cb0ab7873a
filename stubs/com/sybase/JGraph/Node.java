/* Stand-in for the graph library's node: an object shown in a graph, found by its key. */
package com.sybase.JGraph;

public class Node {
	protected String _key;
	protected Object _userObject;

	Node(String key, Object userObject) {
		_key = key;
		_userObject = userObject;
	}

	/** The key the model finds the node by: the user object's text. */
	public String getKey() {
		return _key;
	}

	public Object getUserObject() {
		return _userObject;
	}
}
