/* Stand-in for the framework's settings file: sections of key=value lines, read from and written back to one file. */
package com.sybase.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Profile {
	protected File _file;
	protected Map<String, Map<String, String>> _sections = new LinkedHashMap<>();

	/** Reads the file at path; a file that doesn't exist yet gives an empty profile, written on save. */
	public void open(String path) throws IOException {
		_file = new File(path);
		_sections.clear();
		if (!_file.exists()) {
			return;
		}
		try (BufferedReader in = Files.newBufferedReader(_file.toPath(), StandardCharsets.UTF_8)) {
			Map<String, String> section = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("[") && line.endsWith("]")) {
					section = _sections.computeIfAbsent(line.substring(1, line.length() - 1), k -> new LinkedHashMap<>());
				} else if (section != null && line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					section.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
				}
			}
		}
	}

	public void save() throws IOException {
		try (BufferedWriter out = Files.newBufferedWriter(_file.toPath(), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, Map<String, String>> section : _sections.entrySet()) {
				out.write("[" + section.getKey() + "]");
				out.newLine();
				for (Map.Entry<String, String> e : section.getValue().entrySet()) {
					out.write(e.getKey() + "=" + escape(e.getValue()));
					out.newLine();
				}
			}
		}
	}

	/** Forgets the values; a profile that was never opened has nothing to close. */
	public void close() {
		_sections.clear();
		_file = null;
	}

	public String getValue(String section, String key) {
		Map<String, String> values = _sections.get(section);
		return values == null ? null : values.get(key);
	}

	/** Sets key in section to value, replacing an earlier value. */
	public void addValue(String section, String key, String value) {
		_sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, value == null ? "" : value);
	}

	public String[] getSections() {
		return _sections.keySet().toArray(new String[0]);
	}

	public void removeSection(String section) {
		_sections.remove(section);
	}

	/** Values may span lines: newlines and backslashes are written as \n, \r and \\. */
	protected static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	protected static String unescape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i);
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
