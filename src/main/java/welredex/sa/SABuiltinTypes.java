package welredex.sa;

import com.sybase.sqlanywhere.util.OutputParm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/**
 * Supported builtin types.
 */
public class SABuiltinTypes {
    protected static final EnumNameComparator ENUM_NAME_COMPARATOR = new EnumNameComparator();
    protected SADatabase _database;
    protected List<SABuiltinType> _types;

    /**
     * Creates a {@link SABuiltinTypes} instance as associated with the specified {@link SADatabase} instance.
     * <p>
     * A call to {@link #destroy()} releases the references held by this instance.
     *
     * @param   database
     *          {@link SADatabase} instance.
     */
    public SABuiltinTypes(
        SADatabase database
    )
    {
        // The ranges below depend on declaration order in SABuiltinType: TINYINT..LONG_VARCHAR
        // covers the integer, numeric, floating and char types, and BINARY..BIT covers the binary
        // types plus BIT. NCHAR types, VARBIT, LONG_VARBIT and XML are added only for non-legacy
        // databases, and UNIQUEIDENTIFIER only when the database offers it natively.
        _database = database;
        _types = new ArrayList();
        _types.addAll(EnumSet.range(SABuiltinType.TINYINT, SABuiltinType.LONG_VARCHAR));
        _types.addAll(EnumSet.range(SABuiltinType.BINARY, SABuiltinType.BIT));
        _types.addAll(EnumSet.range(SABuiltinType.DATE, SABuiltinType.TIMESTAMP));
        if (_database.isNativeUniqueIdentifierAvailable()) {
            _types.add(SABuiltinType.UNIQUEIDENTIFIER);
        }
        if (!_database.isLegacy()) {
            _types.addAll(EnumSet.range(SABuiltinType.NCHAR, SABuiltinType.LONG_NVARCHAR));
            _types.addAll(EnumSet.range(SABuiltinType.VARBIT, SABuiltinType.LONG_VARBIT));
            _types.add(SABuiltinType.XML);
        }
        // Sorting by constant name gives an alphabetical list, e.g. BIGINT before BINARY, no
        // matter what order the ranges were added in.
        Collections.sort(_types, ENUM_NAME_COMPARATOR);
    }

    /**
     * Releases the references held by this instance for resource clean up.
     */
    public void destroy()
    {
        // After this call every method that reads _types or _database throws NullPointerException.
        _database = null;
        _types = null;
    }

    /**
     * Gets the {@link SADatabase} instance associated with this instance.
     *
     * @return  Associated {@link SADatabase} instance.
     */
    public SADatabase getDatabase()
    {
        return _database;
    }

    /**
     * Gets the list of supported built-in types.
     *
     * @return  List of supported built-in types.
     */
    public List<SABuiltinType> getTypes()
    {
        // The live list is returned, so caller changes affect the lookups below.
        return _types;
    }

    /**
     * Returns whether the specified string constitutes a built-in type name.
     *
     * @param   type
     *          Type name.
     *
     * @return  {@code true} if the specified string is the name of a builtin type, {@code false} otherwise.
     */
    public boolean isBuiltinType(
        String type
    )
    {
        // Only types supported by this database match; a name valid in SABuiltinType but filtered
        // out in the constructor gives false.
        for (SABuiltinType other: _types) {
            if (other.getDisplayName().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the {@link SABuiltinType} associated with the specified name
     * if it is the name of a built-in type.
     *
     * @param   type
     *          The name of a potential built-in type.
     *
     * @return  {@link SABuiltinType} associated with the specified string
     *          if it is the name of a built-in type, {@code null} otherwise.
     */
    public SABuiltinType getBuiltinType(
        String type
    )
    {
        for (SABuiltinType other: _types) {
            if (other.getDisplayName().equalsIgnoreCase(type)) {
                return other;
            }
        }
        return null;
    }

    /**
     * Gets the display string for a specified built-in type name string.
     *
     * @param   type
     *          Built-in type name as a string.
     * @param   width
     *          Type width.
     * @param   scale
     *          Type scale.
     * @param   optCharLength
     *          Character length semantics allow.
     *
     * @return  Display string, or {@code null} if {@code type} is {@code null}.
     */
    public String getDisplayString(
        String type,
        int width,
        short scale,
        Boolean optCharLength
    )
    {
        if (type == null) {
            return null;
        }
        // Unlike getBuiltinType, this decodes against every constant, so a type this database
        // leaves out still gets formatted.
        SABuiltinType t = SABuiltinType.decode(type);
        if (t == null) {
            // Unknown.
            return type;
        }
        return getDisplayString(t, width, scale, optCharLength);
    }

    /**
     * Gets the display string for a specified built-in type.
     *
     * @param   type
     *          Built-in type.
     * @param   width
     *          Type width.
     * @param   scale
     *          Type scale.
     * @param   optCharLength
     *          Character length semantics allow.
     *
     * @return  Display string, or {@code null} if {@code type} is {@code null}.
     */
    public String getDisplayString(
        SABuiltinType type,
        int width,
        short scale,
        Boolean optCharLength
    )
    {
        if (type == null) {
            return null;
        }
        return type.getDisplayName() + _buildParenthesizedSubstring(type, width, scale, optCharLength, false);
    }

    /**
     * Gets the SQL string for a specified built-in type.
     *
     * @param   type
     *          Built-in type.
     * @param   width
     *          Type width.
     * @param   scale
     *          Type scale.
     * @param   optCharLength
     *          Character length semantics allow.
     *
     * @return  SQL string, or {@code null} if {@code type} is {@code null}.
     */
    public String getSQLString(
        SABuiltinType type,
        int width,
        short scale,
        Boolean optCharLength
    )
    {
        if (type == null) {
            return null;
        }
        return type.getSQLName() + _buildParenthesizedSubstring(type, width, scale, optCharLength, true);
    }

    /**
     * Gets the parenthesized substring for a specified built-in type.
     *
     * @param   type
     *          Built-in type.
     * @param   width
     *          Type width.
     * @param   scale
     *          Type scale.
     * @param   optCharLength
     *          Character length semantics allow.
     * @param   sql
     *          If {@code true} then use the SQL form of the character length keyword,
     *          otherwise the display form.
     *
     * @return  Parenthesized substring.
     */
    protected String _buildParenthesizedSubstring(
        SABuiltinType type,
        int width,
        short scale,
        Boolean optCharLength,
        boolean sql
    )
    {
        // Types without a WIDTH flag get no parentheses, whatever width and scale hold. Example:
        // NUMERIC, 10, 2 builds "(10,2)"; VARCHAR, 20 with char semantics on builds "(20 char)"
        // for display and "(20 CHAR)" for SQL.
        if (!hasWidth(type)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(String.valueOf(width));
        if (hasScale(type)) {
            sb.append(',');
            sb.append(String.valueOf(scale));
        }
        // A null optCharLength counts as false.
        if (supportsOptionalCharacterLengthSemantics(type)
            && ((optCharLength != null) && optCharLength))
        {
            sb.append(' ');
            sb.append(sql ? "CHAR" : "char");
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Gets a display string reflecting the width of the specified built-in type.
     *
     * @param   type
     *          Built-in type.
     * @param   width
     *          Type width.
     * @param   optCharLength
     *          Character length semantics allow.
     *
     * @return  Display string for width, or {@code null} if type does not support width.
     */
    public String getDisplayWidth(
        SABuiltinType type,
        int width,
        Boolean optCharLength
    )
    {
        if (!hasWidth(type)) {
            return null;
        }
        if (supportsOptionalCharacterLengthSemantics(type)
            && ((optCharLength != null) && optCharLength))
        {
            // Matches the display form of the suffix built in _buildParenthesizedSubstring.
            return String.valueOf(width) + " char";
        }
        return String.valueOf(width);
    }

    /**
     * Gets whether the specified built-in type requires quotes.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  {@code true} if the specified built-in type requires quotes, {@code false} otherwise.
     */
    public boolean needsQuotes(
        SABuiltinType type
    )
    {
        return (type != null) && ((type._typeGroup._properties & SABuiltinType.QUOTES) != 0);
    }

    /**
     * Gets whether the specified built-in type can have a user-specified width.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  {@code true} if the specified built-in type can have a user-specified width, {@code false} otherwise.
     */
    public boolean hasWidth(
        SABuiltinType type
    )
    {
        return (type != null) && ((type._typeGroup._properties & SABuiltinType.WIDTH) != 0);
    }

    /**
     * Gets the units associated with a user-specified width from the specified built-in type.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  Built-in width units, or {@code null} if {@code type} does not have a user-specified width.
     */
    public SABuiltinType.WidthUnits getWidthUnits(
        SABuiltinType type
    )
    {
        // hasWidth already rejects null, so the null test only short-circuits.
        if ((type != null) && hasWidth(type)) {
            return type._typeGroup._widthUnits;
        }
        return null;
    }

    /**
     * Gets the minimum width for the specified built-in type if it is
     * allowed to have a user-specified width.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  Minimum width, or -1 if {@code type} is {@code null} or does not
     *          support a specifiable length.
     */
    public int getMinimumWidth(
        SABuiltinType type
    )
    {
        if ((type != null) && hasWidth(type)) {
            return type._typeGroup._minWidth;
        }
        return -1;
    }

    /**
     * Gets the maximum width for the specified built-in type
     * if it is allowed to have a user-specified length.
     *
     * @param   type
     *          Built-in type.
     * @param   optCharLength
     *          Character length semantics.
     *
     * @return  Maximum width, or -1 if {@code type} is {@code null} or does not
     *          support a specifiable width.
     */
    public int getMaximumWidth(
        SABuiltinType type,
        Boolean optCharLength
    )
    {
        if ((type != null) && hasWidth(type)) {
            int maxLen = type._typeGroup._maxWidth;
            if (supportsOptionalCharacterLengthSemantics(type)
                && ((optCharLength != null) && optCharLength))
            {
                // Character-length semantics shrink the limit by the database's maximum character
                // length in bytes; with 0x7FFF bytes and a 4-byte maximum this gives 8191 by
                // integer division. A maximum of zero would throw ArithmeticException.
                return maxLen / _database.getMaximumCharLength();
            }
            return maxLen;
        }
        return -1;
    }

    /**
     * Gets whether the specified built-in type is allowed to have
     * a user-specified scale.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  {@code true} if the specified built-in type is allowed to have a user-specified scale, {@code false} otherwise.
     */
    public boolean hasScale(
        SABuiltinType type
    )
    {
        return (type != null) && ((type._typeGroup._properties & SABuiltinType.SCALE) != 0);
    }

    /**
     * Gets the minimum scale for the specified built-in type
     * if it is allowed to have a user-specified scale.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  Minimum scale, or -1 if {@code type} is {@code null} or does not
     *          support a specifiable scale.
     */
    public int getMinimumScale(
        SABuiltinType type
    )
    {
        if ((type != null) && hasScale(type)) {
            return type._typeGroup._minScale;
        }
        return -1;
    }

    /**
     * Gets the maximum scale for the specified built-in type
     * if it is allowed to have a user-specified scale.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  Maximum scale, or -1 if {@code type} is {@code null} or does not
     *          support a specifiable scale.
     */
    public int getMaximumScale(
        SABuiltinType type
    )
    {
        if ((type != null) && hasScale(type)) {
            return type._typeGroup._maxScale;
        }
        return -1;
    }

    /**
     * Gets whether SQL type is approximate.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  {@code true} if the type is approximate {@code false} otherwise.
     */
    public boolean isApproximate(
        SABuiltinType type
    )
    {
        return (type != null) && ((type._typeGroup._properties & SABuiltinType.APPROXIMATE) != 0);
    }

    /**
     * Gets whether the specified built-in type supports compression.
     *
     * @param   type
     *          Instance of {@link SABuiltinType} to check for compression support.
     *
     * @return  {@code true} if the specified built-in type supports compression, {@code false} otherwise.
     */
    public boolean supportsCompression(
        SABuiltinType type
    )
    {
        // Legacy databases report no compression for any type, whatever the group flags say.
        return (type != null) && !_database.isLegacy() && ((type._typeGroup._properties & SABuiltinType.COMPRESSION) != 0);
    }

    /**
     * Gets whether the specified built-in type supports BLOB Indexing.
     *
     * @param type
     *        Instance of {@link SABuiltinType} to check for BLOB Indexing support.
     *
     * @return {@code true} if the specified built-in type supports BLOB Indexing, {@code false} otherwise.
     */
    public boolean supportsBlobIndexing(
        SABuiltinType type
    )
    {
        return (type != null) && !_database.isLegacy() && ((type._typeGroup._properties & SABuiltinType.BLOB_INDEXING) != 0);
    }

    /**
     * Gets whether the specified built-in type supports optional character
     * length semantics.
     *
     * @param   type
     *          Instance of {@link SABuiltinType} to check for support for optional
     *          character length semantics.
     *
     * @return  {@code true} if the specified built-in type supports optional
     *          character length semantics, {@code false} otherwise.
     */
    public boolean supportsOptionalCharacterLengthSemantics(
        SABuiltinType type
    )
    {
        // Legacy databases never get the char-length suffix or the reduced maximum width.
        return (type != null) && !_database.isLegacy() && ((type._typeGroup._properties & SABuiltinType.OPT_CHAR_LENGTH) != 0);
    }

    /**
     * Gets list of supported system-defined defaults.
     *
     * @param   type
     *          Instance of {@link SABuiltinType} for which to retrieve supported system-defined defaults.
     *          If {@code null} is specified then {@link SASystemDefinedDefault#SYSDEFS_NONE} is returned.
     *
     * @return  List of supported system-defined defaults.
     */
    public List<SASystemDefinedDefault> getSystemDefinedDefaults(
        SABuiltinType type
    )
    {
        if (type == null) {
            // A null type gets the shared SYSDEFS_NONE list rather than null.
            return SASystemDefinedDefault.SYSDEFS_NONE;
        }
        return type._typeGroup._defaults;
    }

    /**
     * Gets whether the specified string represents a system-defined default
     * of the specified builtin type.
     *
     * @param   type
     *          Built-in type to check for supported system-defined defaults.
     * @param   name
     *          String to check for system-defined default.
     *
     * @return  {@code true} if the specified name represents a system-defined default, {@code false} otherwise.
     */
    public boolean isDefaultSystemDefined(
        SABuiltinType type,
        String name
    )
    {
        if (type == null) {
            return false;
        }
        for (SASystemDefinedDefault sasdd: type._typeGroup._defaults) {
            String s = sasdd.getName();
            // A case-insensitive prefix match: name passes when it starts with a default's name,
            // so text after the name still counts. A null name throws NullPointerException.
            if (name.regionMatches(true, 0, s, 0, s.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the specified partition size value into its components.
     *
     * @param   partSizeVal
     *          Partition size value.
     * @param   defVal
     *          Output parameter for default value.
     *
     * @return  Partition size, or empty string if it is unspecified.
     */
    public String parsePartitionSize(
        String partSizeVal,
        OutputParm<String> defVal
    )
    {
        int partSizeLen;
        int defValLen;
        String partSize;
        // Parse default value.
        defValLen = SASystemDefinedDefault.GLOBAL_AUTOINCREMENT.getName().length();
        // The value must start with the GLOBAL_AUTOINCREMENT name, case-insensitively; anything
        // else is rejected.
        if (!partSizeVal.regionMatches(true, 0, SASystemDefinedDefault.GLOBAL_AUTOINCREMENT.getName(), 0, defValLen)) {
            throw new IllegalArgumentException("Unexpected partition size value: \"" + partSizeVal + '"');
        }
        partSize = "";
        // Text after the name must be a parenthesized, non-empty size: the length test demands at
        // least one character between the parentheses, so "()" is rejected. The name alone leaves
        // partSize empty.
        if ((partSizeLen=partSizeVal.length()) > defValLen) {
            if ((partSizeVal.charAt(defValLen) != '(')
                || (partSizeVal.charAt(partSizeLen-1) != ')')
                || (partSizeLen-defValLen <= 2))
            {
                throw new IllegalArgumentException("Unexpected partition size value: \"" + partSizeVal + '"');
            }
            partSize = partSizeVal.substring(defValLen+1, partSizeLen-1);
        }
        // The output always gets the canonical name, not the caller's casing.
        defVal.value = SASystemDefinedDefault.GLOBAL_AUTOINCREMENT.getName();
        return partSize;
    }

    // =========================================================================
    // Inner classes
    // =========================================================================

    /**
     * {@link Comparator} based on name.
     */
    protected static class EnumNameComparator
        implements Comparator<Enum>
    {
        public int compare(
            Enum e1,
            Enum e2
        )
        {
            // Nulls sort first. Constants of different enum classes are compared by name only.
            if (e1 == e2) {
                return 0;
            }
            if (e1 == null) {
                return -1;
            }
            if (e2 == null) {
                return 1;
            }
            return e1.name().compareTo(e2.name());
        }
    }
}
