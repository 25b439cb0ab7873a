/*
 * Lists the system-defined column defaults and converts between the constants and their SQL
 * spelling. Static lists group the defaults that apply to number, character, binary, date, time
 * and timestamp columns.
 */
package welredex.sa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public enum SASystemDefinedDefault
{
	AUTOINCREMENT,
	GLOBAL_AUTOINCREMENT,
	CURRENT_DATABASE,
	CURRENT_USER,
	CURRENT_PUBLISHER,
	LAST_USER,
	CURRENT_DATE,
	CURRENT_TIME,
	CURRENT_TIMESTAMP,
	CURRENT_UTC_TIMESTAMP,
	TIMESTAMP,
	UTC_TIMESTAMP;

	/**
	 * Underscores become spaces: CURRENT_UTC_TIMESTAMP gives "CURRENT UTC TIMESTAMP".
	 */
	protected static String _encode( SASystemDefinedDefault sysdef )
	{
		return sysdef.name().replace( '_', ' ' );
	}

	/**
	 * Cuts the text at the first '(', then uppercases it and turns spaces into underscores, so
	 * "global autoincrement(1000)" gives GLOBAL_AUTOINCREMENT. A space before the '(' leaves a
	 * trailing underscore. Enum.valueOf throws IllegalArgumentException for any name that matches
	 * no constant, and a null name throws NullPointerException.
	 */
	public static SASystemDefinedDefault decode( final String name )
	{
		String enumName = name;
		int index;

		if ( ( index = enumName.indexOf( '(' ) ) != -1 )
			enumName = enumName.substring( 0, index );

		return Enum.valueOf( SASystemDefinedDefault.class, enumName
				.toUpperCase().replace( ' ', '_' ) );
	}

	/**
	 * Lowercase SQL spelling, for example "current user".
	 */
	protected String _name = _encode( this ).toLowerCase();

	public String getName()
	{
		return _name;
	}

	/**
	 * Only GLOBAL_AUTOINCREMENT answers true.
	 */
	public boolean supportsPartitionSize()
	{
		return this == GLOBAL_AUTOINCREMENT;
	}

	protected static final List<SASystemDefinedDefault> SYSDEFS_NONE = Collections
			.<SASystemDefinedDefault> emptyList();

	protected static final List<SASystemDefinedDefault> SYSDEFS_NUMBER;
	protected static final List<SASystemDefinedDefault> SYSDEFS_CHARACTER;
	protected static final List<SASystemDefinedDefault> SYSDEFS_BINARY;
	protected static final List<SASystemDefinedDefault> SYSDEFS_DATE;
	protected static final List<SASystemDefinedDefault> SYSDEFS_TIME;
	protected static final List<SASystemDefinedDefault> SYSDEFS_TIMESTAMP;

	/**
	 * EnumSet.range follows declaration order, so moving a constant changes which lists hold it.
	 * Number gets the two autoincrement kinds, character the ten from CURRENT_DATABASE on, binary
	 * the four from CURRENT_DATABASE to LAST_USER, and timestamp the four from CURRENT_TIMESTAMP
	 * on. Each range is then sorted with SABuiltinTypes.ENUM_NAME_COMPARATOR, while date and time
	 * each hold one constant in an immutable singleton list.
	 */
	static
	{
		SYSDEFS_NUMBER = new ArrayList<SASystemDefinedDefault>( EnumSet.range(
				AUTOINCREMENT, GLOBAL_AUTOINCREMENT ) );

		Collections.sort( SYSDEFS_NUMBER, SABuiltinTypes.ENUM_NAME_COMPARATOR );

		SYSDEFS_CHARACTER = new ArrayList<SASystemDefinedDefault>( EnumSet
				.range( CURRENT_DATABASE, UTC_TIMESTAMP ) );

		Collections.sort( SYSDEFS_CHARACTER,
				SABuiltinTypes.ENUM_NAME_COMPARATOR );

		SYSDEFS_BINARY = new ArrayList<SASystemDefinedDefault>( EnumSet.range(
				CURRENT_DATABASE, LAST_USER ) );

		Collections.sort( SYSDEFS_BINARY, SABuiltinTypes.ENUM_NAME_COMPARATOR );

		SYSDEFS_DATE = Collections.<SASystemDefinedDefault> singletonList(
				CURRENT_DATE );

		SYSDEFS_TIME = Collections.<SASystemDefinedDefault> singletonList(
				CURRENT_TIME );

		SYSDEFS_TIMESTAMP = new ArrayList<SASystemDefinedDefault>( EnumSet
				.range( CURRENT_TIMESTAMP, UTC_TIMESTAMP ) );

		Collections.sort( SYSDEFS_TIMESTAMP,
				SABuiltinTypes.ENUM_NAME_COMPARATOR );
	}
}
