/*
 * Shows one optimizer join strategy from the diagnostic logging tables as a graphical access plan
 * in a one-page dialog. The page fetches the stored plan XML for the strategy. When none is
 * stored, it rebuilds the XML from the strategy's ordered operator rows, using a stack of
 * ReconstructedTreeNode entries together with the tag constants and OPERATOR_DESCRIPTION_STRINGS
 * to emit nested operator elements. Before the main plan is built, getSubqueries recursively walks
 * the strategies referenced as subplans and merges their parsed queries, so the AccessPlanViewer
 * shows them alongside the main query. Layout and buttons are built only after all plans are
 * loaded, and the shared _planReconstructed flag picks the label text.
 */
package welredex.sa.plugin.profiling;

import com.sybase.asa.planview.AccessPlan;
import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Stack;

/**
 * Dialog controller holding a single page; the outer class carries the SQL text, XML fragments and
 * operator table that the inner page reads.
 */
class OptGraphicalPlanDialog extends SQLAnyBaseDialogController {

    protected ProfilingInformationDetails   _parent = null;
    /**
     * The same SCDialogSupport that is handed to the superclass and to the page.
     */
    protected SCDialogSupport               _ds     = null;

    /**
     * Fetches the stored plan XML for one strategy; {0} is the logging session id and {1} the join
     * strategy id, filled by MessageText.format in getPlan, which reads only the first row
     * returned.
     */
    protected static final String GET_READY_PLAN_SQL = 
        "SELECT pjs.plan_xml FROM dbo.sa_diagnostic_optjoinstrategy pjs " 
        + "WHERE pjs.logging_session_id = {0} AND pjs.joinstrategy_id = {1}";


    /**
     * Returns one row per operator of a join strategy, ordered by order_id, which the
     * reconstruction in getPlan relies on. Columns are order_id, parent_id, node_type, a display
     * name (the catalog table name, else the quantifier name), quantifier_id, the block_id of any
     * subplan strategy the row points at, and the index name. The outer joins keep rows that have
     * no quantifier, subplan or index, leaving those columns null.
     */
    protected static final String GET_OPTORDER_ROWS_FOR_RECONSTRUCTION =
        "SELECT or1.order_id, or1.parent_id, or1.node_type, " +
        "IF tb.table_name IS NOT NULL THEN tb.table_name ELSE qu.name ENDIF, " +
        "or1.quantifier_id, str.block_id, ix.index_name " +
        "FROM dbo.sa_diagnostic_optorder or1 " +
        "LEFT OUTER JOIN ( dbo.sa_diagnostic_optquantifier qu " +
        "LEFT OUTER JOIN SYS.SYSTABLE tb " +
        "ON qu.original_table_object_id = tb.object_id ) "+
        "ON or1.logging_session_id = qu.logging_session_id " +
        "AND or1.quantifier_id = qu.quantifier_id " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_optjoinstrategy str " +
        "ON or1.logging_session_id = str.logging_session_id " +
        "AND or1.subplan_join_strategy_id = str.joinstrategy_id " +
        "LEFT OUTER JOIN sys.SYSIDX ix ON ix.object_id = or1.index_id " +
        "WHERE or1.logging_session_id = {0} " +
        "AND or1.joinstrategy_id = {1} " +
        "ORDER BY or1.order_id";

    /**
     * Lists each distinct subplan strategy referenced by the optorder rows of one strategy, with
     * that subplan's block_id. Unlike the other two queries, {0} here is the join strategy id and
     * {1} the session id, and getSubqueries passes its arguments in that order.
     */
    protected static final String GET_SUBQUERY_JOINSTRATEGIES =
        "SELECT DISTINCT or1.subplan_join_strategy_id, str.block_id " +
        "FROM dbo.sa_diagnostic_optorder or1, " + 
        "dbo.sa_diagnostic_optjoinstrategy str " + 
        "WHERE or1.joinstrategy_id = {0} " + 
        "AND or1.logging_session_id = {1} " +
        "AND or1.subplan_join_strategy_id IS NOT NULL " +
        "AND str.logging_session_id = {1} " + 
        "AND str.logging_session_id = or1.logging_session_id " + 
        "AND str.joinstrategy_id = or1.subplan_join_strategy_id";
    
// All of the code within this block is only ever used when reconstructing plans       
// from the sa_diagnostic_optorder table.
//--------------START------------------------------------------------------------------       
    
    protected class ReconstructedTreeNode {
        /**
         * Holds the order_id of this node itself, not of its parent: later rows carry this value
         * as their parent_id, and getPlan compares it with each row's parentId to decide where the
         * row belongs.
         */
        long _parentID          = 0;
        /**
         * Children still expected under this node, taken from getNumChildrenForNode (0, 1, 2, or
         * 10 for a union) and decremented as getPlan attaches children; a value of 0 lets the node
         * be closed and popped when a later row belongs higher up.
         */
        int _numChildrenLeft    = 0;
        /**
         * True only for a count of 1; getPlan checks it when deciding whether a node written as a
         * parent's last child stays open for children of its own.
         */
        boolean _singleChildNode= false;
        /**
         * True only for the value 10, which getNumChildrenForNode returns for node type 43 alone.
         */
        boolean _isUnion        = false;

        ReconstructedTreeNode(long parentID, int numChildren) {
            _parentID = parentID;
            _numChildrenLeft = numChildren;
            _singleChildNode = (numChildren == 1) ? true : false;
            _isUnion = (numChildren == 10) ? true : false;
        }
    }

    /**
     * Opens the plan document and leaves the originalquery element open with placeholder text;
     * getPlan appends ORIG_QUERY_TAG_END and MAIN_QUERY_TAG straight after it.
     */
    protected static final String XML_HEADER = 
        "<?xml version=\"1.0\"?>\n" + 
        "<!DOCTYPE asaplan>\n" + 
        "<asaPlan ASAversion=\"8.0\">\n" + 
        "<originalquery>\n" +
        "<![CDATA["+ "No query specified" + "]]>\n";

    protected static final String PLAN_TAG_END = "</asaPlan>\n";
    protected static final String ORIG_QUERY_TAG_END = "</originalquery>\n";
    protected static final String DATUM_START = "<![CDATA[";
    protected static final String DATUM_END = "]]>\n";
    protected static final String MAIN_QUERY_TAG = 
        "<query name=\"Main Query\" isSubquery=\"false\">\n";
    /**
     * {0} is a query name and {1} the isSubquery value.
     */
    protected static final String QUERY_TAG =
        "<query name=\"{0}\" isSubquery=\"{1}\">";
    protected static final String QUERY_TAG_END =
        "</query>\n";
    /**
     * {0} to {5} take the six columns of an OPERATOR_DESCRIPTION_STRINGS row, or the scan values
     * in populateOperator; the element is left open so details and child operators can be nested
     * before OPERATOR_TAG_END.
     */
    protected static final String OPERATOR_TAG = 
        "<operator ltype=\"{0}\" ptype=\"{1}\" materialized=\"{2}\" " +
        "subQueries=\"\" lname=\"{3}\" sname=\"{4}\" name=\"{5}\">\n";
    protected static final String OPERATOR_TAG_END =
        "</operator>\n";
    protected static final String DETAILS_TAG =
        "<details>\n";
    protected static final String DETAILS_TAG_END =
        "</details>\n";
    protected static final String TOOLTIP_TAG =
        "<tooltip>\n";
    protected static final String TOOLTIP_TAG_END =
        "</tooltip>\n";
    protected static final String CENTER_TAG =
        "<center>\n";
    protected static final String CENTER_TAG_END =
        "</center>\n";
    protected static final String FONT_COLOR_START = 
        "<font color=\"#000000\">\n";
    /**
     * Formatted with 2 in constructDetailsString, giving <font size=+2> around the details title.
     */
    protected static final String FONT_SIZE_START =
        "<font size=+{0}>\n";
    protected static final String FONT_TAG_END =
        "</font>";
    protected static final String STRONG_TAG = 
        "<strong>\n";
    protected static final String STRONG_TAG_END =
        "</strong>\n";
    protected static final String CARRIAGE_RETURN =
        "<br>";

    // Some more magic strings we need to build the operator description
    //
    protected static final String JOIN_STRING          = "Join";
    protected static final String GROUP_BY_STRING      = "GroupBy";
    protected static final String TRUE_STRING          = "true";
    protected static final String FALSE_STRING         = "false";    
    protected static final String NESTED_LOOPS_JOIN    = "NestedLoopsJoin";
    protected static final String HASH_JOIN            = "HashJoin";
    protected static final String PARALLEL_HASH_JOIN   = "ParallelHashJoin";
    protected static final String NESTED_BLOCK_JOIN    = "NestedBlockJoin";
    protected static final String MERGE_JOIN           = "MergeJoin";
    protected static final String SORT_STRING          = "Sort";
    protected static final String JNL_ABBREV           = "JNL";
    protected static final String JNB_ABBREV           = "JNB";
    protected static final String JM_ABBREV            = "JM";
    protected static final String JH_ABBREV            = "JH";
    protected static final String JHP_ABBREV           = "JHP";
    protected static final String JHE_ABBREV           = "JHE";
    protected static final String JHEP_ABBREV          = "JHEP";
    protected static final String JE_ABBREV            = "JE";
    protected static final String JHNE_ABBREV          = "JHNE";
    protected static final String JHNEP_ABBREV         = "JHNEP";
    protected static final String JNE_ABBREV           = "JNE";
    protected static final String JNLO_ABBREV          = "JNLO";
    protected static final String JNBO_ABBREV          = "JNBO";
    protected static final String JMO_ABBREV           = "JMO";
    protected static final String JHO_ABBREV           = "JHO";
    protected static final String JHPO_ABBREV          = "JHPO";
    protected static final String JHRO_ABBREV          = "JHRO";
    protected static final String JNFLO_ABBREV         = "JNFLO";
    protected static final String JMFO_ABBREV          = "JMFO";
    
    /**
     * Highest node type that is a join; getNumChildrenForNode tests the same bound with a literal
     * 31.
     */
    protected static final int     LAST_JOIN_TYPE = 31;
    
    /**
     * Indexed by node type minus one, so row i describes node type i+1. Types 1 to 31 are joins
     * (31 being the collapsed join), 32 is Sort, and 43, the last row, is Union All. Rows of nulls
     * keep the numbering aligned for join type numbers that have no entry. Columns are ltype,
     * ptype, materialized, lname, sname and the localized name, which outputNode also uses as the
     * details title. Example: node type 7 reads row 6, a hash join marked materialized.
     */
    protected static final String[][] OPERATOR_DESCRIPTION_STRINGS = {
        // JNL Operator
        {JOIN_STRING, NESTED_LOOPS_JOIN, FALSE_STRING, NESTED_LOOPS_JOIN, JNL_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JNL")},
        {null, null, null, null, null, null},
        // JNB
        {JOIN_STRING, NESTED_BLOCK_JOIN, FALSE_STRING, NESTED_BLOCK_JOIN, JNB_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JNB")},

        {null, null, null, null, null, null},
        // JM
        {JOIN_STRING, MERGE_JOIN, FALSE_STRING, MERGE_JOIN, JM_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JM")},

        {null, null, null, null, null, null},
        // JH
        {JOIN_STRING, HASH_JOIN, TRUE_STRING, HASH_JOIN, JH_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JH")},

        // JHP
        {JOIN_STRING, PARALLEL_HASH_JOIN, FALSE_STRING, HASH_JOIN, JHP_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHP")},

        // JHE
        {JOIN_STRING, HASH_JOIN, FALSE_STRING, HASH_JOIN, JHE_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHE")},

        // JHEP
        {JOIN_STRING, PARALLEL_HASH_JOIN, FALSE_STRING, HASH_JOIN, JHEP_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHEP")},

        // JE
        {JOIN_STRING, NESTED_LOOPS_JOIN, FALSE_STRING, "ExistsJoin", JE_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JE")},

        {null, null, null, null, null, null},
        // JHNE
        {JOIN_STRING, HASH_JOIN, FALSE_STRING, HASH_JOIN, JHNE_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JHNE")},

        // JHNEP
        {JOIN_STRING, PARALLEL_HASH_JOIN, FALSE_STRING, HASH_JOIN, JHNEP_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JHNEP")},

        // JNE
        {JOIN_STRING, NESTED_LOOPS_JOIN, FALSE_STRING, "NotExistsJoin", JNE_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JNE")},

        {null, null, null, null, null, null},
        // JNLO
        {JOIN_STRING, NESTED_LOOPS_JOIN, FALSE_STRING, NESTED_LOOPS_JOIN, JNLO_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JNLO")},

        {null, null, null, null, null, null},
        // JNBO
        {JOIN_STRING, NESTED_BLOCK_JOIN, FALSE_STRING, NESTED_BLOCK_JOIN, JNBO_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JNBO")},

        {null, null, null, null, null, null},
        // JMO
        {JOIN_STRING, MERGE_JOIN, FALSE_STRING, MERGE_JOIN, JMO_ABBREV, 
         Support.getString("PROFILE_JOIN_TYPE_JMO")},

        {null, null, null, null, null, null},
        // JHO
        {JOIN_STRING, HASH_JOIN, FALSE_STRING, HASH_JOIN, JHO_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHO")},

        // JHPO
        {JOIN_STRING, PARALLEL_HASH_JOIN, FALSE_STRING, "ParallelLeftOuterHashJoin", JHPO_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHPO")},

        // JHRO
        {JOIN_STRING, "RecursiveHashJoin", FALSE_STRING, "RecursiveLeftOuterHashJoin", JHRO_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JHRO")},

        {null, null, null, null, null, null},
        // JNFLO
        {JOIN_STRING, NESTED_LOOPS_JOIN, FALSE_STRING, NESTED_LOOPS_JOIN, JNFLO_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JNFLO")},

        {null, null, null, null, null, null},
        // JMFO
        {JOIN_STRING, MERGE_JOIN, FALSE_STRING, MERGE_JOIN, JMFO_ABBREV,
         Support.getString("PROFILE_JOIN_TYPE_JMFO")},

        {null, null, null, null, null, null},
        // COLLAPSED
        {JOIN_STRING, "CollapsedJoin", FALSE_STRING,  "CollapsedJoin", "JCOLLAPSED",
         Support.getString("PROFILE_JOIN_TYPE_COLLAPSED")},

        {SORT_STRING, SORT_STRING, TRUE_STRING, SORT_STRING, SORT_STRING, 
         Support.getString("PROFILE_NODE_TYPE_SORT")},

        // WORK TABLE
        {"TempTable", "TempTable", TRUE_STRING, "WorkTable", "Work", 
         Support.getString("PROFILE_NODE_TYPE_WORK_TABLE")},

        // SINGLE ROW GROUP BY
        {GROUP_BY_STRING, "SingleRowGroupBy", FALSE_STRING, "SingleRowGroupBy", "GrByS",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_SINGLE_ROW")},

        // GROUP BY ORDERED
        {GROUP_BY_STRING, "OrderedGroupBy", FALSE_STRING, "OrderedGroupBy", "GrByO",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_ORDERED")},

        // GROUP BY ORDERED SETS
        {GROUP_BY_STRING, "OrderedGroupBySets", FALSE_STRING, "OrderedGroupBySets", "GrByOSets",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_ROLLUP")},

        // GROUP BY SORTED SETS
        {GROUP_BY_STRING, "SortedGroupBySets", FALSE_STRING, "SortedGroupBySets", "GrBySSets",
         Support.getString("PROFILE_NODE_TYPE_SORTED_GROUP_BY_SETS")},

        // GROUP BY HASH
        {GROUP_BY_STRING, "HashGroupBy", TRUE_STRING, "HashGroupBy", "GrByH",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_HASH")},

        // GROUP BY HASH CLUSTERED
        {GROUP_BY_STRING, "HashGroupByClustered", TRUE_STRING, "HashGroupByClustered", "GrByHClust",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_HASH_CLUSTERED")},

        // GROUP BY HASH SETS
        {GROUP_BY_STRING, "HashGroupBySets", TRUE_STRING, "HashGroupBySets", "GrByHSets",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_HASH_SETS")},

        // GROUP BY INDEXED
        {GROUP_BY_STRING, "IndexedGroupBy", TRUE_STRING, "IndexedGroupBy", "GrByI",
         Support.getString("PROFILE_NODE_TYPE_GROUP_BY_INDEXED")},

        // SORTED BLOCK
        {"SortedBlock", "SortedBlock", FALSE_STRING, "SortedBlock", "SrtBl",
         Support.getString("PROFILE_NODE_TYPE_SORTED_BLOCK")},

        // UNION ALL
        {"Union", "UnionAll", FALSE_STRING, "UA", "UnionAll", 
         Support.getString("PROFILE_NODE_TYPE_UNION")}
    };

    /**
     * The dialog's only page: its constructor loads the plans, then lays out the label, viewer and
     * buttons, and actionPerformed routes button clicks.
     */
    protected class OptGraphicalPlanDialogPage extends SQLAnyBasePageController
            implements ActionListener {

        SybButton               _helpButton         = null;
        SybButton               _closeButton        = null;
        AccessPlanViewer        _planViewer         = null;
        /**
         * Set by getPlan whenever it rebuilds XML, including calls made for subqueries, and never
         * cleared, so _init shows the reconstructed label if any plan on the page was rebuilt.
         */
        boolean                 _planReconstructed  = false;
        /**
         * Null until getSubqueries parses its first subplan; that first AccessPlan becomes this
         * object, and the queries of later subplans are appended to it.
         */
        AccessPlan              _subqueryPlan       = null;

        protected OptGraphicalPlanDialogPage(SCDialogSupport  ds, 
                                             SADatabase       d, 
                                             String           s,
                                             String           session_id,
                                             String           join_strategy, 
                                             String           block_id
                                             )
        {
            super(ds);
            _planViewer = new AccessPlanViewer(null, null, null);
            // Need to construct a list of queries if subqueries exist
            //
            getSubqueries(d, session_id, join_strategy);
            // Subqueries are gathered first so this branch can choose between the two viewer
            // calls; the main plan's reader is built only after that walk.
            if(_subqueryPlan != null) {
                _planViewer.setPlanWithSubqueries(getPlan(d, session_id, join_strategy, block_id), _subqueryPlan.getAllQueries());
            }
            else {
                _planViewer.setPlan(getPlan(d, session_id, join_strategy, block_id));
            }
            // _init must run before the listeners are added, because it is where both buttons are
            // created; adding them earlier would dereference null.
            _init();
            
            _helpButton.addActionListener(this);
            _closeButton.addActionListener(this);
        }

        /** 
         * Performs additional initialization.
         */
        protected void _init() {
            // Builds the layout and reads _planReconstructed, so it only picks the right label
            // once every getPlan call for this page has run.
            SybLabel lab;
            if (_planReconstructed) {
                lab = new SybLabel(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_LABL_RECONS_JOIN_STRAT"));
            }
            else {
                lab = new SybLabel(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_LABL_SAVED_JOIN_STRATEGY"));
            }
            
            lab.setLabelFor(_planViewer);
            
            
            _panel.add(lab,         0, 0, 1,  1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS, 0, 0);
            _panel.add(_planViewer, 0, 1, 1,  1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS, 0, 0);

            _helpButton = new SybButton(Support.getString("BTTN_HELP"));
            _closeButton = new SybButton(Support.getString("BTTN_CLOSE"));
            DialogUtils.makeComponentsSameWidth(new SybButton[] {
                _helpButton, _closeButton
            });

            SQLAnyGridBagPanel buttonPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            buttonPanel.add(_closeButton, 1, 0, 1, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            buttonPanel.add(_helpButton,  2, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            // The button row sits below the viewer, anchored to the east.
            _panel.add(buttonPanel, 0, 2, 0, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        }

        protected void helpButtonPressed() {
            showHelp(true);
        }

        /**
         * Closes the dialog, then asks the dialog support to release its resources.
         */
        protected void closeButtonPressed() {
            _dialogSupport.closeDialog(true);
            _dialogSupport.releaseResources();
        }

        /**
         * Collects every subplan reachable from join_strategy, depth first. Each subplan's XML
         * comes from getPlan (stored or rebuilt) and is parsed into an AccessPlan. Its queries are
         * renamed after the subplan's block id, and the result is merged into _subqueryPlan before
         * the method recurses into that subplan's own subplans. Each recursion level opens its own
         * query while the caller's result set is still being read.
         */
        protected void getSubqueries(SADatabase d, String session_id, String join_strategy) {
            SAQuery     qd      = d.createQuery();

            String                  subplan_join_strategy   = null;
            String                  subBlock_id             = null;
            StringReader            subreader               = null;
            AccessPlan              subPlan                 = null;
            int                     queries                 = 0;

            try {
                
                qd.open(
                        MessageText.format(
                            GET_SUBQUERY_JOINSTRATEGIES,
                            new Object[] {
                                join_strategy,
                                session_id
                            }
                        )
                    );

                while (qd.next()) {

                    subplan_join_strategy = qd.getString(1);
                    subBlock_id = qd.getString(2);
                    // The block id is read before getPlan so it can name the subplan's queries
                    // below; this getPlan call may also set _planReconstructed.
                    subreader = getPlan(d, session_id, subplan_join_strategy, subBlock_id);

                    // Now we need to instantiate an AccessPlan and append all the
                    // query objects to the main _subqueryPlan object.
                    //
                    try {
                        // getPlan returns null only when there is no stored XML and the rebuild
                        // failed before its buffer was created; such a subplan is skipped together
                        // with its own subplans.
                        if(subreader != null) {
                            subPlan = new AccessPlan(subreader);
                            queries = subPlan.getQueryCount();
                            // Counts down from getQueryCount()-1 to 0, so every query in the
                            // subplan gets the name BLOCK ID plus the block id; for example,
                            // indexes 2, 1 and 0 for three queries.
                            while(queries > 0) {
                                queries--;
                                subPlan.setQueryName(queries, "BLOCK ID " + subBlock_id);
                            }
                            if(_subqueryPlan == null) {
                                _subqueryPlan = subPlan;
                            }
                            else {
                                _subqueryPlan.addSubqueries(subPlan.getAllQueries());
                            }

                            // Recursion uses the subplan strategy as the new parent, so nested
                            // subqueries are found too; it happens only after a successful parse.
                            getSubqueries(d, session_id, subplan_join_strategy);
                        }
                    }
                    catch(Exception e)
                    {
                        // A parse failure reports the subplan strategy id and moves on to the next
                        // row, so one bad subplan does not stop the rest.
                        Support.showError(getJDialog(), Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_PARSING_PLAN_ERROR") +
                            subplan_join_strategy);
                    }
                }
            }
            catch (SAException e)
            {
                // A database error ends this level of the walk; subplans merged so far stay in
                // _subqueryPlan.
                Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
                return;
            }
            finally
            {
                // Runs on both paths, including the early return, so the result set is closed
                // before control goes back to the caller's loop.
                qd.close();
            }
        }

        /**
         * Returns a reader over plan XML for one strategy: the stored XML when the first row holds
         * a non-empty value, otherwise XML rebuilt from the strategy's operator rows. The same
         * SAQuery object is opened twice, once per step, and closed after each. The result is null
         * only when there is no stored XML and the rebuild fails before its buffer exists. A
         * failure part way through the rebuild still returns the partial XML built so far.
         */
        protected StringReader getPlan(SADatabase d, String session_id, String join_strategy, String block_id) {
            SAQuery         qd                  = d.createQuery();
            StringReader    plan                = null;
            long            orderId             = 0;
            long            parentId            = 0;
            long            previousParentId    = 0;
            StringBuilder   xmlBuffer           = null;
            int             nodeType            = 0;
            int             nodeTabs            = 0;

            String          tableName           = null;
            String          quantifierId        = null;
            String          subBlockId          = null;
            String          indexName           = null;
            
            Stack           reconstructionStack = null;
            ReconstructedTreeNode currentNode = null;

             try {

                 qd.open(
                         MessageText.format(
                             GET_READY_PLAN_SQL,
                             new Object[] {
                                 session_id,
                                 join_strategy
                             }
                         )
                     );

                 
                 // Only the first row is read; any further rows for the same session and strategy
                 // are ignored.
                 if (qd.next()) {
                     String planXml = qd.getString(1);
                     // An empty string counts the same as no stored plan and falls through to the
                     // rebuild.
                     if (planXml != null && planXml.length() > 0) {

                         plan = new StringReader(planXml);
                     }
                 }

             }
             catch (SAException e) {

                 Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")); 
             }
             finally {

                 qd.close();
             }
             
             
             // If no saved plan is available, we need to reconstruct the
             // access plan.  Otherwise use the existing access plan
             //
             if (plan == null) {

                 // Set before the query runs, so it stays true even if the rebuild fails.
                 _planReconstructed = true;

                 try {

                     qd.open(
                             MessageText.format(
                                 GET_OPTORDER_ROWS_FOR_RECONSTRUCTION,
                                 new Object[] {
                                     session_id, 
                                     join_strategy
                                 }
                             )
                         );
                     
                     // The stack holds one ReconstructedTreeNode per open operator that may still
                     // receive children. nodeTabs counts every open operator tag, including the
                     // Select wrapper, which never goes on the stack. The loop after the rows
                     // closes exactly nodeTabs tags.
                     reconstructionStack = new Stack();
                     // The XML starts as header, closed originalquery element and open Main Query
                     // element; QUERY_TAG_END and PLAN_TAG_END are appended after the loop.
                     xmlBuffer = new StringBuilder(XML_HEADER + ORIG_QUERY_TAG_END);
                     xmlBuffer.append(MAIN_QUERY_TAG);
                     // Each row is placed by comparing its parent_id with the previous row's and
                     // with the node on top of the stack. Example, a hash join 1 over tables 2 and
                     // 3: row 1 opens Select and the join and pushes it with 2 children. Row 2 has
                     // parent 1 and falls to the last branch, which writes and pushes it. Row 3
                     // repeats parent 1, so the sibling branch closes table 2, writes table 3,
                     // closes it and the join, and pops. The final loop then closes Select.
                     while(qd.next()) {

                         // Load up the current row's column data
                         //
                         orderId     = qd.getLong(1);
                         parentId    = qd.getLong(2);
                         nodeType    = qd.getInt(3);
                         tableName   = qd.getString(4);
                         quantifierId= qd.getString(5);
                         subBlockId  = qd.getString(6);
                         indexName   = qd.getString(7);

                         // If the stack is empty, then we know this is the first row and create the
                         // Select node
                         if(reconstructionStack.empty()) {
                             // The first row is taken as the root whatever its parent_id; two tags
                             // open here, Select and this operator, hence the two increments of
                             // nodeTabs.
                             nodeTabs++;
                             // Create a new node to add to the stack
                             currentNode = new ReconstructedTreeNode(orderId, getNumChildrenForNode(nodeType));
                             // The pushed node stands for the first operator, not for the Select
                             // wrapper.
                             reconstructionStack.push(currentNode);
                             xmlBuffer.append(MessageText.format(OPERATOR_TAG, 
                                 new Object[]{"SELECT",
                                     "Select",
                                     "false",
                                     "Select",
                                     "BLOCK ID " + block_id,
                                     Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_BLOCK") + block_id}));
                             nodeTabs++;
                             // outputNode writes the opening operator tag and its details but no
                             // closing tag, so the element stays open for children.
                             outputNode(xmlBuffer, nodeType, tableName, quantifierId, subBlockId, indexName);
                             // The first row does not update the previous parent's id
                             continue;
                         }
                         // Siblings
                         else if(parentId == previousParentId) {
                             // Same parent as the previous row: the open tag is closed and the top
                             // of the stack popped before the new sibling is written.
                             xmlBuffer.append(OPERATOR_TAG_END);  // Cap off the current node
                             nodeTabs--;
                             reconstructionStack.pop();
                             outputNode(xmlBuffer, nodeType, tableName, quantifierId, subBlockId, indexName);
                             // Under a union, the new child stays open and is pushed so it can
                             // take children of its own. Under any other parent, the code treats
                             // it as the last child, so both it and the parent are closed and the
                             // parent popped. This branch never decrements a union's count, so 10
                             // does not cap the number of union inputs.
                             if(((ReconstructedTreeNode)reconstructionStack.peek())._isUnion) {
                                 currentNode = new ReconstructedTreeNode(orderId, getNumChildrenForNode(nodeType));
                                 reconstructionStack.push(currentNode);
                                 nodeTabs++;
                             }
                             else { 
                                 xmlBuffer.append(OPERATOR_TAG_END); // Cap off the new node
                                 // Take care of closing off the parent as well
                                 xmlBuffer.append(OPERATOR_TAG_END); // Cap off the Parent
                                 nodeTabs--;
                                 reconstructionStack.pop();
                             }
                         }
                         // We need to add a child operator to the parent at the top of the stack
                         //
                         else if ( (((ReconstructedTreeNode)reconstructionStack.peek())._parentID == parentId) &&
                                 (((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft == 1)) {
                             // Handles a row whose parent is on top of the stack with exactly one
                             // child still expected, when the previous row had a different parent.
                             outputNode(xmlBuffer, nodeType, tableName, quantifierId, subBlockId, indexName);
                             // Now check to see how the node handles children
                             int numChildren = getNumChildrenForNode(nodeType);
                             // Because && binds tighter than ||, the node stays open when it has
                             // one child of its own, or when the parent is a single-child node and
                             // the new node has any children. A leaf, or a join under a two-child
                             // parent, is closed at once together with the parent.
                             if(numChildren == 1 || ((ReconstructedTreeNode)reconstructionStack.peek())._singleChildNode && numChildren != 0) {
                                 nodeTabs++;
                                 ((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft--;
                                 currentNode = new ReconstructedTreeNode(orderId, numChildren);
                                 reconstructionStack.push(currentNode);
                             }
                             else {
                                 // The node just written was never counted in nodeTabs, so closing
                                 // it and its parent takes only one decrement.
                                 nodeTabs--;
                                 reconstructionStack.pop();
                                 xmlBuffer.append(OPERATOR_TAG_END); // Added first to cap off the current parent
                                 xmlBuffer.append(OPERATOR_TAG_END);
                             }
                         }
                         // Parents' Children
                         else if ( (((ReconstructedTreeNode)reconstructionStack.peek())._parentID != parentId) &&
                             (((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft == 0 || (((ReconstructedTreeNode)reconstructionStack.peek())._isUnion)) ) {

                             // Reached when the row's parent is not on top and the top node is
                             // either complete or a union; a union on top is closed and popped
                             // first, whatever its remaining count.
                             if((((ReconstructedTreeNode)reconstructionStack.peek())._isUnion)) {
                                 xmlBuffer.append(OPERATOR_TAG_END);
                                 reconstructionStack.pop();
                                 nodeTabs--;
                             }

                             // Closes and pops finished nodes until the row's parent, or a node
                             // still expecting children, is on top. Rows must name an ancestor
                             // still on the stack, since peek on an empty Stack throws
                             // EmptyStackException.
                             while ((((ReconstructedTreeNode)reconstructionStack.peek())._parentID != parentId) &&
                                 (((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft == 0) ) {
                                 xmlBuffer.append(OPERATOR_TAG_END);
                                 reconstructionStack.pop();
                                 nodeTabs--;
                             }

                             // If the top is not the row's parent with one child left, this row is
                             // not written at all.
                             if ( (((ReconstructedTreeNode)reconstructionStack.peek())._parentID == parentId) &&
                                 (((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft == 1) ) {
                                 outputNode(xmlBuffer, nodeType, tableName, quantifierId, subBlockId, indexName);
                                 // Now check to see how the node handles children
                                 int numChildren = getNumChildrenForNode(nodeType);
                                 // A leaf closes itself and the parent; anything else is pushed
                                 // and left open, and unlike the earlier branch this does not
                                 // depend on the parent being a single-child node.
                                 if(numChildren == 0) {
                                     xmlBuffer.append(OPERATOR_TAG_END); // Added first to cap off the current parent
                                     xmlBuffer.append(OPERATOR_TAG_END);
                                     nodeTabs--;
                                     reconstructionStack.pop();
                                 }
                                 else {
                                     nodeTabs++;
                                     ((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft--;
                                     currentNode = new ReconstructedTreeNode(orderId, numChildren);
                                     reconstructionStack.push(currentNode);
                                 }
                             }
                         }
                         // Use the current node 
                         else {
                             // Modify the count of the last parent
                             ((ReconstructedTreeNode)reconstructionStack.peek())._numChildrenLeft--;
                             // Create a new node to add to the stack
                             currentNode = new ReconstructedTreeNode(orderId, getNumChildrenForNode(nodeType));
                             // Reached, for example, by the first child of the node on top (row 2
                             // in the trace above): the parent's count drops by one, and the new
                             // node is pushed, counted in nodeTabs and left open.
                             reconstructionStack.push(currentNode);
                             nodeTabs++;
                             outputNode(xmlBuffer, nodeType, tableName, quantifierId, subBlockId, indexName);
                         }
                         // Save out the parent's id
                         previousParentId = parentId;
                     } // End loop on reading the operator orders

                     // And finally after reading through the table's results we need to 
                     // cap off any remaining operator tags
                     while(nodeTabs > 0) {
                         // Closes every tag still counted, including the Select wrapper opened for
                         // the first row.
                         xmlBuffer.append(OPERATOR_TAG_END);
                         nodeTabs--;
                     }
                     
                     xmlBuffer.append(QUERY_TAG_END);
                     xmlBuffer.append(PLAN_TAG_END);

                 } // TRY
                 catch (SAException e) {

                     Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")); 
                 }
                 finally {

                     qd.close();
                 }               
                 // xmlBuffer is non-null once the query has opened, so even a partial rebuild
                 // produces a reader.
                 if (xmlBuffer != null) {
                     plan = new StringReader(xmlBuffer.toString());
                 }
             }
             
             return plan;
        }
        
        
        /**
         * Formats OPERATOR_TAG from the table row at whichJoin, which outputNode passes as node
         * type minus one; the six columns fill the six placeholders in order.
         */
        protected String populateOperator(int whichJoin) {
            String[]        operator = OPERATOR_DESCRIPTION_STRINGS[whichJoin];
            
            return( MessageText.format(OPERATOR_TAG, 
                    new Object[]{operator[0],   // ltype
                                 operator[1],   // ptype
                                 operator[2],   // materialized
                                 operator[3],   // lname
                                 operator[4],   // sname
                                 operator[5]})  // name
            );
        }
        
        
        /**
         * Builds the tag for a table access. With no table name, the node stands for a subquery
         * block and is labelled with blockId. With a table name, a null index gives a TableScan
         * and a non-null one an IndexScan, both labelled with the table name.
         */
        protected String populateOperator(String tableName, String blockId, String indexName) {
            String  retVal = "";
            
            if(tableName == null) {
                retVal = MessageText.format(OPERATOR_TAG, 
                        new Object[]{"Scan",                // ltype
                                     "TableScan",           // ptype
                                     "false",               // materialized
                                     "TableScan",           // lname
                                     "BLOCK ID " + blockId, // sname
                                     Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_SELECT")});
            }
            else {
                if(indexName == null) {
                    retVal = MessageText.format(OPERATOR_TAG, 
                    new Object[]{"Scan",         // ltype
                                 "TableScan",    // ptype
                                 "false",        // materialized
                                 "TableScan",    // lname
                                 tableName,      // sname
                                 tableName});    // name
                }
                else {
                    retVal = MessageText.format(OPERATOR_TAG, 
                    new Object[]{"Scan",         // ltype
                                 "IndexScan",    // ptype
                                 "false",        // materialized
                                 "IndexScan",    // lname
                                 tableName,      // sname
                                 tableName});    // name
                }
            }
            return retVal;
        }
        
        /**
         * Appends a details element whose CDATA holds HTML: the title in a larger font inside a
         * black font, then the body. The first FONT_TAG_END closes the size font and the second
         * the color font, so the body is black at normal size.
         */
        protected void constructDetailsString(StringBuilder xmlBuffer, String title, String body) {
            xmlBuffer.append(DETAILS_TAG);
            xmlBuffer.append(DATUM_START);
            xmlBuffer.append(FONT_COLOR_START);
            xmlBuffer.append(MessageText.format(FONT_SIZE_START, new Object[]{2}));
            xmlBuffer.append(title);
            xmlBuffer.append(FONT_TAG_END);
            xmlBuffer.append(body);
            xmlBuffer.append(FONT_TAG_END);
            xmlBuffer.append(DATUM_END);
            xmlBuffer.append(DETAILS_TAG_END);
        }
        
        
        /**
         * Writes the opening operator tag and its details for one row and leaves the operator
         * open; callers append OPERATOR_TAG_END when they close it.
         */
        protected void outputNode(StringBuilder xmlBuffer, int nodeType, String tableName, String quantifierId, String subBlockId, String indexName) {
            String title = null;

            String body  = null;

            // A positive node type is an operator (join, sort, work table,
            // group by, union, ...) described by OPERATOR_DESCRIPTION_STRINGS
            if(nodeType > 0) {
                xmlBuffer.append(populateOperator(nodeType - 1));
                // The title is the localized name column; operators get an empty body.
                title = OPERATOR_DESCRIPTION_STRINGS[nodeType-1][5];
                body = "";
            }
            else { // Must be a table access method
                xmlBuffer.append(populateOperator(tableName, subBlockId, indexName));
                // A null name comes from a row with neither a catalog table nor a quantifier name,
                // so the details are left blank.
                if ( tableName == null ) {
                    title = "";
                    body = "";
                }
                else {
                    // The body starts with a bold table-name line; the localized scan message is
                    // then formatted with the table name, plus the index name for index scans.
                    body = "<br><strong>\n" + Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_TABLE_NAME") + tableName + "</strong>\n" + "<br>";
                    if(indexName == null) {
                        body += MessageText.format(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_SCAN_TABLE_SEQUENTIALLY"),
                                new Object[]{tableName});
                        title = Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_SEQUENTIAL_SCAN");
                    }
                    else {
                        body += MessageText.format(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_SCAN_TABLE_USE_INDEX"), 
                                new Object[]{tableName, indexName});
                        title = Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_INDEX_SCAN");
                    }
                }
            }
            constructDetailsString(xmlBuffer, title, body);
        }

        /**
         * Worked values: type 0 gives 0, type 7 gives 2, type 32 (Sort) gives 1, and type 43 gives
         * 10. Any type below 0 falls through to the final branch and gets 2.
         */
        protected int getNumChildrenForNode(int nodeType) {
            // Table accesses have no children, joins have 2, other operators
            // have 1 - except the Union node, which may have many.
            if (nodeType == 0) {
                return 0;
            }
            else {
                // Node types above the last join type are not joins
                if(nodeType > 31) {
                    // The Union Node
                    if(nodeType == 43) {
                        // ReconstructedTreeNode turns this value into _isUnion, which getPlan
                        // tests to keep union children open and to close the union when a later
                        // row belongs elsewhere.
                        return 10;
                    }
                    else {
                        return 1;
                    }
                }
                else {
                    return 2;
                }
            }
        }
  

//--------------END-------------------------------------------------------------------       
       
        /**
         * @see com.sybase.sqlanywhere.plugin.SQLAnyBasePageController#showHelp
         */
        public void showHelp(boolean isHelpButton) {
           Support.showHelpIndex("HELP_SA_OPT_GRAPHICAL_PLAN_DIALOG", _dialogSupport, isHelpButton);
        }    
        
        /**
         * @see SCPageController#onInitDialog
         */
        public void onInitDialog() {
            super.onInitDialog();
            // Makes Close the default button, so Enter closes the dialog, and gives it focus; this
            // runs after _init, so both buttons exist.
            _dialogSupport.getJDialog().getRootPane().setDefaultButton(_closeButton);
            _closeButton.requestFocusInWindow();
        }
        
        /**
         * @see SCPageController#releaseResources
         */
        public void releaseResources() {
            // Both buttons are created together in _init, so checking one guards against a release
            // before _init ran.
            if (_helpButton != null) {
                _helpButton.removeActionListener(this);
                _closeButton.removeActionListener(this);
            }

            // Dropping the references lets the viewer and buttons be garbage collected after the
            // dialog closes.
            _planViewer = null;
            _helpButton = null;
            _closeButton= null;
            super.releaseResources();
        }

        /**
         * Dispatches on reference equality with the event source; events from any other source are
         * ignored.
         */
        public void actionPerformed(ActionEvent ae) {
            Object source = ae.getSource();
            if (source == _helpButton) {
                helpButtonPressed();
            }
            else if (source == _closeButton) {
                closeButtonPressed();
            }
        }
    }

/**
 * Builds the controller with a one-slot page array and fills the slot after super returns. The
 * page is an inner class, so it is created here with this instance as its outer object. Its
 * constructor queries the database right away, so the dialog's plans are loaded before this
 * constructor returns.
 */
public OptGraphicalPlanDialog(ProfilingInformationDetails p,
                              SCDialogSupport  ds, 
                              SADatabase       d, 
                              String           s,
                              String           session_id,
                              String           join_strategy,
                              String           block_id)
{
    super(ds, new SCPageController[1]);
    _parent = p;
    _ds     = ds;

    _pageControllers[0] = new OptGraphicalPlanDialogPage(ds, d, s, session_id, join_strategy, block_id);
}
}
