/*
 * Builds the first page of the index consultant wizard as a grid-bag panel. It holds an intro
 * text, two grouped radio buttons that choose between starting a new analysis (with a field for
 * its name) and reopening a saved one, a two-column table of saved analyses, and a delete button.
 * The widgets are package-visible fields so that other classes in the package can read and wire
 * them. The panel adds no listeners, selects neither radio button and puts no rows in the table.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * Layout only: the constructor creates the widgets and places them, and all behaviour is left to
 * whatever code reads the fields.
 */
class IndexConsultantStartPageGO extends SQLAnyWizardGridBagPanel {

    /**
     * Holds the name typed for a new analysis; it is placed beside its label, and that label is
     * kept only as a local variable.
     */
    SQLAnyTextField masterNameField;
    SybRadioButton newRunButton;
    SybRadioButton oldRunButton;
    SQLAnyTable oldRunsTable;
    SybButton deleteAnalysisButton;

    IndexConsultantStartPageGO()
    {
        // in this first page we give the user the possibility to either perform
        // a new analysis or revisit the results of one of the analysis that was
        // performed and saved. 
        super(SQLAnyImageLoader.getImage("indexconsultant", 1005));
        add(new SQLAnyMultiLineLabel(
                Support.getString("INDEX_CONSULTANT_SENT_START_INTRO")), 1, 0, 0, 1,
                1.00D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        masterNameField = new SQLAnyTextField();
        masterNameField.setPreferredWidth(100);
        SybLabel tempLabel =
                new SybLabel(Support.getString("INDEX_CONSULTANT_LABC_ANALYSIS_NAME"));
        // Ties the label to the name field so that the label is associated with the control it
        // describes.
        tempLabel.setLabelFor(masterNameField);
        newRunButton =
                new SybRadioButton(Support.getString("INDEX_CONSULTANT_RADB_NEW_ANALYSIS"));
        oldRunButton =
                new SybRadioButton(Support.getString("INDEX_CONSULTANT_RADB_SAVED_ANALYSIS"));
        // Both radio buttons go into one group so that they act as a single choice between a new
        // run and a saved run.
        SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {newRunButton, oldRunButton});
        add(newRunButton, 1, 1, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS,
                0, 0);
        add(tempLabel, 1, 2, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS_INDENT,
                0, 0);
        add(masterNameField, 2, 2, 0, 1, 1.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS,
                0, 0);
        add(oldRunButton, 1, 3, 0, 1, 1.00D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS,
                0, 0);
        oldRunsTable =
                new SQLAnyTable(new String[] {
                        Support.getString("INDEX_CONSULTANT_TBLH_ANALYSIS_NAME"),
                        Support.getString("INDEX_CONSULTANT_TBLH_TIMESTAMP")
                });
        oldRunsTable.setSelectionMode(0);
        // The preferred size is set on the scroll pane rather than on the table, because the
        // scroll pane is the component added to the panel.
        oldRunsTable.getScrollPane().setPreferredSize(new Dimension(550, 250));
        deleteAnalysisButton =
                new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_DELETE_ANALYSIS"));
        // The table is reached later through the oldRunsTable field; only its scroll pane is
        // placed here, so long lists scroll instead of stretching the page.
        add(oldRunsTable.getScrollPane(), 1, 4, 0, 1, 1.00D, 0.75D, 17, 1,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(deleteAnalysisButton, 2, 5, 1, 1, 0.0D, 0.0D, 12, 0,
                SQLAnyPanelConstants.INSETS, 0, 0);
        // Glue fills the last row so that leftover height does not spread the controls above it
        // apart.
        add(Box.createGlue(), 1, 6, 0, 1, 0.0D, 0.25D, 10, 3,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        // The workload page also uses 750 by 500, so both wizard pages ask for the same size.
        setPreferredSize(new Dimension(750, 500));
    }
}
