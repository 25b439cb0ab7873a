package welredex.sa.plugin;

import com.sybase.asa.debugger.BreakInfo;
import com.sybase.asa.debugger.DBConnectionInfo;
import com.sybase.asa.debugger.DebugException;
import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyToolsToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.util.Platform;
import com.sybase.util.SybMenu;
import com.sybase.util.SybMenuItem;
import com.sybase.util.SybRadioButtonMenuItem;
import com.sybase.util.SybToolBarButton;
import com.sybase.util.SybToolBarToggleButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAObject;
import welredex.sa.SAServer;
import welredex.sa.plugin.debugger.BreakpointInfo;
import welredex.sa.plugin.debugger.DatabaseDebugger;
import welredex.sa.plugin.debugger.DebuggerDetails;
import welredex.sa.plugin.debugger.DebuggerSourcePathDialog;
import welredex.sa.plugin.profiling.AnalysisParameters;
import welredex.sa.plugin.profiling.ProfileWizard;
import welredex.sa.plugin.profiling.ProfilingInformationDetails;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Owns the three plugin modes (design, debug, profile) and the toolbars and menus for each. It
 * keeps one DatabaseDebugger per server and database while debugging, plus the breakpoint list
 * shared by all databases, which is saved to the profile on release. Mode state is held in static
 * flags, so every instance sees the same mode.
 */
public class ModeManager
	implements MouseListener, ActionListener, MenuListener
{
	// Nested Classes
	public enum Mode {
		DESIGN,
		DEBUG,
		PROFILE
	}

	// inner class for holding key data for storing databases in hashtable
	static class DatabaseKey
	{
		// Constructor
		DatabaseKey(
			String	serverName,
			String	databaseName,
			String	userName
		)
		{
			this.serverName = serverName;
			this.databaseName = databaseName;
			this.userName = userName;
		}

		// data members
		String serverName;
		String databaseName;
		String userName;

		/**
		 * Only server and database form the key, so registering the same database under a second
		 * user replaces the earlier entry in the table.
		 */
		String getKey()
		{
			return createKey(serverName, databaseName);
		}

		// Class methods
		static String createKey(String serverName, String databaseName)
		{
			// The key is the server name directly followed by the database name, with no
			// separator, so server "srv" and database "demo" give "srvdemo". The user name plays
			// no part in it.
			return serverName + databaseName;
		}
	}

	// class data members
	protected Hashtable<String, DatabaseKey>		_databases = null;
	protected Hashtable<String, DatabaseDebugger>	_databaseDebuggers = null;
	protected Vector<ModeChangeListener>		_modeChangeListeners = null;
	protected DebuggerDetails						_debuggerDetails = null;
	protected ProfilingInformationDetails			_profilingInformationDetails = null;
										   // path for location of java source
										   // to be used by debugger
	protected String _javaSourcePath = "";

	// class constants
									   // debugger states
	public static final int DISABLED_STATE = 0;
	public static final int WAIT_STATE = 1;
	public static final int RUNNING_STATE = 2;
	public static final int BREAKPOINT_STATE = 3;
	                    							// mode
	private static boolean _currentlyDebugging = false;
	private static boolean _currentlyProfiling = false;
									   // toolbar
	public static final int TOOLS_BTN = 0;
	public static final int SEPARATOR_1 = 1;
	public static final int DESIGN_BTN = 2;
	public static final int DEBUG_BTN = 3;
	public static final int PROFILE_BTN = 4;
	/**
	 * The first five slots are shared by all three toolbars, and the debugger and profile arrays
	 * copy these same button objects into slots 0 to 4. Slots at separator indices stay null.
	 */
	public static AbstractButton[] modeButtons =
	{
		null, null, null, null, null
	};
									   // debugger toolbar
	public static final int SEPARATOR_2 = 5;
	public static final int GO_BTN = 6;
	public static final int SEPARATOR_3 = 7;
	public static final int INTO_BTN = 8;
	public static final int OVER_BTN = 9;
	public static final int OUT_BTN = 10;
	public static final int TO_CURSOR_BTN = 11;
	public static final int SEPARATOR_4 = 12;
	public static final int EXECUTION_POINT_BTN = 13;
	public static final int SEPARATOR_5 = 14;
	public static final int ADD_WATCH = 15;
	public static final int BREAKPOINTS = 16;
	/**
	 * Length 17, one past BREAKPOINTS (16), so each debugger index constant has a slot.
	 */
	public static AbstractButton[] debuggerButtons =
	{
		null, null, null, null, null, null, null,
		null, null, null, null, null, null, null,
		null, null, null,
	};
									   // profile toolbar
	public static final int PROF_WIZ_BTN = 6;
	public static final int SEPARATOR_6 = 7;
	public static final int PROF_OPEN_BTN = 8;
	public static final int PROF_SAVE_BTN = 9;
	public static final int PROF_CLOSE_BTN = 10;
	public static final int PROF_DELETE_BTN = 11;
	public static final int SEPARATOR_7 = 12;
	public static final int ISQL_BTN = 13;
	public static final int IC_BTN = 14;
	/**
	 * Length 15, one past IC_BTN (14).
	 */
	public static AbstractButton[] profileButtons =
	{
		null, null, null, null, null, null, null,
		null, null, null, null, null, null, null,
		null,
	};
								   	   // mode menu
	public static SybMenu[] modeMenus =
	{
  		null
 	};
								       // debug menu
	public static SybMenu[] debugMenus =
	{
  		null, null
	};
							   		   // prof menu
	public static SybMenu[] profileMenus =
	{
  		null, null
 	};
								   	   // index into modeMenus
    public static final int MODE_MENU = 0;
	/**
	 * These index modeMenuItems. The group of three radio items is kept exclusive by a
	 * ButtonGroup.
	 */
	public static final int DESIGN_MENUITEM = 0;
    public static final int DEBUG_MENUITEM = 1;
	public static final int PROFILE_MENUITEM = 2;
	public static final int TOTAL_MODE_MENUITEMS = 3;
	public static SybRadioButtonMenuItem[] modeMenuItems =
	{
		null, null, null
	};
								   	   // index into debugMenus
    public static final int DEBUG_MENU = 1;
	public static final int GO_MENUITEM = 0;
	public static final int STEP_INTO_MENUITEM = 1;
    public static final int STEP_OVER_MENUITEM = 2;
	public static final int STEP_OUT_MENUITEM = 3;
	public static final int RUN_TO_CURSOR_MENUITEM = 4;
    public static final int EXECUTION_POINT_MENUITEM = 5;
	public static final int ADD_WATCH_MENUITEM = 6;
	public static final int BREAKPOINTS_MENUITEM = 7;
	public static final int QUERY_WINDOW_MENUITEM = 8;
	public static final int SOURCE_PATH_MENUITEM = 9;
	public static final int TOTAL_DEBUG_MENUITEMS = 10;
	public static SybMenuItem[] debugMenuItems =
	{
		null, null, null,
		null, null, null, null,
		null, null, null
	};
								   	   // index into profMenus
    public static final int PROFILE_MENU = 1;
	public static final int PROF_WIZ_MENUITEM = 0;
	public static final int PROF_OPEN_MENUITEM = 1;
    public static final int PROF_SAVE_MENUITEM = 2;
	public static final int PROF_CLOSE_MENUITEM = 3;
	public static final int PROF_DELETE_MENUITEM = 4;
    public static final int PROF_SAVE_REC_MENUITEM = 5;
	public static final int ISQL_MENUITEM = 6;
	public static final int IC_MENUITEM = 7;
	public static final int TRACE_IC_MENUITEM = 8;
	public static final int TOTAL_PROFILE_MENUITEMS = 9;
	public static SybMenuItem[] profileMenuItems =
	{
		null, null, null,
		null, null, null, null,
		null, null
	};
	                    							// keystrokes for debugger
	public static final KeyStroke GO_KS = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
	public static final KeyStroke STEP_INTO_KS = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
	public static final KeyStroke STEP_OVER_KS = KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0);
	/**
	 * Step out is Shift+F11, which pairs it with step into on F11.
	 */
	public static final KeyStroke STEP_OUT_KS = KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_MASK);
	/**
	 * Uses the platform menu shortcut modifier rather than a fixed Ctrl, so the key combination
	 * follows the host platform.
	 */
	public static final KeyStroke RUN_TO_CURSOR_KS = KeyStroke.getKeyStroke(KeyEvent.VK_F10, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

	// debug properties
							   // java source path
	protected final String JAVA_SOURCE_PATH = "JavaSourcePath";
							   // breakpoint
	protected final String DEBUGGER_BREAKPOINT = "Breakpoint_";
	protected final String SERVER_NAME = "ServerName";
	protected final String DATABASE_NAME = "DatabaseName";
	protected final String USER_ID = "UserId";
	protected final String PROC_NAME = "ProcName";
	protected final String PROC_KEY_ID = "ProcedureKeyId";
	protected final String LINE = "Line";
	protected final String CONDITION = "Condition";
	protected final String COUNT = "Count";
	protected final String ENABLED = "Enabled";

	// design window
	protected DesignDetails _designDetails = null;

	// username switch support
	protected String _userToDebug = "*";

	// to remember screen design settings
	protected boolean _showDesignPanel = false;

	// list of all breakpoints across all databases
	protected static ArrayList<BreakpointInfo>	allBreakpoints = null;

	// preferences
	protected static final String SHOW_DESIGN_DETAILS = "ShowDesignDetails";

	// to indicate if we are debugging all users
	protected static final String ALL_USERS = "*";

	// buttons
	protected SQLAnyToolsToolBarButton _toolsToolBarButton;

	// Constructor

	public ModeManager()
	{
		// load the breakpoints
		getPersistedBreakpoints();

					   // initialize the toolbar buttons
		_toolsToolBarButton = SQLAnyToolsToolBarButton.createInstance(Support.getSAPlugin());
		// TOOLS_BTN holds the same tools button in all three toolbars, so destroying it once in
		// releaseResources removes it everywhere.
		modeButtons[TOOLS_BTN] = _toolsToolBarButton;
		modeButtons[SEPARATOR_1] = null;
		modeButtons[DESIGN_BTN] = new SybToolBarToggleButton(SQLAnyImageLoader.getImageIcon("modedesign", 1000));
		modeButtons[DESIGN_BTN].setToolTipText(Support.getString("MODE_TTIP_DESIGN"));
		modeButtons[DESIGN_BTN].setSelected(true);
		modeButtons[DEBUG_BTN] = new SybToolBarToggleButton(SQLAnyImageLoader.getImageIcon("modedebug", 1000));
		modeButtons[DEBUG_BTN].setToolTipText(Support.getString("MODE_TTIP_DEBUG"));
		modeButtons[PROFILE_BTN] = new SybToolBarToggleButton(SQLAnyImageLoader.getImageIcon("modeprofile", 1000));
		modeButtons[PROFILE_BTN].setToolTipText(Support.getString("MODE_TTIP_PROFILE"));
										   // and group them
		ButtonGroup toolBarGroup = new ButtonGroup();
		// Grouping makes the three mode toggles mutually exclusive. Clicking one deselects the
		// others before actionPerformed runs, which is why a refused switch must reselect the old
		// button.
		toolBarGroup.add(modeButtons[DESIGN_BTN]);
		toolBarGroup.add(modeButtons[DEBUG_BTN]);
		toolBarGroup.add(modeButtons[PROFILE_BTN]);
										   // setup the debugger buttons
		debuggerButtons[TOOLS_BTN] = _toolsToolBarButton;
		debuggerButtons[SEPARATOR_1] = null;
		debuggerButtons[DESIGN_BTN] = modeButtons[DESIGN_BTN];
		debuggerButtons[DEBUG_BTN] = modeButtons[DEBUG_BTN];
		debuggerButtons[PROFILE_BTN] = modeButtons[PROFILE_BTN];
		debuggerButtons[SEPARATOR_2] = null;
		debuggerButtons[GO_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("go", 1000));
		debuggerButtons[GO_BTN].setToolTipText(Support.getString("DEBUG_TTIP_GO"));
		debuggerButtons[SEPARATOR_3] = null;
		debuggerButtons[INTO_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("into", 1000));
		debuggerButtons[INTO_BTN].setToolTipText(Support.getString("DEBUG_TTIP_STEP_INTO"));
		debuggerButtons[OVER_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("over", 1000));
		debuggerButtons[OVER_BTN].setToolTipText(Support.getString("DEBUG_TTIP_STEP_OVER"));
		debuggerButtons[OUT_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("out", 1000));
		debuggerButtons[OUT_BTN].setToolTipText(Support.getString("DEBUG_TTIP_STEP_OUT"));
		debuggerButtons[TO_CURSOR_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("runtocursor", 1000));
		debuggerButtons[TO_CURSOR_BTN].setToolTipText(Support.getString("DEBUG_TTIP_RUN_TO_CURSOR"));
		debuggerButtons[SEPARATOR_4] = null;
		debuggerButtons[EXECUTION_POINT_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("executionpoint", 1000));
		debuggerButtons[EXECUTION_POINT_BTN].setToolTipText(Support.getString("DEBUG_TTIP_SHOW_EXECUTION_POINT"));
		debuggerButtons[SEPARATOR_5] = null;
		debuggerButtons[ADD_WATCH] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("watch", 1000));
		debuggerButtons[ADD_WATCH].setToolTipText(Support.getString("DEBUG_TTIP_ADD_WATCH"));
		debuggerButtons[BREAKPOINTS] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("breakpointlist", 1000));
		debuggerButtons[BREAKPOINTS].setToolTipText(Support.getString("DEBUG_TTIP_BREAKPOINTS"));
										   // setup the profiling buttons
		profileButtons[TOOLS_BTN] = _toolsToolBarButton;
		profileButtons[SEPARATOR_1] = null;
		profileButtons[DEBUG_BTN] = modeButtons[DEBUG_BTN];
		profileButtons[PROFILE_BTN] = modeButtons[PROFILE_BTN];
		profileButtons[DESIGN_BTN] = modeButtons[DESIGN_BTN];
		profileButtons[PROF_WIZ_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("profilestartwizard", 1000));
		profileButtons[PROF_WIZ_BTN].setToolTipText(Support.getString("PROFILE_TTIP_PROFILE_WIZARD"));
		profileButtons[SEPARATOR_3] = null;
		profileButtons[PROF_OPEN_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("open", 1000));
		profileButtons[PROF_OPEN_BTN].setToolTipText(Support.getString("PROFILE_TTIP_OPEN_ANALYSIS"));
		profileButtons[PROF_SAVE_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("save", 1000));
		profileButtons[PROF_SAVE_BTN].setToolTipText(Support.getString("PROFILE_TTIP_SAVE_ANALYSIS"));
		profileButtons[PROF_CLOSE_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("analysisclose", 1000));
		profileButtons[PROF_CLOSE_BTN].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_ANALYSIS"));
		profileButtons[PROF_DELETE_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("analysisdelete", 1000));
		profileButtons[PROF_DELETE_BTN].setToolTipText(Support.getString("PROFILE_TTIP_DELETE_ANALYSIS"));
		profileButtons[SEPARATOR_4] = null;
		profileButtons[ISQL_BTN] = new SybToolBarButton(SQLAnySupport.ICON_ISQL);
		profileButtons[ISQL_BTN].setToolTipText(Support.getString("TTIP_ISQL"));
		profileButtons[IC_BTN] = new SybToolBarButton(SQLAnyImageLoader.getImageIcon("profileindexconsultant", 1000));
		profileButtons[IC_BTN].setToolTipText(Support.getString("TTIP_INDEX_CONSULTANT"));

									   // initialize the menus
		modeMenus[MODE_MENU] = new SybMenu(Support.getString("MNAM_MODE"));
		modeMenus[MODE_MENU].addMenuListener(this);
		modeMenuItems[DESIGN_MENUITEM] = new SybRadioButtonMenuItem(Support.getString("MODE_MENU_DESIGN"));
		modeMenuItems[DESIGN_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("modedesign", 1004));
		modeMenuItems[DESIGN_MENUITEM].setSelected(true);
		modeMenus[MODE_MENU].add(modeMenuItems[DESIGN_MENUITEM]);
		modeMenuItems[DEBUG_MENUITEM] = new SybRadioButtonMenuItem(Support.getString("MODE_MENU_DEBUG"));
		modeMenuItems[DEBUG_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("modedebug", 1004));
		modeMenus[MODE_MENU].add(modeMenuItems[DEBUG_MENUITEM]);
		modeMenuItems[PROFILE_MENUITEM] = new SybRadioButtonMenuItem(Support.getString("MODE_MENU_PROFILE"));
		modeMenuItems[PROFILE_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("modeprofile", 1004));
		modeMenus[MODE_MENU].add(modeMenuItems[PROFILE_MENUITEM]);
										   // and group them
		ButtonGroup menuBarGroup = new ButtonGroup();
		menuBarGroup.add(modeMenuItems[DESIGN_MENUITEM]);
		menuBarGroup.add(modeMenuItems[DEBUG_MENUITEM]);
		menuBarGroup.add(modeMenuItems[PROFILE_MENUITEM]);
									   // setup debugger menus
		debugMenus[MODE_MENU] = modeMenus[MODE_MENU];
		debugMenus[DEBUG_MENU] = new SybMenu(Support.getString("MNAM_DEBUG"));
		debugMenus[DEBUG_MENU].addMenuListener(this);
		debugMenuItems[GO_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_GO"));
		debugMenuItems[GO_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("go", 1004));
		debugMenuItems[GO_MENUITEM].setAccelerator(GO_KS);
		debugMenus[DEBUG_MENU].add(debugMenuItems[GO_MENUITEM]);
	    debugMenus[DEBUG_MENU].addSeparator();
		debugMenuItems[STEP_INTO_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_STEP_INTO"));
		debugMenuItems[STEP_INTO_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("into", 1004));
		// On macOS the function-key accelerators are not installed, so these items there have no
		// keyboard shortcut.
		if (!Platform.isMacOS())
			debugMenuItems[STEP_INTO_MENUITEM].setAccelerator(STEP_INTO_KS);
		debugMenus[DEBUG_MENU].add(debugMenuItems[STEP_INTO_MENUITEM]);
		debugMenuItems[STEP_OVER_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_STEP_OVER"));
		debugMenuItems[STEP_OVER_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("over", 1004));
		if (!Platform.isMacOS())
			debugMenuItems[STEP_OVER_MENUITEM].setAccelerator(STEP_OVER_KS);
		debugMenus[DEBUG_MENU].add(debugMenuItems[STEP_OVER_MENUITEM]);
		debugMenuItems[STEP_OUT_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_STEP_OUT"));
		debugMenuItems[STEP_OUT_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("out", 1004));
		if (!Platform.isMacOS())
			debugMenuItems[STEP_OUT_MENUITEM].setAccelerator(STEP_OUT_KS);
		debugMenus[DEBUG_MENU].add(debugMenuItems[STEP_OUT_MENUITEM]);
		debugMenuItems[RUN_TO_CURSOR_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_RUN_TO_CURSOR"));
		debugMenuItems[RUN_TO_CURSOR_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("runtocursor", 1004));
		if (!Platform.isMacOS())
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].setAccelerator(RUN_TO_CURSOR_KS);
		debugMenus[DEBUG_MENU].add(debugMenuItems[RUN_TO_CURSOR_MENUITEM]);
		debugMenus[DEBUG_MENU].addSeparator();
		debugMenuItems[EXECUTION_POINT_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_SHOW_EXECUTION_POINT"));
		debugMenuItems[EXECUTION_POINT_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("executionpoint", 1004));
		debugMenus[DEBUG_MENU].add(debugMenuItems[EXECUTION_POINT_MENUITEM]);
		debugMenus[DEBUG_MENU].addSeparator();
		debugMenuItems[ADD_WATCH_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_ADD_WATCH"));
		debugMenuItems[ADD_WATCH_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("watch", 1004));
		debugMenus[DEBUG_MENU].add(debugMenuItems[ADD_WATCH_MENUITEM]);
		debugMenuItems[BREAKPOINTS_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_BREAKPOINTS"));
		debugMenuItems[BREAKPOINTS_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("breakpointlist", 1004));
		debugMenus[DEBUG_MENU].add(debugMenuItems[BREAKPOINTS_MENUITEM]);
		debugMenuItems[QUERY_WINDOW_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_QUERY_WINDOW"));
		debugMenuItems[QUERY_WINDOW_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("blank", 1004));
		debugMenus[DEBUG_MENU].add(debugMenuItems[QUERY_WINDOW_MENUITEM]);
		debugMenus[DEBUG_MENU].addSeparator();
		debugMenuItems[SOURCE_PATH_MENUITEM] = new SybMenuItem(Support.getString("DEBUG_MENU_SOURCE_PATH_WINDOW"));
		debugMenuItems[SOURCE_PATH_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("blank", 1004));
		debugMenus[DEBUG_MENU].add(debugMenuItems[SOURCE_PATH_MENUITEM]);
		                       						// setup profiling menus
		profileMenus[MODE_MENU] = modeMenus[MODE_MENU];
		profileMenus[PROFILE_MENU] = new SybMenu(Support.getString("MNAM_PROFILING"));
		profileMenus[PROFILE_MENU].addMenuListener(this);
		profileMenuItems[PROF_WIZ_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_PROFILE_WIZARD"));
		profileMenuItems[PROF_WIZ_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("profilestartwizard", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_WIZ_MENUITEM ]);
		profileMenus[PROFILE_MENU].addSeparator();
		profileMenuItems[PROF_OPEN_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_OPEN_ANALYSIS"));
		profileMenuItems[PROF_OPEN_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("open", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_OPEN_MENUITEM ]);
		profileMenuItems[PROF_SAVE_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_SAVE_ANALYSIS"));
		profileMenuItems[PROF_SAVE_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("save", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_SAVE_MENUITEM]);
		profileMenuItems[PROF_CLOSE_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_CLOSE_ANALYSIS"));
		profileMenuItems[PROF_CLOSE_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("analysisclose", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_CLOSE_MENUITEM ]);
		profileMenuItems[PROF_DELETE_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_DELETE_ANALYSIS"));
		profileMenuItems[PROF_DELETE_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("analysisdelete", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_DELETE_MENUITEM ]);
		profileMenuItems[PROF_SAVE_REC_MENUITEM ] = new SybMenuItem(Support.getString("PROFILE_MENU_SAVE_RECOMMENDATIONS"));
		profileMenuItems[PROF_SAVE_REC_MENUITEM ].setIcon(SQLAnyImageLoader.getImageIcon("blank", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[PROF_SAVE_REC_MENUITEM ]);
		profileMenus[PROFILE_MENU].addSeparator();
		profileMenuItems[ISQL_MENUITEM] = new SybMenuItem(Support.getString("PROFILE_MENU_ISQL"));
		profileMenuItems[ISQL_MENUITEM].setIcon(SQLAnySupport.ICON_ISQL);
		profileMenus[PROFILE_MENU].add(profileMenuItems[ISQL_MENUITEM]);
		profileMenuItems[IC_MENUITEM] = new SybMenuItem(Support.getString("PROFILE_MENU_INDEX_CONSULTANT"));
		profileMenuItems[IC_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("profileindexconsultant", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[IC_MENUITEM]);
		profileMenus[PROFILE_MENU].addSeparator();
		profileMenuItems[TRACE_IC_MENUITEM] = new SybMenuItem(Support.getString("PROFILE_MENU_TRACE_INDEX_CONSULTANT"));
		profileMenuItems[TRACE_IC_MENUITEM].setIcon(SQLAnyImageLoader.getImageIcon("profileindexconsultant", 1004));
		profileMenus[PROFILE_MENU].add(profileMenuItems[TRACE_IC_MENUITEM]);

										// disable debugger buttons and
									    // menuitems
		enableDebuggerButtonsAndMenus(DISABLED_STATE);

		// by default we are in design mode
		_currentlyDebugging = false;

		// install to toolbars and menu, and add ourself to the
		// buttons and menuItems
		Support.getViewerSupport().setToolBarJComponents(modeButtons, Support.getSAPlugin());
		// The viewer starts with the design-mode menu and toolbar, matching the preselected design
		// button and item.
		Support.getViewerSupport().setTopLevelJMenus(modeMenus, Support.getSAPlugin());
		modeMenuItems[DESIGN_MENUITEM].addMouseListener(this);
		modeMenuItems[DEBUG_MENUITEM].addMouseListener(this);
		modeMenuItems[PROFILE_MENUITEM].addMouseListener(this);
		modeMenuItems[DESIGN_MENUITEM].addActionListener(this);
		modeMenuItems[DEBUG_MENUITEM].addActionListener(this);
		modeMenuItems[PROFILE_MENUITEM].addActionListener(this);
		modeButtons[DESIGN_BTN].addActionListener(this);
		modeButtons[DEBUG_BTN].addActionListener(this);
		modeButtons[PROFILE_BTN].addActionListener(this);
		// Only the source-path item is handled here. The stepping items are wired to a
		// DatabaseDebugger through listenToDebuggerComponents.
		debugMenuItems[SOURCE_PATH_MENUITEM].addMouseListener(this);
		debugMenuItems[SOURCE_PATH_MENUITEM].addActionListener(this);

		// initialize data storage
		_databases = new Hashtable<String, DatabaseKey>();
		_databaseDebuggers = new Hashtable<String, DatabaseDebugger>();
		_modeChangeListeners = new Vector<ModeChangeListener>();

		// retrieve persisted data
		String showPanel = Support.getProfile().readString(SHOW_DESIGN_DETAILS);
		// Only the exact string "1" shows the panel. A missing or other value hides it.
		_showDesignPanel = ((showPanel != null) && showPanel.equals("1"));	// false if not set

		// retrieve java source path
		String sourcePath = Support.getProfile().readString(JAVA_SOURCE_PATH);
		if (sourcePath != null) {
			// _databaseDebuggers already exists at this point and is empty, so the only extra
			// effect is the provider tree refresh.
			setJavaSourcePath(sourcePath);
		}

		// install the design details panel
		installDesignModeDetailsPanel();
	}

	/**
	 * Created on first use and dropped by destroyProfilingInformationDetails when leaving profile
	 * mode.
	 */
	private ProfilingInformationDetails getProfilingInformationDetails()
	{
		// check to make sure we haven't already created one
		if (_profilingInformationDetails == null)
		{
			_profilingInformationDetails = new ProfilingInformationDetails();
		}

		return _profilingInformationDetails;
	}

	/**
	 * Does nothing when no profiling panel exists, that is, outside profile mode.
	 */
	public void refreshProcedureProfilingDatabasesTable()
	{
		if (_profilingInformationDetails != null)
		{
			_profilingInformationDetails.refreshDatabasesTable();
		}
	}

	public void refreshProfilingLoggingSessionIds()
	{
		if (_profilingInformationDetails != null)
		{
			_profilingInformationDetails.refreshLoggingSessionIdCombo();
		}
	}

	public void disconnectProfilingDatabase(SADatabase database)
	{
		if (_profilingInformationDetails != null)
		{
			_profilingInformationDetails.databaseDisconnecting(database);
		}
	}

	/**
	 * Releases the panel's resources before dropping the reference. Safe to call repeatedly, since
	 * later calls find null and do nothing.
	 */
	public void destroyProfilingInformationDetails()
	{
		if (_profilingInformationDetails != null)
		{
			// tear down resources
			_profilingInformationDetails.releaseResources();

			// remove reference
			_profilingInformationDetails = null;
		}
	}

	/**
	 *	Is to be used to set the path where the .java source is located
	 *	so that the debugger can step into java methods.
	 */

	public synchronized void setJavaSourcePath(String javaSourcePath)
	{
		// save off the path
		_javaSourcePath = javaSourcePath;
		// now we want to update each existing database debugger
		if (_databaseDebuggers != null)
		{
			Enumeration debuggers = _databaseDebuggers.elements();

			// pass the path on to each one
			while (debuggers.hasMoreElements())
			{
				DatabaseDebugger dbDebugger = (DatabaseDebugger)debuggers.nextElement();

				try
				{
					// A failure on one debugger is ignored so that the rest still receive the
					// path.
					dbDebugger.getDebugger().setJavaSourcePath(javaSourcePath);
				}
				catch(DebugException de)
				{
					// ignore failures for individual debuggers
				}
			}
			// refresh the provider tree
			if(Support.getProviderTC() != null)
				Support.getProviderTC().refresh();
		}

		return;
	}

	public String getJavaSourcePath()
	{
		return _javaSourcePath;
	}

	/**
	 *	Is meant to free all our resources and disconnect, but keep breakpoints
	 */
	public synchronized void stopDebugging()
	{
		// determine if we have any databases to notify
		if (_databaseDebuggers != null)
		{
			// first we need to disconnect the debuggers
			Enumeration debuggers = _databaseDebuggers.elements();

			// now get rid of each one
			while (debuggers.hasMoreElements())
			{
				DatabaseDebugger dbDebugger = (DatabaseDebugger)debuggers.nextElement();

				// stop the debugger
				dbDebugger.stopDebugging();

				// null out the current connection
				dbDebugger.setCurrentConn(null);

				// now get rid of it
				destroyDatabaseDebugger(dbDebugger);
			}

			// clear everything out
			_databaseDebuggers.clear();

		}

		return;
	}

	/**
	 *	Releases resources back to plugin
	 */
	public void releaseResources()
	{
		// if current mode is design, make sure to save the screen
		// settings before exiting
		if (isDebugging() == false && isProfiling() == false)	//design mode
			rememberDesignModeDetailsPanelVisibility();
		// Written as "1" or "0", the values the constructor reads back.
		Support.getProfile().writeString(SHOW_DESIGN_DETAILS, _showDesignPanel? "1":"0"); // 0 if don't show

		// save java source path
		Support.getProfile().writeString(JAVA_SOURCE_PATH ,getJavaSourcePath());

		// remove listener from mode menu
		modeMenus[MODE_MENU].removeMenuListener(this);

		// and debug menu
		debugMenus[DEBUG_MENU].removeMenuListener(this);

		// and profile menu
		profileMenus[PROFILE_MENU].removeMenuListener(this);

		// remove ourself from the buttons and menuItems
		modeMenuItems[DESIGN_MENUITEM].removeMouseListener(this);
		modeMenuItems[DEBUG_MENUITEM].removeMouseListener(this);
		modeMenuItems[PROFILE_MENUITEM].removeMouseListener(this);
		modeMenuItems[DESIGN_MENUITEM].removeActionListener(this);
		modeMenuItems[DEBUG_MENUITEM].removeActionListener(this);
		modeMenuItems[PROFILE_MENUITEM].removeActionListener(this);

		// remove the tools button
		_toolsToolBarButton.destroy();

		modeButtons[DESIGN_BTN].removeActionListener(this);
		modeButtons[DEBUG_BTN].removeActionListener(this);
		modeButtons[PROFILE_BTN].removeActionListener(this);
		debugMenuItems[SOURCE_PATH_MENUITEM].removeMouseListener(this);
		debugMenuItems[SOURCE_PATH_MENUITEM].removeActionListener(this);

		// memory cleanup

		Support.getViewerSupport().setToolBarJComponents(null, Support.getSAPlugin());
		Support.getViewerSupport().setTopLevelJMenus(null, Support.getSAPlugin());

		if (_databaseDebuggers != null)
		{
			// call release resources on all our databases
			Enumeration debuggers = _databaseDebuggers.elements();

			// now get rid of each one
			while (debuggers.hasMoreElements())
			{
				DatabaseDebugger dbDebugger = (DatabaseDebugger)debuggers.nextElement();

				// get the db debugger to release its resources
				dbDebugger.releaseResources();
			}

			// now clear the hash table out to cleanup memory
			_databaseDebuggers.clear();
		}
		_databaseDebuggers = null;
		_modeChangeListeners.clear();
		_modeChangeListeners = null;

		_databases.clear();
		_databases = null;

		if (_debuggerDetails != null)
		{
			_debuggerDetails.releaseResources();
			_debuggerDetails = null;
		}

		destroyProfilingInformationDetails();

		if (_designDetails != null)
		{
			_designDetails.releaseResources();
			_designDetails = null;
		}

		// save any breakpoints
		persistBreakpoints();

		// clear the breakpoints
		allBreakpoints.clear();
		allBreakpoints = null;
	}

	/**
	 *	Registers a database for debugging purposes, if in debug mode
	 *	a debugger will be created to debug this database
	 */
	public synchronized void registerDatabase(DatabaseTC database)
	{
		// add to our list
		DatabaseKey dbKey = new DatabaseKey(database.getDatabase().getServer().getName(),
											database.getDatabase().getName(),
											database.getDatabase().getCurrentUser());
		// An existing entry for the same server and database is replaced, keeping the latest user
		// name.
		_databases.put(dbKey.getKey(), dbKey);

		// determine if we are debugging as well
		if (isDebugging())
			createDatabaseDebugger(database);
	}

	/**
	 * At most one debugger exists per server and database pair. Later calls for the same pair do
	 * nothing.
	 */
	protected synchronized void createDatabaseDebugger(DatabaseTC database)
	{
		String dbKey = DatabaseKey.createKey(database.getDatabase().getServer().getName(),
											 database.getDatabase().getName());

		try
		{
			// determine if we already have one for that database
			if (_databaseDebuggers.get(dbKey) == null)
			{
				// we'll need a new one for this database
				DatabaseDebugger dbDebugger = new DatabaseDebugger(Support.getViewerFrame(),
											 database,
											 _userToDebug);

				// now add it to our hash table
				_databaseDebuggers.put(dbKey, dbDebugger);

				// set the java source path
				dbDebugger.getDebugger().setJavaSourcePath(getJavaSourcePath());

				// add the dbDebugger as a listener to mode changes
				addModeChangeListener(dbDebugger);
			}
		}
		catch (DebugException de)
		{
			// we had a problem creating the debugger
			Support.showDetailsError(de, Support.getString("DEBUG_ERRM_CREATE_FAILED"));
		}
	}

	/**
	 *	Removes the debugger and unregisters its database
	 */
	public synchronized void destroyDebuggerAndUnregisterDatabase(DatabaseDebugger dbDebugger)
	{
		if (dbDebugger != null)
		{
			// remove it's connections (asking them to save if necessary)
			// and get rid of it
			getDebuggerDetails().removeDatabaseDebugger(dbDebugger, true);

			// remove it from the list
			_databases.remove(DatabaseKey.createKey(dbDebugger.getServerName(),
											  dbDebugger.getDatabaseName()));

			// and now destroy the debugger
			destroyDatabaseDebugger(dbDebugger);
		}
	}

	public void addModeChangeListener(ModeChangeListener listener)
	{
		_modeChangeListeners.add(listener);
	}

	public void removeModeChangeListener(ModeChangeListener listener)
	{
		_modeChangeListeners.remove(listener);
	}

	/**
	 * Null is ignored. The table may already be null after releaseResources, so it is checked
	 * separately.
	 */
	protected synchronized void destroyDatabaseDebugger(DatabaseDebugger dbDebugger)
	{
		// determine if it exists
		if (dbDebugger != null)
		{
			// lastly clean it up and get rid of it
			if (_databaseDebuggers != null)
				_databaseDebuggers.remove(DatabaseKey.createKey(dbDebugger.getServerName(),
								  					   dbDebugger.getDatabaseName()));

			// now remove it from listening to mode changes
			removeModeChangeListener(dbDebugger);

			// release resources
			dbDebugger.releaseResources();
		}
	}

	/**
	 *	Get's the database debugger for the specified database
	 */
	public DatabaseDebugger getDatabaseDebugger(DatabaseTC database)
	{
		// return the database debugger
		return getDatabaseDebugger(DatabaseKey.createKey(database.getDatabase().getServer().getName(),
													 database.getDatabase().getName()));
	}

	/**
	 * Convenience method that gets the database debugger for an SAObject
	 */

	public DatabaseDebugger getDatabaseDebugger(SAObject object)
	{
		DatabaseDebugger dbDebugger = null;
		// Objects with no database give null rather than a lookup.
		SADatabase database = object.getDatabase();

		if (database != null)
			dbDebugger = getDatabaseDebugger(DatabaseKey.createKey(database.getServer().getName(),
													 database.getName()));
		return dbDebugger;
	}

	public DatabaseDebugger getDatabaseDebugger(String serverName,
										 		String databaseName)
	{
		return getDatabaseDebugger(DatabaseKey.createKey(serverName, databaseName));
	}

	/**
	 * Returns null when no debugger exists for the key, such as outside debug mode.
	 */
	public DatabaseDebugger getDatabaseDebugger(String dbKey)
	{
		// return the database debugger
		return (DatabaseDebugger)_databaseDebuggers.get(dbKey);
	}

	/**
	 *	Gets a list of all the breakpoints in the system
	 */

	public synchronized ArrayList<BreakpointInfo> getAllBreakpoints()
	{
		// Returns the live list, not a copy. Callers that change it change the stored breakpoints.
		return allBreakpoints;
	}

	/**
	 * Gets a list of breakpoints for a particular database debugger
	 */

	public synchronized ArrayList<BreakpointInfo> getBreakpoints(DatabaseDebugger dbDebugger)
	{
		ArrayList<BreakpointInfo> list = new ArrayList<BreakpointInfo>();

		// Walks the list backward, so the result is in reverse order of allBreakpoints.
		for (int i = allBreakpoints.size() - 1; i >= 0; i--)
		{
			BreakpointInfo info = (BreakpointInfo)allBreakpoints.get(i);

			if (info.serverName.equals(dbDebugger.getServerName()) &&
				info.databaseName.equals(dbDebugger.getDatabaseName()))
				list.add(info);
		}

		return list;
	}

	/**
	 *	Adds a new breakpoint to the storage area
	 */

	public synchronized void addBreakpoint(BreakpointInfo breakpoint)
	{
		allBreakpoints.add(breakpoint);
	}

	/**
	 *	Removes a breakpoint from the storage area
	 */

	public synchronized void removeBreakpoint(BreakpointInfo breakpoint)
	{
		// Walks backward so that removing an entry does not shift entries not yet visited. Every
		// match is removed, not just the first.
		for (int i = allBreakpoints.size() - 1; i >= 0; i--)
		{
			BreakpointInfo info = (BreakpointInfo)allBreakpoints.get(i);

			// remove if a match
			if (info.serverName.equals(breakpoint.serverName) &&
				info.databaseName.equals(breakpoint.databaseName) &&
				info.bi.getProcedureKeyId() == breakpoint.bi.getProcedureKeyId() &&
				info.bi.getLine() == breakpoint.bi.getLine())

				allBreakpoints.remove(info);
		}
	}

	/**
	 *	Updates a breakpoint in the storage area
	 */

	public synchronized void updateBreakpoint(BreakpointInfo breakpoint)
	{
		Iterator breakpoints = allBreakpoints.iterator();

		// update the breakpoint if we have a match
		while (breakpoints.hasNext())
		{
			BreakpointInfo info = (BreakpointInfo)breakpoints.next();

			// Uses the same four-part match as removeBreakpoint, so every entry matching it is
			// updated.
			if (info.serverName.equals(breakpoint.serverName) &&
				info.databaseName.equals(breakpoint.databaseName) &&
				info.bi.getProcedureKeyId() == breakpoint.bi.getProcedureKeyId() &&
				info.bi.getLine() == breakpoint.bi.getLine())

				info.update(breakpoint);
		}
	}

	/**
	 * 	Called to update all the breakpoints
	 */

	public synchronized void updateAllBreakpoints(ArrayList<BreakpointInfo> breakpoints)
		throws DebugException
	{
		// Adopts the caller's list as the stored list rather than copying it, so later changes by
		// the caller are seen here.
		allBreakpoints = breakpoints;

		// given the new list, we'll need to divide them between all the
		// database debuggers
		Hashtable<DatabaseDebugger, ArrayList<BreakpointInfo>> table =
			new Hashtable<DatabaseDebugger, ArrayList<BreakpointInfo>>();

		if (_databaseDebuggers != null)
		{
			// first we need to get a list of all our debuggers
			Enumeration debuggers = _databaseDebuggers.elements();

			// now get each one
			while (debuggers.hasMoreElements())
			{
				// Every debugger gets a list, possibly empty, so a debugger whose breakpoints were
				// all removed is still told to clear them.
				DatabaseDebugger dbDebugger = (DatabaseDebugger)debuggers.nextElement();

				// add an associative entry to hash table
				table.put(dbDebugger, new ArrayList<BreakpointInfo>());
			}

			// now go through the breakpoints and divide them up
			Iterator breakpointIter = allBreakpoints.iterator();

			// now find match for each breakpoint
			while (breakpointIter.hasNext())
			{
				BreakpointInfo info = (BreakpointInfo)breakpointIter.next();

				// determine if this breakpoint has a match
				DatabaseDebugger dbDebugger = getDatabaseDebugger(info.serverName,
											  				 	 info.databaseName);

				// if have a match
				if (dbDebugger != null)
				{
					// add to list of breakpoints for this debugger
					ArrayList<BreakpointInfo> list = table.get(dbDebugger);

					// Cannot be null, because the matched debugger came from the same table used
					// to fill the lists above.
					list.add(info);
				}
			}

			// now do all our needed updates
			Enumeration keys = table.keys();

			// now update each based on the associated list
			while (keys.hasMoreElements())
			{
				DatabaseDebugger dbDebugger = (DatabaseDebugger)keys.nextElement();

				// get the list of breakpoints for this debugger
				ArrayList<BreakpointInfo> list = table.get(dbDebugger);

				// and update
                dbDebugger.updateBreakpoints(list);
			}
		}
	}

	/**
	 *  Retrieves data stored from a previous debugging session
     *
	 *	Breakpoints use the following naming scheme:
	 *
	 *	Breakpoint_0
	 *	Breakpoint_1
	 *	Breakpoint_2
	 *	...
	 */

	protected void getPersistedBreakpoints()
	{
		// Always starts from an empty list, so a missing profile gives no breakpoints rather than
		// null.
		allBreakpoints = new ArrayList<BreakpointInfo>();

        // retrieve breakpoints
		String[] subProfiles = Support.getProfile().getSubProfileNames();

		if (subProfiles != null)
		{
			for (String profileName : subProfiles)
			{
				// Any sub-profile whose name begins with "Breakpoint_" counts, whatever follows
				// the prefix.
				if (profileName.startsWith(DEBUGGER_BREAKPOINT))
				{
					// construct a breakpoint info object to store the data
					BreakpointInfo info = new BreakpointInfo("", "", "", "",
															 new BreakInfo(0L, 0, "", 0, false));
					// now open it and get rest of our info
					SCProfile profile = Support.getProfile().openSubProfile(profileName);

					// Server, database, user, procedure name, procedure key id and line are all
					// required. If any is missing the breakpoint is skipped. A non-numeric key id,
					// line or count throws and is caught below, which also skips it.
					try
					{
						// read the breakpoint info out of the profile
						String readTemp = profile.readString(SERVER_NAME);

						if (readTemp != null)
						{
							info.serverName = readTemp;

							readTemp = profile.readString(DATABASE_NAME);

							if (readTemp != null)
							{
								info.databaseName = readTemp;

								readTemp = profile.readString(USER_ID);

								if (readTemp != null)
								{
									info.userId = readTemp;

									readTemp = profile.readString(PROC_NAME);

									if (readTemp != null)
									{
										info.procName = readTemp;

										readTemp = profile.readString(PROC_KEY_ID);

										if (readTemp != null)
										{
											info.bi.setProcedureKeyId(Long.parseLong(readTemp));

											readTemp = profile.readString(LINE);

											if (readTemp != null)
											{
												info.bi.setLine(Integer.parseInt(readTemp));

												// for the remaining info we don't care
												// if we get a null back... we will just
												// accept the defaults
												readTemp = profile.readString(CONDITION);

												// Condition, count and enabled are optional and
												// default to "", 0 and disabled.
												if (readTemp == null)
													readTemp = "";
												info.bi.setCondition(readTemp);

												readTemp = profile.readString(COUNT);

												if (readTemp == null)
													readTemp = "0";
												info.bi.setCount(Integer.parseInt(readTemp));

												readTemp = profile.readString(ENABLED);
												// Only "1" means enabled, matching what
												// persistBreakpoints writes.
												info.bi.setEnabled((readTemp != null) && readTemp.equals("1"));

												// finally add breakpoint to our list
												allBreakpoints.add(info);
											}
										}
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						// skip breakpoints that cannot be read
					}
				}
			}
		}
	}

	/**
	 *  Saves data from the debugging session
	 */

	protected void persistBreakpoints()
	{
		// first delete any previously saved breakpoints
		String[] subProfiles = Support.getProfile().getSubProfileNames();

		if (subProfiles != null)
		{
			for (String profileName : subProfiles)
			{
				if (profileName.startsWith(DEBUGGER_BREAKPOINT))
				{
					Support.getProfile().deleteSubProfile(profileName);
				}
			}
		}

		// now save off the breakpoints, each in its own sub profile
		for (int i = 0; i < allBreakpoints.size(); i++)
		{
			BreakpointInfo info = (BreakpointInfo)allBreakpoints.get(i);

			// create a savable profile name
			String profileName = DEBUGGER_BREAKPOINT + String.valueOf(i);
			SCProfile profile = Support.getProfile().openSubProfile(profileName);

			profile.writeString(SERVER_NAME, info.serverName);
			profile.writeString(DATABASE_NAME, info.databaseName);
			profile.writeString(USER_ID, info.userId);
			profile.writeString(PROC_NAME, info.procName);
			profile.writeString(PROC_KEY_ID, String.valueOf(info.bi.getProcedureKeyId()));
			profile.writeString(LINE, String.valueOf(info.bi.getLine()));
			profile.writeString(CONDITION, info.bi.getCondition());
			profile.writeString(COUNT, String.valueOf(info.bi.getCount()));
			profile.writeString(ENABLED, info.bi.isEnabled() ? "1" : "0");
		}

		return;
	}

	public DebuggerDetails getDebuggerDetails()
	{
		if (_debuggerDetails == null)
		{
			// initialize the debugger details
			_debuggerDetails = new DebuggerDetails();
		}

		return _debuggerDetails;
	}

	/**
	 * state is one of DISABLED_STATE, WAIT_STATE, RUNNING_STATE or BREAKPOINT_STATE. An unknown
	 * value changes no step controls, but the query window item is still synced to Go.
	 */
	public synchronized void enableDebuggerButtonsAndMenus(int state)
	{
		// status is only applicable if debugging
		if (isDebugging())
		{
			// In the disabled state the toolbar goes back to the mode-only buttons, even though
			// debug mode stays on.
			if (state == DISABLED_STATE)
			{
				debuggerButtons[GO_BTN].setEnabled(false);
				debuggerButtons[INTO_BTN].setEnabled(false);
				debuggerButtons[OVER_BTN].setEnabled(false);
				debuggerButtons[OUT_BTN].setEnabled(false);
				debuggerButtons[TO_CURSOR_BTN].setEnabled(false);
				debuggerButtons[EXECUTION_POINT_BTN].setEnabled(false);

				// put back the mode buttons
				Support.getViewerSupport().setToolBarJComponents(modeButtons, Support.getSAPlugin());

				// and menu items
				debugMenuItems[GO_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_INTO_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_OVER_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_OUT_MENUITEM].setEnabled(false);
				debugMenuItems[RUN_TO_CURSOR_MENUITEM].setEnabled(false);
				debugMenuItems[EXECUTION_POINT_MENUITEM].setEnabled(false);
			}
			else if (state == WAIT_STATE)
			{
										   // only allow if we are stopped at
				                    	   // a breakpoint
				boolean allowDebugging = getDebuggerDetails().atBreakpoint();

				debuggerButtons[GO_BTN].setEnabled(allowDebugging);
				debuggerButtons[INTO_BTN].setEnabled(allowDebugging);
				debuggerButtons[OVER_BTN].setEnabled(allowDebugging);
				debuggerButtons[OUT_BTN].setEnabled(allowDebugging);
				// Run to cursor stays off while waiting and is enabled only in BREAKPOINT_STATE.
				debuggerButtons[TO_CURSOR_BTN].setEnabled(false);
				debuggerButtons[EXECUTION_POINT_BTN].setEnabled(allowDebugging);

				// now set the correct mode specific toolbar
				Support.getViewerSupport().setToolBarJComponents(debuggerButtons, Support.getSAPlugin());

				// and menu items
				debugMenuItems[GO_MENUITEM].setEnabled(allowDebugging);
				debugMenuItems[STEP_INTO_MENUITEM].setEnabled(allowDebugging);
				debugMenuItems[STEP_OVER_MENUITEM].setEnabled(allowDebugging);
				debugMenuItems[STEP_OUT_MENUITEM].setEnabled(allowDebugging);
				debugMenuItems[RUN_TO_CURSOR_MENUITEM].setEnabled(false);
				debugMenuItems[EXECUTION_POINT_MENUITEM].setEnabled(getDebuggerDetails().atBreakpoint());

										   	   // install the details panel
				installDebugModeDetailsPanel();
			}
			else if (state == RUNNING_STATE)
			{
				debuggerButtons[GO_BTN].setEnabled(false);
				debuggerButtons[INTO_BTN].setEnabled(false);
				debuggerButtons[OVER_BTN].setEnabled(false);
				debuggerButtons[OUT_BTN].setEnabled(false);
				debuggerButtons[TO_CURSOR_BTN].setEnabled(false);
				debuggerButtons[EXECUTION_POINT_BTN].setEnabled(false);

				// now set the correct mode specific toolbar
				Support.getViewerSupport().setToolBarJComponents(debuggerButtons, Support.getSAPlugin());

				// menu items
				debugMenuItems[GO_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_INTO_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_OVER_MENUITEM].setEnabled(false);
				debugMenuItems[STEP_OUT_MENUITEM].setEnabled(false);
				debugMenuItems[RUN_TO_CURSOR_MENUITEM].setEnabled(false);
				debugMenuItems[EXECUTION_POINT_MENUITEM].setEnabled(false);
			}
			else if (state == BREAKPOINT_STATE)
			{
				debuggerButtons[GO_BTN].setEnabled(true);
				debuggerButtons[INTO_BTN].setEnabled(true);
				debuggerButtons[OVER_BTN].setEnabled(true);
				debuggerButtons[OUT_BTN].setEnabled(true);
				debuggerButtons[TO_CURSOR_BTN].setEnabled(true);
				debuggerButtons[EXECUTION_POINT_BTN].setEnabled(true);

				// now set the correct mode specific toolbar
				Support.getViewerSupport().setToolBarJComponents(debuggerButtons, Support.getSAPlugin());

				// menu items
				debugMenuItems[GO_MENUITEM].setEnabled(true);
				debugMenuItems[STEP_INTO_MENUITEM].setEnabled(true);
				debugMenuItems[STEP_OVER_MENUITEM].setEnabled(true);
				debugMenuItems[STEP_OUT_MENUITEM].setEnabled(true);
				debugMenuItems[RUN_TO_CURSOR_MENUITEM].setEnabled(true);
				debugMenuItems[EXECUTION_POINT_MENUITEM].setEnabled(true);
			}		// the query window item follows the go item
			// Runs after every state branch, so the query window item is enabled exactly when Go
			// is.
			debugMenuItems[QUERY_WINDOW_MENUITEM].setEnabled(debugMenuItems[GO_MENUITEM].isEnabled());
		}
		else
		{
			// the debugger is not in debugging mode so we'd best turn off all debug info
			debuggerButtons[GO_BTN].setEnabled(false);
			debuggerButtons[INTO_BTN].setEnabled(false);
			debuggerButtons[OVER_BTN].setEnabled(false);
			debuggerButtons[OUT_BTN].setEnabled(false);
			debuggerButtons[TO_CURSOR_BTN].setEnabled(false);
			debuggerButtons[EXECUTION_POINT_BTN].setEnabled(false);


			debugMenuItems[GO_MENUITEM].setEnabled(false);
			debugMenuItems[STEP_INTO_MENUITEM].setEnabled(false);
			debugMenuItems[STEP_OVER_MENUITEM].setEnabled(false);
			debugMenuItems[STEP_OUT_MENUITEM].setEnabled(false);
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].setEnabled(false);
			debugMenuItems[EXECUTION_POINT_MENUITEM].setEnabled(false);
		}

		return;
	}

										   // this handles enabling the
										   // debugger buttons and menuitems
	public synchronized void listenToDebuggerComponents(DatabaseDebugger dbDebugger,
													    boolean listenToDbDebugger)
	{
		// Only one debugger should drive the step controls at a time. Callers pass false for the
		// previous debugger before passing true for a new one.
		if (listenToDbDebugger)
		{
					   // this removal step allows us to reset who is listening
			   		   // to our debugger menus and buttons
			listenToDebuggerComponents(dbDebugger, false);
			// menu items
			debugMenuItems[GO_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[STEP_INTO_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[STEP_OVER_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[STEP_OUT_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[EXECUTION_POINT_MENUITEM].addMouseListener(dbDebugger);
			debugMenuItems[GO_MENUITEM].addActionListener(dbDebugger);
			debugMenuItems[STEP_INTO_MENUITEM].addActionListener(dbDebugger);
			debugMenuItems[STEP_OVER_MENUITEM].addActionListener(dbDebugger);
			debugMenuItems[STEP_OUT_MENUITEM].addActionListener(dbDebugger);
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].addActionListener(dbDebugger);
			debugMenuItems[EXECUTION_POINT_MENUITEM].addActionListener(dbDebugger);
			// buttons
			debuggerButtons[GO_BTN].addActionListener(dbDebugger);
			debuggerButtons[INTO_BTN].addActionListener(dbDebugger);
			debuggerButtons[OVER_BTN].addActionListener(dbDebugger);
			debuggerButtons[OUT_BTN].addActionListener(dbDebugger);
			debuggerButtons[TO_CURSOR_BTN].addActionListener(dbDebugger);
			debuggerButtons[EXECUTION_POINT_BTN].addActionListener(dbDebugger);
		}
		// stop listening
		else
		{
			// menu items
			debugMenuItems[GO_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[STEP_INTO_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[STEP_OVER_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[STEP_OUT_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[EXECUTION_POINT_MENUITEM].removeMouseListener(dbDebugger);
			debugMenuItems[GO_MENUITEM].removeActionListener(dbDebugger);
			debugMenuItems[STEP_INTO_MENUITEM].removeActionListener(dbDebugger);
			debugMenuItems[STEP_OVER_MENUITEM].removeActionListener(dbDebugger);
			debugMenuItems[STEP_OUT_MENUITEM].removeActionListener(dbDebugger);
			debugMenuItems[RUN_TO_CURSOR_MENUITEM].removeActionListener(dbDebugger);
			debugMenuItems[EXECUTION_POINT_MENUITEM].removeActionListener(dbDebugger);
			// buttons
			debuggerButtons[GO_BTN].removeActionListener(dbDebugger);
			debuggerButtons[INTO_BTN].removeActionListener(dbDebugger);
			debuggerButtons[OVER_BTN].removeActionListener(dbDebugger);
			debuggerButtons[OUT_BTN].removeActionListener(dbDebugger);
			debuggerButtons[TO_CURSOR_BTN].removeActionListener(dbDebugger);
			debuggerButtons[EXECUTION_POINT_BTN].removeActionListener(dbDebugger);
		}

		return;
	}

	/**
	 * Stops at the first listener that refuses, and the remaining listeners are not asked. An
	 * empty list always allows the change.
	 */
	protected synchronized boolean canCurrentModeChange()
	{
		Enumeration listeners = _modeChangeListeners.elements();

		// see if any listener refuses to let the mode change
		while (listeners.hasMoreElements())
		{
			// determine if they'll give a go ahead
			ModeChangeListener listener = (ModeChangeListener)listeners.nextElement();

			if (listener.canModeChange() == false)
				return false;
		}

		// everybody agrees we can change
		return true;
	}

	/**
	 * Passes the new debugging flag. The switch methods set _currentlyDebugging before calling
	 * this, so false means debugging is ending.
	 */
	protected synchronized void notifyOfModeChange(boolean mode)
	{
		Enumeration listeners = _modeChangeListeners.elements();

		// now notify everybody that the mode has changed
		while (listeners.hasMoreElements())
		{
			// let the listener know about the change
			((ModeChangeListener)listeners.nextElement()).modeChanged(mode);
		}

		return;
	}

	/**
	 * Called after the flags, menus, toolbar and panel already reflect newMode.
	 */
	protected synchronized void notifyOfModeChange(Mode oldMode, Mode newMode)
	{
		Enumeration listeners = _modeChangeListeners.elements();

		// now notify everybody that the mode has changed
		while (listeners.hasMoreElements())
		{
			// let the listener know about the change
			((ModeChangeListener)listeners.nextElement()).modeChanged(oldMode, newMode);
		}

		return;
	}

	public void changeCurrentConn(DBConnectionInfo currentConn,
								  String serverName,
								  String databaseName,
								  boolean registerConnection)
	{
		// determine if we have a debugger for this connection
		if (_databaseDebuggers != null)
		{
			// begin by locating the one that needs to be updated, initially
			// everybody needs to have it's info cleared out except for the selected
			// one
			DatabaseDebugger selectedDBDebugger = (DatabaseDebugger)_databaseDebuggers.get(DatabaseKey.createKey(serverName,
																								 databaseName));

			// now get everybody and start clearing them out
			Enumeration databaseDebuggers = _databaseDebuggers.elements();

			while (databaseDebuggers.hasMoreElements())
			{
				DatabaseDebugger dbDebugger = (DatabaseDebugger)databaseDebuggers.nextElement();

				// if this one is not selected, remove it's connection
				if (dbDebugger != selectedDBDebugger)
					dbDebugger.setCurrentConn(null);
			}

			// now go set it
			if (selectedDBDebugger != null)
			{
				selectedDBDebugger.setCurrentConn(currentConn);
			}

			// Every debugger's list is refreshed, not only the selected one. The first failure
			// stops the loop and shows one error.
			try
			{
				// now refresh the connection lists
				if (_databaseDebuggers != null)
				{
					databaseDebuggers = _databaseDebuggers.elements();

					while (databaseDebuggers.hasMoreElements())
					{
						((DatabaseDebugger)databaseDebuggers.nextElement()).updateConnectionList();
					}
				}
			}
			catch (DebugException de)
			{
				Support.showDetailsError(de, Support.getString("DEBUG_ERRM_UPDATE_CONN_FAILED"));
			}
		}

		return;
	}

	/**
	 * Profiling wins if both flags were ever set, and design is reported only when neither is set.
	 */
	public static Mode getMode()
	{
		if (_currentlyProfiling)
			return Mode.PROFILE;
		else if (_currentlyDebugging)
			return Mode.DEBUG;
		else
			return Mode.DESIGN;
	}

	public static boolean isDesign()
	{
		return (!_currentlyDebugging && !_currentlyProfiling);
	}

	public static boolean isDebugging()
	{
		return _currentlyDebugging;
	}

	/**
	 * The design panel's message logging is on only while that panel is shown. The debug and
	 * profile panels turn it off.
	 */
	protected void installDesignModeDetailsPanel()
	{
		Support.getViewerSupport().setBottomJComponent(getDesignDetails(),
			Support.getString("SQLVIEWER_LABL_DESIGN_DETAILS"),
			Support.getString("SQLVIEWER_MHNT_DESIGN_DETAILS"),
					   Support.getSAPlugin(),
					   _showDesignPanel);
		if (_showDesignPanel)
		{
			getDesignDetails().enableDBMessageLogging(true);
		}
	}

		/**
		 *	Grabs focus of details panel and lets the user know they are debugging
		 */
	protected void installDebugModeDetailsPanel()
	{
		if (_showDesignPanel)
		{
			getDesignDetails().enableDBMessageLogging(false);
		}
		// Picks the panel title: the all-users label for "*", otherwise the label naming
		// _userToDebug.
		boolean debugging_all_users = _userToDebug.equals(ALL_USERS);
		Support.getViewerSupport().setBottomJComponent(getDebuggerDetails(),
			MessageText.format(Support.getString("DEBUG_LABL_DEBUGGER_DETAILS"),
				new Object[] {debugging_all_users ? Support.getString("DEBUG_LABL_DEBUGGING_ALL_USERS")
					:MessageText.format(Support.getString("DEBUG_LABL_DEBUGGING_USER"),
											  new Object[] { _userToDebug })}),
			Support.getString("DEBUG_MHNT_DEBUGGER_DETAILS"),
				Support.getSAPlugin(), true);
	}

	protected void installProfileModeDetailsPanel()
	{
		if (_showDesignPanel)
		{
			getDesignDetails().enableDBMessageLogging(false);
		}

		// grab focus of detail's panel
		Support.getViewerSupport().setBottomJComponent(getProfilingInformationDetails().getJComponent(),
			Support.getString("PROFILE_LABL_PROFILE_DETAILS"),
			Support.getString("PROFILE_MHNT_PROFILE_DETAILS"),
				Support.getSAPlugin(), true);
	}

		/**
		 *	Remembers whether the design details panel is visible
		 */

	protected void rememberDesignModeDetailsPanelVisibility()
	{
		// Reads the live visibility, so it must be called while the design panel is still
		// installed, before another mode replaces it.
		_showDesignPanel = Support.getViewerSupport().isBottomJComponentVisible(Support.getSAPlugin());
	}

	/**
	 * 	Obtain a pointer to the design details, this is a sticky window
	 *  that stays around until plugin is released
	 */

	public DesignDetails getDesignDetails()
	{
		if (_designDetails == null)
		{
			_designDetails = new DesignDetails();
		}

		return _designDetails;
	}

	public static boolean isProfiling() {
		return _currentlyProfiling;
	}

	/**
	 * Returns false only when database is null and the user cancels, or the profiling panel
	 * refuses to close. With a specific database it always returns true, and the prompt offers no
	 * cancel.
	 */
	public boolean askUserToSaveAnalysisAndStopDataCollectionIfNecessary(SADatabase database) {
		boolean keepGoing = true;
		boolean needToTurnProfilingOff = false;
		boolean needToTurnRequestLogOff = false;
		if (isProfiling()) {
			if (_profilingInformationDetails != null) {
				// The argument tells the panel whether this is a mode switch (no database) or a
				// single database going away.
				keepGoing = _profilingInformationDetails.dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible(database == null);
				// only stop the switch when no specific database was given
				if ((!keepGoing) && (database == null)) {
					return false;
				}
			}
		} else {
			// check to see if either profiling or request logging is turned on
			if (database == null) {
				// Outside profile mode, any connected database with profiling on, or any server
				// with request logging level not 0, triggers the prompt.
				Collection databases = SAConnection.getAllConnectedDatabases(false);
				Iterator iter = databases.iterator();
				while (iter.hasNext()) {
					SADatabase nextDatabase = (SADatabase)iter.next();
					SAServer server = nextDatabase.getServer();
					try {
						if (nextDatabase.isProfilingEnabled()) {
							needToTurnProfilingOff = true;
						}
						if (server.getRequestLevelLogging() != 0) {
							needToTurnRequestLogOff = true;
						}
						// Stops scanning once both kinds are found, since the message cannot
						// change after that.
						if (needToTurnProfilingOff && needToTurnRequestLogOff) {
							break;
						}
					} catch (SAException sqle) {
                        // A failure is reported and the scan goes on. The flags keep whatever was
                        // found so far.
                        Support.showSAException(sqle, Support.getString("SERVER_ERRM_LOAD_OPTIONS_FAILED"));
        			}
				}
			} else {
				SAServer server = database.getServer();
				try {
					needToTurnProfilingOff = database.isProfilingEnabled();
					needToTurnRequestLogOff = server.getRequestLevelLogging() != 0;
				} catch (SAException sqle) {
                    Support.showSAException(sqle, Support.getString("SERVER_ERRM_LOAD_OPTIONS_FAILED"));
    			}
			}

			// ask them if they'd like to turn it off
			if (needToTurnProfilingOff || needToTurnRequestLogOff) {
				// if both are true, we need to ask them differently
				String message;
				if (needToTurnProfilingOff && needToTurnRequestLogOff) {
					if (database == null) {
						message = Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_BOTH");
					} else {
						message = MessageText.format(Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_BOTH_DB"), new Object[]{database.getName()});
					}
				} else if (needToTurnProfilingOff) {
					if (database == null) {
						message = Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_PROC_PROF");
					} else {
						message = MessageText.format(Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_PROC_PROF_DB"), new Object[]{database.getName()});
					}
				} else {
					if (database == null) {
						message = Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_REQ_LOG");
					} else {
						message = MessageText.format(Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_REQ_LOG_DB"), new Object[]{database.getName()});
					}
				}

				// now ask them
				int status;
				if (database == null) {
					// if no specific database, then offer to cancel
					status = Support.showQuestionYesNoCancel(message);
				} else {
					// don't offer to cancel
					status = Support.showQuestionYesNo(message);
				}

				if (status == JOptionPane.CANCEL_OPTION) {
					// they must have hit the cancel
					return false;
				}
				// Yes turns off both profiling and request logging, even if only one of them was
				// on. Each failure is reported and does not stop the rest.
				if (status == JOptionPane.YES_OPTION) {
					// turn profiling and request logging off for all the connected databases
					if (database == null) {
						Collection databases = SAConnection.getAllConnectedDatabases(false);
						Iterator iter = databases.iterator();
						while (iter.hasNext()) {
							SADatabase nextDatabase = (SADatabase)iter.next();
							try {
								nextDatabase.setProfiling(false);
							} catch (SAException sqle) {
								Support.showSAException(sqle, Support.getString("DATABASE_ERRM_STOP_PROFILING_FAILED"));
							}
							SAServer server = nextDatabase.getServer();
							try {
								// Level 0 turns request logging off, the same value the checks
								// above treat as off.
								server.setRequestLevelLogging(0);
							} catch (SAException sqle) {
								Support.showSAException(sqle, Support.getString("SERVER_ERRM_SAVE_OPTIONS_FAILED"));
							}
						}
					} else {
						try {
							database.setProfiling(false);
						} catch (SAException sqle) {
							Support.showSAException(sqle, Support.getString("DATABASE_ERRM_STOP_PROFILING_FAILED"));
						}
						SAServer server = database.getServer();
						try {
							server.setRequestLevelLogging(0);
						} catch (SAException sqle) {
							Support.showSAException(sqle, Support.getString("SERVER_ERRM_SAVE_OPTIONS_FAILED"));
						}
					}
				}
			}
		}

		// tell the profiling information details to close any open statement and graphical plan dialogs
		if (_profilingInformationDetails != null) {
			_profilingInformationDetails.closeOpenSQLStatementDialogs();
			_profilingInformationDetails.closeOpenGraphicalPlanDialogs();
		}

		// if we get this far, go ahead and allow the calling action to switch
		return true;
	}

	/**
	 * Returns false and reselects the old mode's controls when the switch is refused. Already in
	 * design mode it does nothing and returns true.
	 */
	public boolean switchToDesignMode() {
		Mode oldMode = getMode();

		// stop debugging or profiling depending on current mode
		if (isDebugging() || isProfiling()) {
			if (isDebugging()) {
				// stop our database debuggers
				_currentlyDebugging = false;
				if (canCurrentModeChange() == false) {
					_currentlyDebugging = true;

					// set menu and toolbar back to what they need to be
					modeMenuItems[DEBUG_MENUITEM].setSelected(true);
					modeButtons[DEBUG_BTN].setSelected(true);

					return false;
				} else {
					// notify anybody who is listening we are changing modes
					notifyOfModeChange(_currentlyDebugging);
					stopDebugging();

					// now clear the debugger details window
					getDebuggerDetails().clearAll();
				}
			} else {	//profiling
				// check to see with everybody listening to this if
				// we can change to design mode
				if (canCurrentModeChange() == false || askUserToSaveAnalysisAndStopDataCollectionIfNecessary(null) == false) {
					// set menu and toolbar back to what they need to be
					modeMenuItems[PROFILE_MENUITEM].setSelected(true);
					modeButtons[PROFILE_BTN].setSelected(true);

					return false;
				}
			}	// and get rid of our information details window
			// Runs on both paths. When leaving debug mode there is no profiling panel and the call
			// does nothing.
			destroyProfilingInformationDetails();
			_currentlyProfiling = false;

			// now make sure the correct mode controls are enabled
			modeMenuItems[DESIGN_MENUITEM].setSelected(true);
			modeButtons[DESIGN_BTN].setSelected(true);
												// now set the correct mode
												    // specific menu
			Support.getViewerSupport().setTopLevelJMenus(modeMenus, Support.getSAPlugin());
												// now set the correct mode
												   	// specific toolbar
			Support.getViewerSupport().setToolBarJComponents(modeButtons, Support.getSAPlugin());

			// now re-install our divider window
			installDesignModeDetailsPanel();

			// notify anybody who is listening we are changing modes
			notifyOfModeChange(oldMode, Mode.DESIGN);
            if(Support.getProviderTC() != null)
				Support.getProviderTC().refresh();
		}

		return true;
	}

	/**
	 * Any registered connection without DBA authority blocks the switch before any listener is
	 * asked.
	 */
	public boolean switchToDebugMode() {
		Mode oldMode = getMode();

		if (isDebugging() == false) {
			// check to see if all selected databases are connected as dba
			Collection connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
			Iterator connectedDatabasesIterator = connectedDatabases.iterator();
			SADatabase database;
			while (connectedDatabasesIterator.hasNext()) {
				database = (SADatabase)connectedDatabasesIterator.next();
				if (database.isUserDBAAuthority() == false) {
					Support.showError(MessageText.format(Support.getString("DEBUG_ERRM_USER_NOT_DBA"),
							new Object[] { database.getName(),
										   database.getServer().getName(),
										   database.getCurrentUser()}));
					// set menu and toolbar back to what they need to be
					if (isProfiling()) {
						modeMenuItems[PROFILE_MENUITEM].setSelected(true);
						modeButtons[PROFILE_BTN].setSelected(true);
					} else {
						modeMenuItems[DESIGN_MENUITEM].setSelected(true);
						modeButtons[DESIGN_BTN].setSelected(true);
					}

					return false;
				}
			}

			if (isProfiling()) {
				// check to see with everybody listening to this if
				// we can change to debug mode
				if (canCurrentModeChange() == false || askUserToSaveAnalysisAndStopDataCollectionIfNecessary(null) == false) {
					// set menu and toolbar back to what they need to be
					modeMenuItems[PROFILE_MENUITEM].setSelected(true);
					modeButtons[PROFILE_BTN].setSelected(true);

					return false;
				}
			} else {	//design
				// make sure current mode wants to change
				if (canCurrentModeChange() == false) {
					// leave buttons and menu items back to what they need to be
					_currentlyDebugging = false;
					modeMenuItems[DESIGN_MENUITEM].setSelected(true);
					modeButtons[DESIGN_BTN].setSelected(true);

					return false;
				}
			}

			// Visibility is remembered only when leaving design mode. Coming from profile mode,
			// the value saved when design was left is kept.
			if (!isProfiling()) {
				// remember the design details panel state before leaving design mode
				rememberDesignModeDetailsPanelVisibility();
			}
			// and get rid of the profiling details
			destroyProfilingInformationDetails();
			// Both flags are set together so the two modes are never on at once.
			_currentlyDebugging = true;
			_currentlyProfiling = false;
			// now make sure the correct mode controls are enabled
			modeMenuItems[DEBUG_MENUITEM].setSelected(true);
			modeButtons[DEBUG_BTN].setSelected(true);

			// now set the correct mode specific menu
			Support.getViewerSupport().setTopLevelJMenus(debugMenus, Support.getSAPlugin());

											   	   // now set the correct mode
										           // specific toolbar
			Support.getViewerSupport().setToolBarJComponents(debuggerButtons, Support.getSAPlugin());

			// install our debug panel
			installDebugModeDetailsPanel();

			// notify anybody who is listening we are changing modes
			notifyOfModeChange(_currentlyDebugging);

			try {
				// now refresh the debuggers
				if (_databaseDebuggers != null) {
					Enumeration debuggers = _databaseDebuggers.elements();

					while (debuggers.hasMoreElements()) {
						DatabaseDebugger dbDebugger = (DatabaseDebugger)debuggers.nextElement();

						dbDebugger.updateConnectionList();

						// reset the java source path
						dbDebugger.getDebugger().setJavaSourcePath(getJavaSourcePath());
					}
				}
			} catch (DebugException de) {
				Support.showDetailsError(de, Support.getString("DEBUG_ERRM_UPDATE_CONN_FAILED"));
			}

			// ask which user needs to be debugged
			while (true) {
				String userToDebug = (String)JOptionPane.showInputDialog(Support.getViewerFrame(),
											Support.getString("DEBUG_USER_TO_DEBUG_DLG_QUES_SPECIFY_USER_TO_DEBUG"),
											Support.getString("DEBUG_USER_TO_DEBUG_DLG_WINT"),
											JOptionPane.QUESTION_MESSAGE, null,
											null, _userToDebug);
				if ((userToDebug == null) || (userToDebug.trim().length() != 0)) {
					if ((userToDebug != null) && (_userToDebug.equals(userToDebug.trim()) == false)) {
						// the user to debug has changed
						_userToDebug = userToDebug.trim();

						// also display this updated information
						Support.getViewerSupport().setBottomJComponent(null, null,
										   null,
										   Support.getSAPlugin(), true);

						// now let's grab focus of details panel and lets the user know they are debugging
						installDebugModeDetailsPanel();
					}
					break;
				} else {
					Support.showError(Support.getViewerFrame(), Support.getString("DEBUG_USER_TO_DEBUG_DLG_ERRM_SPECIFY_USER_TO_DEBUG"));
				}
			}

			// we need to establish a db debugger for each opened database
			Enumeration databases = _databases.keys();

			// now process each registered database
			while (databases.hasMoreElements()) {
				String databaseKey = (String)databases.nextElement();
				Object object = _databases.get(databaseKey);

				if (object != null) {
					DatabaseKey dbKey = (DatabaseKey)object;

					// get it's corresponding DatabaseTC
					ServerTC server = Support.getProviderTC().getServerTC(dbKey.serverName);

					if (server != null) {
						DatabaseTC databaseTC = server.getDatabaseTC(DatabaseTC.getDisplayName(dbKey.databaseName, dbKey.userName));

						if (databaseTC != null) {
							// now start debugging it
							createDatabaseDebugger(databaseTC);
						}
					}
				}
			}

			// now notify anybody who is listening we are changing modes
			notifyOfModeChange(oldMode, Mode.DEBUG);
            if(Support.getProviderTC() != null)
				Support.getProviderTC().refresh();
		}

		return true;
	}

	public boolean switchToProfileMode() {
		Mode oldMode = getMode();

		// Already in profile mode, it does nothing and returns true.
		if (isProfiling() == false) {
			if (isDebugging()) {
				// stop our database debuggers
				_currentlyDebugging = false;

				if (canCurrentModeChange() == false) {
					_currentlyDebugging = true;
					// make sure buttons reflect proper mode
					modeMenuItems[DEBUG_MENUITEM].setSelected(true);
					modeButtons[DEBUG_BTN].setSelected(true);

					return false;
				} else {
					// notify anybody who is listening we are changing modes
					notifyOfModeChange(_currentlyDebugging);
					stopDebugging();

					// now clear the debugger details window
					getDebuggerDetails().clearAll();
				}
			} else {
				// check to see with everybody listening to this if
				// we can change to profile mode
				if (canCurrentModeChange() == false) {
					// make sure buttons reflect proper mode
					modeMenuItems[DESIGN_MENUITEM].setSelected(true);
					modeButtons[DESIGN_BTN].setSelected(true);

					return false;
				} else {
					// remember the design details panel state before leaving design mode
					rememberDesignModeDetailsPanelVisibility();
				}
			}
			// _currentlyDebugging is already false on both paths, so only one flag is set.
			_currentlyProfiling = true;
			// now make sure the correct mode controls are enabled
			modeMenuItems[PROFILE_MENUITEM].setSelected(true);
			modeButtons[PROFILE_BTN].setSelected(true);

			// now set the correct mode specific menu
			Support.getViewerSupport().setTopLevelJMenus(profileMenus, Support.getSAPlugin());

											   		   // now set the correct mode
										          	   // specific toolbar
			Support.getViewerSupport().setToolBarJComponents(profileButtons, Support.getSAPlugin());

			// install our details window (with new title)
			installProfileModeDetailsPanel();

			// notify anybody who is listening we are changing modes
			notifyOfModeChange(oldMode, Mode.PROFILE);
            if(Support.getProviderTC() != null)
				Support.getProviderTC().refresh();

			// show profiling wizard
			if (SAConnection.getAllConnectedDatabases(false).isEmpty() == false) {
				showProfileWizard(false);
			}
		}

		return true;
	}

	/**
	 * Parameters are applied only when the wizard returns true and a profiling panel exists.
	 * Otherwise they are dropped.
	 */
	public void showProfileWizard(boolean showingFromToolbar) {
		AnalysisParameters parameters = new AnalysisParameters();
		if (ProfileWizard.showDialog(Support.getViewerFrame(), showingFromToolbar, parameters)) {
			if (_profilingInformationDetails != null) {
				_profilingInformationDetails.processAnalysisParameters(parameters);
			}
		}
	}

	public SQLAnyToolsToolBarButton getToolsToolBarButton() {
		return _toolsToolBarButton;
	}

										   // MouseListener implementation
	public void mouseEntered(MouseEvent e)
	{
		// Shows the status-bar hint for the item under the pointer. The mouse exit, release,
		// action and menu close handlers clear it.
		if (e.getSource() == modeMenuItems[DESIGN_MENUITEM])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("MODE_MHNT_DESIGN"));
		}
		else if (e.getSource() == modeMenuItems[DEBUG_MENUITEM])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("MODE_MHNT_DEBUG"));
		}
		else if (e.getSource() == modeMenuItems[PROFILE_MENUITEM])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("MODE_MHNT_PROFILE"));
		}
		else if (e.getSource() == debugMenuItems[SOURCE_PATH_MENUITEM])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_SOURCE_PATH"));
		}

		return;
 	}

	public void mouseExited(MouseEvent e)
	{
		Support.getViewerSupport().setStatusBarMessage(null);

		return;
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		Support.getViewerSupport().setStatusBarMessage(null);

		return;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The hint is cleared before switching, because a switch may open dialogs.
		Support.getViewerSupport().setStatusBarMessage(null);

		// The menu items and the toolbar toggles for a mode lead to the same switch, so both must
		// be checked.
		if (e.getSource() == modeMenuItems[DESIGN_MENUITEM] ||
			e.getSource() == modeButtons[DESIGN_BTN])
		{
			switchToDesignMode();
		}
		else if (e.getSource() == modeMenuItems[DEBUG_MENUITEM] ||
				 e.getSource() == modeButtons[DEBUG_BTN])
		{
			switchToDebugMode();
		}
		else if (e.getSource() == modeMenuItems[PROFILE_MENUITEM] ||
				 e.getSource() == modeButtons[PROFILE_BTN]) {
			switchToProfileMode();
		}
		else if (e.getSource() == debugMenuItems[SOURCE_PATH_MENUITEM])
		{
			// Opens the dialog with this manager, which lets the dialog set the source path
			// through setJavaSourcePath.
			DebuggerSourcePathDialog.open(Support.getViewerFrame(), this);
		}

		return;
	}

	public void menuDeselected(MenuEvent e)
	{
		Support.getViewerSupport().setStatusBarMessage(null);

		return;
	}

	public void menuCanceled(MenuEvent e)
	{
		Support.getViewerSupport().setStatusBarMessage(null);

		return;
	}

	public void menuSelected(MenuEvent e)
	{
		return;
	}
}
