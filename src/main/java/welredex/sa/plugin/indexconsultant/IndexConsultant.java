package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtAnalysisSet;
import com.sybase.indexConsultant.IxtDB;
import com.sybase.indexConsultant.IxtDBVersion10;
import com.sybase.indexConsultant.IxtDBVersion9;
import com.sybase.indexConsultant.IxtDriver;
import com.sybase.indexConsultant.IxtFeedback;
import com.sybase.indexConsultant.IxtIndex;
import com.sybase.indexConsultant.IxtQuery;
import com.sybase.indexConsultant.Workload;
import com.sybase.indexConsultant.WorkloadSet;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;
import com.sybase.util.Platform;
import com.sybase.util.SybFileChooser;
import com.sybase.util.SybFileFilter;

import welredex.sa.SADatabase;
import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * An index consultant wizard.
 *
 */
@SuppressWarnings( "unchecked" )
public class IndexConsultant extends SQLAnyBaseWizardDialogController {

    /**
     * Create and show the index consultant dialog for the given database.
     * 
     * @param db the database on which to operate.
     */
    public static boolean showDialog(Window dlgParent, SADatabase db) {
        // Passes 0 as the logging session ID, so no saved workload is matched to a logging
        // session.
        return showDialog(dlgParent, db, 0L);
    }
    
    public static boolean showDialog(Window dlgParent, SADatabase db,
        long loggingSessionID) {
        // The dialog support is created first so that it can become the wizard's owner once the
        // table check passes.
        SCDialogSupport dlgSupport = Support.createDialogSupport(dlgParent);

        try {
            IxtDB ixtDB;
            // Major version 9 servers use the version 9 helper; every other version uses the
            // version 10 helper, and the constructor makes the same choice.
            if (db.getServer().getMajorVersionNumber() == 9)  {
                ixtDB = new IxtDBVersion9();
            }
            else {
                ixtDB = new IxtDBVersion10();
            }
            // The tables are checked before the wizard is built, so a database that fails the
            // check never gets as far as the constructor's workload and analysis queries.
            if ( ! ixtDB.runIndexConsultantTablesCheck(db.getConnection()))  {
                Support.showError(dlgParent, Support.getString(
                    "INDEX_CONSULTANT_ERRM_MUST_UPGRADE_DB"));
                return false;
            }
        }
        catch (SQLException e) {
            Support.showSQLException(dlgParent, e, Support.getString(
                "INDEX_CONSULTANT_ERRM_COULD_NOT_CHECK_TABLES"));
            return false;
        }

        try {
        	// Whether the intro page exists comes from a stored preference that defaults to true.
        	// The intro page's deploy writes that preference back.
        	IndexConsultant wiz = new IndexConsultant(dlgSupport, db,
               loggingSessionID,
                Support.getBooleanPreference(Support.getProfile(),
                "ShowIndexConsultantWizIntro", true));
            System.out.println("IXC");
            System.out.println(wiz);
            dlgSupport.setDialogController(wiz);
        }
        catch (SQLAnyException e) {
            Support.handleSQLAnyException(dlgParent, e);
            return false;
        }

        dlgSupport.setTitle(Support.getString("INDEX_CONSULTANT_WINT"));
        dlgSupport.setResizable(true);
        dlgSupport.setStandardButtons(true);
        dlgSupport.setHelpButton(false);
        // The dialog is not modal, so this returns whatever render reports without waiting for the
        // wizard to finish.
        dlgSupport.setModal(false);

        return dlgSupport.render();
    }

    /**
     * Page indexes are assigned in the constructor. When there is no intro page, each index is one
     * lower, so always go through these fields and never use literal numbers.
     */
    protected int INTRO_PAGE;
    protected int START_PAGE;
    protected int WORKLOAD_PAGE;
    protected int OPTIONS_PAGE1;
    protected int OPTIONS_PAGE2;
    protected int ANALYSIS_PAGE;
    protected int SCRIPT_PAGE;

    protected IxtDB _ixtDB;
    protected SADatabase _database;
    protected int _version;

    protected int _maximumPages;
    protected boolean _recommendClustered;
    protected boolean _keepExisting;
    protected boolean _loadedAnalysis;
    

    protected WorkloadSet _workloads;
    protected IxtAnalysisSet _analyses;
    protected IxtDriver _driver;
    protected Workload _workload;
    protected IxtAnalysis _analysis;
    protected SQLAnyBaseWizardPageController _analysisController;
    protected SQLAnyBaseWizardPageController _scriptController;
    protected long _loggingSessionID;


    /**
     * Creates a new index consultant wizard controller.
     */
    IndexConsultant(SCDialogSupport dlgSupport, SADatabase db,
        long loggingSessionID, boolean introPage) throws SQLAnyException {
        // The array holds exactly one slot per page: 7 with the intro page, 6 without it. Adding a
        // page means changing both counts.
        super(dlgSupport, new SCPageController[introPage ? 7 : 6]);

        // save the database
        _database = db;
        _loggingSessionID = loggingSessionID;

        // save the version so we know what index consultant to use
        _version = _database.getServer().getMajorVersionNumber();

        // get the workloads
        _workloads = WorkloadSet.getWorkloads(_database.getConnection(),
            _version);

        if (_version == 9)  {
            _ixtDB = new IxtDBVersion9();
        }
        else {
            _ixtDB = new IxtDBVersion10();
        }

        // get all of the past runs
        _analyses = IxtAnalysisSet.getIxtAnalyses(_database.getConnection(),
            _version);

        // did not open an old analysis
        _loadedAnalysis = false;

        // Pages take consecutive indexes in the order they are created here, and that order is the
        // order the wizard shows them.
        int i = 0;

        // load introductory page
        if (introPage) {
            INTRO_PAGE = i++;
            _pageControllers[INTRO_PAGE] = new IndexConsultantIntroPage(
                    dlgSupport, new IndexConsultantIntroPageGO());
        }

        // load initial page
        START_PAGE = i++;
        _pageControllers[START_PAGE] = new IndexConsultantStartPage(dlgSupport,
            new IndexConsultantStartPageGO());

        // create workload page
        WORKLOAD_PAGE = i++;
        _pageControllers[WORKLOAD_PAGE] = new IndexConsultantWorkloadPage(
                dlgSupport, new IndexConsultantWorkloadPageGO());

        // create options page
        OPTIONS_PAGE1 = i++;
        _pageControllers[OPTIONS_PAGE1] = new IndexConsultantOptionsPage1(
                dlgSupport, new IndexConsultantOptionsPage1GO());

        // create options page
        OPTIONS_PAGE2 = i++;
        _pageControllers[OPTIONS_PAGE2] = new IndexConsultantOptionsPage2(
                dlgSupport, new IndexConsultantOptionsPage2GO());

        // create analysis viewer page
        ANALYSIS_PAGE = i++;
        // The analysis and script pages are kept as fields so the start page can mark them for
        // refresh when it picks a different analysis.
        _pageControllers[ANALYSIS_PAGE] = _analysisController =
                new IndexConsultantAnalysisViewerPage(dlgSupport,
                new IndexConsultantAnalysisViewerPageGO());

        // create script page
        SCRIPT_PAGE = i++;
        _pageControllers[SCRIPT_PAGE] = _scriptController =
                new IndexConsultantScriptPage(dlgSupport,
                new IndexConsultantScriptPageGO());
    }


    public boolean deploy() {
        return true;
    }


    /**
     * Adjusts the width of the columns in 'table' to take up the minimal
     * possible space for all of the column headers and all the data.
     *
     * @see IndexConsultant#_adjustTableColumnWidths(SQLAnyTable, int)
     */
    protected void _adjustTableColumnWidths(SQLAnyTable table) {
        _adjustTableColumnWidths(table, -1);
    }


    /**
     * Adjusts the width of the columns in 'table' to take up the minimal
     * possible space for all of the column headers and all the data. The column
     * specified by skipColumn (set to -1 for no skipping) is left untouched.
     */
    protected void _adjustTableColumnWidths(SQLAnyTable table, int skipColumn) {
        // Every column except skipColumn is fitted to its content. Pass -1 to fit all of them.
        int columnCount = table.getColumnCount();
        TableColumnModel colModel = table.getColumnModel();

        for (int i = 0; i < columnCount; i++) {
            if (i != skipColumn) {
                table.setColumnWidthToFit(i);
                // Removing the upper width limit after fitting lets the user widen a column past
                // its fitted size.
                colModel.getColumn(i).setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }



    /**
     * Overridden release so that an unsaved workload and analysis are
     * deleted from the database.
     */
    public void releaseResources() {
        // delete the workload from the database before quitting if needed
        if ((_workload != null) && (!_workload.isSaved())) {
            // Only unsaved workloads and analyses are deleted. Anything marked saved, such as a
            // loaded or viewed analysis, stays in the database. Delete failures are ignored
            // because the wizard is closing.
            try {
                _workload.delete();
            }
            catch (SQLException e) {
                // do nothing because we are losing the controller anyway
            }

            _workload = null;
        }

        if ((_analysis != null) && (!_analysis.isSaved())) {
            try {
                _analysis.delete();
            }
            catch (SQLException e) {
                // do nothing because we are losing the controller anyway
            }

            _analysis = null;
        }

        _database = null;

        super.releaseResources();
    }


    /**
     * An introductory page for the index consultant wizard.
     */
    static class IndexConsultantIntroPage
        extends SQLAnyBaseWizardPageController {

        /**
         * Main panel.
         */
        protected IndexConsultantIntroPageGO _go;


        /**
         * Creates a new intro page controller.
         */
        IndexConsultantIntroPage(SCDialogSupport dlgSupport,
            IndexConsultantIntroPageGO go) {
            super(dlgSupport, go);

            _go = go;
        }


        public boolean deploy() {
            // The preference stores the opposite of the check box: ticking "do not show again"
            // stores false, and then the next wizard is built without the intro page.
            Support.setBooleanPreference(Support.getProfile(),
                "ShowIndexConsultantWizIntro", !_go.doNotShowAgainCheckBox.
                isSelected());

            return true;
        }


        /**
         * Overridden release to drop the reference to the main panel.
         */
        public void releaseResources() {
            _go = null;

            super.releaseResources();
        }
    }


    /**
     * Page for providing a name for the index consultant analysis.
     */
    class IndexConsultantStartPage extends SQLAnyBaseWizardPageController
        implements DocumentListener, ItemListener, ListSelectionListener,
                   ActionListener {

        /**
         * Main panel.
         */
        protected IndexConsultantStartPageGO _go;
        
        
        /**
         * DB has been loaded into the index consultant?
         */
        protected boolean _dbLoaded;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantStartPage(SCDialogSupport dlgSupport,
            IndexConsultantStartPageGO go) throws SQLAnyException {
            super(dlgSupport, go);

            _go = go;

            _init();
        }


        protected void _init() throws SQLAnyException {
            // get all the old analysis runs
            try {
                // get all of the old runs
                _analyses.open();
                IxtAnalysis currAnalysis;
                // Each row holds the analysis object itself in column 0. onWizardNext and the
                // delete action read it back from that column.
                while (_analyses.hasMoreElements()) {
                    currAnalysis = (IxtAnalysis)_analyses.nextElement();
                    _go.oldRunsTable.addRow(new Object[] {
                        currAnalysis,
                        currAnalysis.getTimestamp(),
                    });
                }
                _analyses.close();
            }
            catch (SQLException e) {
                throw new SQLAnyException(Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_ANALYSES"), e);
            }

            // get all of the saved workloads for version 10 so that we can
            // determine which one (if any) corresponds to the current logging
            // request
            if (_version >= 10) {
                // From version 10 on, the workload page is skipped. This loop stops on the
                // workload whose name, parsed as a number, equals the logging session ID. Names
                // that are not numbers are passed over. If none matches, the last workload, the
                // one captured last, is used.
                try {
                    _workloads.open();
                    while (_workloads.hasMoreElements()) {
                        _workload = (Workload)_workloads.nextElement();
                        try {
                            if (Long.decode(_workload.getName()).longValue() ==
                                _loggingSessionID) {
                                break;
                            }
                        }
                        catch (NumberFormatException e) {
                            // name is not a logging session ID
                        }
                    }

                    _workloads.close();
                }
                catch (SQLException e) {
                    throw new SQLAnyException(Support.getString(
                        "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_WORKLOADS"), e);
                }
            }

            // don't allow user to choose old runs if there are none
            if (_go.oldRunsTable.getRowCount() == 0) {
                // With no past analyses, only the new run option is left, and focus goes straight
                // to the name field.
                _go.oldRunButton.setEnabled(false);
                _go.masterNameField.requestFocus();
            }

            // add item listeners to the radio buttons
            _go.newRunButton.addItemListener(this);
            _go.oldRunButton.addItemListener(this);

            // add list selection listener for old statement runs
            _go.oldRunsTable.addListSelectionListener(this);

            // initialize the table
            _go.oldRunsTable.autoResizeColumns();
            
            // attach the button listeners
            _go.deleteAnalysisButton.addActionListener(this);

            // add document listener to the name field
            _go.masterNameField.getDocument().addDocumentListener(this);
        }


        public void enableComponents() {
            // set proceed buttons enabled
            setProceedButtonsEnabled((_go.newRunButton.isSelected() &&
                (_go.masterNameField.getText().trim().length() > 0)) ||
                (_go.oldRunButton.isSelected() && (_go.oldRunsTable.
                getSelectedRow() != -1)));

            // set other components enabled
            _go.oldRunsTable.setEnabled(_go.oldRunButton.isSelected());
            _go.deleteAnalysisButton.setEnabled(_go.oldRunButton.isSelected()
                && (_go.oldRunsTable.getSelectedRow() != -1));
            _go.masterNameField.setEnabled(_go.newRunButton.isSelected());
        }


        public boolean verify() {
            return true;
        }


        public boolean deploy() {
            return true;
        }


        public int onWizardNext() {
            // create a new analysis or get old one
            if (_go.newRunButton.isSelected()) {
                // A new analysis is built from the trimmed name. It starts unsaved, so
                // releaseResources deletes it if the wizard is closed before it is saved.
                _analysis = new IxtAnalysis(_database.getConnection(),
                                            _go.masterNameField.getText().
                                            trim(), 0L, null, _version);
                _loadedAnalysis = false;
            }
            else {
                // retrieve the old statement analysis
                _analysis = (IxtAnalysis)_go.oldRunsTable.getValueAt(_go.
                    oldRunsTable.getSelectedRow(), 0);
                // A loaded analysis already exists in the database, so it is marked saved to keep
                // releaseResources from deleting it.
                _analysis.setSaved(true);
                _loadedAnalysis = true;
                
                // The database is loaded at most once per wizard. After a failure the flag stays
                // false, so the next Next tries again.
                if ( ! _dbLoaded) {
                    try {
                        IxtDB.setStatement(_database.getConnection().
                            createStatement());
                        _analysis.loadDB();
                        _dbLoaded = true;
                    }
                    catch (SQLException e) {
                        Support.showError(getJDialog(), e.getMessage());
                    }
                }
            }
            // Both result pages are flagged to reload, because the analysis they show may have
            // just changed.
            _analysisController.setRefresh();

            _scriptController.setRefresh();
            
            // The returned value is the target page index plus one. An old run goes straight to
            // the analysis viewer. A new run goes to the workload page on version 9 and to the
            // second options page otherwise, using the workload found in _init.
            if (_go.oldRunButton.isSelected()) {
                return ANALYSIS_PAGE + 1;
            }
            else {
                if (_version == 9) {
                    return WORKLOAD_PAGE + 1;
                }
                else {
                    return OPTIONS_PAGE1 + 1;
                }
            }
        }


        /**
         * Overridden release to remove references to "this" in listeners.
         */
        public void releaseResources() {
            // Listeners are removed before the table is destroyed and the panel reference is
            // cleared, so no event can reach a released page.
            _go.newRunButton.removeItemListener(this);
            _go.oldRunButton.removeItemListener(this);
            _go.oldRunsTable.removeListSelectionListener(this);
            _go.oldRunsTable.destroy();
            _go.deleteAnalysisButton.removeActionListener(this);
            _go.masterNameField.getDocument().removeDocumentListener(this);
            _go = null;

            super.releaseResources();
        }


        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }


        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }


        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }


        /******** Item Listener Methods ********/


        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }


        /******** List Selection Methods ********/


        public void valueChanged(ListSelectionEvent event) {
            enableComponents();
        }


        protected void _deleteSelectedAnalysis(int selectedRow) {
            IxtAnalysis currAnalysis = (IxtAnalysis)_go.oldRunsTable.
                                       getValueAt(selectedRow, 0);

            try {
                // The row is removed only after the database delete succeeds. On failure the table
                // is left as it was.
                currAnalysis.delete();
                _go.oldRunsTable.clearSelection();
                _go.oldRunsTable.removeRow(selectedRow);

                int numRows = _go.oldRunsTable.getRowCount();

                // The selection moves to the row that took the deleted row's place, or to the
                // previous row if the last row was deleted. Example: with 3 rows and row 2
                // deleted, 2 rows remain and row 1 is selected.
                if (numRows > selectedRow) {
                    _go.oldRunsTable.selectRow(selectedRow);
                }
                else if (numRows > 0) {
                    _go.oldRunsTable.selectRow(selectedRow - 1);
                }
                else {
                    // When the last analysis is gone, the wizard switches back to a new run.
                    _go.oldRunButton.setEnabled(false);
                    _go.newRunButton.setSelected(true);
                    _go.masterNameField.requestFocus();
                }
            }
            catch (SQLException ex) {
                Support.showSQLException(getJDialog(), ex, Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_DELETE_ANALYSIS"));
            }

            currAnalysis = null;
        }


        /******** Action Listener Methods ********/


        /**
         * Performs an appropriate option for a selected row in the old runs
         * table. Currently, only a delete is available for a selected row.
         */
        public void actionPerformed(ActionEvent event) {
            // get the action object
            Object actionObject = event.getSource();

            // handle delete button
            int selectedRow = _go.oldRunsTable.getSelectedRow();

            // Deletion happens only with a row selected while the old run option is active.
            if (selectedRow != -1 && _go.oldRunButton.isSelected()) {
                if (actionObject == _go.deleteAnalysisButton) {
                    _deleteSelectedAnalysis(selectedRow);
                }
            }
        }
    }


    /**
     * Page for selecting or capturing a workload.
     */
    class IndexConsultantWorkloadPage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener, ItemListener, ActionListener {

        /**
         * Main panel.
         */
        protected IndexConsultantWorkloadPageGO _go;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantWorkloadPage(SCDialogSupport dlgSupport,
            IndexConsultantWorkloadPageGO go) throws SQLAnyException {
            super(dlgSupport, go);

            _go = go;

            _init();
        }


        protected void _init() throws SQLAnyException {
            // get all of the old workloads
            try {
                _workloads.open();

                Workload currWorkload;
                while (_workloads.hasMoreElements()) {
                    currWorkload = (Workload)_workloads.nextElement();
                    _go.workloadTable.addRow(new Object[] {
                        currWorkload,
                        new Integer(currWorkload.getNumberOfQueries()),
                        currWorkload.getTimestampOfLastQuery(),
                        currWorkload.getUserOfLastRecordedQuery()
                    });
                }

                _workloads.close();
            }
            catch (SQLException e) {
                throw new SQLAnyException(Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_WORKLOADS"), e);
            }

            // if there are no old workloads, just disable old workload button
            if (_go.workloadTable.getRowCount() == 0) {
                _go.oldWorkloadRadioButton.setEnabled(false);
            }

            // initialize the tables
            IndexConsultant.this._adjustTableColumnWidths(_go.workloadTable);
            
            // add list selection listener for old workloads
            _go.workloadTable.addListSelectionListener(this);

            // adjust table column widths
            _go.workloadTable.autoResizeColumns();

            // add item listeners to the radio buttons
            _go.newWorkloadRadioButton.addItemListener(this);
            _go.oldWorkloadRadioButton.addItemListener(this);
            
            // attach the button listeners
            _go.deleteWorkloadButton.addActionListener(this);
            
            // add item listener
            _go.addToCurrentWorkload.addItemListener(this);
        }


        public void enableComponents() {
            // set proceed buttons enabled
            setProceedButtonsEnabled((_go.oldWorkloadRadioButton.isSelected()
                && (_go.workloadTable.getSelectedRow() != -1)) ||
                _go.newWorkloadRadioButton.isSelected());

            // set other components enabled
            _go.deleteWorkloadButton.setEnabled(_go.oldWorkloadRadioButton.
                isSelected() && (_go.workloadTable.getSelectedRow() != -1));
            _go.addToCurrentWorkload.setEnabled(_go.oldWorkloadRadioButton.
                isSelected() && (_go.workloadTable.getSelectedRow() != -1));
            _go.workloadTable.setEnabled(_go.oldWorkloadRadioButton.
                isSelected());
        }


        public boolean verify() {
            return true;
        }


        public boolean deploy() {
            return true;
        }


        /**
         * On clicking Next, determine the proper workload to use
         * by capturing a new one or retrieving the selected one.
         */
        public int onWizardNext() {
            // determine the workload
            if (_go.oldWorkloadRadioButton.isSelected()) {
                // work with existing workload
                _workload = (Workload)_go.workloadTable.getValueAt(_go.
                    workloadTable.getSelectedRow(), 0);
                // Adding to an existing workload captures into a new workload object with the same
                // name, then puts it in place of the old table row.
                if (_go.addToCurrentWorkload.isSelected()) {
                    // create a new workload with the same name
                    _workload = new Workload(_database.getConnection(),
                                             _workload.getName(), _version, 0);
                    IndexConsultantCapturingDialog.showDialog(getJDialog(),
                                                              _workload);

                    // If the capture failed to start, the wizard stays on this page. Returning
                    // this page's index plus one means the user does not move.
                    if (_workload.getError() ==  Workload.WORKLOAD_START_ERROR) {
                        return WORKLOAD_PAGE + 1;
                    }

                    // remove the old one and add the new one
                    int selectedIndex = _go.workloadTable.getSelectedRow();
                    _go.workloadTable.clearSelection();
                    _go.workloadTable.removeRow(selectedIndex);

                    try {
                        _go.workloadTable.addRow(new Object[] {
                            _workload,
                            new Integer(_workload.getNumberOfQueries()),
                            _workload.getTimestampOfLastQuery(),
                            _workload.getUserOfLastRecordedQuery()
                        });
                    }
                    catch (SQLException e) {
                        // The error dialog is shown only when the capture itself reported no
                        // error; a capture error has its own handling.
                        if ( ! _workload.wasError()) {
                            Support.showSQLException(getJDialog(), e, Support.
                                getString("INDEX_CONSULTANT_ERRM_COULD_NOT_ADD_" +
                                          "WORKLOAD"));
                        }
                        return WORKLOAD_PAGE + 1;
                    }
                }

                // the workload is stored in the database
                _workload.setSaved(true);
            }
            else {
                if (_go.newWorkloadRadioButton.isSelected()) {
                    // create new workload

                    // determine the connection id (again) and give it as the
                    // default name
                    long cid = 0;
                    try {
                        cid = _ixtDB.getConnectionId(_database.getConnection());
                    }
                    catch (SQLException e) {
                        // no cid to assign
                    }
                    _workload = new Workload(_database.getConnection(),
                                             Long.toString(cid), _version, 0);

                    // capture workload
                    IndexConsultantCapturingDialog.showDialog(getJDialog(),
                                                              _workload);

                    // get the current size of the workload
                    int logRequestSize = 0;
                    try {
                        logRequestSize = _workload.getNumberOfQueries();
                    }
                    catch (SQLException e) {
                        if ( ! _workload.wasError()) {
                            Support.showError(getJDialog(), e.getMessage());
                        }
                        return WORKLOAD_PAGE + 1;
                    }

                    // determine if the user should be given the option to
                    // resave the workload
                    int tryAgainResponse = 0;
                    // For a capture that ended with an error, a start error stays on the page. An
                    // empty capture is reported, and otherwise the user is asked whether to keep
                    // what was captured. A yes answer returns 0, which leads to the save dialog
                    // below.
                    if (_workload.wasError()) {
                        if (_workload.getError() == Workload.
                            WORKLOAD_START_ERROR) {
                            return WORKLOAD_PAGE + 1;
                        }
                        if (logRequestSize <= 0) {
                            // nothing to save if size <= 0
                            Support.showError(getJDialog(), Support.
                                getString("INDEX_CONSULTANT_ERRM_WORKLOAD_EMPTY"));
                            return WORKLOAD_PAGE + 1;
                        }
                        tryAgainResponse = Support.showQuestionYesNo(Support.
                            getString("INDEX_CONSULTANT_QUES_SAVE_WORKLOAD"));
                    }

                    // nothing was captured
                    if (logRequestSize == 0) {
                        Support.showInfo(Support.
                                         getString("INDEX_CONSULTANT_" +
                                                   "SENT_WORKLOAD_EMPTY"));
                        return WORKLOAD_PAGE + 1;
                    }

                    // let the user save the workload
                    if (tryAgainResponse == 0) {
                        IndexConsultantWorkloadSaveDialog.showDialog(
                           getJDialog(), _workload);
                    }

                    // add to the list of workloads
                    if (_workload.isSaved()) {
                        int rowCount = _go.workloadTable.getRowCount();
                        boolean foundDuplicate = false;
                        int foundAt = -1;

                        for (int i = 0; i < rowCount; i++) {
                            if (((Workload)_go.workloadTable.getValueAt(i, 0)).
                                toString().equals(_workload.toString())) {
                                foundDuplicate = true;
                                foundAt = i;
                                break;
                            }
                        }

                        if (foundDuplicate) {
                            _go.workloadTable.clearSelection();
                            _go.workloadTable.removeRow(foundAt);
                        }

                        // add the new one
                        try {
                            _go.workloadTable.addRow(new Object[] {
                                _workload,
                                new Integer(_workload.getNumberOfQueries()),
                                _workload.getTimestampOfLastQuery(),
                                _workload.getUserOfLastRecordedQuery()
                            });
                        }
                        catch (SQLException e) {
                            Support.showSQLException(getJDialog(), e, Support.
                                getString("INDEX_CONSULTANT_ERRM_COULD_NOT_ADD_" +
                                          "WORKLOAD"));
                        }
                    }
                }
            }

            // check to see if the user wants to rerun
            if ((_workload.wasError()) && (Support.showQuestionYesNo(
                Support.getString("INDEX_CONSULTANT_QUES_RESTART_WORKLOAD")) == 1)) {
                return WORKLOAD_PAGE + 1;
            }

            // proceed to next page
            return OPTIONS_PAGE1 + 1;
        }


        /**
         * Overridden release to remove references to "this" in listeners.
         */
        public void releaseResources() {
            _go.workloadTable.removeListSelectionListener(this);
            _go.workloadTable.destroy();
            _go.oldWorkloadRadioButton.removeItemListener(this);
            _go.newWorkloadRadioButton.removeItemListener(this);
            _go.deleteWorkloadButton.removeActionListener(this);
            _go.addToCurrentWorkload.removeItemListener(this);
            _go = null;

            super.releaseResources();
        }


        /******** List Selection Methods ********/


        public void valueChanged(ListSelectionEvent event) {
            enableComponents();
        }


        /******** Item Listener Methods ********/


        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }


        protected void _deleteSelectedWorkload(int selectedRow) {
            Workload currWorkload = (Workload)_go.workloadTable.getValueAt(
                selectedRow, 0);

            try {
                currWorkload.delete();
                _go.workloadTable.clearSelection();
                _go.workloadTable.removeRow(selectedRow);

                int numRows = _go.workloadTable.getRowCount();

                // The selection rules here are the same as for deleting an analysis. When the
                // table ends up empty, the page switches to capturing a new workload.
                if (numRows > selectedRow) {
                    _go.workloadTable.selectRow(selectedRow);
                }
                else if (numRows > 0) {
                    _go.workloadTable.selectRow(selectedRow - 1);
                }
                else {
                    _go.oldWorkloadRadioButton.setEnabled(false);
                    _go.newWorkloadRadioButton.setSelected(true);
                }
            }
            catch (SQLException ex) {
                Support.showSQLException(getJDialog(), ex, Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_DELETE_WORKLOAD"));
            }

            currWorkload = null;
        }


        /******** Action Listener Methods ********/


        /**
         * Performs an appropriate option for a selected row in the workload
         * table. Currently, only a delete is available for a selected row.
         */
        public void actionPerformed(ActionEvent event) {
            // get the action object
            Object actionObject = event.getSource();

            // handle delete button
            int selectedRow = _go.workloadTable.getSelectedRow();

            if (selectedRow != -1 && _go.oldWorkloadRadioButton.isSelected()) {
                if (actionObject == _go.deleteWorkloadButton) {
                    _deleteSelectedWorkload(selectedRow);
                }
            }
        }


    }


    /**
     * Page for setting some index consultant options.
     */
    class IndexConsultantOptionsPage1 extends SQLAnyBaseWizardPageController {

        /**
         * Main panel.
         */
        protected IndexConsultantOptionsPage1GO _go;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantOptionsPage1(SCDialogSupport dlgSupport,
            IndexConsultantOptionsPage1GO go) {
            super(dlgSupport, go);

            _go = go;

            _init();
        }


        protected void _init() {
            // set defaults
            _go.clusteredCheckBox.setSelected(true);
            _go.keepExistingCheckBox.setSelected(true);
        }


        public boolean deploy() {
            return true;
        }


        public int onWizardNext() {
            // save the options
            _recommendClustered = _go.clusteredCheckBox.isSelected();
            _keepExisting = _go.keepExistingCheckBox.isSelected();

            return OPTIONS_PAGE2 + 1;
        }


        /**
         * Overridden release to drop the reference to the main panel.
         */
        public void releaseResources() {
            _go = null;

            super.releaseResources();
        }

    }


    /**
     * Page for setting some index consultant options.
     */
    class IndexConsultantOptionsPage2 extends SQLAnyBaseWizardPageController
        implements ItemListener {

        /**
         * Main panel.
         */
        protected IndexConsultantOptionsPage2GO _go;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantOptionsPage2(SCDialogSupport dlgSupport,
            IndexConsultantOptionsPage2GO go) {
            super(dlgSupport, go);

            _go = go;

            _init();
        }


        protected void _init() {
            // add item listeners
            _go.limitSizeCheckBox.addItemListener(this);
            _go.maximumSizeRadioButton.addItemListener(this);
            _go.maximumPercentRadioButton.addItemListener(this);

            // initial values
            _go.limitSizeCheckBox.setSelected(true);
            // By default the size is limited to 100 percent of the current table pages.
            _go.maximumPercentRadioButton.setSelected(true);
            _go.maximumPercentIntegerTextField.setText("100");
        }


        public void enableComponents() {
            boolean enabled = _go.limitSizeCheckBox.isSelected();

            _go.maximumSizeRadioButton.setEnabled(enabled);
            _go.maximumSizeIntegerTextField.setEnabled(enabled && _go.
               maximumSizeRadioButton.isSelected());
            _go.maximumPercentRadioButton.setEnabled(enabled);
            _go.maximumPercentIntegerTextField.setEnabled(enabled && _go.
               maximumPercentRadioButton.isSelected());
        }


        public void refresh() {
            int numIndexPages = 0;

            try {
                numIndexPages = _ixtDB.getNumberPhysicalIndexPages(_database.
                                                                   getConnection());

                // A negative page count is treated as zero, so the labels never show a negative
                // size.
                if (numIndexPages < 0) {
                    numIndexPages = 0;
                }
            }
            catch (SQLException e) {
                Support.showSQLException(getJDialog(), e, Support.getString(
                    "INDEX_CONSULTANT_ERRM_GET_NUM_INDEX_PAGES"));
            }

            // Megabytes are pages times the page size divided by 1,000,000. Example: 5000 pages at
            // 4096 bytes is 20,480,000 bytes, shown as 20.
            _go.megabytesLabel.setText(Integer.toString(
                (numIndexPages * _database.getPageSize().getValue()) / 1000000
               ) + ' ' + Support.getString(
               "INDEX_CONSULTANT_LABL_MEGABYTES"));

            _go.percentLabel.setText("0 " + Support.getString(
                "INDEX_CONSULTANT_LABL_PERCENT_CURRENT"));

            try {
                // The percentage is computed only when there is at least one table page, which
                // avoids dividing by zero. Otherwise the label stays at 0. Example: 300 index
                // pages over 1200 table pages shows 25.
                if (_ixtDB.getNumberTablePages(_database.getConnection()) > 0) {
                    _go.percentLabel.setText(String.valueOf(
                        (100 * numIndexPages) / _ixtDB.getNumberTablePages(
                        _database.getConnection())) + ' ' + Support.getString(
                        "INDEX_CONSULTANT_LABL_PERCENT_CURRENT"));
                }
            }
            catch (SQLException e) {
                Support.showSQLException(getJDialog(), e, Support.getString(
                    "INDEX_CONSULTANT_ERRM_GET_NUM_TABLE_PAGES"));
            }
        }


        public boolean deploy() {
            return true;
        }


        public int onWizardNext() {
            if (_go.limitSizeCheckBox.isSelected()) {
                // get the maximum pages and call the driver
                if (_go.maximumSizeRadioButton.isSelected()) {
                    // Megabytes are converted to pages. Example: 50 MB at a 4096-byte page size is
                    // 50,000,000 / 4096 = 12207 pages.
                    _maximumPages = (int) Math.min(Integer.MAX_VALUE,
                        ((long) _go.maximumSizeIntegerTextField.getValue() *
                        1000000) / _database.getPageSize().getValue());
                }
                else {
                    try {
                        // the field holds a percentage of the table pages
                        _maximumPages = _go.maximumPercentIntegerTextField.
                            getValue()
                            * _ixtDB.getNumberTablePages(_database.getConnection())
                            / 100;
                    }
                    catch (Exception e) {
                        Support.showDetailsError(getJDialog(), e, Support.
                            getString("INDEX_CONSULTANT_ERRM_GET_NUM_TABLE_PAGES"));
                    }
                }
            }
            else {
                // Without a limit, 1,000,000 pages are passed to the driver as the cap.
                _maximumPages = 1000000;
            }

            // initialize the driver
            try {
                _driver = new IxtDriver(_recommendClustered, _keepExisting,
                    _maximumPages, _analysis, _database.getConnection());
            }
            catch (SQLException e2) {
                Support.showSQLException(getJDialog(), e2, Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_INIT_DRIVER"));
            }

            // call the index consultant
            IndexConsultantRunningDialog.showDialog(getJDialog(), _driver,
                _workload, _analysis, _database);
            
            // see if data was gotten
            int numPhasesCompleted = 0;
            try {
                numPhasesCompleted = _analysis.getNumPhasesCompleted();
            }
            catch (SQLException e) {
                Support.showSQLException(getJDialog(), e, Support.getString(
                    "INDEX_CONSULTANT_ERRM_GET_NUM_PHASES"));
                return ANALYSIS_PAGE + 1;
            }
            // If no phase completed, the unsaved analysis is deleted and the user stays on the
            // options page to try again.
            if (numPhasesCompleted < 1) {
                Support.showError(getJDialog(),
                    Support.getString("INDEX_CONSULTANT_ERRM_NO_PHASE_COMPLETED"));
                if (_analysis != null && ! _analysis.isSaved()) {
                    try {
                        _analysis.delete();
                    } catch (SQLException ex) {}
                }
                return OPTIONS_PAGE2 + 1;
            } else {
                return ANALYSIS_PAGE + 1;
            }
        }


        /**
         * Overridden release to remove references to "this" in listeners.
         */
        public void releaseResources() {
            _go.limitSizeCheckBox.removeItemListener(this);
            _go.maximumSizeRadioButton.removeItemListener(this);
            _go.maximumPercentRadioButton.removeItemListener(this);
            _go = null;

            super.releaseResources();
        }


        /******** Item Listener Methods ********/


        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }

    }


    /**
     * Page for viewing result of index consultant analysis.
     */
    class IndexConsultantAnalysisViewerPage extends
        SQLAnyBaseWizardPageController implements ListSelectionListener {

        /**
         * Main panel.
         */
        protected IndexConsultantAnalysisViewerPageGO _go;

        /**
         * Panels for showing query and index details.
         */
        protected IndexConsultantQueryInfoHandler _queryInfoHandler;
        protected IndexConsultantIndexInfoHandler _indexInfoHandler;
        protected IndexConsultantQueryInfoHandler _affectedInfoHandler;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantAnalysisViewerPage(
            SCDialogSupport dlgSupport, IndexConsultantAnalysisViewerPageGO go) {
            super(dlgSupport, go);

            _go = go;

            // create the panels and add them to our layout
            IndexConsultantQueryDialogPageGO queryGo =
                new IndexConsultantQueryDialogPageGO();
            _queryInfoHandler = new IndexConsultantQueryInfoHandler(queryGo);
            _go.querySplitPane.setBottomComponent(_queryInfoHandler);
            // Each split pane gives the top 110 pixels to its result table; the detail panel fills
            // the rest.
            _go.querySplitPane.setDividerLocation(110);
            IndexConsultantIndexDialogPageGO indexGo =
                new IndexConsultantIndexDialogPageGO();
            _indexInfoHandler = new IndexConsultantIndexInfoHandler(indexGo);
            _go.indexSplitPane.setBottomComponent(_indexInfoHandler);
            _go.indexSplitPane.setDividerLocation(110);
            IndexConsultantQueryDialogPageGO affectedGo =
                new IndexConsultantQueryDialogPageGO();
            _affectedInfoHandler = new IndexConsultantQueryInfoHandler(affectedGo);
            _go.affectedSplitPane.setBottomComponent(_affectedInfoHandler);
            _go.affectedSplitPane.setDividerLocation(110);

            _init();
        }


        /**
         * Initialize ourself.
         */
        protected void _init() {
            // set list selection listeners
            _go.queries.getSelectionModel().addListSelectionListener(this);
            _go.indexes.getSelectionModel().addListSelectionListener(this);
            _go.affected.getSelectionModel().addListSelectionListener(this);
        }

        
        /**
         * Adds a 1-based ID as the first cell of every non-null row, and an ID header, so every
         * later column index shifts up by one. Example: the text in the queries table ends up in
         * column 1.
         */
        protected void addID(Vector<Vector<Object>> data, Vector<String> columnHeaders) {
            int count = data.size();
            Vector current;
            for (int i = 0; i < count; ++i) {
                current = (Vector) data.get(i);
                if (current != null)    {
                    current.add(0, new Integer(i + 1));
                }
            }
            columnHeaders.add(0, Support.getString(
                "INDEX_CONSULTANT_TBLH_ID"));
        }

        
        protected void adjustIDWidth(SQLAnyTable table) {
            table.setColumnWidthToFit(0);
            TableColumnModel col = table.getColumnModel();
            // The ID column is capped at its fitted minimum plus 10 pixels, and that cap is also
            // its preferred width.
            col.getColumn(0).setMaxWidth(col.getColumn(0).getMinWidth() + 10);
            col.getColumn(0).setPreferredWidth(col.getColumn(0).getMaxWidth());
        }

        
        /**
         * Fills out the summary table with recommendation statistics.
         **/
        protected void generateSummaryData() throws SQLException {
            int numberOfIndexes = 0;
            int totalSpace = 0;
            double totalUpdateCost = 0.0;
            double totalAllQueryBenefit = 0.0;
            double avgBenefit = 0.0;

            // Initialize table header.
            Vector summaryColumnAttributes = new Vector();
            summaryColumnAttributes.add(Support.getString(
                "INDEX_CONSULTANT_TBLH_ATTRIBUTE"));
            summaryColumnAttributes.add(Support.getString(
                "INDEX_CONSULTANT_TBLH_VALUE"));
            _go.summary.setModel(new SQLAnyTableModel(summaryColumnAttributes, 0));

            // Get all data needed for analysis.
            Vector results = _analysis.getIndexResults();
            // With no index results, the header-only table stays in place and an error is shown.
            if (results == null) {
                Support.showError(getJDialog(), Support.
                                  getString("INDEX_CONSULTANT_ERRM_NO_RESULTS"));
                return;
            }
            int size = results.size();
            for (int i = 0; i < size; i++) {
                IxtIndex curr = (IxtIndex)results.get(i);
                totalSpace += curr.getSize();
                totalUpdateCost += curr.getDUIPenalty();
            }

            results = _analysis.getQueryResults();
            for (int i = 0; i < results.size(); i++) {
                double benefit = ((IxtQuery)results.get(i)).getTotalBenefit();
                // Only positive query benefits count toward the total. Queries that would become
                // slower do not reduce it.
                if (benefit > 0) {
                    totalAllQueryBenefit += benefit;
                }
            }

            int numberOfQueries = _analysis.getNumberOfAnalyzedQueries();
            if ((_analysis.getDiscardedQueryResults()).size() > 0) {
                Support.showError(getJDialog(), Support.getString(
                    "INDEX_CONSULTANT_ERRM_QUERIES_DISCARDED"));
            }
            // The average is 0 when no queries were analyzed. Example: a total of 30.0 over 4
            // queries is 7.5.
            if (numberOfQueries != 0) {
                avgBenefit = totalAllQueryBenefit / numberOfQueries;
            }

            // Print data into table.
            Vector numIndexesData = new Vector();
            numIndexesData.add(Support.getString("INDEX_CONSULTANT_TBLC_NUM_INDEXES"));
            numIndexesData.add(new Integer(size));
            _go.summary.addRow(numIndexesData);

            Vector spaceData = new Vector();
            spaceData.add(Support.getString("INDEX_CONSULTANT_TBLC_SPACE_REQ"));
            spaceData.add(new Integer(totalSpace));
            _go.summary.addRow(spaceData);

            Vector updateCostData = new Vector();
            updateCostData.add(Support.getString("INDEX_CONSULTANT_TBLC_UPDATE_COST"));
            updateCostData.add(new IxtFeedback.IxtDecimal(totalUpdateCost));
            _go.summary.addRow(updateCostData);

            Vector benefitData = new Vector();
            benefitData.add(Support.getString("INDEX_CONSULTANT_TBLC_TOTAL_BENEFIT"));
            benefitData.add(new IxtFeedback.IxtDecimal(totalAllQueryBenefit));
            _go.summary.addRow(benefitData);

            Vector queryData = new Vector();
            queryData.add(Support.getString("INDEX_CONSULTANT_TBLC_NUM_QUERIES"));
            queryData.add(new Integer(numberOfQueries));
            _go.summary.addRow(queryData);

            Vector benefitPerQueryData = new Vector();
            benefitPerQueryData.add(Support.getString("INDEX_CONSULTANT_TBLC_AVG_BENEFIT"));
            benefitPerQueryData.add(new IxtFeedback.IxtDecimal(avgBenefit));
            _go.summary.addRow(benefitPerQueryData);
        }
        
        
        /**
         * Adds a column recording why a query was discarded (or whether a query will be discarded)
         * by ASA.  It also adds the current discarded statements to the table, since these
         * aren't held in the IndexConsultant output table but are fetched from the Index Consultant
         * input table.
         **/
        protected void addDiscardedQueryInfo(Vector<Vector<Object>> queryData, Vector<String> header) {
            // Add header.
            int pos = header.size();
            // The notes column goes after the existing columns. It has to be added before addID,
            // which shifts the positions again.
            header.add(pos, Support.getString("INDEX_CONSULTANT_TBLH_NOTES"));
            
            // Mark disregarded queries.
            int size = queryData.size();
            for (int i = 0; i < size; i++) {
                Vector current = (Vector) queryData.get(i);
                if (current != null) {
                    double beforeCost = ((IxtFeedback.IxtDecimal)current.get(4)).doubleValue();
                    String note = "";
                    
                    // A negative value in the fifth cell marks a query as disregarded.
                    if (beforeCost < 0) {
                        note = Support.getString("INDEX_CONSULTANT_TBLC_QUERY_DISREGARDED");
                    }
                    
                    current.add(pos, note);
                }
            }
            
            // Get the discarded queries.
            Vector discardedQueries = null;
            try {
                discardedQueries = _analysis.getDiscardedQueryResults();
            }
            catch (SQLException e) {}
            
            // Generate table data format for the discarded queries.
            Vector discardedQueryData = new Vector();
            Iterator iter = discardedQueries.iterator();
            IxtQuery discarded;
            while (iter.hasNext()) {
                discarded = (IxtQuery)iter.next();
                discardedQueryData.add(discarded.convertToDiscardedQryVector());
            }
            
            // Add discarded queries to the table.
            size = discardedQueryData.size();
            for (int i = 0; i < size; i++) {
                Vector current = (Vector) discardedQueryData.get(i);
                // dummy values for the remaining columns
                current.add(new Integer(1));
                current.add(new Integer(0));
                current.add(new Integer(0));
                current.add(new Integer(0));
                current.add(Support.getString("INDEX_CONSULTANT_TBLC_QUERY_DISCARDED"));
                queryData.add(current);
            }
        }
        
        
        /**
         * Re-sets the first element of each entry to its current value.
         **/
        public void _putLogTimestampToString(Vector<Vector<Object>> entries)   {
            int size = entries.size();
            for (int i = 0; i < size; ++i)  {
                Vector current = (Vector) entries.get(i);
                // Writes each row's first element back into the same position, leaving the
                // contents unchanged.
                current.setElementAt(current.get(0), 0);
            }
        }
        
        
        /**
         * Copies the vector of vectors, copying each inner vector as well.
         **/
        public Vector<Vector<Object>> cloneVectorOfVectors(Vector<Vector<Object>> current) {
            Iterator iter = current.iterator();
            Vector clone = new Vector();
            while(iter.hasNext()) {
                // Each inner row is copied, so edits to the copy's rows do not affect the source
                // rows.
                clone.add(new Vector((Vector) (iter.next())));
            }
            return clone;
        }

        
        /**
         * Gets the column data from _analysis and puts it into the tables
         * on the wizard.
         */
        public void refresh() {
            IxtAnalysis.TableDescriptor desc;
            Vector column;
            Iterator it;
            
            try {
                // Queries are loaded before any table is filled, because the summary and the query
                // tables read them.
                _analysis.loadQueries();
                
                // Fill summary table.
                generateSummaryData();
                _go.summary.autoResizeColumns();
                _adjustTableColumnWidths(_go.summary);

                // Fill in indexes table.
                Vector indexColumnAttributes = new Vector();
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_CREATOR"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TABLE"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_COLUMNS"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_CLUSTERED"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_INDEX_TYPE"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_PAGES"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_RELATIVE_BENEFIT"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TOTAL_BENEFIT"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_UPDATE_COST"));
                indexColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TOTAL_COST_BENEFIT"));
                Vector allIndexes = _analysis.getIndexResults();
                it = allIndexes.iterator();
                Vector indexData = new Vector();
                while (it.hasNext())    {
                    indexData.add(
                        ((IxtIndex)it.next()).convertToFullIDXVector());
                }
                desc = new IxtAnalysis.TableDescriptor(indexColumnAttributes, indexData);
                addID(desc.getData(), desc.getHeader());
                _go.indexes.setModel(
                    new SQLAnyTableModel(desc.getData(), desc.getHeader()));
                // The tooltip goes on index 5, the index type column, counted after the ID column
                // has been added.
                _go.indexes.setColumnToolTips(new String[] {
                    null, null, null, null, null,
                    Support.getString("INDEX_CONSULTANT_TTIP_INDEX_TYPE"),
                    null, null, null, null, null});
                _go.indexes.autoResizeColumns();
                _adjustTableColumnWidths(_go.indexes);
                adjustIDWidth(_go.indexes);

                // Fill in queries table.
                Vector queryColumnAttributes = new Vector();
                queryColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TEXT"));
                queryColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_COUNT"));
                queryColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_BEFORE"));
                queryColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_AFTER"));
                queryColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_DIFF"));
                Vector allQueries = _analysis.getQueryResults();
                it = allQueries.iterator();
                Vector allQueryData = new Vector();
                while (it.hasNext())    {
                    allQueryData.add(
                        ((IxtQuery)it.next()).convertToQueryResultVector());
                }
                desc = new IxtAnalysis.TableDescriptor(queryColumnAttributes, allQueryData);
                addDiscardedQueryInfo(desc.getData(), desc.getHeader());
                addID(desc.getData(), desc.getHeader());
                _go.queries.setModel(
                    new SQLAnyTableModel(desc.getData(), desc.getHeader()));
                _go.queries.autoResizeColumns();
                // The text column (1) is not fitted, and it keeps a minimum width of at least 150
                // pixels.
                _adjustTableColumnWidths(_go.queries, 1);
                //setting minimum width of column 1 in query table to at least 150
                int currMinWidth = _go.queries.getColumnModel().getColumn(1).getMinWidth();
                _go.queries.getColumnModel().getColumn(1).
                    setMinWidth(currMinWidth > 150 ? currMinWidth : 150);
                adjustIDWidth(_go.queries);

                // Fill in affected queries table.
                Vector affectedColumnAttributes = new Vector();
                affectedColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_QUERY_TYPE"));
                affectedColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_ESTIMATED_ROWS"));
                affectedColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TEXT"));
                affectedColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_TABLES"));
                affectedColumnAttributes.add(Support.getString(
                    "INDEX_CONSULTANT_TBLH_COLUMNS"));
                Vector affectedQueries = _analysis.getAffectedResults();
                it = affectedQueries.iterator();
                Vector affectedQueryData = new Vector();
                while (it.hasNext())    {
                    affectedQueryData.add(
                        ((IxtQuery)it.next()).convertToAffectedResultsVector());
                }
                desc = new IxtAnalysis.TableDescriptor(affectedColumnAttributes, affectedQueryData);
                addID(desc.getData(), desc.getHeader());
                _go.affected.setModel(
                    new SQLAnyTableModel(desc.getData(), desc.getHeader()));
                _go.affected.autoResizeColumns();
                // In the affected table, the text column sits at index 3 once the ID is added, so
                // that column is the one kept at 150 pixels or more.
                _adjustTableColumnWidths(_go.affected, 3);
                //setting minimum width of column 3 in affected table to at least 150
                currMinWidth = _go.affected.getColumnModel().getColumn(3).getMinWidth();
                _go.affected.getColumnModel().getColumn(3).
                    setMinWidth(currMinWidth > 150 ? currMinWidth : 150);
                adjustIDWidth(_go.affected);
                
                // Fill in physical schema table.
                Vector physicalColumnAttributes = new Vector();
                physicalColumnAttributes.add(Support.getString(
                "INDEX_CONSULTANT_TBLH_TABLE"));
                physicalColumnAttributes.add(Support.getString(
                "INDEX_CONSULTANT_TBLH_SCNDRY_INDEX"));
                Vector allUselessObjects = _analysis.getPhysicalResults();
                it = allUselessObjects.iterator();
                Vector physicalData = new Vector();
                while (it.hasNext()) {
                    physicalData.add(((IxtIndex) it.next()).
                    convertToUselessIDXVector());
                }
                desc = new IxtAnalysis.TableDescriptor(physicalColumnAttributes, physicalData);
                addID(desc.getData(), desc.getHeader());
                _go.physical.setModel(
                    new SQLAnyTableModel(desc.getData(), desc.getHeader()));
                _go.physical.autoResizeColumns();
                _adjustTableColumnWidths(_go.physical);
                adjustIDWidth(_go.physical);
                
            }
            catch (SQLException sqle) {
                Support.showSQLException(getJDialog(), sqle, Support.getString(
                                         "INDEX_CONSULTANT_ERRM_VIEW_ANALYSIS"));
            }
        }


        /**
         * Called when the Next button is hit.
         */
        public int onWizardNext() {
            // set the saved flag
            _analysis.setSaved(true);

            return super.onWizardNext();
        }


        /**
         * Can we enable our components?
         */
        public void enableComponents() {
            // this button is only enabled for an analysis that was loaded
            _dialogSupport.getStandardButtonById(16).setEnabled(
                _loadedAnalysis);
        }


        public boolean deploy() {
            return true;
        }


        /**
         * Overridden release to remove references to "this" in listeners.
         */
        public void releaseResources() {
            // remove selection listeners
            _go.queries.getSelectionModel().removeListSelectionListener(this);
            _go.indexes.getSelectionModel().removeListSelectionListener(this);
            _go.affected.getSelectionModel().removeListSelectionListener(this);
            // destroy the tables
            _go.indexes.destroy();
            _go.queries.destroy();
            _go.affected.destroy();
            _go.physical.destroy();
            _go.summary.destroy();
            _go = null;
            // release the panels embedded in the layout
            _queryInfoHandler.releaseResources();
            _queryInfoHandler = null;
            _indexInfoHandler.releaseResources();
            _indexInfoHandler = null;
            _affectedInfoHandler.releaseResources();
            _affectedInfoHandler = null;

            super.releaseResources();
        }


        /**
         * List selection has been changed.
         */
        public void valueChanged(ListSelectionEvent event) {
            Object source = event.getSource();

            // deal with the query results list
            if (source == _go.queries.getSelectionModel()) {
                // clear the details when nothing is selected
                if (_go.queries.getSelectedRow() == -1) {
                    _queryInfoHandler.clearInfo();
                    return;
                }
                
                // show selection in the details panel
                int selectedRow = _go.queries.getSelectedRow();
                // Column 1 holds the query text, because the ID column comes first.
                Object text = _go.queries.getValueAt(selectedRow, 1);
                _queryInfoHandler.update(text.toString());
            }
            // deal with the indexes results list
            else if (source == _go.indexes.getSelectionModel()) {
                // clear the details when nothing is selected
                if (_go.indexes.getSelectedRow() == -1) {
                    _indexInfoHandler.clearInfo();
                    return;
                }
                // show selection in the details panel
                int selectedRow = _go.indexes.getSelectedRow();
                // Columns 2 and 3 are the table and columns of the index, after the ID and creator
                // columns.
                Object tableName = _go.indexes.getValueAt(selectedRow, 2);
                Object columnName = _go.indexes.getValueAt(selectedRow, 3);
                _indexInfoHandler.update(tableName.toString(),
                                             columnName.toString());
            }
            // deal with the affected queries list
            else if (source == _go.affected.getSelectionModel()) {
                // clear the details when nothing is selected
                if (_go.affected.getSelectedRow() == -1) {
                    _affectedInfoHandler.clearInfo();
                    return;
                }
                // show selection in the details panel
                int selectedRow = _go.affected.getSelectedRow();
                Object index = _go.affected.getValueAt(selectedRow, 3);
                _affectedInfoHandler.update(index.toString());
            }
        }


        /**
         * Class to handle the viewing of information on a single query.
         */
        class IndexConsultantQueryInfoHandler extends JScrollPane implements ActionListener, ListSelectionListener {

            /**
             * Main panel.
             */
            protected IndexConsultantQueryDialogPageGO _queryGo;

            /**
             * The vector indicating whether or not indexes used are clustered
             * or not.
             */
            protected Vector<String> _isClustered;

            /**
             * The query text of the query.
             */
            protected String _queryText;


            /**
             * Creates a new query details panel.
             *
             * @param queryGo The panel shown in this scroll pane.
             */
            IndexConsultantQueryInfoHandler(
                    IndexConsultantQueryDialogPageGO queryGo) {

                super(queryGo, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // On macOS both scroll bars are always shown.
                if (Platform.isMacOS()) {
                    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                }
                _queryGo = queryGo;
                
                // Remove the close button
                _queryGo.removeCloseButton();
                _queryGo.descriptionMultiLineLabel.setText(Support.getString(
                    "INDEX_CONSULTANT_LABC_QUERY_DETAILS"));
                
                _isClustered = null;
                _queryText = "";

                _init();
            }

            
            /**
             * Initialize components and listeners.
             */
            protected void _init() {
                // add action listeners to buttons
                _queryGo.viewPlanWithButton.addActionListener(this);
                _queryGo.viewPlanWithoutButton.addActionListener(this);
                _queryGo.viewIndexDetailsButton.addActionListener(this);
                // initialize table
                _queryGo.indexesUsed.setModel(new SQLAnyTableModel(new String[] {
                    Support.getString("INDEX_CONSULTANT_TBLH_ID"),
                    Support.getString("INDEX_CONSULTANT_TBLH_INDEX_CREATOR"),
                    Support.getString("INDEX_CONSULTANT_TBLH_INDEX_TABLE"),
                    Support.getString("INDEX_CONSULTANT_TBLH_INDEX_COLUMN"),
                    Support.getString("INDEX_CONSULTANT_TBLH_INDEX_TYPE")}, 0));
                // add list selection listener
                _queryGo.indexesUsed.addListSelectionListener(this);
                enableComponents();
            }

            
            public void clearInfo()   {
                _queryText = "";
                _queryGo.indexesUsed.clear();
                _queryGo.queryDetails.setText("");
                enableComponents();
            }
            

            /**
             * Update the panel with the new data from the index.
             *
             * @param newQueryText  The query text to use to get the indexes used
             *                   for the query.
             */
            public void update(String newQueryText) {
                // Selecting the same query again does nothing, so the index list is not fetched a
                // second time.
                if (_queryText.equals(newQueryText)) {
                    return;
                }
                clearInfo();
                _queryText = newQueryText;
                // update text area
                _queryGo.queryDetails.setText(_queryText);
                // update the list of indexes used
                IxtIndex current = null;
                Vector indexesUsedVector = getIndexesVector();
                _isClustered = new Vector<String>();
                if (indexesUsedVector != null) {
                    int size = indexesUsedVector.size();
                    for (int i = 0; i < size; ++i)  {
                        current = (IxtIndex)indexesUsedVector.get(i);
                        Vector currVec = current.convertToIndexesUsedVector();
                        // The clustered flag at position 3 is moved into _isClustered, kept in the
                        // same order as the rows, and then the ID is put first. This leaves five
                        // cells that match the header.
                        _isClustered.add((String)currVec.get(3));
                        currVec.removeElementAt(3);
                        currVec.add(0, new Integer(i+1));
                        _queryGo.indexesUsed.addRow(currVec);
                    }
                }
                _queryGo.indexesUsed.autoResizeColumns();
                enableComponents();
            }

            
            public void enableComponents() {
                // enable view plan with indexes only if a virtual index is
                // used, and view plan without indexes only if there is a query
                int rows = _queryGo.indexesUsed.getRowCount();
                boolean hasVirtual = false;
                for (int i = 0; i < rows; ++i)  {
                    Vector row = _queryGo.indexesUsed.getRow(i);
                    // Cell 4 is the index type. Only a "VIRTUAL" entry enables the view plan with
                    // indexes button.
                    if (row != null && row.get(4) != null &&
                                       row.get(4).toString().equals("VIRTUAL")) {
                        hasVirtual = true;
                        break;
                    }
                }
                _queryGo.viewPlanWithButton.setEnabled(hasVirtual);
                _queryGo.viewPlanWithoutButton.
                    setEnabled(_queryGo.queryDetails.getText().trim().length() > 0);
                // disable view index details if no index is selected
                _queryGo.viewIndexDetailsButton.
                    setEnabled(_queryGo.indexesUsed.getRowCount() > 0 &&
                               _queryGo.indexesUsed.getSelectedRow() >= 0);
            }
            

            /**
             * Returns the virtual indexes used by the current query.
             * 
             * @return  Vector of indexes.
             **/
            protected Vector<IxtIndex> getIndexesVector()   {
                Vector<IxtIndex> indexesVector = new Vector<IxtIndex>();
                Vector tempIndexesVector = null;
                try {
                    tempIndexesVector = _analysis.getIndexesUsed(_queryText);
                }
                catch (SQLException sqle)   {
                    Support.showSQLException(getJDialog(), sqle, Support.getString(
                        "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_INDEXES"));
                    tempIndexesVector = null;
                    // On error an empty list is returned, so callers never receive null.
                    return indexesVector;
                }
                Iterator iter = tempIndexesVector.iterator();
                IxtIndex current;
                while (iter.hasNext())  {
                    current = (IxtIndex)iter.next();
                    // Only virtual indexes are kept.
                    if (current.isVirtual())   {
                        indexesVector.add(current);
                    }
                }
                return indexesVector;
            }
            
            
            
            /**
             * Pops up the dialog with the query plan.
             * 
             * @param  withVirtual - should virtual indexes be included.
             */
            protected void _viewPlanDialog(boolean withVirtual)   {
                IndexConsultantPlanViewer.showDialog(
                    getJDialog(), _queryText, 0, 0L, _analysis,
                    getIndexesVector(), _isClustered, withVirtual);
            }
            
            

            /**
             * Removes the listeners and releases the panel.
             */
            public void releaseResources() {
                _queryGo.viewPlanWithButton.removeActionListener(this);
                _queryGo.viewPlanWithoutButton.removeActionListener(this);
                _queryGo.viewIndexDetailsButton.removeActionListener(this);
                _queryGo.indexesUsed.removeListSelectionListener(this);
                _queryGo = null;
            }

            
            protected void _showIndexDetails() {
                if (_queryGo.indexesUsed.getSelectedRow() == -1 ||
                    _queryGo.indexesUsed.getModel() == null) {
                    return;
                }
                int selectedRow = _queryGo.indexesUsed.getSelectedRow();
                Object tableName = _queryGo.indexesUsed.getValueAt(selectedRow, 2);
                Object colString = _queryGo.indexesUsed.getValueAt(selectedRow, 3);
                IndexConsultantIndexDialog.showDialog(getJDialog(), 
                    tableName.toString(), colString.toString(), _analysis);
            }
            
            
            /**
             * Respond to clicks to the button.
             */
            public void actionPerformed(ActionEvent e) {
                Object action = e.getSource();
                if (action == _queryGo.viewPlanWithButton) {
                    _viewPlanDialog(true);  // with indexes
                }
                else if (action == _queryGo.viewPlanWithoutButton) {
                    _viewPlanDialog(false);    // without indexes
                }
                else if (action == _queryGo.viewIndexDetailsButton) {
                    _showIndexDetails();
                }
            }

            
            /**
             * List selection has been changed.
             */
            public void valueChanged(ListSelectionEvent event) {
                enableComponents();
            }

        }
        
        
        
        /**
         * Panel for showing the details of a single index.
         */
        class IndexConsultantIndexInfoHandler extends JScrollPane implements ActionListener, ListSelectionListener {

            /**
             * Main panel.
             */
            protected IndexConsultantIndexDialogPageGO _indexGo;
            
            /**
             * Table and column of the index shown.
             */
            protected String _tableName;
            protected String _columnName;


            /**
             * Creates a new index details panel.
             *
             * @param indexGo The panel shown in this scroll pane.
             */
            IndexConsultantIndexInfoHandler(
                    IndexConsultantIndexDialogPageGO indexGo) {

                super(indexGo, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                if (Platform.isMacOS()) {
                    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                }
                _indexGo = indexGo;

                // Remove the close button
                _indexGo.removeCloseButton();

                // set label above the text fields
                _indexGo.descriptionMultiLineLabel.setText(
                    Support.getString("INDEX_CONSULTANT_LABC_INDEX_DETAILS"));

                _tableName = "";
                _columnName = "";

                _init();
            }

            
            /**
             * Initialize ourself.
             */
            protected void _init() {

                // Get rid of the model in the table until we get data
                _indexGo.affectedQueries.setModel(new SQLAnyTableModel(new String[] {
                    Support.getString("INDEX_CONSULTANT_TBLH_QUERY_TEXT"),
                    Support.getString("INDEX_CONSULTANT_TBLH_BEFORE"),
                    Support.getString("INDEX_CONSULTANT_TBLH_AFTER")}, 0));
                // Add list selection listener
                _indexGo.affectedQueries.addListSelectionListener(this);
                
                _indexGo.viewQueryDetailsButton.addActionListener(this);
                
                enableComponents();
            }
            

            public void clearInfo()   {
                _tableName = "";
                _columnName = "";
                _indexGo.affectedQueries.clear();
                _indexGo.indexTable.setText("");
                _indexGo.indexColumn.setText("");
                enableComponents();
            }

            
            /**
             * Update the panel with the new data from the index.
             *
             * @param tableName  The table of the index.
             * @param columnName The columns of the index.
             */
            public void update(String tableName, String columnName) {
                // If the table and columns have not changed, the panel is not updated.
                if (_tableName.equals(tableName) && _columnName.equals(columnName)) {
                    return;
                }
                clearInfo();
                _tableName = tableName;
                _columnName = columnName;
                // update text area
                _indexGo.indexTable.setText(_tableName);
                _indexGo.indexColumn.setText(_columnName);
                // update the list of affected queries
                IxtQuery current = null;
                Vector affectedQueryResults = null;
                try {
                    affectedQueryResults = _analysis.getAffectedQueries(_tableName,
                        _columnName);
                }
                catch(SQLException sqle)    {
                    Support.showSQLException(getJDialog(), sqle, Support.getString(
                        "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_QUERIES"));
                    affectedQueryResults = null;
                }
                if (affectedQueryResults != null) {
                    int size = affectedQueryResults.size();
                    for (int i = 0; i < size; ++i)  {
                        current = (IxtQuery)affectedQueryResults.get(i);
                        _indexGo.affectedQueries.addRow(current.convertToAffectedVector());
                    }
                }
                _indexGo.affectedQueries.autoResizeColumns();

                enableComponents();
            }

            
            public void enableComponents() {
                // disable view query details if no query is selected
                _indexGo.viewQueryDetailsButton.
                    setEnabled(_indexGo.affectedQueries.getRowCount() > 0 &&
                         _indexGo.affectedQueries.getSelectedRow() >= 0);
            }
            
            
            protected void _showQueryDetails() {
                if (_indexGo.affectedQueries.getSelectedRow() == -1 ||
                    _indexGo.affectedQueries.getModel() == null) {
                    return;
                }
                int selectedRow = _indexGo.affectedQueries.getSelectedRow();
                Object queryText = _indexGo.affectedQueries.getValueAt(selectedRow, 0);
                IndexConsultantQueryDialog.showDialog(getJDialog(), 
                      queryText.toString(), _analysis);
            }
            

            /**
             * Removes the listeners and releases the panel.
             */
            public void releaseResources() {
                _indexGo.affectedQueries.removeListSelectionListener(this);
                _indexGo.viewQueryDetailsButton.removeActionListener(this);
                _indexGo = null;
            }

            
            /**
             * Respond to clicks to the button.
             */
            public void actionPerformed(ActionEvent e) {
                Object action = e.getSource();
                if (action == _indexGo.viewQueryDetailsButton) {
                    _showQueryDetails();
                }
            }
            
            
            /**
             * List selection has been changed.
             */
            public void valueChanged(ListSelectionEvent event) {
                enableComponents();
            }

        }
        
        

    }


    /**
     * Page for viewing and editing the generated SQL statements.
     */
    class IndexConsultantScriptPage extends SQLAnyBaseWizardPageController implements ActionListener {

        /**
         * Main panel.
         */
        protected IndexConsultantScriptPageGO _go;
        protected boolean _hasRunBefore;


        /**
         * Creates a new dialogs page controller.
         */
        IndexConsultantScriptPage(SCDialogSupport dlgSupport, IndexConsultantScriptPageGO go) {
            // The 16777280 value is passed unchanged to the base page controller.
            super(dlgSupport, go, 16777280);

            _go = go;
            _hasRunBefore = false;
            
            _init();
        }


        /**
         * Initialize ourself.
         */
        protected void _init() {
            // disable the run button
            _go.runButton.setEnabled(false);
            
            // add action listeners to Save button
            _go.saveButton.addActionListener(this);
            
            // add the action listener to the Run button
            _go.runButton.addActionListener(this);
        }


        public void enableComponents() {
            // nothing to enable
        }


        public boolean deploy() {
            return true;
        }


        /**
         * Update the script page from the analysis.
         */
        public void refresh() {
            // update the text area
            try {
                _go.editor.setText(_analysis.getUserScript(_keepExisting));
                // enable the run button only if the script creates or drops
                // something
                boolean enable = (_go.editor.getText().indexOf("CREATE") != -1 ||
                                  _go.editor.getText().indexOf("DROP") != -1);
                _go.runButton.setEnabled(enable);
            } catch (SQLException e) {
                Support.showSQLException(getJDialog(), e, Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_MAKE_SCRIPT"));
            }
        }


        public boolean onWizardFinish() {
            return true;
        }


        /**
         * Overridden release to remove references to "this" in listeners.
         */
        public void releaseResources() {
            _go.saveButton.removeActionListener(this);
            _go.runButton.removeActionListener(this);
            _go = null;

            super.releaseResources();
        }


        public void actionPerformed(ActionEvent ae)  {
            Object action = ae.getSource();
            if (action == _go.saveButton)   {
                handleSaveScript();
            }
            else if (action == _go.runButton)   {
                // Once the script has been run, running it again needs a yes answer (0). On the
                // first run, an unedited script that contains CREATE also asks for confirmation
                // first.
                if (_hasRunBefore) {
                    if (Support.showQuestionYesNo(Support.getString(
                        "INDEX_CONSULTANT_QUES_SCRIPT_RAN")) == 1) {
                            return;
                    }
                }
                else if (!_go.editor.isChanged() &&
                        _go.editor.getText().indexOf("CREATE") >= 0 &&
                        Support.showQuestionYesNo(Support.getString(
                        "INDEX_CONSULTANT_QUES_SCRIPT_UNCHANGED")) == 1) {
                    return;
                }
                // the user wants to run the text script
                _hasRunBefore = true;
                runScript();
             }
        }

        
        protected void runScript() {
            try {
                // The script is trimmed of leading and trailing whitespace before it is sent.
                _ixtDB.runScript(_database.getConnection(),
                    _go.editor.getText().trim());
                Support.showInfo(Support.getString("INDEX_CONSULTANT_SENT_RUN_SUCCESS"));
            }
            catch (SQLException sqle)   {
                Support.showSQLException(getJDialog(), sqle, Support.getString(
                    "INDEX_CONSULTANT_ERRM_COULD_NOT_RUN_SCRIPT"));
            }
        }

        
        /**
         * Save the text area into a file.
         * 
         * @returns True if the user actually chose a file; otherwise false if
         *                the user chose to cancel the dialog.
         */
        protected boolean handleSaveScript()  {
            boolean hasSavedScript = false;
            
            // prompt the user for a file name
            SybFileChooser fileChooser = new SybFileChooser(18);
            SybFileFilter sqlFilter = new SybFileFilter("sql",
                Support.getString("INDEX_CONSULTANT_LABL_SQL_FILE_DESC"), null);
            fileChooser.setFilters(new SybFileFilter[] {sqlFilter,
                SybFileFilter.getAllFilesFilter()}, 0);
            fileChooser.setDefaultExtension("sql");

            // check to see if the user selected a file
            if (fileChooser.showDialog(getJDialog(), null, null)) {
                saveScriptToFile(fileChooser.getSelectedFile());
                hasSavedScript = true;
            }
            
            return hasSavedScript;
        }


        /**
         * Saves the contents of the text area into the given file.
         */
        protected void saveScriptToFile(File file) {
            try {
                // read everything in the script text area
                String scriptString = _go.editor.getText();
                StringReader sr = new
                                  StringReader(scriptString);
                BufferedReader br = new BufferedReader(sr);

                // prepare a file writer
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter fw = new OutputStreamWriter(fos);

                // write to the file
                String line;
                // Reading the text line by line and writing each line with the platform separator
                // converts the editor's line endings to the platform's own.
                String newLine = System.getProperty("line.separator");
                while ((line = br.readLine()) != null) {
                    fw.write(line);
                    fw.write(newLine);
                }

                // close the writer and reader
                line = null;
                newLine = null;
                br.close();
                sr.close();

                // write everything
                fw.flush();
                fw.close();
            }
            catch (IOException ioe) {
                String errmsg = MessageText.format(Support.getString(
                                  "INDEX_CONSULTANT_ERRM_COULD_NOT_SAVE"),
                                                      new Object[] {
                                                          ioe.getMessage()}
                );
                Support.showError(getJDialog(), errmsg);
            }
        }
    }


 
    

}
