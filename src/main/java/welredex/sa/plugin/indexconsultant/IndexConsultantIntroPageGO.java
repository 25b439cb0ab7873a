/*
 * Builds the introductory page of the Index Consultant wizard. The banner image goes to the wizard
 * panel superclass. An intro sentence, a title and three indented points are stacked in column 1,
 * rows 1 to 5. Vertical glue in row 6 takes the spare height, which pushes the "do not show again"
 * check box in row 7 to the bottom of the page. The check box is the only component kept in a
 * field, so it stays reachable after construction.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.SybCheckBox;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;

/**
 * A graphical output component class for the introduction dialog page
 * controller for the Index Consultant utility.
 */
class IndexConsultantIntroPageGO extends SQLAnyWizardGridBagPanel {

    /**
     * Package-private so other classes in this package can read whether the user ticked it.
     */
    SybCheckBox doNotShowAgainCheckBox;

    /**
     * Construct an object of this class.
     */
    IndexConsultantIntroPageGO() {
        // The superclass receives the banner image, loaded by category name and numeric id; both
        // options pages use the same call.
        super(SQLAnyImageLoader.getImage("indexconsultant",
                1005));

        // Append the introduction text for Index Consultant.
        SQLAnyMultiLineLabel introSentence = new SQLAnyMultiLineLabel(
            Support.getString("INDEX_CONSULTANT_SENT_INTRO"));
        // Heading placed above the three indented points.
        SQLAnyMultiLineLabel introTitle = new SQLAnyMultiLineLabel(
            Support.getString("INDEX_CONSULTANT_LABC_INTRO_POINT_TITLE"));
        SQLAnyMultiLineLabel introPoint1 = new SQLAnyMultiLineLabel(
            Support.getString("INDEX_CONSULTANT_LABL_INTRO_POINT_1"));
        SQLAnyMultiLineLabel introPoint2 = new SQLAnyMultiLineLabel(
            Support.getString("INDEX_CONSULTANT_LABL_INTRO_POINT_2"));
        SQLAnyMultiLineLabel introPoint3 = new SQLAnyMultiLineLabel(
            Support.getString("INDEX_CONSULTANT_LABL_INTRO_POINT_3"));
        // The arguments follow the GridBagConstraints constructor order: column, row, width,
        // height, x and y weights, anchor, fill, insets and padding. A width of 0 equals
        // GridBagConstraints.REMAINDER, so each label spans to the end of its row, and weightx 1.0
        // with HORIZONTAL fill lets it widen with the dialog.
        add(introSentence,
            1,  1,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(introTitle,
                1,  2,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        // INSETS_INDENT instead of INSETS shifts the three points to the right of the title,
        // setting them off as a list.
        add(introPoint1,
                1,  3,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(introPoint2,
                1,  4,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(introPoint3,
                1,  5,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

        // Fill the rest of the gap.
        add(Box.createGlue(),
                1,  6,  0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Add the "Do Not Show Again" check box
        doNotShowAgainCheckBox = new SybCheckBox(
            Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
        // Zero weights and NONE fill keep the check box at its natural size, anchored west, below
        // the glue.
        add(doNotShowAgainCheckBox,
            1,  7,  0, 1, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);

        // Set the prefered size for the dialog if displayed.
        setPreferredSize(new Dimension(750, 500));
    }
}
