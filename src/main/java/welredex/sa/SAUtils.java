package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnyImageLoader;

import welredex.sa.lang.SAResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * The class includes a bunch of utilities that are generally used.
 */
public class SAUtils {
	protected static final ResourceBundle BUNDLE
		= ResourceBundle.getBundle( SAResourceBundle.class.getName() );

	/** The {@code String} representation of copy suffix. */
	public static final String STR_COPY_SUFFIX;
	/** The regular expression for number suffix. */
	public static final String REGEX_NUMBER_SUFFIX = "(_[0-9]+)?\\z";
	/**
	 * The regular expression {@link Pattern} for copy suffix and number
	 * suffix.
	 */
	public static final Pattern PATTERN_COPY_SUFFIX;

	static
	{
		// If the bundle has no copy suffix, the empty string is used, and the pattern then matches
		// only a trailing _number.
		String str = getLocalizedString( "MISC_COPY_SUFFIX" );
		STR_COPY_SUFFIX = str != null ? str : "";
		// The suffix text goes into the regex unescaped, so any regex metacharacters in the
		// localized string are treated as pattern syntax. The match is case-insensitive and
		// anchored at the end of input.
		PATTERN_COPY_SUFFIX
			= Pattern.compile( STR_COPY_SUFFIX + REGEX_NUMBER_SUFFIX, Pattern.CASE_INSENSITIVE );
	}

	/**
	 * Gets the icon which is associated with the given file name.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getIcon( String fileName ) {
		return getIcon( fileName, false );
	}

	/**
	 * Gets a large size icon.
	 * 
	 * @param fileName file name of the icon
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getLargeIcon( String fileName ) {
		return getIcon( fileName, true );
	}

	/**
	 * Gets the icon which is associated with the given file name.
	 * 
	 * @param fileName file name
	 * @param large	true to return the large icon
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getIcon( String fileName, boolean large ) {
		// 1002 and 1001 are the large and small categories passed to SQLAnyImageLoader.
		int category = large? 1002 : 1001;
		return SQLAnyImageLoader.getImageIcon( fileName, category );
	}

	/**
	 * Gets the icon which is associated with the given file name for use in task
	 * and task folder.
	 * <p>
	 * This method is usually used to get the icon for a task or task folder.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getTaskIcon( String fileName ) {
		return SQLAnyImageLoader.getImageIcon( fileName, 1001 );
	}

	/**
	 * Gets the small icon which is associated with the given file name for use
	 * in menu.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getMenuIcon( String fileName ) {
		return SQLAnyImageLoader.getImageIcon( fileName, 1004 );
	}

	/**
	 * Gets the small icon which is associated with the given file name for use
	 * in a tool bar.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getToolBarIcon( String fileName ) {
		return SQLAnyImageLoader.getImageIcon( fileName, 1000 );
	}

	/**
	 * Gets the small icon which is associated with the given file name for use
	 * in wizard or wizard page.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getWizardIcon( String fileName ) {
		return SQLAnyImageLoader.getImageIcon( fileName, 1005 );
	}

	/**
	 * Gets the small icon which is associated with the given file name for use
	 * when it does not belong to any of the above categories.
	 * 
	 * @param fileName file name
	 * @return the found icon, or null if no such icon can be found
	 */
	public static ImageIcon getMiscIcon( String fileName ) {
		return SQLAnyImageLoader.getImageIcon( fileName, 1006 );
	}

	/**
	 * Gets localized string for the specified property name.
	 * 
	 * @param s resource property name from <code>SAResourceBundle</code>
	 * @return the localized string for the property
	 */
	public static String getLocalizedString( String s ) {
		return BUNDLE.getString( s );
	}

	/**
	 * Gets localized boolean (Yes/No) equivalent for a boolean argument.
	 * 
	 * @param b expression to be evaluated
	 * @return Yes if expression is true or No if it is false
	 */
	public static String getLocalizedYesNoString( boolean b ) {
		return BUNDLE.getString( b ? "MISC_YES" : "MISC_NO" );
	}

	/**
	 * Generates a new name for a duplicate object of a given name. The generated
	 * name contains a number suffix if necessary to avoid name conflict. The
	 * generated name will not contain a copy suffix if copy suffix has not
	 * been set.
	 * <p>
	 * The name comparison in this method is case insensitive.
	 * 
	 * @param objects object set that contains all existing objects with which
	 *			the new name must be checked not to conflict 
	 * @param name base name for the duplicate object
	 * @return generated name for the duplicate object
	 * @throws SAException if fails to load existing objects from the system
	 * catalogs, e.g., database has become unavailable
	 */
	public static String generateDuplicateObjectName(
		SAObjectSet<? extends SAObject> objects, String name )
		throws SAException
	{
		List<String> existingObjectNames = new ArrayList<String>();
		for( SAObject object : objects.getObjects() ) {
			existingObjectNames.add( object.getDuplicateObjectName() );
		}
		return generateDuplicateObjectName( existingObjectNames, name );
	}

	/**
	 * Generates a new name for a duplicate object of a given name. The generated
	 * name contains a number suffix if necessary to avoid name conflict. The
	 * generated name will not contain a copy suffix if copy suffix has not
	 * been set.
	 * <p>
	 * The name comparison in this method is case insensitive.
	 * 
	 * @param existingObjectNames list of names of all existing objects with
	 * 			which the new name must be checked not to conflict
	 * @param name base name for the duplicate object
	 * @return generated name for the duplicate object
	 */
	public static String generateDuplicateObjectName( List<String> existingObjectNames,
		String name )
		throws SAException
	{
		boolean baseNameExists = false;
		boolean copyNameExists = false;
		int maxNumberSuffix = 0;

		// extract the base name in case the name passed in is already
		// a duplicate object name
		Matcher matcher = PATTERN_COPY_SUFFIX.matcher( name );
		String baseName = null;
		// A trailing copy suffix with an optional number is stripped first, so duplicating
		// "t_copy_3" is counted against base "t" rather than producing "t_copy_3_copy". This
		// example assumes the suffix is "_copy".
		if( matcher.find() ) {
			baseName = name.substring( 0, matcher.start() );
		}
		else{
			baseName = name;
		}

		String copyBaseName = baseName + STR_COPY_SUFFIX;
		int copyBaseNameLength = copyBaseName.length();
		for( String s : existingObjectNames ) {
			// A null entry is skipped and never counts as a conflict.
			if( s == null ) {
				// this name is to be dropped, and therefore, will
				// not interfere with any new name
				continue;
			}
			// Each existing name falls into exactly one case: it is the base name, the copy name,
			// or the copy name followed by _ and a number.
			if( s.equalsIgnoreCase( baseName ) ) {
				baseNameExists = true;
			}
			else if( !STR_COPY_SUFFIX.isEmpty()
				&& s.equalsIgnoreCase( copyBaseName ) )
			{
				copyNameExists = true;
			}
			else if( s.length() >= copyBaseNameLength + 2 // for suffix
				&& s.regionMatches( true, 0, copyBaseName, 0, copyBaseNameLength )
				&& s.charAt( copyBaseNameLength ) == '_' )
			{
				// number suffix
				try {
					// Names whose tail is not an integer, such as "t_copy_x", are ignored. A
					// negative tail cannot raise the maximum above 0.
					int suffix = Integer.parseInt( s.substring( copyBaseNameLength + 1 ) );
					maxNumberSuffix = Math.max( maxNumberSuffix, suffix );
				}
				catch( NumberFormatException ex ) {
					// do nothing
				}
			}
		}

		String newObjectName = null;
		// The base name is returned unchanged when it is free, even if copies of it already exist.
		if( !baseNameExists ) {
			newObjectName = baseName;
		}
		else if( STR_COPY_SUFFIX.isEmpty()
			|| copyNameExists )
		{
			// copy suffix is blank or has already been used, so add number suffix
			newObjectName = copyBaseName + '_' + String.valueOf( maxNumberSuffix + 1 );
		}
		else{
			// no copy suffix yet, so add copy suffix
			newObjectName = copyBaseName;
		}
		return newObjectName;
	}
}
