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
import welredex.sa.SAException;
import welredex.sa.SASyncProfile;
import welredex.sa.SASyncProfileSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.SyncProfileDuplicateDialog;
import welredex.sa.plugin.wizards.SyncProfileWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Folder holding the synchronization profiles of a database.
 */

public class SyncProfileSetTC
    extends SQLAnyBaseContainer
{
    /**
     * Column indexes of the details list. <em>Note</em>: the column indexes
     * start at 1.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_OBJECT_ID = 2;
    protected static final int COL_DEFINITION = 3;
    protected static final int COL_COMMENT = 4;

    /**
     * Icon for creating a new synchronization profile.
     */
    protected static final ImageIcon ICON_NEW_SYNCPROF =
                        SAUtils.getToolBarIcon( "newsyncprof" );

    /**
     * Contains all of the tasks to be shown in the task list in design mode.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_SYNCPROF_DESIGN"), new SQLAnyTaskItem[] {
        new SQLAnyTaskItem(NEW_SYNCPROF, SAUtils.getTaskIcon("newsyncprof"), Support.getString("TASK_CREATE_SYNCPROF")),
    });

    /**
     * Contains the types of items that this class can paste.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = new String[] {
        "welredex.sa.plugin.SyncProfileI"};

    /**
     * The parent database container.
     */
    protected DatabaseTC _databaseTC;
    protected SASyncProfileSet _syncProfileSet;
    protected SADatabase _database;

    protected SQLAnyMenuItem _pasteMenuItem;


    /**
     * @param parentItem    The parent database container.
     */
    public SyncProfileSetTC( DatabaseTC parentItem )
    {
        // The super constructor already receives the profile set from the parent database; the
        // fields below are assigned only after super returns, so code run from the super
        // constructor sees them as null.
        super( Support.getString("SYNCPROF_FOLD_FLDR_SYNCHRONIZATION_PROFILES"), false, parentItem, null, parentItem.getDatabase().getSyncProfileSet() );

        _databaseTC = parentItem;
        _database = _databaseTC.getDatabase();

        _syncProfileSet = _database.getSyncProfileSet();
        //create a table to display SyncProfiles information as following:
        //SyncProfile   ObjectID    Definition  Comment
        SQLAnyHeader[] headers = new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("SYNCPROF_TABP_SORT_MENU_NAME"), Support.getString("SYNCPROF_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
            SQLAnyHeader.getInstance(Support.getString("SYNCPROF_TABP_SORT_MENU_OBJECT_ID"), Support.getString("SYNCPROF_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString("SYNCPROF_TABP_SORT_MENU_DEFINITION"), Support.getString("SYNCPROF_TABP_TBLH_ABRV_DEFINITION"), COL_DEFINITION, 300),
            SQLAnyHeader.getInstance(Support.getString("SYNCPROF_TABP_SORT_MENU_COMMENT"), Support.getString("SYNCPROF_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150),
        };
        // Only the name, definition and comment columns are listed here, so the object ID column
        // is not among them; COL_NAME is the initial sort column.
        setHeadingInfo(headers, new int[] { COL_NAME, COL_DEFINITION, COL_COMMENT }, COL_NAME);
    }

    public DatabaseTC getDatabaseTC()
    {
        return _databaseTC;
    }

    /**
     * Provides access to this object's SyncProfileSet object.
     *
     * @return  The SyncProfileSet
     */
    public SASyncProfileSet getSyncProfileSet()
    {
        return _syncProfileSet;
    }

    public boolean refreshFolder()
    {
        try
        {
            // Refresh only marks the set dirty so that the profiles are reloaded on next access;
            // an SAException is reported and turned into false.
            _syncProfileSet.markDirty();
            return true;
        }
        catch (SAException e)
        {
            Support.handleSAException(e);
        }
        return false;
    }

    /**
     * Loads the synchronization profiles into this folder, unless it is
     * already open.
     *
     * @return  false if an error has occurred, true otherwise
     */
    public boolean open()
    {
        // Once opened, items are not added again, so a second call cannot create duplicate
        // SyncProfileI children.
        if ( isOpened() )
        {
            return true;
        }

        try
        {
            for ( SASyncProfile data : _syncProfileSet.getObjects() )
            {
                addItem(new SyncProfileI(this, data));
            }
        }
        catch ( SAException exc )
        {
            // Items added before the failure stay in the folder; the error is reported and false
            // is returned.
            Support.handleSAException( exc );
            return false;
        }
        return true;
    }

    /**
     * Used by the super class to create the SyncProfileI objects.
     *
     * @return  A SyncProfileI for the given synchronization profile
     */
    public SyncProfileI getItemInstance(SQLAnySemanticObject obj)
    {
        // The cast assumes the super class only passes objects of the profile set, which hold
        // SASyncProfile instances.
        return new SyncProfileI(this, (SASyncProfile)obj);
    }

    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }

    /**
     * Retrieves the menu to be shown in the item creation menu.
     *
     * @return  The menu
     */
    public SCMenu getCreationMenu()
    {
        // The menu is built once and reused; releaseResources in the super class decides whether
        // it is ever rebuilt.
        if ( _creationMenu != null )
        {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem( new SQLAnyMenuItem(NEW_SYNCPROF, ICON_NEW_SYNCPROF, Support.getString("SYNCPROF_TABP_CREA_MENE_SYNCHRONIZATION_PROFILE"), Support.getString("CREA_MHNT_NEW_SYNCHRONIZATION_PROFILE")) );
        return _creationMenu;
    }

    /**
     * Retrieves the creation buttons to be shown in the toolbar.
     *
     * @return  The buttons
     */
    public SCToolBarButton[] getCreationToolBarButtons()
    {
        if ( _creationToolBar != null )
        {
            return _creationToolBar;
        }

        // Command 3037 is shared with the creation menu and the design task, so all three open the
        // wizard in onCommand.
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(NEW_SYNCPROF, ICON_NEW_SYNCPROF, Support.getString("CREA_TTIP_NEW_SYNCHRONIZATION_PROFILE"))
        };
        return _creationToolBar;
    }

    /**
     * Retrieves the details panels to be shown.
     *
     * @param   unused  The main parent frame
     * @return  The details panels, or null if the resources have been released
     */
    public Object[] getDetailsPanels(JFrame unused)
    {
        // After releaseResources no panel is built, since the folder no longer holds its
        // references.
        if ( areResourcesReleased() )
        {
            return null;
        }

        if (_detailsPanels != null)
        {
            return _detailsPanels;
        }

        //create the table panel for synchronization profiles
        _detailsPanels = new Object[] {
            Support.createDetailsListPanel(Support.getString("TABP_SYNCHRONIZATION_PROFILES"))
        };
        return _detailsPanels;
    }

    /**
     * Gets the information for the task list panel.
     *
     * @return  The task lists
     */
    public SCTaskList[] getSCTaskLists()
    {
        // The three slots match expansion state indexes 0, 1 and 2, so the order of the lists must
        // stay the same.
        SCTaskList[] taskLists = new SCTaskList[3];
        // In design mode the shared static TASKS list is used, and its expansion flag is set on
        // that shared object for every folder instance.
        SQLAnyTaskList taskList = (ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database));
        taskList.setExpanded( getTaskListExpansionState(0) );
        taskLists[0] = taskList;
        taskLists[1] = Support.getConnectedDatabasesTaskList(
        getTaskListExpansionState(1), _database);

        // generic "Other" task list with the help task
        taskLists[2] = Support.getOtherTaskList(getTaskListExpansionState(2),
        null, _database,
        new SQLAnyTaskItem(HELP_ON_SYNCPROFS,
        SAUtils.getMiscIcon("help16.png"),
        Support.getString("TASK_HELP_ON_SYNCPROFS")));

        return taskLists;
    }

    /**
     * Allows only pasting of <code>SyncProfileI</code> items.
     */
    public boolean pasteItem(JFrame frame, Object myObject, OutputParm<SQLAnySemanticObject> newItem)
    {
        // The assert only holds when assertions are enabled; otherwise a non-SyncProfileI object
        // fails at the cast below with a ClassCastException.
        assert ( myObject instanceof SyncProfileI ) : "Unexpected item class: " +myObject.getClass().getName();

        SyncProfileI syncProfileI = (SyncProfileI)myObject;

        // return true if the profile is successfully duplicated.
        return SyncProfileDuplicateDialog.showDialog(frame, syncProfileI.getSyncProfile(),
            _database ,newItem);
    }

    /**
     * Retrieves the icon to show next to this object.
     *
     * @param   selected Not used
     * @return The icon
     */
    public Icon getImage( boolean selected )
    {
        return SAUtils.getIcon( "syncprof", false );
    }

    /**
     * Gets the display name.
     * Retrieves the name to be used when in a tree or in a details, or small
     * icon panel.
     *
     * @param   type    The panel type
     * @return  The name to be displayed in the panel, or null if the name is
     *          not displayed
     */
    public String getDisplayName( int type )
    {
        // Only panel types 0 and 1 show a name; every other type gets null, meaning no name is
        // shown.
        switch ( type )
        {
            case 0:
            case 1:
            return getDisplayName();

            default:
            return null;
        }
    }

    /**
     * Retrieves the pop-up menu to show for the object.
     *
     * @param   copyItems   Not used
     * @param   selection   An enumeration of the selected objects
     * @return  The context menu to be displayed
     */
    public SCMenu getContextMenu( boolean copyItems, Enumeration selection )
    {
        //create the pop-up menu only once
        if ( _contextMenu == null )
        {
            // The paste item is kept in a field so its enabled state can be updated each time the
            // menu is shown.
            _contextMenu = new SQLAnyMenu();
            _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("SYNCPROF_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
            _contextMenu.addItem( _pasteMenuItem );
        }
        // The enabled state depends on the current selection, so it is computed again on every
        // call, not only when the menu is first built.
        _pasteMenuItem.setEnabled( arePastable(selection, PASTABLE_CLASS_NAMES) );

        return _contextMenu;
    }

    /**
     * Allows pasting of synchronization profiles.
     */
    public int getEnabledViewerToolBarButtons( Enumeration selection )
    {
        int result = 0;
        result = addPasteToMask(result, selection, PASTABLE_CLASS_NAMES);
        return result;
    }

    /**
     * Allows only dropping of <code>SyncProfileI</code> items.
     */
    public int queryDropItems( int action,
        DataFlavor[] dataFlavor, Enumeration selection )
    {
        if ( arePastable(selection, PASTABLE_CLASS_NAMES) )
        {
            // Returns 1 to accept the drop when every item is pastable, and 0 to refuse it.
            return 1;
        }
        return 0;
    }

    /**
     * This folder has no script.
     *
     * @return  null
     */
    public String getItemScript()
    {
        return null;
    }

    public void onCommand(JFrame frame, int id, Enumeration selection, int firstItem)
    {
        switch (id)
        {
        //call the new synchronization profile wizard
            case NEW_SYNCPROF:
            // The same id, 3037, is used by the creation menu, the toolbar button and the design
            // task item.
            SyncProfileWizard.showDialog( frame, _database );
            break;

        // paste commands
        case 103:
        case 104:
        case 105:
            // Commands 103, 104 and 105 all paste; only SyncProfileI items are accepted.
            pasteItems(frame, selection, PASTABLE_CLASS_NAMES, null);
            break;

        // task list expansion commands
        case 210:
        case 211:
            // Commands 210 and 211 update the expansion states read by getSCTaskLists.
            updateTaskListExpansionStates(id, firstItem);
            break;

        // help on synchronization profiles
        case HELP_ON_SYNCPROFS:
            Support.showHelpIndex("HELP_SA_SYNCPROF_TASK", frame, true);
            break;

        default:
            // Unhandled commands, such as those from the debug or profile mode task list, are
            // passed on to the parent database container; this fails if resources have already
            // been released, because _databaseTC is then null.
            _databaseTC.onCommand(frame, id, selection, firstItem);

        }
    }

    /**
     * Releases the references held by this folder.
     */
    public void releaseResources()
    {
        // The fields are cleared before the super class releases its own resources, and
        // getDetailsPanels then returns null.
        _databaseTC = null;
        _syncProfileSet = null;
        _database = null;
        _pasteMenuItem = null;

        super.releaseResources();
    }

}
