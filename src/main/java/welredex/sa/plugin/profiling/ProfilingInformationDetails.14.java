package welredex.sa.plugin.profiling;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.resultSetTable.ResultSetTable;
import com.sybase.resultSetTable.ResultSetTableEvent;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMenuItem;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener{

	protected SQLAnyTable								_procProfDbTable = null;
	protected SybButton									_stopProcProfBtn = null;
	protected SybButton									_procProfSettingsBtn = null;
	protected SybLabel									_logSessionStartLabel = null;
	protected SybLabel									_logSessionEndLabel = null;
	protected SybLabel									_numRequestsLabel = null;
	protected long										_numRequests = 0L;
	protected SybComboBox								_loggingSessionCombo = null;
	protected SQLAnyTable								_recommendationsTable = null;
	protected RecommendationListSCItem					_rlSCItem = new RecommendationListSCItem();
	protected Chart										_statisticsChart = null;
	protected SQLAnyTable								_statisticsLegendTable = null;
	protected SybButton									_removeStatisticBtn = null;
	protected ProfileResultSetTable[]					_resultSetTables = new ProfileResultSetTable[4];
	protected SAQuery[]									_query = new SAQuery[4];
	protected CollapsiblePanel[]						_collapsiblePanels = new CollapsiblePanel[7];
	protected JTextField								_summaryStmtContTextF = null;
	protected SybMenuItem								_showDetailsMenuItem = null;
	protected JTextField								_detailsStmtContTextF = null;
	protected SQLAnyIntegerTextField					_signatureITextF = null;
	protected JTextField								_userNameTextF = null;
	protected SQLAnyIntegerTextField					_connNumberITextF = null;
	protected SQLAnyIntegerTextField					_durationITextF = null;
	protected SybMenuItem								_viewSQLDetailsMenuItem = null;
	protected SybMenuItem								_viewConnectionDetailsMenuItem = null;
	protected SybMenuItem								_showConnectionBlockedMenuItem = null;
	protected SybMenuItem								_showConnsBlockedByConnMenuItem = null;
	protected SybMenuItem								_showOptDataMenuItem = null;
	protected JTextField								_blockStmtContTextF = null;
	protected SQLAnyIntegerTextField					_blockConnNumberITextF = null;
	protected SQLAnyIntegerTextField					_blockedByConnNumberITextF = null;
	protected SybMenuItem								_viewBlockSQLDetailsMenuItem = null;
	protected SybMenuItem								_viewBlockConnectionDetailsMenuItem = null;
	protected SybCheckBox								_filterByJoinStrategyChkBox = null;
	protected SybCheckBox								_filterByTableChkBox = null;
	protected SybCheckBox								_filterByIndexUseChkBox = null;
	protected SybCheckBox								_filterByBlockChkBox = null;
	protected SQLAnyComboBox							_indexFilterTableComboBox = null;
	protected SQLAnyComboBox							_indexFilterIndexComboBox = null;
	protected SQLAnyComboBox							_strategyFilterTypeComboBox = null;
	protected SQLAnyComboBox							_strategyFilterTableComboBox = null;
	protected SybButton									_applyOptFilterBtn = null;
	protected SQLAnyComboBox							_optBlockIdComboBox = null;
	protected SybMenuItem								_viewGraphicalPlanMenuItem = null;

	/**
	 * The panel for the Deadlocks feature
	 */
	protected DeadlocksPanel							_dlPanel = null;

	/**
	 * Indicates that the statistics data must be read again
	 */
	protected boolean									_mustRefreshStatisticsData = true;
	
	/**
	 * Indicates that optimization data is available
	 */
	protected boolean									_hasOptData = false;

	/**
	 * Starts or ends the wait indicator for result set table notifications.
	 */
	public void notify(ResultSetTableEvent inEvent)
	{
		// Notification 8 starts the wait indicator, and 9 or 7 ends it; every other id is ignored.
		if(inEvent.getNotificationId() == 8)
		{
			Support.getViewerSupport().startWait();
		}
		else if(inEvent.getNotificationId() == 9 ||
				inEvent.getNotificationId() == 7)
		{
			Support.getViewerSupport().endWait();
		}
	}

	/* The remaining ResultSetTableListener methods always allow the operation.
	 */
	public boolean update(ResultSetTableEvent inEvent)
	{
		// Returning true lets the table carry out the requested operation.
		return true;
	}

	public boolean insert(ResultSetTableEvent inEvent)
	{
		return true;
	}

	public boolean delete(ResultSetTableEvent inEvent)
	{
		return true;
	}

	public boolean cancel(ResultSetTableEvent inEvent)
	{
		return true;
	}

	public boolean copyColumn(ResultSetTableEvent inEvent)
	{
		return true;
	}
		
	public void valueChanged( ListSelectionEvent e )
	{
		// The source is matched by identity against each table's selection model; events from any
		// other model are ignored. getSelectedRow is -1 when no row is selected, which disables
		// the buttons.
		if( e.getSource() == _statisticsLegendTable.getSelectionModel() )
			_removeStatisticBtn.setEnabled( _statisticsLegendTable.getSelectedRow() >= 0 );
		else if( e.getSource() == _procProfDbTable.getSelectionModel() )
		{
			_stopProcProfBtn.setEnabled( _procProfDbTable.getSelectedRow() >= 0 );
			_procProfSettingsBtn.setEnabled( _procProfDbTable.getSelectedRow() >= 0 );
		}
		else if( e.getSource() == _recommendationsTable.getSelectionModel() )
		{
			// Selecting _rlSCItem as the details item lets its context menu and toolbar apply to
			// the selected recommendation; passing null clears that selection.
			if( _recommendationsTable.getSelectedRow() >= 0 )
				Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(new SCItem[] {_rlSCItem} );
			else
				Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(null);
		}
	}
	
	// *****************************************
	// DocumentListener implementation
	// *****************************************
	public void changedUpdate(DocumentEvent e) 
	{ 
		docChange( e );		
	}	
    public void insertUpdate(DocumentEvent e) 
    { 
    	docChange( e );		
    }
    public void removeUpdate(DocumentEvent e) 
    { 
    	docChange( e );		
    }
    
    protected void docChange( DocumentEvent e ) 
    { 
    	// The document is matched by identity, and each group of fields enables only its own apply
    	// button. Documents from any other field are ignored.
    	if( e.getDocument() == _summaryStmtContTextF.getDocument() )
			 enableApplySummaryFilterButton();
		 else if( e.getDocument() == _detailsStmtContTextF.getDocument() ||
				 	e.getDocument() == _signatureITextF.getDocument() ||
				 	e.getDocument() == _userNameTextF.getDocument() ||
				 	e.getDocument() == _connNumberITextF.getDocument() ||
				 	e.getDocument() == _durationITextF.getDocument() )
			 enableApplyDetailsFilterButton();
 		else if( e.getDocument() == _blockStmtContTextF.getDocument() ||
	 				e.getDocument() == _blockConnNumberITextF.getDocument() ||
	 				e.getDocument() == _blockedByConnNumberITextF.getDocument() )
		 enableApplyBlocksFilterButton();
    }

	/* ***************************************************
	 * ItemListener implementation
	 * ***************************************************/
	public void itemStateChanged(ItemEvent e)
	{
		Object str = null;
		int i = 0;
		if(e.getSource() == _loggingSessionCombo)
		{
			setTimeSpan();

			// need to set the fields underneath Summary tab with data from selected logging session
			ArrayList	pLoggingSessionData = (ArrayList)((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).getUserData();
			_logSessionStartLabel.setText( (String) pLoggingSessionData.get(0) );
			_logSessionEndLabel.setText( (String) pLoggingSessionData.get(1) );
			_numRequestsLabel.setText( (String) pLoggingSessionData.get(2) );
			_numRequests = Long.parseLong( (String) pLoggingSessionData.get(2) );
			
			// if the logging session has more than 1000 requests, then specify that 50 ms is the minimum time used by Show Details button
			if( _numRequests > 1000L )
				_durationITextF.setText( "50" );
			else
				_durationITextF.setText( "" );						

			// close the queries so the tabs are regenerated for the new logging session
			if( _query[0] != null )
			{
				_query[0].close();
				_query[0] = null;
			}			
			if( _query[1] != null )
			{
				_query[1].close();
				_query[1] = null;
			}			
			if( _query[2] != null )
			{
				_query[2].close();
				_query[2] = null;
			}
			
			// reset sort keys 
			_resultSetTables[0].setSortKey( null );
			_resultSetTables[1].setSortKey( null );
			_resultSetTables[2].setSortKey( null );

			// collapse the panels; panel 1 stays expanded for sessions with many requests
			_collapsiblePanels[0].setExpanded( false );
			_collapsiblePanels[2].setExpanded( false );
			if (_numRequests > 1000L)
				_collapsiblePanels[1].setExpanded( true );
			else
				_collapsiblePanels[1].setExpanded( false );
			
			_statisticsLegendTable.clear();
			_statisticsChart.clear();
			// Clearing the chart and legend alone is not enough; this flag makes the statistics
			// data be read again for the new session.
			_mustRefreshStatisticsData = true;
			
			// need to cleanup the deadlocks panel, too
			_dlPanel.clear();
			
			// remove the recommendations panel
			removeRecommendationsPanel();
			// if data in opt tables existed before, need to close the query we opened up for it
			if( _hasOptData && _query[3] != null )
			{
				_query[3].close();
				_query[3] = null;
			}			
			
			// rebuild the optimization panel
			setupOptimizationPanel();	
		}
		else if (e.getSource() == _filterByJoinStrategyChkBox)
		{
			boolean bSelected = _filterByJoinStrategyChkBox.isSelected();
	
			_strategyFilterTypeComboBox.setEnabled( bSelected );
			_filterByTableChkBox.setEnabled( bSelected );
			
			// The table combo is enabled only when both the join-strategy and table boxes are
			// checked.
			if( bSelected &&  _filterByTableChkBox.isSelected() )
				_strategyFilterTableComboBox.setEnabled( true );
			else
				_strategyFilterTableComboBox.setEnabled( false );
				
		
			// The apply button depends on all three filter boxes. Each branch recomputes it from
			// all of them, so it stays enabled while any one filter is selected.
			_applyOptFilterBtn.setEnabled( bSelected || _filterByIndexUseChkBox.isSelected() || _filterByBlockChkBox.isSelected() );
		}
		else if( e.getSource() == _filterByTableChkBox )
		{
			_strategyFilterTableComboBox.setEnabled( _filterByTableChkBox.isSelected() );		
		}
		else if( e.getSource() == _filterByIndexUseChkBox )
		{
			boolean bSelected = _filterByIndexUseChkBox.isSelected();
			
			_indexFilterTableComboBox.setEnabled( bSelected );
			_indexFilterIndexComboBox.setEnabled( bSelected );
			
			_applyOptFilterBtn.setEnabled( _filterByJoinStrategyChkBox.isSelected() || bSelected || _filterByBlockChkBox.isSelected() );
		}
		else if( e.getSource() == _indexFilterTableComboBox )
		{
			// A cleared selection yields null, and nothing is populated then. Items in this combo
			// must be OptComboBoxItem, or the cast throws.
			if( _indexFilterTableComboBox.getSelectedItem() != null )
				populateOptIndexComboBox( (OptComboBoxItem) _indexFilterTableComboBox.getSelectedItem() );
		}
		else if( e.getSource() == _filterByBlockChkBox )
		{
			boolean bSelected = _filterByBlockChkBox.isSelected();
			
			_optBlockIdComboBox.setEnabled( bSelected );
			
			_applyOptFilterBtn.setEnabled( _filterByJoinStrategyChkBox.isSelected() || _filterByIndexUseChkBox.isSelected() || bSelected );
		}
	}

	class SeriesData
	{
		/**
		 * After this call every list is null, so any further use, including a second call, throws
		 * NullPointerException.
		 */
		void releaseResources()
		{
			xSeries.clear();
			xSeries = null;
			ySeries.clear();
			ySeries = null;

			statistics.clear();
			statistics = null;
			averages.clear();
			averages = null;
			maximums.clear();
			maximums = null;
			maxTimes.clear();
			maxTimes = null;
			multipliers.clear();
			multipliers = null;
		}

		/**
		 * ySeries holds one list of values per series, in the same order as the other
		 * per-statistic lists.
		 */
		ArrayList<Object> xSeries = new ArrayList<Object>();
		ArrayList<ArrayList<Object>> ySeries = new ArrayList<ArrayList<Object>>();
		ArrayList<ProfilingStatistic> statistics = new ArrayList<ProfilingStatistic>();
		ArrayList<Double> averages = new ArrayList<Double>();
		ArrayList<Double> maximums = new ArrayList<Double>();
		ArrayList<String> maxTimes = new ArrayList<String>();
		ArrayList<Double> multipliers = new ArrayList<Double>();
	};

	class RecommendationListSCItem extends SQLAnyBaseItem
	{
		RecommendationListSCItem()
		{
			// The item has an empty name and no container; it only carries commands for the
			// recommendations table.
			super("", (SQLAnyBaseContainer) null);
		}
		
		public void onCommand(JFrame frame, int id, Enumeration selItems,
				int param) {
		 // Ids 100 and 3001 match the menu items built in getContextMenu; any other unlisted id
		 // does nothing.
		 switch(id)
		 {
		     case 100:
		 		 openRecommendation();
		 		 break;
		     case 3001:
		 		 saveRecommendationToFile( true );
		 		 break;
		     case 106:
			 		deleteRecommendation();
			 		break;
		 }
		}
		public int getEnabledViewerToolBarButtons(Enumeration selItems) {
		 return 32;
		}
		public SCMenu getContextMenu(boolean menubar, Enumeration selItems) {
		 SQLAnyMenu menu = new SQLAnyMenu();
		 
		 menu.addItem(new SQLAnyMenuItem(100, Support.ICON_OPEN, Support.getString( "PROFILE_RECOMMEND_CTXT_OPEN_RECOMMENDATION" ),
		 		Support.getString( "PROFILE_RECOMMEND_MHNT_OPEN_RECOMMENDATION" )));

		 menu.addItem(new SQLAnyMenuItem(3001, Support.ICON_SAVE, Support.getString( "PROFILE_RECOMMEND_CTXT_SAVE_RECOMMENDATION" ),
		 		Support.getString( "PROFILE_RECOMMEND_MHNT_SAVE_RECOMMENDATION" )));

		 return menu;
		}
	}

	class ProfileResultSetTable extends ResultSetTable
	{
		protected int _type;
		
		ProfileResultSetTable( int type )
		{
			super();
			_type = type;
			// With single selection, getSelectedRow identifies the one row that the added menu
			// items act on.
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		}
	
		protected JPopupMenu createContextMenu()
		{
			int			pos;
			// The base menu may be null. A new menu is created then, and no separator is added
			// because there is nothing to separate.
			JPopupMenu	rsCtxMenu = super.createContextMenu();			
			
			// menu items are only added when a row is selected
			if( _type == 0 )
			{
				// For type 0, the details item is added only when column 5 of the selected row has
				// a value.
				if( getSelectedRow() <= -1 || getValueAt( getSelectedRow(), 5) == null )
					return rsCtxMenu;

				// need to add menu option to show connection profiling details
				if( rsCtxMenu == null )
					rsCtxMenu = new JPopupMenu();
				else
					rsCtxMenu.insert( new JSeparator(), 0 );
					
				rsCtxMenu.insert( _showDetailsMenuItem, 0 );
			}
			else if( _type == 1 )
			{			
				if( getSelectedRow() <= -1 )
					return rsCtxMenu;
	
				if( rsCtxMenu == null )
					rsCtxMenu = new JPopupMenu();
				else
					rsCtxMenu.insert( new JSeparator(), 0 );
				
				// pos advances after each insert, which keeps the items in the order written and
				// above the base menu's separator.
				pos = 0;
				rsCtxMenu.insert( _viewSQLDetailsMenuItem, pos++ );
				rsCtxMenu.insert( _viewConnectionDetailsMenuItem, pos++ );
	
				rsCtxMenu.insert( new JSeparator(), pos++ );
				rsCtxMenu.insert( _showConnectionBlockedMenuItem, pos++ );
				rsCtxMenu.insert( _showConnsBlockedByConnMenuItem, pos++ );
				
				// The optimization item appears only when optimization data exists and column 12
				// of the selected row is not null.
				if( _hasOptData && getValueAt( getSelectedRow(), 12) != null )
				{
					rsCtxMenu.insert( new JSeparator(), pos++ );
					rsCtxMenu.insert( _showOptDataMenuItem, pos++ );
				}
			}
			else if( _type == 2 )
			{
				if( getSelectedRow() <= -1 )
					return rsCtxMenu;
	
				if( rsCtxMenu == null )
					rsCtxMenu = new JPopupMenu();
				else
					rsCtxMenu.insert( new JSeparator(), 0 );
				
				pos = 0;
				rsCtxMenu.insert( _viewBlockSQLDetailsMenuItem, pos++ );
				rsCtxMenu.insert( _viewBlockConnectionDetailsMenuItem, pos++);
			}
			else if( _type == 3 )
			{
				if( getSelectedRow() <= -1 )
					return rsCtxMenu;
	
				if( rsCtxMenu == null )
					rsCtxMenu = new JPopupMenu();
				else
					rsCtxMenu.insert( new JSeparator(), 0 );
				
				rsCtxMenu.insert( _viewGraphicalPlanMenuItem, 0 );
			}
			
			return rsCtxMenu;
		}
	};
	
	class OptComboBoxItem
	{
		OptComboBoxItem( String item, String objid, String tableid )
		{
			_item = item;
			_objectID = objid;
			_tableID = tableid;
		}
		
		public String getObjID()
		{
			return _objectID;
		}
		
		public String getTableID()
		{
			return _tableID;
		}
		
		/**
		 * The combo box shows this text; the ids are read through the getters.
		 */
		public String toString()
		{
		    return _item;
		}
		
		protected String _item;
		protected String _objectID;
		protected String _tableID;
	}
}
