/* Stand-in for the framework's file name editor: a text field for a file or folder name with a button that browses for it. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

public class SQLAnyFileNameEditor extends JPanel implements ActionListener {
	/** Kinds of name: a file, a folder, or a tape device that can't be browsed for. */
	public static final byte TYPE_FILE = 1;
	public static final byte TYPE_DIRECTORY = 2;
	public static final byte TYPE_TAPE = 3;

	protected SQLAnyTextField _textField = new SQLAnyTextField();
	protected SybButton _browseButton;
	protected byte _type = TYPE_FILE;
	protected byte _machine = 1;
	protected boolean _mustExist;
	protected boolean _isConnectionLocal = true;
	protected boolean _isAutoAppendDefaultExtension = true;
	protected Long _fileFilter;
	protected String _defaultExtension;
	protected SCDialogSupport _dialogSupport;
	protected Window _parentWindow;

	/** Makes an editor without a browse button, e.g. for a tape device. */
	public SQLAnyFileNameEditor(byte type) {
		this(type, null, 0);
	}

	/** Makes an editor for a name of the given kind, browsing with the button of the given text; the style is a layout hint it has no use for. */
	public SQLAnyFileNameEditor(byte type, String browseText, int style) {
		super(new BorderLayout(5, 0));
		_type = type;
		add(_textField, BorderLayout.CENTER);
		if (browseText != null) {
			_browseButton = new SybButton(browseText);
			_browseButton.addActionListener(this);
			add(_browseButton, BorderLayout.EAST);
		}
		_enableBrowse();
	}

	/** Makes a file editor; mustExist chooses between opening a file and naming a new one. */
	public SQLAnyFileNameEditor(String browseText, int style, boolean mustExist) {
		this(TYPE_FILE, browseText, style);
		_mustExist = mustExist;
	}

	public SQLAnyFileNameEditor(String browseText, int style, boolean mustExist, long fileFilter) {
		this(browseText, style, mustExist);
		_fileFilter = fileFilter;
	}

	/** Makes an editor for a new file of the given kinds and default extension. */
	public SQLAnyFileNameEditor(String browseText, int style, long fileFilter, String defaultExtension) {
		this(browseText, style, false, fileFilter);
		_defaultExtension = defaultExtension;
	}

	public SQLAnyFileNameEditor(String browseText, int style, long fileFilter, String defaultExtension, boolean mustExist) {
		this(browseText, style, fileFilter, defaultExtension);
		_mustExist = mustExist;
	}

	public SQLAnyTextField getTextField() {
		return _textField;
	}

	/** Returns the trimmed name, with the default extension added to a file name that has none. */
	public String getFileName() {
		String name = _textField.getText().trim();
		if (_isAutoAppendDefaultExtension && _defaultExtension != null && _type == TYPE_FILE && name.length() > 0
				&& new File(name).getName().indexOf('.') < 0) {
			name = name + '.' + _defaultExtension;
		}
		return name;
	}

	public void setFileName(String name) {
		_textField.setText(name);
	}

	public void setType(byte type) {
		_type = type;
		_enableBrowse();
	}

	/** Tells whether the name is on the local machine (1) or on a remote one (2). */
	public void setMachine(byte machine) {
		_machine = machine;
		_enableBrowse();
	}

	/** Browsing looks at this machine's files, so it is offered only for a local connection. */
	public void setConnectionLocal(boolean local) {
		_isConnectionLocal = local;
		_enableBrowse();
	}

	public void setFileFilter(Long fileFilter) {
		_fileFilter = fileFilter;
	}

	public void setDefaultExtension(String extension) {
		_defaultExtension = extension;
	}

	public void setAutoAppendDefaultExtensionEnabled(boolean enabled) {
		_isAutoAppendDefaultExtension = enabled;
	}

	public void setDialogSupport(SCDialogSupport dialogSupport) {
		_dialogSupport = dialogSupport;
	}

	public void setParentWindow(Window window) {
		_parentWindow = window;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_textField.setEnabled(enabled);
		_enableBrowse();
	}

	/** Moves a label placed at the editor's top down to the text field's line. */
	public void alignLeftLabel(JLabel label) {
		int top = _browseButton == null ? 0 : Math.max(0, (_browseButton.getPreferredSize().height - _textField.getPreferredSize().height) / 2);
		label.setBorder(BorderFactory.createEmptyBorder(top, 0, 0, 0));
	}

	public void addDocumentListener(DocumentListener listener) {
		_textField.getDocument().addDocumentListener(listener);
	}

	public void removeDocumentListener(DocumentListener listener) {
		_textField.getDocument().removeDocumentListener(listener);
	}

	protected void _enableBrowse() {
		if (_browseButton != null) {
			_browseButton.setEnabled(isEnabled() && _type != TYPE_TAPE && _isConnectionLocal && _machine == 1);
		}
	}

	/** Browses for the name, starting at the one typed. */
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		String name = _textField.getText().trim();
		if (name.length() > 0) {
			chooser.setSelectedFile(new File(name).getAbsoluteFile());
		}
		if (_type == TYPE_DIRECTORY) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		} else if (_fileFilter != null && _fileFilter != 0L) {
			chooser.setFileFilter(new SQLAnyFileFilter(_fileFilter));
		}
		Window owner = _dialogSupport != null ? _dialogSupport.getJDialog() : _parentWindow != null ? _parentWindow : SwingUtilities.getWindowAncestor(this);
		int result = _mustExist || _type == TYPE_DIRECTORY ? chooser.showOpenDialog(owner) : chooser.showSaveDialog(owner);
		if (result == JFileChooser.APPROVE_OPTION) {
			setFileName(chooser.getSelectedFile().getPath());
		}
	}

	public void releaseResources() {
		if (_browseButton != null) {
			_browseButton.removeActionListener(this);
		}
		_dialogSupport = null;
		_parentWindow = null;
	}
}
