/*
 * Lists a database's tables in a details view, narrowed to one parent: a dbspace, a remote server
 * or a directory server. Each constructor records the parent and its container type, takes the
 * whole database table set, and declares the columns for that kind. Both open and objectSetChanged
 * use _isMemberOfSet to keep only the tables that belong to this parent. The creation menu and
 * toolbar are built once per instance from the container type and then cached. onCommand sends
 * their command ids to the matching wizards and hands any other id to the parent.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATableSet;
import welredex.sa.plugin.wizards.DbspaceWizard;
import welredex.sa.plugin.wizards.DirectoryServerWizard;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.RemoteServerWizard;
import welredex.sa.plugin.wizards.TableWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class TableSetDC extends SQLAnyBaseDetailsContainer
{
	/**
	 * Denotes the wrapper type by which this container was constructed.
	 */
	public enum ContainerType
	{
		/**
		 * Tables belong when their dbspace id equals the parent dbspace's id.
		 */
		DBSPACE,
		/**
		 * Tables belong when their server id equals the parent remote server's id.
		 */
		REMSERVER,
		/**
		 * Tables belong when their server id equals the parent directory server's id.
		 */
		DIRSERVER
	}
	
	/**
	 * The type of this container
	 */
	protected ContainerType _containerType;
	
	/**
	 * The parent Dbspace wrapper
	 */
	protected DbspaceTC _dbspaceTC;
	
	/**
	 * The parent RemoteServer wrapper
	 */
	protected RemoteServerTC _remoteServerTC;
	
	/**
	 * The parent DirectoryServer wrapper
	 */
	protected DirectoryServerTC _directoryServerTC;
	
	/**
	 * The ancestor Database wrapper
	 */
	protected DatabaseTC _databaseTC;
	
	/**
	 * The object we wrap
	 */
	protected SATableSet _tableSet;

	
	/**
	 * Constructs the instance that has <code>dbspaceTC</code>
	 * as its parent
	 */
	public TableSetDC(DbspaceTC dbspaceTC)
	{
		// The base class gets the full table set of the database, not a per-dbspace subset;
		// narrowing to this dbspace happens only in _isMemberOfSet.
		super(Support.getString("TABP_TABLES"),
				dbspaceTC,
				dbspaceTC.getDbspace().getDatabase().getTableSet());
		
		_containerType = ContainerType.DBSPACE;
		_dbspaceTC = dbspaceTC;
		// The database wrapper is reached through the dbspace set wrapper; onCommand needs it for
		// NEW_TABLE.
		_databaseTC = dbspaceTC.getDbspaceSetTC().getDatabaseTC();
		_tableSet = dbspaceTC.getDbspace().getDatabase().getTableSet();
		
		// The type name is part of the prefix, so the three kinds get different profile keys; for
		// this class a dbspace container uses "welredex.sa.plugin.TableSetDC.DBSPACE".
		setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
		
		// Set the headers related info
		SQLAnyHeader[] headings = new SQLAnyHeader[]
		{
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_NAME"),
					Support.getString("TABLE_TABP_TBLH_ABRV_NAME"),
					1,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_ID"),
					2,						// Ordinal
					50,						// Width
					true),					// Can delete
					
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OBJECT_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OBJECT_ID"),
					3,						// Ordinal
					50,						// Width
					true),					// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER"),
					4,						// Ordinal
					100), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER_ID"),
					5,					// Ordinal
					50,					// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_REPLICATING"),
					Support.getString("TABLE_TABP_TBLH_ABRV_REPLICATING"),
					13,						// Ordinal
					50),					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ENCRYPTED"),
					Support.getString("TABLE_TABP_TBLH_ABRV_ENCRYPTED"),
					14, 					// Ordinal
					50),					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_PERCENT_FREE"),
					Support.getString("TABLE_TABP_TBLH_ABRV_PERCENT_FREE"),
					15,						// Ordinal
					60,						// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_APPROXIMATE_ROW_COUNT"),
					Support.getString("TABLE_TABP_TBLH_ABRV_APPROXIMATE_ROW_COUNT"),
					16,							// Ordinal
					100,						// Width
					true),					// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_COMMENT"),
					Support.getString("TABLE_TABP_TBLH_ABRV_COMMENT"),
					17,						// Ordinal
					100),					// Width

		};
		// Default columns are given by ordinal (name, owner, approximate row count, comment), so
		// each value must match an ordinal declared in headings above.
		int[] defaultHeadings = new int[]
		{
			1,
			4,
			16,
			17,
		};
		
		setHeadingInfo(headings, defaultHeadings, 1);
	}
	
	/**
	 * Constructs the instance that has <code>remoteServerTC</code>
	 * as its parent
	 */
	public TableSetDC(RemoteServerTC remoteServerTC)
	{
		// Remote server and directory server containers share this title; only the columns and
		// creation items tell them apart.
		super(Support.getString("TABP_PROXY_TABLES"),
				remoteServerTC,
				remoteServerTC.getRemoteServer().getDatabase().getTableSet());
				
		_containerType = ContainerType.REMSERVER;
		_remoteServerTC = remoteServerTC;
		// As with the dbspace case, the database wrapper comes from the parent's set wrapper.
		_databaseTC = remoteServerTC.getRemoteServerSetTC().getDatabaseTC();
		_tableSet = remoteServerTC.getRemoteServer().getDatabase().getTableSet();
		
		// The prefix here ends in ".REMSERVER", which keeps these column settings apart from the
		// other two kinds.
		setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
		
		// Ordinals are the same across all three constructors, so a given number always means the
		// same column; proxy tables add remote location (10) and leave out the replication,
		// encryption and free-space columns (13 to 16).
		SQLAnyHeader[] headings = new SQLAnyHeader[]
		{
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_NAME"),
					Support.getString("TABLE_TABP_TBLH_ABRV_NAME"),
					1,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_ID"),
					2,						// Ordinal
					50,						// Width
					true),					// Can delete
					
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OBJECT_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OBJECT_ID"),
					3,						// Ordinal
					50,						// Width
					true),					// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER"),
					4,						// Ordinal
					100), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER_ID"),
					5,						// Ordinal
					50,						// Width
					true),					// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_REMOTE_LOCATION"),
					Support.getString("TABLE_TABP_TBLH_ABRV_REMOTE_LOCATION"),
					10,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_COMMENT"),
					Support.getString("TABLE_TABP_TBLH_ABRV_COMMENT"),
					17,						// Ordinal
					100),					// Width

		};
		// Shown by default: name, owner, remote location and comment.
		int[] defaultHeadings = new int[]
		{
			1,
			4,
			10,
			17,
		};
		
		// The last argument is the ordinal of the name column, as in the other two constructors.
		setHeadingInfo(headings, defaultHeadings, 1);
	}
	
	/**
	 * Constructs the instance that has <code>directoryServerTC</code>
	 * as its parent
	 */
	public TableSetDC(DirectoryServerTC directoryServerTC)
	{
		super(Support.getString("TABP_PROXY_TABLES"),
				directoryServerTC,
				directoryServerTC.getDirectoryServer().getDatabase().getTableSet());
				
		_containerType = ContainerType.DIRSERVER;
		_directoryServerTC = directoryServerTC;
		_databaseTC = directoryServerTC.getDirectoryServerSetTC().getDatabaseTC();
		_tableSet = directoryServerTC.getDirectoryServer().getDatabase().getTableSet();
		
		setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
		
		// Directory server tables use ordinals 11 and 12 for the directory access server and
		// subdirectory columns, in place of remote location.
		SQLAnyHeader[] headings = new SQLAnyHeader[]
		{
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_NAME"),
					Support.getString("TABLE_TABP_TBLH_ABRV_NAME"),
					1,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_ID"),
					2,						// Ordinal
					50,						// Width
					true),					// Can delete
					
			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OBJECT_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OBJECT_ID"),
					3,						// Ordinal
					50,						// Width
					true),					// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER"),
					4,						// Ordinal
					100), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_OWNER_ID"),
					Support.getString("TABLE_TABP_TBLH_ABRV_OWNER_ID"),
					5,					// Ordinal
					50,					// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_DIRECTORY_ACCESS_SERVER"),
					Support.getString("TABLE_TABP_TBLH_ABRV_DIRECTORY_ACCESS_SERVER"),
					11,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_SUBDIRECTORY"),
					Support.getString("TABLE_TABP_TBLH_ABRV_SUBDIRECTORY"),
					12,						// Ordinal
					150), 					// Width

			SQLAnyHeader.getInstance(Support.getString("TABLE_TABP_SORT_MENU_COMMENT"),
					Support.getString("TABLE_TABP_TBLH_ABRV_COMMENT"),
					17,						// Ordinal
					100),					// Width

		};
		// Shown by default: name, owner, directory access server, subdirectory and comment.
		int[] defaultHeadings = new int[]
		{
			1,
			4,
			11,
			12,
			17,
		};
		
		setHeadingInfo(headings, defaultHeadings, 1);
	}
	
	/**
	 * Returns the <code>ContainerType</code> of this container.
	 */
	public ContainerType getContainerType()
	{
		return _containerType;
	}
	
	/**
	 * Returns the <code>DbspaceTC</code> wrapper for our parent
	 * object (may be null)
	 */
	public DbspaceTC getDbspaceTC()
	{
		// Set only by the dbspace constructor; null for the other two types and after
		// releaseResources.
		return _dbspaceTC;
	}
	
	/**
	 * Returns the <code>RemoteServerTC</code> wrapper for our parent
	 * object (may be null)
	 */
	public RemoteServerTC getRemoteServerTC()
	{
		// Set only by the remote server constructor; otherwise null.
		return _remoteServerTC;
	}
	
	/**
	 * Returns the <code>DirectoryServerTC</code> wrapper for our parent
	 * object (may be null)
	 */
	public DirectoryServerTC getDirectoryServerTC()
	{
		// Set only by the directory server constructor; otherwise null.
		return _directoryServerTC;
	}
	
	/**
	 * Returns the <code>DatabaseTC</code> wrapper for our parent
	 * object
	 */
	public DatabaseTC getDatabaseTC()
	{
		return _databaseTC;
	}
	
	public SATableSet getTableSet()
	{
		return _tableSet;
	}
	
	/**
	 * Forwards set changes to the base class only while resources are held and only for tables
	 * that pass _isMemberOfSet, so tables of other parents never reach this view. The event's
	 * object is cast to SATable without a check.
	 */
	@Override
	public void objectSetChanged(SQLAnySemanticObjectSetEvent event)
	{
		// Don't allow processing if we are closed
		
		if (areResourcesReleased())
		{
			// The guard must come before the membership test, because releaseResources clears
			// _containerType and _isMemberOfSet switches on it.
			return;	
		}

		// If the object is not a member we care about then skip
		
		if (!_isMemberOfSet((SATable) event.getObject()))
		{
			return;
		}
		
		super.objectSetChanged(event);
	}
	
	
	/**
	 * List <CODE>_tableSet</CODE>.
	 */
	public boolean open()
	{
		try
		{
			// A second call returns early, so items are not added twice.
			if (isOpened())
			{
				return true;
			}
			
			// Walks every table of the database and skips those that do not belong to this parent;
			// getObjects can throw SAException.
			for (SATable table : _tableSet.getObjects())
			{
				if (!_isMemberOfSet(table))
				{
					continue;
				}
		
				addItem(new TableI(this, table));
			}
		}
		catch (SAException e)
		{
			// The error goes to Support and false is returned; items added before the failure are
			// not removed here.
			Support.handleSAException(e);
			return false;
		}
		
		return true;
	}
	
	@Override
	public TableI getItemInstance(SQLAnySemanticObject object)
	{
		// Wraps any given object as a table item; unlike open, it does not check membership.
		return new TableI(this, (SATable) object);
	}

    /**
     * Returns the application wide profile for reading and storing properties
     */
    public SCProfile getSCProfile()
    {
    	return Support.getProfile();
    }

   /**
     * Overrides <code>Container</code> default implementation
     * for all the appropriate creation menu items
     */
   public SCMenu getCreationMenu()
   {
		// Built on first request and reused afterwards, so the items depend on the container type
		// at that first call.
		if (_creationMenu != null)
		{
			return _creationMenu;
		}

		_creationMenu = new SQLAnyMenu();
        
		switch (_containerType)
		{
			// The dbspace menu offers a new table, then a bare item, then a new dbspace.
			case DBSPACE:
			
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_TABLE,
						TableSetTC.ICON_NEW_TABLE,
						Support.getString("TABLE_TABP_CREA_MENE_TABLE"),
						Support.getString("CREA_MHNT_NEW_TABLE")));

				_creationMenu.addItem(new SQLAnyMenuItem());
		
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_DBSPACE,
						DbspaceSetTC.ICON_NEW_DBSPACE,
						Support.getString("TABLE_TABP_CREA_MENE_DBSPACE"), 
						Support.getString("CREA_MHNT_NEW_DBSPACE")));
						
				break;

			case REMSERVER:
			
				// Both server types use the same NEW_PROXY id; onCommand passes this container to
				// the proxy wizard, which can read the type and parent from it.
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_PROXY,
						TableSetTC.ICON_NEW_PROXYTABLE,
						Support.getString("TABLE_TABP_CREA_MENE_PROXY_TABLE"), 
						Support.getString("CREA_MHNT_NEW_PROXY_TABLE")));

				_creationMenu.addItem(new SQLAnyMenuItem());
		
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_REMSERVER,
							RemoteServerSetTC.ICON_NEW_REMSERVER,
							Support.getString("TABLE_TABP_CREA_MENE_REMOTE_SERVER"), 
							Support.getString("CREA_MHNT_NEW_REMOTE_SERVER")));

				break;

			case DIRSERVER:
			
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_PROXY,
						TableSetTC.ICON_NEW_PROXYTABLE,
						Support.getString("TABLE_TABP_CREA_MENE_PROXY_TABLE"), 
						Support.getString("CREA_MHNT_NEW_PROXY_TABLE")));

				_creationMenu.addItem(new SQLAnyMenuItem());
		
				_creationMenu.addItem(new SQLAnyMenuItem(NEW_DIRSERVER,
							DirectoryServerSetTC.ICON_NEW_DIRSERVER,
							Support.getString("TABLE_TABP_CREA_MENE_DIRECTORY_ACCESS_SERVER"), 
							Support.getString("CREA_MHNT_NEW_DIRECTORY_ACCESS_SERVER")));

				break;

			default:
			
				// None of the three cases matches after releaseResources has nulled
				// _containerType, but switching on a null enum throws NullPointerException before
				// this line is reached.
				throw new AssertionError("Unexpected container type: " + _containerType);
				
		}
        
		return _creationMenu;
   }
   

     /**
     * Overrides the default <code>Container</code> to return
     * the creation toolbar buttons based on the type of this
     * container
     */
    public SCToolBarButton[] getCreationToolBarButtons()
    {
    	// Cached like the creation menu; the array is made once per instance.
    	if (_creationToolBar != null)
		{
        	return _creationToolBar;
		}

		switch (_containerType)
		{
			case DBSPACE:
			
				// The toolbar reverses the menu order: the parent-kind button comes first, then a
				// null entry, then the table button.
				_creationToolBar = new SQLAnyToolBarButton[]
				{
					new SQLAnyToolBarButton(NEW_DBSPACE,
							DbspaceSetTC.ICON_NEW_DBSPACE,
							Support.getString("CREA_TTIP_NEW_DBSPACE")),

					null,
					
					new SQLAnyToolBarButton(NEW_TABLE,
							TableSetTC.ICON_NEW_TABLE,
							Support.getString("CREA_TTIP_NEW_TABLE")),
				};

				break;

			case REMSERVER:
			
				_creationToolBar = new SQLAnyToolBarButton[]
				{
					new SQLAnyToolBarButton(NEW_REMSERVER,
								RemoteServerSetTC.ICON_NEW_REMSERVER,
								Support.getString("CREA_TTIP_NEW_REMOTE_SERVER")),

					null,

					new SQLAnyToolBarButton(NEW_PROXY,
							TableSetTC.ICON_NEW_PROXYTABLE,
							Support.getString("CREA_TTIP_NEW_PROXY_TABLE")),
				};

				break;

			case DIRSERVER:
			
				_creationToolBar = new SQLAnyToolBarButton[]
				{
					new SQLAnyToolBarButton(NEW_DIRSERVER,
								DirectoryServerSetTC.ICON_NEW_DIRSERVER,
								Support.getString("CREA_TTIP_NEW_DIRECTORY_ACCESS_SERVER")),

					null,

					new SQLAnyToolBarButton(NEW_PROXY,
							TableSetTC.ICON_NEW_PROXYTABLE,
							Support.getString("CREA_TTIP_NEW_PROXY_TABLE")),
				};

				break;

			default:
			
				// Same guard as in getCreationMenu.
				throw new AssertionError("Unexpected container type: " + _containerType);
				
		}
		
		return _creationToolBar;
	}
	
	/**
	 * Handles <code>Container</code> menu events
	 */
	public void onCommand(JFrame frame, int id, Enumeration containers, int detailsType)
	{
		// The ids are handled no matter which container type this is; a menu or toolbar only
		// offers the ids for its own type.
		switch (id)
		{
			case NEW_DBSPACE:

				/*
				 *  Invoke the dbspace wizard
				 */

				DbspaceWizard.showDialog(frame, _tableSet.getDatabase(), (byte) 1);
				// The dbspace, remote server and directory server wizards all get the database of
				// the table set and the byte value 1.
				break;

			case NEW_PROXY:

				/*
				 *  Invoke the proxy table wizard
				 */

				ProxyTableWizard.showDialog(frame, this);
				// Only the proxy wizard gets this container rather than the database.
				break;

			case NEW_REMSERVER:

				/*
				 *  Invoke the remote server wizard
				 */

				RemoteServerWizard.showDialog(frame, _tableSet.getDatabase(), (byte) 1);
				break;

			case NEW_DIRSERVER:

				/*
				 *  Invoke the directory server wizard
				 */

				DirectoryServerWizard.showDialog(frame, _tableSet.getDatabase(), (byte) 1);
				break;

			case NEW_TABLE:

				/*
				 *  Invoke the table wizard
				 */
				TableWizard.showDialog(frame, _databaseTC.getTableSetTC(), _dbspaceTC, false);
				// _dbspaceTC is passed as is; it is non-null only in a dbspace container, where
				// NEW_TABLE is offered.
				break;

			default:
				// Any id not listed here is forwarded to the parent wrapper.
				getParent().onCommand(frame, id, containers, detailsType);
				break;
		}
	}
	
	/**
	 * Called to request that this instance releases whatever resources it allocates,
	 * ie. the client no longer needs it
	 */
	@Override
	public void releaseResources()
	{
		// Clearing _containerType disables _isMemberOfSet, which is why objectSetChanged checks
		// areResourcesReleased first; fields are cleared before the base class releases its own.
		this._containerType = null;
		this._dbspaceTC = null;
		this._remoteServerTC = null;
		this._directoryServerTC = null;
		this._databaseTC = null;
		this._tableSet = null;
		
		super.releaseResources();
	}

	/**
	 * Returns true if <code>table</code> is a member of
	 * this container (according to the current containers type)
	 */
	protected boolean _isMemberOfSet(SATable table)
	{
		// Throws for a null type, so it is only called while resources are held.
		switch (_containerType)
		{
			case DBSPACE:
			{
				// getDbspaceId returns a Short that can be null, and a null id is never a member;
				// otherwise the two ids are compared as short values.
				Short dbspaceId = table.getDbspaceId();
				return dbspaceId != null &&
						dbspaceId.shortValue() == _dbspaceTC.getDbspace().getDbspaceId();
			}
				
			case REMSERVER:
			{
				// A null server id excludes the table; a table whose server id is 7 is listed
				// under the remote server whose getServerId() returns 7.
				Long remServerId = table.getServerId();
				return remServerId != null &&
						remServerId.longValue() == _remoteServerTC.getRemoteServer().getServerId();
			}
				
			case DIRSERVER:
			{
				// Uses the same getServerId field as the remote server case; only the server
				// object the id is compared with differs.
				Long dirServerId = table.getServerId();
				return dirServerId != null &&
						dirServerId.longValue() == _directoryServerTC.getDirectoryServer().getServerId();
			}
				
			default:
				throw new AssertionError("Unexpected container type: " + _containerType);
		}
	}
}
