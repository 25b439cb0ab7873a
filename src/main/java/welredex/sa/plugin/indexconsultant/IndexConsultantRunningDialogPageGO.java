/*
 * Builds the widgets of the running dialog page as grid rows from top to bottom: description,
 * progress bar, pulsing status label, substatus label, phase summary caption, scrolling summary
 * table, glue, and a centered row with Stop and Close buttons. The fields are package-visible so
 * the dialog controller can drive them: it sets the table model, wires both buttons, advances the
 * progress bar and animates the status label. The table's automatic resizing is off so fitted
 * column widths hold, and its cells cannot be edited.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sortableTable.SortableTable;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class IndexConsultantRunningDialogPageGO extends SQLAnyGridBagPanel
{
    /**
     * The pulsing status label, animated by the dialog's timer and used for the main status text.
     */
    SQLAnyPulseLabel statusLabel;
    /**
     * Shows per-query text during tuning; cleared when tuning ends.
     */
    SybLabel substatusLabel;
    JProgressBar progressBar;
    /**
     * The phase summary table, filled through the model the dialog page sets on it.
     */
    NonEditableSortableTable phaseSummary;
    SybButton closeButton;
    SybButton stopButton;


    //====================================================================
    // IndexConsultantRunningDialogPageGO
    //
    // Graphical objects for a dialog with a running progress bar
    //====================================================================
    IndexConsultantRunningDialogPageGO()
    {
        super();

        SQLAnyMultiLineLabel desc = new SQLAnyMultiLineLabel(
                                            Support.getString("INDEX_CONSULTANT_SENT_RUNNING_DESC"));

        progressBar = new JProgressBar();

        // The progress bar takes extra horizontal space; the description does not.
        add(desc,          0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);
        add(progressBar,   0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);

        statusLabel = new SQLAnyPulseLabel();
        substatusLabel = new SybLabel();
        add(statusLabel,     0, 2, 1, 1, 1.0, 0.00, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);
        add(substatusLabel,  0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);

        phaseSummary = new NonEditableSortableTable();
        // Auto resize is off so the widths fitted by the dialog page are kept, and a horizontal
        // scroll bar appears when columns outgrow the pane.
        phaseSummary.setAutoResizeMode(SortableTable.AUTO_RESIZE_OFF);

        JScrollPane scrollPane = new JScrollPane(phaseSummary, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Preferred size of the scrolling table, 400 by 150 pixels, inside the 600 by 280 panel.
        scrollPane.setPreferredSize(new Dimension(400, 150));

        SybLabel summaryLabel = new SybLabel(Support.getString("INDEX_CONSULTANT_LABC_PHASE_SUMMARY"));
        // setLabelFor ties the caption to the table for accessibility and mnemonic focus.
        summaryLabel.setLabelFor(phaseSummary);

        add(summaryLabel,          0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,         SQLAnyPanelConstants.INSETS, 0, 0);
        add(scrollPane,            0, 5, 0, 1, 1.0, 0.75, GridBagConstraints.CENTER, GridBagConstraints.BOTH,      SQLAnyPanelConstants.INSETS, 0, 0);
        // Vertical weights of 0.75 for the table and 0.25 for this glue give the table most of any
        // extra height.
        add(Box.createGlue(),      0, 6, 0, 1, 0.0, 0.25, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,  SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        //----------------------------------------------------------------
        // create the stop and close buttons
        stopButton = new SybButton( Support.getString("INDEX_CONSULTANT_BTTN_STOP") );
        stopButton.setToolTipText( Support.getString("INDEX_CONSULTANT_TTIP_RUNDLG_STOP") );

        //create the close button
        closeButton = new SybButton( Support.getString("INDEX_CONSULTANT_BTTN_CLOSE") );

        //----------------------------------------------------------------
        // add stop/close buttons
        // put on a Button Panel, and make buttons same width
        //----------------------------------------------------------------
        DialogUtils.makeComponentsSameWidth(new SybButton[] { closeButton, stopButton });
        // Glue on both ends centers the two buttons, with a 15-pixel strut between them.
        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
        filterPanel.setBorder(new EmptyBorder(SQLAnyPanelConstants.INSETS));
        filterPanel.add(Box.createGlue());
        filterPanel.add(stopButton);
        filterPanel.add(Box.createHorizontalStrut(15));
        filterPanel.add(closeButton);
        filterPanel.add(Box.createGlue());

        add(filterPanel,          0, 7, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

        setPreferredSize(new Dimension(600, 280));
    }


    //==================================================================
    // NonEditableSortableTable
    //
    // Creates a table that can't be edited by the user. This is used
    // to show the summary of phases
    //==================================================================
    static class NonEditableSortableTable extends SortableTable
    {
        //------------------------------------------------------------
        public NonEditableSortableTable()
        //------------------------------------------------------------
        {
            super();
        }


        //------------------------------------------------------------
        public boolean isCellEditable(int row, int col)
        //------------------------------------------------------------
        {
            // Every cell refuses editing, so the table stays read-only whatever model is set on
            // it.
            return(false);
        }
    }

}
