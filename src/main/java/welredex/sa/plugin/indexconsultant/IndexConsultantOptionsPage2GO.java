/*
 * Builds the second options page of the Index Consultant wizard, which sets a limit on index size.
 * A check box switches the limit on. Two grouped radio buttons, each paired with an integer field,
 * choose between a percentage and a size in megabytes. The percent pair sits in row 2 and the
 * megabytes pair in row 3. Three text labels fill rows 4 to 6, and vertical glue in row 7 pushes
 * the content to the top. Every input widget and two of the labels are held in package-private
 * fields, so they stay reachable after construction.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;

/**
 * A graphical output component class for the second options dialog page
 * controller for the Index Consultant utility.
 */
class IndexConsultantOptionsPage2GO extends SQLAnyWizardGridBagPanel {
    /**
     * Shown in row 1, directly under its explanation.
     */
    SybCheckBox limitSizeCheckBox;
    SybRadioButton maximumSizeRadioButton;
    SybRadioButton maximumPercentRadioButton;
    SQLAnyIntegerTextField maximumSizeIntegerTextField;
    SQLAnyIntegerTextField maximumPercentIntegerTextField;
    /**
     * Kept in a field, unlike the local maximumSizeLabel, so it stays reachable after
     * construction.
     */
    SybLabel megabytesLabel;
    SybLabel percentLabel;

    /**
     * Construct an object of this class.
     */
    IndexConsultantOptionsPage2GO() {

        // Same banner image as the other wizard pages in this package.
        super(SQLAnyImageLoader.getImage("indexconsultant",
                1005));

        // Add a multi-line label explaining an option to limit the
        // size of the indexes.
        SQLAnyMultiLineLabel limitSizeMultiLineLabel =
            new SQLAnyMultiLineLabel(
                Support.getString(
                    "INDEX_CONSULTANT_SENT_OPTIONS_LIMIT_SIZE"));
        limitSizeCheckBox = new SybCheckBox(
            Support.getString("INDEX_CONSULTANT_CHKB_LIMIT_SIZE"));
        // A width of 0 is GridBagConstraints.REMAINDER, so the explanation spans all columns.
        add(limitSizeMultiLineLabel,
                1,  0,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        add(limitSizeCheckBox,
                1,  1,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);

        maximumSizeRadioButton = new SybRadioButton(
                Support.getString("INDEX_CONSULTANT_RADC_MEGABYTES"));
        maximumSizeIntegerTextField = new SQLAnyIntegerTextField();
        maximumSizeIntegerTextField.setPreferredWidth(50);
        // The minimum width is pinned at 50 while keeping the height the field already reports.
        // GridBagLayout falls back to minimum sizes when space is short, so the field will not be
        // squeezed below 50 pixels.
        maximumSizeIntegerTextField.setMinimumSize(new Dimension(
                50, maximumSizeIntegerTextField.getMinimumSize().height));
        maximumPercentRadioButton  = new SybRadioButton(
                Support.getString("INDEX_CONSULTANT_RADC_PERCENT_CURRENT"));
        maximumPercentIntegerTextField = new SQLAnyIntegerTextField();
        maximumPercentIntegerTextField.setPreferredWidth(50);
        maximumPercentIntegerTextField.setMinimumSize(new Dimension(
                50, maximumPercentIntegerTextField.getMinimumSize().height));
        // Grouping makes the two radio buttons mutually exclusive, so only one kind of limit
        // applies at a time.
        SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]{
                maximumSizeRadioButton, maximumPercentRadioButton});
        // The percent pair is placed in row 2, above the megabytes pair in row 3, even though it
        // is created second. A width of 1 leaves column 2 free for its field.
        add(maximumPercentRadioButton,
                1,  2,  1,  1, 0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(maximumPercentIntegerTextField,
                2,  2,  1,  1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        // Column 3 is the only column with horizontal weight in this row, so this glue takes all
        // the extra width. The radio button and field therefore keep their natural widths on the
        // left.
        add(Box.createGlue(),
                3,  2,  0,  1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        add(maximumSizeRadioButton,
                1,  3,  1,  1, 0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(maximumSizeIntegerTextField,
                2,  3,  1,  1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        // Same role as the glue in row 2, for the megabytes row.
        add(Box.createGlue(),
                3,  3,  0,  1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Kept local because nothing refers to it after construction.
        SybLabel maximumSizeLabel = new SybLabel(
                Support.getString("INDEX_CONSULTANT_LABL_SIZE_EXISTING"));
        megabytesLabel = new SybLabel(
                Support.getString("INDEX_CONSULTANT_LABL_MEGABYTES"));
        percentLabel = new SybLabel(
                Support.getString("INDEX_CONSULTANT_LABL_PERCENT_CURRENT"));
        add(maximumSizeLabel,
                1,  4,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);
        // INSETS_INDENT lines these labels up under the indented radio buttons above.
        add(megabytesLabel,
                1,  5,  0, 1, 1.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);
        add(percentLabel,
                1,  6,  0, 1, 1.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT, 0, 0);

        // Fill the rest of the gap.
        add(Box.createGlue(),
                1,  7,  0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Set the prefered size for the dialog if displayed.
        setPreferredSize(new Dimension(750, 500));
    }
}
