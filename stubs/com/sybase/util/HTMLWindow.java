/* Stand-in for the framework's HTML window: shows a page in a frame of its own. */
package com.sybase.util;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HTMLWindow {
	/** Opens url in a new window with the given title and size; a page that can't be read shows its error text. */
	public static void open(String url, String title, java.awt.Image icon, int width, int height) {
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try {
			pane.setPage(url);
		} catch (IOException e) {
			pane.setText(e.toString());
		}
		JFrame frame = new JFrame(title);
		if (icon != null) {
			frame.setIconImage(icon);
		}
		frame.getContentPane().add(new JScrollPane(pane));
		frame.setSize(width, height);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
}
