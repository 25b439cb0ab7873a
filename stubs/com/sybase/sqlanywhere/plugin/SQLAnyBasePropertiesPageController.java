/* Stand-in for the framework's property page: one tab of a properties dialog, which marks itself changed. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;

public class SQLAnyBasePropertiesPageController extends SQLAnyBasePageController {
	protected String _title;

	public SQLAnyBasePropertiesPageController(SCDialogSupport dialogSupport, String title) {
		super(dialogSupport);
		_title = title;
	}

	public String getTitle() {
		return _title;
	}
}
