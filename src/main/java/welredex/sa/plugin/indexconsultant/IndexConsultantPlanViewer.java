package welredex.sa.plugin.indexconsultant;

import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtIndex;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.util.SwingWorker;

import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Timer;

/**
 * A modal dialog that shows the access plan of one query. It can create virtual indexes before
 * getting the plan, so the plan is shown as if those indexes existed.
 */
class IndexConsultantPlanViewer extends SQLAnyBaseDialogController {

    // The plan viewer page
    protected IndexConsultantPlanViewerPage  _page;
    
    // Input data
    protected IxtAnalysis _analysis;
    /**
     * These identify the query whose plan is asked for; all three are passed unchanged to getPlan.
     */
    protected String _queryText;
    protected int _loggingSession;
    protected long _queryID;

    // Data to track if calls were completed or canceled.
    protected boolean _hasCompleted;

    // Data to support virtual index creation and deletion.
    protected Vector<IxtIndex>  _indexesVector;
    /**
     * This vector is passed along with _indexesVector to createVirtualIndexes. Each entry
     * describes the index at the same position.
     */
    protected Vector<String>  _isClustered;
    /**
     * Set by createVirtualIndexes and passed back to dropVirtualIndexes. It is null whenever no
     * virtual indexes are known to exist.
     */
    protected Vector<String>  _dropIndexes;
    /**
     * When true, the virtual indexes are created before the plan is fetched. The switch button
     * toggles it.
     */
    protected boolean  _showVirtual;

    /**
     * Construct an object of this class.
     * @see #showDialog
     */
    IndexConsultantPlanViewer(SCDialogSupport dialogSupport,
            String queryText,
            int loggingSession,
            long queryID,
            IxtAnalysis analysis,
            Vector<IxtIndex> indexesVector,
            Vector<String> isClustered,
            boolean showVirtual) {
        // A one-element array of page controllers that is filled in below. The page needs this
        // dialog's fields, so it has to be built after they are set.
        super(dialogSupport, new SCPageController[1]);

        // Store data.
        _analysis = analysis;
        _queryText = queryText;
        _loggingSession = loggingSession;
        _queryID = queryID;
        // Stays false until the worker finishes. While it is false, closing the dialog cancels the
        // work and drops the indexes.
        _hasCompleted = false;
        
        _indexesVector = indexesVector;
        _isClustered = isClustered;
        _dropIndexes = null;
        _showVirtual = showVirtual;

        IndexConsultantPlanViewerPageGO planViewerPageGO = new IndexConsultantPlanViewerPageGO();
        // The page constructor starts the worker at once, so every field above must be set before
        // this line.
        _pageControllers[0] = (_page =
            new IndexConsultantPlanViewerPage(dialogSupport, planViewerPageGO));
    }

    /**
     * Show this modal dialog.
     * 
     * @return the result of rendering the dialog
     */
    static boolean showDialog(Window parent,
            String queryText,
            int loggingSession,
            long queryID,
            IxtAnalysis analysis,
            Vector<IxtIndex> indexesVector,
            Vector<String> isClustered,
            boolean showVirtual) {
        // Every call builds a new controller and page, so the virtual indexes are created again
        // each time the dialog opens.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // Note that a new controller is created for every invocation.
        dialogSupport.setDialogController(
            new IndexConsultantPlanViewer(dialogSupport,
                    queryText,
                    loggingSession,
                    queryID,
                    analysis,
                    indexesVector,
                    isClustered,
                    showVirtual));
        dialogSupport.setTitle(
            Support.getString("INDEX_CONSULTANT_WINT_PLAN_VIEWER"));
        dialogSupport.setResizable(true);
        // No standard buttons are shown, so cancel is the only way to close the dialog, and it
        // goes through onCancel.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        // This blocks until the modal dialog closes.
        return dialogSupport.render();
    }

    protected void _closeDialog() {
        // A null page means releaseResources has already run, and then there is nothing to clean
        // up.
        if (_page != null) {
            // Cancel creation and drop indexes.
            if (!_hasCompleted) {
                // The worker may still be running. Stopping the timer and dropping the indexes
                // here keeps them from being left behind.
                _page._cancelCreate();
            }

            // Destroy the access plan to release its resources
            // immediately.
            _page._destroyAccessPlan();
        }
    }

    /**
     * Override superclass to clean up when this dialog is cancelled.
     */
    @Override
    public boolean onCancel() {
        // Cleanup must run before the superclass cancels, while _page and its view are still set.
        _closeDialog();
        return super.onCancel();
    }

    /**
     * Release all resources.
     */
    @Override
    public void releaseResources() {
        // Clearing the page makes a later _closeDialog do nothing.
        _page = null;
        super.releaseResources();
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // The plan viewer page controller class
    /////////////////////////////////////////////////////////////////////////////////////
    class IndexConsultantPlanViewerPage extends SQLAnyBasePageController
        implements ActionListener {

        protected IndexConsultantPlanViewerPageGO _go;
        protected SwingWorker _worker;
        protected Timer _timer;

        /**
         * Only true after setPlan succeeds, so _destroyAccessPlan calls destroy only on a plan
         * that is really shown.
         */
        protected boolean _accessPlanDisplayed;

        /**
         * Set when the dialog is closed before the worker finishes, so the worker leaves the page
         * and the indexes alone.
         */
        protected volatile boolean _cancelled;

        /**
         * Construct an object of this class.
         */
        IndexConsultantPlanViewerPage(SCDialogSupport dialogSupport,
                                      IndexConsultantPlanViewerPageGO go) {
            super(dialogSupport, go);
            _go = go;
            _accessPlanDisplayed = false;

            // The order matters. The button is disabled first, then the indexes are created, and
            // only then does the worker fetch the plan that depends on them.
            _init();
            _createVirtualIndexes();
            _startWorker();
        }

        /**
         * Perform necessary initialization.
         */
        protected void _init() {
            // Register listeners.
            _go.switchButton.addActionListener(this);

            // The button stays disabled until the first worker finishes, which stops the user from
            // toggling during a load.
            _go.switchButton.setEnabled(false);
            _updateSwitchButton();
        }

        /**
         * Create virtual indexes.
         */
        protected void _createVirtualIndexes() {
            _dropIndexes = null;
            if (_showVirtual) {
                try {
                    // The meaning of the argument 1 is defined by IxtAnalysis.
                    _dropIndexes = _analysis.createVirtualIndexes(_indexesVector, _isClustered, 1);
                } catch (SQLException e) {
                    Support.showSQLException(e, Support.getString("INDEX_CONSULTANT_ERRM_PLAN_NOT_OBTAINED"));
                    // Clean up after the failure.
                    _dropVirtualIndexes();
                    // After a failure the worker still runs and fetches the plan without the
                    // virtual indexes.
                    return;
                }
            }
        }

        /**
         * Drop the currently created virtual indexes, if any.
         */
        protected void _dropVirtualIndexes() {
            if (_showVirtual) {
                try {
                    // This runs even when _dropIndexes is null, for example after a failed create.
                    _analysis.dropVirtualIndexes(_dropIndexes);
                } catch (SQLException e) {
                    Support.showSQLException(e, Support.getString("INDEX_CONSULTANT_ERRM_PLAN_NOT_OBTAINED"));
                }
                // Clearing the list even when the drop fails means a later call will not try to
                // drop the same indexes again.
                _dropIndexes = null;
            }
        }

        /**
         * Start the worker thread.
         */
        protected void _startWorker() {
            // construct runs on the worker thread and finished runs once it is done. The arguments
            // are passed as SwingWorker expects them.
            _worker = new SwingWorker(1, false) {

                public Object construct() {
                    // Reset here as well as in the constructor, so a toggled reload counts as
                    // incomplete until finished runs.
                    _hasCompleted = false;

                    _go.switchButton.setEnabled(false);

                    _go.statusLabel.setText(Support.getString("INDEX_CONSULTANT_SENE_LOADING_PLAN"));

                    _viewPlan();

                    return null;
                }

                public void finished() {
                    if (_cancelled) {
                        return;
                    }
                    _timer.stop();
                    _go.statusLabel.setText("");
                    _go.statusLabel.clear();

                    _hasCompleted = true;

                    // The button is enabled only if there is something to toggle. Either virtual
                    // indexes are shown now, or there are indexes that could be added.
                    if (_showVirtual || _indexesVector.size() > 0) {
                        _go.switchButton.setEnabled(true);
                    }
                }
            };

            _worker.start();

            // Every 100 ms the timer calls actionPerformed, which moves the pulse image on. The
            // timer is created after start, but finished stops it, so it has to exist by then.
            _timer = new Timer(100, this);
            _timer.start();
        }

        /**
         * Execute query represented by the query text to obtain the graphical query plan.
         */
        protected void _viewPlan() {
            displayGraphicalPlan();

            // The virtual indexes are dropped as soon as the plan is fetched, so they last only
            // for the length of the query.
            synchronized (this) {
                if (!_cancelled) {
                    _dropVirtualIndexes();
                }
            }
        }
        
        /**
         * Display a graphical query plan in a simple access plan viewer.
         */
        protected void displayGraphicalPlan() {
            // Get the plan.
            Vector thePlan = null;
            // On an SQLException, thePlan stays null and the error text is shown below.
            try {
                thePlan = _analysis.getPlan(_queryText, _loggingSession, _queryID);
            } catch (SQLException e) {
                Support.showSQLException(e, Support.getString("INDEX_CONSULTANT_ERRM_PLAN_NOT_OBTAINED"));
            }

            if (_cancelled) {
                return;
            }

            if (thePlan == null) {
                // Set the error message by replacing the temporary text.
                _go.tempText.setText(Support.getString("INDEX_CONSULTANT_ERRM_PLAN_NOT_OBTAINED"));
            } else {
                // Join the plan lines into one text.
                StringBuilder s = new StringBuilder(256);
                // The plan lines are joined with newlines. For example, the lines "a" and "b"
                // become "a\nb".
                int numPlans = thePlan.size();
                for (int i = 0; i < numPlans; i++) {
                    if (i > 0) {
                        s.append("\n");
                    }
                    String plan = ((String) thePlan.elementAt(i)).toString();
                    s.append(plan);
                }

                // Destroy an existing tree.
                if (_go.accessPlan != null) {
                    // Replacing an earlier plan after a toggle. The flag is cleared first, so a
                    // failure below does not leave it set for a removed plan.
                    _accessPlanDisplayed = false;
                    _go.removeAccessPlan();
                }

                // Display a new plan.
                _go.accessPlan = new AccessPlanViewer(null, null, null);
                // setPlan returns false if it cannot parse the text. In that case the viewer is
                // thrown away and the error message is shown.
                if (_go.accessPlan.setPlan(new StringReader(s.toString()))) {
                    _accessPlanDisplayed = true;
                    _go.displayAccessPlan();
                } else {
                    _accessPlanDisplayed = false;
                    _go.accessPlan = null;
                    // Set the error message by replacing the temporary text.
                    _go.tempText.setText(Support.getString("INDEX_CONSULTANT_ERRM_PLAN_NOT_OBTAINED"));
                }
                _go.requestFocus();
            }
        }

        /**
         * Update the toggle button by adjusting its label and tool tip.
         */
        protected void _updateSwitchButton() {
            if (_showVirtual) {
                _go.switchButton.setText(Support.getString("INDEX_CONSULTANT_BTTN_REMOVE_VIRT"));
                _go.switchButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_REMOVE_VIRT"));
            } else {
                _go.switchButton.setText(Support.getString("INDEX_CONSULTANT_BTTN_ADD_VIRT"));
                _go.switchButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_ADD_VIRT"));
            }
        }

        /**
         * Update the pulsing label used to visually indicate that the worker
         * thread is executing.
         */
        protected void _updatePulseLabel() {
            // Errors from the pulse animation are ignored, so a timer tick can never fail.
            try {
                _go.statusLabel.nextImage();
            } catch (Throwable t) {
                // Do nothing.
            }
        }

        /**
         * Cancel the index creation by stopping the pulse timer and dropping any
         * indexes already created.
         */
        protected void _cancelCreate() {
            // This assumes _startWorker has already set _timer, which the page constructor always
            // does.
            _timer.stop();

            synchronized (this) {
                _cancelled = true;
                if (_dropIndexes != null) {
                    _dropVirtualIndexes();
                }
            }
        }

        /**
         * Destroy the access plan, thus freeing its resources immediately.
         */
        protected void _destroyAccessPlan() {
            // Without a displayed plan there is nothing to destroy, and _go.accessPlan may be
            // null.
            if (_accessPlanDisplayed) {
                _accessPlanDisplayed = false;
                _go.accessPlan.destroy();
                _go.accessPlan = null;
            }
        }

        /**
         * Release all resources associated with this object.
         */
        @Override
        public void releaseResources() {
            // Unregister listeners.
            _go.switchButton.removeActionListener(this);

            // The timer is not cleared here. The dialog stops it through finished or
            // _cancelCreate.
            _go = null;
            _worker = null;

            super.releaseResources();
        }

        /**
         * Handle events of interest.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            // The timer and the button share this listener, so the source tells them apart.
            if (source == _timer) {
                _updatePulseLabel();
            } else if (source == _go.switchButton) {
                // A click while the worker is running is ignored, even if the button was left
                // enabled.
                if (_hasCompleted) {
                    // Flip the state of showing virtual indexes.
                    _showVirtual = !_showVirtual;
                    _updateSwitchButton();
                    // The steps run in the same order as in the constructor: update the label,
                    // create the indexes, then fetch the plan again.
                    _createVirtualIndexes();
                    _startWorker();
                }
            }
        }
    }
}
