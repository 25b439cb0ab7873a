/*
 * Collects profiling recommendations in a background worker and writes each one into a Profile as
 * a numbered section, while a modal dialog shows a moving progress bar, status text and a single
 * Cancel button. The dialog constructor builds the page, and the page constructor lays out the
 * widgets and starts the worker at once, so the analysis is already running before the dialog is
 * rendered. With AnalysisParameters, the worker opens the profile file named there and runs the
 * passes chosen by its two flags; without them, it uses the tracing database and the caller's
 * profile and only runs category 1 passes. When the worker ends, finished() records success or
 * shows an error, marks the dialog complete and closes it; Cancel instead sets _wasCancelled and
 * closes at once, after which finished() does nothing. testRecommendations builds the same
 * controller without rendering it and blocks until the worker thread ends.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.BarberPole;
import com.sybase.util.Profile;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMultiLineLabel;

import welredex.sa.SADatabase;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Create Analysis Recommendations Dialog
 * <P>
 * Dialog to gather profiling recommendations into a profile.
 * <P>
 *
 */
class CreateAnalysisRecommendationsDialog extends SQLAnyBaseDialogController {

    /** Parameters for this analysis. */
    protected AnalysisParameters _analysisParams = null;

    /** Profile cotaining profiling load trace session. */
    protected Profile _profile = null;

    /** Database containing the tracing data. */
    protected SADatabase _tracingDb = null;

    /** Log session that this analysis is based off of. */
    protected String _logSessionId = null;

    /** Create analysis recommendations page. */
    protected CreateAnalysisRecommendationsDialogPage _page;

    /** Flag indicating if the dialog has completed. */
    protected boolean _hasCompleted;
    /** Flag indicating if the dialog completed successful. */
    protected boolean _wasSuccessful;
    /** Flag indicating if user cancelled the process. */
    protected boolean _wasCancelled;


    /**
     * Constructor.
     * <P>
     * Create a dialog object.
     * <P>
     *
     * @param   dialogSupport   Dialog to use for this dialog
     */
    protected CreateAnalysisRecommendationsDialog(final SCDialogSupport dialogSupport,
                                                  final AnalysisParameters analysisParameters,
                                                  final Profile            profile,
                                                  final SADatabase         database,
                                                  final String             logSessionId) {

        // Reserves one page-controller slot; it is filled only after every field below is set,
        // because creating the page starts the worker that reads those fields.
        super(dialogSupport, new SCPageController[1]);

        // These must be assigned before the page is created, since the worker thread started by
        // the page constructor reads them straight away.
        _analysisParams = analysisParameters;
        _profile = profile;
        _tracingDb = database;
        _logSessionId = logSessionId;

        // Init
        _hasCompleted = false;
        // These three flags are shared by the worker's finished(), _cancel and _closeDialog, and
        // decide whether closing cancels the work and what result the dialog reports.
        _wasSuccessful = false;
        _wasCancelled = false;

        // Creating the page both lays out the widgets and starts the worker, so the analysis is
        // running before showDialog renders anything.
        _pageControllers[0] = _page = new CreateAnalysisRecommendationsDialogPage(dialogSupport);
    }

    /**
     * Display the dialog.
     * <P>
     */
    static boolean showDialog(final Window   parent,
                              final AnalysisParameters analysisParameters,
                              final Profile            profile,
                              final SADatabase         database,
                              final String             logSessionId) {
        // Assert: parent != null

        // Create a dialog object
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        // Set up the dialog options
        dialogSupport.setDialogController(new CreateAnalysisRecommendationsDialog(dialogSupport, analysisParameters, profile, database, logSessionId));
        dialogSupport.setTitle(Support.getString("PROFILE_RECOMMENDATIONS_DLG_WINT"));
        dialogSupport.setResizable(false);
        // Standard buttons are turned off, so the page's own Cancel button and the worker's
        // finished() are the only code paths here that close the dialog.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);

        // Render the dialog
        return(dialogSupport.render());
    }

    /**
     * Runs the recommendation analysis without displaying the dialog
     * and waits for it to finish.
     * <P>
     */
    static boolean testRecommendations(final Window   parent,
                                       final AnalysisParameters analysisParameters,
                                       final Profile            profile,
                                       final SADatabase         database,
                                       final String             logSessionId) {
        // Assert: parent != null

        // Create a dialog object
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        // Create the dialog and wait for its worker
        CreateAnalysisRecommendationsDialog testDialog = new CreateAnalysisRecommendationsDialog(dialogSupport, analysisParameters, profile, database, logSessionId);

        // Nothing is rendered here; joinForTest blocks the caller until the worker thread ends,
        // and true is returned whatever the analysis produced.
        testDialog._page.joinForTest();
        return (true);
    }


    /**
     * Close this dialog.
     * <P>
     */
    protected void _closeDialog() {
        // First, cancel any operations in progress, if it hasn't already completed
        if (!_hasCompleted) {
            // While the worker is still running, _cancel only sets _wasCancelled; the worker keeps
            // going, and its finished() then returns early instead of using the fields this close
            // releases.
            _page._cancel();
        }

        // Close the dialog
        _dialogSupport.closeDialog(_wasSuccessful);
        // Releasing resources after closing clears the parameters, profile, database and page, so
        // nothing here may use them afterwards.
        _dialogSupport.releaseResources();
    }

    /**
     * Releases dialog resources.
     * <P>
     */
    public void releaseResources() {

        // release all our resources
        _analysisParams = null;
        _profile = null;
        _tracingDb = null;
        _page = null;

        // Continue...
        super.releaseResources();
    }


    /**
     * Page controller for the dialog, implements the analysis recommendations dialog.
     * <P>
     */
    class CreateAnalysisRecommendationsDialogPage extends SQLAnyBasePageController
                                        implements ActionListener, ProfilingAnalysisMessageListener {

        /** Cancel button. */
        protected SybButton _cancelButton = null;
        /** Progress indicator. */
        protected BarberPole _bPole = null;
        /** Label. */
        protected SybLabel _label = null;
        /** Analysis recommendations worker thread. */
        protected SwingWorker _worker = null;

        /**
         * Constructor.
         * <P>
         * Creates a page controller object.
         * <P>
         *
         * @param       dialogSupport   Dialog that the page is it.
         */
        CreateAnalysisRecommendationsDialogPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport);

            // The widgets must exist before the worker starts, because the analysis reports
            // progress through messageUpdate, which writes to _label.
            _init();

            _startWorker();
        }

        /**
         * Initializes the page.
         * <P>
         */
        protected void _init() {

            // Add the label
            String labelMsg = null, buttonMsg = null;

            // Label choice: no parameters shows the application label; application off with
            // overall on shows the overall label; both on shows the combined label; application on
            // with overall off falls to the else branch and also shows the application label.
            if ((_analysisParams != null) && (_analysisParams.databaseApplicationProfiling == false || _analysisParams.overallDatabaseProfiling)) {

                if ((_analysisParams.databaseApplicationProfiling == false) && (_analysisParams.overallDatabaseProfiling)) {
                    labelMsg = Support.getString("PROFILE_RECOMMENDATIONS_DLG_OVERALL_LABL");

                } else if ((_analysisParams.databaseApplicationProfiling) && (_analysisParams.overallDatabaseProfiling)) {
                    labelMsg = Support.getString("PROFILE_RECOMMENDATIONS_DLG_APP_OVERALL_LABL");
                }
            } else {
                labelMsg = Support.getString("PROFILE_RECOMMENDATIONS_DLG_APP_LABL");
            }
            SybMultiLineLabel label = new SybMultiLineLabel(labelMsg);
            _panel.add(label,
                       0,
                       0,
                       0,
                       1,
                       1.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            _bPole = new BarberPole();
            _panel.add(_bPole, 0, 1, 0, 1, 1.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       400,
                       10);

            // Add the status label
            SybLabel statusLabel = new SybLabel(Support.getString("LABC_CHECKING"));
            _panel.add(statusLabel,
                       0,
                       2,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // This label holds the running status text that messageUpdate replaces with each step
            // the analysis reports.
            _label = new SybLabel();
            _panel.add(_label,
                       1,
                       2,
                       0,
                       1,
                       1.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // Add the cancel button
            _cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
            _panel.add(_cancelButton,
                       0,
                       3,
                       0,
                       0,
                       0.0,
                       0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // Listen for events
            _cancelButton.addActionListener(this);
        }

        /**
         * Starts the analysis recommendations thread.
         * <P>
         */
        protected void _startWorker() {
            final SCDialogSupport dialogSupport = _dialogSupport;

            // Create a thread to do the work
            _worker = new SwingWorker(1, false) {
                // Runs on the worker thread and returns null on success or the Throwable that
                // stopped the analysis, which finished() reads back through get().
                public Object construct() {
                    ProfilingAnalysis analysis = null;
                    Profile           profile = null;
                    ProfilingRecommendation [] recoFoundArray = null;
                    // The counter j is shared by all four collection passes, so section numbers
                    // keep rising across passes instead of restarting at 1; recoFound records
                    // whether any section was written at all.
                    int j = 1;
                    boolean recoFound = false;

                    // When parameters are given with both profiling flags off, this whole block is
                    // skipped: nothing is opened or analyzed and recoFound stays false.
                    if ((_analysisParams == null) ||
                        _analysisParams.databaseApplicationProfiling ||
                        _analysisParams.overallDatabaseProfiling) {

                        try {
                            // With parameters, the analysis compares databaseBeingAnalyzed against
                            // analysisDatabase and writes into a new Profile opened from
                            // analysisFilename; without them, only the tracing database is used
                            // and results go into the caller's profile. The page is passed as the
                            // listener, so progress reaches messageUpdate.
                            if (_analysisParams != null) {
                                analysis = new ProfilingAnalysis(_analysisParams.databaseBeingAnalyzed,
                                                                 _analysisParams.analysisDatabase,
                                                                 CreateAnalysisRecommendationsDialogPage.this);
                                profile  = new Profile();
                                profile.open(_analysisParams.analysisFilename);
                            } else {
                                analysis = new ProfilingAnalysis(null, _tracingDb, CreateAnalysisRecommendationsDialogPage.this);
                                profile = _profile;
                            }

                            // Passes run in a fixed order: category 1 warnings, category 2
                            // warnings, category 1 info, category 2 info, so all warnings are
                            // numbered before any info. Example: two category 1 warnings and one
                            // category 2 warning become Recommendation1 to Recommendation3, and
                            // the first info item becomes Recommendation4.
                            if ((_analysisParams == null) || _analysisParams.databaseApplicationProfiling) {
                                recoFoundArray = analysis.getProfilingRecommendationWarnings(1, _logSessionId);
                                // A null array adds nothing and leaves j unchanged.
                                if (recoFoundArray != null) {
                                    int i;
                                    for (i = 0; i < recoFoundArray.length; i++) {
                                        // Each recommendation becomes its own profile section
                                        // named "Recommendation" plus j, holding five keys: type,
                                        // subject, description, script and script type.
                                        profile.addValue("Recommendation" + j, "RecommendationType", recoFoundArray[i].type);
                                        profile.addValue("Recommendation" + j, "RecommendationSubject", recoFoundArray[i].subject);
                                        profile.addValue("Recommendation" + j, "RecommendationDescription", recoFoundArray[i].description);
                                        profile.addValue("Recommendation" + j, "RecommendationScript", recoFoundArray[i].script);
                                        profile.addValue("Recommendation" + j, "RecommendationScriptType", recoFoundArray[i].scriptType);
                                        j++;
                                        recoFound = true;
                                    }
                                }
                            }

                            // Category 2 is requested only when parameters are given and
                            // overallDatabaseProfiling is set; the path without parameters never
                            // asks for it.
                            if (_analysisParams != null && _analysisParams.overallDatabaseProfiling) {
                                recoFoundArray = analysis.getProfilingRecommendationWarnings(2, _logSessionId);
                                if (recoFoundArray != null) {
                                    int i;
                                    for (i = 0; i < recoFoundArray.length; i++) {
                                        profile.addValue("Recommendation" + j, "RecommendationType", recoFoundArray[i].type);
                                        profile.addValue("Recommendation" + j, "RecommendationSubject", recoFoundArray[i].subject);
                                        profile.addValue("Recommendation" + j, "RecommendationDescription", recoFoundArray[i].description);
                                        profile.addValue("Recommendation" + j, "RecommendationScript", recoFoundArray[i].script);
                                        profile.addValue("Recommendation" + j, "RecommendationScriptType", recoFoundArray[i].scriptType);
                                        j++;
                                        recoFound = true;
                                    }
                                }
                            }

                            if ((_analysisParams == null) || _analysisParams.databaseApplicationProfiling) {
                                recoFoundArray = analysis.getProfilingRecommendationInfo(1, _logSessionId);
                                if (recoFoundArray != null) {
                                    int i;
                                    for (i = 0; i < recoFoundArray.length; i++) {
                                        profile.addValue("Recommendation" + j, "RecommendationType", recoFoundArray[i].type);
                                        profile.addValue("Recommendation" + j, "RecommendationSubject", recoFoundArray[i].subject);
                                        profile.addValue("Recommendation" + j, "RecommendationDescription", recoFoundArray[i].description);
                                        profile.addValue("Recommendation" + j, "RecommendationScript", recoFoundArray[i].script);
                                        profile.addValue("Recommendation" + j, "RecommendationScriptType", recoFoundArray[i].scriptType);
                                        j++;
                                        recoFound = true;
                                    }
                                }
                            }

                            if (_analysisParams != null && _analysisParams.overallDatabaseProfiling) {
                                recoFoundArray = analysis.getProfilingRecommendationInfo(2, _logSessionId);
                                if (recoFoundArray != null) {
                                    int i;
                                    for (i = 0; i < recoFoundArray.length; i++) {
                                        profile.addValue("Recommendation" + j, "RecommendationType", recoFoundArray[i].type);
                                        profile.addValue("Recommendation" + j, "RecommendationSubject", recoFoundArray[i].subject);
                                        profile.addValue("Recommendation" + j, "RecommendationDescription", recoFoundArray[i].description);
                                        profile.addValue("Recommendation" + j, "RecommendationScript", recoFoundArray[i].script);
                                        profile.addValue("Recommendation" + j, "RecommendationScriptType", recoFoundArray[i].scriptType);
                                        j++;
                                        recoFound = true;
                                    }
                                }
                            }

                            // The analysis is released only once all four passes have finished.
                            analysis.releaseResources();
                        } catch (Throwable t) {
                            // On failure the profile opened here is still saved and closed, so
                            // sections added before the error are kept; the caller's own profile
                            // is left for the caller. Any save error is only printed, and the
                            // original failure is what gets returned.
                            try {
                                // Return this exception back
                                if (_analysisParams != null) {
                                    profile.save();
                                    profile.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The Throwable is returned as the worker's result rather than
                            // rethrown, so finished() can show the error.
                            return(t);
                        }

                        // On success only the profile opened from analysisFilename is saved and
                        // closed; a caller-supplied profile stays open.
                        try {
                            if (_analysisParams != null) {
                                profile.save();
                                profile.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When no section was written, including when the analysis block was skipped,
                    // an information message is shown unless the user cancelled; the run still
                    // returns null and so counts as success.
                    if (recoFound == false) {
                        if (_wasCancelled == false) {
                            Support.showInfo(_dialogSupport.getJDialog(),
                                             Support.getString("PROFILE_SENT_NO_RECOMMENDATIONS"));
                        }
                    }

                    // Everything worked
                    return(null);
                }

                // Runs after construct() returns and reads its result through get().
                public void finished() {

                    // Get the return value from the worker
                    Throwable t = (Throwable) get();

                    // If the user canceled it, then don't do anything
                    if (_wasCancelled) {
                        // After a cancel, _closeDialog has already closed the dialog and released
                        // its resources, so returning here avoids stopping a released progress bar
                        // and closing a second time.
                        return;
                    }

                    if (t == null) {
                        // Successful; continue...
                        _wasSuccessful = true;
                    } else {
                        // The bar is stopped before the modal error appears; the message shown is
                        // a fixed string, not the text of the Throwable.
                        _bPole.stop();

                        // Show the user what happened
                        Support.showError(getJDialog(),
                                         Support.getString("PROFILE_RECOMMENDATIONS_DLG_ERRM"));
                    }

                    // Mark the dialog as complete
                    _hasCompleted = true;
                    // _hasCompleted is set first so _closeDialog does not call _cancel on a worker
                    // that has already finished.
                    _closeDialog();
                }
            };

            // Start the thread
            _worker.start();
        }

        /**
         * Mark the analysis as cancelled by the user.
         * <P>
         */
        protected synchronized void _cancel() {
            // User cancelled
            _wasCancelled = true;
        }

        /**
         * Test method to allow caller to wait for thread to exit
         * <P>
         */
        public void joinForTest() {
            // If the waiting thread is interrupted, the interruption is swallowed and this returns
            // before the worker ends.
            try { _worker.join(); } catch (InterruptedException e) { }
        }

        /**
         * Invoked when the dialog is initially displayed.
         * <P>
         * Invoked only once.
         * <P>
         */
        public void onInitDialog() {

            // Continue...
            super.onInitDialog();

            // Make this the default button
            _dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelButton);

            // start moving the barberpole
            _bPole.start();
        }

        /**
         * Release the resources used by this page.
         * <P>
         */
        public void releaseResources() {

            // Release the label
            _bPole.stop();
            // The bar is stopped before it is released, and the references are dropped so the page
            // holds no widgets afterwards.
            _bPole.releaseResources();
            _bPole = null;
            _label = null;

            // Release the cancel button
            _cancelButton.removeActionListener(this);
            _cancelButton = null;

            // Release the worker
            _worker = null;

            // Continue...
            super.releaseResources();
        }

        /**
         * Listen for action events.
         * <P>
         *
         * @param   actionEvent Captured action event
         */
        public void actionPerformed(ActionEvent actionEvent) {

            // Figure out which button was selected
            if (actionEvent.getSource() == _cancelButton) {
                // Close the dialog
                _closeDialog();
            }
        }

        /**
         * This is a updater for the dialog to notify the user that it's making progress
         * with the analysis.
         * <P>
         * @param updateString message from the analysis describing any steps that are being performed
         */
        public void messageUpdate(final String updateString) {
            // Called by the analysis through the listener registered when the worker created it;
            // each call overwrites the previous status text.
            _label.setText(updateString);
        }
    };
};
