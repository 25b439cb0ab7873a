package welredex.sa.plugin.profiling;

import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * Handles events from its own tables, combos, buttons and tabs. Before changing a component's
 * contents in code, it unregisters itself and registers again afterwards, so those changes don't
 * fire its own handlers.
 */
public class ProfilingInformationDetails
implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener,
		   ListSelectionListener, DocumentListener, ItemListener, FocusListener {

	/** UI components **/

	protected JTabbedPane _topTabbedPane = null;
	protected SybLabel _logSessionStartLabel = null;		// displays the start time of the session
	protected SybLabel _logSessionEndLabel = null;			// displays the end time of the session
	protected SybLabel _numRequestsLabel = null;			// displays the number of requests on the session
	protected long _numRequests = 0;						// for checking if number of requests > 1000
	protected SybComboBox _loggingSessionCombo = null;		// displays the logging sessions of the tracing database
	protected SybButton _deleteTracingData = null;			// button for deleting tracing data
	protected JPanel _recommendationsPanel = null;			// holds profiling recommendations
	protected SQLAnyTable _recommendationsTable = null;		// displays the profiling recommendations
	protected boolean _recommendationModified = false;		// true if the recommendation table was modified and not saved
	protected SQLAnyGridBagPanel _requestsPanel = null;	    // holds the request log
	protected JTabbedPane _requestsTabbedPane = null;		// tabs within the requests panel
	protected SQLAnyGridBagPanel _statisticsPanel = null;	// includes the display of the chart portion of the request log
	protected Chart _statisticsChart = null;				// displays the chart portion of the request log
	protected SQLAnyTable _statisticsLegendTable = null;	// displays the legends on the chart panel
	protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
													// result set tables for the profiling queries
	protected SAQuery[] _query = new SAQuery[4];			// the queries behind the result set tables
	protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7];
													// the expandable/collapsible sections
	protected SybButton _applySummaryFilterBtn = null;		// button on the request log tab for applying filters to the request log
	protected SybButton _resetSummaryFilterBtn = null;		// button on the request log tab for removing applied filters from the request log
	protected SQLAnyIntegerTextField _durationITextF = null;
													// text field for specifying duration filter
	protected SybButton _applyDetailsFilterBtn = null;		// button on the request log tab for applying filters to the details
	protected SybButton _resetDetailsFilterBtn = null;		// button on the request log tab for removing applied filters from the details
	protected SQLAnyGridBagPanel _deadlocksPanel = null;	// holds the deadlocks tab
	protected DeadlocksPanel _dlPanel = null;				// the panel for the deadlock analysis

	/** Other data members **/

	protected AnalysisParameters _analysisParams = null;	// parameters of the open analysis
	protected SADatabase _tracingDb = null;					// holds the connection for retrieving the traces
	protected Timestamp _captureStartTime = null;			// start time of the retrieved profiling data
	protected Timestamp _captureEndTime = null;				// end time of the retrieved profiling data
	protected boolean _hasOptData = false;					// whether optimization data is shown
	protected static String LAST_DIRECTORY = null;			// used for storing the last opened directory for profiling

	/** For writing regression tests **/

	public static boolean testOnly = false;				// when true, the toolbar and menu are left untouched

	/**
	 * Cleans up resources that were in use when the disconnection occurred.
	 *
	 * @param databaseBeingDisconnected  -  the database that's being disconnected
	 */

	public void databaseDisconnecting(SADatabase databaseBeingDisconnected) {
		// Release the references to the database so it can be
		// GC'd after the disconnection is complete
		if ((_analysisParams != null)&&(databaseBeingDisconnected == _analysisParams.databaseBeingAnalyzed)) {
			// Procedure profiling is dealt with first. The analysis is then closed without a
			// cancel option, because the disconnection is already under way.
			dealWithOpenAnalysisOrProcedureProfiling(false);
			closeAnalysis(true, false);
		} else if (_tracingDb == databaseBeingDisconnected) {
				//properly clean it up so it can be GC'd after the disconnection is complete
				closeAnalysis(false, false);
		}
	    //don't need to care about other connections disconnecting in profiling mode
	}

	/**
	 * Reads the log from the database connection and fills in all of analyzer values
	 */

	protected void showOpenAnalysisDialog() {
		// Filled in by the dialog
		SADatabase[] selectedDatabase = new SADatabase[1];
		AnalysisParameters nextAnalysisParams = new AnalysisParameters();

		SAQuery query = null;
		SQLAnyTextUserData loggingSessionNumber = null;
		ArrayList logs = null;

		// 1. If the tab cannot be closed (reason given to user) then just
		//    quit out and don't display a window
		if (!dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible(true)) {
			return;
		}

		// 2. Show the dialog to the user
		if (OpenAnalysisDialog.showDialog(Support.getViewerFrame(), nextAnalysisParams, selectedDatabase)) {
			// The dialog fills selectedDatabase. A null entry means a saved analysis was opened
			// rather than a tracing database.
			_tracingDb = selectedDatabase[0];

			// no tracing database was selected, so show the opened analysis
			if (_tracingDb == null) {
				_analysisParams = nextAnalysisParams;

				// we'll change the toolbar only if it's not testing time
				if (!testOnly) {
					ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_ANALYSIS"));
					ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_ANALYSIS"));
				}

				if (_analysisParams.databaseApplicationProfiling || _analysisParams.overallDatabaseProfiling) {
					setupRecommendationsPanel(null);
				}

				if (_analysisParams.databaseApplicationProfiling) {
					setupRequestLogPanelAndChart();
					// The index check keeps the deadlocks tab from being added twice when the
					// dialog is used again.
					if (_topTabbedPane.indexOfComponent(_deadlocksPanel) == -1) {
						_topTabbedPane.add(Support.getString("TABP_DEADLOCKS"), _deadlocksPanel);
					}
				}
				// An opened analysis carries no optimization data or tracing data, so the
				// optimization panel is hidden and delete is disabled.
				showOptPanel(false);
				_hasOptData = false;
				_deleteTracingData.setEnabled(false);
			} else if (_tracingDb != null) { // read the logging sessions from the tracing database
				// The listener is taken off while the combo is emptied and refilled, so
				// removeAllItems and addItem don't fire itemStateChanged on this object. It is
				// added back only once the sessions have loaded.
				_loggingSessionCombo.removeItemListener(this);
				_loggingSessionCombo.removeAllItems();

				// Fill in the logging session details
				try {
					query = _tracingDb.createQuery();

					// Sessions come newest first, so the first row is the latest session and fills
					// the labels. Columns 1-4 follow the select list: start, end, request count,
					// session id.
					query.open("SELECT MIN(start_time) AS session_start_time, MAX(start_time) AS session_end_time, "
							+ "COUNT(*) AS number_of_requests, logging_session_id "
							+ "FROM dbo.sa_diagnostic_request "
							+ "GROUP BY logging_session_id "
							+ "ORDER BY logging_session_id DESC");

					// Grab the first record
					query.next();

					// Grab the details for the first session
					_logSessionStartLabel.setText(query.getString(1));
					_logSessionEndLabel.setText(query.getString(2));
					_numRequestsLabel.setText(query.getString(3));
					// With more than 1000 requests the duration filter starts at 50. Otherwise it
					// starts empty.
					if (_numRequests > 1000)
						_durationITextF.setText("50");
					else
						_durationITextF.setText("");
					String session = query.getString(4);

					// Create a list of the session details
					logs = new ArrayList();
					// The list is attached to the combo item before it is filled. Later adds still
					// show up because the item holds the same list. Every item's list holds start,
					// end and count, in that order.
					loggingSessionNumber = new SQLAnyTextUserData(session, logs);
					_loggingSessionCombo.addItem(loggingSessionNumber);
					logs.add(_logSessionStartLabel.getText());
					logs.add(_logSessionEndLabel.getText());
					logs.add(_numRequestsLabel.getText());

					// Grab the details for all the other sessions
					while (query.next()) {
						logs = new ArrayList();
						logs.add(query.getString(1));
						logs.add(query.getString(2));
						logs.add(query.getString(3));
						session = query.getString(4);
						loggingSessionNumber = new SQLAnyTextUserData(session, logs);
						_loggingSessionCombo.addItem(loggingSessionNumber);
					}
					// Deleting tracing data is offered only when at least one logging session was
					// read.
					if (_loggingSessionCombo.getItemCount() > 0) {
						_deleteTracingData.setEnabled(true);
					}
				} catch (SAException exception) {
					// Clearing _tracingDb marks the read as failed. The check below then
					// disconnects the chosen database.
					_tracingDb = null;
					if (handleSAException(exception, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"))) {
						return;
					}
				} finally {
					query.close();
				}

				if (_tracingDb == null) {
					// the logging sessions could not be read, so disconnect
					// from the selected database
					Connections.disconnect(Support.getViewerFrame(), selectedDatabase[0], false);
					return;
				}

				_loggingSessionCombo.addItemListener(this);

				// Set up the request log panel and chart
				setupRequestLogPanelAndChart();

				if (_topTabbedPane.indexOfComponent(_deadlocksPanel) == -1) {
					_topTabbedPane.add(Support.getString("TABP_DEADLOCKS"), _deadlocksPanel);
				}

				setupOptimizationPanel();


				if (!testOnly) {
					ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_TRACING"));
					ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_TRACING"));
				}
			}

			setTimeSpan();
			// After any change in the status of the analysis this will change whether
			// or not the tool tip on the status tab is set.
			updateStatusTab();
		}
	}

	/**
	 * Disconnect from the database that the traces were previously opened through.
	 *
	 */
	protected void closeTracingDatabaseConnection() {
		// If there is a tracing db then disconnect from it using the
		// normal mechanism.
		if (_tracingDb != null) {
			Connections.disconnect(Support.getViewerFrame(), _tracingDb, false);
			_tracingDb = null;
		}
	}

	/**
	 * Offers to save the recommendations of a tracing database to a file, then closes
	 * the analysis and releases the connections that it used.
	 *
	 * @param shouldCloseDatabaseConnection - whether the tracing database connection is disconnected.
	 * @param allowCancel - whether or not the user should be allowed to cancel closing the analysis.
	 *
	 * @return true if the analysis was closed and false if the user cancelled at some point.
	 */
	protected boolean closeAnalysis(boolean shouldCloseDatabaseConnection, boolean allowCancel) {
		// Offer to save the recommendations to a file
		if (_tracingDb != null
		&& _topTabbedPane.indexOfComponent(_recommendationsPanel) != -1) {
			int saveAnswer;
			boolean shouldSave = true;

			if (allowCancel) {
				saveAnswer = Support.showQuestionYesNoCancel(
					Support.getString("PROFILE_QUES_SAVE_RECOMMENDATIONS"));
			} else {
				saveAnswer = Support.showQuestionYesNo(
					Support.getString("PROFILE_QUES_SAVE_RECOMMENDATIONS"));
			}

			// 0 = yes, 1 = no, 2 = cancel
			if (saveAnswer == 0) {
				shouldSave = true;
			} else if (saveAnswer == 1) {
				shouldSave = false;
			} else if (saveAnswer == 2) {
				return false;
			}

			if (shouldSave) {
				// If saving failed or was cancelled then don't continue
				// with closing the analysis when cancelling is allowed.
				if (!saveRecommendationToFile(false)) {
					if (allowCancel) {
						return false;
					}
				}
			}
		}

		removeRecommendationsPanel();

		// Emptied with the listener detached so no item event reaches this object.
		_loggingSessionCombo.removeItemListener(this);
		_loggingSessionCombo.removeAllItems();
		_loggingSessionCombo.addItemListener(this);

		// cleaning up result sets
		for(int i=0;i<3;i++){
			if (_query[i] != null){
				_query[i].close();
				// Nulling each entry after closing it keeps a later close from closing it again.
				_query[i] = null;
			}
		}

		// reset table sort key
		_resultSetTables[0].setSortKey(null);
		_resultSetTables[1].setSortKey(null);
		_resultSetTables[2].setSortKey(null);

		// reset expanding and collapsing sets
		_collapsiblePanels[0].setExpanded(false);
		_collapsiblePanels[2].setExpanded(false);

		// Section 1 is left expanded when the last session had more than 1000 requests.
		if (_numRequests > 1000) {
			_collapsiblePanels[1].setExpanded(true);
		} else {
			_collapsiblePanels[1].setExpanded(false);
		}

		// If there's an analysis DB to be disconnected then go ahead and disconnect
		// from it.
		if ((_analysisParams != null)&&(_analysisParams.analysisDatabase != null)) {
			// The analysis database must be disconnected before _analysisParams is cleared below,
			// which drops the only reference to it.
			Connections.disconnect(Support.getViewerFrame(), _analysisParams.analysisDatabase, false);
		}

		_analysisParams = null;
		_captureStartTime = null;
		_captureEndTime = null;

		if (shouldCloseDatabaseConnection) {
			closeTracingDatabaseConnection();
		} else {
			// The reference is dropped without disconnecting, for callers whose connection is
			// already being taken down.
			_tracingDb = null;
		}

		// we only change the toolbar here if it's NOT testing time
		if (!testOnly) {
			ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_ANALYSIS"));
			ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_ANALYSIS"));
		}

		// Stop listening to tab changes before messing with the tab contents so that
		// stateChanged isn't triggered.
		_topTabbedPane.removeChangeListener(this);
		_requestsTabbedPane.removeChangeListener(this);

		_applySummaryFilterBtn.setEnabled(false);
		_resetSummaryFilterBtn.setEnabled(false);
		_applyDetailsFilterBtn.setEnabled(false);
		_resetDetailsFilterBtn.setEnabled(false);

		if (_topTabbedPane.indexOfComponent(_requestsPanel) != -1) {
			_topTabbedPane.remove(_requestsPanel);
		}
		if (_topTabbedPane.indexOfComponent(_statisticsPanel) != -1) {
			_topTabbedPane.remove(_statisticsPanel);
			// The legend and chart are cleared only when the statistics tab was showing.
			_statisticsLegendTable.clear();
			_statisticsChart.clear();
		}
		if (_topTabbedPane.indexOfComponent(_deadlocksPanel) != -1) {
			_topTabbedPane.remove(_deadlocksPanel);
			// Free up the memory held by deadlock data
			_dlPanel.clear();
		}

		// Listeners come back only after all tabs are removed, so stateChanged doesn't see a
		// half-torn-down pane.
		_topTabbedPane.addChangeListener(this);
		_requestsTabbedPane.addChangeListener(this);

		// After any change in the status of the analysis this will change whether
		// or not the tool tip on the status tab is set.
		updateStatusTab();

		return true;
	}

	protected void removeRecommendationsPanel() {
		if (_topTabbedPane.indexOfComponent(_recommendationsPanel) != -1) {
			_topTabbedPane.remove(_recommendationsPanel);

			// Detach the listeners while the table is cleared
			_recommendationsTable.removeMouseListener(this);
			// Listeners are detached so clearing the table fires no mouse, key, focus or selection
			// events at this object. They are re-registered so the next recommendations panel
			// works.
			_recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			_recommendationsTable.removeFocusListener(this);
			_recommendationsTable.removeListSelectionListener(this);

			_recommendationsTable.clear();

			// Set up the listeners we want to listen to.
			_recommendationsTable.addMouseListener(this);
			_recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			_recommendationsTable.addFocusListener(this);
			_recommendationsTable.addListSelectionListener(this);
		}
	}

	/**
	 * Returns true when nothing was modified. It returns false only on cancel, or on a failed save
	 * when cancelling is allowed. With askUser false the recommendations are saved without a
	 * prompt.
	 */
	protected boolean saveAnalysis(boolean askUser, boolean allowCancel) {
		// Save out the recommendations

		if (_recommendationModified) {
			boolean shouldSave = true;

			if (askUser) {
				int saveAnswer;
				if (allowCancel) {
					saveAnswer = Support.showQuestionYesNoCancel(
						Support.getString("PROFILE_QUES_SAVE_ANALYSIS"));
				} else {
					saveAnswer = Support.showQuestionYesNo(
						Support.getString("PROFILE_QUES_SAVE_ANALYSIS"));
				}
				// 0 = yes, 1 = no, 2 = cancel
				if (saveAnswer == 0) {
					shouldSave = true;
				} else if (saveAnswer == 1) {
					shouldSave = false;
				} else if (saveAnswer == 2) {
					return false;
				}
			}

			if (shouldSave) {

				// If saving failed then report that only when cancelling
				// is allowed.
				if (!saveRecommendations()) {
					if (allowCancel) {
						return false;
					}
				} else {
					// The modified flag clears only after a successful save, so a failed save is
					// offered again next time.
					_recommendationModified = false;
				}
			}
		}

		return true;
	}

	protected void deleteAnalysis() {
		// These values are read first because closeAnalysis clears _analysisParams.
		// _analysisParams must be non-null on entry.
		String fileName = _analysisParams.analysisFilename;
		SADatabase analysisDb = _analysisParams.analysisDatabase;
		String databaseFile = _analysisParams.analysisDatabaseFilename;
		if (Support.showQuestionYesNo(Support.getString("PROFILE_QUES_DELETE_ANALYSIS"))
			== 0) {
			// Files are deleted only when the close wasn't cancelled.
			if (closeAnalysis(true, true)) {
				File file = new File(fileName);
				file.delete();
				if (analysisDb != null) {
					Connections.disconnect(Support.getViewerFrame(), analysisDb, false);
					// The database file is deleted only after its connection has been released.
					file = new File(databaseFile);
					file.delete();
				}
			}
		}
	}

	/**
	 * Returns false if the user cancels the file choice or the replace prompt, or if creating or
	 * writing the file throws.
	 */
	boolean saveRecommendationToFile(boolean saveOnlySelected) {
		// The file to save the recommendation to
		String fileName = null;
		boolean fileShouldBeSaved = false;

		// Ask the user what file to save the recommendation in
		while (!fileShouldBeSaved) {
			fileName = Support.browseForNewFile(Support.getViewerFrame(),
				LAST_DIRECTORY, 16L);
			// A null file name means the file dialog was cancelled.
			if (fileName == null) {
				return false;
			} else {
				// The chosen directory is kept in a static field, so the next browse in any
				// instance starts there.
				LAST_DIRECTORY = SQLAnyUtils.getDirectoryFromPath(fileName);
			}

			File file = new File(fileName);
			if (file.exists()) {
				int answer = Support.showQuestionYesNoCancel(Support.getViewerFrame(),
					MessageText.format(Support.getString("PROFILE_QUES_FILE_EXISTS_REPLACE"),
					new Object[] {fileName}).toString(),
					1);
				// 0 = yes, 2 = cancel, otherwise ask for another file
				if (answer == 2) {
					return false;
				} else if (answer == 0) {
					fileShouldBeSaved = true;
				} else {
					// Any answer other than yes or cancel brings the file dialog back up.
					continue;
				}
			} else {
				fileShouldBeSaved = true;
			}
		}

		// replace the file if it already exists
		File file = new File(fileName);
		if (file.exists()) {
			try {
				file.delete();
				file.createNewFile();
			} catch (IOException exception) {
				Support.showDetailsError(Support.getViewerFrame(), exception,
					Support.getString("PROFILE_RECOMMENDATION_SAVE_ERRM"));
				return false;
			}
		}

		// prepare for file writing
		FileOutputStream fileOutputStream = null;
		PrintWriter printWriter = null;
		ProfilingRecommendation recommendation = null;
		int[] selectedRow = null;

		// Write the recommendations to the file
		boolean noError = true;
		try {
			fileOutputStream = new FileOutputStream(file);
			// UTF-8 is named explicitly, so the output doesn't depend on the platform default
			// encoding.
			printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

			if (_tracingDb != null) {
				printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
			}

			if (!saveOnlySelected) {
				printWriter.println("--------------------------------------------------------------------------------");

				// A table with fewer than two rows, including an empty one, gets the singular
				// heading.
				if (_recommendationsTable.getRowCount() < 2) {
					printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
				} else {
					printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_RECS"));
				}

				printWriter.println("--------------------------------------------------------------------------------");

				// Without analysis parameters the database name and file lines are left out.
				if (_analysisParams != null) {
					printWriter.println(Support.getString("PROFILE_LABC_DB_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getName());
					printWriter.println(Support.getString("PROFILE_LABC_DB_FILE_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getFileName());
					printWriter.println("--------------------------------------------------------------------------------");
				}

				printWriter.println("");

				String s = "\n";
				for (int i = 0; i < _recommendationsTable.getRowCount(); i++) {
					// Each row's ProfilingRecommendation is stored as user data in column 1.
					recommendation = (ProfilingRecommendation)_recommendationsTable.getUserDataAt(i, 1);

					printWriter.println(Support.getString("PROFILE_LABL_REC_NUM") + " " + recommendation.index);
					printWriter.println("");

					if (recommendation.type.equals("INFO")) {
						printWriter.println(Support.getString("PROFILE_LABC_INFO") + " " + recommendation.subject);
					} else {
						printWriter.println(Support.getString("PROFILE_LABC_WARN") + " " + recommendation.subject);
					}

					printWriter.println("");

					s = recommendation.description;
					// The description's own newlines become spaces, and only '~' starts a new
					// line. The script keeps its newlines.
					printlnSplit(printWriter, s.replace('\n',' '));

					printWriter.println("");

					printWriter.println("--------------------------------------------------------------------------------");
					s = recommendation.script;
					printlnSplit(printWriter, s);

					printWriter.println("");
					printWriter.println("--------------------------------------------------------------------------------");
					printWriter.println("");
				}
			} else {
				selectedRow = _recommendationsTable.getSelectedRows();
				// With nothing selected, the file holds at most the tracing header line.
				if (selectedRow.length > 0) {
					printWriter.println("--------------------------------------------------------------------------------");
					printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
					printWriter.println("--------------------------------------------------------------------------------");

					if (_analysisParams != null) {
						printWriter.println(Support.getString("PROFILE_LABC_DB_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getName());
						printWriter.println(Support.getString("PROFILE_LABC_DB_FILE_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getFileName());
						printWriter.println("--------------------------------------------------------------------------------");
					}

					printWriter.println("");

					String s = "\n";
					for (int i = 0; i < selectedRow.length; i++) {
						recommendation = (ProfilingRecommendation)_recommendationsTable.getUserDataAt(selectedRow[i], 1);

						printWriter.println(Support.getString("PROFILE_LABL_REC_NUM") + " " + recommendation.index);
						printWriter.println("");

						if (recommendation.type.equals("INFO")) {
							printWriter.println(Support.getString("PROFILE_LABC_INFO") + " " + recommendation.subject);
						} else {
							printWriter.println(Support.getString("PROFILE_LABC_WARN") + " " + recommendation.subject);
						}

						printWriter.println("");

						s = recommendation.description;
						printlnSplit(printWriter, s.replace('\n',' '));

						printWriter.println("");

						printWriter.println("--------------------------------------------------------------------------------");
						s = recommendation.script;
						printlnSplit(printWriter, s);

						printWriter.println("");
						printWriter.println("--------------------------------------------------------------------------------");
						printWriter.println("");
					}
				}
			}
		} catch (IOException e) {
			Support.showDetailsError(Support.getViewerFrame(), e,
				Support.getString("PROFILE_RECOMMENDATION_SAVE_ERRM"));
			noError = false;
		} finally {
			if (printWriter != null) {
				// Closing the PrintWriter also closes the stream beneath it. The second close
				// below stays guarded in case the writer was never created.
				printWriter.close();
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				// Nothing useful can be done if the stream fails to close
			}
		}

		return noError;
	}

	/**
	 * Writes text as one line per '~'-separated piece and flushes. For example, "a~b" becomes two
	 * lines "a" and "b". split drops trailing empty pieces, so "a~~" writes only "a". An empty
	 * string writes one blank line.
	 */
	protected void printlnSplit(PrintWriter writer, String text) {
		String[] s = text.split(String.valueOf('~'));
		for (int i = 0; i < s.length; i++)
			writer.println(s[i]);

		writer.flush();
	}

	protected void openRecommendation() {
		int rowSelected = _recommendationsTable.getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, and then no dialog opens.
		if (rowSelected >= 0) {
			RecommendationDialog.showDialog(Support.getViewerFrame(), this, _recommendationsTable);
		}
	}

	/**
	 * Selects and scrolls to row in code. Listeners are detached meanwhile so the change doesn't
	 * come back as a user selection event.
	 */
	void selectRecommendation(int row) {
		_recommendationsTable.removeMouseListener(this);
		_recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		_recommendationsTable.removeFocusListener(this);
		_recommendationsTable.removeListSelectionListener(this);

		_recommendationsTable.getSelectionModel().setSelectionInterval(row, row);
		_recommendationsTable.scrollRectToVisible(_recommendationsTable.getCellRect(row, 0, true));

		_recommendationsTable.addMouseListener(this);
		_recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_recommendationsTable.addFocusListener(this);
		_recommendationsTable.addListSelectionListener(this);
	}

	/**
	 * Removes the selected rows, selects the first remaining row and marks the recommendations
	 * modified. Returns whether any rows are left. With nothing selected it changes nothing.
	 */
	boolean deleteRecommendation() {
		int[] rowSelected = null;
		rowSelected = _recommendationsTable.getSelectedRows();
		if (rowSelected.length > 0) {
			_recommendationsTable.removeMouseListener(this);
			_recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			_recommendationsTable.removeFocusListener(this);
			_recommendationsTable.removeListSelectionListener(this);

			// Rows are removed from the highest selected index down, so removing one row doesn't
			// shift the indices still to be removed. JTable returns selected rows in ascending
			// order.
			for (int i = rowSelected.length - 1; i >= 0; i--) {
				_recommendationsTable.removeRow(rowSelected[i]);
			}

			if (_recommendationsTable.getRowCount() > 0) {
				_recommendationsTable.setRowSelectionInterval(0, 0);
			}

			_recommendationModified = true;

			_recommendationsTable.addMouseListener(this);
			_recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			_recommendationsTable.addFocusListener(this);
			_recommendationsTable.addListSelectionListener(this);
		}

		return (_recommendationsTable.getRowCount() > 0);
	}

}
