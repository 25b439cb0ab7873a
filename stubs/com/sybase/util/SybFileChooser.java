/* Stand-in for the framework's file chooser: a JFileChooser set up by one mode word (1 open, 2 save; 16 files, 32 folders). */
package com.sybase.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class SybFileChooser extends JFileChooser {
	protected static final int OPEN = 1;
	protected static final int SAVE = 2;
	protected static final int FILES = 16;
	protected static final int DIRECTORIES = 32;

	protected String _defaultExtension;

	public SybFileChooser(int mode) {
		setDialogType((mode & SAVE) != 0 ? SAVE_DIALOG : OPEN_DIALOG);
		setFileSelectionMode((mode & DIRECTORIES) == 0 ? FILES_ONLY : (mode & FILES) != 0 ? FILES_AND_DIRECTORIES : DIRECTORIES_ONLY);
	}

	/** Offers the filters and selects the one at index selected. */
	public void setFilters(SybFileFilter[] filters, int selected) {
		resetChoosableFileFilters();
		setAcceptAllFileFilterUsed(false);
		for (SybFileFilter filter : filters) {
			addChoosableFileFilter(filter);
		}
		setFileFilter(filters[selected]);
	}

	/** The extension added to a file name typed without one. */
	public void setDefaultExtension(String extension) {
		_defaultExtension = extension;
	}

	/** Shows the dialog with the given title and approve button text (null for the defaults); true when the user chose a file. */
	public boolean showDialog(Component parent, String title, String approveText) {
		if (title != null) {
			setDialogTitle(title);
		}
		int result = approveText != null ? showDialog(parent, approveText) : getDialogType() == SAVE_DIALOG ? showSaveDialog(parent) : showOpenDialog(parent);
		File file = getSelectedFile();
		if (result == APPROVE_OPTION && file != null && _defaultExtension != null && !file.isDirectory() && !file.getName().contains(".")) {
			setSelectedFile(new File(file.getPath() + "." + _defaultExtension));
		}
		return result == APPROVE_OPTION;
	}
}
