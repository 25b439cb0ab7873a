/* Stand-in for the host console's dialog controller: what the console's dialog calls back. */
package com.sybase.central;

public interface SCDialogController {
	/** Pages shown one at a time, as tabs when there are several. */
	int TYPE_DIALOG = 0;
	/** Pages shown as tabs, with an Apply button. */
	int TYPE_PROPERTIES = 1;
	/** Pages shown one after another, with Back, Next and Finish. */
	int TYPE_WIZARD = 2;

	int getType();

	SCPageController[] getPageControllers();

	/** The index of the page that the dialog opens on. */
	int getInitialPageNumber();

	void onInitDialog();

	/** Called on OK (and on Finish of a wizard); false keeps the dialog open. */
	boolean onOk();

	boolean onApply();

	/** Called on Cancel or on closing the window; false keeps the dialog open. */
	boolean onCancel();

	void releaseResources();
}
