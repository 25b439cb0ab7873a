package welredex.sa;

import java.util.Comparator;

/**
 * Orders database option names as the server matches them: ignoring case.
 */
public class SADatabaseOptionComparator implements Comparator<String> {
	@Override
	public int compare(String name1, String name2) {
		// Neither name may be null: compareToIgnoreCase throws NullPointerException for either.
		return name1.compareToIgnoreCase(name2);
	}
}
