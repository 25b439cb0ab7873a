/*
 * Lays out the save dialog's panel: a checkbox for keeping the workload permanently, a labelled
 * name field, and an OK button centred in a horizontal box. No listeners are added and no initial
 * state is set here; IndexConsultantWorkloadSaveDialog's page selects the checkbox and wires the
 * events.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class IndexConsultantWorkloadSaveDialogPageGO extends SQLAnyGridBagPanel {

    SybButton okButton;
    /**
     * Created as a field initialiser, so it exists before the constructor adds it to the first
     * row.
     */
    SybCheckBox permanentSaveCheck =
            new SybCheckBox(Support.getString("INDEX_CONSULTANT_CHKB_PERMANENT_SAVE"));
    SQLAnyTextField workloadName;
    IndexConsultantWorkloadSaveDialogPageGO()
    {
        add(permanentSaveCheck, 0, 0, 0, 1, 1.00D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        workloadName = new SQLAnyTextField();
        SybLabel workloadNameLabel =
                new SybLabel(Support.getString("INDEX_CONSULTANT_LBCM_WORKLOAD_NAME"));
        // Ties the label to the name field so that the label is associated with the control it
        // describes.
        workloadNameLabel.setLabelFor(workloadName);
        add(workloadNameLabel, 0, 1, -1, 1, 0.0D, 0.0D, 13, 2,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(workloadName, 1, 1, 0, 1, 1.00D, 0.0D, 17, 2,
                SQLAnyPanelConstants.INSETS, 0, 0);
        JPanel panel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, so the OK row is laid out left to right.
        panel.setLayout(new BoxLayout(panel, 0));
        panel.setBorder(new EmptyBorder(SQLAnyPanelConstants.INSETS));
        okButton = new SybButton(Support.getString("BTTN_OK"));
        // Glue on both sides of OK shares the spare width of the row, which keeps the button
        // centred.
        panel.add(Box.createGlue());
        panel.add(okButton);
        panel.add(Box.createGlue());
        add(panel, 0, 3, 0, 1, 1.00D, 0.0D, 10, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        // The save dialog is made non-resizable, so this preferred size is the size it is laid out
        // for.
        setPreferredSize(new Dimension(400, 120));
    }
}
