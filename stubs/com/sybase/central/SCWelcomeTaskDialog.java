/* Stand-in for the host console's interface of a plug-in that offers tasks in a welcome dialog. */
package com.sybase.central;

public interface SCWelcomeTaskDialog {
}
