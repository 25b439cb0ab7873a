/*
 * Defines an image icon with a fixed rank that serves as a permission-grid cell value. The four
 * shared constants have ranks 0 to 3 and are compared by identity in the dialog, and compareTo
 * orders icons by rank.
 */
package welredex.sa.plugin.permissions;

import com.sybase.sqlanywhere.util.SQLAnyIconable;

import welredex.sa.SAUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

//	------------------------------------------------------------------------------
	/**
	 * An icon intended for display in a table cell based upon a rank. Compares
	 * itself against other PermissionsGridIcon objects using its rank.
	 */
class PermissionsGridIcon
extends ImageIcon implements SQLAnyIconable, Comparable<PermissionsGridIcon> {

	/**
	 * Shared instances: the dialog and renderer test cell values against these with == or
	 * instanceof, so states must use these objects and not new copies.
	 */
	protected static final PermissionsGridIcon ICON_EMPTY =
		new PermissionsGridIcon( SAUtils.getMiscIcon( "permnone20x12" ), 0 );
	protected static final PermissionsGridIcon ICON_GRANT =
		new PermissionsGridIcon( SAUtils.getMiscIcon( "permgrant20x12" ), 1 );
	protected static final PermissionsGridIcon ICON_WITH_GRANT =
		new PermissionsGridIcon( SAUtils.getMiscIcon( "permwithgrant20x12" ), 2 );
	protected static final PermissionsGridIcon ICON_COLUMN_SPECIFIC =
		new PermissionsGridIcon( SAUtils.getMiscIcon( "permcolumn20x12" ), 3 );

	protected Icon _icon;
	protected int _rank;

//  ---------------------------------------------------------------------------

	PermissionsGridIcon( final ImageIcon icon, final int rank ) {
		// The superclass gets the same image, so this object paints itself, while _icon keeps the
		// original for getIcon.
		super( icon.getImage() );
		_icon = icon;
		_rank = rank;
	}

//  ---------------------------------------------------------------------------

	public Icon getIcon() {
		return _icon;
	}

//  ---------------------------------------------------------------------------

	public void setIcon( final Icon icon ) {
		_icon = icon;
	}

//  ---------------------------------------------------------------------------

	public int compareTo( final PermissionsGridIcon icon ) {
		if( icon == this ) {
			return 0;
		}
		// Rank difference: ICON_GRANT against ICON_WITH_GRANT gives 1 - 2 = -1, so sorting puts
		// empty, grant, with grant, then column-specific.
		return _rank - icon._rank;
	}
}
