/*
 * Shows a status label on row 0, a middle row 1 that holds either a read-only "working" text area
 * or an access plan viewer, and a switch button centred on row 2. removeAccessPlan and
 * displayAccessPlan swap what occupies row 1. displayAccessPlan adds whatever accessPlan holds, so
 * a caller must assign that field before calling it.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;

/** 
    Index Consultant Plan Viewer page for showing a new access plan.
 **/
class IndexConsultantPlanViewerPageGO extends SQLAnyGridBagPanel {
    
    /**
     * Stays null until a caller assigns a viewer; removeAccessPlan destroys it and sets it back to
     * null.
     */
    AccessPlanViewer accessPlan = null;
    SQLAnyPulseLabel statusLabel = new SQLAnyPulseLabel();
    SybButton switchButton;
    SQLAnyTextArea tempText;

    IndexConsultantPlanViewerPageGO() {
        // Starts at -1 so each pre-increment yields rows 0, 1 and 2 in turn.
        int row = -1;
        add(statusLabel, 0, ++row, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);

        tempText = new SQLAnyTextArea(Support.getString(
                "INDEX_CONSULTANT_SENE_WORKING"));
        tempText.setEditable(false);
        add(tempText.getScrollPane(), 0, ++row, 0, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);

        switchButton = new SybButton(Support.getString(
                "INDEX_CONSULTANT_BTTN_ADD_VIRT"));
        switchButton.setToolTipText(Support.getString(
                "INDEX_CONSULTANT_TTIP_ADD_VIRT"));
        // Equal 0.5 weights on the glue at both sides split the spare width, so the button on
        // column 1 stays centred.
        add(Box.createGlue(), 0, ++row, 1, 1, 0.5, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        add(switchButton, 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(Box.createGlue(), 2, row, 1, 1, 0.5, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        setPreferredSize(new Dimension(600, 500));
    }

    // -------------------------------------------------------
    //             access panel modification methods
    // -------------------------------------------------------

    /** Removes the access plan viewer from the view. */
    public void removeAccessPlan() {
        // The null check lets this run when no viewer is shown; nulling after destroy stops a
        // second call from destroying the same viewer twice.
        if (accessPlan != null) {
            remove(accessPlan);
            accessPlan.destroy();
            accessPlan = null;
        }
        // Row 1 here must match the row the constructor gave the text area, or the layout would
        // gain an extra row.
        add(tempText.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);
        // validate recomputes the grid-bag layout after the child change, and repaint then redraws
        // the new contents.
        validate();
        repaint();
    }

    /** Replaces the temporary working box with the access plan viewer */
    public void displayAccessPlan() {
        // Removing the text area first frees row 1, so only the viewer occupies it.
        remove(tempText.getScrollPane());
        add(accessPlan, 0, 1, 0, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        SQLAnyPanelConstants.INSETS, 0, 0);
        validate();
        repaint();
    }
}
