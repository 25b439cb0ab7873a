package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.db.DBArticle;
import com.sybase.sqlanywhere.db.DBPublication;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAArticle;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSettings;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAPublication;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.PublicationCreateSQLRemoteSubscriptionDialog;
import welredex.sa.plugin.properties.PublicationProperties;
import welredex.sa.plugin.wizards.ArticleWizard;
import welredex.sa.plugin.wizards.PublicationWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * This class represents a publication item in the administration viewer. The
 * folder functionality is provided by SQLAnyBaseContainer. The container
 * support is provided by <code>DBPublication</code>.
 */
public class PublicationTC extends SQLAnyBaseContainer implements DBPublication
{
//==============================================================================
// Constants
//==============================================================================
    
    protected static final int COL_NAME       = 1;
    /**
     * Column ids used by the article list headings and by getDisplayName, where 1 is the
     * publication name and 2 the publication id.
     */
    protected static final int COL_TABLE_ID   = 2;
    protected static final int COL_OWNER      = 3;
    protected static final int COL_OWNER_ID   = 4;
    protected static final int COL_COLUMNS    = 5;

    /**
     * Loaded once per class and shared by the creation menu and the creation toolbar button for
     * new articles.
     */
    protected final static ImageIcon ICON_NEW_ARTICLE  
                    = SAUtils.getToolBarIcon( "newarticle" );

    /**
     * The following list of task items is displayed in the list pane when this
     * container is selected in design mode.
     */  
    protected static final SQLAnyTaskList TASKS 
        = new SQLAnyTaskList( 
                    Support.getString( "TSKL_PUB_DESIGN" ),
                    new SQLAnyTaskItem[] {
                        new SQLAnyTaskItem(
                            NEW_ARTICLE,
                            SAUtils.getTaskIcon( "newarticle" ), 
                            Support.getString( "TASK_CREATE_ARTICLE" ) ) } );

    /**
     * List of classes that will trigger the paste action.
     */
    protected static final String [] PASTABLE_CLASS_NAMES = 
        {
        ArticleI.class.getName(),
        DBArticle.class.getName(),
        TableTC.class.getName(),
        TableI.class.getName(),
        UserTC.class.getName(),
        MobiLinkUserTC.class.getName()
        };
        
    /**
     * List of classes that will trigger the copy action. Must be sorted for
     * binary search
     */
    protected static final String [] COPY_CLASS_NAMES = 
        {
        ArticleI.class.getName(),
        DBArticle.class.getName()
        };
        
    static { Arrays.sort( COPY_CLASS_NAMES ); }

//==============================================================================
// Members
//==============================================================================

    protected SQLRemoteSubscriptionSetDC _sqlRemoteSubscriptionSetDC;
    /**
     * Created lazily by its getter and released and cleared by close and releaseResources, so it
     * may be null at any time.
     */
    protected MobiLinkSubscriptionSetDC  _mobiLinkSubscriptionSetDC;
    protected PublicationSetTC _publicationSetTC;
    protected SAPublication _publication;
    protected SADatabase _database;
    protected SQLAnyMenuItem _pasteMenuItem;
    /**
     * Set only on a duplicate made by getDuplicateItem; on any other instance it stays null, so
     * getArticles returns null there.
     */
    protected DBArticle _dbArticles[];

//==============================================================================
// Statics 
//==============================================================================

    /**
     * Builds a new Publication semantic object from the given
     * <code>DBPublication</code> object.
     */
    public static SAPublication buildPublication( SADatabase database,
                                                  DBPublication dbPublication ) 
    {
        // The owner falls back to the current user when the source owner is null or empty, so a
        // pasted publication always gets an owner.
        SAPublication publication = new SAPublication( database );
        List articles = new ArrayList();

        publication.setName( dbPublication.getName() );

        String owner = dbPublication.getOwner();
        publication.setOwner( ((owner != null) && !owner.isEmpty()) ?
                                  owner : database.getCurrentUser() );

        // Publications rebuilt from a DBPublication always get the log scan sync type, whatever
        // the source had.
        publication.setSyncType( SAPublication.SyncType.LOGSCAN );

        for ( DBArticle dbarticle : dbPublication.getArticles() )
        {
            // Each article is built against the new publication, so it points at the copy and not
            // at the source publication.
            articles.add( ArticleI.buildArticle( publication, dbarticle ) );
        }

        publication.setArticles( articles );
        
        return publication;
    }

//==============================================================================
// Constructors
//==============================================================================

    public PublicationTC( PublicationSetTC publicationSetTC, 
                          SAPublication publication )
    {
        // The article set is passed to the base container only when the publication is already
        // loaded; otherwise null is passed and open loads the articles later.
        super( publication.getDisplayName(), false, publicationSetTC, 
               publication, publication.isLoaded() ? 
                                publication.getArticleSet() : null );
 
        _publicationSetTC = publicationSetTC;
        _publication = publication;
        _database = publication.getDatabase();

        // Five headings for the article list. The second array picks the columns shown by default
        // (name, owner, columns), and the final 1 selects the sort column from that list.
        setHeadingInfo(
            new SQLAnyHeader[]
            {
                SQLAnyHeader.getInstance(
                                Support.getString(
                                    "ARTICLE_TABP_SORT_MENU_TABLE" ),
                                Support.getString(
                                    "ARTICLE_TABP_TBLH_ABRV_TABLE" ),
                                COL_NAME,
                                150 ),
                SQLAnyHeader.getInstance(
                                Support.getString(
                                    "ARTICLE_TABP_SORT_MENU_TABLE_ID" ),
                                Support.getString(
                                    "ARTICLE_TABP_TBLH_ABRV_TABLE_ID" ),
                                COL_TABLE_ID,
                                50,
                                true ),
                SQLAnyHeader.getInstance(
                                Support.getString(
                                    "ARTICLE_TABP_SORT_MENU_OWNER" ),
                                Support.getString(
                                    "ARTICLE_TABP_TBLH_ABRV_OWNER" ),
                                COL_OWNER,
                                150 ),
                SQLAnyHeader.getInstance(
                                Support.getString(
                                    "ARTICLE_TABP_SORT_MENU_OWNER_ID" ),
                                Support.getString(
                                    "ARTICLE_TABP_TBLH_ABRV_OWNER_ID" ),
                                COL_OWNER_ID,
                                50,
                                true ),
                SQLAnyHeader.getInstance(
                                Support.getString(
                                    "ARTICLE_TABP_SORT_MENU_COLUMNS" ),
                                Support.getString(
                                    "ARTICLE_TABP_TBLH_ABRV_COLUMNS" ),
                                COL_COLUMNS,
                                250 )
            },
            new int[] { COL_NAME, COL_OWNER, COL_COLUMNS }, 1 );
    }

//==============================================================================
// Abstract Method Implementations and Overrides
//==============================================================================

    /**
     * Gets the publication set TC (the container of this publication).
     */
    public PublicationSetTC getPublicationSetTC()
    {
        return _publicationSetTC;
    }

    /**
     * Gets the publication semantic object associated with this 
     * publication TC.
     */
    public SAPublication getPublication()
    {
        return _publication;
    }

    /**
     * Gets the SQL Remote Subscription set data container associated with
     * this publication.
     */
    public SQLRemoteSubscriptionSetDC getSQLRemoteSubscriptionSetDC()  
    { 
        // Built once on first use and reused until close or releaseResources clears it.
        if ( _sqlRemoteSubscriptionSetDC != null )
        {
            return _sqlRemoteSubscriptionSetDC;
        }
        
        _sqlRemoteSubscriptionSetDC = new SQLRemoteSubscriptionSetDC( this );
        return _sqlRemoteSubscriptionSetDC;
    }

    /**
     * Gets the MobiLink Subscription set data container associated with
     * this publication.
     */
    public MobiLinkSubscriptionSetDC getMobiLinkSubscriptionSetDC()
    { 
        if ( _mobiLinkSubscriptionSetDC != null )
        {
            return _mobiLinkSubscriptionSetDC;
        }
        
        _mobiLinkSubscriptionSetDC = new MobiLinkSubscriptionSetDC( this );
        return _mobiLinkSubscriptionSetDC;
    }

    /**
     * Refreshes the folder for this container.
     */
    public boolean refreshFolder()
    {
        try
        {
            // Reloading the publication can change its subscriptions, so both subscription sets
            // are marked dirty and will be refetched.
            _publication.load( true // Reload
                             );
            // Mark the subscription set dirty
            _database.getSQLRemoteSubscriptionSet().markDirty();
            // On failure the error is reported and false is returned, so the caller keeps the
            // folder as it was.
            _database.getMobiLinkSubscriptionSet().markDirty();
            return true;
        }
        catch ( SAException e )
        {
            Support.handleSAException( e );
            return false;
        }
    }
    
    /**
     * Opens this container by adding an item for each article.
     */
    public boolean open()
    {
        // A second open would add duplicate article items, so an already opened container returns
        // at once.
        if ( isOpened() == true )
        {
            return true;
        } 
        
        try
        {
            // One ArticleI per article. A failure part way through leaves the items added so far
            // in place and returns false.
            for ( SAArticle article : _publication.getArticleSet().getObjects() )
                addItem( new ArticleI( this, article ) );
            return true;
        }
        catch ( SAException e ) 
        { 
            Support.handleSAException( e );
            return false;
        }     
    }

    /**
     * Gets an instance for an article contained within this publication TC.
     */
    @Override
    public ArticleI getItemInstance( SQLAnySemanticObject article ) 
    {
        return new ArticleI( this, (SAArticle)article );
    }

    public SCProfile getSCProfile() { return Support.getProfile(); }

    /**
     * Closes this container and releases the data containers it used.
     */
    @Override
    public void close()
    {
        //
        // Release data containers
        //
        if ( _sqlRemoteSubscriptionSetDC != null )
        {
            // Data containers are released before the fields are cleared, and the next getter call
            // builds new ones.
            _sqlRemoteSubscriptionSetDC.releaseResources();
        }

        if ( _mobiLinkSubscriptionSetDC != null )
        {
            _mobiLinkSubscriptionSetDC.releaseResources();
        }

        _sqlRemoteSubscriptionSetDC = null;
        _mobiLinkSubscriptionSetDC = null;

        // The base class is closed last, after this class has dropped its own data containers.
        super.close();
    }
    
    /**
     * Returns the <code>SQLAnyMenu</code> for the creation menu of this item.
     *
     * @return the <code>SQLAnyMenu</code> for the creation menu of this item.
     */
    @Override
    public SCMenu getCreationMenu()
    {
        // The menu is built once and cached in the inherited field; later calls return the same
        // instance.
        if ( _creationMenu != null )
        {
            return _creationMenu;   
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem( 
                        new SQLAnyMenuItem( 
                                    NEW_ARTICLE,
                                    ICON_NEW_ARTICLE,
                                    Support.getString( 
                                        "ARTICLE_TABP_CREA_MENE_ARTICLE" ),
                                    Support.getString( "CREA_MHNT_NEW_ARTICLE" ) ) );

        // Command 3034 creates an article in this publication and 3033 a new publication. Both are
        // handled in onCommand.
        _creationMenu.addItem( new SQLAnyMenuItem() ); // separator
        // Add cmd to create new publication
        _creationMenu.addItem( 
                        new SQLAnyMenuItem( 
                                    NEW_PUB,
                                    PublicationSetTC.ICON_NEW_PUBLICATION,
                                    Support.getString( 
                                        "ARTICLE_TABP_CREA_MENE_PUBLICATION" ) ,
                                    Support.getString( 
                                        "CREA_MHNT_NEW_PUBLICATION" ) ) );

        return _creationMenu;
    }
    
    @Override
    public SCToolBarButton[] getCreationToolBarButtons()
    {   
        // Built once and cached. The null entry is a toolbar separator between the new publication
        // and new article buttons.
        if ( _creationToolBar != null )
        {
            return _creationToolBar;
        }
                                    
        _creationToolBar = new SQLAnyToolBarButton[]
            {
            new SQLAnyToolBarButton( 
                NEW_PUB,
                PublicationSetTC.ICON_NEW_PUBLICATION,
                Support.getString( "CREA_TTIP_NEW_PUBLICATION" ) ),
            null,//separator
            new SQLAnyToolBarButton( 
                NEW_ARTICLE,
                ICON_NEW_ARTICLE, 
                Support.getString( "CREA_TTIP_NEW_ARTICLE" ) ) 
            };                    
        return _creationToolBar;
    }  
    
    /**
     * Gets the details panel for this publication TC.
     */
    public Object[] getDetailsPanels( JFrame viewerFrame )
    {
        // After releaseResources this item has no publication, so no panels are built.
        if ( areResourcesReleased() == true )
        {
            return null;
        }  
        
        if ( _detailsPanels != null )
        {
            return _detailsPanels;
        }

        List panels = new ArrayList();
        DatabaseTC databaseTC = _publicationSetTC.getDatabaseTC();

        // The articles panel is always shown. The subscription panels are added only when that
        // object type is not filtered on the database, and they create their data containers on
        // demand.
        panels.add( Support.createDetailsListPanel(
                                Support.getString( "TABP_ARTICLES" ) ) );

        if ( !databaseTC.isFiltered( Filters.ObjectType.SRSUB ) )
        {
            panels.add( Support.createDetailsListPanel(
                                    Support.getString( 
                                        "TABP_SQL_REMOTE_SUBSCRIPTIONS" ),
                                    getSQLRemoteSubscriptionSetDC() ) );
        }

        if ( !databaseTC.isFiltered( Filters.ObjectType.MLSUB ) )
        {
            panels.add( Support.createDetailsListPanel (
                                    Support.getString( 
                                        "TABP_SYNCHRONIZATION_SUBSCRIPTIONS" ),
                                    getMobiLinkSubscriptionSetDC() ) );
        }

        // Cached after the first call, so changing a filter later does not change the panels until
        // the cache is cleared.
        _detailsPanels = panels.toArray( new Object[ panels.size() ] );
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists()
    {   
        // The task list is chosen by mode: TASKS in design mode, otherwise the database's debug or
        // profile list. Expansion states are read by index 0 to 2, one per task list.
        SQLAnyTaskList saPubTaskList 
                        = ModeManager.isDesign()
                                ? TASKS 
                                : DatabaseTC.getDebugOrProfileModeTaskList( _database );

        saPubTaskList.setExpanded( getTaskListExpansionState(0) );

        return new SCTaskList[] 
            {
            saPubTaskList,
            Support.getConnectedDatabasesTaskList( getTaskListExpansionState(1),
                                                   _database ),
            Support.getOtherTaskList(
                getTaskListExpansionState( 2 ),
                new SQLAnyTaskItem( 
                        WORK_WITH_ANOTHER_PUB,
                        SAUtils.getTaskIcon("publication"),
                        Support.getString( "TASK_WORK_WITH_PUB" ) ),
                _database,
                new SQLAnyTaskItem( 
                        HELP_ON_ARTICLES,
                        SAUtils.getMiscIcon( "help16.png" ),
                        Support.getString( "TASK_HELP_ON_ARTICLES" ) ),
                new SQLAnyTaskItem( 
                        HELP_ON_PUBS,
                        SAUtils.getMiscIcon( "help16.png" ),
                        Support.getString( "TASK_HELP_ON_PUBS" ) ) ) 
            };
    }
    
	/**
	 * Returns the ImageIcon this item will use to display itself.
     *
	 * @return 	the ImageIcon this item will use to display itself.
	 */
    @Override
    public Icon getLargeImage()
    {
        return _publication.getLargeIcon();
    }

        
    /**
     * Deletes the given publications, first asking the user for confirmation
     * if <code>showDialog</code> is set.
     */
    public void deleteItems( JFrame viewerFrame, final ArrayList selectedItems,
                             boolean showDialog )
    {
        // Returns without deleting anything when the confirmation dialog is shown and the user
        // declines.
        if ( showDialog && !DeleteObjectsDialog.showDialog( viewerFrame,
                                                            selectedItems ) )
        {
            return;
        }

        try
        {
            // The items are deleted in order, and the first failure stops the loop. Items already
            // deleted stay deleted, and the rest are not tried.
            for( Iterator it = selectedItems.iterator(); it.hasNext(); )
            {
                ((PublicationTC)it.next()).getPublication().delete();
            }
        }
        catch ( final SAException e )
        {
            Support.handleSAException( viewerFrame, e );
        }
    }

    /**
     * Determines if the given object can be pasted into the given
     * <code>PublicationTC</code>.
     */
    public boolean isPastable( Object object )
    {
        // This must accept exactly the classes in PASTABLE_CLASS_NAMES. Any other class throws
        // AssertionError instead of returning false.
        if ( object instanceof ArticleI )
            return true;
        if ( object instanceof DBArticle )  // The only DBPublication objects
            return true;                    // acceptable are DBArticles and
                                            // they have no children.
        if ( object instanceof TableTC )
            return true;
        if ( object instanceof TableI )
            return true;
        if ( object instanceof MobiLinkUserTC )
            return true;
                                            
        // Paste subscriptions for SQL Remote users
        if ( object instanceof UserTC )
        {
            // A database user can be pasted only if it is a remote or consolidated user, because
            // pasting creates a SQL Remote subscription.
            SAUser user = ((UserTC)object).getUser();
            return user.isRemote() || user.isConsolidated();
        } 
        
        throw new AssertionError( "Unexpected item class: " + 
                                  object.getClass().getName() );
    }

    /**
     * Pastes the given DBObject into this <code>PublicationTC</code>.
     *
     * @param viewerFrame   Currently Active Viewer Frame
     * @param object        DBObject to move or duplicate into this 
     *                      <code>PublicationTC</code>
     * @param duplicate     An OutputParam which will contain the pasted object.
     *
     * @return  <code>true</code> if successful, <code>false</code> if the operation encounters an error.
     */
    public boolean pasteItem( JFrame viewerFrame, Object object,
                              OutputParm<SQLAnySemanticObject> duplicate )
    {
        // A DBArticle is first rebuilt as an SAArticle of this publication. _pasteArticle then
        // duplicates it in both cases.
        if ( (object instanceof ArticleI) || (object instanceof DBArticle) )
        {
            return _pasteArticle( viewerFrame,
                    object instanceof ArticleI ? 
                                  ((ArticleI)object).getArticle() :
                                  ArticleI.buildArticle( _publication,
                                                        (DBArticle)object ),
                    duplicate );
        }
        
        if ( (object instanceof TableTC ) || (object instanceof TableI) )
        {
            // A table, whether a container or an item, becomes a new article on that table.
            return _pasteTable( viewerFrame, (SATable)((SQLAnyBaseItem)object).
                getSemanticObject(), duplicate );
        }
        
        // Create a subscription for a SQL Remote user
        if ( object instanceof UserTC )
        {
            return PublicationCreateSQLRemoteSubscriptionDialog.
                showDialog( viewerFrame, _database, _publication, 
                            ((UserTC)object).getUser(), duplicate );
        }
        
        // Create a MobiLink subscription for a MobiLink user
        if ( object instanceof MobiLinkUserTC )
        {
            return _pasteMobiLinkUser( viewerFrame, _database, _publication,
                                       ((MobiLinkUserTC)object).getMobiLinkUser(),
                                       duplicate );
        }
        
        // Reached only if isPastable accepted a class that has no branch here.
        throw new AssertionError( "Unexpected item class: " + 
                                  object.getClass().getName() );
    }
    
    /**
     * Gets the icon to use for this object in a tree.
     *
     * @param includeDecoration Determines whether or not to include
     *                          additional icon information like 
     *                          whether this object is opened or closed.
     * @return Icon for this object
     */
    public Icon getImage( boolean includeDecoration )
    {
        return _publication.getIcon();
    }

    /**
     * Gets the object type as a localized string.
     */
    @Override
    public String getSCItemType()
    { 
        return _publication.getDisplayType();
    }
    
    /**
     * Gets the display name
     *
     * @param col Column to use to render the data. Use 0 if there is only one. 
     *            A column of index 1 to 11 refers to detail pane information.
     */
    @Override
    public String getDisplayName( int col )
    {
        // Column 0 is the tree label; 1 to 11 are the detail pane columns. Any other index returns
        // null.
        switch ( col )
        {
            case 0: return _publication.getDisplayName();
            case 1: return _publication.getName();
            case 2: return String.valueOf( _publication.getPublicationId() );
            case 3: return SQLAnyUtils.toString( _publication.getObjectId() );
            case 4: return _publication.getOwner();
            case 5: return String.valueOf( _publication.getOwnerId() );
            case 6: return _publication.getSyncType().getLocalizedName();
            case 7: return SQLAnyUtils.toString( _publication.getSyncId() );
            case 8: return SAMobiLinkSettings.getDisplayServerConnType(
                                                _publication.getServerConnType() );
            case 9: return _publication.getServerConnect();
            case 10: return _publication.getDisplayObfuscatedOptions();
            // Whitespace in the comment is compressed so it fits on a single line in the list.
            case 11: return SQLAnyUtils.compressWhitespace( _publication.getComment() );
            default: return null;
        }
    }
    

    /**
     * 
     * Gets the context menu for this object. Only a single instance of
     * the menu is ever created.
     *
     * @param multipleItems
     *        Whether this context menu represents multiple items or not.
     *
     * @param selectedItemsEnum
     *        An enumeration of all the selected items when creating a
     *        context menu for multiple items.
     */
    @Override
    public SCMenu getContextMenu( boolean multipleItems,
                                  Enumeration selectedItemsEnum)
    {
        // The menu is built once, but the paste item is enabled again on every call to match the
        // current selection.
        if ( _contextMenu == null )
        {
            _contextMenu = new SQLAnyMenu();
            
            // Add cut to context menu
            _contextMenu.addItem( 
                        new SQLAnyMenuItem( 
                            101,
                            Support.ICON_CUT,
                            Support.getString( "PUB_CTXT_MENU_CUT" ),
                            Support.getString( "MHNT_CUT" ) ) );

            // Add copy to context menu
            _contextMenu.addItem( 
                        new SQLAnyMenuItem( 
                            102,
                            Support.ICON_COPY,
                            Support.getString( "PUB_CTXT_MENU_COPY" ),
                            Support.getString( "MHNT_COPY" ) ) );

            // Add delete to context menu
            _contextMenu.addItem( 
                        new SQLAnyMenuItem( 
                            106,
                            Support.ICON_DELETE,
                            Support.getString( "PUB_CTXT_MENU_DELETE" ),
                            Support.getString( "MHNT_DELETE" ) ) );

            // add separator
            _contextMenu.addItem( new SQLAnyMenuItem() );
            
            // Add paste to context menu
            _pasteMenuItem = new SQLAnyMenuItem(
                        103,
                        Support.ICON_PASTE,
                        Support.getString( "PUB_CTXT_MENU_PASTE" ),
                        Support.getString( "MHNT_PASTE" ) );
            _contextMenu.addItem( _pasteMenuItem );
            
             // add separator
            _contextMenu.addItem( new SQLAnyMenuItem() );
            
            // Add properties to context menu
            _contextMenu.addItem(   
                        new SQLAnyMenuItem( 
                            107,
                            Support.ICON_PROPERTIES,
                            Support.getString( "PUB_CTXT_MENU_PROPERTIES" ),
                            Support.getString( "MHNT_PROPERTIES" ) ) );
        }

        // Enable or disable paste menu item

        _pasteMenuItem.setEnabled(
            arePastable( selectedItemsEnum, PASTABLE_CLASS_NAMES ) );
        return _contextMenu;
    }
    
    /**
     * Gets the mask of viewer toolbar buttons to enable, including paste
     * when the selected items can be pasted here.
     */
    @Override
    public int getEnabledViewerToolBarButtons( Enumeration selectedItems )
    {
        // Toolbar mask 108 combined with paste when the selection can be pasted here.
        return addPasteToMask( 108, 
                               selectedItems, PASTABLE_CLASS_NAMES );
    }

    /**
     * Determines which drags can be performed onto this container.
     *
     * @param linkType          Drop link operation type
     * @param supportedFlavors  Flavors used in the current drag-and-drop
     * @param selectedItems     Enumeration of selected items
     *
     * @return Type of drop operation, or 0 if the items cannot be dropped
     */
    public int queryDropItems( int linkType, DataFlavor[] supportedFlavors,
                               Enumeration selectedItems)
    {
        // Only the first flavor's presentable name is checked. Article classes give drop action 1;
        // tables and users give 1073741824.
        if ( !arePastable(selectedItems, PASTABLE_CLASS_NAMES) )
            return 0;

        // Articles use one drop action, all other pastable items the other
        return Arrays.binarySearch( COPY_CLASS_NAMES, 
                                    supportedFlavors[0].
                                            getHumanPresentableName() ) >= 0 ?
                1 : 1073741824;
    }
    
    /**
     * This function is called to get a duplicated item. This can be
     * implemented for objects that support copy/paste.
     */
    @Override
    public SCItem4 getDuplicateItem()
    {
        try
        {
            // The copy is built with a null publication set, so methods that use _publicationSetTC
            // must not be called on it.
            SAPublication dup = _publication.duplicate();
            PublicationTC publicationTC = new PublicationTC( null, dup );
            List articles = new ArrayList();

            for (SAArticle article : dup.getArticles())
            {
                // Each ArticleI is cast to DBArticle below; this is what lets the duplicate work
                // as a DBPublication when it is pasted.
                articles.add( new ArticleI( publicationTC, article ) );
            }

            publicationTC._dbArticles =
                (DBArticle[])articles.toArray( new DBArticle[articles.size()] );
            
            return publicationTC;
        }
        catch ( SAException e )
        {
            Support.handleSAException( e );
            return null;
        }
    }

    /**
     * Processes action command events generated by the menu items and/or
     * toolbar buttons. Commands not handled here are passed on to the
     * database container.
     *
     * @param command - integer corresponding to the command performed.
     *
     * @param selectedItems - An enumeration that only applies to the context menu.
     *                              It represents an enumeration of all the items selected.
     *
     * @param uniqueID - this ID uniquely identifies this command.
     */
    @Override
    public void onCommand( JFrame viewerFrame, int command,
                           Enumeration selectedItems, int uniqueID)
    {
        // Command ids must match those used by the menus, toolbar and task items. Unhandled ids go
        // to the database container.
        switch ( command )
        {
            case NEW_PUB:
            {
                // The wizard is opened with mode byte 1.
                PublicationWizard.showDialog( viewerFrame, _database,
                                              (byte) 1 );
                break;
            }

            case NEW_ARTICLE:
            {
                ArticleWizard.showDialog( viewerFrame, _publication );
                break;
            } 
            case 101:
            {
                cutItems( viewerFrame, selectedItems,
                          Support.getString( "PUB_WARN_OBJECTS_NOT_COPIED" ) );
                break;
            }
            case 102:
            {
                copyItems( viewerFrame, selectedItems );
                break;
            }
            case 103:
            case 104:
            case 105:
            {
                // Paste ids 103, 104 and 105 all lead to the same paste path.
                pasteItems( viewerFrame, selectedItems, PASTABLE_CLASS_NAMES,
                            null/*uuidsToCreate*/ );
                break;
            }
            case 106:
            {
                deleteItems( viewerFrame, selectedItems );
                break;
            }
            case 107:
            {
                PublicationProperties.showDialog( viewerFrame, _publication );
                break;
            }
            case 210:
            case 211:
            {
                updateTaskListExpansionStates( command, uniqueID );
                break;
            }
            case WORK_WITH_ANOTHER_PUB:
            {
                // The "work with publications" task moves the selection to the parent publication
                // set.
                _publicationSetTC.select();
                break;
            }
            case HELP_ON_ARTICLES:
            {
                Support.showHelpIndex( "HELP_SA_ARTICLE_TASK", viewerFrame,
                                       true /*returnIfTopicNotFound*/ );
                break;
            }
            case HELP_ON_PUBS:
            {
                Support.showHelpIndex( "HELP_SA_PUB_TASK", viewerFrame,
                                       true /*returnIfTopicNotFound*/ );
                break;
            }
            default:
            {
                // call DatabaseTC.onCommand()
                _publicationSetTC.getDatabaseTC().onCommand( viewerFrame,
                                                             command,
                                                             selectedItems,
                                                             uniqueID );
                break;
            }
        }
    }
    
    /**
     * Releases all resources this container uses, including its data
     * containers.
     */
    @Override
    public void releaseResources()
    {
        //
        // Release data containers
        //

        if ( _sqlRemoteSubscriptionSetDC != null )
        {
            // Every reference is cleared after release, so calling any accessor afterwards fails;
            // getDetailsPanels checks for this state first.
            _sqlRemoteSubscriptionSetDC.releaseResources();
        }

        if ( _mobiLinkSubscriptionSetDC != null )
        {
            _mobiLinkSubscriptionSetDC.releaseResources();
        }

        _sqlRemoteSubscriptionSetDC = null;
        _mobiLinkSubscriptionSetDC = null;
        _publicationSetTC = null;
        _publication = null;
        _database = null;
        _pasteMenuItem = null;
        _dbArticles = null;

        super.releaseResources();
    }
    
//==============================================================================
// Interface Implementations
//==============================================================================

    // Implementation of com.sybase.sqlanywhere.db.DBPublication interface.
    /**
     * Getter for the name property.
     */
    @Override
    public String getName() { return _publication.getName(); }

    // Implementation of com.sybase.sqlanywhere.db.DBPublication interface.
    /**
     * Getter for the owner property.
     */
    @Override
    public String getOwner() { return _publication.getOwner(); }

    // Implementation of com.sybase.sqlanywhere.db.DBPublication interface.
    /**
     * Getter for the articles property.
     */
    @Override
    public DBArticle[] getArticles() { return _dbArticles; }

//==============================================================================
// Helper Methods
//==============================================================================

    /**
     * Pastes a copy of the given article into this publication.
     */
    protected boolean _pasteArticle( final JFrame viewerFrame,
                                     final SAArticle article,
                                     final OutputParm<SQLAnySemanticObject> result)
    {
        try
        {
            // The article is duplicated and moved to this database and publication before create,
            // so the source article is never changed.
            final SAArticle newArticle = article.duplicate();
            
            newArticle.setDatabase( _publication.getDatabase() );
            newArticle.setPublication( _publication );
            newArticle.create();
            
            result.value = newArticle;

            return true;
        }
        catch ( final SAException e )
        {
            Support.handleSAException( viewerFrame, e );
            return false;
        }
    }
    
    /**
     * Pastes a table as an article.
     * @param viewerFrame   Parent Frame for any messages.
     * @param table         Table to paste in as an article.
     * @param result        Pasted Article.
     * @return <code>true</code> if the article was created.
     */
    protected boolean _pasteTable( final JFrame viewerFrame, 
                                   final SATable table,
                                   final OutputParm<SQLAnySemanticObject> result )
    {
        try
        {
            // Only the table name and owner are set; other article settings keep the defaults of
            // SAArticle.
            SAArticle addedArticle = new SAArticle( _publication.getDatabase(),
                                                    _publication );
            
            addedArticle.setTableName( table.getName() );
            addedArticle.setTableOwner( table.getOwner() );
            addedArticle.create();

            result.value = addedArticle;
            
            return true;
        }
        catch ( final SAException e )
        {
            Support.handleSAException( viewerFrame, e );
            return false;
        }
    }

    /**
     * Creates a MobiLink subscription.
     * @param viewerFrame   Parent Frame for any dialogs.
     * @param database      Database that the MobiLink subscription is being created in/for.
     * @param publication   Publication that will be synchronized.
     * @param user          MobiLink user to subscribe to the publication.
     * @param result        The subscription created as a result of this operation.
     * @return boolean      <code>true</code> if the MobiLink User was added as a MobiLink Subscription; 
     *                      <code>false</code> if the MobiLink User was not be added as a MobiLink Subscription.
     */
    static protected boolean _pasteMobiLinkUser( final JFrame viewerFrame,
                                                 final SADatabase database,
                                                 final SAPublication publication,
                                                 final SAMobiLinkUser user,
                                                 final OutputParm<SQLAnySemanticObject> result)
    {
        String userName = user.getName();
        // The user is asked first, and can turn off the prompt through the profile setting.
        // Declining returns false and creates nothing.
        if ( DoNotShowAgainDialog.showQuestionYesNoDialog(
                   viewerFrame,
                   MessageText.format( Support.getString( "PUB_QUES_CREATE_SYNCHRONIZATION_SUBSCRIPTION" ),
                                       new Object[]{ userName, publication.getDisplayName() } ),
                   Support.getProfile(),
                   "ConfirmCreateSynchronizationSubscription",
                   true/*defaultYes*/ ) )
        {
            try
            {
                SAMobiLinkSubscription newSubscription = new SAMobiLinkSubscription( database );
                
                // The subscription refers to the publication by name and owner, not by object
                // reference.
                newSubscription.setPublicationName( publication.getName() );
                newSubscription.setPublicationOwner( publication.getOwner() );
                newSubscription.setUserName( userName );
                newSubscription.create();
                
                result.value = newSubscription;

                return true;
            }
            catch ( final SAException e )
            {
                Support.handleSAException( viewerFrame, e );
                return false;
            }
        }
        
        return false;
    }
}
// end of PublicationTC.java
