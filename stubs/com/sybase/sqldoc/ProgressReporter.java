/* Stand-in for the documentation generator's progress callbacks, called from the generating thread. */
package com.sybase.sqldoc;

public interface ProgressReporter {
	void setMaxLength(int length);
	/** Progress in percent. */
	void setProgress(int progress);
	void setStatusString(String message);
	void done();
}
