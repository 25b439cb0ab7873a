/* Stand-in for the framework's item: one database object in a folder, with its menus, its clipboard commands and its selection in the host console. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public class SQLAnyBaseItem implements SCItem4 {
	/** Commands that the console's standard menus and buttons send: open (a double-click), cut, copy, delete. */
	public static final int CMD_OPEN = 100;
	public static final int CMD_CUT = 101;
	public static final int CMD_COPY = 102;
	public static final int CMD_DELETE = 106;

	/** The bit of getEnabledViewerToolBarButtons that enables the Paste button. */
	public static final int BUTTON_PASTE = 16;

	/** The copies of the objects last cut or copied. */
	protected static final List<SQLAnyBaseItem> CLIPBOARD = new ArrayList<SQLAnyBaseItem>();

	protected String _displayName;
	protected SQLAnyBaseContainer _parent;
	protected SQLAnySemanticObject _semanticObject;
	protected SQLAnyMenu _contextMenu;
	protected SQLAnyMenu _popupMenu;
	protected boolean _areResourcesReleased;
	/** Where the item comes among its folder's items: lower first, equal in the order added. */
	protected int _sortingType;

	public SQLAnyBaseItem(String displayName, SQLAnyBaseContainer parent) {
		this(displayName, parent, null);
	}

	/** Makes the item of a database object held by the given folder (or details folder). */
	public SQLAnyBaseItem(String displayName, SQLAnyBaseContainer parent, SQLAnySemanticObject semanticObject) {
		_displayName = displayName;
		_parent = parent;
		_semanticObject = semanticObject;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	public String getDisplayName(int column) {
		return column == 0 ? getDisplayName() : null;
	}

	public Icon getImage(boolean open) {
		return _semanticObject != null ? _semanticObject.getIcon(false) : null;
	}

	/** Returns the large icon of the item. */
	public Icon getLargeImage() {
		return _semanticObject != null ? _semanticObject.getIcon(true) : null;
	}

	/** Returns the name of the item's kind. */
	public String getSCItemType() {
		return null;
	}

	/** Returns the SQL that makes the item's object, or null. */
	public String getItemScript() {
		return null;
	}

	/** Returns the drop actions (DnDConstants) that the item takes for the dragged items; none here. */
	public int queryDropItems(int action, DataFlavor[] flavors, Enumeration items) {
		return DnDConstants.ACTION_NONE;
	}

	public void setSortingType(int sortingType) {
		_sortingType = sortingType;
	}

	public SQLAnySemanticObject getSemanticObject() {
		return _semanticObject;
	}

	/** Returns the text that names the item where it is worked on. */
	public String getContextString() {
		return getDisplayName();
	}

	/** Returns the folder that holds the item: for an item of a details folder, that details folder. */
	public SQLAnyBaseContainer getParent() {
		return _parent;
	}

	/** Returns the details folder that holds the item, or null. */
	public SQLAnyBaseDetailsContainer getDetailsParent() {
		return _parent instanceof SQLAnyBaseDetailsContainer ? (SQLAnyBaseDetailsContainer)_parent : null;
	}

	/** Returns the nearest folder above of the given class, or null. */
	public <T> T getAncestor(Class<T> type) {
		for (SQLAnyBaseContainer c = getParent(); c != null; c = c.getParent()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}

	/** Returns the names of the folders from the top of the tree down to this item. */
	public List<String> getFullDisplayNameAsStringList() {
		List<String> names = getParent() == null ? new ArrayList<String>() : getParent().getFullDisplayNameAsStringList();
		names.add(getDisplayName());
		return names;
	}

	public String[] getFullDisplayNameAsStringArray() {
		List<String> names = getFullDisplayNameAsStringList();
		return names.toArray(new String[names.size()]);
	}

	public SCMenu getContextMenu(boolean popup, Enumeration items) {
		return _contextMenu;
	}

	public void onCommand(JFrame frame, int command, Enumeration items, int modifiers) {
	}

	/** Returns the standard buttons that apply to the selection, as BUTTON_ bits. */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		return 0;
	}

	/** Whether one call of onCommand handles the whole selection; else the console calls it for each item. */
	public boolean isOkToBatch(int command) {
		return command == CMD_CUT || command == CMD_COPY || command == CMD_DELETE;
	}

	/** Returns a copy of the item's object, for the clipboard, or null when it can't be copied. */
	public SCItem4 getDuplicateItem() {
		return null;
	}

	/** Pastes a copied item here; hands the new object back. */
	public boolean pasteItem(JFrame frame, Object item, OutputParm<SQLAnySemanticObject> newObject) {
		return false;
	}

	/** Deletes the given items, asking first if confirm is set. */
	public void deleteItems(JFrame frame, ArrayList items, boolean confirm) {
	}

	/** Returns the selected items that the command applies to, this one when there is no selection. */
	public List getBatchList(int command, Enumeration items) {
		return items == null ? new ArrayList<Object>(Arrays.asList(this)) : Collections.list(items);
	}

	public void deleteItems(JFrame frame, Enumeration items) {
		deleteItems(frame, (ArrayList)getBatchList(CMD_DELETE, items), true);
	}

	/** Puts copies of the items on the clipboard; false when one can't be copied. */
	public boolean copyItems(JFrame frame, Enumeration items) {
		List<SQLAnyBaseItem> copies = new ArrayList<SQLAnyBaseItem>();
		for (Object item : getBatchList(CMD_COPY, items)) {
			SCItem4 copy = ((SQLAnyBaseItem)item).getDuplicateItem();
			if (copy == null) {
				return false;
			}
			copies.add((SQLAnyBaseItem)copy);
		}
		CLIPBOARD.clear();
		CLIPBOARD.addAll(copies);
		return true;
	}

	public void cutItems(JFrame frame, Enumeration items) {
		cutItems(frame, items, null);
	}

	/** Copies the items, then deletes them; a warning, when given, is shown first with the items and may stop the cut. */
	public void cutItems(JFrame frame, Enumeration items, String warning) {
		ArrayList list = (ArrayList)getBatchList(CMD_CUT, items);
		if (warning != null && !DeleteObjectsDialog.showDialog(frame, list, false, warning)) {
			return;
		}
		if (copyItems(frame, Collections.enumeration(list))) {
			((SQLAnyBaseItem)list.get(0)).deleteItems(frame, list, false);
		}
	}

	/** Whether the clipboard holds items, all of the given classes. */
	public boolean arePastable(Enumeration items, String[] classNames) {
		if (CLIPBOARD.isEmpty()) {
			return false;
		}
		List<String> names = Arrays.asList(classNames);
		for (SQLAnyBaseItem item : CLIPBOARD) {
			if (!names.contains(item.getClass().getName())) {
				return false;
			}
		}
		return true;
	}

	public int addPasteToMask(int mask, Enumeration items, String[] classNames) {
		return arePastable(items, classNames) ? mask | BUTTON_PASTE : mask;
	}

	/** Pastes the clipboard's items here, one by one, and selects the last new object; the last argument is not used. */
	public void pasteItems(JFrame frame, Enumeration items, String[] classNames, Object unused) {
		if (!arePastable(items, classNames)) {
			return;
		}
		OutputParm<SQLAnySemanticObject> newObject = new OutputParm<SQLAnySemanticObject>();
		for (SQLAnyBaseItem item : new ArrayList<SQLAnyBaseItem>(CLIPBOARD)) {
			if (!pasteItem(frame, item, newObject)) {
				return;
			}
		}
		if (newObject.value != null && this instanceof SQLAnyBaseContainer) {
			SQLAnyBaseItem pasted = ((SQLAnyBaseContainer)this).findItemByKey(newObject.value.getKey());
			if (pasted != null) {
				pasted.select();
			}
		}
	}

	/** Selects the item: a tree folder in the tree, else in its folder's list. */
	public void select() {
		select((byte)(this instanceof SQLAnyBaseContainer && !(this instanceof SQLAnyBaseDetailsContainer) ? 1 : 2));
	}

	/** Selects the item in the tree (1) or in its folder's list (2). */
	public void select(byte type) {
		if (type == 1 && this instanceof SQLAnyBaseContainer) {
			SQLAnySupport.getViewerSupport().selectTreeNode((SQLAnyBaseContainer)this);
		} else if (_parent != null) {
			_parent.selectListItem(this);
		}
	}

	public void selectInTree() {
		select((byte)1);
	}

	/** Shows the item again, after its texts or icon changed. */
	public void redisplay() {
		if (_parent != null) {
			_parent.redisplayItem(this);
		}
	}

	/** Reloads the folder that holds the item. */
	public void refreshParent() {
		if (_parent != null) {
			_parent.refresh();
		}
	}

	/** Takes the item out of its folder. */
	public void remove() {
		if (_parent != null) {
			_parent.removeItem(this);
		}
	}

	public boolean areResourcesReleased() {
		return _areResourcesReleased;
	}

	public void releaseResources() {
		_areResourcesReleased = true;
		_parent = null;
		_semanticObject = null;
		_contextMenu = null;
		_popupMenu = null;
	}
}
