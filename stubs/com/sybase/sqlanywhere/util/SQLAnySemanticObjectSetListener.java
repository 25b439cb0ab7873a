/* Stand-in for the framework's listener to the changes of a set of semantic objects. */
package com.sybase.sqlanywhere.util;

import java.util.EventListener;

public interface SQLAnySemanticObjectSetListener<E extends SQLAnySemanticObject> extends EventListener {
	void objectSetChanged(SQLAnySemanticObjectSetEvent<E> event);
}
