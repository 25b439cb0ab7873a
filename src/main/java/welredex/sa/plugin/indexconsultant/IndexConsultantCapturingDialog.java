package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.Workload;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.util.SwingWorker;

import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Timer;

/* This is used while a workload is being captured which gives the user
 * the option to pause and resume the capture, and done when they are
 * finished capturing.
 */
class IndexConsultantCapturingDialog extends SQLAnyBaseDialogController
{

    // initialized in constructor
    protected IndexConsultantCapturingDialogPage _page;
    /**
     * Workload being captured; its error flag tells _closeDialog whether stopCapturing still has
     * to be called.
     */
    protected Workload _workload;
    protected boolean _paused;
    protected String _userName;
    /**
     * Queries already in the workload when the dialog opens; the displayed total is this plus the
     * count from statusCapturing, and it stays 0 if the lookup fails.
     */
    protected int _numQueriesToStart = 0;

protected IndexConsultantCapturingDialog(SCDialogSupport dialogSupport,
        Workload workload)
    {

        // One page slot, filled at the end of the constructor.
        super(dialogSupport, new SCPageController[1]);
	_workload = workload;
	_userName = _workload.getUserName();
	try {
	    _numQueriesToStart = _workload.getNumberOfQueries();
	}
	catch (SQLException sqe) {
	    // it is OK if we cannot update the number to start with
	    // because it is simply a count of the # of queries in
	    // the workload.
	}

        // construct page
        IndexConsultantCapturingDialogPageGO pageGO = new
                         IndexConsultantCapturingDialogPageGO();
        _page = new IndexConsultantCapturingDialogPage(
                dialogSupport, pageGO);
        _pageControllers[0] = _page;
    }
    
    static boolean showDialog(Window window, Workload workload)
    {
        boolean result;

        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        dialogSupport.setDialogController(new IndexConsultantCapturingDialog(
                                        dialogSupport,  
								        workload));
        dialogSupport.setTitle(Support.getString("INDEX_CONSULTANT_WINT_CAPTURE"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        result = dialogSupport.render();
	return result;
    }

    /* closes dialog */
    protected void _closeDialog()
    {
	// Without a page the status check is skipped and closing goes straight on to stopping the
	// capture.
	boolean canClose = true;
	/* check that the workload is still being collected, stop timers */
	if (_page != null) {
	    _page.stopTimers();
	    if (_page._worker != null) {
		_page._worker.interrupt();
	    }
	    // Passing false keeps updateStatus from showing its own message, because the "already
	    // stopped" error below is shown instead.
	    canClose = _page.updateStatus(false);
	    if (!canClose) {
		Support.showError(Support.getString("INDEX_CONSULTANT_ERRM_WORKLOAD_ALREADY_STOPPED"));
	    }
	}

	/* Did we have an error with the workload.  If so simply close.
	   Otherwise stop capturing first */
	if (canClose) {
	    // A workload already flagged with an error is not stopped again; a failed stop is recorded
	    // as WORKLOAD_STOP_ERROR so later checks treat it as errored.
	    if (_workload != null && ! _workload.wasError()) {
		try {
		    _workload.stopCapturing();
		}
		catch (SQLException sqe) {
		    Support.showError(sqe.getMessage()); 
		    _workload.setError(Workload.WORKLOAD_STOP_ERROR);
		}
	    }
	}

        if (_dialogSupport != null) {
	    _dialogSupport.closeDialog(true);
	    _dialogSupport.releaseResources();
        }
    }

public boolean onCancel()
    {
    _closeDialog();
	return super.onCancel();
    }

public void releaseResources()
    {
    // Cleared so a later _closeDialog skips the timer and status work on a released page.
    _page = null;
    super.releaseResources();
    }

protected class IndexConsultantCapturingDialogPage extends SQLAnyBasePageController
        implements ActionListener

    {
        // initialized in constructor
        protected IndexConsultantCapturingDialogPageGO _go;
        protected SwingWorker _worker;
        protected Timer _timer;
        protected Timer _statusTimer;

        protected IndexConsultantCapturingDialogPage(SCDialogSupport dialogSupport,
            IndexConsultantCapturingDialogPageGO pageGo)
        {
            super(dialogSupport, pageGo);
            _go = pageGo;
            _init();
            // Capture starts on the worker thread and the timers start from this call, so _init
            // must run first or the listeners and label would not be ready.
            _startWorker();
        }

        protected void _init()
        {
	    _go.doneButton.addActionListener(this);
	    _go.doneButton.setEnabled(true);

	    _go.pauseResumeButton.addActionListener(this);

	    _go.reportLabel.setText(Support.getString("INDEX_CONSULTANT_LABC_CAPTURED") + " " + 
	    		                       _numQueriesToStart);
	    _paused = false;
        }

	protected void _pauseResume()
	{
	    try {
		// On resume the status is checked before resumeCapturing, so a capture taken over by
		// another session is not restarted.
		if (_paused) {
		    // we are paused, resume
		    if (!updateStatus(true)) {
			// assume a dialog has been shown to notify user
			_closeDialog();
			return;
		    }
		    _workload.resumeCapturing();
		    _go.pauseResumeButton.setText(Support.getString("INDEX_CONSULTANT_BTTN_PAUSE"));
		    _go.pauseResumeButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_PAUSE"));
		    _timer.start();
		    _statusTimer.start();
		    _paused = false;
		}
		else {
		    // we are running, pause
		    _workload.pauseCapturing();
		    _go.pauseResumeButton.setText(Support.getString("INDEX_CONSULTANT_BTTN_RESUME"));
		    _go.pauseResumeButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_RESUME"));
		    // When pausing, the status is checked after pauseCapturing; the timers stop and the
		    // state flips only if that check passes.
		    if (updateStatus(true)) {
			_timer.stop();
			_statusTimer.stop();
			_paused = true;
		    }
		    else {
			// assume a dialog has been shown to notify user
			_closeDialog();
			return;
		    }
		}
	    } // try
	    catch (SQLException sqe) {
		stopTimers();
		_workload.setError(Workload.WORKLOAD_PAUSE_RESUME_ERROR);
		Support.showError(sqe.getMessage()); 
		_closeDialog();
	    } // catch
	}

	protected void _startWorker() {
		final SCDialogSupport dialogSupport = _dialogSupport;

        // The worker thread calls startCapturing and then sleeps until interrupted; construct
        // returns null unless startCapturing throws, in which case the Throwable goes
        // to finished.
        _worker = new SwingWorker(1, false) {

            public Object construct() {
	    	boolean done = false;
 	            Object ret = null;
	            try {

		        _workload.startCapturing();
			// keep this thread waiting until it is interrupted
			while (!done) {
			    try {
				Thread.sleep(1000000);
			    }
			    catch (InterruptedException ie) {
				done = true;
			    }
			}

	            }
	            catch (Throwable th) {
		        stopTimers();
	                ret = th;
	            }   
	            return ret;
            }

            public void finished() {
                if (_go == null) {
                    return;
                }
                Object value = get();
                // A non-null value is the Throwable from construct; it is flagged as
                // WORKLOAD_START_ERROR and Pause is disabled because no capture is running.
                if (value != null) {
                    Throwable th = (Throwable)value;
		    th.printStackTrace();
                    String message = th.getMessage();
                    stopTimers();
		    _workload.setError(Workload.WORKLOAD_START_ERROR);
                    
                    Support.showError(message);             
                    
                    // report the failure in the label
                    _go.reportLabel.setText(
                    		Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    // and disable the Pause button
                    _go.pauseResumeButton.setEnabled(false);
                } 
                else {
                    
                    // report completion in the label
                    _go.reportLabel.setText(
                    		Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                }
            
	        // stop all the timers, and ensure they are gone
	        stopTimers();
                _go.reportLabel.clear();	
                
                dialogSupport.getJDialog().getRootPane().setDefaultButton(
                                    _go.doneButton);
            }
        };

	_worker.start();
	// The 100 ms timer advances the pulse animation, and the 5000 ms timer polls the capture
	// status.
	_timer = new Timer(100, this);
	_timer.start();

	_statusTimer = new Timer(5000, this);
	_statusTimer.start();
	}

	// stop the timers if or when the capture finishes or is cancelled
	public void stopTimers()
	{
	    _statusTimer.stop();
	    _timer.stop();
	}

	protected void    _updatePulseLabel()
    {
        try  {
            _go.reportLabel.nextImage();
        }
        catch (Throwable t)  {
            // a failed pulse animation step is ignored
        }   
    }

    /**
     * Returns false when the capture no longer belongs to this workload and user, or no status
     * came back at all; in that case the timers stop and the workload is flagged. A workload that
     * is null or already errored always reports true.
     */
    public boolean updateStatus(boolean errors) {

	if (_workload == null || _workload.wasError()) {
	    return true;
	}

	String wlname = null;
	String username = null;
	int queries = -1;

	try {
	    // Status vector positions: 0 is the workload name, 1 the query count (Integer), 2 the
	    // user; missing entries keep their defaults.
	    Vector v = _workload.statusCapturing();
	    if (v.size() > 0) {
		wlname = v.get(0).toString();
	    }
	    if (v.size() > 1) {
		queries = ((Integer)v.get(1)).intValue();
	    }
	    if (v.size() > 2) {
		username = v.get(2).toString();
	    }
	}
	catch (SQLException sqe) {
	    Support.showError(sqe.getMessage()); 
	}

	// check that our capture is still running.
	String errorMsg = null;
	// A different user or workload name means someone else's capture has taken over; a name or
	// user that is null on either side is not compared.
	if (username != null && _userName != null && ! username.equals(_userName)) {
	    errorMsg = Support.getString("INDEX_CONSULTANT_ERRM_CAPTURING_STOPPED_USER") + " " + username;
	}
	else if (wlname != null &&
	         _workload.getName() != null &&
	         ! wlname.equals(_workload.getName())) {

	    errorMsg = Support.getString("INDEX_CONSULTANT_ERRM_CAPTURING_STOPPED");
	}
	else if (wlname == null &&
	         username == null &&
		 queries == -1) {

	    errorMsg = Support.getString("INDEX_CONSULTANT_ERRM_CAPTURING_STOPPED");
	}

	if (errorMsg != null) {
	   stopTimers();
	   _workload.setError(Workload.WORKLOAD_STATUS_ERROR);
	   if (errors) {
	       Support.showError(errorMsg);
	   }
	   return false;
	}

	// Status came back with no count, so it is shown as zero new queries.
	if (queries == -1) {
	    queries = 0; // avoid interpreting as an error
	} 

	_go.reportLabel.setText(
		      Support.getString("INDEX_CONSULTANT_LABC_CAPTURED") + " " +
		      (queries + _numQueriesToStart));
	
	return true;
    }


    public void releaseResources()
        {
        _go.doneButton.removeActionListener(this);
	_go.pauseResumeButton.removeActionListener(this);
        _go = null;
        _worker = null;
        super.releaseResources();
        }

    public void actionPerformed(ActionEvent e)
        {
        Object src = e.getSource();
        // One listener serves both timers and both buttons, told apart by event source.
        if (src == _timer)
		{
		    _updatePulseLabel();
		}
	    else if (src == _statusTimer)
		{
	            if (! updateStatus(true)) {
			_closeDialog();
		    }
	    	}
	    else if (src == _go.doneButton) {
	    	_closeDialog();
	    }
	    else if (src == _go.pauseResumeButton) {
	    	_pauseResume();
	   	}
        }
    }
}
