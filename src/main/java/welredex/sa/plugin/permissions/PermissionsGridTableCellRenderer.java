/*
 * Renders the grid's permission cells by running the base renderer and then, for
 * PermissionsGridIcon values, clearing the text, keeping the table background and choosing the
 * border by focus.
 */
package welredex.sa.plugin.permissions;

import com.sybase.sqlanywhere.util.SQLAnyTableCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

class PermissionsGridTableCellRenderer
extends SQLAnyTableCellRenderer {

	/**
	 * The focused-cell border is read once from the look and feel's list focus border; unfocused
	 * cells get an empty one-pixel border on every side.
	 */
	protected static Border FOCUS_BORDER =
		UIManager.getBorder( "List.focusCellHighlightBorder" );
	protected static Border NO_FOCUS_BORDER =
		new EmptyBorder( 1, 1, 1, 1 );

//  ===========================================================================

	PermissionsGridTableCellRenderer( final JTable table ) {
		super( table, Icon.class );
	}

//  ---------------------------------------------------------------------------

	@Override
    public Component getTableCellRendererComponent( final JTable table,
		final Object value, final boolean isSelected, final boolean hasFocus,
		final int row, final int column ) {
		Component comp;
		DefaultTableCellRenderer renderer;

		// The base renderer produces the icon component first; the adjustments below apply only
		// when it is a DefaultTableCellRenderer and the value is a PermissionsGridIcon.
		comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		if( comp instanceof DefaultTableCellRenderer ) {
			renderer = (DefaultTableCellRenderer) comp;
			if( value instanceof PermissionsGridIcon ) {
				// Clearing the text leaves only the icon, and the table background replaces any
				// selection colour, so only the focus border marks the active cell.
				renderer.setText( null );
				renderer.setBackground( table.getBackground() );
				renderer.setBorder( hasFocus ? FOCUS_BORDER : NO_FOCUS_BORDER );
			}
		}
		return comp;
	}
}
