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
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SADbspaceSet;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.DbspaceWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Tree folder that lists a database's dbspaces. It also handles the create, help and task-list
 * commands for them.
 */
public class DbspaceSetTC extends SQLAnyBaseContainer {
	protected static final int COL_NAME = 1;
	protected static final int COL_DBSPACE_ID = 2;
	protected static final int COL_FILE = 3;
    protected static final ImageIcon ICON_NEW_DBSPACE = SAUtils.getToolBarIcon("newdbspace"); //$NON-NLS-1$
    protected static final SQLAnyTaskList TASKS =
        new SQLAnyTaskList(
          Support.getString("TSKL_DBSPACE_DESIGN"), //$NON-NLS-1$
          new SQLAnyTaskItem[]
          {
            new SQLAnyTaskItem(
              NEW_DBSPACE,
              SAUtils.getTaskIcon("newdbspace"), //$NON-NLS-1$
              Support.getString("TASK_CREATE_DBSPACE")), //$NON-NLS-1$
          });

    protected DatabaseTC        _databaseTC;
	protected SADbspaceSet    _dbspaceSet;
	protected SADatabase   _database;

    /**
     * Constructor.
     *
     * @param   parent      The parent object for this object.
     */
    public DbspaceSetTC(DatabaseTC parent)
    {
    	super(Support.getString("DBSPACE_FOLD_FLDR_DBSPACES"), //$NON-NLS-1$
    	        true, parent, null, parent.getDatabase().getDbspaceSet());
    	// The parent and its database are cached so that commands and refreshes can reach them
    	// after construction.
    	_databaseTC = parent;
    	_database = parent.getDatabase();
    	_dbspaceSet = _database.getDbspaceSet();

    	// do any pre-filtering of columns here so as to avoid flashing
        if (parent.isFiltered(Filters.ObjectType.TABLE)
                && (_database.isLegacy() || parent.isFiltered(Filters.ObjectType.VIEW))
                && parent.isFiltered(Filters.ObjectType.INDEX)) {
    		// Applied before the headings are set, so that the view does not redraw with the
    		// attribute and then without it.
    		_attribs &= ~1;

    	}

    	setHeadingInfo(new SQLAnyHeader[] {
    		        SQLAnyHeader.getInstance(Support.getString("DBSPACE_TABP_SORT_MENU_NAME"),  //$NON-NLS-1$
                            Support.getString("DBSPACE_TABP_TBLH_ABRV_NAME"),  //$NON-NLS-1$
                            COL_NAME,
                            150
                        ),
    		        SQLAnyHeader.getInstance(Support.getString("DBSPACE_TABP_SORT_MENU_ID"),  //$NON-NLS-1$
                            Support.getString("DBSPACE_TABP_TBLH_ABRV_ID"),  //$NON-NLS-1$
                            COL_DBSPACE_ID,
                            50,
                            true
                        ),
    		        SQLAnyHeader.getInstance(Support.getString("DBSPACE_TABP_SORT_MENU_FILE"),  //$NON-NLS-1$
                            Support.getString("DBSPACE_TABP_TBLH_ABRV_FILE"),  //$NON-NLS-1$
                            COL_FILE,
                            400
                        ),
    		    },
            new int[]
            {
                1,
                3,
            },
            COL_NAME
        );
	}

    /**
     * @return the DatabaseTC object
     */
    public DatabaseTC getDatabaseTC()
    {
            return _databaseTC;
    }

    /**
     * @return the DbspaceSet object
     */
    public SADbspaceSet getDbspaceSet()
    {
            return _dbspaceSet;
    }

    /**
     * Mark the dbspace set and the related table, view, index and text index
     * sets as dirty.
     */
    public boolean refreshFolder()
    {
        // The tables, views and indexes are marked as well, because they depend on dbspaces. If
        // one markDirty throws, the sets after it are left unmarked and false is returned.
        try {
            _dbspaceSet.markDirty();

            // now mark the tables, views, indexes and text indexes within the
            // Database as dirty as well.
            _database.getTableSet().markDirty();
            _database.getViewSet().markDirty();
            _database.getIndexSet().markDirty();
            _database.getTextIndexSet().markDirty();

            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Opens the dbspace folder (overridden).
     */
    public boolean open()
    {
        // if currently open, then bail
        if (isOpened())
            return true;

        try {
            // Creates one child per dbspace. If getObjects throws, items added before the failure
            // stay in the folder.
            for (SADbspace item : _dbspaceSet.getObjects()) {
                DbspaceTC tc = new DbspaceTC(this, item);
                addItem(tc);
            }

            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Wraps the specified object in a new child of this object.
     *
     * @param   sAObj    The dbspace object to wrap.
     * @return  The DbspaceTC object that wraps the specified object.
     */
    public DbspaceTC getItemInstance(SQLAnySemanticObject sAObj)
    {
            // The object passed in must be an SADbspace, or the cast throws ClassCastException.
            return new DbspaceTC(this, (SADbspace)sAObj);
    }

    /**
     * @return the SCProfile which should be used for this container.  (overridden)
     */
    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }

    /**
     * @return a Menu object with choices for creating a new Dbspace
     */
    public SCMenu getCreationMenu()
    {
            // the menu is created only once
            if (_creationMenu != null)
                    return _creationMenu;

        _creationMenu = new SQLAnyMenu();

        // Uses the same command id as the toolbar button and the task item, so all three reach the
        // wizard case in onCommand.
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_DBSPACE,
            ICON_NEW_DBSPACE,
            Support.getString("DBSPACE_TABP_CREA_MENE_DBSPACE"), //$NON-NLS-1$
            Support.getString("CREA_MHNT_NEW_DBSPACE") //$NON-NLS-1$
        ));
            return _creationMenu;
    }

    /**
     * @see SCContainer.getCreationToolBarButtons()
     */
    public SCToolBarButton[] getCreationToolBarButtons()
    {
            // Cached after the first call, like the creation menu.
            if (_creationToolBar != null)
                    return _creationToolBar;

            _creationToolBar = new SQLAnyToolBarButton[] {
        new SQLAnyToolBarButton(
                NEW_DBSPACE,
                    ICON_NEW_DBSPACE,
                Support.getString("CREA_TTIP_NEW_DBSPACE") //$NON-NLS-1$
            )
            };

            return _creationToolBar;
    }

    /**
     * @see SCHasDetails.getDetailsPanels()
     */
    public Object[] getDetailsPanels(JFrame mainFrame)
    {
        // Once resources are released there is nothing to build panels from, so null is returned.
        if( areResourcesReleased() )
            return null;

        // if previously constructed, then just return it
        if (_detailsPanels != null)
            return _detailsPanels;

        // only a details list panel
        _detailsPanels = new Object[] {
                Support.createDetailsListPanel(Support.getString("TABP_DBSPACES")) }; //$NON-NLS-1$

        return _detailsPanels;
    }

    /**
     * @see SCTaskHandler.getSCTaskLists()
     */
    public SCTaskList[] getSCTaskLists()
    {
        // Design mode shows the dbspace tasks; other modes take the database's debug or profile
        // list. The expansion index 0, 1 or 2 matches each list's position in the returned array.
        SQLAnyTaskList taskList = (ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database));
        taskList.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {
            taskList,
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
            Support.getOtherTaskList(
                getTaskListExpansionState(2),
                null,
                _database,
                new SQLAnyTaskItem(
                        HELP_ON_DBSPACES,
                        SAUtils.getMiscIcon("help16.png"), //$NON-NLS-1$
                        Support.getString("TASK_HELP_ON_DBSPACES") //$NON-NLS-1$
                )
            ),
        };
    }

    /**
     * Gets an icon for this object that can be used in various places.  The
     * small icon is always returned, whatever the parameter says.
     *
     * @param   lrg         If true, then a large icon is requested.
     * @return  The dbspace icon image.
     */
    public Icon getImage(boolean lrg)
    {
            // The lrg argument is ignored, so the small icon is always returned.
            return SAUtils.getIcon("dbspace", false); //$NON-NLS-1$
        }

    /**
     * @return the "pretty" short name or long name for this object.
     *
     * @param   which       indicates which name is requested; 0 or 1
     */
    public String getDisplayName(int which)
    {
        // The short and long names are the same folder name. Other values return null.
        switch (which) {
            case 0 :
            case 1 :
                return getDisplayName();

            default :
                return null;        // just let Central decide what names to use
        }
    }

    /**
     * Gets the script which (re)creates this object such that it may be executed
     * in the database server (via jdbc) or viewed (or saved) in an editor window.
     * Dbspace objects always return null from this method.
     *
     * @return  Always returns null.
     */
    public String getItemScript()
    {
            return null;
        }

    /**
     * Processes a command for this TreeObject.
     *
     * @param   frame           The main application frame.
     * @param   command         The Command ID.
     * @param   items      The selected items, passed on to the database container.
     * @param   id                    Passed on to the task list expansion handling and the database container.
     */
    public void onCommand(JFrame frame, int command, Enumeration items, int id)
    {
            switch (command) {
                    // Opens the dbspace wizard for this folder's database.
                    case NEW_DBSPACE :
        					DbspaceWizard.showDialog(frame, _database,
        	                    		(byte) 2);
                    		return;
                    // Collapsing or expanding a task list only updates the stored expansion
                    // states.
                    case 210 :
            case 211 :
                    updateTaskListExpansionStates(command, id);
                            return;

            // Ends the method through break here, which has the same effect as return.
            case HELP_ON_DBSPACES :
                    Support.showHelpIndex("HELP_SA_DBSPACE_TASK", frame, true); //$NON-NLS-1$
                    break;

            // Every other command goes to the parent database container, along with the selection
            // and id.
            default :
                            _databaseTC.onCommand(frame, command, items, id);
                            return;

                    }
            }

    /**
     * This method is used to release any references held by this object.
     * TreeContainers attempt to work together in a coordinated fashion to
     * release references and alternatively respond when resources are released.
     */
    public void releaseResources()
    {
            // Own references are cleared before the superclass releases its shared resources.
            _databaseTC = null;
        _dbspaceSet = null;
        _database = null;
            super.releaseResources();
    }
}
