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
import welredex.sa.SAException;
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.SASQLRemoteSubscriptionSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.SQLRemoteSubscriptionWizard;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The <code>Container</code> class for the SQL Remote Subscriptions folder.
 */
public class SQLRemoteSubscriptionSetTC extends SQLAnyBaseContainer
{
  /** The column to sort the publication names by.  */
  protected static final int COL_PUB_NAME      = 1;
  /** The column to sort the publication IDs by.  */
  protected static final int COL_PUB_ID        = 2;
  /** The column to sort the publication owners by.  */
  protected static final int COL_PUB_OWNER     = 3;
  /** The column to sort the publication owner IDs by.  */
  protected static final int COL_PUB_OWNER_ID  = 4;
  /** The column to sort the subscriber names by.  */
  protected static final int COL_USER_NAME     = 5;
  /** The column to sort the subscriber IDs by.  */
  protected static final int COL_USER_ID       = 6;
  /** The column to sort the subscriber values by.  */
  protected static final int COL_SUBSCRIBE_BY  = 7;
  /** The column to sort the subscription statuses by.  */
  protected static final int COL_STARTED       = 8;

  // *******************
  // ***** Fields *****
  // *******************

  /** The <code>ImageIcon</code> to use for new objects. */
  protected static final ImageIcon      ICON_NEW_SRSUB = SAUtils.getToolBarIcon("newsrsub");
  /** The set of tasks for the folder */
  protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
                                                Support.getString("TSKL_SRSUB_DESIGN"),
    new SQLAnyTaskItem[] {
      new SQLAnyTaskItem( NEW_SRSUB,
                          SAUtils.getTaskIcon("newsrsub"),
                          Support.getString("TASK_CREATE_SRSUB") ) } );

  /** The <code>DatabaseTC</code> in which this <code>Folder</code> is contained. */
  protected DatabaseTC               _databaseTC;
  /** The <code>SASQLRemoteSubscriptionSet</code> that reflects this <code>SQLRemoteSubscriptionSetTC</code>. */
  protected SASQLRemoteSubscriptionSet    _sqlRemoteSubscriptionSet;
  /** The <code>SADatabase</code> in which this <code>Folder</code> is contained */
  protected SADatabase               _database;


  /**
   * Constructs the <code>SQLRemoteSubscriptionSetTC</code> folder.
   *
   * @param databaseTC The container (parent).
   */
  public SQLRemoteSubscriptionSetTC( DatabaseTC databaseTC )
  {
    // The false flag and the null argument are passed through to SQLAnyBaseContainer as they
    // stand; the set given is the whole database set, with no filtering.
    super( Support.getString("SRSUB_FOLD_FLDR_SQL_REMOTE_SUBSCRIPTIONS"), false,
           databaseTC, null,
           databaseTC.getDatabase().getSQLRemoteSubscriptionSet() );

    _databaseTC = databaseTC;
    _database = databaseTC.getDatabase();
    _sqlRemoteSubscriptionSet = _database.getSQLRemoteSubscriptionSet();

    // This folder lists every subscription, so all eight COL_ columns exist, with ids 1 to 8
    // matching the constants above.
    setHeadingInfo( new SQLAnyHeader[] {
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_PUBLICATION"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_PUBLICATION"),
                                1, 150 ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_PUBLICATION_ID"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_PUBLICATION_ID"),
                                2, 50, true ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_PUBLICATION_OWNER"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER"),
                                3, 150 ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_PUBLICATION_OWNER_ID"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER_ID"),
                                4, 50, true ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_SUBSCRIBER"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_SUBSCRIBER"),
                                5, 150 ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_SUBSCRIBER_ID"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_SUBSCRIBER_ID"),
                                6, 50, true ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_SUBSCRIPTION_VALUE"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_SUBSCRIPTION_VALUE"),
                                7, 150 ),
      SQLAnyHeader.getInstance( Support.
        getString("SRSUB_TABP_SORT_MENU_STATUS"),
                                Support.
        getString("SRSUB_TABP_TBLH_ABRV_STATUS"),
                                8, 100 ) }, new int[] {
                                    1,
                                    3,
                                    5,
                                    7,
                                    8 },
                                    1 );
  }



  /**
   * A convenience method to get the <code>DatabaseTC</code> this
   * folder is contained in.
   *
   * @return DatabaseTC The <code>DatabaseTC</code>.
   */
  public DatabaseTC getDatabaseTC()
  {
    return _databaseTC;
  }


  /**
   * Returns the <code>SASQLRemoteSubscriptionSet</code> represented by the
   * <code>SQLRemoteSubscriptionSetTC</code> folder.
   *
   * @return SASQLRemoteSubscriptionSet The <code>SASQLRemoteSubscriptionSet</code>.
   */
  public SASQLRemoteSubscriptionSet getSQLRemoteSubscriptionSet()
  {
    return _sqlRemoteSubscriptionSet;
  }


  /**
   * Refreshes the contained Objects.
   *
   * @return <code>true</code> if the set was marked dirty; otherwise, <code>false</code>.
   */
  public boolean refreshFolder()
  {
    try
    {
      // The set is only marked dirty here; items are reloaded when the set next reports its
      // changes, not inside this call.
      _sqlRemoteSubscriptionSet.markDirty();
    }
    catch( SAException sae )
    {
      Support.handleSAException( sae );
      return false;
    }

    return true;
  }

  /**
   * Iterates across the <code>SASQLRemoteSubscriptionSet</code> and adds an
   * <code>SQLRemoteSubscriptionI</code> instance for each <code>Subscription</code>.
   *
   * @return boolean <code>true</code> if all the <code>SQLRemoteSubscriptionI</code>
   *                 instances were created; otherwise, <code>false</code>.
   */
  public boolean open()
  {
    SQLRemoteSubscriptionSetTC self = this;

    // The guard keeps a second open from adding duplicate items.
    if( isOpened() ) return true;


    try
    {
      Iterator i = _sqlRemoteSubscriptionSet.getObjects().iterator();

      // Unlike the DC, this loop adds every subscription without filtering, since this folder
      // covers the whole database.
      while( i.hasNext() )
        addItem( new SQLRemoteSubscriptionI( self,
                                             (SASQLRemoteSubscription)i.next() ) );
    }
    catch( SAException sae )
    {
      Support.handleSAException( sae );

      return false;
    }

    return true;
  }

  /**
   * This method was overridden to return a <code>SQLRemoteSubscriptionI</code>
   * rather than a <code>SQLAnyItem</code>.
   *
   * @param infraObj The underlying infrastructure Object being contained.
   * @return SQLRemoteSubscriptionI The appropriate <code>SQLRemoteSubscriptionI</code> instance.
   */
  public SQLRemoteSubscriptionI getItemInstance( SQLAnySemanticObject infraObj )
  {
    return new SQLRemoteSubscriptionI( this, (SASQLRemoteSubscription)infraObj );
  }

  /**
   * Called by the framework to get the <code>SCProfile</code> for this Container
   * to use.
   *
   * @return SCProfile The <code>SCProfile</code> for this Container to use.
   */
  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  /**
   * Called by the framework to get the creation Menu -- In this case, just
   * a 'new SQL Remote subscription' menu item.
   *
   * @return SCMenu The creation menu.
   */
  public SCMenu getCreationMenu()
  {
    if( _creationMenu != null )
    {
      return _creationMenu;
    }

    _creationMenu = new SQLAnyMenu();

    _creationMenu.addItem( new SQLAnyMenuItem( NEW_SRSUB,
                                               ICON_NEW_SRSUB,
                                               Support.getString("SRSUB_TABP_CREA_MENE_SQL_REMOTE_SUBSCRIPTION"),
                                               Support.getString("CREA_MHNT_NEW_SQL_REMOTE_SUBSCRIPTION") ));

    return _creationMenu;
  }

  /**
   * Called by the framework to get a <code>SCToolBarButton[]</code> of toolbar
   * buttons for the Objects contained by this folder.
   *
   * @return SCToolBarButton[] The toolbar for the creatable Objects.
   */
  public SCToolBarButton[] getCreationToolBarButtons()
  {
    if( _creationToolBar != null ) { return _creationToolBar; }

    _creationToolBar =
      new SQLAnyToolBarButton[]{ new SQLAnyToolBarButton( NEW_SRSUB,
                                                          ICON_NEW_SRSUB,
                                                          Support.getString("CREA_TTIP_NEW_SQL_REMOTE_SUBSCRIPTION") ) };

    return _creationToolBar;
  }

  /**
   * This method is called by the framework when a right-pane view is being
   * established.
   *
   * @param jframe The invoking <code>JFrame</code>.
   * @return Object[] The 'Details' panel listing the subscriptions, or
   *                  'null' if resources have been released.
   */
  public Object[] getDetailsPanels( JFrame jframe )
  {
    // Returns null when resources have been released, so callers must handle a null result.
    if( areResourcesReleased() )
    {
      return null;
    }

    if( _detailsPanels != null )
    {
      return _detailsPanels;
    }

    _detailsPanels = new Object[]{ Support.createDetailsListPanel(Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS")) };

    return _detailsPanels;
  }

  /**
   * This method is overridden to return the <code>SQLAnyTaskList</code>
   * corresponding to the appropriate mode.
   *
   * @return SCTaskList[] The current tasks.
   */
  public SCTaskList[] getSCTaskLists()
  {
    // In design mode the folder's own task list is used; in other modes the database supplies a
    // debug or profile list instead.
    SQLAnyTaskList designTasks = (ModeManager.isDesign() ? TASKS
                                  : DatabaseTC.getDebugOrProfileModeTaskList(
                                  _database ));

    // Expansion state slots 0, 1 and 2 line up with the three task lists returned, in order.
    designTasks.setExpanded( getTaskListExpansionState( 0 ) );

    return
      new SCTaskList[]{ designTasks,
                        Support.getConnectedDatabasesTaskList( getTaskListExpansionState( 1 ),
                                                               _database ),
                        Support.getOtherTaskList( getTaskListExpansionState( 2 ),
                                                  null,
                                                  _database,
        new SQLAnyTaskItem( HELP_ON_SRSUBS, SAUtils.getMiscIcon( "help16.png" ),
                            Support.getString("TASK_HELP_ON_SRSUBS"))) };
  }

  /**
   * This method returns the appropriate Icon to use in representing the object
   * in the Folder.
   *
   * @return Icon.
   */
  public Icon getImage( boolean item )
  {
    return SAUtils.getIcon( "srsub", false );
  } // end getImage(boolean)

  /**
   * Returns the display name for the given column index.
   *
   * @param index The column index; 0 and 1 yield the folder's display name.
   * @return String The display name to use, or <code>null</code>.
   */
  public String getDisplayName( int index )
  {
    switch( index )
    {
      case 0:
      case 1:
        // Index 0 and index 1 both use the folder name; other columns have no text at folder
        // level.
        return getDisplayName();
      default:
        return null;
    }
  }

  public String getItemScript() { return null; }

  /**
   * This method is called to handle commands issued to the
   * <code>SQLRemoteSubscriptionSetTC</code>.
   *
   * @param jframe The invoking frame.
   * @param id The command ID.
   * @param args The command's arguments.
   * @param actionInt The 'actionPerformed'ID for the command.
   */
  public void onCommand( JFrame jframe, int id, Enumeration args,
                         int actionInt )
  {
    switch( id )
    {
        // **************************
        // ***** Task List
        // **************************

      case 210:
      // Commands 210 and 211 toggle task list expansion, and actionInt is passed on as the action
      // detail.
      case 211:
        updateTaskListExpansionStates( id, actionInt );
        break;

        // ****************************
        // ***** Sub-Elements Tasks
        // ****************************

      case NEW_SRSUB:
        SQLRemoteSubscriptionWizard.showDialog( jframe, this );
        break;

      case HELP_ON_SRSUBS:
        Support.showHelpIndex("HELP_SA_SRSUB_TASK", jframe, true );
        break;

      default:
        // Unhandled ids go to the database folder; after releaseResources, _databaseTC is null and
        // this call would throw.
        _databaseTC.onCommand( jframe, id, args, actionInt );
        break;
    } // end switch
  }

  /**
   * Releases resources and prepares for garbage collection.
   */
  public void releaseResources()
  {
    // The static icon and TASKS fields are shared by all instances and are not released here.
    _databaseTC = null;
    _sqlRemoteSubscriptionSet = null;
    _database = null;

    super.releaseResources();
  }

} // end SQLRemoteSubscriptionSetTC
