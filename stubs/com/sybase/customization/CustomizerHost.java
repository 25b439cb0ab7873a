/* Stand-in for the shared customization framework: a component that owns a customize dialog. */
package com.sybase.customization;

import java.awt.Window;

public interface CustomizerHost {
	CustomizeDialog getCustomizeDialog(Window window);
}
