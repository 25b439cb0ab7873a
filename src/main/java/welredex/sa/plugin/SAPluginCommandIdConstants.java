/*
 * Defines the integer command ids of the plugin as public static final constants, with no methods
 * and no computed values. Each commented group takes its own block of one hundred, numbered upward
 * from x01 with no gaps: 3000s, 3100s and so on up to 3700s. A single DATABASE value sits at 4000.
 * Every value in the class is distinct, and a new id must keep it so. Java inlines compile-time
 * constants into the classes that read them, so changing a number here means recompiling every
 * class that uses it.
 */
package welredex.sa.plugin;

/**
 * Holds nothing but these constants. Any instance would carry no state, and every member can be
 * read through the class name.
 */
public class SAPluginCommandIdConstants {

    // new DAOT
    public static final int NEW_TABLE = 3001;
    /**
     * The creation ids run from 3001 (NEW_TABLE) to 3043 (NEW_MAINTPLAN), so the next free value
     * in this block is 3044. Anything past 3100 would run into GO_TO_TABLE at 3101.
     */
    public static final int NEW_GBLTEMP = 3002;
    public static final int NEW_PROXY = 3003;
    public static final int NEW_COLUMN = 3004;
    public static final int NEW_FKEY = 3005;
    public static final int NEW_UNIQUE = 3006;
    public static final int NEW_TABLECHECK = 3007;
    public static final int NEW_COLUMNCHECK = 3008;
    public static final int NEW_VIEW = 3009;
    public static final int NEW_MATVIEW = 3010;
    public static final int NEW_INDEX = 3011;
    public static final int NEW_TXTINDEX = 3012;
    public static final int NEW_TXTCONFIG = 3013;
    public static final int NEW_TRIGGER = 3014;
    public static final int NEW_PROC = 3015;
    public static final int NEW_FUNC = 3016;
    public static final int NEW_REMPROC = 3017;
    public static final int NEW_EVENT = 3018;
    public static final int NEW_SCHEDULE = 3019;
    public static final int NEW_DOMAIN = 3020;
    public static final int NEW_EXTENVOBJ = 3021;
    public static final int NEW_JAVACLASS = 3022;
	public static final int NEW_JARFILE = 3023;
	public static final int NEW_USER = 3024;
	public static final int NEW_GROUP = 3025;
	public static final int NEW_MEMBERS = 3026;
	public static final int NEW_MEMBERSHIPS = 3027;
	public static final int NEW_LOGINPOL = 3028;
	public static final int NEW_LOGINMAP = 3029;
	public static final int NEW_SRUSER = 3030;
	public static final int NEW_SRMSGTYPE = 3031;
	public static final int NEW_MLUSER = 3032;
	public static final int NEW_PUB = 3033;
	public static final int NEW_ARTICLE = 3034;
	public static final int NEW_SRSUB = 3035;
	public static final int NEW_MLSUB = 3036;
	public static final int NEW_SYNCPROF = 3037;
	public static final int NEW_DBSPACE = 3038;
	public static final int NEW_REMSERVER = 3039;
	public static final int NEW_DIRSERVER = 3040;
	public static final int NEW_EXTLOGIN = 3041;
	public static final int NEW_WEBSERVICE = 3042;
	/**
	 * Last id of the creation block. A new entry goes after it as 3044 rather than reusing any
	 * value between 3001 and 3043.
	 */
	public static final int NEW_MAINTPLAN = 3043;

	//go to DAOT
    public static final int GO_TO_TABLE = 3101;
    /**
     * The navigation ids continue the 3101 block in steps of one. GO_TO_PRIMARY_TABLE takes 3102,
     * ahead of the view and index entries.
     */
    public static final int GO_TO_PRIMARY_TABLE = 3102;
    public static final int GO_TO_VIEW = 3103;
    public static final int GO_TO_INDEX = 3104;
    public static final int GO_TO_TXTINDEX = 3105;
    public static final int GO_TO_TRIGGER = 3106;
    public static final int GO_TO_SYSTRIG = 3107;
    public static final int GO_TO_PROC = 3108;
    public static final int GO_TO_EVENT = 3109;
    public static final int GO_TO_USER = 3110;
	public static final int GO_TO_MLUSER = 3111;
	public static final int GO_TO_PUB = 3112;
	public static final int GO_TO_REMSERVER = 3113;
	/**
	 * The navigation block ends at 3114 (GO_TO_DIRSERVER), leaving 3115 through 3199 free.
	 */
	public static final int GO_TO_DIRSERVER = 3114;

	//utility
    public static final int CONNECT = 3201;
    /**
     * The utility ids are numbered 3201 to 3260 in one unbroken run. The code groups nothing
     * within it, so editor, profiler and replication commands share the same sequence.
     */
    public static final int CONNECT_TO_THIS_DB = 3202;
    public static final int START_DATABASE = 3203;
    public static final int STOP_DATABASE = 3204;
    public static final int FILTER_OBJECTS_BY_OWNER = 3205;
    public static final int CONFIGURE_OWNER_FILTER = 3206;
    public static final int FILTER_OBJECTS_BY_TYPE = 3207;
    public static final int CONFIGURE_TYPE_FILTER = 3208;
    public static final int CHOOSE_TABLES = 3209;
    public static final int ADD_TO_PERFMON = 3210;
    public static final int REMOVE_FROM_PERFMON = 3211;
    public static final int REMOVE_ALL_FROM_PERFMON = 3212;
    public static final int DISCONNECT = 3213;
    public static final int SAVE = 3214;
    public static final int REVERT = 3215;
    public static final int VIEW_DATA_IN_ISQL = 3216;
    public static final int UNLOAD_DATA = 3217;
    public static final int VALIDATE = 3218;
    public static final int SET_PKEY = 3219;
    public static final int SET_CLUSTERED_INDEX = 3220;
    public static final int PRINT = 3221;
    public static final int PRINT_BATCHED = 3222;
    public static final int REFRESH_DATA = 3223;
    public static final int TRUNCATE_DATA = 3224;
    public static final int RECOMPILE_AND_ENABLE = 3225;
    public static final int DISABLE = 3226;
    public static final int EDIT_IN_NEW_WINDOW = 3227;
    public static final int FIND_REPLACE = 3228;
    public static final int FIND_NEXT = 3229;
    public static final int GO_TO = 3230;
    public static final int QUERY_EDITOR = 3231;
    public static final int TRANSLATE_TO_WATCOM_SQL = 3232;
    public static final int TRANSLATE_TO_TRANSACT_SQL = 3233;
    public static final int CUSTOMIZE_EDITOR = 3234;
    public static final int INDEX_CONSULTANT = 3235;
    public static final int REBUILD = 3236;
    public static final int EXECUTE_FROM_ISQL = 3237;
    public static final int TRIGGER_EVENT = 3238;
    public static final int ENABLED = 3239;
    public static final int TEST_CONFIGURATION = 3240;
	/**
	 * A second, tab-indented run starts here at 3241 and continues the count from
	 * TEST_CONFIGURATION at 3240 without a gap.
	 */
	public static final int UPDATE = 3241;
	public static final int REMOVE_MEMBERS = 3242;
	public static final int REMOVE_MEMBERSHIPS = 3243;
	public static final int SET_USER = 3244;
	public static final int SET_GROUP = 3245;
	public static final int SET_PUBLISHER = 3246;
	public static final int SET_REMOTE = 3247;
	public static final int SET_CONSOLIDATED = 3248;
	public static final int REVOKE_PUBLISHER = 3249;
	public static final int REVOKE_REMOTE = 3250;
	public static final int REVOKE_CONSOLIDATED = 3251;
	public static final int EXTRACT = 3252;
	public static final int OPTIONS = 3253;
	public static final int PREALLOCATE = 3254;
	public static final int TEST_CONNECTION = 3255;
	public static final int RUN_NOW = 3256;
	public static final int DECREASE_INDENT = 3257;
	public static final int INCREASE_INDENT = 3258;
	public static final int ADD_REMOVE_DOUBLE_HYPHEN_COMMENT = 3259;
	/**
	 * Highest utility id, 3260. The next free value in this block is 3261, and the block must stay
	 * below the main-menu ids at 3301.
	 */
	public static final int ADD_REMOVE_DOUBLE_SLASH_COMMENT = 3260;

	//mainmenu
    public static final int CREATE_DATABASE = 3301;
    /**
     * The main-menu ids run 3301 to 3321, so CREATE_DATABASE at 3301 is the first and
     * GENERATE_SQLDOC at 3321 the last.
     */
    public static final int UPGRADE_DATABASE = 3302;
    public static final int BACKUP_DATABASE = 3303;
    public static final int RESTORE_DATABASE = 3304;
    public static final int CREATE_BACKUP_IMAGES = 3305;
    public static final int UNLOAD_DATABASE = 3306;
    public static final int EXTRACT_DATABASE = 3307;
    public static final int VALIDATE_DATABASE = 3308;
    public static final int TRANSLATE_LOG_FILE = 3309;
    public static final int CHANGE_LOG_FILE_SETTINGS = 3310;
    public static final int ERASE_DATABASE = 3311;
    public static final int COMPRESS_DATABASE = 3312;
    public static final int UNCOMPRESS_DATABASE = 3313;
    public static final int CREATE_WRITE_FILE = 3314;
    public static final int MIGRATE_DATABASE = 3315;
    public static final int OPEN_ISQL = 3316;
    public static final int OPEN_ODBC_ADMIN = 3317;
    public static final int SETUP_CE_PROXY_PORT = 3318;
    public static final int EDIT_CE_MSG_TYPES = 3319;
	public static final int PREFERENCES = 3320;
	/**
	 * Last main-menu id. The block before the help ids leaves 3322 through 3399 unused.
	 */
	public static final int GENERATE_SQLDOC = 3321;
       
    /**
     * The help ids have no header comment of their own, yet they hold the 3400 block from 3401
     * (HELP) to 3438 (HELP_ON_MAINTPLANS). The first four are general entries, and HELP_ON_TABLES
     * at 3406 begins the per-object entries.
     */
    public static final int HELP = 3401;
    public static final int HELP_RESOURCES = 3402;
    public static final int HELP_CHECK_FOR_SOFTWARE_UPDATES = 3403;
    public static final int HELP_CONFIGURE_UPDATE_CHECKER = 3404;
    public static final int HELP_ON_SQLANY = 3405;
    public static final int HELP_ON_TABLES = 3406;
    public static final int HELP_ON_VIEWS = 3407;
    public static final int HELP_ON_INDEXES = 3408;
    public static final int HELP_ON_TXTINDEXES = 3409;
    public static final int HELP_ON_TXTCONFIGS = 3410;
    public static final int HELP_ON_TRIGGERS = 3411;
    public static final int HELP_ON_SYSTRIGS = 3412;
    public static final int HELP_ON_PROCS = 3413;
    public static final int HELP_ON_EVENTS = 3414;
    public static final int HELP_ON_DOMAINS = 3415;
    public static final int HELP_ON_EXTENVS = 3416;
    public static final int HELP_ON_EXTENVOBJS = 3417;
    public static final int HELP_ON_JAVACLASSES = 3418;
    public static final int HELP_ON_JARFILES = 3419;
	public static final int HELP_ON_USERS = 3420;
	public static final int HELP_ON_GROUPS = 3421;
	public static final int HELP_ON_PUBLISHERS = 3422;
	public static final int HELP_ON_SRUSERS = 3423;
	public static final int HELP_ON_CONSUSERS = 3424;
	public static final int HELP_ON_LOGINPOLS = 3425;
	public static final int HELP_ON_LOGINMAPS = 3426;
	public static final int HELP_ON_MLUSERS = 3427;
	public static final int HELP_ON_PUBS = 3428;
	public static final int HELP_ON_ARTICLES = 3429;
	public static final int HELP_ON_SRSUBS = 3430;
	public static final int HELP_ON_MLSUBS = 3431;
	public static final int HELP_ON_SYNCPROFS = 3432;
	public static final int HELP_ON_DBSPACES = 3433;
	public static final int HELP_ON_REMSERVERS = 3434;
	public static final int HELP_ON_DIRSERVERS = 3435;
	public static final int HELP_ON_EXTLOGINS = 3436;
	public static final int HELP_ON_WEBSERVICES = 3437;
	/**
	 * End of the help block, 3438. A new help entry would take 3439.
	 */
	public static final int HELP_ON_MAINTPLANS = 3438;

	//working after DA
    public static final int WORK_WITH_SERVER = 3501;
    /**
     * The working ids start at 3501. WORK_WITH_SERVER and WORK_WITH_DB come before the
     * WORK_WITH_ANOTHER_ entries, which begin at 3503.
     */
    public static final int WORK_WITH_DB = 3502;
    public static final int WORK_WITH_ANOTHER_DB = 3503;
    public static final int WORK_WITH_ANOTHER_TABLE = 3504;
    public static final int WORK_WITH_ANOTHER_VIEW = 3505;
    public static final int WORK_WITH_ANOTHER_INDEX = 3506;
    public static final int WORK_WITH_ANOTHER_TXTINDEX = 3507;
    public static final int WORK_WITH_ANOTHER_TRIGGER = 3508;
    public static final int WORK_WITH_ANOTHER_SYSTRIG = 3509;
    public static final int WORK_WITH_ANOTHER_PROC = 3510;
    public static final int WORK_WITH_ANOTHER_EVENT = 3511;
    public static final int WORK_WITH_ANOTHER_EXTENV = 3512;
    public static final int WORK_WITH_ANOTHER_EXTENVOBJ = 3513;
	public static final int WORK_WITH_ANOTHER_JAVAOBJ = 3514;
	/**
	 * A single id, 3515, covers both users and groups in this block, unlike the creation block,
	 * which gives NEW_USER and NEW_GROUP separate values (3024 and 3025).
	 */
	public static final int WORK_WITH_ANOTHER_USER_OR_GROUP = 3515;
	public static final int WORK_WITH_ANOTHER_SRUSER = 3516;
	public static final int WORK_WITH_ANOTHER_MLUSER = 3517;
	public static final int WORK_WITH_ANOTHER_PUB = 3518;
	public static final int WORK_WITH_ANOTHER_ARTICLE = 3519;
	public static final int WORK_WITH_ANOTHER_DBSPACE = 3520;
	public static final int WORK_WITH_ANOTHER_REMSERVER = 3521;
	public static final int WORK_WITH_ANOTHER_DIRSERVER = 3522;
	/**
	 * Last WORK_WITH_ANOTHER_ entry, 3523. The ids that follow keep counting from here rather than
	 * starting a new range.
	 */
	public static final int WORK_WITH_ANOTHER_MAINTPLAN = 3523;
    /**
     * The data and navigation entries 3524 to 3527 share the 3500 sequence with the WORK_WITH ids.
     * So a new WORK_WITH_ANOTHER_ id cannot take 3524 and has to go after 3527.
     */
    public static final int EXAMINE_EDIT_TABLE_DATA = 3524;
    public static final int EXAMINE_VIEW_DATA = 3525;
    public static final int BACK_TO_THE_TOP = 3526;
    /**
     * Last id of the 3500 block. The next free value is 3528.
     */
    public static final int OTHER_SA_TASKS = 3527;

	//design, debug, profile
    public static final int DESIGN = 3601;
    /**
     * The three top-level ids of the 3600 block take 3601 to 3603. The sub-entries for each of
     * them follow straight on with no spare slots between groups.
     */
    public static final int DEBUG = 3602;
    public static final int PROFILE = 3603;
    /**
     * Design entries hold 3604 to 3608. DESIGN_NEW_MAINTPLAN at 3608 sits right before DEBUG_PROC
     * at 3609, so another design id cannot be placed next to it without renumbering.
     */
    public static final int DESIGN_NEW_TABLE = 3604;
    public static final int DESIGN_NEW_PROC = 3605;
    public static final int DESIGN_NEW_USER = 3606;
    public static final int DESIGN_EXAMINE_ER_DIAGRAM = 3607;
	public static final int DESIGN_NEW_MAINTPLAN = 3608;

    /**
     * Debug entries take 3609 to 3611, which leaves no room between them and the profiling entries
     * at 3612.
     */
    public static final int DEBUG_PROC = 3609;
    public static final int DEBUG_EVENT = 3610;
    public static final int DEBUG_TRIGGER = 3611;

    /**
     * The profiling ids run 3612 to 3625. START, STOP, RESET and CLEAR take 3612 to 3615, and the
     * database settings and results ids take 3616 and 3617.
     */
    public static final int START_PROFILING = 3612;
    public static final int STOP_PROFILING = 3613;
    public static final int RESET_PROFILING = 3614;
    public static final int CLEAR_PROFILING = 3615;
    public static final int PROFILE_DB_SETTINGS = 3616;
    public static final int PROFILE_DB_RESULTS = 3617;
    /**
     * From here each object kind gets a pair of ids, and its set-results id is its profile id plus
     * one. For example, PROFILE_TRIGGER is 3618 and PROFILE_TRIGGER_SET_RESULTS is 3619. The same
     * holds for 3620 and 3621, 3622 and 3623, and 3624 and 3625.
     */
    public static final int PROFILE_TRIGGER = 3618;
    public static final int PROFILE_TRIGGER_SET_RESULTS = 3619;
    public static final int PROFILE_SYSTRIG = 3620;
    public static final int PROFILE_SYSTRIG_SET_RESULTS = 3621;
    public static final int PROFILE_PROC = 3622;
    public static final int PROFILE_PROC_SET_RESULTS = 3623;
    public static final int PROFILE_EVENT = 3624;
    public static final int PROFILE_EVENT_SET_RESULTS = 3625;
    /**
     * The tracing ids continue the same block from 3626 to 3631. Detaching has two ids, one that
     * saves (3630) and one that does not (3631).
     */
    public static final int TRACING = 3626;
    public static final int ATTACH_TRACING = 3627;
    public static final int CHANGE_TRACING_LEVELS = 3628;
    public static final int CLEAR_TRACING_LEVELS = 3629;
    public static final int DETACH_TRACING_WITH_SAVE = 3630;
    /**
     * Highest id of the 3600 block. The next free value is 3632.
     */
    public static final int DETACH_TRACING_WITHOUT_SAVE = 3631;

	//ADE
    public static final int ADD_ROW = 3701;
    /**
     * The row-editing ids hold 3701 to 3705, with ADD_ROW first at 3701 and CANCEL_ROW last at
     * 3705.
     */
    public static final int EDIT_ROW = 3702;
    public static final int DELETE_ROW = 3703;
    public static final int UPDATE_ROW = 3704;
    public static final int CANCEL_ROW = 3705;

    /**
     * Lies outside the x01-based pattern of the groups above. The 3800 and 3900 blocks hold no
     * values in this class.
     */
    public static final int DATABASE = 4000;
}
