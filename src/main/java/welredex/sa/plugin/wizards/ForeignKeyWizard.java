package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIconable;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeEvent;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeListener;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SABuiltinTypes;
import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.IndexI;
import welredex.sa.plugin.IndexSetDC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A  controller class for the dialog that creates 
 * a foreign key index.
 */
public class ForeignKeyWizard 
    extends SQLAnyBaseWizardDialogController {
    
    //////////////////////////////////////////////////////////////////////
    //  __ DYNAMIC WIZARD DIALOG FIELDS ________________________________ 
    //////////////////////////////////////////////////////////////////////
    
    /** 
     * The tree controller of the foreign table.
     */
    protected TableTC _foreignTableTC;
    
    /** 
     * A reference to the foreign key object created by the wizard.
     */
    protected OutputParm<SAIndex> _foreignKeyRef;
    
    /** 
     * The foreign key object created by the wizard.
     */
    protected SAIndex _foreignKey;
    
    /** 
     * The foreign key's datbase.
     */
    protected SADatabase _database;

    /**
     * Whether the foreign key's database is a legacy database.
     */
    protected boolean _isLegacy;

    /**
     * The built-in data types of the foreign key's database.
     */
    protected SABuiltinTypes _builtinTypes;

    /**
     * Whether the foreign columns of the new foreign key must allow
     * the NULL value.
     */
    protected Boolean _allowsNullRequirement;
    
    /**
     * Whether the foreign columns can all be set to NULL.
     */
    protected boolean _canSetNull;
    
    /**
     * Whether the foreign columns can all be set to their DEFAULT value.
     */
    protected boolean _canSetDefault;
    
    /**
     * The number of columns that need to be added.
     */
    protected int _addColumnCount;
    
    /**
     * The foreign table.
     */
    protected SATable _foreignTable;
    
    /**
     * The existing columns in the foreign table.
     */
    protected List<SAColumn> _foreignTableColumns;
   
    /**
     * Whether the foreign table has a clustered index.
     */
    protected boolean _foreignTableHasClusteredIndex;

    /**
     * The primary table to which the foreign table is constraint.
     */
    protected SATable _primaryTable;

    /**
     * The primary table's primary key.
     */
    protected SAIndex _primaryTablePrimaryKey;
    
    /**
     * The primary table's unique constraints.
     */
    protected List<SAIndex> _primaryTableUniqueConstraints;

    /**
     * The references page.
     */
    protected ReferencesPage _referencesPage;

    /**
     * The unique page.
     */
    protected UniquePage _uniquePage;

    /**
     * The referential integrity page.
     */
    protected ReferentialIntegrityPage _referentialIntegrityPage;
    
    
    //////////////////////////////////////////////////////////////////////
    //  __ STATIC WIZARD DIALOG FIELDS ________________________________ 
    //////////////////////////////////////////////////////////////////////
    
    /** 
     * The foreign key wizard icon.
     */
    protected static final Icon ICON_FKEY_WIZ = SAUtils.getWizardIcon("fkeywiz");
    
    /**
     * The "new column" icon.
     */
    protected static final Icon ICON_NEW_COLUMN = SAUtils.getIcon("newcolumn");

    /** 
     * The "ascending" column order icon.
     */
    protected static final Icon ICON_COLUMN_ASCENDING = SAUtils.getIcon("columnascending");

    /**
     * The "descending" column order icon.
     */
    protected static final Icon ICON_COLUMN_DESCENDING = SAUtils.getIcon("columndescending");
    
    /** 
     * The "move up" icon.
     */
    protected static final Icon ICON_MOVE_UP = SAUtils.getIcon("moveup");

    /**
     * The "move down" icon.
     */
    protected static final Icon ICON_MOVE_DOWN = SAUtils.getIcon("movedown");
    
    /** 
     * The "ascending" column order data.
     */
    protected static final SQLAnyIconTextUserData ORDER_ASCENDING = 
	new SQLAnyIconTextUserData(ICON_COLUMN_ASCENDING, 
				   Support.getString("TBLC_ASCENDING"), 
				   Boolean.TRUE);

    /**
     * The "descending" column order data.
     */
    protected static final SQLAnyIconTextUserData ORDER_DESCENDING = 
	new SQLAnyIconTextUserData(ICON_COLUMN_DESCENDING, 
				   Support.getString("TBLC_DESCENDING"), 
				   Boolean.FALSE);
    
    /**
     * Moves foreign columns up in foreign index columns table.
     */
    protected static final String ACTN_MOVE_UP = "0";

    /**
     * Moves foreign columns down in foreign index columns table.
     */
    protected static final String ACTN_MOVE_DOWN = "1";
    
    /**
     * Add a new foreign column in the 'Columns' table.
     */
    protected static final String STR_ADD_COLUMN = Support.getString("FKEY_WIZ_CMBO_ADD_COLUMN");


    //////////////////////////////////////////////////////////////////////
    //  __ STATIC METHODS ______________________________________________ 
    //////////////////////////////////////////////////////////////////////

    /**
     * Invokes 'The Create Foreign Key Wizard' and returns true
     * if a foreign key was created.
     *
     * @param  owner  A reference to the Create Foreign Key wizard's 
     *         owner window.
     * @param  foreignTableTC  The item controller which contains the data 
     *         collections from which a foreign key can be created.
     * @return	Whether or not the creation of a foreign key succeeded or not.
     */
    public static boolean showDialog( Window owner, final TableTC foreignTableTC ){
	// Get the foreign table and declare an output parameter to store the 
	// Foreign Key created in the wizard.
	SATable foreignTable = foreignTableTC.getTable();
	// Stays empty unless deploy succeeds; it is the only channel through which the created key
	// leaves the dialog.
	OutputParm<SAIndex> foreignKeyRef = new OutputParm<SAIndex>();
	
	// Temporary Global table with ON COMMIT DELETE ROWS does not support
	// foreign key indexes.
	if( foreignTable.isGlobalTemporary() && 
	    foreignTable.getCommitAction() == SATable.CommitAction.DELETE_ROWS ){
	    Support.showError( owner, 
			       Support.getString("FKEY_ERRM_GLOBAL_TEMPORARY_DELETE_ROWS") );
	    return false;
	}
	// Create and render the dialog.
	SCDialogSupport support = Support.createDialogSupport( owner );
	try{
	    // A failure while reading tables or indexes in the constructor aborts the wizard before it
	    // is shown.
	    support.setDialogController( new ForeignKeyWizard(support, foreignTableTC, foreignKeyRef) );
	} catch( SAException e ){
	    Support.handleSAException( owner, e );
	    return false;
	}
	support.setTitle( Support.getString("FKEY_WIZ_WINT") );
	support.setResizable( true );
	support.setStandardButtons( true );
	support.setHelpButton( false );
	support.setModal( true );
	// render() returns false when the dialog is cancelled or deploy fails, so foreignKeyRef.value
	// is only read after a successful finish.
	if( !support.render() ){
	    return false;
	}
	
	// Select the newly created foreign key in the IndexSetDC.
	final SAIndex foreignKey = foreignKeyRef.value;
	// Deferred to a later event-dispatch pass so the selection happens after the modal dialog has
	// closed.
	SwingUtilities.invokeLater( new Runnable(){
		public void run(){
		    // Select the foreign key in the data collection.
		    IndexSetDC constraintSetDC = foreignTableTC.getConstraintSetDC();
		    // Looked up by display constraint name; if the data collection has no such item yet,
		    // nothing is selected and no error is raised.
		    IndexI item = (IndexI) constraintSetDC.findItem( SAIndex.getDisplayConstraintName(foreignKey) );
		    if( item != null ){
			constraintSetDC.selectListItem( item );
		    }
		}
	    }
	                    );
	return true;
    }
    
    
    //////////////////////////////////////////////////////////////////////
    //  __ DIALOG CONTROLLER INITIALIZATION METHODS ____________________ 
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Initializes the foreign table, shared dialog controller data,
     * and the six wizard pages.
     */
    protected ForeignKeyWizard(SCDialogSupport dialogSupport, 
	TableTC foreignTableTC,
						 OutputParm<SAIndex> foreignKeyRef
        ) throws SAException{
	// Exactly six slots; the page order assigned below is the navigation order.
	super( dialogSupport, new SCPageController[6] );
	
	// Initialize this dialog controller's data fields.
	_foreignTableTC = foreignTableTC;
	_foreignKeyRef = foreignKeyRef;
	// _database, _isLegacy and _builtinTypes must be set before the pages are built, because page
	// constructors and _init methods read them.
	_database = foreignTableTC.getTable().getDatabase();
	_isLegacy = _database.isLegacy();
	_builtinTypes = _database.getBuiltinTypes();
	_foreignTable = foreignTableTC.getTable();
	// Save information about the columns in the foreign table and whether or not
	// the foreign table is already clustered.
	_foreignTableColumns = new ArrayList<SAColumn>();
	long tableId = _foreignTable.getTableId();
	for( SAColumn column :  _foreignTable.getColumnSet().getObjects() ){
	    _foreignTableColumns.add( column );
	}
	for( SAIndex index :  _database.getIndexSet().getObjects() ){
	    // Any one clustered index on the foreign table is enough; ClusteredPage then disables its
	    // check box and shows a note.
	    if( index.getTableId() == tableId && index.isClustered() ){
		_foreignTableHasClusteredIndex = true;
		break;
	    }
	}
	// Create the foreign key object that the wizard fills in.
	_foreignKey = new SAIndex( _database );
	// The object name and owner identify the foreign table; constraint and index names are set
	// later by TablePage.verify.
	_foreignKey.setObjectName( _foreignTable.getName() );
	_foreignKey.setObjectOwner( _foreignTable.getOwner() );
	_foreignKey.setCategory( SAIndex.Category.FOREIGN );
	// Now that we've initialized the data fields, create the wizard pages.
	_pageControllers[0] = new TablePage( dialogSupport );
	_pageControllers[1] = _referencesPage = new ReferencesPage( dialogSupport );
	_pageControllers[2] = _uniquePage = new UniquePage( dialogSupport );
	_pageControllers[3] = _referentialIntegrityPage = new ReferentialIntegrityPage( dialogSupport );
	_pageControllers[4] = new ClusteredPage( dialogSupport );
	_pageControllers[5] = new CommentPage( dialogSupport );
    }
    
    
    //////////////////////////////////////////////////////////////////////
    //  __ SCDIALOGCONTROLLER IMPLEMENTATION INTERFACE METHODS _________ 
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Creates the foreign key index on the database.
     */
    public boolean deploy(){
        // Deploy the CREATE FOREIGN KEY statement.
	final JDialog owner = _dialogSupport.getJDialog();
	// runTask returns false on an SAException or a cancel; the output parameter is then left unset
	// so the caller reports no new key.
	if( !CancelableTaskRunner.runTask(owner, 
		Support.getString("FKEY_WINT_CREATING_FOREIGN_KEY"), 
		new CancelableTask(){
			public void run() throws SAException{
			    _foreignKey.create();
			}
			public void cancel(){
			    // Cancel interrupts whatever statement the database connection is executing, which
			    // during this task is the create call.
			    _foreignKey.getDatabase().cancelCurrentStatement();
			}
		    }
					) ){
	    return false;
	}
	// Update the OutputParm to refer to the newly create foreign key.
	_foreignKeyRef.value = _foreignKey;
	return true;
    }

    /**
     * Releases the references held by this dialog controller.
     */
    public void releaseResources(){
	// Page controllers release their own components through super.releaseResources; this only
	// drops the wizard's shared state.
	_foreignTableTC = null;
	_foreignKeyRef = null;
	_foreignKey = null;
	_database = null;
	_builtinTypes = null;
	_foreignTable = null;
	_foreignTableColumns = null;
	_primaryTable = null;
	_primaryTablePrimaryKey = null;
	_primaryTableUniqueConstraints = null;
	_referencesPage = null;
	_uniquePage = null;
	_referentialIntegrityPage = null;
	super.releaseResources();
    }
    
    
    //////////////////////////////////////////////////////////////////////
    //  __ PAGE CONTROLLERS ____________________________________________ 
    //////////////////////////////////////////////////////////////////////

    /**
     * Wizard page for the primary table.
     */
    protected class TablePage
	extends SQLAnyBaseWizardPageController
	implements ListSelectionListener, DocumentListener {
	
	/**
	 * The "introductory text" line label.
	 */
	protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
	
	/**
	 * The "select a primary table" line label.
	 */
	protected SybLabel _primaryTableTextLabel;
	
	/**
	 * The "primary table" table.
	 */
	protected SQLAnyTable _primaryTableTable;
	
	/**
	 * The "name the foreign key" line label.
	 */
	protected SybLabel _nameTextLabel;
	
	/**
	 * The "foreign index name" line label.
	 */
	protected SQLAnyTextField _nameTextField;
	
	/**
	 * Whether or not this page is currently setting the name of the index
	 * automatically.
	 */
	protected boolean _isAutomaticallyUpdatingName;
	
	/**
	 * Whether or not the name of the index has been set manually and should
	 * not be automatically overridden.
	 */
	protected boolean _isNameOverridden;
	
	/**
	 * Creates and initializes the components of the page.
	 */
	protected TablePage(SCDialogSupport dialogSupport) throws SAException{
	    
	    // Unlike the later pages, no extra flags value is passed here.
	    super( dialogSupport, 
		   ICON_FKEY_WIZ, 
		   Support.getString("FKEY_WIZ_WIZT_TABLE"), 
		   Support.getString("FKEY_WIZ_WIZD_TABLE") 
		);
	    
	    // Add the introductory text.
	    _introTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_INTRO") );
	    _panel.add( _introTextMultiLineLabel,
			0, 0,
		        0, 1,
		        1.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the table that contains the primary table names.
	    _primaryTableTable = new SQLAnyTable( 
	                            new SQLAnyTableColumnInfo[]{
	                                new SQLAnyTableColumnInfo( Support.getString("TBLH_NAME"), 
	                                                         Support.getString("TBLH_NAME_TTIP") 
	                                                ),  
	        	                new SQLAnyTableColumnInfo( Support.getString("TBLH_OWNER"),
	        	                                         Support.getString("TBLH_OWNER_TTIP")
	        	        )
	                            })
	                            ;
	    // Single selection keeps getSelectedRow meaningful as the one chosen primary table.
	    _primaryTableTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	    _primaryTableTable.getScrollPane().setPreferredSize( new Dimension(600,200) );
	    _primaryTableTextLabel = new SybLabel( Support.getString("FKEY_WIZ_QUEM_TABLE") );
	    _primaryTableTextLabel.setLabelFor( _primaryTableTable );
	    _panel.add( _primaryTableTextLabel,
			0, 1,
		        0, 1,
		        0.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _primaryTableTable.getScrollPane(),
			0, 2,
		        0, 1,
		        1.0d, 1.0d,
		        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the text fields and label for naming the foreign key.
	    _nameTextField = new SQLAnyTextField();
	    _nameTextField.setPreferredWidth( 600 );
	    _nameTextLabel = new SybLabel( Support.getString("FKEY_WIZ_QUEM_NAME") );
	    _nameTextLabel.setLabelFor( _nameTextField );
	    _panel.add( _nameTextLabel,
			0, 3,
		        0, 1,
		        0.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _nameTextField,
			0, 4,
		        0, 1,
		        1.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Initialize the list of table names.
	    _init();
	}
	
	/**
	 * Initializes the primary table table.
	 */
	protected void _init() throws SAException{
	    // Filter out all of the tables that cannot possibly
	    // be a primary table.
	    boolean persistent = _foreignTable.isBase(); 
	    boolean temporary = _foreignTable.isGlobalTemporary(); 
	    for( SATable table : _database.getTableSet().getObjects() ){
		switch( table.getType() ){
		case BASE:
		    if( !persistent ) continue;
		    break;
		case GBLTEMP:
		    // Temporary Global table with ON COMMIT DELETE ROWS does not support
		    // foreign key indexes.
		    if( !temporary || table.getCommitAction() == SATable.CommitAction.DELETE_ROWS ) continue;
		    break;
		case PROXY:
		    // Unsupported table type.
		    continue;
		// Any other table type falls through and is listed.
		default:
		}
		// Add the table to the primary table table.
		_primaryTableTable.addRow( new Object[]{
		                                            new SQLAnyIconTextUserData(table.getIcon(), 
		                                                                      table.getName(), 
		                                                                      table 
		                                                            ),
		                                            table.getOwner()
		                                     }
		);
	    }
	    // Start receiving selection events from the Table Table.
	    _primaryTableTable.addListSelectionListener( this );
	    // Start receiving events from the name field so we can enable
	    // the proceed buttons.
	    _nameTextField.getDocument().addDocumentListener( this );
	}
	
	/**
	 * Enables/Disables the Proceed Buttons depending on whether or not exactly
	 * one primary table is selected and the text field has a name containing at 
	 * least one character.
	 */
	public void enableComponents(){
	    // Whitespace-only names count as empty, matching the trim used in verify.
	    setProceedButtonsEnabled( _primaryTableTable.getSelectedRow() != -1 && _nameTextField.getText().trim().length() != 0 );
	}
	
	/**
	 * Updates the text field with the name of the primary table.
	 */
	protected void _updateForeignKeyName(){
	    // Once the user has typed a name of their own, selecting another table leaves it alone.
	    if( _isNameOverridden ) return;
	    // Set the name to the selected table in the primary table table.
	    _isAutomaticallyUpdatingName = true;
	    int selectedRow;
	    if( (selectedRow = _primaryTableTable.getSelectedRow()) != -1 ){
		// Change the name of the foreign key index.
		_nameTextField.setText( _primaryTableTable.getTextAt( selectedRow, 0 ) );
	    }else{
		_nameTextField.setText( "" );
	    } 
	    _isAutomaticallyUpdatingName = false;
	}
	
	/**
	 * Prevents the user from navigating to the next page until a valid
	 * name has been chosen.
	 * 
	 * @return verify
	 */
	public boolean verifyOnDeactivation(){
	    // Warn if the name is an SQL reserved word.
	    if( Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim()) ){
		_nameTextField.requestFocusInWindow();
		return false;
	    }
	    return true;
	}

	/**
	 * Checks whether or not the name of the index is valid and whether or not
	 * no other index with the same name exists.
	 * 
	 * @return verify
	 */
	public boolean verify(){
	    // Get the selected primary table name and the UId of the 
	    // primary and foreign tables.
	    int selectedRow = _primaryTableTable.getSelectedRow();
	    // Safe to read the selected row here because the proceed buttons are disabled while no row
	    // is selected.
	    SATable primaryTable = (SATable) _primaryTableTable.getUserDataAt( selectedRow, 0 );
	    long primaryTableId = primaryTable.getTableId();
	    // Store the primary table's primary key and unique constraint also.
	    boolean hasKey = false;
	    SAIndex primaryKey = null;
	    // Collected fresh on every verify so a changed primary table never keeps constraints from
	    // an earlier choice.
	    List<SAIndex> uniqueConstraints = new ArrayList( );
	    long foreignTableId = _foreignTable.getTableId();;
	    String name = _nameTextField.getText().trim();
	    try{
		// Get the primary table's primary key and unique constraints.
		for( SAIndex index : _database.getIndexSet().getObjects() ){
		    // Skip indexes that aren't relevant.
		    if( index.getTableId() != primaryTableId ) continue;
		    // Add primary keys/unique constraints.
		    switch( index.getIndexType() ){
		    case PRIMARY_KEY:
			hasKey = true;
			primaryKey = index;
			break;
		    case UNIQUE_CONSTRAINT:
			hasKey = true;
			uniqueConstraints.add( index );
			break;
		    default:
		    }
		}
		// Display an error message and return false if the primary table
		// doesn't have a primary key or unique constraint.
		if( !hasKey ){
		    Support.showError( getJDialog(), 
                                       Support.getString("FKEY_ERRM_NO_PKEY_OR_UNIQUE_CONSTRAINTS") 
                        );
		    _primaryTableTable.requestFocusInWindow();
		    return false;
		}
                // Check if an invalid character was used.
                if( Support.errorIfIdentifierInvalid(getJDialog(), _database, name) ){
		    _nameTextField.requestFocusInWindow();
		    return false;
		}
		/* 
                 * Check if the name conflicts with an existing constraint names 
                 * (indexes with the constraint category are also conisdered to be constraints). 
                 */
		for( SAIndex index : _database.getIndexSet().getObjects() ){
		    // Skip indexes that aren't relevant.
		    if( index.getTableId() != foreignTableId  ) continue;
		    if( !index.isConstraint() ) continue;
		    if( !index.getConstraintName().equalsIgnoreCase(name) ) continue;
		    // Display the error message containing the name of the conflicting
		    // constraint and return false.
		    String messageKey;
		    switch( index.getIndexType() ){
		    case PRIMARY_KEY:
			messageKey = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
			break;
		    case UNIQUE_CONSTRAINT:
			messageKey = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
			break;
		    case FOREIGN_KEY:
			messageKey = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
			break;
		    default:
			// Only the three constraint-capable index types are expected once isConstraint is
			// true; anything else stops the wizard with an AssertionError.
			throw new AssertionError( "Unexpected index type: " + index.getIndexType() );
		    }
		    Support.showError( getJDialog(), 
		                       Support.getString(messageKey) 
		    );
		    _nameTextField.requestFocusInWindow();
		    return false;
		}
		// Check if the name conflicts with an existing table or column check 
		// constraint's name.
		for( SACheckConstraint constraint : _database.getCheckConstraintSet().getObjects() ){
		    // Skip constraints that aren't relevant.
		    if( constraint.getTableId() != foreignTableId  ) continue;
		    if( !constraint.getConstraintName().equalsIgnoreCase(name) ) continue;
		    // Display the error mesasge containing the name of the conflicting constraint
		    // and return false. 
		    String messageKey;
		    switch( constraint.getConstraintType() ){
		    case TABLE_CHECK:
			messageKey = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
			break;
		    case COLUMN_CHECK:
			messageKey = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
			break;
		    default:
			throw new AssertionError( "Unexpected check constraint type: " + constraint.getConstraintType() );
		    }
		    Support.showError( getJDialog(), 
                                       Support.getString(messageKey) 
			);
		    _nameTextField.requestFocusInWindow();
		    return false;
		}
		/*
		 * Check if the name conflicts with an existing index name
		 * in the same namespace.
		 */
		for( SAIndex index : _database.getIndexSet().getObjects() ){
		    // Skip indexes that aren't relevant.
		    if( index.getTableId() != foreignTableId  ) continue;
		    // Only indexes in the same namespace as the new foreign key can clash; the index name
		    // is compared separately from the constraint name above.
		    if( !SAIndex.isSameNamespace(index, _foreignKey) ) continue;
		    if( !index.getIndexName().equalsIgnoreCase(name) ) continue;
		    // Display the error mesasge containing the name of the conflicting index
		    // and return false. 
		    Support.showError( getJDialog(), 
		                       Support.getString("INDEX_ERRM_NAME_EXISTS") 
		    );
		    _nameTextField.requestFocusInWindow();
		    return false;
		}
	    } catch ( SAException e ){
		// Any failure while reading the catalog keeps the user on this page.
		Support.showSAException( getJDialog(), e );
		return false;
	    }
	    // Store the selected table name, primary key, unique constraints, and
	    // foreign index name.
	    _primaryTable = primaryTable;
	    _primaryTablePrimaryKey = primaryKey;
	    _primaryTableUniqueConstraints = uniqueConstraints;
	    // The same text is used for both the constraint name and the index name.
	    _foreignKey.setConstraintName( name );
	    _foreignKey.setIndexName( name );
	    _foreignKey.setPrimaryTableName( primaryTable.getName() );
	    _foreignKey.setPrimaryTableOwner( primaryTable.getOwner() );
	    return true;
	}
	
	/**
	 * Removes this page controller as a selection and document
	 * listener of its child components.
	 */
	public void releaseResources(){
	    _primaryTableTable.removeListSelectionListener( this );
	    _nameTextField.getDocument().removeDocumentListener( this );
	    _primaryTableTable.destroy();
	    _introTextMultiLineLabel = null;
	    _primaryTableTextLabel = null;
	    _primaryTableTable = null;
	    _nameTextLabel = null;
	    _nameTextField = null;
	    super.releaseResources();
	}
	
	/* 
         * Implements the ListSelectionListener interface.
         */
	public void valueChanged( ListSelectionEvent e ){
	    // Runs before setRefresh so the name reflects the new selection even if the user never
	    // visits the later pages.
	    _updateForeignKeyName();
	    // Force the refresh methods for pages that rely on the primary table
	    // to be invoked on the next navigation. We have to do this because
	    // pages can share state and we must make sure that they have the
	    // latest data.
	    _referencesPage.setRefresh();
	    _uniquePage.setRefresh();
	    _referentialIntegrityPage.setRefresh();
	    enableComponents();
	}
	
	/*
         * Implements the DocumentListener interface.
         */
	public void changedUpdate( DocumentEvent e ){ _handleDocumentEvent(); }
	public void insertUpdate( DocumentEvent e ){ _handleDocumentEvent(); }
	public void removeUpdate( DocumentEvent e ){ _handleDocumentEvent(); }
	protected void _handleDocumentEvent(){
	    if( !_isAutomaticallyUpdatingName ){
		// Clearing the field resets the override, so the next table selection fills in a name
		// again.
		_isNameOverridden = _nameTextField.getText().length() > 0 ? true : false;
	    }
	    enableComponents();
	}
    }
    
    
    /**
     * A wizard page for selecting which columns in the foreign table 
     * reference which columns in the primary table.
     */
    protected class ReferencesPage
	extends SQLAnyBaseWizardPageController 
	implements ItemListener, ListSelectionListener, ActionListener, SQLAnyPropertyTableChangeListener {
	
	/**
	 * The "select references" line label.
	 */
	protected SQLAnyMultiLineLabel _referencesTextMultiLineLabel;
	
	/**
	 * The "primary key" radio button.
	 */
	protected SybRadioButton _primaryKeyRadioButton;
	
	/**
	 * The "unique constraint" radio button.
	 */
	protected SybRadioButton _uniqueConstraintRadioButton;
	
	/**
	 * The "unique constraint" combo box.
	 */
	protected SQLAnyComboBox _uniqueConstraintComboBox;
	
	/**
	 * The "match columns" line label.
	 */
	protected SQLAnyMultiLineLabel _columnsTextMultiLineLabel;
	
	/**
	 * The "columns" table.
	 */
	protected SQLAnyPropertyTable _columnsPropertyTable;
	
	/**
	 * The "move up" button.
	 */
	protected SybButton _moveUpButton;
	
	/**
	 * The "move down" button.
	 */
	protected SybButton _moveDownButton;
	
	/**
	 * Whether or not an item event is currently being processed.
	 */
	protected boolean _isProcessingItemEvent;
	
	/**
	 * Whether or not a list selection event is currently being processed.
	 */
	protected boolean _isProcessingListSelectionEvent;
	
	
	/**
	 * Creates and initalizes the components contained in this page.
	 */
	protected ReferencesPage( SCDialogSupport dialogSupport ){
	    // The trailing flags value is passed through to the base page unchanged.
	    super( dialogSupport, 
	            ICON_FKEY_WIZ, 
	            Support.getString("FKEY_WIZ_WIZT_REFERENCES"), 
	            Support.getString("FKEY_WIZ_WIZD_REFERENCES"),
	            16777312
	    );
	    
	    // Add the introductory text.
	    _referencesTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_QUES_REFERENCES") );
	    _panel.add( _referencesTextMultiLineLabel,
			0, 0,
		        0, 1,
		        1.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the primary key and unique constraint radio buttons
	    // and the unique constraint combo box.
	    _primaryKeyRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_PRIMARY_KEY") );
	    _uniqueConstraintRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADC_UNIQUE_CONSTRAINT") );
	    _uniqueConstraintComboBox = new SQLAnyComboBox();
	    SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{
		                                 _primaryKeyRadioButton,
					         _uniqueConstraintRadioButton
						 }
						 );
	    _panel.add( _primaryKeyRadioButton,
			0, 1,
		        0, 1,
		        0.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS_FIRST 
		      );
	    _panel.add( _uniqueConstraintRadioButton,
			0, 2,
		        1, 1,
		        0.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS_LAST 
		      );
	    _panel.add( _uniqueConstraintComboBox,
			1, 2,
		        0, 1,
		        1.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the columns label and table for matching the foreign key
	    // to the primary key or unique constraint.
	    _columnsPropertyTable = new SQLAnyPropertyTable(
						            new SQLAnyTableColumnInfo[]{
		                                                        new SQLAnyTableColumnInfo( Support.getString("TBLH_FOREIGN_COLUMN"),
							                                         Support.getString("TBLH_FOREIGN_COLUMN_TTIP") 
							                   ),  
							                   new SQLAnyTableColumnInfo( Support.getString("TBLH_ORDER"),
								                                    Support.getString("TBLH_ORDER_TTIP") 
							        ),
									new SQLAnyTableColumnInfo( Support.getString("TBLH_PRIMARY_COLUMN"), 
						                                                 Support.getString("TBLH_PRIMARY_COLUMN_TTIP")
							         )
                                                                }
						    );
	    // Column 1 is sized to fit the wider of the ascending and descending labels.
	    _columnsPropertyTable.setColumnWidthToFit( 1, new SQLAnyIconTextUserData[]{
		                                          	 ORDER_ASCENDING,
							 ORDER_DESCENDING 
							 }
							 );
	    _columnsPropertyTable.getScrollPane().setPreferredSize( new Dimension(600,150) );
	    _columnsTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_COLUMNS") );
	    _panel.add( _columnsTextMultiLineLabel,
			0, 3,
		        0, 1,
		        1.0d, 0.0d,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _columnsPropertyTable.getScrollPane(),
			0, 4,
		        0, 1,
		        1.0d, 1.0d,
		        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    // Create the panel containing the move up/move down buttons.
	    SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
	    _moveUpButton = new SybButton( ICON_MOVE_UP );
	    // The tooltip shows the Alt+Up shortcut registered in _init, built from the platform's key
	    // text.
	    _moveUpButton.setToolTipText( Support.getString("UNIQUE_WIZ_TTIP_MOVE_UP") + " (" + 
		                          KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK) + '+' + 
		                          KeyEvent.getKeyText(KeyEvent.VK_UP) + ')'
	            );
	    _moveDownButton = new SybButton( ICON_MOVE_DOWN );
	    _moveDownButton.setToolTipText( Support.getString("UNIQUE_WIZ_TTIP_MOVE_DOWN") + " (" + 
		                            KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK) + '+' + 
		                            KeyEvent.getKeyText(KeyEvent.VK_DOWN) + ')' 
	            );
	    panel.add( _moveUpButton,
		       0, 2,
		       1, 1,
		       0.5d, 0.0d,
		       GridBagConstraints.EAST, GridBagConstraints.NONE, 
		       SQLAnyPanelConstants.INSETS 
		     );
	    panel.add( _moveDownButton,
		       1, 2,
		       1, 1,
		       0.5d, 0.0d,
		       GridBagConstraints.WEST, GridBagConstraints.NONE, 
		       SQLAnyPanelConstants.INSETS 
		     );
	    _panel.add( panel,
			0,5,
			0,1,
			0.5d, 0.0d,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			SQLAnyPanelConstants.INSETS_NONE
		      );
	    
	    // Initialize the column matching table.
	    _init();
	}
	
	/**
	 * Registers this page controller to receive events from its components.
	 */
	protected void _init(){
	    _primaryKeyRadioButton.addItemListener( this );
	    _uniqueConstraintRadioButton.addItemListener( this );
	    _uniqueConstraintComboBox.addItemListener( this );
	    _columnsPropertyTable.addPropertyTableChangeListener( this );
	    // Legacy databases cannot specify the order of index columns.
	    if ( !_isLegacy ) {
		_columnsPropertyTable.addListSelectionListener( this );
		// WHEN_IN_FOCUSED_WINDOW lets Alt+Up and Alt+Down move rows even when the table itself
		// lacks focus.
		_columnsPropertyTable.registerKeyboardAction( this, ACTN_MOVE_UP, 
							      KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK), 
							      JComponent.WHEN_IN_FOCUSED_WINDOW 
				);
		_columnsPropertyTable.registerKeyboardAction( this, ACTN_MOVE_DOWN, 
							      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK), 
							      JComponent.WHEN_IN_FOCUSED_WINDOW 
				);
		_moveUpButton.addActionListener( this );
		_moveDownButton.addActionListener( this );
	    }
	}
	
	/**
	 * Updates the "unique constraint" button group and columns table
	 * based upon the selected primary table in the TablePage.
	 */
	public void refresh(){
	    // Suppresses itemStateChanged while the combo box is cleared and refilled, so the columns
	    // table is not rebuilt against a half-filled combo.
	    _isProcessingItemEvent = true;
	    _uniqueConstraintComboBox.clear();
	    // Add the primary table's unique constraints to the unique constraint 
	    // combo box.
	    for( SAIndex index : _primaryTableUniqueConstraints ){
		// Add the unique constraint to the combo box.
		_uniqueConstraintComboBox.addItem( new SQLAnyIconTextUserData(
                                                                                 index.getIcon(), 
                                                                                 index.getConstraintName(),
                                                                                 index 
                                                                      )
					  );
	    }
	    _isProcessingItemEvent = false;
	    // Initially select either the primary key radio button, if the primary table
	    // has a primary key.
	    if( _primaryTablePrimaryKey != null ){
		_primaryKeyRadioButton.setSelected( true );
	    }else{
		// If the primary table only has unique constraints, then 
		// select the unique constraint radio button.
		_uniqueConstraintRadioButton.setSelected( true );
	    }
	    // Refresh the columns table.
	    _refreshColumnsPropertyTable();
	}
	
	/**
	 * Populates the columns property table with all of the columns in the
	 * selected primary key or unique constraint.
	 */
	protected void _refreshColumnsPropertyTable(){
		
	    // The primary table columns referenced by the selected index.
	    List<SAColumn> primaryColumns = new ArrayList();
	    try {
		// Get the index whose columns we want to display in the columns table.
		SAIndex index;
		// With the unique constraint radio selected, the combo's current user data is the
		// constraint whose columns are listed.
		if( _primaryKeyRadioButton.isSelected() ){
		    index = _primaryTablePrimaryKey;
		}else{
		    index = (SAIndex) _uniqueConstraintComboBox.getSelectedUserData();
		}
		// Collect the primary table columns of the index.
		for( SAIndexColumn column : index.getColumnSet().getObjects() ){
		    primaryColumns.add( column.getTableColumn() );
		}
		// Clear the columns table.
		_columnsPropertyTable.stopCellEditing();
		_columnsPropertyTable.clear();
		// Create the columns table data and user data.
		for( SAColumn column : primaryColumns ){
		    // Store the column's name and the data type of the columns.
		    String name = column.getName(); 
		    String sqlDataType = column.getSQLDataType();
		    // Build the list of choices and remember where 
		    // the primary column appears in the list as we iterate
		    // through the columns.
		    int defaultIndex = -1;
		    List choiceList = new ArrayList();
		    int matchCount = 0;
		    int size = _foreignTableColumns.size();
		    for( int columnIndex = 0; columnIndex < size; ++columnIndex ) {
			SAColumn foreignColumn = _foreignTableColumns.get( columnIndex );
			// Create and add the foreign column associated with it's name as the
			// user data.
			String foreignName = foreignColumn.getName();
			// Skip foreign columns that don't have the same
			// data type as the primary column.
			if( !foreignColumn.getSQLDataType().equals(sqlDataType) ) continue; 
			choiceList.add( new SQLAnyIconTextUserData(foreignColumn.getIcon(), foreignName, foreignColumn) );
			// defaultIndex counts positions among matching columns only; for foreign columns A
			// int, B char, C int and primary column C int, choices are [A, C] and defaultIndex is
			// 1.
			if( defaultIndex == -1 && foreignName.equals(name) ){
			    // The first column whose name matches exactly is preferred; matching is
			    // case-sensitive.
			    defaultIndex = matchCount;
			}
			++matchCount;
		    }
		    // If there were no foreign columns with a matching name and data type, 
		    // then add an 'Add Column...' choice to the front of the list, and select it.
		    if( defaultIndex == -1 ){
			// Only inserted when no match exists, so shifting the list by one never invalidates a
			// defaultIndex; the row then starts on this entry with null user data.
			choiceList.add( 0, new SQLAnyIconTextUserData(ICON_NEW_COLUMN, STR_ADD_COLUMN, null) );
		    }
		    // Convert the choices to an Object array and add the column 
		    // to the column table.
		    Object[] choices = choiceList.toArray( new Object[choiceList.size()] );
		    // Legacy databases cannot specify the order of index columns.
		    Object order;
		    if ( _isLegacy ) {
			// Legacy rows hold a plain ascending value rather than an editable choice.
			order = ORDER_ASCENDING;
		    } else {
			order = new OrderPropertyData( 4,
				ORDER_ASCENDING,
				new SQLAnyIconTextUserData[]{ 
					 ORDER_ASCENDING,
					 ORDER_DESCENDING 
				 }
				 );
		    }
		    // Add a row to the columns table.
		    _columnsPropertyTable.addRow( new Object[]{
			                                               new ForeignColumnPropertyData(
					                               4, 
							               defaultIndex == -1 ? choices[0] : choices[defaultIndex],
						                       choices 
			                                     ),
									order,
									new SQLAnyIconTextData( column.getIcon(), name )
                        });
		}
	    } catch ( SAException e ){
		// On failure the table may be left partly filled, and the dependent pages are still marked
		// for refresh below.
		Support.showSAException( getJDialog(), e );
	    }
	    // Force the pages that rely on the items in the columns table to refresh
	    // on the next navigation.
	    _uniquePage.setRefresh();
	    _referentialIntegrityPage.setRefresh();
	}
	
	/**
	 * Enables/disables the primary key radio button, unique constraint
	 * radio button, unique constraint combo box, and move up and move down
	 * icon buttons depending on whether or not the primary table has a 
	 * primary key or unique constraints and whether or not the user has
	 * selected a row in the columns table.
	 */
	public void enableComponents(){
	    boolean hasPrimaryKey = _primaryTablePrimaryKey != null;
	    boolean hasUniqueConstraints = _primaryTableUniqueConstraints.size() > 0;
	    boolean hasSelection = !_columnsPropertyTable.isSelectionEmpty();
	    // Move up needs the topmost selected row below row 0; move down needs the bottom selected
	    // row above the last row.
	    int rowCount = _columnsPropertyTable.getRowCount();
	    _primaryKeyRadioButton.setEnabled( hasPrimaryKey );
	    _uniqueConstraintRadioButton.setEnabled( hasUniqueConstraints );
	    _uniqueConstraintComboBox.setEnabled( hasUniqueConstraints && _uniqueConstraintRadioButton.isSelected() );
	    _moveUpButton.setEnabled( !_isLegacy && hasSelection && 
	                              _columnsPropertyTable.getMinSelectionIndex() > 0 
	    );
	    _moveDownButton.setEnabled( !_isLegacy && hasSelection && 
	                                _columnsPropertyTable.getMaxSelectionIndex() < rowCount - 1
            );    
	}
	
	/**
	 * Processes the actual shift command.  If 'shiftUp' true, then
	 * the currently selected columns are moved one row backward.
	 * If 'shiftUp' is false, then the currently selected columns 
	 * are moved one row forward.
	 * 
	 * @param shiftUp
	 */
	protected void _moveColumns( boolean shiftUp ){
	    int[] selectedRows = _columnsPropertyTable.getSelectedRows();
	    int length = selectedRows.length;
	    int rowCount = _columnsPropertyTable.getRowCount();
	    // When editing a cell, its value will not be updated by doing a 
	    // a row insertion/removal. Therefore, need to cancel any cell editing.
	    _columnsPropertyTable.stopCellEditing();
	    // Cancel the shift if:
	    // 1) No columns are currently selected.
	    // 2) The rows are to be moved up and the first selected row is the top.
	    // 3) The rows are to be moved down and the last selected row is the bottom.
	    if( length == 0 ) return;
	    if( shiftUp && selectedRows[0] == 0 ) return;
	    if( !shiftUp && selectedRows[length - 1] == rowCount - 1 ) return;
	    // Keep track of the new rows as we perform the shift so that we can
	    // properly update the table's selection.
	    _isProcessingListSelectionEvent = true;
	    if( shiftUp ){
		// When shifting up columns, move the selected rows starting from
		// the top and proceeding downward. This prevents the newRow from 
		// being at an index that hasn't been shifted yet.
		int length1 = selectedRows.length;
		// Top-down order is required going up: for selected rows [1, 2], row 1 moves to 0 and then
		// row 2 moves to 1, keeping the block together.
		for( int i = 0; i < length1; ++i ){
		    int row = selectedRows[i];
		    _columnsPropertyTable.moveRow( row, row, row - 1 );
		    selectedRows[i] -= 1;
		}
	    }else{
		// Bottom-up order is required going down: for selected rows [1, 2], row 2 moves to 3 first
		// and then row 1 moves to 2.
		for ( int i = selectedRows.length - 1; i >= 0; --i ){
		    int row = selectedRows[i];
		    _columnsPropertyTable.moveRow( row, row, row + 1 );
		    selectedRows[i] += 1;
		}
	    }
	    // Reselect the shifted columns.
	    _columnsPropertyTable.selectRows( selectedRows );
	    _isProcessingListSelectionEvent = false;
	    enableComponents();
	}
	
	/**
	 * Determines whether the foreign key must, must not, or may allow NULL,
	 * whether all foreign columns can be set to NULL or to their default
	 * values, and how many columns will be added.
	 * 
	 * @return verify
	 */
	public boolean verify(){
	    int rowCount = _columnsPropertyTable.getRowCount();
	    int newColumnCount = 0;
	    int nullableCount = 0;
	    int defaultCount = 0;
	    // Editing is stopped so a choice still in an open editor is included in the counts.
	    _columnsPropertyTable.stopCellEditing();
	    // Loop through each of the columns table rows and check if they can be set
	    // to NULL/their default value and whether or not they will be added.
	    try{
		for( int row = 0; row < rowCount; ++ row){
		    // Get the original, unmodified column object.
		    SAColumn column = (SAColumn) ((SQLAnyIconTextUserData) ((ForeignColumnPropertyData) _columnsPropertyTable.getValueAt(row, 0)).value).userData; 
		    if( column == null ){
			// Columns that don't have an SAColumn user data object
			// represent "New column..." choices which will be added
			// implicitly by this wizard.
			++newColumnCount;
		    }else{
			// Determine if we can set the value of an existing
			// column to NULL/its default value.
			if( column.isNullAllowed() ){
			    ++nullableCount;
			}
			// A column counts as having a default only when its value is non-null and non-empty.
			String defaultValue = column.getValue();
			if( defaultValue != null && defaultValue.length() > 0 ){
			    ++defaultCount;
			}
		    }
		}
		// If new columns are added to a table that already has rows,
		// the foreign key must allow NULL.
		if( newColumnCount > 0 && _foreignTable.getExactRowCount() > 0 ){
		    _allowsNullRequirement = true;
		}else if( newColumnCount == 0 && nullableCount == 0 ){
		    // If there are no new columns and no existing columns that allow
		    // NULL, then the foreign key cannot allow NULL.
		    _allowsNullRequirement = false;
		}else{
		    // Otherwise the foreign key may or may not allow the NULL value, 
		    // so set the allows NULL requirement to null.
		    _allowsNullRequirement = null;
		}
		// Any new column or non-nullable column makes this false; with 3 rows and 2 nullable
		// existing columns, SET NULL is not offered.
		_canSetNull = nullableCount == rowCount;
		// Likewise every row must be an existing column with a non-empty default for SET DEFAULT
		// to be offered.
		_canSetDefault = defaultCount == rowCount;
		_addColumnCount = newColumnCount;
		return true;
	    } catch ( SAException e ){
		Support.showSAException( getJDialog(), e );
		return false;
	    }
	}
	
	/**
	 * Updates the foreign key with the selected foreign columns and whether
	 * or not the ascending order icon is selected.
	 * 
	 * @return	boolean
	 */
	public boolean deploy(){
	    List<SAIndexColumn> list = new ArrayList();
	    // Pending edits must be committed before the rows are read.
	    _columnsPropertyTable.stopCellEditing();
	    int rowCount = _columnsPropertyTable.getRowCount();
	    // Create a list of foreign columns.
	    for( int i = 0; i < rowCount; ++i ){
		// Get the name of the foreign column and the associated primary column.
		String columnName = _columnsPropertyTable.getTextAt( i, 0 );
		String primaryColumnName = _columnsPropertyTable.getTextAt( i, 2 );
		boolean isNewColumn = false;
		// If the foreign column is "add column" then set the name to the primary column's name.
		if( columnName.equals(STR_ADD_COLUMN) ){
		    columnName = primaryColumnName;
		    isNewColumn = true;
		}
		// Get the index column order (Ascending/Descending).
		boolean ascending;
                // Legacy databases cannot specify the order of index columns.
		if ( _isLegacy ) {
		    ascending = true;
		} else {
		    // Column 1 holds an OrderPropertyData only on non-legacy databases; the Boolean user
		    // data is TRUE for ascending and FALSE for descending.
		    ascending = (Boolean) ((SQLAnyIconTextUserData) ((OrderPropertyData) _columnsPropertyTable.getValueAt(i, 1)).value).getUserData();
		}
		// Add the created SAIndexColumn to the list.
		SAIndexColumn column = new SAIndexColumn( _database, _foreignKey );
		column.setColumnName( columnName );
		column.setPrimaryColumnName( primaryColumnName );
		// The sequence is the row position after any moves, starting at 0.
		column.setSequence( (short) i );
		column.setAscending( ascending );
		column.setNewForeignColumn( isNewColumn );
		list.add( column );
	    }
	    // The whole column list is replaced on each deploy, so revisiting this page does not
	    // duplicate columns.
	    _foreignKey.setColumns( list );
	    return true;
	}
	
	/**
	 * Removes all of the components action listeners.
	 */
	public void releaseResources(){
	    _primaryKeyRadioButton.removeItemListener( this );
	    _uniqueConstraintRadioButton.removeItemListener( this );
	    _uniqueConstraintComboBox.removeItemListener( this );
	    _columnsPropertyTable.removePropertyTableChangeListener( this );
	    // Must match the condition used in _init, since the listeners and keyboard actions were
	    // only added for non-legacy databases.
	    if (!_isLegacy) {
		_columnsPropertyTable.removeListSelectionListener( this );
		_columnsPropertyTable.unregisterKeyboardAction( KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK) );
		_columnsPropertyTable.unregisterKeyboardAction(	KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK) );
		_moveUpButton.removeActionListener( this );
		_moveDownButton.removeActionListener( this );
	    }
	    _columnsPropertyTable.destroy();
	    _referencesTextMultiLineLabel = null;
	    _primaryKeyRadioButton = null;
	    _uniqueConstraintRadioButton = null;
	    _uniqueConstraintComboBox = null;
	    _columnsTextMultiLineLabel = null;
	    _columnsPropertyTable = null;
	    _moveUpButton = null;
	    _moveDownButton = null;
	    super.releaseResources();
	}
	
	/*
         * Implement the ItemListener interface
         */
	public void itemStateChanged( ItemEvent e ){
	    // Set by refresh while the combo box is rebuilt.
	    if( _isProcessingItemEvent ) return;
	    // Only SELECTED events rebuild the table; the paired DESELECTED event from the radio group
	    // would otherwise rebuild it twice.
	    if( e.getStateChange() == ItemEvent.SELECTED ){
		_refreshColumnsPropertyTable();
		enableComponents();
	    }
	}
	
	/*
         * Implement the List Selection Listener interface
         */	  
	public void valueChanged( ListSelectionEvent e ) {
	   if( _isProcessingListSelectionEvent ) return;
	   enableComponents(); 
	}
	
	/* 
         * Implement the ActionListener interface
         */
	public void actionPerformed( ActionEvent e ){
	    Object source = e.getSource();
	    String actionCommand = e.getActionCommand();
	    // Keyboard actions arrive with the table as source and the ACTN_MOVE_UP or ACTN_MOVE_DOWN
	    // command.
	    if( source == _columnsPropertyTable ){
		if( actionCommand != null ){
		    if( actionCommand.equals(ACTN_MOVE_UP) ){
			_moveColumns( true );
		    }else if( actionCommand.equals(ACTN_MOVE_DOWN) ){
			_moveColumns( false );
		    }
		}
		
	    }else if( source == _moveUpButton ){
		_moveColumns( true );
	    }else if( source == _moveDownButton ){
		_moveColumns( false );
	    }
	}

        /**
         * Propagates any changes to the columns table to allow for fields
         * that rely on the table to update accordingly.
         */
	public void valueChanged( SQLAnyPropertyTableChangeEvent e ){
	    // Force the unique page and referential integrity page
	    // to refresh on the next navigation in case a refresh is
	    // required.
	    _uniquePage.setRefresh();
	    _referentialIntegrityPage.setRefresh();
	}
    }
    
    
    /**
     * The page for specifying whether the foreign key index is unique.
     * Also specifies whether or not the foreign key allows NULL.
     */
    protected class UniquePage
	extends SQLAnyBaseWizardPageController
	implements ItemListener {
        
	/**
	 * The "unique" line label. 
	 */
	protected SQLAnyMultiLineLabel _uniqueTextMultiLineLabel;
	
	/**
	 * The "unique" check box.
	 */
	protected SybCheckBox _uniqueCheckBox;
	
	/**
	 * The first "allows null" line label.
	 */
	protected SQLAnyMultiLineLabel _allowNullsTextMultiLineLabel;
	
	/**
	 * The second "allows null" line label.
	 */
	protected SQLAnyMultiLineLabel _allowNullsTextMultiLineLabel2;
	
	/**
	 * The "allows null" check box.
	 */
	protected SybCheckBox _allowNullsCheckBox;
	
	/**
	 * The "note" line label.
	 */
	protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;
	
	/**
	 * The "match type" line label.
	 */
	protected SQLAnyMultiLineLabel _matchTypeTextMultiLineLabel;
	
	/**
	 * The "simple" radio button.
	 */
	protected SybRadioButton _simpleRadioButton;
	
	/**
	 * The "simple" line label.
	 */
	protected SQLAnyMultiLineLabel _simpleTextMultiLineLabel;
	
	/**
	 * The "full" radio button.
	 */
	protected SybRadioButton _fullRadioButton;
	
	/**
	 * The "full" line label.
	 */
	protected SQLAnyMultiLineLabel _fullTextMultiLineLabel;


	/**
	 * Create, initialize, and layout the page's components.
	 */
	protected UniquePage( SCDialogSupport dialogSupport ){
	    super( dialogSupport, 
	           ICON_FKEY_WIZ, 
	           Support.getString("FKEY_WIZ_WIZT_UNIQUE"), 
	           Support.getString("FKEY_WIZ_WIZD_UNIQUE"),
	           16777312
	    );
	    
	    // Add the foreign key unique line label and check box.
	    _uniqueTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_QUES_UNIQUE") );
	    _uniqueCheckBox = new SybCheckBox( Support.getString("FKEY_WIZ_CHKB_UNIQUE") );
	    _panel.add( _uniqueTextMultiLineLabel,
			0, 0,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _uniqueCheckBox,
			0, 1,
		        0, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the allows null line labels and check box.
	    _allowNullsTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_ALLOWS_NULL") );
	    _allowNullsTextMultiLineLabel2 = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_QUES_ALLOWS_NULL") );
	    _allowNullsCheckBox = new SybCheckBox( Support.getString("FKEY_WIZ_CHKB_ALLOWS_NULL") );
	    _noteTextMultiLineLabel = new SQLAnyMultiLineLabel();
	    // The note text is first set to the wider of its two messages, so the layout reserves
	    // enough room for either one.
	    _noteTextMultiLineLabel.setText( 
                                         DialogUtils.getWidestString( 
                                                                     _noteTextMultiLineLabel,
                                                                     new String[]{
                                                                        Support.getString("FKEY_WIZ_NOTE_ALLOWS_NULL_MUST_BE_TRUE"),
                                                                        Support.getString("FKEY_WIZ_NOTE_ALLOWS_NULL_MUST_BE_FALSE")
	                        }
	            )
	    );
	    _panel.add( _allowNullsTextMultiLineLabel,
			0, 2,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _allowNullsTextMultiLineLabel2,
			0, 3,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _allowNullsCheckBox,
			0, 4,
		        0, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _noteTextMultiLineLabel,
			0, 5,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the page's wrapping panel.
	    SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
	    
	    // Line label asking for match type.
	    _matchTypeTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_MATCH_TYPE") );
	    
	    // 'Simple' matching type.
	    _simpleRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_SIMPLE") );
	    _simpleTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_SIMPLE") );
	    
	    // 'Full' matching type.
	    _fullRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_FULL") );
	    _fullTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_FULL") );
	    
	    // Group the matching type radio buttons together.
	    SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{
		                                     _simpleRadioButton,
					             _fullRadioButton
		                                 }
						 );
	    
	    // Add the wrapping panel's components to itself.
	    panel.add( _matchTypeTextMultiLineLabel,
		       0, 0,
		       0, 1,
		       1.0d, 0.0d, 
		       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		       SQLAnyPanelConstants.INSETS_MIDDLE 
		     );
	    panel.add( _simpleRadioButton,
		       0, 1,
		       0, 1,
		       0.0d, 0.0d, 
		       GridBagConstraints.WEST, GridBagConstraints.NONE, 
		       SQLAnyPanelConstants.INSETS_FIRST 
		     );
	    panel.add( _simpleTextMultiLineLabel,
		       0, 2,
		       0, 1,
		       1.0d, 0.0d, 
		       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		       SQLAnyPanelConstants.INSETS_INDENT_LAST 
		     );
	    panel.add( _fullRadioButton,
		       0, 3,
		       0, 1,
		       0.0d, 0.0d, 
		       GridBagConstraints.WEST, GridBagConstraints.NONE, 
		       SQLAnyPanelConstants.INSETS_FIRST 
		     );
	    panel.add( _fullTextMultiLineLabel,
		       0, 4,
		       0, 1,
		       1.0d, 0.0d, 
		       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		       SQLAnyPanelConstants.INSETS_INDENT_LAST 
		     );
	    _panel.add( panel,
			0, 6,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS_INDENT 
		       );
	    _panel.add( Box.createGlue(), 
	                0, 7,
	                0, 1,
	                1.0d, 1.0d,
	                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                SQLAnyPanelConstants.INSETS_NONE
	    );
	    _init();
	}
	
	/** 
	 * Initialize the page by setting up it's listeners.
	 */
	protected void _init(){
	    _allowNullsCheckBox.addItemListener( this );
	}
	
	/**
	 * Sets the state and contents if the allows null check box and its
	 * accompanying note line label depending on the allows null requirements
	 * calculated from the ReferencesPage verify method.
	 */
	public void refresh(){
	    // Reads the tri-state computed in ReferencesPage.verify, which runs before this page is
	    // shown.
	    if( _allowsNullRequirement == null ){
		// If the references page was unable to determine if the foreign
		// key could reference NULL, then we're free to check or uncheck
		// the allows null check box.
		_allowNullsCheckBox.setSelected( false );
		_noteTextMultiLineLabel.setVisible( false );
	    }else if( _allowsNullRequirement ){
		// If the references page determined that the foreign key must
		// allow NULL, then check the allows null check box and display
		// a note explaining why.
		_allowNullsCheckBox.setSelected( true );
		_noteTextMultiLineLabel.setVisible( true );
		_noteTextMultiLineLabel.setText( Support.getString("FKEY_WIZ_NOTE_ALLOWS_NULL_MUST_BE_TRUE") );
	    }else{
		// If the references page determined that the foreign key cannot
		// allow NULL, then uncheck the allows null check box and display
		// a note explaining why.
		_allowNullsCheckBox.setSelected( false );
		_noteTextMultiLineLabel.setVisible( true );
		_noteTextMultiLineLabel.setText( Support.getString("FKEY_WIZ_NOTE_ALLOWS_NULL_MUST_BE_FALSE") );
	    }
	}
	
	/**
	 * Enables the allows null check box only if the foreign key may or may
	 * not allow NULL. Also enables/disables the matching type components
	 * based on whether or not the allows null check box is selected and
	 * whether or not the database is a legacy database.
	 */
	public void enableComponents(){
	    // Match type only matters when NULL is allowed and is not offered on legacy databases.
	    boolean matchTypeEnabled = !_database.isLegacy() && _allowNullsCheckBox.isSelected();
	    // Enable the foreign key's allows null check box only if the
	    // allows null requirement is undetermined.
	    _allowNullsCheckBox.setEnabled( _allowsNullRequirement == null );
	    // Enable/disable the match specification based on whether the allows null check box is checked.
	    _matchTypeTextMultiLineLabel.setEnabled( matchTypeEnabled );
	    _simpleRadioButton.setEnabled( matchTypeEnabled );
	    _simpleTextMultiLineLabel.setEnabled( matchTypeEnabled );
	    _fullRadioButton.setEnabled( matchTypeEnabled );
	    _fullTextMultiLineLabel.setEnabled( matchTypeEnabled );
	}

	public boolean deploy(){
	    // The unique setting is taken as is; it does not depend on the references page.
	    _foreignKey.setUnique( _uniqueCheckBox.isSelected() ? SAIndex.Unique.UNIQUE_INDEX : SAIndex.Unique.NON_UNIQUE_INDEX );
	    _foreignKey.setNullAllowed( _allowNullsCheckBox.isSelected() );
	    // Use FULL matching only for non-legacy databases with the full radio button selected.
	    if( !_database.isLegacy() && _fullRadioButton.isSelected() ){
		_foreignKey.setMatchType( SAIndex.Match.FULL );
	    }else{
		_foreignKey.setMatchType( SAIndex.Match.SIMPLE );
	    }
	    return true;
	}
	
	/**
	 * Removes the item listeners associated with the items checkboxes.
	 */
	public void releaseResources(){
	    _allowNullsCheckBox.removeItemListener( this );
	    _uniqueTextMultiLineLabel = null;
	    _uniqueCheckBox = null;
	    _allowNullsTextMultiLineLabel = null;
	    _allowNullsTextMultiLineLabel2 = null;
	    _allowNullsCheckBox = null;
	    _noteTextMultiLineLabel = null;
	    _matchTypeTextMultiLineLabel = null;
	    _simpleRadioButton = null;
	    _simpleTextMultiLineLabel = null;
	    _fullRadioButton = null;
	    _fullTextMultiLineLabel = null;
	    super.releaseResources();
	}
	
	/*
	 * Implement the ItemListener interface.
	 */
	public void itemStateChanged( ItemEvent e ){
	   // Toggling allows-null only re-evaluates which match type controls are enabled.
	   enableComponents();
	}
    }
    
    
    /**
     * The wizard page for specifying the referential integrity
     * rules for the foreign key.
     */
    protected class ReferentialIntegrityPage
	extends SQLAnyBaseWizardPageController {
        
	/**
	 * The "referential integrity" line label.
	 */
	protected SQLAnyMultiLineLabel _referentialIntegrityTextMultiLineLabel;
	
	/**
	 * The "updating" panel.
	 */
	protected SQLAnyGroupBoxGridBagPanel _updateActionPanel;
	
	/**
	 * The "not permitted" update radio button.
	 */
	protected SybRadioButton _updateNotPermittedRadioButton;
	
	/**
	 * The "cascade values" update radio button.
	 */
	protected SybRadioButton _updateCascadeValuesRadioButton;
	
	/**
	 * The "set null" update radio button.
	 */
	protected SybRadioButton _updateSetNullRadioButton;
	
	/**
	 * The "set default" update radio button.
	 */
	protected SybRadioButton _updateSetDefaultRadioButton;
	
	/**
	 * The "deleting" panel.
	 */
	protected SQLAnyGroupBoxGridBagPanel _deleteActionPanel;
	
	/**
	 * The "not permitted" delete radio button.
	 */
	protected SybRadioButton _deleteNotPermittedRadioButton;
	
	/**
	 * The "cascade values" delete radio button.
	 */
	protected SybRadioButton _deleteCascadeValuesRadioButton;
	
	/**
	 * The "set null" delete radio button.
	 */
	protected SybRadioButton _deleteSetNullRadioButton;
	
	/**
	 * The "set default" delete radio button.
	 */
	protected SybRadioButton _deleteSetDefaultRadioButton;
	
	/**
	 * The "check on commit" check box.
	 */
	protected SybCheckBox _checkOnCommitCheckBox;
	
	/**
	 * The "check on commit" line label.
	 */
	protected SQLAnyMultiLineLabel _checkOnCommitTextMultiLineLabel;
	
	
	/**
	 * Creates, initializes, and layouts the page's components.
	 */
	protected ReferentialIntegrityPage(SCDialogSupport dialogSupport){
	    super( dialogSupport, 
	           ICON_FKEY_WIZ, 
	           Support.getString("FKEY_WIZ_WIZT_REFERENTIAL_INTEGRITY"), 
	           Support.getString("FKEY_WIZ_WIZD_REFERENTIAL_INTEGRITY"),
	           16777312
	    );
	    
	    // Add the referential integrity text.
	    _referentialIntegrityTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_QUES_REFERENTIAL_INTEGRITY") );
	    _panel.add( _referentialIntegrityTextMultiLineLabel,
			0, 0,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the update action panel radio buttons.
	    _updateActionPanel = new SQLAnyGroupBoxGridBagPanel( Support.getString("FKEY_WIZ_TPNL_UPDATE_ACTION") );
	    _updateNotPermittedRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_UPDATE_NOT_PERMITTED") );
	    _updateCascadeValuesRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_UPDATE_CASCADE_VALUES") );
	    _updateSetNullRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_UPDATE_SET_NULL") );
	    _updateSetDefaultRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_UPDATE_SET_DEFAULT") );
	    SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{
		                                     _updateNotPermittedRadioButton,
					             _updateCascadeValuesRadioButton,
					             _updateSetNullRadioButton,
					             _updateSetDefaultRadioButton
		                                 }
						 );
	    _updateActionPanel.add( _updateNotPermittedRadioButton,
				    0, 0,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_FIRST 
				    );
	    _updateActionPanel.add( _updateCascadeValuesRadioButton,
				    0, 1,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_MIDDLE 
				    );
	    _updateActionPanel.add( _updateSetNullRadioButton,
				    0, 2,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_MIDDLE 
			      );
	    _updateActionPanel.add( _updateSetDefaultRadioButton,
				    0, 3,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_LAST 
			      );
	    _panel.add( _updateActionPanel,
			0, 1,
		        1, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the delete action panel radio buttons.
	    _deleteActionPanel = new SQLAnyGroupBoxGridBagPanel( Support.getString("FKEY_WIZ_TPNL_DELETE_ACTION") );
	    _deleteNotPermittedRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_DELETE_NOT_PERMITTED") );
	    _deleteCascadeValuesRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_DELETE_CASCADE_VALUES") );
	    _deleteSetNullRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_DELETE_SET_NULL") );
	    _deleteSetDefaultRadioButton = new SybRadioButton( Support.getString("FKEY_WIZ_RADB_DELETE_SET_DEFAULT") );
	    SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{
		                                     _deleteNotPermittedRadioButton,
					             _deleteCascadeValuesRadioButton,
					             _deleteSetNullRadioButton,
					             _deleteSetDefaultRadioButton
		                                 }
						 );
	    _deleteActionPanel.add( _deleteNotPermittedRadioButton,
				    0, 0,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_FIRST 
			      );
	    _deleteActionPanel.add( _deleteCascadeValuesRadioButton,
				    0, 1,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_MIDDLE 
			      );
	    _deleteActionPanel.add( _deleteSetNullRadioButton,
				    0, 2,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_MIDDLE 
			      );
	    _deleteActionPanel.add( _deleteSetDefaultRadioButton,
				    0, 3,
				    1, 1,
				    0.0d, 0.0d, 
				    GridBagConstraints.WEST, GridBagConstraints.NONE, 
				    SQLAnyPanelConstants.INSETS_LAST 
			      );
	    _panel.add( _deleteActionPanel,
			1, 1,
		        1, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the check on commit text and check box.
	    _checkOnCommitTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_CHECK_ON_COMMIT") );
	    _checkOnCommitCheckBox = new SybCheckBox( Support.getString("FKEY_WIZ_CHKB_CHECK_ON_COMMIT") );
	    _panel.add( _checkOnCommitTextMultiLineLabel,
			0, 2,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _checkOnCommitCheckBox,
			0, 3,
		        0, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( Box.createGlue(), 
	                0, 4,
	                0, 1,
	                1.0d, 1.0d,
	                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                SQLAnyPanelConstants.INSETS_NONE
	    );
	}
	
	/*
         * Set the default values for the referential integrity rules. 
         */
	public void refresh() {
	    // Every refresh resets both actions to RESTRICT, because SET NULL or SET DEFAULT may no
	    // longer be allowed after the columns changed.
	    _updateNotPermittedRadioButton.setSelected( true );
	    _deleteNotPermittedRadioButton.setSelected( true );
	}

	public void enableComponents(){
	    // Enable the set null radio buttons depending on whether or not all of the
	    // foreign columns allow NULLs.
	    _updateSetNullRadioButton.setEnabled( _canSetNull );
	    _deleteSetNullRadioButton.setEnabled( _canSetNull );
	    // Enable the set default radio buttons depending on whether or not all of
	    // the foreign columns have defaults.
	    _updateSetDefaultRadioButton.setEnabled( _canSetDefault );
	    _deleteSetDefaultRadioButton.setEnabled( _canSetDefault );
	}
	
	/**
	 * Sets the update, delete, and check on commit properties of the foreign key.
	 * 
	 * @return boolean
	 */
	public boolean deploy(){
	    // Store the action taken when the primary key is updated.
	    SAIndex.Action updateAction;
	    if( _updateNotPermittedRadioButton.isSelected() ){
		updateAction = SAIndex.Action.RESTRICT;
	    }else if( _updateCascadeValuesRadioButton.isSelected() ){
		updateAction = SAIndex.Action.CASCADE;
	    }else if( _updateSetNullRadioButton.isSelected() ){
		updateAction = SAIndex.Action.SET_NULL;
	    }else{
		updateAction = SAIndex.Action.SET_DEFAULT;
	    }
	    _foreignKey.setUpdateAction( updateAction );
	    // Store the action taken when the primary key is deleted.
	    SAIndex.Action deleteAction;
	    if( _deleteNotPermittedRadioButton.isSelected() ){
		deleteAction = SAIndex.Action.RESTRICT;
	    }else if( _deleteCascadeValuesRadioButton.isSelected() ){
		deleteAction = SAIndex.Action.CASCADE;
	    }else if( _deleteSetNullRadioButton.isSelected() ){
		deleteAction = SAIndex.Action.SET_NULL;
	    }else{
		deleteAction = SAIndex.Action.SET_DEFAULT;
	    }
	    _foreignKey.setDeleteAction( deleteAction );
	    // Store whether or not the foreign key is checked on commit.
	    _foreignKey.setCheckOnCommit( _checkOnCommitCheckBox.isSelected() );
	    return true;
	}
	
	/**
	 * Nullifies all of the referential integrity page controller's
	 * components.
	 */
	public void releaseResources(){
	    _referentialIntegrityTextMultiLineLabel = null;
	    _updateActionPanel = null;
	    _updateNotPermittedRadioButton = null;
	    _updateCascadeValuesRadioButton = null;
	    _updateSetNullRadioButton = null;
	    _updateSetDefaultRadioButton = null;
	    _deleteActionPanel = null;
	    _deleteNotPermittedRadioButton = null;
	    _deleteCascadeValuesRadioButton = null;
	    _deleteSetNullRadioButton = null;
	    _deleteSetDefaultRadioButton = null;
	    _checkOnCommitCheckBox = null;
	    _checkOnCommitTextMultiLineLabel = null;
	    super.releaseResources();
	}
    }
    
    
    /**
     * The wizard page for specifying whether or not the foreign key
     * index is clustered.
     */
    protected class ClusteredPage
	extends SQLAnyBaseWizardPageController {
        
	/**
	 * The "clustered" line label.
	 */
	protected SQLAnyMultiLineLabel _clusteredTextMultiLineLabel;
	
	/**
	 * The "clustered" check box.
	 */
	protected SybCheckBox _clusteredCheckBox;
	
	/**
	 * The note line label.
	 */
	protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;
	
	
	/**
	 * Creates, initializes, and layouts the page's components.
	 */
	protected ClusteredPage( SCDialogSupport dialogSupport ){
	    super( dialogSupport, 
	           ICON_FKEY_WIZ, 
	           Support.getString("FKEY_WIZ_WIZT_CLUSTERED"), 
	           Support.getString("FKEY_WIZ_WIZD_CLUSTERED"),
		   16777312
	    );
	    
	    // Add the clustered text and the check box.
	    _clusteredTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("FKEY_WIZ_SENT_CLUSTERED") );
	    _clusteredCheckBox = new SybCheckBox( Support.getString("FKEY_WIZ_CHKB_CLUSTERED") );
	    _panel.add( _clusteredTextMultiLineLabel,
			0, 0,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _clusteredCheckBox,
			0, 1,
		        0, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the note text.
	    _noteTextMultiLineLabel = new SQLAnyMultiLineLabel();
	    _panel.add( _noteTextMultiLineLabel,
			0, 2,
		        0, 1,
		        1.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the glue that fills up the remaining vertical space.
	    _panel.add( Box.createGlue(), 
	                0, 3,
	                0, 1,
	                1.0d, 1.0d,
	                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                SQLAnyPanelConstants.INSETS_NONE
	    );
	    
	    _init();
	}
	
	/**
	 * Initializes the page by setting the contents of the note text.
	 */
	protected void _init(){
	    // Warn the user that a clustered index already exists.
	    if( _foreignTableHasClusteredIndex ){
		_noteTextMultiLineLabel.setText( Support.getString("FKEY_WIZ_NOTE_TABLE_ALREADY_CLUSTERED") );
	    }else{
		_noteTextMultiLineLabel.setVisible( false );
	    }
	}
	
	public void enableComponents(){
	    // A table may carry only one clustered index here, so the box is disabled when one already
	    // exists.
	    _clusteredCheckBox.setEnabled( !_foreignTableHasClusteredIndex );
	}
	
	public boolean deploy(){
	    // When disabled the box is never checked, so the key is written as non-clustered.
	    _foreignKey.setClustered( _clusteredCheckBox.isSelected() );
	    return true;
	}

	public void releaseResources(){
	    _clusteredTextMultiLineLabel = null;
	    _clusteredCheckBox = null;
	    _noteTextMultiLineLabel = null;
	    super.releaseResources();
	}
    }
    
    
    /**
     * The wizard page for specifying a comment
     * for the foreign key index.
     */
    protected class CommentPage
	extends SQLAnyBaseWizardPageController {
        
	/**
	 * The "comment" text label.
	 */
	protected SybLabel _commentTextLabel;
	
	/**
	 * The "comment" text area.
	 */
	protected SQLAnyTextArea _commentTextArea;
	
	/**
	 * The "click finish" line label.
	 */
	protected SybLabel _finishTextLabel;
	
	
	/**
	 * Creates, initializes, and layouts the page's components.
	 */
	protected CommentPage(SCDialogSupport dialogSupport){
	    // This last page passes a different flags value than the earlier pages.
	    super( dialogSupport, 
	           ICON_FKEY_WIZ, 
	           Support.getString("FKEY_WIZ_WIZT_COMMENT"), 
	           Support.getString("FKEY_WIZ_WIZD_COMMENT"),
	           16777280
	    );
	    
	    // Add the comment text area.
	    _commentTextArea = new SQLAnyTextArea();
	    _commentTextArea.getScrollPane().setPreferredSize( new Dimension(500, 100) );
	    _commentTextLabel = new SybLabel( Support.getString("FKEY_WIZ_SNTM_COMMENT") );
	    _commentTextLabel.setLabelFor( _commentTextArea );
	    _panel.add( _commentTextLabel,
			0, 0,
		        0, 1,
		        0.0d,0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    _panel.add( _commentTextArea.getScrollPane(),
			0, 1,
		        0, 1,
		        1.0d, 1.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
		        SQLAnyPanelConstants.INSETS 
		      );
	    
	    // Add the click finish line label.
	    _finishTextLabel = new SybLabel( Support.getString("FKEY_WIZ_SENT_FINISH") );
	    _panel.add( _finishTextLabel,
			0, 2,
		        0, 1,
		        0.0d, 0.0d, 
		        GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        SQLAnyPanelConstants.INSETS_WIZARD_FINISH 
		      );
	}
	
	/**
	 * Sets the comment to the content of the text area.
	 */
	public boolean deploy(){
	    // The comment text is stored as typed, without trimming; an empty area gives an empty
	    // comment.
	    _foreignKey.setComment( _commentTextArea.getText() );
	    return true;
	}

	public void releaseResources(){
	    _commentTextLabel = null;
	    _commentTextArea = null;
	    _finishTextLabel = null;
	    super.releaseResources();
	}
            
    }
    
    /**
     * Wraps a foreign column choice so the table cell can show the chosen column's icon.
     */
    protected class ForeignColumnPropertyData
	extends SQLAnyPropertyData
	implements SQLAnyIconable{
	    ForeignColumnPropertyData( int type, Object value, Object[] choices ){
		super( type, value, choices );
	    }
	    /**
	     * The icon always follows the current value; a null value shows no icon.
	     */
	    public Icon getIcon(){ return value != null ? ((SQLAnyIconTextUserData) value).icon : null; }
	    /**
	     * Ignored because the icon is derived from the selected value, not stored.
	     */
	    public void setIcon( Icon icon ){}
	}
    
    /**
     * Wraps the ascending or descending choice so the order cell shows the matching icon.
     */
    protected class OrderPropertyData
    extends SQLAnyPropertyData
    implements SQLAnyIconable{
        OrderPropertyData( int type, Object value, Object[] choices ){
    	super( type, value, choices );
        }
        public Icon getIcon(){ return value != null ? ((SQLAnyIconTextUserData) value).icon : null; }
        /**
         * Ignored for the same reason as in ForeignColumnPropertyData.
         */
        public void setIcon( Icon icon ){}
    }
}
