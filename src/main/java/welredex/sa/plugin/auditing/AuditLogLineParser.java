/*
 * Parses one line of an audit listing into a record number, a category, a timestamp string, the
 * message text after the brackets and an error flag. parse must run before any getter. It checks
 * the line, matches one regular expression and maps the raw record type inside the brackets to a
 * category constant. It throws ParseException for malformed lines and also for completion lines
 * the caller asked to skip. Results live in instance fields that each parse call overwrites, so
 * one instance can be reused line by line. getDate converts the timestamp string lazily and caches
 * the result until the next parse.
 */
package welredex.sa.plugin.auditing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuditLogLineParser
{
    /**
     * Categories reported by getType. For several raw types, parse also reads a trailing flag
     * field to pick between a success category and an error category.
     */
    static final int MESSAGE            = 1;
    static final int ENABLE_AUDITING    = 2;
    static final int DISABLE_AUDITING   = 3;
    static final int DDL                = 4;
    static final int TRIGGER            = 5;
    static final int OPTION             = 6;
    static final int CONNECTION         = 7;
    static final int PERMISSION         = 8;
    static final int CONNECTION_ERROR   = 9;
    static final int PERMISSION_ERROR   = 10;
    static final int USER_CHECK         = 11;
    static final int USER_CHECK_ERROR   = 12;
    static final int SET_USER           = 13;
    static final int AUDIT_OPTIONS      = 14;
    
    /**
     * Raw record type codes as they appear in the second number inside the brackets. parse
     * compares the number in matcher group 3 against these.
     */
    static final int AUDIT_STRING               = 0;
    static final int AUDIT_ENABLE_AUDITING      = 1;
    static final int AUDIT_SET_PUB_OPTION       = 2;
    static final int AUDIT_OP_ATTEMPT           = 3;
    static final int AUDIT_OP_SUCCESS           = 4;
    static final int AUDIT_PERM_CHECK           = 5;
    static final int AUDIT_USER_CHECK           = 6;
    static final int AUDIT_CONNECTION           = 7;
    static final int AUDIT_SETUSER              = 8;
    static final int AUDIT_TRIGGER              = 9;
    static final int AUDIT_SET_AUDIT_OPTIONS    = 10;

    /**
     * Shared by every instance. It reads timestamps of the form year-month-day hour:minute:second,
     * with dashes, after parse has turned slashes into dashes.
     */
    protected static SimpleDateFormat   _dateParser         = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Group 1 is the text before the bracket and holds the timestamp. Groups 2 and 3 are the
     * record number and the raw type. Group 4 is the rest inside the bracket, starting at its
     * comma. Group 5 is the text after the bracket. Because group 4 is greedy, it runs to the last
     * closing bracket on the line. For example, "... [12,7,u,1] text" gives "12", "7", ",u,1" and
     * " text".
     */
    protected static Pattern            _auditLineParser    = Pattern.compile("(.*)\\[([0-9]+),([0-9]+)(.*)\\](.*)");
    
    protected String    _line;
    /**
     * Text between the last "-- " and the last '.' in group 1, with slashes replaced by dashes.
     * getDate converts it.
     */
    protected String    _dateString;
    /**
     * Left unchanged when parse throws, so it is only meaningful after a successful parse.
     */
    protected int       _type;
    protected int       _auditRecordNumber;
    protected String    _message;
    protected boolean   _isError;
    /**
     * Cache for getDate. parse resets it to null so that a reused instance never returns the
     * previous line's date.
     */
    protected Date      _date;
    
    /**
     * Fields get their values only from parse.
     */
    AuditLogLineParser() {
    
        //
        // Do nothing.
        //
    }
    
    /**
     * The includeCompletions flag decides whether completion lines become MESSAGE records or are
     * rejected. When it is false, every AUDIT_OP_SUCCESS line and every AUDIT_TRIGGER line with
     * flag 1 ends in a ParseException. Callers must therefore treat that exception as "skip this
     * line", not only as a format error.
     */
    void parse(String line, boolean includeCompletions) throws ParseException
    {
        //
        // Do some basic validation.
        //

        if (!line.contains("AUDIT")) {
            // This is a substring test anywhere in the line. It runs before the regex so that
            // non-audit lines are rejected cheaply.
            throw new ParseException("Line is not an audit record line", 0);
        }
        
        //
        // There is a weird character preceeding each line if it is a new file. To fix this, check for the
        // byte mark order and remove it!
        //
        if (line.charAt(0) == '\uFEFF') {
            // The byte order mark appears at the start of a new file. It must be removed
            // explicitly because trim only strips characters up to the space character, and U+FEFF
            // is above that. The AUDIT check guarantees the line is not empty, so charAt(0) is
            // safe to call.
            _line = line.substring(1, line.length()).trim();
        } else {
            _line = line.trim();
        }
        _date = null;
        // Cleared for each line. Only the error branches below set it again.
        _isError = false;
        
        Matcher     matcher = _auditLineParser.matcher(_line);
        
        if (matcher.matches()) {

            String  dateString = matcher.group(1).trim();
            
            //
            // Extract the date.
            //
            int     dateStartPos = dateString.lastIndexOf("-- ");
            // Example: group 1 ending in "-- yyyy/MM/dd HH:mm:ss.fff" yields "yyyy-MM-dd
            // HH:mm:ss". The fractional seconds after the last dot are dropped.
            int     dateEndPos = dateString.lastIndexOf(".");
            
            if (dateStartPos != -1 && dateEndPos != -1) {
                _dateString = dateString.substring(dateStartPos + 3, dateEndPos).replace('/', '-');
            }
            else {
                throw new ParseException("Line is a badly formatted audit line: /n" + _line + "/n", 0);
            }
            //
            // Retrieve the audit entry number.
            //
            try {
                // The variable dateString is reused for each group in turn. The regex already
                // limits groups 2 and 3 to digits, so the catch blocks below only fire when a
                // number exceeds the int range.
                dateString = matcher.group(2).trim();
                _auditRecordNumber = Integer.parseInt(dateString);
            }
            catch(NumberFormatException e)
            {
                throw new ParseException("Bad audit entry number: /n" + dateString + "/n", 0);
            }
            
            //
            // Extract the audit record type.
            //
            int auditRecordType;
            
            try {
                dateString = matcher.group(3).trim();
                auditRecordType = Integer.parseInt(dateString);
            }
            catch(NumberFormatException e)
            {
                throw new ParseException("Bad audit record type: /n" + dateString + "/n", 0);
            }
            
            //
            // Extract the rest of the entry.
            //
            dateString = matcher.group(4).trim();
            
            // An unmatched raw type still reaches the message step below without setting _type.
            if (auditRecordType == AUDIT_STRING) {
                _type = MESSAGE;
            }
            else if (auditRecordType == AUDIT_ENABLE_AUDITING) {
                //
                // Enabled or disabled, depending on the contents of dateString.
                //
                int tempPos = dateString.indexOf(",");
                
                // Only the text after the first comma counts here, because this branch uses
                // indexOf rather than lastIndexOf. For example, ",1" enables auditing, while ",0",
                // "," or ",x,1" all disable it.
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_ENABLE_AUDITING audit line: /n" + _line + "/n", 0);
                }
                else {
                    String enabled = dateString.substring(tempPos + 1, dateString.length()).trim();
                    
                    if (enabled.equals("1")) {
                    
                        _type = ENABLE_AUDITING;
                    }
                    else {
                        _type = DISABLE_AUDITING;
                    }
                }
            }
            else if (auditRecordType == AUDIT_SET_PUB_OPTION) {
                //
                // Option change.
                //
                _type = OPTION;
            }
            else if (auditRecordType == AUDIT_OP_ATTEMPT) {
                //
                // DDL operation attempt.
                //
                _type = DDL;
            }
            else if (auditRecordType == AUDIT_OP_SUCCESS) {
                //
                // Info. is just a DDL op success or fail.
                //
                int tempPos = dateString.lastIndexOf(",");
                
                // The flag is the last comma-separated field. For example, ",a,b,0" gives "0",
                // which marks the operation as failed.
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_OP_SUCCESS audit line: /n" + _line + "/n", 0);
                }
                else {
                    String      completed = dateString.substring(tempPos + 1, dateString.length()).trim();

                    if (completed.equals("0")) {
                        
                        _isError = true;
                    }
                }
                
                //
                // If the caller does not want completions, then just throw.
                //
                
                if (!includeCompletions) {
                    // This throw also covers failed operations, so when completions are excluded,
                    // a failed operation is skipped rather than reported.
                    throw new ParseException("Line is a success line and can be skipped.", 0);
                }
                
                // A completion is reported as a plain MESSAGE. Its failure shows only through
                // isError.
                _type = MESSAGE;
            }
            else if (auditRecordType == AUDIT_PERM_CHECK) {
                //
                // Info. is permission check success or fail.
                //
                int tempPos = dateString.lastIndexOf(",");
                
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_PERM_CHECK audit line: /n" + _line + "/n", 0);
                }
                else {
                    String      success = dateString.substring(tempPos + 1, dateString.length()).trim();
                    // Only an exact "1" counts as success. Any other last field, such as "0" or
                    // "", yields PERMISSION_ERROR and sets the error flag.
                    if (success.equals("1")) {
                        _type = PERMISSION;
                    }
                    else {
                        _type = PERMISSION_ERROR;
                        _isError = true;
                    }
                }
            }
            else if (auditRecordType == AUDIT_USER_CHECK) {
                //
                // Info. is user check success or fail.
                //
                int tempPos = dateString.lastIndexOf(",");
                
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_USER_CHECK audit line: /n" + _line + "/n", 0);
                }
                else {
                    String      success = dateString.substring(tempPos + 1, dateString.length()).trim();
                    // The success rule is the same as for permission checks: only "1" succeeds.
                    if (success.equals("1")) {
                        _type = USER_CHECK;
                    }
                    else {
                        _type = USER_CHECK_ERROR;
                        _isError = true;
                    }
                }
            }
            else if (auditRecordType == AUDIT_CONNECTION) {
                //
                // The success is a successful connection and the failure indicates a failed connection.
                //
                int     tempPos = dateString.lastIndexOf(",");
                
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_CONNECTION audit line: /n" + _line + "/n", 0);
                }
                else {
                    String      success = dateString.substring(tempPos + 1, dateString.length()).trim();
                    // The success rule is the same again: anything but "1" is a failed connection.
                    if (success.equals("1")) {
                        _type = CONNECTION;
                    }
                    else {
                        _type = CONNECTION_ERROR;
                        _isError = true;
                    }
                }
            }
            else if (auditRecordType == AUDIT_SETUSER) {
                //
                // Info. is the user successfully changed.
                //
                _type = SET_USER;
            }
            else if (auditRecordType == AUDIT_TRIGGER) {
                //
                // Info. is trigger start or trigger completion.
                //
                int tempPos = dateString.lastIndexOf(",");
                
                if (tempPos == -1) {
                    throw new ParseException("Line is a badly formatted AUDIT_TRIGGER audit line: /n" + _line + "/n", 0);
                }
                else {
                    String      completed = dateString.substring(tempPos + 1, dateString.length()).trim();
                    // Flag "1" means the trigger completed. Any other value is treated as a
                    // trigger start and reported as TRIGGER, whatever includeCompletions says.
                    if (completed.equals("1")) {
                        //
                        // Trigger completed.
                        //
                        
                        //
                        // If the caller does not want completions, then just throw.
                        //
                        if (!includeCompletions) {
                            throw new ParseException("Line is a trigger completion line and can be skipped.", 0);
                        }
                        _type = MESSAGE;
                    }
                    else {
                        _type = TRIGGER;
                    }
                }
            }
            else if (auditRecordType == AUDIT_SET_AUDIT_OPTIONS) {
                //
                // Option change.
                //
                _type = AUDIT_OPTIONS;
            }
            // Reached only when no branch above has thrown.
            _message = matcher.group(5).trim();
        }
        else {
            throw new ParseException("Line is a badly formatted audit line: /n" + _line + "/n", 0);
        }
    }

    String getLine() {
        return _line;
    }
    
    /**
     * The first call converts _dateString. Later calls return the cached Date until parse runs
     * again and resets the cache.
     */
    Date getDate() throws ParseException 
    {
        if (_date == null) {
            _date = getDateFromString(_dateString);
        }
        return _date;
    }
    
    /**
     * The ParseException from SimpleDateFormat is caught and replaced by one that names the
     * offending text. The throw inside the try is caught the same way. DateFormat.parse(String)
     * may stop before the end of the text, so trailing characters do not cause an error.
     */
    protected Date getDateFromString(String dateString) throws ParseException
    {
        ParseException  parseException = null;
    
        try {
            Date    date =  _dateParser.parse(dateString);
            
            if (date == null) {
                throw new ParseException("Malformed timestamp: " + dateString, 0);
                
            }
            return date;
        }
        catch (ParseException e) {
            throw new ParseException("Malformed timestamp: " + dateString, 0);
        }
    }
    
    /**
     * Valid only after parse has returned normally.
     */
    int getType() {
        return _type;
    }
    
    String getMessage() {
        return _message;
    }
    
    /**
     * Taken from the first number inside the brackets.
     */
    int getAuditRecordNumber() {
        return _auditRecordNumber;
    }
    
    /**
     * True for failed operations and for failed permission, user and connection checks.
     */
    boolean isError() {
        return _isError;
    }

} // class AuditLogLineParser
