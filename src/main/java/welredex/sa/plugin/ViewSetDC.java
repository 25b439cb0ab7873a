/*
 * Shows the materialized views of one dbspace as a details list, taking them from the
 * database-wide view set and keeping only those whose dbspace id matches the owning DbspaceTC. The
 * constructor fixes the column headings. open() fills the list with ViewI items, and
 * objectSetChanged applies the same _isMemberOfSet filter to later set changes. The creation menu
 * and toolbar are built on first request and cached. onCommand handles the two creation commands
 * itself and passes every other command to the owning DbspaceTC; releaseResources drops both
 * references.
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
import welredex.sa.SAView;
import welredex.sa.SAViewSet;
import welredex.sa.plugin.wizards.DbspaceWizard;
import welredex.sa.plugin.wizards.ViewWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Class:       ViewSetDC
 * Description: This SCDetailsContainer implementation represents the
 * components of the View set held by a Dbspace
 */
public class ViewSetDC extends SQLAnyBaseDetailsContainer
{
  /**
   *
   * @summary Construct a new ViewSetDC.
   *
   * @param dbspaceTC:
   * Its DbspaceTC
   */
  public ViewSetDC(final DbspaceTC dbspaceTC)
  {
    // The base container is handed the whole database's view set, not a per-dbspace one, which is
    // why open and objectSetChanged must filter by dbspace before items appear.
    super(Support.getString("TABP_MATERIALIZED_VIEWS"), dbspaceTC,
      dbspaceTC.getDbspace().getDatabase().getViewSet());

    _dbspaceTC = dbspaceTC;
    // Same set object as passed to super. It is kept here so open() can read its members and
    // onCommand can reach its database.
    _viewSet = dbspaceTC.getDbspace().getDatabase().getViewSet();

    // Each header carries a sort-menu label, a column heading, a column id and a width, and some
    // carry a trailing true flag. Column ids run from 1 to 18 with no 6 or 14. Every id in the int
    // array that follows (1, 4, 7, 8, 9, 10) is one of the header ids.
    setHeadingInfo(new SQLAnyHeader[]{
      SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_NAME"),
        Support.getString("VIEW_TABP_TBLH_ABRV_NAME"),
        1, 150),

      SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_ID"),
        Support.getString("VIEW_TABP_TBLH_ABRV_ID"),
        2,
        50, true),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_OBJECT_ID"),
        Support.getString("VIEW_TABP_TBLH_ABRV_OBJECT_ID"),
        3, 50, true),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_OWNER"),
        Support.getString("VIEW_TABP_TBLH_ABRV_OWNER"),
        4, 100),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_OWNER_ID"),
        Support.getString("VIEW_TABP_TBLH_ABRV_OWNER_ID"),
        5, 50, true),

      SQLAnyHeader.getInstance(
        Support.getString("VIEW_TABP_SORT_MENU_STATUS"),
        Support.getString("VIEW_TABP_TBLH_ABRV_STATUS"), 7, 100),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_INITIALIZED"),
        Support.getString("VIEW_TABP_TBLH_ABRV_INITIALIZED"),
        8,
        50),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_REFRESH_TYPE"),
        Support.getString("VIEW_TABP_TBLH_ABRV_REFRESH_TYPE"),
        9,
        100),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_IMMEDIATE_COMPATIBLE"),
        Support.getString("VIEW_TABP_TBLH_ABRV_IMMEDIATE_COMPATIBLE"),
        10,
        50),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_LAST_REFRESH_TIME"),
        Support.getString("VIEW_TABP_TBLH_ABRV_LAST_REFRESH_TIME"),
        11,
      150),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_KNOWN_STALE_TIME"),
        Support.getString("VIEW_TABP_TBLH_ABRV_KNOWN_STALE_TIME"),
        12,
        150),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_USED_IN_OPTIMIZATION"),
        Support.getString("VIEW_TABP_TBLH_ABRV_USED_IN_OPTIMIZATION"),
        13,
        50),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_ENCRYPTED"),
        Support.getString("VIEW_TABP_TBLH_ABRV_ENCRYPTED"),
        15, 50),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_PERCENT_FREE"),
        Support.getString("VIEW_TABP_TBLH_ABRV_PERCENT_FREE"),
        16, 60, true),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_APPROXIMATE_ROW_COUNT"),
        Support.getString("VIEW_TABP_TBLH_ABRV_APPROXIMATE_ROW_COUNT"),
        17,
        100, true),

      SQLAnyHeader.getInstance(Support.getString(
       "VIEW_TABP_SORT_MENU_COMMENT"),
        Support.getString("VIEW_TABP_TBLH_ABRV_COMMENT"),
        18, 100)
    }, new int[]{ 1,
                  4,
                  7,
                  8,
                  9,
                  10 }, 1);
  }

  // ---------------------------------------------------------------------
  // ACCESSORS
  // ---------------------------------------------------------------------

  /**
   *
   * @summary Get its DbspaceTC
   *
   * @return The DbspaceTC
   */
  public DbspaceTC getDbspaceTC()
  {
    return _dbspaceTC;
  }

  /**
   *
   * @summary Get its ViewSet
   *
   * @return The ViewSet
   */
  public SAViewSet getViewSet()
  {
    return _viewSet;
  }

  /**
   *
   * @summary Passes on set changes only for views in this dbspace
   *
   * @param event the event object
   */
  public void objectSetChanged(SQLAnySemanticObjectSetEvent event)
  {
    // Must run before the membership test, because _isMemberOfSet reads _dbspaceTC, which
    // releaseResources sets to null.
    if (areResourcesReleased())
      return;

    // The event object is cast to SAView, so any other object type in an event would throw
    // ClassCastException. Views from other dbspaces are dropped here, so the base handler never
    // sees them.
    if (!_isMemberOfSet((SAView) event.getObject()))
      return;

    super.objectSetChanged(event);
  }

  // ---------------------------------------------------------------------
  // METHODS TO OPEN UP ITEM
  // ---------------------------------------------------------------------

  /**
   *
   * When opening, iterate through the items in the set .
   */
  public boolean open()
  {
    // A second open() returns true at once, so the same views are not added twice.
    if (isOpened())
      return true;

    try
    {
      // Load up the views

      final SAView[] views= _viewSet.getObjects().toArray(new SAView[0]);

      // Works on an array copy of the set, so the loop walks a fixed snapshot of the members taken
      // at this moment.
      for (int i= 0; i < views.length; i++)
      {
        // Ignore any views not belonging to this

        if (!_isMemberOfSet(views[i]))
          continue;

        // Views whose dbspace id is null never reach this line, because _isMemberOfSet returns
        // false for them.
        addItem(new ViewI(this, views[i]));
      }

      // Also returns true when no view matches, leaving an empty but opened list.
      return true;
    }
    catch (SAException e)
    {
      // The error is reported through the shared handler and false is returned. Any items added
      // before the exception was thrown stay in the list.
      Support.handleSAException(e);
      return false;
    }
  }

  /**
   *
   * Return a new item instance that supports the specified
   * semantic object
   */
  public ViewI getItemInstance(SQLAnySemanticObject semObject)
  {
    // No dbspace check is made here, so callers must pass only views that belong to this set.
    return new ViewI(this, (SAView) semObject);
  }

  // ---------------------------------------------------------------------
  // METHODS TO SATISFY SCDetailsContainer
  // ---------------------------------------------------------------------

  /**
   *
   * @summary Return the sc profile to use for this object.
   *
   */
  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  /**
   *
   * Return the creation menu
   */
  public SCMenu getCreationMenu()
  {
    // The menu is built once and the same instance is returned on every later call.
    if (_creationMenu != null)
      return _creationMenu;

    // 3010: new materialized view, 3038: new dbspace
    _creationMenu= new SQLAnyMenu();
    _creationMenu.addItem(new SQLAnyMenuItem(
      NEW_MATVIEW,
      ViewSetTC.ICON_NEW_MATVIEW, Support.getString(
       "VIEW_TABP_CREA_MENE_MATERIALIZED_VIEW"),
       Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW") ));

    // A no-argument item sits between the materialized-view entry and the dbspace entry.
    _creationMenu.addItem(new SQLAnyMenuItem());

    _creationMenu.addItem(new SQLAnyMenuItem(
      NEW_DBSPACE, DbspaceSetTC.ICON_NEW_DBSPACE,
        Support.getString("VIEW_TABP_CREA_MENE_DBSPACE"),
          Support.getString("CREA_MHNT_NEW_DBSPACE")));

    return _creationMenu;
  }

  public SCToolBarButton[] getCreationToolBarButtons()
  {
    if (_creationToolBar != null)
      return _creationToolBar;

    // The toolbar lists the dbspace button first and the materialized-view button last, the
    // reverse of the menu order. A null entry sits between them.
    _creationToolBar= new SQLAnyToolBarButton[]
    {
      new SQLAnyToolBarButton(NEW_DBSPACE,
        DbspaceSetTC.ICON_NEW_DBSPACE,
          Support.getString("CREA_TTIP_NEW_DBSPACE")),
      null,
      new SQLAnyToolBarButton(NEW_MATVIEW,
       ViewSetTC.ICON_NEW_MATVIEW,
        Support.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW"))
    };

    return _creationToolBar;
  }
  // ---------------------------------------------------------------------
  // COMMAND SUPPORT
  // ---------------------------------------------------------------------

  /**
   *
   * Perform the command indicated by the specified id on
   * the specified items. These items, along with this item,
   * will be of the same type or have a common parent.
   */
  public void onCommand(final JFrame frame,
    final int command, final Enumeration targetItems, final int batchCount)
  {
    switch(command)
    {
      case NEW_MATVIEW: // new materialized view
          // The wizard gets the database and this dbspace's container, so a view created here can
          // be tied to this dbspace.
          ViewWizard.showDialog(frame, _viewSet.getDatabase(), _dbspaceTC,
           true);
          break;

        case NEW_DBSPACE: // new dbspace
          // Opens the dbspace wizard for the same database.
          DbspaceWizard.showDialog(frame,  _viewSet.getDatabase(),
            (byte) 1);
          break;

        default:
          // Any other command is delegated, so commands that DbspaceTC handles also work from this
          // tab.
          _dbspaceTC.onCommand(frame, command, targetItems, batchCount);
          break;
    }
  }

  // ---------------------------------------------------------------------
  // RELEASEABLE INTERFACE
  // ---------------------------------------------------------------------

  /**
   *
   * @summary Release any resources.
   */
  public void releaseResources()
  {
    // Clearing these references makes objectSetChanged depend on areResourcesReleased to stop
    // before _isMemberOfSet would use the null _dbspaceTC.
    _dbspaceTC= null;
    _viewSet= null;

    super.releaseResources();
  }

  // ---------------------------------------------------------------------
  // NON-PUBLIC MEMBERS
  // ---------------------------------------------------------------------

  /**
   *
   * Return true if the specified view belongs to the dbspace
   * supported by this set
   */
  protected boolean _isMemberOfSet(final SAView view)
  {
    // The id is a nullable Short, so a view with no dbspace is handled instead of failing on
    // unboxing.
    final Short dbspaceId= view.getDbspaceId();

    // The null test comes first to avoid unboxing null. For example, a view with dbspace id 3 in a
    // DbspaceTC whose dbspace id is 3 gives true, while a null id gives false.
    return (dbspaceId != null && dbspaceId.shortValue() ==
            _dbspaceTC.getDbspace().getDbspaceId());
  }

  // ---------------------------------------------------------------------
  // INSTANCE MEMBERS
  // ---------------------------------------------------------------------

  protected DbspaceTC _dbspaceTC;
  /**
   * The database-wide view set shared with the base container. It is null after releaseResources.
   */
  protected SAViewSet _viewSet;
}
