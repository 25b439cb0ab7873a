package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;

import welredex.sa.SADatabase;
import welredex.sa.SADirectoryServer;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.properties.DirectoryServerProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class DirectoryServerTC extends SQLAnyBaseContainer
{
	/**
	 * Constructs this tree container.
	 * <P>
	 * Item constructor.
	 *
	 * @param	parent	Parent folder.
	 */
	public DirectoryServerTC( DirectoryServerSetTC parent, final SADirectoryServer dirserver )
	{
		// Invoke parent class constructor
		super( 	dirserver.getName(), false, parent, dirserver, null );

		// Initialize our data fields
		_directoryServerSetTC = parent;
		_directoryServer = dirserver;
		// The database comes from the server itself, not from the parent, so this works when the
		// parent is null, as it is in getDuplicateItem.
		_database = _directoryServer.getDatabase();
	}

	/**
	 * Get the typecaster for the parent directory server set component.
	 *
	 * @return	The directory server set component.
	 */
	public DirectoryServerSetTC getDirectoryServerSetTC()
	{
		return( _directoryServerSetTC );
	}

	/**
	 * Get the Directory Server instance.
	 *
	 * @return	SADirectoryServer.
	 */
	public SADirectoryServer getDirectoryServer()
	{
		return( _directoryServer );
	}

	/**
	 * Gets the proxy table details container, creating it on first use.
	 *
	 * @return		The proxy table details container.
	 */
	public TableSetDC getProxyTableSetDC()
	{
		if( _proxyTableSetDC != null )
			return( _proxyTableSetDC );

		_proxyTableSetDC = new TableSetDC( this );
		return( _proxyTableSetDC );
	}


	/**
	 * Gets the external login details container, creating it on first use.
	 *
	 * @return		The external login details container.
	 */
	public ExternalLoginSetDC getExternalLoginSetDC()
	{
		if( _externalLoginSetDC != null )
			return( _externalLoginSetDC );

		_externalLoginSetDC = new ExternalLoginSetDC( this );
		return( _externalLoginSetDC );
	}

	/**
	 * Refreshes the Directory Server and all its children.
	 * <P>
	 * This reloads the directory server and marks the table and external login
	 * sets as dirty.
	 *
	 * @return	true if the component was refreshed successfully, 
	 *			false if it was not.
	 */
	public boolean refreshFolder()
	{
		try
		{
			// Reloads this one server, then marks the table and external login sets dirty
			// database-wide because this item's panels list both.
			_directoryServer.load( true );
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
	 * Returns the SCProfile for this object.
	 * 
	 * @return	The SCProfile for this object.
	 */
	public SCProfile getSCProfile()
	{
		return( Support.getProfile() );
	}

	/**
	 * Closes the item, releasing the details containers before invoking
	 * the parent class implementation.
	 * @see #releaseResources
	 */
	public void close()
	{
		// The details containers are released and cleared so the next getter call creates fresh
		// ones rather than returning released objects.
		if( _proxyTableSetDC != null )
			_proxyTableSetDC.releaseResources();
		if( _externalLoginSetDC != null )
			_externalLoginSetDC.releaseResources();

		_proxyTableSetDC = null;
		_externalLoginSetDC = null;

		super.close();
	}

	/**
	 * Returns a view's details panels for this directory server.
	 *
	 * @param	frame	Creation requested from this frame.
	 * @return	The details panels.
	 */
	public Object[] getDetailsPanels( JFrame frame )
	{
		if( areResourcesReleased() )
			return( null );

		if( _detailsPanels != null )
			return( _detailsPanels );

		List panels = new ArrayList();

		DatabaseTC dbTC = _directoryServerSetTC.getDatabaseTC();

		// Each panel appears only when its object type is not filtered out. If both types are
		// filtered, the array is empty.
		if (!dbTC.isFiltered(Filters.ObjectType.TABLE)) {
			panels.add(Support.createDetailsListPanel(
					Support.getString( "TABP_PROXY_TABLES"), getProxyTableSetDC() ));
		}

		if (!dbTC.isFiltered(Filters.ObjectType.EXTLOGIN)) {
			panels.add(Support.createDetailsListPanel(
					Support.getString("TABP_EXTERNAL_LOGINS"), getExternalLoginSetDC() ));
		}

		_detailsPanels = panels.toArray(new Object[panels.size()]);
		return( _detailsPanels );
	}

	/**
	 * Returns the task lists for this item.
	 *
	 * @return	List of tasks for this item.
	 */
	public SCTaskList[] getSCTaskLists()
	{
		SQLAnyTaskList modeTasks = null;
		SQLAnyTaskList connectedDBsTaskList = null;
		SQLAnyTaskList otherTasksTaskList = null;
		int indx = 0;

		// indx keeps expansion-state indexes contiguous with the lists actually returned. In
		// design mode there is no mode list, so the two lists use 0 and 1. In debug or profile
		// mode the three lists use 0, 1 and 2.
		switch( ModeManager.getMode() )
		{
			case DESIGN:
				break;

			case DEBUG:
			case PROFILE:
				modeTasks = DatabaseTC.getDebugOrProfileModeTaskList( _database );

				// Set the expansion state of the task list
				modeTasks.setExpanded( getTaskListExpansionState( indx++ ) );
				break;

			// Any mode other than these three is treated as a programming error, not skipped.
			default:
				throw new AssertionError( "Unexpected mode: " + ModeManager.getMode() );
		}

		connectedDBsTaskList = Support.getConnectedDatabasesTaskList( getTaskListExpansionState( indx++ ), _database );
		// The first task item, 3522, selects the parent folder, as handled in onCommand.
		otherTasksTaskList = Support.getOtherTaskList( getTaskListExpansionState( indx++ ),
							new SQLAnyTaskItem(	
									WORK_WITH_ANOTHER_DIRSERVER, 
									SAUtils.getTaskIcon( "dirserver" ),
									Support.getString( "TASK_WORK_WITH_DIRSERVER" ) ),
							_database, new SQLAnyTaskItem( HELP_ON_DIRSERVERS, SAUtils.getMiscIcon( "help16.png" ),
											Support.getString( "TASK_HELP_ON_DIRSERVERS" ) ) );
			
		if( modeTasks != null )
		{
			return( new SCTaskList[] 
				{
					modeTasks,
					connectedDBsTaskList, 
					otherTasksTaskList
				} );
		}
		// else
		return( new SCTaskList[] 
		{
			connectedDBsTaskList, 
			otherTasksTaskList
		} );
	}

	//
	// SCItem implementation
	//

	public Icon getLargeImage()
	{
		return( _directoryServer.getLargeIcon() );
	}
	
	public void deleteItems( JFrame frame, ArrayList objects, boolean confirm )
	{
		// Request confirmation (if requested)
		if ( confirm && !DeleteObjectsDialog.showDialog( frame, objects, false, Support.getString( "DIRSERVER_WARN_DELETE" ) ) )
			return;

		try
		{
			// Each selected object is cast to DirectoryServerTC. The first SAException ends the
			// loop, so servers deleted before it stay deleted and the rest are left untouched.
			Iterator i = objects.iterator();
			while ( i.hasNext() )
			{		
				DirectoryServerTC tc = ( DirectoryServerTC ) i.next();		
				tc.getDirectoryServer().delete();
			}		
		}
		// Process any exceptions
		catch ( SAException e )
		{
			Support.handleSAException( frame, e );
		}
		return;
	}	

	public Icon getImage( boolean open )
	{
		return( _directoryServer.getIcon() );
	}
	
	public String getSCItemType()
	{
		return( _directoryServer.getDisplayType() );
	}

	public String getDisplayName( int iColumnIndex )
	{
		switch( iColumnIndex )
		{
			// Column ids match the headers in DirectoryServerSetTC. Column 0 uses the display
			// name, while COL_NAME uses the plain name.
			case 0:
				return( _directoryServer.getDisplayName() );
			case DirectoryServerSetTC.COL_NAME:
				return( _directoryServer.getName() );
			case DirectoryServerSetTC.COL_SERVER_ID:
				return( String.valueOf( _directoryServer.getServerId() ) );
			case DirectoryServerSetTC.COL_ROOT:
				return( _directoryServer.getRootDirectory() );
			case DirectoryServerSetTC.COL_SUBDIRS:
				return( String.valueOf( _directoryServer.getSubDirectoryLevels() ) );
			case DirectoryServerSetTC.COL_CREATEDIRS:
				return( Support.getString( _directoryServer.isDirectoryCreationEnabled() ? "TBLC_ENABLED" : "TBLC_DISABLED" ) );
			case DirectoryServerSetTC.COL_MODIFYFILES:
				return( Support.getString( _directoryServer.isFileModificationEnabled() ? "TBLC_ENABLED" : "TBLC_DISABLED" ) );
		}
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
		if( _contextMenu != null )
			return( _contextMenu );

		_contextMenu = new SQLAnyMenu();
	    _contextMenu.addItem( new SQLAnyMenuItem( 101, 
										Support.ICON_CUT,
										Support.getString( "DIRSERVER_CTXT_MENU_CUT" ),
										Support.getString( "MHNT_CUT" ) ) ); 
	    _contextMenu.addItem( new SQLAnyMenuItem( 102, 
										Support.ICON_COPY,
										Support.getString( "DIRSERVER_CTXT_MENU_COPY" ),
										Support.getString( "MHNT_COPY" ) ) ); 
		_contextMenu.addItem( new SQLAnyMenuItem( 106, 
										Support.ICON_DELETE,
										Support.getString( "DIRSERVER_CTXT_MENU_DELETE" ),
										Support.getString( "MHNT_DELETE" ) ) ); 
	    _contextMenu.addItem( new SQLAnyMenuItem() );
		_contextMenu.addItem( new SQLAnyMenuItem( 107, 
										Support.ICON_PROPERTIES,
										Support.getString( "DIRSERVER_CTXT_MENU_PROPERTIES" ),
										Support.getString( "MHNT_PROPERTIES" ) ) ); 

		return( _contextMenu );
	}

	/**
	 * @return Mask of applicable toolbar buttons.
	 */
	public int getEnabledViewerToolBarButtons( Enumeration items )
	{
		return( 108 );
	}

	/**
	 * Invoked to duplicate this item.
	 *
	 * @return Reference to duplicated item, <code>null</code> if failure in duplication.
	 */
	public SCItem4 getDuplicateItem()
	{
		try
		{
			SADirectoryServer ds = _directoryServer.duplicate();
			// The copy has no parent folder. A failed duplicate is reported and yields null.
			DirectoryServerTC tc = new DirectoryServerTC( null, ds );
			return( tc );
		}
		catch( SAException e )
		{
			Support.handleSAException( e );
			return( null );
		}
	}

	/**
	 * Invoked when a command (from the context menu, toolbar button or task list item)
	 * is selected for this item.
	 *
	 * @param	frame	Requester reference.
	 * @param	command	Command ID.
	 * @param	objects	Enumeration of selected SCObjects.
	 * @param	modifiers	Event modifiers.
	 */
	public void onCommand( JFrame frame, int command, Enumeration objects, int modifiers )
	{
		switch ( command )
		{		
			// Selecting the parent folder is how the "work with" task moves the view to the server
			// list.
			case WORK_WITH_ANOTHER_DIRSERVER:
				_directoryServerSetTC.select();
				break;

			case 102:
				copyItems( frame, objects );
				break;

			case 101:
				cutItems( frame, objects, Support.getString( "DIRSERVER_WARN_OBJECTS_NOT_COPIED" ) );
				break;

			case 106:
				deleteItems( frame, objects );
				break;

			case 107:
				DirectoryServerProperties.showDialog( frame, _directoryServer );
				break;

			case 210:
			case 211:
				updateTaskListExpansionStates( command, modifiers );
				break;

			// Handle our task list selections here
			case HELP_ON_DIRSERVERS:
				Support.showHelpIndex( "HELP_SA_DIRSERVER_TASK", frame, true );
				break;

			// Others we default to the database parent
			default:
				_directoryServerSetTC.getDatabaseTC().onCommand( frame, command, objects, modifiers );
				break;
		}
	}

	//
	// Begin our methods
	//

    /**
     * Called by the container upon exit.
     * <P>
     * Releases the details containers and our references, then invokes the
     * parent class implementation.
     */
    public void releaseResources()
    {
		// This releases the details containers the same way close does, and then drops the
		// upper-level references.
		if( _proxyTableSetDC != null )
			_proxyTableSetDC.releaseResources();
		if( _externalLoginSetDC != null )
			_externalLoginSetDC.releaseResources();

		_proxyTableSetDC = null;
		_externalLoginSetDC = null;

		_directoryServerSetTC = null;
		_directoryServer = null;
		_database = null;

		// Invoke parent class implementation
        super.releaseResources();
    }

	//
	// Member Data
	//

	// Our upper level references
	protected DirectoryServerSetTC	_directoryServerSetTC;
	protected SADirectoryServer	_directoryServer;
	protected SADatabase _database;

	protected TableSetDC _proxyTableSetDC;
	protected ExternalLoginSetDC _externalLoginSetDC;
}
