package welredex.sa;

import com.sybase.sqlanywhere.util.NativeSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a supported SQL Anywhere collation.
 *
 * <p>
 *
 * Use {@link #getCharCollations getCharCollations()} to obtain a list of valid character collations and use
 * {@link #getNcharCollations getNcharCollations()} to obtain a list of valid NCHAR collations.
 */
public class SACollation {

    /**
     * All of these arrays are filled once, in the static initializer, from the collation list
     * supplied by the native library.
     */
    protected static final SACollation[] CHAR_COLLATIONS_VER_11;

    protected static final SACollation[] NCHAR_COLLATIONS_VER_11;

    protected static final SACollation[] CHAR_COLLATIONS_VER_10;

    protected static final SACollation[] NCHAR_COLLATIONS_VER_10;

    protected static final SACollation[] CHAR_COLLATIONS_VER_9;

    protected static final SACollation[] ALL_COLLATIONS_VER_11;

    /**
     * Version 10 character collations are picked by name from ALL_COLLATIONS_VER_11. A name that
     * the native list does not have is silently dropped.
     */
    protected static final List<String> CHAR_COLLATION_NAMES_VER_10 = Arrays.asList( new String[] { "874THAIBIN", "932JPN", "936ZHO", "949KOR",
        "950ZHO_HK", "950ZHO_TW", "1250LATIN2", "1250POL", "1251CYR", "1252LATIN1", "1252NOR", "1252SPA", "1252SWEFIN", "1253ELL", "1254TRK",
        "1254TRKALT", "1255HEB", "1256ARA", "1257LIT", "EUC_CHINA", "EUC_JAPAN", "EUC_KOREA", "EUC_TAIWAN", "ISO1LATIN1", "ISO9LATIN1", "ISO_1",
        "ISO_BINENG", "UCA", "UTF8BIN" } );

    /**
     * This list includes "UTF8", whereas the version 10 list has "UCA" and "UTF8BIN". It yields
     * entries only if the native list contains "UTF8".
     */
    protected static final List<String> CHAR_COLLATION_NAMES_VER_9 = Arrays.asList( new String[] { "1250LATIN2", "1250POL", "1251CYR",
        "1252LATIN1", "1252NOR", "1252SPA", "1252SWEFIN", "1253ELL", "1254TRK", "1254TRKALT", "1255HEB", "1256ARA", "1257LIT", "874THAIBIN", "932JPN",
        "936ZHO", "949KOR", "950ZHO_HK", "950ZHO_TW", "EUC_CHINA", "EUC_JAPAN", "EUC_KOREA", "EUC_TAIWAN", "ISO1LATIN1", "ISO9LATIN1", "ISO_1",
        "ISO_BINENG", "UTF8" } );

    protected static final List<String> NCHAR_COLLATION_NAMES = Arrays.asList( new String[] { "UCA", "UTF8BIN" } );

    static {
        // Each entry is a fixed-width record: the name is padded to 10 characters, character 10 is
        // '+' when the collation is deprecated, and the description starts at 11. For example,
        // "1252LATIN1+Some text" gives the name 1252LATIN1, deprecated, with description "Some
        // text". An entry shorter than 11 characters throws here and makes class initialization
        // fail.
        List names = NativeSupport.getCollations();
        int numCollations = names.size();
        ALL_COLLATIONS_VER_11 = new SACollation[numCollations];
        for( int i = 0; i < numCollations; i++ ) {
            String s = (String) names.get( i );

            String name = s.substring( 0, 10 ).trim();
            boolean isDeprecated = s.charAt( 10 ) == '+';
            String desc = s.substring( 11 ).trim();

            ALL_COLLATIONS_VER_11[i] = new SACollation( name, isDeprecated, desc );
        }

        // These calls must stay after ALL_COLLATIONS_VER_11 is filled, because every helper reads
        // it.
        CHAR_COLLATIONS_VER_11 = _getNonDeprecatedCollations();
        NCHAR_COLLATIONS_VER_11 = _getCollations( NCHAR_COLLATION_NAMES );

        CHAR_COLLATIONS_VER_10 = _getCollations( CHAR_COLLATION_NAMES_VER_10 );
        NCHAR_COLLATIONS_VER_10 = _getCollations( NCHAR_COLLATION_NAMES );

        CHAR_COLLATIONS_VER_9 = _getCollations( CHAR_COLLATION_NAMES_VER_9 );
    }

    /**
     * Returns an array of character collations, not including deprecated collations.
     *
     * @return an array of character collations
     */
    public static SACollation[] getCharCollations() {
        return CHAR_COLLATIONS_VER_11;
    }

    /**
     * Returns an array of character collations appropriate for the given SQL Anywhere server version.
     *
     * @return an array of character collations
     */
    public static SACollation[] getCharCollations( SAServer server ) {
        // There is no version 9 NCHAR list, so only the character collations accept 9. Any version
        // other than 9, 10 or 11 is rejected.
        switch( server.getMajorVersionNumber() ) {
            case 9:
                return CHAR_COLLATIONS_VER_9;
            case 10:
                return CHAR_COLLATIONS_VER_10;
            case 11:
                return CHAR_COLLATIONS_VER_11;
            default:
                throw new IllegalArgumentException( "Unsupported server version: " + server.getMajorVersionNumber()
                    + " (server major version must be 9, 10, or 11)" );
        }
    }

    /**
     * Returns an array of NCHAR character collations.
     *
     * @return an array of NCHAR character collations
     */
    public static SACollation[] getNcharCollations() {
        return NCHAR_COLLATIONS_VER_11;
    }

    /**
     * Returns an array of NCHAR character collations appropriate for the given SQL Anywhere server version.
     *
     * @return an array of NCHAR character collations
     */
    public static SACollation[] getNcharCollations( SAServer server ) {
        // Version 9 is rejected here, unlike in getCharCollations.
        switch( server.getMajorVersionNumber() ) {
            case 10:
                return NCHAR_COLLATIONS_VER_10;
            case 11:
                return NCHAR_COLLATIONS_VER_11;
            default:
                throw new IllegalArgumentException( "Unsupported server version: " + server.getMajorVersionNumber()
                    + " (server major version must be 10 or 11)" );
        }
    }

    /**
     * Tests if a collation name is that of the ICU (UCA) collation.
     *
     * @return <code>true</code> if <code>collationName</code> is a ICU character collation
     */
    public static boolean isICU( String collationName ) {
        // Only the exact name "UCA" matches, and null gives false.
        return collationName != null && collationName.equals( "UCA" );
    }

    /**
     * Tests for a CHINESE collation.
     *
     * @return <code>true</code> if <code>collationName</code> is a CHINESE character collation
     */
    public static boolean isChinese( String collationName ) {
        // Unlike isICU, this throws NullPointerException for a null name. The same applies to
        // isJapanese and isKorean.
        return collationName.equals( "936ZHO" ) || collationName.equals( "950ZHO_HK" ) || collationName.equals( "950ZHO_TW" )
            || collationName.equals( "EUC_CHINA" ) || collationName.equals( "EUC_TAIWAN" ) || collationName.equals( "950TWN" );
    }

    /**
     * Tests for a JAPANESE collation.
     *
     * @return <code>true</code> if <code>collationName</code> is a JAPANESE character collation
     */
    public static boolean isJapanese( String collationName ) {
        // "SJIS" and "SJIS2" are accepted even though neither appears in the name lists above.
        return collationName.equals( "932JPN" ) || collationName.equals( "EUC_JAPAN" ) || collationName.equals( "SJIS" ) || collationName.equals( "SJIS2" );
    }

    /**
     * Tests for a KOREAN collation.
     *
     * @return <code>true</code> if <code>collationName</code> is a KOREAN character collation
     */
    public static boolean isKorean( String collationName ) {
        return collationName.equals( "949KOR" ) || collationName.equals( "EUC_KOREA" );
    }

    protected String _name;

    protected String _description;

    protected boolean _isDeprecated;

    /**
     * Creates a new <code>SACollation</code> instance with the given properties.
     *
     * @param name collation name
     * @param isDeprecated <code>true</code> if this collation is deprecated
     * @param description short collation description
     */
    SACollation( String name, boolean isDeprecated, String description ) {
        _name = name;
        _description = description;
        _isDeprecated = isDeprecated;
    }

    /**
     * Destroys this collation object.
     */
    void destroy() {
        // The deprecated flag is kept, and getName and getDescription return null afterwards.
        _name = null;
        _description = null;
    }

    /**
     * Returns the name of this collation.
     *
     * @return the collation name
     */
    public String getName() {
        return _name;
    }

    /**
     * Tests if this collation is deprecated.
     *
     * @return <code>true</code> if this collation is deprecated
     */
    public boolean isDeprecated() {
        return _isDeprecated;
    }

    /**
     * Returns the description of this collation.
     *
     * @return the collation description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Keeps the native list order. Used to build the default version 11 character list.
     */
    protected static SACollation[] _getNonDeprecatedCollations() {
        List temp = new ArrayList( ALL_COLLATIONS_VER_11.length );
        for( SACollation col : ALL_COLLATIONS_VER_11 ) {
            if( !col.isDeprecated() ) {
                temp.add( col );
            }
        }
        return (SACollation[]) temp.toArray( new SACollation[temp.size()] );
    }

    protected static SACollation[] _getCollations( List<String> names ) {
        List temp = new ArrayList( names.size() );
        // The result follows the order of ALL_COLLATIONS_VER_11, not the order of names, and each
        // collation appears at most once.
        for( SACollation collation : ALL_COLLATIONS_VER_11 ) {
            if( names.contains( collation.getName() ) ) {
                temp.add( collation );
            }
        }

        return (SACollation[]) temp.toArray( new SACollation[temp.size()] );
    }
}
