package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADomain;
import welredex.sa.SAException;
import welredex.sa.plugin.properties.DomainProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;

public class DomainI extends SQLAnyBaseItem
{
    /**
     * Constructor.
     */
	public DomainI( DomainSetTC parent, final SADomain domain )
	{
		// Invoke parent class constructor
		super( domain.getDisplayName(), parent, domain );

		// Initialize our data fields
		_domainSetTC = parent;
		_domain = domain;
	}

	/** 
	 * Returns the <code>DomainSetTC</code> parent. 
	 */
	public DomainSetTC getDomainSetTC()
	{
		return( _domainSetTC );
	}

	/** 
	 * Returns the <code>SADomain</code> of this typecaster. 
	 */
	public SADomain getDomain()
	{
		return( _domain );
	}

	//
	// SCItem implementation
	//

	public Icon getLargeImage()
	{
		return( _domain.getLargeIcon() );
	}
	
	public void deleteItems( JFrame frame, ArrayList objects, boolean confirm )
	{
		// Request confirmation (if requested)
		if ( confirm && !DeleteObjectsDialog.showDialog( frame, objects ) )
			return;

		try
		{
			// Each selected object is cast to DomainI. The first SAException stops the loop, and
			// domains already deleted stay deleted.
			Iterator i = objects.iterator();
			while ( i.hasNext() )
			{		
				DomainI tc = ( DomainI ) i.next();		
				tc.getDomain().delete();
			}		
		}
		// Process any exceptions
		catch ( SAException e )
		{
			Support.handleSAException( frame, e );
		}
		return;
	}	

	public Icon getImage( boolean open )
	{
		return( _domain.getIcon() );
	}
	
	public String getSCItemType()
	{
		return( _domain.getDisplayType() );
	}

	public String getDisplayName( int iColumnIndex )
	{
		switch( iColumnIndex )
		{
			// Column 0 is the display name, and columns 1 to 8 are the domain's attributes. An
			// index outside 0 to 8 yields null.
			case 0:
				return( _domain.getDisplayName() );
			case 1:
				return( _domain.getName() );
			case 2:
				return( String.valueOf( _domain.getTypeId() ) );
			case 3:
				return( _domain.getCreator() );
			case 4:
				return( String.valueOf( _domain.getCreatorId() ) );
			case 5:
				return( _domain.getDisplayBaseType() );
			case 6:
				return( _domain.getNulls().getLocalizedName() );
			case 7:
				return( _domain.getValue() );
			// Whitespace is compressed so that a check constraint spread over several lines shows
			// in a single cell.
			case 8:
				return( SQLAnyUtils.compressWhitespace(_domain.getCheckConstraint()) );
		}
		return( null );
	}

	//
	// Events implementation
	//
	
	/**
	 * Returns the context menu for this object.
	 *
	 * @param	selected	Whether this item is the (or one of the) selected item.
	 * @param	items	Enumeration of selected <code>SCObject</code>s.
	 * @return	The context menu.
	 */
	public SCMenu getContextMenu( boolean selected, Enumeration items )
	{
		if( _contextMenu != null )
			return( _contextMenu );

		_contextMenu = new SQLAnyMenu();
	    _contextMenu.addItem( new SQLAnyMenuItem( 101, 
										Support.ICON_CUT,
										Support.getString( "DOMAIN_CTXT_MENU_CUT" ),
										Support.getString( "MHNT_CUT" ) ) ); 
	    _contextMenu.addItem( new SQLAnyMenuItem( 102, 
										Support.ICON_COPY,
										Support.getString( "DOMAIN_CTXT_MENU_COPY" ),
										Support.getString( "MHNT_COPY" ) ) ); 
		_contextMenu.addItem( new SQLAnyMenuItem( 106, 
										Support.ICON_DELETE,
										Support.getString( "DOMAIN_CTXT_MENU_DELETE" ),
										Support.getString( "MHNT_DELETE" ) ) ); 
	    _contextMenu.addItem( new SQLAnyMenuItem() );
		_contextMenu.addItem( new SQLAnyMenuItem( 107, 
										Support.ICON_PROPERTIES,
										Support.getString( "DOMAIN_CTXT_MENU_PROPERTIES" ),
										Support.getString( "MHNT_PROPERTIES" ) ) ); 

		return( _contextMenu );
	}

	/**
	 * @return Mask of applicable toolbar buttons.
	 */
	public int getEnabledViewerToolBarButtons( Enumeration items )
	{
		return( 108 );
	}

	/**
	 * Invoked to duplicate this item.
	 *
	 * @return Reference to duplicated item, <code>null</code> if failure in duplication.
	 */
	public SCItem4 getDuplicateItem()
	{
		try
		{
			SADomain cm = _domain.duplicate();
			// The copy is built with no parent folder. If duplication fails, the error is reported
			// and null is returned.
			DomainI tc = new DomainI( null, cm );
			return( tc );
		}
		catch( SAException e )
		{
			Support.handleSAException( e );
			return( null );
		}
	}

	/**
	 * Invoked when a command (from the context menu, toolbar button or task list item)
	 * is selected for this item.
	 *
	 * @param	frame Requester reference.
	 * @param	command Command ID.
	 * @param	items Enumeration of selected SCObjects.
	 * @param	modifiers Event modifiers.
	 */
	public void onCommand( JFrame frame, int command, Enumeration items,
						int modifiers )
	{
		switch ( command )
		{		
			case 102:
				copyItems( frame, items );
				break;

			case 101:
				cutItems( frame, items );
				break;

			case 106:
				deleteItems( frame, items );
				break;

			// Commands 100 and 107 both open the properties dialog.
			case 100:
			case 107:
				DomainProperties.showDialog(frame,_domain);
				break;

			// Unlike the directory server classes, unhandled commands are ignored here and are not
			// passed up to a parent.
			default:
				break;
		}
	}

	//
	// Begin our methods
	//

    /**
     * Called by the container upon exit.
     * <P>
     * Releases our references, then invokes the parent class implementation.
     */
    public void releaseResources()
    {
		// Release our references
		_domainSetTC = null;
		// References are cleared before the superclass releases its own resources.
		_domain = null;

		// Invoke parent class implementation
        super.releaseResources();
    }

	//
	// Member Data
	//

	// Our upper level references
	protected DomainSetTC _domainSetTC;
	protected SADomain _domain;
}
