/* Stand-in for the framework's tools button: a tool bar button that drops down the plug-in's tools menu. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCMenuExtender;
import com.sybase.central.SCMenuItem;
import com.sybase.util.SybMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SQLAnyToolsToolBarButton extends JButton implements ActionListener {
	protected SCMenuExtender _extender;
	protected JPopupMenu _popup = new JPopupMenu();
	protected List<JMenuItem> _items = new ArrayList<JMenuItem>();

	protected SQLAnyToolsToolBarButton(SCMenuExtender extender) {
		_extender = extender;
		SCMenu menu = extender.getTopLevelMenu();
		setIcon(menu instanceof SQLAnyMenu ? ((SQLAnyMenu)menu).getIcon() : null);
		setToolTipText(menu.getTitle());
		for (SCMenuItem item : menu.getMenuItems()) {
			if (item.isSeparator()) {
				_popup.addSeparator();
				_items.add(null);
			} else {
				final int command = item.getCommandId();
				JMenuItem menuItem = new SybMenuItem(item.getText());
				menuItem.setIcon(item.getIcon());
				menuItem.setEnabled(item.isEnabled());
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						_extender.onCommand(SQLAnySupport.getViewerFrame(), command, null);
					}
				});
				_popup.add(menuItem);
				_items.add(menuItem);
			}
		}
		addActionListener(this);
	}

	public static SQLAnyToolsToolBarButton createInstance(SCMenuExtender extender) {
		return new SQLAnyToolsToolBarButton(extender);
	}

	/** Enables the menu's items, one flag an item, separators included. */
	public void setEnabledStates(boolean[] states) {
		for (int i = 0; i < states.length && i < _items.size(); i++) {
			if (_items.get(i) != null) {
				_items.get(i).setEnabled(states[i]);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		_popup.show(this, 0, getHeight());
	}

	public void destroy() {
		removeActionListener(this);
		_popup.removeAll();
		_items.clear();
		_extender = null;
	}
}
