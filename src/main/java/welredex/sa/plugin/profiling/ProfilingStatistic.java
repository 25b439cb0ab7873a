package welredex.sa.plugin.profiling;

/**
 * A statistic carries ProfilingConnection state so connection-level counters can be matched by
 * connection number as well as by type and counter id.
 */
class ProfilingStatistic extends ProfilingConnection {

    String type = null;
    String counterId = null;
    String statisticName = null;
    String statisticDescription = null;

    /* Performance statistic types */
    static final String SERVER_STATISTIC = "0";
    static final String DATABASE_STATISTIC = "1";
    static final String CONNECTION_STATISTIC = "2";
    static final String DATABASE_FILE_STATISTIC = "4";

    /**
     * Constructs new ProfilingStatistic.
     * @param type SERVER_STATISTIC | DATABASE_STATISTIC | CONNECTION_STATISTIC | DATABASE_FILE_STATISTIC
     * @param counterId Identifier of the counter
     * @param statisticName Name of this particular statistic
     * @param statisticDescription Description of this particular statistic
     */
    ProfilingStatistic(String type, String counterId, String statisticName, String statisticDescription) {
        // No connection number is given here, so SERVER_STATISTIC ("0") is passed as the
        // connection number, which equals() then compares like any other.
        super(ProfilingStatistic.SERVER_STATISTIC, "", "", "", "", "");
        this.type = type;
        this.counterId = counterId;
        this.statisticName = statisticName;
        this.statisticDescription = statisticDescription;
    }

    /**
     * Constructs new ProfilingStatistic.
     * @param type SERVER_STATISTIC | DATABASE_STATISTIC | CONNECTION_STATISTIC | DATABASE_FILE_STATISTIC
     * @param counterId Identifier of the counter
     * @param statisticName Name of this particular statistic
     * @param statisticDescription Description of this particular statistic
     * @param connectionNumber Passed to ProfilingConnection
     */
    ProfilingStatistic(String type, String counterId, String statisticName, String statisticDescription, String connectionNumber) {
        // Connection fields other than the number are left as empty strings.
        super(connectionNumber, "", "", "", "", "");
        this.type = type;
        this.counterId = counterId;
        this.statisticName = statisticName;
        this.statisticDescription = statisticDescription;
    }

    /**
     * Constructs new ProfilingStatistic.
     * @param type SERVER_STATISTIC | DATABASE_STATISTIC | CONNECTION_STATISTIC | DATABASE_FILE_STATISTIC
     * @param counterId Identifier of the counter
     * @param statisticName Name of this particular statistic
     * @param statisticDescription Description of this particular statistic
     * @param connectionNumber Passed to ProfilingConnection
     * @param databaseName Passed to ProfilingConnection
     * @param serverName Passed to ProfilingConnection
     * @param userName Passed to ProfilingConnection
     */
    ProfilingStatistic(String type, String counterId, String statisticName, String statisticDescription, String connectionNumber, String databaseName, String serverName, String userName) {
        // The last two ProfilingConnection arguments are always empty strings from this class.
        super(connectionNumber, databaseName, serverName, userName, "", "");
        this.type = type;
        this.counterId = counterId;
        this.statisticName = statisticName;
        this.statisticDescription = statisticDescription;
    }

    /**
     * Compares two ProfilingStatistic objects.
     * @param statistic Statistic to compare this ProfilingStatistic object to
     * @return True if is match, otherwise false
     */
    public boolean equals(ProfilingStatistic statistic) {
        // return true if they both reference the same item
        return (statistic.type.equals(type) && statistic.counterId.equals(counterId) && statistic.connectionNumber.equals(connectionNumber));
    }

}
