/* Stand-in for the shared customization framework: one settings page of a customize dialog. */
package com.sybase.customization;

import java.awt.Component;

public interface CustomizationPage {
	String getTitle();
	Component getComponent();
	/** Called once the page has been added to a dialog. */
	void initialize();
	/** False keeps the dialog open when OK is pressed. */
	boolean validateChanges();
	void acceptChanges();
	void rejectChanges();
	void showHelp();
	CustomizerHost getCustomizerHost();
	void setCustomizerHost(CustomizerHost host);
	void destroy();
}
