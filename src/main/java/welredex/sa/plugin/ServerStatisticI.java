/*
 * Presents one server statistic as a row in the statistics details container, showing its name,
 * description and an icon, and offering commands to add it to or remove it from the performance
 * monitor or to open its properties. Monitored state is never cached here: each icon and
 * context-menu request asks the statistic set taken from the container. So a change made through
 * onCommand shows up the next time the icon or menu is built. releaseResources clears every
 * reference, so no other member should be called after it.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SAServerStatistic;
import welredex.sa.SAServerStatisticSet;
import welredex.sa.plugin.properties.ServerStatisticProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Plug-in item class that encapsulates a statistic.
 *
 */
public class ServerStatisticI
    extends SQLAnyBaseItem
{
    // fields
    protected ServerStatisticSetDC _statisticSetDC;
    /**
     * The statistic this row represents. The set it is compared against is fetched from the
     * container rather than from the statistic.
     */
    protected SAServerStatistic _statistic;
    protected SAServerStatisticSet _statisticSet;


    /**
     * Create a <code>ServerStatisticI</code> that encapsulates
     * <code>statistic</code>.
     *
     * @param dc         a non-<code>null</code> details container.
     * @param statistic  a non-<code>null</code> statistic.
     */
    public ServerStatisticI( ServerStatisticSetDC dc, SAServerStatistic statistic )
    {
        // The display name becomes the item's label, and the statistic is handed to the base class
        // as its underlying object.
        super( statistic.getDisplayName(), dc, statistic );

        _statisticSetDC = dc;
        _statistic = statistic;
        // The container's set is the one whose monitored list decides the icon, the menu entry and
        // the add and remove commands.
        _statisticSet = dc.getStatisticSet();
    }


    /**
     * Get the details container.
     *
     * @return  a non-<code>null</code> details container for this page.
     */
    public ServerStatisticSetDC getServerStatisticSetDC()
    {
        return _statisticSetDC;
    }


    /**
     * Get the encapsulated statistic.
     *
     * @return  a non-<code>null</code> statistic.
     */
    public SAServerStatistic getServerStatistic()
    {
        return _statistic;
    }


    // SCItem4
    // these methods delegate to the encapsulated statistic
    public Icon getLargeImage()
    {
        // The second argument picks the large icon, and the first switches the image between
        // monitored and unmonitored.
        return _statistic.getIcon( _isMonitored(), true );
    }

    public Icon getImage( boolean open )
    {
        // The open flag is ignored, so open and closed items share the small icon.
        return _statistic.getIcon( _isMonitored(), false );
    }

    public String getSCItemType()
    {
        return _statistic.getDisplayType();
    }

    public String getDisplayName( int column )
    {
        // Columns 1 and 2 match the container's COL_NAME and COL_DESCRIPTION headers. Column 0
        // also gets the name, and any other column gets null.
        switch( column )
        {
            case 0:  return _statistic.getDisplayName();
            case 1:  return _statistic.getDisplayName();
            case 2:  return _statistic.getDescription();
            default: return null;
        }
    }

    public SCMenu getContextMenu( boolean bulk,
                                  @SuppressWarnings("unchecked") Enumeration items )
    {
        // The menu is rebuilt on every call because the add-or-remove entry depends on the
        // monitored state at that moment.
        _contextMenu = new SQLAnyMenu();

        // add 'add/remove chart' menu items
        if( _isMonitored() )
        {
            _contextMenu.addItem( new SQLAnyMenuItem( REMOVE_FROM_PERFMON,
                                                      Support.getString( "SERVERSTAT_CTXT_MENU_REMOVE_FROM_PERFORMANCE_MONITOR" ),
                                                      Support.getString( "SERVERSTAT_CTXT_MHNT_REMOVE_FROM_PERFORMANCE_MONITOR" ) ) );
        }
        else
        {
            _contextMenu.addItem( new SQLAnyMenuItem( ADD_TO_PERFMON,
                                                      Support.getString( "SERVERSTAT_CTXT_MENU_ADD_TO_PERFORMANCE_MONITOR" ),
                                                      Support.getString( "SERVERSTAT_CTXT_MHNT_ADD_TO_PERFORMANCE_MONITOR" ) ) );
        }

        // An item with no arguments is added here as the gap between the chart entries and
        // Properties.
        _contextMenu.addItem( new SQLAnyMenuItem() );

        // add the properties menu item
        _contextMenu.addItem( new SQLAnyMenuItem( 107, Support.ICON_PROPERTIES,
                                                  Support.getString( "SERVERSTAT_CTXT_MENU_PROPERTIES" ),
                                                  Support.getString( "MHNT_PROPERTIES" ) ) );

        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons( @SuppressWarnings("unchecked") Enumeration items )
    {
        return 64;
    }

    public SCItem4 getDuplicateItem()
    {
        return this;
    }

    public void onCommand( JFrame frame, int cmdID, @SuppressWarnings("unchecked") Enumeration items, int form )
    {
        switch( cmdID )
        {
            // properties and default action both show the properties dialog
            case 107 :
            case 100 :
                // Both the 107 menu entry and command 100 open the same dialog, which is given
                // both the set and the statistic.
                ServerStatisticProperties.showDialog( frame, _statisticSet, _statistic );
                break;

            // command to add the statistic to the monitor graph
            case ADD_TO_PERFMON :
                // Adding to the set flips _isMonitored, so the icon and the next context menu
                // switch to their monitored forms.
                _statisticSet.addMonitoredStatistic( _statistic );
                break;

            // command to remove the statistic from the monitor graph
            case REMOVE_FROM_PERFMON :
                _statisticSet.removeMonitoredStatistic( _statistic );
                break;

            default :
                break;
        }
    }

    @Override
    public void releaseResources()
    {
        _statisticSetDC = null;
        _statistic = null;
        _statisticSet = null;

        // Fields are cleared before the base release, and _isMonitored would then fail on the null
        // set.
        super.releaseResources();
    }
    // end SCItem4


    // implementation
    protected boolean _isMonitored()
    {
        return _statisticSet.isMonitoredStatistic( _statistic );
    }
}
