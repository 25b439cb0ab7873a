/* Stand-in for the database server's SQL parser, for the kinds that read a statement word by word:
 * its words (names, quoted names and strings, numbers and marks, without white space and
 * comments), a cursor on them, and the statement's own text between two words. */
package dbstandin;

import java.util.ArrayList;
import java.util.List;

public class Words {
	protected final List<String> _tokens;
	/** The positions in _tokens of the words. */
	protected final List<Integer> _at = new ArrayList<Integer>();
	/** The index of the next word to read. */
	public int next;

	public Words(String sql) {
		_tokens = Dialect.tokenize(sql);
		for (int i = 0; i < _tokens.size(); i++) {
			if (!Dialect.isSpace(_tokens.get(i)) && !_tokens.get(i).equals(";")) {
				_at.add(i);
			}
		}
	}

	/** Returns a statement's words, without white space, comments and semicolons. */
	public static List<String> list(String sql) {
		Words words = new Words(sql);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < words.size(); i++) {
			list.add(words.get(i));
		}
		return list;
	}

	public int size() {
		return _at.size();
	}

	/** Returns the word of that index, or "" past the end. */
	public String get(int i) {
		return (i >= 0 && i < _at.size()) ? _tokens.get(_at.get(i)) : "";
	}

	/** Returns the next word and moves past it. */
	public String take() {
		return get(next++);
	}

	/** Returns whether the next word is one of those, in any case. */
	public boolean at(String... words) {
		for (String word : words) {
			if (get(next).equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}

	/** Moves past the next words when they are those, in any case, and returns whether they were. */
	public boolean accept(String... words) {
		for (int i = 0; i < words.length; i++) {
			if (!get(next + i).equalsIgnoreCase(words[i])) {
				return false;
			}
		}
		next += words.length;
		return true;
	}

	/** Returns the index of the first word from the next on, outside parentheses opened after it, that is one of those, or size(). */
	public int find(String... words) {
		for (int i = next, depth = 0; i < size(); i++) {
			String word = get(i);
			depth += word.equals("(") ? 1 : word.equals(")") ? -1 : 0;
			for (String w : words) {
				if (depth <= 0 && word.equalsIgnoreCase(w)) {
					return i;
				}
			}
		}
		return size();
	}

	/** Reads a name, qualified or not, and returns its parts without their quotes. */
	public List<String> name() {
		List<String> parts = new ArrayList<String>();
		parts.add(unquote(take()));
		while (get(next).equals(".")) {
			next++;
			parts.add(unquote(take()));
		}
		return parts;
	}

	/** Returns the statement's text as it was given, from that word up to the other one (size() for the end). */
	public String text(int from, int to) {
		StringBuilder sb = new StringBuilder();
		int end = (to < size()) ? _at.get(to) : _tokens.size();
		for (int i = (from < size()) ? _at.get(from) : _tokens.size(); i < end; i++) {
			sb.append(_tokens.get(i));
		}
		return sb.toString().trim();
	}

	/** Returns the statement's text as it was given from that word on. */
	public String rest(int from) {
		return text(from, size());
	}

	public static String unquote(String identifier) {
		return identifier.startsWith("\"") ? identifier.substring(1, identifier.length() - 1).replace("\"\"", "\"") : identifier;
	}

	/** Returns a string literal's value. */
	public static String string(String literal) {
		return literal.startsWith("'") ? literal.substring(1, literal.length() - 1).replace("''", "'") : literal;
	}
}
