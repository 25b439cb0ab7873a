/* Stand-in for the host console's plain page controller: a page around a panel, with callbacks that accept. */
package com.sybase.central;

import java.util.Arrays;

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

	/** Goes to the page after this one, or stays on the last. */
	public int onWizardNext() {
		SCPageController[] pages = _dialogSupport.getDialogController().getPageControllers();
		int index = Arrays.asList(pages).indexOf(this);
		return index + 1 < pages.length ? index + 1 : -1;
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
