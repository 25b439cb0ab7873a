/*
 * Builds the workload page of the wizard as a grid-bag panel: a description, grouped radio buttons
 * that choose between recording a new workload and using a saved one, and a four-column table of
 * saved workloads (name, number of queries, timestamp, user). Below the table sit a checkbox for
 * adding to the current workload and a delete button. As on the start page, the widgets are
 * package-visible fields, and no listeners, selections or rows are set here.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybRadioButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;

import javax.swing.Box;

class IndexConsultantWorkloadPageGO extends SQLAnyWizardGridBagPanel {

    SQLAnyTable workloadTable;
    /**
     * Both radio buttons are created as field initialisers, so they already exist when the
     * constructor body groups them.
     */
    SybRadioButton newWorkloadRadioButton =
            new SybRadioButton(Support.getString("INDEX_CONSULTANT_RADB_NEW_WORKLOAD"));
    SybRadioButton oldWorkloadRadioButton =
            new SybRadioButton(Support.getString("INDEX_CONSULTANT_RADB_SAVED_WORKLOAD"));
    SybButton deleteWorkloadButton;
    /**
     * Its checked state is not set here, so it starts with the checkbox's default state.
     */
    SybCheckBox addToCurrentWorkload;

    IndexConsultantWorkloadPageGO()
    {
        super(SQLAnyImageLoader.getImage("indexconsultant", 1005));
        // Grouping makes choosing a new workload and choosing a saved one mutually exclusive.
        SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {newWorkloadRadioButton, oldWorkloadRadioButton});
        deleteWorkloadButton =
                new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_DELETE_WORKLOAD"));
        addToCurrentWorkload =
                new SybCheckBox(Support.getString("INDEX_CONSULTANT_CHKB_ADD_TO_WORKLOAD"));
        SQLAnyMultiLineLabel tempLabel =
                new SQLAnyMultiLineLabel(Support.getString("INDEX_CONSULTANT_SENT_WORKLOAD_DESC"));
        workloadTable =
                new SQLAnyTable(new String[] {
                        Support.getString("INDEX_CONSULTANT_TBLH_WORKLOAD_NAME"),
                        Support.getString("INDEX_CONSULTANT_TBLH_WORKLOAD_NUM_QUERIES"),
                        Support.getString("INDEX_CONSULTANT_TBLH_TIMESTAMP"),
                        Support.getString("INDEX_CONSULTANT_TBLH_WORKLOAD_USER")
                });
        workloadTable.setSelectionMode(0);
        // This table is given a smaller scroll area (350 by 100) than the start page's 550 by 250
        // list of analyses.
        workloadTable.getScrollPane().setPreferredSize(new Dimension(350, 100));
        add(tempLabel, 1, 0, 0, 1, 1.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        add(newWorkloadRadioButton, 1, 1, 0, 1, 1.00D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS,
                0, 0);
        add(oldWorkloadRadioButton, 1, 2, 0, 1, 1.00D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS,
                0, 0);
        // Only the scroll pane is added; code that fills or reads the table goes through the
        // workloadTable field.
        add(workloadTable.getScrollPane(), 1, 3, 0, 1, 1.00D, 0.75D, 17, 1,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(addToCurrentWorkload, 1, 4, 1, 1, 0.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(deleteWorkloadButton, 3, 4, 1, 1, 0.0D, 0.0D, 12, 0, SQLAnyPanelConstants.INSETS,
                0, 0);
        // Trailing glue takes up spare height below the last row of controls.
        add(Box.createGlue(), 1, 5, 0, 1, 0.0D, 0.25D, 10, 3,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        // The size matches the start page so the wizard does not change size between pages.
        setPreferredSize(new Dimension(750, 500));
    }
}
