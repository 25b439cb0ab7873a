package welredex.sa.plugin.deadlocks;

import com.sybase.JGraph.AbstractJTableNodeComponent;
import com.sybase.JGraph.Node;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;

import welredex.sa.SADeadlockedConnection;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This class represents the component drawn in a <code>Node</code>.
 *
 */
public class DeadlockedConnectionNodeComponent extends AbstractJTableNodeComponent {

    /* ---------------------- constants --------------------------- */

    /** the error icon */
    final static ImageIcon ICON_ERROR = SQLAnyImageLoader.getImageIcon("error", 1001);

    /* ---------------------- public methods --------------------------- */

    /**
     * Creates a JTable node component.
     *
     * @param node the node whose component we are rendering.
     */
    public DeadlockedConnectionNodeComponent(final Node node) {

        super(node);

        /* get the object held by the node */
        final SADeadlockedConnection deadlockedConn = (SADeadlockedConnection)node.getUserObject();

        /* see if this connection is the victim of the deadlock */
        if(deadlockedConn.isVictim) {
            // The victim connection is marked with the error icon. The label text is the same for
            // victims and non-victims.
            label.setIcon(ICON_ERROR);
            label.setText(Support.getString("LABC_CONNECTION_ID") +  " " +
                          String.valueOf(deadlockedConn.waitingConnectionId));
        }else{
            label.setIcon(null);
            label.setText(Support.getString("LABC_CONNECTION_ID") +  " " +
                          String.valueOf(deadlockedConn.waitingConnectionId));
            
        }

        /* construct and set the table model */
        final DefaultTableModel model = new DefaultTableModel(7,2) {

            public boolean isCellEditable(final int row, final int column) {
                return false;
            }

        };
        
        model.setValueAt(Support.getString("TBLC_CONNECTION_NAME"), 0, 0);
        model.setValueAt(deadlockedConn.waitingConnectionName, 0, 1);

        model.setValueAt(Support.getString("TBLC_SQL_STATEMENT"), 1, 0);
        model.setValueAt(deadlockedConn.statement, 1, 1);

        model.setValueAt(Support.getString("TBLC_OWNING_CONNECTION_ID"), 2, 0);
        // Numeric fields are turned into text with String.valueOf, so a null wrapper value shows
        // as "null" rather than causing a failure.
        model.setValueAt(String.valueOf(deadlockedConn.owningConnectionId), 2, 1);

        model.setValueAt(Support.getString("TBLC_TABLE"), 3, 0);
        model.setValueAt(deadlockedConn.tableName, 3, 1);

        model.setValueAt(Support.getString("TBLC_RECORD_ID"), 4, 0);
        model.setValueAt(String.valueOf(deadlockedConn.recordId), 4, 1);

        model.setValueAt(Support.getString("TBLC_PRIMARY_KEY"), 5, 0);
        model.setValueAt(String.valueOf(deadlockedConn.primaryKey), 5, 1);

        model.setValueAt(Support.getString("TBLC_ROLLBACK_COUNT"), 6, 0);
        model.setValueAt(String.valueOf(deadlockedConn.rollbackOperationCount), 6, 1);

        table.setModel(model);

        /* add a renderer for the first column which will add an icon */
        table.getColumnModel().getColumn(0).setCellRenderer(new UserNameCellRenderer());

        setFullJTableColumnWidths();

    } // Constructor

    /* ---------------------- nested classes --------------------------- */

    /**
     * This class renders a user icon in the first cell of the table.
     */
    final static class UserNameCellRenderer extends DefaultTableCellRenderer {

        /**
         * Returns a component to render the cell
         * @param table the <code>JTable</code>
         * @param value the value of the cell
         * @param isSelected boolean value to denote whether the cell is selected
         * @param hasFocus boolean value to denote whether the cell has focus
         * @return Component returns a component to render the cell
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            /* if we are in the first row, first column, then add the icon */
            if(row == 0 && column == 0) {
                // The user icon is shown only in the connection-name caption cell. Every other
                // cell has its icon cleared, because renderer instances are reused from cell to
                // cell.
                setIcon(SAUtils.getIcon("user"));
            }else{
                setIcon(null);
            }
            // value must not be null here. The renderer is installed only on column 0, whose cells
            // all hold captions.
            setText(value.toString());
            return this;

        } // getTableCellRendererComponent()

    } // UserNameCellRenderer

} // class DeadlockedConnectionNodeComponent
