package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAException;
import welredex.sa.SAServerStatistic;
import welredex.sa.SAServerStatisticSet;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Plug-in details container class that displays a list of statistics.
 *
 */
public class ServerStatisticSetDC
    extends SQLAnyBaseDetailsContainer
{
    // column constants
    protected static final int COL_NAME = 1;
    /**
     * Column numbers must agree with the cases in ServerStatisticI.getDisplayName.
     */
    protected static final int COL_DESCRIPTION = 2;
    
    // context menu constants
    protected static final int[] CONTEXT_CMD_IDS =
    {
        REMOVE_ALL_FROM_PERFMON
    };


    // fields
    protected ServerTC _serverTC;
    /**
     * Same object passed to the base constructor as the semantic object; each item takes it
     * through getStatisticSet.
     */
    protected SAServerStatisticSet _statisticSet;
    protected SQLAnyMenu _contextMenu;


    /**
     * Construct a new <code>ServerStatisticSetDC</code> from 
     * the specified plug-in item container.
     *
     * @param tc   the container holding this DC.
     */
    public ServerStatisticSetDC( ServerTC tc )
    {
        // The server's statistic set is looked up twice, here and for the field below, so both
        // must name the same set.
        super( Support.getString( "TABP_STATISTICS" ), tc, tc.getServer().getStatisticSet() );

        _serverTC = tc;
        _statisticSet = tc.getServer().getStatisticSet();

        // set the header information
        setHeadingInfo( new SQLAnyHeader[]
        {
            SQLAnyHeader.getInstance( Support.getString( "SERVERSTAT_TABP_SORT_MENU_NAME" ),
                                      Support.getString( "SERVERSTAT_TABP_TBLH_ABRV_NAME" ),
                                      COL_NAME,
                                      250 ),
            SQLAnyHeader.getInstance( Support.getString( "SERVERSTAT_TABP_SORT_MENU_DESCRIPTION" ),
                                      Support.getString( "SERVERSTAT_TABP_TBLH_ABRV_DESCRIPTION" ),
                                      COL_DESCRIPTION,
                                      300 )
        },
        new int[] { COL_NAME, COL_DESCRIPTION },
        COL_NAME );
    }

    
    /**
     * Get the plug-in item container for this details container.
     *
     * @return   a non-<code>null</code> plug-in item container.
     */
    public ServerTC getServerTC()
    {
        return _serverTC;
    }


    /**
     * Get the statistic set.
     *
     * @return   a non-<code>null</code> statistic set.
     */
    public SAServerStatisticSet getStatisticSet()
    {
        return _statisticSet;
    }


    /**
     * Get the Y data series for the specified statistic.
     *
     * @param statID   the ID of the statistic.
     *
     * @return   the <code>double</code> data series.
     */
    public double[] getYSeries( int statID )
    {
        try
        {
            // On SAException the error is reported and null is returned, so callers must handle a
            // null series.
            return _statisticSet.getData( statID );
        }
        catch( SAException ex )
        {
            Support.handleSAException( ex );
        }

        return null;
    }
    
    // SCDetailsContainer4
    public boolean open()
    {
        // Opening twice would add every statistic again; an already open container returns at
        // once.
        if( isOpened() )
        {
            return true;
        }

        try
        {
            // create the statistic items
            for( SAServerStatistic statistic : _statisticSet.getSupportedStatistics() )
            {
                // Each supported statistic gets one item; if the lookup throws, the error is
                // reported and open returns false.
                addItem( new ServerStatisticI( this, statistic ) );
            }
           
            return true;
        }
        catch( SAException ex )
        {
            Support.handleSAException( ex );
        }

        return false;
    }

    @Override
    public ServerStatisticI getItemInstance( SQLAnySemanticObject value )
    {
        // The value must be an SAServerStatistic or the cast throws ClassCastException.
        return new ServerStatisticI( this, (SAServerStatistic) value );
    }

    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }
    
    public SCMenu getContextMenu( boolean bulk,
                                  @SuppressWarnings("unchecked") Enumeration items )
    {
        // The menu is built once and reused; it is not rebuilt when bulk or the selected items
        // change, so the server entries reflect the first call.
        if( _contextMenu != null )
        {
            return _contextMenu;
        }
        
        _contextMenu = new SQLAnyMenu();

        // add the 'remove all from performance monitor' menu item
        _contextMenu.addItem( new SQLAnyMenuItem( REMOVE_ALL_FROM_PERFMON,
                                                  Support.getString( "SERVER_CTXT_MENU_REMOVE_ALL_FROM_PERFMON" ),
                                                  Support.getString( "SERVER_CTXT_MHNT_REMOVE_ALL_FROM_PERFMON" ) ) );
        
        _contextMenu.addItem( new SQLAnyMenuItem() );

        // add the container's menu items,
        // which handle the rest of the cmd IDs
        _contextMenu.addItems( _serverTC.getContextMenu( bulk, items ) );

        return _contextMenu;
    }

    public int[] getEnabledContextCmdIds()
    {
        // Only 3212 is listed as enabled here; the server container's own items come from its
        // menu.
        return CONTEXT_CMD_IDS;
    }

    public void onCommand( JFrame frame, int cmdID, @SuppressWarnings("unchecked") Enumeration items, int form )
    {
        switch( cmdID )
        {
            // command to remove all statistics from the monitor graph
            case REMOVE_ALL_FROM_PERFMON :
                // Clears every monitored statistic at once, which the per-item commands 3210 and
                // 3211 cannot do.
                _statisticSet.removeAllMonitoredStatistics();
                break;

            default :
                // Unhandled commands go to the server container, which owns the rest of the menu.
                _serverTC.onCommand( frame, cmdID, items, form );
                break;
        }
    }
    
    @Override
    public void releaseResources()
    {
        _serverTC = null;
        _statisticSet = null;
        // Dropping the cached menu means a later getContextMenu call would rebuild it against a
        // null server container.
        _contextMenu = null;
        
        super.releaseResources();
    }
    // end SCDetailsContainer4
}
