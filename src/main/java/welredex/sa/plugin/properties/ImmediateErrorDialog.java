package welredex.sa.plugin.properties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Borderless pop-up, shown below the view sheet's "Why?" button, that lists why a materialized
 * view can't be refreshed immediately. It closes as soon as it loses the focus (a click anywhere
 * else, Escape) and remembers when, so that the click on the button that closed it does not open
 * it again at once.
 */
public class ImmediateErrorDialog extends JDialog {

	protected long _deactivationTime;

	/**
	 * Opens the pop-up with the given text, its top left corner at the given screen point.
	 */
	public static ImmediateErrorDialog create(Window owner, String text, Point location) {
		ImmediateErrorDialog dialog = new ImmediateErrorDialog(owner, text);
		dialog.setLocation(location);
		dialog.setVisible(true);
		return dialog;
	}

	protected ImmediateErrorDialog(Window owner, String text) {
		super(owner);
		// Must come before the dialog becomes displayable, which pack() below makes it; afterwards
		// it throws IllegalComponentStateException.
		setUndecorated(true);

		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBackground(UIManager.getColor("ToolTip.background"));
		textArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
		scrollPane.setPreferredSize(new Dimension(350, 150));
		setContentPane(scrollPane);

		// Escape closes the pop-up from anywhere in it.
		getRootPane().registerKeyboardAction(e -> dispose(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				// Recorded before closing so the owner can tell a click that just closed the
				// pop-up from one meant to open it.
				_deactivationTime = System.currentTimeMillis();
				dispose();
			}
		});
		pack();
	}

	/**
	 * Returns when the pop-up last lost the focus and closed, in milliseconds, or 0 while it is
	 * open.
	 */
	public long getDeactivationTime() {
		return _deactivationTime;
	}
}
