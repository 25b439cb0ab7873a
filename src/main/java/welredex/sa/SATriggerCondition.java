package welredex.sa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * One "EVENT_CONDITION('keyword') operator value" term of a trigger condition; a list of these is
 * joined with AND in SQL and with " & " for display.
 */
public class SATriggerCondition {
    /** Maps trigger condition keywords to Condition enum values. */
    protected static Map<String, SATriggerCondition.Condition> CONDITION_MAP = new HashMap<String, SATriggerCondition.Condition>();

    /** List of valid condition operators. */
    public static final List<String> OPERATORS =
        Arrays.asList( new String[] { "=", "<>", "<", "<=", ">", ">=" } );

    // string constants related to the trigger condition of the trigger
    protected static final String SQL_EVENT_CONDITION_PREFIX = "EVENT_CONDITION('";
    /**
     * The prefix length is also the start offset of the keyword when a token is parsed.
     */
    protected static final int SQL_EVENT_CONDITION_PREFIX_LEN = SQL_EVENT_CONDITION_PREFIX.length();
    protected static final String SQL_EVENT_CONDITION_SUFFIX = "')";
    protected static final int SQL_EVENT_CONDITION_SUFFIX_LEN = SQL_EVENT_CONDITION_SUFFIX.length();
    protected static final String SQL_AND = "AND";

    /** An enumeration of the conditions that can be used with a trigger condition. */
    public enum Condition {
        /** Database file percent free space. */
        DB_FREE_PERCENT( "DBFreePercent" ),

        /** Database file free space in bytes. */
        DB_FREE_SPACE( "DBFreeSpace" ),

        /** Database file size in bytes. */
        DB_SIZE( "DBSize" ),

        /** Transaction log file percent free space. */
        LOG_FREE_PERCENT( "LogFreePercent" ),

        /** Transaction log file free space in bytes. */
        LOG_FREE_SPACE( "LogFreeSpace" ),

        /** Transaction log file size in bytes. */
        LOG_SIZE( "LogSize" ),

        /** Temporary database file percent free space. */
        TEMP_FREE_PERCENT( "TempFreePercent" ),

        /** Temporary database file free space in bytes. */
        TEMP_FREE_SPACE( "TempFreeSpace" ),

        /** Temporary database file size in bytes. */
        TEMP_SIZE( "TempSize" ),

        /** The SQL error code of a failed statement or connection event. */
        ERROR_NUMBER( "ErrorNumber" ),

        /** The number of seconds since the server received a request from any user. */
        IDLE_TIME( "IdleTime" ),

        /** The time interval in minutes at which this condition requires the trigger's action procedure to be executed. */
        INTERVAL( "Interval" ),

        /** Evaluates to TRUE if there are more values in the current value block available for use. */
        REMAINING_VALUES( "RemainingValues" );

        /** Used for sorting the conditions. */
        protected static final ConditionComparator COMPARATOR = new ConditionComparator();

        /**
         * Mixed-case keyword used both in generated SQL and in the display string; lookups go
         * through its lower-case form.
         */
        protected String _sqlKeyword;

        /**
         * Decode a condition keyword into a condition.
         *
         * @param sqlKeyword
         *        The SQL keyword of the condition.
         * @return The corresponding condition, or @c null if invalid.
         */
        protected static Condition _decode( String sqlKeyword ) {
            // Lower-casing makes the lookup case-insensitive, for example "dbsize" and "DBSIZE"
            // both give DB_SIZE; a null keyword throws NullPointerException.
            return CONDITION_MAP.get( sqlKeyword.toLowerCase() );
        }

        /**
         * Construct a Condition.
         *
         * @param sqlKeyword
         *        The SQL keyword of the condition.
         */
        Condition( String sqlKeyword ) {
            _sqlKeyword = sqlKeyword;
        }

        /**
         * Retrieve the SQL keyword of the condition.
         *
         * @return The SQL keyword of the condition.
         */
        public String getSQLKeyword() {
            return _sqlKeyword;
        }

        /** Used to sort conditions. */
        protected static class ConditionComparator implements Comparator<Condition> {
            /** Constructs a comparator. */
            protected ConditionComparator() {
            }

            /**
             * Compare one condition to another.
             *
             * @see Comparator#compare
             */
            @Override
            public int compare( Condition c1, Condition c2 ) {
                // Sorts by keyword text, not by declaration order, so "DBFreePercent" comes before
                // "DBFreeSpace", which comes before "DBSize".
                return c1._sqlKeyword.compareTo( c2._sqlKeyword );
            }
        }
    }

    /** Populate the condition keyword map. */
    static {
        for( Condition condition: Condition.values() ) {
            // Keys are stored lower-case to match the lower-casing in _decode.
            CONDITION_MAP.put( condition._sqlKeyword.toLowerCase(), condition );
        }
    }

    /**
     * This method builds an human-readable display string for a set of SATriggerExpressions.
     *
     * @param triggerExpressions
     *            The set of SATriggerExpressions to build a display string for.
     * @return The display string representing the set of SATriggerExpressions.
     */
    public static String getDisplayTriggerConditions( List<SATriggerCondition> triggerExpressions ) {
        int exprCount;
        // Returns null, not an empty string, for both a null list and an empty list.
        if( triggerExpressions == null || ( exprCount = triggerExpressions.size() ) == 0 ) {
            return null;
        }

        StringBuilder displaySQL = new StringBuilder( 128 );

        // step through the expressions
        for( int i = 0; i < exprCount; ++i ) {
            SATriggerCondition expr = triggerExpressions.get( i );
            if( i > 0 ) {
                displaySQL.append( " & " );
            }
            // get the display string for the condition,operator,value part of the expression
            displaySQL.append( expr.getDisplayString() );
        }

        return displaySQL.toString();
    }

    /**
     * This method will parse an SQL WHERE clause of a trigger and store each
     * of the trigger condition expressions in a list of data objects.
     *
     * @param triggerConditions
     *            The SQL trigger conditions of the trigger.
     * @return A list of trigger expressions, where the single expressions are
     *         separated by AND keywords.
     */
    protected static List<SATriggerCondition> _parseTriggerConditions( String triggerConditions ) {
        // A null or empty input gives null, not an empty list.
        if( triggerConditions == null || triggerConditions.isEmpty() ) {
            return null;
        }

        // Splits on whitespace only, so each condition term must be written as three
        // space-separated tokens, and the keyword token must not contain spaces.
        StringTokenizer tokenizer = new StringTokenizer( triggerConditions );
        List<SATriggerCondition> resultList = new ArrayList<SATriggerCondition>();
        SATriggerCondition triggerExpression = null;
        while( tokenizer.hasMoreTokens() ) {
            String token = tokenizer.nextToken();

            // The prefix is matched case-insensitively, but the suffix "')" must match exactly.
            if( token.regionMatches( true, 0, SQL_EVENT_CONDITION_PREFIX, 0, SQL_EVENT_CONDITION_PREFIX_LEN )
                && token.endsWith( SQL_EVENT_CONDITION_SUFFIX ) )
            {
                // create a new expression
                triggerExpression = new SATriggerCondition();
                // Removes the prefix and suffix: "EVENT_CONDITION('DBSize')" becomes "DBSize".
                String conditionSQLKeyword = token.substring( SQL_EVENT_CONDITION_PREFIX_LEN, token.length() - SQL_EVENT_CONDITION_SUFFIX_LEN );
                triggerExpression._condition = Condition._decode( conditionSQLKeyword );
                // An unknown keyword leaves _condition null once assertions are off, and
                // getSQLString or getDisplayString will then throw.
                assert triggerExpression._condition != null : "Can't decode condition name \"" + conditionSQLKeyword + '"';
            } else {
                if( OPERATORS.contains( token ) ) {
                    // Found a comparison operator token
                    assert triggerExpression != null;
                    // Operators are matched by exact string, so they must be separated from the
                    // keyword and the value by whitespace.
                    triggerExpression._operator = token;
                } else if( token.equalsIgnoreCase( SQL_AND ) ) {
                    // move to the next trigger expression
                    resultList.add( triggerExpression );
                    // Resetting to null keeps the last term from being added twice when the loop
                    // ends.
                    triggerExpression = null;
                } else {
                    // Found a value token
                    assert triggerExpression != null;
                    // Any other token becomes the value; a later value token replaces an earlier
                    // one in the same term.
                    triggerExpression._value = token;
                }
            }
        }

        // have we already added the last trigger expression?
        if( triggerExpression != null ) {
            // The last term is not followed by AND, so it is added here.
            resultList.add( triggerExpression );
        }
        return resultList;
    }

    /**
     * This method will return the pieces of an SQL WHERE clause text of a trigger
     * by using the specified list of trigger condition expression objects.
     *
     * @param triggerExpressions
     *            The trigger conditions expressed as a list of objects.
     * @return The pieces of the actual trigger condition expressions.
     */
    protected static String _buildTriggerConditions( List<SATriggerCondition> triggerExpressions ) {
        int exprCount;
        if( triggerExpressions == null || ( exprCount = triggerExpressions.size() ) == 0 ) {
            return null;
        }

        StringBuilder buffer = new StringBuilder( 128 );

        // step through the expressions
        for( int i = 0; i < exprCount; ++i ) {
            SATriggerCondition expr = triggerExpressions.get( i );
            // keyword first ?
            if( i > 0 ) {
                // Terms are joined with " AND ", which _parseTriggerConditions splits on again, so
                // building and then parsing gives back the same terms.
                buffer.append( ' ' ).append( SQL_AND ).append( ' ' );
            }
            // build the EVENT_CONDITION()
            buffer.append( expr.getSQLString() );
        }

        return buffer.toString();
    }

    protected Condition _condition;
    protected String _operator;
    protected String _value;

    /** Constructs a SATriggerCondition. */
    public SATriggerCondition() {
    }

    /**
     * Constructs a SATriggerCondition.
     *
     * @param condition
     *        The condition.
     * @param operator
     *        The operator.
     * @param value
     *        The comparison value.
     */
    public SATriggerCondition( Condition condition, String operator, String value ) {
        _condition = condition;
        _operator = operator;
        _value = value;
    }

    /**
     * Constructs a Trigger Condition Expression from an existing instance.
     *
     * @param triggerCondition
     *            The SATriggerCondition to copy.
     */
    public SATriggerCondition( SATriggerCondition triggerCondition ) {
        _condition = triggerCondition._condition;
        _operator = triggerCondition._operator;
        _value = triggerCondition._value;
    }

    /** Destroy the trigger condition expression object and free all memory held by it. */
    public void destroy() {
        _condition = null;
        _operator = null;
        _value = null;
    }

    /**
     * Retrieve the condition.
     *
     * @return The condition.
     */
    public Condition getCondition() {
        return _condition;
    }

    /**
     * Set the condition.
     *
     * @param condition
     *        The new condition.
     */
    public void setCondition( Condition condition ) {
        _condition = condition;
    }

    /**
     * Retrieve the operator.
     *
     * @return The operator.
     */
    public String getOperator() {
        return _operator;
    }

    /**
     * Set the operator.
     *
     * @param operator
     *        The new operator.
     */
    public void setOperator( String operator ) {
        _operator = operator;
    }

    /**
     * Retrieve the value.
     *
     * @return The value to compare the condition expression against.
     */
    public String getValue() {
        return _value;
    }

    /**
     * Set the value.
     *
     * @param conditionValue
     *        The comparison value to use.
     */
    public void setValue( String conditionValue ) {
        _value = conditionValue;
    }

    /**
     * Retrieve the SQL representation of the condition expression.
     *
     * @return a String representing the condition expression, in its SQL format.
     */
    public String getSQLString() {
        // Produces for example "EVENT_CONDITION('DBSize') > 1000"; the single spaces are what the
        // tokenizer in _parseTriggerConditions needs to split it.
        return new StringBuilder().append( SQL_EVENT_CONDITION_PREFIX ).append( _condition._sqlKeyword ).append( SQL_EVENT_CONDITION_SUFFIX ).append( ' ' ).append(
            _operator ).append( ' ' ).append( _value ).toString();
    }

    /**
     * Retrieve a human-readable representation of the condition.
     *
     * @return a String representing the condition expression, in said human-readable format.
     */
    public String getDisplayString() {
        return _condition._sqlKeyword + ' ' + _operator + ' ' + _value;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals( Object other ) {
        // exact same object being compared?
        if( other == this ) {
            return true;

        }
        // other must be non-null and the same class
        if( other == null || !other.getClass().equals( getClass() ) ) {
            return false;
        }
        SATriggerCondition condition2 = (SATriggerCondition)other;
        return _condition == condition2._condition
            && ( _operator == null ? condition2._operator == null : _operator.equals( condition2._operator ) )
            && ( _value == null ? condition2._value == null : _value.equals( condition2._value ) );
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal conditions always have equal hash codes.
        return Objects.hash( _condition, _operator, _value );
    }

}
