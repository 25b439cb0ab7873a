/* Stand-in for the framework's wizard: pages shown one after another; Finish deploys every page, then the wizard. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;

public class SQLAnyBaseWizardDialogController extends SQLAnyBaseDialogController {
	public SQLAnyBaseWizardDialogController(SCDialogSupport dialogSupport, SCPageController[] pageControllers) {
		super(dialogSupport, pageControllers, TYPE_WIZARD);
	}

	/** Called on Finish, after the shown page agreed: deploys every page in order (a page not shown keeps its defaults), then the wizard. */
	public boolean onOk() {
		return _deployPages() && deploy();
	}
}
