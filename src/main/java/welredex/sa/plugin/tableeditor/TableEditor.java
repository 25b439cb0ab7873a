/*
 * Shows a table's columns in a Swing grid whose model holds one SAColumn per row, and keeps every
 * edit on those column objects until save writes them. The constructor wires the model, the cell
 * renderers and editors, and a row header into one scroll pane. One EventHandler relays mouse,
 * selection, model and caret events, and passes them on to registered listeners through _fire.
 * Cut, copy, paste, delete and undo act on the text field of the cell being edited when there is
 * one, and otherwise on whole rows through the system clipboard. populate rebuilds the rows, save
 * checks them with _verify before writing, and destroy must be called at the end to detach the
 * listeners and drop the references.
 */
package welredex.sa.plugin.tableeditor;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.util.Platform;
import com.sybase.util.SybButton;

import welredex.sa.SABuiltinType;
import welredex.sa.SABuiltinTypes;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SADomain;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.properties.ColumnProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The grid that edits the columns of a table: one row a column, with its primary key membership,
 * name, data type, size, scale, nullability, uniqueness, compression, default value and comment.
 * Edits stay on the column objects until {@link #save} writes them: a table that does not exist yet
 * is created with its columns and primary key; for an existing table the marked columns are
 * dropped, the changed ones altered, the new ones added and the primary key re-created if its
 * columns changed. A row header shows whether each column is new, modified or marked for deletion.
 */
public class TableEditor extends JTable
{
    /**
     * Label of the value editor's button that opens the value page of the column properties.
     */
    protected static final String STR_ELLIPSES = "...";
    
    /**
     * Starting pixel widths indexed by grid column; the constructor reads entry i for column i, so
     * there must be an entry for every column the model has.
     */
    protected static final int[] PREFERRED_WIDTHS = { 45, 150, 130, 60, 50, 45, 45, 40, 120, 200 };
    
    /** The column properties page that shows each grid column's setting. */
    protected static final int[] PROPERTIES_PAGES = { 3, 0, 1, 1, 1, 3, 3, 1, 2, 0 };
    /**
     * Page numbers passed to ColumnProperties.showDialog: the data type page and the value page,
     * the latter opened by the value editor's button.
     */
    protected static final int PROPERTIES_PAGE_DATATYPE = 1;
    protected static final int PROPERTIES_PAGE_VALUE = 2;
    
    /** Tool tip keys of the check columns when checked and unchecked. */
    protected static final String[][] CHECK_TOOLTIP_KEYS =
    {
        { "TBLT_PKEY_CHECKED", "TBLT_PKEY_UNCHECKED" },
        { "TBLT_NULLS_CHECKED", "TBLT_NULLS_UNCHECKED" },
        { "TBLT_UNIQUE_CHECKED", "TBLT_UNIQUE_UNCHECKED" },
        { "TBLT_COMPRESSED_CHECKED", "TBLT_COMPRESSED_UNCHECKED" }
    };
    
    /** Copied columns on the clipboard; they are only exchanged within this program. */
    protected static final DataFlavor COLUMNS_FLAVOR =
        new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.ArrayList", "Columns" );
    
    /**
     * Redisplayed after save creates a table that did not exist yet.
     */
    protected TableTC _tableTC;
    protected SATable _table;
    protected SADatabase _database;
    protected SABuiltinTypes _builtinTypes;
    /**
     * Holds the SAColumn rows; its data vector stays null until populate first runs, and several
     * commands populate on demand when it is null.
     */
    protected TableEditorTableModel _model;
    protected JScrollPane _scrollPane;
    protected JTable _rowHeader;
    protected TableEditorRowHeaderTableCellRenderer _rowHeaderRenderer;
    protected DataTypeCellEditor _dataTypeCellEditor;
    protected ValueCellEditor _valueCellEditor;
    /**
     * Shared by every text cell editor; each editor discards its history when it starts, so undo
     * only reaches edits of the cell now being edited.
     */
    protected UndoManager _undoManager = new UndoManager();
    /**
     * One handler serves the grid, its header, the row header, the selection model, the table
     * model and the caret of each text cell editor.
     */
    protected EventHandler _eventHandler = new EventHandler();
    /**
     * Widths last reported to header listeners; null until the first report, so the first header
     * release with any widths always fires.
     */
    protected int[] _lastColumnWidths;
    /**
     * Cached result of the database's nulls default; null until the first new column is made, and
     * FALSE if the lookup failed.
     */
    protected Boolean _allowNullsByDefault;
    /**
     * True only while populate runs, so that listeners asking isRepopulating can tell a reload
     * from a user edit.
     */
    protected boolean _isRepopulating;
    protected boolean _isRemoving;
    
    public TableEditor( TableTC tableTC )
    {
        _tableTC = tableTC;
        _table = tableTC.getTable();
        _database = _table.getDatabase();
        _builtinTypes = _database.getBuiltinTypes();
        _model = new TableEditorTableModel( this );
        // The model is set before the columns are configured, because JTable builds its column
        // model from the model's columns.
        setModel( _model );
        
        // Columns keep their own widths and the grid scrolls sideways instead of squeezing them
        // into the view.
        setAutoResizeMode( AUTO_RESIZE_OFF );
        setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        // Typing in a selected cell starts editing and moves the keyboard focus into the editor.
        setSurrendersFocusOnKeystroke( true );
        setAutoStopCellEditingEnabled( true );
        
        JTextField textField = new JTextField();
        _installTextListeners( textField );
        // Text cells share this one editor; starting it discards the undo history left over from
        // the previous cell.
        DefaultCellEditor textCellEditor = new DefaultCellEditor( textField )
        {
            public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
            {
                Component component = super.getTableCellEditorComponent( table, value, isSelected, row, column );
                _undoManager.discardAllEdits();
                return component;
            }
        };
        _dataTypeCellEditor = new DataTypeCellEditor();
        _valueCellEditor = new ValueCellEditor();
        TableCellRenderer checkRenderer = new CheckCellRenderer();
        TableCellRenderer textRenderer = new TextCellRenderer();
        
        TableColumnModel columnModel = getColumnModel();
        // Check columns get only a renderer, so JTable uses its default editor for the column's
        // class; every other column gets the text renderer and one of three editors.
        for ( int i = 0; i < columnModel.getColumnCount(); i++ )
        {
            TableColumn column = columnModel.getColumn( i );
            column.setPreferredWidth( PREFERRED_WIDTHS[i] );
            if ( TableEditorTableModel.isCheckColumn( i ) )
            {
                column.setCellRenderer( checkRenderer );
            }
            else
            {
                column.setCellRenderer( textRenderer );
                // The data type and value columns have their own editors; every other text column
                // shares textCellEditor.
                column.setCellEditor( i == TableEditorTableModel.COL_DATA_TYPE ? _dataTypeCellEditor
                    : i == TableEditorTableModel.COL_VALUE ? _valueCellEditor : textCellEditor );
            }
        }
        
        // The renderer must exist before RowHeader is built, because the RowHeader constructor
        // installs _rowHeaderRenderer on its only column.
        _rowHeaderRenderer = new TableEditorRowHeaderTableCellRenderer( this );
        _rowHeader = new RowHeader();
        
        _scrollPane = new JScrollPane( this );
        _scrollPane.setRowHeaderView( _rowHeader );
        // Gives the empty area below the last row the grid's own background.
        _scrollPane.getViewport().setBackground( getBackground() );
        
        // Mouse events come from the grid, the row header and the column header; selection and
        // model changes keep the row header in step.
        addMouseListener( _eventHandler );
        _rowHeader.addMouseListener( _eventHandler );
        getTableHeader().addMouseListener( _eventHandler );
        getSelectionModel().addListSelectionListener( _eventHandler );
        _model.addTableModelListener( _eventHandler );
    }
    
    public void destroy()
    {
        // The edit is cancelled, not committed, so an unfinished cell value is dropped.
        if ( isEditing() )
        {
            getCellEditor().cancelCellEditing();
        }
        removeMouseListener( _eventHandler );
        _rowHeader.removeMouseListener( _eventHandler );
        getTableHeader().removeMouseListener( _eventHandler );
        getSelectionModel().removeListSelectionListener( _eventHandler );
        _model.removeTableModelListener( _eventHandler );
        _dataTypeCellEditor.destroy();
        _rowHeaderRenderer.destroy();
        _model.destroy();
        
        _tableTC = null;
        _table = null;
        _database = null;
        _builtinTypes = null;
        // valueChanged and tableChanged check _rowHeader for null, so events that arrive after
        // destroy are ignored.
        _rowHeader = null;
        _rowHeaderRenderer = null;
        _dataTypeCellEditor = null;
        _valueCellEditor = null;
        _eventHandler = null;
    }
    
    /**
     * Returns the scroll pane that shows the grid with its row header.
     */
    public JScrollPane getScrollPane()
    {
        return _scrollPane;
    }
    
    public SADatabase getDatabase()
    {
        return _database;
    }
    
    public SABuiltinTypes getBuiltinTypes()
    {
        return _builtinTypes;
    }
    
    protected JTableHeader createDefaultTableHeader()
    {
        // columnAtPoint gives a view index, or -1 outside every column; it is converted because
        // the user may have reordered columns.
        return new JTableHeader( columnModel )
        {
            public String getToolTipText( MouseEvent e )
            {
                int column = columnAtPoint( e.getPoint() );
                return column == -1 ? null : _model.getColumnToolTip( convertColumnIndexToModel( column ) );
            }
        };
    }
    
    // --- Listeners ---
    
    public void addTableEditorCaretListener( TableEditorCaretListener listener )
    {
        // Listeners are kept in the listenerList inherited from JComponent, grouped by listener
        // class.
        listenerList.add( TableEditorCaretListener.class, listener );
    }
    
    public void removeTableEditorCaretListener( TableEditorCaretListener listener )
    {
        listenerList.remove( TableEditorCaretListener.class, listener );
    }
    
    public void addTableEditorPopupListener( TableEditorPopupListener listener )
    {
        listenerList.add( TableEditorPopupListener.class, listener );
    }
    
    public void removeTableEditorPopupListener( TableEditorPopupListener listener )
    {
        listenerList.remove( TableEditorPopupListener.class, listener );
    }
    
    public void addTableEditorHeaderListener( TableEditorHeaderListener listener )
    {
        listenerList.add( TableEditorHeaderListener.class, listener );
    }
    
    public void removeTableEditorHeaderListener( TableEditorHeaderListener listener )
    {
        listenerList.remove( TableEditorHeaderListener.class, listener );
    }
    
    /**
     * Hands the event to every listener of the given type, through the given call.
     */
    protected <T extends EventListener> void _fire( Class<T> type, Fire<T> fire )
    {
        // getListeners returns a fresh array, so a listener that adds or removes listeners while
        // being notified does not disturb this loop.
        for ( T listener : listenerList.getListeners( type ) )
        {
            fire.to( listener );
        }
    }
    
    /**
     * One-method callback through which each kind of event names the listener method that _fire
     * calls.
     */
    protected interface Fire<T>
    {
        void to( T listener );
    }
    
    // --- State ---
    
    public boolean isRepopulating()
    {
        return _isRepopulating;
    }
    
    /**
     * Whether the table is being removed from the tree (a new table whose changes were abandoned),
     * so that its changes need not be saved.
     */
    public boolean isRemoving()
    {
        return _isRemoving;
    }
    
    public void setRemoving( boolean isRemoving )
    {
        _isRemoving = isRemoving;
    }
    
    /**
     * Whether there are changes to save. A table that does not exist yet always has.
     */
    public boolean isModified()
    {
        if ( !_table.isLoaded() )
        {
            return true;
        }
        // A null data vector means the grid was never populated, so nothing has been edited.
        Vector<SAColumn> rows = _model.getDataVector();
        if ( rows != null )
        {
            for ( SAColumn column : rows )
            {
                // Any new column, any column marked for deletion, or any column reporting a change
                // is enough.
                if ( !column.isLoaded() || column.isMarkedForDeletion() || column.isModified() )
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Whether the columns may be edited: only in design mode, and not for proxy or system tables.
     */
    protected boolean _isEditable()
    {
        return ModeManager.isDesign() && !_table.isProxy() && !_table.isSystemTable();
    }
    
    /**
     * Whether the given setting of the given column may be edited in the grid.
     */
    public boolean isColumnEditable( SAColumn column, int modelColumn )
    {
        // A column marked for deletion is read-only in every cell until the change is saved or
        // reverted.
        if ( !_isEditable() || column.isMarkedForDeletion() )
        {
            return false;
        }
        switch ( modelColumn )
        {
            case TableEditorTableModel.COL_SIZE:
                return column.hasWidth();
            case TableEditorTableModel.COL_SCALE:
                return column.hasScale();
            // A key column cannot be made nullable here; new key columns are also created with
            // nulls off.
            case TableEditorTableModel.COL_NULLS:
                return !column.isInPrimaryKey();
            // The compressed check depends on whether the column's built-in type supports
            // compression.
            case TableEditorTableModel.COL_COMPRESSED:
                return _builtinTypes.supportsCompression( column.getBuiltinType() );
            default:
                return true;
        }
    }
    
    /**
     * Asks the question with the given bundle key; returns whether the user answered yes.
     */
    protected boolean confirm( String key )
    {
        // An answer of 0 from the question dialog counts as yes.
        return Support.showQuestionYesNo( SwingUtilities.getWindowAncestor( this ), Support.getString( key ) ) == 0;
    }
    
    // --- Populating ---
    
    /**
     * Reloads the rows: the columns of an existing table from the database; for a table that does
     * not exist yet, the rows being edited, or at first the table's own columns (or one new column).
     */
    public void populate()
    {
        // The flag is cleared in finally, so it is reset even when loading the columns fails.
        _isRepopulating = true;
        try
        {
            // Cancelling first keeps an open editor from committing into a row the reload
            // replaces.
            if ( isEditing() )
            {
                getCellEditor().cancelCellEditing();
            }
            Vector<SAColumn> rows;
            if ( _table.isLoaded() )
            {
                // Works on a copy of the column set's objects, so save can remove dropped rows
                // from this vector without touching the set.
                rows = new Vector<SAColumn>( _table.getColumnSet().getObjects() );
            }
            else if ( _model.getDataVector() != null )
            {
                // A table that does not exist yet keeps the rows being edited, since nothing in
                // the database can replace them.
                rows = _model.getDataVector();
            }
            else
            {
                // On the first load of a new table the rows start from the table's own columns, or
                // from one new column if it has none.
                List<SAColumn> columns = _table.getColumns();
                rows = columns != null ? new Vector<SAColumn>( columns ) : new Vector<SAColumn>();
                if ( rows.isEmpty() )
                {
                    // For example, a new table that already has a primary key but no columns
                    // starts with one column checked as key and not allowing nulls.
                    rows.add( _createColumn( _table.getPrimaryKey() != null ) );
                }
            }
            _model.setDataVector( rows );
        }
        catch ( SAException ex )
        {
            Support.showSAException( ex );
        }
        finally
        {
            _isRepopulating = false;
        }
    }
    
    /**
     * A new column of type integer, allowing nulls as the database does by default unless it is in
     * the primary key.
     */
    protected SAColumn _createColumn( boolean inPrimaryKey )
    {
        if ( _allowNullsByDefault == null )
        {
            // The database default is asked only once per editor; if the question fails, new
            // columns default to not allowing nulls and no message is shown.
            try
            {
                _allowNullsByDefault = Boolean.valueOf( SADomain.getAllowNullsByDefault( _database ) );
            }
            catch ( SAException ex )
            {
                _allowNullsByDefault = Boolean.FALSE;
            }
        }
        SAColumn column = new SAColumn( _database, _table );
        // An empty name makes _verify report COLUMN_ERRM_NAME_EMPTY until the user gives the
        // column a name.
        column.setName( "" );
        column.setBuiltinType( SABuiltinType.INTEGER );
        // A key column never allows nulls, whatever the database default is; for example, with the
        // default true, a non-key column allows nulls and a key column does not.
        column.setNullAllowed( !inPrimaryKey && _allowNullsByDefault.booleanValue() );
        column.setInPrimaryKey( inPrimaryKey );
        return column;
    }
    
    // --- Sorting and selection ---
    
    /**
     * Sorts by the given model column (-1 for the database order) and keeps the selected columns
     * selected.
     */
    public void sort( int modelColumn, boolean ascending )
    {
        // The edit is committed if possible and otherwise cancelled, so no editor is left open on
        // a row that the sort moves.
        if ( isEditing() && !getCellEditor().stopCellEditing() )
        {
            getCellEditor().cancelCellEditing();
        }
        // Selected rows are remembered as column objects, because the sort changes their indexes;
        // a column no longer found (index -1) is skipped.
        List<SAColumn> selected = new ArrayList<SAColumn>();
        for ( int row : getSelectedRows() )
        {
            selected.add( _model.getRow( row ) );
        }
        _model.sort( modelColumn, ascending );
        for ( SAColumn column : selected )
        {
            int row = _model.indexOf( column );
            if ( row != -1 )
            {
                addRowSelectionInterval( row, row );
            }
        }
    }
    
    public void selectAllItems()
    {
        selectAll();
    }
    
    public void invertSelectedItems()
    {
        ListSelectionModel selection = getSelectionModel();
        // Marking the changes as adjusting lets selection listeners that ignore adjusting events
        // see just one change for the whole inversion.
        selection.setValueIsAdjusting( true );
        for ( int row = getRowCount() - 1; row >= 0; row-- )
        {
            if ( selection.isSelectedIndex( row ) )
            {
                selection.removeSelectionInterval( row, row );
            }
            else
            {
                selection.addSelectionInterval( row, row );
            }
        }
        selection.setValueIsAdjusting( false );
    }
    
    /**
     * Selects the row of the column with the given name (ignoring case) and scrolls to it.
     */
    public void selectColumn( String name )
    {
        for ( int row = 0; row < _model.getRowCount(); row++ )
        {
            // Only the first matching row is selected; rows with no name never match.
            if ( name.equalsIgnoreCase( _model.getRow( row ).getName() ) )
            {
                changeSelection( row, TableEditorTableModel.COL_NAME, false, false );
                return;
            }
        }
    }
    
    // --- Cell editing ---
    
    /**
     * Whether editing stops when the focus leaves the grid.
     */
    public void setAutoStopCellEditingEnabled( boolean enabled )
    {
        // JTable reads this client property and ends the edit when the focus moves to another
        // component.
        putClientProperty( "terminateEditOnFocusLost", Boolean.valueOf( enabled ) );
    }
    
    /**
     * Selects the cell and starts editing it, with the focus in its editor.
     */
    public void startCellEditing( int row, int modelColumn )
    {
        // The row is used as it is, because the grid does its own sorting in the model and row
        // indexes are the same in view and model.
        int column = convertColumnIndexToView( modelColumn );
        changeSelection( row, column, false, false );
        if ( editCellAt( row, column ) )
        {
            Component editor = getEditorComponent();
            // An editor may wrap its text field in a panel, as the value editor does; the focus
            // goes to the text field if one is found, and its text is selected so typing replaces
            // it.
            JTextComponent text = _findTextComponent( editor );
            ( text != null ? text : editor ).requestFocusInWindow();
            if ( text != null )
            {
                text.selectAll();
            }
        }
    }
    
    /**
     * Commits the cell being edited; returns false if its value was refused.
     */
    public boolean stopCellEditing()
    {
        // Returns true when no cell is being edited.
        return !isEditing() || getCellEditor().stopCellEditing();
    }
    
    /**
     * Sets the data type chosen in the grid: a built-in type or a domain, by name. Changing the type
     * of a key or unique column to an approximate numeric type asks first.
     */
    protected void setDataType( SAColumn column, String name )
    {
        // An empty name is refused with an error, and the column is left unchanged.
        if ( name.length() == 0 )
        {
            Support.showError( SwingUtilities.getWindowAncestor( this ), Support.getString( "COLUMN_ERRM_DATATYPE_EMPTY" ) );
            return;
        }
        // Built-in type names are tried before domains, so a domain named like a built-in type
        // cannot be chosen by typing its name.
        SABuiltinType builtinType = _builtinTypes.getBuiltinType( name );
        SADomain domain = null;
        if ( builtinType == null )
        {
            try
            {
                for ( SADomain d : _database.getDomainSet().getObjects() )
                {
                    // The first domain whose display name or name matches, ignoring case, is used.
                    if ( name.equalsIgnoreCase( d.getDisplayName() ) || name.equalsIgnoreCase( d.getName() ) )
                    {
                        domain = d;
                        break;
                    }
                }
            }
            catch ( SAException ex )
            {
                Support.showSAException( ex );
                return;
            }
            if ( domain == null )
            {
                Support.showError( SwingUtilities.getWindowAncestor( this ), Support.getString( "COLUMN_ERRM_DATATYPE_EMPTY" ) );
                return;
            }
            // Picking the column's current domain changes nothing.
            if ( domain.getName().equals( column.getDomainName() ) )
            {
                return;
            }
        }
        else if ( builtinType == column.getBuiltinType() && !column.isDomain() )
        {
            return;
        }
        
        SABuiltinType newType = builtinType != null ? builtinType : domain.getBaseType();
        // The question is asked only when moving to an approximate type from a type that is not
        // approximate; moving between approximate types never asks.
        if ( _builtinTypes.isApproximate( newType ) && !_builtinTypes.isApproximate( column.getBuiltinType() ) )
        {
            // The two questions are asked in turn: a key column asks the first, and a no ends the
            // change; a yes then asks the second if the column is also unique.
            if ( column.isInPrimaryKey() && !confirm( "TABLEEDIT_WARN_APPROX_DATATYPE_IN_PKEY_CHANGE" )
                || column.isUnique() && !confirm( "TABLEEDIT_WARN_APPROX_DATATYPE_IN_UNIQUE_CHANGE" ) )
            {
                return;
            }
        }
        if ( builtinType != null )
        {
            column.setBuiltinType( builtinType );
        }
        else
        {
            column.setDomain( domain );
        }
    }
    
    // --- Commands ---
    
    /**
     * Adds a new column at the end and starts editing its name.
     */
    public void newColumn()
    {
        // Nothing happens when the grid is read-only, or when the cell being edited refuses its
        // value.
        if ( !_isEditable() || !stopCellEditing() )
        {
            return;
        }
        // Populating first ensures the new row joins the table's columns instead of being the only
        // row.
        if ( _model.getDataVector() == null )
        {
            populate();
        }
        int row = _model.addRow( _createColumn( false ) );
        // The grid takes the focus first so that startCellEditing can give it to the name editor.
        requestFocusInWindow();
        startCellEditing( row, TableEditorTableModel.COL_NAME );
    }
    
    /**
     * Adds a copy of the given column (from this or another table) as a new row.
     * 
     * @param outPasted receives the new column, if not <code>null</code>.
     * @return whether the column was added.
     */
    public boolean pasteColumn( Window owner, SAColumn column, OutputParm<SAColumn> outPasted )
    {
        if ( !_isEditable() || !stopCellEditing() )
        {
            return false;
        }
        SAColumn copy;
        try
        {
            // The copy is the one added, so the source column, which may belong to another table,
            // is never changed; it is then moved to this table.
            copy = column.duplicate();
        }
        catch ( SAException ex )
        {
            Support.showSAException( owner, ex );
            return false;
        }
        copy.setDatabase( _database );
        copy.setTable( _table );
        if ( _model.getDataVector() == null )
        {
            populate();
        }
        int row = _model.addRow( copy );
        // The new row's name cell is selected, but no edit is started.
        changeSelection( row, TableEditorTableModel.COL_NAME, false, false );
        if ( outPasted != null )
        {
            outPasted.value = copy;
        }
        return true;
    }
    
    public boolean canUndo()
    {
        // Undo applies only to the text of the cell being edited; with no text edit there is
        // nothing to undo.
        return _getEditingTextComponent() != null && _undoManager.canUndo();
    }
    
    public void undo( Window owner )
    {
        if ( canUndo() )
        {
            _undoManager.undo();
        }
    }
    
    public boolean canCut()
    {
        JTextComponent text = _getEditingTextComponent();
        // With no text edit, cut works on rows, and is allowed when at least one selected row can
        // still be deleted.
        return text != null ? text.isEditable() && _hasSelection( text ) : _canDeleteRows();
    }
    
    public boolean canCopy()
    {
        JTextComponent text = _getEditingTextComponent();
        // Rows can be copied even when they are marked for deletion or the grid is read-only.
        return text != null ? _hasSelection( text ) : getSelectedRowCount() > 0;
    }
    
    public boolean canDelete()
    {
        JTextComponent text = _getEditingTextComponent();
        return text != null ? text.isEditable() && _hasSelection( text ) : _canDeleteRows();
    }
    
    public boolean canPaste()
    {
        // A read-only grid refuses pasting even into a text cell.
        if ( !_isEditable() )
        {
            return false;
        }
        JTextComponent text = _getEditingTextComponent();
        if ( text != null )
        {
            return text.isEditable();
        }
        try
        {
            // The clipboard can throw IllegalStateException while another program holds it; paste
            // is then reported as unavailable.
            return _getClipboard().isDataFlavorAvailable( COLUMNS_FLAVOR );
        }
        catch ( IllegalStateException ex )
        {
            return false;
        }
    }
    
    public boolean canShowColumnProperties()
    {
        return isEditing() || getSelectedRowCount() == 1;
    }
    
    public void cut( Window owner )
    {
        JTextComponent text = _getEditingTextComponent();
        if ( text != null )
        {
            text.cut();
        }
        else if ( _copyRows( owner ) )
        {
            delete( owner );
        }
    }
    
    public void copy( Window owner )
    {
        JTextComponent text = _getEditingTextComponent();
        if ( text != null )
        {
            text.copy();
        }
        else
        {
            _copyRows( owner );
        }
    }
    
    /**
     * Pastes text into the cell being edited, or else the columns on the clipboard as new rows.
     */
    public void paste( Window owner )
    {
        JTextComponent text = _getEditingTextComponent();
        if ( text != null )
        {
            text.paste();
            return;
        }
        try
        {
            // The columns flavor works only within this program, so clipboard contents from other
            // programs never offer it and paste does nothing.
            Transferable contents = _getClipboard().getContents( this );
            if ( contents == null || !contents.isDataFlavorSupported( COLUMNS_FLAVOR ) )
            {
                return;
            }
            for ( Object column : ( List ) contents.getTransferData( COLUMNS_FLAVOR ) )
            {
                // Each column is duplicated again by pasteColumn, so the same clipboard contents
                // can be pasted many times; a column it refuses is skipped and the loop goes on.
                pasteColumn( owner, ( SAColumn ) column, null );
            }
        }
        catch ( IllegalStateException ex )
        {
            Support.showError( owner, Support.getString( "ERRM_CLIPBOARD_INACCESSIBLE" ) );
        }
        catch ( UnsupportedFlavorException | java.io.IOException ex )
        {
            Support.showError( owner, Support.getString( "ERRM_PASTE_FAILED" ) );
        }
    }
    
    /**
     * Deletes the selected text of the cell being edited, or else the selected rows: a new column
     * goes at once, an existing one is marked to be dropped when the table is saved.
     */
    public void delete( Window owner )
    {
        JTextComponent text = _getEditingTextComponent();
        if ( text != null )
        {
            // With a text edit, only the selected text is removed.
            text.replaceSelection( "" );
            return;
        }
        if ( !_canDeleteRows() )
        {
            return;
        }
        int[] rows = getSelectedRows();
        // Rows are handled from the last selected one back, so removing a row does not shift the
        // rows still to be handled; for example, with new rows 2 and 5 selected, row 5 goes first
        // and row 2 stays at 2.
        for ( int i = rows.length - 1; i >= 0; i-- )
        {
            SAColumn column = _model.getRow( rows[i] );
            if ( column.isLoaded() )
            {
                column.setMarkedForDeletion( true );
                // Existing columns stay in the grid, greyed by the text renderer, until save drops
                // them.
                _model.fireTableRowsUpdated( rows[i], rows[i] );
            }
            else
            {
                _model.removeRow( rows[i] );
            }
        }
    }
    
    protected boolean _canDeleteRows()
    {
        // Rows cannot be deleted while a cell is being edited, and at least one selected row must
        // not be marked for deletion already.
        if ( !_isEditable() || isEditing() )
        {
            return false;
        }
        for ( int row : getSelectedRows() )
        {
            if ( !_model.getRow( row ).isMarkedForDeletion() )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Puts copies of the selected columns on the clipboard, with their names as text.
     */
    protected boolean _copyRows( Window owner )
    {
        final List<SAColumn> columns = new ArrayList<SAColumn>();
        StringBuilder names = new StringBuilder();
        try
        {
            for ( int row : getSelectedRows() )
            {
                SAColumn column = _model.getRow( row );
                // Duplicates are taken now, so later edits to the rows do not change what is on
                // the clipboard; a failed duplicate aborts the whole copy.
                columns.add( column.duplicate() );
                names.append( column.getName() ).append( '\n' );
            }
        }
        catch ( SAException ex )
        {
            Support.showSAException( owner, ex, Support.getString( "ERRM_COPY_FAILED" ) );
            return false;
        }
        // With no row selected, nothing is put on the clipboard.
        if ( columns.isEmpty() )
        {
            return false;
        }
        // Besides the columns, the clipboard offers the names, one per line, as plain text for
        // other programs.
        final StringSelection text = new StringSelection( names.toString() );
        Transferable contents = new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] { COLUMNS_FLAVOR, DataFlavor.stringFlavor };
            }
            
            public boolean isDataFlavorSupported( DataFlavor flavor )
            {
                return COLUMNS_FLAVOR.equals( flavor ) || DataFlavor.stringFlavor.equals( flavor );
            }
            
            public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, java.io.IOException
            {
                // Requests for any flavor other than the columns flavor go to the StringSelection,
                // which serves only plain text.
                return COLUMNS_FLAVOR.equals( flavor ) ? columns : text.getTransferData( flavor );
            }
        };
        try
        {
            // No owner is given, so nothing is told when another copy replaces these contents.
            _getClipboard().setContents( contents, ( ClipboardOwner ) null );
            return true;
        }
        catch ( IllegalStateException ex )
        {
            Support.showError( owner, Support.getString( "ERRM_CLIPBOARD_INACCESSIBLE" ) );
            return false;
        }
    }
    
    protected static Clipboard _getClipboard()
    {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
    
    protected static boolean _hasSelection( JTextComponent text )
    {
        // A selection exists when its start and end differ; a bare caret does not count.
        return text.getSelectionStart() != text.getSelectionEnd();
    }
    
    /**
     * The text field of the cell being edited, if it is a text cell.
     */
    protected JTextComponent _getEditingTextComponent()
    {
        return isEditing() ? _findTextComponent( getEditorComponent() ) : null;
    }
    
    protected static JTextComponent _findTextComponent( Component component )
    {
        // Searches depth-first and returns the first text component found.
        if ( component instanceof JTextComponent )
        {
            return ( JTextComponent ) component;
        }
        if ( component instanceof Container )
        {
            for ( Component child : ( ( Container ) component ).getComponents() )
            {
                JTextComponent text = _findTextComponent( child );
                if ( text != null )
                {
                    return text;
                }
            }
        }
        return null;
    }
    
    // --- Column properties ---
    
    /**
     * Opens the properties of the selected column at the page for the selected grid column.
     */
    public void showColumnProperties( Window owner )
    {
        // The page follows the model column of the current cell, through PROPERTIES_PAGES; with no
        // column, page 0 is used. For example, model column 4 maps to page 1 and model column 8 to
        // page 2.
        int column = isEditing() ? getEditingColumn() : getSelectedColumn();
        showColumnProperties( owner, column == -1 ? 0 : PROPERTIES_PAGES[convertColumnIndexToModel( column )] );
    }
    
    /**
     * Opens the properties of the selected column at the given page. Changes made there stay on
     * the column until the table is saved.
     */
    public void showColumnProperties( Window owner, int pageNumber )
    {
        // The row is read before the edit is stopped; the edit is committed, or cancelled if
        // refused, so the dialog shows the column's current values.
        int row = isEditing() ? getEditingRow() : getSelectedRow();
        if ( row == -1 )
        {
            return;
        }
        if ( !stopCellEditing() )
        {
            getCellEditor().cancelCellEditing();
        }
        SAColumn column = _model.getRow( row );
        OutputParm<Boolean> wasModified = new OutputParm<Boolean>( Boolean.FALSE );
        // The dialog is read-only when the grid is read-only or the column is marked for deletion.
        ColumnProperties.showDialog( owner, column, _table, _isEditable() && !column.isMarkedForDeletion(), pageNumber, wasModified );
        // The row is redrawn only if the dialog changed something and the same column is still at
        // that row.
        if ( wasModified.value.booleanValue() && _model.getRow( row ) == column )
        {
            _model.fireTableRowsUpdated( row, row );
        }
        requestFocusInWindow();
    }
    
    /**
     * Gives an ellipsis button a fixed width of the given number of pixels plus its insets.
     */
    public void overrideEllipsisButtonWidth( AbstractButton button, int width )
    {
        // Only the width is set; the preferred height is kept. For example, with left and right
        // insets of 2 and a width of 8, the button is 12 pixels wide.
        Insets insets = button.getInsets();
        Dimension size = button.getPreferredSize();
        size.width = insets.left + insets.right + width;
        button.setPreferredSize( size );
        // Minimum, preferred and maximum sizes are all the same, so no layout can stretch or
        // shrink the button.
        button.setMinimumSize( size );
        button.setMaximumSize( size );
    }
    
    // --- Primary key ---
    
    /**
     * For a table that does not exist yet: the primary key it will be created with, its columns
     * being those checked in the grid (in the key's order, newly checked ones last); or
     * <code>null</code> if it has none.
     */
    public SAIndex getPrimaryKey()
    {
        try
        {
            // The key's columns are rebuilt on every call from the checked rows, ordered by the
            // table's current key, and all are ascending since no old columns are passed.
            SAIndex primaryKey = _table.getPrimaryKey();
            List<String> names = _getPrimaryKeyColumnNames( primaryKey );
            if ( primaryKey == null )
            {
                // A new key is made and set on the table only when at least one row is checked; an
                // existing key with no rows checked is returned with an empty column list.
                if ( names.isEmpty() )
                {
                    return null;
                }
                primaryKey = _newPrimaryKey( null );
                _table.setPrimaryKey( primaryKey );
            }
            primaryKey.setColumns( _buildIndexColumns( primaryKey, names, null ) );
            return primaryKey;
        }
        catch ( SAException ex )
        {
            Support.showSAException( ex );
            return null;
        }
    }
    
    /**
     * For a table that does not exist yet: sets its primary key and checks the key's columns in
     * the grid.
     */
    public void setPrimaryKey( SAIndex primaryKey )
    {
        Set<String> names = new HashSet<String>();
        try
        {
            // The key is set on the table before the rows are updated, and an error stops the
            // method before any row changes.
            _table.setPrimaryKey( primaryKey );
            if ( primaryKey != null && primaryKey.getColumns() != null )
            {
                for ( SAIndexColumn indexColumn : primaryKey.getColumns() )
                {
                    // Names are lowercased here and in the row check below, so key columns match
                    // the rows regardless of case.
                    names.add( indexColumn.getColumnName().toLowerCase() );
                }
            }
        }
        catch ( SAException ex )
        {
            Support.showSAException( ex );
            return;
        }
        if ( _model.getDataVector() != null )
        {
            for ( SAColumn column : _model.getDataVector() )
            {
                column.setInPrimaryKey( column.getName() != null && names.contains( column.getName().toLowerCase() ) );
            }
            // Every row is redrawn; with no rows the range is 0 to -1.
            _model.fireTableRowsUpdated( 0, _model.getRowCount() - 1 );
        }
    }
    
    /**
     * The names of the checked key columns not marked for deletion: first those of the given key,
     * in its order, then the others in grid order.
     */
    protected List<String> _getPrimaryKeyColumnNames( SAIndex primaryKey ) throws SAException
    {
        // Rows with no name are collected as null names here.
        List<String> checked = new ArrayList<String>();
        if ( _model.getDataVector() != null )
        {
            for ( SAColumn column : _model.getDataVector() )
            {
                if ( column.isInPrimaryKey() && !column.isMarkedForDeletion() )
                {
                    checked.add( column.getName() );
                }
            }
        }
        List<String> names = new ArrayList<String>();
        if ( primaryKey != null && primaryKey.getColumns() != null )
        {
            for ( SAIndexColumn indexColumn : primaryKey.getColumns() )
            {
                // remove matches names exactly, case included; a key column whose row was
                // unchecked or renamed is left out. For example, with the key (b, a) and rows a, c
                // and b checked, the result is b, a, c.
                if ( checked.remove( indexColumn.getColumnName() ) )
                {
                    names.add( indexColumn.getColumnName() );
                }
            }
        }
        names.addAll( checked );
        return names;
    }
    
    /**
     * A primary key for this table, named and clustered like the given one if any.
     */
    protected SAIndex _newPrimaryKey( SAIndex model )
    {
        // The new key always has the table's name and owner, the primary category and a unique
        // constraint; only the copied fields come from the model.
        SAIndex primaryKey = new SAIndex( _database );
        primaryKey.setObjectName( _table.getName() );
        primaryKey.setObjectOwner( _table.getOwner() );
        primaryKey.setCategory( SAIndex.Category.PRIMARY );
        primaryKey.setUnique( SAIndex.Unique.UNIQUE_CONSTRAINT );
        if ( model != null )
        {
            primaryKey.setConstraintName( model.getConstraintName() );
            primaryKey.setIndexName( model.getIndexName() );
            primaryKey.setClustered( model.isClustered() );
            primaryKey.setComment( model.getComment() );
        }
        return primaryKey;
    }
    
    /**
     * Index columns for the given names, ascending unless the same column of the old key was
     * descending.
     */
    protected List<SAIndexColumn> _buildIndexColumns( SAIndex index, List<String> names, List<SAIndexColumn> oldColumns )
    {
        List<SAIndexColumn> indexColumns = new ArrayList<SAIndexColumn>();
        for ( String name : names )
        {
            SAIndexColumn indexColumn = new SAIndexColumn( _database, index );
            indexColumn.setColumnName( name );
            // Sequences start at 0 and follow the order of the names.
            indexColumn.setSequence( ( short ) indexColumns.size() );
            boolean ascending = true;
            if ( oldColumns != null )
            {
                for ( SAIndexColumn oldColumn : oldColumns )
                {
                    // The loop does not stop at a match, so if two old columns share a name, the
                    // last one decides.
                    if ( name.equals( oldColumn.getColumnName() ) )
                    {
                        ascending = oldColumn.isAscending();
                    }
                }
            }
            indexColumn.setAscending( ascending );
            indexColumns.add( indexColumn );
        }
        return indexColumns;
    }
    
    // --- Saving ---
    
    /**
     * Writes the changes to the database; returns false if they were not valid or not all written.
     */
    public boolean save( Window owner )
    {
        // An edit that refuses its value stops the save.
        if ( !stopCellEditing() )
        {
            return false;
        }
        Vector<SAColumn> rows = _model.getDataVector();
        // An editor that never populated has nothing to save, which counts as success.
        if ( rows == null )
        {
            return true;
        }
        if ( !_verify( owner, rows ) )
        {
            return false;
        }
        try
        {
            if ( _table.isLoaded() )
            {
                _saveColumns( rows );
            }
            else
            {
                // The key is built from the checked rows before the columns are set, and the table
                // is created with both at once.
                SAIndex primaryKey = getPrimaryKey();
                _table.setColumns( new ArrayList<SAColumn>( rows ) );
                _table.setPrimaryKey( primaryKey );
                _table.create();
                _tableTC.redisplay();
            }
        }
        catch ( SAException ex )
        {
            Support.showSAException( owner, ex );
            // Nothing is repopulated after a failure, so edits not yet written stay in the grid.
            if ( _table.isLoaded() )
            {
                // What was written shows as saved; what failed is still pending.
                _model.fireTableDataChanged();
            }
            return false;
        }
        // After success the rows are reloaded, so the new state comes from the database.
        populate();
        return true;
    }
    
    /**
     * Checks that there is a column left and that every column has a unique name and a type. The
     * first faulty cell is selected.
     */
    protected boolean _verify( Window owner, Vector<SAColumn> rows )
    {
        Set<String> names = new HashSet<String>();
        boolean hasColumn = false;
        boolean hasExistingColumn = false;
        for ( int row = 0; row < rows.size(); row++ )
        {
            SAColumn column = rows.get( row );
            // Columns marked for deletion are skipped in the checks but still count as existing,
            // which picks the message when nothing is left.
            hasExistingColumn |= column.isLoaded();
            if ( column.isMarkedForDeletion() )
            {
                continue;
            }
            hasColumn = true;
            String name = column.getName();
            String error = null;
            int modelColumn = TableEditorTableModel.COL_NAME;
            if ( name == null || name.length() == 0 )
            {
                error = "COLUMN_ERRM_NAME_EMPTY";
            }
            else if ( !names.add( name.toLowerCase() ) )
            {
                error = "COLUMN_ERRM_NAME_EXISTS";
            }
            else if ( column.getBuiltinType() == null && !column.isDomain() )
            {
                error = "COLUMN_ERRM_DATATYPE_EMPTY";
                modelColumn = TableEditorTableModel.COL_DATA_TYPE;
            }
            // Only the first fault is reported, and the save stops there; the faulty cell is
            // selected so the user can fix it.
            if ( error != null )
            {
                Support.showError( owner, Support.getString( error ) );
                changeSelection( row, convertColumnIndexToView( modelColumn ), false, false );
                return false;
            }
        }
        if ( !hasColumn )
        {
            Support.showError( owner, Support.getString( hasExistingColumn
                ? "TABLEEDIT_ERRM_CANT_DELETE_ALL_EXISTING_COLUMNS" : "TABLEEDIT_ERRM_NO_COLUMNS" ) );
            return false;
        }
        return true;
    }
    
    /**
     * Saves the columns of an existing table. A changed primary key (or a key column whose type
     * changes) is dropped first and created again last, with the same name and clustering.
     */
    protected void _saveColumns( Vector<SAColumn> rows ) throws SAException
    {
        SAIndex oldPrimaryKey = _table.getPrimaryKey();
        List<SAIndexColumn> oldColumns = oldPrimaryKey != null ? oldPrimaryKey.getColumns() : null;
        // The key counts as changed when its checked names differ from the old key's columns in
        // count or, position by position, in name.
        List<String> names = _getPrimaryKeyColumnNames( oldPrimaryKey );
        boolean isKeyChanged = oldColumns == null ? !names.isEmpty() : names.size() != oldColumns.size();
        // For example, with an old key (a, b), unchecking b and checking c gives names (a, c),
        // which differ at position 1.
        for ( int i = 0; !isKeyChanged && oldColumns != null && i < oldColumns.size(); i++ )
        {
            isKeyChanged = !names.get( i ).equals( oldColumns.get( i ).getColumnName() );
        }
        for ( SAColumn column : rows )
        {
            // A column whose change can only be made with the key dropped also forces the key to
            // be dropped and re-created.
            isKeyChanged |= column.isLoaded() && !column.isMarkedForDeletion() && column.mustDropPrimaryKeyToModify();
        }
        
        SAIndex newPrimaryKey = null;
        if ( isKeyChanged && !names.isEmpty() )
        {
            // The new key is built before the old one is dropped, so it can copy the old key's
            // names, clustering and comment, and its columns keep their old directions.
            newPrimaryKey = _newPrimaryKey( oldPrimaryKey );
            newPrimaryKey.setColumns( _buildIndexColumns( newPrimaryKey, names, oldColumns ) );
        }
        if ( isKeyChanged && oldPrimaryKey != null )
        {
            // The key is dropped first, so that its columns can be dropped or altered.
            oldPrimaryKey.delete();
        }
        // Iterates over a copy because dropped columns are removed from rows as it goes.
        for ( SAColumn column : new ArrayList<SAColumn>( rows ) )
        {
            if ( column.isLoaded() && column.isMarkedForDeletion() )
            {
                column.delete();
                rows.remove( column );
            }
        }
        for ( SAColumn column : rows )
        {
            if ( column.isLoaded() )
            {
                column.modify();
            }
        }
        // New columns are added after the drops and changes, and the key is created last, once all
        // its columns exist.
        for ( SAColumn column : rows )
        {
            if ( !column.isLoaded() )
            {
                column.create();
            }
        }
        if ( newPrimaryKey != null )
        {
            newPrimaryKey.create();
        }
    }
    
    /**
     * Abandons the changes, after asking if <code>confirm</code> is set. An existing table's
     * columns go back to their saved state; a table that does not exist yet starts again from the
     * columns it was made with.
     */
    public void revert( Window owner, boolean confirm )
    {
        if ( isEditing() )
        {
            // The edit is cancelled first, so its text is neither saved nor counted as a change.
            getCellEditor().cancelCellEditing();
        }
        // When confirm is set but nothing is modified, no question is asked and the revert goes
        // ahead.
        if ( confirm && isModified() && Support.showQuestionYesNo( owner,
            MessageText.format( Support.getString( "TABLEEDIT_QUES_CONFIRM_REVERT" ), new Object[] { _table.getDisplayName() } ) ) != 0 )
        {
            return;
        }
        Vector<SAColumn> rows = _model.getDataVector();
        if ( rows != null && _table.isLoaded() )
        {
            for ( SAColumn column : rows )
            {
                // Only columns already in the database are reverted; new rows are simply dropped
                // with the data vector.
                if ( column.isLoaded() )
                {
                    column.revert();
                }
            }
        }
        clearSelection();
        // Clearing the data vector makes populate reload an existing table from its column set,
        // and a new table from its own columns.
        _model.setDataVector( null );
        populate();
    }
    
    // --- Text cells ---
    
    protected void _installTextListeners( JTextField textField )
    {
        // Text cells get a line border in the grid colour, report caret moves to caret listeners,
        // and record their edits in the shared undo manager.
        textField.setBorder( BorderFactory.createLineBorder( getGridColor() ) );
        textField.addCaretListener( _eventHandler );
        textField.getDocument().addUndoableEditListener( _undoManager );
    }
    
    /**
     * The row header: the row number and the column's state, drawn by
     * {@link TableEditorRowHeaderTableCellRenderer}. Clicking it selects rows of the grid.
     */
    protected class RowHeader extends JTable
    {
        RowHeader()
        {
            // Row count follows the grid's model; tableChanged in EventHandler fires this model's
            // change so the two stay in step. Values are 1-based row numbers.
            super( new AbstractTableModel()
            {
                public int getRowCount()
                {
                    return _model.getRowCount();
                }
                
                public int getColumnCount()
                {
                    return 1;
                }
                
                public Object getValueAt( int row, int column )
                {
                    return Integer.valueOf( row + 1 );
                }
            } );
            // The header never takes the focus and has no selection of its own; it mirrors the
            // grid's row selection instead.
            setFocusable( false );
            setShowGrid( false );
            setRowSelectionAllowed( false );
            getColumnModel().getColumn( 0 ).setCellRenderer( _rowHeaderRenderer );
            // The header is 44 pixels wide.
            setPreferredScrollableViewportSize( new Dimension( 44, 0 ) );
        }
        
        public boolean isCellSelected( int row, int column )
        {
            return TableEditor.this.isRowSelected( row );
        }
        
        /**
         * The header takes its row height from the grid, so its rows line up with the grid's rows.
         */
        public int getRowHeight()
        {
            return TableEditor.this.getRowHeight();
        }
    }
    
    /**
     * Handles the grid's mouse, selection, model and caret events.
     */
    protected class EventHandler extends MouseAdapter implements ListSelectionListener, TableModelListener, CaretListener
    {
        public void mousePressed( MouseEvent e )
        {
            // The popup trigger is checked on both press and release, since platforms differ in
            // which of the two is the trigger.
            _handlePopup( e );
        }
        
        public void mouseReleased( MouseEvent e )
        {
            // A column resize ends with a mouse release on the header, so new widths are reported
            // then, and only if they differ from the last report.
            if ( !_handlePopup( e ) && e.getSource() == getTableHeader() )
            {
                _fireColumnWidthsIfChanged();
            }
        }
        
        public void mouseClicked( MouseEvent e )
        {
            if ( e.getSource() == getTableHeader() )
            {
                // Clicks made while resizing a column do not sort.
                if ( SwingUtilities.isLeftMouseButton( e ) && getTableHeader().getResizingColumn() == null )
                {
                    int column = getTableHeader().columnAtPoint( e.getPoint() );
                    if ( column != -1 )
                    {
                        int modelColumn = convertColumnIndexToModel( column );
                        // Clicking the sorted column flips the direction; clicking any other
                        // column sorts it ascending.
                        final boolean ascending = modelColumn != _model.getSortColumn() || !_model.isAscending();
                        sort( modelColumn, ascending );
                        final TableEditorHeaderEvent event = _createHeaderEvent();
                        _fire( TableEditorHeaderListener.class, new Fire<TableEditorHeaderListener>()
                        {
                            public void to( TableEditorHeaderListener listener )
                            {
                                listener.sortingChanged( event );
                            }
                        } );
                    }
                }
            }
            else if ( e.getSource() == _rowHeader && SwingUtilities.isLeftMouseButton( e ) )
            {
                int row = _rowHeader.rowAtPoint( e.getPoint() );
                // The edit must commit before the selection changes; Ctrl or Meta toggles the row,
                // and Shift extends the selection to it.
                if ( row != -1 && stopCellEditing() )
                {
                    changeSelection( row, 0, e.isControlDown() || e.isMetaDown(), e.isShiftDown() );
                    requestFocusInWindow();
                }
            }
        }
        
        /**
         * Selects the row under the pointer (unless it is selected) and asks for the context menu.
         */
        protected boolean _handlePopup( final MouseEvent e )
        {
            // Popups on the column header are not handled; the event then falls through to the
            // column width check.
            if ( !e.isPopupTrigger() || e.getSource() == getTableHeader() )
            {
                return false;
            }
            JTable table = ( JTable ) e.getSource();
            int row = table.rowAtPoint( e.getPoint() );
            // A right-click on a row that is already selected keeps a multi-row selection; the
            // column comes from the grid's columnAtPoint, and -1 becomes 0.
            if ( row != -1 && !isRowSelected( row ) && stopCellEditing() )
            {
                changeSelection( row, Math.max( 0, columnAtPoint( e.getPoint() ) ), false, false );
            }
            // The popup event is fired even when the click was below the last row.
            requestFocusInWindow();
            final TableEditorPopupEvent event = new TableEditorPopupEvent( TableEditor.this, e );
            _fire( TableEditorPopupListener.class, new Fire<TableEditorPopupListener>()
            {
                public void to( TableEditorPopupListener listener )
                {
                    listener.popupMenuRequested( event );
                }
            } );
            return true;
        }
        
        protected void _fireColumnWidthsIfChanged()
        {
            final TableEditorHeaderEvent event = _createHeaderEvent();
            if ( java.util.Arrays.equals( event.getColumnWidths(), _lastColumnWidths ) )
            {
                return;
            }
            _lastColumnWidths = event.getColumnWidths();
            _fire( TableEditorHeaderListener.class, new Fire<TableEditorHeaderListener>()
            {
                public void to( TableEditorHeaderListener listener )
                {
                    listener.columnWidthsChanged( event );
                }
            } );
        }
        
        protected TableEditorHeaderEvent _createHeaderEvent()
        {
            TableColumnModel columnModel = getColumnModel();
            // Widths are in view order, as the columns are shown on screen.
            int[] widths = new int[columnModel.getColumnCount()];
            for ( int i = 0; i < widths.length; i++ )
            {
                widths[i] = columnModel.getColumn( i ).getWidth();
            }
            return new TableEditorHeaderEvent( TableEditor.this, widths, _model.getSortColumn(), _model.isAscending() );
        }
        
        public void valueChanged( ListSelectionEvent e )
        {
            // Repaints the row header so its selection shading follows the grid's selection.
            if ( _rowHeader != null )
            {
                _rowHeader.repaint();
            }
        }
        
        public void tableChanged( TableModelEvent e )
        {
            if ( _rowHeader != null )
            {
                ( ( AbstractTableModel ) _rowHeader.getModel() ).fireTableDataChanged();
            }
        }
        
        public void caretUpdate( CaretEvent e )
        {
            // The event carries only the editor; listeners ask it for the state they need.
            final TableEditorCaretEvent event = new TableEditorCaretEvent( TableEditor.this );
            _fire( TableEditorCaretListener.class, new Fire<TableEditorCaretListener>()
            {
                public void to( TableEditorCaretListener listener )
                {
                    listener.caretUpdate( event );
                }
            } );
        }
    }
    
    /**
     * Draws the check columns, with a tool tip saying what the check means; nothing where the
     * setting does not apply.
     */
    protected class CheckCellRenderer extends JCheckBox implements TableCellRenderer
    {
        protected DefaultTableCellRenderer _emptyRenderer = new DefaultTableCellRenderer();
        
        CheckCellRenderer()
        {
            setHorizontalAlignment( SwingConstants.CENTER );
            setBorderPainted( true );
            setBorder( BorderFactory.createEmptyBorder() );
        }
        
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
            // A null value means the setting does not apply, so the cell is drawn blank by a plain
            // renderer.
            if ( value == null )
            {
                return _emptyRenderer.getTableCellRendererComponent( table, "", isSelected, hasFocus, row, column );
            }
            boolean isChecked = ( ( Boolean ) value ).booleanValue();
            int modelColumn = convertColumnIndexToModel( column );
            // Selects the tool tip row: 0 for the key, 1 for nulls, 2 for unique, and 3 for any
            // other check column.
            int keyIndex = modelColumn == TableEditorTableModel.COL_PKEY ? 0
                : modelColumn == TableEditorTableModel.COL_NULLS ? 1
                : modelColumn == TableEditorTableModel.COL_UNIQUE ? 2 : 3;
            setSelected( isChecked );
            // A cell that cannot be edited is drawn as a disabled check box.
            setEnabled( table.isCellEditable( row, column ) );
            setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
            setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
            // Opaque, so the selection background is painted behind the check box.
            setOpaque( true );
            setToolTipText( Support.getString( CHECK_TOOLTIP_KEYS[keyIndex][isChecked ? 0 : 1] ) );
            return this;
        }
    }
    
    /**
     * Draws the text columns; a column marked for deletion is greyed, and the value column tells
     * the kind of default in its tool tip.
     */
    protected class TextCellRenderer extends DefaultTableCellRenderer
    {
        protected final Color DISABLED_FOREGROUND = UIManager.getColor( "Label.disabledForeground" );
        
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
            // Clearing the foreground first keeps the grey of a deleted row from carrying over to
            // the next cell this shared renderer draws.
            setForeground( null );
            super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
            SAColumn saColumn = _model.getRow( row );
            // Selected rows keep the selection colours even when marked for deletion.
            if ( saColumn != null && saColumn.isMarkedForDeletion() && !isSelected )
            {
                setForeground( DISABLED_FOREGROUND );
            }
            String toolTip = null;
            if ( saColumn != null && convertColumnIndexToModel( column ) == TableEditorTableModel.COL_VALUE
                && saColumn.getValueType() != null )
            {
                String key;
                // The tool tip key follows the kind of value: computed, system-defined default, or
                // user-defined default, with a separate key when the value is a literal string.
                switch ( saColumn.getValueType() )
                {
                    case COMPUTED:
                        key = "TBLT_VALUE_COMPUTED";
                        break;
                    case SYSTEM_DEFINED:
                        key = "TBLT_VALUE_SYSTEM_DEFINED_DEFAULT";
                        break;
                    default:
                        Boolean isLiteral = saColumn.isValueLiteralString();
                        key = isLiteral != null && isLiteral.booleanValue()
                            ? "TBLT_VALUE_USER_DEFINED_DEFAULT_LITERAL_STRING" : "TBLT_VALUE_USER_DEFINED_DEFAULT";
                        break;
                }
                // The column's value is put into the message text.
                toolTip = MessageText.format( Support.getString( key ), new Object[] { saColumn.getValue() } );
            }
            setToolTipText( toolTip );
            return this;
        }
    }
    
    /**
     * Edits the data type with {@link TableEditorDataTypeEditor}: picking a type in its list ends
     * the edit, and its button opens the data type page of the column properties.
     */
    protected class DataTypeCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {
        protected TableEditorDataTypeEditor _editor;
        protected boolean _isSettingValue;
        
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
            // The editor is created only when the data type column is first edited, and then
            // reused.
            if ( _editor == null )
            {
                _editor = new TableEditorDataTypeEditor( TableEditor.this );
                // Tells the combo box's look and feel that it is used as a table cell editor.
                _editor.getComboBox().putClientProperty( "JComboBox.isTableCellEditor", Boolean.TRUE );
                _editor.getComboBox().addActionListener( this );
            }
            // Selecting the cell's value fires an action event; the flag keeps that event from
            // ending the edit at once.
            _isSettingValue = true;
            _editor.getComboBox().setSelectedItem( value );
            _isSettingValue = false;
            return _editor;
        }
        
        public Object getCellEditorValue()
        {
            Object value = _editor.getComboBox().getSelectedItem();
            // With no selected item the value is an empty string.
            return value != null ? value.toString() : "";
        }
        
        public void actionPerformed( ActionEvent e )
        {
            // Only a user choice ends the edit, and only while this editor is the grid's active
            // editor; stopCellEditing here is the editor's own, inherited from AbstractCellEditor.
            if ( !_isSettingValue && isEditing() && getCellEditor() == this )
            {
                stopCellEditing();
            }
        }
        
        void destroy()
        {
            if ( _editor != null )
            {
                _editor.getComboBox().removeActionListener( this );
                _editor.destroy();
                _editor = null;
            }
        }
    }
    
    /**
     * Edits the default value: a user-defined default as text, any other kind through the button,
     * which opens the value page of the column properties.
     */
    protected class ValueCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {
        protected JPanel _panel = new JPanel( new BorderLayout() );
        protected JTextField _textField = new JTextField();
        protected SybButton _button = new SybButton( STR_ELLIPSES );
        
        ValueCellEditor()
        {
            _installTextListeners( _textField );
            _textField.addActionListener( this );
            // The button cannot take the focus, so clicking it leaves the focus in the grid and
            // the edit open until showColumnProperties ends it.
            _button.setFocusable( false );
            _button.setMargin( new Insets( 2, 2, 2, 2 ) );
            // On macOS the button is narrowed to 8 pixels plus its insets.
            if ( Platform.isMacOS() )
            {
                overrideEllipsisButtonWidth( _button, 8 );
            }
            _button.addActionListener( this );
            _panel.add( _textField, BorderLayout.CENTER );
            _panel.add( _button, BorderLayout.EAST );
        }
        
        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
            SAColumn.ValueType valueType = _model.getRow( row ).getValueType();
            _textField.setText( value != null ? value.toString() : "" );
            // Only a user-defined default, or a column with no value yet, can be typed; other
            // kinds are set through the button.
            _textField.setEditable( valueType == null || valueType == SAColumn.ValueType.USER_DEFINED );
            // Each new edit starts with an empty undo history.
            _undoManager.discardAllEdits();
            return _panel;
        }
        
        public Object getCellEditorValue()
        {
            return _textField.getText();
        }
        
        public void actionPerformed( ActionEvent e )
        {
            // The button opens the value page; showColumnProperties first commits or cancels this
            // edit. Enter in the text field commits the value through the editor's own
            // stopCellEditing.
            if ( e.getSource() == _button )
            {
                showColumnProperties( SwingUtilities.getWindowAncestor( TableEditor.this ), PROPERTIES_PAGE_VALUE );
            }
            else
            {
                stopCellEditing();
            }
        }
    }
}
