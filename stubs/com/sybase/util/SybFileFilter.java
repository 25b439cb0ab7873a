/* Stand-in for the framework's file filter: accepts folders and the files with one extension. */
package com.sybase.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SybFileFilter extends FileFilter {
	protected final String _extension;
	protected final String _description;

	/** A filter for files ending in "." + extension (any file when extension is null), described as description plus the pattern. */
	public SybFileFilter(String extension, String description, String pattern) {
		_extension = extension;
		_description = description + " (" + (pattern != null ? pattern : extension == null ? "*.*" : "*." + extension) + ")";
	}

	public static SybFileFilter getAllFilesFilter() {
		return new SybFileFilter(null, javax.swing.UIManager.getString("FileChooser.acceptAllFileFilterText"), "*.*");
	}

	@Override
	public boolean accept(File f) {
		return _extension == null || f.isDirectory() || f.getName().toLowerCase().endsWith("." + _extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return _description;
	}
}
