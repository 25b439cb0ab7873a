/* Stand-in for the framework's menu: a titled list of menu items that the host console shows. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class SQLAnyMenu implements SCMenu {
	protected Icon _icon;
	protected String _title;
	protected List<SCMenuItem> _items = new ArrayList<SCMenuItem>();

	public SQLAnyMenu() {
	}

	public SQLAnyMenu(String title) {
		_title = title;
	}

	public SQLAnyMenu(Icon icon, String title) {
		_icon = icon;
		_title = title;
	}

	public Icon getIcon() {
		return _icon;
	}

	public String getTitle() {
		return _title;
	}

	public void addItem(SQLAnyMenuItem item) {
		_items.add(item);
	}

	/** Adds a submenu. */
	public void addItem(SQLAnyMenu menu) {
		_items.add(new SQLAnyMenuItem(menu));
	}

	/** Adds all items of another menu. */
	public void addItems(SCMenu menu) {
		_items.addAll(Arrays.asList(menu.getMenuItems()));
	}

	public SCMenuItem[] getMenuItems() {
		return _items.toArray(new SCMenuItem[_items.size()]);
	}
}
