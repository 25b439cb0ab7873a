/* Stand-in for the shared customization framework: something whose settings pages a customize
 * dialog shows as one group. */
package com.sybase.customization;

import javax.swing.Icon;

public interface Customizable {
	CustomizationPage[] getCustomizationPages();
	Icon getCustomizationGroupIcon();
	String getCustomizationGroupTitle();
}
