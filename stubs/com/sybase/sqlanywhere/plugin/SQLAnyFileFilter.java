/* Stand-in for the framework's file filter: picks files by the extensions of the file kinds set in a bit mask. */
package com.sybase.sqlanywhere.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class SQLAnyFileFilter extends FileFilter {
	/** The file kinds: a bit of the mask and the extension of its files. */
	protected static final Object[][] KINDS = {
		{ 0x8L, "exe" }, { 0x40L, "sql" }, { 0x100L, "class" }, { 0x800L, "jar" }, { 0x4000L, "pl" }, { 0x8000L, "php" },
		{ 1L << 32, "db" }, { 1L << 33, "db" }, { 1L << 34, "db" }, { 1L << 35, "db" }, { 1L << 36, "cdb" },
		{ 1L << 37, "wrt" }, { 1L << 38, "log" }, { 1L << 39, "mlg" }, { 1L << 40, "wlg" }, { 1L << 41, "mlw" }, { 1L << 43, "alg" }
	};

	protected String[] _extensions;

	public SQLAnyFileFilter(long mask) {
		_extensions = getExtensions(mask);
	}

	/** Returns the extensions of the file kinds in the mask, without duplicates. */
	public static String[] getExtensions(Long mask) {
		List<String> extensions = new ArrayList<String>();
		for (Object[] kind : KINDS) {
			if ((mask & (Long)kind[0]) != 0 && !extensions.contains(kind[1])) {
				extensions.add((String)kind[1]);
			}
		}
		return extensions.toArray(new String[extensions.size()]);
	}

	public boolean accept(File file) {
		if (file.isDirectory() || _extensions.length == 0) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (String extension : _extensions) {
			if (name.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return _extensions.length == 0 ? "*.*" : "*." + String.join(";*.", _extensions);
	}
}
