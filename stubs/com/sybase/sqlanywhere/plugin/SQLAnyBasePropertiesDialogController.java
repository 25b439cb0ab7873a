/* Stand-in for the framework's properties dialog: tabs of pages whose changes OK and Apply deploy. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;

public class SQLAnyBasePropertiesDialogController extends SQLAnyBaseDialogController {
	public SQLAnyBasePropertiesDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers) {
		super(dialogSupport, pageControllers, TYPE_PROPERTIES);
	}

	public boolean isModified() {
		for (SCPageController page : _pageControllers) {
			if (page instanceof SQLAnyBasePageController && ((SQLAnyBasePageController)page).isModified()) {
				return true;
			}
		}
		return false;
	}

	/** Marks every page unchanged, which disables Apply. */
	public void clearModified() {
		for (SCPageController page : _pageControllers) {
			if (page instanceof SQLAnyBasePageController) {
				((SQLAnyBasePageController)page)._isModified = false;
			}
		}
		_dialogSupport.setButtonEnabled(SCDialogSupport.BUTTON_APPLY, false);
	}

	/** Deploys when a page was changed. */
	public boolean onOk() {
		return !isModified() || super.onOk();
	}

	public boolean onApply() {
		if (!onOk()) {
			return false;
		}
		clearModified();
		return true;
	}
}
