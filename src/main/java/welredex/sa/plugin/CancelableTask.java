package welredex.sa.plugin;

import java.util.concurrent.atomic.AtomicBoolean;

/// Encapsulates a cancelable runnable.
public abstract class CancelableTask
{
    /// Run the task.
    public abstract void run() throws Exception;

    /// Cancel the task.
    public abstract void cancel();

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /// The runner that manages the task.
    public CancelableTaskRunner runner;

    /// Flag indicating whether the task has completed.
    public AtomicBoolean hasCompleted = new AtomicBoolean();

    /// Flag indicating whether run() returned without a Throwable.
    public AtomicBoolean wasSuccessful = new AtomicBoolean();

    /// Flag indicating whether the task was cancelled.
    public AtomicBoolean wasCancelled = new AtomicBoolean();
}
