/*
 * Shows the database's MobiLink users as one folder in the plugin tree. The constructor ties the
 * folder to its DatabaseTC and that database's SAMobiLinkUserSet and declares the list columns.
 * open() then adds one MobiLinkUserTC per user, and each child answers the column ids declared
 * here with its own text. Menus, toolbar buttons and details panels are built on first request and
 * kept in inherited fields. Paste and drop accept only MobiLinkUserTC items. onCommand handles the
 * folder's own commands and passes every other id to the parent DatabaseTC. releaseResources()
 * nulls the stored references, and after that only getDetailsPanels checks for the released state.
 */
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
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAMobiLinkUserSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.MobiLinkUserDuplicateDialog;
import welredex.sa.plugin.wizards.MobiLinkUserWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/** Class that serves as the Tree Container and 
 *  Folder Container for a MobiLinkUser Folder.
 */
public class MobiLinkUserSetTC extends SQLAnyBaseContainer
{
    /**
     * Column ids that MobiLinkUserTC.getDisplayName also switches on, so a change here must be
     * matched there; column 0 is handled apart from these in both classes.
     */
    protected static final int COL_NAME =              1;
    protected static final int COL_SYNC_ID =           7;
    protected static final int COL_SERVER_CONN_TYPE =  8;
    protected static final int COL_SERVER_CONNECT =    9;
    protected static final int COL_OPTIONS =           10;
    
    /**
     * One icon object shared by the creation menu item and the creation toolbar button, so both
     * show the same image.
     */
    protected static final ImageIcon ICON_NEW_MLUSER =
        SAUtils.getToolBarIcon( "newmluser" );
    
    /**
     * Hardcoded task list
     */
    protected static final SQLAnyTaskList TASKS =
        new SQLAnyTaskList( Support.getString( "TSKL_MLUSER_DESIGN" ),
        new SQLAnyTaskItem[] {
        new SQLAnyTaskItem( 
            NEW_MLUSER,
            SAUtils.getTaskIcon( "newmluser" ),
            Support.getString( "TASK_CREATE_MLUSER" ) )
        } );

    /**
     * Names of the classes that this item can paste.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = {
        "welredex.sa.plugin.MobiLinkUserTC"
    };
    
    /**
     * Set once in the constructor from the parent and nulled in releaseResources; _database and
     * _mobiLinkUserSet are both derived from this DatabaseTC.
     */
    protected DatabaseTC _databaseTC;
    protected SAMobiLinkUserSet _mobiLinkUserSet;
    protected SADatabase _database;
    
    /**
     * Kept apart from the cached context menu so getContextMenu can change its enabled state on
     * each call without rebuilding the menu.
     */
    protected SQLAnyMenuItem _pasteMenuItem;
    
    public MobiLinkUserSetTC( DatabaseTC databaseTC ) {
        // The folder's semantic object is the user set itself, read from the database here and
        // read again into _mobiLinkUserSet below.
        super( Support.getString( "MLUSER_FOLD_FLDR_MOBILINK_USERS" ), true, 
            databaseTC, null, 
            databaseTC.getDatabase().getMobiLinkUserSet() );
        
        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        _mobiLinkUserSet = _database.getMobiLinkUserSet();
        
        // Clears bit 1 of the inherited _attribs only when the parent database filters out MLSUB
        // objects; every other bit is left as the superclass set it.
        if ( databaseTC.isFiltered( Filters.ObjectType.MLSUB ) ) {            
            // Clear the first attribute flag when subscriptions are filtered out.
            _attribs = _attribs & ~1;
        }
        
        // Five headers, each with its column id and width. The COL_SYNC_ID header alone gets the
        // extra true argument, and the following int array lists the other four ids but not
        // COL_SYNC_ID.
        setHeadingInfo( new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(
                Support.getString( "MLUSER_TABP_SORT_MENU_NAME" ),
                Support.getString( "MLUSER_TABP_TBLH_ABRV_NAME" ),
                COL_NAME, 100 ),
            SQLAnyHeader.getInstance(
                Support.getString( "MLUSER_TABP_SORT_MENU_SYNC_ID" ),
                Support.getString( "MLUSER_TABP_TBLH_ABRV_SYNC_ID" ),
                COL_SYNC_ID, 50, true ),
            SQLAnyHeader.getInstance(
                Support.getString( "MLUSER_TABP_SORT_MENU_PROTOCOL" ),
                Support.getString( "MLUSER_TABP_TBLH_ABRV_PROTOCOL" ),
                COL_SERVER_CONN_TYPE, 100 ),
            SQLAnyHeader.getInstance(
                Support.getString( "MLUSER_TABP_SORT_MENU_CONNECTION_PARAMETERS" ),
                Support.getString( "MLUSER_TABP_TBLH_ABRV_CONNECTION_PARAMETERS" ),
                COL_SERVER_CONNECT, 200 ),
            SQLAnyHeader.getInstance(
                Support.getString( "MLUSER_TABP_SORT_MENU_EXTENDED_OPTIONS" ),
                Support.getString( "MLUSER_TABP_TBLH_ABRV_EXTENDED_OPTIONS" ),
                COL_OPTIONS, 200 ),
        }, new int[] { COL_NAME,
            COL_SERVER_CONN_TYPE, COL_SERVER_CONNECT,
            COL_OPTIONS },
        1 );
    }
    
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }
    
    public SAMobiLinkUserSet getMobiLinkUserSet() {
        return _mobiLinkUserSet;
    }
    
    
    // Implement Base Container Wrapper abstract methods
    
    public boolean refreshFolder() {
        // Stays false if either markDirty throws; the error is then reported through Support and
        // the caller sees the refresh as failed.
        boolean refreshedOK = false;
        
        try {
            // The subscription set is marked dirty as well as the user set, so the subscription
            // panels under each user reload on the next read too.
            _mobiLinkUserSet.markDirty();
            _database.getMobiLinkSubscriptionSet().markDirty();
            
            refreshedOK = true;
        } catch ( SAException x ) {
            Support.handleSAException( x );
        }
        
        return refreshedOK;
    }
    
    public boolean open()
    {
        // Returning early keeps a second open() from adding a duplicate child for every user.
        if ( isOpened() ) {
            return true;
        }
        
        try {
            // Fill the member container with an item for each user.
            for ( SAMobiLinkUser user : _mobiLinkUserSet.getObjects() ) {
                MobiLinkUserTC itemTC =
                    new MobiLinkUserTC( this, user );
                addItem( itemTC );
            }
        } catch( SAException e ) {
            Support.handleSAException( e );
            return false;
        }
        
        return true;
    }
    
    /**
     * Casts without checking, so any semantic object that is not an SAMobiLinkUser fails with
     * ClassCastException.
     */
    public MobiLinkUserTC getItemInstance( 
        SQLAnySemanticObject semObj ) {
            return new MobiLinkUserTC( this, (SAMobiLinkUser)semObj );
    }
    
    // Implement SCContainer methods
    
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }
    
    public SCMenu getCreationMenu() {
        // Built on the first call and then returned unchanged; the toolbar below follows the same
        // pattern.
        if ( _creationMenu != null ) {
            return _creationMenu;
        }
        
        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem( new SQLAnyMenuItem(
            NEW_MLUSER,
            ICON_NEW_MLUSER,
            Support.getString( "MLUSER_TABP_CREA_MENE_MOBILINK_USER" ),
            Support.getString( "CREA_MHNT_NEW_MOBILINK_USER" ) ) );
            return _creationMenu;
    }
    
    public SCToolBarButton[] getCreationToolBarButtons() {
        if ( _creationToolBar != null ) {
            return _creationToolBar;
        }
        
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                NEW_MLUSER,
                ICON_NEW_MLUSER,
                Support.getString( "CREA_TTIP_NEW_MOBILINK_USER" ) ) };
        return _creationToolBar;
    }
    
    
    public Object[] getDetailsPanels( JFrame frame ) {
        // After releaseResources this returns null rather than building panels from nulled fields.
        if ( areResourcesReleased() ) {
            return null;
        }
        
        if ( _detailsPanels != null ) {
            return _detailsPanels;
        }
        
        // The single details tab is a list panel titled with the MobiLink users string; it is
        // cached like the menus.
        JPanel subscriptionsTabPanel = Support.createDetailsListPanel(
            Support.getString( "TABP_MOBILINK_USERS" ) );
        
        _detailsPanels = new Object[] { subscriptionsTabPanel };
        
        return _detailsPanels;
    }
    
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList designTasks = null;
        
        // In design mode this is the static TASKS list shared by every folder instance, so
        // setExpanded below changes it for all of them. Expansion indices 0, 1 and 2 match the
        // three list positions in the returned array.
        if ( ModeManager.isDesign() ) {
            designTasks = TASKS;
        } else {  // Profile or Debug Mode
            designTasks = DatabaseTC.getDebugOrProfileModeTaskList( _database );
        }
        designTasks.setExpanded( getTaskListExpansionState( 0 ) );
        
        return new SCTaskList[] {
            designTasks,
                Support.getConnectedDatabasesTaskList(
                getTaskListExpansionState( 1 ), _database ),
                Support.getOtherTaskList( getTaskListExpansionState( 2 ),
                null, _database,
                new SQLAnyTaskItem(
                    HELP_ON_MLUSERS,
                    SAUtils.getMiscIcon( "help16.png" ),
                    Support.getString( "TASK_HELP_ON_MLUSERS" ) )
                )
        };
    }
    
    
    // Implement SCMultiContainer methods
    
    public boolean pasteItem( JFrame frame, Object scItem, 
        OutputParm<SQLAnySemanticObject> cloneHack ) {
            // Precondition: pasteItems in onCommand filters by PASTABLE_CLASS_NAMES. With
            // assertions off, a wrong type fails at the cast below instead.
            assert( scItem instanceof MobiLinkUserTC ) :
            "Unexpected item class: " + scItem.getClass().getName();
        
        // The dialog's result becomes the paste result, and cloneHack is handed through so the
        // dialog can report the object it created.
        return MobiLinkUserDuplicateDialog.showDialog( frame,
            ((MobiLinkUserTC)scItem).getMobiLinkUser(), _database,
            cloneHack );
    }
    
    public void onCommand( JFrame frame, int command, Enumeration items,
        int menuIndex ) {
            // 103 is the id of the paste menu item built in getContextMenu; 104 and 105 take the
            // same paste path. 210 and 211 only update task list expansion, and any id not listed
            // goes to the parent DatabaseTC.
            switch ( command ) {
                case 103:
                case 104:
                case 105:
                    pasteItems( frame, items, PASTABLE_CLASS_NAMES, null );
                    break;
                case NEW_MLUSER:
                    MobiLinkUserWizard.showDialog( frame, _database,
                        (byte) 2 );
                    break;
                case HELP_ON_MLUSERS:
                    Support.showHelpIndex(
                        "HELP_SA_MLUSER_TASK", frame, true );
                    break;

                case 210:
                case 211:
                    updateTaskListExpansionStates( command, menuIndex );
                    break;
                    
                default:
                    getDatabaseTC().onCommand( frame, command, items, menuIndex );
                    break;
            }
    }
    
    public void releaseResources() {
        // References are dropped before super.releaseResources, so that call runs with the fields
        // already null.
        _databaseTC = null;
        _mobiLinkUserSet = null;
        _database = null;
        
        _pasteMenuItem = null;
        
        super.releaseResources();
    }
    
    
    // SQLAnyBaseItem overrides
    
    public String getItemScript() {
        // MobiLinkUsers do not have scripts
        return null;
    }
    
    public Icon getImage( boolean expanded ) {
        return SAUtils.getIcon( "mluser", false );
    }
    
    public String getDisplayName( int columnIndex ) {
        String name = null;
        
        // Column 0 and COL_NAME both give the folder's own name, and the folder has no text for
        // any other column, so those return null.
        switch ( columnIndex ) {
            case 0:
            case COL_NAME:
                name = getDisplayName();
                break;
            default:
                // Empty for all folders
                break;
        }
        return name;
    }
    
    
    // SQLAnyBaseContainer overrides
    
    public SCMenu getContextMenu( boolean mousePopup, Enumeration itemEnum ) {
        if ( _contextMenu == null ) {
            _contextMenu = new SQLAnyMenu();
            _pasteMenuItem = new SQLAnyMenuItem( 
                103, 
                Support.ICON_PASTE,
                Support.getString( "MLUSER_FOLD_CTXT_MENU_PASTE" ),
                Support.getString( "MHNT_PASTE" ) );
            _contextMenu.addItem( _pasteMenuItem );
        }
        _pasteMenuItem.setEnabled( arePastable( 
            itemEnum, PASTABLE_CLASS_NAMES ) );
        return _contextMenu;
    }
    
    public int getEnabledViewerToolBarButtons( Enumeration itemEnum ) {
        // Starts from an empty mask of 0, so paste is the only toolbar button this folder can turn
        // on.
        return addPasteToMask( 0, itemEnum, PASTABLE_CLASS_NAMES );
    }
    
    public int queryDropItems( int operation, DataFlavor[] listOfDataFlavor,
        Enumeration itemEnum ) {
            // A drag is offered as a copy when arePastable accepts the dragged items, matching the
            // duplicate-on-paste path in pasteItem.
            return ( arePastable( itemEnum, PASTABLE_CLASS_NAMES ) ) ? 
                DnDConstants.ACTION_COPY : DnDConstants.ACTION_NONE;
    }
}
