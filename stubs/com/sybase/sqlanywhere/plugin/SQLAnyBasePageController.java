/* Stand-in for the framework's dialog page: a grid bag panel with hooks to show, check and apply what the user entered. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.DefaultSCPageController;
import com.sybase.central.SCDialogController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;

import javax.swing.JDialog;

public class SQLAnyBasePageController extends DefaultSCPageController {
	protected SQLAnyGridBagPanel _panel;
	protected boolean _isModified;
	protected int _proceedButtonMask = SCDialogSupport.BUTTON_NEXT | SCDialogSupport.BUTTON_FINISH;

	public SQLAnyBasePageController(SCDialogSupport dialogSupport) {
		this(dialogSupport, new SQLAnyGridBagPanel());
	}

	/** Makes a page that lays itself out in the given panel. */
	public SQLAnyBasePageController(SCDialogSupport dialogSupport, SQLAnyGridBagPanel panel) {
		super(dialogSupport, panel);
		_panel = panel;
	}

	public JDialog getJDialog() {
		return _dialogSupport.getJDialog();
	}

	/** Reads the values to show; called each time the page is shown. */
	public void refresh() {
	}

	/** Enables the components and buttons to fit the values; called each time the page is shown. */
	public void enableComponents() {
	}

	/** Checks the values; false, after telling the user, keeps the dialog open. */
	public boolean verify() {
		return true;
	}

	/** Hands the values on to the objects that the dialog changes; false keeps the dialog open. */
	public boolean deploy() {
		return true;
	}

	public boolean onSetActive() {
		refresh();
		enableComponents();
		return true;
	}

	/** Set while the dialog, having checked every page, has this one apply its values through onOk. */
	protected boolean _verified;

	public boolean onOk() {
		return (_verified || verify()) && deploy();
	}

	/** Called by the page's own help button. */
	public void onHelp() {
		showHelp(true);
	}

	public void setOkButtonEnabled(boolean enabled) {
		_dialogSupport.setButtonEnabled(SCDialogSupport.BUTTON_OK, enabled);
	}

	public boolean isModified() {
		return _isModified;
	}

	/** Marks the page changed or not; the dialog's Apply button is enabled while a page is changed. */
	public void setModified(boolean modified) {
		_isModified = modified;
		SCDialogController controller = _dialogSupport.getDialogController();
		boolean anyModified = modified;
		if (controller != null) {
			for (SCPageController page : controller.getPageControllers()) {
				anyModified |= page instanceof SQLAnyBasePageController && ((SQLAnyBasePageController)page)._isModified;
			}
		}
		_dialogSupport.setButtonEnabled(SCDialogSupport.BUTTON_APPLY, anyModified);
	}

	/** Chooses which of Next and Finish (BUTTON_NEXT, BUTTON_FINISH) the page offers in a wizard. */
	public void setProceedButtonMask(int mask) {
		_proceedButtonMask = mask;
	}

	/** Enables the page's Next and Finish buttons in a wizard, the OK button elsewhere. */
	public void setProceedButtonsEnabled(boolean enabled) {
		SCDialogController controller = _dialogSupport.getDialogController();
		if (controller != null && controller.getType() == SCDialogController.TYPE_WIZARD) {
			_dialogSupport.setButtonEnabled(SCDialogSupport.BUTTON_NEXT, enabled && (_proceedButtonMask & SCDialogSupport.BUTTON_NEXT) != 0);
			_dialogSupport.setButtonEnabled(SCDialogSupport.BUTTON_FINISH, enabled && (_proceedButtonMask & SCDialogSupport.BUTTON_FINISH) != 0);
		} else {
			setOkButtonEnabled(enabled);
		}
	}

	public void releaseResources() {
		_panel = null;
		super.releaseResources();
	}
}
