/* Stand-in for the framework's message formatter: puts the arguments in the {0}-style slots of a text. */
package com.sybase.sqlanywhere.util;

public class MessageText {
	/** Replaces each {n} in the pattern with argument n; every other character, quotes too, stays as it is. */
	public static String format(String pattern, Object... args) {
		StringBuilder sb = new StringBuilder(pattern.length() + 32);
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int close = (c == '{') ? pattern.indexOf('}', i) : -1;
			if (close > i + 1 && pattern.substring(i + 1, close).chars().allMatch(Character::isDigit)) {
				int n = Integer.parseInt(pattern.substring(i + 1, close));
				if (args != null && n < args.length) {
					sb.append(args[n]);
					i = close + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
