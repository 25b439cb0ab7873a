/* Stand-in for the database server's SQL parser: rewrites the forms of the server's dialect that
 * the object model sends and H2 (in MSSQLServer mode) lacks into H2's own, and leaves the rest as
 * it is. */
package dbstandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dialect {
	/**
	 * Returns the statement in H2's form: expression IF ... THEN ... [ELSE ...] ENDIF (or END IF),
	 * three-argument IFNULL, LIST( ... [ORDER BY ...] ), CURRENT USER and its like, SELECT FIRST,
	 * a select-list subquery referred to by its alias, DECLARE LOCAL TEMPORARY TABLE, ON COMMIT
	 * PRESERVE ROWS (which H2 does anyway) and backslash escapes in strings.
	 */
	public static String rewrite(String sql) {
		List<String> tokens = tokenize(sql);
		for (int i = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			String upper = token.toUpperCase();
			int next = nextSignificant(tokens, i + 1);
			String nextUpper = (next < tokens.size()) ? tokens.get(next).toUpperCase() : "";
			int previous = previousSignificant(tokens, i - 1);
			String previousUpper = (previous >= 0) ? tokens.get(previous).toUpperCase() : "";
			if (upper.equals("CURRENT") && (nextUpper.equals("USER") || nextUpper.equals("TIMESTAMP")
					|| nextUpper.equals("DATE") || nextUpper.equals("TIME"))) {
				tokens.set(i, "CURRENT_" + nextUpper);
				clear(tokens, i + 1, next + 1);
			} else if (upper.equals("ENDIF")) {
				tokens.set(i, "END");
			} else if (upper.equals("END") && nextUpper.equals("IF")) {
				clear(tokens, i + 1, next + 1);
			} else if (upper.equals("IF") && previous >= 0 && !previousUpper.equals(";") && !previousUpper.equals("BEGIN")
					&& hasThen(tokens, i + 1)) {
				tokens.set(i, "CASE WHEN");
			} else if (upper.equals("SELECT") && nextUpper.equals("FIRST")) {
				tokens.set(next, "TOP 1");
			} else if (upper.equals("DECLARE") && nextUpper.equals("LOCAL")) {
				tokens.set(i, "CREATE");
			} else if (upper.equals("ON") && nextUpper.equals("COMMIT")) {
				int preserve = nextSignificant(tokens, next + 1);
				int rows = nextSignificant(tokens, preserve + 1);
				if (rows < tokens.size() && tokens.get(preserve).equalsIgnoreCase("PRESERVE")) {
					clear(tokens, i, rows + 1);
				}
			} else if (token.startsWith("'")) {
				tokens.set(i, token.replace("\\\\", "\\"));
			}
		}
		_replaceAliasReferences(tokens);
		return emit(tokens, 0, tokens.size());
	}

	/** Splits the text into words, numbers, quoted strings and names, comments, white space and single marks. */
	protected static List<String> tokenize(String sql) {
		List<String> tokens = new ArrayList<String>();
		int length = sql.length();
		for (int i = 0; i < length;) {
			char c = sql.charAt(i);
			int end = i + 1;
			if (c == '\'' || c == '"') {
				while (end < length && (sql.charAt(end) != c || end + 1 < length && sql.charAt(end + 1) == c)) {
					end += (sql.charAt(end) == c) ? 2 : 1;
				}
				end = Math.min(end + 1, length);
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$') {
				while (end < length && (Character.isLetterOrDigit(sql.charAt(end)) || "_@#$".indexOf(sql.charAt(end)) >= 0)) {
					end++;
				}
			} else if (Character.isWhitespace(c)) {
				while (end < length && Character.isWhitespace(sql.charAt(end))) {
					end++;
				}
			} else if (sql.startsWith("--", i) || sql.startsWith("//", i)) {
				end = sql.indexOf('\n', i);
				end = (end < 0) ? length : end;
			} else if (sql.startsWith("/*", i)) {
				end = sql.indexOf("*/", i + 2);
				end = (end < 0) ? length : end + 2;
			}
			tokens.add(sql.substring(i, end));
			i = end;
		}
		return tokens;
	}

	protected static boolean isSpace(String token) {
		return token.isEmpty() || Character.isWhitespace(token.charAt(0)) || token.startsWith("--") || token.startsWith("//")
			|| token.startsWith("/*");
	}

	protected static int nextSignificant(List<String> tokens, int i) {
		while (i < tokens.size() && isSpace(tokens.get(i))) {
			i++;
		}
		return i;
	}

	protected static int previousSignificant(List<String> tokens, int i) {
		while (i >= 0 && isSpace(tokens.get(i))) {
			i--;
		}
		return i;
	}

	protected static void clear(List<String> tokens, int from, int to) {
		for (int i = from; i < to && i < tokens.size(); i++) {
			tokens.set(i, (i == from) ? " " : "");
		}
	}

	/** Returns whether a THEN follows at the same depth before the statement ends. */
	protected static boolean hasThen(List<String> tokens, int i) {
		for (int depth = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			if (token.equals("(")) {
				depth++;
			} else if (token.equals(")") && --depth < 0 || token.equals(";")) {
				return false;
			} else if (depth == 0 && token.equalsIgnoreCase("THEN")) {
				return true;
			}
		}
		return false;
	}

	/** Returns the index of the parenthesis that closes the one at the given index. */
	protected static int closing(List<String> tokens, int open) {
		for (int i = open, depth = 0; i < tokens.size(); i++) {
			if (tokens.get(i).equals("(")) {
				depth++;
			} else if (tokens.get(i).equals(")") && --depth == 0) {
				return i;
			}
		}
		return tokens.size();
	}

	/**
	 * The server lets a statement use the alias of a select-list subquery, "(SELECT ...) AS name",
	 * as a name elsewhere in the statement; H2 doesn't, so each such use gets the subquery itself.
	 */
	protected static void _replaceAliasReferences(List<String> tokens) {
		Map<String, String> aliases = new HashMap<String, String>();
		Set<Integer> definitions = new HashSet<Integer>();
		for (int i = 0; i < tokens.size(); i++) {
			int first = nextSignificant(tokens, i + 1);
			if (tokens.get(i).equals("(") && first < tokens.size() && tokens.get(first).equalsIgnoreCase("SELECT")) {
				int close = closing(tokens, i);
				int as = nextSignificant(tokens, close + 1);
				int name = nextSignificant(tokens, as + 1);
				int before = previousSignificant(tokens, i - 1);
				boolean isDerivedTable = before >= 0
					&& (tokens.get(before).equalsIgnoreCase("FROM") || tokens.get(before).equalsIgnoreCase("JOIN"));
				if (name < tokens.size() && tokens.get(as).equalsIgnoreCase("AS") && !isDerivedTable) {
					aliases.put(tokens.get(name).toUpperCase(), emit(tokens, i, close + 1));
					definitions.add(name);
				}
			}
		}
		for (int i = 0; i < tokens.size() && !aliases.isEmpty(); i++) {
			String subquery = aliases.get(tokens.get(i).toUpperCase());
			int previous = previousSignificant(tokens, i - 1);
			int next = nextSignificant(tokens, i + 1);
			if (subquery != null && !definitions.contains(i) && (previous < 0 || !tokens.get(previous).equals("."))
					&& (next >= tokens.size() || !tokens.get(next).equals("."))) {
				tokens.set(i, subquery);
			}
		}
	}

	/** Writes the tokens out, turning three-argument IFNULL and LIST into H2's forms on the way. */
	protected static String emit(List<String> tokens, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			String token = tokens.get(i);
			int open = nextSignificant(tokens, i + 1);
			boolean isCall = open < to && tokens.get(open).equals("(");
			int previous = previousSignificant(tokens, i - 1);
			if (isCall && (previous < 0 || !tokens.get(previous).equals("."))
					&& (token.equalsIgnoreCase("IFNULL") || token.equalsIgnoreCase("LIST")) && closing(tokens, open) < to) {
				int close = closing(tokens, open);
				List<String> args = new ArrayList<String>();
				String orderBy = null;
				int start = open + 1;
				for (int j = start, depth = 0; j <= close; j++) {
					String t = tokens.get(j);
					if (j == close || depth == 0 && t.equals(",")) {
						args.add(emit(tokens, start, j));
						start = j + 1;
					} else if (depth == 0 && t.equalsIgnoreCase("ORDER")) {
						args.add(emit(tokens, start, j));
						orderBy = emit(tokens, j, close);
						break;
					} else {
						depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
					}
				}
				if (token.equalsIgnoreCase("LIST")) {
					sb.append("LISTAGG(").append(args.get(0)).append(", ").append((args.size() > 1) ? args.get(1) : "','").append(')')
						.append((orderBy != null) ? " WITHIN GROUP (" + orderBy + ')' : "");
				} else if (args.size() == 3) {
					sb.append("CASE WHEN (").append(args.get(0)).append(") IS NULL THEN ").append(args.get(1)).append(" ELSE ")
						.append(args.get(2)).append(" END");
				} else {
					sb.append(token).append('(').append(String.join(",", args)).append(')');
				}
				i = close;
			} else {
				sb.append(token);
			}
		}
		return sb.toString();
	}
}
