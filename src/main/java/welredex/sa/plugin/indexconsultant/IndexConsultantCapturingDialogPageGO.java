/*
 * Lays out the capture-progress panel as a grid of rows. From top to bottom it has a description
 * label, a pulse label for the running count, vertical glue that takes spare height, and a row
 * with the pause/resume and done buttons centred between two glue cells. The capturing dialog
 * registers itself on both buttons. It rewrites the pulse label's text and swaps the pause/resume
 * caption while a capture runs.
 */
package welredex.sa.plugin.indexconsultant;

import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;

import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

class IndexConsultantCapturingDialogPageGO extends SQLAnyGridBagPanel
    {
    /**
     * The capturing dialog sets this label's captured-query count and steps its animation with
     * nextImage on a 100 ms timer.
     */
    SQLAnyPulseLabel reportLabel;
    SybButton doneButton; 
    SybButton pauseResumeButton; 

    IndexConsultantCapturingDialogPageGO()
        {
	add(new SQLAnyMultiLineLabel(
		Support.getString("INDEX_CONSULTANT_SENT_CAPTURE_DESC")),
		       0, 0, 0, 1, 0.0, 0.0, 10, 1, SQLAnyPanelConstants.INSETS, 0, 0);
  	
        // construct all components
	
        reportLabel  = new SQLAnyPulseLabel();
        
	add(reportLabel, 		0, 1, 0, 1, 0.0, 0.0, 17, 1, SQLAnyPanelConstants.INSETS, 0, 0);

        // add blank space


        int GLUE_Y = 2;

        Component verticalBox1 = Box.createGlue();
        
        // Glue in row 2 carries the only non-zero vertical weight in the panel, so spare height
        // collects there and the button row stays at the bottom.
        add(verticalBox1, 0, GLUE_Y, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

	// construct all selection buttons
        pauseResumeButton = new SybButton(
        	Support.getString("INDEX_CONSULTANT_BTTN_PAUSE"));
	pauseResumeButton.setToolTipText(
		Support.getString("INDEX_CONSULTANT_TTIP_PAUSE"));
	doneButton = new SybButton(
		Support.getString("INDEX_CONSULTANT_BTTN_DONE"));


	// This button is never added to the layout. It only joins the width-matching set, so the
	// shared width also fits the resume caption that the pause/resume button switches to.
	SybButton resumeButton = new SybButton(
		Support.getString("INDEX_CONSULTANT_BTTN_RESUME"));

        SybButton[] buttons = new SybButton[]	{pauseResumeButton, doneButton, resumeButton};
        DialogUtils.makeComponentsSameWidth(buttons);
	
	// add horizontal spacing and selection buttons
        Component horizontalBox1 = Box.createGlue();
        // The glue cells in columns 0 and 3 each get weight 0.5. They split any spare width
        // equally, which keeps the buttons in columns 1 and 2 centred.
        add(horizontalBox1, 0, 3, 1, 1, 0.5, 0.0, 10, 2, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
	add(pauseResumeButton,	1, 3, 1, 1, 0.0, 0.0, 13, 2, SQLAnyPanelConstants.INSETS, 0, 0);	
	add(doneButton, 		2, 3, 1, 1, 0.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS, 0, 0);
        Component horizontalBox2 = Box.createGlue();
        add(horizontalBox2, 3, 3, 1, 1, 0.5, 0.0, 10, 2, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

	// set the preferred size
        setPreferredSize(new Dimension(360, 150));
	}

}
