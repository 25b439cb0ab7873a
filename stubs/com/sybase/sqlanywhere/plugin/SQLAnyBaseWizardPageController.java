/* Stand-in for the framework's wizard page: a step with a heading, its icon and description, that checks its values before the wizard moves on. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SQLAnyBaseWizardPageController extends SQLAnyBasePageController {
	/** Whether the page was passed on the way to the page shown now: those pages are deployed on Finish. */
	protected boolean _isVisited;

	public SQLAnyBaseWizardPageController(SCDialogSupport dialogSupport, Icon icon, String title, String description) {
		this(dialogSupport, icon, title, description, SCDialogSupport.BUTTON_NEXT | SCDialogSupport.BUTTON_FINISH);
	}

	/** Makes a page under a heading; the mask chooses which of Next and Finish it offers. */
	public SQLAnyBaseWizardPageController(SCDialogSupport dialogSupport, Icon icon, String title, String description, int proceedButtonMask) {
		super(dialogSupport);
		_proceedButtonMask = proceedButtonMask;
		JPanel heading = new JPanel(new BorderLayout(8, 4));
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		heading.add(titleLabel, BorderLayout.NORTH);
		heading.add(new JLabel(description), BorderLayout.CENTER);
		heading.add(new JLabel(icon), BorderLayout.EAST);
		heading.add(new JSeparator(), BorderLayout.SOUTH);
		_jPanel = new JPanel(new BorderLayout(0, 8));
		_jPanel.add(heading, BorderLayout.NORTH);
		_jPanel.add(_panel, BorderLayout.CENTER);
		_panel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
	}

	/** Makes a page that lays itself out, heading and all, in the given panel. */
	public SQLAnyBaseWizardPageController(SCDialogSupport dialogSupport, SQLAnyGridBagPanel panel) {
		super(dialogSupport, panel);
	}

	public SQLAnyBaseWizardPageController(SCDialogSupport dialogSupport, SQLAnyGridBagPanel panel, int proceedButtonMask) {
		super(dialogSupport, panel);
		_proceedButtonMask = proceedButtonMask;
	}

	/** Asks for the page to be read again when next shown; pages are refreshed each time they are shown, so this asks nothing more. */
	public void setRefresh() {
	}

	/** Checks the page once more as the user leaves it forward; false keeps the page. */
	public boolean verifyOnDeactivation() {
		return true;
	}

	public boolean onSetActive() {
		_isVisited = true;
		setProceedButtonsEnabled(true);
		return super.onSetActive();
	}

	/** Checks the page, then goes to the next one. */
	public int onWizardNext() {
		return verify() && verifyOnDeactivation() ? super.onWizardNext() : -1;
	}

	public boolean onWizardBack() {
		_isVisited = false;
		return true;
	}

	public boolean onWizardFinish() {
		return verify() && verifyOnDeactivation();
	}
}
