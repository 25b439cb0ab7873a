/*
 * A Swing panel that shows a database debugging session: local, trigger-row, global and static
 * variables on tabs at left, a watch list in the middle, and debugged connections and the call
 * stack on tabs at right. Callers set the current debugger and connection id through update,
 * updateConnections, removeDatabaseDebugger or clearAll, and the refresh methods read values from
 * that debugger, mostly only for the tab being shown. The panel listens to its own widgets and to
 * shared ModeManager items, turning clicks and keys into watch, frame and connection changes.
 * Divider positions and column widths persist in the user profile.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.DBConnectionInfo;
import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.DebugLocal;
import com.sybase.asa.debugger.Debugger;
import com.sybase.asa.debugger.ProcedureInfo;
import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableEditorEvent;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableEditorListener;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.treeTable.JTreeTable;
import com.sybase.treeTable.TreeTableCellTextChangeEvent;
import com.sybase.treeTable.TreeTableCellTextEditor;
import com.sybase.treeTable.TreeTableEditorEvent;
import com.sybase.treeTable.TreeTableEditorListener;
import com.sybase.util.Dbg;
import com.sybase.util.SybMenuItem;
import com.sybase.util.SybSplitPane;
import com.sybase.util.UIUtils;

import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * One instance is both the view and the listener for all of its widgets: every mouse, action,
 * change and editor event arrives at the handlers below, which tell the widgets apart by comparing
 * the event source with the fields.
 */
public class DebuggerDetails   extends JPanel
							   implements ActionListener, MouseListener, ComponentListener, ChangeListener, TreeTableEditorListener,
							   								SQLAnyPropertyTableEditorListener
{
	/**
	 * _varSplitPane puts the variables tabs left of _watchesSplitPane, which in turn splits
	 * watches from the connections tabs; their divider locations are the two values stored under
	 * DIVIDER1_POSITION and DIVIDER2_POSITION.
	 */
	protected SybSplitPane					_varSplitPane						= null;
	protected SybSplitPane					_watchesSplitPane					= null;
	
	protected JTabbedPane					_varTabbedPane						= null;
	/**
	 * The locals tree table and its expander are both built on this model; the expander is
	 * registered as the tree's will-expand listener in _initializeUI and removed again in
	 * releaseResources.
	 */
	protected LocalVarModel					_localsTreeTblModel					= null;
	protected JTreeTable					_localsTreeTbl						= null;
	protected LocalVarNodeExpander			_localsExpander						= null;
	protected JScrollPane					_localsScrollPane					= null;
	/**
	 * The Row tab's table gets a new model on each refresh in updateRowVars, because its columns
	 * come from the row layout of the trigger being debugged.
	 */
	protected SQLAnyPropertyTable			_rowPropTbl							= null;
	protected SQLAnyTable					_globalsTbl							= null;
	protected SQLAnyTable					_staticsTbl							= null;
	
	protected JTabbedPane					_watchesTabbedPane					= null;
	protected LocalVarModel					_watchesTreeTblModel				= null;
	protected JTreeTable					_watchesTreeTbl						= null;
	protected LocalVarNodeExpander			_watchesExpander					= null;
	protected JScrollPane					_watchesScrollPane					= null;
	
	protected JTabbedPane					_connectionsTabbedPane				= null;
	
	protected SQLAnyTable					_connectionsTbl						= null;
	protected SQLAnyTable					_callsTbl							= null;

	/**
	 * _databaseDebugger and _connectionId name the session whose values are shown. An id of 0 is
	 * treated everywhere as no connection, and each refresh method checks both before asking the
	 * debugger for anything.
	 */
	protected DatabaseDebugger				_databaseDebugger					= null;
	protected int							_connectionId						= 0;
	/**
	 * Watch expressions by name, without duplicates, in display order. Only the watch methods
	 * change it; clear and clearAll leave it alone, so the list survives a change of connection or
	 * debugger.
	 */
	protected ArrayList<String>							_watches							= null;
	
	/**
	 * Popup items are built once and reused by showPopupMenu; the three add-to-watches items share
	 * one label and are told apart only by source in actionPerformed.
	 */
	protected SybMenuItem					_addWatchMenuItem					= null;
	protected SybMenuItem					_removeWatchesMenuItem				= null;
	
	protected SybMenuItem					_addToWatchesFromLocalsMenuItem		= null;
	protected SybMenuItem					_addToWatchesFromGlobalsMenuItem	= null;
	protected SybMenuItem					_addToWatchesFromStaticsMenuItem	= null;
	
	// Cell editors
	
	protected TreeTableCellTextEditor		_cellEditor							= null;
	
	// Constants

	protected static final String			ENTER_KEY_RELEASE 					= "ENTER_KEY_RELEASE";
	/**
	 * Action commands given to registerKeyboardAction; actionPerformed compares the event's
	 * command with these strings to tell Enter, Insert and Delete apart, so each must stay
	 * distinct.
	 */
	protected static final String			INSERT_KEY_RELEASE 					= "INSERT_KEY_RELEASE";
	protected static final String			DELETE_KEY_RELEASE 					= "DELETE_KEY_RELEASE";
	
	/**
	 * Marks the current connection in the connections table and the current frame in the call
	 * stack; every other row gets SQLAnySupport.ICON_BLANK.
	 */
	protected static final ImageIcon		ICON_EXECUTION_POINT				= SQLAnyImageLoader.getImageIcon("executionpoint", 1001);
	
	/**
	 * Profile keys for the two divider positions and the per-table column widths; renaming one
	 * means layouts saved under the old key are no longer found and defaults are used instead.
	 */
	protected final String					DIVIDER1_POSITION 					= "DebuggerDetailsDivider1Pos";
	protected final String					DIVIDER2_POSITION 					= "DebuggerDetailsDivider2Pos";
	protected final String					LOCALS_COL_WIDTHS 					= "DebuggerDetailsLocalsColumnWidths";
	protected final String					WATCHES_COL_WIDTHS 					= "DebuggerDetailsWatchesColumnWidths";
	protected final String					ROW_COL_WIDTHS 						= "DebuggerDetailsRowColumnWidths";
	protected final String					GLOBALS_COL_WIDTHS					= "DebuggerDetailsGlobalsColumnWidths";
	protected final String					CONNECTIONS_COL_WIDTHS				= "DebuggerDetailsConnectionsColumnWidths";
	protected final String					CALLS_COL_WIDTHS					= "DebuggerDetailsCallsColumnWidths";
	
	/**
	 * Applied to the Row tab's table and its viewport so the area below the last row has the
	 * table's colour.
	 */
	protected static final Color			BACKGROUND_COLOR					= UIManager.getColor("Table.background");
	
	// Displayed variable name/variable values
	
	public static final String				EMPTY_STRING						= "";
	/**
	 * Shown in place of the debugger's NULL and Java markers; translateToServerString maps text
	 * equal to NULL_DISPLAY_STRING back to the NULL marker, so a displayed NULL can be sent back
	 * unchanged.
	 */
	public static final String				NULL_DISPLAY_STRING					= "(NULL)";
	public static final String				JAVA_DISPLAY_STRING					= "(JAVA)";
	
	// --------------------------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------------------------
	
	public DebuggerDetails()
	{
		// The watch list exists from construction, so watch methods can be used before any session
		// is set.
		_watches = new ArrayList<String>();

		_initializeUI();

		// These shared ModeManager items outlive the panel, and releaseResources removes exactly
		// these listeners again. As dispatched in actionPerformed, item 6 appends a watch, button
		// 15 inserts one after the selection, item 7 and button 16 open the breakpoints dialog and
		// item 8 opens the query window.
		ModeManager.debugMenuItems[6].addMouseListener(this);
		ModeManager.debugMenuItems[6].addActionListener(this);
		ModeManager.debuggerButtons[15].addActionListener(this);
        ModeManager.debugMenuItems[7].addMouseListener(this);
		ModeManager.debugMenuItems[7].addActionListener(this);
		ModeManager.debuggerButtons[16].addActionListener(this);
        ModeManager.debugMenuItems[8].addMouseListener(this);
		ModeManager.debugMenuItems[8].addActionListener(this);
	}
	
	// --------------------------------------------------------------------------------------------------
	// _initializeUI
	// --------------------------------------------------------------------------------------------------
	
	protected void _initializeUI()
	{
		// Create menu items
		
		_addWatchMenuItem = new SybMenuItem(Support.getString("DEBUG_MENU_ADD_WATCH"));
		_removeWatchesMenuItem = new SybMenuItem(Support.getString("DEBUG_MENU_REMOVE_WATCHES"));
		_addToWatchesFromLocalsMenuItem = new SybMenuItem(Support.getString("DEBUG_MENU_ADD_TO_WATCHES"));
		_addToWatchesFromGlobalsMenuItem = new SybMenuItem(Support.getString("DEBUG_MENU_ADD_TO_WATCHES"));
		_addToWatchesFromStaticsMenuItem = new SybMenuItem(Support.getString("DEBUG_MENU_ADD_TO_WATCHES"));
		
		// Create the SplitPanes and contents

		_varTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		
		// The locals model is built with true and the watches model with false; only the locals
		// model is also handed its JTree through setJTree.
		_localsTreeTblModel = new LocalVarModel(true);
		_localsExpander = new LocalVarNodeExpander(_localsTreeTblModel);
		
		_localsTreeTbl = new JTreeTable(_localsTreeTblModel);
		// AUTO_RESIZE_OFF keeps each column at the width it is given, so widths restored from the
		// profile are not spread over the table width when the panel is resized.
		_localsTreeTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_localsTreeTbl.getTree().setShowsRootHandles(true);
		_localsTreeTbl.getTree().addTreeWillExpandListener(_localsExpander);
		
		// The text cell editor is installed only for String columns of the locals table. Edits
		// come back through editingStopped(TreeTableCellTextChangeEvent) only after clear or
		// updateLocals has registered this panel as the tree table's editor listener.
		_cellEditor = new TreeTableCellTextEditor(_localsTreeTbl);
		_localsTreeTbl.setDefaultEditor(String.class, _cellEditor);
		
		_localsTreeTbl.getTree().setRootVisible(false);
		_localsTreeTbl.getTableHeader().setReorderingAllowed(false);
		_localsTreeTblModel.setJTree(_localsTreeTbl.getTree());
		_localsScrollPane = new JScrollPane(_localsTreeTbl);
		_varTabbedPane.add(Support.getString("DEBUG_TABP_LOCAL"), _localsScrollPane);
		
		// Globals and statics are plain two-column name and value tables; their names in column 0
		// are what globalsTableSelect and staticsTableSelect add as watches.
		_globalsTbl = new SQLAnyTable(new String[] {Support.getString("TBLH_NAME"), Support.getString("TBLH_VALUE")});
		_varTabbedPane.add(Support.getString("DEBUG_TABP_GLOBAL"), _globalsTbl.getScrollPane());
		
		// The tabs start as Local, Global, Row and Static; update(long) later removes the Row tab
		// or reinserts it at index 1, depending on whether the procedure is a trigger.
		_rowPropTbl = new SQLAnyPropertyTable(65527);
		// Mouse listeners are attached here, but the property editor listener is attached only by
		// clear or updateRowVars, so edits in this table reach editingStopped only after one of
		// those has run.
		_rowPropTbl.addMouseListener(this);
		_rowPropTbl.getTableHeader().addMouseListener(this);
		
		_rowPropTbl.setBackground(BACKGROUND_COLOR);
		_rowPropTbl.getScrollPane().getViewport().setBackground(BACKGROUND_COLOR);
		_varTabbedPane.add(Support.getString("DEBUG_TABP_ROW"), _rowPropTbl.getScrollPane());
		
		_staticsTbl = new SQLAnyTable(new String[] {Support.getString("TBLH_NAME"), Support.getString("TBLH_VALUE")});
		_varTabbedPane.add(Support.getString("DEBUG_TABP_STATIC"), _staticsTbl.getScrollPane());
		
		_watchesTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		
		_watchesTreeTblModel = new LocalVarModel(false);
		_watchesExpander = new LocalVarNodeExpander(_watchesTreeTblModel);
		
		_watchesTreeTbl = new JTreeTable(_watchesTreeTblModel);
		_watchesTreeTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_watchesTreeTbl.getTree().setShowsRootHandles(true);
		_watchesTreeTbl.getTree().addTreeWillExpandListener(_watchesExpander);
		
		_watchesTreeTbl.getTree().setRootVisible(false);
		_watchesTreeTbl.getTableHeader().setReorderingAllowed(false);
		_watchesScrollPane = new JScrollPane(_watchesTreeTbl);
		_watchesTabbedPane.add(Support.getString("DEBUG_TABP_WATCH"), _watchesScrollPane);
		
		// The watches table gets its mouse listeners at build time, and the scroll pane listens
		// too, so a right click in the empty area below the last row still opens the watch menu.
		_watchesTreeTbl.addMouseListener(this);
		_watchesTreeTbl.getTableHeader().addMouseListener(this);
		_watchesScrollPane.addMouseListener(this);
		
		// These three keys fire actionPerformed whenever focus is anywhere inside the watches
		// table; Insert and Delete add and remove watches, while Enter on this table matches no
		// watches branch and does nothing.
		_watchesTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_watchesTreeTbl.registerKeyboardAction(this, INSERT_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_watchesTreeTbl.registerKeyboardAction(this, DELETE_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		_connectionsTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		
		// A connection row holds an icon-text cell whose user data is the DBConnectionInfo, then
		// the database name, server name and status text. Several methods read these columns by
		// position, so their order is fixed.
		_connectionsTbl = new SQLAnyTable(new String[] {Support.getString("TBLH_NAME"), Support.getString("TBLH_DATABASE"), 
									   Support.getString("TBLH_SERVER"), Support.getString("TBLH_STATUS")});
		_connectionsTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_connectionsTabbedPane.add(Support.getString("DEBUG_TABP_CONNECTIONS"), _connectionsTbl.getScrollPane());
		
		// Call stack rows are added in stack position order, so callsTableSelect can use a row
		// index directly as the stack position.
		_callsTbl = new SQLAnyTable(new String[] {Support.getString("TBLH_LOCATION"), Support.getString("TBLH_LINE")});
		_callsTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_connectionsTabbedPane.add(Support.getString("DEBUG_TABP_CALLS"), _callsTbl.getScrollPane());
		
		_watchesSplitPane = new SybSplitPane(JSplitPane.HORIZONTAL_SPLIT, _watchesTabbedPane, _connectionsTabbedPane);
		_varSplitPane = new SybSplitPane(JSplitPane.HORIZONTAL_SPLIT, _varTabbedPane, _watchesSplitPane);
		
		// Widths and dividers are restored before the panel has a size; when no stored dividers
		// exist, the defaults are deferred until componentMoved.
		restoreSplitBarPositionsAndColumnWidths();
		
		// A CardLayout with a single card makes the split pane fill the whole panel.
		setLayout(new CardLayout());
		add("SP", _varSplitPane);
		
		// Refresh the tab contents whenever the selected tab changes
		
		_varTabbedPane.addChangeListener(this);
		// Selecting another tab refreshes it through stateChanged, since most refresh methods skip
		// tabs that are not showing.
		_connectionsTabbedPane.addChangeListener(this);
		
		// Each menu item gets a mouse listener for its status bar hint in mouseEntered and an
		// action listener for its command.
		_addWatchMenuItem.addMouseListener(this);
		_addWatchMenuItem.addActionListener(this);
		
		_removeWatchesMenuItem.addMouseListener(this);
		_removeWatchesMenuItem.addActionListener(this);
		
		_addToWatchesFromLocalsMenuItem.addMouseListener(this);
		_addToWatchesFromLocalsMenuItem.addActionListener(this);
		
		_addToWatchesFromGlobalsMenuItem.addMouseListener(this);
		_addToWatchesFromGlobalsMenuItem.addActionListener(this);
		
		_addToWatchesFromStaticsMenuItem.addMouseListener(this);
		_addToWatchesFromStaticsMenuItem.addActionListener(this);
	}
	
	// --------------------------------------------------------------------------------------------------
	// restoreSplitBarPositionsAndColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	protected void restoreSplitBarPositionsAndColumnWidths()
	{
		int				divider1 		= 0;
		int				divider2 		= 0;
		String			tempString1		= null;
		String			tempString2		= null;
		boolean			restored		= false;
		SCProfile		profile			= Support.getProfile();
		
		// Both positions must be stored and numeric. Both are parsed before either is applied, so
		// a bad second value leaves both dividers untouched and falls through to the listener
		// below.
		tempString1 = profile.readString(DIVIDER1_POSITION);
		tempString2 = profile.readString(DIVIDER2_POSITION);
		
		if(tempString1 != null && tempString2 != null)
		{
			try
			{
				divider1 = Integer.parseInt(tempString1);
				divider2 = Integer.parseInt(tempString2);
				
				_varSplitPane.setDividerLocation(divider1);
				_varSplitPane.validate();
				
				_watchesSplitPane.setDividerLocation(divider2);
				_watchesSplitPane.validate();
				
				restored = true;
			}
			catch(NumberFormatException e)
			{
			}
		}

		if(restored == false)
		{
			// With no usable stored positions, componentMoved computes defaults once the panel has
			// a real size.
			addComponentListener(this);
		}
		
		// Each table's widths are restored on their own, independent of whether the dividers were
		// restored; the statics table has no stored widths and is not in this list.
		restoreLocalsColumnWidths();
		restoreRowColumnWidths();
		restoreGlobalsColumnWidths();
		restoreWatchesColumnWidths();
		restoreConnectionsColumnWidths();
		restoreCallsColumnWidths();
	}
	
	// --------------------------------------------------------------------------------------------------
	// componentResized
	// --------------------------------------------------------------------------------------------------
	
	public void componentResized(ComponentEvent cce)
	{
	}
	
	// --------------------------------------------------------------------------------------------------
	// componentShown
	// --------------------------------------------------------------------------------------------------
	
	public void componentShown(ComponentEvent cce)
	{
	}
	
	// --------------------------------------------------------------------------------------------------
	// componentHidden
	// --------------------------------------------------------------------------------------------------
	
	public void componentHidden(ComponentEvent cce)
	{
	}
	
	// --------------------------------------------------------------------------------------------------
	// componentMoved
	// --------------------------------------------------------------------------------------------------
	
	public void componentMoved(ComponentEvent cce)
	{
		// This runs only while the listener added by restoreSplitBarPositionsAndColumnWidths is
		// registered. setDefaultSplitPaneSizes removes it, so defaults are computed and saved
		// once, on the first move event.
		setDefaultSplitPaneSizes();
		saveSplitBarPositions();
	}
	
	// --------------------------------------------------------------------------------------------------
	// saveSplitBarPositions
	// --------------------------------------------------------------------------------------------------
	
	protected void saveSplitBarPositions()
	{
		// Nothing is written unless both locations are non-negative, so a negative location never
		// replaces a stored value.
		int 		divider1Pos = _varSplitPane.getDividerLocation();
		int 		divider2Pos = _watchesSplitPane.getDividerLocation();
  		SCProfile	profile = null;

    	if(divider1Pos >= 0 && divider2Pos >= 0)
  		{
  			profile = Support.getProfile();
  			
  			profile.writeString(DIVIDER1_POSITION, Integer.toString(divider1Pos));
  			profile.writeString(DIVIDER2_POSITION, Integer.toString(divider2Pos));
  		}
	}

	// --------------------------------------------------------------------------------------------------
	// saveColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private void saveColumnWidths()
	{
		// Called after a mouse release on any of six table headers, for example at the end of a
		// column drag. It writes the current widths of all six tables, not just the one touched,
		// each list in column model order as the restore methods read it.
		SCProfile		profile = null;
		
		profile = Support.getProfile();
		
		int[] columnWidths = new int[_localsTreeTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _localsTreeTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(LOCALS_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
		
		columnWidths = new int[_rowPropTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _rowPropTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(ROW_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
		
		columnWidths = new int[_globalsTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _globalsTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(GLOBALS_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
		
		columnWidths = new int[_watchesTreeTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _watchesTreeTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(WATCHES_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
		
		columnWidths = new int[_connectionsTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _connectionsTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(CONNECTIONS_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
		
		columnWidths = new int[_callsTbl.getColumnModel().getColumnCount()];
		
		for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
		{
			columnWidths[columnIndex] = _callsTbl.getColumnModel().getColumn(columnIndex).getWidth();
		}
		
		Support.getProfile().writeString(CALLS_COL_WIDTHS, SQLAnyUtils.buildProfileIntegerList(columnWidths));
	}

	// --------------------------------------------------------------------------------------------------
	// restoreLocalsColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreLocalsColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;
		
		// Returns true whenever the key exists, even if no width ends up applied, and false only
		// when it is missing; callers then fall back to setInitialColumnWidths. Widths are applied
		// by index until the stored list or the columns run out: three stored widths on a
		// two-column table set columns 0 and 1 and stop.
		if((tempString = Support.getProfile().readString(LOCALS_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_localsTreeTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_localsTreeTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}

	// --------------------------------------------------------------------------------------------------
	// restoreRowColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreRowColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;

		// Same rule as restoreLocalsColumnWidths. The Row tab's column count changes with each
		// trigger's row layout, so stored widths are applied only as far as the current columns
		// go.
		if((tempString = Support.getProfile().readString(ROW_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_rowPropTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_rowPropTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}

	// --------------------------------------------------------------------------------------------------
	// restoreGlobalsColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreGlobalsColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;

		// Same rule as restoreLocalsColumnWidths, for the two-column globals table.
		if((tempString = Support.getProfile().readString(GLOBALS_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_globalsTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_globalsTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// restoreWatchesColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreWatchesColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;

		// Same rule as restoreLocalsColumnWidths, for the watches tree table.
		if((tempString = Support.getProfile().readString(WATCHES_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_watchesTreeTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_watchesTreeTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// restoreConnectionsColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreConnectionsColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;

		// Same rule as restoreLocalsColumnWidths, for the four-column connections table;
		// updateConnections also calls it after rebuilding the rows.
		if((tempString = Support.getProfile().readString(CONNECTIONS_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_connectionsTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_connectionsTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// restoreCallsColumnWidths
	// --------------------------------------------------------------------------------------------------
	
	private boolean restoreCallsColumnWidths()
	{
		int[] 			columnWidths = null;
		String			tempString = null;
		
		// Same rule as restoreLocalsColumnWidths, for the two-column call stack table.
		if((tempString = Support.getProfile().readString(CALLS_COL_WIDTHS)) != null)
		{
			columnWidths = SQLAnyUtils.parseProfileIntegerList(tempString);
			
			for(int columnIndex=0; columnIndex<columnWidths.length; columnIndex++)
			{
				if((_callsTbl.getColumnModel().getColumnCount() >= columnIndex+1))
				{
					_callsTbl.getColumnModel().getColumn(columnIndex).setWidth(columnWidths[columnIndex]);
				}
				else
				{
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// setDefaultSplitPaneSizes
	// --------------------------------------------------------------------------------------------------
	
	protected void setDefaultSplitPaneSizes()
	{
		// The left divider goes at a third of the panel width: a 900-pixel panel puts it at 300.
		int	divider1Pos = getWidth() / 3;
		
		_varSplitPane.setDividerLocation(divider1Pos);
		_varSplitPane.validate();
		
		// The watches pane is then halved after subtracting its divider size: a 600-pixel pane
		// with a 6-pixel divider gives (600 - 6) / 2 = 297. _varSplitPane is validated first so
		// this width follows the new left divider.
		int	divider2Pos = (_watchesSplitPane.getWidth() - _watchesSplitPane.getDividerSize()) / 2;
		
		_watchesSplitPane.setDividerLocation(divider2Pos);
		_watchesSplitPane.validate();
		
		// Removing the listener makes the defaults a one-time step; later moves keep whatever
		// positions the user sets.
		removeComponentListener(this);
	}
	
	// --------------------------------------------------------------------------------------------------
	// getCurrentDatabaseDebugger
	// --------------------------------------------------------------------------------------------------
	
	public DatabaseDebugger getCurrentDatabaseDebugger()
	{
		// Null after clearAll, after update with a null debugger, and after updateConnections or
		// removeDatabaseDebugger drops the current session.
		return _databaseDebugger;
	}
	
	// --------------------------------------------------------------------------------------------------
	// atBreakpoint
	// --------------------------------------------------------------------------------------------------
	
	public boolean atBreakpoint()
	{
		try
		{
			// False with no debugger or with connection id 0, and also when the debugger throws;
			// since dbgEnabled returns false, the exception leaves no output.
			if(_databaseDebugger != null && _databaseDebugger.getDebugger() != null && _connectionId != 0)
			{
				return _databaseDebugger.getDebugger().atBreakpoint(_connectionId);
			}
			
			return false;
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error determining if we are at a breakpoint: " + e.toString());
			}
		}
		
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// clear
	// --------------------------------------------------------------------------------------------------
	
	public void clear()
	{
		// Resets the per-connection views (locals, row, globals, statics, calls) but not watches
		// or connections. Listeners and the Enter key are detached before the contents are cleared
		// and attached again after; removing first keeps a listener from being added twice, which
		// matters because this is where locals, globals, statics and calls first get their
		// listeners.
		_localsTreeTbl.removeMouseListener(this);
		_localsTreeTbl.getTableHeader().removeMouseListener(this);
		_localsTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		_localsTreeTbl.removeTreeTableEditorListener(this);
		
		_rowPropTbl.removePropertyTableEditorListener(this);
		_rowPropTbl.removeMouseListener(this);
		_rowPropTbl.getTableHeader().removeMouseListener(this);
		
		_globalsTbl.removeMouseListener(this);
		_globalsTbl.getTableHeader().removeMouseListener(this);
		_globalsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_staticsTbl.removeMouseListener(this);
		_staticsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_callsTbl.removeMouseListener(this);
		_callsTbl.getTableHeader().removeMouseListener(this);
		_callsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		// removeEditor discards any cell edit in progress before the locals rows are removed.
		_localsTreeTbl.removeEditor();
		_localsTreeTblModel.clear();
		_rowPropTbl.clear();
		_globalsTbl.clear();
		_staticsTbl.clear();
		_callsTbl.clear();
		
		_localsTreeTbl.addMouseListener(this);
		_localsTreeTbl.getTableHeader().addMouseListener(this);
		_localsTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
											  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_localsTreeTbl.addTreeTableEditorListener(this);
		
		_rowPropTbl.addPropertyTableEditorListener(this);
		_rowPropTbl.addMouseListener(this);
		_rowPropTbl.getTableHeader().addMouseListener(this);
		
		_globalsTbl.addMouseListener(this);
		_globalsTbl.getTableHeader().addMouseListener(this);
		_globalsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
										   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		_staticsTbl.addMouseListener(this);
		_staticsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
										   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		_callsTbl.addMouseListener(this);
		_callsTbl.getTableHeader().addMouseListener(this);
		_callsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
										 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	// --------------------------------------------------------------------------------------------------
	// clearAll
	// --------------------------------------------------------------------------------------------------
	
	public void clearAll()
	{
		// The connections table is emptied with its listeners detached, then the current session
		// is forgotten and clear resets the other views; watches are kept.
		_connectionsTbl.removeMouseListener(this);
		_connectionsTbl.getTableHeader().removeMouseListener(this);
		_connectionsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_connectionsTbl.clear();
		
		_connectionsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_connectionsTbl.addMouseListener(this);
		_connectionsTbl.getTableHeader().addMouseListener(this);
		
		_databaseDebugger = null;
		_connectionId = 0;
		
		clear();
	}
	
	// --------------------------------------------------------------------------------------------------
	// removeDatabaseDebugger
	// --------------------------------------------------------------------------------------------------
	
	public void removeDatabaseDebugger(DatabaseDebugger databaseDebugger, boolean clearIfCurrent)
	{
		// Every change to or scan of the connections rows holds the lock on _connectionsTbl; the
		// nested locks taken when updateConnections or updateConnectionStatus call in are
		// re-entrant.
		synchronized(_connectionsTbl)
		{
			// With clearIfCurrent false, as updateConnections passes it, the current session
			// survives even while its rows are removed.
			if(clearIfCurrent == true && databaseDebugger == _databaseDebugger)
			{
				_databaseDebugger = null;
				_connectionId = 0;
				
				clear();
			}
			
			// Rows go from the bottom up so that removing one does not shift rows still to be
			// visited. A row is dropped when both its server and database names equal the
			// debugger's, so every connection of that database goes, whatever its id.
			for(int rowIndex=_connectionsTbl.getRowCount()-1; rowIndex>=0; rowIndex--)
			{
				Object[]		rowData = null;
				SQLAnyIconTextUserData	connectionName = null;
				String			databaseName = null;
				String			serverName = null;
				
				rowData = _connectionsTbl.getRowAsArray(rowIndex);
				
				connectionName = (SQLAnyIconTextUserData)rowData[0];
				databaseName = (String)rowData[1];
				serverName = (String)rowData[2];
				
				if(serverName.equals(databaseDebugger.getServerName()) && databaseName.equals(databaseDebugger.getDatabaseName()))
				{
					_connectionsTbl.removeRow(rowIndex);
				}
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateConnections
	// --------------------------------------------------------------------------------------------------
	
	public boolean updateConnections(DatabaseDebugger databaseDebugger, DBConnectionInfo[] connectionsToCurrentProcedure) throws DebugException
	{
		boolean			found = false;
		
		synchronized(_connectionsTbl)
		{
			// This debugger's old rows are removed first, then one row is added per entry in
			// connectionsToCurrentProcedure; a null array just removes them.
			removeDatabaseDebugger(databaseDebugger, false);
			
			_connectionsTbl.removeMouseListener(this);
			_connectionsTbl.getTableHeader().removeMouseListener(this);
			_connectionsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			
			if(connectionsToCurrentProcedure != null)
			{
				for(int index=0; index<connectionsToCurrentProcedure.length; index++)
				{
					boolean		atBreakpoint = false;
					
					// Each connection's status comes from atBreakpoint on that connection, giving
					// only the at-breakpoint or running label here; the finer labels set by
					// updateConnectionStatus are replaced.
					atBreakpoint = databaseDebugger.getDebugger().atBreakpoint(connectionsToCurrentProcedure[index].id);
					
					// The current session's connection gets the execution-point icon and sets
					// found; every other connection gets a blank icon.
					if(databaseDebugger == _databaseDebugger && connectionsToCurrentProcedure[index].id == _connectionId)
					{
						found = true;
						
						if(atBreakpoint)
						{
							_connectionsTbl.addRow(new Object[] {new SQLAnyIconTextUserData(ICON_EXECUTION_POINT, connectionsToCurrentProcedure[index].name, 
																 connectionsToCurrentProcedure[index]), databaseDebugger.getDatabaseName(), 
																 databaseDebugger.getServerName(), Support.getString("DEBUG_LABL_AT_BREAKPOINT")});
						}
						else
						{
							_connectionsTbl.addRow(new Object[] {new SQLAnyIconTextUserData(ICON_EXECUTION_POINT, connectionsToCurrentProcedure[index].name, 
																 connectionsToCurrentProcedure[index]), databaseDebugger.getDatabaseName(), 
																 databaseDebugger.getServerName(), Support.getString("DEBUG_LABL_RUNNING")});
						}
					}
					else
					{
						if(atBreakpoint)
						{
							_connectionsTbl.addRow(new Object[] {new SQLAnyIconTextUserData(SQLAnySupport.ICON_BLANK, connectionsToCurrentProcedure[index].name, 
																 connectionsToCurrentProcedure[index]), databaseDebugger.getDatabaseName(), 
																 databaseDebugger.getServerName(), Support.getString("DEBUG_LABL_AT_BREAKPOINT")});
						}
						else
						{
							_connectionsTbl.addRow(new Object[] {new SQLAnyIconTextUserData(SQLAnySupport.ICON_BLANK, connectionsToCurrentProcedure[index].name, 
																 connectionsToCurrentProcedure[index]), databaseDebugger.getDatabaseName(), 
																 databaseDebugger.getServerName(), Support.getString("DEBUG_LABL_RUNNING")});
						}
					}
				}
			}
			
			// Widths are restored after the rows are in place, falling back to initial widths when
			// none are stored.
			if(restoreConnectionsColumnWidths() == false)
			{
				_connectionsTbl.setInitialColumnWidths();
			}
			
			_connectionsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
												   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			_connectionsTbl.addMouseListener(this);
			_connectionsTbl.getTableHeader().addMouseListener(this);
		}
		
		// Rows of another debugger cannot drop the current session, so found is forced true.
		// Example: with the session on debugger A, connection 7, updating A with connections 3 and
		// 5 leaves found false, the session is dropped and the views cleared; updating debugger B
		// instead keeps A's session and refreshes.
		if(databaseDebugger != _databaseDebugger)
		{
			found = true;
		}
		
		if(found == false)
		{
			_databaseDebugger = null;
			_connectionId = 0;
			
			clear();
		}
		else
		{
			// update(0) refreshes every view without changing which tabs exist, because a key of 0
			// skips the tab logic.
			update(0);
		}
		
		return found;
	}

	// --------------------------------------------------------------------------------------------------
	// update
	// --------------------------------------------------------------------------------------------------
	
	public void update(DatabaseDebugger databaseDebugger, int connectionId, long procedureKey) throws DebugException
	{
    	// Save off the current info
    	
    	_databaseDebugger = databaseDebugger;
    	// The fields are set before any refresh because every update method reads
    	// _databaseDebugger and _connectionId, not parameters. A null debugger wipes connections
    	// and all views through clearAll, which also resets the fields just set.
    	_connectionId = connectionId;
    	
    	if(databaseDebugger != null)
    	{
    		// The connection's status cell is refreshed before the variable views.
    		updateConnectionStatus(databaseDebugger, connectionId);
   			update(procedureKey);   			
    	}
    	else
    	{
    		clearAll();
    	}
	}
    
	// --------------------------------------------------------------------------------------------------
	// update
	// --------------------------------------------------------------------------------------------------
	
    public void update(long procedureKey) throws DebugException
    {
    	// Show or hide the Row and Static tabs to suit the current procedure
		
    	if(procedureKey != 0)
    	{
    		// The change listener is off while tabs are inserted and removed, since those calls
    		// can change the selected tab, and stateChanged would otherwise refresh it once more
    		// ahead of the full refresh below.
    		_varTabbedPane.removeChangeListener(this);
    		
    		if(ProcedureInfo.isTrigger(procedureKey))
    		{
    			// The scroll pane's visibility records whether its tab is present, so the Row tab
    			// is inserted only if it was removed earlier; removing a tab that is not present
    			// does nothing.
    			if(_rowPropTbl.getScrollPane().isVisible() == false)
    			{
    				_varTabbedPane.insertTab(Support.getString("DEBUG_TABP_ROW"), null, _rowPropTbl.getScrollPane(), null,
    																		1);
    				_rowPropTbl.getScrollPane().setVisible(true);
    			}
    		}
        	else
        	{
        		_varTabbedPane.remove(_rowPropTbl.getScrollPane());
        		_rowPropTbl.getScrollPane().setVisible(false);
        	}
			
        	// Example: after a procedure that removed both optional tabs, a trigger on a Java
        	// class gives Local, Row, Static, Global, while a Java class that is not a trigger
        	// gives Local, Global, Static.
        	if(ProcedureInfo.isJavaClass(procedureKey))
        	{
	    		if(_staticsTbl.getScrollPane().isVisible() == false)
	    		{
					_varTabbedPane.insertTab(Support.getString("DEBUG_TABP_STATIC"), null, _staticsTbl.getScrollPane(), 
																			null, 2);
					_staticsTbl.getScrollPane().setVisible(true);
	    		}
        	}
        	else
        	{
        		_varTabbedPane.remove(_staticsTbl.getScrollPane());
        		_staticsTbl.getScrollPane().setVisible(false);
        	}
        	
    		_varTabbedPane.addChangeListener(this);
    	}
		
		// Every method here except updateWatches returns at once unless its tab is selected, so
		// only the visible tabs and the watches are reloaded.
		updateLocals();
		updateRowVars();
		updateGlobals();
		updateStatics();
		updateWatches();
		updateCallStack();
    }

	// --------------------------------------------------------------------------------------------------
	// translateFromServerString
	// --------------------------------------------------------------------------------------------------
    
    protected String translateFromServerString(String display)
    {
    	// A null string and the debugger's NULL marker both show as (NULL) and the Java marker as
    	// (JAVA); any other text is returned as is, apart from the <html> case below.
    	if(display == null || display.equals(Debugger.NULL_VALUE))
    	{
    		return NULL_DISPLAY_STRING;
    	}
    	
    	if(display.equals(Debugger.JAVA_VALUE))
    	{
    		return JAVA_DISPLAY_STRING;
    	}
    	
    	// Keep values that start with <html> from being rendered as HTML
    	
    	if(display.regionMatches(true, 0, "<html>", 0, 6))
    	{
    		// Swing renders label text that begins with <html>, in any case, as HTML; a leading
    		// space stops that, so <HTML><b>x is shown literally with a space in front.
    		display = " " + display;
    	}
    	
    	return display;
    }
    
	// --------------------------------------------------------------------------------------------------
	// translateToServerString
	// --------------------------------------------------------------------------------------------------
    
    protected String translateToServerString(String display)
    {
    	// Null, or text that is (NULL) after trimming, becomes the debugger's NULL marker, so
    	// (NULL) typed with spaces around it also sets NULL; any other text is sent as typed.
    	if(display == null || display.trim().equals(NULL_DISPLAY_STRING))
    	{
    		return Debugger.NULL_VALUE;
    	}
    	
    	return display;
    }

	// --------------------------------------------------------------------------------------------------
	// updateConnectionStatus
	// --------------------------------------------------------------------------------------------------
    
	protected void updateConnectionStatus(DatabaseDebugger databaseDebugger, int connectionId) throws DebugException
	{
		int				connectionIndex = -1;
		String			status = null;
  		
  		synchronized(_connectionsTbl)
  		{
  			_connectionsTbl.removeMouseListener(this);
  			_connectionsTbl.getTableHeader().removeMouseListener(this);
  			_connectionsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
  			
  			// With no debugger the status for event id -1 is used, which falls through to the
  			// running label.
  			if(databaseDebugger != null)
  			{
  				status = getStatusForEventId(databaseDebugger.getDebugger().getEventIdBeingProcessed(connectionId));
  			}
  			else
  			{
  	  			status = getStatusForEventId(-1);
  			}
  			
  			synchronized(_connectionsTbl)
  			{
  				// Rows are matched on connection id alone, and the first match wins; the status
  				// text goes into column 3.
  				for(int index=0; index<_connectionsTbl.getRowCount(); index++)
  				{
  					Object[]	rowData = _connectionsTbl.getRowAsArray(index);
  					
  					DBConnectionInfo		dbConnectionInfo = (DBConnectionInfo)((SQLAnyIconTextUserData)rowData[0]).getUserData();
  					
  					if(dbConnectionInfo.id == connectionId)
  					{
  						connectionIndex = index;
  						break;
  					}
  				}
  				
  				if(connectionIndex >= 0)
  				{
  					_connectionsTbl.setTextAt(status, connectionIndex, 3);
  				}
  			}
  			
  			_connectionsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
  												   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  			_connectionsTbl.addMouseListener(this);
  			_connectionsTbl.getTableHeader().addMouseListener(this);
  		}
	}
 
	// --------------------------------------------------------------------------------------------------
	// getStatusForEventId
	// --------------------------------------------------------------------------------------------------
 
	protected String getStatusForEventId(int eventId)
	{
		// Each label is chosen by either of two event ids; any other id, including -1, gives the
		// running label.
		if(eventId == 192 || eventId == 1)
		{
			return Support.getString("DEBUG_LABL_AT_BREAKPOINT");
		}
		
		if(eventId == 195 || eventId == 6)
		{
			return Support.getString("DEBUG_LABL_SINGLE_STEPPED");
		}
		
		if(eventId == 198 || eventId == 4)
		{
			return Support.getString("DEBUG_LABL_EXECUTION_INTERRUPTED");
		}
		
		return Support.getString("DEBUG_LABL_RUNNING");
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateLocals
	// --------------------------------------------------------------------------------------------------
		
	protected void updateLocals() throws DebugException
	{
		LocalVarNode		localVarNode = null;
		DebugLocal[]		javaLocals = null;
		int					numLocals = 0;
		
		// Skipped unless the Locals tab is selected; stateChanged calls it again when that tab is
		// chosen.
		if(_varTabbedPane.getSelectedComponent() == _localsScrollPane)
    	{
			// Listeners, the Enter key and the editor listener are detached while the model is
			// rebuilt and reattached at the end, which also keeps each from being registered
			// twice.
			_localsTreeTbl.removeMouseListener(this);
			_localsTreeTbl.getTableHeader().removeMouseListener(this);
			_localsTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			_localsTreeTbl.removeTreeTableEditorListener(this);
			_localsTreeTbl.removeEditor();
			_localsTreeTblModel.clear();
			
			if(_databaseDebugger != null && _connectionId != 0)
			{
				// The model is given the current debugger and connection before any node is made.
				_localsTreeTblModel.setDebuggerInfo(_databaseDebugger.getDebugger(), _connectionId);
				
				// At a breakpoint that is not a Java breakpoint, locals are read by index from 0
				// to count-1, with values passed through translateFromServerString. At a Java
				// breakpoint the Java locals are listed instead, and when not at a breakpoint the
				// table stays empty.
				if(_databaseDebugger.getDebugger().atBreakpoint(_connectionId) 
				   && _databaseDebugger.getDebugger().atJavaBreakpoint(_connectionId) == false)
				{
					numLocals = _databaseDebugger.getDebugger().getLocalsCount(_connectionId);
					
					for(int localsIndex=0; localsIndex<numLocals; localsIndex++)
					{
						localVarNode = new LocalVarNode(_localsTreeTblModel,
													_databaseDebugger.getDebugger().getLocalVariableName(localsIndex, 
																										 _connectionId), 
													translateFromServerString(_databaseDebugger.getDebugger().getLocalVariableValue(
																										 localsIndex, 
																										 _connectionId)), 
													_databaseDebugger.getDebugger().getLocalVariableType(localsIndex, 
																										 _connectionId),
													false);
						// With no parent the model appends each node, so the rows follow the
						// server index order that editingStopped relies on.
						_localsTreeTblModel.insertNodeInto(localVarNode, null, 0);
						_localsTreeTbl.getTree().scrollPathToVisible(new TreePath(localVarNode.getPath()));
					}
				}
				else if(_databaseDebugger.getDebugger().atJavaBreakpoint(_connectionId))
				{
					// Java locals out of scope show the not-in-scope label with an empty type.
					// Java values are shown as the debugger returns them, without the (NULL) and
					// <html> handling.
					javaLocals = _databaseDebugger.getDebugger().getJavaDebugLocals(_connectionId);
					
					for(int javaLocalIndex=0; javaLocalIndex<javaLocals.length; javaLocalIndex++)
					{
						if(_databaseDebugger.getDebugger().isJavaDebugLocalInScope(_connectionId, javaLocals[javaLocalIndex]))
						{
							localVarNode = new LocalVarNode(_localsTreeTblModel, javaLocals[javaLocalIndex].getDisplayText(), 
															_databaseDebugger.getDebugger().getJavaDebugLocalValue(_connectionId, 
																												   javaLocals[javaLocalIndex]),  
														    _databaseDebugger.getDebugger().getJavaDebugLocalType(_connectionId,
																												  javaLocals[javaLocalIndex]),
														    javaLocals[javaLocalIndex]);
						}
						else
						{
							localVarNode = new LocalVarNode(_localsTreeTblModel, javaLocals[javaLocalIndex].getDisplayText(), 
															Support.getString("DEBUG_LABL_NOT_IN_SCOPE"), EMPTY_STRING,
															javaLocals[javaLocalIndex]);
						}
						
						_localsTreeTblModel.insertNodeInto(localVarNode, null, 0);
						_localsTreeTbl.getTree().scrollPathToVisible(new TreePath(localVarNode.getPath()));
					}
				}
			}
			
			// Widths are restored after the rows exist; initial widths are used when none are
			// stored.
			if(restoreLocalsColumnWidths() == false)
			{
				_localsTreeTbl.setInitialColumnWidths();
			}
			
			_localsTreeTbl.addMouseListener(this);
			_localsTreeTbl.getTableHeader().addMouseListener(this);
			_localsTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
												  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			_localsTreeTbl.addTreeTableEditorListener(this);
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateRowVars
	// --------------------------------------------------------------------------------------------------
		
	protected void updateRowVars() throws DebugException
	{
		SQLAnyTableModel		tableModel = null;
		ArrayList				columnNames = new ArrayList();
		
		// Only refresh while the Row tab is showing
		
		if(_varTabbedPane.getSelectedComponent() == _rowPropTbl.getScrollPane())
    	{
			_rowPropTbl.removePropertyTableEditorListener(this);
			_rowPropTbl.removeMouseListener(this);
			_rowPropTbl.getTableHeader().removeMouseListener(this);
			
			_rowPropTbl.clear();
			
			// Row variables need a session stopped at a breakpoint; otherwise, or with no row
			// variables, the table gets an empty model.
			if(_databaseDebugger != null && _connectionId != 0 && 
						_databaseDebugger.getDebugger().atBreakpoint(_connectionId))
			{
				int		rowVarCount = _databaseDebugger.getDebugger().getTriggerRowVariableCount(_connectionId);
				
				if(rowVarCount > 0)
				{
					// Collect the column names until an empty one is returned
					
					for(int index=0; ; index++)
					{
						String		tempString = null;
						
						// Column names are read from row 0 only and stop at the first null or
						// empty name, so every row is read with row 0's columns.
						tempString = _databaseDebugger.getDebugger().getTriggerRowVariableColumnName(0, index, _connectionId);
						
						if(tempString == null || tempString.length() == 0)
						{
							break;
						}
						
						columnNames.add(tempString);
					}
					
					// Set up the table model
					
					String[]	columnNamesArray = new String[columnNames.size() + 1];
					
					// Column 0 holds the row variable's name, shifting every data column by one;
					// editingStopped subtracts that one again.
					columnNamesArray[0] = Support.getString("TBLH_NAME");
					
					for(int i=0; i<columnNames.size(); i++)
					{
						columnNamesArray[i+1] = (String)columnNames.get(i);
					}
					
					// Example: two row variables over columns id and name give headers Name, id,
					// name and two rows, each holding its name and then two values.
					tableModel = new SQLAnyTableModel(columnNamesArray, 0);
					_rowPropTbl.setModel(tableModel);
					
					// Add the rows
					
					for(int rowIndex=0; rowIndex<rowVarCount; rowIndex++)
					{
						Object[]		rowData = new Object[columnNames.size() + 1];
						
						// Add the row name
						
						rowData[0] = _databaseDebugger.getDebugger().getTriggerRowVariableName(rowIndex, _connectionId);
						
						// Add the column values of the row
						
						for(int columnIndex=0; columnIndex<columnNames.size(); columnIndex++)
						{
							// Values are read by row index and column index from the server and
							// translated for display.
							rowData[columnIndex+1] = new SQLAnyPropertyData(2, 
																			translateFromServerString(
																				_databaseDebugger.getDebugger().getTriggerRowVariableColumnValue(
																					rowIndex,
																					columnIndex,
																					_connectionId)));
						}
						
						_rowPropTbl.addRow(rowData);
					}
				}
				else
				{
					_rowPropTbl.setModel(new SQLAnyTableModel());
				}
			}
			else
			{
				_rowPropTbl.setModel(new SQLAnyTableModel());
			}
			
			if(restoreRowColumnWidths() == false)
			{
				_rowPropTbl.setInitialColumnWidths();
			}
			
			_rowPropTbl.addPropertyTableEditorListener(this);
			_rowPropTbl.addMouseListener(this);
			_rowPropTbl.getTableHeader().addMouseListener(this);
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateGlobals
	// --------------------------------------------------------------------------------------------------
	
	protected void updateGlobals() throws DebugException
	{
		String[]	globalVars = null;
		
		if(_varTabbedPane.getSelectedComponent() == _globalsTbl.getScrollPane())
    	{
			_globalsTbl.removeMouseListener(this);
			_globalsTbl.getTableHeader().removeMouseListener(this);
			_globalsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			
			_globalsTbl.clear();
			
			// Names are fetched once and each value is then read by name; unlike statics and row
			// variables this does not require the connection to be at a breakpoint.
			if(_databaseDebugger != null && _connectionId != 0)
			{
				globalVars = _databaseDebugger.getDebugger().getGlobalVariableNames(_connectionId);
				
				for(int index=0; index<globalVars.length; index++)
				{
					_globalsTbl.addRow(new Object[] {globalVars[index], 
													 translateFromServerString(_databaseDebugger.getDebugger(
													 	).getGlobalVariableValue(globalVars[index], _connectionId))});
				}
			}
			
			if(restoreGlobalsColumnWidths() == false)
			{
				_globalsTbl.setInitialColumnWidths();
			}
			
			_globalsTbl.addMouseListener(this);
			_globalsTbl.getTableHeader().addMouseListener(this);
			_globalsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateStatics
	// --------------------------------------------------------------------------------------------------
	
	protected void updateStatics() throws DebugException
	{
		String[]	staticVars = null;
		
		if(_varTabbedPane.getSelectedComponent() == _staticsTbl.getScrollPane())
    	{
			_staticsTbl.removeMouseListener(this);
			_staticsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			
			_staticsTbl.clear();
			
			// Statics are listed only while the connection is at a breakpoint; otherwise the table
			// stays empty.
			if(_databaseDebugger != null && _connectionId != 0 &&  
			   _databaseDebugger.getDebugger().atBreakpoint(_connectionId))
			{
				staticVars = _databaseDebugger.getDebugger().getStaticVariableNames(_connectionId);

				for(int index=0; index<staticVars.length; index++)
				{
					_staticsTbl.addRow(new Object[] {staticVars[index], 
													 translateFromServerString(_databaseDebugger.getDebugger(
													 	).getStaticVariableValue(staticVars[index], _connectionId))});
				}
			}
			
			// Widths are always reset to initial: statics widths are neither stored nor restored,
			// and the statics header has no mouse listener.
			_staticsTbl.setInitialColumnWidths();
			
			_staticsTbl.addMouseListener(this);
			_staticsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateWatches
	// --------------------------------------------------------------------------------------------------
		
	protected void updateWatches() throws DebugException
	{
		String			value = EMPTY_STRING;
		
		// Runs whichever tab is selected. All three keys and the mouse listeners are detached
		// first and attached again on each of the three return paths below, so nothing is
		// registered twice.
		_watchesTreeTbl.removeMouseListener(this);
		_watchesTreeTbl.getTableHeader().removeMouseListener(this);
		_watchesScrollPane.removeMouseListener(this);
		_watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		_watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		_watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		
		_watchesTreeTblModel.clear();
		
		if(_databaseDebugger != null && _connectionId != 0)
		{
			// The watches model gets the current debugger and connection before its nodes are
			// made.
			_watchesTreeTblModel.setDebuggerInfo(_databaseDebugger.getDebugger(), _connectionId);
			
			// At a breakpoint that is not a Java breakpoint, each watch is evaluated as an
			// expression on the server.
			if(_databaseDebugger.getDebugger().atBreakpoint(_connectionId) 
			   && _databaseDebugger.getDebugger().atJavaBreakpoint(_connectionId) == false)
			{
				for(int index=0; index<_watches.size(); index++)
				{
					String		watch = null;
					
					watch = (String)_watches.get(index);
					
					// If there is a '-' character in the variable name, we must enclose the variable name
					// in double quotes
					
					if(_databaseDebugger != null)
					{
						// Example: watch total is evaluated as total, while watch my-var is sent
						// in double quotes as "my-var".
						if(watch.indexOf('-') == -1)
						{
							value = _databaseDebugger.getDebugger().evaluateExpression(watch, _connectionId);
						}
						else
						{
							value = _databaseDebugger.getDebugger().evaluateExpression("\"" + watch + "\"", _connectionId);
						}
					}
					
					// Watch rows show the evaluated value and an empty type column.
					LocalVarNode node = new LocalVarNode(_watchesTreeTblModel, watch, translateFromServerString(value), 
														 EMPTY_STRING, false);
					_watchesTreeTblModel.insertNodeInto(node, null, 0);
					_watchesTreeTbl.getTree().scrollPathToVisible(new TreePath(node.getPath()));
				}
				
				if(restoreWatchesColumnWidths() == false)
				{
					_watchesTreeTbl.setInitialColumnWidths();
				}
				
				_watchesTreeTbl.addMouseListener(this);
				_watchesTreeTbl.getTableHeader().addMouseListener(this);
				_watchesScrollPane.addMouseListener(this);
				_watchesTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				_watchesTreeTbl.registerKeyboardAction(this, INSERT_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),  
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				_watchesTreeTbl.registerKeyboardAction(this, DELETE_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				
				return;
			}
			else if(_databaseDebugger.getDebugger().atJavaBreakpoint(_connectionId))
			{
				// At a Java breakpoint nodes are made from the watch name alone; no value is
				// evaluated here.
				for(int index=0; index<_watches.size(); index++)
				{
					LocalVarNode node = new LocalVarNode(_watchesTreeTblModel, (String)_watches.get(index));
					_watchesTreeTblModel.insertNodeInto(node, null, 0);
					_watchesTreeTbl.getTree().scrollPathToVisible(new TreePath(node.getPath()));
				}
				
				if(restoreWatchesColumnWidths() == false)
				{
					_watchesTreeTbl.setInitialColumnWidths();
				}
				
				_watchesTreeTbl.addMouseListener(this);
				_watchesTreeTbl.getTableHeader().addMouseListener(this);
				_watchesScrollPane.addMouseListener(this);
				_watchesTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				_watchesTreeTbl.registerKeyboardAction(this, INSERT_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),  
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				_watchesTreeTbl.registerKeyboardAction(this, DELETE_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
													   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				
				return;
			}
		}
		
		// With no session, or not at a breakpoint, every watch is listed with empty value and
		// type.
		for(int index=0; index<_watches.size(); index++)
		{
			LocalVarNode node = new LocalVarNode(_watchesTreeTblModel, (String)_watches.get(index), EMPTY_STRING, EMPTY_STRING, false);
			_watchesTreeTblModel.insertNodeInto(node, null, 0);
			_watchesTreeTbl.getTree().scrollPathToVisible(new TreePath(node.getPath()));
		}
		
		if(restoreWatchesColumnWidths() == false)
		{
			_watchesTreeTbl.setInitialColumnWidths();
		}
		
		_watchesTreeTbl.addMouseListener(this);
		_watchesTreeTbl.getTableHeader().addMouseListener(this);
		_watchesScrollPane.addMouseListener(this);
		_watchesTreeTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_watchesTreeTbl.registerKeyboardAction(this, INSERT_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),  
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_watchesTreeTbl.registerKeyboardAction(this, DELETE_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
											   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	// --------------------------------------------------------------------------------------------------
	// addWatch
	// --------------------------------------------------------------------------------------------------
	
	protected void addWatch()
	{
		// Always appends, unlike the Add Watch popup item and toolbar button, which insert after
		// the selected row.
		insertWatch(-1);
	}
	
	// --------------------------------------------------------------------------------------------------
	// insertWatch
	// --------------------------------------------------------------------------------------------------
	
	protected void insertWatch(int index)
	{
		String[]		watchHolder = new String[1];
		Frame			frame = null;
		
		frame = Support.getViewerFrame();
		
		// When showDialog returns true, the entered watch is read from watchHolder[0].
		if(AddWatchDialog.showDialog(frame, watchHolder))
		{
			// A name already in the list is ignored with no refresh. Index -1 appends; any other
			// index inserts just after it: with watches a, b, c and row 0 selected, the new watch
			// goes to position 1, giving a, new, b, c.
			if(_watches.indexOf(watchHolder[0]) == -1)
			{
				if(index == -1)
				{
					_watches.add(watchHolder[0]);
				}
				else
				{
					_watches.add(index+1, watchHolder[0]);
				}
				
				try
				{
					updateWatches();
				}
				catch(DebugException e)
				{
					// Since dbgEnabled returns false, refresh errors here produce no output.
					if(dbgEnabled())
					{
						Dbg.println("!!! Error updating watches: " + e.toString());
					}
				}
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// removeWatches
	// --------------------------------------------------------------------------------------------------
	
	protected void removeWatches(int[] rows)
	{
		int			index = 0;
		int			watchIndex = -1;
		String		key = null;
		
		// Each selected row's column 0 value is looked up by name in _watches, and rows whose
		// value is not in the list are skipped. An empty selection only refreshes.
		for(index=rows.length-1; index>=0; index--)
		{
			key = (String)_watchesTreeTbl.getModel().getValueAt(rows[index], 0);
			
			watchIndex = _watches.indexOf(key);
			
			if(watchIndex != -1)
			{
				_watches.remove(watchIndex);
			}
		}
		
		try
		{
			updateWatches();
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error updating watches: " + e.toString());
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// updateCallStack
	// --------------------------------------------------------------------------------------------------
		
	protected void updateCallStack() throws DebugException
	{
		int		initialStackPosition = 0;
		
		// Skipped unless the Calls tab is selected; stateChanged calls it again when that tab is
		// chosen.
		if(_connectionsTabbedPane.getSelectedComponent() == _callsTbl.getScrollPane())
		{
			_callsTbl.removeMouseListener(this);
			_callsTbl.getTableHeader().removeMouseListener(this);
			_callsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			
			_callsTbl.clear();
			
			if(_databaseDebugger != null && _connectionId != 0)
			{
		    	// Remember the current location in the procedure call stack
		    	
		    	initialStackPosition = _databaseDebugger.getDebugger().getCurrentStackPosition(_connectionId);
		    	
		    	// Add an entry for each entry in the call stack
		    	
			    _callsTbl.clear();
		    	
		    	// Name and line come from getCurrentProcedureName and getCurrentLine, so the
		    	// debugger's stack position is moved to each index in turn; the stack size is read
		    	// again on each pass.
		    	for(int index=0; index<_databaseDebugger.getDebugger().getCurrentStackSize(_connectionId); index++)
		    	{
					_databaseDebugger.getDebugger().setStackPosition(index, _connectionId);
					
					// Example: three frames with initial position 1 give rows 0, 1 and 2, with the
					// execution-point icon on row 1.
					if(index == initialStackPosition)
					{
						_callsTbl.addRow(new Object[] {new SQLAnyIconTextData(ICON_EXECUTION_POINT, 
														 _databaseDebugger.getDebugger().getCurrentProcedureName(_connectionId)),
														 _databaseDebugger.getDebugger().getCurrentLine(_connectionId)});
					}
					else
					{
						_callsTbl.addRow(new Object[] {new SQLAnyIconTextData(SQLAnySupport.ICON_BLANK, 
														 _databaseDebugger.getDebugger().getCurrentProcedureName(_connectionId)),
														 _databaseDebugger.getDebugger().getCurrentLine(_connectionId)});
					}
		    	}
		    	
		    	// Moving back to the saved position leaves the debugger on the frame it started
		    	// on; without this it would stay on the last frame read.
		    	_databaseDebugger.getDebugger().setStackPosition(initialStackPosition, _connectionId);
			}
			
			if(restoreCallsColumnWidths() == false)
			{
				_callsTbl.setInitialColumnWidths();
			}
			
			_callsTbl.addMouseListener(this);
			_callsTbl.getTableHeader().addMouseListener(this);
			_callsTbl.registerKeyboardAction(this, ENTER_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  
											 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// selectConnection
	// --------------------------------------------------------------------------------------------------
	
	public DBConnectionInfo selectConnection(int connectionId, String server, String database)
	{
		Object[]		rowData = null;
		SQLAnyIconTextUserData	connectionTextData = null;
		int					connectionIndex = -1;
		DBConnectionInfo 		dbConnectionInfo = null;
		DBConnectionInfo 		selectedConnectionInfo = null;
    	
		synchronized(_connectionsTbl)
		{
			// Every row's icon is blanked, and a row matches only on id, server and database
			// together; if several match, the last one wins. With no match, null is returned and
			// no row is marked.
			for(int index=0; index<_connectionsTbl.getRowCount(); index++)
			{
				_connectionsTbl.setIconAt(SQLAnySupport.ICON_BLANK, index, 0);
				
				rowData = _connectionsTbl.getRowAsArray(index);
		    	
		    	connectionTextData = (SQLAnyIconTextUserData)rowData[0];
		    	
		    	String serverTemp = (String)rowData[2];
				String databaseTemp = (String)rowData[1];
				
		    	dbConnectionInfo = (DBConnectionInfo)connectionTextData.getUserData();
		    	
		    	if(dbConnectionInfo.id == connectionId && serverTemp.equals(server) && databaseTemp.equals(database))
		    	{
		    		connectionIndex = index;
		    		selectedConnectionInfo = dbConnectionInfo;
		    	}
			}
			
			if(connectionIndex >= 0)
			{
				_connectionsTbl.setIconAt(ICON_EXECUTION_POINT, connectionIndex, 0);
			}
		}
		
		return selectedConnectionInfo;
	}
	
	// --------------------------------------------------------------------------------------------------
	// connectionsTableSelect
	// --------------------------------------------------------------------------------------------------
	
	protected void connectionsTableSelect(int selectedRow)
	{
		Object[]		rowData = null;
		SQLAnyIconTextUserData	connectionTextData = null;
		String			serverName = null;
		String			databaseName = null;
		String			status = null;
		boolean			atBreakpoint = false;
		
		rowData = _connectionsTbl.getRowAsArray(selectedRow);
    	
    	connectionTextData = (SQLAnyIconTextUserData)rowData[0];
    	databaseName = (String)rowData[1];
    	serverName = (String)rowData[2];
    	status = (String)rowData[3];
    	
    	// At-breakpoint is judged from the localized status text in column 3, so it depends on
    	// updateConnections and updateConnectionStatus writing this same label.
    	atBreakpoint = status.equals(Support.getString("DEBUG_LABL_AT_BREAKPOINT"));
    	
    	// ModeManager switches the current connection first; only then does the icon move to the
    	// chosen row.
    	Support.getModeManager().changeCurrentConn(
    									(DBConnectionInfo)(connectionTextData.getUserData()), serverName, databaseName, 
    									atBreakpoint);
    	
    	synchronized(_connectionsTbl)
    	{
    		for(int index=0; index<_connectionsTbl.getRowCount(); index++)
    		{
    			_connectionsTbl.setIconAt(SQLAnySupport.ICON_BLANK, index, 0);
    		}
    		
    		_connectionsTbl.setIconAt(ICON_EXECUTION_POINT, selectedRow, 0);
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// callsTableSelect
	// --------------------------------------------------------------------------------------------------
	
	protected void callsTableSelect(int selectedRow)
	{
		Object[]		rowData = null;
		String			procedure = null;
		
		try
		{
			// The row index is the stack position, as updateCallStack adds rows in position order.
			_databaseDebugger.getDebugger().setStackPosition(selectedRow, _connectionId);
			
			for(int index=0; index<_callsTbl.getRowCount(); index++)
			{
				_callsTbl.setIconAt(SQLAnySupport.ICON_BLANK, index, 0);
			}
			
			rowData = _callsTbl.getRowAsArray(selectedRow);
			// The procedure is looked up by the text of column 0, as given by its toString, and
			// then shown.
			procedure = rowData[0].toString();
			
			_databaseDebugger.showProcedure(_databaseDebugger.getDebugger().getProcedureKeyId(procedure));
			
			// Refresh the variable views for the selected stack frame
			
			updateLocals();
			// Variables and watches are reloaded for the chosen frame; the call stack table keeps
			// its rows.
			updateRowVars();
			updateGlobals();
			updateStatics();
			updateWatches();
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error switching call stack: " + e.toString());
			}
		}
		
		// The execution-point icon is put on the chosen row.
		_callsTbl.setIconAt(ICON_EXECUTION_POINT, selectedRow, 0);
	}
	
	// --------------------------------------------------------------------------------------------------
	// localsTreeTableSelect
	// --------------------------------------------------------------------------------------------------
	
	protected void localsTreeTableSelect(int[] rows)
	{
		String			localName = null;
		LocalVarNode	localVarNode = null;
		
		try
		{
			// Only at a breakpoint; otherwise nothing is added to the watches.
			if(_databaseDebugger.getDebugger().atBreakpoint(_connectionId))
			{
				for(int index=0; index<rows.length; index++)
				{
					localVarNode = (LocalVarNode)_localsTreeTbl.getTree().getPathForRow(rows[index]).getLastPathComponent();
					
					// Walk up to the top-level variable
					
					while(localVarNode != null && localVarNode.getParent().isRoot() == false)
					{
						// Walks up until the parent is the root, so choosing a field inside an
						// expanded variable adds the whole top-level variable as the watch.
						localVarNode = (LocalVarNode)localVarNode.getParent();
					}
					
					localName = localVarNode.toString();
					
					// Names already watched are skipped, keeping _watches free of duplicates.
					if(_watches.indexOf(localName) == -1)
					{
						_watches.add(localName);
					}
				}
				
				updateWatches();
			}
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error selecting local variable: " + e.toString());
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// globalsTableSelect
	// --------------------------------------------------------------------------------------------------
	
	protected void globalsTableSelect(int[] rows)
	{
		Object[]		rowData = null;
		String			globalName = null;
		
		try
		{
			if(_databaseDebugger.getDebugger().atBreakpoint(_connectionId))
			{
				for(int index=0; index<rows.length; index++)
				{
					// Column 0 holds the global's name, which becomes the watch expression; names
					// already watched are skipped, and only at a breakpoint.
					rowData = _globalsTbl.getRowAsArray(rows[index]);
					
					globalName = (String)rowData[0];
					
					if(_watches.indexOf(globalName) == -1)
					{
						_watches.add(globalName);
					}
				}
				
				updateWatches();
			}
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error selecting global variable: " + e.toString());
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// staticsTableSelect
	// --------------------------------------------------------------------------------------------------
	
	protected void staticsTableSelect(int[] rows)
	{
		Object[]		rowData = null;
		String			staticName = null;
		
		try
		{
			if(_databaseDebugger.getDebugger().atBreakpoint(_connectionId))
			{
				for(int index=0; index<rows.length; index++)
				{
					// Same as globalsTableSelect, taking names from column 0 of the statics table.
					rowData = _staticsTbl.getRowAsArray(rows[index]);
					
					staticName = (String)rowData[0];
					
					if(_watches.indexOf(staticName) == -1)
					{
						_watches.add(staticName);
					}
				}
				
				updateWatches();
			}
		}
		catch(DebugException e)
		{
			if(dbgEnabled())
			{
				Dbg.println("!!! Error selecting static variable: " + e.toString());
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// releaseResources
	// --------------------------------------------------------------------------------------------------
	
	public void releaseResources()
	{
		// Only divider positions are saved here; column widths are saved on header mouse releases
		// instead.
		saveSplitBarPositions();
		
		// The listeners added to the shared ModeManager items in the constructor are removed,
		// since those items outlive this panel.
		ModeManager.debugMenuItems[6].removeMouseListener(this);
		ModeManager.debugMenuItems[6].removeActionListener(this);
		ModeManager.debuggerButtons[15].removeActionListener(this);
		ModeManager.debugMenuItems[7].removeMouseListener(this);
		ModeManager.debugMenuItems[7].removeActionListener(this);
		ModeManager.debuggerButtons[16].removeActionListener(this);
		ModeManager.debugMenuItems[8].removeMouseListener(this);
		ModeManager.debugMenuItems[8].removeActionListener(this);
	    	
		_varTabbedPane.removeChangeListener(this);
		_connectionsTabbedPane.removeChangeListener(this);
	    
		_connectionsTbl.removeMouseListener(this);
		_connectionsTbl.getTableHeader().removeMouseListener(this);
		_connectionsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_localsTreeTbl.removeMouseListener(this);
		_localsTreeTbl.getTableHeader().removeMouseListener(this);
		_localsTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		_localsTreeTbl.removeTreeTableEditorListener(this);
		
		_globalsTbl.removeMouseListener(this);
		_globalsTbl.getTableHeader().removeMouseListener(this);
		_globalsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_staticsTbl.removeMouseListener(this);
		_staticsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_callsTbl.removeMouseListener(this);
		_callsTbl.getTableHeader().removeMouseListener(this);
		_callsTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		_rowPropTbl.removePropertyTableEditorListener(this);
		_rowPropTbl.removeMouseListener(this);
		_rowPropTbl.getTableHeader().removeMouseListener(this);
		
	    // Fields are nulled after their listeners are removed; later calls that reach them fail,
	    // so this must be the last call made on the panel.
	    _varSplitPane = null;
	    _watchesSplitPane = null;
	    
	    _varTabbedPane = null;
	    // The default editor is unset before the cell editor releases its resources.
	    _localsTreeTbl.setDefaultEditor(String.class, null);
	    _cellEditor.releaseResources();
	    _cellEditor = null;
	    
	    _localsTreeTblModel.releaseResources();
	    _localsTreeTblModel = null;
	    // Each expander is removed from its tree before it and its model release their resources.
	    _localsTreeTbl.getTree().removeTreeWillExpandListener(_localsExpander);
	    _localsExpander.releaseResources();
	    _localsExpander = null;
	    _localsTreeTbl.releaseResources();
	    _localsTreeTbl = null;
	    _localsScrollPane = null;
	    _rowPropTbl = null;
	    _globalsTbl = null;
	    _staticsTbl = null;
	    
	    _watchesTreeTbl.removeMouseListener(this);
		_watchesTreeTbl.getTableHeader().removeMouseListener(this);
		_watchesScrollPane.removeMouseListener(this);
		_watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		_watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
	    _watchesTreeTbl.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	    
	    _watchesTreeTblModel.releaseResources();
	    _watchesTreeTblModel = null;
	    _watchesTreeTbl.getTree().removeTreeWillExpandListener(_watchesExpander);
	    _watchesExpander.releaseResources();
	    _watchesExpander = null;
	    _watchesTreeTbl.releaseResources();
	    _watchesTreeTbl = null;
	    _watchesScrollPane = null;
	    _watchesTabbedPane = null;
	    
	    _connectionsTabbedPane = null;
	    _connectionsTbl = null;
	    _callsTbl = null;
	    
	    _databaseDebugger = null;
		
		_addWatchMenuItem.removeMouseListener(this);
		_addWatchMenuItem.removeActionListener(this);
		_addWatchMenuItem = null;
		
		_removeWatchesMenuItem.removeMouseListener(this);
		_removeWatchesMenuItem.removeActionListener(this);
		_removeWatchesMenuItem = null;
		
		_addToWatchesFromLocalsMenuItem.removeMouseListener(this);
		_addToWatchesFromLocalsMenuItem.removeActionListener(this);
		_addToWatchesFromLocalsMenuItem = null;
		
		_addToWatchesFromGlobalsMenuItem.removeMouseListener(this);
		_addToWatchesFromGlobalsMenuItem.removeActionListener(this);
		_addToWatchesFromGlobalsMenuItem = null;
		
		_addToWatchesFromStaticsMenuItem.removeMouseListener(this);
		_addToWatchesFromStaticsMenuItem.removeActionListener(this);
		_addToWatchesFromStaticsMenuItem = null;
	}

	// --------------------------------------------------------------------------------------------------
	// dbgEnabled
	// --------------------------------------------------------------------------------------------------

	protected boolean dbgEnabled()
	{
		// Always false, so each Dbg message guarded by it is skipped and those caught
		// DebugExceptions produce no output.
		return false;
	}
	
	// --------------------------------------------------------------------------------------------------
	// showPopupMenu
	// --------------------------------------------------------------------------------------------------
	
	protected void showPopupMenu(MouseEvent me)
	{
		int				selectedRow = -1;
		JPopupMenu		popupMenu = null;
		
		// The watches menu always offers Add Watch and adds Remove Watches only when the click
		// lands on a row.
		if(me.getSource() == _watchesTreeTbl || me.getSource() == _watchesScrollPane)
		{
			selectedRow = _watchesTreeTbl.rowAtPoint(new Point(me.getX(), me.getY()));
			
			popupMenu = new JPopupMenu(null);
		    popupMenu.add(_addWatchMenuItem);
		    
		    if(selectedRow > -1)
		    {
		    	// A right click on an unselected row replaces the selection with that row; on an
		    	// already selected row the whole selection is kept, so Remove Watches acts on
		    	// every selected row.
		    	if(_watchesTreeTbl.getSelectionModel().isSelectedIndex(selectedRow) == false)
		    	{
		    		_watchesTreeTbl.setRowSelectionInterval(selectedRow, selectedRow);
		    	}
				
		    	popupMenu.add(_removeWatchesMenuItem);

		    }
		    
		    // The menu is placed relative to whichever component received the click, since the
		    // event coordinates are in that component's space.
		    if(me.getSource() == _watchesTreeTbl)
		    {
		    	UIUtils.showJPopupMenu(popupMenu, _watchesTreeTbl, new Point(me.getX(), me.getY()));
		    }
		    else
		    {
		    	UIUtils.showJPopupMenu(popupMenu, _watchesScrollPane, new Point(me.getX(), me.getY()));
		    }
		}
		else if(me.getSource() == _localsTreeTbl)
		{
			// Locals, globals and statics get their one-item menu only when the click lands on a
			// row.
			selectedRow = _localsTreeTbl.rowAtPoint(new Point(me.getX(), me.getY()));
			
			if(selectedRow > -1)
			{
				if(_localsTreeTbl.getSelectionModel().isSelectedIndex(selectedRow) == false)
		    	{
					_localsTreeTbl.setRowSelectionInterval(selectedRow, selectedRow);
		    	}
				
				popupMenu = new JPopupMenu(null);
			    popupMenu.add(_addToWatchesFromLocalsMenuItem);
			    
			    UIUtils.showJPopupMenu(popupMenu, _localsTreeTbl, new Point(me.getX(), me.getY()));
			}
		}
		else if(me.getSource() == _globalsTbl)
		{
			selectedRow = _globalsTbl.rowAtPoint(new Point(me.getX(), me.getY()));
			
			if(selectedRow > -1)
			{
				if(_globalsTbl.getSelectionModel().isSelectedIndex(selectedRow) == false)
		    	{
					_globalsTbl.setRowSelectionInterval(selectedRow, selectedRow);
		    	}
				
				popupMenu = new JPopupMenu(null);
			    popupMenu.add(_addToWatchesFromGlobalsMenuItem);
			    
			    UIUtils.showJPopupMenu(popupMenu, _globalsTbl, new Point(me.getX(), me.getY()));
			}
		}
		else if(me.getSource() == _staticsTbl)
		{
			selectedRow = _staticsTbl.rowAtPoint(new Point(me.getX(), me.getY()));
			
			if(selectedRow > -1)
			{
				if(_staticsTbl.getSelectionModel().isSelectedIndex(selectedRow) == false)
		    	{
					_staticsTbl.setRowSelectionInterval(selectedRow, selectedRow);
		    	}
				
				popupMenu = new JPopupMenu(null);
			    popupMenu.add(_addToWatchesFromStaticsMenuItem);
			    
			    UIUtils.showJPopupMenu(popupMenu, _staticsTbl, new Point(me.getX(), me.getY()));
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// openQueryDialog
	// --------------------------------------------------------------------------------------------------
	
	protected void openQueryDialog() throws DebugException	
	{
		// Opens only when the session is stopped at a breakpoint; otherwise it beeps.
		if(_databaseDebugger != null && _connectionId != 0 && _databaseDebugger.getDebugger().atBreakpoint(_connectionId)) 
		{
			QueryDialog.showDialog(Support.getViewerFrame(), _databaseDebugger, _connectionId);
		}
		else
		{ 
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// mouseClicked
	// --------------------------------------------------------------------------------------------------
	
	public void mouseClicked(MouseEvent me)
	{
	}
	
	// --------------------------------------------------------------------------------------------------
	// mousePressed
	// --------------------------------------------------------------------------------------------------
	public void mousePressed(MouseEvent me)
	{
		// Popup triggers are checked on both press and release because platforms differ on which
		// mouse event carries the trigger.
		if(me.isPopupTrigger())
		{
			showPopupMenu(me);
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// mouseReleased
	// --------------------------------------------------------------------------------------------------
	
	public void mouseReleased(MouseEvent me)
	{
		// A double click acts on the row under the pointer: a connection, a call stack frame, or a
		// global or static to add as a watch. Locals are not handled here; Enter or the popup item
		// adds them.
		if(me.getClickCount() > 1)
		{
			if(me.getSource() == _connectionsTbl)
			{
				connectionsTableSelect(_connectionsTbl.rowAtPoint(new Point(me.getX(), me.getY())));
			}
			else if(me.getSource() == _callsTbl)
			{
				callsTableSelect(_callsTbl.rowAtPoint(new Point(me.getX(), me.getY())));
			}
			else if(me.getSource() == _globalsTbl)
			{
				globalsTableSelect(new int[] {_globalsTbl.rowAtPoint(new Point(me.getX(), me.getY()))});
			}
			else if(me.getSource() == _staticsTbl)
			{
				staticsTableSelect(new int[] {_staticsTbl.rowAtPoint(new Point(me.getX(), me.getY()))});
			}
		}
		
		if(me.isPopupTrigger())
		{
			showPopupMenu(me);
		}
		
		// A release on any of six headers, as at the end of a column drag, saves every table's
		// widths; the statics header has no listener.
		if(me.getSource() == _localsTreeTbl.getTableHeader() || me.getSource() == _rowPropTbl.getTableHeader() || 
		   me.getSource() == _globalsTbl.getTableHeader() || me.getSource() == _watchesTreeTbl.getTableHeader() ||
		   me.getSource() == _connectionsTbl.getTableHeader() || me.getSource() == _callsTbl.getTableHeader())
		{
			saveColumnWidths();
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// mouseEntered
	// --------------------------------------------------------------------------------------------------
	
	public void mouseEntered(MouseEvent me)
	{
		// Shows a status bar hint for the menu items and shared debug items; mouseExited clears it
		// whatever the source.
		if(me.getSource() == _addWatchMenuItem || me.getSource() == ModeManager.debugMenuItems[6])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_ADD_WATCH"));
		}
		else if(me.getSource() == _removeWatchesMenuItem)
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_REMOVE_WATCHES"));
		}
		else if(me.getSource() == _addToWatchesFromLocalsMenuItem || me.getSource() == _addToWatchesFromGlobalsMenuItem ||
				me.getSource() == _addToWatchesFromStaticsMenuItem)
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_ADD_TO_WATCHES"));
		}
		else if(me.getSource() == ModeManager.debugMenuItems[7])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_BREAKPOINTS"));
		}
		else if(me.getSource() == ModeManager.debugMenuItems[8])
		{
			Support.getViewerSupport().setStatusBarMessage(Support.getString("DEBUG_MHNT_QUERY_WINDOW"));
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// mouseExited
	// --------------------------------------------------------------------------------------------------
	
	public void mouseExited(MouseEvent me)
	{
		// Clears the hint on leaving any listened component, including tables that never set one.
		Support.getViewerSupport().setStatusBarMessage(null);
	}
	
	// --------------------------------------------------------------------------------------------------
	// actionPerformed
	// --------------------------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent ae)
	{
		// Enter is dispatched by source first. The source chain below is tested separately, so an
		// Enter on the watches table reaches the watches branch, matches neither Insert nor Delete
		// and does nothing.
		if(ae.getActionCommand().equals(ENTER_KEY_RELEASE))
    	{
			if(ae.getSource() == _connectionsTbl)
			{
				connectionsTableSelect(_connectionsTbl.getSelectedRow());
			}
			else if(ae.getSource() == _callsTbl)
			{
				callsTableSelect(_callsTbl.getSelectedRow());
			}
			else if(ae.getSource() == _localsTreeTbl)
			{
				localsTreeTableSelect(_localsTreeTbl.getSelectedRows());
			}
			else if(ae.getSource() == _globalsTbl)
			{
				globalsTableSelect(_globalsTbl.getSelectedRows());
			}
			else if(ae.getSource() == _staticsTbl)
			{
				staticsTableSelect(_staticsTbl.getSelectedRows());
			}
    	}
		
		if(ae.getSource() == _watchesTreeTbl)
    	{
    		if(ae.getActionCommand().equals(INSERT_KEY_RELEASE))
    		{
    			// Inserts after the selected row, or appends when nothing is selected, since
    			// getSelectedRow then returns -1.
    			insertWatch(_watchesTreeTbl.getSelectedRow());
    		}
    		else if(ae.getActionCommand().equals(DELETE_KEY_RELEASE))
    		{
    			removeWatches(_watchesTreeTbl.getSelectedRows());
    		}
    	}
		else if(ae.getSource() == _addWatchMenuItem || ae.getSource() == ModeManager.debuggerButtons[15])
		{
			// The popup Add Watch item and button 15 insert after the selection, while debug menu
			// item 6 below always appends.
			insertWatch(_watchesTreeTbl.getSelectedRow());
		}
		else if(ae.getSource() == ModeManager.debugMenuItems[6])
		{
			addWatch();
		}
		else if(ae.getSource() == _removeWatchesMenuItem)
		{
			removeWatches(_watchesTreeTbl.getSelectedRows());
		}
		else if(ae.getSource() == _addToWatchesFromLocalsMenuItem)
		{
			localsTreeTableSelect(_localsTreeTbl.getSelectedRows());
		}
		else if(ae.getSource() == _addToWatchesFromGlobalsMenuItem)
		{
			globalsTableSelect(_globalsTbl.getSelectedRows());
		}
		else if(ae.getSource() == _addToWatchesFromStaticsMenuItem)
		{
			staticsTableSelect(_staticsTbl.getSelectedRows());
		}
        else if(ae.getSource() == ModeManager.debugMenuItems[7] || ae.getSource() == ModeManager.debuggerButtons[16])
        {
        	ArrayList		breakpoints = null;
        	
	        // The breakpoint list is shown in the dialog, and that same list object is then passed
	        // to updateAllBreakpoints.
	        breakpoints = Support.getModeManager().getAllBreakpoints();
	        BreakpointsDialog.showDialog(Support.getViewerFrame(), breakpoints);
	        
	        try
	        {
	        	Support.getModeManager().updateAllBreakpoints(breakpoints);
	        }
	        catch(DebugException e)
	        {
	        	if(dbgEnabled())
	    		{
	        		Dbg.println("!!! Error updating breakpoints: " + e.toString());
	    		}
	        }
        }
        else if(ae.getSource() == ModeManager.debugMenuItems[8])
        {
        	try
        	{
        		openQueryDialog();
        	}
        	catch(DebugException e)
        	{
        		if(dbgEnabled())
        		{
        			Dbg.printlnEx(e, "!!! Could not open the Query window");
        		}
        	}
	    }
	}
	
	// --------------------------------------------------------------------------------------------------
	// stateChanged
	// --------------------------------------------------------------------------------------------------
	
	// Refreshes the newly selected tab of the variables or connections tabbed pane.
	
	public void stateChanged(ChangeEvent ce)
	{
		try
		{
			// Only the newly selected tab is reloaded. Row and Static reload only while their
			// scroll pane is visible, meaning update(long) has their tab present.
			if(ce.getSource() == _varTabbedPane)
			{
				Component component = _varTabbedPane.getSelectedComponent();
				
				if(component == _localsScrollPane)
				{
					updateLocals();
				}
				else
				{
					if(component == _globalsTbl.getScrollPane())
					{
						updateGlobals();
					}
					else if(component == _rowPropTbl.getScrollPane() && _rowPropTbl.getScrollPane().isVisible())
					{
						updateRowVars();
					}
					else if(component == _staticsTbl.getScrollPane() && _staticsTbl.getScrollPane().isVisible())
					{
						updateStatics();
					}
				}
			}
			else if(ce.getSource() == _connectionsTabbedPane)
			{
				Component component = _connectionsTabbedPane.getSelectedComponent();
				
				if(component == _callsTbl.getScrollPane())
				{
					updateCallStack();
				}	
			}
		}
		catch(DebugException e)
    	{
			if(dbgEnabled())
    		{
    			Dbg.println("!!! Error updating details: " + e.toString());
    		}
    	}
	}
	
	// --------------------------------------------------------------------------------------------------
	// editingStopped
	// --------------------------------------------------------------------------------------------------
	
    public void editingStopped(SQLAnyPropertyTableEditorEvent event)
    {
    	int		modelRow = -1;
    	String	value = Debugger.NULL_VALUE;
    	int     columnIndex = 0;
    	
		// The view row is converted to a model row so that sorting the table does not change which
		// row variable gets written.
		modelRow = _rowPropTbl.convertRowIndexToModel(event.getRow());
    	// Minus one skips the name column: an edit in view column 2 writes server column 1.
    	columnIndex = event.getColumn()-1;
    	
		// A cell with no text is sent as NULL; otherwise typed (NULL) also becomes NULL through
		// translateToServerString.
		if(_rowPropTbl.getTextAt(modelRow, event.getColumn()) != null)
    	{
			value = translateToServerString((_rowPropTbl.getTextAt(modelRow, event.getColumn())).toString());
    	}
    	
    	try
    	{
    		// A false result shows an error; the rows are reloaded either way, so a rejected value
    		// is replaced by what the server now holds.
    		if(_databaseDebugger.getDebugger().setTriggerRowVariableColumnValue(modelRow, columnIndex, value, _connectionId) == false)
    		{
    			Support.showError(Support.getViewerFrame(), Support.getString("DEBUG_ERRM_INVALID_ROWVAR_VALUE"));
    		}
    		
    		updateRowVars();
    	}
    	catch(DebugException e)
    	{
    		if(dbgEnabled())
    		{
    			Dbg.println("!!! Error updating row variable column value: " + e.toString());
    		}
    	}
    }
    
	// --------------------------------------------------------------------------------------------------
	// editingCanceled
	// --------------------------------------------------------------------------------------------------
	
    public void editingCanceled(SQLAnyPropertyTableEditorEvent event)
    {
    }
    
	// --------------------------------------------------------------------------------------------------
	// editingStopped
	// --------------------------------------------------------------------------------------------------
    
	public void editingStopped(TreeTableCellTextChangeEvent event)
	{
		// The row index is sent as the server's local variable index, which relies on locals being
		// appended in server order and on no expanded child rows lying above the edited one.
		int				index = event.getRow();
		String			value = Debugger.NULL_VALUE;
		LocalVarNode	localVarNode = null;
		
		if(event.getValue() != null)
		{
    		value = translateToServerString(event.getValue().toString());
		}
		
		try
		{
			// At a non-Java breakpoint the value is set by index and the locals are reloaded; at a
			// Java breakpoint the node changes its own value and no reload follows.
			if(_databaseDebugger.getDebugger().atJavaBreakpoint(_connectionId) == false)
			{
				if(_databaseDebugger.getDebugger().setLocalVariableValue(index, value, _connectionId) == false)
				{
					Support.showError(Support.getViewerFrame(), Support.getString("DEBUG_ERRM_INVALID_LOCALVAR_VALUE"));
				}
				
				updateLocals();
			}
			else
			{
				TreePath		path = _localsTreeTbl.getTree().getPathForRow(event.getRow());
				
				if(path != null)
				{
					localVarNode = (LocalVarNode)path.getLastPathComponent();
					
					if(localVarNode != null)
					{
						if(localVarNode.modifyValue(value) == false)
						{
							Support.showError(Support.getViewerFrame(), Support.getString("DEBUG_ERRM_INVALID_LOCALVAR_VALUE"));
						}
					}
				}
			}
		}
		catch(DebugException e)
		{
			// Unlike the other handlers, a failure here is shown to the user through
			// showDetailsError.
			Support.showDetailsError(e, Support.getString("DEBUG_ERRM_COULD_NOT_MODIFY_LOCALVAR"));
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// editingCanceled
	// --------------------------------------------------------------------------------------------------
	
	public void editingCanceled(TreeTableEditorEvent event)
	{
	}
}
