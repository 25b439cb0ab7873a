/* Stand-in for the tree table library's editing listener. */
package com.sybase.treeTable;

import java.util.EventListener;

public interface TreeTableEditorListener extends EventListener {
	void editingStopped(TreeTableCellTextChangeEvent event);
	void editingCanceled(TreeTableEditorEvent event);
}
