/*
 * Runs an index tuning analysis in a modal dialog and keeps the dialog from closing until the
 * analysis ends. showDialog builds this controller, and the constructor creates the single page.
 * The page constructor wires both buttons, builds the phase summary table, registers itself as a
 * message listener on the database connection, then starts a background SwingWorker and a 100 ms
 * timer. The worker sets up the progress bar, applies the workload to the analysis and calls the
 * driver's tune, while incoming connection messages advance the bar and the timer animates the
 * status label. When the worker ends, finished unregisters the listener, stops the timer, reports
 * success, stop or failure, and sets _hasCompleted, after which the dialog may be closed.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtDriver;
import com.sybase.indexConsultant.IxtFeedback;
import com.sybase.indexConsultant.Workload;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageEvent;
import com.sybase.sqlanywhere.util.MessageListener;
import com.sybase.util.SwingWorker;

import welredex.sa.SADatabase;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

//====================================================================
// IndexConsultantRunningDialog
//
// This class controls the dialog which runs the tuning operation.
//====================================================================
class IndexConsultantRunningDialog extends SQLAnyBaseDialogController {
    /**
     * _version is the server's major version number, read once in the constructor.
     */
    protected int _version;
    /**
     * Set only at the end of the worker's finished step; until then _closeDialog refuses to close
     * and the stop button still requests cancellation.
     */
    protected boolean _hasCompleted;
    /**
     * Becomes true whenever the worker returns no error, including a run the user stopped, and is
     * the result passed to closeDialog.
     */
    protected boolean _wasSuccessful;
    /**
     * Set by _cancelCreate; it only chooses which completion text finished shows.
     */
    protected boolean _wasCancelled;

    /**
     * The single page controller, also stored as the only entry of _pageControllers.
     */
    protected IndexConsultantRunningDialogPage _page;

    protected IxtDriver _driver;
    protected SADatabase _database;
    protected JProgressBar _progressBar;
    /**
     * Null until the page's _init creates the phase summary model and stores it here.
     */
    protected NonEditableDefaultTableModel _phaseSummaryModel;

    protected Workload _workload;
    protected IxtAnalysis _analysis;

    /**
     * View column indexes of the phase summary table, used to pick header tool tips; the fifth
     * column, the timestamp, is addressed as _averageImprovementColumn + 1.
     */
    protected static final int _phaseNumberColumn = 0;
    protected static final int _totalCostColumn = 1;
    protected static final int _spaceRequirementColumn = 2;
    protected static final int _averageImprovementColumn = 3;


    protected IndexConsultantRunningDialog(SCDialogSupport dialog, IxtDriver driver,
                                           Workload workload, IxtAnalysis analysis,
                                           SADatabase database) {
        // One page slot is reserved here and filled below once the page exists.
        super(dialog, new SCPageController[1]);

        _driver = driver;
        _workload = workload;
        _database = database;
        // Requires the database to have a server attached, since the major version is read at
        // once.
        _version = _database.getServer().getMajorVersionNumber();
        _analysis = analysis;
        _hasCompleted = false;
        _wasSuccessful = false;
        _wasCancelled = false;
        _phaseSummaryModel = null;

        // The widget panel is created before the page so its progress bar can be kept here. The
        // page constructor starts the worker immediately, so _driver, _workload, _analysis,
        // _database and _progressBar must all be assigned before the page is built.
        IndexConsultantRunningDialogPageGO go = new IndexConsultantRunningDialogPageGO();
        _progressBar = go.progressBar;

        _pageControllers[0] = _page = new IndexConsultantRunningDialogPage(dialog, go);

        if (go != null && _driver != null)
        {
            // The driver gets a feedback object bound to the page's progress bar and both status
            // labels; with a null driver no feedback control is set.
            IxtFeedback ifb = new IxtFeedback(go.progressBar, go.statusLabel, go.substatusLabel, _phaseSummaryModel);
            _driver.setFeedbackControl(ifb);
        }
    }


    /**
     * Builds, configures and shows the modal running dialog and returns what render returns. With
     * standard buttons turned off, closing goes through the page's close button or onCancel, and
     * both pass through _closeDialog.
     */
    static boolean showDialog(final Window parent, IxtDriver driver, Workload workload,
                              IxtAnalysis analysis, SADatabase database)
    {
        SCDialogSupport dialog = Support.createDialogSupport(parent);
        dialog.setDialogController(new IndexConsultantRunningDialog(dialog, driver, workload, analysis, database));

        dialog.setTitle(Support.getString("INDEX_CONSULTANT_WINT_RUNNING_DIALOG"));
        dialog.setResizable(true);
        dialog.setStandardButtons(false); //no OK/CANCEL
        dialog.setModal(true);            //no other dialogs

        return(dialog.render());
    }


    //--------------------------------------------------------
    // _closeDialog
    //
    // Closes the dialog
    //--------------------------------------------------------
    protected boolean _closeDialog()
    {
        // While tuning is still running, closing is refused with an error message, and false tells
        // onCancel to veto the close too.
        if(!_hasCompleted) {
            Support.showError(Support.getString("INDEX_CONSULTANT_ERRM_RUNDLG_CLOSE"));
            return(false);
        }

        // Closes with _wasSuccessful as the dialog result, then frees the dialog's resources.
        _dialogSupport.closeDialog(_wasSuccessful);
        _dialogSupport.releaseResources();

        return(true);
    }


    /**
     * Base cancel handling runs only after _closeDialog succeeds, so a cancel request during
     * tuning leaves the dialog open.
     */
    public boolean onCancel()
    {
        if (!_closeDialog())
            return(false);

        return(super.onCancel());
    }


    public void releaseResources()
    {
        // Clearing _progressBar matters to _addMessage, which checks it for null and so skips
        // progress updates that arrive after release.
        _driver = null;
        _page = null;
        _progressBar = null;
        super.releaseResources();
    }


    //====================================================================
    // IndexConsultantRunningDialogPage
    //
    // Controls the single page within the dialog. This class
    // takes care of the user events and runs the tuner through
    // the IxtDriver.
    // IxtFeedback gets the messages from DBTools and puts them into the
    // message pane.
    //====================================================================
    protected class IndexConsultantRunningDialogPage extends SQLAnyBasePageController
                                                             implements MessageListener,
                                                                        ActionListener
    {
        protected IndexConsultantRunningDialogPageGO _go;
        protected SwingWorker  _worker;
        /**
         * Fires every 100 ms to animate the status label; finished stops it.
         */
        protected Timer        _timer;

        //------------------------------------------------------------
        // constructor
        //------------------------------------------------------------
        protected IndexConsultantRunningDialogPage(SCDialogSupport dialog, IndexConsultantRunningDialogPageGO pageGO)
        {
            super(dialog, pageGO);
            _go = pageGO;

            // _init must run before _startWorker, because it creates the table model and registers
            // the message listener before any tuning feedback can arrive.
            _init();
            _startWorker();
        }


        //------------------------------------------------------------
        // _setColumnWidth
        //
        // Sets the columns width.
        //
        // Input:
        //  table   - Table to use
        //  column  - Column number
        //  width   - The prefered, minimum, and maximum width
        //------------------------------------------------------------
        protected void _setColumnWidth(
            JTable table,
            int column,
            int width)
        {
            // Pinning minimum, maximum and preferred width to one value fixes the column;
            // _adjustTableColumnWidths later lifts the maximum so the user can widen it.
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            tableColumn.setMinWidth(width);
            tableColumn.setMaxWidth(width);
            tableColumn.setPreferredWidth(width);
        }


        //------------------------------------------------------------
        // _setColumnWidthToFit
        //
        // Sets the column size to fit the contents of the table.
        //------------------------------------------------------------
        protected void _setColumnWidthToFit(
            JTable table,
            int column)
        {
            // The fitted width is the largest preferred width among the header and every row's
            // cell, plus the table's horizontal intercell spacing.
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            TableCellRenderer tcr = tableColumn.getHeaderRenderer();
            // The column's own renderers are preferred. A missing header renderer falls back to
            // the table header's default renderer, and a missing cell renderer falls back to the
            // header renderer.
            TableCellRenderer tcrAlt = tableColumn.getCellRenderer();
            int width = 0;
            if(tcr == null) {
                JTableHeader tableHeader = table.getTableHeader();
                if(tableHeader != null) {
                    tcr = tableHeader.getDefaultRenderer();
                }
            }

            if(tcrAlt == null) {
                tcrAlt = tcr;
            }

            // With no header renderer at all, the header contributes zero width and only the cells
            // count.
            if(tcr != null) {
                Component c = tcr.getTableCellRendererComponent(table, (String)tableColumn.getHeaderValue(), false, false, -1, column);
                width = c.getPreferredSize().width;
            }

            // Each row's value is rendered unselected and unfocused to measure it; for example a
            // 60 px header, a widest cell of 85 px and 1 px intercell spacing give a width of 86.
            int rows = table.getRowCount();
            for(int i = 0; i < rows; i++) {
                Component c = tcrAlt.getTableCellRendererComponent(table, table.getValueAt(i, column), false, false, -1, column);
                int cellWidth = c.getPreferredSize().width;
                if(cellWidth > width) {
                    width = cellWidth;
                }
            }

            _setColumnWidth(table, column, width + table.getIntercellSpacing().width);
        }


        //------------------------------------------------------------
        // _adjustTableColumnWidths
        //
        // Adjust the column sizes to fit the contents of the table
        // Note that this sets the maxWidth of the columnm to be
        // Integer.MAX_VALUE to allow resizing.
        //------------------------------------------------------------
        protected void _adjustTableColumnWidths(JTable table)
        {
            // Each column is first fitted, which sets min = max = preferred, and then its maximum
            // is raised to Integer.MAX_VALUE so it can grow while its minimum stays at the fitted
            // width.
            int columnCount = table.getColumnCount();
            TableColumnModel tcm = table.getColumnModel();
            for(int i = 0; i < columnCount; i++)
            {
                _setColumnWidthToFit(table, i);
                tcm.getColumn( i ).setMaxWidth( Integer.MAX_VALUE);
            }
        }


        //------------------------------------------------------------
        // _addToolTipInfo
        //
        // Adds tool tips to the table columns by replacing the
        // table header.
        //------------------------------------------------------------
        protected void _addToolTipInfo(JTable table)
        {
            // The replacement header shares the table's column model so the existing columns are
            // kept; only the tool tip lookup is overridden.
            JTableHeader header = new JTableHeader(table.getColumnModel())
            {
                public String getToolTipText(MouseEvent e)
                {
                    String strTip = "";
                    // columnAtPoint gives a view column index, so the tip is chosen by the
                    // column's position on screen.
                    int col = columnAtPoint(new Point(e.getPoint()));
                    // -1 means the pointer is past the last column; null shows no tip.
                    if (col == -1)
                        return(null);

                    switch (col)
                    {
                        case _phaseNumberColumn:
                            strTip = Support.getString("INDEX_CONSULTANT_TTIP_PHASE");
                            break;

                        case _totalCostColumn:
                            strTip = Support.getString("INDEX_CONSULTANT_TTIP_TOTAL_COST");
                            break;

                        case _spaceRequirementColumn:
                            strTip = Support.getString("INDEX_CONSULTANT_TTIP_SPACE_REQ");
                            break;

                        case _averageImprovementColumn:
                            strTip = Support.getString("INDEX_CONSULTANT_TTIP_AVG_IMPROVE");
                            break;

                        // Column 4, the timestamp, has no named constant of its own.
                        case _averageImprovementColumn + 1:
                            strTip = Support.getString("INDEX_CONSULTANT_TTIP_TIMESTAMP");
                            break;

                        // Any further column falls back to the header's own tool tip.
                        default:
                            strTip = super.getToolTipText(e);
                            break;
                    }
                    return strTip;
                }
            };

            table.setTableHeader(header);
        }


        //------------------------------------------------------------
        // _init
        //
        // Does page initialization
        //------------------------------------------------------------
        protected void _init()
        {
            // Both buttons report to this page; actionPerformed tells them apart by event source.
            _go.closeButton.addActionListener(this);
            _go.stopButton.addActionListener(this);

            // Five localized headers and zero rows; the model refuses every cell edit.
            NonEditableDefaultTableModel model = new NonEditableDefaultTableModel(
                                                           new String[] {
                                                                            Support.getString("INDEX_CONSULTANT_TBLH_PHASE"),
                                                                            Support.getString("INDEX_CONSULTANT_TBLH_TOTAL_COST"),
                                                                            Support.getString("INDEX_CONSULTANT_TBLH_SPACE_REQ"),
                                                                            Support.getString("INDEX_CONSULTANT_TBLH_AVG_IMPROVE"),
                                                                            Support.getString("INDEX_CONSULTANT_TBLH_TIMESTAMP")
                                                                        }, 0);

            // Stored in the outer controller's field so the dialog, not only the page, holds the
            // model.
            _phaseSummaryModel = model;

            // Listening starts before the worker runs; finished removes this listener.
            _database.getSAConnection().addMessageListener(this);
            _go.phaseSummary.setModel(_phaseSummaryModel);
            // Columns are rebuilt from the model before the header is replaced and widths are
            // fitted, so both steps apply to the five model columns.
            _go.phaseSummary.createDefaultColumnsFromModel();
            _addToolTipInfo(_go.phaseSummary);
            _adjustTableColumnWidths(_go.phaseSummary);
        }


        //------------------------------------------------------------
        // _startWorker
        //
        // Starts the thread that runs the tuner, by calling the
        // DB Tools analyze function.
        //------------------------------------------------------------
        protected void _startWorker()
        {
            // The dialog support is captured in a final local so the anonymous worker can use it.
            final SCDialogSupport dialog = _dialogSupport;
            // Runs at minimum thread priority. construct returns null on success or a Throwable on
            // failure, and finished reads that value through get().
            _worker = new SwingWorker(Thread.MIN_PRIORITY, false) {
                //------------------------------------------------------------
                // construct
                //
                // Loads the workload and runs the tuner in the worker thread.
                //------------------------------------------------------------
                public Object construct()
                {
                try
                    {
                        Object retval = null;

                        //------------------------------------------------------------
                        // Setup the dialog
                        //------------------------------------------------------------
                        _progressBar.setMinimum(0);
                        // The maximum is the workload's query count, and each IXTAQ message
                        // advances the bar by one, so the bar fills once every query has been
                        // analyzed.
                        _progressBar.setMaximum(_workload.getNumberOfQueries());
                        _progressBar.setValue(0);
                        _progressBar.setString("0%");
                        _progressBar.setStringPainted(true);

                        //only the stop button is usable while the operation is in progress
                        _go.closeButton.setEnabled(false);
                        // Only stop is enabled while tuning runs; finished reverses both buttons.
                        _go.stopButton.setEnabled(true);

                        //------------------------------------------------------------
                        // Make the stop button the default once the dialog exists
                        //------------------------------------------------------------
                        while(true)
                        {
                            // Polls every 500 ms until the dialog window exists, because the
                            // worker is started from the page constructor, before showDialog calls
                            // render.
                            if(dialog.getJDialog() != null)
                                break;

                            Thread.sleep(500);
                        }
                        dialog.getJDialog().getRootPane().setDefaultButton(_go.stopButton);

                        _go.statusLabel.setText(Support.getString("INDEX_CONSULTANT_LABL_LOADING_WORKLOAD"));
                        // The workload must be applied to the analysis before tune is called.
                        _workload.applyWorkload(_analysis);

                        //------------------------------------------------------------
                        // Start the tuning process
                        //------------------------------------------------------------
                        int result= _driver.tune();
                        // A non-zero tune result becomes a bare Throwable with no message, so
                        // finished takes its failure path and shows that Throwable's toString
                        // text.
                        if (result != 0) {
                            System.out.println(Support.getString("INDEX_CONSULTANT_ERRM_GENERAL"));
                            return new Throwable();
                        }

                        return(retval);
                    }
                    catch(Throwable e)
                    {
                        // Any exception, including interruption of the polling sleep, is returned
                        // rather than thrown, so finished reports it through the failure branch.
                        return(e);
                    }
                }

                //------------------------------------------------------------
                // finished
                //
                // Called when the worker thread is done.
                //------------------------------------------------------------
                public void finished()
                {
                    // get returns construct's result: null for success, otherwise the Throwable.
                    Throwable e = (Throwable)get();

                    // The listener is removed and the timer stopped before the final status is
                    // set, ending new feedback and the pulse animation.
                    _database.getSAConnection().removeMessageListener(IndexConsultantRunningDialogPage.this);
                    _timer.stop();

                    _go.statusLabel.clear();

                    // A run stopped by the user also lands here when tune returns zero, and counts
                    // as successful; only the status text differs.
                    if (e == null)
                    {
                        //workload was successfully sent to server
                        _wasSuccessful = true;


                        if(!_wasCancelled)
                            _go.statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                        else
                            _go.statusLabel.setText(Support.getString("INDEX_CONSULTANT_SENT_RUNDLG_STOPPED"));

                        _go.substatusLabel.setText(""); //clear status message
                    }
                    else
                    {
                        //there was an error sending the workload
                        e.printStackTrace();

                        //show error message dialog
                        String msg = e.getMessage();
                        // The Throwable is wrapped in an Exception for the details dialog.
                        Support.showDetailsError(new Exception(e), Support.getString("INDEX_CONSULTANT_ERRM_BAD_ANALYSIS"));

                        // A null message falls back to toString; _addMessage drops the first five
                        // characters of whatever it gets.
                        _addMessage(((msg != null) ? msg : e.toString()));
                        _go.statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                        _go.substatusLabel.setText(""); //clear status message

                        try {
                            // Passes the summary's row count plus one, so with 2 rows shown it
                            // passes 3; a SQLException here is ignored so the failure report
                            // stands.
                            _analysis.removePartialPhase(_go.phaseSummary.getRowCount() + 1);
                        } catch(SQLException sqle2) {
                            //ignored
                        }
                    }
                    // Set only after the outcome is reported; from here on closing is allowed and
                    // the stop button no longer cancels.
                    _hasCompleted=true;
                    _go.progressBar.setIndeterminate(false);

                    //operation is complete, only the close button is usable
                    _go.closeButton.setEnabled(true);
                    // Once done, only close is enabled.
                    _go.stopButton.setEnabled(false);

                    //adjust colums widths to fit contents
                    _adjustTableColumnWidths(_go.phaseSummary);

                    //------------------------------------------------------------
                    // make the dialogs close button the default
                    //------------------------------------------------------------
                    dialog.getJDialog().getRootPane().setDefaultButton(_go.closeButton);
                    // Restores the running title, replacing the stopping title that _cancelCreate
                    // may have set.
                    dialog.setTitle(Support.getString("INDEX_CONSULTANT_WINT_RUNNING_DIALOG"));
                }
            };
            _worker.start();

            // The timer is created after the worker starts; each 100 ms tick calls actionPerformed
            // on this page.
            _timer = new Timer(100, this);
            _timer.start();
        }


        //------------------------------------------------------------
        // _addMessage
        //
        // When DBTools dll has a tuning message to send out, it is
        // sent through the IxtFeedback class. That passes the feedback
        // though a SAConnection message to this page.
        //
        // Input:
        //   msg - Message from DBTools function
        //------------------------------------------------------------
        protected void _addMessage(final String msg)
        {
            // Label and progress updates are posted to the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        // Drops the first five characters of every message, the length of the
                        // IXTAQ prefix; a message shorter than five characters throws, and the
                        // catch below swallows it.
                        _go.substatusLabel.setText(Support.getString("INDEX_CONSULTANT_LABL_ANALYZING_QUERY") + msg.substring(5));
                        //if more feedback is wanted from the tuning operation, they would go here

                        if (msg.indexOf("IXTAQ") == 0) {
                            //query has been analyzed
                            System.out.println(msg);
                            // Advances by one per analyzed-query message, never past the maximum,
                            // and skips the update when the maximum is zero or the bar has been
                            // released.
                            if(_progressBar != null &&
                               _progressBar.getValue() < _progressBar.getMaximum() &&
                               _progressBar.getMaximum() != 0) {
                                _progressBar.setValue(_progressBar.getValue() + 1);
                                // The percentage is truncated: 1 of 3 queries gives 33%, 2 of 3
                                // gives 66%, 3 of 3 gives 100%.
                                int percentValue = (int)(((double)_progressBar.getValue()/(double)_progressBar.getMaximum()) * 100);
                                _progressBar.setString(percentValue + "%");
                            }
                        }
                    }    catch (Throwable e) {
                        //ignore exceptions
                    }
                }
            });
        }


        //------------------------------------------------------------
        // _updatePulseLabel
        //
        // Updates the pulse label on the page of the dialog.
        //------------------------------------------------------------
        protected void _updatePulseLabel()
        {
            try
            {
                // Advances the pulse animation by one frame per timer tick; GUI errors are ignored
                // so a tick never breaks the timer.
                _go.statusLabel.nextImage();
            }
            catch(Throwable e)
            {
                //ignore any exceptions due to GUI code
            }
        }


        //------------------------------------------------------------
        // _cancelCreate
        //
        // Cancels the running tuning operation.
        //------------------------------------------------------------
        protected void _cancelCreate()
        {
            // Asks the driver to stop; the worker still finishes through finished, which then
            // shows the stopped text.
            _driver.cancel();
            _wasCancelled = true;
            _dialogSupport.setTitle(Support.getString("INDEX_CONSULTANT_WINT_RUNDLG_STOPPING"));
        }


    ///////////////////START:  SUPERCLASS METHODS  ///////////////////////////

        //------------------------------------------------------------
        public void releaseResources()
        //------------------------------------------------------------
        {
            // Both button listeners are removed before _go is dropped.
            _go.closeButton.removeActionListener(this);
            _go.stopButton.removeActionListener(this);
            _go  = null;
            _worker = null;
            super.releaseResources();
        }


    ///////////////////START:  INTERFACE:    MessageListener    ///////////////////////////

        //------------------------------------------------------------
        public boolean messageReceived(MessageEvent e)
        //
        // This method is called when feedback from the DBTools
        // function is put out into the SAConnection as a
        // message event by the IxtDriver/IxtFeedback classes.
        //
        // This page is registered in _init as a message listener
        // of the SAConnection.
        //------------------------------------------------------------
        {
            int type = e.getType();
            // Only message types 128 and 130 are passed on; any other type returns false.
            if(type != 128 && type != 130)
                return(false);

            String msg = e.getMessage();

            _addMessage(msg);

            return(true);
        }   ///  END:    messageReceived()


    ///////////////////START:  INTERFACE:    ActionListener    ///////////////////////////

        //------------------------------------------------------------
        public void actionPerformed(ActionEvent e)
        //
        // Takes care of the events received from the button controller
        // and timer controller.
        //------------------------------------------------------------
        {
            // Timer ticks animate the label, close goes through _closeDialog, which refuses while
            // tuning runs, and stop disables itself at once so it acts a single time.
            Object source = e.getSource();

            if(source == _timer) {
                _updatePulseLabel();
            } else if(source == _go.closeButton) {
                _closeDialog();
            } else if(source == _go.stopButton) {
                _go.stopButton.setEnabled(false);

                // Cancellation is requested only while tuning is still running.
                if(!_hasCompleted)
                    _page._cancelCreate();
            }
        }   ///  END:    actionPerformed()
    }



    /**
     * Phase summary model that refuses every cell edit, so the user cannot change reported
     * results.
     */
    static class NonEditableDefaultTableModel extends DefaultTableModel
    {
        public NonEditableDefaultTableModel(Object[] columnData, int rowCount )
        {
            super(columnData, rowCount);
        }

        //-----------------------------------------------------------------
        public boolean isCellEditable(int row, int col)
        //-----------------------------------------------------------------
        {
            return(false);
        }
    }
}   // End:  class IndexConsultantRunningDialog
