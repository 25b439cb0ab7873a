/* Stand-in for the framework's checkable value: a table cell shown with a check box. */
package com.sybase.sqlanywhere.util;

public interface SQLAnyCheckable {
	boolean isChecked();

	void setChecked(boolean checked);

	/** Whether the user may change the check box. */
	boolean isCheckEnabled();

	void setCheckEnabled(boolean enabled);
}
