package welredex.sa.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Blocks on a CancelableTask until it has completed or a timer has expired. **/
public class CancelableTaskRunner
{
    //////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Runs a task with the CancelableTaskRunner and the default timeout.
     *
     * @return              true if the operation succeeds, false if it
     *                      fails (Throwable) or it was cancelled
    **/
    public static boolean runTask
    (
        Window window,
        String title,
        CancelableTask task
    )
    {
        return runTask( window, title, DEFAULT_TIMEOUT, false, task );
    }

    /**
     * Runs a task with the CancelableTaskRunner and the specified timeout.
     *
     * @return              true if the operation succeeds, false if it
     *                      fails (Throwable) or it was cancelled
    **/
    public static boolean runTask
    (
        Window window,
        String title,
        int timeout,
        CancelableTask task
    )
    {
        return runTask( window, title, timeout, false, task );
    }

    /**
     * Runs a task with the CancelableTaskRunner and the default timeout.
     *
     * @return              true if the operation succeeds, false if it
     *                      fails (Throwable) or it was cancelled
    **/
    public static boolean runTask
    (
        Window window,
        String title,
        boolean showProgressBar,
        CancelableTask task
    )
    {
        return runTask( window, title, DEFAULT_TIMEOUT, showProgressBar, task );
    }

    /**
     * Runs a task with the CancelableTaskRunner and the specified timeout.
     *
     * @return              true if the operation succeeds, false if it
     *                      fails (Throwable) or it was cancelled
    **/
    public static boolean runTask
    (
        Window window,
        String title,
        int timeout,
        boolean showProgressBar,
        CancelableTask task
    )
    {
        // A private lock per call means notifyAll from the worker wakes only this caller. The
        // worker starts in the constructor, so the task may finish before wait is reached; wait
        // is then skipped.
        final Object lock = new Object();
        CancelableTaskRunner cr = new CancelableTaskRunner( window, showProgressBar, task, lock );
        task.runner = cr;

        try
        {
            // wait for a timeout
            synchronized( lock )
            {
                try
                {
                    // Waits at most timeout milliseconds; a timeout of 0 means wait with no limit
                    // until notified. An interrupt is swallowed and falls through to the
                    // completion check.
                    if ( !task.hasCompleted.get() ) { lock.wait( timeout ); }
                }
                catch( InterruptedException e )
                {
                }
            }

            // show a progress dialog after a timer expires.
            if ( !task.hasCompleted.get() ) { cr._showDialog( window, title ); }
        }
        finally
        {
            cr.destroy();
        }

        // A cancelled task returns false unless run() had already returned normally, because only
        // the run worker sets wasSuccessful.
        return task.wasSuccessful.get();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // GETTER AND SETTER METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public void updateStatusText( final String statusText )
    {
        // Swing components may only be touched on the event thread, so calls from the worker
        // thread are queued there.
        if ( SwingUtilities.isEventDispatchThread() ) { _updateStatusText( statusText ); }
        else
        {
            SwingUtilities.invokeLater
                (
                 new Runnable() { public void run() { _updateStatusText( statusText ); } }
                 );
        }
    }
    protected void _updateStatusText( final String statusText )
    {
        // The value is stored even when no dialog exists yet, so a Page built later starts with
        // the latest status.
        _statusText = statusText;
        if ( (_dialog != null) && (_dialog._page != null) && (_dialog._page._statusLabel != null) )
        {
            _dialog._page._statusLabel.setText( statusText );
        }
    }

    public void updatePercentComplete( final int percentComplete )
    {
        if ( SwingUtilities.isEventDispatchThread() ) { _updatePercentComplete( percentComplete ); }
        else
        {
            SwingUtilities.invokeLater
                (
                 new Runnable() { public void run() { _updatePercentComplete( percentComplete ); } }
                 );
        }
    }
    protected void _updatePercentComplete( final int percentComplete )
    {
        // Stored for the same reason as the status text; the bar's range is 0 to 100, so values
        // outside it are clamped by JProgressBar.
        _percentComplete = percentComplete;
        if ( (_dialog != null) && (_dialog._page != null) && (_dialog._page._progressBar != null) )
        {
            _dialog._page._progressBar.setValue( percentComplete );
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    /** Instantiate a CancelableTaskRunner to run a task on another thread **/
    protected CancelableTaskRunner
        (
        Window window,
        boolean showProgressBar,
        CancelableTask task,
        Object lock
        )
    {
        _parent = window;
        _showProgress = showProgressBar;
        _task = task;
        _lock = lock;
        // The worker starts before runTask sets task.runner, so a task that reads its runner at
        // the very start of run() may see null.
        _runWorker = new RunWorker( window, task, lock );
        _runWorker.start();
    }

    /**
     * _lock is final and cannot be cleared here. The workers keep their own references and clear
     * them in their own destroy.
     */
    protected void destroy()
    {
        _parent = null;
        _task = null;
        _runWorker = null;
        _cancelWorker = null;
        _dialog = null;
    }

    protected void _showDialog( Window window, String title )
    {
        SCDialogSupport dlgSupport = Support.createDialogSupport( window );
        _dialog = new Dialog( dlgSupport );
        // The run worker needs the dialog so that finished() can close it once the task ends after
        // the dialog has appeared.
        _runWorker._dialog = _dialog;
        dlgSupport.setDialogController( _dialog );
        dlgSupport.setTitle( title );
        dlgSupport.setResizable( false );
        dlgSupport.setStandardButtons( false );
        dlgSupport.setModal( true );
        dlgSupport.render();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // UTILITY CLASSES
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /** Run the task on another thread. **/
    protected static class RunWorker extends SwingWorker
    {
        RunWorker
        (
        Window window,
        CancelableTask task,
        Object lock
        )
        {
            // Passes SwingWorker arguments unchanged from the cancel worker.
            super( 5, false );
            _parent = window;
            _task = task;
            _lock = lock;
        }

        void destroy()
        {
            _parent = null;
            _task = null;
            _dialog = null;
        }

        public Object construct()
        {
            Throwable throwable = null;

            try
            {
                Support.enableDBMessageLogging( false );
                _task.run();
                // Set only when run() returns normally, so any Throwable leaves the task reported
                // as failed.
                _task.wasSuccessful.set( true );
            }
            catch( Throwable t )
            {
                throwable = t;
            }
            finally
            {
                // hasCompleted is set before notifyAll, so the woken waiter always sees the task
                // as done and skips the dialog.
                _task.hasCompleted.set( true );
                synchronized( _lock ) { _lock.notifyAll(); }
                // Logging is turned back on even when run() throws.
                Support.enableDBMessageLogging( true );
            }

            return throwable;
        }

        public void finished()
        {
            try
            {
                // the cancel worker takes care of a cancelled task
                if ( _task.wasCancelled.get() ) { return; }

                // close the dialog if necessary
                if ( (_dialog != null) && _dialog.isShowing() ) { _dialog._closeDialog(); }

                // get() yields what construct() returned: the Throwable from run(), or null on
                // success.
                Throwable t = (Throwable) get();
                if ( t != null ) { _showError( _parent, t ); }
            }
            finally
            {
                destroy();
            }
        }

        Window _parent;
        CancelableTask _task;
        final Object _lock;
        Dialog _dialog;
    }

    /** Runs cancel() on another thread **/
    protected static class CancelWorker extends SwingWorker
    {
        CancelWorker( Window window, CancelableTask task, Dialog dialogController )
        {
            super( 5, false );
            _parent = window;
            _task = task;
            _dialog = dialogController;
        }

        void destroy()
        {
            _parent = null;
            _task = null;
            _dialog = null;
        }

        public Object construct()
        {
            Throwable throwable = null;

            try
            {
                Support.enableDBMessageLogging( false );
                _task.cancel();
            }
            catch( Throwable t )
            {
                throwable = t;
            }
            finally
            {
                // Cancel does not set hasCompleted or notify the lock; the blocked caller is
                // released only when the dialog is closed.
                Support.enableDBMessageLogging( true );
            }

            return throwable;
        }

        public void finished()
        {
            try
            {
                // close the dialog if necessary
                if ( (_dialog != null) && _dialog.isShowing() ) { _dialog._closeDialog(); }

                // display an error if cancel() failed
                Throwable t = (Throwable) get();
                if ( t != null ) { _showError( _parent, t ); }
            }
            finally
            {
                destroy();
            }
        }

        Window _parent;
        CancelableTask _task;
        Dialog _dialog;
    }

    protected class Dialog extends SQLAnyBaseDialogController
    {
        Dialog( final SCDialogSupport dlgSupport )
        {
            // A single-page dialog. The page is created here, so Page's constructor starts the
            // timer before the dialog is rendered.
            super( dlgSupport, new SCPageController[1] );
            ((Object[]) _pageControllers)[ 0 ] = _page = new Page( dlgSupport );
        }

        /** Cancel the operation. **/
        void _cancel()
        {
            // don't call cancel() more than once
            if ( _task.wasCancelled.getAndSet( true ) ) { return; }

            _page._cancelButton.setEnabled( false );
            _page._statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENE_CANCELING" ) );

            // run the callback on another thread so that we don't block the UI
            _cancelWorker = new CancelWorker( _parent, _task, this );
            _cancelWorker.start();
        }

        /** Close the dialog. **/
        void _closeDialog()
        {
            _timer.stop();
            // The close result is whether the task succeeded; a cancelled task closes with false
            // unless run() had already succeeded.
            _dialogSupport.closeDialog( _task.wasSuccessful.get() );
            _dialogSupport.releaseResources();
        }

        public boolean cancel()
        {
            _cancel();
            // Returning false keeps the dialog open until the cancel worker closes it after
            // cancel() returns.
            return false;
        }

        public void releaseResources()
        {
            // The timer is stopped before its page is dropped, so a pending tick does not reach a
            // released page.
            if ( (_timer != null) && _timer.isRunning() ) { _timer.stop(); }
            _page = null;
            _timer = null;

            super.releaseResources();
        }

        protected class Page extends SQLAnyBasePageController implements ActionListener
        {
            protected Page( final SCDialogSupport dlgSupport )
            {
                super(dlgSupport);
          
                _statusTextLabel = new SybLabel( Support.getString( "LABC_STATUS" ) );
                // Uses any status text set before the dialog appeared; otherwise a generic working
                // message is shown.
                _statusLabel = new SybLabel( (_statusText != null ) ? _statusText :
                                             Support.getString( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) );
                _pulseLabel = new SQLAnyPulseLabel();
                _panel.add( _statusTextLabel, 0, 0, 1, 1, 0, 0,
                            java.awt.GridBagConstraints.WEST,
                            java.awt.GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
                _panel.add( _statusLabel, 1, 0, 1, 1, 0, 0,
                            java.awt.GridBagConstraints.WEST,
                            java.awt.GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
                _panel.add( _pulseLabel, 2, 0, 1, 1, 0, 0,
                            java.awt.GridBagConstraints.WEST,
                            java.awt.GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

                if ( _showProgress )
                {
                    _progressBar = new JProgressBar( 0, 100 );
                    _progressBar.setStringPainted( true );
                    _progressBar.setPreferredSize
                    (
                        new Dimension( 250, _progressBar.getPreferredSize().height )
                    );
                    _progressBar.setValue( _percentComplete );
                    _panel.add
                    (
                        _progressBar, 0, 1, java.awt.GridBagConstraints.REMAINDER, 1, 1, 0,
                        java.awt.GridBagConstraints.CENTER,
                        java.awt.GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS
                    );
                }
                else
                {
                    // With no progress bar, a 250 pixel strut keeps the dialog as wide as it would
                    // be with the bar.
                    _panel.add
                    (
                        Box.createRigidArea( new Dimension( 250, 1 ) ),
                        0, 1, java.awt.GridBagConstraints.REMAINDER, 1, 0, 0,
                        java.awt.GridBagConstraints.WEST,
                        java.awt.GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE );
                }

                _cancelButton = new SybButton( Support.getString( "BTTN_CANCEL" ) );
                _panel.add( _cancelButton, 0, 2, 0, 1, 0, 0,
                            java.awt.GridBagConstraints.CENTER,
                            java.awt.GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

                _init();
            }

            protected void _init()
            {
                // Timer that drives the pulsing logo
                _timer = new Timer( 100, this );
                _timer.start();

                _cancelButton.addActionListener( this );
            }

            protected void _updatePulseLabel()
            {
                try
                {
                    _pulseLabel.nextImage();
                }
                catch (Throwable ignored)
                {
                }
            }

            public void releaseResources()
            {
                _cancelButton.removeActionListener( this );

                _statusTextLabel = null;
                _statusLabel = null;
                _pulseLabel = null;
                _progressBar = null;
                _cancelButton = null;

                super.releaseResources();
            }

            public void actionPerformed( ActionEvent e )
            {
                final Object source = e.getSource();
                if ( source == _timer ) { _updatePulseLabel(); }
                else if ( source == _cancelButton ) { _cancel(); }
            }

            SybLabel _statusTextLabel;
            SybLabel _statusLabel;  // updated by runner
            SQLAnyPulseLabel _pulseLabel;
            JProgressBar _progressBar;  // updated by runner
            SybButton _cancelButton;
        }

        Page _page;
        Timer _timer;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // CLASS METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /** Show the exception **/
    protected static void _showError( Window window, Throwable t )
    {
        if( t instanceof SAException ) { Support.showSAException( window, (SAException) t ); }
        else
        {
            Support.showError
            (
                window,
                Support.getString( "ERRM_UNKNOWN_ERROR" ) + '\n' + t.getMessage()
            );
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /// The time, in milliseconds, to give the task before displaying a dialog.
    protected static final int DEFAULT_TIMEOUT = 500;

    /// The parent of the dialog.
    protected Window _parent;

    /// Whether to show the progress bar
    protected boolean _showProgress;

    /// The task being managed
    protected CancelableTask _task;

    /// An object upon which to synchronize with a timeout.
    protected final Object _lock;

    /// Continue to execute the task on another thread
    protected RunWorker _runWorker;

    /// Cancel the task on another thread
    protected CancelWorker _cancelWorker;

    /// A controller for a dialog that has the cancel button.
    protected Dialog _dialog;

    /// The status string, if it gets set.
    protected String _statusText;

    /// The percent complete, if it gets set.
    protected int _percentComplete;
}
