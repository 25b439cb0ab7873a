/*
 * Lists the triggers that belong to one table or one view, out of a database's full trigger set,
 * in a details pane. Each constructor binds the container to a table or view tree container,
 * records which kind it is, and keeps the database-wide trigger set. open() walks that set and
 * adds an item for each trigger whose table id matches the owner. objectSetChanged applies the
 * same test to change events before passing them on. Creation menu and toolbar are built on first
 * request and cached, with contents chosen by container type; onCommand opens wizards and forwards
 * other commands to the parent.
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
import welredex.sa.SATrigger;
import welredex.sa.SATriggerSet;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;
import welredex.sa.plugin.wizards.TriggerWizard;
import welredex.sa.plugin.wizards.ViewWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Trigger set details container.
 *
 */
public class TriggerSetDC         extends        SQLAnyBaseDetailsContainer {

// public enumerations

    public static enum                          ContainerType
                                                    {TABLE, VIEW};

// protected instance data members

    protected               ContainerType       _containerType;
    /**
     * Set only by the table constructor and left null in a VIEW container, so any path that
     * dereferences it must run only for TABLE containers.
     */
    protected               TableTC             _tableTC;
    /**
     * Set only by the view constructor and left null in a TABLE container; the converse of
     * _tableTC.
     */
    protected               ViewTC              _viewTC;
    /**
     * Reached through the table set container or the view set container, depending on which
     * constructor ran.
     */
    protected               DatabaseTC          _databaseTC;
    /**
     * Holds every trigger of the database, not just this owner's; _isMemberOfSet does the
     * per-owner filtering wherever triggers are read from it or reported by it.
     */
    protected               SATriggerSet        _triggerSet;

// public constructors

    public                                      TriggerSetDC(TableTC tableTC)
    {
        // The base class gets the whole database trigger set, so it sees changes to triggers on
        // every table; objectSetChanged drops the ones that do not belong here.
        super(                                  Support.getString("TABP_TRIGGERS"),
                                                tableTC,
                                                tableTC.getTable().getDatabase().getTriggerSet());
        // The type must be assigned before the profile prefix and before any call to
        // _isMemberOfSet, which switches on it.
        _containerType                        = ContainerType.TABLE;
        _tableTC                              = tableTC;
        _databaseTC                           = _tableTC.getTableSetTC().getDatabaseTC();
        _triggerSet                           = tableTC.getTable().getDatabase().getTriggerSet();

        // Appending the type gives the two variants different prefixes, for example
        // "welredex.sa.plugin.TriggerSetDC.TABLE" versus "welredex.sa.plugin.TriggerSetDC.VIEW"
        // when the runtime class is this one.
        setProfileKeyPrefix(                    getClass().getName() + '.' + _containerType.toString());

        // Each header takes a sort-menu label, a column title, a numeric index and a width, and
        // some add a trailing true; the second array lists indexes 1, 9, 10, 11 and 14 taken from
        // these headers, and the final 1 is the name header's index.
        setHeadingInfo(new SQLAnyHeader []
        {
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_NAME"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_NAME"),
                                                1,
                                                150),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_ID"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_ID"),
                                                2,
                                                50,
                                                true),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_ID"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_ID"),
                                                3,
                                                50,
                                                true),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_DIALECT"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_DIALECT"),
                                                9,
                                                75),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_EVENTS"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_EVENTS"),
                                                10,
                                                100),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_TIMING"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_TIMING"),
                                                11,
                                                75),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_LEVEL"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_LEVEL"),
                                                12,
                                                50),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_ORDER"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_ORDER"),
                                                13,
                                                50,
                                                true),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_COMMENT"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_COMMENT"),
                                                14,
                                                150)
        }, new int []
        {
            1,
            9,
            10,
            11,
            14
        },                                      1);
    }

    /* package */                               TriggerSetDC(ViewTC viewTC)
    {
        // Package-private counterpart of the table constructor; it takes its trigger set and
        // database container from the view instead.
        super(                                  Support.getString("TABP_TRIGGERS"),
                                                viewTC,
                                                viewTC.getView().getDatabase().getTriggerSet());
        _containerType                        = ContainerType.VIEW;
        _viewTC                               = viewTC;
        _databaseTC                           = _viewTC.getViewSetTC().getDatabaseTC();
        _triggerSet                           = viewTC.getView().getDatabase().getTriggerSet();

        setProfileKeyPrefix(                    getClass().getName() + '.' + _containerType.toString());

        // Same header list as the table variant except that the header with index 13 (order) is
        // left out; the index array and final argument are unchanged.
        setHeadingInfo(new SQLAnyHeader []
        {
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_NAME"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_NAME"),
                                                1,
                                                150),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_ID"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_ID"),
                                                2,
                                                50,
                                                true),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_OBJECT_ID"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_OBJECT_ID"),
                                                3,
                                                50,
                                                true),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_DIALECT"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_DIALECT"),
                                                9,
                                                75),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_EVENTS"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_EVENTS"),
                                                10,
                                                100),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_TIMING"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_TIMING"),
                                                11,
                                                75),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_LEVEL"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_LEVEL"),
                                                12,
                                                50),
            SQLAnyHeader.getInstance(           Support.getString("TRIGGER_TABP_SORT_MENU_COMMENT"),
                                                Support.getString("TRIGGER_TABP_TBLH_ABRV_COMMENT"),
                                                14,
                                                150)
        }, new int []
        {
            1,
            9,
            10,
            11,
            14
        },                                      1);
    }

// public instance methods

    public ContainerType                        getContainerType()
    {
        return _containerType;
    }

    public DatabaseTC                           getDatabaseTC()
    {
        return _databaseTC;
    }

    public SATriggerSet                         getTriggerSet() {return _triggerSet;}

// public methods overrides

    public void                                 objectSetChanged(SQLAnySemanticObjectSetEvent event)
    {
        // After release the fields are null, and switching on a null _containerType inside
        // _isMemberOfSet would throw NullPointerException, so events are ignored here first.
        if(areResourcesReleased()) {
            return;
        }

        // The cast assumes every event on this set carries an SATrigger; events for triggers of
        // other tables or views stop here and never reach the list.
        if(!_isMemberOfSet((SATrigger) event.getObject())) {
            return;
        }

        super.objectSetChanged(event);
    }

    public boolean                              open()
    {
        // A second call does not add the items again.
        if(isOpened()) {
            return true;
        }

        try {
            // If getObjects throws, items already added stay in place and the method ends up
            // returning false.
            for(SATrigger obj: _triggerSet.getObjects()) {
                if(!_isMemberOfSet(obj)) {
                    continue;
                }

                addItem(new TriggerI(this, obj));
            }

            return true;
        }
        catch(SAException sax) {
            // The error is reported and control falls through to the false return.
            Support.handleSAException(sax);
        }

        return false;
    }

    public TriggerI                             getItemInstance(SQLAnySemanticObject object)
    {
        // No membership check is made here; the wrapper is built for whatever trigger it is given,
        // and filtering depends on open and objectSetChanged.
        return new TriggerI(this, (SATrigger) object);
    }

// public methods

    public SCProfile                            getSCProfile()
    {
        return Support.getProfile();
    }

// public methods overrides

    public SCMenu                               getCreationMenu()
    {
        // The menu is built once per container and the same instance is returned on later calls.
        if(_creationMenu != null)
        {
            return _creationMenu;
        }

        _creationMenu                           = new SQLAnyMenu();

        switch (_containerType)
        {
        case TABLE:
            {
                // The TABLE menu puts the trigger entry first, then the no-argument item, then the
                // three table kinds.
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_TRIGGER,
                                                    TriggerSetTC.ICON_NEW_TRIGGER,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_TRIGGER"),
                                                    Support.getString("CREA_MHNT_NEW_TRIGGER")));
                _creationMenu.addItem(          new SQLAnyMenuItem());
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_TABLE,
                                                    TableSetTC.ICON_NEW_TABLE,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_TABLE"),
                                                    Support.getString("CREA_MHNT_NEW_TABLE")));

                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_GBLTEMP,
                                                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                                                    Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE")));

                // The last argument is false when the server reports Windows CE, so the
                // proxy-table entry gets a different flag there than on other servers.
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_PROXY,
                                                    TableSetTC.ICON_NEW_PROXYTABLE,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_PROXY_TABLE"),
                                                    Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                                                    null,
                                                    !_triggerSet.getDatabase().getServer().isWindowsCE()));

                break;
            }
        case VIEW:
            {
                // The VIEW menu uses the same layout: trigger first, then the no-argument item,
                // then plain and materialized view entries.
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_TRIGGER,
                                                    TriggerSetTC.ICON_NEW_TRIGGER,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_TRIGGER"),
                                                    Support.getString("CREA_MHNT_NEW_TRIGGER")));
                _creationMenu.addItem(          new SQLAnyMenuItem());
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_VIEW,
                                                    ViewSetTC.ICON_NEW_VIEW,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_VIEW"),
                                                    Support.getString("CREA_MHNT_NEW_VIEW")));
                _creationMenu.addItem(          new SQLAnyMenuItem(
                                                    NEW_MATVIEW,
                                                    ViewSetTC.ICON_NEW_MATVIEW,
                                                    Support.getString("TRIGGER_TABP_CREA_MENE_MATERIALIZED_VIEW"),
                                                    Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW")));
                break;
            }
        // A null type throws NullPointerException at the switch, so this branch is reached only if
        // ContainerType gains a constant that is not handled here.
        default: throw new AssertionError(          "Unexpected container type: "+_containerType);
        }

        return _creationMenu;
    }

    public SCToolBarButton []                   getCreationToolBarButtons()
    {
        // Cached just like the creation menu; the array is built only on the first call.
        if(_creationToolBar != null)
        {
            return _creationToolBar;
        }

        switch (_containerType)
        {
        case TABLE:
            {
                // Unlike the menu, the toolbar lists the table kinds first and the trigger button
                // last, with a null element between them.
                _creationToolBar            = new SQLAnyToolBarButton []
                {
                    new SQLAnyToolBarButton( NEW_TABLE,
                                             TableSetTC.ICON_NEW_TABLE,
                                             Support.getString("CREA_TTIP_NEW_TABLE")),

                    new SQLAnyToolBarButton( NEW_GBLTEMP,
                                             TableSetTC.ICON_NEW_GBLTEMPTABLE,
                                             Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")),

                    new SQLAnyToolBarButton( NEW_PROXY,
                                             TableSetTC.ICON_NEW_PROXYTABLE,
                                             Support.getString("CREA_TTIP_NEW_PROXY_TABLE"),
                                             !_triggerSet.getDatabase().getServer().isWindowsCE()),

                    null,

                    new SQLAnyToolBarButton( NEW_TRIGGER,
                                             TriggerSetTC.ICON_NEW_TRIGGER,
                                             Support.getString("CREA_TTIP_NEW_TRIGGER"))
                };

                break;
            }
        case VIEW:
            {
                // The VIEW toolbar has the same shape: two view kinds, a null element, then the
                // trigger button.
                _creationToolBar            = new SQLAnyToolBarButton []
                {
                    new SQLAnyToolBarButton( NEW_VIEW,
                                             ViewSetTC.ICON_NEW_VIEW,
                                             Support.getString("CREA_TTIP_NEW_VIEW")),

                    new SQLAnyToolBarButton( NEW_MATVIEW,
                                             ViewSetTC.ICON_NEW_MATVIEW,
                                             Support.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW")),

                    null,

                    new SQLAnyToolBarButton( NEW_TRIGGER,
                                             TriggerSetTC.ICON_NEW_TRIGGER,
                                             Support.getString("CREA_TTIP_NEW_TRIGGER"))
                };

                break;
            }
        default: throw new AssertionError(          "Unexpected container type: "+_containerType);
        }

        return _creationToolBar;
    }

    /**
     * NEW_TABLE, NEW_GBLTEMP and NEW_PROXY dereference _tableTC, which is non-null only in TABLE
     * containers; this menu and toolbar offer those commands only in that case.
     */
    public void                                 onCommand(JFrame frame, int command, Enumeration selected, int count)
    {
        switch (command)
        {
        case NEW_TABLE:
            // The boolean picks a regular table (false) or a global temporary table (true) in the
            // same wizard.
            TableWizard.showDialog(frame, _tableTC.getTableSetTC(), false /*gtt*/ );
            break;

        case NEW_GBLTEMP:
            TableWizard.showDialog(frame, _tableTC.getTableSetTC(), true /*gtt*/ );
            break;

        case NEW_PROXY:
            ProxyTableWizard.showDialog(frame, _tableTC.getTableSetTC(), (byte) 1);
            break;

        case NEW_VIEW:
            // The view wizards take the database from the trigger set rather than from _viewTC, so
            // they need no owner-specific field.
            ViewWizard.showDialog(frame, _triggerSet.getDatabase(), false /*is materialized*/);
            break;

        case NEW_MATVIEW:
            ViewWizard.showDialog(frame, _triggerSet.getDatabase(), true /*is materialized*/);
            break;

        case NEW_TRIGGER:
            {
                // The trigger wizard gets the owning table or view, so the new trigger is created
                // for the object this pane belongs to.
                switch (_containerType)
                {
                case TABLE:
                    TriggerWizard.showDialog(frame, _tableTC.getTable());
                    break;
                case VIEW:
                    TriggerWizard.showDialog(frame, _viewTC.getView());
                    break;
                default: throw new AssertionError("Unexpected container type: "+_containerType);
                }
                break;
            }
        default:
            // Any command not handled here, including commands from outside the creation menu and
            // toolbar, is passed unchanged to the parent container.
            getParent().onCommand(frame,command, selected, count);
            break;
        }
    }

    /**
     * The fields are cleared first and the base class is released last; after this the container
     * cannot open or filter, because _containerType is null.
     */
    public void                                 releaseResources()
    {
        _containerType                          = null;
        _tableTC                                = null;
        _viewTC                                 = null;
        _databaseTC                             = null;
        _triggerSet                             = null;

        super.releaseResources();
    }

// protected methods

    protected boolean                           _isMemberOfSet(SATrigger trigger)
    {
        // A trigger belongs here when its table id equals the owner's id; for example, a trigger
        // with table id 712 is shown only in the container whose table (or view) id is 712.
        switch (_containerType)
        {
        case TABLE: return trigger.getTableId() == _tableTC.getTable().getTableId();
        // View triggers are matched by comparing the trigger's table id with the view id, so in
        // this test view ids and table ids are treated as the same kind of number.
        case VIEW:  return trigger.getTableId() == _viewTC.getView().getViewId();
        // As in the other switches, a null type fails before this line; it only catches an
        // unhandled new constant.
        default:    throw new AssertionError("Unexpected container type: "+_containerType);
        }
    }
}
