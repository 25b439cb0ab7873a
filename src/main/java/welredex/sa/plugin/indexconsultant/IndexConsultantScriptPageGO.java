/*
 * Builds the wizard page that shows a generated SQL script in a SQL-aware editor, with Save and
 * Run Script buttons below it. The description, editor, button row and glue sit in grid column 1,
 * one per row, and the page image goes to the wizard panel superclass. The editor and both buttons
 * are package-visible fields so other classes in the package can read the script and attach button
 * actions; no listeners are added here.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyWizardGridBagPanel;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class IndexConsultantScriptPageGO extends SQLAnyWizardGridBagPanel
{
    SybButton saveButton;
    SybButton runButton;
    /**
     * Created with the field, before the constructor body, so the editor already exists when the
     * constructor configures it.
     */
    SCEditor  editor = new SCEditor();


    //====================================================================
    // IndexConsultantScriptPageGO
    //
    // Index Consultant wizard page showing the generated script.
    // Subclasses SQLAnyWizardGridBagPanel
    //====================================================================
    IndexConsultantScriptPageGO()
    {
        // Passes the page image to the wizard panel superclass.
        super(SQLAnyImageLoader.getImage("indexconsultant", 1005));

        SQLAnyMultiLineLabel summary =
                new SQLAnyMultiLineLabel(Support.getString("INDEX_CONSULTANT_LABC_SCRIPT_DESC"));

        //  create all of the graphical objects and lay them out
        //----------------------------------------------------------------
        // create buttons
        //----------------------------------------------------------------
        saveButton = new SybButton( Support.getString("INDEX_CONSULTANT_BTTN_SAVE") );
        // Each button gets a localized label and tool tip.
        saveButton.setToolTipText( Support.getString("INDEX_CONSULTANT_TTIP_SAVE") );

        runButton = new SybButton( Support.getString("INDEX_CONSULTANT_BTTN_RUN_SCRIPT") );
        runButton.setToolTipText( Support.getString("INDEX_CONSULTANT_TTIP_RUN_SCRIPT") );


        //----------------------------------------------------------------
        // add buttons
        //----------------------------------------------------------------
        DialogUtils.makeComponentsSameWidth(new SybButton[] { saveButton, runButton });
        // Both buttons share a width; glue on each side centers them with a 15-pixel gap.
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.X_AXIS));
        tablePanel.setBorder(new EmptyBorder(SQLAnyPanelConstants.INSETS));
        tablePanel.add(Box.createGlue());
        tablePanel.add(saveButton);
        tablePanel.add(Box.createHorizontalStrut(15));
        tablePanel.add(runButton);
        tablePanel.add(Box.createGlue());


        //------------------------------------------------------------
        // add the editor to the viewport of a Scroll Pane
        //------------------------------------------------------------
        JScrollPane scrollPane = new JScrollPane();

        //give the visual hint that the editor has SQL features.
        editor.setEditorType(WsqlParser.getInstance());

        // The editor sits in the scroll pane's viewport so long scripts scroll.
        scrollPane.getViewport().add(editor);
        scrollPane.setPreferredSize(new Dimension(500, 500));

        //------------------------------------------------------------
        // layout the components
        //  row 0:  description label
        //  row 1:  editor
        //------------------------------------------------------------
        add(summary,          1, 0, 0, 1, 1.0,    0.0,    GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,  SQLAnyPanelConstants.INSETS,      0, 0);
        // Vertical weights of 0.9 for the editor and 0.1 for the glue row give the editor nearly
        // all extra height.
        add(scrollPane,       1, 1, 0, 1, 1.0,    0.9,    GridBagConstraints.WEST,   GridBagConstraints.BOTH,        SQLAnyPanelConstants.INSETS,      0, 0);


        // row 2:  Button panel
        add(tablePanel,         1, 2, 0, 1, 1.0,    0.0,    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  SQLAnyPanelConstants.INSETS,      0, 0);
        // row 3:  Glue which pushes the components to the top
        add(Box.createGlue(),   1, 3, 0, 1, 0.0,    0.1,    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,    SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Preferred page size, 750 by 500 pixels, matching the editor pane's 500-pixel preferred
        // height.
        setPreferredSize(new Dimension(750, 500));
    }   /// END: constructor
}   /// END: class IndexConsultantScriptPageGO
