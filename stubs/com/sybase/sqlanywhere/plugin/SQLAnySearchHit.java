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
	protected String _detailsTabName;
	protected String[] _treeContainerNames;
	protected SQLAnyBaseContainer _pluginRoot;
	protected String[] _pluginContext;
	protected String _matchText;
	protected boolean _isWholeWordOnly;

	public SQLAnySearchHit(Icon icon, String name, String detailsTabName, String[] treeContainerNames, SQLAnyBaseContainer pluginRoot,
			String[] pluginContext, String matchText, boolean wholeWordOnly) {
		_icon = icon;
		_name = name;
		_detailsTabName = detailsTabName;
		_treeContainerNames = treeContainerNames;
		_pluginRoot = pluginRoot;
		_pluginContext = pluginContext;
		_matchText = matchText;
		_isWholeWordOnly = wholeWordOnly;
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
