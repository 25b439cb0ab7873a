/*
 * Stands for one MobiLink user, both as a tree node under MobiLinkUserSetTC and as a row in that
 * folder's list. Its column text comes from the wrapped SAMobiLinkUser, read with the column ids
 * MobiLinkUserSetTC declares. Its details pane lists that user's subscriptions through a
 * MobiLinkSubscriptionSetDC, which is created on demand and freed by close() or
 * releaseResources(). PublicationTC items can be pasted or dropped here; the drop is offered as a
 * link and handled by PublicationTC._pasteMobiLinkUser. The context menu's cut, copy, delete,
 * paste and properties ids are handled in onCommand, and any other id goes to the DatabaseTC above
 * the parent folder.
 */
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
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSettings;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.properties.MobiLinkUserProperties;
import welredex.sa.plugin.wizards.MobiLinkSubscriptionWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/** Class that serves as the Tree Container, SC Item, and 
 *  Folder Container for a MobiLinkUser in a MobiLinkUser Folder.
 */
public class MobiLinkUserTC extends SQLAnyBaseContainer
{
    /**
     * Hardcoded task list
     */
    protected static final SQLAnyTaskList TASKS =
        new SQLAnyTaskList( Support.getString( "TSKL_MLUSER_DESIGN" ), 
        new SQLAnyTaskItem[] {
        new SQLAnyTaskItem( 
            NEW_MLSUB,
            SAUtils.getTaskIcon( "mlsub" ),
            Support.getString( "TASK_CREATE_MLSUB" ) )
        } );

    /**
     * Names of the classes that this item can paste.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = {
        "welredex.sa.plugin.PublicationTC"
    };
    
    /**
     * Null until getMobiLinkSubscriptionSetDC first runs; close and releaseResources free and null
     * it, so the next call to the getter builds a fresh one.
     */
    protected MobiLinkSubscriptionSetDC _mobiLinkSubscriptionSetDC;
    /**
     * Parent folder, used to reach DatabaseTC for filtering and command forwarding. It is null for
     * items made by getDuplicateItem.
     */
    protected MobiLinkUserSetTC _mobiLinkUserSetTC;
    protected SAMobiLinkUser _mobiLinkUser;
    protected SADatabase _database;
    
    /**
     * Kept so getContextMenu can re-enable the paste entry on each call while the menu itself
     * stays cached.
     */
    protected SQLAnyMenuItem _pasteMenuItem;
    
    /** Constructor.
     *  @param mobiLinkUserSetTC the MobiLink user folder that this MobiLink User is in
     *  @param mobiLinkUser the MobiLink user
     */
    public MobiLinkUserTC( MobiLinkUserSetTC mobiLinkUserSetTC, 
        SAMobiLinkUser mobiLinkUser ) {
            // Passes the user as the item's semantic object and null where the folder passed its
            // set.
            super( mobiLinkUser.getDisplayName(), false, mobiLinkUserSetTC,
                mobiLinkUser, null );
            
            _mobiLinkUserSetTC = mobiLinkUserSetTC;
            _mobiLinkUser = mobiLinkUser;
            // Taken from the user rather than from the parent folder, so _database is set even
            // when the parent is null, as in getDuplicateItem.
            _database = mobiLinkUser.getDatabase();
    }
    
    public MobiLinkUserSetTC getMobiLinkUserSetTC() {
        return _mobiLinkUserSetTC;
    }
    
    public SAMobiLinkUser getMobiLinkUser() {
        return _mobiLinkUser;
    }
    
    public MobiLinkSubscriptionSetDC getMobiLinkSubscriptionSetDC() {
        // Creates the container on the first call only, so repeated calls share one instance until
        // close releases it.
        if ( _mobiLinkSubscriptionSetDC != null ) {
            return _mobiLinkSubscriptionSetDC;
        }
        
        _mobiLinkSubscriptionSetDC = new MobiLinkSubscriptionSetDC( this );
        return _mobiLinkSubscriptionSetDC;
    }
    
    // Implement Base Container Wrapper abstract methods

    public boolean refreshFolder() {
        // Reloads this user with load(true) and marks the database-wide subscription set dirty so
        // the subscription tab re-reads it. Returns false if either call throws, after the error
        // is reported.
        boolean refreshedOK = false;
        
        try {
            _mobiLinkUser.load( true );
            _database.getMobiLinkSubscriptionSet().markDirty();
            
            refreshedOK = true;
        } catch ( SAException x ) {
            Support.handleSAException( x );
        }
        
        return refreshedOK;        
    }
        
    // Implement SCContainer methods
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public void close() {
        // The container is released before super.close, so a later open builds a new one through
        // the getter instead of reusing released state.
        if ( _mobiLinkSubscriptionSetDC != null ) {
            _mobiLinkSubscriptionSetDC.releaseResources();
        }
        _mobiLinkSubscriptionSetDC = null;
        
        super.close();        
    }
    
    public Object[] getDetailsPanels( JFrame frame ) {
        // Returns null once resources are released; otherwise the first result is cached and
        // returned on later calls.
        if ( areResourcesReleased() ) {
            return null;
        }
        
        if ( _detailsPanels != null ) {
            return _detailsPanels;
        }
        
        List detailsPanels = new ArrayList();
        DatabaseTC databaseTC = _mobiLinkUserSetTC.getDatabaseTC();
        // Adds the subscriptions tab only when MLSUB objects are not filtered. If they are
        // filtered, the array has length 0 and stays cached that way until the panels are rebuilt.
        if ( !databaseTC.isFiltered( Filters.ObjectType.MLSUB ) ) {
            JPanel subscriptionsTabPanel = Support.createDetailsListPanel(
                Support.getString( "TABP_SYNCHRONIZATION_SUBSCRIPTIONS" ),
                getMobiLinkSubscriptionSetDC() );
            detailsPanels.add( subscriptionsTabPanel );
        }
        
        _detailsPanels = detailsPanels.toArray(
            new Object[ detailsPanels.size() ] );
        return _detailsPanels;
    }
    
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList designTasks = null;
        
        // In design mode this is the shared static TASKS list, so the expansion state set below
        // applies to every user node. Indices 0 to 2 are the positions in the returned array.
        if ( ModeManager.isDesign() ) {
            designTasks = TASKS;
        } else {  // Profile or Debug Mode
            designTasks = DatabaseTC.getDebugOrProfileModeTaskList( _database );
        }
        designTasks.setExpanded( getTaskListExpansionState( 0 ) );

        // This task list adds an item for working with another user and help items for both
        // subscriptions and users.
        return new SCTaskList[] {
            designTasks,
            Support.getConnectedDatabasesTaskList(
                getTaskListExpansionState( 1 ), _database ),
            Support.getOtherTaskList( getTaskListExpansionState( 2 ),
                new SQLAnyTaskItem(
                    WORK_WITH_ANOTHER_MLUSER,
                    SAUtils.getTaskIcon( "mluser" ),
                    Support.getString( "TASK_WORK_WITH_MLUSER" ) ),
                _database,
                new SQLAnyTaskItem(
                    HELP_ON_MLSUBS,
                    SAUtils.getMiscIcon( "help16.png" ),
                    Support.getString( "TASK_HELP_ON_MLSUBS" ) ),
                new SQLAnyTaskItem(
                    HELP_ON_MLUSERS,
                    SAUtils.getMiscIcon( "help16.png" ),
                    Support.getString( "TASK_HELP_ON_MLUSERS" ) )
            )
        };
    }

    public Icon getLargeImage() {
        return _mobiLinkUser.getLargeIcon();
    }
    
    public void deleteItems( JFrame frame, ArrayList items,
        boolean askIfDelete ) {
            // When asked to confirm and the dialog returns false, nothing is deleted.
            if ( askIfDelete ) {
                if ( !DeleteObjectsDialog.showDialog(
                    frame, items ) ) {
                        return;
                    }
            }
            try {
                // Each entry must be a MobiLinkUserTC. Users are deleted in list order; the first
                // SAException ends the loop, so users deleted before it stay deleted and later
                // ones are left untouched.
                Iterator i = items.iterator();
                while ( i.hasNext() ) {
                    MobiLinkUserTC item = 
                        (MobiLinkUserTC) i.next();
                    item.getMobiLinkUser().delete();
                }
            } catch ( SAException x ) {
                Support.handleSAException( frame, x );
            }
    }
    
    // Implement SCMultiContainer and SCItem methods
    
    public boolean pasteItem( JFrame frame, Object item,
        OutputParm<SQLAnySemanticObject> hack ) {
            // Precondition: pasteItems in onCommand filters by PASTABLE_CLASS_NAMES. With
            // assertions off, another type fails at the cast below.
            assert item instanceof PublicationTC : 
            "Unexpected item class: " + item.getClass().getName();
        // Pastes the publication for this node's user and database, and hands hack through for the
        // paste code to fill.
        return PublicationTC._pasteMobiLinkUser( frame, _database,
            ((PublicationTC)item).getPublication(), _mobiLinkUser, hack );
    }
    
    public void onCommand( JFrame frame, int command, Enumeration items, 
        int menuIndex ) {
            // 101, 102, 103, 106 and 107 are the ids of the cut, copy, paste, delete and
            // properties entries built in getContextMenu; 104 and 105 share the paste path, and
            // 210 and 211 only update task list expansion.
            switch ( command ) {
                case 101:
                    cutItems( frame, items,
                        Support.getString( "MLUSER_WARN_OBJECTS_NOT_COPIED" ) );
                    break;
                case 102:
                    copyItems( frame, items );
                    break;
                case 103:
                case 104:
                case 105:
                    pasteItems( frame, items, PASTABLE_CLASS_NAMES, null );
                    break;
                case 106:
                    deleteItems( frame, items );
                    break;                    
                case 107:
                    MobiLinkUserProperties.showDialog(
                        frame, _mobiLinkUser );
                    break;
                case WORK_WITH_ANOTHER_MLUSER:
                    // Selecting the parent folder shows the full user list, from which another
                    // user can be picked.
                    _mobiLinkUserSetTC.select();
                    break;
                case NEW_MLSUB:
                    MobiLinkSubscriptionWizard.showDialog( frame, 
                        _mobiLinkSubscriptionSetDC );
                    break;
                case HELP_ON_MLUSERS:
                    Support.showHelpIndex(
                        "HELP_SA_MLUSER_TASK", frame, true );
                    break;
                case HELP_ON_MLSUBS:
                    Support.showHelpIndex(
                        "HELP_SA_MLSUB_TASK", frame, true );
                    break;
                case 210:
                case 211:
                    updateTaskListExpansionStates( command, menuIndex );
                    break;
                    
                default:
                    _mobiLinkUserSetTC.getDatabaseTC().onCommand( frame, 
                        command, items, menuIndex );
                    break;
            }
    }
    
    public void releaseResources() {
        // Frees the subscription container first because it was built from this node; the other
        // references are then nulled before super.releaseResources runs.
        if ( _mobiLinkSubscriptionSetDC != null ) {
            _mobiLinkSubscriptionSetDC.releaseResources();
        }
        _mobiLinkSubscriptionSetDC = null;
        
        _mobiLinkUserSetTC = null;
        _mobiLinkUser = null;
        _database = null;
        
        _pasteMenuItem = null;
        
        super.releaseResources();
    }

    
    // SQLAnyBaseItem overrides
    
    public Icon getImage( boolean selected ) {
        return _mobiLinkUser.getIcon();
    }
    
    public String getSCItemType() {
        return _mobiLinkUser.getDisplayType();
    }
    
    public String getDisplayName( int columnIndex ) {
        // Column 0 gives the display name and COL_NAME the plain name. The sync id is turned into
        // text by SQLAnyUtils.toString, the connection type is mapped to its display form, and an
        // unknown column returns null.
        String columnString = null;
        
        switch( columnIndex ) {
            case 0:
                columnString = _mobiLinkUser.getDisplayName();
                break;
            case MobiLinkUserSetTC.COL_NAME:
                columnString = _mobiLinkUser.getName();
                break;
            case MobiLinkUserSetTC.COL_SYNC_ID:
                columnString = SQLAnyUtils.toString( 
                    _mobiLinkUser.getSyncId() );
                break;
            case MobiLinkUserSetTC.COL_SERVER_CONN_TYPE:
                columnString = SAMobiLinkSettings.getDisplayServerConnType( 
                    _mobiLinkUser.getServerConnType() );
                break;
            case MobiLinkUserSetTC.COL_SERVER_CONNECT:
                columnString = _mobiLinkUser.getServerConnect();
                break;
            case MobiLinkUserSetTC.COL_OPTIONS:
                columnString = _mobiLinkUser.getDisplayObfuscatedOptions();
                break;
           default:
                break;
        }
        return columnString;
    }    
    
    // SQLAnyBaseContainer overrides
    
    public SCMenu getContextMenu( boolean mousePopup, Enumeration itemEnum ) {
        // Built once, in this order: cut, copy, delete, separator, paste, separator, properties.
        // Empty SQLAnyMenuItem objects act as the separators, and only the paste entry's enabled
        // state changes on later calls.
        if ( _contextMenu == null ) {
            _contextMenu = new SQLAnyMenu();
            
            _contextMenu.addItem( new SQLAnyMenuItem( 101,
                Support.ICON_CUT,
                Support.getString( "MLUSER_CTXT_MENU_CUT" ),
                Support.getString( "MHNT_CUT" ) ) );
            _contextMenu.addItem( new SQLAnyMenuItem( 102,
                Support.ICON_COPY,
                Support.getString( "MLUSER_CTXT_MENU_COPY" ),
                Support.getString( "MHNT_COPY" ) ) );
            _contextMenu.addItem( new SQLAnyMenuItem( 106,
                Support.ICON_DELETE,
                Support.getString( "MLUSER_CTXT_MENU_DELETE" ),
                Support.getString( "MHNT_DELETE" )  ) );
            _contextMenu.addItem( new SQLAnyMenuItem() );
            
            _pasteMenuItem = new SQLAnyMenuItem( 103, 
                Support.ICON_PASTE,
                Support.getString( "MLUSER_CTXT_MENU_PASTE" ),
                Support.getString( "MHNT_PASTE" )  );
            _contextMenu.addItem( _pasteMenuItem );
            _contextMenu.addItem( new SQLAnyMenuItem() );
            
            _contextMenu.addItem( new SQLAnyMenuItem( 
                107,
                Support.ICON_PROPERTIES,
                Support.getString( "MLUSER_CTXT_MENU_PROPERTIES" ),
                Support.getString( "MHNT_PROPERTIES" ) ) );
        }
        _pasteMenuItem.setEnabled( arePastable( 
            itemEnum, PASTABLE_CLASS_NAMES ) );
        
        return _contextMenu;
    }
    
    public int getEnabledViewerToolBarButtons( Enumeration itemEnum ) {    
        // Passes 108 as the starting mask, and addPasteToMask adds the paste button when the items
        // qualify.
        return addPasteToMask( 108, 
            itemEnum, PASTABLE_CLASS_NAMES );
    }
    
    // SQLAnyBaseItem overrides
    
    public int queryDropItems( int operation, DataFlavor[] listOfDataFlavor,
        Enumeration listOfScItemEnum ) {
            // Offers a link rather than the folder's copy, since a dropped publication is joined
            // to this user instead of being duplicated.
            return ( arePastable( listOfScItemEnum, PASTABLE_CLASS_NAMES ) ) ? 
                DnDConstants.ACTION_LINK : DnDConstants.ACTION_NONE;
    }
    
    public SCItem4 getDuplicateItem() {
        try {
            // The duplicate is wrapped with a null parent folder, so its getMobiLinkUserSetTC
            // returns null. On SAException the error is reported and null is returned.
            SAMobiLinkUser duplicateMobiLink = _mobiLinkUser.duplicate();
            MobiLinkUserTC duplicateTC = new MobiLinkUserTC( 
                null, duplicateMobiLink );
            return duplicateTC;
        } catch( SAException e ) {
            Support.handleSAException( e );
        }
        return null;
    }
}
