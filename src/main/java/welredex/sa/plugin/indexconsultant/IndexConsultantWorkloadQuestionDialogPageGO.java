/*
 * Lays out the panel of the workload question dialog: an explanatory text above a row holding the
 * Append, Overwrite and Cancel buttons with glue on either side. The buttons are package fields;
 * IndexConsultantWorkloadQuestionDialog registers the listeners that handle their clicks, and the
 * panel handles no events itself.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * GUI Object for the "Question Dialog" of the workload page in the
 * IndexConsultant plug-in. The question dialog appears asking the user
 * if he wants to append to the existing workload, overwrite it, or
 * cancel and choose another name.
 */
class IndexConsultantWorkloadQuestionDialogPageGO extends SQLAnyGridBagPanel {

    /**
     * These three fields are read directly by the dialog's page controller, which registers itself
     * as their action listener.
     */
    SybButton appendButton;
    SybButton overwriteButton;
    SybButton cancelButton;
    IndexConsultantWorkloadQuestionDialogPageGO()
    {
        add(new SQLAnyMultiLineLabel(
                Support.getString("INDEX_CONSULTANT_SENT_WORKLOAD_QUEST_DESC")), 0, 0, 0, 1,
                0.0D, 0.0D, 17, 1, SQLAnyPanelConstants.INSETS, 0, 0);

        add(Box.createGlue(), 0, 1, 0, 1, 1.00D, 1.00D, 10, 1,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        appendButton =
                new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_WORKLOAD_APPEND"));
        // Each button has a tooltip that explains its effect on the existing workload.
        appendButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_WORKLOAD_APPEND"));
        overwriteButton =
                new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_WORKLOAD_OVERWRITE"));
        overwriteButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_WORKLOAD_OVERWRITE"));
        cancelButton =
                new SybButton(Support.getString("INDEX_CONSULTANT_BTTN_CANCEL"));
        cancelButton.setToolTipText(Support.getString("INDEX_CONSULTANT_TTIP_WORKLOAD_CANCEL"));

        // The three buttons are given equal widths so the row looks even, whatever the length of
        // each label.
        DialogUtils.makeComponentsSameWidth(new SybButton[] {appendButton, overwriteButton, cancelButton});
        // Glue before the buttons and after them (see the last add), with matching arguments,
        // shares the spare width between both sides so the buttons stay in the middle of the row.
        add(Box.createGlue(), 0, 1, 1, 1, 0.5D, 0.0D, 10, 2,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        add(appendButton, 1, 1, 1, 1, 0.0D, 0.0D, 13, 2,
                SQLAnyPanelConstants.INSETS, 0, 0);
        add(overwriteButton, 2, 1, 1, 1, 0.0D, 0.0D, 10, 2,
                SQLAnyPanelConstants.INSETS, 0, 0);
        add(cancelButton, 3, 1, 1, 1, 0.0D, 0.0D, 17, 2,
                SQLAnyPanelConstants.INSETS, 0, 0);
        add(Box.createGlue(), 4, 1, 1, 1, 0.5D, 0.0D, 10, 2,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        // showDialog makes this dialog non-resizable, so this preferred size is the size it is
        // laid out for.
        setPreferredSize(new Dimension(350, 120));
    }
}
