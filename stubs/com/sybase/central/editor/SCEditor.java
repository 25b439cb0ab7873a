/* Stand-in for the host console's source editor: a text area that knows its language, its breakpoints and whether it was changed. */
package com.sybase.central.editor;

import com.sybase.customization.CustomizerHost;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoManager;

public class SCEditor extends Editor implements DocumentListener {
	protected static String _helpFolder;
	protected static String _helpPrefix;
	protected static String _helpSuffix;

	protected Parser _parser = PlainParser.getInstance();
	protected boolean _isChanged;
	protected Map<Integer, BreakPointLocation> _breakPoints = new TreeMap<Integer, BreakPointLocation>();
	protected List<BreakPointListener> _breakPointListeners = new ArrayList<BreakPointListener>();
	protected BreakPointClient _breakPointClient;
	protected ToolTipClient _toolTipClient;
	protected CustomizerHost _customizerHost;
	protected UndoManager _undoManager;

	public SCEditor() {
		getDocument().addDocumentListener(this);
	}

	/** Names the folder, file prefix and suffix of the help pages on the language's keywords. */
	public static void setHelpFolder(String folder, String prefix, String suffix) {
		_helpFolder = folder;
		_helpPrefix = prefix;
		_helpSuffix = suffix;
	}

	public void setEditorType(Parser parser) {
		_parser = parser;
	}

	/** Sets the text and its language. */
	public void setText(String text, Parser parser) {
		setEditorType(parser);
		setText(text);
	}

	/** Returns the record of edits that undo and redo step through. */
	public UndoManager getUndoManager() {
		if (_undoManager == null) {
			_undoManager = new UndoManager();
			getDocument().addUndoableEditListener(_undoManager);
		}
		return _undoManager;
	}

	/** Returns the icon of the editor's settings in a customize dialog. */
	public Icon getCustomizationGroupIcon() {
		return SCEditorImageLoader.getImageIcon("editor", 1001);
	}

	/** Names the component whose customize dialog changes this editor's settings. */
	public void setCustomizerHost(CustomizerHost host) {
		_customizerHost = host;
	}

	/** Prints the text under the title, showing the progress notice while it prints. */
	public void print(JFrame frame, String title, JDialog progress) {
		progress.setVisible(true);
		try {
			print(new MessageFormat(title), null, true, null, null, true);
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
		} finally {
			progress.dispose();
		}
	}

	public boolean isChanged() {
		return _isChanged;
	}

	public void setChanged(boolean changed) {
		_isChanged = changed;
	}

	/** Puts the caret at the start of a line, counted from 1. */
	public void goTo(int line) {
		try {
			setCaretPosition(getLineStartOffset(Math.max(0, Math.min(line, getLineCount()) - 1)));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns the action that moves the caret to the end of its line. */
	public Action getEndLineAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setCaretPosition(_lineOffset(false));
			}
		};
	}

	/** Returns the action that selects from the caret back to the start of its line. */
	public Action getSelectBeginLineAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveCaretPosition(_lineOffset(true));
			}
		};
	}

	protected int _lineOffset(boolean start) {
		try {
			int line = getLineOfOffset(getCaretPosition());
			return start ? getLineStartOffset(line) : Math.max(getLineStartOffset(line), getLineEndOffset(line) - (line + 1 < getLineCount() ? 1 : 0));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addBreakPointListener(BreakPointListener listener) {
		_breakPointListeners.add(listener);
	}

	public void removeBreakPointListener(BreakPointListener listener) {
		_breakPointListeners.remove(listener);
	}

	public void setBreakPointClient(BreakPointClient client) {
		_breakPointClient = client;
		_registerToolTips();
	}

	public void setToolTipClient(ToolTipClient client) {
		_toolTipClient = client;
		_registerToolTips();
	}

	protected void _registerToolTips() {
		if (_breakPointClient != null || _toolTipClient != null) {
			ToolTipManager.sharedInstance().registerComponent(this);
		} else {
			ToolTipManager.sharedInstance().unregisterComponent(this);
		}
	}

	/** Replaces all breakpoints. */
	public void setBreakPoints(BreakPointLocation[] breakPoints) {
		_breakPoints.clear();
		for (BreakPointLocation breakPoint : breakPoints) {
			_breakPoints.put(breakPoint.getLine(), breakPoint);
		}
	}

	/** Sets, disables (state 1) or clears (state 2) the breakpoint of a line and tells the listeners. */
	public void setBreakPoint(int line, int state) {
		BreakPointLocation breakPoint = new BreakPointLocation(line, state);
		if (state == 2) {
			_breakPoints.remove(line);
		} else {
			_breakPoints.put(line, breakPoint);
		}
		for (BreakPointListener listener : new ArrayList<BreakPointListener>(_breakPointListeners)) {
			listener.breakPointChanged(new BreakPointEvent(this, breakPoint));
		}
	}

	/** Tells of a line's breakpoint, else of the word under the mouse, through the clients. */
	public String getToolTipText(MouseEvent event) {
		try {
			int offset = viewToModel2D(event.getPoint());
			int line = getLineOfOffset(offset) + 1;
			if (_breakPointClient != null && _breakPoints.containsKey(line)) {
				return _breakPointClient.getToolTipForBreakPoint(line);
			}
			if (_toolTipClient != null && getDocument().getLength() > 0) {
				int start = Utilities.getWordStart(this, offset);
				return _toolTipClient.getToolTipForString(getText(start, Utilities.getWordEnd(this, offset) - start));
			}
		} catch (BadLocationException e) {
			// No text under the mouse: no tool tip.
		}
		return super.getToolTipText(event);
	}

	/** Lets go of the listeners and clients. */
	public void destroy() {
		getDocument().removeDocumentListener(this);
		_breakPointListeners.clear();
		setBreakPointClient(null);
		setToolTipClient(null);
	}

	public void insertUpdate(DocumentEvent e) {
		_isChanged = true;
	}

	public void removeUpdate(DocumentEvent e) {
		_isChanged = true;
	}

	public void changedUpdate(DocumentEvent e) {
		_isChanged = true;
	}
}
