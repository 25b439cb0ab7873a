/* Stand-in for the framework's details folder: a folder behind one details tab of a tree folder, listed there rather than in the tree. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDetailsContainer;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSet;

public class SQLAnyBaseDetailsContainer extends SQLAnyBaseContainer implements SCDetailsContainer {
	public SQLAnyBaseDetailsContainer(String displayName, SQLAnyBaseContainer parent) {
		this(displayName, parent, null);
	}

	/** Makes the details folder of a tree folder, its items following the given object set. */
	public SQLAnyBaseDetailsContainer(String displayName, SQLAnyBaseContainer parent, SQLAnySemanticObjectSet semanticObjectSet) {
		super(displayName, false, parent, null, semanticObjectSet);
	}
}
