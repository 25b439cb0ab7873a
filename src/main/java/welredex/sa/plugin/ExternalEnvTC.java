/*
 * Builds the viewer folder for one external environment of a database. Construction decides once,
 * from the environment's built-in type, whether external environment objects are supported. When
 * they are, the folder gets column headings, a creation menu and toolbar button, and a list
 * details panel. On opening, it fills itself from the database-wide object set, keeping only
 * objects whose environment id matches this one. After notification 100 first opens it, it listens
 * to that set and forwards only its own objects' events; close removes that listener. When objects
 * are unsupported, the creation menu and toolbar return null and a panel holding a single message
 * is shown instead.
 */
package welredex.sa.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.SAExternalEnvObjectSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.properties.ExternalEnvProperties;
import welredex.sa.plugin.wizards.ExternalEnvObjectWizard;

import java.awt.Window;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Represents the folder that contains the external environment and associated external environment objects to a database container.
 */
public class ExternalEnvTC extends SQLAnyBaseContainer {

    // Table header indices (for table panel)
    protected static final int COL_NAME           = 1;
    protected static final int COL_OBJECT_ID      = 2;
    protected static final int COL_OWNER          = 3;
    protected static final int COL_OWNER_ID       = 4;
    protected static final int COL_UPDATE_TIME    = 5;
    protected static final int COL_COMMENT        = 6;

    // Icon used on the creation menu item and toolbar button
    protected static final ImageIcon ICON_NEW_EXTENVOBJ = SAUtils.getToolBarIcon("newextenvobj");

    // Structural members
    protected ExternalEnvSetTC      _externalEnvSetTC;
    protected SAExternalEnv         _externalEnv;
    protected SAExternalEnvObjectSet _externalEnvObjectSet; // NULL if _areExternalObjectsSupported is FALSE
    protected SADatabase             _database;
    /**
     * Fixed at construction. It is true only when the environment has a built-in type that reports
     * object support, so a null type counts as unsupported.
     */
    protected boolean                _areExternalObjectsSupported;

    /**
     * Tests the configuration of the given external environment. The method displays a success message when the
     * test passes. Otherwise, it displays an exception with the error message.
     */
    public static void testConfiguration( Window owner, SAExternalEnv externalEnv ) {
        try {
            // On failure this throws SAException, which skips the success message and shows the
            // exception to the owner window instead.
            externalEnv.testConfiguration();
            Support.showInfo( owner, MessageText.format(Support.getString("EXTENV_INFO_TEST_CONFIGURATION_SUCCESSFUL"), new Object[] { externalEnv.getDisplayName() }) );
        } catch( SAException ex ) {
            Support.showSAException( owner, ex );
        }
    }

    //
    // Initialization routines
    //

    public ExternalEnvTC( ExternalEnvSetTC externalEnvSetTC, SAExternalEnv externalEnv ) {
        // The environment is dereferenced here before any field is set, so it must not be null;
        // its display name becomes the folder name.
        super( externalEnv.getDisplayName(), false, externalEnvSetTC, externalEnv, null );
        _externalEnvSetTC = externalEnvSetTC;
        _externalEnv = externalEnv;
        _database = externalEnv.getDatabase();

        SAExternalEnv.EnvType externalEnvType = externalEnv.getBuiltinEnvType();
        // Example: an environment whose built-in type is null gives false, exactly as a built-in
        // type whose areExternalObjectsSupported returns false does.
        this._areExternalObjectsSupported = (externalEnvType != null && externalEnvType.areExternalObjectsSupported());

        if (this._areExternalObjectsSupported) {
            // This is the set for the whole database, shared by every environment; filtering down
            // to this environment happens in _isMemberOfSet.
            this._externalEnvObjectSet = _database.getExternalEnvObjectSet();

            _attribs |= 1;

            // Headings are only set when objects are supported, because only then does the folder
            // list objects. The int array picks four of the six column ids, leaving out the object
            // id and owner id.
            setHeadingInfo(new SQLAnyHeader[] {
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_NAME"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_NAME"), COL_NAME, 150 ),
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_OBJECT_ID"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true ),
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_OWNER"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_OWNER"), COL_OWNER, 100 ),
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_OWNER_ID"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50, true ),
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_DATE_MODIFIED"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_DATE_MODIFIED"), COL_UPDATE_TIME, 150 ),
                    SQLAnyHeader.getInstance( Support.getString("EXTENVOBJ_TABP_SORT_MENU_COMMENT"), Support.getString("EXTENVOBJ_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150 )
            }, new int[] { COL_NAME, COL_OWNER, COL_UPDATE_TIME, COL_COMMENT }, COL_NAME );
        }
    }

    //
    // Operations
    //

    /**
     * Returns the external environment set object {@linkplain ExternalEnvSetTC folder container} that contains this folder.
     */
    public ExternalEnvSetTC getExternalEnvSetTC() {
        return _externalEnvSetTC;
    }

    /**
     * Returns the external environment represented by this container.
     */
    public SAExternalEnv getExternalEnv() {
        return _externalEnv;
    }

    /**
     * Returns the external environment object set for this item.
     */
    public SAExternalEnvObjectSet getExternalEnvObjectSet() {
        return _externalEnvObjectSet;
    }

    //
    // SQLAnyBaseContainer implementation
    //

    /*
     * Handles only events for objects that belong to this external environment.
     */
    public void objectSetChanged( SQLAnySemanticObjectSetEvent objEvent ) {
        // Once resources are released the fields are null, so later events are dropped here before
        // _isMemberOfSet would dereference _externalEnv.
        if( areResourcesReleased() ) {
            return;
        }
        // The listener receives changes to every environment's objects; only those with a matching
        // environment id reach the base handler.
        if( !_isMemberOfSet( objEvent.getObject() ) ) {
            return;
        }
        super.objectSetChanged( objEvent );
    }

    /**
     * Forces a complete reload of folder contents.
     */
    public boolean refreshFolder() {
        try {
            // The environment reload is forced by passing true. The object set is only marked
            // dirty here rather than reloaded.
            _externalEnv.load( true );
            if (this._areExternalObjectsSupported)
                ((SAExternalEnvObjectSet)this._database.getExternalEnvObjectSet()).markDirty();
            return true;
        } catch( SAException ex ) {
            // The error is reported and false is returned, so the caller sees that the refresh did
            // not complete.
            Support.handleSAException( ex );
            return false;
        }
    }

    /**
     * Opens and populates this folder.
     */
    public boolean open() {
        // A repeat call on an opened folder returns true without adding items again, which avoids
        // duplicate rows.
        if( isOpened() ) {
            return true;
        }
        if (_areExternalObjectsSupported) {
            try {
                // An SAException while reading the set stops population and returns false; items
                // added before the failure stay in the folder.
                for( SAExternalEnvObject externalEnvObj : _externalEnvObjectSet.getObjects() ) {
                    // The set holds objects of all environments; skip the others
                    if( !_isMemberOfSet( externalEnvObj ) ) {
                        continue;
                    }
                    addItem( new ExternalEnvObjectTC( this, externalEnvObj ) );
                }
            } catch( SAException ex ) {
                Support.handleSAException( ex );
                return false;
            }
        }
        return true;
    }

    /*
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer#getItemInstance(com.sybase.sqlanywhere.util.SQLAnySemanticObject)
     */
    public ExternalEnvObjectTC getItemInstance(SQLAnySemanticObject semanticObject) {
        // The cast assumes every semantic object passed in is an SAExternalEnvObject, the same
        // type _isMemberOfSet asserts.
        return new ExternalEnvObjectTC( this, (SAExternalEnvObject) semanticObject );
    }

    /**
     * Returns the Central profile for the current container.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Handle notifications.
     */
    public boolean onNotify( JFrame frame, int notification, Enumeration collection, int flags ) {
        // Without object support there is no set to listen to, so every notification goes straight
        // to the base.
        if (!this._areExternalObjectsSupported) {
            return super.onNotify( frame, notification, collection, flags );
        }
        switch( notification ) {
            case 100: {
                    // The opened state is read before the base call because that call may change
                    // it. Registering only when it was false before and handling succeeded adds
                    // the listener on the first open alone, never twice.
                    boolean isOpened =  isOpened();
                    boolean handled = super.onNotify( frame, notification, collection, flags );
                    if (handled && !isOpened) {
                        // Start listening to the object set once the folder has been opened
                        if (_externalEnvObjectSet != null) {
                            _externalEnvObjectSet.addObjectSetListener( this );
                        }
                    }
                    return handled;
                }
            default: {
                    return super.onNotify( frame, notification, collection, flags );
                }
        }
    }

    /**
     * Releases listeners.
     */
    public void close() {
        // This mirrors the registration condition, since the listener is only added after an open
        // with objects supported.
        if (_areExternalObjectsSupported && isOpened() && _externalEnvObjectSet != null) {
            _externalEnvObjectSet.removeObjectSetListener( this );
        }
        super.close();
    }

    /**
     * Returns the folder menu to display when in creation mode.
     */
    public SCMenu getCreationMenu() {
        if (!this._areExternalObjectsSupported) {
            return null;
        }
        // The menu is built once and cached in the inherited field, so later calls return the same
        // menu.
        if( _creationMenu != null ) {
            return _creationMenu;
        }
        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem( new SQLAnyMenuItem(
            NEW_EXTENVOBJ,
            ICON_NEW_EXTENVOBJ,
            Support.getString("EXTENVOBJ_TABP_CREA_MENE_EXTERNAL_ENVIRONMENT_OBJECT"),
            Support.getString("CREA_MHNT_NEW_EXTERNAL_ENVIRONMENT_OBJECT") ) );
        return _creationMenu;
    }

    /**
     *  Returns the folder toolbar buttons to display when in creation mode.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        // Like getCreationMenu, this returns null when objects are unsupported, so no create
        // button is offered.
        if (!this._areExternalObjectsSupported) {
            return null;
        }
        if( _creationToolBar != null ) {
            return _creationToolBar;
        }
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                NEW_EXTENVOBJ,
                ICON_NEW_EXTENVOBJ,
                Support.getString("CREA_TTIP_NEW_EXTERNAL_ENVIRONMENT_OBJECT") )
        };
        return _creationToolBar;
    }

    /**
     * Returns detail panels to be used with this folder.
     */
    public Object[] getDetailsPanels( JFrame frame ) {
        // Returns null after release; otherwise a single panel is built on the first call and
        // cached for later calls.
        if( areResourcesReleased() ) {
            return null;
        }
        if( _detailsPanels != null ) {
            return _detailsPanels;
        }
        Object extEnvObjDetailPanel;
        if (this._areExternalObjectsSupported) {
            // The list panel is created only when objects can exist; otherwise a panel with an
            // explanatory label fills the tab.
            extEnvObjDetailPanel = Support.createDetailsListPanel( Support.getString( "TABP_EXTERNAL_ENVIRONMENT_OBJECTS" ) );
        } else
            extEnvObjDetailPanel = new EmptyDetailsPanel();
            
        _detailsPanels = new Object[] { extEnvObjDetailPanel };
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
        // Task lists are taken from the parent set folder rather than built here.
        return _externalEnvSetTC.getSCTaskLists();
    }

    //
    // SQLAnyBaseItem overrides
    //

    public Icon getLargeImage() {
        return _externalEnv.getLargeIcon();
    }

    public Icon getImage( boolean selected ) {
        return _externalEnv.getIcon();
    }

    public String getSCItemType() {
        return _externalEnv.getDisplayType();
    }

    public String getDisplayName(int col) {
        // Delegates to the static helper so that the column mapping lives in one place.
        return _getDisplayName( _externalEnv, col );
    }

    /**
     * Returns the context menu for this external environment.
     */
    public SCMenu getContextMenu(boolean selected, Enumeration items) {
        // A new menu is built on every call; nothing is cached here.
        return _getContextMenu( _externalEnv );
    }

    /**
     * Returns the operations that the user can execute from the viewer.
     */
    public int getEnabledViewerToolBarButtons( Enumeration items ) {
        return 64;
    }

    /**
     * Notification call when a copy of an item is required.
     */
    public SCItem4 getDuplicateItem() {
        // Returns this container itself, not a copy.
        return this;
    }

    /**
     * Handles commands.
     */
    public void onCommand( JFrame frame, int id, Enumeration items, int param ) {
        switch( id ) {
            // Moves the selection to the parent folder that lists all environments.
            case WORK_WITH_ANOTHER_EXTENV: {
                    _externalEnvSetTC.select();
                    break;
                }
            case TEST_CONFIGURATION: {
                    testConfiguration( frame, _externalEnv );
                    break;
                }
            case NEW_EXTENVOBJ: {
                    ExternalEnvObjectWizard.showDialog( frame, this );
                    break;
                }
            // Command 107 opens the environment's properties dialog; the context menu's properties
            // item uses the same id.
            case 107: {
                    ExternalEnvProperties.showDialog( frame, _externalEnv );
                    break;
                }
            case HELP_ON_EXTENVS: {
                    Support.showHelpIndex( "HELP_SA_EXTENV_TASK", frame, true );
                    break;
                }
            case HELP_ON_EXTENVOBJS: {
                    Support.showHelpIndex( "HELP_SA_EXTENVOBJ_TASK", frame, true );
                    break;
                }
            // Both ids are passed, together with the parameter, to updateTaskListExpansionStates.
            case 210:
            case 211: {
                    updateTaskListExpansionStates( id, param );
                    break;
                }
            default: {
                    // Other commands are handled by the database container
                    _externalEnvSetTC.getDatabaseTC().onCommand( frame, id, items, param );
                    break;
                }
        }
    }

    /**
     * Removes references and clean up this container before it is removed from the list of containers.
     */
    public void releaseResources() {
        // Drops the references to the parent, the environment, the set and the database, then lets
        // the base release its own resources.
        _externalEnvSetTC = null;
        _externalEnv = null;
        _externalEnvObjectSet = null;
        _database = null;
        super.releaseResources();
    }

    //
    // Helpers
    //

    protected boolean _isMemberOfSet( Object o ) {
        // Only external environment objects are expected. With assertions disabled, a different
        // type fails at the cast on the next line instead.
        assert o instanceof SAExternalEnvObject : "Unexpected object type: " + o.getClass().getName();
        SAExternalEnvObject extenvobj = (SAExternalEnvObject)o;

        // An object belongs here when its environment id equals this environment's object id,
        // compared with equals rather than by reference.
        return (extenvobj.getExternalEnvId().equals(_externalEnv.getObjectId()));
    }

    /**
     * Returns the display name to be used as the column entry for the given column index.
     */
    protected static String _getDisplayName( SAExternalEnv env, int col ) {
        // Columns 0 and 1 both give the name. Columns 2 to 8 give the id, the scope, result-set
        // support as yes or no, the location, the user name, the user id and the comment with
        // whitespace compressed. Any other index returns null.
        switch( col ) {
            case 0:
            case 1: {
                return env.getDisplayName();
            }
            case 2: {
                return String.valueOf( env.getObjectId() );
            }
            case 3: {
                return env.getScope().getLocalizedName();
            }
            case 4: {
                return Support.getYesNoString( env.getSupportsResultSets() );
            }
            case 5: {
                return env.getLocation();
            }
            case 6: {
                return env.getUserName();
            }
            case 7: {
                return SQLAnyUtils.toString( env.getUserId() );
            }
            case 8: {
                return SQLAnyUtils.compressWhitespace( env.getComment() );
            }
        }
        return null;
    }

    /**
     * Returns a context menu used for an external environment.
     */
    protected static SCMenu _getContextMenu( SAExternalEnv env ) {
        SQLAnyMenu menu = new SQLAnyMenu();
        SAExternalEnv.EnvType externalEnvType = env.getBuiltinEnvType();
        // The test item appears when the built-in type is null or supports testing; only a
        // built-in type that reports no support loses it. Its separator is added with it, so the
        // menu never starts with a separator.
        if (externalEnvType == null || externalEnvType.isTestConfigurationSupported()) {
            menu.addItem( new SQLAnyMenuItem(
                TEST_CONFIGURATION,
                Support.getString("EXTENV_CTXT_MENU_TEST_CONFIGURATION"),
                Support.getString("EXTENV_CTXT_MHNT_TEST_CONFIGURATION") ) );

            menu.addItem( new SQLAnyMenuItem() );
        }
        // The properties item is always present and uses command 107, which onCommand handles.
        menu.addItem( new SQLAnyMenuItem(
            107,
            Support.ICON_PROPERTIES,
            Support.getString("EXTENV_CTXT_MENU_PROPERTIES"),
            Support.getString("MHNT_PROPERTIES") ) );

        return menu;
    }

    //
    // Inner Classes
    //

    /**
     * Panel displayed when the external environment does not support external environment objects.
     */
    protected class EmptyDetailsPanel extends JPanel implements SCDetailsPanel4 {
        /**
         * Used in place of the object list and holds only a label, so the panel callbacks below
         * have nothing to update.
         */
        protected EmptyDetailsPanel() {
            add( new SybLabel( Support.getString("EXTENV_INFO_NO_EXTERNAL_ENVIRONMENT_OBJECTS") ) );
        }

        public void releaseResources() {
        }
        public void setViewerManager( SCViewerManager viewerManager ) {
            Support.getViewerSupport().getViewerManager();
        }
        public void onOpen( SCContainer container ) {
        }
        public void onSetActive() {
        }
        public void onKillActive() {
        }
        public void redisplayItem( SCItem item ) {
        }
        public void addItem( SCItem item ) {
        }
        public void deleteItem( SCItem item ) {
        }
        public String getPanelName() {
            return Support.getString("TABP_EXTERNAL_ENVIRONMENT_OBJECTS");
        }
        public void setPanelName( String panelName ) {
        }
        public JComponent getJComponent() {
            return this;
        }
        public void refresh() {
        }
        //
        // SCDetailsPanel4
        //
        public SCDetailsContainer getSCDetailsContainer() {
            // No details container is tied to this panel, so null is returned.
            return null;
        }
        public void setSCDetailsContainer( SCDetailsContainer container ) {
        }
        public void selectFirstItem() {
        }
        public void selectAllItems() {
        }
        public void invertSelectedItems() {
        }
        public boolean onKillActiveNotification() {
            // Always lets the viewer leave this panel.
            return true;
        }
    }
}
