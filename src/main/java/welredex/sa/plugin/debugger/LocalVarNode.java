package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.DebugAddress;
import com.sybase.asa.debugger.DebugClass;
import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.DebugExpression;
import com.sybase.asa.debugger.DebugField;
import com.sybase.asa.debugger.DebugLocal;
import com.sybase.asa.debugger.DebugValue;
import com.sybase.asa.debugger.Util;
import com.sybase.treeTable.JTreeTableNode;

import welredex.sa.plugin.Support;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * One row of the variables tree. Children of expandable nodes are only created on the first
 * load(), and every insertion goes through the model so that tree events are fired.
 */
class LocalVarNode implements JTreeTableNode
{
	static final int  NOT_EXPANDABLE = 1;
	static final int  EXPANDABLE = 2;
	static final int  EXPANDABLE_SUBNODE = 3;
	/**
	 * Arrays of up to twice this many elements are listed element by element. Larger arrays are
	 * split into groups whose size is a power of this value.
	 */
	static final int  ARRAY_RANGE  = 10;
	static final String EMPTY_STRING = "";
	static final String EXTENDS_STRING = "extends ";
	protected LocalVarModel _model;
	protected String  _name;
	protected String _fullName = null;
        protected String  _value;
        protected String _type; 
	protected boolean _root = false;
	protected ArrayList<LocalVarNode> _children = new ArrayList<LocalVarNode>();
	protected LocalVarNode _parent = null;
	protected DebugClass  _debugClass = null;
	protected DebugAddress  _debugAddress = null;
	protected int _nodeType = NOT_EXPANDABLE;
	protected boolean _loaded = false;

	/**
	 * This constructor is used to create all the local var nodes.
	 **/
	LocalVarNode(LocalVarModel model, String name, String value, String type,
				DebugLocal debugLocal)
	{
		this(model, name, value, type, false);

		try {
			// Only a local that is in scope and whose value is an address can become expandable.
			// Any other local, or any debugger error, leaves the node as a leaf.
			if (debugLocal != null && _model.debugger.isJavaDebugLocalInScope(_model.connId, debugLocal)) {
				DebugValue dbgVal = _model.debugger.getJavaDebugValue(_model.connId, debugLocal.GetName());
	
				if ((dbgVal != null) && dbgVal.isAddress()) {
					_debugClass = (DebugClass)dbgVal.getDebugClass();

					// Classify codes 8 (array) and 9 (class) are the only ones that make a node
					// expandable.
					switch (_debugClass.Classify()) {
						case 8: // array
						case 9: // class
							_nodeType = EXPANDABLE;
							break;
					}
				}
			}
		} catch (DebugException e1) {
			_nodeType = NOT_EXPANDABLE;
		}
	}


	/**
	 * This constructor is used for field nodes of the debugger.  This type
	 * of node is not loaded until explictly expanded.
	 **/
	LocalVarNode(LocalVarModel model, String name, String value, String type,
				 DebugClass dbgClass, String className, String fullName)
	{
		this (model, name, value, type, false);

		this._debugClass = dbgClass;
		_fullName = fullName;

		try {
			DebugValue dbgVal = _model.debugger.getJavaDebugValue(_model.connId, className);

			// No null check is made on dbgVal here, unlike the local-variable constructor.
			if (dbgVal.isAddress()) {
				switch (_debugClass.Classify()) {
					case 8: // array
					case 9: // class
						_nodeType = EXPANDABLE;
						break;
				}
			}
		} catch (DebugException e2) {
			_nodeType = NOT_EXPANDABLE;
		}
	}


	/**
	 * This constructor is used for field nodes of the debugger.  This type
	 * of node is not loaded until explictly expanded.
	 */
	LocalVarNode(LocalVarModel model, String name, String value, String type,
				 DebugClass dbgClass, String className, DebugAddress address, String fullName)
	{
		this (model, name, value, type, false);
		_debugClass = dbgClass;
		_debugAddress= address;
		_fullName = fullName;
		try {
			switch (_debugClass.Classify()) {
				case 8: // array
				case 9: // class
					_nodeType = EXPANDABLE;
					break;
			}
		} catch (DebugException e3) {
			_nodeType = NOT_EXPANDABLE;
		}
	}


	/**
	 * This constructor is used for array elements items.
	 */
	LocalVarNode(LocalVarModel model, String name, DebugClass dbgClass, DebugAddress address, String fullName)
	{
		this (model, name, EMPTY_STRING, EMPTY_STRING, false);
		_debugClass = dbgClass;
		_debugAddress= address;
		// A group node holds no value of its own. Its elements are added by load() from the
		// range in its name.
		_nodeType = EXPANDABLE_SUBNODE;
		_fullName = fullName;
	}


	/**
	 * Creates a node by evaluating the named variable.
	 */
	LocalVarNode(LocalVarModel model, String varName)
	{
		this(model, varName, EMPTY_STRING, EMPTY_STRING, false);

		try {
			DebugValue dbgVal = _model.debugger.getJavaDebugValue(_model.connId, varName);
			// A null value means the name could not be resolved, and the row shows the
			// not-in-scope text instead.
			if (dbgVal == null) {
				_nodeType = NOT_EXPANDABLE;
				_value = Support.getString("DEBUG_LABL_NOT_IN_SCOPE");
				_type = EMPTY_STRING;
			} else if (dbgVal.isAddress()) {
				_debugClass = (DebugClass)dbgVal.getDebugClass();
				_debugAddress = (DebugAddress)dbgVal.getAddr();
				switch (_debugClass.Classify()) {
					case 8: // array
					case 9: // class
						_nodeType = EXPANDABLE;
						_value = _model.debugger.getJavaFieldValue(_model.connId, _debugClass, _debugAddress);
						_type = _model.debugger.getJavaFieldType(_model.connId, _debugClass, _debugAddress);
						break;
					default:
						_nodeType = NOT_EXPANDABLE;
						_value = _model.debugger.getJavaFieldValue(_model.connId, _debugClass, _debugAddress);
						_type = _model.debugger.getJavaFieldType(_model.connId, _debugClass, _debugAddress);
						break;
				}
			} else {
				_nodeType = NOT_EXPANDABLE;
				_value = dbgVal.toString();
				_type = EMPTY_STRING;
			}

		} catch (DebugException e) {
			_nodeType = NOT_EXPANDABLE;
			// On a debugger error the exception text becomes the displayed value, so the row still
			// appears.
			_value = e.toString();
			_type = EMPTY_STRING;
		}
	}

	/**
	 * Construct a new LocalVarNode.
	 * Pass in true if it is the root node of the tree.
	 */
	LocalVarNode(LocalVarModel model, String name, String value, String type, boolean isRoot)
	{
		_model = model;
		_name = name;
		_value = value;
		_type = type;
		_root = isRoot;
		// The full name defaults to the display name. The field and array constructors override it
		// with a dotted or indexed path.
		_fullName = name;
	}


	// ========================================
	// JTreeTableNode routines.
	// ========================================


	public Icon getIcon()
	{
		return null;
	}


	/**
	 * Modifies the value of this node in the process. The given text must be a valid expression
	 * for the value that this node represents. The text is used to create a DebugExpression
	 * which is then evaluated to provide a DebugValue that this node represents. This DebugValue
	 * is then assigned to the value created from evaluating the whole debug expression.
	 */
	boolean modifyValue(String aNewText) throws DebugException
	{
		DebugExpression whole_expr, expr;
		// Only leaf nodes with a full name can be assigned. Expandable nodes and the root always
		// return false.
		if (_nodeType != NOT_EXPANDABLE ||
			_fullName == null ||
			_fullName.length() == 0)
		{
			return false;
		}

		whole_expr = _model.debugger.getJavaDebugExpression(_model.connId, _fullName);
		if( whole_expr == null ){
			return( false);
		}
		DebugValue value = whole_expr.eval();

		// The target must evaluate to an address, meaning an assignable location. A plain value
		// throws.
		if (!value.isAddress())
			throw new DebugException(Util.rs("ErrorNotAssignable"));

		expr = _model.debugger.getJavaDebugExpression(_model.connId, aNewText );
		if( expr == null  ){
			return( false );
		} else {
			value.Assign(expr.eval());
			// Only the displayed text is updated here. The caller is responsible for any tree
			// notification.
			_value = aNewText;
			return true;
		}
	}

	public boolean isLeaf()
	{
		// The root is never a leaf, whatever its node type.
		return ( !isRoot() && _nodeType == NOT_EXPANDABLE );
	}


	public String toString()
	{
		return _name;
	}


	 LocalVarNode getParent()
	 {
		return _parent;
	 }


	 Object[] getChildren()
	 {
		return _children.toArray();
	 }


	/** Returns the path to the root of this node. */
	LocalVarNode[] getPath()
	{
		return getPathToRoot(this, 0);
	}


	/**
	 * Recurses to the top, counting depth, then fills the array from the end. For a node directly
	 * under the root, depth reaches 2, the array has length 2, the root is placed at index 0 and
	 * the node at index 1. A null start node gives null.
	 */
	LocalVarNode[] getPathToRoot(LocalVarNode aNode, int depth)
	{
		LocalVarNode[] retNodes;

		if(aNode == null) {
			if(depth == 0) {
				return null;
			} else {
				retNodes = new LocalVarNode[depth];
			}
		} else {
			depth++;
			retNodes = getPathToRoot(aNode.getParent(), depth);
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}


	void load()
	{
		if (!_loaded) {
			// The flag is set before loading, so a load that fails part way is never retried and
			// keeps whatever children were already added.
			_loaded = true;
			try {
				if (_nodeType == EXPANDABLE_SUBNODE) {
					// A group covers the element range shown in its name, for example
					// "[20 : 29]" loads elements 20 to 29.
					int nSep = _name.indexOf(':');
					int nStart = Integer.parseInt(_name.substring(1, nSep).trim());
					int nEnd = Integer.parseInt(_name.substring(nSep + 1, _name.length() - 1).trim());
					addArrayNodes(_debugClass, _debugAddress,  nStart, nEnd);
				} else if (_debugClass != null) {
					// Nodes created by name have no address yet, so it is looked up again by the
					// node's name.
					if( _debugAddress == null ){
						DebugValue dbgVal = this._model.debugger.getJavaDebugValue(this._model.connId, this.toString());
						if (dbgVal.isAddress())
							this._debugAddress = (DebugAddress)dbgVal.getAddr();
					}
					switch (_debugClass.Classify()) {
						case 8: // array
							addArrayNodes(_debugClass, _debugAddress, 0, _debugAddress.GetArraySize() - 1);
							break;

						case 9: // class
							DebugClass dbgSuperClass = _debugClass.GetSuper();
							// Add the node representing the Extends DebugClass.
							if (dbgSuperClass != null) {
								// The superclass row shows the same object, so it keeps this
								// node's full name, for example "obj".
								String str = EXTENDS_STRING + dbgSuperClass.GetName();
								addNode(str, dbgSuperClass, dbgSuperClass.GetName(), _debugAddress, _fullName);
							}
		
							// Add the nodes representing the non-static fields.
							DebugField[] fields = _debugClass.GetFields();
							for (int ix = 0; ix < fields.length; ix++) {
								DebugField field = fields[ix];

								// Static fields are skipped, so only per-instance fields are
								// shown.
								if (!field.GetIsStatic()) {
									DebugAddress addr = field.GetAddress(_debugAddress);
									addNode(field.GetName(), field.GetClass(addr),
												field.GetClass(addr).GetName(), addr, 
												_fullName + "." + field.GetName());
								}
							}
							break;
					}
				}
			} catch (DebugException e) {
			}
		}
	}


	protected void addNode(String name, DebugClass dbgClass, String className, DebugAddress address, String fullName)
				throws DebugException
	{
		LocalVarNode varNode = new LocalVarNode(_model, name,
									_model.debugger.getJavaFieldValue(_model.connId, dbgClass, address),
									_model.debugger.getJavaFieldType(_model.connId, dbgClass, address),
									dbgClass, className, address, fullName);

		// New children are always appended, and the model fires the insertion and restores their
		// expansion.
		_model.insertNodeInto(varNode, this, _children.size());
	}


	public void addArrayNodes(DebugClass dbgClass, DebugAddress address, int start, int end)
					throws DebugException
	{
		StringBuilder str = new StringBuilder();
		int totalElements = end - start + 1;
		DebugClass classType = address.GetElementClass();

		// If we have a reasonable amount of elements, load them up, one by one.
		if (totalElements <= 2*ARRAY_RANGE) {
			for (; start <= end; start++) {
				str.append('[').append(start).append(']');

				addNode(str.toString(), classType, str.toString(), address.GetArrayElement(start), this._fullName+str.toString());
				str.setLength(0);
			}

		// If we have a large amount of elements, establish sub-node sets.
		} else {
			// Establish the size of each of the sub-nodes
			int size = ARRAY_RANGE;

			// The group size grows by a factor of ten until there are at most 20 groups. For 1000
			// elements, 1000/10 is 100, which is over 20, so the size becomes 100, giving 10
			// groups "[0 : 99]" through "[900 : 999]".
			while ((totalElements / size) > 2*ARRAY_RANGE)
				size *= ARRAY_RANGE;

			for (int i = start; i <= end; i += size) {
				int endIdx = i + size - 1;

				// The last group is clamped to the final index.
				if (endIdx > end)
					endIdx = end;

				str.append('[').append(i).append(' ').append(':').append(' ').append(endIdx).append(']');

				addArraySubNode(str.toString(), dbgClass, address, _fullName);
				str.setLength(0);
			}
		}
	}


	protected void addArraySubNode(String name, DebugClass dbgClass, DebugAddress address, String fullName)
				throws DebugException
	{
		LocalVarNode varNode = new LocalVarNode(_model, name, dbgClass, address, fullName);

		_model.insertNodeInto(varNode, this, _children.size());
	}


	void nodeChanged()
	{
		// Find the path to this node
		LocalVarNode parent = getParent();

		// The root has no parent, so changes to it raise no event.
		if (parent != null) {
			LocalVarNode[] path = parent.getPath();

			int[] indexs = new int[1];

			indexs[0] = _model.getIndexOfChild(parent, this);

			Object[] changeChildren = new Object[1];

			changeChildren[0] = this;

			_model.fireTreeNodesChanged(_model, path, indexs, changeChildren);
		}
	}


	void insert(LocalVarNode newChild, int childIndex)
	{
		// The child's parent is set here as well as by the caller, and a change event is fired for
		// this node.
		_children.add(childIndex, newChild);
		newChild.setParent(this);
		nodeChanged();
	}


	void setParent (LocalVarNode parent)
	{
		_parent = parent;
	}


	int getChildCount()
	{
		Object[]  children = getChildren();

		return (children == null) ? 0 : children.length;
	}


	int getIndex(LocalVarNode node)
	{
		return _children.indexOf(node);
	}


	void remove(int index)
	{
		_children.remove(index);
	}


	boolean isRoot()
	{
		return _root;
	}


	void setName(String name)
	{
		_name = name;
		nodeChanged();
	}


	String getName()
	{
		return _name;
	}


	String getFullName()
	{
		return _fullName;
	}


	void setValue(String value)
	{
		_value = value;
		nodeChanged();
	}


	String getValue()
	{
		return _value;
	}
	
	void setType( String type)
	{
		_type = type;
		nodeChanged();
	}

	String getType()
	{
		return (_type );
	}
}
