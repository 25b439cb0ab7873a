/*
 * Wraps one JDBC ResultSet from an SAConnection and turns every SQLException into an SAException.
 * open runs the SQL through execute or executeQuery, chosen by _usesExecute, then caches the
 * metadata and column count and resets the row-tracking flags. next advances the cursor and keeps
 * _rowIndex, _isFirst and _isAfterLast up to date. The typed getters read the current row, so they
 * need a successful open and a true next first. close closes the producing statement, clears the
 * connection's current statement, commits if open was asked to, and returns every field to its
 * closed values.
 */
package welredex.sa;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class executes queries and processes the results.
 */
public class SAQuery
{
    //---------------------------------------------------------------------------
    //
    // Public methods
    //
    //---------------------------------------------------------------------------
    
    
    // Constructor
    public SAQuery(SAConnection saConnection)
    {
        // _usesExecute keeps its default of false here, so open goes through executeQuery.
        _saConnection = saConnection;
    }
    
    // Constructor
    public SAQuery(SAConnection saConnection, boolean usesExecute)
    {
        _saConnection = saConnection;
        _usesExecute = usesExecute;
    }
    

    // Cleanup the query if the client forgot to close it
    protected void finalize() throws Throwable
    {
        // Only an opened query is closed, so a query closed by the client is not closed a second
        // time when it is collected.
        if (_isOpened)
        {
            close();
        }
        
        super.finalize();
    }
    
    // Return the cursor position
    public int getRow() throws SAException
    {
        try
        {
            // The position comes from the driver's cursor, not from _rowIndex, and it needs an
            // opened query with a non-null result set.
            return _resultSet.getRow();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }

    // Return the column count for this query
    public int getColumnCount()
    {
        // Reads 0 before the first open, -1 after close, and otherwise the count cached by the
        // last open.
        return _columnCount;
    }
    
    // Open the query to set up the cursor by executing the given SQL
    public synchronized ResultSet open(String querySQL) throws SAException
    {
        // Delegates with no statement and commitOnClose false, so close never commits for this
        // form.
        open(querySQL, null);
        return _resultSet;
    }
    
    // Open the query to set up the cursor by executing the given SQL
    public synchronized ResultSet open(String querySQL, Statement statement) throws SAException
    {
        open(querySQL, statement, false);
        return _resultSet;
    }
    
    // Open the query to set up the cursor by executing the given SQL
    public synchronized ResultSet open(
        String querySQL,
        Statement statement,
        boolean commitOnClose) throws SAException
    {
        // The flag is stored before the SQL runs, so it still holds when the result set comes back
        // null.
        _commitOnClose = commitOnClose;

        // Execute the query
        if (_usesExecute)
        {
            // Which connection method runs the SQL depends only on the constructor's usesExecute
            // flag.
            _resultSet = _saConnection.execute(querySQL, statement);
        }
        else
        {
            _resultSet = _saConnection.executeQuery(querySQL, statement);
        }
        
        // A null result set returns early but still marks the query opened, so a later close()
        // performs any requested commit.
        if (_resultSet == null)
        {
            _isOpened = true;
            return null;
        }
        
        try
        {
            // Metadata is cached once per open, which lets getString(int) check column types
            // without asking the driver again.
            _metaData = _resultSet.getMetaData();
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
        
        try
        {
            _columnCount = _metaData.getColumnCount();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
        
        // _rowIndex 0 means no row has been fetched yet. next uses this value to detect the first
        // row.
        _isOpened = true;
        _rowIndex = 0;
        _isFirst = false;
        _isAfterLast = false;
        
        return _resultSet;
    }
    
    // Perform initialization using an existing result set
    public ResultSet open(ResultSet resultSet) throws SAException
    {
        // Unlike the SQL-based open, this overload is not synchronized and leaves _commitOnClose
        // at whatever the previous open set.
        _resultSet = resultSet;
        
        try
        {
            _metaData = _resultSet.getMetaData();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
        
        try
        {
            _columnCount = _metaData.getColumnCount();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
        
        _isOpened = true;
        _rowIndex = 0;
        _isFirst = false;
        _isAfterLast = false;
        
        return _resultSet;
    }
    
    // Close the query and release the cursor
    public void close()
    {
        // A query that is not open returns at once, so a second close does nothing.
        if (!_isOpened)
        {
            return;
        }
        
        Statement currentStatement;
        
        try
        {
            if (_resultSet != null)
            {
                // Closing the statement that produced the result set also releases the cursor. A
                // SQLException here is ignored, so the connection reset, the commit and the field
                // reset below still happen.
                currentStatement = _resultSet.getStatement();
                if (currentStatement != null)
                {
                    currentStatement.close();
                }
            }
        }
        catch (SQLException e)
        {
            // Any exception here should be ignored
        }
        
        // Clears whatever statement the connection recorded as current, even when no result set
        // was present.
        _saConnection._setCurrentStatement(null);
        
        // Commit
        if (_commitOnClose)
        {
            try
            {
                // A failed commit is swallowed, so close never throws and the query still ends up
                // closed.
                _saConnection.commit();
            }
            catch (SAException e)
            {
                // Can't do much if this fails
            }
        }
        
        // These values match the state of a query that has never been opened, except that the
        // column count becomes -1.
        _resultSet = null;
        _metaData = null;
        _columnCount = -1;
        _isOpened = false;
        _rowIndex = -1;
        _isFirst = false;
        _isAfterLast = false;
    }
    
    // Fetch the next record
    public boolean next() throws SAException
    {
        // With no result set, such as after close or after a SQL open that returned null, this
        // reports no more rows instead of failing.
        if (_resultSet == null)
        {
            return false;
        }
        
        boolean morePages = false;
        try
        {
            morePages = _resultSet.next();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
        
        // Trace with two rows: the first call sees _rowIndex 0, sets _isFirst and moves to 1. The
        // second clears _isFirst and moves to 2. The third returns false, sets _isAfterLast
        // because 2 > 0, and stores -1. On an empty set, _rowIndex is still 0, so _isAfterLast
        // stays false. A further call after the end sees -1 and clears _isAfterLast again.
        if (morePages)
        {
            _isFirst = (_rowIndex == 0);
            _rowIndex++;
        }
        else
        {
            _isAfterLast = (_rowIndex > 0);
            _rowIndex = -1;
        }
        
        return morePages;
    }
    
    public boolean isFirst()
    {
        return _isFirst;
    }
    
    public boolean isAfterLast()
    {
        return _isAfterLast;
    }
    
    // Check for a null value
    public boolean isNull(int columnIndex) throws SAException
    {
        try
        {
            // Fetches the value itself, so no earlier getter call is needed, unlike wasNull.
            return (_resultSet.getObject(columnIndex) == null);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Determine if the last retrieved value was null
    public boolean wasNull() throws SAException
    {
        try
        {
            // Refers to the last value read through any getter on the underlying result set.
            return _resultSet.wasNull();
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Generic fetch function
    public Object getObject(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getObject(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a byte
    public byte getByte(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getByte(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an object byte
    public Byte getByteObject(int columnIndex) throws SAException
    {
        try
        {
            // A primitive getter returns 0 for SQL NULL, so the object getters check wasNull right
            // after the read and return null instead. For example, a NULL column gives null here
            // but 0 from getByte. The short, integer, long and double variants below follow the
            // same pattern.
            byte b = _resultSet.getByte(columnIndex);
            if (_resultSet.wasNull())
                return null;
            else
                return Byte.valueOf(b);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a short
    public short getShort(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getShort(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an object short
    public Short getShortObject(int columnIndex) throws SAException
    {
        try
        {
            short s = _resultSet.getShort(columnIndex);
            
            if (_resultSet.wasNull())
            {
                return null;
            }
            else
            {
                return Short.valueOf(s);
            }
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an integer
    public int getInt(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getInt(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an object integer
    public Integer getIntegerObject(int columnIndex) throws SAException
    {
        try
        {
            int iValue = _resultSet.getInt(columnIndex);
            
            if (_resultSet.wasNull())
            {
                return null;
            }
            else
            {
                return Integer.valueOf(iValue);
            }
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a long
    public long getLong(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getLong(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an object long
    public Long getLongObject(int columnIndex) throws SAException
    {
        try
        {
            long lValue = _resultSet.getLong(columnIndex);
            
            if (_resultSet.wasNull())
            {
                return null;
            }
            else
            {
                return Long.valueOf(lValue);
            }
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a double
    public double getDouble(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getDouble(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read an object double
    public Double getDoubleObject(int columnIndex) throws SAException
    {
        try
        {
            double dValue = _resultSet.getDouble(columnIndex);
            
            if (_resultSet.wasNull())
            {
                return null;
            }
            else
            {
                return Double.valueOf(dValue);
            }
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a big decimal
    public BigDecimal getBigDecimal(int columnIndex) throws SAException
    {
        try
        {
            // No primitive fallback is needed because the BigDecimal getter already returns an
            // object.
            return _resultSet.getBigDecimal(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    // Read a string
    public String getString(int columnIndex) throws SAException
    {
        String result = null;
        
        try
        {
            result = _resultSet.getString(columnIndex);
        
            // Trim white space
            if (    (result != null) &&
                    (    (_metaData == null) ||
                        (_metaData.getColumnType(columnIndex) == Types.CHAR)))
            {
                result = result.trim();
            }
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
        
        return result;
    }
    
    // Read a string
    public String getString(String columnLabel) throws SAException
    {
        try
        {
            String result = _resultSet.getString(columnLabel);
            
            // Trim white space
            if (result != null)
            {
                // The label-based read trims every non-null value, whatever the column type.
                result = result.trim();
            }
            
            return result;
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    
    // Read a string
    public String getStringViaReader(int columnIndex) throws SAException
    {
        StringBuilder stringBuffer;
        
        try
        {
            // Get a reader object for this long varchar field
            Reader reader = _resultSet.getCharacterStream(columnIndex);
            // A null stream, for a NULL column, returns null rather than an empty string.
            if (reader == null)
            {
                return null;
            }
            BufferedReader bufferedReader = new BufferedReader(reader);
            
            // Read the stream
            int charInt;
            stringBuffer = new StringBuilder(512);
            // Characters are copied one at a time until the reader reports -1, into a builder that
            // starts with room for 512 characters and grows as needed.
            while ((charInt = bufferedReader.read()) != -1)
            {
                stringBuffer.append((char) charInt);
            }
        }
        catch (IOException e)
        {
            throw new SAException(e);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
        
        return stringBuffer.toString();
    }
    
    
    // Read a Java byte array
    public byte[] getBytes(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getBytes(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a Java byte array
    public byte[] getBytesViaStream(int columnIndex, int maxLength) throws SAException
    {
        try
        {
            // Get a input stream for the long binary field
            InputStream inputStream = _resultSet.getBinaryStream(columnIndex);
            if (inputStream == null)
            {
                return null;
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            
            // Read the stream
            int intCharacter;
            int length = 0;
            // At most maxLength bytes are read, and any further bytes in the stream are ignored.
            // For example, maxLength 4 with a 6-byte value keeps the first 4 bytes, and a 3-byte
            // value gives a 3-byte array. maxLength 0 returns an empty array.
            byte rawBuffer[] = new byte[maxLength];
            
            while (    (length < maxLength) &&
                       ((intCharacter = bufferedInputStream.read()) != -1))
            {
                rawBuffer[length] = (byte) intCharacter;
                length++;
            }
            
            // Copy into a program sized byte array
            byte byteArray[] = new byte[length];
            // Copying into an array of the exact length keeps the unused tail of the buffer out of
            // the result.
            System.arraycopy(rawBuffer, 0, byteArray, 0, length);
            return byteArray;
        }
        catch (IOException e)
        {
            throw new SAException(e);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a single character
    public char getChar(int columnIndex) throws SAException
    {
        try
        {
            String string = _resultSet.getString(columnIndex);
            // NULL and empty values both map to the '\0' character. Otherwise only the first
            // character is returned.
            if (    (string == null) ||
                    (string.isEmpty()))
            {
                return '\0';
            }
            else
            {
                return string.charAt(0);
            }
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    // Read a boolean
    public boolean getBoolean(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getBoolean(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException(e, _saConnection);
        }
    }
    
    
    // Read a boolean from a string associated with a yes/no answer
    public boolean isYes(int columnIndex) throws SAException
    {
        try
        {
            String string = _resultSet.getString(columnIndex);
            if (    (string == null) ||
                    (string.length() < 1))
            {
                return false;
            }
            else
            {
                // Only the first character counts, compared without case. So "yes", "Y" and "y"
                // give true, while "N", an empty string and NULL give false.
                return (Character.toUpperCase(string.charAt(0)) == 'Y');
            }
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a boolean from a string associated with a on/off answer
    public boolean isOn(int columnIndex) throws SAException
    {
        try
        {
            String string = _resultSet.getString(columnIndex);
            if (    (string == null) ||
                    (string.length() != 2))
            {
                return false;
            }
            else
            {
                return (string.equalsIgnoreCase(STR_ON));
            }
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a boolean from a character string
    public boolean isThisChar(int columnIndex, char desiredChar) throws SAException
    {
        try
        {
            String string = _resultSet.getString(columnIndex);
            if (    (string == null) ||
                    (string.length() != 1))
            {
                return false;
            }
            else
            {
                return (string.charAt(0) == desiredChar);
            }
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a date
    public Date getDate(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getDate(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a time
    public Time getTime(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getTime(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Read a time stamp
    public Timestamp getTimestamp(int columnIndex) throws SAException
    {
        try
        {
            return _resultSet.getTimestamp(columnIndex);
        }
        catch (SQLException e)
        {
            throw new SAException (e, _saConnection);
        }
    }
    
    
    // Get the column values as a string array, including any null values
    public String[] getValuesAsStringArray() throws SAException
    {
        // The array is sized from the column count cached at open. Array index i reads the 1-based
        // column i + 1 through getString(int), so CHAR values are trimmed and NULLs stay null.
        String result[] = new String[_columnCount];
        
        for (int i = 0; i < _columnCount; i++)
        {
            result[i] = getString(i + 1);
        }
        
        return result;
    }
    
    
    
    //---------------------------------------------------------------------------
    //
    // Protected members & constants
    //
    //---------------------------------------------------------------------------
    
    // Constants
    protected static final String STR_ON = "ON";
    
    // Members
    protected SAConnection _saConnection;
    protected boolean _usesExecute;
    /**
     * Set on every SQL-based open and read only by close.
     */
    protected boolean _commitOnClose;
    
    protected ResultSet _resultSet;
    protected ResultSetMetaData _metaData;
    protected int _columnCount;
    protected boolean _isOpened;
    /**
     * Holds 0 after open, the number of rows fetched so far while rows remain, and -1 once next
     * has run past the end or close has run.
     */
    protected long _rowIndex;
    protected boolean _isFirst;
    protected boolean _isAfterLast;
}
