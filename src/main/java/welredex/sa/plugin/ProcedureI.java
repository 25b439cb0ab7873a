/*
 * Wraps one SAProcedure as an entry in the item viewer of a ProcedureSetDC. Nearly every viewer
 * callback is forwarded to a static helper on ProcedureTC, so the behaviour is shared with that
 * class. The helper always receives the wrapped procedure, and for menus, toolbar state, drops and
 * commands it also receives this item. The item keeps its container and procedure until
 * releaseResources clears them.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAProcedure;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 *  Represents an SAProcedure in an item viewer.
 *
 *  @see        ProcedureTC
 *  @see        SAProcedure
 */
public class ProcedureI extends SQLAnyBaseItem
{
    /**
     * The procedure's display name at construction becomes the base-class label, and the container
     * and procedure are both passed up and kept in the fields below.
     */
    public ProcedureI( ProcedureSetDC dc, SAProcedure procedure )
    {
        super( procedure.getDisplayName(), dc, procedure );
        _procedureSetDC = dc;
        _procedure = procedure;
    }

    public ProcedureSetDC getProcedureSetDC()   { return( _procedureSetDC ); }
    public SAProcedure getProcedure() { return( _procedure ); }

    @Override
    public Icon getLargeImage() { return( _procedure.getLargeIcon() ); }

    @Override
    public void deleteItems( JFrame frame, ArrayList a, boolean noPrompt )
    {
        // Deletion acts on the whole selected list a, not only on this item, so it goes to the
        // shared helper.
        ProcedureTC._deleteItems( frame, a, noPrompt );
    }

    @Override
    public boolean pasteItem( JFrame frame, Object obj,
                              OutputParm<SQLAnySemanticObject> createdObj )
    {
        return( ProcedureTC._pasteItem( _procedure, frame, obj ));
    }

    @Override
    public Icon getImage( boolean selected ) { return( _procedure.getIcon() ); }
    @Override
    public String getSCItemType() { return( _procedure.getDisplayType() ); }
    @Override
    public String getDisplayName( int format )
    {
        // The helper chooses the text for the requested format, so this item holds no naming logic
        // of its own.
        return( ProcedureTC._getDisplayName( _procedure, format ));
    }
    @Override
    public SCMenu getContextMenu( boolean viewer, Enumeration items )
    {
        return( ProcedureTC._getContextMenu( this, _procedure, viewer, items ));
    }
    @Override
    public int getEnabledViewerToolBarButtons( Enumeration items )
    {
        return( ProcedureTC._getEnabledViewerToolBarButtons( this, _procedure,
                                                               items ));
    }
    @Override
    public int queryDropItems( int type, DataFlavor[] flavors,
                               Enumeration itemsBeingDropped )
    {
        return( ProcedureTC._queryDropItems( this, itemsBeingDropped ));
    }
    @Override
    public boolean isOkToBatch( int command )
    {
        return( ProcedureTC._isOkToBatch( command ));
    }
    @Override
    public SCItem4 getDuplicateItem()
    {
        return( ProcedureTC._getDuplicateItem( _procedure ));
    }
    @Override
    public void onCommand( JFrame frame, int command, Enumeration referrers,
                           int hint )
    {
        ProcedureTC._onCommand( this, _procedure, frame, command, referrers,
                                hint );
    }

    @Override
    public void releaseResources()
    {
        // Both fields are cleared before the base class releases its own state. Every later method
        // that reads _procedure would then meet null, so the item must not be used after this
        // call.
        _procedureSetDC = null;
        _procedure = null;
        super.releaseResources();
    }

    protected ProcedureSetDC _procedureSetDC;
    protected SAProcedure _procedure;

}

// EOF
