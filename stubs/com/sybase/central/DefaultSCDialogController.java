/* Stand-in for the host console's plain dialog controller: hands each callback on to its pages. */
package com.sybase.central;

public class DefaultSCDialogController implements SCDialogController {
	protected SCDialogSupport _dialogSupport;
	protected SCPageController[] _pageControllers;
	protected int _type;

	public DefaultSCDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers, int type) {
		_dialogSupport = dialogSupport;
		_pageControllers = pageControllers;
		_type = type;
	}

	public int getType() {
		return _type;
	}

	public SCPageController[] getPageControllers() {
		return _pageControllers;
	}

	public int getInitialPageNumber() {
		return 0;
	}

	public void onInitDialog() {
		for (SCPageController page : _pageControllers) {
			page.onInitDialog();
		}
	}

	/** Asks every page in turn; the first that refuses is shown and keeps the dialog open. */
	public boolean onOk() {
		for (int i = 0; i < _pageControllers.length; i++) {
			if (!_pageControllers[i].onOk()) {
				_dialogSupport.setActivePage(i);
				return false;
			}
		}
		return true;
	}

	public boolean onApply() {
		return onOk();
	}

	public boolean onCancel() {
		for (SCPageController page : _pageControllers) {
			if (!page.onCancel()) {
				return false;
			}
		}
		return true;
	}

	public void releaseResources() {
		if (_pageControllers != null) {
			for (SCPageController page : _pageControllers) {
				if (page != null) {
					page.releaseResources();
				}
			}
		}
		_pageControllers = null;
	}
}
