package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SAParameter;
import welredex.sa.plugin.properties.ParameterProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 *	This class represents a Procedure Parameter in the Tree Container
 *		and as a SC Item in the SCItemViewer.
 */
public class ParameterI extends SQLAnyBaseItem {
	
	protected ProcedureTC _procedureTC;
	protected SAParameter _parameter;
	
	public ParameterI( ProcedureTC procedureTC, SAParameter param ){
		super( param.getDisplayName(), procedureTC, param );
		_procedureTC = procedureTC;
		_parameter = param;
	}
	
	public ProcedureTC getProcedureTC(){
		return _procedureTC;
	}	
	
	public SAParameter getParameter(){
		return _parameter;
	}

	public Icon getLargeImage(){
		return _parameter.getLargeIcon();
	}
	public Icon getImage( boolean open ){
		return _parameter.getIcon();
	}
	
	public String getSCItemType(){
		return _parameter.getDisplayType();
	}
	
	/**
	 * Columns 1 to 5 are name, id, data type, parameter type and mode; any other column gives
	 * null.
	 */
	public String getDisplayName( final int column ){        
		switch( column ){
			case 0:
				return _parameter.getDisplayName();
			case 1:
				return _parameter.getName();
			case 2:
				return String.valueOf( _parameter.getParameterId() );
			case 3:
				return _parameter.getDisplayDataType();
			case 4:
				return _parameter.getParameterType().getLocalizedName();
			case 5:
				return _parameter.getMode().getLocalizedName();
		}
		return null;
	}
	
	/**
	 * Specifies the menu items that appear on the right-click menu
	 *		for this object.
	 */
	public SCMenu getContextMenu( boolean onOutlineWindow, Enumeration enumer){
		// The menu holds only Properties and is built once.
		if ( _contextMenu != null ){
			return _contextMenu;
		}
        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem( new SQLAnyMenuItem(
            107,
            Support.ICON_PROPERTIES,
            Support.getString("PROCPARM_CTXT_MENU_PROPERTIES"),
            Support.getString("MHNT_PROPERTIES")
        ));
		return _contextMenu;
	}
	
	/**
	 * Specifies the commands to be enabled for the tool bar buttons
	 *		when this object is selected in the viewer pane.
	 */
	public int getEnabledViewerToolBarButtons( Enumeration e ){
         // The button mask is fixed and does not depend on the selection.
         return 64;
	}
	
	/**
	 * Returns this item as its own duplicate.
	 */
	public SCItem4 getDuplicateItem(){
		return this;
	}
	
  public void onCommand( JFrame frame, int command, Enumeration enumer, int menuIndex ){
		switch(command){
			// Both commands open the parameter properties; any other command is ignored.
			case 107:
			case 100:
				ParameterProperties.showDialog( frame, _parameter );
				break;
			default:
		}
	}
	
	public void releaseResources() {
		// After release the fields are null, so display methods must not be called again.
		_procedureTC = null;
		_parameter = null;
		super.releaseResources();
	}
	
}
