package welredex.sa.plugin.auditing;

/** Indexer client interface to be implemented by a class in charge of an AuditFileIndexer. */
public interface AuditFileIndexerClient {

	/**
	 * Return values for accept(): specify the result of making an index. 
	 */

	/** Client wants to accept this row and stay on */
	public static final int IXRC_ACCEPT = 1;
	
	/** Client does not want to accept this row (but stay on) */
	public static final int IXRC_REJECT = 2;
	
	/** Client wants to stop indexing */
	public static final int IXRC_STOP = 3;
	
	
	/** Accept this parsed line and return an IXRC_* result */
    int accept(AuditLogLineParser parser);
    
    
    /** Report to the client that index has been created */
    void notifyIndexCreated();
}
