package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;

import welredex.sa.SACollationTailorings;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.tracing.TracingWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Profiling wizard.
 *
 * Instantiate this class to be led through a sequence of wizard pages to define
 * profiling parameters for a database connection.
 *
 * If successful, the given <code>AnalysisParameters</code> object is filled in.
 */
public class ProfileWizard extends SQLAnyBaseWizardDialogController {
	//--------------------------------------------------------------------------
	
	/**
	 * Analysis definition information filled in by the wizard.
	 */
	protected AnalysisParameters _analysisParams = null;
	
	/**
	 * The database to profile.
	 */
	protected SADatabase _database = null;
	
	/**
	 * True if we are to turn on profiling in the analyzed database.
	 */
	protected boolean _procedureProfiling;
	
	/**
	 * True if we are to collect client messages from an application with the
	 * analyzed database.
	 */
	protected boolean _databaseApplicationProfiling;
		
	/**
	 * Tracing level used when collecting client messages.
	 */
	protected int _databaseApplicationProfilingLevel = 0;

	/**
	 * True if we are to profile the overall database.
	 */
	protected boolean _overallDatabaseProfiling;
	
	/**
	 * Name of the log file with information about an analyzed database.
	 */
	protected String _analysisFilename = null;

	/**
	 * A description of the analysis (database log file).
	 */
	protected String _description = EMPTY_STRING;

	/**
	 * Maximum size of tracing messages.
	 */
	protected String _sizeLimit = null;
	
	/**
	 * Name of the analysis database file.
	 */
	protected String _analysisDatabaseFilename = null;
	
	/**
	 * The analysis database created and connected by the wizard.
	 */
	protected SADatabase _analysisDatabase = null;
	
	/**
	 * The name of the last directory spent in either an analysis file name or an
	 * analysis database file name creation.  Used as a convenience setting to
	 * offer a default path in each of these cases.
	 */
	protected static String _lastDirectoryName = null;
	
	// Constants --------------------------------------------------------------

	/**
	 * Image shown on the wizard pages.
	 */
	final protected static ImageIcon ICON_WIZARD = SQLAnyImageLoader.getImageIcon("profilewiz", 1005);
	
	protected static final String EMPTY_STRING = "";
	
	/**
	 * Connect string to tracing server.
	 */
	final protected static String TRACING_CONNECTION_STRING = "eng={0};uid={1};pwd={2};links=tcpip(host={3})";

	/**
	 * First part of the dbf username when we create it.
	 */
	final protected static String STR_DBA_USERNAME_PREFIX = "_usr";

	/**
	 * First part of the dbf password when we create it.
	 */
	final protected static String STR_DBA_PASSWORD_PREFIX = "_pwd";

	// Static Member Functions --------------------------------------------------------------
	
	/**
	 * Show this dialog.
	 * <br>If successful, a new file name has been added to the profile's
	 * list of previous analysis filenames.
	 *
	 * @param window window with parent window
	 * @param analysisParams analysis definition information
	 * @return true if the user clicked OK.
	 */
	public static boolean showDialog(Window window, AnalysisParameters analysisParams) {
		return showDialog(window, false, analysisParams);
	}
	
	/**
	 * Show this dialog forcibly overridine user preferences asking them if they
	 * want the wizard to automatically appear.
	 * <br>If successful, a new file name has been added to the profile's
	 * list of previous analysis filenames.
	 *
	 * @param window window with parent window
	 * @param forceIt true to show the wizard regardless of the user preference
	 * @param analysisParams analysis definition information
	 * @return true if the user clicked OK.
	 */
	public static boolean showDialog(Window window, boolean forceIt, AnalysisParameters analysisParams) {
		// Count the databases that can be profiled.
		boolean allowedToContinue = false;
		int databaseCount = 0;
		SADatabase database = null;
		for (Iterator i = SAConnection.getAllConnectedDatabasesForRegisteredConnections().iterator(); i.hasNext(); ) {
			database = (SADatabase)i.next();
			// Same filter as the constructor and the database page: legacy databases, Windows CE
			// servers and databases already attached to tracing are skipped. All three must match,
			// or the page count will not agree with the pages that get built.
			if (!database.isLegacy() && !database.getServer().isWindowsCE() && !database.isTracingAttached())
				++databaseCount;
		}
		
		if (databaseCount > 0) {
			allowedToContinue = true;
		}

		if (allowedToContinue) {
			SCDialogSupport ds = Support.createDialogSupport(window);
			boolean introPage = Support.getBooleanPreference(Support.getProfile(),
					"ShowProfileWizIntro", true);

			// Four pages are database, profile, file name and capture. The database page is
			// dropped when only one database qualifies, and the intro page is added when its
			// preference is on, giving 3 to 5 pages.
			int pageCount = 4;
			if (databaseCount == 1)
				pageCount -= 1;

			if (introPage)
				++pageCount;

			// Return without asking them anything if the automatic wizard
			// preference is disabled.
			if (!forceIt && !Support.getBooleanPreference(Support.getProfile(), "ShowProfileWiz", true))
				return(false);

			// Create the dialog to house the wizard controller, and render it.
			ds.setDialogController(new ProfileWizard(ds, pageCount, analysisParams));
			ds.setTitle(Support.getString("PROFILE_WIZ_WINT"));
			ds.setResizable(true);
			ds.setStandardButtons(true);
			ds.setHelpButton(false);
			ds.setModal(true);
			return(ds.render());

		} else {
			// No connected database can be profiled.
			if (forceIt)
				Support.showError(window, Support.getString("PROFILE_WIZ_ERRM_DATABASE_TOO_OLD"));
		}
		return(false);
	}
	
	// Instance Member Functions ----------------------------------------------
	
	/**
	 * Constructor
	 *
	 * @param ds the dialog support
	 * @param pageCount number of wizard pages
	 * @param analysisParams analysis parameters
	 */
	protected ProfileWizard(SCDialogSupport ds, int pageCount, AnalysisParameters analysisParams) {
		// Call the base class with the number of pages.
		super(ds, new SCPageController[pageCount]);
		// Reads the same preference that showDialog used for the page count. The array was sized
		// from that value, so it must match the layout chosen below.
		boolean introPage = Support.getBooleanPreference(Support.getProfile(), "ShowProfileWizIntro", true);
		_analysisParams = analysisParams;
		
		// Determine if we have more than one database.
		int databaseCount = 0;
		SADatabase database = null;
		for (Iterator i = SAConnection.getAllConnectedDatabasesForRegisteredConnections().iterator(); i.hasNext(); ) {
			database = (SADatabase)i.next();
			if (!database.isLegacy() && !database.getServer().isWindowsCE() && !database.isTracingAttached()) {
				++databaseCount;
				// Keeps the database only while exactly one candidate has been seen; a second
				// match resets it to null, so the database page's verify must supply the choice.
				if (databaseCount == 1)
					_database = database;
				else
					_database = null;
			}
		}
		
		// Instantiate and add each wizard page.
		if (introPage) {
			// Each branch fills exactly the pageCount slots that showDialog allocated. Adding or
			// removing a page here needs the same change to that count.
			if (databaseCount > 1) {
				_pageControllers[0] = new ProfileWizIntroPage(ds);
				_pageControllers[1] = new ProfileWizDatabasePage(ds);
				_pageControllers[2] = new ProfileWizProfilePage(ds);
				_pageControllers[3] = new ProfileWizFilenamePage(ds);
				_pageControllers[4] = new ProfileWizCapturePage(ds);
			} else {
				_pageControllers[0] = new ProfileWizIntroPage(ds);
				_pageControllers[1] = new ProfileWizProfilePage(ds);
				_pageControllers[2] = new ProfileWizFilenamePage(ds);
				_pageControllers[3] = new ProfileWizCapturePage(ds);
			}

		} else {
			if (databaseCount > 1) {
				_pageControllers[0] = new ProfileWizDatabasePage(ds);
				_pageControllers[1] = new ProfileWizProfilePage(ds);
				_pageControllers[2] = new ProfileWizFilenamePage(ds);
				_pageControllers[3] = new ProfileWizCapturePage(ds);
			} else {
				_pageControllers[0] = new ProfileWizProfilePage(ds);
				_pageControllers[1] = new ProfileWizFilenamePage(ds);
				_pageControllers[2] = new ProfileWizCapturePage(ds);
			}
		}
	}
	
	/**
	 * When changes where made to the model on a sub-panel, this method is
	 * called to allow them to be copied back to the original controller's
	 * model.
	 *
	 * If this method returns false, it will be assumed that the UI should
	 * not be discarded, and the user has another chance to make changes.
	 *
	 * @return true if the changes in the UI were valid, and the UI should
	 * be discarded.
	 */
	public boolean deploy() {
		_analysisParams.analysisFilename = _analysisFilename;
		// Newlines become spaces first, so the stored description is a single line before it is
		// trimmed and cut.
		_analysisParams.description = _description.replace('\n',' ').trim();
		// Caps the description at 254 characters. The end index of substring is exclusive, so a
		// 300-character description keeps characters 0 to 253.
		if (_analysisParams.description.length() > 255)
			_analysisParams.description = _analysisParams.description.substring(0,254);
		_analysisParams.databaseBeingAnalyzed = _database;
		_analysisParams.procedureProfiling = _procedureProfiling;
		_analysisParams.databaseApplicationProfiling = _databaseApplicationProfiling;
		_analysisParams.databaseApplicationProfilingLevel = _databaseApplicationProfilingLevel;
		_analysisParams.overallDatabaseProfiling = _overallDatabaseProfiling;
		_analysisParams.analysisDatabaseFilename = _analysisDatabaseFilename;
		_analysisParams.analysisDatabase = _analysisDatabase;
		
		return true;
	}
	
	/**
	 * Handle the cancelling of the UI in response to the user clicking the
	 * Cancel button or the close button in the title bar.  Veto
	 * the window closing by returning false.
	 *
	 * @return true if it's okay to continue with the cancelling...false to
	 * veto it.
	 */
	public boolean onCancel() {
		// An analysis database made on the file name page stays connected until it is handed over
		// in deploy; cancelling has to disconnect it here.
		if (_analysisDatabase != null) {
			Connections.disconnect(getJDialog(), _analysisDatabase, false);
		}

		return super.onCancel();
	}

	/**
	 * Call so that the controller can clean up after itself.
	 */
	public void releaseResources() {
		_database = null;
		_analysisDatabase = null;
		_analysisParams = null;
		super.releaseResources();
	}

	// Inner Classes ----------------------------------------------------------
	
	/**
	 * Intro (Greeting) page of the profiling wizard.
	 */
	protected class ProfileWizIntroPage
			extends SQLAnyBaseWizardPageController {

		/**
		 * Check box for "Do not show me this dialog again"
		 */
		protected SybCheckBox _doNotShowAgainCheckBox;
	
		/**
		 * Check box for "Do not show me the wizard again."
		 */
		protected SybCheckBox _doNotShowWizardAgainCheckBox;
		
		/**
		 * Constructor
		 */
		protected ProfileWizIntroPage(SCDialogSupport ds) {
			super(ds, ICON_WIZARD,
					Support.getString("PROFILE_WIZ_WIZT_INTRO"),
					Support.getString("PROFILE_WIZ_WIZD_INTRO"),
					32);
			_init();
		}
	
		/**
		 * Initialize the UI components.
		 */
		protected void _init() {
			// Create the welcome messag
			SQLAnyMultiLineLabel l;

			l = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_1_SENC_INTRO"));
			_panel.add(l, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS, 0, 0);

			// Points about what nthe wizard can help them with.
			SybLabel sl1;
			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_1_SENT_POINT1"));
			_panel.add(sl1, 0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_1_SENT_POINT2"));
			_panel.add(sl1, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_1_SENT_POINT3"));
			_panel.add(sl1, 0, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_1_SENT_POINT4"));
			_panel.add(sl1, 0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
			
			// Add some glue to push the do not show checkbox down.
	        _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER,
	        		GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
	        
			_doNotShowAgainCheckBox = new SybCheckBox(Support.getString(
					"UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
			_panel.add(_doNotShowAgainCheckBox, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

			_doNotShowWizardAgainCheckBox = new SybCheckBox(Support.getString(
					"PROFILE_WIZ_1_CHKB_DO_NOT_SHOW_AGAIN"));
			_panel.add(_doNotShowWizardAgainCheckBox, 0, 7, 0, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			
			// Set the defaults based on the user preferences.
			_doNotShowWizardAgainCheckBox.setSelected(
					!Support.getBooleanPreference(Support.getProfile(), "ShowProfileWiz", true));
		}
	
		/**
		 * When changes where made to the model on a sub-panel, this method is
		 * called to allow them to be copied back to the original controller's
		 * model.
		 *
		 * @return true if the changes in the UI were valid, and the UI should
		 * be discarded.
		 */
		public boolean deploy() {
			// Both preferences are saved as the negation of their "do not show" boxes.
			// ShowProfileWizIntro decides whether the next run has an intro page.
			Support.setBooleanPreference(Support.getProfile(), "ShowProfileWiz", !_doNotShowWizardAgainCheckBox.isSelected());
			Support.setBooleanPreference(Support.getProfile(), "ShowProfileWizIntro", !_doNotShowAgainCheckBox.isSelected());
			return true;
		}

		/**
		 * Override to save the do not show wizard preference.
		 *
		 * @return true to allow the user to cancel the dialog
		 */
		public boolean onCancel() {
			// Only the wizard preference is saved on cancel; the intro preference is left
			// unchanged.
			Support.setBooleanPreference(Support.getProfile(), "ShowProfileWiz", !_doNotShowWizardAgainCheckBox.isSelected());
			return super.onCancel();
		}

		/**
		 * Call so that the controller can clean up after itself.
		 */
		public void releaseResources() {
			_doNotShowAgainCheckBox = null;
			_doNotShowWizardAgainCheckBox = null;
			super.releaseResources();
		}
	}
		
	/**
	 * Database page of the wizard.
	 */
	protected class ProfileWizDatabasePage
			extends SQLAnyBaseWizardPageController
			implements ListSelectionListener {
		
		// Components -----------------------------------------------------------
		
		protected SQLAnyTable _databasesTable;
		
		// Member Functions -----------------------------------------------------
		
		/**
		 * Constructor
		 */
		protected ProfileWizDatabasePage(SCDialogSupport ds) {
			super(ds, ICON_WIZARD, Support.getString("PROFILE_WIZ_WIZT_DATABASE"),
					Support.getString("PROFILE_WIZ_WIZD_DATABASE"), 32);
			_init();
		}
		
		/**
		 * Construction the UI for the controller's panel.
		 */
		protected void _init() {
			_databasesTable = new SQLAnyTable(
					new SQLAnyTableColumnInfo[] {
							new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
							new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"), Support.getString("TBLH_USER_TTIP")),
							new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"), Support.getString("TBLH_SERVER_TTIP")),
							new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"), Support.getString("TBLH_COMPUTER_TTIP"))
					});
			_databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
			_panel.add(_databasesTable.getScrollPane(), 0, 0, 1, 0, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

			// Fill in the table with all of the databases that can be profiled.
			Iterator allDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections().iterator();
			SADatabase database;
			SAServer server;
			String computer;
			while (allDatabases.hasNext()) {
				database = (SADatabase)allDatabases.next();
				if (!database.isLegacy() && !database.getServer().isWindowsCE() && !database.isTracingAttached()) {
					server = database.getServer();
					computer = server.getMachineName();
					_databasesTable.addRow(new Object[]{
						new SQLAnyIconTextUserData(database.getIcon(false), database.getName(), database),
						database.getCurrentUser(),
						server.getName(),
						(computer == null || computer.length() == 0 ? Support.getString("LABL_UNKNOWN_PARENTHESIZED") : computer)
					});
				}
			}
			_databasesTable.setSortColumn(0);
			// Selecting the first row right away lets the user go on without clicking when one row
			// is already the likely choice.
			if (_databasesTable.getRowCount() > 0)
				_databasesTable.selectRow(0);
			_databasesTable.addListSelectionListener(this);
		}
		
		/**
		 * When changes where made to the model on a sub-panel, this method is
		 * called to allow them to be copied back to the original controller's
		 * model.
		 *
		 * @return true if the changes in the UI were valid, and the UI should
		 * be discarded.
		 */
		public boolean verify() {
			// Proceed is only enabled while a row is selected (see enableComponents), so the
			// selected row is expected to be valid here.
			_database = (SADatabase)_databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
			return true;
		}
		
		// Event Handling -------------------------------------------------------
		
		/**
		 * Enable or disable the components on this panel based on the state of others.
		 */
		public void enableComponents() {
			this.setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
		}
		
		/**
		 * Call so that the controller can clean up after itself.
		 */
		public void releaseResources() {
			_databasesTable.removeListSelectionListener(this);
			super.releaseResources();
		}
		
		public void valueChanged(ListSelectionEvent e) {
			enableComponents();
		}
	}
	
	/**
	 * Profiling type page of the wizard.
	 */
	protected class ProfileWizProfilePage
			extends SQLAnyBaseWizardPageController
			implements ItemListener {
		
		// Components -----------------------------------------------------------
		
		protected SQLAnyMultiLineLabel _procedureProfilingMLabel = null;
		protected SybCheckBox _procedureProfilingCheckBox = null;
		protected SQLAnyMultiLineLabel _databaseApplicationMLabel = null;
		protected SybCheckBox _databaseApplicationCheckBox = null;
		protected SybCheckBox _lowLevelCheckBox = null;
		protected SQLAnyMultiLineLabel _lowLevelMLabel = null;
		protected SybCheckBox _overallDatabaseCheckBox = null;
		protected SQLAnyMultiLineLabel _overallDatabaseMLabel = null;
		// True once the page has been shown and its initial values set.
		protected boolean _shown = false;
		
		// Member Functions -----------------------------------------------------
		
		/**
		 * Constructor
		 */
		protected ProfileWizProfilePage(SCDialogSupport ds) {
			super(ds, ICON_WIZARD,
					Support.getString("PROFILE_WIZ_WIZT_PROFILE"),
					Support.getString("PROFILE_WIZ_WIZD_PROFILE"),
					32);
			_init();
			
			// Install listeners.
			_procedureProfilingCheckBox.addItemListener(this);
			_databaseApplicationCheckBox.addItemListener(this);
			_lowLevelCheckBox.addItemListener(this);
			_overallDatabaseCheckBox.addItemListener(this);
		}
		
		/**
		 * Construction the UI for the controller's panel.
		 */
		protected void _init() {
			SQLAnyGridBagPanel pl = null;

			// Procedure profiling.
			_procedureProfilingCheckBox = new SybCheckBox(Support.getString("PROFILE_WIZ_3_SP_CHKB"));
			_panel.add(_procedureProfilingCheckBox, 0, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_procedureProfilingMLabel = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_3_SP_LABL"));
			_panel.add(_procedureProfilingMLabel, 0, 1, 0, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);

			// Database application profiling.
			_databaseApplicationCheckBox = new SybCheckBox(Support.getString("PROFILE_WIZ_3_APP_CHKB"));
			_panel.add(_databaseApplicationCheckBox, 0, 2, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_databaseApplicationMLabel = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_3_APP_LABL"));
			_panel.add(_databaseApplicationMLabel, 0, 3, 0, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE, 0, 0);

			// Level of detail.
			_lowLevelCheckBox = new SybCheckBox(Support.getString("PROFILE_WIZ_3_LOW_CHKB"));
			pl = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			pl.add(_lowLevelCheckBox, 0, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_lowLevelMLabel = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_3_LOW_LABL"));
			pl.add(_lowLevelMLabel, 0, 1, 0, 0, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);
			_panel.add(pl, 0, 4, 0, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

			// Watch the database during this test.
			_lowLevelCheckBox.setSelected(false);
			_overallDatabaseCheckBox = new SybCheckBox(Support.getString("PROFILE_WIZ_3_DB_CHKB"));
			_panel.add(_overallDatabaseCheckBox, 0, 5, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_overallDatabaseMLabel = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_3_DB_LABL"));
			_panel.add(_overallDatabaseMLabel, 0, 6, 0, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);

			// Add some glue to fill the remaining space.
			_panel.add(Box.createGlue(), 0, 8, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_NONE, 0, 0);
		}

		// Event Handling -------------------------------------------------------
		
		/**
		 * Enable or disable the components on this panel based on the state of others.
		 */
		public void enableComponents() {
			// This handler also copies the check box states into the wizard's fields, so those
			// fields are only current after it has run for the latest change.
			_procedureProfiling = _procedureProfilingCheckBox.isSelected();
			_databaseApplicationProfiling = _databaseApplicationCheckBox.isSelected();
			// A selected low-level box maps to tracing level 1, otherwise level 3.
			if (_lowLevelCheckBox.isSelected())
				_databaseApplicationProfilingLevel = 1;
			else
				_databaseApplicationProfilingLevel = 3;

			_overallDatabaseProfiling = _overallDatabaseCheckBox.isSelected();

			_procedureProfilingMLabel.setEnabled(_procedureProfiling);

			_lowLevelCheckBox.setEnabled(_databaseApplicationProfiling);
			_lowLevelMLabel.setEnabled(_databaseApplicationProfiling &&
					_lowLevelCheckBox.isSelected());
			_databaseApplicationMLabel.setEnabled(_databaseApplicationProfiling);

			_overallDatabaseMLabel.setEnabled(_overallDatabaseProfiling);

			// If we are just going to profile here, then instead of capturing,
			// change to a finish button, so that they can move back or just
			// finish early.
			if (_procedureProfiling &&
					!_overallDatabaseProfiling &&
					!_databaseApplicationProfiling) {
				this.setProceedButtonMask(16777280);
			} else {
				this.setProceedButtonMask(32);
			}

			// At least one kind of profiling has to be chosen before the user can go on.
			setProceedButtonsEnabled(_procedureProfiling || _databaseApplicationProfiling ||
					_overallDatabaseProfiling);
		}
		
		/**
		 * When changes where made to the model on a sub-panel, this method is
		 * called to allow them to be copied back to the original controller's
		 * model.
		 *
		 * @return true if the changes in the UI were valid, and the UI should
		 * be discarded.
		 */
		public boolean deploy() {
			if (_procedureProfiling) {
				try {
					// Profiling data is cleared before profiling is turned on, so the results only
					// cover this run. Any failure keeps the user on this page.
					_database.clearProfiling();
					_database.setProfiling(true);
					_database.setProfilingConnectionId(null);
					_database.setProfilingFileName(null);
				} catch (SAException e) {
					Support.showSAException(getJDialog(), e, Support.getString("DATABASE_ERRM_START_PROFILING_FAILED"));
					return false;
				}
			} else if (_database.isProfilingEnabled()) {
				try {
					_database.setProfiling(false);
				} catch (SAException e) {
					Support.showSAException(getJDialog(), e, Support.getString("DATABASE_ERRM_STOP_PROFILING_FAILED"));
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Override called when the controller is made active at the start of
		 * its display.  We set the initial values of the check boxes here, since
		 * the database connection may have gone away after the constructor was
		 * called and before we are marked as visible.
		 */
		public boolean onSetActive() {
			// The box is loaded from the database's current profiling state only the first time
			// the page is shown, so a choice made before going back is kept.
			if (!_shown) {
				_procedureProfilingCheckBox.setSelected(_database.isProfilingEnabled());
				_shown = true;
			}

			return super.onSetActive();
		}

		/**
		 * Call so that the controller can clean up after itself.
		 */
		public void releaseResources() {
			_procedureProfilingCheckBox.removeItemListener(this);
			_databaseApplicationCheckBox.removeItemListener(this);
			_lowLevelCheckBox.removeItemListener(this);
			_overallDatabaseCheckBox.removeItemListener(this);

			_procedureProfilingMLabel = null;
			_procedureProfilingCheckBox = null;
			_databaseApplicationMLabel = null;
			_databaseApplicationCheckBox = null;
			_overallDatabaseCheckBox = null;
			_overallDatabaseMLabel = null;
			_lowLevelCheckBox = null;
			_lowLevelMLabel = null;
			
			super.releaseResources();
		}
		
		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}
		
		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}
		
		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}
		
		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}
	}
	
	/**
	 * Analysis file name page of the wizard.
	 */
	protected class ProfileWizFilenamePage
			extends SQLAnyBaseWizardPageController
			implements DocumentListener,
					ItemListener {
		
		// Components -----------------------------------------------------------

		protected SQLAnyFileNameEditor _analysisDbFileNameEditor = null;
		protected SQLAnyTextArea _descriptionTextA = null;
		protected SybCheckBox _limitSizeCheckBox = null;
		protected SQLAnyIntegerTextField _sizeITF = null;
		protected SybComboBox _unitsComboBox = null;
		
		// Member Functions -----------------------------------------------------
		
		/**
		 * Constructor
		 */
		protected ProfileWizFilenamePage(SCDialogSupport ds) {
			super(ds, ICON_WIZARD,
					Support.getString("PROFILE_WIZ_WIZT_FILENAME"),
					Support.getString("PROFILE_WIZ_WIZD_FILENAME"),
					32);
			_init();

			// Start with the last directory used.
			_analysisDbFileNameEditor.setDialogSupport(_dialogSupport);
			// Starts the editor in the directory that was used last. That value is static, so it
			// carries over between wizard runs in the same session.
			_analysisDbFileNameEditor.setFileName(_lastDirectoryName);

			_analysisDbFileNameEditor.addDocumentListener(this);
			_limitSizeCheckBox.addItemListener(this);
		}
		
		/**
		 * Construct the UI for the controller's panel.
		 */
		protected void _init() {
			SybLabel sl1;

			// File
			_analysisDbFileNameEditor = new SQLAnyFileNameEditor(Support.getString("PROFILE_WIZ_4_BTTE_BROWSE"),
					4, 8796093022208L, "alg");
			_analysisDbFileNameEditor.getTextField().setPreferredWidth(350);
			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_4_NEW_ANALYSIS_LABC"));
			sl1.setLabelFor(_analysisDbFileNameEditor.getTextField());
			_panel.add(sl1, 0, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_panel.add(_analysisDbFileNameEditor, 0, 1, 0, 1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

			// Comments
			sl1 = new SybLabel(Support.getString("PROFILE_WIZ_4_LABC_DESCRIPTION"));
			_panel.add(sl1, 0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_descriptionTextA = new SQLAnyTextArea();
			sl1.setLabelFor(_descriptionTextA);
			_descriptionTextA.getScrollPane().setPreferredSize(new Dimension(600, 100));
			_panel.add(_descriptionTextA.getScrollPane(), 0, 3, 0, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS,
					0, 0);

			// capture file size.
			_limitSizeCheckBox = new SybCheckBox(Support.getString("PROFILE_WIZ_4_CHKB_LIMIT_SIZE"));
			_panel.add(_limitSizeCheckBox, 0, 4, 1, 0, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_sizeITF = new SQLAnyIntegerTextField(8);
			_sizeITF.setValue(500);
			_panel.add(_sizeITF, 1, 4, 1, 0, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
			_unitsComboBox = new SQLAnyComboBox(new String[] {Support.getString("TRACING_WIZ_CMBO_SIZE_KB"),
					Support.getString("TRACING_WIZ_CMBO_SIZE_MB"), Support.getString("TRACING_WIZ_CMBO_SIZE_GB")});
			_unitsComboBox.setSelectedItem(Support.getString("TRACING_WIZ_CMBO_SIZE_MB"));
			_panel.add(_unitsComboBox, 2, 4, 0, 0, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
		}
		
		// Event Handling -------------------------------------------------------
		
		/**
		 * Enable or disable the components on this panel based on the state of others.
		 */
		public void enableComponents() {
			// Without client message collection the capture step is not needed to build an
			// analysis database, so this page shows the Finish-style mask.
			if (_databaseApplicationProfiling)
				setProceedButtonMask(32);
			else
				setProceedButtonMask(16777280);

			// If client profiling is not turned on, don't allow size changes.
			if (_databaseApplicationProfiling) {
				_limitSizeCheckBox.setVisible(true);
				_sizeITF.setVisible(true);
				_unitsComboBox.setVisible(true);
				_sizeITF.setEnabled(_limitSizeCheckBox.isSelected());
				_unitsComboBox.setEnabled(_limitSizeCheckBox.isSelected());
			} else {
				_limitSizeCheckBox.setVisible(false);
				_sizeITF.setVisible(false);
				_unitsComboBox.setVisible(false);
			}

			// Proceed stays off until a file name other than blanks has been entered.
			setProceedButtonsEnabled(_analysisDbFileNameEditor.getFileName().trim().length() > 0);
		}

		/**
		 * Validate the page and record the file names.
		 *
		 * @return true if it's okay to continue with the next...false to veto it.
		 */
		protected boolean verifyData() {
			StringBuilder adbFileNameSB = new StringBuilder();

			// Reset the values.
			_description = EMPTY_STRING;
			_sizeLimit = null;

			_description = _descriptionTextA.getText();

			// We must be capturing messages for a size limit to have meaning.
			if (_databaseApplicationProfiling && _limitSizeCheckBox.isSelected()) {
				// A value of zero or less is refused, because a limit has to be a positive size.
				if (_sizeITF.getValue() <= 0) {
					Support.showError(getJDialog(), Support.getString("PROFILE_WIZ_ERRM_ZERO"));
					_sizeITF.requestFocusInWindow();
					return false;
				}
				// The limit is the number followed by the unit suffix picked by the combo index,
				// so the three unit entries must stay in the same order as
				// TracingWizard.LIMIT_SHORT_SIZES.
				_sizeLimit = _sizeITF.getValue() + TracingWizard.LIMIT_SHORT_SIZES[
						_unitsComboBox.getSelectedIndex()];
			}

			// File Name.
			String fileName = _analysisDbFileNameEditor.getFileName().trim();

			String dir = SQLAnyUtils.getDirectoryFromPath(fileName);
			String file = SQLAnyUtils.getFileFromPath(fileName);

			// Create the directory if need be.
			if (!SQLAnyUtils.isExistingDirectory(dir)) {
				String message1 = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
						new Object[] { dir });
				int buttonClicked = Support.showQuestionYesNo(getJDialog(), message1);
				// Any answer but the first button (Yes) keeps the user on the page.
				if (buttonClicked != 0)
					return false;

				// We give a warning if the directory could not be created.
				if (!SQLAnyUtils.createDirectory(dir)) {
					Support.showError(getJDialog(),
							MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
							new Object[] { dir}));
					_analysisDbFileNameEditor.getTextField().requestFocusInWindow();
					return false;
				}
			}

			// The directory is remembered even when it already existed, so the next run starts
			// from it.
			_lastDirectoryName = dir;
			if (dir.length() > 0)
				adbFileNameSB.append(dir).append(File.separator);
			// Keeps the base name up to and including its first dot and adds "adb", so "run.alg"
			// gives "run.adb"; a name with no dot gives just "adb", because indexOf returns -1 and
			// substring(0, 0) is empty.
			adbFileNameSB.append(file.substring(0, file.indexOf('.') + 1));
			adbFileNameSB.append("adb");

			// If this file already exists, warn them that it will be deleted
			// immediately.
			if (SQLAnyUtils.isExistingFile(fileName)) {
				int okayPressed = Support.showQuestionYesNo(_dialogSupport.getJDialog(),
						MessageText.format(Support.getString("PROFILE_QUES_FILE_EXISTS_REPLACE"),
						new Object[] { fileName }).toString(), 1);
				if (okayPressed != 0)
					return false;

				// An existing analysis file is deleted once the user agrees, so the new run starts
				// with no old log.
				new File(fileName).delete();
			}
			if (SQLAnyUtils.isExistingFile(adbFileNameSB.toString())) {
				// The user is only asked about an existing .adb file when client profiling will
				// rebuild it. Otherwise it is deleted without asking, because it would be stale.
				if (_databaseApplicationProfiling) {
					int okayPressed = Support.showQuestionYesNo(_dialogSupport.getJDialog(),
							MessageText.format(Support.getString("PROFILE_QUES_FILE_EXISTS_REPLACE"),
							new Object[] { adbFileNameSB.toString() }).toString(), 1);
					if (okayPressed != 0)
						return false;

					new File(adbFileNameSB.toString()).delete();
				} else
					new File(adbFileNameSB.toString()).delete();
			}

			// Records the filenames and return.
			_analysisFilename = fileName;
			// The analysis database file name is only kept when client messages are collected. It
			// stays null otherwise.
			if (_databaseApplicationProfiling)
				_analysisDatabaseFilename = adbFileNameSB.toString();
			else
				_analysisDatabaseFilename = null;
			return true;
		}

		/**
		 * Call this when the Next button is pressed.
		 * Creates the analysis database from the information in this page.
		 *
		 * @return 0 if data is valid, -1 for current page if not valid.
		 */
		public int onWizardNext() {
			super.onWizardNext();

			if (!verifyData())
				return -1;

			// Create a random name and password to log into the database.
			// Reduce them down to 12 characters maximum.
			String dbaUser = STR_DBA_USERNAME_PREFIX + String.valueOf(Math.random()).substring(2);
			if (dbaUser.length() > 12)
				dbaUser = dbaUser.substring(0, 12);
			String dbaPassword = STR_DBA_PASSWORD_PREFIX + String.valueOf(new SecureRandom().nextDouble()).substring(2);
			if (dbaPassword.length() > 12)
				dbaPassword = dbaPassword.substring(0, 12);

			// Set up the parameters.
			// Create a new database based on very throwaway data, specifying the
			// page size of the database we are going to unload.
			SAServerUtils.CreateDatabaseParms createDatabaseParms = new SAServerUtils.CreateDatabaseParms();
			createDatabaseParms.databaseFileName = _analysisDatabaseFilename;
			createDatabaseParms.logFileName = null;
			createDatabaseParms.mirrorLogFileName = null;
			createDatabaseParms.installJava = false;
			createDatabaseParms.jdkVersion = null;
			createDatabaseParms.installJConnect = false;
			createDatabaseParms.encryptionType = null;
			createDatabaseParms.encryptionKey = null;
			createDatabaseParms.encryptTables = false;
			createDatabaseParms.ignoreTrailingBlanks = false;
			createDatabaseParms.caseSensitiveValues = false;
			createDatabaseParms.caseSensitivePasswords = false;
			createDatabaseParms.createSysViews = true;
			createDatabaseParms.includePageChecksums = false;
			// The new database copies the page size, collations and character set of the profiled
			// database so that its unloaded structure reloads cleanly.
			createDatabaseParms.pageSize = _database.getPageSize();
			createDatabaseParms.preallocationSize = 0;
			createDatabaseParms.preallocationUnits = null;
			createDatabaseParms.charCollationName = _database.getCollation();
			createDatabaseParms.charSet = _database.getCharSet();
			createDatabaseParms.ncharCollationName = _database.getNcharCollation();
			createDatabaseParms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
			createDatabaseParms.dbaUser = dbaUser;
			createDatabaseParms.dbaPassword = dbaPassword;

			// Start up a utility engine to start the server on the new database.
			SADatabase utilityDatabase = Connections.startUtilityEngine(getJDialog(),
					null, createDatabaseParms.pageSize, false);
			// Returns -1 so the user stays on this page when the utility engine could not be
			// started.
			if (utilityDatabase == null)
				return -1;

			// Unload the structure of the profiled database into the new one.
			SAServerUtils.UnloadParms unloadParms = new SAServerUtils.UnloadParms();
			unloadParms.connectionName = Connections.createUniqueConnectionName(_database);
			unloadParms.database = _database;
			unloadParms.reloadType = SAServerUtils.ReloadType.EXISTING_DATABASE;
			unloadParms.unloadStructure = true;
			unloadParms.unloadData = false;
			unloadParms.orderData = false;
			unloadParms.refreshMaterializedViews = false;
			unloadParms.internalUnload = false;
			unloadParms.internalReload = false;
			unloadParms.reloadFileName = null;
			unloadParms.unloadDirectoryName = null;
			unloadParms.newDatabaseFileName = null;
			unloadParms.newPageSize = null;
			unloadParms.newEncryptionKey = null;
			unloadParms.newEncryptionType = null;
			unloadParms.existingDatabase = null;
			unloadParms.tables = null;
			unloadParms.preserveIds = false;
			unloadParms.makeAuxiliary = true;
			unloadParms.removeEncryptionFromTables = true;

			// Launch the dialog that creates the analysis database and reloads
			// the structure into it.
			if (!CreateAnalysisDatabaseDialog.showDialog(getJDialog(), utilityDatabase, createDatabaseParms, unloadParms)) {
				// On failure the temporary unload connection is dropped and any engines that were
				// started are stopped, so nothing is left running.
				Connections.dropNamedConnection(unloadParms.database, unloadParms.connectionName);
				if (unloadParms.existingDatabase != null) {
					Connections.stopUtilityEngine(getJDialog(), unloadParms.existingDatabase);
				}
				Connections.stopUtilityEngine(getJDialog(), utilityDatabase);
				return -1;
			}

			// Disconnect from the utility engine.
			Connections.disconnect(getJDialog(), utilityDatabase, false);

			// Stop the utility engine holding the new database.
			Connections.stopUtilityEngine(getJDialog(), unloadParms.existingDatabase);

			// Establish a database connection to this analysis database,
			// which will start the database server for us.
			_analysisDatabase = Connections.startServer(_dialogSupport.getJDialog(),
					_analysisDatabaseFilename, dbaUser, dbaPassword, null);
			if (_analysisDatabase == null) {
				return -1;
			}

			// Add the filename to the previous files.
			String s = Support.getProfile().readString("PreviousAnalysisFilenames");
			// The previous file list is stored as one ";"-separated string. A missing entry starts
			// a new list.
			ArrayList filenames = null;
			if (s != null) {
				filenames = SQLAnyUtils.parseStringListIntoArrayList(s,
						"[^;]+",
						'\0', '\0', false, false);
				// Removes the earlier entry for this file so the list never holds it twice; it is
				// then put back at the head, so the list stays ordered most recent first.
				filenames.remove(_analysisFilename);
			} else
				filenames = new ArrayList();
			filenames.add(0, _analysisFilename);
			Support.getProfile().writeString("PreviousAnalysisFilenames",
					SQLAnyUtils.buildStringList(filenames, ";",
					'\0', '\0', false, false));

			return 0;
		}
		
		/**
		 * Call this when Finish is pressed.
		 * Essentially determine whether to allow the user to finish.
		 *
		 * @return true if we are to permit going to the final step.
		 */
		public boolean onWizardFinish() {
			// Without a Next step, verifyData has to run here. Finish with procedure profiling
			// only skips it, so no file names are recorded.
			if (!_databaseApplicationProfiling) {
				if (_overallDatabaseProfiling) {
					// We must validate the filename since there is no next which
					// would do it for us.
					if (!verifyData())
						return false;
				}
			}
			return true;
		}

		/**
		 * Called to indicate that the page and wizard are about to be
		 * dismissed immediately, and to allow the controller to release
		 * resources immediately.
		 */
		public void releaseResources() {
			_analysisDbFileNameEditor.removeDocumentListener(this);
			_analysisDbFileNameEditor.releaseResources();
			_analysisDbFileNameEditor = null;
			_descriptionTextA = null;
			_limitSizeCheckBox.removeItemListener(this);
			_limitSizeCheckBox = null;
			_sizeITF = null;
			_unitsComboBox = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}
	}

	/**
	 * Main wait page of the wizard while we are collecting information.
	 */
	protected class ProfileWizCapturePage
			extends SQLAnyBaseWizardPageController
			implements ActionListener {

		// Components -----------------------------------------------------------

		/**
		 * This timer fires off an action event that goes to the actionPerformed
		 * method of this controller to get the label's image.
		 */
		protected Timer _timer;

		/**
		 * An image that is changed within this controller's actionPerformed method.
		 */
		protected SQLAnyPulseLabel _pulseLabel;

		// True if we are collecting information.
		protected boolean _collect = false;

		protected ProfileWizCapturePage(SCDialogSupport ds) {
			super(ds, ICON_WIZARD,
					Support.getString("PROFILE_WIZ_WIZT_CAPTURE"),
					Support.getString("PROFILE_WIZ_WIZD_CAPTURE"),
					16777280);
			_init();

			// Fires every 100 ms to step the pulse image while capture is running.
			_timer = new Timer(100, this);
		}

		/**
		 * Construction the UI for the controller's panel.
		 */
		protected void _init() {

			// Components

			_pulseLabel = new SQLAnyPulseLabel();
			_panel.add(_pulseLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

			// Point message.
			SQLAnyMultiLineLabel ml;
			ml = new SQLAnyMultiLineLabel(Support.getString("PROFILE_WIZ_5_CAPTURE_LABL"));
			_panel.add(ml, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

			// Add some glue to push the pointmessage down.
			_panel.add(Box.createGlue(), 0, 1, 0, 0, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
		}

		/**
		 * Stops collecting profiling information before the wizard finishes.
		 *
		 * @return true if successful.
		 */
		public boolean verify() {
			// Moving past the capture page stops collection. A failure to detach keeps the wizard
			// open.
			return collectProfilingInformation(false);
		}

		/**
		 * Call to enable or disable profiling information collection.
		 *
		 * @param collect True to enable capturing, false to stop it.
		 * @return true if successful.
		 */
		protected boolean collectProfilingInformation(boolean collect) {
			if (collect) {
				_collect = true;

				if (_databaseApplicationProfiling) {
					try {
						// Tracing levels are reset before the chosen level is set, so only this
						// run's level applies.
						_database.clearTracingLevels();
						_database.setTracingLevel(_databaseApplicationProfilingLevel);

						// Use the analysis server's port if it has one.
						int port;
						try {
							// When the analysis server reports a numeric port, it is added to the
							// host link; an empty or non-numeric port falls back to host only.
							port = Integer.parseInt(_analysisDatabase.getSAConnection().getServerPort());
						} catch (NumberFormatException e) {
							port = 0;
						}
						if (port > 0)
							_database.attachTracing(MessageText.format(TRACING_CONNECTION_STRING,
								new Object[] { _analysisDatabase.getServer().getName(),
										_analysisDatabase.getConnectionInfo().userid,
										_analysisDatabase.getConnectionInfo().password,
										_analysisDatabase.getServer().getMachineName() + ";port=" + port}), _sizeLimit);
						else
							_database.attachTracing(MessageText.format(TRACING_CONNECTION_STRING,
								new Object[] { _analysisDatabase.getServer().getName(),
										_analysisDatabase.getConnectionInfo().userid,
										_analysisDatabase.getConnectionInfo().password,
										_analysisDatabase.getServer().getMachineName() }), _sizeLimit);
					} catch (SAException sae) {
						Support.showSAException(getJDialog(), sae, Support.getString("DATABASE_ERRM_CONNECT_TRACING_FAIL"));
						return(false);
					}
				}

				_timer.start();

			} else {
				_timer.stop();
				if (_databaseApplicationProfiling) {
					try {
						// Immediately flush the tracing connections so that they
						// see everything when the detach is done.
						_database.detachTracing(true);
						_database.clearTracingLevels();
					} catch (SAException sae) {
						Support.showSAException(getJDialog(), sae, Support.getString("DATABASE_ERRM_DISCONNECT_TRACING_FAIL"));
						return(false);
					}
				}
			}

			return(true);
		}

		/**
		 * Override called when the controller is made active at the start of
		 * its display.  Moves the focus to the Finish button and starts
		 * collecting profiling information.
		 */
		public boolean onSetActive() {
			// Focus is moved later on the event thread, after the page change has finished, so it
			// is not overridden.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_dialogSupport.getStandardButtonById(16777280).requestFocusInWindow();
				}
			});

			collectProfilingInformation(true);
			return super.onSetActive();
		}

		public boolean onWizardBack() {
			if (_collect) {
				collectProfilingInformation(false);
				_collect = false;
			}
			if (_analysisDatabase != null) {
				Connections.disconnect(getJDialog(), _analysisDatabase, false);
				_analysisDatabase = null;
			}

			// Delete the analysis database file.
			new File(_analysisDatabaseFilename).delete();

			return super.onWizardBack();
		}

		/**
		 * Overriden so that when this dialog is cancelled, it disconnects
		 * from the detached database.
		 */
		public boolean onCancel() {
			// Collection only needs stopping if it was started.
			if (_collect)
				collectProfilingInformation(false);
			if (_analysisDatabase != null) {
				Connections.disconnect(getJDialog(), _analysisDatabase, false);
				_analysisDatabase = null;
			}
			return super.onCancel();
		}

		/**
		 * Call so that the controller can clean up after itself.
		 */
		public void releaseResources() {
			_timer.stop();
			_timer.removeActionListener(this);
			_timer = null;
			_pulseLabel = null;
			super.releaseResources();
		}

		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == _timer)
				_pulseLabel.nextImage();
		}
	}
}
