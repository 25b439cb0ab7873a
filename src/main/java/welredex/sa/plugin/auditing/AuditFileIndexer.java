package welredex.sa.plugin.auditing;

import com.welredex.mllv.MultiRandomAccessFile;
import com.sybase.util.Dbg;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.WeakHashMap;

/**
 * Indexes an audit log that may span several files by writing one pair of big-endian ints (entry
 * number, byte offset) per new audit entry to a temporary file, then maps that file read-only for
 * random access by row.
 */
class AuditFileIndexer implements Runnable {

    /* Constant to signify a property is unknown */
    protected static final int UNKNOWN = -1;

    /* The client in charge of this indexer */
    protected AuditFileIndexerClient _client;

    /* true if the index has already been built */
    protected boolean _indexIsBuilt = false;
    /* If the index is being built, then the thread doing the work */
    protected Thread _workerThread = null;

    /* The file the index is stored in */
    protected File _indexFile;

    /* All the files in the log */
    protected File[] _logFileNames;

    /* A cursor on the collage of files (the log) */
    protected MultiRandomAccessFile _logFile;

    /* The file's encoding (can be default) */
    protected String _fileEncoding = null;    

    /* The output stream used to write into the index file */
    protected OutputStream _out = null;

    protected IOException _ioException = null;

    /* The parser, used to scan the lines of audit entries */
    protected AuditLogLineParser _parser = new AuditLogLineParser();

    /* The storage for the line currently being worked on (when building the index) */
    protected StringBuilder _line = new StringBuilder();

    
    /* The number of the last audit entry that was indexed */
    protected int _lastAuditEntryNumber;


    /* Fields used for computing summary statistics of the log */

    /* Number of connections since the log was turned on */
    protected int _connectionCount;

    /* Number of failed connections since the log was turned on */
    protected int _failedConnectionCount;

    /* Number of messages since the log was turned on */
    protected int _messageCount;

    /* Number of DDL statements since the log was turned on */
    protected int _DDLCount;

    /* Number of trigger firings since the log was turned on */
    protected int _triggerCount;

    /* Number of option setting changes since the log was turned on */
    protected int _optionCount;

    /* Number of permissions checked since the log was turned on */
    protected int _permissionCount;

    /* Number of denied permissions since the log was turned on */
    protected int _deniedPermissionCount;
    
    /* Number of times auditing was enabled since the log was turned on */
    protected int _enableAuditingCount;
    
    /* Number of times auditing was disabled since the log was turned on */
    protected int _disableAuditingCount;


    /* Set once at least one line of the log parses as an audit entry */
    protected boolean _isValid;



    /* The index and memory mapped file that contains the indexes into the
       log file. There is one pair of entries per indexed audit entry:
       the even locations contain the audit entry number and the odd
       locations contain the offset of its line in the log file.
    */
    protected IntBuffer _cindex = null;
    
    /* The RandomAccessFile supporting the in-memory mapped file _cindex*/
    protected RandomAccessFile _cindexRAF = null;

    /* Total number of rows in the log */
    protected int _rowCount;

    /* Cache of lines read from the log file */
    protected WeakHashMap<Integer, WeakReference<String>> _lineCache = null;

    /* For each audit entry, whether it is an error
     * (key = audit entry number, value = Boolean object)
     */
    protected Hashtable<Integer, Boolean> _auditEntryErrorIndicators = null;

    

    /** Default constructor.
     * 
     * @param fileNames  names of the files in the log
     * @param fileEncoding the encoding of the log file (can be null for default)
     */
    AuditFileIndexer(File[] fileNames, String fileEncoding) throws IOException {
        // Only the log is opened here; the index exists after createIndex() has run and open() has
        // been called.
        this._logFileNames = fileNames;

        /* Store off the file encoding. */
        this._fileEncoding = fileEncoding;

        this._logFile = new MultiRandomAccessFile(_logFileNames);
    }

    /**
     * Create an instance of InputStreamReader using the file encoding set for
     * this audit log file.  Falls back to the default encoding if the
     * encoding is not supported.
     */
    protected BufferedReader createBufferedReaderForLogFile() {

        InputStreamReader myInputStreamReader;
        if (_fileEncoding == null) {
            myInputStreamReader = new InputStreamReader(_logFile);
        }
        else {
            try {
                myInputStreamReader = new InputStreamReader(_logFile,_fileEncoding);
            }
            catch (UnsupportedEncodingException x) {
                myInputStreamReader = new InputStreamReader(_logFile);
            }
        }
        return new BufferedReader(myInputStreamReader);
    }
    
    
    /** Release executable resources. */
    void close() {
        if (_cindexRAF != null) {
            try {
                _cindexRAF.close();
            }
            catch (IOException ioe) {
            }
            
            _cindexRAF = null;
        }
        _cindex = null;
        
        if (_logFile != null) {
            try {
                _logFile.close();
            }
            catch (IOException ioe) {
            }

            _logFile = null;
        }

        closeIndexFile();
        _indexFile = null;


        if (_lineCache != null) {
        	_lineCache.clear();
        }
    }
    
    
    /** Release all resources and make the object available for garbage collection. */
    void destroy() {
        close();

        // This throws a NullPointerException if scanLog() never ran, because the table is created
        // only there.
        _auditEntryErrorIndicators.clear();
        _auditEntryErrorIndicators = null;

    	_logFileNames = null;
        _client = null;
        _line = null;
        _parser = null;
        _workerThread = null;
    }


    /** Build the index of the log file.  The work is completed in another thread.
     */
    void createIndex(AuditFileIndexerClient client) throws IOException {

        /* Reset the counters. */
        
        /* Number of connections since the log was turned on */
        _connectionCount = 0;
        
        /* Number of failed connections since the log was turned on */
        _failedConnectionCount = 0;
        
        /* Number of messages since the log was turned on */
        _messageCount = 0;
        
        /* Number of DDL statements since the log was turned on */
        _DDLCount = 0;
        
        /* Number of trigger firings since the log was turned on */
        _triggerCount = 0;
        
        /* Number of option setting changes since the log was turned on */
        _optionCount = 0;
        
        /* Number of permissions checked since the log was turned on */
        _permissionCount = 0;
        
        /* Number of denied permissions since the log was turned on */
        _deniedPermissionCount = 0;
        
        /* Number of times auditing was enabled since the log was turned on */
        _enableAuditingCount = 0;
        
        /* Number of times auditing was disabled since the log was turned on */
        _disableAuditingCount = 0;


        /* Just in case. */
        if (_workerThread != null) {
            // The old worker gets at most one second to stop. After that a new worker starts
            // anyway, and both could write the shared fields.
            _workerThread.interrupt();
            try {
            	_workerThread.join(1000);
            }
            catch (InterruptedException ex) {
            }
        }

        /* Just in case. */
        if (_logFile == null) {
            _logFile = new MultiRandomAccessFile(_logFileNames);
        }

        /* Create the name of the temporary index file. */
        _indexFile = File.createTempFile("auditlog", ".cix");
        // Each createIndex() call makes a new temporary file. Old ones are removed only when the
        // JVM exits, or by run() after an interrupt.
        _indexFile.deleteOnExit();


        /* Cancel any old usage of the line cache. */
        if (_lineCache != null) {
        	_lineCache.clear();
        }

        /* Clear the line builder. */
        _line.setLength(0);

        _indexIsBuilt = false;

        if (_cindexRAF != null) {
            try {
                _cindexRAF.close();
            }
            catch (IOException x) {}
            _cindexRAF = null;
        }
        _isValid = false;
        // All state must be reset before start(), because the worker thread reads these fields as
        // soon as it runs.
        _client = client;
        


        /* Create the new thread. */
        _workerThread = new Thread(this, "Audit file indexer");
        _workerThread.start();
    }


    /** Interrupt the indexing thread, so that it ends as soon as possible. */
    void interrupt() {
        if (_workerThread != null) {
            _workerThread.interrupt();
        }
    }



    /** Open the file for queries.  The index file just created should already be closed. */
    void open() throws IOException {

        if (_cindexRAF == null) {
            _cindexRAF = new RandomAccessFile(_indexFile, "r");
            // The whole index is mapped read-only, and _cindex stays valid only while _cindexRAF
            // is open; close() clears both.
            _cindex = _cindexRAF.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, _cindexRAF.length()).asIntBuffer();
        }
        // The row count is worked out lazily from the file length, so it is recalculated after
        // each open().
        _rowCount = UNKNOWN;

        /* Begin storing lines from the file in its cache. */
        if (_lineCache != null) {
        	_lineCache.clear();
        }
        else {
        	_lineCache = new WeakHashMap<Integer, WeakReference<String>>();
        }
    }

    
    boolean isIndexCreated() {
    	return _indexIsBuilt;
    }
    
    
    /** Retrieve the total number of lines in the file.  This should be called
     * after open() is called; calling it before the file is opened throws
     * an IllegalStateException.
     */
    int getLineCount() {
        if (_rowCount == UNKNOWN) {
            try {
                if (_cindexRAF == null) {
                    throw new IllegalStateException("Attempted to get line count before opening");
                }

                /* Compute the total number of lines. */
                _rowCount = (int)(_cindexRAF.length() / 8);
            }
            catch (IOException x) {
                _rowCount = 0;
            }
        }

        return _rowCount;
    }



    /** Retrieve a line from the file.  This should be called after open() is
     * called. Line numbers are zero-based.  Returns null if the line could not be read.
     */
    AuditLogLineParser getLine(int line) throws ParseException {

        // The check allows line == _rowCount, which is one past the last row. If getLineCount()
        // has not run since open(), _rowCount is still UNKNOWN (-1), so every line fails this
        // check.
        if (line < 0 || line > _rowCount) {
            throw new IllegalArgumentException("Line number "+line+" out of bounds");
        }

        /* Examine the cache for this line, or try to re-read it from the file. */
        Integer jLine = line;
        String lineText = null;
        // Both the map and its values are weak, so a cached line can vanish at any time; a null
        // result means the line is read again from the log.
        WeakReference<String> refLineText = _lineCache.get(jLine);
        if (refLineText != null) {
        	lineText = refLineText.get();
        }
        
        AuditLogLineParser parser;
        try {
        	if (lineText == null) {
        		lineText = readLineFromLogFile(line);
        		_lineCache.put(jLine, new WeakReference<String>(lineText));
        	}
        	// The single shared parser is returned, so the result is overwritten by the next
        	// getLine() or indexing call and must be used before that.
        	parser = _parser;
        	parser.parse(lineText, false);
        }
        catch (IOException ioe) {
        	parser = null;
        }
        
        return parser;
    }


    /**
     * Determine if the audit record is an error
     */
    boolean isAuditRecordAnError(int auditRecordNumber) {
    	Boolean b = _auditEntryErrorIndicators.get(auditRecordNumber);
    	if (b == null) {
    		return false;
    	} else {
    		return b;
    	}
    }
    
    
    /**
     * Is the log file valid (so far)?
     * At least one line of it parsed as an audit entry.
     */
    boolean isLogFileValid() {
    	return _isValid;
    }
    
    
    /** Read a line from the logfile. */
    protected String readLineFromLogFile(int line) throws IOException {

        String lineString = null;
        
        try {
    		// The odd slot of row n is at 2n+1 and holds the line's byte offset. For example, row
    		// 3 reads int 7.
    		int lineOffset = _cindex.get(line * 2 + 1);
			lineString = readLineAtOffset(lineOffset);

    		/* Strip a leading byte order mark */
    		if (lineString.length() > 0 && lineString.charAt(0) == '\uFEFF') {
    			if (lineString.length() > 1) {
    				lineString = lineString.substring(1, lineString.length());
    			} else {
    				lineString = "";
    			}
    		}
        }
        catch (IndexOutOfBoundsException iobe) {
        	throw iobe;
        }
        
        return lineString;
    }
    
    
    /** Read a line from the logfile at a particular offset. */
    protected String readLineAtOffset(int offset) throws IOException {
    	BufferedReader reader = null;
        String lineString = null;

        /* Seek to the position in the logfile. */
        
        _logFile.seek(offset);
        // A new reader is built after each seek because a BufferedReader reads ahead, so an older
        // reader would hold data from the previous position.
        reader = createBufferedReaderForLogFile();
        StringBuilder lineBuilder = new StringBuilder(4096);

		String line = reader.readLine();
		if (line != null) {
			lineBuilder.append(line);
		}
        lineString = lineBuilder.toString();
        return lineString;
    }
    
    
    /** Read the details
     * 
     * @param line the line to read
     * @return the detail lines to display
     * @throws IOException 
     */
    String readDetailsFromLogFile(int line) throws IOException {

        StringBuilder details = new StringBuilder();
    	int lineOffset = UNKNOWN;

    	/*
    	 * Read from the line offset to the end of the audit record, and 
    	 * recognize each audit line and parse it
    	 */
    	
        Charset charset;
        if (_fileEncoding == null) {
        	charset = Charset.defaultCharset();
        }
        else {
        	try {
            	charset = Charset.forName(_fileEncoding);
        	}
        	catch (Exception x) {
        		/* If the encoding is somehow wrong then we will present the file anyway using the default */
            	charset = Charset.defaultCharset();
        	}
        }  	
		charset.name();

    	/* Define the decoder and add a catch for unmappable or malformed values. */
		CharsetDecoder decoder = charset.newDecoder();
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.onMalformedInput(CodingErrorAction.REPLACE);


        try {
    		lineOffset = _cindex.get(line * 2 + 1);
        }
        catch (IndexOutOfBoundsException iobe) {
            throw iobe;
        }

        byte[] lineBuffer = new byte[1024];
		ByteBuffer bb = ByteBuffer.allocate(lineBuffer.length);

		try {
			/*
			 * Position the imbedded RandomAccessFile at the lineOffset
			 */
			_logFile.seek(lineOffset);

			/*
			 * Record number of the audit record being read, used to detect its last line
			 */
			int lastRecordNumber = UNKNOWN;

			readLoop:
			while (true) {
				int bytesRead = _logFile.read(lineBuffer);
	
	
				/*
				 * If EOF (-1) then add the detail left in the buffer (if it is not a valid record line)
				 */
				if (bytesRead == -1) {
					bb.flip();
					if (bb.limit() > 0) {
						String lineString = decoder.decode(bb).toString();
						try {										
							_parser.parse(lineString,true);
						}
						catch (ParseException ex) {										
							details.append(removeAuditPrefixFromAuditLine(lineString)).append('\n');
						}
					}
					break;
				}

				/*
				 * Now process every byte in the buffer, each time we find a '\n'
				 */
				int startOffset = 0;
				for (int i = 0; i < bytesRead; i++) {
				
					/*
					 * Found an end of line; add this partial-line to the bb and then process it
					 */
					if (lineBuffer[i] == '\n') {
						// A line longer than 1024 bytes is truncated to what bb can hold.
						bb.put(lineBuffer,startOffset,Math.min(i-startOffset+1, bb.remaining()));
						startOffset = i + 1;

						/*
						 * Now process the line -- add its message, and when we are on the end
						 * of this audit record, then we're done.
						 */
						bb.flip();
						
						decoder.reset();					
						String lineString = decoder.decode(bb).toString();
						try {
							_parser.parse(lineString,true);
	
							if (_parser.getType() == 1 ||
								_parser.getType() == 2 ||
								_parser.getType() == 3 ||
								_parser.getType() == 8 ||
								_parser.getType() == 10 ||
								_parser.getType() == 11 ||
								_parser.getType() == 12 ||
								_parser.getType() == 7 ||
								_parser.getType() == 14) {

								/*
								 * These end the details unless they follow lines of a different record
								 */
								details.append(_parser.getMessage()).append('\n');
								// An ending type stops the details when it is the first parsed
								// line, or when it belongs to the same record as the lines before
								// it.
								if (lastRecordNumber == UNKNOWN || _parser.getAuditRecordNumber() == lastRecordNumber) {
									lastRecordNumber = UNKNOWN;
									break readLoop;
								}
							}
							else if (_parser.getType() == 9 ||
									_parser.getType() == 4 ||
									_parser.getType() == 5 ||
									_parser.getType() == 6 ||
									_parser.getType() == 13) {

								details.append(_parser.getMessage()).append('\n');
								// Type 5 ends the details only when it repeats the record number
								// of the line before it. Otherwise the record number is remembered
								// and reading continues.
								if (_parser.getType() == 5 && _parser.getAuditRecordNumber() == lastRecordNumber) {
									lastRecordNumber = UNKNOWN;
									break readLoop;
								}
	
								lastRecordNumber = _parser.getAuditRecordNumber();
							}
						}
						catch (ParseException ex) {
							details.append(removeAuditPrefixFromAuditLine(lineString)).append('\n');
						}
	
						bb.clear();
					}
				}

				/*
				 * Now add on any partial line left in this lineBuffer
				 */
				if (startOffset < bytesRead) {
					bb.put(lineBuffer,startOffset,Math.min(bytesRead-startOffset, bb.remaining()));
				}
			}
		}
		catch (CharacterCodingException ex) {
		}

		
        return details.toString();
    }

    
    /**
     * Remove the prefix that looks like: [future_test - 110]
     * This prefix is everything before and including the last end-bracket ("]").
     * There can be fudge before the prefix string (e.g. 1723434 108 <-- description)
     * So to be safe, we'll wack everything up to and including the bracket, or
     * any leading '-' characters when there is no bracket. 
     * 
     * @param line the audit line
     * @return the line without its prefix
     */
    protected String removeAuditPrefixFromAuditLine(String line) {
    	// The last ']' is used, so text before an earlier bracket is dropped too. For "x [a - 1]
    	// msg" the result is "msg".
    	int endOfSkipString = line.lastIndexOf("]");
    	if (endOfSkipString == -1) {
    		endOfSkipString = 0;
    		
    		/*
    		 * We don't have a prefix, so we just drop off any leading spaces and dashes
    		 */
    		line = line.trim();
        	// If the line is all dashes, endOfSkipString stays 0 and the whole line is returned.
        	for (int i = 0; i < line.length(); i++) {
                if (line.charAt(i) != '-') {
                	endOfSkipString = i;
                	break;
                }
            }
    	}
    	else {
    		endOfSkipString++;
    	}
    	return line.substring(endOfSkipString, line.length()).trim();
    }
    

    /** Scan through the log file, writing the index entries.
     */
    protected void scanLog() throws IOException, InterruptedException {
		int lineCount = 0;
		long totalLineOffset = 0;

        /* Clear the error indicators of any prior parse attempts. */
    	_auditEntryErrorIndicators = new Hashtable<Integer, Boolean>();
        _lastAuditEntryNumber = -999;
        
		/*
		 * Make a Charset from the encoding which is used below to make a charset decoder
		 */
        Charset charset;
        if (_fileEncoding == null) {
        	charset = Charset.defaultCharset();
        }
        else {
        	try {
            	charset = Charset.forName(_fileEncoding);
        	}
        	catch (Exception x) {
        		/*
        		 * If the encoding is somehow wrong then we will present the file anyway using the default.
        		 * The user can switch the charset and get it right.
        		 */
            	charset = Charset.defaultCharset();
        	}
        }
		charset.name();

        long time = System.nanoTime();
        long memory = Runtime.getRuntime().totalMemory();

        byte[] lineBuffer = new byte[8192];
		
		/*
		 * Define the decoder and add a catch for unmappable or malformed values.
		 */
		CharsetDecoder decoder = charset.newDecoder();
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.onMalformedInput(CodingErrorAction.REPLACE);

        
		ByteBuffer bb = ByteBuffer.allocate(lineBuffer.length);
		long lineLength = 0;

		try {
			/*
			 * The cursor traverses all the data in all the
			 * files as though there were one binary stream
			 */

			_logFile.seek(0);
		
			while (true)
			{				
				int bytesRead = _logFile.read(lineBuffer);


				/*
				 * If EOF (-1) then process any leftover partial-line
				 */
				if (bytesRead == -1) {
					bb.flip();
					if (bb.limit() > 0) {
						lineCount++;					
						// The offset is cast to int and stored as a 32-bit int, so logs past 2 GB
						// yield wrong offsets.
						if (! processLine(decoder.decode(bb).toString(),(int) totalLineOffset)) {
							break;
						}

						// At end of file the final line has no newline, so its length is the
						// carried bytes plus the bytes in bb. For example, 100 carried bytes plus
						// 20 in bb moves the offset by 120.
						totalLineOffset += lineLength + bb.limit();
						lineLength = 0;
					}
					break;
				}

				// The interrupt is checked once per 8192-byte read, so an interrupt sent by
				// createIndex() or interrupt() ends the scan within one buffer.
				if (_workerThread.isInterrupted()) {
					throw new InterruptedException();
				}
				
				/*
				 * Now process every byte in the buffer, each time we find a '\n'
				 */
				int startOffset = 0;
				for (int i = 0; i < bytesRead; i++) {
				
					/*
					 * Found an end of line; add this partial-line to the bb and then process it
					 */
					if (lineBuffer[i] == '\n') {
						lineCount++;

						/*
						 * It could be that there was a partial line previously added to the bb. So here we will
						 * add this new line to this partialLine and completed line and process it.
						 * This is especially important for multiple-byte character.
						 * We protect against getting more bytes than we can hold.
						 */
						if (bb.remaining() > 0) {
							// bb holds at most 8192 bytes, so a line longer than that is truncated
							// before decoding, while lineLength still counts every byte so the
							// offsets of later lines stay exact.
							if ((i - startOffset + 1) <= bb.remaining()) {

								/* Add in just this new line */
								bb.put(lineBuffer,startOffset,i-startOffset+1);
							}
							else {
								bb.put(lineBuffer,startOffset,bb.remaining());
							}
						}

						// lineLength counts the bytes of the current line, including any part
						// carried over from earlier buffers; the offset of the next line is the
						// running total of these.
						lineLength += i - startOffset + 1;
						startOffset = i + 1;

						/*
						 * Now process the line; stop scanning if the client asks to
						 */
						bb.flip();
						
						decoder.reset();					
						// A false return means the client answered IXRC_STOP; the scan returns at
						// once, so lines already indexed stay in the file and run() still marks
						// the index built.
						if (! processLine(decoder.decode(bb).toString(),(int) totalLineOffset)) {
							return;
						}
						
						totalLineOffset += lineLength;
						lineLength = 0;

						bb.clear();
					}
				} // end of processing this lineBuffer

				/*
				 * Now add on any partial line left in this lineBuffer
				 */
				if (startOffset < bytesRead) {
					// A line that spans reads is carried over in bb. Because bytes are joined
					// before decoding, a multi-byte character split across two reads still decodes
					// correctly.
					lineLength += bytesRead - startOffset;
					if (bb.remaining() > 0) {
						if ((bytesRead - startOffset) <= bb.remaining()) {
							bb.put(lineBuffer,startOffset,bytesRead-startOffset);
						}
						else {
							bb.put(lineBuffer,startOffset,bb.remaining());
						}
					}
				}
			}
		}
		catch (CharacterCodingException ex) {
		}

    }

    
    /**
     * Process an input line, clarifying between error lines and normal lines.
     * Returns false if the client asked to stop indexing.
     */
    protected boolean processLine(String lineString, int position) throws IOException {

    	try {
    		_parser.parse(lineString, true);

            int auditEntryNumber = _parser.getAuditRecordNumber();

            // The first line seen for an entry number is the one indexed and counted. Later lines
            // with the same number only update its error flag.
            if (_auditEntryErrorIndicators.get(auditEntryNumber) == null) {
            	_auditEntryErrorIndicators.put(auditEntryNumber, false);
        		_isValid = true;
        		
            	/* Make sure we are dealing with a new audit entry. */
                if (auditEntryNumber > -1 && auditEntryNumber != _lastAuditEntryNumber) {
                	/*
                	 * Determine what type of log entry it is, run counters on
                	 * it and then call a client routine to process it. 
                	 */
                	if (_parser.getType() == 1) {
                		_messageCount++;
                	}
                	else if (_parser.getType() == 4) {
                		_DDLCount++;
                	}
                	else if (_parser.getType() == 5) {
                		_triggerCount++;
                	}
                	else if (_parser.getType() == 6) {
                		_optionCount++;
                	}
                	else if (_parser.getType() == 7) {
                		_connectionCount++;
                	}
                	else if (_parser.getType() == 8) {
                		_permissionCount++;
                	}
                	else if (_parser.getType() == 9) {
                		_failedConnectionCount++;
                	}
                	else if (_parser.getType() == 10) {
                		_deniedPermissionCount++;
                	}
                	else if (_parser.getType() == 2) {
                		_enableAuditingCount++;
                	}
                	else if (_parser.getType() == 3) {
                		_disableAuditingCount++;
                	}

                	/*
                	 * Deal with this line as we should and return whether we are done (or should stop)
                	 */
                	if (_client != null) {
	                	// IXRC_REJECT keeps scanning but writes no index pair for this entry;
	                	// IXRC_STOP ends the scan. Any other result writes the pair.
	                	int result = _client.accept(_parser); 
	                	if (result == AuditFileIndexerClient.IXRC_REJECT) {
	                		return true;
	                	}
	                	if (result == AuditFileIndexerClient.IXRC_STOP) {
	                		return false;
	                	}
                	}

                	/*
                	 * Write this location in the logfile into the index
                	 */
                	writeInt(auditEntryNumber);
                	writeInt(position);
                    _lastAuditEntryNumber = auditEntryNumber;
                }
                return true;
            }

            /*
             * This line belongs to an audit entry already seen: record whether it is an error
             */
            _auditEntryErrorIndicators.remove(Integer.valueOf(auditEntryNumber));
            _auditEntryErrorIndicators.put(auditEntryNumber, _parser.isError());
            throw new ParseException("Line is the end of an existing audit record", 0);
        }
        catch (ParseException x) {
        	/*
        	 * Lines that do not parse, or that continue an existing audit entry, are not indexed
        	 */
        	return true;
        }
    }


    
    /** Retrieve the statistics summary objects. */
    int getMessageCount() {
    	return _messageCount;
    }
    int getDDLCount() {
    	return _DDLCount;
    }
    int getConnectionCount() {
    	return _connectionCount;
    }
    int getFailedConnectionCount() {
    	return _failedConnectionCount;
    }
    int getTriggerCount() {
    	return _triggerCount;
    }
    int getOptionCount() {
    	return _optionCount;
    }
    int getPermissionCount() {
    	return _permissionCount;
    }
    int getDeniedPermissionCount() {
    	return _deniedPermissionCount;
    }
    int getEnableAudtingCount() {
    	return _enableAuditingCount;
    }
    int getDisableAuditingCount() {
    	return _disableAuditingCount;
    }


    /** Write an integer to the output stream (big endian). */
    protected void writeInt(int value) throws IOException {
        // Big-endian order matches IntBuffer's default order when the mapped file is read back in
        // open().
        _out.write( (value >>> 24) & 0xff );
        _out.write( (value >>> 16) & 0xff );
        _out.write( (value >>>  8) & 0xff );
        _out.write( (value       ) & 0xff );
    }



    /***** RUNNABLE METHODS *****/

    /** Build the index file by scanning the log, which may consist of
     * multiple collated files.
     */
    @Override
    public void run() {

        boolean _forcedInterrupt = false;

        _out = null;

        try {
            _out = new BufferedOutputStream(new FileOutputStream(_indexFile));
            scanLog();
            // The stream must be closed before _indexIsBuilt is set and the client is notified, so
            // that open() maps a fully flushed file.
            closeIndexFile();
            
            /* The index file is built. */
            _indexIsBuilt = true;

            if (_client != null) {
            	_client.notifyIndexCreated();
            }
        }
        catch (InterruptedException ex) {
            _forcedInterrupt = true;
        }
        catch (IOException ex) {
        }
        catch (Throwable ex) {
        }
        finally {

            /* Clean up. */
            
            if (_out != null) {
                closeIndexFile();
                _out = null;
            }
            
            if (_forcedInterrupt) {
                // Only an interrupted index is deleted. After an I/O error a partial file stays,
                // but _indexIsBuilt remains false.
                _indexFile.delete();
            }
            
            // Cleared so the next createIndex() does not try to interrupt or join a thread that
            // has finished.
            _workerThread = null;
        }
    }
    
    
    /** Close the output stream into the file */
    protected void closeIndexFile() {
        if (_out != null) {
            try {
                _out.close();
                _out = null;
            }
            catch (IOException ex) {
            }
        }
        
    }


    protected boolean dbgEnabled() {
        return Dbg.isMessageTypeEnabled(getClass().getName());
    }

}
