/*
 * Shows the rows of a database table, a view, or a text index's vocabulary in an editable result
 * set grid inside a viewer details tab. onOpen must run first: it builds the grid and its client.
 * onSetActive then checks the view or text index state and calls setResultSet, which builds a
 * SELECT with an optional ORDER BY and hands the open result set to the grid. Row edits go through
 * MyResultSetDetailsClient.executeSQL, which asks for confirmation, runs the statement with
 * Date_order cleared, logs it and commits. Toolbar and menu commands are routed by
 * RSDetailsContainer either to RSSCItem or to the enclosing container, and closeQuery and
 * onKillActiveNotification finish pending edits and commit before the panel is left.
 */
package welredex.sa.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCContainer5;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.resultSetTable.ResultSetTable;
import com.sybase.resultSetTable.ResultSetTableClient;
import com.sybase.resultSetTable.ResultSetTableEvent;
import com.sybase.resultSetTable.ResultSetTableImages;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.resultSetTable.SAResultSetTableClient;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetListener;
import com.sybase.util.DialogUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.SATable;
import welredex.sa.SATextIndex;
import welredex.sa.SAView;
import welredex.sa.plugin.dialogs.TextIndexRefreshDataDialog;
import welredex.sa.plugin.dialogs.ViewRefreshDataDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ResultSetDetailsPanel extends JPanel implements SCDetailsPanel4, ResultSetTableListener, FocusListener,
                                                      ListSelectionListener, ModeChangeListener, SQLAnySemanticObjectSetListener	{

    /**
     * Each constructor sets exactly one of these three source objects, and setResultSet picks its
     * SELECT by checking them in the order table, view, text index.
     */
    protected SATable			_dbTable;
    protected SAView			_dbView;
    protected SATextIndex		_dbTextIndex;
    /**
     * For a text index these hold the name and owner of the table the index belongs to, not the
     * index itself; both are passed to the grid as the object being edited, and the owner decides
     * isSystemObject.
     */
    protected String			_objectName;
    protected String			_objectOwner;
    /**
     * Gate for setResultSet: while false no query is opened and the grid stays hidden. onSetActive
     * sets it from _isOKToShowResults, and openQuery forces it to true.
     */
    protected boolean			_doSetResultSet;
    protected SADatabase		_database = null;
    protected SCViewerManager	_viewerManager = null;
    protected String			_panelName = "";
    protected GridBagLayout		_layout = null;
    protected GridBagConstraints _gbc = null;
    protected SCContainer5		_container = null;
    protected SAQuery			_query = null;
    protected boolean 			_isOpen = false;
    protected boolean 			_isQueryOpen;
    protected SAResultSetTable	_table = null;
	/**
	 * Details container and item that exist for the panel's whole life; the item is the only thing
	 * ever reported as selected to the viewer manager, and both are released and cleared in
	 * destroy.
	 */
	RSDetailsContainer _rsDetailsContainer = new RSDetailsContainer(Support.getString("TABP_DATA"));	//$NO-I18N
    RSSCItem _rsSCItem = new RSSCItem("", _rsDetailsContainer);		//$NO-I18N
    
    protected boolean 	 _isActive;
    protected boolean 	 _isActivating;
    protected boolean 	 _isDeactivating;

	protected static final Icon ICON_ADD = new ImageIcon(ResultSetTableImages.getAddRec());
	protected static final Icon ICON_EDIT = new ImageIcon(ResultSetTableImages.getEditRec());
	protected static final Icon ICON_DELETE = new ImageIcon(ResultSetTableImages.getDeleteRec());
	protected static final Icon ICON_UPDATE = new ImageIcon(ResultSetTableImages.getUpdateRec());
	protected static final Icon ICON_CANCEL = new ImageIcon(ResultSetTableImages.getCancelRec());

	/**
	 * Message kinds accepted by displayQuestionDialog; any other value makes it return true
	 * without asking.
	 */
	protected static final int DQD_INSERT = 0;
	protected static final int DQD_DELETE = 1;
	protected static final int DQD_UPDATE = 2;
	protected static final int DQD_CANCEL = 3;

	/**
	 * Compares the currently selected details tab against the localized Data tab title, the same
	 * title the table and view constructors use as the panel name.
	 */
	public static boolean isDataDetailsTabSelected() {
		return Support.isDetailsTabSelected(Support.getString("TABP_DATA"));
	}

	public static boolean isVocabularyDetailsTabSelected() {
		return Support.isDetailsTabSelected(Support.getString("TABP_VOCABULARY"));
	}

	public ResultSetDetailsPanel(SATable dbTable) {
		this._dbTable = dbTable;
		_objectName = this._dbTable.getName();
		_objectOwner = this._dbTable.getOwner();
        this._database = _dbTable.getDatabase();
		_panelName = Support.getString("TABP_DATA");
        _init();
	}

	public ResultSetDetailsPanel(SAView dbView) {
		this._dbView = dbView;
		_objectName = this._dbView.getName();
		_objectOwner = this._dbView.getOwner();
        this._database = _dbView.getDatabase();
		_panelName = Support.getString("TABP_DATA");
        _init();
	}

	public ResultSetDetailsPanel(SATextIndex textIndex) {
		this._dbTextIndex = textIndex;
		_objectName = this._dbTextIndex.getTableName();
		_objectOwner = this._dbTextIndex.getTableOwner();
        this._database = _dbTextIndex.getDatabase();
		_panelName = Support.getString("TABP_VOCABULARY");
        _init();
	}

   /**
    * Only sets colours; the grid, layout and listeners are created later in onOpen.
    */
   protected void _init() {
        setOpaque(true);
        setBackground(SystemColor.window);
        setForeground(SystemColor.controlText);
    }

	/**
	 * Listeners and the open query are torn down only while the database is still connected;
	 * otherwise the grid is left as is and only the panel's own references and children are
	 * dropped.
	 */
	public void destroy()
	{
		Support.getModeManager().removeModeChangeListener(this);
		if (_table != null)
		{
			if (_database != null && _database.isConnected())
			{
				// closeQuery finishes pending edits and commits before the listeners are removed,
				// so edit callbacks can still reach this panel while it runs.
				closeQuery();
				removeObjectSetListener();
				_table.removeResultSetTableListener(this);
				_table.removeFocusListener(this);
				_table.removeListSelectionListener(this);
				_table.destroy();
			} // if db connected
		} // if table

		Support.removeResultSetPanel(this);
		if (null != _rsSCItem) {
			_rsSCItem.releaseResources();
			_rsSCItem = null;
		}
		if (_rsDetailsContainer != null) {
			_rsDetailsContainer.releaseResources();
		}
		_rsDetailsContainer = null;
        this._table = null;
        this._database = null;
        this._viewerManager = null;
        this._layout = null;
        this._gbc = null;
        this._container = null;
        DialogUtils.removeComponents(this);
    }

    /**
     * Watches the column set of the table or view so that objectSetChanged can close the query;
     * text indexes register nothing here.
     */
    protected void addObjectSetListener()
	{
		if (null != _dbTable)
			_dbTable.getColumnSet().addObjectSetListener(this);
		else if (null != _dbView)
			_dbView.getColumnSet().addObjectSetListener(this);
    }

    protected void removeObjectSetListener()
	{
		if (null != _dbTable)
			_dbTable.getColumnSet().removeObjectSetListener(this);
		else if (null != _dbView)
			_dbView.getColumnSet().removeObjectSetListener(this);
	}

    public boolean isQueryOpen() {
		return _isQueryOpen;
	}

    /**
     * Skips the view and text index checks in _isOKToShowResults by forcing the gate on, then
     * loads rows in their default order.
     */
    public boolean openQuery() {
    	_doSetResultSet = true;
    	setResultSet(null);
        return true;
    }

    /**
     * Needs the grid from onOpen and a connected database. Returns false when pending edits cannot
     * be completed, which leaves the query open; the finally block still commits in that case, and
     * a failed commit also yields false.
     */
    public boolean closeQuery()
	{
		try
		{
			// Use completeEditing() so that pending edits are saved.
			if (!_table.completeEditing())
			{
				_table.requestFocusInWindow();
				return false;
			}

        	// Clearing _query and _isQueryOpen is what makes the next onSetActive reload the rows.
        	if (_query != null)
        	{
				_query.close();
				_query = null;
				_isQueryOpen = false;
				_table.setVisible(false);
        	}
		}
		finally
		{
			try
			{
				_database.getSAConnection().getConnection().commit();
			}
			catch (SQLException ex)
			{
				// Returning from finally replaces any earlier return value, so a failed commit
				// always reports false.
				return false;
			}
		}
        
        return true;
    }

	/**
	 *	FocusListener methods
	 */
	@Override
	public void focusGained(FocusEvent ev)
	{
		updateToolbarButtons();
	}

	@Override
	public void focusLost(FocusEvent ev)
	{
	}

	/**
	 * ListSelectionListener method
	 */
	@Override
	public void valueChanged(ListSelectionEvent ev)
	{
		updateToolbarButtons();
	}

	/**
	 * ModeChangeListener methods
	 * 
	 */
	@Override
    public boolean canModeChange()
    {
        // A mode change is allowed only when pending edits could be completed, as in
        // onKillActiveNotification.
        return onKillActiveNotification();
    }

	@Override
	public void modeChanged(ModeManager.Mode oldMode, ModeManager.Mode newMode)
	{
	}

	@Override
	public void modeChanged(boolean formMode)
	{
	}

	public void setViewerManager(SCViewerManager viewManager)
	{
		this._viewerManager = viewManager;
	}

    /**
     * Runs once per panel; a second call returns at once. The container must be an SCContainer5 or
     * the cast fails.
     */
    public void onOpen(SCContainer container)
	{
		if (this._isOpen)
			return;
		this._isOpen = true;
		this._container = (SCContainer5)container;

		// Creating the grid also creates MyResultSetDetailsClient, which reads _database, so this
		// must follow a constructor that set it.
		_table = new SAResultSetTable();

		// Panel is not visible until the table is visible
		_table.setVisible(false); 

		_table.showRowHeader(true);
		
		// A missing value or "SYSTEM" selects mode 0, "EDITOR" selects mode 1, and any other
		// string is parsed as a font description and applied with mode 2.
		String finalFont = Support.getProfile().readString("TableDataFont");    
        if (finalFont != null && !finalFont.equals("SYSTEM"))
		{
        	if (finalFont.equals("EDITOR"))
				_table.setFont(1, null);
        	else 
				_table.setFont(2, PluginPreferencesProperties.parseFontDescription(finalFont));
		} // if
		else 
			_table.setFont(0, null);

		Support.addResultSetPanel(this);

		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_table.addResultSetTableListener(this);
		addObjectSetListener();

		_layout = new GridBagLayout();
		setLayout(_layout);

		_gbc = new GridBagConstraints();
		_gbc.anchor = GridBagConstraints.NORTHWEST;
		_gbc.fill = GridBagConstraints.BOTH;
		// Zero is GridBagConstraints.REMAINDER, so the grid takes the last cell of both row and
		// column and, with both weights at 1, fills the whole panel.
		_gbc.gridheight = 0;
		_gbc.gridwidth = 0;
		_gbc.gridx = 0;
		_gbc.gridy = 0;
		_gbc.ipadx = 0;
		_gbc.ipady = 0;
		_gbc.weightx = 1;
		_gbc.weighty = 1;
		
		add(_table, _gbc);
    }

	public void setPanelName(String s)
	{
		this._panelName = s;
	}
    
    public String getPanelName()
	{
        return this._panelName;
    }

    public void releaseResources() {
	}

	/**
	 * Needs onOpen to have run because the grid is used without a null check. The _isActivating
	 * flag makes a nested call made while this one is still running return at once.
	 */
	public void onSetActive()
	{
		if (_isActive || _isActivating)
			return;
		_isActivating = true;
		// Rows are loaded only when no query is open; after objectSetChanged or closeQuery has
		// cleared the query, activating the tab reloads it.
		if (_query==null || !_isQueryOpen)
		{
			// When the user declines a view recompile or refresh, the gate is false, setResultSet
			// does nothing and the grid stays hidden.
			_doSetResultSet = _isOKToShowResults();
			setResultSet(null); // table.setVisible(true)
		}
		_table.addFocusListener(this);
		_table.addListSelectionListener(this);
		Support.getModeManager().addModeChangeListener(this);
		_isActive = true;
		_isActivating = false;
	}

	public void onKillActive()
	{
		if (_isDeactivating)
			return;
		_isDeactivating = true;
		if (_table!=null)
		{
			_table.removeFocusListener(this);
			_table.removeListSelectionListener(this);
		}
		Support.getModeManager().removeModeChangeListener(this);
		_isActive = false;
		_isDeactivating = false;
	}

	public void refresh() {
    }
    
    public JComponent getJComponent() {
      return this;
    }

    public void redisplayItem(SCItem item) {
    }
    
    public void addItem(SCItem item) {
    }
    
    public void deleteItem(SCItem item) {
    }

	/**
	 * Returns true without checks when there is no grid or no connection. Otherwise leaving is
	 * refused when pending edits cannot be completed; a failed commit is ignored and leaving is
	 * allowed.
	 */
	public boolean onKillActiveNotification()
	{
		if (_table==null || _database==null || !_database.isConnected())
			return true;
		if (!_table.completeEditing())
		{
			_table.requestFocusInWindow();
			return false;
		}
		try
		{
			_database.getSAConnection().getConnection().commit();
		}
		catch (SQLException ex)
		{
		}
		return true;
	}

	public SCDetailsContainer getSCDetailsContainer() {
		return _rsDetailsContainer;
	}

	public void setSCDetailsContainer(SCDetailsContainer container) {
	}

	public void selectFirstItem() {
	}
	
	public void selectAllItems() {
	}

	public void invertSelectedItems() {
	}

	/**
	 * ResultSetTableListener method
	 */
	public boolean exception(ResultSetTableEvent ev)
	{
		Exception ex = ev.getException();

		if (ex instanceof SQLException)
		{
			// SQL exception trying to perform query or fetch rows
			SQLException sqlEx = (SQLException)ex;
			Support.showSQLException(sqlEx, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));

			String sqlState = sqlEx.getSQLState();
			int ecode = sqlEx.getErrorCode();

			if (sqlState!=null && sqlState.equals("HY000") && ecode==-660 && _database!=null)
			{
			   // Error -660: roll back the transaction
			   try {
			   	   _database.rollback();
			   }
			   catch(SAException e) {
				   Support.showSAException(e);
			   }
			}
		}
		else
		{
			Support.showDetailsError(ex, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
		}

		return true;
	}

	public void selectionChanged(ListSelectionEvent ev)	{
		if (ev.getSource()==_table)
			updateToolbarButtons();
	}

	/**
	 * ResultSetTableListener method
	 */
	public void notify(ResultSetTableEvent ev)
	{
		// Only the notification with id 6 refreshes the toolbar state; other ids are ignored.
		if (ev.getNotificationId()==6)
			updateToolbarButtons();
	}

	/**
	 * ResultSetTableListener method
	 */
	public boolean sortColumn(ResultSetTableEvent ev)
	{
		_table.interrupt();

		// if view has order by clause we ignore column sort request
		if (_dbView != null && _dbView.getSelectStatement().toUpperCase().indexOf("ORDER BY") > -1)	{
			return false;
		}

		if (((_table != null) && _database != null)
		   && _database.isConnected()) {
			if (!closeQuery() && _isQueryOpen)
				return false;
		}

		// _doSetResultSet keeps its last value, so a view the user declined to show stays empty
		// after a sort as well.
		setResultSet(ev.getSortKey());

		return true;
	}

	/**
	 * ResultSetTableListener method
	 */
	public boolean selectAll(ResultSetTableEvent ev)
	{
		return false;
	}

	/**
	 * ResultSetTableListener method
	 */
	public boolean copyColumn(ResultSetTableEvent ev)
	{
		return false;
	}


	/**
	 * SQLAnySemanticObjectSetListener method
	 */
	public void objectSetChanged(SQLAnySemanticObjectSetEvent ev) {
		if (_isActive)
			return;
        closeQuery();
    }

	/**
	 * Item enabled states are read from the grid when the menu is built, with the same checks
	 * getContextToolBarButtons uses.
	 */
	public SQLAnyMenu getResultSetTableContextMenu()
	{
		SQLAnyMenu menu = new SQLAnyMenu();

		SQLAnyMenuItem addRowItem = new SQLAnyMenuItem(  ADD_ROW, ICON_ADD,
		                          Support.getString("DATA_TABP_MENU_ADD_ROW"),
		                          Support.getString("DATA_TABP_MHNT_ADD_ROW"));
		menu.addItem(addRowItem);
			
		SQLAnyMenuItem editRowItem = new SQLAnyMenuItem(  EDIT_ROW, ICON_EDIT,
		                          Support.getString("DATA_TABP_MENU_EDIT_ROW"),
		                          Support.getString("DATA_TABP_MHNT_EDIT_ROW"));
		menu.addItem(editRowItem);

		SQLAnyMenuItem deleteRowItem = new SQLAnyMenuItem(  DELETE_ROW, ICON_DELETE,
		                          Support.getString("DATA_TABP_MENU_DELETE_ROW"),
		                          Support.getString("DATA_TABP_MHNT_DELETE_ROW"));
		menu.addItem(deleteRowItem);
			
		// Add separator
		menu.addItem(new SQLAnyMenuItem());

		SQLAnyMenuItem updRowItem = new SQLAnyMenuItem(  UPDATE_ROW, ICON_UPDATE,
		                          Support.getString("DATA_TABP_MENU_UPDATE"),
		                          Support.getString("DATA_TABP_MHNT_UPDATE"));
		menu.addItem(updRowItem);
			
		SQLAnyMenuItem canRowItem = new SQLAnyMenuItem(  CANCEL_ROW, ICON_CANCEL,
		                          Support.getString("DATA_TABP_MENU_CANCEL"),
		                          Support.getString("DATA_TABP_MHNT_CANCEL"));
		menu.addItem(canRowItem);
		addRowItem.setEnabled(_table.canInsert());
		editRowItem.setEnabled(_table.canEditOrDelete());
		deleteRowItem.setEnabled(_table.canEditOrDelete());
		updRowItem.setEnabled(_table.canUpdateOrCancel());
		canRowItem.setEnabled(_table.canUpdateOrCancel());

		return menu;
	}

	protected void logSQLStatement(String sqlStmt)
	{
		if (_database==null)
			return;
		DesignDetails dd = DesignDetails.getInstance();
		if (dd!=null)
			dd.addStatementForDatabase(sqlStmt, _database);
	}

	/**
	 * Requires setViewerManager to have been called. Reports the single placeholder item as
	 * selected while a row is edited or selected, and nothing otherwise, which drives which viewer
	 * commands are offered.
	 */
	protected void updateToolbarButtons() {
		if (_table == null)
			return;
		if (!_table.isEditing() && _table.getSelectedRow()==-1) {
			_viewerManager.setSelectedDetailsItems(null);
		} else {
			_viewerManager.setSelectedDetailsItems(new SCItem[]{_rsSCItem});
		}
	}

	/**
	 * Returns false when the rows should not be loaded. A question answer of 1 stops loading. A
	 * materialized view that was never refreshed, or a recompiled materialized view, returns the
	 * result of the refresh dialog instead of true; an invalid or disabled plain view is
	 * recompiled and shown. Tables always pass.
	 */
	protected boolean _isOKToShowResults()
	{
		boolean showRefresh;
		boolean recompile;
		
		showRefresh = recompile = false;
		
		if (_dbView != null)
		{
			final boolean isMatView = _dbView.isMaterialized();
			String MsgStr;
	
			switch (_dbView.getStatus())
			{
				case VALID :
				{
					if (isMatView && _dbView.getLastRefreshTime() == null)
					{
						if (Support.showQuestionYesNo(Support.getString("DATA_TABP_QUES_REFRESH_MATVIEW")) == 1)
							return false;
						showRefresh = true;
					}
					break;
				}
				case INVALID	:
				{
					if (isMatView)
						MsgStr = Support.getString("DATA_TABP_QUES_RECOMP_AND_REFRESH_INVALID_MATVIEW");
					else
						MsgStr = Support.getString("DATA_TABP_QUES_RECOMP_INVALID_VIEW");
					if (Support.showQuestionYesNo(MsgStr) == 1)
						return false;
					showRefresh = isMatView;
					recompile = true;
					break;
				}
				case DISABLED	:
				{
					if (isMatView)
						MsgStr  = Support.getString("DATA_TABP_QUES_RECOMP_AND_REFRESH_DISABLED_MATVIEW");
					else
						MsgStr  = Support.getString("DATA_TABP_QUES_RECOMP_DISABLED_VIEW");
					if (Support.showQuestionYesNo(MsgStr) == 1)
						return false;
					showRefresh = isMatView;
					recompile = true;
					break;
				}
				default				:
				{
					throw new AssertionError("Unexpected view status: " + _dbView.getStatus()); //$NO-I18N
				}
			}

			// Recompiling happens only after the user agreed; a failure is reported and stops the
			// load.
			if (recompile) {
				try {
					_dbView.recompile();
				} catch (SAException ex) {
					Support.handleSAException(ex);
					return false;
				}
			}
			
			if (showRefresh)
				return ViewRefreshDataDialog.showDialog(Support.getViewerFrame(), _dbView);
		}
		else if (_dbTextIndex != null)
		{
			// IMMEDIATE indexes are shown as they are; MANUAL and AUTO indexes that were never
			// refreshed ask first and then defer to the refresh dialog.
			switch (_dbTextIndex.getRefreshType()) {

				case IMMEDIATE: {
					break;
				}
			    case MANUAL:
				case AUTO: {
				    if (null == _dbTextIndex.getLastRefreshTime())
				    {
						if (Support.showQuestionYesNo(Support.getString("DATA_TABP_QUES_REFRESH_TXTINDEX")) == 1) //$NO-I18N
							return false;
						showRefresh = true;
				    }
					break;
				}
				default: {
					throw new AssertionError("Unexpected text index refresh type: " + _dbTextIndex.getRefreshType()); //$NO-I18N
				}
			} // switch

			if (showRefresh)
				return TextIndexRefreshDataDialog.showDialog(Support.getViewerFrame(),_dbTextIndex);
		}

		return true;
	}

	/**
	 * Does nothing unless the gate is set. For a sort key the zero-based model column becomes a
	 * one-based ORDER BY ordinal: a descending sort on the third column (index 2) appends "ORDER
	 * BY 3 DESC". Without a key a table adds its default order clause only when non-empty, a text
	 * index always adds its default clause, and a view adds nothing.
	 */
	protected void setResultSet(RowSorter.SortKey key) {
		if (_doSetResultSet && _objectName != null) {
			try {

				// Date and time values are returned as strings while the query is opened.
				_database.execute("SET TEMPORARY OPTION Return_date_time_as_string=ON");

				StringBuilder sb = new StringBuilder();
				if (null != _dbTable) {
					sb.append(_dbTable.getSelectStatement()).append(' ');
					if (null != key) {
						sb.append("ORDER BY ").append(String.valueOf(key.getColumn() + 1)); //$NO-I18N
						if (key.getSortOrder() == SortOrder.DESCENDING) {
							sb.append(" DESC"); //$NO-I18N
						}
					} else {
						String obc = _dbTable.getDefaultOrderByClause();
						if (null != obc && !obc.isEmpty()) {
							sb.append(obc);
						}
					}
				} else if (null != _dbView) {
					sb.append(_dbView.getSelectStatement());
					if (null != key) {
						// Views get a leading space here because their SELECT is not followed by
						// one, unlike the table and text index cases.
						sb.append(" ORDER BY ").append(String.valueOf(key.getColumn() + 1)); //$NO-I18N
						if (key.getSortOrder() == SortOrder.DESCENDING) {
							sb.append(" DESC"); //$NO-I18N
						}
					}
				} else if (null != _dbTextIndex) {
					sb.append(_dbTextIndex.getVocabularySelectStatement()).append(' ');
					if (null != key) {
						sb.append("ORDER BY ").append(String.valueOf(key.getColumn() + 1)); //$NO-I18N
						if (key.getSortOrder() == SortOrder.DESCENDING) {
							sb.append(" DESC"); //$NO-I18N
						}
					} else {
						sb.append(_dbTextIndex.getVocabularyDefaultOrderByClause());
					}
				} else {
					throw new AssertionError("Undefined semantic object type"); //$NO-I18N
				}
				_query = _database.createQuery();
				ResultSet rs = _query.open(sb.toString());
				_isQueryOpen = true;
				_database.execute("SET TEMPORARY OPTION Return_date_time_as_string=OFF");

				_table.setMaximumRows(-1);
				// The grid is made visible only after it has the result set, so a failed query
				// leaves the panel empty.
				_table.setResultSet(_database.getConnection(), rs, this._objectOwner, this._objectName, null, true);

				_table.setVisible(true);

			} catch (SAException e) {
				if (e.getLocalizedMessage() != null) {
					Support.showSAException(e);
				} else {
					Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
				}
			}
		}
	}

	/**
	 * Insert and update share the same message and the "ConfirmUpdateRow" profile key, so turning
	 * off the update confirmation also turns it off for inserts.
	 */
	protected boolean displayQuestionDialog(int messageType)
	{
		boolean retValue;
		
		switch (messageType) {

			case DQD_DELETE: {
			    retValue = DoNotShowAgainDialog.showQuestionYesNoDialog(_viewerManager.getViewerFrame(),
					                             Support.getString("DATA_TABP_QUES_CONFIRM_DELETE"),
				                                 Support.getProfile(), "ConfirmDeleteRow", true);
				break;
			}
			case DQD_UPDATE: {
				retValue = DoNotShowAgainDialog.showQuestionYesNoDialog(_viewerManager.getViewerFrame(),
													 Support.getString("DATA_TABP_QUES_CONFIRM_UPDATE"),   //$NO-I18N
													 Support.getProfile(), "ConfirmUpdateRow", true);
				break;
			}
			case DQD_INSERT: {
				retValue = DoNotShowAgainDialog.showQuestionYesNoDialog(_viewerManager.getViewerFrame(),
													 Support.getString("DATA_TABP_QUES_CONFIRM_UPDATE"),   //$NO-I18N
													 Support.getProfile(), "ConfirmUpdateRow", true);
				break;
			}
			case DQD_CANCEL: {
				retValue = DoNotShowAgainDialog.showQuestionYesNoDialog(_viewerManager.getViewerFrame(),
													 Support.getString("DATA_TABP_QUES_CONFIRM_CANCEL"),
													 Support.getProfile(), "ConfirmCancelRow", true);
				break;
			}
			default: {
				retValue = true;
				break;
			}
		}
		return retValue;
	}

	/**
	 * Exact, case-sensitive match on the owner names "SYS" and "dbo"; such objects get the system
	 * change prompt instead of the usual confirmation.
	 */
	protected boolean isSystemObject() {
		return (_objectOwner.equals("SYS") || _objectOwner.equals("dbo"));
	}

	/**
	 * Returns true for any answer other than 1.
	 */
	protected boolean promptForSystemTableChange() {
		return (Support.showQuestionYesNo(Support.getString("DATA_TABP_QUES_CONFIRM_SYS_TABLE_CHANGE")) != 1);
	}

    public SADatabase getDatabase() {
        return _database;
    }

	/**
	 * Details container for the Data and Vocabulary tabs: commands from the tab go to the
	 * placeholder item or the enclosing container, and its menu and creation items are taken from
	 * that container.
	 */
	class RSDetailsContainer extends SQLAnyBaseDetailsContainer {
		protected SQLAnyToolBarButton[] _creationToolBar;
		protected SQLAnyToolBarButton _addRowButton;
		protected SQLAnyToolBarButton _editRowButton;
		protected SQLAnyToolBarButton _deleteRowButton;
		protected SQLAnyToolBarButton _updateButton;
		protected SQLAnyToolBarButton _cancelButton;

		RSDetailsContainer(String name) {
			super(name, null);
		}

		/**
		 * Add, edit, update and cancel always go to the row item. Delete and other ids reach it
		 * only while the grid owns keyboard focus, and otherwise go to the enclosing container.
		 */
		public void onCommand(JFrame frame, int commandId, Enumeration items, int isPopupMenu) {
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == _table ||
				commandId == ADD_ROW || commandId == EDIT_ROW || commandId == UPDATE_ROW || commandId == CANCEL_ROW) { 
				_rsSCItem.onCommand(frame, commandId, items, isPopupMenu);
			} else {
				_container.onCommand(frame, commandId, items, isPopupMenu);
			}
		}

		/**
		 * Row buttons are offered only when the enclosing container is a TableTC. The array is
		 * built once and reused, while the enabled state of each button is read from the grid on
		 * every call.
		 */
		public SCToolBarButton[] getContextToolBarButtons() {
			// Row editing buttons only for table containers
			if (!(_container instanceof TableTC)) {
				return null;
			}
			
			if (_creationToolBar==null) {
				_creationToolBar = new SQLAnyToolBarButton[] {
					_addRowButton = new SQLAnyToolBarButton(ADD_ROW,
					                          ICON_ADD,
					                          Support.getString("DATA_TABP_TTIP_ADD_ROW")),
					_editRowButton = new SQLAnyToolBarButton(EDIT_ROW,
					                          ICON_EDIT,
					                          Support.getString("DATA_TABP_TTIP_EDIT_ROW")),
					_deleteRowButton = new SQLAnyToolBarButton(DELETE_ROW,
					                          ICON_DELETE,
					                          Support.getString("DATA_TABP_TTIP_DELETE_ROW")),
					null,
					_updateButton = new SQLAnyToolBarButton(UPDATE_ROW,
					                          ICON_UPDATE,
					                          Support.getString("DATA_TABP_TTIP_UPDATE")),
					_cancelButton = new SQLAnyToolBarButton(CANCEL_ROW,
					                          ICON_CANCEL,
					                          Support.getString("DATA_TABP_TTIP_CANCEL"))
				};
			}
			_addRowButton.setEnabled(_table.canInsert());
			_editRowButton.setEnabled(_table.canEditOrDelete());
			_deleteRowButton.setEnabled(_table.canEditOrDelete());
			_updateButton.setEnabled(_table.canUpdateOrCancel());
			_cancelButton.setEnabled(_table.canUpdateOrCancel());
	
			return _creationToolBar;
		}

		public SCMenu getContextMenu(boolean isBackground, Enumeration items) {
			return _container.getContextMenu(isBackground, items);
		}

		public SCMenu getCreationMenu() {
			return _container.getCreationMenu();
		}

		public SCToolBarButton[] getCreationToolBarButtons() {
			return _container.getCreationToolBarButtons();
		}

		public boolean open() {
			return true;
		}

		public void populate() throws SQLAnyException {
		}

		public SCProfile getSCProfile() {
			return Support.getProfile();
		}

		/**
		 * Returns null after release, without a result set, or when the grid is not editable.
		 * During an edit only update and cancel are enabled; with a row selected add and edit;
		 * otherwise only add. Unlike the row item's list, delete is not included.
		 */
		public int[] getEnabledContextCmdIds() {
			if (areResourcesReleased()) {
				return null;
			}
			boolean hasFocus, rsetAvailable;
			
			// Despite its name this flag only records whether the grid has a result set.
			hasFocus = _table.getResultSet() != null;
			
			rsetAvailable = (   hasFocus
							 && _table.isEditable());

			if (!rsetAvailable) {
				return null;
			}
			
			if (_table.getCurrentEditingOperation()!=ResultSetTableClient.Operation.NONE) { 
				return (new int[] { UPDATE_ROW, CANCEL_ROW});
			} else if (_table.getSelectedRow()>-1) { 
				return (new int[] {ADD_ROW, EDIT_ROW});
			} else  {
				return (new int[] {ADD_ROW});
			} 
		}
	
		@Override
		public void releaseResources() {
			if (_addRowButton != null) {
				_addRowButton.releaseResources();
			}
			if (_editRowButton != null) {
				_editRowButton.releaseResources();
			}
			if (_deleteRowButton != null) {
				_deleteRowButton.releaseResources();
			}
			if (_updateButton != null) {
				_updateButton.releaseResources();
			}
			if (_cancelButton != null) {
				_cancelButton.releaseResources();
			}
			_addRowButton = null;
			_editRowButton = null;
			_deleteRowButton = null;
			_updateButton = null;
			_cancelButton = null;
			super.releaseResources();
		}
	}
	
	/**
	 * Placeholder item reported as the selection; it carries out row commands on the grid and
	 * passes any command it does not handle to the enclosing container.
	 */
	class RSSCItem extends SQLAnyBaseItem {

		RSSCItem(String s, SQLAnyBaseDetailsContainer parent) {
			super(s, parent);
		}

		public void onCommand(JFrame frame, int commandId, Enumeration items, int isPopupMenu) {

			switch (commandId) {
				case ADD_ROW : {
					// Starts an insert with -1 as the row argument; the new row's values are sent
					// later through MyResultSetDetailsClient.executeSQL when editing completes.
					_table.beginInsert(-1);
					updateToolbarButtons();
					break;
				}
				case EDIT_ROW : {
					if (_table.getSelectedRow()>-1) {
						_table.beginUpdate();
						updateToolbarButtons();
					}
					break;
				}
				case 106 :
				case DELETE_ROW : {
					// No question is asked here; the grid's delete reaches executeSQL, which asks
					// for confirmation there.
					_table.deleteRows();
					break;
				}
				case UPDATE_ROW : {

					// User has entered new values into the _table fields.
					// Update the DB from the modified editable row in the _table.
					_table.completeEditing();
					break;
				}
				case CANCEL_ROW : {

					// User has entered new values into the _table fields.
					// Cancel all changes. Reset the editable row in the _table.
					if (displayQuestionDialog(DQD_CANCEL))
					{
						_table.cancelEditing();
						updateToolbarButtons();
					}
					break;
				}
				// Command id 102 copies the grid's selection.
				case 102 : {
					_table.copy();
					break;
				}
				default: {
					_container.onCommand(frame, commandId, items, isPopupMenu);
					break;
				}
			}
		}

		/**
		 * Returns 0 after release, when the grid is not editable, has no result set or has no
		 * selected row, and also while an edit is in progress; only an idle grid with a selected
		 * row returns 40.
		 */
		public int getEnabledViewerToolBarButtons(Enumeration items) {
			if (areResourcesReleased()) {
				return 0;
			}
			if (null != _table) {
				if (!_table.isEditable() || (_table.getResultSet() == null) || (_table.getSelectedRow() == -1)) {
					return 0;
				}
			}

			if ((_table!=null) && (_table.getCurrentEditingOperation()==ResultSetTableClient.Operation.NONE))
				return 40;

			return 0;
		}

		/**
		 * Same rules as the container's list, except that delete is offered along with add and
		 * edit when a row is selected.
		 */
		public int[] getEnabledContextCmdIds() {
			if (areResourcesReleased()) {
				return null;
			}
			boolean rsetAvailable = (   _table!=null
									 && _table.getResultSet() != null
									 && _table.isEditable());
			if (!rsetAvailable)
				return null;
		
			if (_table.getCurrentEditingOperation()!=ResultSetTableClient.Operation.NONE) { 
				return (new int[] { UPDATE_ROW, CANCEL_ROW});
			} else if (_table.getSelectedRow()>-1) { 
				return (new int[] {ADD_ROW, EDIT_ROW, DELETE_ROW});
			} else  {
				return (new int[] {ADD_ROW});
			} 
		}

		public SCMenu getContextMenu(boolean isBackground, Enumeration items) {
			if (areResourcesReleased()) {
				return null;
			}
			return _container.getContextMenu(isBackground, items);
		}
	}


	/**
	 * Grid whose column headers can be sorted; each sort request arrives at sortColumn, which
	 * reopens the query in the new order.
	 */
	class SAResultSetTable extends ResultSetTable {
		SAResultSetTable() {
			super(new MyResultSetDetailsClient());
			setSortable(true);
		}

		/**
		 * With a row selected the grid's own menu is used; otherwise the menu is built from the
		 * viewer manager's items, with null entries turned into separators, and null is returned
		 * when there are no items.
		 */
		@Override
		protected JPopupMenu createContextMenu()
		{
			if (_table.getSelectedRow()>-1)
				return super.createContextMenu();

			if (_viewerManager!=null) {
				JMenuItem[] menuItems = _viewerManager.buildContextMenuItems();
				if (menuItems != null)
				{
					JPopupMenu contextMenu = new JPopupMenu();
					for (JMenuItem item : menuItems) {
						if (item==null)
							contextMenu.addSeparator();
						else 
							contextMenu.add(item);
					}
					return contextMenu;
				}
			}
			return null;
		}
	}

	/**
	 * Grid client bound to the panel's database connection, which adds confirmation, Date_order
	 * handling, statement logging and commit around the base client's SQL execution.
	 */
	class MyResultSetDetailsClient extends SAResultSetTableClient {
		MyResultSetDetailsClient() {
			super(_database.getSAConnection().getConnection(), Support.getViewerFrame());
		}

		/**
		 * For insert, update, single and multiple delete, system objects ask the system change
		 * question and other objects ask the matching confirmation; other operations run without
		 * asking. A refusal yields CANCEL without executing anything.
		 */
		@Override
		public ResultSetTableClient.NextAction executeSQL(ResultSetTable table, ResultSetTableClient.Operation op, String sql, Object[] pVals, int[] pTypes)
		{
			Boolean canContinue;

			if (super._parent==null)
				super._parent = Support.getViewerFrame();

			if (op==ResultSetTableClient.Operation.INSERT)
			{
				canContinue = ((isSystemObject()) && (promptForSystemTableChange()))
							   || ((!isSystemObject()) && (displayQuestionDialog(DQD_INSERT)));
			}
			else if (op==ResultSetTableClient.Operation.UPDATE)
			{
				canContinue = ((isSystemObject()) && (promptForSystemTableChange()))
							   || ((!isSystemObject()) && (displayQuestionDialog(DQD_UPDATE)));
			}
			else if (op==ResultSetTableClient.Operation.DELETE || op==ResultSetTableClient.Operation.MULTIPLE_DELETE)
			{
				canContinue = ((isSystemObject()) && (promptForSystemTableChange()))
								|| ((!isSystemObject()) && (displayQuestionDialog(DQD_DELETE)));
			}
			else // For other operations, just continue.
			{
				canContinue = true;
			}
			
			ResultSetTableClient.NextAction next;

			if (canContinue==null)
				next = ResultSetTableClient.NextAction.RETRY;
			else if (!canContinue)
				next = ResultSetTableClient.NextAction.CANCEL;
			else 
				next = setDateOrderAndExecuteSQL(table, op, sql, pVals, pTypes);
			// A completed statement is logged and committed; when the commit fails the error is
			// shown, the database is rolled back and the result becomes CANCEL, so the grid sees
			// the change as not applied.
			if (next==ResultSetTableClient.NextAction.COMPLETE)
			{
				logSQLStatement(sql);
				try
				{
					_database.getSAConnection().getConnection().commit();
				}
				catch (SQLException ex)
				{
					Support.showSQLException(ex, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
					try {
						_database.rollback();
					}
					catch (SAException e) {
						Support.showSAException(e);
					}
					next = ResultSetTableClient.NextAction.CANCEL;
				}
			}
			// The toolbar is refreshed after every outcome except RETRY.
			if (next!=ResultSetTableClient.NextAction.RETRY)
				updateToolbarButtons();
			return next;
		}

		/**
		 * SET failures are ignored, so the refetch still runs even when an option could not be
		 * changed.
		 */
		@Override
		public Object[] executeRefetchSQL(ResultSetTable table, ResultSetTableClient.Operation op, String sql) {
			// Reset the date order while refetching, then restore it.
			String currentDateOrder = setDateOrder(null);

			try {
				_database.execute("SET TEMPORARY OPTION Return_date_time_as_string=ON");
			} catch (SAException e) {
			}
			Object []rval = super.executeRefetchSQL(table, op, sql);
			try {
				_database.execute("SET TEMPORARY OPTION Return_date_time_as_string=OFF");
			} catch (SAException e) {
			}
			setDateOrder(currentDateOrder);
			return rval;
		}
		
		/**
		 * The previous Date_order is restored after the base execution; when it could not be read,
		 * null is passed back and the option is cleared again.
		 */
		protected ResultSetTableClient.NextAction setDateOrderAndExecuteSQL(ResultSetTable table, ResultSetTableClient.Operation op, String sql, Object[] pVals, int[] pTypes) {
			// Reset the date order while executing, then restore it.
			String previousDateOrder = setDateOrder(null);
			ResultSetTableClient.NextAction executeSQLResult = super.executeSQL(table, op, sql, pVals, pTypes);
			setDateOrder(previousDateOrder);
			return executeSQLResult;
		}
		
		/**
		 * Returns the Date_order value before the change, or null when it could not be read, then
		 * sets the option to the given value or clears it when the value is null. Errors while
		 * setting are ignored. The query is closed in finally whether or not reading succeeded.
		 */
		protected String setDateOrder(String dateOrder) {
			String currentDateOrder;
			SAQuery query = null;
			try {
				query = _database.createQuery();
				query.open("SELECT connection_property( 'Date_order' )");
				query.next();
				currentDateOrder = query.getString(1);
			}
			catch (SAException e) {
				currentDateOrder = null;
			} finally {
				if (query != null) {
					query.close();
				}
			}
			try {
				if (dateOrder == null) {
					_database.execute("SET TEMPORARY OPTION Date_order=");
				} else {
					_database.execute("SET TEMPORARY OPTION Date_order='"+dateOrder+"'");
				}
			} catch (SAException e) {	
			}
			return currentDateOrder;
		}
	} // MyResultSetDetailsClient
}
