/* Stand-in for the framework's utilities: display names, lists, quoting, SQL text helpers and file helpers. */
package com.sybase.sqlanywhere.util;

import com.sybase.util.Platform;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLAnyUtils {
	protected static final String STR_MASK = "***";
	protected static final String STR_SCRIPT_DELIMITER = "\ngo\n";

	//
	// Display names
	//

	/** Returns "name (owner)". */
	public static String buildNameWithOwner(String name, String owner) {
		return name + " (" + owner + ')';
	}

	/** Returns "name - user". */
	public static String buildNameWithUser(String name, String user) {
		return name + " - " + user;
	}

	/** Returns "name (owner) - user". */
	public static String buildNameWithOwnerWithUser(String name, String owner, String user) {
		return buildNameWithUser(buildNameWithOwner(name, owner), user);
	}

	/** Returns "name (owner.objectName)", e.g. an index with its table. */
	public static String buildNameWithNameWithOwner(String name, String objectName, String owner) {
		return name + " (" + owner + '.' + objectName + ')';
	}

	//
	// Lists
	//

	/** Returns the items separated by ", ", for display. */
	public static String buildDisplayStringList(Collection<?> items) {
		return buildStringList(items, ", ", '\0', '\0', false, false);
	}

	/** Returns the items, each a quoted identifier, separated by ", ". */
	public static String buildSQLIdentifierList(Collection<?> items) {
		return buildStringList(items, ", ", '"', '"', true, false);
	}

	public static String buildSQLIdentifierList(Object[] items) {
		return buildSQLIdentifierList(Arrays.asList(items));
	}

	/** Returns the items, each a string literal, separated by ", ". */
	public static String buildSQLStringList(Collection<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append('\'').append(quote(String.valueOf(item), '\'', '\\', false, true)).append('\'');
		}
		return sb.toString();
	}

	public static String buildSQLStringList(Object[] items) {
		return buildSQLStringList(Arrays.asList(items));
	}

	/** Returns the keywords, as they are, separated by ", ". */
	public static String buildSQLKeywordList(Collection<?> items) {
		return buildStringList(items, ", ", '\0', '\0', false, false);
	}

	/**
	 * Joins the items with the separator.
	 *
	 * @param openQuote     put before each item, unless '\0'
	 * @param closeQuote    put after each item, unless '\0'
	 * @param escapeQuotes  whether to double the close quote inside the items
	 * @param skipEmpty     whether to leave out null and empty items
	 */
	public static String buildStringList(Collection<?> items, String separator, char openQuote, char closeQuote,
			boolean escapeQuotes, boolean skipEmpty) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			String s = (item == null) ? "" : item.toString();
			if (skipEmpty && s.isEmpty()) {
				continue;
			}
			if (!first) {
				sb.append(separator);
			}
			first = false;
			if (openQuote != '\0') {
				sb.append(openQuote);
			}
			sb.append((escapeQuotes && closeQuote != '\0') ? s.replace(String.valueOf(closeQuote), "" + closeQuote + closeQuote) : s);
			if (closeQuote != '\0') {
				sb.append(closeQuote);
			}
		}
		return sb.toString();
	}

	public static String buildStringList(Object[] items, String separator, char openQuote, char closeQuote,
			boolean escapeQuotes, boolean skipEmpty) {
		return buildStringList(Arrays.asList(items), separator, openQuote, closeQuote, escapeQuotes, skipEmpty);
	}

	/**
	 * Splits text into the items that the regular expression matches; undoes
	 * {@link #buildStringList} with the same quote arguments.
	 */
	public static ArrayList<String> parseStringListIntoArrayList(String text, String itemRegex, char openQuote, char closeQuote,
			boolean escapeQuotes, boolean skipEmpty) {
		ArrayList<String> items = new ArrayList<String>();
		Matcher matcher = Pattern.compile(itemRegex).matcher(text);
		while (matcher.find()) {
			String item = matcher.group();
			if (openQuote != '\0' && item.length() >= 2 && item.charAt(0) == openQuote && item.charAt(item.length() - 1) == closeQuote) {
				item = item.substring(1, item.length() - 1);
				if (escapeQuotes) {
					item = item.replace("" + closeQuote + closeQuote, String.valueOf(closeQuote));
				}
			}
			if (!skipEmpty || !item.isEmpty()) {
				items.add(item);
			}
		}
		return items;
	}

	public static List<String> parseStringList(String text, String itemRegex, char openQuote, char closeQuote, boolean escapeQuotes,
			boolean skipEmpty) {
		return parseStringListIntoArrayList(text, itemRegex, openQuote, closeQuote, escapeQuotes, skipEmpty);
	}

	//
	// Lists kept in the profile (user settings)
	//

	/** A profile string list: items in double quotes (doubled inside), comma separated. */
	protected static final String REGEX_PROFILE_STRING_ITEM = "\"(?:[^\"]|\"\")*\"";

	public static String buildProfileStringList(Collection<?> items) {
		return buildStringList(items, ",", '"', '"', true, false);
	}

	public static ArrayList<String> parseProfileStringListIntoArrayList(String text) {
		return parseStringListIntoArrayList(text, REGEX_PROFILE_STRING_ITEM, '"', '"', true, false);
	}

	public static String[] parseProfileStringList(String text) {
		List<String> items = parseProfileStringListIntoArrayList(text);
		return items.toArray(new String[items.size()]);
	}

	/** Returns the numbers comma separated. */
	public static String buildProfileIntegerList(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int value : values) {
			sb.append((sb.length() > 0) ? "," : "").append(value);
		}
		return sb.toString();
	}

	public static int[] parseProfileIntegerList(String text) {
		List<String> items = parseStringList(text, "[^,]+", '\0', '\0', false, true);
		int[] values = new int[items.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt(items.get(i).trim());
		}
		return values;
	}

	//
	// SQL text
	//

	/** Joins statements into a script, each one ended by a line that holds the batch delimiter. */
	public static String buildScript(Collection<String> statements) {
		StringBuilder sb = new StringBuilder(256);
		for (String statement : statements) {
			sb.append(statement).append(STR_SCRIPT_DELIMITER);
		}
		return sb.toString();
	}

	public static String buildScript(String[] statements) {
		return buildScript(Arrays.asList(statements));
	}

	/** Returns the bytes as a hexadecimal literal, e.g. 0x0aff. */
	public static String buildHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(2 + bytes.length * 2).append("0x");
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Returns the text with each range (start, end pairs of offsets) replaced by a mask, so that
	 * passwords and keys can be shown.
	 */
	public static String obfuscateRanges(CharSequence text, Integer[] ranges) {
		StringBuilder sb = new StringBuilder(text);
		for (int i = ranges.length - 2; i >= 0; i -= 2) {
			sb.replace(ranges[i], ranges[i + 1], STR_MASK);
		}
		return sb.toString();
	}

	/**
	 * Quotes a value.
	 *
	 * @param quoteChar     the quote character
	 * @param escapeChar    a character that is doubled in the value, unless '\0'
	 * @param addQuotes     whether to put quote characters around the value
	 * @param escapeQuotes  whether to double the quote characters inside the value
	 */
	public static String quote(String value, char quoteChar, char escapeChar, boolean addQuotes, boolean escapeQuotes) {
		String s = value;
		if (escapeChar != '\0') {
			s = s.replace(String.valueOf(escapeChar), "" + escapeChar + escapeChar);
		}
		if (escapeQuotes) {
			s = s.replace(String.valueOf(quoteChar), "" + quoteChar + quoteChar);
		}
		return addQuotes ? quoteChar + s + quoteChar : s;
	}

	/** Undoes {@link #quote} with the same arguments. */
	public static String unquote(String value, char quoteChar, char escapeChar, boolean removeQuotes, boolean unescapeQuotes) {
		String s = value;
		if (removeQuotes && s.length() >= 2 && s.charAt(0) == quoteChar && s.charAt(s.length() - 1) == quoteChar) {
			s = s.substring(1, s.length() - 1);
		}
		if (unescapeQuotes) {
			s = s.replace("" + quoteChar + quoteChar, String.valueOf(quoteChar));
		}
		if (escapeChar != '\0') {
			s = s.replace("" + escapeChar + escapeChar, String.valueOf(escapeChar));
		}
		return s;
	}

	/** Returns the text with every run of white space (line breaks too) made one blank, trimmed; null stays null. */
	public static String compressWhitespace(String text) {
		return (text == null) ? null : text.replaceAll("\\s+", " ").trim();
	}

	public static String removeCarriageReturns(String text) {
		return text.replace("\r", "");
	}

	/** Returns whether the text is a time of day as HH:MM or HH:MM:SS on the 24-hour clock. */
	public static boolean isValid24HourTime(String text) {
		return text != null && text.trim().matches("([01]?[0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?");
	}

	/**
	 * Returns whether JFormattedTextField commits or reverts its own value when it loses the
	 * focus (it does in every supported runtime), so callers need not do it themselves.
	 */
	public static boolean isJFormattedTextFieldHandlingFocusEvent() {
		return true;
	}

	//
	// Files
	//

	/** Returns the directory and the file name joined with a separator (unless the directory ends with one). */
	public static String buildFullPathName(String directory, String fileName) {
		if (directory.endsWith("/") || directory.endsWith("\\")) {
			return directory + fileName;
		}
		return directory + File.separator + fileName;
	}

	/** Returns the full path of the directory that holds the file. */
	public static String getDirectoryFromPath(String path) {
		return new File(path).getAbsoluteFile().getParent();
	}

	public static String getFileFromPath(String path) {
		return new File(path).getName();
	}

	/** Returns the file's name without its extension (and without the directory). */
	public static String getFileWithoutExtensionFromPath(String path) {
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(0, dot) : name;
	}

	/** Returns the file's extension without the dot, or "" when it has none. */
	public static String getFileExtensionFromPath(String path) {
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(dot + 1) : "";
	}

	/** Whether the file exists; a database file x.db also exists as the database stand-in keeps it, x.mv.db. */
	public static boolean isExistingFile(String path) {
		return path != null && (new File(path).isFile()
			|| path.toLowerCase().endsWith(".db") && new File(path.substring(0, path.length() - 3) + ".mv.db").isFile());
	}

	public static boolean isExistingDirectory(String path) {
		return path != null && new File(path).isDirectory();
	}

	/** Creates the directory with any missing parents; returns whether it exists afterwards. */
	public static boolean createDirectory(String path) {
		File directory = new File(path);
		return directory.mkdirs() || directory.isDirectory();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Returns the name of the file that discards what is written to it. */
	public static String getNullDeviceFileName() {
		return Platform.isWindows() ? "NUL" : "/dev/null";
	}

	//
	// Values
	//

	/** Compares two values, either of which may be null. */
	public static boolean equals(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}

	/** Compares two values, taking the default for either that is null. */
	public static <T> boolean equals(T a, T b, T defaultValue) {
		return equals((a == null) ? defaultValue : a, (b == null) ? defaultValue : b);
	}

	/** Returns the value as text for display, or "" for null. */
	public static String toString(Object value) {
		return (value == null) ? "" : value.toString();
	}

	/** Returns the date for display, or "" for null. */
	public static String getDisplayDate(Date date) {
		return (date == null) ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/** Returns the timestamp for display (date and time, the seconds only if asked), or "" for null. */
	public static String getDisplayTimestamp(Date timestamp, boolean showSeconds) {
		return (timestamp == null) ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT,
			showSeconds ? DateFormat.MEDIUM : DateFormat.SHORT).format(timestamp);
	}
}
