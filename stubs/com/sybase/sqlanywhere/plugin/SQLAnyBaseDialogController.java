/* Stand-in for the framework's dialog controller: on OK it checks every page, then has every page and itself apply the values. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.DefaultSCDialogController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;

import javax.swing.JDialog;

public class SQLAnyBaseDialogController extends DefaultSCDialogController {
	public SQLAnyBaseDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers) {
		this(dialogSupport, pageControllers, TYPE_DIALOG);
	}

	protected SQLAnyBaseDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers, int type) {
		super(dialogSupport, pageControllers, type);
	}

	public JDialog getJDialog() {
		return _dialogSupport.getJDialog();
	}

	public boolean isShowing() {
		return getJDialog().isShowing();
	}

	/** Carries out what the dialog is for, after the pages deployed; false keeps the dialog open. */
	public boolean deploy() {
		return true;
	}

	/** Undoes what the dialog changed; false keeps the dialog open. */
	public boolean cancel() {
		return true;
	}

	public boolean onOk() {
		return _verifyPages() && _deployPages() && deploy();
	}

	public boolean onCancel() {
		return super.onCancel() && cancel();
	}

	/** Checks the pages; the first that fails is shown. */
	protected boolean _verifyPages() {
		for (int i = 0; i < _pageControllers.length; i++) {
			SCPageController page = _pageControllers[i];
			if (page instanceof SQLAnyBasePageController && !((SQLAnyBasePageController)page).verify()) {
				_dialogSupport.setActivePage(i);
				return false;
			}
		}
		return true;
	}

	protected boolean _deployPages() {
		for (SCPageController page : _pageControllers) {
			if (!_deployPage(page)) {
				return false;
			}
		}
		return true;
	}

	/** Has the page apply its values through its onOk, which a page may override; a checked page isn't checked again. */
	protected boolean _deployPage(SCPageController page) {
		if (!(page instanceof SQLAnyBasePageController)) {
			return page.onOk();
		}
		((SQLAnyBasePageController)page)._verified = true;
		try {
			return page.onOk();
		} finally {
			((SQLAnyBasePageController)page)._verified = false;
		}
	}
}
