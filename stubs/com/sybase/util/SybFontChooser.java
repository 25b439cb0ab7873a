/* Stand-in for the framework's font chooser: a modal dialog to pick a font family, style and size. */
package com.sybase.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SybFontChooser {
	/** Shows the dialog starting from font; returns the chosen font, or null when cancelled. */
	public static Font create(Component parent, Font font) {
		JList<String> families = new JList<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		families.setSelectedValue(font.getFamily(), true);
		JCheckBox bold = new JCheckBox("Bold", font.isBold());
		JCheckBox italic = new JCheckBox("Italic", font.isItalic());
		JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
		JLabel sample = new JLabel("AaBbYyZz 0123");
		Runnable update = () -> sample.setFont(chosen(families, bold, italic, size, font));
		families.addListSelectionListener(e -> update.run());
		bold.addActionListener(e -> update.run());
		italic.addActionListener(e -> update.run());
		size.addChangeListener(e -> update.run());
		update.run();
		JPanel options = new JPanel();
		options.add(bold);
		options.add(italic);
		options.add(size);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.add(new JScrollPane(families), BorderLayout.CENTER);
		panel.add(options, BorderLayout.EAST);
		panel.add(sample, BorderLayout.SOUTH);
		int answer = JOptionPane.showConfirmDialog(parent, panel, null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		return answer == JOptionPane.OK_OPTION ? sample.getFont() : null;
	}

	protected static Font chosen(JList<String> families, JCheckBox bold, JCheckBox italic, JSpinner size, Font font) {
		String family = families.getSelectedValue() != null ? families.getSelectedValue() : font.getFamily();
		int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
		return new Font(family, style, (Integer) size.getValue());
	}
}
