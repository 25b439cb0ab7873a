/* Stand-in for the host console's editor client that describes and edits the editor's breakpoints. */
package com.sybase.central.editor;

public interface BreakPointClient {
	String getToolTipForBreakPoint(int line);

	void showProperties(int line);
}
