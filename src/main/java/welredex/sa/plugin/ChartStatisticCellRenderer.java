/*
 * Paints a table cell's background in the color carried by its value, so a color column shows a
 * swatch. The color comes from a SQLAnyTextUserData's user data or a SQLAnyPropertyData's color
 * field; other values render as default cells.
 */
package welredex.sa.plugin;

import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ChartStatisticCellRenderer extends DefaultTableCellRenderer {

    // override the DefaultTableCellRenderer getTableCellRendererComponent
    // to paint the cell background with the color held by the cell value
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        // The superclass call resets colors on this reused component for each cell, so one cell's
        // color does not carry into the next; it must run before setBackground.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if( value instanceof SQLAnyTextUserData ) {
            Object ud = ((SQLAnyTextUserData)value).getUserData();
            if( ud instanceof Color ) {
                setBackground((Color)ud);
                setOpaque(true);
            }
        } else if( value instanceof SQLAnyPropertyData ) {
            if( ((SQLAnyPropertyData)value).color != null ) {
                setBackground(((SQLAnyPropertyData)value).color);
                setOpaque(true);
            }
        }
        return this;
    }
}
