/*
 * Stand-in for the framework's SQL editor: the host console's editor with its own scroll pane,
 * the edit commands of the editor's menus (clipboard, undo, find and replace, go to line, indent,
 * comment), a marked current line, a context menu, F9 breakpoints while debugging and table name
 * completion on Ctrl+Space.
 */
package com.sybase.sqlanywhere.util;

import com.sybase.central.editor.SCEditor;
import com.sybase.util.SybFontChooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Utilities;

public class SQLAnyEditor extends SCEditor {
	protected JScrollPane _scrollPane;
	protected SQLAnyTextCompleterClient _completerClient;
	protected Object _currentLineTag;
	protected boolean _debuggingEditor;
	/** What the last find looked for and how, so that find next can look again. */
	protected String _findText;
	protected boolean _findMatchCase, _findWholeWord;

	public SQLAnyEditor() {
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "complete");
		getActionMap().put("complete", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showCompletions();
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "toggleBreakPoint");
		getActionMap().put("toggleBreakPoint", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (_debuggingEditor) {
					int line = getCaretLineAndColumn().y;
					setBreakPoint(line, _breakPoints.containsKey(line) ? 2 : 0);
				}
			}
		});
	}

	/** An editor whose long lines wrap, or not. */
	public SQLAnyEditor(boolean lineWrap) {
		this();
		setLineWrap(lineWrap);
		setWrapStyleWord(lineWrap);
	}

	/** An editor that shows the generator's menu on a right click. */
	public SQLAnyEditor(SQLAnyEditorPopupMenuGenerator generator) {
		this();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}

			protected void showMenu(MouseEvent e) {
				JPopupMenu menu = e.isPopupTrigger() ? generator.getEditorPopupMenu() : null;
				if (menu != null) {
					menu.show(SQLAnyEditor.this, e.getX(), e.getY());
				}
			}
		});
	}

	/** The scroll pane that shows this editor; add it to a panel in place of the editor. */
	public JScrollPane getScrollPane() {
		if (_scrollPane == null) {
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	/**
	 * Selects the next occurrence of text after the caret (before it when not forward), matching
	 * case and whole words as asked, and going round the end when wrap is set. Returns whether
	 * one was found.
	 */
	public boolean find(String text, boolean forward, boolean matchCase, boolean wholeWord, boolean wrap) {
		String all = matchCase ? getText() : getText().toLowerCase();
		String what = matchCase ? text : text.toLowerCase();
		int from = forward ? getSelectionEnd() : getSelectionStart() - 1;
		int found = indexOf(all, what, from, forward, wholeWord);
		if (found < 0 && wrap) {
			found = indexOf(all, what, forward ? 0 : all.length(), forward, wholeWord);
		}
		if (found >= 0) {
			select(found, found + text.length());
		}
		return found >= 0;
	}

	protected static int indexOf(String all, String what, int from, boolean forward, boolean wholeWord) {
		for (int i = forward ? all.indexOf(what, from) : all.lastIndexOf(what, from); i >= 0;
				i = forward ? all.indexOf(what, i + 1) : all.lastIndexOf(what, i - 1)) {
			int end = i + what.length();
			if (!wholeWord || ((i == 0 || !Character.isLetterOrDigit(all.charAt(i - 1))) && (end == all.length() || !Character.isLetterOrDigit(all.charAt(end))))) {
				return i;
			}
		}
		return -1;
	}

	/** The caret's column (x) and line (y), both counted from 1. */
	public Point getCaretLineAndColumn() {
		return getCaretLineAndColumn(getCaretPosition());
	}

	/** The column (x) and line (y) of a text offset, both counted from 1. */
	public Point getCaretLineAndColumn(int offset) {
		try {
			int line = getLineOfOffset(offset);
			return new Point(offset - getLineStartOffset(line) + 1, line + 1);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Marks a line, counted from 1, as where execution stands; -1 takes the mark away. */
	public void setCurrentLine(int line) {
		if (_currentLineTag != null) {
			getHighlighter().removeHighlight(_currentLineTag);
			_currentLineTag = null;
		}
		if (line < 1 || line > getLineCount()) {
			return;
		}
		try {
			_currentLineTag = getHighlighter().addHighlight(getLineStartOffset(line - 1), getLineEndOffset(line - 1),
				new DefaultHighlighter.DefaultHighlightPainter(Color.yellow));
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The source of the names offered on Ctrl+Space; null offers none. */
	public void setTextCompleterClient(SQLAnyTextCompleterClient client) {
		_completerClient = client;
	}

	/** Offers the names that begin with the word before the caret; the one picked replaces the word. */
	protected void showCompletions() {
		if (_completerClient == null) {
			return;
		}
		try {
			int end = getCaretPosition();
			int start = end > 0 && Character.isLetterOrDigit(getText(end - 1, 1).charAt(0)) ? Utilities.getWordStart(this, end - 1) : end;
			List<String> names = _completerClient.getCompletions(getText(start, end - start));
			JPopupMenu menu = new JPopupMenu();
			for (String name : names) {
				JMenuItem item = new JMenuItem(name);
				item.addActionListener(e -> {
					select(start, end);
					replaceSelection(name);
				});
				menu.add(item);
			}
			Rectangle2D at = modelToView2D(end);
			if (!names.isEmpty() && at != null) {
				menu.show(this, (int) at.getX(), (int) at.getMaxY());
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean canUndo() {
		return getUndoManager().canUndo();
	}

	public boolean canRedo() {
		return getUndoManager().canRedo();
	}

	public void undo() {
		if (canUndo()) {
			getUndoManager().undo();
		}
	}

	public void redo() {
		if (canRedo()) {
			getUndoManager().redo();
		}
	}

	public boolean canCopy() {
		return getSelectionStart() != getSelectionEnd();
	}

	public boolean canCutOrDelete() {
		return isEditable() && canCopy();
	}

	public boolean canPaste() {
		return isEditable() && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
	}

	public void cutActionPerformed() {
		cut();
	}

	public void copyActionPerformed() {
		copy();
	}

	public void pasteActionPerformed() {
		paste();
	}

	public void deleteSelection() {
		replaceSelection("");
	}

	/** Whether the editor shows a procedure being debugged: then F9 sets or clears the breakpoint of the caret's line. */
	public boolean isDebuggingEditor() {
		return _debuggingEditor;
	}

	public void setDebuggingEditor(boolean debugging) {
		_debuggingEditor = debugging;
	}

	/** Asks for a line number and puts the caret there. */
	public void goToLineActionPerformed() {
		String answer = JOptionPane.showInputDialog(this, new JLabel("Line (1-" + getLineCount() + "):"), getCaretLineAndColumn().y);
		if (answer != null && answer.trim().matches("\\d+")) {
			goTo(Integer.parseInt(answer.trim()));
		}
	}

	/** Asks what to find and what to put in its place, then finds, replaces or replaces all until the user closes the dialog. */
	public void findReplaceActionPerformed() {
		JTextField find = new JTextField(_findText, 24);
		JTextField replace = new JTextField(24);
		JCheckBox matchCase = new JCheckBox("Match case", _findMatchCase);
		JCheckBox wholeWord = new JCheckBox("Whole words", _findWholeWord);
		JPanel panel = new JPanel(new java.awt.GridLayout(0, 2, 4, 4));
		panel.add(new JLabel("Find:"));
		panel.add(find);
		panel.add(new JLabel("Replace with:"));
		panel.add(replace);
		panel.add(matchCase);
		panel.add(wholeWord);
		String[] options = {"Find Next", "Replace", "Replace All", "Close"};
		for (int choice; (choice = JOptionPane.showOptionDialog(this, panel, "Find/Replace", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[0])) >= 0 && choice < 3;) {
			_findText = find.getText();
			_findMatchCase = matchCase.isSelected();
			_findWholeWord = wholeWord.isSelected();
			if (_findText.isEmpty()) {
				continue;
			}
			if (choice == 1 && isEditable() && canCopy()) {
				replaceSelection(replace.getText());
			}
			if (choice == 2) {
				setCaretPosition(0);
				while (find(_findText, true, _findMatchCase, _findWholeWord, false)) {
					replaceSelection(replace.getText());
				}
			} else if (!find(_findText, true, _findMatchCase, _findWholeWord, true)) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/** Finds the next occurrence of what was last looked for, or asks what to find. */
	public void findNextActionPerformed() {
		if (_findText == null || _findText.isEmpty()) {
			findReplaceActionPerformed();
		} else if (!find(_findText, true, _findMatchCase, _findWholeWord, true)) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/** Lets the user pick the editor's font. */
	public void customizeActionPerformed() {
		Font font = SybFontChooser.create(this, getFont());
		if (font != null) {
			setFont(font);
		}
	}

	/** Adds a tab before each selected line, or with false takes one tab or up to four spaces away. */
	public void indentText(boolean indent) {
		editSelectedLines(line -> indent ? "\t" + line : line.startsWith("\t") ? line.substring(1) : line.replaceFirst("^ {1,4}", ""));
	}

	/** Comments out the selected lines with prefix, or takes the prefix away when every line has it. */
	public void addRemoveComment(String prefix) {
		boolean[] all = {true};
		// The first pass changes nothing; it only finds out whether every line has the prefix.
		editSelectedLines(line -> {
			all[0] &= line.startsWith(prefix);
			return line;
		});
		editSelectedLines(line -> all[0] ? line.substring(prefix.length()) : prefix + line);
	}

	/** Puts each whole line touched by the selection through edit, and selects the lines after. */
	protected void editSelectedLines(java.util.function.UnaryOperator<String> edit) {
		try {
			int first = getLineOfOffset(getSelectionStart());
			int last = getLineOfOffset(Math.max(getSelectionStart(), getSelectionEnd() - (canCopy() ? 1 : 0)));
			int start = getLineStartOffset(first);
			int end = getLineEndOffset(last);
			String text = getText(start, end - start);
			boolean newline = text.endsWith("\n");
			StringBuilder sb = new StringBuilder();
			for (String line : (newline ? text.substring(0, text.length() - 1) : text).split("\n", -1)) {
				sb.append(sb.length() > 0 ? "\n" : "").append(edit.apply(line));
			}
			String result = sb.append(newline ? "\n" : "").toString();
			if (!result.equals(text)) {
				replaceRange(result, start, end);
			}
			select(start, start + result.length());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
