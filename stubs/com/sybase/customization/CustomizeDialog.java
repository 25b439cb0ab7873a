/* Stand-in for the shared customization framework's dialog: shows settings pages as tabs with OK,
 * Cancel and Help. */
package com.sybase.customization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CustomizeDialog extends JDialog {
	protected JTabbedPane _tabs = new JTabbedPane();
	protected List<CustomizationPage> _pages = new ArrayList<CustomizationPage>();

	public CustomizeDialog(Frame owner) {
		super(owner, "Customize", true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		JButton help = new JButton("Help");
		ok.addActionListener(e -> {
			for (CustomizationPage page : _pages) {
				if (!page.validateChanges()) {
					return;
				}
			}
			_pages.forEach(CustomizationPage::acceptChanges);
			setVisible(false);
		});
		cancel.addActionListener(e -> {
			_pages.forEach(CustomizationPage::rejectChanges);
			setVisible(false);
		});
		help.addActionListener(e -> {
			int index = _tabs.getSelectedIndex();
			if (index >= 0) {
				_pages.get(index).showHelp();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		buttons.add(help);
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	/** Adds the pages of a customizable object, one tab each. */
	public void addCustomizationPages(Customizable customizable) {
		for (CustomizationPage page : customizable.getCustomizationPages()) {
			_pages.add(page);
			_tabs.addTab(page.getTitle(), customizable.getCustomizationGroupIcon(), page.getComponent());
			page.initialize();
		}
		pack();
		setLocationRelativeTo(getOwner());
	}
}
