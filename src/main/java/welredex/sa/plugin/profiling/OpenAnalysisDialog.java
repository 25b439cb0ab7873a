/*
 * Shows a modal dialog that either reopens a saved profiling analysis from its settings file or
 * connects to a tracing database. It hands the result back through a shared AnalysisParameters
 * object and a one-slot SADatabase array. showDialog builds the outer controller, which wraps a
 * single page; the page builds its controls in _init. Every radio, filename or user-name change
 * calls enableComponents, which re-reads the chosen settings file to decide which fields and the
 * Open button are active. Pressing Open runs openButtonPressed, which fills the parameters or the
 * tracing slot; only when that succeeds does it save the recent-file list, close the dialog and
 * drop the page's listeners.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.MRUComboBox;
import com.sybase.util.Profile;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Implements the dialog for opening an analysis.
 */

class OpenAnalysisDialog extends SQLAnyBaseDialogController {
    /** The last directory we opened a file in. */
    protected static String _lastDirectory = null;

    /**
     * Profile key under which the recent analysis filenames are kept; it is read to seed the
     * filename combo in _init and written back only after a successful open.
     */
    static final String PREVIOUS_ANALYSIS_FILENAMES =
        "PreviousAnalysisFilenames"; //$NON-NLS-1$

    /**
     * Groups diagnostic requests by logging session, newest session id first; in this dialog it
     * only serves as a probe, since openButtonPressed merely checks that at least one row comes
     * back before accepting the tracing database.
     */
    static final String LOGGING_SESSIONS_SQL =
        "SELECT MIN(start_time) AS session_start_time, " +
        "MAX(start_time) AS session_end_time, " +
        "COUNT(*) AS number_of_requests, " +
        "logging_session_id " +
        "FROM dbo.sa_diagnostic_request " +
        "GROUP BY logging_session_id " +
        "ORDER BY logging_session_id DESC";

    /** Constructor. */
    protected OpenAnalysisDialog(SCDialogSupport dialogSupport,
            AnalysisParameters analysisParameters,
            SADatabase[] tracingDb) {
        // The dialog has exactly one page, so a one-slot controller array is passed up and filled
        // right after the superclass constructor returns.
        super(dialogSupport, new SCPageController[1]);

        _pageControllers[0] =
            new OpenAnalysisDialogPage(dialogSupport,
                    analysisParameters, tracingDb);
    }

    /**
     * Builds and runs the modal dialog, returning whatever render reports; results reach the
     * caller only through analysisParameters and tracingDb[0], which the page writes in place.
     */
    static boolean showDialog(Window parent,
            AnalysisParameters analysisParameters,
            SADatabase[] tracingDb) {
        // Order matters here: the controller needs the dialog support object, so the support is
        // created first and the controller is attached to it before render is called.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        dialogSupport.setDialogController(
            new OpenAnalysisDialog(dialogSupport, analysisParameters, tracingDb));
        dialogSupport.setTitle(Support.getString(
            "PROFILE_OPEN_ANALYSIS_DLG_WINT")); //$NON-NLS-1$
        dialogSupport.setResizable(true);
        // The page supplies its own Open, Cancel and Help buttons, so the standard buttons are
        // turned off.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();

    }

/**
 * The single page of the dialog; it listens to its own controls and recomputes enablement on each
 * change, so no change can leave the Open button in a stale state.
 */
static class OpenAnalysisDialogPage extends SQLAnyBasePageController
                                    implements ActionListener,
                                    DocumentListener,
                                    ItemListener {
    /**
     * Shared with the caller; openButtonPressed writes the analysis settings into it.
     */
    AnalysisParameters _analysisParameters = null;

    /** Tracing database information. */
    SADatabase[] _tracingDb = null;

    /**
     * Mutually exclusive choices grouped at the end of _init; the first reopens a saved analysis,
     * the second connects to a tracing database.
     */
    SybRadioButton _openAnalysisRBtn = null;
    SybRadioButton _connectTraceDbRBtn = null;

    /**
     * Controls used only when reopening a saved analysis; they are disabled when the tracing
     * option is chosen.
     */
    SybLabel _filenameLabel = null;
    MRUComboBox _filenameCombo = null;
    SybButton _browseButton = null;
    SybLabel _descriptionLabel = null;
    SQLAnyTextArea _descriptionTextA = null;

    /**
     * Credentials used only when the chosen analysis file records database application profiling,
     * to start the analysis database server.
     */
    SybLabel _usernameLabel = null;
    SQLAnyTextField _usernameTextF = null;
    SybLabel _passwordLabel = null;
    SQLAnyPasswordField _passwordPassF = null;

    /**
     * Created in _init but added to a separate button panel rather than directly to the page grid.
     */
    SybButton _openButton = null;
    SybButton _cancelButton = null;
    SybButton _helpButton = null;

    /** Constructor. */
    protected OpenAnalysisDialogPage(SCDialogSupport dialogSupport,
        AnalysisParameters analysisParameters, SADatabase[] tracingDb) {
        // Fields are stored before _init so that later steps can rely on them, and _init runs
        // before any listener is attached so building the controls fires no enablement callbacks.
        super(dialogSupport);

        _analysisParameters = analysisParameters;
        _tracingDb = tracingDb;

        // _init must come first because the listener registrations below dereference the controls
        // it creates.
        _init();

        // Each listener added here is removed in releaseResources; keep the two lists in step when
        // adding controls.
        _openAnalysisRBtn.addItemListener(this);
        _usernameTextF.getDocument().addDocumentListener(this);

        // Both radios need item listeners, since either one's state change must re-run
        // enableComponents.
        _connectTraceDbRBtn.addItemListener(this);

        ((JTextField)_filenameCombo.getEditor().getEditorComponent()).
            getDocument().addDocumentListener(this);
        // The combo's editable text field gets the document listener, so typing a path, not just
        // picking from the list, refreshes the Open button.
        _browseButton.addActionListener(this);

        // All three buttons route to actionPerformed, which tells them apart by event source.
        _openButton.addActionListener(this);
        _cancelButton.addActionListener(this);
        _helpButton.addActionListener(this);
    }

    /** Initialize the dialog's controls. */
    protected void _init() {
        // Controls are placed on an eight-row grid: the question in row 0, the two radio options
        // in rows 1 and 6, the file, description and credential fields indented in rows 2 to 5,
        // and the button panel in row 7.
        SybLabel label =
            new SybLabel(Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_QUES_OPEN_WHAT")); //$NON-NLS-1$
        // A width argument of 0 here, as in the other full-row calls, lets the label span the row,
        // while later cells use explicit column positions 0 to 2.
        _panel.add(label, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

        _openAnalysisRBtn =
            new SybRadioButton(Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_RADB_OPEN_ANALYSIS")); //$NON-NLS-1$
        _panel.add(_openAnalysisRBtn, 0, 1, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);

            // File-related rows use the indented insets so they read as options under the first
            // radio button.
            _filenameLabel =
                new SybLabel(Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_LBCM_ANALYSIS_FILE_NAME")); //$NON-NLS-1$
            _panel.add(_filenameLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

            // The combo is seeded from the saved recent-file list under
            // PREVIOUS_ANALYSIS_FILENAMES.
            _filenameCombo = new MRUComboBox(
                    Support.getProfile().readString(PREVIOUS_ANALYSIS_FILENAMES));
                _filenameLabel.setLabelFor(_filenameCombo);
            _panel.add(_filenameCombo, 1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
            _browseButton =
                new SybButton(Support.getString(
                    "PROFILE_OPEN_ANALYSIS_DLG_BTTN_ANALYSIS_BROWSE")); //$NON-NLS-1$
            _panel.add(_browseButton, 2, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS, 0, 0);

            _descriptionLabel =
                new SybLabel(Support.getString(
                    "PROFILE_OPEN_ANALYSIS_DLG_LBCM_ANALYSIS_DESCRIPTION")); //$NON-NLS-1$
            _panel.add(_descriptionLabel, 0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

        // The description area shows the description read from the chosen settings file and is
        // made read-only further down.
        _descriptionTextA = new SQLAnyTextArea();
                _descriptionLabel.setLabelFor(_descriptionTextA);

        // The scroll pane, not the text area, goes into the grid and carries the preferred size;
        // its weights of 1.0 give it the spare space when the dialog is resized.
        _descriptionTextA.getScrollPane().setPreferredSize(new Dimension(250, 80));
        _panel.add(_descriptionTextA.getScrollPane(), 1, 3, 0, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);

            _usernameLabel =
                new SybLabel(Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_LBCM_ANALYSIS_USER")); //$NON-NLS-1$
            _panel.add(_usernameLabel, 0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        _usernameTextF = new SQLAnyTextField();
        _panel.add(_usernameTextF, 1, 4, 0, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
                _usernameLabel.setLabelFor(_usernameTextF);

            _passwordLabel =
                new SybLabel(Support.getString(
                    "PROFILE_OPEN_ANALYSIS_DLG_LBCM_ANALYSIS_PASSWORD")); //$NON-NLS-1$
            _panel.add(_passwordLabel, 0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        _passwordPassF = new SQLAnyPasswordField();
        _panel.add(_passwordPassF, 1, 5, 0, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
                _passwordLabel.setLabelFor(_passwordPassF);

        _connectTraceDbRBtn =
            new SybRadioButton(Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_RADB_CONNECT_TRACE"));//$NON-NLS-1$
        _panel.add(_connectTraceDbRBtn, 0, 6, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);

        _openButton = new SybButton(Support.getString("BTTN_OPEN")); //$NON-NLS-1$
            // Read-only because enableComponents overwrites its text from the settings file on
            // each change.
            _descriptionTextA.setEditable(false);
        _cancelButton = new SybButton(Support.getString("BTTN_CANCEL")); //$NON-NLS-1$
        _helpButton = new SybButton(Support.getString("BTTN_HELP")); //$NON-NLS-1$
        // Equal widths keep Open, Cancel and Help aligned in the right-anchored button row.
        DialogUtils.makeComponentsSameWidth(new SybButton[] {_openButton,
            _cancelButton, _helpButton});
            SQLAnyGridBagPanel buttonsPanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
        buttonsPanel.add(_openButton, 0, 0, 1, 0, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        buttonsPanel.add(_cancelButton, 1, 0, 1, 0, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        buttonsPanel.add(_helpButton, 2, 0, 0, 0, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        _panel.add(buttonsPanel, 0, 7, 0, 0, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Grouping makes the radios exclusive; selecting the first one here sets the default mode,
        // and since no item listener is attached yet it triggers no callback.
        SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
            _openAnalysisRBtn, _connectTraceDbRBtn});
        _openAnalysisRBtn.setSelected(true);
    }

    /** Enables the necessary components based on the state of the
     * dialog's controls. */
    @Override
    public void enableComponents() {
        //Profile details.
        Profile profile = null;

        //Database application profiling or not.
        boolean databaseApplicationProfiling = false;

        // Enable/disable open analysis components based on the state
        // of the open analysis radio button.

        _filenameLabel.setEnabled(_openAnalysisRBtn.isSelected());
        // These five controls follow the first radio exactly, so they are greyed out whenever the
        // tracing option is chosen.
        _filenameCombo.setEnabled(_openAnalysisRBtn.isSelected());
        _browseButton.setEnabled(_openAnalysisRBtn.isSelected());
            _descriptionLabel.setEnabled(_openAnalysisRBtn.isSelected());
        _descriptionTextA.setEnabled(_openAnalysisRBtn.isSelected());

        // Open-analysis mode: the Open button depends on the filename being non-empty, the file
        // existing and, for application profiling, a user name being present.
        if (_openAnalysisRBtn.isSelected()) {
            String analysisDatabaseFilename;

            // Check the item in the MRU list.
            analysisDatabaseFilename = _filenameCombo.getStringValue();
            // An empty filename skips the file check and falls to the branch that disables Open
            // and the credentials.
            if (analysisDatabaseFilename.length() > 0) {
                //Check if file exists.
                if (new File(analysisDatabaseFilename).exists()) {
                    // Get profile information for the specified item.
                    String description = null;
                    // The settings file is opened and closed on every call, which means on each
                    // keystroke in the filename or user-name field.
                    try {
                        profile = new Profile();
                        profile.open(analysisDatabaseFilename);

                        //Get profile description.
                        description = profile.getValue("General", //$NON-NLS-1$
                            "Description"); //$NON-NLS-1$

                        //Find out if the .prof file being opened is profiling
                        // a database or application. Database profiling is
                        // asssumed by default.
                        String databaseAppProfiling = profile.getValue(
                            "General", "DatabaseApplicationProfiling"); //$NON-NLS-1$ //$NON-NLS-2$
                        // A missing key leaves the flag false, so a file without it is treated as
                        // plain database profiling; only a case-insensitive "true" turns it on.
                        if (databaseAppProfiling != null) {
                            databaseApplicationProfiling =
                                databaseAppProfiling.equalsIgnoreCase(Boolean.TRUE.toString());
                        }
                    }
                    catch (IOException ioe) {
                        // An unreadable file clears the description but leaves the Open button
                        // enabled by the branch below, and openButtonPressed then reports the
                        // failure.
                        description = null;
                    }
                    finally {
                        // Runs on both paths; profile is always assigned before open is tried, so
                        // close has an object to act on.
                        profile.close();
                    }

                    // Show the profile description.
                    _descriptionTextA.setText(description);

                    // Example: a settings file with DatabaseApplicationProfiling=TRUE and an empty
                    // user name leaves Open disabled; typing "dba" fires a document event, re-runs
                    // this check and enables it.
                    if (databaseApplicationProfiling) {
                        // Can only enable Open button if user enters not
                        // empty UserName.
                        _openButton.setEnabled(
                                _usernameTextF.getText().trim().length() > 0);
                    }
                    else {
                        // Open button is always enabled for database
                        // profiling.
                        _openButton.setEnabled(true);
                    }
                }
                else {
                    // A typed path that does not exist disables Open; the credentials below are
                    // then disabled too because the flag stays false.
                    _openButton.setEnabled(false);
                }

                // Credentials are editable only when the chosen file records application
                // profiling, since only that path starts a server with them.
                _usernameLabel.setEnabled(databaseApplicationProfiling);
                _usernameTextF.setEnabled(databaseApplicationProfiling);
                _passwordLabel.setEnabled(databaseApplicationProfiling);
                _passwordPassF.setEnabled(databaseApplicationProfiling);
            }
            else {
                // Disable user and password fields
                _usernameLabel.setEnabled(false);
                _usernameTextF.setEnabled(false);
                _passwordLabel.setEnabled(false);
                _passwordPassF.setEnabled(false);

                // No filename means nothing to open, so Open is disabled until something is typed
                // or picked.
                _openButton.setEnabled(false);
            }
        }
        else {
            //Disable user name and password and enable the open button.
            _usernameLabel.setEnabled(false);
            _usernameTextF.setEnabled(false);
            _passwordLabel.setEnabled(false);
            _passwordPassF.setEnabled(false);
            // Tracing mode needs no input on this page; the connection prompt opened by
            // openButtonPressed gathers its own details.
            _openButton.setEnabled(true);
        }

        // The superclass call runs after this page has set its own controls.
        super.enableComponents();
    }

    /**
     * Performs the chosen action and returns true only when the caller may close the dialog; every
     * return path ends the wait cursor started below. Values written to the shared parameters
     * before a failure stay written.
     */
    protected boolean openButtonPressed() {
        String dbName = null;
        String analysisDatabaseFilename = null;
        String analysisFilename = null;

        String description = null;
        //Profile details.
        Profile profile = null;
        SAQuery query = null;
        Boolean foundOneRow = false;    // By default.

        // Paired with the endWait before each return, including the final fall-through used by all
        // error paths.
        _dialogSupport.startWait();

        if (_openAnalysisRBtn.isSelected()) {
            //Check if user entered a nonexistent filename.
            analysisFilename = _filenameCombo.getStringValue();
            // A path that vanished after enableComponents checked it is reported here and the
            // method falls through to return false.
            if (!(new File(analysisFilename)).exists()) {
                    Support.showError(getJDialog(), MessageText.format(
                        Support.getString("ERRM_FILE_DOES_NOT_EXIST"), //$NON-NLS-1$
                        new Object[] {analysisFilename}).toString());
            }
            else {
                // IOException from opening the settings file is reported with details;
                // profile.close in the finally runs on every path, including the early returns.
                try {
                    profile = new Profile();
                    profile.open(analysisFilename);

                    //Get values for this profile item.

                    //Database name.
                    dbName = profile.getValue("General", "DatabaseName"); //$NON-NLS-1$ //$NON-NLS-2$

                    //See if analysis database is already connected.
                    _analysisParameters.databaseBeingAnalyzed = null;

                    // The analysis can only be reopened against a database already connected in
                    // this session; the database is matched by name as stored in the settings
                    // file.
                    SADatabase[] openDatabases =
                            SAConnection.getAllConnectedDatabases(false).toArray(new SADatabase[0]);

                    for (int i = 0; i < openDatabases.length; i++) {

                        // A settings file without DatabaseName yields null, which never equals a
                        // database name, so it falls into the not-connected error.
                        if (openDatabases[i].getName().equals(dbName)) {
                            // found it!
                            _analysisParameters.databaseBeingAnalyzed =
                                    openDatabases[i];
                            break;
                        }
                    }
                    // If no open database matched, the error branch names the missing database and
                    // nothing beyond the cleared databaseBeingAnalyzed is changed.
                    if (_analysisParameters.databaseBeingAnalyzed != null) {
                        //Database is indeed open; we can continue.

                        //Analysis profile description
                        description = _descriptionTextA.getText();
                        _analysisParameters.description = description;

                        //Analysis filename
                        _analysisParameters.analysisFilename =
                            analysisFilename;

                        //Analysis database filename
                        analysisDatabaseFilename = profile.getValue("General", //$NON-NLS-1$
                            "AnalysisDatabaseFileName"); //$NON-NLS-1$
                        _analysisParameters.analysisDatabaseFilename =
                            analysisDatabaseFilename;

                        //Was this a database application profiling?
                        _analysisParameters.
                            databaseApplicationProfiling =
                            Boolean.TRUE.toString().equalsIgnoreCase(profile.getValue(
                                "General","DatabaseApplicationProfiling")); //$NON-NLS-1$ //$NON-NLS-2$

                        // Example: a stored level of "2" falls back to 1, "3" is kept, and a
                        // missing or non-numeric value makes parseInt throw NumberFormatException,
                        // which also gives 1.
                        if (_analysisParameters.
                                databaseApplicationProfiling) {
                            try {
                                _analysisParameters.
                                    databaseApplicationProfilingLevel =
                                        Integer.parseInt(profile.getValue("General", //$NON-NLS-1$
                                            "DatabaseApplicationProfilingLevel")); //$NON-NLS-1$
                                // Only levels 1 and 3 are accepted;
                                // anything else falls back to 1.
                                if (_analysisParameters.
                                        databaseApplicationProfilingLevel != 1 &&
                                        _analysisParameters.
                                        databaseApplicationProfilingLevel != 3) {
                                    _analysisParameters.
                                        databaseApplicationProfilingLevel = 1;
                                }
                            }
                            catch (NumberFormatException nfe) {
                                _analysisParameters.
                                    databaseApplicationProfilingLevel = 1;
                            }
                        }

                        //Was this an overall database profiling?
                        _analysisParameters.overallDatabaseProfiling =
                            Boolean.TRUE.toString().equalsIgnoreCase(profile.getValue(
                                "General","OverallDatabaseProfiling")); //$NON-NLS-1$ //$NON-NLS-2$

                        //Now start/connect to server that is being
                        //used as the analysis database.
                        if (_analysisParameters.
                                databaseApplicationProfiling) {
                            // Only application profiling starts a separate analysis database
                            // server, using the user name and password typed on this page; plain
                            // database profiling reuses the already connected database.
                            _analysisParameters.analysisDatabase = Connections.startServer(
                                _dialogSupport.getJDialog(),
                                analysisDatabaseFilename,
                                _usernameTextF.getText().trim(),
                                _passwordPassF.getPasswordString(), null);
                                // Returning false keeps the dialog open so the user can correct
                                // the credentials and try again.
                                if (_analysisParameters.analysisDatabase == null) {
                                    // The server could not be started.
                                _dialogSupport.endWait();
                                return false;
                            }
                        }

                        _dialogSupport.endWait();

                        return true;
                    }
                    else {
                        //Database is not open yet; can't continue.
                            Support.showError(getJDialog(), MessageText.format(
                                Support.getString("PROFILE_OPEN_ANALYSIS_DLG_ERRM_DB_NOT_CONNECT"), //$NON-NLS-1$
                                new Object[] {dbName}).toString());
                    }
                } catch (IOException ioe) {
                    Support.showDetailsError(getJDialog(),
                        ioe,
                        Support.getString("PROFILE_OPEN_ANALYSIS_DLG_ERRM_OPEN_FAILED")); //$NON-NLS-1$
                }
                finally {
                    profile.close();
                }
            }
        }
        else { // Connect to Trace Diagnostics database selected.
            // The one-slot array is the channel back to the caller; a null result here, such as a
            // cancelled connect prompt, falls through to return false with no message.
            _tracingDb[0] = Connections.connect(Support.getViewerFrame(),
                null, true, false,
                Support.getString(
                "PROFILE_OPEN_ANALYSIS_DLG_WINT_CONNECT_TRACE_DB")); //$NON-NLS-1$
            // A tracing database is accepted only if the logging-sessions query returns at least
            // one row.
            if (_tracingDb[0] != null) {
                try {
                    //Check if table(s) exist containing the expected data.
                    query = _tracingDb[0].createQuery();
                    query.open(LOGGING_SESSIONS_SQL);
                    // Only the presence of a first row matters; the session values are not read
                    // here.
                    foundOneRow = query.next();
                } catch (SAException e) {
                    Support.showSAException(e,
                            Support.getString(
                        "DATA_TABP_ERRM_CANNOT_GET_ROW")); //$NON-NLS-1$
                    // A query failure is reported and then treated like an empty result, so the
                    // connection is dropped below.
                    foundOneRow = false;
                } finally {
                    query.close();
                }

                if (foundOneRow) {
                    //User may proceed with profiling!
                    _dialogSupport.endWait();
                    return true;
                }
                else {
                    // The tracing database has no data in the
                    // tables needed for profiling.
                    Support.showError(Support.getViewerFrame(),
                        Support.getString("PROFILE_ERRM_NO_TRACE_DATA")); //$NON-NLS-1$
                    // A database without trace data is disconnected and the slot cleared, so the
                    // caller never receives an unusable connection.
                    Connections.disconnect(getJDialog(), _tracingDb[0], false);
                    _tracingDb[0] = null;
                }
            }
        }

        _dialogSupport.endWait();

        return false;
    }

    /** Shows help for the dialog.
     * @param owner True to use the dialog as the owner of the help dialog;
     * false if use the Sybase Central window.
     */
    public void showHelp(boolean owner) {
        // The owner flag is passed straight through to decide which window parents the help
        // dialog.
        Support.showHelpIndex("HELP_SA_OPEN_ANALYSIS_DLG",
                _dialogSupport, owner);
    }

    /** Instructs all the components on the page to initialize themselves. */
    @Override
    public void onInitDialog() {
        super.onInitDialog();

        // Making Open the default button lets Enter trigger it, subject to the same enablement
        // rules.
        _dialogSupport.getJDialog().getRootPane().setDefaultButton(_openButton);
    }

    /** Release resource of the dialog. */
    @Override
    public void releaseResources() {
        // Removes each listener added in the constructor so the page holds no references to the
        // controls after the dialog closes.
        _usernameTextF.getDocument().removeDocumentListener(this);
        _openAnalysisRBtn.removeItemListener(this);

        _connectTraceDbRBtn.removeItemListener(this);

        ((JTextField)_filenameCombo.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
        _browseButton.removeActionListener(this);

        _openButton.removeActionListener(this);
        _cancelButton.removeActionListener(this);
        _helpButton.removeActionListener(this);

        // Fields are cleared after the listeners are gone, since the removal calls above still
        // dereference the controls.
        _usernameLabel = null;
        _usernameTextF = null;
        _passwordLabel = null;
        _passwordPassF = null;
        _analysisParameters = null;
        _tracingDb = null;
        _openAnalysisRBtn = null;
        _connectTraceDbRBtn = null;
        _filenameLabel = null;
        _filenameCombo = null;
        _browseButton = null;
        _descriptionLabel = null;
        _descriptionTextA = null;
        _openButton = null;
        _cancelButton = null;
        _helpButton = null;
        // The superclass call comes last, after this page has dropped its own references.
        super.releaseResources();
    }

    /** Invoked when an action event occurs. */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        String fn = null;

        // Browse starts from the current text if there is any, otherwise from the last directory
        // used; that directory is static, so it carries across instances of this dialog.
        if (source == _browseButton) {
            //Get current filename.
            fn = _filenameCombo.getStringValue();

            //Browse for database file.
            String initialDirectory = null;
            if ((fn == null) || (fn.length() == 0)) {
                // Since we don't have any previous files to start us off
                //(or we're choosing not to use them),
                //start us off in the last directory that a file was opened
                //in.
                initialDirectory = _lastDirectory;
            }
            else {
                //Start us at whatever is in the text field.
                initialDirectory = fn;
            }
            // The long literal is passed through unchanged to the file browser.
            fn = Support.browseForFile(_dialogSupport.getJDialog(),
                    initialDirectory, 8796093022208L);
            if (fn != null) {
                // Only a confirmed choice updates the remembered directory and the combo;
                // selecting it fires the editor's document events and re-runs enableComponents.
                _lastDirectory = SQLAnyUtils.getDirectoryFromPath(fn);
                _filenameCombo.setSelectedItem(fn);
            }
        }
        else if (source == _openButton) {
            // The recent-file list is saved only after a successful open, so failed attempts leave
            // the stored list unchanged.
            if (openButtonPressed()) {
                //Write filenames to profile (MRU list).
                Support.getProfile().writeString(PREVIOUS_ANALYSIS_FILENAMES,
                            _filenameCombo.getMRUList());

                // Closing with true marks acceptance; resources are released right after so the
                // listeners are removed before the page is discarded.
                _dialogSupport.closeDialog(true);
                _dialogSupport.releaseResources();
            }
        }
        else if (source == _cancelButton) {
            // Cancel closes with false and saves no recent-file changes.
            _dialogSupport.closeDialog(false);
            _dialogSupport.releaseResources();
        }
        else if (source == _helpButton) {
            showHelp(true);
        }
    }

    /** Invoked when some or all text in a document has changed. */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // Any edit to the filename or user-name text re-evaluates which controls and the Open
        // button are enabled.
        enableComponents();
    }

    /** Invoked when text has been inserted into a document. */
    @Override
    public void insertUpdate(DocumentEvent e) {
        enableComponents();
    }

    /** Invoked when text has been removed from a document. */
    @Override
    public void removeUpdate(DocumentEvent e) {
        enableComponents();
    }

    /** Invoked when the state of an item changes. */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Fired for both radio buttons, so switching modes immediately swaps which fields are
        // active.
        enableComponents();
    }
}

//OpenAnalysisDialog
}
