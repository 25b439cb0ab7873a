/* Stand-in for the host console's dialog: shows a plug-in's dialog controller, its pages as tabs, one page, or wizard steps,
 * with the standard buttons, and calls the controllers back. */
package com.sybase.central;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class ConsoleDialog implements SCDialogSupport {
	protected JDialog _dialog;
	protected SCDialogController _controller;
	protected SCPageController[] _pages;
	protected boolean _hasStandardButtons = true;
	protected boolean _hasHelpButton = true;
	protected boolean _result;
	protected Map<Integer, JButton> _buttons = new LinkedHashMap<Integer, JButton>();
	protected JTabbedPane _tabs;
	protected JPanel _cards;
	protected int _current = -1;
	protected Deque<Integer> _history = new ArrayDeque<Integer>();

	public ConsoleDialog(Window owner) {
		_dialog = new JDialog(owner);
		_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				_cancel();
			}
		});
		String[] texts = { "OK", "Cancel", "Apply", "Help", "< Back", "Next >", "Finish" };
		int[] buttons = { BUTTON_OK, BUTTON_CANCEL, BUTTON_APPLY, BUTTON_HELP, BUTTON_BACK, BUTTON_NEXT, BUTTON_FINISH };
		for (int i = 0; i < buttons.length; i++) {
			_buttons.put(buttons[i], new JButton(texts[i]));
		}
		_buttons.get(BUTTON_APPLY).setEnabled(false);
		_buttons.get(BUTTON_OK).addActionListener(e -> _finish(_controller.onOk()));
		_buttons.get(BUTTON_APPLY).addActionListener(e -> _controller.onApply());
		_buttons.get(BUTTON_BACK).addActionListener(e -> _back());
		_buttons.get(BUTTON_NEXT).addActionListener(e -> _next());
		_buttons.get(BUTTON_FINISH).addActionListener(e -> _finish(_pages[_current].onWizardFinish() && _controller.onOk()));
		_buttons.get(BUTTON_CANCEL).addActionListener(e -> _cancel());
		_buttons.get(BUTTON_HELP).addActionListener(e -> _pages[Math.max(0, _current)].showHelp(true));
	}

	public void setDialogController(SCDialogController controller) {
		_controller = controller;
	}

	public SCDialogController getDialogController() {
		return _controller;
	}

	public void setTitle(String title) {
		_dialog.setTitle(title);
	}

	public void setResizable(boolean resizable) {
		_dialog.setResizable(resizable);
	}

	public void setModal(boolean modal) {
		_dialog.setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
	}

	public void setStandardButtons(boolean standardButtons) {
		_hasStandardButtons = standardButtons;
	}

	public void setHelpButton(boolean helpButton) {
		_hasHelpButton = helpButton;
	}

	public JDialog getJDialog() {
		return _dialog;
	}

	/** Lays out the pages and buttons, shows the page that the controller names and the dialog; a modal one returns when it closes. */
	public boolean render() {
		_pages = _controller.getPageControllers();
		boolean wizard = _controller.getType() == SCDialogController.TYPE_WIZARD;
		JComponent content;
		if (wizard) {
			_cards = new JPanel(new CardLayout());
			for (int i = 0; i < _pages.length; i++) {
				_cards.add(_pages[i].getJPanel(), String.valueOf(i));
			}
			content = _cards;
		} else if (_pages.length > 1 || _controller.getType() == SCDialogController.TYPE_PROPERTIES) {
			_tabs = new JTabbedPane();
			for (SCPageController page : _pages) {
				_tabs.addTab(page.getTitle(), page.getJPanel());
			}
			_tabs.addChangeListener(e -> _show(_tabs.getSelectedIndex()));
			content = _tabs;
		} else {
			content = _pages[0].getJPanel();
		}
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		_dialog.getContentPane().add(content, BorderLayout.CENTER);
		if (_hasStandardButtons) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			int[] shown = wizard ? new int[] { BUTTON_BACK, BUTTON_NEXT, BUTTON_FINISH }
					: _controller.getType() == SCDialogController.TYPE_PROPERTIES ? new int[] { BUTTON_OK, BUTTON_APPLY } : new int[] { BUTTON_OK };
			for (int button : shown) {
				buttons.add(_buttons.get(button));
			}
			buttons.add(_buttons.get(BUTTON_CANCEL));
			if (_hasHelpButton) {
				buttons.add(_buttons.get(BUTTON_HELP));
			}
			_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
			_dialog.getRootPane().setDefaultButton(_buttons.get(wizard ? BUTTON_NEXT : BUTTON_OK));
		}
		_controller.onInitDialog();
		_show(_controller.getInitialPageNumber());
		_dialog.pack();
		_dialog.setLocationRelativeTo(_dialog.getOwner());
		_dialog.setVisible(true);
		if (_dialog.getModalityType() != Dialog.ModalityType.MODELESS) {
			releaseResources();
		}
		return _result;
	}

	/** Shows a page: the one left is told, then the one shown, which shows once it is set up. */
	protected void _show(int index) {
		if (index == _current || index < 0 || index >= _pages.length) {
			return;
		}
		if (_current >= 0 && !_pages[_current].onKillActive()) {
			if (_tabs != null) {
				_tabs.setSelectedIndex(_current);
			}
			return;
		}
		_current = index;
		if (_cards != null) {
			_buttons.get(BUTTON_BACK).setEnabled(!_history.isEmpty());
			_buttons.get(BUTTON_NEXT).setEnabled(index + 1 < _pages.length);
			_buttons.get(BUTTON_FINISH).setEnabled(true);
		} else if (_tabs != null) {
			_tabs.setSelectedIndex(index);
		}
		_pages[index].onSetActive();
		if (_cards != null) {
			((CardLayout)_cards.getLayout()).show(_cards, String.valueOf(index));
		}
	}

	protected void _next() {
		int next = _pages[_current].onWizardNext();
		next = (next == 0) ? _current + 1 : next - 1;
		if (next >= 0 && next < _pages.length && next != _current) {
			_history.push(_current);
			_show(next);
		}
	}

	protected void _back() {
		if (!_history.isEmpty() && _pages[_current].onWizardBack()) {
			_show(_history.pop());
		}
	}

	protected void _finish(boolean ok) {
		if (ok) {
			closeDialog(true);
		}
	}

	protected void _cancel() {
		if (_controller == null || _controller.onCancel()) {
			closeDialog(false);
		}
	}

	public void closeDialog(boolean result) {
		_result = result;
		_dialog.setVisible(false);
		_dialog.dispose();
		if (_dialog.getModalityType() == Dialog.ModalityType.MODELESS) {
			releaseResources();
		}
	}

	public void releaseResources() {
		if (_controller != null) {
			_controller.releaseResources();
			_controller = null;
		}
	}

	public void setButtonEnabled(int button, boolean enabled) {
		_buttons.get(button).setEnabled(enabled);
	}

	public JButton getStandardButtonById(int id) {
		for (Map.Entry<Integer, JButton> button : _buttons.entrySet()) {
			if ((id & button.getKey()) != 0) {
				return button.getValue();
			}
		}
		return null;
	}

	public void setActivePage(int index) {
		if (_tabs != null) {
			_tabs.setSelectedIndex(index);
		}
	}

	public void startWait() {
		_dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void endWait() {
		_dialog.setCursor(Cursor.getDefaultCursor());
	}
}
