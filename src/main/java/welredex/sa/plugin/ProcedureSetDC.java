/*
 * Lists the procedures of one remote server in a details view. The view keeps the database's whole
 * procedure set and filters it by server id with _isMemberOfSet, both when open fills the
 * container and when set-change events arrive. Creation commands from the menu and toolbar, both
 * built on first use, either start a wizard or, for any other command id, go to the owning
 * RemoteServerTC. releaseResources clears the server-node and set references, and membership
 * checks read the server node.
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
import welredex.sa.SAProcedure;
import welredex.sa.SAProcedureSet;
import welredex.sa.SARemoteServer;
import welredex.sa.plugin.wizards.RemoteProcedureWizard;
import welredex.sa.plugin.wizards.RemoteServerWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 *  Manages the details container for remote procedures.
 *
 *  @see        RemoteServerTC
 *  @see        ProcedureI
 */
public class ProcedureSetDC extends SQLAnyBaseDetailsContainer
{
    public ProcedureSetDC( RemoteServerTC tc )
    {
        // The database's procedure set goes to the base class and is fetched again for
        // _procedureSet. Neither is narrowed to this server, which is why membership is filtered
        // later.
        super( Support.getString( "TABP_REMOTE_PROCEDURES" ), tc,
               tc.getRemoteServer().getDatabase().getProcedureSet() );

        _remoteServerTC = tc;
        _procedureSet = tc.getRemoteServer().getDatabase().getProcedureSet();

        // Seven headers each pair two localized labels with a number and a width. The numbers are
        // 1 to 5, then 7 and 9, and the trailing array {1, 4, 9} uses those same numbers.
        setHeadingInfo( new SQLAnyHeader[] 
        {
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_NAME" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_NAME" ),
              1,
              150 ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_ID" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_ID" ),
              2,
              50,
              true ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_OBJECT_ID" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_OBJECT_ID" ),
              3,
              50,
              true ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_OWNER" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_OWNER" ),
              4,
              150 ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_OWNER_ID" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_OWNER_ID" ),
              5,
              50,
              true ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_DIALECT" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_DIALECT" ),
              7,
              75 ),
            SQLAnyHeader.getInstance
            ( Support.getString( "PROC_TABP_SORT_MENU_COMMENT" ),
              Support.getString( "PROC_TABP_TBLH_ABRV_COMMENT" ),
              9,
              150 )
        },
        new int[] { 1, 4, 9 },
        1 );
    }

    public RemoteServerTC getRemoteServerTC()  { return( _remoteServerTC ); }
    public SAProcedureSet getProcedureSet() { return( _procedureSet ); }

    @Override
    public void objectSetChanged( SQLAnySemanticObjectSetEvent event )
    {
        // If the set has been released then bail.
        if( areResourcesReleased() ) {
            // This check must come first because _isMemberOfSet reads _remoteServerTC, which
            // releaseResources sets to null.
            return;
        }

        // Bail if the newly added object is not a member of the current set.
        SAProcedure procedure = ( SAProcedure )event.getObject();
        if( !_isMemberOfSet( procedure )) {
            return;
        }

        // Update the set by calling our superclass.
        super.objectSetChanged( event );
    }

    @Override
    public boolean open()
    {
        // Bail if already open.
        if( isOpened() ) {
            // Returning early keeps a second open from adding a duplicate ProcedureI for each
            // procedure.
            return( true );
        }

        try {
            // Every procedure in the database is visited, and only members become items. For
            // example, for server id 4, a procedure with id 4 is added, and one with id 7 or null
            // is skipped.
            for( SAProcedure procedure : _procedureSet.getObjects() ) {
                if( !_isMemberOfSet( procedure )) {
                    continue;
                }
                addItem( new ProcedureI( this, procedure ));
            }
        } catch( SAException e ) {
            // The error is reported through Support and false is returned. Items added before the
            // exception stay in the container.
            Support.handleSAException( e );
            return( false );
        }

        return( true );
    }

    @Override
    public ProcedureI getItemInstance( SQLAnySemanticObject object )
    {
        // The cast is unchecked, so callers must pass an SAProcedure.
        return( new ProcedureI( this, ( SAProcedure )object ));
    }

    @Override
    public SCProfile getSCProfile() { return( Support.getProfile() ); }

    @Override
    public SCMenu getCreationMenu()
    {
        // The menu is built on the first call, and that same instance is returned afterwards.
        if( _creationMenu != null ) {
            return( _creationMenu );
        }

        _creationMenu = new SQLAnyMenu();

        // New Remote Procedure.
        _creationMenu.addItem( new SQLAnyMenuItem
        ( NEW_REMPROC,
          ProcedureSetTC.ICON_NEW_REMPROC,
          Support.getString( "PROC_TABP_CREA_MENE_REMOTE_PROCEDURE" ),
          Support.getString( "CREA_MHNT_NEW_REMOTE_PROCEDURE" )));

        // Spacer.
        _creationMenu.addItem( new SQLAnyMenuItem() );

        // New Remote Server...
        _creationMenu.addItem( new SQLAnyMenuItem
        ( NEW_REMSERVER,
          RemoteServerSetTC.ICON_NEW_REMSERVER,
          Support.getString( "PROC_TABP_CREA_MENE_REMOTE_SERVER" ),
          Support.getString( "CREA_MHNT_NEW_REMOTE_SERVER" )));

        return( _creationMenu );
    }

    @Override
    public SCToolBarButton[] getCreationToolBarButtons()
    {
        if( _creationToolBar != null ) {
            return( _creationToolBar );
        }

        // The array is cached like the menu. It puts the server button first, the reverse of the
        // menu order, with a null entry between the two buttons.
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                    NEW_REMSERVER,
                    RemoteServerSetTC.ICON_NEW_REMSERVER,
                    Support.getString( "CREA_TTIP_NEW_REMOTE_SERVER" )),
            null,
            new SQLAnyToolBarButton(
                    NEW_REMPROC,
                    ProcedureSetTC.ICON_NEW_REMPROC,
                    Support.getString( "CREA_TTIP_NEW_REMOTE_PROCEDURE" )),
        };

        return( _creationToolBar );
    }

    @Override
    public void onCommand( JFrame frame, int command, Enumeration items,
                           int hint )
    {
        switch( command ) {
        case NEW_REMPROC:
            // An UltraLite remote server gets an error message instead of the wizard, and the
            // command ends there.
            if( _remoteServerTC.getRemoteServer().getServerType() == 
                SARemoteServer.ServerType.ULTRALITE ) 
            {
                Support.showError( frame, Support.getString
                                   ( "REMSERVER_ERRM_REMOTE_PROCEDURES_NOT_SUPPORTED" ));
                break;
            }
            RemoteProcedureWizard.showDialog( frame, _procedureSet.getDatabase(),
                                               _remoteServerTC.getRemoteServer() );
            break;

        case NEW_REMSERVER:
            RemoteServerWizard.showDialog
                ( frame, _procedureSet.getDatabase(),
                  ( byte )1 );
            break;

        default:
            // Any other command id goes to the owning server node with the same arguments.
            _remoteServerTC.onCommand( frame, command, items, hint );
            break;
        }
    }

    @Override
    public void releaseResources()
    {
        _remoteServerTC = null;
        _procedureSet = null;
        super.releaseResources();
    }

    protected boolean _isMemberOfSet( SAProcedure procedure )
    {
        // A null server id is never a member. Otherwise the unboxed value must equal the remote
        // server's id, so 12 matches 12 but not 13.
        Long serverId = procedure.getServerId();
        return( serverId != null &&
                ( serverId.longValue() ==
                  _remoteServerTC.getRemoteServer().getServerId() ));
    }

    protected RemoteServerTC _remoteServerTC;
    protected SAProcedureSet _procedureSet;

}

// EOF
