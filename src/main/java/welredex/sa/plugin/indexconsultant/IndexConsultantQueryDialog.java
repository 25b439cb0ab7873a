/*
 * Shows a modal dialog with one page that displays a query's SQL and a table of the indexes an
 * analysis reports for that query. showDialog builds the dialog support, and the controller
 * creates the page and its panel. The page constructor runs _init, which fills the table and
 * collects a parallel list of clustered flags. The two plan buttons reload the virtual indexes
 * from the analysis and open the plan viewer with or without them. Closing or cancelling closes
 * the dialog and releases its resources.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtIndex;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/** 
    Index Consultant Query Details dialog for showing the query details
 **/
class IndexConsultantQueryDialog extends SQLAnyBaseDialogController {

    protected IndexConsultantQueryDialogPage _page;
    protected IxtAnalysis _analysis;
    protected String _queryText;

    /**
     * The base controller receives a one-slot page array, which is filled below.
     */
    protected IndexConsultantQueryDialog(SCDialogSupport dialog, String queryText, IxtAnalysis analysis) {
        super(dialog, new SCPageController[1]);
        _analysis = analysis;
        _queryText = queryText;
        IndexConsultantQueryDialogPageGO go = new IndexConsultantQueryDialogPageGO();

        // The page constructor calls _init, which reads _analysis and _queryText, so both must be
        // assigned before this line.
        _pageControllers[0] = _page = new IndexConsultantQueryDialogPage(dialog, go);
        go.removeIndexDetailsButton();
        go.setPreferredSize(new Dimension(550, 400));
        // The editor is read-only, so the query text is loaded with append rather than typed in.
        go.queryDetails.append(queryText);
    }

    /**
     * Returns whatever render reports once the modal dialog ends; the dialog hides the standard
     * buttons because the page supplies its own.
     */
    static boolean showDialog(Window owner,
            String queryText, IxtAnalysis analysis)
    {
        SCDialogSupport dialog = Support.createDialogSupport(owner);
        dialog.setDialogController(
                new IndexConsultantQueryDialog(dialog, queryText, analysis));
        dialog.setTitle(Support
                .getString("INDEX_CONSULTANT_WINT_QUERY_DETAILS"));
        dialog.setResizable(false);
        dialog.setStandardButtons(false);
        dialog.setModal(true);
        return dialog.render();
    }

    /**
     * Closes the window first, then releases the dialog support.
     */
    protected void _closeDialog() {
        _dialogSupport.closeDialog(true);
        _dialogSupport.releaseResources();
    }

    public boolean onCancel() {
        _closeDialog();
        return super.onCancel();
    }

    /**
     * Drops the page reference before the base class releases the page controllers.
     */
    public void releaseResources() {
        _page = null;
        super.releaseResources();
    }

    protected class IndexConsultantQueryDialogPage extends SQLAnyBasePageController implements ActionListener {

        protected IndexConsultantQueryDialogPageGO _go;
        /**
         * One string per table row, in row order, taken from column 3 of each index vector before
         * that column is removed.
         */
        protected Vector<String> _isClustered;

        protected IndexConsultantQueryDialogPage(SCDialogSupport dialog, IndexConsultantQueryDialogPageGO go) {
            super(dialog, go);
            _go = go;
            _isClustered = null;
            _init();
        }

        protected void _init() {
            _go.closeButton.addActionListener(this);
            _go.closeButton.setEnabled(true);
            _go.viewPlanWithButton.addActionListener(this);
            _go.viewPlanWithoutButton.addActionListener(this);
            _go.viewPlanWithoutButton.setEnabled(true);

            _go.indexesUsed.setModel(new SQLAnyTableModel(
                    new String[]{Support.getString("INDEX_CONSULTANT_TBLH_INDEX_TABLE"),
                                 Support.getString("INDEX_CONSULTANT_TBLH_INDEX_COLUMN"),
                                 Support.getString("INDEX_CONSULTANT_TBLH_INDEX_TYPE")}, 0));
            // If the query fails, an error is shown and the list stays null, which leaves the
            // table empty and _isClustered empty.
            Vector<IxtIndex> querySpecificIndecies = null;
            try {
                querySpecificIndecies = _analysis.getIndexesUsed(_queryText);
            } catch (SQLException se) {
                Support.showSQLException(se, "INDEX_CONSULTANT_ERRM_COULD_NOT_GET_INDEXES");
            }
            _isClustered = new Vector<String>();
            if (querySpecificIndecies != null) {
                int size = querySpecificIndecies.size();
                for (int i = 0; i < size; i++) {
                    Vector<Object> v = querySpecificIndecies.get(i).convertToIndexesUsedVector();
                    _isClustered.add(v.get(3).toString());
                    // Column 3 is removed before column 0 so index 3 still points at the original
                    // column; for example, [a,b,c,d,e] becomes [a,b,c,e] and then [b,c,e], which
                    // fills the three headers.
                    v.removeElementAt(3);
                    v.removeElementAt(0);
                    _go.indexesUsed.addRow(v);
                }
            }
            _go.indexesUsed.autoResizeColumns();
        }

        /**
         * Column 2 of each table row is the type column after the removals in _init. The button is
         * enabled as soon as one row's type equals the localized virtual label.
         */
        public void enableComponents() {
            int rowCount =  _go.indexesUsed.getRowCount();
            boolean enableDetailedPlanAnalysisButton = false;
            for (int i = 0; i < rowCount; i++) {
                Vector<Object> row = (Vector<Object>) _go.indexesUsed.getRow(i);
                if (row != null && row.get(2) != null && row.get(2).toString().equals(Support.getString("INDEX_CONSULTANT_TBLC_INDEX_VIRTUAL"))) {
                    enableDetailedPlanAnalysisButton = true;
                    break;
                }           
            }
            _go.viewPlanWithButton.setEnabled(enableDetailedPlanAnalysisButton);
        }

        /**
         * Queries the analysis again instead of reading the table, and keeps only virtual indexes.
         * On an SQLException it shows the error and returns an empty vector.
         */
        protected Vector<IxtIndex> getIndexesVector() {
            Vector<IxtIndex> selectedIndexes = new Vector<IxtIndex>();
            Vector<IxtIndex> indexesUsed = null;
            try {
                indexesUsed = _analysis.getIndexesUsed(_queryText);
            } catch (SQLException se) {
                Support.showSQLException(getJDialog(), se, Support
                        .getString("INDEX_CONSULTANT_ERRM_COULD_NOT_GET_INDEXES"));
                return selectedIndexes;
            }
            Iterator<IxtIndex> it = indexesUsed.iterator();
            while(it.hasNext()) {
                IxtIndex index = it.next();
                if (index.isVirtual()) {
                    selectedIndexes.add(index);
                }
            }
            return selectedIndexes;
        }

        /**
         * The flag comes from the button pressed: true for the with-virtual button and false for
         * the without-virtual button.
         */
        protected void _viewPlanDialog(boolean viewWithVirtual) {
            IndexConsultantPlanViewer.showDialog(getJDialog(), _queryText, 0, 0L, _analysis,
                    getIndexesVector(), _isClustered, viewWithVirtual);
        }

        /**
         * Listeners are removed while _go is still set, since they are reached through it.
         */
        public void releaseResources() {
            _go.closeButton.removeActionListener(this);
            _go.viewPlanWithButton.removeActionListener(this);
            _go.viewPlanWithoutButton.removeActionListener(this);
            _go = null;
            super.releaseResources();
        }

        // -------------------------------------------------------
        //                       Action listener
        // -------------------------------------------------------

        public void actionPerformed(ActionEvent evt) {
            // Matches the source by identity against the three buttons; any other source is
            // ignored.
            Object src = evt.getSource();
            if (src == _go.closeButton) {
                _closeDialog();
            } else if (src == _go.viewPlanWithButton) {
                _viewPlanDialog(true);
            } else if (src == _go.viewPlanWithoutButton) {
                _viewPlanDialog(false);
            }
        }
    }
}
