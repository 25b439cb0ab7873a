/*
 * Lays out the query details panel on a seven-row grid. The rows hold a description, the read-only
 * SQL editor, a label, the index table, an index-details button, a label, and a row of plan and
 * close buttons. The fields stay package-visible so the dialog controller can fill the editor and
 * table, attach listeners, and remove buttons it does not need.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JScrollPane;

class IndexConsultantQueryDialogPageGO extends SQLAnyGridBagPanel {

    /**
     * The dialog appends the query text here after construction.
     */
    SCEditor queryDetails = new SCEditor();
    SQLAnyTable indexesUsed;
    SQLAnyMultiLineLabel descriptionMultiLineLabel;
    SybButton closeButton, viewPlanWithButton, viewPlanWithoutButton, viewIndexDetailsButton;

    IndexConsultantQueryDialogPageGO() {
        descriptionMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("INDEX_CONSULTANT_SENT_QUERY_DETAILS_DESC"));
        add(descriptionMultiLineLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);

        JScrollPane pane = new JScrollPane();
        // Uses the WsqlParser editor type and is read-only; wrapping at word boundaries keeps long
        // SQL within the 510-pixel width.
        queryDetails.setEditorType(WsqlParser.getInstance());
        queryDetails.setEditable(false);
        queryDetails.setLineWrap(true);
        queryDetails.setWrapStyleWord(true);
        // The editor goes into the viewport so it scrolls.
        pane.getViewport().add(queryDetails);
        pane.setPreferredSize(new Dimension(510, 130));

        // A vertical weight of 0.5 here and on the table gives each half of any extra height.
        add(pane, 0, 1, 0, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS, 0, 0);
        
        indexesUsed = new SQLAnyTable();
        indexesUsed.getScrollPane().setPreferredSize(new Dimension(510, 75));
        SybLabel queryIndexesLabel = new SybLabel(Support
                .getString("INDEX_CONSULTANT_LABC_QUERY_INDEXES"));
        // Ties the label to the table it describes.
        queryIndexesLabel.setLabelFor(indexesUsed);
        add(queryIndexesLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
        add(indexesUsed.getScrollPane(), 0, 3, 0, 1, 1.0, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS,
                0, 0);

        viewIndexDetailsButton = new SybButton(Support
                .getString("INDEX_CONSULTANT_BTTN_VIEW_INDEX_DETAILS"));
        viewIndexDetailsButton.setToolTipText(Support
                .getString("INDEX_CONSULTANT_TTIP_VIEW_INDEX_DETAILS"));
        // Column 3 is the close button's column, so this button sits at the right above it.
        add(viewIndexDetailsButton, 3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

        add(new SybLabel(Support
                        .getString("INDEX_CONSULTANT_LABC_PLAN_VIEW_OPTION")), 0, 5, 0, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        viewPlanWithButton = new SybButton(Support
                .getString("INDEX_CONSULTANT_BTTN_PLAN_WITH_VIRT"));
        viewPlanWithButton.setToolTipText(Support
                .getString("INDEX_CONSULTANT_TTIP_PLAN_WITH_VIRT"));
        viewPlanWithoutButton = new SybButton(Support
                .getString("INDEX_CONSULTANT_BTTN_PLAN_WITHOUT_VIRT"));
        viewPlanWithoutButton.setToolTipText(Support
                .getString("INDEX_CONSULTANT_TTIP_PLAN_WITHOUT_VIRT"));
        closeButton = new SybButton(Support
                .getString("INDEX_CONSULTANT_BTTN_CLOSE"));
        // Gives the three bottom buttons a common width.
        DialogUtils.makeComponentsSameWidth(new SybButton[] {
            viewPlanWithButton, viewPlanWithoutButton, closeButton });

        // INSETS_INDENT sets the first plan button in from the left edge.
        add(viewPlanWithButton, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(viewPlanWithoutButton, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
        // The glue's 1.0 weight takes all spare width, which pushes the close button to the right
        // edge.
        add(Box.createGlue(), 2, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0); // glue space
        add(closeButton, 3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints
                .HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
        setPreferredSize(new Dimension(530, 280));
    }

    /**
     * Removes the button from the panel; the dialog calls this before it renders the page.
     */
    public void removeIndexDetailsButton() {
        remove(viewIndexDetailsButton);
    }

    public void removeCloseButton() {
        remove(closeButton);
    }
}
