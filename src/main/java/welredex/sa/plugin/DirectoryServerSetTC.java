package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SADirectoryServer;
import welredex.sa.SADirectoryServerSet;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.DirectoryServerDuplicateDialog;
import welredex.sa.plugin.wizards.DirectoryServerWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class DirectoryServerSetTC extends SQLAnyBaseContainer
{
	/**
	 * Constructs this tree container.
	 *
	 * @param	parent	Tree container that will contain this tree container.
	 */
	public DirectoryServerSetTC( DatabaseTC parent )
	{
		// The set is reached through the parameter because the fields below are not assigned until
		// the superclass constructor returns.
		super( Support.getString( "DIRSERVER_FOLD_FLDR_DIRECTORY_ACCESS_SERVERS" ),
					true, parent, null, parent.getDatabase().getDirectoryServerSet() );

		// Save the parent
		_databaseTC = parent;

		// Save references
		_database = _databaseTC.getDatabase();
		_directoryServerSet = _database.getDirectoryServerSet();

		// Clear attribute bit 1 when both proxy tables and external logins are filtered out
		if (_databaseTC.isFiltered(Filters.ObjectType.TABLE) &&
		    _databaseTC.isFiltered(Filters.ObjectType.EXTLOGIN))
			_attribs &= ~1;

		// Initailize the headings for this folder
		SQLAnyHeader[] arrHeaders = new SQLAnyHeader[] 
					{ 

						SQLAnyHeader.getInstance(
									Support.getString( "DIRSERVER_TABP_SORT_MENU_NAME" ),	
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_NAME" ),
									COL_NAME, 150 ),

						SQLAnyHeader.getInstance( 
									Support.getString( "DIRSERVER_TABP_SORT_MENU_ID" ),
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_ID" ),
									COL_SERVER_ID, 50, true ),


						SQLAnyHeader.getInstance( 
									Support.getString( "DIRSERVER_TABP_SORT_MENU_ROOT_DIRECTORY" ),
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_ROOT_DIRECTORY" ),
									COL_ROOT, 150 ),

						SQLAnyHeader.getInstance( 
									Support.getString( "DIRSERVER_TABP_SORT_MENU_SUBDIRECTORIES" ),
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_SUBDIRECTORIES" ),
									COL_SUBDIRS, 75, true ),

						SQLAnyHeader.getInstance( 
									Support.getString( "DIRSERVER_TABP_SORT_MENU_DIRECTORY_CREATION" ),
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_DIRECTORY_CREATION" ),
									COL_CREATEDIRS, 75 ),

						SQLAnyHeader.getInstance(
									Support.getString( "DIRSERVER_TABP_SORT_MENU_FILE_MODIFICATION" ),
									Support.getString( "DIRSERVER_TABP_TBLH_ABRV_FILE_MODIFICATION" ),
									COL_MODIFYFILES, 75 )
					};

		// The header array holds all six columns, but this id list leaves out COL_SERVER_ID. A
		// column added to the headers needs its own decision about whether it goes in this list.
		setHeadingInfo( arrHeaders, 
				new int[] { COL_NAME, COL_ROOT, COL_SUBDIRS, COL_CREATEDIRS, COL_MODIFYFILES }, COL_NAME );
	}

	/**
	 * Get the typecaster for the parent database component.
	 *
	 * @return	The database component.
	 */
	public DatabaseTC getDatabaseTC()
	{
		return( _databaseTC );
	}

	/**
	 * Get the directory server set for this database.
	 *
	 * @return	The directory server set.
	 */
	public SADirectoryServerSet getDirectoryServerSet()
	{
		return( _directoryServerSet );
	}

	/**
	 * Refreshes the container and all its children.
	 * <P>
	 * This will mark this component as dirty, causing it to reload the details
	 * and/or items with the details as well.
	 * @see #open		
	 *
	 * @return	true if the component was refreshed successfully, 
	 *			false if it was not.
	 */
	public boolean refreshFolder()
	{
		try
		{
			// The table and external login sets are also marked dirty because each directory
			// server's details panels list proxy tables and external logins from them. Refreshing
			// only the server set would leave those panels stale.
			_directoryServerSet.markDirty();
			_database.getTableSet().markDirty();
			_database.getExternalLoginSet().markDirty();
			return( true );
		}
		catch( SAException e )
		{
			Support.handleSAException( e );
			return( false );
		}
	}

	/**
	 * Open and populate the object.
	 *
	 * @return	true if the object was opened, false if not.
	 */
	public boolean open()
	{
		// See if we've been opened already
		if( isOpened() )
			return( true );

		try
		{
			for( SADirectoryServer dirServer : _directoryServerSet.getObjects() )
			{
				addItem( new DirectoryServerTC( this, dirServer ) );
			}
			return( true );
		}
		catch( SAException e )
		{
			Support.handleSAException( e );
			return( false );
		}
	}

	/**
	 * Get an instance of a directory server typecaster for this folder.
	 * <P>
	 * This method is called by SQLAnyBaseContainer to get an instance for items
	 * contained within the folder.
	 *
	 * @param	so	Directory server object.
	 * @return	Directory server typecaster (associated with the parameter).
	 * @see #open
	 */
	public DirectoryServerTC getItemInstance( SQLAnySemanticObject so )
	{
		// The cast assumes the framework only passes SADirectoryServer objects from this folder's
		// set.
		return( new DirectoryServerTC( this, (SADirectoryServer)so ) );
	}
	
	/**
	 * Returns the SCProfile for this object.
	 * 
	 * @return	The SCProfile for this object.
	 */
	public SCProfile getSCProfile()
	{
		return( Support.getProfile() );
	}

	/**
	 * Returns the creation menu for this object.
	 *
	 * @return	The creation menu.
	 */
	public SCMenu getCreationMenu()
	{
		if( _creationMenu != null )
			return( _creationMenu );

		_creationMenu = new SQLAnyMenu();
		// Command 3040 is shared by this menu item, the toolbar button and TASKS, and onCommand
		// handles it. All four places must keep the same id.
		_creationMenu.addItem(
				new SQLAnyMenuItem(	NEW_DIRSERVER, ICON_NEW_DIRSERVER,
									Support.getString( "DIRSERVER_TABP_CREA_MENE_DIRECTORY_ACCESS_SERVER" ),
									Support.getString( "CREA_MHNT_NEW_DIRECTORY_ACCESS_SERVER" ) ) );
		return( _creationMenu );
	}

	/**
	 * Returns toolbar buttons to appear when this folder is selected.
	 * <P>
	 * The buttons appear in the following order:
	 * <OL>
	 * <LI>Create Directory Access Server
	 * </OL>
	 *
	 * @return	The toolbar buttons.
	 */
	public SCToolBarButton[] getCreationToolBarButtons()
	{
		if( _creationToolBar != null )
			return( _creationToolBar );

		_creationToolBar = new SQLAnyToolBarButton[] 
			{ 
				new SQLAnyToolBarButton(	NEW_DIRSERVER, ICON_NEW_DIRSERVER,
											Support.getString( "CREA_TTIP_NEW_DIRECTORY_ACCESS_SERVER" ) ) 
			};
		
		return( _creationToolBar );
	}

	/**
	 * Returns a view's details panels for this folder.
	 *
	 * @param	frame	Creation requested from this frame.
	 * @return	The details panels.
	 */
	public Object[] getDetailsPanels( JFrame frame )
	{
		// After releaseResources this returns null rather than building panels. The panels are
		// created once and then reused.
		if( areResourcesReleased() )
			return( null );

		if( _detailsPanels != null )
			return( _detailsPanels );

		_detailsPanels = new Object[] 
		{ 
			Support.createDetailsListPanel( Support.getString( "TABP_DIRECTORY_ACCESS_SERVERS" ) ) 
		};

		return( _detailsPanels );
	}

	/**
	 * Returns the task lists when this item is selected.
	 * <P>
	 * The task lists appear in the following order:
	 * <OL>
	 * <LI>Design tasks, or debug or profile mode tasks
	 * <LI>Connected Databases
	 * <LI>Other
	 * </OL>
	 *
	 * @return	List of tasks for this folder.
	 */
	public SCTaskList[] getSCTaskLists()
	{
		SQLAnyTaskList modeTasks;
		
		if( ModeManager.isDesign() )
			modeTasks = TASKS;
		else
			modeTasks = DatabaseTC.getDebugOrProfileModeTaskList( _database );

		// Set the expansion state of the task list
		modeTasks.setExpanded( getTaskListExpansionState( 0 ) );

		return( new SCTaskList[] 
		{
			modeTasks,
			Support.getConnectedDatabasesTaskList( getTaskListExpansionState( 1 ), _database ),
			Support.getOtherTaskList( getTaskListExpansionState( 2 ), null, _database,
											new SQLAnyTaskItem(	HELP_ON_DIRSERVERS, SAUtils.getMiscIcon( "help16.png" ),
																Support.getString( "TASK_HELP_ON_DIRSERVERS" ) ) )
		} );
	}

	/**
	 * Pastes a directory server into this folder by showing the duplicate dialog.
	 *
	 * @param	frame	The SCPlugin's frame.
	 * @param	item	Item to be pasted.
	 * @param	op		Receives the created object.
	 * @return	The result of the duplicate dialog.
	 */
	public boolean pasteItem( JFrame frame, Object item, OutputParm<SQLAnySemanticObject> op )
	{
		// The assert runs only when assertions are enabled. Without them, the cast on the next
		// line is the only type check.
		assert( item instanceof DirectoryServerTC ) : "Unexpected item class: " + item.getClass().getName();
		return( DirectoryServerDuplicateDialog.showDialog( frame, ((DirectoryServerTC)item).getDirectoryServer(),
						_database, op ) );
	}

	//
	// SCItem implementation
	//

	public Icon getImage( boolean open )
	{
		return( SAUtils.getIcon( "dirserver", false ) );
	}

	public String getDisplayName( int iColumnIndex )
	{
		switch( iColumnIndex )
		{
			case 0:
			// Column 0 and COL_NAME both show the folder name. Every other column is blank for the
			// folder row.
			case COL_NAME:
				return( getDisplayName() );
		}
		return( null );
	}

	public String getItemScript()
	{
		return( null );
	}

	//
	// Events implementation
	//
	
	/**
	 * Returns the context menu for this object.
	 *
	 * @param	selected	Whether this item is the (or one of the) selected item.
	 * @param	items	Enumeration of selected <code>SCObject</code>s.
	 * @return	The context menu.
	 */
	public SCMenu getContextMenu( boolean selected, Enumeration items )
	{
		if( _contextMenu == null ) 
		{
			_contextMenu = new SQLAnyMenu();

			_pasteMenuItem = new SQLAnyMenuItem( 103, Support.ICON_PASTE,
						Support.getString( "DIRSERVER_FOLD_CTXT_MENU_PASTE" ),
						Support.getString( "MHNT_PASTE" ) );
			_contextMenu.addItem( _pasteMenuItem );
		}

		// The menu is built once, but the Paste item's enabled state is recomputed on every call
		// because the selection passed in changes each time.
		_pasteMenuItem.setEnabled( arePastable( items, PASTABLE_CLASS_NAMES ));

		return( _contextMenu );
	}

	/**
	 * @return Mask of applicable toolbar buttons.
	 */
	public int getEnabledViewerToolBarButtons( Enumeration items )
	{
		return( addPasteToMask( 0, items, PASTABLE_CLASS_NAMES ) );
	}

	/**
	 * Return whether the items should be dropped (the same as a paste) without showing
	 * a dialog or use the default behavior, which is to prompt the user unless the control
	 * key is held down.
	 * 
	 * @param	action		DnD action being performed
	 * @return	1	drop items
	 * @return	0	invoke default drop/duplicate action
	 */
	public int queryDropItems( int action, DataFlavor[] items, Enumeration targetItems )
	{
		// Returns 1, meaning drop without prompting, exactly when arePastable accepts the target
		// items. Otherwise it returns 0 so the default prompt applies.
		return( arePastable( targetItems, PASTABLE_CLASS_NAMES ) ? 1 : 0 );
	}


	/**
	 * Invoked when a command (in the context menu, toolbar button or task list item)
	 * is selected for this item.
	 *
	 * @param	frame	Requester reference.
	 * @param	command	Command ID.
	 * @param	objects	Enumeration of selected SCObjects.
	 * @param	modifiers	Event modifiers.
	 */
	public void onCommand( JFrame frame, int command, Enumeration objects, int modifiers )
	{
		switch( command )
		{
			case NEW_DIRSERVER:
				DirectoryServerWizard.showDialog( frame, _database, (byte) 2 );
				break;

			case 210:
			case 211:
				updateTaskListExpansionStates( command, modifiers );
				break;

			// Handle our task list selections here
			case HELP_ON_DIRSERVERS:
				Support.showHelpIndex( "HELP_SA_DIRSERVER_TASK", frame, true );
				break;

			// Handle context menu (Edit menu) selections here
			case 103:
			// All three edit command ids take the same paste path with the same class filter.
			case 104:
			case 105:
				pasteItems( frame, objects, PASTABLE_CLASS_NAMES, null );
				break;

			// Others we default to the database parent
			default:
				_databaseTC.onCommand( frame, command, objects, modifiers );
				break;
		}
	}

	//
	// Begin our methods
	//

    /**
     * Called by container upon exit.
     * <P>
     * Releases our references, then invokes the parent class implementation.
     */
    public void releaseResources()
    {
		// Release references
		_databaseTC = null;
		_directoryServerSet = null;
		_database = null;
		_pasteMenuItem = null;

		// Invoke parent class implementation
        super.releaseResources();
    }

	//
	// Member Data
	//

	// Constants
	protected static final int COL_NAME = 1;
	/**
	 * Column ids start at 1 because index 0 is the display name in getDisplayName.
	 * DirectoryServerTC switches on these same constants, so renumbering them changes both
	 * classes.
	 */
	protected static final int COL_SERVER_ID = 2;
	protected static final int COL_ROOT = 3;
	protected static final int COL_SUBDIRS = 4;
	protected static final int COL_CREATEDIRS = 5;
	protected static final int COL_MODIFYFILES = 6;

	// Task List definitions
	protected static final ImageIcon ICON_NEW_DIRSERVER = SAUtils.getToolBarIcon( "newdirserver" );
	protected static final SQLAnyTaskList TASKS =
		new SQLAnyTaskList( Support.getString( "TSKL_DIRSERVER_DESIGN" ),
			new SQLAnyTaskItem[]
			{
				new SQLAnyTaskItem(	NEW_DIRSERVER, 
					SAUtils.getTaskIcon( "newdirserver" ), 
					Support.getString( "TASK_CREATE_DIRSERVER" ) )
			} );

	/** String array of classnames that are pastable into this SCTreeContainer. */
	protected static final String[] PASTABLE_CLASS_NAMES =
	{
		"welredex.sa.plugin.DirectoryServerTC"
	};


	// Our database typecaster
	protected DatabaseTC	_databaseTC;

	// Directory server set for our database
	protected SADirectoryServerSet	_directoryServerSet;

	// Our database
	protected SADatabase	_database;

	// Context menu item whose enabled state may change as the user moves between folders
	protected SQLAnyMenuItem _pasteMenuItem;
}
