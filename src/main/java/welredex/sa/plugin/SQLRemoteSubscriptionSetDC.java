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
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.SASQLRemoteSubscriptionSet;
import welredex.sa.SAUser;
import welredex.sa.plugin.wizards.PublicationWizard;
import welredex.sa.plugin.wizards.SQLRemoteSubscriptionWizard;
import welredex.sa.plugin.wizards.UserWizard;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The details container class for the details view of SQL Remote Subscriptions.
 */
public class SQLRemoteSubscriptionSetDC extends SQLAnyBaseDetailsContainer
{
  /**
   * Subscriptions can be contained in two types of folders: one for
   * each Publication or one for each User.  This enumeration specifies
   * the two types.
   */
  public static enum ContainerType
  {
    PUBLICATION, SRUSER
  }

  /**
   * These refer to the two types of folders in which Subscriptions can
   * be contained: one for each publication and one for each user.
   */
  protected ContainerType _containerType;

  /** The folder's <code>PublicationTC</code> -- For PUBLICATION containers. */
  protected PublicationTC                 _publicationTC;
  /** The folder's <code>UserTC</code> -- For SRUSER containers. */
  protected UserTC                        _userTC;
  protected DatabaseTC                    _databaseTC;
  /** The folder's <code>SASQLRemoteSubscriptionSet</code>. */
  protected SASQLRemoteSubscriptionSet    _sqlRemoteSubscriptionSet;

  /**
   * Creates an instance of <code>SQLRemoteSubscriptionSetDC</code> to reflect
   * a <code>SQLRemoteSubscriptionSetTC</code> that is contained in a
   * <code>PublicationTC</code>.
   *
   * @param publicationTC The parent 'PublicationTC'.
   */
  SQLRemoteSubscriptionSetDC( PublicationTC publicationTC )
  {
    // The set passed to the superclass is the database-wide subscription set, not one filtered to
    // this publication; _isMemberOfSet does the narrowing on open and on change events.
    super( Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS"),
           publicationTC, publicationTC.getPublication().getDatabase().getSQLRemoteSubscriptionSet() );

    _containerType = ContainerType.PUBLICATION;

    _publicationTC = publicationTC;
    // The database folder is reached through the publication set folder, so this publication must
    // already sit inside a publication set folder when the container is built.
    _databaseTC = publicationTC.getPublicationSetTC().getDatabaseTC();

    _sqlRemoteSubscriptionSet = publicationTC.getPublication().getDatabase().
      getSQLRemoteSubscriptionSet();

    // The container type is appended to the profile key so the publication view and the user view
    // keep separate saved column layouts, since both share this class name.
    setProfileKeyPrefix( this.getClass().getName() + '.' +
                         _containerType.toString() );

    // Column ids follow the COL_ constants in SQLRemoteSubscriptionSetTC: subscriber 5, subscriber
    // id 6, value 7, status 8. The publication columns are left out because every row here belongs
    // to the same publication, and the id column is passed the extra true flag.
    setHeadingInfo( new SQLAnyHeader[] {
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
                                    5,
                                    7,
                                    8 },
                                    5 );
  }


  /**
   * Creates an instance of <code>SQLRemoteSubscriptionSetDC</code> to reflect
   * a <code>SQLRemoteSubscriptionSetTC</code> that is contained in a
   * <code>UserTC</code>.
   *
   * @param userTC The parent 'UserTC'.
   */
  public SQLRemoteSubscriptionSetDC( UserTC userTC )
  {
    // As with the publication constructor, the database-wide set is handed to the superclass, and
    // rows are narrowed by user id in _isMemberOfSet.
    super( Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS"),
           userTC, userTC.getUser().getDatabase().getSQLRemoteSubscriptionSet() );

    _containerType = ContainerType.SRUSER;

    _userTC = userTC;
    _databaseTC = userTC.getDatabaseTC();
    _sqlRemoteSubscriptionSet = userTC.getUser().getDatabase().
                                             getSQLRemoteSubscriptionSet();

    setProfileKeyPrefix( this.getClass().getName() + '.' + _containerType.toString() );

    // The subscriber columns (5 and 6) are left out because every row belongs to this one user;
    // the publication and owner columns take their place.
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
                                    7,
                                    8 },
                                    1 );
  }

  /**
   * Returns the type of container this is.
   *
   * @return ContainerType The container type.
   */
  public ContainerType getContainerType()
  {
    return _containerType;
  }

  /**
   * Returns the <code>PublicationTC</code> for this <code>DetailsContainer</code>
   * -- If it corresponds to an <code>PublicationTC</code>.
   *
   * @return PublicationTC The <code>PublicationTC</code>.
   */
  public PublicationTC getPublicationTC()
  {
    return _publicationTC;
  }


  /**
   * Returns the <code>UserTC</code> for this <code>DetailsContainer</code>
   * -- If it corresponds to an <code>UserTC</code>.
   *
   * @return UserTC The <code>UserTC</code>.
   */
  public UserTC getUserTC()
  {
    return _userTC;
  }

  /**
   * A convenience method to get the <code>DatabaseTC</code> this
   * <code>DetailsContainer</code> belongs to.
   *
   * @return DatabaseTC The <code>DatabaseTC</code>.
   */
  public DatabaseTC getDatabaseTC()
  {
    return _databaseTC;
  }


  /**
   * Returns the <code>SASQLRemoteSubscriptionSet</code> that represents the
   * Subscriptions in the <code>SQLRemoteSubscriptionSetTC</code> folder.
   *
   * @return SASQLRemoteSubscriptionSet The <code>SASQLRemoteSubscriptionSet</code>.
   */
  public SASQLRemoteSubscriptionSet getSQLRemoteSubscriptionSet()
  {
    return _sqlRemoteSubscriptionSet;
  }


  /**
   * objectSetChanged
   *
   * Reflects changes in the structure of the <code>SASQLRemoteSubscriptionSet</code>
   * as reflected on the contained table.
   *
   * @param ssose The set change event information.
   */
  public void objectSetChanged( SQLAnySemanticObjectSetEvent ssose )
  {
    // Once released, _containerType and the folder references are null, so the membership test
    // below would throw; events that arrive late are dropped here.
    if( areResourcesReleased() )
    {
      return;
    }

    SQLAnySemanticObject source = ssose.getObject();

    // The set raises events for every subscription in the database, so only those that belong to
    // this publication or user may reach the shared table.
    if( !_isMemberOfSet( (SASQLRemoteSubscription)source ) )
    {
      return;
    }


    super.objectSetChanged( ssose );
  }

  /**
   * Called by the framework when the <code>SQLRemoteSubscriptionSetDC</code> is
   * expanded -- Reads in all the Subscription objects.
   *
   * @return boolean <code>true</code>, if the <code>SQLRemoteSubscriptionSetDC</code>
   *                 was read into; otherwise, <code>false</code>.
   */
  public boolean open()
  {
    // self is passed on as the item's container in place of this.
    SQLRemoteSubscriptionSetDC self = this;

    // A second open must not add the items twice.
    if( isOpened() ) return true;

    try
    {
      Iterator itr = _sqlRemoteSubscriptionSet.getObjects().iterator();

      while( itr.hasNext() )
      {
        SASQLRemoteSubscription subscription = (SASQLRemoteSubscription)itr.next();

        // getObjects returns every subscription in the database; only matching ones become rows.
        if( !_isMemberOfSet( subscription ) ) continue;

        addItem( new SQLRemoteSubscriptionI( self, subscription ) );
      }
    }
    catch( SAException sae )
    {
      Support.handleSAException( sae );
      // On failure, the items already added stay in the table and false is returned.
      return false;
    }

    return true;
  }

  /**
   * This method was overridden to return a <code>SQLRemoteSubscriptionI</code>
   * rather than a <code>SQLAnyItem</code>.
   *
   * @param source The underlying infrastructure object being contained.
   * @return SQLRemoteSubscriptionI The appropriate <code>SQLRemoteSubscriptionI</code> instance.
   */
  public SQLRemoteSubscriptionI getItemInstance( SQLAnySemanticObject source )
  {
    return new SQLRemoteSubscriptionI( this,
                                       (SASQLRemoteSubscription)source );
  }

  /**
   * Called by the framework to get the <code>SCProfile</code> to use for this
   * <code>DetailsContainer</code>.
   *
   * @return SCProfile The <code>SCProfile</code> to use for this <code>DetailsContainer</code>.
   */
  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  /**
   * Called by the framework to get the <code>SCMenu</code> for the
   * <code>Object</code> creation menu.
   *
   * @return SCMenu The creation menu.
   */
  public SCMenu getCreationMenu()
  {
    // The menu is built once and cached; a later change to the user's parent folder is not
    // reflected.
    if( _creationMenu != null ) return _creationMenu;

    _creationMenu = new SQLAnyMenu();

    _creationMenu.addItem( new SQLAnyMenuItem( NEW_SRSUB,
                                               SQLRemoteSubscriptionSetTC.ICON_NEW_SRSUB,
                                               Support.getString("SRSUB_TABP_CREA_MENE_SQL_REMOTE_SUBSCRIPTION"),
                                               Support.getString("CREA_MHNT_NEW_SQL_REMOTE_SUBSCRIPTION") ) );

    // The empty item acts as a separator between the subscription entry and the entries for parent
    // objects.
    _creationMenu.addItem( new SQLAnyMenuItem() );

    switch( _containerType )
    {
      case PUBLICATION:
        _creationMenu.addItem( new SQLAnyMenuItem( NEW_PUB,
                                                   PublicationSetTC.ICON_NEW_PUBLICATION,
                                                   Support.getString("SRSUB_TABP_CREA_MENE_PUBLICATION"),
                                                   Support.getString("CREA_MHNT_NEW_PUBLICATION") ) );
        break;
      case SRUSER:
        // A user shown under the SQL Remote users folder offers a remote-user wizard, while any
        // other user offers the plain user and group wizards.
        if( _userTC.getParent() instanceof SQLRemoteUserSetTC )
        {
          _creationMenu.addItem( new SQLAnyMenuItem( NEW_SRUSER,
                                                     SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                                                     Support.getString("SRSUB_TABP_CREA_MENE_SQL_REMOTE_USER"),
                                                     Support.getString("CREA_MHNT_NEW_SQL_REMOTE_USER") ) );
        }
        else
        {
          _creationMenu.addItem( new SQLAnyMenuItem( NEW_USER,
                                                     UserSetTC.ICON_NEW_USER,
                                                     Support.getString("SRSUB_TABP_CREA_MENE_USER"),
                                                     Support.getString("CREA_MHNT_NEW_USER") ) );
          _creationMenu.addItem( new SQLAnyMenuItem( NEW_GROUP,
                                                     UserSetTC.ICON_NEW_GROUP,
                                                     Support.getString("SRSUB_TABP_CREA_MENE_GROUP"),
                                                     Support.getString("CREA_MHNT_NEW_GROUP") ) );
        }
        break;
      default:
        // Only reachable if the type is null, as happens after releaseResources, or if a new
        // constant is added without a matching case here.
        throw new AssertionError( "Unexpected container type: " + _containerType );
    }

    return _creationMenu;
  }

  /**
   * Called by the framework to get a <code>SCToolBarButton[]</code> of toolbar
   * buttons for the Objects contained by the <code>DetailsContainer</code>.
   *
   * @return SCToolBarButton[] The toolbar for the creatable Objects.
   */
  public SCToolBarButton[] getCreationToolBarButtons()
  {
    // The same caching rule as the creation menu applies here. A null entry in the array marks a
    // toolbar separator.
    if( _creationToolBar != null ) return _creationToolBar;

    switch( _containerType )
    {
      case PUBLICATION:
        _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton( NEW_PUB,
                                                                                PublicationSetTC.ICON_NEW_PUBLICATION,
                                                                                Support.getString("CREA_TTIP_NEW_PUBLICATION") ),
                                                       null,
                                                       new SQLAnyToolBarButton( NEW_SRSUB,
                                                                                SQLRemoteSubscriptionSetTC.ICON_NEW_SRSUB,
                                                                                Support.getString("CREA_TTIP_NEW_SQL_REMOTE_SUBSCRIPTION") ) };

        break;
      case SRUSER:
        if (_userTC.getParent() instanceof SQLRemoteUserSetTC)
        {
          _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton( NEW_SRUSER,
                                                                                  SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                                                                                  Support.getString("CREA_TTIP_NEW_SQL_REMOTE_USER") ),
                                                         null,
                                                         new SQLAnyToolBarButton( NEW_SRSUB,
                                                                                  SQLRemoteSubscriptionSetTC.ICON_NEW_SRSUB,
                                                                                  Support.getString("CREA_TTIP_NEW_SQL_REMOTE_SUBSCRIPTION") ) };
        }
        else
        {
          _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton( NEW_USER,
                                                                                  UserSetTC.ICON_NEW_USER,
                                                                                  Support.getString("CREA_TTIP_NEW_USER") ),
                                                         new SQLAnyToolBarButton( NEW_GROUP,
                                                                                  UserSetTC.ICON_NEW_GROUP,
                                                                                  Support.getString("CREA_TTIP_NEW_GROUP") ),
                                                         null,
                                                         new SQLAnyToolBarButton( NEW_SRSUB,
                                                                                  SQLRemoteSubscriptionSetTC.ICON_NEW_SRSUB,
                                                                                  Support.getString("CREA_TTIP_NEW_SQL_REMOTE_SUBSCRIPTION") ) };
        }
        break;
      default:
        throw new AssertionError( "Unexpected container type: " + _containerType );
    }

    return _creationToolBar;
  }

  /**
   * This method is called to handle commands issued to the <code>SQLRemoteSubscriptionSetDC</code>.
   *
   * @param jframe The invoking frame.
   * @param id The command ID.
   * @param args The command's arguments.
   * @param actionInt The 'actionPerformed'ID for the command.
   */
  public void onCommand( JFrame jframe, int id, Enumeration args, int actionInt )
  {
    // These ids must match the ones given to the menu and toolbar items above; any other id is
    // passed up to the parent container.
    switch( id )
    {
      case NEW_USER:
        // These wizards are opened on the database that owns the subscription set, not on this
        // folder's publication or user.
        UserWizard.showDialog( jframe, _sqlRemoteSubscriptionSet.getDatabase(),
                               SAUser.UserType.USER, (byte)1 );
        break;
      case NEW_GROUP:
        UserWizard.showDialog( jframe, _sqlRemoteSubscriptionSet.getDatabase(),
                               SAUser.UserType.GROUP, (byte)1 );
        break;
      case NEW_SRUSER:
        UserWizard.showDialog( jframe, _sqlRemoteSubscriptionSet.getDatabase(),
                               SAUser.UserType.REMOTE, (byte)1 );
        break;
      case NEW_PUB:
        PublicationWizard.showDialog( jframe, _sqlRemoteSubscriptionSet.getDatabase(),
                               (byte)1 );
        break;
      case NEW_SRSUB:
        SQLRemoteSubscriptionWizard.showDialog( jframe, this );
        break;

      default:
        // getParent is the PublicationTC or UserTC given to the constructor.
        getParent().onCommand( jframe, id, args, actionInt );
        break;
    }
  }

  /**
   * Releases resources and prepares for garbage collection.
   */
  public void releaseResources()
  {
    // Clearing these makes any later call that tests membership throw, which is why
    // objectSetChanged first checks areResourcesReleased.
    _containerType = null;
    _publicationTC = null;
    _userTC = null;
    _databaseTC = null;
    _sqlRemoteSubscriptionSet = null;

    super.releaseResources();
  }

  /**
   * Determines if the specified <code>SASQLRemoteSubscription</code> belongs to this Set.
   *
   * @param subscription The SASQLRemoteSubscription in question.
   * @return boolean
   */
  protected boolean _isMemberOfSet( SASQLRemoteSubscription subscription )
  {
    switch( _containerType )
    {
      case PUBLICATION:
        // Ids are compared with ==, which matches by value only if these getters return
        // primitives.
        return( subscription.getPublicationId() == _publicationTC.getPublication().getPublicationId() );
      case SRUSER:
        return( subscription.getUserId() == _userTC.getUser().getUserId() );
      default:
        // Reached when the type is null, which is the case after releaseResources.
        throw new AssertionError( "Unexpected container type: " + _containerType );
    }
  }

}
