/* Stand-in for the framework's semantic object: a database object that the tree and lists show. */
package com.sybase.sqlanywhere.util;

import javax.swing.Icon;

/**
 * @param <X> the exception that building the object's script may throw
 */
public interface SQLAnySemanticObject<X extends Exception> {
	/** Returns the value that tells this object apart from its siblings. */
	Object getKey();

	String getDisplayName();

	String getDisplayType();

	Icon getIcon(boolean large);

	/** Returns the SQL that creates the object. */
	String getScript() throws X;
}
