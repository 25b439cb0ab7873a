/* Stand-in for the host console's editor client that gives the tool tip for a word under the mouse. */
package com.sybase.central.editor;

public interface ToolTipClient {
	String getToolTipForString(String text);
}
