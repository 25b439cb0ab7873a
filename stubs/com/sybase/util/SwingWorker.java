/* Stand-in for the framework's background worker: construct() runs on a thread of its own, then finished() runs on the event thread. */
package com.sybase.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
	protected final Thread _thread;
	protected volatile Object _value;

	/** A worker whose thread has the given priority and daemon flag; it starts on start(). */
	public SwingWorker(int priority, boolean daemon) {
		_thread = new Thread(() -> {
			try {
				_value = construct();
			} finally {
				SwingUtilities.invokeLater(this::finished);
			}
		}, "SwingWorker");
		_thread.setPriority(priority);
		_thread.setDaemon(daemon);
	}

	/** The work to do off the event thread; its result is what get() returns. */
	public abstract Object construct();

	/** Runs on the event thread once construct() has returned. */
	public void finished() {
	}

	public void start() {
		_thread.start();
	}

	/** Waits for construct() to end and returns its result (null if the wait is interrupted). */
	public Object get() {
		try {
			_thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return _value;
	}

	public void join() throws InterruptedException {
		_thread.join();
	}

	public void interrupt() {
		_thread.interrupt();
	}

	public boolean isAlive() {
		return _thread.isAlive();
	}
}
