/*
 * Plain data holder for one connection in a deadlock snapshot: the waiting connection and its
 * statement, the locked object, record, table and primary key, the connection owning the lock,
 * whether this connection was the victim, and a rollback operation count. All fields are public
 * and set once by the constructor. toString yields only the waiting connection id, so a list or
 * combo box shows each entry as that number.
 */
package welredex.sa;

public class SADeadlockedConnection {
    public long snapshotId;
    public String snapshotTimestamp;
    public int waitingConnectionId;
    public String waitingConnectionName;
    public String statement;
    public long objectId;
    public long recordId;
    public int owningConnectionId;
    public boolean isVictim;
    public String tableName;
    public String primaryKey;
    public int rollbackOperationCount;

    public SADeadlockedConnection( long snapshotId, String snapshotTimestamp, int waitingConnectionId, String waitingConnectionName, String statement, long objectId, long recordId, int owningConnectionId, boolean victim, String tableName, String primaryKey, int rollbackOperationCount ) {
        this.snapshotId = snapshotId;
        this.snapshotTimestamp = snapshotTimestamp;
        this.waitingConnectionId = waitingConnectionId;
        this.waitingConnectionName = waitingConnectionName;
        this.statement = statement;
        this.objectId = objectId;
        this.recordId = recordId;
        this.owningConnectionId = owningConnectionId;
        // The constructor's victim argument is stored in isVictim.
        this.isVictim = victim;
        this.tableName = tableName;
        this.primaryKey = primaryKey;
        this.rollbackOperationCount = rollbackOperationCount;
    }

    @Override
    public String toString() {
        return String.valueOf( waitingConnectionId );
    }
}
