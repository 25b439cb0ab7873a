/* Stand-in for the framework's list selection model: a selection change goes ahead only when no change notification listener vetoes it. */
package com.sybase.util;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ChangeEvent;

public class SybListSelectionModel extends DefaultListSelectionModel {
	public void addChangeNotificationListener(SybChangeNotificationListener l) {
		listenerList.add(SybChangeNotificationListener.class, l);
	}

	public void removeChangeNotificationListener(SybChangeNotificationListener l) {
		listenerList.remove(SybChangeNotificationListener.class, l);
	}

	protected boolean changeAllowed() {
		ChangeEvent event = new ChangeEvent(this);
		for (SybChangeNotificationListener l : listenerList.getListeners(SybChangeNotificationListener.class)) {
			if (!l.notifyChange(event)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		if (changeAllowed()) {
			super.setSelectionInterval(index0, index1);
		}
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		if (changeAllowed()) {
			super.addSelectionInterval(index0, index1);
		}
	}

	@Override
	public void removeSelectionInterval(int index0, int index1) {
		if (changeAllowed()) {
			super.removeSelectionInterval(index0, index1);
		}
	}

	@Override
	public void clearSelection() {
		if (changeAllowed()) {
			super.clearSelection();
		}
	}
}
