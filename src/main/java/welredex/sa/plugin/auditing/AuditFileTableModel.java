/*
 * Swing table model that shows the lines of an AuditFileIndexer in three columns: an error icon, a
 * timestamp and a type label. setFilter stores the filter, drops the row sorter, marks the model
 * as waiting and asks the indexer to rebuild its index with this model as the client. The indexer
 * calls accept for each line, then notifyIndexCreated, which queues run on the AWT thread. run
 * clears the waiting flag, installs a new sorter, opens the index and fires a row insert event.
 */
package welredex.sa.plugin.auditing;

import com.sybase.util.Dbg;

import welredex.sa.plugin.Support;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

class AuditFileTableModel extends AbstractTableModel
    implements AuditFileIndexerClient, Runnable
{
    static int ALL = 0;
    static int DENIED = 1;
    static int NONE = 2;
    
    /**
     * FAILURE shares DENIED's value, so the two compare equal.
     */
    static int FAILURE = DENIED;

    protected AuditFileIndexer _ix;
    protected boolean _showAll = true;
    protected boolean _showErrors = false;
    protected String _showContaining = null;
    /**
     * Set from setFilter until run, so getRowCount reports 0 and getValueAt returns null while the
     * index is being rebuilt.
     */
    protected boolean _waitingForIndexer = false;
    protected AuditFileTable _table = null;
    
    /**
     * Shared by all instances; the flag is set before loading, so if the look and feel has no
     * error icon, ErrorIcon stays null and loading is not retried.
     */
    protected static boolean _iconsLoaded = false;
    protected static ImageIcon ErrorIcon;
    
    AuditFileTableModel(File[] files, String logFileName, AuditFileTable panel) 
	throws IOException  {
	
	_ix = new AuditFileIndexer(files, logFileName);
	_table = panel;
	
        // load icons
        if (!_iconsLoaded) {	    
            _iconsLoaded = true;
            
	    JTable dim_table = new JTable();
	    
	    // HACK use the row height as a guide to determining appropriate icon sizes
	    final int iconSize = dim_table.getRowHeight() - dim_table.getRowMargin();	    
	    Icon from;
	    
	    if ((from = UIManager.getIcon("OptionPane.errorIcon")) != null)
	        ErrorIcon = makeImageIcon(from, iconSize);
        }
    }
    
    /**
     * Paints the icon at its own size into an ARGB image, then scales it to a size-by-size square,
     * so a non-square icon is stretched.
     */
    protected ImageIcon makeImageIcon(Icon icon, int size )
    {        
        BufferedImage img = new BufferedImage(icon.getIconWidth(), 
            icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        icon.paintIcon(new JPanel(), g2d, 0, 0);
        g2d.dispose();
        
        // scale to a better size
        Image scaled = img.getScaledInstance(size, size, Image.SCALE_SMOOTH);        
        return new ImageIcon(scaled);
    }
    
    AuditFileIndexer getIndexer() { return _ix; }
    
    /**
     * The indexer is interrupted before it is closed; with _ix null, getRowCount then reports 0.
     */
    void destroy() {
	if (_ix != null) {
	    _ix.interrupt();
	    _ix.close();
	    _ix = null;
	}	
	
	_table = null;
    }
    
    void setFilter(boolean showAll, boolean showErrors, String containing) {
	_showAll = showAll;
	_showErrors = showErrors;
	
	// The text filter is kept only when neither other mode is chosen; in accept the errors mode is
	// checked first anyway.
	if (showAll || showErrors) {
	    _showContaining = null;
	}
	else {
	    _showContaining = containing;
	}
	
	// The old sorter is dropped for the rebuild; run installs a new one over the new rows.
	_table.setRowSorter(null);
	_waitingForIndexer = true;
	try {
	    _ix.createIndex(this);
	}
	catch (IOException e) {
	    // the exception is ignored; the viewer is left waiting for the indexer
	}
    }
    
    ////////////////
    // Runnable
    ///////////////
    
    /** Called after the index has been created */
    public void run() {
	
	_waitingForIndexer = false;
	// If the log file is not valid, no sorter is installed and the table is refreshed with
	// whatever row count the indexer reports.
	if (_ix.isLogFileValid()) {
	    try {
		_table.setRowSorter(new TableRowSorter<AuditFileTableModel>(this));
		_ix.open();
		final int lc = _ix.getLineCount();
		if (lc > 0) {
		    fireTableRowsInserted(0, lc - 1);
		}
		else {
		    // The event is still fired when there are no lines, so the table redraws its empty
		    // state.
		    fireTableRowsInserted(-1, -1);
		}
	    }
	    catch (IOException e) {
		Dbg.printlnEx(e, "Could not open index");
	    }
	}
	else {
	    fireTableRowsInserted(-1, -1);
	}
    }
    
    ////////////////////////////
    // Index filter method
    ////////////////////////////
    
    /** 
     * Method for filtering index items.
     *  @return 1 to include the line, 2 to exclude it */
    public int accept(AuditLogLineParser ll) {
	String message = null;
	
	ll.getType();
	// Returns 2 for a non-error line in errors mode. In text mode the match ignores case, so
	// "grant" matches "Revoked GRANT option"; a null or empty message is always rejected.
	if (_showErrors) {
	    if (!ll.isError()) {
		return 2;
	    }
	}
	else if (_showContaining != null) {
	    message = ll.getMessage();
	    if (message == null || message.length() == 0) {
		return 2; 
	    }
		
	    if (!message.toLowerCase().contains(_showContaining.toLowerCase())) {
		return 2;
	    }
	}
	
	return 1;
    }
    
    ////////////////////////////////////
    // AuditFileIndexerClient interface
    ///////////////////////////////////
    
    /** view must be updated on the awt thread */
    public void notifyIndexCreated() {
	// The indexer reports from its own thread, so run is queued on the event thread.
	SwingUtilities.invokeLater(this);
    }
    
    
    ////////////////////////////////////
    // TableModel interface
    ///////////////////////////////////

    public int getRowCount() { return (_waitingForIndexer || _ix == null) ?  0 : _ix.getLineCount();  }

    public int getColumnCount() { return 3; }
    
    /** Used by certain sort algorithms and TableRowSorter. */
    public Class getColumnClass(int column) { 
	// Declaring Date for column 1 lets TableRowSorter order timestamps by time rather than as
	// text.
	return column == 0 ? ImageIcon.class : 
	    (column == 1 ? Date.class : String.class);
    }
    
    /**  Used by TableRowSorter. */
    public String getColumnName(int column) { 
	return column == 0 ? " " : (column == 1 ? "Time" : "Type"); 
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
	Object value = null;

	if (_waitingForIndexer) {
	    return value;
	}
	
	// A line that fails to parse leaves every column empty, while a bad date empties only column
	// 1.
	AuditLogLineParser l;
	try {
	    l = _ix.getLine(rowIndex);
	}
	catch (ParseException e) {
	    return null;
	}
	
	if (columnIndex == 0) {
	    // audit record icon
	    if (l.isError() || _ix.isAuditRecordAnError(l.getAuditRecordNumber())) {
		value  = ErrorIcon;
	    }
	}
	else if (columnIndex == 1) {
	    // audit log line date/timestamp value
	    try {
		value = l.getDate();
	    }
	    catch (ParseException e)  {
		value = null;
	    }
	}
	else if (columnIndex == 2) {
	    // audit log message/type
	    l.getMessage();
	    int type = l.getType();
		
	    // Each listed type code maps to a label; any other code, such as 8 or 10, gets the
	    // permission label.
	    if (type == 1) {
		value = Support.getString("LABL_AUDITING_MESSAGE");
	    }
	    else if (type == 2 ||
		     type == 3) {
		value = Support.getString("LABL_AUDITING_SWITCH");
	    }
	    else if (type == 11 || 
		     type == 12 ) {
		value = Support.getString("LABL_USER_CHECK");
	    }
	    else if (type == 13) {
		value = Support.getString("LABL_SET_USER");
	    }
	    else if (type == 14) {
		value = Support.getString("LABL_AUDIT_OPTIONS");
	    }
	    else if (type == 4) {
		value = Support.getString("LABL_DDL");
	    }
	    else if (type == 5) {
		value = Support.getString("LABL_TRIGGER");
	    }
	    else if (type == 6) {
		value = Support.getString("LABL_OPTION");
	    }
	    else if (type == 7 ||
		     type == 9 ) {
		value = Support.getString("LABL_CONNECTION");
	    }
	    else {
		value = Support.getString("LABL_PERMISSION");
	    }	    
	}
	
	return value;
    }
	
    ///////////////////
    // Local methods
    ///////////////////

    protected boolean dbgEnabled() {
        // True when Dbg has enabled the message type named by this class's fully qualified name.
        return Dbg.isMessageTypeEnabled(getClass().getName());
    }
    

}
