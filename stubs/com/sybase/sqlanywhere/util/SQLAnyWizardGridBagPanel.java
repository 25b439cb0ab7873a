/* Stand-in for the framework's wizard page panel: a grid bag panel with the wizard's picture in column 0; the page's components go from column 1. */
package com.sybase.sqlanywhere.util;

import java.awt.GridBagConstraints;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SQLAnyWizardGridBagPanel extends SQLAnyGridBagPanel {
	public SQLAnyWizardGridBagPanel(Image image) {
		add(new JLabel(new ImageIcon(image)), 0, 0, 1, GridBagConstraints.REMAINDER, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	}
}
