/* Stand-in for the host console's dialog: the window that shows a plug-in's dialog controller and its pages. */
package com.sybase.central;

import javax.swing.JButton;
import javax.swing.JDialog;

public interface SCDialogSupport {
	/** The standard buttons, by their ids. */
	int BUTTON_OK = 0x01;
	int BUTTON_CANCEL = 0x02;
	int BUTTON_APPLY = 0x04;
	int BUTTON_HELP = 0x08;
	int BUTTON_BACK = 0x10;
	int BUTTON_NEXT = 0x20;
	int BUTTON_FINISH = 0x40;

	void setDialogController(SCDialogController controller);

	SCDialogController getDialogController();

	void setTitle(String title);

	void setResizable(boolean resizable);

	void setModal(boolean modal);

	/** Whether the dialog has its OK/Cancel (or Back/Next/Finish/Cancel) buttons. */
	void setStandardButtons(boolean standardButtons);

	void setHelpButton(boolean helpButton);

	/** Shows the dialog; a modal one returns when it closes, true when it ended with OK or Finish. */
	boolean render();

	JDialog getJDialog();

	/** Closes the dialog; render then returns the given result. */
	void closeDialog(boolean result);

	void releaseResources();

	void setButtonEnabled(int button, boolean enabled);

	/** Returns the standard button of the lowest id bit set in the given id. */
	JButton getStandardButtonById(int id);

	/** Shows the page of that index. */
	void setActivePage(int index);

	void startWait();

	void endWait();
}
