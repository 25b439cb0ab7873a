/* Stand-in for the framework's barber pole: an indeterminate progress bar that moves while started. */
package com.sybase.util;

import javax.swing.JProgressBar;

public class BarberPole extends JProgressBar {
	public void start() {
		setIndeterminate(true);
	}

	public void stop() {
		setIndeterminate(false);
	}

	public void releaseResources() {
		stop();
	}
}
