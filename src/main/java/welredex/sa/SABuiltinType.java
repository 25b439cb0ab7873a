/*
 * Describes each built-in SQL type by pairing it with a TypeGroup and one or more short domain
 * IDs. The TypeGroup holds the property flags, the system-defined defaults, the width units and
 * the width and scale ranges that the type shares with others of its family. Each constant's SQL
 * and display names come from its constant name, and string lookups reverse that mapping. After
 * all constants exist, a static block fills a map from domain ID to constant, so lookups by ID
 * work once class initialization is done.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in datatype information.
 */
public enum SABuiltinType {
    /**
     * Each constant passes its group and then its domain IDs. Both FLOAT and REAL list ID 4, and
     * the map-filling loop overwrites in declaration order, so ID 4 resolves to REAL.
     */
    TINYINT(TypeGroup.GROUP_INTEGER, (short)19),
    SMALLINT(TypeGroup.GROUP_INTEGER, (short)1),
    INTEGER(TypeGroup.GROUP_INTEGER, (short)2),
    BIGINT(TypeGroup.GROUP_INTEGER, (short)20),
    UNSIGNED_SMALLINT(TypeGroup.GROUP_INTEGER, (short)22),
    UNSIGNED_INT(TypeGroup.GROUP_INTEGER, (short)21),
    UNSIGNED_BIGINT(TypeGroup.GROUP_INTEGER, (short)23),
    NUMERIC(TypeGroup.GROUP_NUMERIC, (short)3),
    DECIMAL(TypeGroup.GROUP_NUMERIC, (short)27),
    FLOAT(TypeGroup.GROUP_FLOATING, (short)4),
    REAL(TypeGroup.GROUP_FLOATING, (short)4),
    DOUBLE(TypeGroup.GROUP_FLOATING, (short)5),
    /**
     * CHAR lists two domain IDs, and both map back to CHAR; NCHAR below does the same.
     */
    CHAR(TypeGroup.GROUP_CHAR_MAXIMUM_LEN, (short)7, (short)8),
    VARCHAR(TypeGroup.GROUP_CHAR_MAXIMUM_LEN, (short)9),
    LONG_VARCHAR(TypeGroup.GROUP_CHAR_ARBITRARY_LEN, (short)10),
    NCHAR(TypeGroup.GROUP_NCHAR_MAXIMUM_LEN, (short)33, (short)34),
    NVARCHAR(TypeGroup.GROUP_NCHAR_MAXIMUM_LEN, (short)35),
    LONG_NVARCHAR(TypeGroup.GROUP_NCHAR_ARBITRARY_LEN, (short)36),
    BINARY(TypeGroup.GROUP_BINARY_MAXIMUM_LEN, (short)11),
    VARBINARY(TypeGroup.GROUP_BINARY_MAXIMUM_LEN, (short)28),
    LONG_BINARY(TypeGroup.GROUP_BINARY_ARBITRARY_LEN, (short)12),
    BIT(TypeGroup.GROUP_BIT_NO_LENGTH, (short)24),
    VARBIT(TypeGroup.GROUP_BIT_MAXIMUM_LEN, (short)30),
    LONG_VARBIT(TypeGroup.GROUP_BIT_ARBITRARY_LEN, (short)31),
    DATE(TypeGroup.GROUP_DATE, (short)6),
    TIME(TypeGroup.GROUP_TIME, (short)14),
    TIMESTAMP(TypeGroup.GROUP_TIMESTAMP, (short)13),
    UNIQUEIDENTIFIER(TypeGroup.GROUP_UNIQUEIDENTIFIER, (short)29),
    XML(TypeGroup.GROUP_CHAR_ARBITRARY_LEN, (short)32);

    /**
     * Bit flags that are ORed into TypeGroup._properties and tested with &, so each must be a
     * distinct power of two; GROUP_NUMERIC, for example, gets WIDTH | SCALE = 0x06.
     */
    protected static final int NONE = 0x00;
    protected static final int QUOTES = 0x01;
    protected static final int WIDTH = 0x02;
    protected static final int SCALE = 0x04;
    protected static final int APPROXIMATE = 0x08;
    protected static final int COMPRESSION = 0x10;
    protected static final int BLOB_INDEXING = 0x20;
    protected static final int OPT_CHAR_LENGTH = 0x40;

    protected static final int MIN_WIDTH_NUMERIC = 1;
    protected static final int MAX_WIDTH_NUMERIC = 127;
    protected static final short MIN_SCALE_NUMERIC = 0;
    protected static final short MAX_SCALE_NUMERIC = 127;

    protected static final int MIN_WIDTH_CHAR = 1;
    /**
     * The 0x7FFF maximum is 32767 bytes for CHAR-family widths; NCHAR's 0x1FFF below allows 8191
     * characters.
     */
    protected static final int MAX_WIDTH_CHAR = 0x7FFF;
    protected static final int MIN_WIDTH_NCHAR = 1;
    protected static final int MAX_WIDTH_NCHAR = 0x1FFF;
    protected static final int MIN_WIDTH_BINARY = 1;
    protected static final int MAX_WIDTH_BINARY = 0x7FFF; // valid range = 1 to 0x7FFF
    protected static final int MIN_WIDTH_BIT = 1;
    protected static final int MAX_WIDTH_BIT = 0x7FFF;

    /**
     * Shared descriptor for a family of types. Groups built with the two-argument constructor keep
     * null width units and zero width and scale bounds, so those fields mean something only when
     * the matching WIDTH or SCALE flag is set.
     */
    protected static enum TypeGroup {
        GROUP_INTEGER(
            NONE,
            SASystemDefinedDefault.SYSDEFS_NUMBER
        ),
        GROUP_NUMERIC(
            WIDTH | SCALE,
            SASystemDefinedDefault.SYSDEFS_NUMBER,
            WidthUnits.DIGITS,
            MIN_WIDTH_NUMERIC,
            MAX_WIDTH_NUMERIC,
            MIN_SCALE_NUMERIC,
            MAX_SCALE_NUMERIC
        ),
        GROUP_FLOATING(
            APPROXIMATE,
            SASystemDefinedDefault.SYSDEFS_NUMBER
        ),
        GROUP_CHAR_MAXIMUM_LEN(
            QUOTES | WIDTH | COMPRESSION | BLOB_INDEXING | OPT_CHAR_LENGTH,
            SASystemDefinedDefault.SYSDEFS_CHARACTER,
            WidthUnits.BYTES,
            MIN_WIDTH_CHAR,
            MAX_WIDTH_CHAR
        ),
        GROUP_CHAR_ARBITRARY_LEN(
            QUOTES | COMPRESSION | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_CHARACTER
        ),
        GROUP_NCHAR_MAXIMUM_LEN(
            QUOTES | WIDTH | COMPRESSION | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_CHARACTER,
            WidthUnits.CHARS,
            MIN_WIDTH_NCHAR,
            MAX_WIDTH_NCHAR
        ),
        GROUP_NCHAR_ARBITRARY_LEN(
            QUOTES | COMPRESSION | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_CHARACTER
        ),
        GROUP_BINARY_MAXIMUM_LEN(
            QUOTES | WIDTH | COMPRESSION | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_BINARY,
            WidthUnits.BYTES,
            MIN_WIDTH_BINARY,
            MAX_WIDTH_BINARY
        ),
        GROUP_BINARY_ARBITRARY_LEN(
            QUOTES | COMPRESSION | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_BINARY
        ),
        GROUP_BIT_NO_LENGTH(
            NONE,
            SASystemDefinedDefault.SYSDEFS_NONE
        ),
        GROUP_BIT_MAXIMUM_LEN(
            QUOTES | WIDTH | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_NONE,
            WidthUnits.BITS,
            MIN_WIDTH_BIT,
            MAX_WIDTH_BIT
        ),
        GROUP_BIT_ARBITRARY_LEN(
            QUOTES | BLOB_INDEXING,
            SASystemDefinedDefault.SYSDEFS_NONE
        ),
        GROUP_DATE(
            QUOTES,
            SASystemDefinedDefault.SYSDEFS_DATE
        ),
        GROUP_TIME(
            QUOTES,
            SASystemDefinedDefault.SYSDEFS_TIME
        ),
        GROUP_TIMESTAMP(
            QUOTES,
            SASystemDefinedDefault.SYSDEFS_TIMESTAMP
        ),
        GROUP_UNIQUEIDENTIFIER(
            QUOTES,
            SASystemDefinedDefault.SYSDEFS_NONE
        );
        protected int _properties;
        protected List<SASystemDefinedDefault> _defaults;
        protected WidthUnits _widthUnits;
        protected int _minWidth;
        protected int _maxWidth;
        protected short _minScale;
        protected short _maxScale;
        private TypeGroup(
            int properties,
            List<SASystemDefinedDefault> defaults
        )
        {
            _properties = properties;
            _defaults = defaults;
        }
        /**
         * Chains to the two-argument constructor so properties and defaults are always set before
         * the width fields.
         */
        private TypeGroup(
            int properties,
            List<SASystemDefinedDefault> defaults,
            WidthUnits widthUnits,
            int minWidth,
            int maxWidth
        )
        {
            this(properties, defaults);
            _widthUnits = widthUnits;
            _minWidth = minWidth;
            _maxWidth = maxWidth;
        }
        /**
         * Only GROUP_NUMERIC uses this form, so only it carries a nonzero scale range (0 to 127).
         */
        private TypeGroup(
            int properties,
            List<SASystemDefinedDefault> defaults,
            WidthUnits widthUnits,
            int minWidth,
            int maxWidth,
            short minScale,
            short maxScale
        )
        {
            this(properties, defaults, widthUnits, minWidth, maxWidth);
            _minScale = minScale;
            _maxScale = maxScale;
        }
    }

    /**
     * The units of width assignable to the associated domains.
     */
    public static enum WidthUnits {
        /**
         * Each label is fetched through SAUtils once, when WidthUnits is initialized, and is
         * cached in the constant.
         */
        BITS(SAUtils.getLocalizedString("BUILTINS_SIZE_UNITS_BITS")),
        BYTES(SAUtils.getLocalizedString("BUILTINS_SIZE_UNITS_BYTES")),
        CHARS(SAUtils.getLocalizedString("BUILTINS_SIZE_UNITS_CHARS")),
        DIGITS(SAUtils.getLocalizedString("BUILTINS_SIZE_UNITS_DIGITS"));
        protected String _localizedString;
        private WidthUnits(
            String localizedString
        )
        {
            _localizedString = localizedString;
        }
        public String getLocalizedString()
        {
            return _localizedString;
        }
    }

    /**
     * Gets the {@link SABuiltinType} constant associated with the specified display
     * name.
     *
     * @param   name
     *          Display name of the desired {@link SABuiltinType} constant.
     *
     * @return  {@link SABuiltinType} constant associated with the specified name,
     *          otherwise {@code null}.
     */
    public static SABuiltinType decode(
        String name
    )
    {
        try {
            // Turns a display name into a constant name; for example, "long varchar" becomes
            // "LONG_VARCHAR". Unknown names return null, but a null name throws
            // NullPointerException from toUpperCase, which the catch does not cover.
            return Enum.valueOf(SABuiltinType.class, name.toUpperCase().replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Gets the SQL name associated with the specified {@link SABuiltinType} constant.
     *
     * @param   type
     *          Built-in type.
     *
     * @return  Built-in type name.
     */
    protected static String _encode(
        SABuiltinType type
    )
    {
        // Replaces underscores with spaces, so LONG_NVARCHAR yields "LONG NVARCHAR"; the result is
        // still uppercase.
        return type.name().replace('_', ' ');
    }

    /**
     * Gets the {@link SABuiltinType} constant associated with the specified name.
     *
     * @param   name
     *          Name of the desired {@link SABuiltinType} constant.
     *
     * @return  {@link SABuiltinType} constant associated with the specified name.
     */
    protected static SABuiltinType _decode(
        String name
    )
    {
        // Same conversion as decode, but an unknown name lets Enum.valueOf's
        // IllegalArgumentException propagate instead of returning null.
        return Enum.valueOf(SABuiltinType.class, name.toUpperCase().replace(' ', '_'));
    }

    /**
     * Gets the {@link SABuiltinType} constant associated with the specified
     * domain ID.
     *
     * @param   domainId
     *          Domain ID of the desired {@link SABuiltinType} constant.
     *
     * @return  {@link SABuiltinType} constant associated with the specified
     *          domain ID, otherwise {@code null}.
     */
    protected static SABuiltinType _decode(
        short domainId
    )
    {
        // The short is autoboxed to a Short key; an ID that no constant lists returns null.
        return BUILTIN_TYPE_MAP.get(domainId);
    }

    /**
     * Enum constants are constructed before this initializer runs, so constructors must not touch
     * the map; it is filled in the static block below.
     */
    protected static Map<Short, SABuiltinType> BUILTIN_TYPE_MAP = new HashMap(); // map<domain ID, enum>
    static {
        // Iterates values() in declaration order, and put replaces earlier entries, so when an ID
        // repeats the last constant to list it wins.
        for (SABuiltinType type: values()) {
            for (short domainId: type._domainIds) {
                BUILTIN_TYPE_MAP.put(domainId, type);
            }
        }
    }

    protected String _displayName;
    protected String _sqlName;
    protected short[] _domainIds;
    protected TypeGroup _typeGroup;

    private SABuiltinType(
        TypeGroup typeGroup,
        short... domainIds
    )
    {
        // name() is already set by the Enum superclass constructor, so _encode can run here;
        // UNSIGNED_BIGINT gets the SQL name "UNSIGNED BIGINT" and the display name "unsigned
        // bigint".
        _displayName = _encode(this).toLowerCase();
        _sqlName = _encode(this);
        _typeGroup = typeGroup;
        // Keeps the varargs array itself, which the static block later reads to build the ID map.
        _domainIds = domainIds;
    }

    /**
     * Gets the display name of this built-in type.
     *
     * @return  Display name.
     */
    public String getDisplayName()
    {
        return _displayName;
    }

    /**
     * Gets the SQL name of this built-in type.
     *
     * @return  SQL name.
     */
    public String getSQLName()
    {
        return _sqlName;
    }

    /**
     * Gets the array of domain IDs associated with this built-in type.
     *
     * @return  Array of one or more domain IDs.
     */
    public short[] getDomainIds()
    {
        // Returns the stored array without copying it.
        return _domainIds;
    }
}
