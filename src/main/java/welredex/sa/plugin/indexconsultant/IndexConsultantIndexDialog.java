/*
 * Shows a modal, fixed-size dialog listing the queries an analysis reports as affected by the
 * index on one table column. showDialog creates the controller. Its constructor builds the page,
 * whose _init sets up a three-column table and fills it from the analysis using the trimmed table
 * and column names. The close button and cancel both lead to _closeDialog, which closes the dialog
 * and releases its support object.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtQuery;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;

import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

/* Shows the details of an index: its table, column and the
 * queries affected by it.
 */
class IndexConsultantIndexDialog extends SQLAnyBaseDialogController
{

    // initialized in constructor
    protected IndexConsultantIndexDialogPage _page;
    protected IxtAnalysis _analysis;
    protected String _creatorName;
    /**
     * These trimmed names are used for the lookup, while the labels show the untrimmed names the
     * caller passed in.
     */
    protected String _tableName;
    protected String _columnName;

protected IndexConsultantIndexDialog(SCDialogSupport dialogSupport,
        String tableName, String columnName, IxtAnalysis analysis)
    {

        // A one-slot page array is handed to the base class and filled in once the page exists.
        super(dialogSupport, new SCPageController[1]);
	_analysis = analysis;
	// A null table or column name fails here with a NullPointerException, before any page is
	// built.
	_tableName = tableName.trim();
	_columnName = columnName.trim();

        // construct page
        IndexConsultantIndexDialogPageGO pageGO = new
                         IndexConsultantIndexDialogPageGO();
        // The page constructor runs _init, which reads _analysis, _tableName and _columnName, so
        // those fields must be assigned before this line.
        _page = new IndexConsultantIndexDialogPage(
                dialogSupport, pageGO);
        _pageControllers[0] = _page;

        pageGO.removeQueryDetailsButton();
        pageGO.indexTable.setText(tableName);
        pageGO.indexColumn.setText(columnName);
    }
    
    static boolean showDialog(Window window, String tableName, String columnName,
    		IxtAnalysis analysis)
    {
        boolean result;

        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        dialogSupport.setDialogController(new IndexConsultantIndexDialog(
                                        dialogSupport,  
								        tableName,
								        columnName,
								        analysis));
        dialogSupport.setTitle(Support.getString("INDEX_CONSULTANT_WINT_INDEX_DETAILS"));
        dialogSupport.setResizable(false);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        result = dialogSupport.render();
	return result;
    }

    /* closes dialog */
    protected void _closeDialog()
    {
	_dialogSupport.closeDialog(true);
	_dialogSupport.releaseResources();
    }

public boolean onCancel()
    {
    _closeDialog();
	return super.onCancel();
    }

public void releaseResources()
    {
    _page = null;
    super.releaseResources();
    }

protected class IndexConsultantIndexDialogPage extends SQLAnyBasePageController
        implements ActionListener

    {
        // initialized in constructor
        protected IndexConsultantIndexDialogPageGO _go;
        
        protected IndexConsultantIndexDialogPage(SCDialogSupport dialogSupport,
            IndexConsultantIndexDialogPageGO pageGo)
        {
            super(dialogSupport, pageGo);
            _go = pageGo;
            _init();
        }

        protected void _init()
        {
	_go.closeButton.addActionListener(this);
	_go.closeButton.setEnabled(true);

	// set up the affected queries
	_go.affectedQueries.setModel(new SQLAnyTableModel(new String[] {	
		Support.getString("INDEX_CONSULTANT_TBLH_QUERY_TEXT"),
		Support.getString("INDEX_CONSULTANT_TBLH_BEFORE"),
		Support.getString("INDEX_CONSULTANT_TBLH_AFTER")}, 0));

	// Stays null if the lookup throws, in which case the error is shown and the table keeps only
	// its headers.
	Vector vAffectedQueries = null;
	try {
	    vAffectedQueries = _analysis.getAffectedQueries(
				    		_tableName, _columnName);
	}
	catch (SQLException sqe) {
	    Support.showSQLException(sqe, 
		Support.getString("INDEX_CONSULTANT_ERRM_COULD_NOT_GET_QUERIES"));
	}

	if (vAffectedQueries != null) {
	    int size = vAffectedQueries.size();
	    for (int ii = 0; ii < size; ii++) {
		// Each element is cast to IxtQuery, and its affected-vector form becomes one row under the
		// query text, before and after columns.
		_go.affectedQueries.addRow(((IxtQuery)vAffectedQueries.get(ii)).convertToAffectedVector());
	    }
	}
	// Column widths are fitted only after all rows are added, so they reflect the longest query
	// text.
	_go.affectedQueries.autoResizeColumns();
        }

public void releaseResources()
        {
        // Removing the listener before dropping _go keeps the button from calling back into a
        // released page.
        _go.closeButton.removeActionListener(this);
        _go = null;
        super.releaseResources();
        }

public void actionPerformed(ActionEvent e)
        {
        Object src = e.getSource();
	// The close button is the only source registered on this page, so any other event is ignored.
	if (src == _go.closeButton) {
	    	_closeDialog();
	}
        }
    }
}
