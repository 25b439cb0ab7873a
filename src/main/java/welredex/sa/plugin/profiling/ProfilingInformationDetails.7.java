package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.editor.SCEditor;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener
{

    ///////////////////////////////
    //        GUI elements       //
    ///////////////////////////////
    protected SybComboBox _loggingSessionCombo = null;
    protected JTabbedPane _requestsTabbedPane = null;
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
    protected SAQuery[] _query = new SAQuery[4];
    protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7];

    //Optimization Tab elements
    protected JPanel _optimizationPanel = null;
    protected CollapsiblePanel _optFilteringCollapsiblePanel = null;
    protected JPanel[] _filterPanelArray = null;
    protected SCEditor _rewriteTextOptSCE = null;
    protected SCEditor _originalTextOptSCE = null;
    protected SybButton _showRewriteBtn = null;
    protected SybLabel    _logSessionId            = null,
                        _queryIdOptLabel         = null,
                        _statementIdOptLabel     = null,
                        _connectionIdOptLabel    = null,
                        _userNameOptLabel        = null,
                        _startTimeOptLabel       = null,
                        _cacheSizeOptLabel       = null;
    protected SQLAnyMultiLineLabel _cannotFindTablesOptLabel = null;

    //Optimization filtering elements
    protected SybCheckBox _filterByJoinStrategyChkBox = null,
                          _filterByTableChkBox = null,
                          _filterByIndexUseChkBox = null,
                          _filterByBlockChkBox = null;
    protected SQLAnyComboBox _indexFilterTableComboBox = null,
                             _indexFilterIndexComboBox = null,
                             _strategyFilterTypeComboBox = null,
                             _strategyFilterTableComboBox = null;
    protected SybButton _applyOptFilterBtn = null,
                        _resetOptFilterBtn = null;
    protected SQLAnyComboBox _optBlockIdComboBox = null;

    protected SADatabase    _tracingDb            = null;
    protected ArrayList<SCDialogSupport>     _graphicalPlanDialogs = new ArrayList<SCDialogSupport>();
    protected StringBuilder _optDataQueryStringBuilder = null;
    protected boolean _hasOptData = false;
    /////////////////////////////////////
    //    Optimizer data structures    //
    /////////////////////////////////////
    //Maps the index selected in the join strategy filter combo box to an optimizer node type
    static final int[] JOIN_TYPE_INDEXES =
    {
        1, 3, 5, 7, 8, 9, 10, 11, 13, 14, 15, 17, 19, 21, 23, 24, 25, 27, 29
    };

    /**
     * Sets up the panel used to show optimization data for a statement
     *
     */
    protected void showOptimizationDataForStatement(boolean showDetails)
    {
        String        logSessionIdStr       = null,
                    queryId = null,
                    statementId = null;
        int            selectedRow      = 0;
        boolean       tablesFound = false;

        if(_tracingDb != null)
        {
            SADatabase db = _tracingDb;
            logSessionIdStr = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();

            // The tab must be present before index 3 is selected further down.
            showOptPanel(true);
            //Clear the database Query
            if(_query[3] != null)
            {
                // The previous query on slot 3 is closed before a new one replaces it.
                _query[3].close();
                _query[3] = null;
            }
            _query[3] = db.createQuery();
            //Disable filtering controls
            _filterByJoinStrategyChkBox.setSelected(false);
            _filterByTableChkBox.setSelected(false);
            _filterByIndexUseChkBox.setSelected(false);
            _filterByBlockChkBox.setSelected(false);
            _applyOptFilterBtn.setEnabled(false);
            _resetOptFilterBtn.setEnabled(false);
            _showRewriteBtn.setEnabled(false);
            _optFilteringCollapsiblePanel.setExpanded(false);

            if(!showDetails)
            {
                //Optimizer data is not available or no statement is selected
                //Clean up
                _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
                // This keeps the column layout of the join strategy query. The query_id = 0
                // condition is used to fill the table with nothing.
                _optDataQueryStringBuilder.append("WHERE ");
                _optDataQueryStringBuilder.append("js.query_id = 0");
                try
                {
                    //Fill the optdata result set table with nothing and leave
                    ResultSet rs = _query[3].open(_optDataQueryStringBuilder.toString());
                    _resultSetTables[3].setResultSet(db.getConnection(), rs);
                }
                catch (SAException sae)
                {
                    Support.getViewerSupport().endWait();
                    // Returning depends on handleSAException: when it returns false, the cleanup
                    // below still runs.
                    if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                    {
                        return;
                    }
                }
                _collapsiblePanels[3].setExpanded(false);
                _originalTextOptSCE.setText("");
                _statementIdOptLabel.setText("");
                _queryIdOptLabel    .setText("");
                _logSessionId    .setText("");
                _userNameOptLabel.setText("");
                _connectionIdOptLabel.setText("");
                _cannotFindTablesOptLabel.setText("");

                _startTimeOptLabel.setText("");
                _cacheSizeOptLabel.setText("");
                _rewriteTextOptSCE.setText("");
                resetOptFilteringPanel(true);
                return;
            }
            // The column positions in the statements table are 13 statement id, 12 query id, 8 SQL
            // text, 4 user name and 3 connection id. A row must be selected when showDetails is
            // true.
            selectedRow = _resultSetTables[1].getSelectedRow();
            statementId = _resultSetTables[1].getValueAt(selectedRow, 13).toString();
            queryId = _resultSetTables[1].getValueAt(selectedRow, 12).toString();
            //Copy the SQL Text of this statement into the SCEditor
            _originalTextOptSCE.setText((_resultSetTables[1].getValueAt(selectedRow, 8)).toString());
            _statementIdOptLabel.setText(statementId);
            _queryIdOptLabel.setText(queryId);
            _logSessionId.setText(logSessionIdStr);
            // The user name cell must be a String, or the cast throws ClassCastException.
            _userNameOptLabel.setText((String) _resultSetTables[1].getValueAt(selectedRow, 4));
            _connectionIdOptLabel.setText(_resultSetTables[1].getValueAt(selectedRow, 3).toString());
            SAQuery    query3 = db.createQuery();
            // Session and query ids are put into the SQL as text, so they must be numeric strings.
            StringBuilder sb = new StringBuilder(MessageText.format("SELECT q.start_time, q.cache_size_bytes, q.sql_rewritten FROM dbo.sa_diagnostic_query q WHERE q.logging_session_id = {0} AND q.query_id = {1}", new Object[] {logSessionIdStr, queryId}));
            try
            {
                query3.open(sb.toString());
                query3.next();
                _startTimeOptLabel.setText(query3.getString(1));
                _cacheSizeOptLabel.setText(query3.getString(2));
                _rewriteTextOptSCE.setText(query3.getString(3));
                // The rewrite button is enabled only after the rewritten text has loaded; on an
                // exception it stays disabled from the step above.
                _showRewriteBtn.setEnabled(true);
            }
            catch (SAException sae)
            {
                Support.getViewerSupport().endWait();
                if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                {
                    return;
                }
            }
            /* Fill the join strategy table */
            _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
            _optDataQueryStringBuilder.append("WHERE ");
            // The trailing space matters, because each filter appends "AND ..." directly after
            // this text. JOIN_STRATEGY_SQL must likewise end in whitespace before "WHERE ".
            _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                    queryId, logSessionIdStr
            }));

            try
            {
                //Fill the optdata result set table with data
                ResultSet rs = _query[3].open(_optDataQueryStringBuilder.toString());
                _resultSetTables[3].setResultSet(db.getConnection(), rs);
            }
            catch (SAException sae)
            {
                Support.getViewerSupport().endWait();
                if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                {
                    return;
                }
            }
            //Fill the table combos
            tablesFound = populateOptTableComboBoxes(logSessionIdStr, queryId, db.createQuery());
            //Fill the block combo
            populateOptBlockComboBox(queryId, logSessionIdStr, db.createQuery());
            //Fill the indexes
            if(tablesFound && _indexFilterTableComboBox.getItemCount() > 0)
            {
                populateOptIndexComboBox((OptComboBoxItem) _indexFilterTableComboBox.getItemAt(0));
            }
            else
            {
                _indexFilterIndexComboBox.removeAllItems();
            }

            if(!tablesFound)
            {
                _cannotFindTablesOptLabel.setText(Support.getString("PROFILE_LABL_OPT_TABLES_NOT_FOUND"));
            }
            else
            {
                _cannotFindTablesOptLabel.setText("");
            }
            //Set up the panels
            resetOptFilteringPanel(true);
            DialogUtils.makeComponentsSameWidth(new JComponent[] {
                    _indexFilterTableComboBox, _strategyFilterTypeComboBox, _strategyFilterTableComboBox, _indexFilterIndexComboBox
            });
            DialogUtils.makeComponentsSameWidth(_filterPanelArray);
            _optFilteringCollapsiblePanel.revalidate();
            // The change listener is detached so selecting the optimization tab does not run
            // stateChanged. Index 3 assumes this tab is the fourth one.
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.setSelectedIndex(3);
            _requestsTabbedPane.addChangeListener(this);
            _collapsiblePanels[3].setExpanded(true);
        }
        else
        {
            // Without a tracing database there is no optimizer data, and the tab is removed.
            _hasOptData = false;
            showOptPanel(false);
        }
    }

    /**
     * Reset the filtering pannel. Disabling all the controls
     * and set the value of each component to its default
     *
     */
    protected void resetOptFilteringPanel(boolean enableIfAvailable)
    {

        //Disable filtering
        _filterByJoinStrategyChkBox.removeItemListener(this);
        _filterByJoinStrategyChkBox.setSelected(false);
        _filterByJoinStrategyChkBox.addItemListener(this);
        _filterByTableChkBox.removeItemListener(this);
        _filterByTableChkBox.setSelected(false);
        // The table filter box always ends up disabled here, whatever data is available.
        _filterByTableChkBox.setEnabled(false);
        _filterByTableChkBox.addItemListener(this);
        _filterByIndexUseChkBox.removeItemListener(this);
        _filterByIndexUseChkBox.setSelected(false);
        _filterByIndexUseChkBox.addItemListener(this);
        _filterByBlockChkBox.removeItemListener(this);
        _filterByBlockChkBox.setSelected(false);
        _filterByBlockChkBox.addItemListener(this);
        // Filters are disabled only when the table is empty and enableIfAvailable is true. With
        // false (from the reset button) they are enabled even for an empty table.
        if(_resultSetTables[3].getRowCount() <= 0 && enableIfAvailable)
        {
            _filterByJoinStrategyChkBox.setEnabled(false);
            _filterByIndexUseChkBox.setEnabled(false);
            _filterByBlockChkBox.setEnabled(false);
        }
        else
        {
            // The join strategy and index filters need at least one table in the table combo. The
            // block filter does not.
            if(_indexFilterTableComboBox.getItemCount() > 0)
            {
                _filterByJoinStrategyChkBox.setEnabled(true);
                _filterByIndexUseChkBox.setEnabled(true);
            }
            _filterByBlockChkBox.setEnabled(true);
        }
        // Every filter combo starts disabled, whatever data is available.
        _indexFilterTableComboBox.setEnabled(false);
        _strategyFilterTypeComboBox.setEnabled(false);
        _strategyFilterTableComboBox.setEnabled(false);
        _indexFilterIndexComboBox.setEnabled(false);
        _optBlockIdComboBox.setEnabled(false);
    }

    /**
    *   Returns true if tables are found for the query.
    */
    protected boolean populateOptTableComboBoxes(String loggingSessionID, String queryId, SAQuery query)
    {
        OptComboBoxItem temp = null;
        //Remove the listener to avoid firing twice the stateChanged event
        _indexFilterTableComboBox.removeItemListener(this);
        _indexFilterTableComboBox.removeAllItems();
        _strategyFilterTableComboBox.removeAllItems();
        try
        {
            query.open(MessageText
                    .format("SELECT DISTINCT U.user_name, T.table_name, T.object_id, T.table_id " +
                    "FROM ( dbo.sa_diagnostic_optquantifier Q " +
                    "JOIN SYS.SYSTABLE T ON Q.original_table_object_id = T.object_id ) " +
                    "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
                    "WHERE Q.logging_session_id = {0} AND Q.query_id ={1} ", new Object[] {
                            loggingSessionID, queryId
                    }));
            while(query.next())
            {
                // The text shown is "user"."table". The second value is the table's object_id and
                // the third its table_id. The same item instance goes into both table combos.
                temp = new OptComboBoxItem("\"" + query.getString(1) + "\".\"" + query.getString(2) + "\"", query.getString(3), query.getString(4));
                _indexFilterTableComboBox.addItem(temp);
                _strategyFilterTableComboBox.addItem(temp);
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return false;
            }
        }
        finally
        {
            query.close();
            query = null;
        }

        //Add the listener back
        _indexFilterTableComboBox.addItemListener(this);

        // True only when at least one table row was read.
        return _indexFilterTableComboBox.getItemCount() > 0;
    }

    /**
     * Populate the _optBlockIdComboBox
     *
     */
    protected void populateOptBlockComboBox(String queryId, String logSessionIdStr, SAQuery query)
    {
        _optBlockIdComboBox.removeAllItems();
        try
        {
            query.open(MessageText
                    .format("SELECT OP.block_id FROM dbo.sa_diagnostic_optblock OP WHERE OP.logging_session_id = {0} AND OP.query_id = {1}", new Object[] {
                            logSessionIdStr, queryId
                    }));
            while(query.next())
            {
                // Block ids are kept as strings and later appended unquoted to the filter SQL.
                _optBlockIdComboBox.addItem(query.getString(1));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = null;
        }
    }

    protected void populateOptIndexComboBox(OptComboBoxItem temp)
    {
        SAQuery query = _tracingDb.createQuery();
        /*
        Always add Sequential Scan for each new table combobox
        selected item.
        */
        _indexFilterIndexComboBox.removeAllItems();
        // Sequential scan has no index object, so its null object id later becomes "IS NULL" in
        // the index filter. In every index entry the third argument is the table's object_id
        // (temp.getObjID()), not its table_id.
        _indexFilterIndexComboBox.addItem(new OptComboBoxItem("Sequential scan", null, temp.getObjID()));

        try
        {
            query
                .open(MessageText
                    .format("SELECT idx.object_id " + "FROM SYS.SYSIDX idx " + "WHERE idx.index_id = 0 AND idx.table_id = {0}", new Object[] {
                        temp.getTableID()
                    }));
            if(query.next())
            {
                //This table has a primary key
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem("Primary key", query.getString(1), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            // Each lookup gets a fresh query after the previous one is closed. When
            // handleSAException returns false, the next lookup still runs.
            query.close();
            query = _tracingDb.createQuery();
        }

        try
        {
            query.open("SELECT f.role, f.object_id " + "FROM SYS.SYSFOREIGNKEY f " + "WHERE f.foreign_table_id = " + temp.getTableID());
            while(query.next())
            {
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem("FK - " + query.getString(1), query.getString(2), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = _tracingDb.createQuery();
        }

        try
        {
            query.open("SELECT ix.index_name, ix.object_id " + "FROM SYS.SYSINDEX ix " + "WHERE ix.table_id = " + temp.getTableID());
            while(query.next())
            {
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem(query.getString(1), query.getString(2), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = null;
        } // end finally
    }

    /**
     * Adds or removes the optimization tab
     *
     * @param add true to show the tab, false to hide it
     */
    protected void showOptPanel(boolean add)
    {
        // Tabs are only added or removed when the current state differs. The change listener is
        // detached meanwhile so the tab change does not run stateChanged.
        if(_requestsTabbedPane.indexOfComponent(_optimizationPanel) != -1 && !add)
        {
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.remove(_optimizationPanel);
            _requestsTabbedPane.addChangeListener(this);
        }
        else if(_requestsTabbedPane.indexOfComponent(_optimizationPanel) == -1 && add)
        {
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.add(Support.getString("PROFILE_TABP_OPTIMIZATION"), _optimizationPanel);
            _requestsTabbedPane.addChangeListener(this);
        }
    }

    protected void setupOptimizationPanel()
    {
        SAQuery query = null;
        int rowCount  = 0;
        // The tab is hidden first; it is shown later only by showOptimizationDataForStatement.
        showOptPanel(false);
        if(_tracingDb == null)
        {
            return;
        }

        query = _tracingDb.createQuery();

        try
        {
            // This counts blocks across all logging sessions. The flag is true if any exist, and
            // stays false on a handled error because rowCount remains 0.
            query.open("SELECT COUNT( * ) FROM dbo.sa_diagnostic_optblock");
            query.next();
            rowCount = query.getInt(1);
            query.close();
            query = null;
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        _hasOptData = (rowCount > 0);
    }

    /**
     * Initialize the list of query rewrites and display the optlist
     * dialog
     *
     */
    protected void showRewritesDialog()
    {
        if(_tracingDb == null)
        {
            return;
        }
        else
        {
            // The ids come from the labels filled by showOptimizationDataForStatement, so they are
            // empty until a statement has been shown.
            OptRewriteListDialog.showDialog(Support.getViewerFrame(), _tracingDb, _queryIdOptLabel.getText().trim(), _logSessionId.getText().trim());
        }
    }

    protected void showGraphicalPlanDialog()
    {

        String ID = null,
            statementID = null;
        if(_tracingDb == null)
        {
            return;
        }
        else
        {
            // A row must be selected in the join strategy table. Column 0 is passed as the id and
            // column 1 as the strategy id.
            ID = _resultSetTables[3].getValueAt(_resultSetTables[3].getSelectedRow(), 0).toString();
            // The query id label is passed where the dialog expects statementID.
            statementID = _queryIdOptLabel.getText();
            String tempStrategyID;
            tempStrategyID = _resultSetTables[3].getValueAt(_resultSetTables[3].getSelectedRow(), 1).toString();
            SCDialogSupport tempDS = Support.createDialogSupport(Support.getViewerFrame());
            tempDS.setDialogController(new OptGraphicalPlanDialog(this, tempDS, _tracingDb, statementID, _logSessionId.getText().trim(), ID, tempStrategyID));
            tempDS.setTitle(MessageText.format(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_WINT"), new Object[] {
                    ID, statementID
            }));
            tempDS.setResizable(true);
            tempDS.setStandardButtons(false);
            // The dialogs are non-modal, so several can be open at once. Each is kept in
            // _graphicalPlanDialogs.
            tempDS.setModal(false);
            tempDS.render();
            _graphicalPlanDialogs.add(tempDS);
        }
    }

    protected void applyOptFilterButtonPressed()
    {
         OptComboBoxItem temp = null;
         String indexCondition = null;
         String subQuery      = "";
         String fromClause    = "";
         int    search;
        _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
        _optDataQueryStringBuilder.append("WHERE ");
        _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                _queryIdOptLabel.getText(), _logSessionId.getText()
        }));

        if(_filterByIndexUseChkBox.isSelected())
        {
            temp = (OptComboBoxItem) _indexFilterIndexComboBox.getSelectedItem();
            if(temp.getObjID() == null)
            {
                indexCondition = "IS NULL";
            }
            else
            {
                // For index items getTableID() holds the table's object_id (see
                // populateOptIndexComboBox), which is why it is compared with
                // original_table_object_id below.
                indexCondition = " = " + temp.getObjID() + " ";
            }
            _optDataQueryStringBuilder.append("AND ");
            _optDataQueryStringBuilder
                .append(MessageText
                    .format(" EXISTS ( " +
                        "SELECT * " +
                        "FROM dbo.sa_diagnostic_optorder ixo, dbo.sa_diagnostic_optquantifier ixq " +
                        "WHERE ixo.quantifier_id = ixq.quantifier_id AND " +
                        "   ixq.block_id = js.block_id AND " +
                        "   ixo.joinstrategy_id = js.joinstrategy_id AND " +
                        "   ixo.logging_session_id = {0} AND " +
                        "   ixq.original_table_object_id = {1} AND " +
                        "   ixo.index_id {2} " +
                        ")", new Object[] {
                        _logSessionId.getText(),
                            temp.getTableID(),
                            indexCondition
                    }));
        }
        if(_filterByJoinStrategyChkBox.isSelected())
        {
            int jointType = -1;
            // The combo's selected index is mapped to a node type. The combo must have no more
            // than 19 entries and must have a selection, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            jointType = JOIN_TYPE_INDEXES[_strategyFilterTypeComboBox.getSelectedIndex()];
            // The table restriction applies only when the table box is both enabled and ticked.
            if(_filterByTableChkBox.isEnabled() && _filterByTableChkBox.isSelected())
            {
                temp = (OptComboBoxItem) _strategyFilterTableComboBox.getSelectedItem();
                // When no table is chosen, fromClause and subQuery stay empty, so {2} and {3}
                // vanish from the query. subQuery ends in "AND " so it joins the conditions that
                // follow it.
                fromClause = ", dbo.sa_diagnostic_optquantifier jq ";
                subQuery = MessageText.format("jo1.quantifier_id = jq.quantifier_id AND jq.original_table_object_id = {0} AND ", new Object[] {
                        temp.getObjID()
                });
            }
            _optDataQueryStringBuilder.append("AND ");
            _optDataQueryStringBuilder
                .append(MessageText
                    .format(" EXISTS ( " +
                        "SELECT * " +
                        "FROM dbo.sa_diagnostic_optorder jo1, dbo.sa_diagnostic_optorder jo2{2} " +
                        "WHERE {3}jo1.parent_id = jo2.order_id AND jo1.joinstrategy_id = js.joinstrategy_id AND jo2.node_type = {0} AND jo1.logging_session_id = jo2.logging_session_id AND jo1.logging_session_id = {1} " +
                        ") ", new Object[] {
                        Integer.valueOf(jointType), _logSessionId.getText(), fromClause, subQuery
                    }));
        }
        if(_filterByBlockChkBox.isSelected())
        {
            _optDataQueryStringBuilder.append("AND ");
            // The selected block id is appended as plain text.
            _optDataQueryStringBuilder.append("js.block_id = " + _optBlockIdComboBox.getSelectedItem());
        }

        // getSortColumn returns a 1-based column, negated for descending, or 0 when unsorted. Only
        // a positive value is passed on. A descending sort on column index 2 gives -3, which falls
        // back to column 1, as does no sort.
        search = getSortColumn();
        if(search > 0)
        {
            updateOptimizationResultSetTable(search);
        }
        else
        {
            updateOptimizationResultSetTable(1);
        }

        _resetOptFilterBtn.setEnabled(true);
    }

    protected int getSortColumn()
    {
        int search = 0;
        RowSorter.SortKey sortKey = _resultSetTables[3].getSortKey();
        if(sortKey != null)
        {
            // Sort key columns are 0-based, so this adds one; for example, column 0 ascending
            // gives 1 and column 0 descending gives -1.
            search = sortKey.getColumn();
            search++;
            if(sortKey.getSortOrder() == SortOrder.DESCENDING)
            {
                search = -search;
            }
        }
        return search;
    }

    protected void resetOptFilterButtonPressed()
    {
        int    search;
        _resetOptFilterBtn.setEnabled(false);

        _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
        _optDataQueryStringBuilder.append("WHERE ");
        _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                _queryIdOptLabel.getText(), _logSessionId.getText()
        }));

        search = getSortColumn();
        if(search > 0)
        {
            updateOptimizationResultSetTable(search);
        }
        else
        {
            updateOptimizationResultSetTable(1);
        }

        // False keeps the filter boxes enabled even when the unfiltered table is empty.
        resetOptFilteringPanel(false);
    }

    /**
     * The meaning of the fields depends on the combo. For table items they hold the table
     * object_id and table_id. For index items they hold the index object id (null for sequential
     * scan) and the table object_id.
     */
    class OptComboBoxItem
    {
        protected String _item     = null,
                       _objectID = null,
                       _tableID  = null;

        OptComboBoxItem(String item, String objectID, String tableID)
        {
            _item     = item;
            _objectID = objectID;
            _tableID  = tableID;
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
         * The combo boxes display this text.
         */
        public String toString()
        {
            return _item;
        }
    }
}
