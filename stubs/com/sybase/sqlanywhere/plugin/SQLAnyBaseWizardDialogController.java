/* Stand-in for the framework's wizard: pages shown one after another; Finish deploys the pages passed on the way, then the wizard. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;

public class SQLAnyBaseWizardDialogController extends SQLAnyBaseDialogController {
	public SQLAnyBaseWizardDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers) {
		super(dialogSupport, pageControllers, TYPE_WIZARD);
	}

	/** Called on Finish, after the shown page agreed: deploys the visited pages in order, then the wizard. */
	public boolean onOk() {
		for (SCPageController page : _pageControllers) {
			if ((!(page instanceof SQLAnyBaseWizardPageController) || ((SQLAnyBaseWizardPageController)page)._isVisited) && !_deployPage(page)) {
				return false;
			}
		}
		return deploy();
	}
}
