package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects of this class describe collation tailorings.
 *
 */
public class SACollationTailorings
{
	/**
	 * Allowable values of the CaseSensitivity clause in tailoring strings.
	 *
	 */
	public static enum CaseSensitivity
	{
		/**
		 * CaseSensitivity=Ignore: the collation being tailored is insensitive to case.
		 * Available for ICU and non-ICU collations.
		 */
		IGNORE( SAUtils.getLocalizedString( "COLLATION_CASE_SENS_IGNORE" ), "Ignore", true, true ),
		/**
		 * CaseSensitivity=Respect: the collation being tailored distinguishes between
		 * uppercase and lowercase characters. QUIRK: this is NOT available for ICU
		 * collations.
		 */
		RESPECT( SAUtils.getLocalizedString( "COLLATION_CASE_SENS_RESPECT" ), "Respect", false, true ),
		/**
		 * CaseSensitivity=UpperFirst. QUIRK: this IS the default for ICU collations and
		 * is NOT available for non-ICU collations.
		 */
		UPPER_FIRST( SAUtils.getLocalizedString( "COLLATION_CASE_SENS_UPPERFIRST" ), "UpperFirst", true, false ),
		/**
		 * CaseSensitivity=LowerFirst. QUIRK: this is NOT available for non-ICU
		 * collations.
		 */
		LOWER_FIRST( SAUtils.getLocalizedString( "COLLATION_CASE_SENS_LOWERFIRST" ), "LowerFirst", true, false );

		/**
		 * The SQL keyword is the text written after "CaseSensitivity=" in a tailoring string.
		 */
		protected String _localizedName;
		protected String _sqlKeyword;
		protected boolean _isICU;
		protected boolean _isNonICU;

		/**
		 * The default CaseSensitivity collation tailoring for ICU collations.
		 * @return The default ICU CaseSensitivity tailoring.
		 */
		public static CaseSensitivity getICUCaseSensitivityDefault()
		{
			// Callers comparing against this default should use identity; enum constants are
			// singletons.
			return UPPER_FIRST;
		}

		/**
		 * isICU and isNonICU record which collation family accepts each value; Respect is non-ICU
		 * only, UpperFirst and LowerFirst are ICU only, and Ignore is both.
		 */
		private CaseSensitivity( String localizedName, String sqlKeyword, boolean isICU, boolean isNonICU )
		{
			_localizedName = localizedName;
			_sqlKeyword = sqlKeyword;
			_isICU = isICU;
			_isNonICU = isNonICU;
		}

		/**
		 * Name to display for this option.
		 * @return The name to display for this option.
		 */
		public String getLocalizedName()
		{
			return _localizedName;
		}

		/**
		 * Whether this option is available for ICU collations.
		 * @return Whether this option is available for ICU collations.
		 */
		public boolean isICU()
		{
			return _isICU;
		}

		/**
		 * Whether this option is available for non-ICU collations.
		 * @return Whether this option is available for non-ICU collations.
		 */
		public boolean isNonICU()
		{
			return _isNonICU;
		}
	}

	/**
	 * Allowable values of the AccentSensitivity clause in tailoring strings.
	 *
	 */
	public static enum AccentSensitivity
	{
		/**
		 * AccentSensitivity=Ignore: the collation being tailored ignores accents.
		 * QUIRK: this is NOT relevant for non-ICU collations.
		 */
		IGNORE( SAUtils.getLocalizedString( "COLLATION_ACCENT_SENS_IGNORE" ), "Ignore", null ),
		/**
		 * AccentSensitivity=Respect: the collation being tailored distinguishes between
		 * characters with accents.
		 * QUIRK: this is NOT relevant for non-ICU collations. 
		 */
		RESPECT( SAUtils.getLocalizedString( "COLLATION_ACCENT_SENS_RESPECT" ), "Respect", "ACCENT RESPECT" ),
		/**
		 * AccentSensitivity=French.
		 * QUIRK: this is NOT relevant for non-ICU collations.
		 */
		FRENCH( SAUtils.getLocalizedString( "COLLATION_ACCENT_SENS_FRENCH" ), "French", "ACCENT FRENCH" );

		protected String _localizedName;
		protected String _sqlKeyword;
		protected String _sqlKeywordsForCreateDatabase;

		/**
		 * The default value of AccentSensitivity (Ignore).
		 * @return The default AccentSensitivity value (Ignore).
		 */
		public static AccentSensitivity getDefault()
		{
			return IGNORE;
		}

		/**
		 * Ignore has no CREATE DATABASE keywords, so its third value is null; the other two carry
		 * their ACCENT phrase.
		 */
		private AccentSensitivity( String localizedName, String sqlKeyword, String sqlKeywordsForCreateDatabase )
		{
			_localizedName = localizedName;
			_sqlKeyword = sqlKeyword;
			_sqlKeywordsForCreateDatabase = sqlKeywordsForCreateDatabase;
		}

		/**
		 * Name to display for this option.
		 * @return The name to display for this option.
		 */
		public String getLocalizedName()
		{
			return _localizedName;
		}
	}

	/**
	 * Allowable values of the PunctuationSensitivity clause in tailoring strings.
	 *
	 */
	public static enum PunctuationSensitivity
	{
		/**
		 * PunctuationSensitivity=Ignore: differences in punctuation are ignored by the collation.
		 */
		IGNORE( SAUtils.getLocalizedString( "COLLATION_PUNCT_SENS_IGNORE" ), "Ignore" ),
		/**
		 * PunctuationSensitivity=Primary: the collation being tailored distinguishes between
		 * punctuation.
		 */
		PRIMARY( SAUtils.getLocalizedString( "COLLATION_PUNCT_SENS_PRIMARY" ), "Primary" ),
		/**
		 * PunctuationSensitivity=Quaternary.
		 */
		QUATERNARY( SAUtils.getLocalizedString( "COLLATION_PUNCT_SENS_QUATERNARY" ), "Quaternary" );

		protected String _localizedName;
		protected String _sqlKeyword;

		/**
		 * The default value of PunctuationSensitivity (Primary).
		 * @return The default PunctuationSensitivity value (Primary).
		 */
		public static PunctuationSensitivity getDefault()
		{
			return PRIMARY;
		}

		private PunctuationSensitivity( String localizedName, String sqlKeyword )
		{
			_localizedName = localizedName;
			_sqlKeyword = sqlKeyword;
		}

		/**
		 * Name to display for this option.
		 * @return The name to display for this option.
		 */
		public String getLocalizedName()
		{
			return _localizedName;
		}
	}

	/**
	 * Display name for the default value of Locale (not specified).
	 */
	public static final String LOCALE_DEFAULT = SAUtils.getLocalizedString( "COLLATION_LOCALE_DEFAULT" );

	/**
	 * List of valid values for the Locale property in the DBMS.
	 */
	public static final String[] LOCALES =
	{
			"ar", "ar_AE", "ar_BH", "ar_DZ", "ar_EG", "ar_IN", "ar_IQ", "ar_JO", "ar_KW", "ar_LB", "ar_LY", "ar_MA", "ar_OM", "ar_QA", "ar_SA", "ar_SD", "ar_SY", "ar_TN", "ar_YE",
			"be", "be_BY",
			"bg", "bg_BG",
			"ca", "ca_ES",
			"cs", "cs_CZ",
			"da", "da_DK",
			"de", "de_AT", "de_BE", "de_CH", "de_DE", "de_LU", "de__PHONEBOOK",
			"el", "el_GR",
			"en", "en_AU", "en_BE", "en_BW", "en_CA", "en_GB", "en_HK", "en_IE", "en_IN", "en_MT", "en_NZ", "en_PH", "en_SG", "en_US", "en_US_POSIX", "en_VI", "en_ZA", "en_ZW",
			"eo", "es", "es_AR", "es_BO", "es_CL", "es_CO", "es_CR", "es_DO", "es_EC", "es_ES","es_GT", "es_HN", "es_MX", "es_NI", "es_PA", "es_PE", "es_PR", "es_PY", "es_SV", "es_US", "es_UY", "es_VE", "es__TRADITIONAL",
			"et", "et_EE",
			"fa", "fa_AF", "fa_IR",
			"fi", "fi_FI",
			"fo", "fo_FO",
			"fr", "fr_BE", "fr_CA", "fr_CH", "fr_FR", "fr_LU",
			"ga", "ga_IE",
			"gu", "gu_IN",
			"he", "he_IL",
			"hi", "hi_IN", "hi__DIRECT",
			"hr", "hr_HR",
			"hu", "hu_HU",
			"id", "id_ID",
			"is", "is_IS",
			"it", "it_CH", "it_IT",
			"ja", "ja_JP",
			"kk", "kk_KZ",
			"kl", "kl_GL",
			"kn", "kn_IN",
			"ko", "ko_KR",
			"lt", "lt_LT",
			"lv", "lv_LV",
			"mk", "mk_MK",
			"ml",
			"mr", "mr_IN",
			"ms", "ms_BN", "ms_MY",
			"mt", "mt_MT",
			"nb", "nb_NO",
			"nl", "nl_BE", "nl_NL",
			"nn", "nn_NO",
			"om", "om_ET", "om_KE",
			"or",
			"pa", "pa_IN",
			"pl", "pl_PL",
			"ps", "ps_AF",
			"pt", "pt_BR", "pt_PT",
			"ro", "ro_RO",
			"ru", "ru_RU", "ru_UA",
			"sh", "sh_BA", "sh_YU",
			"sk", "sk_SK",
			"sl", "sl_SI",
			"sq", "sq_AL",
			"sr", "sr_BA", "sr_Cyrl", "sr_Cyrl_BA", "sr_Cyrl_YU", "sr_YU",
			"sv", "sv_FI", "sv_SE",
			"ta", "ta_IN",
			"te", "te_IN",
			"th", "th_TH",
			"tr", "tr_TR",
			"uk", "uk_UA",
			"vi", "vi_VN",
			"zh", "zh_CN", "zh_HK", "zh_Hant", "zh_MO", "zh_SG", "zh_TW", "zh_TW_STROKE", "zh__PINYIN",
	};

	/**
	 * Allowable values of the SortType ICU collation tailoring clause in tailoring strings.
	 *
	 */
	public static enum SortType
	{
		/**
		 * No SortType sub-clause; the DBMS uses its default sort type.
		 */
		DEFAULT( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_DEFAULT" ), null ),
		/**
		 * SortType=Phonebook.
		 */
		PHONEBOOK( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_PHONEBOOK" ), "Phonebook" ),
		/**
		 * SortType=Traditional.
		 */
		TRADITIONAL( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_TRADITIONAL" ), "Traditional" ),
		/**
		 * SortType=Standard.
		 */
		STANDARD( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_STANDARD" ), "Standard" ),
		/**
		 * SortType=Pinyin.
		 */
		PINYIN( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_PINYIN" ), "Pinyin" ),
		/**
		 * SortType=Stroke.
		 */
		STROKE( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_STROKE" ), "Stroke" ),
		/**
		 * SortType=Direct.
		 */
		DIRECT( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_DIRECT" ), "Direct" ),
		/**
		 * SortType=Posix.
		 */
		POSIX( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_POSIX" ), "Posix" ),
		/**
		 * SortType=Big5han.
		 */
		BIG5HAN( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_BIG5HAN" ), "Big5han" ),
		/**
		 * SortType=Gb2312han.
		 */
		GB2312HAN( SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_GB2312HAN" ), "Gb2312han" );

		/**
		 * The placeholders take the collation, the optional "Locale=xx;" clause and the sort type
		 * keyword, so collation UCA with locale de and Phonebook gives SORTKEY of 'a' under
		 * UCA(Locale=de;SortType=Phonebook). The one-character argument only probes whether the
		 * server accepts the tailoring.
		 */
		protected static final String SQL_TEST_COLLATION_SORT_TYPE = "SELECT SORTKEY( 'a', '{0}({1}SortType={2})' )";

		protected String _localizedName;
		protected String _sqlKeyword;

		/**
		 * The default value of SortType (Default).
		 * @return The default SortType value (Default).
		 */
		public static SortType getDefault()
		{
			return DEFAULT;
		}

		/**
		 * Get a list of the sort types that the specific ICU collation supports.
		 * @param server The server instance for which the specified collation will
		 * be validated.
		 * @param collation The name of a collation or collation tailoring string to be
		 * used to index test data.
		 * @param locale Optionally, a specific locale to use in the test collation (null
		 * to just use the collation's default locale).
		 * @return The list of sort types the collation supports.
		 * @throws SAException If a test query fails.
		 */
		public static SortType[] getSupportedSortTypes( SAServer server, String collation, String locale ) throws SAException
		{
			List list = new ArrayList<SortType>();

			// A null or empty locale adds no Locale sub-clause, so the probe falls back to the
			// collation's own default locale. The trailing semicolon separates it from the
			// SortType sub-clause that follows in the test string.
			String localeClause = ( locale != null ) && !locale.isEmpty() ? "Locale=" + locale + ';' : "";

			// See if we can sortkey test data using the collation type.
			SAQuery query = server.createQuery();
			// Results follow declaration order, so DEFAULT, declared first and never probed, is
			// always the first element of the returned array.
			for( SortType sortType : SortType.values() )
			{
				if( sortType != SortType.getDefault() )
				{
					// We don't need to test for the support of the sort type that is the
					// default sort type, which is the sort type that the DBMS uses if the
					// SortType sub-clause is not specified.

					try
					{
						SQLWarning sqlWarning;
						Statement statement;

						// Each sort type is probed with a fresh statement so that the warnings
						// read below belong only to this probe.
						statement = server.createStatement();
						query.open(
								MessageText.format( SQL_TEST_COLLATION_SORT_TYPE, new Object[]{collation, localeClause, sortType._sqlKeyword} ),
								statement );
						// We don't retrieve any data.
						if( ( sqlWarning = statement.getWarnings() ) == null )
						{
							// This was a supported sort type.
							list.add( sortType );
						}
					}
					catch( SQLException exception )
					{
						SAException saException = new SAException( exception, server.getSAConnection() );
						// The message names the collation and the requested locale, or the
						// localized "default" label when no locale was given.
						saException.setLocalizedMessage(
								MessageText.format(
										SAUtils.getLocalizedString( "COLLATION_ERRM_LOAD_SORT_TYPES_FAILED" ),
										new Object[]{collation, ( locale != null ) && !locale.isEmpty() ? locale : SAUtils.getLocalizedString( "COLLATION_SORT_TYPE_DEFAULT" )} ) );
						throw saException;
					}
					finally
					{
						// The query is closed after every probe, successful or failed, so the next
						// iteration can reopen it.
						query.close();
					}
				}
				else
				{
					// SortType default is always supported.
					list.add( sortType );
				}
			}

			// An empty result is impossible, since DEFAULT is always added.
			return (SortType[])list.toArray( new SortType[ list.size() ] );
		}

		private SortType( String localizedName, String sqlKeyword )
		{
			_localizedName = localizedName;
			_sqlKeyword = sqlKeyword;
		}

		/**
		 * Name to display for this option.
		 * @return The name to display for this option.
		 */
		public String getLocalizedName()
		{
			return _localizedName;
		}
	}

	/**
	 * Computes the tailoring values the server would use when a clause is omitted. buildSQLString
	 * compares against these and emits only clauses that differ. ICU collations get concrete
	 * defaults; non-ICU collations get only a case sensitivity, with every other value null.
	 */
	public static SACollationTailorings getDefaults(
			SAServer server,
			boolean forUnicodeCollations,
			String unicodeCollation,
			String nonUnicodeCollation,
			boolean caseSensitive,
			AccentSensitivity accentSensitivity )
	{
		// Begin defaulting the tailorings.
		String collation = forUnicodeCollations ? unicodeCollation : nonUnicodeCollation;
		String oldLocale = server.getLanguage();
		String oldEncoding = server.getCharSet();
		CaseSensitivity defaultCaseSensitivity;
		AccentSensitivity defaultAccentSensitivity;
		PunctuationSensitivity defaultPunctuationSensitivity;
		String defaultLocale;
		SortType defaultSortType;

		// Only the collation selected by forUnicodeCollations decides between the ICU and non-ICU
		// branches.
		if( SACollation.isICU( collation ) )
		{
			// ICU collations.

			if(
					// We default to Japanese collations
					// *IF* the old locale is Japanese or
					// the old encoding is a Japanese
					// encoding *OR* the user is trying
					// to create a Japanese ICU collation...
					oldLocale.equals( "japanese" ) ||
					oldEncoding.equals( "Windows-31J" ) ||
					oldEncoding.equals( "Shift_JIS" ) ||
					oldEncoding.equals( "Extended_UNIX_Code_Packed_Format_for_Japanese" ) ||
					SACollation.isJapanese( unicodeCollation )
				)
			{
				// Japanese collations ignore the passed case and accent sensitivity.
				defaultCaseSensitivity = CaseSensitivity.UPPER_FIRST;
				// The Japanese check also looks at unicodeCollation even when the non-Unicode
				// collation was selected. In this case the caseSensitive and accentSensitivity
				// arguments are ignored entirely.
				defaultAccentSensitivity = AccentSensitivity.RESPECT;
			}
			else
			{
				// We are creating a non-Japanese unicode collation.

				// The default depends on whether the collation should be case sensitive.
				defaultCaseSensitivity = ( caseSensitive ) ? CaseSensitivity.UPPER_FIRST : CaseSensitivity.IGNORE;

				// Default the AccentSensitivity property's value to the passed value.
				defaultAccentSensitivity = accentSensitivity;
			}

			// Punctuation and sort type use the enum defaults, Primary and Default.
			defaultPunctuationSensitivity = PunctuationSensitivity.getDefault();

			// The Locale is not specified by default.
			defaultLocale = null;

			defaultSortType = SortType.getDefault();
		}
		else
		{
			// Non-ICU collations.

			defaultCaseSensitivity = caseSensitive ? CaseSensitivity.RESPECT : CaseSensitivity.IGNORE;

			// The remaining tailorings have no defaults for non-ICU collations.
			defaultAccentSensitivity = null;

			defaultPunctuationSensitivity = null;

			defaultLocale = null;

			defaultSortType = null;
		}

		// Null members mean "no default", so any non-null value set on a tailoring differs from
		// them and will be emitted.
		return new SACollationTailorings( defaultCaseSensitivity, defaultAccentSensitivity, defaultPunctuationSensitivity, defaultLocale, defaultSortType );
	}

	/**
	 * Each member may be null, which means the clause is not specified.
	 */
	protected CaseSensitivity _caseSensitivity;
	protected AccentSensitivity _accentSensitivity;
	protected PunctuationSensitivity _punctuationSensitivity;
	protected String _locale;
	protected SortType _sortType;

	/**
	 * Construct an object with no tailoring values set.
	 */
	public SACollationTailorings()
	{
	}

	/**
	 * Construct an object setting only the case sensitivity value.
	 * @param caseSensitivity
	 */
	public SACollationTailorings( CaseSensitivity caseSensitivity )
	{
		// All other tailorings stay null and are therefore omitted from any built string.
		_caseSensitivity = caseSensitivity;
	}

	/**
	 * Construct an object and fully initializing the tailoring's values.
	 * @param caseSensitivity
	 * @param accentSensitivity
	 * @param punctuationSensitivity
	 * @param locale
	 * @param sortType
	 */
	public SACollationTailorings(
			CaseSensitivity caseSensitivity,
			AccentSensitivity accentSensitivity,
			PunctuationSensitivity punctuationSensitivity,
			String locale,
			SortType sortType )
	{
		_caseSensitivity = caseSensitivity;
		_accentSensitivity = accentSensitivity;
		_punctuationSensitivity = punctuationSensitivity;
		_locale = locale;
		_sortType = sortType;
	}

	/**
	 * Clears all tailoring values.
	 */
	public void destroy()
	{
		// After this call every value reads as unset, so buildSQLString returns null.
		_caseSensitivity = null;
		_accentSensitivity = null;
		_punctuationSensitivity = null;
		_locale = null;
		_sortType = null;
	}

	/**
	 * Getter for the CaseSensitivity tailoring.
	 * @return The CaseSensitivity enumeration value.
	 * @see {@link welredex.sa.SACollationTailorings.CaseSensitivity} for a list of the valid values for collation case sensitivity.
	 */
	public CaseSensitivity getCaseSensitivity()
	{
		return _caseSensitivity;
	}

	/**
	 * Setter for the CaseSensitivity tailoring.
	 * @param caseSensitivity The tailoring's CaseSensitivity to set.
	 */
	public void setCaseSensitivity( CaseSensitivity caseSensitivity )
	{
		_caseSensitivity = caseSensitivity;
	}

	/**
	 * Getter for the AccentSensitivity tailoring.
	 * @return The AccentSensitivity enumeration value.
	 * @see {@link welredex.sa.SACollationTailorings.AccentSensitivity} for a list of the valid values for collation accent sensitivity.
	 */
	public AccentSensitivity getAccentSensitivity()
	{
		return _accentSensitivity;
	}

	/**
	 * Setter for the AccentSensitivity tailoring.
	 * @param accentSensitivity The tailoring's AccentSensitivity to set.
	 */
	public void setAccentSensitivity( AccentSensitivity accentSensitivity )
	{
		_accentSensitivity = accentSensitivity;
	}

	/**
	 * Getter for the PunctuationSensitivity tailoring.
	 * @return The PunctuationSensitivity enumeration value.
	 * @see {@link welredex.sa.SACollationTailorings.PunctuationSensitivity} for a list of the valid values for collation punctuation sensitivity.
	 */
	public PunctuationSensitivity getPunctuationSensitivity()
	{
		return _punctuationSensitivity;
	}

	/**
	 * Setter for the PunctuationSensitivity tailoring.
	 * @param punctuationSensitivity The tailoring's PunctuationSensitivity to set.
	 */
	public void setPunctuationSensitivity( PunctuationSensitivity punctuationSensitivity )
	{
		_punctuationSensitivity = punctuationSensitivity;
	}

	/**
	 * Getter for the Locale tailoring.
	 * @return The Locale value.
	 * @see {@link welredex.sa.SACollationTailorings#LOCALES} for a list of the valid locales the DBMS can accept.
	 */
	public String getLocale()
	{
		return _locale;
	}

	/**
	 * Setter for the Locale tailoring.
	 * @param locale The tailoring's Locale to set.
	 */
	public void setLocale( String locale )
	{
		_locale = locale;
	}

	/**
	 * Getter for the SortType tailoring.
	 * @return The SortType enumeration value.
	 * @see {@link welredex.sa.SACollationTailorings.SortType} for a list of the valid sort types the DBMS can accept.
	 */
	public SortType getSortType()
	{
		return _sortType;
	}

	/**
	 * Setter for the SortType tailoring.
	 * @param sortType The tailoring's SortType to set.
	 */
	public void setSortType( SortType sortType )
	{
		_sortType = sortType;
	}

	/**
	 * Builds a SQL string for the tailorings.
	 * @param dbms The server connection used to query the database.
	 * @param forUnicodeCollations Whether to use defaults values for unicode collations (true) or
	 * non-unicode collations (false).
	 * @param unicodeCollation The unicode collation used to calculate tailoring defaults.
	 * @param nonUnicodeCollation The non-unicode collation used to calculate tailoring defaults.
	 * @param caseSensitive Whether to treat character data as sensitive to
	 * uppercase and lowercase characters or insensitive to uppercase and lowercase characters.
	 * @param accentSensitivity The accent sensitivity for unicode character data.
	 * @return The tailoring string for the tailoring values that differ from the defaults.
	 * If all values are defaults, then null.
	 */
	public String buildSQLString(
			SAServer dbms,
			boolean forUnicodeCollations,
			String unicodeCollation,
			String nonUnicodeCollation,
			boolean caseSensitive,
			AccentSensitivity accentSensitivity )
	{
		SACollationTailorings defaultTailorings = SACollationTailorings.getDefaults(
			dbms,
			forUnicodeCollations,
			unicodeCollation,
			nonUnicodeCollation,
			caseSensitive,
			accentSensitivity );

		// Clauses are collected in a fixed order: CaseSensitivity, AccentSensitivity,
		// PunctuationSensitivity, Locale, SortType. Five is the number of possible clauses.
		List nameValuePairs = new ArrayList( 5 );

		// A null member means "not set" and is never written; a value equal to the computed
		// default is also skipped because the server would apply it anyway. Enum values are
		// compared by identity.
		if( ( _caseSensitivity != null ) && ( _caseSensitivity != defaultTailorings.getCaseSensitivity() ) )
		{
			nameValuePairs.add( "CaseSensitivity=" + _caseSensitivity._sqlKeyword );
		}

		if( ( _accentSensitivity != null ) && ( _accentSensitivity != defaultTailorings.getAccentSensitivity() ) )
		{
			nameValuePairs.add( "AccentSensitivity=" + _accentSensitivity._sqlKeyword );
		}

		if( ( _punctuationSensitivity != null ) && ( _punctuationSensitivity != defaultTailorings.getPunctuationSensitivity() ) )
		{
			nameValuePairs.add( "PunctuationSensitivity=" + _punctuationSensitivity._sqlKeyword );
		}

		// An empty locale is treated like null, and locales are compared by string equality
		// because the default locale is always null here.
		if( ( _locale != null ) && !_locale.isEmpty() && !_locale.equals( defaultTailorings.getLocale() ) )
		{
			nameValuePairs.add( "Locale=" + _locale );
		}

		if( ( _sortType != null ) && ( _sortType != defaultTailorings.getSortType() ) )
		{
			nameValuePairs.add( "SortType=" + _sortType._sqlKeyword );
		}

		// Null, not an empty "()", is returned when every value is unset or equal to its default,
		// so callers can leave the tailoring out entirely.
		String collationTailoringString = null;
		if( !nameValuePairs.isEmpty() )
		{
			// The pairs are joined with semicolons and wrapped in parentheses. For example, a
			// case-insensitive non-ICU collation with Respect set yields
			// "(CaseSensitivity=Respect)", and adding Locale de on ICU gives
			// "(CaseSensitivity=...;Locale=de)".
			collationTailoringString = '('
				+ SQLAnyUtils.buildStringList(
						nameValuePairs,
						";",
						'\0',
						'\0',
						false,
						false )
				+ ')';
		}

		return collationTailoringString;
	}
}
