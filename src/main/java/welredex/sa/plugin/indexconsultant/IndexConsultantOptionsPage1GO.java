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
 * A graphical output component class for the first options dialog page
 * controller for the Index Consultant utility.
 */
class IndexConsultantOptionsPage1GO extends SQLAnyWizardGridBagPanel {

    /**
     * Package-private so the page controller can read the options the user chose.
     */
    SybCheckBox clusteredCheckBox;
    SybCheckBox keepExistingCheckBox;

    /**
     * Construct an object of this class.
     */
    IndexConsultantOptionsPage1GO() {

        // This is the same wizard image as the intro page, so the pages look alike.
        super(SQLAnyImageLoader.getImage("indexconsultant",
                1005));

        // Add a multi-line label explaining an option to generate
        // clustered indexes.
        SQLAnyMultiLineLabel clusteredMultiLineLabel =
            new SQLAnyMultiLineLabel(
                Support.getString(
                    "INDEX_CONSULTANT_SENT_OPTIONS_CLUSTERED"));
        // Each check box sits directly under the sentence that explains it, one row each.
        clusteredCheckBox = new SybCheckBox(
            Support.getString("INDEX_CONSULTANT_CHKB_CLUSTERED"));
        add(clusteredMultiLineLabel,
            1,  0,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        // Column 1 with REMAINDER width keeps column 0 free for the wizard superclass layout.
        add(clusteredCheckBox,
                1,  1,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);

        // Add a multi-line label explaining an option to keep existing indexes.
        SQLAnyMultiLineLabel keepExistingMultiLineLabel =
            new SQLAnyMultiLineLabel(
                Support.getString(
                    "INDEX_CONSULTANT_SENT_OPTIONS_KEEP_EXISTING"));
        keepExistingCheckBox = new SybCheckBox(
                Support.getString("INDEX_CONSULTANT_CHKB_KEEP_EXISTING"));
        // This option takes rows 2 and 3 and must stay above the glue in row 4.
        add(keepExistingMultiLineLabel,
            1,  2,  0, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(keepExistingCheckBox,
                1,  3,  0, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS, 0, 0);

        // Fill the rest of the gap.
        add(Box.createGlue(),
                1,  4,  0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Set the prefered size for the dialog if displayed.
        setPreferredSize(new Dimension(750, 500));
    }
}
