/*
 * Shows one database view as an expandable tree container whose child items are the view's
 * columns, and supplies that view's details tabs, task lists, context menu, toolbar state and
 * command handling. Instance methods build panels and detail containers on first request and cache
 * them in fields; close and releaseResources destroy those objects and null the fields. Most of
 * the behaviour lives in protected static helpers that take the item and its SAView as parameters,
 * so another item type such as ViewI (which _onCommand and _goToView cast to) can share them. A
 * command enters through onCommand and reaches _onCommand, which opens dialogs, forwards editor
 * commands to the SQL editor panel, runs view operations such as validate, truncate, recompile or
 * disable, and passes any unmatched command to the enclosing DatabaseTC. Pasting a user or user
 * container onto a view asks for confirmation and then grants that user permissions on the view.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.dialogs.TableSetClusteredIndexDialog;
import welredex.sa.plugin.dialogs.TableUnloadDataDialog;
import welredex.sa.plugin.dialogs.ViewRefreshDataDialog;
import welredex.sa.plugin.properties.ViewProperties;
import welredex.sa.plugin.wizards.ViewWizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Tree controller for a view, whose children are the view's columns.
 */
public class ViewTC extends SQLAnyBaseContainer 
{
    //-------------------------------
    // Enumerations and constants
    //-------------------------------
    
    /**
     * Type of view
     */
    protected static enum ItemType
    {
        /**
         * Carries the Save and Revert menu hints for an ordinary view; _getContextMenu reaches
         * them through ItemType.decode of the view's type.
         */
        VIEW      (Support.getString("VIEW_CTXT_MHNT_SAVE_VIEW"),     Support.getString("VIEW_CTXT_MHNT_REVERT_VIEW")),
        /**
         * Same pair of hints, with the wording for a materialized view.
         */
        MATVIEW   (Support.getString("VIEW_CTXT_MHNT_SAVE_MATVIEW"),  Support.getString("VIEW_CTXT_MHNT_REVERT_MATVIEW"));

        /**
         * Hint text for the Save context menu item. It is looked up once, when the enum constants
         * are created, and not changed afterwards.
         */
        protected String         _ctxtMhntSave;
        /**
         * Hint text for the Revert context menu item, set once alongside _ctxtMhntSave.
         */
        protected String         _ctxtMhntRevert;
        
        // Utility methods that isolate switch statements on the Type enum.
        
        protected static ItemType   decode( SAView.ViewType viewType )
        {
            // Maps each SAView.ViewType to the matching ItemType one to one. Any other value ends
            // in an AssertionError instead of a null, so a new view type must be added here before
            // menus can be built for it.
            switch( viewType )
            {
                case VIEW:      return VIEW;
                case MATVIEW:   return MATVIEW;

                default:
                    throw new AssertionError( "Unexpected view type: " + viewType );
            }
        }

        /**
         * Runs once per constant during enum initialization, so both Support.getString lookups
         * happen a single time per constant.
         */
        private ItemType( String ctxtMhntSave, String ctxtMhntRevert )
        {
            _ctxtMhntSave = ctxtMhntSave;
            _ctxtMhntRevert = ctxtMhntRevert;
        }
    }
    
    // Column identifiers to pass to getDisplayName()
    
    // (start at 1, because zero is reserved for the generic "display name" column)
    protected static final int              COL_NAME = 1;
    /**
     * COL_COLUMN_ID is also passed as the last argument of setHeadingInfo in the constructor, and
     * its header, like COL_OBJECT_ID's, is created with the extra true flag.
     */
    protected static final int              COL_COLUMN_ID = 2;
    /**
     * COL_OBJECT_ID (3) is left out of the default visible set {1, 2, 4, 5, 6} given in the
     * constructor, so by default that column is not shown.
     */
    protected static final int              COL_OBJECT_ID = 3;
    protected static final int              COL_DATA_TYPE = 4;
    protected static final int              COL_NULLS = 5;
    protected static final int              COL_COMMENT = 6;

    /**
     * Fully qualified class names handed to arePastable and addPasteToMask. Only a user container
     * or a single user item is accepted, and _pasteItem has exactly one branch for each of these
     * two classes and throws for anything else, so the list and that method must change together.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = 
    {
        "welredex.sa.plugin.UserTC",
        "welredex.sa.plugin.UserI",
    };
    
    //-------------------------------
    // Member variables
    //-------------------------------
    
    protected SQLEditorPanel                     _sqlEditorPanel;
    /**
     * Created on demand from _view by getResultSetDetailsPanel. It is destroyed and set to null in
     * onNotify on command 204, in close and in releaseResources, so the next request builds a
     * fresh panel.
     */
    protected ResultSetDetailsPanel              _resultSetDetailsPanel;
    /**
     * Lazily built detail container for the view's indexes. getDetailsPanels only shows it for
     * materialized views.
     */
    protected IndexSetDC                         _indexSetDC;
    /**
     * Lazily built detail container for the view's triggers. getDetailsPanels only shows it for
     * non-materialized views when the server supports instead-of triggers.
     */
    protected TriggerSetDC                       _triggerSetDC;
    /**
     * Dependent views and referenced objects share one class and differ only in the ContainerType
     * passed at construction: VIEW_DEP here, VIEW_REF in the next field.
     */
    protected ViewDependencySetDC                _dependentViewSetDC;
    protected ViewDependencySetDC                _referencedObjectSetDC;
    /**
     * Parent folder. It is null for a container built by _getDuplicateItem, and it is cleared by
     * releaseResources.
     */
    protected ViewSetTC                          _viewSetTC;
    /**
     * The view this container presents. releaseResources sets it to null, which is why methods
     * that read it check areResourcesReleased first.
     */
    protected SAView                             _view;
    /**
     * Taken from the view at construction so that methods do not have to call _view.getDatabase()
     * each time.
     */
    protected SADatabase                         _database;

    //-------------------------------
    // Static methods
    //-------------------------------
    
    /** Close the open query in the view's result set details panel */  
    public static void closeQueryForResultSetDetailsPanel( SAView view )
    {
        // The displayName is used to traverse to the right containing ViewTC
        DatabaseTC      dbtc = ProviderTC.getDatabaseTC( view.getDatabase() );
        // Walks from the view's database to its view folder, and from there to this view's
        // container.
        ViewSetTC       vistc = dbtc.getViewSetTC();
        // findItem matches on the display name. The null check below skips the cleanup when no
        // container with that name is found.
        ViewTC          vtc = (ViewTC)vistc.findItem( view.getDisplayName() );
        
        if( vtc != null )
        {
            // getResultSetDetailsPanel builds a panel if none exists yet. In that case the new
            // panel simply reports no open query.
            ResultSetDetailsPanel rsdp = vtc.getResultSetDetailsPanel();
            if( rsdp.isQueryOpen() )
            {
                // _truncateData and _disable call this method before they change the view, so any
                // open query is closed first.
                rsdp.closeQuery();
            }
        }
    }
    
    //-------------------------------
    // Construction and finalization
    //-------------------------------

    /**
     * Constructor
     */
    public ViewTC( ViewSetTC viewSetTC, SAView view ) 
    {
        // The column set is passed to the superclass only when the view is already loaded.
        // Otherwise it passes null, and open() fetches the columns when the folder is first
        // expanded.
        super( view.getDisplayName(), false, viewSetTC, view, 
               // Columns are lazily loaded
               view.isLoaded() ? view.getColumnSet() : null );
        
        _viewSetTC = viewSetTC;
        _view = view;
        // The database is cached here. Later code, for example getDetailsPanels and
        // getCreationMenu, asks it about legacy status and server support.
        _database = view.getDatabase();
        
        // Six column headers with widths 200, 50, 55, 100, 100 and 100. The int array picks the
        // columns shown by default; these are the COL_* constants except COL_OBJECT_ID.
        setHeadingInfo( new SQLAnyHeader[] {
            
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_NAME"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_NAME"), 
                                      COL_NAME, 200 ),
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_ID"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_ID"), 
                                      COL_COLUMN_ID, 50, true ),
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_OBJECT_ID"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_OBJECT_ID"), 
                                      COL_OBJECT_ID, 55, true ),
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_DATA_TYPE"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_DATA_TYPE"), 
                                      COL_DATA_TYPE, 100 ),
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_ALLOWS_NULL"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_ALLOWS_NULL"), 
                                      COL_NULLS, 100 ),
            SQLAnyHeader.getInstance( Support.getString("VIEWCOL_TABP_SORT_MENU_COMMENT"), 
                                      Support.getString("VIEWCOL_TABP_TBLH_ABRV_COMMENT"), 
                                      COL_COMMENT, 100 ), 
            },
            new int[] { 1, 2, 4, 5, 6 }, // column IDs to show by default 
            COL_COLUMN_ID);
    }
    
    //-------------------------------
    // Accessors
    //-------------------------------
    
    /** Return the parent ViewSetTC of this container. */
    public ViewSetTC getViewSetTC()
    {
        // Null for a container made by _getDuplicateItem, and null after releaseResources.
        return _viewSetTC; 
    }

    /** Return the SAView represented by this container. */
    public SAView getView()
    {
        return _view; 
    }

    /**
     * Get the SQL Editor Panel details tab
     */
    public SQLEditorPanel getSQLEditorPanel( )
    {
        // Built on first request and reused until close or releaseResources destroys it.
        // getContextString reads the field directly, so before the first call here it sees null
        // and adds no '*'.
        if( _sqlEditorPanel != null )
        {
            return _sqlEditorPanel;
        }
        
        _sqlEditorPanel = new SQLEditorPanel( this );
        
        return _sqlEditorPanel;
    }    

    /**
     * Get the result set details panel at the bottom of the SQL Editor panel.
     */
    public ResultSetDetailsPanel getResultSetDetailsPanel()
    {
        if( _resultSetDetailsPanel != null )
        {
            return _resultSetDetailsPanel;
        }
        
        // The panel is built from the SAView rather than from this container, so it works with the
        // view's own state.
        _resultSetDetailsPanel = new ResultSetDetailsPanel( _view );
        
        return _resultSetDetailsPanel;
    }
    
    public IndexSetDC getIndexSetDC()
    {
        if( _indexSetDC != null )
        {
            return _indexSetDC;
        }
        
        // Same lazy pattern as the panels above: built once, then reused until close or
        // releaseResources releases it and clears the field.
        _indexSetDC = new IndexSetDC( this );
        
        return _indexSetDC;
    }    

    public TriggerSetDC getTriggerSetDC()
    {
        if( _triggerSetDC != null )
        {
            return _triggerSetDC;
        }
        
        _triggerSetDC = new TriggerSetDC( this );
        
        return _triggerSetDC;
    }    

    public ViewDependencySetDC getDependentViewSetDC()
    {
        if( _dependentViewSetDC != null )
        {
            return _dependentViewSetDC;
        }
        
        // VIEW_DEP selects the dependent-views flavour of ViewDependencySetDC.
        _dependentViewSetDC = new ViewDependencySetDC( this,
                                                       ViewDependencySetDC.ContainerType.VIEW_DEP );
        
        return _dependentViewSetDC;
    }    

    public ViewDependencySetDC getReferencedObjectSetDC()
    {
        if( _referencedObjectSetDC != null )
        {
            return _referencedObjectSetDC;
        }
        
        // VIEW_REF selects the referenced-objects flavour of the same class.
        _referencedObjectSetDC = new ViewDependencySetDC( this,
                                                          ViewDependencySetDC.ContainerType.VIEW_REF );
        
        return _referencedObjectSetDC;
    }    

    /**
     * Forces the view to reload, then marks the database's index, trigger and view-dependency sets
     * dirty so their detail tabs fetch again. If load throws, the error is reported, the dirty
     * marks are skipped because they come after load inside the try, and the method returns false.
     */
    public boolean refreshFolder()
    {
        try
        {
            _view.load( true /*forceRefresh*/ );
            
            // Mark our dependent objects dirty so they update next time they're displayed
            _database.getIndexSet().markDirty();
            _database.getTriggerSet().markDirty();
            _database.getViewDependencySet().markDirty();
            
            return true;
        }
        catch( SAException e )
        {
            Support.handleSAException( e );
        }
        
        return false;
    }
    
    /**
     * Open the folder.
     * 
     * @return Whether or not the folder was opened. If this method
     * returns false, the folder may not be expanded.
     */
    public boolean open()
    {
        // The guard stops a second open from adding the column items again.
        if( isOpened( ) )
        {
            // Already opened, nothing to do...
            return true;
        }
        
        try
        {
            // Fetching the column set can throw SAException. Each column becomes one ViewColumnI
            // child. If the exception comes partway through, the items already added remain.
            for( SAViewColumn col : _view.getColumnSet().getObjects() )
            {
                addItem( new ViewColumnI( this, col ) );
            }

            return true;
        }
        catch( SAException e )
        {
            // The error is reported and false is returned, so the folder is not expanded.
            Support.handleSAException( e );
        }
        
        return false;
    }
    
    /**
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer#getItemInstance
     */
    @Override
    public ViewColumnI getItemInstance( SQLAnySemanticObject semObj )
    {
        // The framework supplies the semantic object. It must be an SAViewColumn, or the cast
        // throws ClassCastException.
        return new ViewColumnI( this, (SAViewColumn)semObj );
    }

    //-------------------------------
    // SCItem4 overrides
    //-------------------------------

    public SCProfile getSCProfile()
    {
        // Every ViewTC returns the same profile from Support, so settings are not kept per view.
        return Support.getProfile();
    }

    /**
     * Handle a notification; when the tree item is closed, the result set
     * details panel is destroyed.
     * @return False if the superclass rejected the notification, true otherwise.
     */
    @Override
    public boolean onNotify( JFrame frame, int command, Enumeration currSelected, int type )
    {
        // The superclass is consulted first. If it rejects the notification, the local cleanup
        // below does not run.
        if( !super.onNotify( frame, command, currSelected, type ) )
        {
            return false;
        }

        switch( command )
        {
            case 204:
                // Destroys the panel, then nulls the field, so a later getResultSetDetailsPanel
                // creates a fresh one instead of reusing a destroyed panel.
                if( _resultSetDetailsPanel != null )
                {
                    _resultSetDetailsPanel.destroy();
                }
                 _resultSetDetailsPanel = null;
                 break;
            default:
        }
        
        return true;
    }
    
    /**
     * @see com.sybase.central.SCItem4#close()
     */
    @Override
    public void close()
    {
        // Tears down the two panels and releases the four detail containers, then nulls each field
        // so the getters rebuild them later. Unlike releaseResources, it keeps _view, _viewSetTC
        // and _database, so the container can still be reopened.
        if( _sqlEditorPanel != null )
        {
            _sqlEditorPanel.destroy();
        }
        if( _resultSetDetailsPanel != null )
        {
            _resultSetDetailsPanel.destroy();
        }
        if( _indexSetDC != null )
        {
            _indexSetDC.releaseResources();
        }
        if( _triggerSetDC != null )
        {
            _triggerSetDC.releaseResources();
        }
        if ( _dependentViewSetDC != null )
        {
            _dependentViewSetDC.releaseResources();
        }
        if ( _referencedObjectSetDC != null )
        {
            _referencedObjectSetDC.releaseResources();
        }

        _sqlEditorPanel = null;
        _resultSetDetailsPanel = null;
        _indexSetDC = null;
        _triggerSetDC = null;
        _dependentViewSetDC = null;
        _referencedObjectSetDC = null;

        // The superclass close runs last, after this class's own objects are gone.
        super.close();
    }

    @Override
    public String getContextString()
    {
        // After releaseResources, _view is null, so the method must return before it reads the
        // display name.
        if( areResourcesReleased() )
        {
            return null;
        }
        
        // The name changes only while the SQL details tab is selected. Otherwise the superclass
        // supplies the context string.
        if( !SQLEditorPanel.isSQLDetailsTabSelected( ) )
        {
            return super.getContextString();
        }
        
        // A '*' after the name marks an unsaved modification.
        String displayName = _view.getDisplayName( );
        
        // For example, a view displayed as "v1" with unsaved edits in the editor yields "v1*". If
        // no editor panel has been built yet, the result is just "v1".
        return _sqlEditorPanel != null && _sqlEditorPanel.getEditor( ).isChanged( )
              ? displayName + '*'
              : displayName;
    }

    //-------------------------------
    // SCViewerItem3 overrides
    //-------------------------------
    
    @Override
    public SCMenu getCreationMenu()
    {
        // The menu is kept in an inherited field and built only once. The enabled state of the
        // materialized-view entry is therefore fixed when the menu is first built.
        if( _creationMenu != null )
        {
            return _creationMenu;
        }
        
        
        _creationMenu = new SQLAnyMenu();
        
        _creationMenu.addItem( new SQLAnyMenuItem( NEW_VIEW, 
                                                   ViewSetTC.ICON_NEW_VIEW,
                                                   Support.getString("VIEWCOL_TABP_CREA_MENE_VIEW"),
                                                   Support.getString("CREA_MHNT_NEW_VIEW" ) ) );
        // New materialized view is added but disabled when the database is legacy. The same
        // isLegacy test gates the matching toolbar button below.
        _creationMenu.addItem( new SQLAnyMenuItem( NEW_MATVIEW, 
                                                   ViewSetTC.ICON_NEW_MATVIEW,
                                                   Support.getString("VIEWCOL_TABP_CREA_MENE_MATERIALIZED_VIEW"),
                                                   Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW"),
                                                   null, !_database.isLegacy() ) );

        return _creationMenu;
    }
    
    /**
     * @see SCItem4#getCreationToolBarButtons()
     */
    @Override
    public SCToolBarButton[] getCreationToolBarButtons()
    {
        if( _creationToolBar != null )
        {
            return _creationToolBar;
        }

        // Built once and cached in the inherited field, mirroring getCreationMenu. The second
        // button's last argument disables it for legacy databases.
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                    NEW_VIEW, 
                    ViewSetTC.ICON_NEW_VIEW, 
                    Support.getString("CREA_TTIP_NEW_VIEW" ) ),
            new SQLAnyToolBarButton(
                    NEW_MATVIEW, 
                    ViewSetTC.ICON_NEW_MATVIEW, 
                    Support.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW" ),
                    !_database.isLegacy() ),
        };

        return _creationToolBar;
    }
    
    /**
     * @see com.sybase.central.SCViewerItem4#getDetailsPanels(javax.swing.JFrame)
     */
    public Object[] getDetailsPanels( JFrame frame )
    {
        // Once resources are released there is no view to describe, so no panels are offered.
        if( areResourcesReleased() )
        {
            return null;
        }

        // Tab order is: SQL editor, Columns, then optional Indexes or Triggers, then Dependent
        // Views and Referenced Objects, with the result set panel last. For example, a
        // materialized view in a non-legacy database with no index filter gets six tabs: SQL,
        // Columns, Indexes, Dependent Views, Referenced Objects and the result set.
        List        list = new ArrayList();
        DatabaseTC  dbtc = _viewSetTC.getDatabaseTC();
        
        list.add( getSQLEditorPanel( ) );
        list.add( Support.createDetailsListPanel( Support.getString("TABP_COLUMNS") ) );
        // Indexes appear only for materialized views, and only when the database container does
        // not filter out index objects.
        if( _view.isMaterialized() && !dbtc.isFiltered( Filters.ObjectType.INDEX ) )
        {
            list.add( Support.createDetailsListPanel( Support.getString("TABP_INDEXES"), getIndexSetDC() ) );
        }
        
        // Triggers require a non-materialized view, server support for instead-of triggers and no
        // trigger filter. Because this test and the index test disagree on isMaterialized, a view
        // never gets both tabs.
        if( !_view.isMaterialized() && _database.getServer().areInsteadOfTriggersSupported() && !dbtc.isFiltered( Filters.ObjectType.TRIGGER ) )
        {
            list.add( Support.createDetailsListPanel( Support.getString("TABP_TRIGGERS"), getTriggerSetDC() ) );
        }
        
        // Legacy databases get neither dependency tab.
        if( !_database.isLegacy() )
        {
            list.add( Support.createDetailsListPanel( Support.getString("TABP_DEPENDENT_VIEWS"), getDependentViewSetDC() ) );
            list.add( Support.createDetailsListPanel( Support.getString("TABP_REFERENCED_OBJECTS"), getReferencedObjectSetDC() ) );
        }
        list.add( getResultSetDetailsPanel() );
        
        // A new array is built on every call, but the panels inside it are the cached instances
        // returned by the lazy getters.
        _detailsPanels = list.toArray( new Object[list.size()] );
        
        return _detailsPanels;
    }

    //-------------------------------
    // SCViewerItem2 overrides
    //-------------------------------
    
    /**
     * Return an array of groups of tasks for this items.
     */
    public SCTaskList[] getSCTaskLists()
    {
        // The first list depends on the current mode. The second and third lists are the same in
        // every mode.
        SQLAnyTaskList                  workWithTaskList; 
        
        // This object is a view.
        
        switch( ModeManager.getMode() )
        {
            // Design mode offers a single task. Its EXAMINE_VIEW_DATA command is handled in
            // _onCommand by switching to the data tab.
            case DESIGN:
                workWithTaskList = new SQLAnyTaskList( Support.getString("TSKL_VIEW_DESIGN"), 
                new SQLAnyTaskItem[] 
                {
                    new SQLAnyTaskItem( EXAMINE_VIEW_DATA, 
                                        _view.getIcon(),
                                        Support.getString("TASK_VIEW_EXAMINE_DATA") ),
                });
                break;
                
            // Debug and profile modes share the database-level task list instead of a
            // view-specific one.
            case DEBUG:
            case PROFILE:
                // fall-through
                workWithTaskList = DatabaseTC.getDebugOrProfileModeTaskList( _database );
                break;
                
            default:
                // Any other mode is treated as a programming error rather than as an empty list.
                throw new AssertionError( "Unexpected mode: " + ModeManager.getMode() );
        }
        
        // Expansion-state indexes 0, 1 and 2 match the positions of the three lists in the
        // returned array.
        workWithTaskList.setExpanded( getTaskListExpansionState( 0 ) );

        return new SCTaskList[] {
            //-----------------------------------
            workWithTaskList,
            //-----------------------------------
            Support.getConnectedDatabasesTaskList( getTaskListExpansionState( 1 ), _database ),
            //-----------------------------------
            Support.getOtherTaskList( getTaskListExpansionState( 2 ), 
                                      // Work with ‘Views’
                                      new SQLAnyTaskItem( WORK_WITH_ANOTHER_VIEW, SAUtils.getTaskIcon("view"), 
                                                          Support.getString("TASK_WORK_WITH_VIEW") ), 
                              _database, 
                                      // Help on views
                                      new SQLAnyTaskItem( HELP_ON_VIEWS, SAUtils.getMiscIcon("help16.png"), 
                                                          Support.getString("TASK_HELP_ON_VIEWS") ) )
            //-----------------------------------
        };
    }
    
    @Override
    public Icon getLargeImage()
    {
        // The large icon comes from the view itself, so ordinary and materialized views can
        // differ.
        return _view.getLargeIcon();
    }
    
    /**
     * Return the Comparable object for the given Details list column.
     * The returned value will be sorted using the Comparable interface,
     * @see welredex.sa.plugin.ViewI#getComparable(int)
     */
    public Comparable getComparable( int columnID )
    {
        // Ids 11 and 12 return the raw refresh and stale timestamps, so sorting on them is
        // chronological instead of using the formatted strings that _getDisplayName returns for
        // the same ids. Any other id gives null.
        switch( columnID )
        {
            case 11:
                return _view.getLastRefreshTime();
            case 12:
                return _view.getKnownStaleTime();
            default:
                return null;
        }
    }

    //-------------------------------
    // SQLAnyBaseContainer overrides
    //-------------------------------
    
    /**
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer#deleteItems
     */
    public void deleteItems( JFrame frame, ArrayList items, boolean forCommand )
    {
        // Forwards to the static helper so that ViewTC and the other item types share one deletion
        // path.
        _deleteItems( frame, items, forCommand );
    }

    /**
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer#pasteItem
     */
    public boolean pasteItem( JFrame frame, Object clipItem, 
                              OutputParm<SQLAnySemanticObject> newSemObj /* unused */ )
    {
        // newSemObj is ignored. The result is whether the pasted user was granted permissions.
        return _pasteItem( _view, frame, clipItem );
    }

    //-------------------------------
    // SCItem overrides
    //-------------------------------
    
    /**
     * @see com.sybase.central.SCItem#getImage
     */
    public Icon getImage( boolean small )
    {
        // Null once released, because _view is gone.
        if (areResourcesReleased())
            return null;
        
        return _view.getIcon();
    }

    /**
     * @see com.sybase.central.SCItem#getSCItemType
     */
    @Override
    public String getSCItemType()
    {
        // The item type string is the view's display type, so ordinary and materialized views can
        // report different types.
        return _view.getDisplayType();
    }

    /**
     * @see com.sybase.central.SCItem4#getDisplayName
     */
    @Override
    public String getDisplayName( int columnID )
    {
        // Null once released. Otherwise the static mapping below turns the column id into text.
        if (areResourcesReleased())
            return null;
        
        return _getDisplayName( _view, columnID );
    }
    
    /**
     * @see com.sybase.central.SCItem2#getContextMenu
     */
    @Override
    public SCMenu getContextMenu( boolean getToolbar, Enumeration currSelected )
    {
        // Passes this, so isViewItem is true inside _getContextMenu and the Save and Revert
        // entries can appear.
        return _getContextMenu( this, _view, getToolbar, currSelected );
    }
    
    /**
     * @see com.sybase.central.SCItem2#getEnabledViewerToolBarButtons
     */
    @Override
    public int getEnabledViewerToolBarButtons( Enumeration currSelected )
    {
        // Toolbar state is computed by the shared static helper from the view's system flag and
        // the selection.
        return _getEnabledViewerToolBarButtons( this, _view, currSelected );
    }

    /**
     * @see com.sybase.central.SCItem#queryDropItems
     */
    public int queryDropItems( int dropAction, DataFlavor[] clipFlavors,
                               Enumeration currSelected )
    {
        // Neither the drop action nor the flavors are examined; only the current selection decides
        // whether a drop is accepted.
        return _queryDropItems( this, currSelected );
    }

    /**
     * @see com.sybase.central.SCItem2#isOkToBatch
     */
    @Override
    public boolean isOkToBatch( int command )
    {
        // Delegates to the static list of batchable commands.
        return _isOkToBatch( command );
    }

    @Override
    public SCItem4 getDuplicateItem()
    {
        // Yields null if duplicating the view fails.
        return _getDuplicateItem( _view );
    }

    /**
     * @see com.sybase.central.SCItem#onCommand
     */
    @Override
    public void onCommand( JFrame frame, int command, Enumeration currSelected,
                           int type )
    {
        // All command handling is shared with the other item types through the static _onCommand.
        _onCommand( this, _view, frame, command, currSelected, type );
    }
    
    /**
     * Destroys and releases everything close does, and also drops _viewSetTC, _view and _database.
     * After this, the methods that check areResourcesReleased return null instead of reading the
     * view.
     */
    @Override
    public void releaseResources()
    {
        // Close subfolder-specific stuff
        if( _sqlEditorPanel != null )
        {
            _sqlEditorPanel.destroy();
        }
        if( _resultSetDetailsPanel != null )
        {
            _resultSetDetailsPanel.destroy();
        }
        if( _indexSetDC != null )
        {
            _indexSetDC.releaseResources();
        }
        if( _triggerSetDC != null )
        {
            _triggerSetDC.releaseResources();
        }
        if ( _dependentViewSetDC != null )
        {
            _dependentViewSetDC.releaseResources();
        }
        if ( _referencedObjectSetDC != null )
        {
            _referencedObjectSetDC.releaseResources();
        }
        _sqlEditorPanel = null;
        _resultSetDetailsPanel = null;
        _indexSetDC = null;
        _triggerSetDC = null;
        _dependentViewSetDC = null;
        _referencedObjectSetDC = null;
        _viewSetTC = null;
        _view = null;
        _database = null;
        
        // Release generic stuff
        super.releaseResources();
    }
    
    public SCSearchOption[] getSCSearchOptions()
    {
        // The search options are loaded from the shared profile under
        // ProviderTC.SEARCH_OPTIONS_SQL.
        return SQLAnySupport.loadSearchOptions( getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL );
    }

    //-------------------------------
    // Static methods
    //-------------------------------

    protected static String _getDisplayName( SAView view, int columnID )
    {
        // Maps a column id to the text for one view property. Id 0 is the display name, ids 11 and
        // 12 format the same timestamps getComparable returns raw, and an unknown id gives null.
        // For example, id 8 with an initialized view returns the "yes" string from
        // Support.getYesNoString.
        switch( columnID )
        {
            case 0:                        return view.getDisplayName();
            case COL_NAME:                 return view.getName();
            case COL_COLUMN_ID:            return String.valueOf( view.getViewId() );
            case COL_OBJECT_ID:            return SQLAnyUtils.toString( view.getObjectId() );
            case 4:                        return view.getOwner();
            case 5:                        return String.valueOf( view.getOwnerId() );
            case 6:                        return view.getDisplayType();
            // The localized status name depends on whether the view is materialized.
            case 7:                        return view.getStatus().getLocalizedName( view.isMaterialized() );
            case 8:                        return Support.getYesNoString( view.isInitialized() );
            case 9:                        return SAView.RefreshType.getLocalizedName( view.getRefreshType() );
            case 10:                       return SAView.ImmediateCompatibility.getLocalizedName( view.getImmediateCompatibility() );
            case 11:                       return SQLAnyUtils.getDisplayTimestamp( view.getLastRefreshTime(), false );
            case 12:                       return SQLAnyUtils.getDisplayTimestamp( view.getKnownStaleTime(), false );
            case 13:                       return Support.getYesNoString( view.isUsedInOptimization() );
            case 14:                       return view.getDbspace();
            case 15:                       return Support.getYesNoString( view.isEncrypted() );
            case 16:                       return SQLAnyUtils.toString( view.getPercentFree() );
            case 17:                       return SQLAnyUtils.toString( view.getApproxRowCount() );
            case 18:                       return SQLAnyUtils.compressWhitespace( view.getComment() );

            default:                       return null;
        }
    }

    protected static SCMenu _getContextMenu( SQLAnyBaseItem item, SAView view, 
                                             boolean getToolbar, Enumeration currSelected )
    {
        // A released item gets no menu at all.
        if( item.areResourcesReleased() )
        {
            return null;
        }

        SQLAnyMenu          menu = new SQLAnyMenu();
        // Separates this container from other items that share the helper, such as ViewI. Only the
        // container can show Save and Revert, and only other items get Go To.
        final boolean       isViewItem = item instanceof ViewTC;
        // decode throws on an unexpected view type before any menu entry is added.
        final ItemType      type = ItemType.decode( view.getType() );
        final SAView.Status status = view.getStatus();
        final boolean       systemView = view.isSystemView();

        // Save and Revert appear only for the container, in the context menu rather than the
        // toolbar, while the SQL tab is selected, and for non-system views.
        if( isViewItem && !getToolbar && SQLEditorPanel.isSQLDetailsTabSelected( ) && !systemView )
        {
            // "Save" context menu item
            
            menu.addItem( new SQLAnyMenuItem( SAVE, Support.ICON_SAVE_TO_DB, 
                                              Support.getString("VIEW_CTXT_MENU_SAVE"), type._ctxtMhntSave,
                                              KeyStroke.getKeyStroke( KeyEvent.VK_S, 
                                                                      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );

            menu.addItem( new SQLAnyMenuItem( REVERT, 
                                              Support.getString("VIEW_CTXT_MENU_REVERT"), type._ctxtMhntRevert ) );
            
            // The no-argument item is placed between groups of entries here and throughout the
            // menu.
            menu.addItem( new SQLAnyMenuItem() );
        }
        
        /*** SQL Editor Panel context menu items ***********************************************/
        
        if( SQLEditorPanel.isSQLDetailsTabSelected( ) )
        {
            // While the SQL tab is selected, printing uses PRINT, which _onCommand forwards to the
            // editor panel. Otherwise it uses PRINT_BATCHED, which prints the whole selection
            // through _printItems and is listed in _isOkToBatch.
            menu.addItem( new SQLAnyMenuItem( PRINT, 
                                              Support.ICON_PRINT, 
                                              Support.getString("VIEW_CTXT_MENE_PRINT"), 
                                              Support.getString("MHNT_PRINT" ),
                                              KeyStroke.getKeyStroke( KeyEvent.VK_P, 
                                                                      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
        }
        else
        {
            menu.addItem( new SQLAnyMenuItem( PRINT_BATCHED, 
                                              Support.ICON_PRINT, 
                                              Support.getString("VIEW_CTXT_MENE_PRINT"), 
                                              Support.getString("MHNT_PRINT" ),
                                              KeyStroke.getKeyStroke( KeyEvent.VK_P, 
                                                                      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
        }
        
        menu.addItem( new SQLAnyMenuItem() );

        /*** Go to materialized view ***********************************************************/
        
        if( !isViewItem )
        {
            // Offered only to items that are not a ViewTC. _onCommand casts the item to ViewI for
            // this command.
            menu.addItem( new SQLAnyMenuItem( GO_TO_VIEW, 
                                              Support.getString("VIEW_CTXT_MENU_GO_TO_MATERIALIZED_VIEW"),
                                              Support.getString("VIEW_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW"),
                                              KeyStroke.getKeyStroke( KeyEvent.VK_G, 
                                                                      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
            menu.addItem( new SQLAnyMenuItem() );
        }

        // Enabled only for a valid view that is either not materialized or already initialized.
        // For example, a valid materialized view that has never been initialized gets a disabled
        // entry.
        menu.addItem( new SQLAnyMenuItem( VIEW_DATA_IN_ISQL, Support.ICON_ISQL, 
                                          Support.getString("VIEW_CTXT_MENU_VIEW_DATA_IN_ISQL"),
                                          Support.getString("MHNT_VIEW_DATA_IN_ISQL"),
                                          null, status == SAView.Status.VALID && 
                                                ( !view.isMaterialized() || view.isInitialized().booleanValue() ) ) );

        /*** Materialized views ****************************************************************/
        
        if( view.isMaterialized() )
        {
            // Read once and reused by the refresh and truncate checks below.
            final boolean                   isInitialized = view.isInitialized( ).booleanValue( );
            final SAView.RefreshType        refreshType = view.getRefreshType( );
            
            // Unload needs a non-legacy database, a valid view, a recorded last refresh time and a
            // non-system view.
            menu.addItem( new SQLAnyMenuItem( UNLOAD_DATA,
                                              null, // Icon
                                              Support.getString("VIEW_CTXT_MENE_UNLOAD_DATA"),
                                              Support.getString("VIEW_CTXT_MHNT_UNLOAD_DATA"),
                                              null, // KeyStroke
                                              !view.getDatabase().isLegacy() &&
                                              status == SAView.Status.VALID &&
                                              view.getLastRefreshTime() != null && !systemView ) );

            // Refresh is disabled for an initialized view with IMMEDIATE refresh type. For
            // example, an initialized IMMEDIATE view gives a disabled entry, while an
            // uninitialized one stays enabled if it is valid and not a system view.
            menu.addItem( new SQLAnyMenuItem( REFRESH_DATA,
                                              null, // Icon
                                              Support.getString("VIEW_CTXT_MENE_REFRESH_DATA"),
                                              Support.getString("VIEW_CTXT_MHNT_REFRESH_DATA"),
                                              null, // KeyStroke
                                              status == SAView.Status.VALID &&
                                              ( refreshType != SAView.RefreshType.IMMEDIATE || !isInitialized ) &&
                                              !systemView ) );

            // Truncate also depends on server support and requires the view to be initialized.
            menu.addItem( new SQLAnyMenuItem( TRUNCATE_DATA,
                                              null, // Icon
                                              Support.getString("VIEW_CTXT_MENU_TRUNCATE_DATA"),
                                              Support.getString("VIEW_CTXT_MHNT_TRUNCATE_DATA"),
                                              null, // KeyStroke
                                              view.getDatabase().getServer().isTruncateMaterializedViewSupported() &&
                                              status == SAView.Status.VALID &&
                                              isInitialized && !systemView ) );

            menu.addItem( new SQLAnyMenuItem() );
            
            // Validate has the same last-refresh-time requirement as unload, but no legacy check.
            menu.addItem( new SQLAnyMenuItem( VALIDATE,
                                              null, // Icon
                                              Support.getString("VIEW_CTXT_MENU_VALIDATE"),
                                              Support.getString("MHNT_VALIDATE"),
                                              null, // KeyStroke
                                              status == SAView.Status.VALID && 
                                              view.getLastRefreshTime() != null && !systemView ) );
            
            menu.addItem( new SQLAnyMenuItem() );
            
            // Setting the clustered index only needs a valid, non-system materialized view.
            menu.addItem( new SQLAnyMenuItem( SET_CLUSTERED_INDEX,
                                              SAUtils.getIcon("index", false ),
                                              Support.getString("VIEW_CTXT_MENE_SET_CLUSTERED_INDEX"),
                                              Support.getString("VIEW_CTXT_MHNT_SET_CLUSTERED_INDEX"),
                                              null, // KeyStroke
                                              status == SAView.Status.VALID && !systemView ) );
        }

        /*** Enable/disable/recompile **********************************************************/
        
        menu.addItem( new SQLAnyMenuItem() );
        // Recompile is enabled whenever the status is not VALID, and Disable whenever it is not
        // DISABLED. A status other than these two therefore enables both.
        menu.addItem( new SQLAnyMenuItem( RECOMPILE_AND_ENABLE, null, 
                                          Support.getString("VIEW_CTXT_MENU_RECOMPILE_AND_ENABLE"),
                                          Support.getString("VIEW_CTXT_MHNT_RECOMPILE_AND_ENABLE" ),
                                          null, status != SAView.Status.VALID && !systemView ) );
        menu.addItem( new SQLAnyMenuItem( DISABLE, null, 
                                          Support.getString("VIEW_CTXT_MENU_DISABLE"),
                                          Support.getString("VIEW_CTXT_MHNT_DISABLE" ),
                                          null, status != SAView.Status.DISABLED && !systemView ) );

        /*** Edit in new window ****************************************************************/
        
        menu.addItem( new SQLAnyMenuItem() );
        // Editing in a new window is allowed only in design mode.
        menu.addItem( new SQLAnyMenuItem( EDIT_IN_NEW_WINDOW, null,
                                          Support.getString("VIEW_CTXT_MENU_EDIT_IN_NEW_WINDOW"),
                                          Support.getString("VIEW_CTXT_MHNT_EDIT_IN_NEW_WINDOW"),
                                          KeyStroke.getKeyStroke( KeyEvent.VK_E, 
                                                                  Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), 
                                          ModeManager.isDesign() && !systemView ) );
                
        /*** Standard context menu items *******************************************************/
        
        menu.addItem( new SQLAnyMenuItem() );

        // Ids 101, 102 and 106 carry the Cut, Copy and Delete labels. _onCommand handles the same
        // ids, and _isOkToBatch lists them. Copy is the one entry here left enabled for system
        // views.
        menu.addItem( new SQLAnyMenuItem( 101, Support.ICON_CUT, 
                                          Support.getString("VIEW_CTXT_MENU_CUT"), 
                                          Support.getString("MHNT_CUT" ), 
                                          null, /*KeyStroke*/ !systemView ) );
        menu.addItem( new SQLAnyMenuItem( 102, Support.ICON_COPY, 
                                          Support.getString("VIEW_CTXT_MENU_COPY"), 
                                          Support.getString("MHNT_COPY" ) ) );
        menu.addItem( new SQLAnyMenuItem( 106, Support.ICON_DELETE, 
                                          Support.getString("VIEW_CTXT_MENU_DELETE"), 
                                          Support.getString("MHNT_DELETE" ), 
                                          null, /*KeyStroke*/ !systemView ) );

        menu.addItem( new SQLAnyMenuItem() );
        
        // Paste is enabled only when arePastable accepts the current selection against
        // PASTABLE_CLASS_NAMES, and never for system views.
        menu.addItem( new SQLAnyMenuItem( 103, Support.ICON_PASTE, 
                                          Support.getString("VIEW_CTXT_MENU_PASTE"), 
                                          Support.getString("MHNT_PASTE" ), 
                                          null /*KeyStroke*/, 
                                          item.arePastable( currSelected, PASTABLE_CLASS_NAMES ) && !systemView ) );
                       
        menu.addItem( new SQLAnyMenuItem() );

        // Id 107 is the Properties entry. _onCommand treats it the same as 100 and opens
        // ViewProperties.
        menu.addItem( new SQLAnyMenuItem( 107, Support.ICON_PROPERTIES, 
                                          Support.getString("VIEW_CTXT_MENU_PROPERTIES"), 
                                          Support.getString("MHNT_PROPERTIES" ) ) );


        return menu;
    }
    
    protected static int _getEnabledViewerToolBarButtons( SQLAnyBaseItem item, 
                                                          SAView view, 
                                                          Enumeration currSelected )
    {
        // The base mask is 72. Non-system views OR in 0x24, giving 72 | 36 = 108, and
        // addPasteToMask then adds the paste state for the selection.
        int     buttons = 72;
        
        // Some buttons are not available for system views
        if( !view.isSystemView() )
        {
            buttons |= 0x24;
        }
        
        return item.addPasteToMask( buttons, currSelected, PASTABLE_CLASS_NAMES );
    }
    
    protected static int _queryDropItems( SQLAnyBaseItem item,
                                          Enumeration currSelected )
    {
        // Returns the single bit 1073741824 (1 << 30) when the selection is pastable, and 0
        // otherwise.
        return item.arePastable( currSelected, PASTABLE_CLASS_NAMES ) ? 1073741824 : 0;
    }
    
    protected static boolean _isOkToBatch( int command )
    {
        // Besides the cut, copy and delete ids, the batchable commands are exactly the three that
        // _onCommand serves with getBatchList: unload, print batched and refresh.
        switch( command )
        {
            case 101:
            case 102:
            case 106:
            case UNLOAD_DATA:
            case PRINT_BATCHED:
            case REFRESH_DATA:
                return true;
    
            default:
                return false; 
        }
    }

    protected static SCItem4 _getDuplicateItem( SAView view )
    {
        // Stays null when duplication throws, after the error has been shown.
        SCItem4 item = null;
        
        // The duplicate container is built with a null parent folder, so getViewSetTC on it
        // returns null.
        try
        {
            // Create a duplicate view
            SAView  duplicateView = view.duplicate();

            // Return a TreeController for the duplicate which is not
            // added to any folder.
            item = new ViewTC( null, duplicateView );
        }
        catch( SAException e )
        {
            Support.handleSAException( e );
        }
        
        return item;
    }

    protected static void _onCommand( SQLAnyBaseItem item, SAView view, 
                                      JFrame frame, int command, 
                                      Enumeration currSelected, int type )
    {
        // The database container is looked up before the switch. It is used only by
        // WORK_WITH_ANOTHER_VIEW and the default branch.
        DatabaseTC      dbtc = (DatabaseTC)item.getAncestor( DatabaseTC.class );
        
        switch( command )
        {
            // Both 100 and 107 open the same properties dialog.
            case 100:
            case 107:
                ViewProperties.showDialog( frame, view );
                break;
    
            // Cutting passes a warning text to cutItems for objects that cannot be copied.
            case 101:
                item.cutItems( frame, currSelected, Support.getString("VIEW_WARN_OBJECTS_NOT_COPIED") );
                break;
                
            case 102:
                item.copyItems( frame, currSelected );
                break;

            // Ids 103, 104 and 105 all paste the selection using PASTABLE_CLASS_NAMES.
            case 103:
            case 104:
            case 105:
                item.pasteItems( frame, currSelected, PASTABLE_CLASS_NAMES, null );
                break;

            case 106:
                item.deleteItems( frame, currSelected );
                break;
            
            /*** Task list expansion/contraction state *************************************/
            
            case 210:
            // Only containers keep task-list expansion state, so other item types ignore these two
            // ids.
            case 211:
                if( item instanceof SQLAnyBaseContainer )
                {
                    ((SQLAnyBaseContainer)item).updateTaskListExpansionStates( command, type );
                }
                break;

            /*** Create view ***********************************************/
            
            case NEW_VIEW:
            // The boolean argument picks the materialized-view wizard for NEW_MATVIEW and the
            // plain wizard for NEW_VIEW.
            case NEW_MATVIEW:
            {
                // Give the user a chance to save changes in the editor panel.
                SQLEditorPanel      sep;
                
                // The tab check comes first so that getSQLEditorPanel, which builds a panel on
                // first call, is not reached when the SQL tab is hidden. A non-ViewTC item gets a
                // null panel, and the wizard opens directly.
                if( SQLEditorPanel.isSQLDetailsTabSelected( ) &&
                    ( sep = _getSQLEditorPanelForItem( item ) ) != null &&
                    sep.isChanged() &&
                    !sep.promptToSave() )
                {
                    // Giving the user a chance to save their changes
                    // and they cancelled.
                    break;
                }
                ViewWizard.showDialog( frame, view.getDatabase(), command == NEW_MATVIEW );
                break;
            }
            
            /*** Go to materialized view ***********************************************/
            
            case GO_TO_VIEW:
            {
                // The cast relies on the item being a ViewI; the menu offers GO_TO_VIEW only when
                // the item is not a ViewTC.
                _goToView( (ViewI)item );
                break;
            }
            
            /*** Editable commands **********************************************************/
            
            case SAVE:
            // These editor commands are forwarded to the editor panel's own item. For non-ViewTC
            // items the panel is null, and the command does nothing.
            case REVERT:
            case PRINT:
            case FIND_REPLACE:
            case FIND_NEXT:
            case GO_TO:
            case QUERY_EDITOR:
            case CUSTOMIZE_EDITOR:
            {
                SQLEditorPanel      sep;
                
                if( ( sep = _getSQLEditorPanelForItem( item ) ) != null )
                {
                    // The panel's SCItem receives the same frame, command, selection and type as
                    // arrived here.
                    sep.getSCItem().onCommand( frame, command, currSelected, type );
                }
                break;
            }
            
            /*** View data *************************************************************/
            
            case VIEW_DATA_IN_ISQL:
            {
                // Opens an interactive query on the view's SELECT statement, using the database's
                // connection info.
                _viewDataInISQL( frame, view );
                break;
            }
            
            /*** Unload ****************************************************************/
            
            case UNLOAD_DATA:
            {
                // getBatchList turns the selection into the list of items to unload in one dialog.
                TableUnloadDataDialog.showDialog( frame, item.getBatchList( 
                                                               UNLOAD_DATA, 
                                                               currSelected ) );
                break;
            }

            /*** Validate **************************************************************/
            
            case VALIDATE:
            {
                // Runs as a cancelable task. Success is reported only when the task completes.
                _validate( frame, view );
                break;
            }

            /*** Set clustered index ***************************************************/
            
            case SET_CLUSTERED_INDEX:
            {
                // Opens the same clustered-index dialog used for tables, passing the view.
                TableSetClusteredIndexDialog.showDialog( frame, view );
                break;
            }

            /*** Print items ***********************************************************/
            
            case PRINT_BATCHED:
            {
                // Collects the selected items and prints each one's ALTER source together.
                _printItems( frame, item.getBatchList( 
                                            PRINT_BATCHED,
                                            currSelected ) );
                break;
            }
            
            /*** Refresh ***************************************************************/
            
            case REFRESH_DATA:
            {
                // Refreshes every selected materialized view through one dialog.
                ViewRefreshDataDialog.showDialog( frame, item.getBatchList( 
                                                                  REFRESH_DATA, 
                                                                  currSelected ) );
                break;
            }

            /*** Truncate **************************************************************/
            
            case TRUNCATE_DATA:
            {
                // Closes any open result query before truncating.
                _truncateData( frame, view );
                break;
            }
            
            /*** Recompile *************************************************************/
            
            case RECOMPILE_AND_ENABLE:
            {
                // Errors are reported in the frame. No confirmation is shown on success.
                _recompile( frame, view );
                break;
            }
            
            /*** Disable object ********************************************************/
            
            case DISABLE:
            {
                // Closes any open result query before disabling.
                _disable( frame, view );
                break;
            }
            
            /*** Edit in separate window ***********************************************/
            
            case EDIT_IN_NEW_WINDOW:
            {
                // Opens a separate editor window for the view.
                SQLEditorFrame.createInstance( view );
                break;
            }
            
            /*** Help on views task ****************************************************/
            
            case HELP_ON_VIEWS:
            {
                // Shows the help index entry for the view task in the given frame.
                Support.showHelpIndex("HELP_SA_VIEW_TASK", frame, true);
                break;
            }
            
            /*** Work with ‘Views’ task ************************************************/
            
            case WORK_WITH_ANOTHER_VIEW:
            {
                // Selects the database's view folder so the user can pick another view.
                dbtc.getViewSetTC().select();
                break;
            }
            
            /*** Examine data task *****************************************************/
            
            case EXAMINE_VIEW_DATA:
            {
                // Switches the details area to the tab named by the localized TABP_DATA string.
                Support.setSelectedDetailsTab( Support.getString("TABP_DATA" ) );
                break;
            }
            
            default:
                // Any command not handled above falls through to the database container, which
                // receives the same arguments.
                dbtc.onCommand( frame, command, currSelected, type );
                break;
        }
    }

    //-------------------------------
    // Protected methods
    //-------------------------------
    
    protected static SQLEditorPanel _getSQLEditorPanelForItem( SQLAnyBaseItem item )
    {
        // For a ViewTC this calls getSQLEditorPanel, which builds the panel on first use. Any
        // other item type gets null.
        return ( item instanceof ViewTC ) ? ((ViewTC)item).getSQLEditorPanel()
                                          : null;
    }

    protected static void _goToView( ViewI viewItem )
    {
        // Walks up from the item through its view set, dbspace, dbspace set and database
        // containers, then goes to the view's folder entry by display name.
        viewItem.getViewSetDC().getDbspaceTC().getDbspaceSetTC().getDatabaseTC().goToTreeContainer(
            Filters.ObjectType.VIEW, viewItem.getView().getDisplayName() );
    }

    protected static void _printItems( JFrame frame, List items )
    {
        // An empty selection returns before any text is gathered or printed.
        int                         count = items.size();
        
        if( count == 0 )
        {
            return;
        }
        
        StringBuilder               itemNames = new StringBuilder();
        List                        textList = new ArrayList( count );
        SAView                      view = null;
        
        try
        {
            // Each item's semantic object is cast to SAView, and its ALTER source becomes one
            // printed text.
            for( Iterator it = items.iterator(); it.hasNext(); )
            {
                SQLAnyBaseItem      item = (SQLAnyBaseItem)it.next();
                
                view = (SAView)item.getSemanticObject();
                
                // The print title holds the display names of all of the
                // selected items, separated by spaces.
                
                itemNames.append( view.getDisplayName() ).append( ' ' );
                // If getSource throws, the loop stops, nothing is printed, and the error message
                // names the view that was being read.
                textList.add( view.getSource( SADatabase.Verb.ALTER ) );
            }
            
            // Drops the trailing space. For example, views "a" and "b" build "a b " and print with
            // the title "a b". The count check above guarantees at least one name, so the length
            // is never below one here.
            itemNames.setLength( itemNames.length() - 1 );
            SQLEditorPanel.print( frame, itemNames.toString(), textList, WsqlParser.getInstance() );
        }
        catch( SAException e )
        {
            Support.handleSAException( frame, e, 
                MessageText.format( Support.getString("ERRM_COULD_NOT_PRINT"), new Object[] { view.getDisplayName() } ) );
        }
    }

    protected static void _viewDataInISQL( JFrame frame, SAView view )
    {
        // The query runs against the view's database connection, and its text comes from the
        // view's select statement.
        Support.openISQL( frame, view.getDatabase().getConnectionInfo( ), view.getSelectStatement(), true, (byte)0 );
    }

    protected static void _validate( JFrame frame, final SAView view )
    {
        // runTask returns a boolean. The success message is shown only when it returns true, and
        // cancel asks the database to stop the current statement.
        if( CancelableTaskRunner.runTask( frame, 
                MessageText.format( Support.getString("VIEW_WINT_VALIDATING_MATVIEW"), new Object[] { view.getDisplayName() } ),
                    new CancelableTask() 
                    {
                        public void run() throws SAException
                        {
                            // Runs inside the task runner, which catches the SAException declared
                            // by run.
                            view.validate();
                        }
                        
                        public void cancel()
                        {
                            // Notify the DB engine to stop the work.
                            view.getDatabase().cancelCurrentStatement();
                        }
                    }))
        {
            Support.showInfo( frame, MessageText.format( Support.getString("VIEW_INFO_VALIDATE_SUCCESS"), new Object[] { view.getDisplayName() } ) );
        }
    }
    
    /**
     * Unlike _validate, the result of runTask is ignored, so no success message follows.
     */
    protected static void _truncateData( JFrame frame, final SAView view )
    {
        // Close the result set details panel query if it is open
        closeQueryForResultSetDetailsPanel( view );
        
        CancelableTaskRunner.runTask( frame, 
            MessageText.format( Support.getString("VIEW_WINT_TRUNCATING_DATA"), new Object[] { view.getDisplayName() } ),
                new CancelableTask() 
                {
                    public void run() throws SAException
                    {
                        view.truncateData();
                    }
                    
                    public void cancel()
                    {
                        // Notify the DB engine to stop the work.
                        view.getDatabase().cancelCurrentStatement();
                    }
                });
    }

    protected static void _recompile( JFrame frame, SAView view )
    {
        try
        {
            // A failed recompile is reported in the frame, and the view is left as it was.
            view.recompile();
        }
        catch( SAException e )
        {
            Support.handleSAException( frame, e );
        }    
    }

    /**
     * Closing the query first keeps the result panel from holding an open query on a view being
     * disabled.
     */
    protected static void _disable( JFrame frame, SAView view )
    {
        // Close the result set details panel query if it is open
        closeQueryForResultSetDetailsPanel( view );

        try
        {
            view.disable();
        }
        catch( SAException e )
        {
            Support.handleSAException( frame, e );
        }
    }
    
    protected static void _deleteItems( JFrame frame, List items, 
                                        boolean forCommand )
    {
        // Command-driven deletes ask for confirmation first. With forCommand false, the items are
        // deleted without a prompt.
        if( forCommand )
        {
            if( !DeleteObjectsDialog.showDialog( frame, items ) )
            {
                return;
            }
        }
    
        try
        {
            // Views are deleted one at a time in list order. The first failure stops the loop, and
            // the views deleted before it stay deleted.
            for( Iterator it = items.iterator(); it.hasNext(); )
            {
                SQLAnyBaseItem      selectedItem = (SQLAnyBaseItem)it.next();
                SAView              view = (SAView)selectedItem.getSemanticObject();
    
                view.delete();
            }
        }
        catch( SAException e )
        {
            Support.handleSAException( frame, e );
        }
    }
        
    /**
     * Only the two classes named in PASTABLE_CLASS_NAMES are handled. Any other clip item is an
     * AssertionError rather than a false result.
     */
    protected static boolean _pasteItem( SAView view, JFrame frame, Object clipItem )
    {
        SAUser              user;
        
        if (clipItem instanceof UserTC)
        {
            user = (SAUser)((UserTC)clipItem).getSemanticObject();
        }
        else if (clipItem instanceof UserI)
        {
            user = (SAUser)((UserI)clipItem).getSemanticObject();
        }
        else
        {
            throw new AssertionError( "Unexpected item class: " + clipItem.getClass().getName() );
        }

        // The grant goes to the view's own database.
        return _pasteUser( frame, view.getDatabase(), view, user );
    }
    
    /**
     * Grant permissions on the view to the pasted user, after confirmation.
     */
    protected static boolean _pasteUser( JFrame frame, SADatabase db, SAView view, SAUser user )
    {
        // Both names are captured up front for the confirmation text and the grant call.
        final String        viewName = view.getDisplayName();
        final String        userName = user.getName();
        String              propName;
        
        // Picks one of ten question keys, one for each combination of view type and user type. For
        // example, MATVIEW with GROUP selects VIEW_QUES_GRANT_PERMS_MATVIEW_GROUP, and an
        // unexpected type on either side throws.
        switch ( view.getType() )
        {
            case VIEW:
                switch( user.getType() )
                {
                    case USER:          propName = "VIEW_QUES_GRANT_PERMS_VIEW_USER"; break;
                    case GROUP:         propName = "VIEW_QUES_GRANT_PERMS_VIEW_GROUP"; break;
                    case PUBLISHER:     propName = "VIEW_QUES_GRANT_PERMS_VIEW_PUBLISHER"; break;
                    case REMOTE:        propName = "VIEW_QUES_GRANT_PERMS_VIEW_REMOTE"; break;
                    case CONSOLIDATED:  propName = "VIEW_QUES_GRANT_PERMS_VIEW_CONSOLIDATED"; break;
                    
                    default:
                        throw new AssertionError( "Unexpected user type: " + user.getType() );
                }
                break;
            
            case MATVIEW:
                switch( user.getType() )
                {
                    case USER:          propName = "VIEW_QUES_GRANT_PERMS_MATVIEW_USER"; break;
                    case GROUP:         propName = "VIEW_QUES_GRANT_PERMS_MATVIEW_GROUP"; break;
                    case PUBLISHER:     propName = "VIEW_QUES_GRANT_PERMS_MATVIEW_PUBLISHER"; break;
                    case REMOTE:        propName = "VIEW_QUES_GRANT_PERMS_MATVIEW_REMOTE"; break;
                    case CONSOLIDATED:  propName = "VIEW_QUES_GRANT_PERMS_MATVIEW_CONSOLIDATED"; break;
                    
                    default:
                        throw new AssertionError( "Unexpected user type: " + user.getType() );
                }
                break;
                
            default:
                throw new AssertionError( "Unexpected view type: " + view.getType() );
        }

        // The question is formatted with the view and user names and tied to the
        // "ConfirmGrantPermissions" profile setting. A "no" answer returns false, and nothing is
        // granted.
        if( !DoNotShowAgainDialog.showQuestionYesNoDialog( frame,
            MessageText.format( Support.getString( propName ), new Object[] { viewName, userName } ),
            Support.getProfile(), 
            "ConfirmGrantPermissions", true ) )
        {
            return false;
        }
        
        
        // Grants the permission value 15 on this one view to the single pasted user, with the
        // grant option.
        try
        {
            // Grant permissions on the view to the user
            SAView.grant( db, view, 15, true/*withGrantOption*/, new String[] { userName } );
        }
        catch( SAException e )
        {
            // A failed grant is reported, and false tells the caller that nothing was pasted.
            Support.handleSAException( frame, e );
            return false;
        }
        // True only after the user confirmed and the grant call returned without an exception.
        return true;
    }
}
