/* Stand-in for the framework's property editor listener: told when editing of a cell is finished or given up. */
package com.sybase.sqlanywhere.util;

public interface SQLAnyPropertyTableEditorListener extends java.util.EventListener {
	void editingStopped(SQLAnyPropertyTableEditorEvent event);

	void editingCanceled(SQLAnyPropertyTableEditorEvent event);
}
