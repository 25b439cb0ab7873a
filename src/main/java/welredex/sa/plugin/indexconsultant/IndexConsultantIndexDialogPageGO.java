package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;

/**
 * A graphical output component class for the info about suggested index dialog.
 */
class IndexConsultantIndexDialogPageGO extends SQLAnyGridBagPanel {
    
    /**
     * Package-private fields so the page controller in this package can fill and read the
     * components directly.
     */
    SQLAnyTextField indexTable;
    SQLAnyTextField indexColumn;
    SQLAnyTable affectedQueries;
    SQLAnyMultiLineLabel descriptionMultiLineLabel;
    SybButton closeButton;
    SybButton viewQueryDetailsButton;

    /**
     * Construct an object of this class.
     */
    IndexConsultantIndexDialogPageGO() {
        // Describe the details shown for the suggested index.
        descriptionMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("INDEX_CONSULTANT_SENT_INDEX_DETAILS_DESC"));
        // The grid-width of 0 is GridBagConstraints.REMAINDER, so the description spans every
        // column of its row.
        add(descriptionMultiLineLabel,
            0,  0,  0, 1, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // A text field to display the name of the table to index.
        indexTable = new SQLAnyTextField();
        // Read-only: the field shows the suggested table and is not meant to be edited.
        indexTable.setEditable(false);
        indexTable.setPreferredWidth(300);
        SybLabel labc1 = new SybLabel(Support.getString("INDEX_CONSULTANT_LABC_INDEX_TABLE"));
        labc1.setLabelFor(indexTable);
        // Labels sit in column 0 with no weight, so all extra width goes to the fields in column
        // 1.
        add(labc1,
            0,  1,  1, 1, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        // Width REMAINDER with weightx 1.0 lets the field end its row and take up the spare
        // horizontal space.
        add(indexTable,
            1,  1,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // A text field to display the name of the column to index.
        indexColumn = new SQLAnyTextField();
        indexColumn.setEditable(false);
        indexColumn.setPreferredWidth(300);
        SybLabel labc2 = new SybLabel(Support.getString("INDEX_CONSULTANT_LABC_INDEX_COLUMN"));
        labc2.setLabelFor(indexColumn);
        add(labc2,
            0,  2,  1, 1, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(indexColumn,
            1,  2,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // A table to contain queries and associated information.
        affectedQueries = new SQLAnyTable();
        // Give the table's scroll pane a preferred size.
        affectedQueries.getScrollPane().setPreferredSize(new Dimension(480, 200));
        SybLabel labc3 = new SybLabel(Support.getString("INDEX_CONSULTANT_LABC_QUERIES_AFFECTED"));
        // Tying the label to the table lets its mnemonic move focus to the query table.
        labc3.setLabelFor(affectedQueries);
        add(labc3,
            0,  3,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        // The scroll pane, not the table, is added, so the table scrolls. Its weighty of 0.75 is
        // the only vertical weight on the page, so it takes all the extra height.
        add(affectedQueries.getScrollPane(),
            0,  4,  0, 1, 1.0, 0.75,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // Add the "View Query Details" button.
        viewQueryDetailsButton = new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_VIEW_QUERY_DETAILS"));
        viewQueryDetailsButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_VIEW_QUERY_DETAILS"));
        // Column 2 puts the button at the right edge, under the field column.
        add(viewQueryDetailsButton,
            2,  5,  1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST,
            GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // Add the "Close" button.
        closeButton = new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_CLOSE"));
        // Glue with weight 0.5 on each side of the Close button splits the spare width evenly, so
        // the button stays centered in row 6.
        add(Box.createGlue(),
            0,  6,  1, 1, 0.5, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        add(closeButton,
            1,  6,  1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(Box.createGlue(),
            2,  6,  1, 1, 0.5, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Set the prefered size for the dialog if displayed.
        setPreferredSize(new Dimension(500, 300));
    }
    
    /**
     * If the dialog does not need a "View Query Details" button, then this method has be called
     * to remove it from the panel. The idea is to reuse the same UI panel.
     */
    public void removeQueryDetailsButton() {
        // Removing only detaches the component. The field stays set, so later calls on it do not
        // fail, but nothing here adds it back.
        remove(viewQueryDetailsButton);
    }

    /**
     * If the dialog does not need a "Close" button, then this method has be called
     * to remove it from the panel. The idea is to reuse the same UI panel.
     */
    public void removeCloseButton() {
        // The glue around the Close button stays in place after removal, so row 6 keeps its
        // height.
        remove(closeButton);
    }
}
