/* Stand-in for the framework's search hit: an object found by a search, which it can show by selecting its folder and tab. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCSearchHit;

import java.util.regex.Pattern;

import javax.swing.Icon;

public class SQLAnySearchHit implements SCSearchHit {
	protected Icon _icon;
	protected String _name;
	protected String _type;
	protected String[] _context;
	protected SQLAnyBaseContainer _pluginRoot;
	protected String[] _treeContainerNames;
	protected String _detailsTabName;
	protected boolean _isInDetailsContainer;

	/**
	 * Makes the hit of an object of that name and type, at the context's place, which shows in the
	 * folder that the names lead to from the root, on its tab of that name: in the list of that tab's
	 * details folder, or else of the folder itself.
	 */
	public SQLAnySearchHit(Icon icon, String name, String type, String[] context, SQLAnyBaseContainer pluginRoot, String[] treeContainerNames,
			String detailsTabName, boolean inDetailsContainer) {
		_icon = icon;
		_name = name;
		_type = type;
		_context = context;
		_pluginRoot = pluginRoot;
		_treeContainerNames = treeContainerNames;
		_detailsTabName = detailsTabName;
		_isInDetailsContainer = inDetailsContainer;
	}

	public Icon getIcon() {
		return _icon;
	}

	public String getName() {
		return _name;
	}

	public String getType() {
		return _type;
	}

	public String[] getContext() {
		return _context;
	}

	/** Selects the object's folder, its tab, and its row in the tab's list. */
	public boolean show() {
		SQLAnyBaseContainer container = selectTreeContainer(_pluginRoot, _treeContainerNames);
		if (container == null || !selectDetailsTab(_detailsTabName)) {
			return false;
		}
		SQLAnyBaseContainer list = _isInDetailsContainer ? getDetailsContainer() : container;
		if (list == null || list.findItem(_name) == null) {
			return false;
		}
		list.selectListItem(_name);
		return true;
	}

	/** Returns the pattern that finds the text, ignoring case. */
	public static Pattern getPattern(String text, int[] options) {
		return Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/** Walks down from the root through the folders of the given names and selects the last; null when one is missing. */
	public SQLAnyBaseContainer selectTreeContainer(SQLAnyBaseContainer root, String[] names) {
		SQLAnyBaseContainer container = root;
		for (int i = 1; container != null && i < names.length; i++) {
			SQLAnyBaseItem item = container.findItem(names[i]);
			container = item instanceof SQLAnyBaseContainer ? (SQLAnyBaseContainer)item : null;
		}
		if (container != null) {
			container.selectInTree();
		}
		return container;
	}

	public boolean selectDetailsTab(String name) {
		SQLAnySupport.getViewerSupport().setSelectedDetailsTabByName(name);
		return name.equals(SQLAnySupport.getViewerSupport().getSelectedDetailsTabName());
	}

	/** Returns the folder behind the selected details tab, when it is the framework's. */
	public SQLAnyBaseDetailsContainer getDetailsContainer() {
		Object panel = SQLAnySupport.getViewerSupport().getSelectedDetailsPanel();
		SCDetailsContainer container = panel instanceof SCDetailsPanel4 ? ((SCDetailsPanel4)panel).getSCDetailsContainer() : null;
		return container instanceof SQLAnyBaseDetailsContainer ? (SQLAnyBaseDetailsContainer)container : null;
	}
}
