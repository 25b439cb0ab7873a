/* Stand-in for the framework's busy dialog: a modal message with a moving bar, shown while a job runs on a thread of its own. */
package com.sybase.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BusyDialog extends JDialog {
	/** Shows the dialog, runs job off the event thread and closes the dialog when the job ends. */
	public BusyDialog(JFrame owner, String title, String message, Runnable job) {
		super(owner, title, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		BarberPole pole = new BarberPole();
		pole.start();
		panel.add(pole, BorderLayout.CENTER);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
		Thread worker = new Thread(() -> {
			try {
				job.run();
			} finally {
				SwingUtilities.invokeLater(() -> {
					pole.stop();
					dispose();
				});
			}
		}, "BusyDialog");
		worker.start();
		setVisible(true);
	}
}
