/* Stand-in for the host console's plain page controller: a page around a panel, with callbacks that accept. */
package com.sybase.central;

import javax.swing.JPanel;

public class DefaultSCPageController implements SCPageController {
	protected SCDialogSupport _dialogSupport;
	protected JPanel _jPanel;

	public DefaultSCPageController(SCDialogSupport dialogSupport, JPanel panel) {
		_dialogSupport = dialogSupport;
		_jPanel = panel;
	}

	public JPanel getJPanel() {
		return _jPanel;
	}

	public String getTitle() {
		return null;
	}

	public void onInitDialog() {
	}

	public boolean onSetActive() {
		return true;
	}

	public boolean onKillActive() {
		return true;
	}

	/** Returns the page to go to: 0 for the page after this one, n for the n-th page (from 1), -1 to stay. */
	public int onWizardNext() {
		return 0;
	}

	public boolean onWizardBack() {
		return true;
	}

	public boolean onWizardFinish() {
		return true;
	}

	public boolean onOk() {
		return true;
	}

	public boolean onCancel() {
		return true;
	}

	public void showHelp(boolean wasF1) {
	}

	public void releaseResources() {
		_jPanel = null;
	}
}
