/* Stand-in for the host console's profile: the settings kept in a properties file, a nested profile's keys starting
 * with its name and a slash. */
package com.sybase.central;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConsoleProfile implements SCProfile {
	protected File _file;
	protected Properties _properties;
	protected String _prefix;

	public ConsoleProfile(File file) {
		this(file, new Properties(), "");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				_properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Can't read " + file, e);
			}
		}
	}

	protected ConsoleProfile(File file, Properties properties, String prefix) {
		_file = file;
		_properties = properties;
		_prefix = prefix;
	}

	public String readString(String key) {
		return _properties.getProperty(_prefix + key);
	}

	public void writeString(String key, String value) {
		if (value == null) {
			_properties.remove(_prefix + key);
		} else {
			_properties.setProperty(_prefix + key, value);
		}
		_save();
	}

	public String[] getSubProfileNames() {
		List<String> names = new ArrayList<String>();
		for (String key : _properties.stringPropertyNames()) {
			if (key.startsWith(_prefix) && key.endsWith("/") && key.indexOf('/', _prefix.length()) == key.length() - 1) {
				names.add(key.substring(_prefix.length(), key.length() - 1));
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public SCProfile openSubProfile(String name) {
		if (!_properties.containsKey(_prefix + name + "/")) {
			_properties.setProperty(_prefix + name + "/", "");
			_save();
		}
		return new ConsoleProfile(_file, _properties, _prefix + name + "/");
	}

	public void deleteSubProfile(String name) {
		for (String key : _properties.stringPropertyNames()) {
			if (key.startsWith(_prefix + name + "/")) {
				_properties.remove(key);
			}
		}
		_save();
	}

	protected void _save() {
		try (OutputStream out = new FileOutputStream(_file)) {
			_properties.store(out, "Settings of the database administration console");
		} catch (IOException e) {
			throw new IllegalStateException("Can't write " + _file, e);
		}
	}
}
