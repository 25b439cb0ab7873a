/* Stand-in for the host console's page controller: one page of a dialog, tab or wizard step. */
package com.sybase.central;

import javax.swing.JPanel;

public interface SCPageController {
	JPanel getJPanel();

	/** Returns the tab's title, or null. */
	String getTitle();

	void onInitDialog();

	/** Called when the page is shown; false means it could not be. */
	boolean onSetActive();

	/** Called when the page is left; false keeps it. */
	boolean onKillActive();

	/** Returns the index of the wizard page to go to, or -1 to stay. */
	int onWizardNext();

	boolean onWizardBack();

	boolean onWizardFinish();

	boolean onOk();

	boolean onCancel();

	void showHelp(boolean wasF1);

	void releaseResources();
}
