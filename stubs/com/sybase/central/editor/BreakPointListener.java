/* Stand-in for the host console's editor listener to breakpoint changes. */
package com.sybase.central.editor;

import java.util.EventListener;

public interface BreakPointListener extends EventListener {
	void breakPointChanged(BreakPointEvent event);
}
