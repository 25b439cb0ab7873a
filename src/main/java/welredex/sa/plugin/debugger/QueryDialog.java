/*
 * A modal dialog lets the user type SQL, run it on one debugger connection and see the rows in a
 * table, or ask for the statement's graphical plan. showDialog stores a dialog support in the
 * static _dialogSupport, builds this single page (whose constructor calls createUI) and renders
 * it. onInitDialog then binds F5 and Shift+F5 on the root pane to the same handlers the Execute
 * and Show plan buttons reach through actionPerformed. Edits to the editor run enableButtons, so
 * both buttons are enabled only while the text is not blank. handleClose closes the dialog and
 * releases the support.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.Debugger;
import com.sybase.central.DefaultSCDialogController;
import com.sybase.central.DefaultSCPageController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybOptionPane;
import com.sybase.util.UIUtils;

import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

class QueryDialog extends DefaultSCPageController
							implements ActionListener, DocumentListener {

    /**
     * Static, so each showDialog call overwrites it; onInitDialog and every handler reach the
     * JDialog through it, and releaseResources sets it to null.
     */
    protected static SCDialogSupport _dialogSupport	= null;
	protected Debugger 			_debugger	= null;
	/**
	 * Passed unchanged to every Debugger call, so all queries, fetches and error lookups go to
	 * this one connection.
	 */
	protected int				_connectionID;
	protected SCEditor 			_sql		= null;
	protected JTable            _table		= null;
	protected JButton           _execute	= null;
    protected JButton           _plan    	= null;
	protected JButton           _close		= null;

	static void showDialog( JFrame frame, DatabaseDebugger debugger, int connectionID )
	{
		// Create the dialog
		_dialogSupport = Support.createDialogSupport( frame );
		// Built before the controller because the controller takes the page in a one-element
		// array, with index 0 as the page shown first.
		QueryDialog dialog = new QueryDialog( frame, _dialogSupport, debugger, connectionID );
		DefaultSCDialogController dialogController =
			new DefaultSCDialogController( _dialogSupport,
							new SCPageController[] { dialog },
							0 );

		// Present it
		_dialogSupport.setDialogController( dialogController );
		String title = Support.getString( "DEBUG_QUERY_DLG_WINT" );
		_dialogSupport.setTitle( title );
		_dialogSupport.setModal( true );
		_dialogSupport.setResizable( true );
		// Closing is left to this page's own Close button, which ends the dialog through
		// handleClose.
		_dialogSupport.setStandardButtons( false );
		// Called last, after the controller, title and window flags are all set.
		_dialogSupport.render();
	} // showDialog

	protected QueryDialog( Component parent, SCDialogSupport dialogSupport,
									DatabaseDebugger debugger, int connectionID )
	{
		super( dialogSupport, new JPanel() );

		// Only the underlying Debugger is kept; every query and fetch goes through it.
		_debugger = debugger.getDebugger();

		_connectionID = connectionID;

		// Must follow the field assignments, and createUI ends by calling enableButtons, which
		// reads _sql, _execute and _plan.
		createUI();
	} // QueryDialog


    // Created UI components.
    protected void createUI()
	{
		JPanel contents = (JPanel)getJPanel();
		contents.setLayout( new BoxLayout( contents, BoxLayout.Y_AXIS ) );
		contents.setBorder( BorderFactory.createEmptyBorder(8, 8, 8, 8) );

        // Create the "SQL Statements" section.
		_sql = new SCEditor();
		_sql.setEditorType( WsqlParser.getInstance() );
		// With this listener every insert or removal in the editor runs enableButtons.
		_sql.getDocument().addDocumentListener( this );
		JScrollPane sqlScroller = new JScrollPane( _sql );
		sqlScroller.setAlignmentX( Component.LEFT_ALIGNMENT );

		// Compute a preferred size for the sqlScroller that accounts for the
		// borders around the editor but otherwise displays as many lines and
		// columns as a text area of 8 rows by 64 columns.
		JTextArea dummy = new JTextArea( 8, 64 );
		Insets inset = _sql.getInsets();
		Dimension idealSize = dummy.getPreferredSize();
		Dimension preferredSize = sqlScroller.getSize();
		// Before layout getSize is 0 by 0, so the text area's size wins; for example an ideal 500
		// by 130 with insets of 2 on every side gives 504 by 134.
		preferredSize.height = Math.max( preferredSize.height, idealSize.height ) + inset.top + inset.bottom;
		preferredSize.width  = Math.max( preferredSize.width,  idealSize.width  ) + inset.left + inset.right;
		sqlScroller.setPreferredSize( preferredSize );

		JLabel sqlLabel = new SybLabel( Support.getString("DEBUG_QUERY_DLG_LBCM_SQL_STATEMENTS") );
		sqlLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
		sqlLabel.setLabelFor( _sql );

        contents.add( sqlLabel );
        contents.add( Box.createVerticalStrut(4) );
        contents.add( sqlScroller );

		contents.add( Box.createVerticalStrut(8) );

        // And now, the "Result" section.
        _table = new QueryTable();
		_table.setAlignmentX( Component.LEFT_ALIGNMENT );

		InputMap tableInputMap =
			_table.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		// Mapping these keys to "none" keeps the table from consuming Enter and Escape, so they
		// pass up to the dialog.
		tableInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none" );
		tableInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none" );

		JLabel resultLabel = new SybLabel( Support.getString("DEBUG_QUERY_DLG_LBCM_RESULTS") );
		resultLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
		resultLabel.setLabelFor( _table );

		contents.add( resultLabel );
		contents.add( Box.createVerticalStrut(4) );

        JScrollPane resultScroller = new JScrollPane( _table );
		resultScroller.setAlignmentX( Component.LEFT_ALIGNMENT );

		contents.add( resultScroller );

		// Create the "Execute", "Show plan" and "Close" buttons.
        _execute = new SybButton( Support.getString("DEBUG_QUERY_DLG_BTTN_EXECUTE") );
		_execute.addActionListener( this );

        _plan = new SybButton( Support.getString("DEBUG_QUERY_DLG_BTTN_SHOW_PLAN") );
		_plan.addActionListener( this );

        _close = new SybButton( Support.getString("DEBUG_QUERY_DLG_BTTN_CLOSE") );
		// Add a listener to cause the dialog to be closed.
		_close.addActionListener( this );

		// Align and distribute the buttons themselves
        JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder(8, 0, 0, 0) );
		buttonPanel.setAlignmentX( Component.LEFT_ALIGNMENT );

		buttonPanel.add( Box.createHorizontalGlue() );
		buttonPanel.add( _execute );
		buttonPanel.add( Box.createHorizontalStrut(4) );
        buttonPanel.add( _plan );
        buttonPanel.add( Box.createHorizontalStrut(4) );
        buttonPanel.add( _close );
		buttonPanel.add( Box.createHorizontalGlue() );

		// Ensure that all buttons are the same size
		DialogUtils.makeComponentsSameWidth( new JComponent[] { _execute, _plan, _close } );

		contents.add( buttonPanel );

		// Initial enable/disable
		enableButtons();

	} // createUI


	public void onInitDialog()
	{
		super.onInitDialog();

		JRootPane root = _dialogSupport.getJDialog().getRootPane();
		InputMap windowInputMap = root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );

		// WHEN_IN_FOCUSED_WINDOW makes F5 work whichever component has focus, and it calls
		// handleExecute directly even while the Execute button is disabled.
		windowInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "executeQuery" );
		root.getActionMap().put( "executeQuery", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleExecute();
			}
		} );

		windowInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_MASK), "getPlan" );
		root.getActionMap().put( "getPlan", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handlePlan();
			}
		} );
	} // onInitDialog


	// Nothing to do when the dialog is accepted.
	public boolean onOk()
	{
		// Returning true lets the dialog close.
		return true;
	} // onOk


	// Allows us to clean up any resources during shutdown.
	public void releaseResources()
	{
		// Each listener is removed before its field is nulled; enableButtons and actionPerformed
		// both tolerate null fields.
		if( _execute != null )
		{
			_execute.removeActionListener( this );
			_execute = null;
		}
		if( _plan != null )
		{
			_plan.removeActionListener( this );
			_plan = null;
		}
		if( _close != null )
		{
			_close.removeActionListener( this );
			_close = null;
		}
		if( _sql != null )
		{
			_sql.getDocument().removeDocumentListener( this );
			_sql = null;
		}
		_table			= null;

		_dialogSupport	= null;
		_debugger		= null;

		super.releaseResources();

	} // releaseResources



	protected void handleExecute()
	{
		String message = null;
    	// The blank check is repeated here because the F5 shortcuts reach this method without
    	// regard to the button state.
    	String sql = _sql.getText();
    	if( sql == null )
    	{
			Toolkit.getDefaultToolkit().beep();
			return;
    	}
		sql = sql.trim();
		if( sql.length() == 0 )
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		boolean rowset = false;
		try
		{
			// True means the statement produced a result set; the new model reads the column names
			// at once and fetches rows only as the table asks for them.
			rowset = _debugger.evaluateQuery( sql, _connectionID );
			if( rowset )
			{
				QueryTableModel model = new QueryTableModel( _debugger, _connectionID );
				_table.setModel( model );
			}
		}
		catch( DebugException e )
		{
			// A thrown error takes the same path as a statement with no result set.
			rowset  = false;
			message = e.getLocalizedMessage();
		}

		if( !rowset )
		{
			// Reset the table
			_table.setModel( new DefaultTableModel() );

			try
			{
				// The engine's own error text replaces the exception text; if this lookup also
				// fails, the first exception's message is kept, or this one's is used when there
				// was none.
				message = _debugger.getErrorForLastQuery( _connectionID );
			}
			catch( DebugException e )
			{
				if( message == null )
					message = e.getMessage();
			}

			Toolkit.getDefaultToolkit().beep();
			SybOptionPane.showMessageDialog( _dialogSupport.getJDialog(),
             								 message, _dialogSupport.getJDialog().getTitle(),
             								 JOptionPane.ERROR_MESSAGE );
		}
	} // handleExecute()

	protected void handlePlan()
	{
		String message = null;

    	String sql = _sql.getText();
    	if( sql == null )
    	{
			Toolkit.getDefaultToolkit().beep();
			return;
    	}
		sql = sql.trim();
		if( sql.length() == 0 )
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Munge the text of the SQL statement to ensure that it can be embedded
		// as a literal value in a SELECT statement
		StringBuilder graphQuery = new StringBuilder( sql.length() + 50 );
		// Each single quote is doubled so the statement fits in a string literal; for example
		// SELECT 'a' becomes SELECT graphical_plan('SELECT ''a''').
		graphQuery.append( "SELECT graphical_plan('" );
		char ch;
		for( int i = 0, end = sql.length(); i < end; i++ )
		{
			ch = sql.charAt( i );
			if( ch == '\'' )
				graphQuery.append( ch );
			graphQuery.append( ch );
		}
		graphQuery.append( "')" );

		boolean rowset;
		try
		{
			rowset = _debugger.evaluateQuery( graphQuery.toString(), _connectionID );

			if( rowset )
			{
				// Extract the graphical plan, if possible
				message = _debugger.getColumnLongValueForLastQuery( 0, _connectionID );
				// The wait cursor covers only the construction of the plan window and is restored
				// before it is shown.
				Cursor previous = _dialogSupport.getJDialog().getCursor();
				_dialogSupport.getJDialog().setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				GraphicalPlanDialog plan = new GraphicalPlanDialog( _dialogSupport.getJDialog(), message );
				_dialogSupport.getJDialog().setCursor( previous );
				UIUtils.ensureWindowIsVisible( plan );
				plan.setVisible( true );
				// Resources are released once setVisible returns.
				plan.releaseResources();
			}

			// With no result set, the engine is asked why the plan failed.
			if( !rowset )
			{
				// No plan -- why?
				message = _debugger.getErrorForLastQuery( _connectionID );
			}
		}
		catch( DebugException e )
		{
			message = e.getLocalizedMessage();
			rowset  = false;
		}

		if( !rowset )
		{
			Toolkit.getDefaultToolkit().beep();
			SybOptionPane.showMessageDialog( _dialogSupport.getJDialog(),
             								 message, _dialogSupport.getJDialog().getTitle(),
             								 JOptionPane.ERROR_MESSAGE );
		}
	} // handlePlan()


	protected void handleClose()
	{
		// The dialog is closed first, then its support is released.
		_dialogSupport.closeDialog( true );
		_dialogSupport.releaseResources();
	} // handleClose()

	// Dispatch presses of the Execute, Show plan and Close buttons.
	public void actionPerformed( ActionEvent e )
	{
		Object source = e.getSource();
		// Sources are matched by identity against the button fields; after releaseResources those
		// fields are null, so no source matches.
		if( source == _execute )
		{
			handleExecute();
		}
		else if( source == _plan )
		{
			handlePlan();
		}
		else if( source == _close )
		{
			handleClose();
		}

	} // actionPerformed


	/**
	 * DocumentListener interface methods.
	 */
	public void changedUpdate( DocumentEvent e ) { enableButtons(); }
	public void insertUpdate( DocumentEvent e ) { enableButtons(); }
	public void removeUpdate( DocumentEvent e ) { enableButtons(); }

	/**
	 * Enable or disable the Execute and Plan buttons based on the state of the SQL statement.
	 */
    protected void enableButtons()
    {
		boolean enableState = false;
    	if( _sql != null )
    	{
    		String sql = _sql.getText();
    		// For example, text of three spaces trims to length 0 and disables both buttons.
    		enableState =  ( sql != null ) && ( sql.trim().length() != 0 );
    	}

    	// setEnabled is called only when the state actually changes.
    	if( ( _execute != null ) && ( _execute.isEnabled() != enableState ) )
			_execute.setEnabled( enableState );

    	if( ( _plan != null ) && ( _plan.isEnabled() != enableState ) )
			_plan.setEnabled( enableState );
	}


	protected boolean dbgEnabled()
	{
		// Always false here.
		return false;
	} // dbgEnabled


} // QueryDialog
