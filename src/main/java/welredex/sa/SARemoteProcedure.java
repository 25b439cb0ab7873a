/*
 * Identifies a stored procedure on a remote server by database, owner and name, and gives
 * procedures a display order through a locale-sensitive collator. Ordering compares name first and
 * owner second; database and server play no part, so equal names and owners on different databases
 * compare as 0.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.text.Collator;

import javax.swing.Icon;

public class SARemoteProcedure implements Comparable<SARemoteProcedure> {
    public SARemoteProcedure(
        SARemoteServer remoteServer, 
        String databaseName, 
        String owner, 
        String name
    ) {
        _remoteServer = remoteServer;
        _databaseName = databaseName;
        _owner = owner;
        _name = name;
    }
    
    public void destroy() {
        _remoteServer = null;
        _databaseName = null;
        _owner = null;
        _name = null;
    }
    
    public Icon getIcon(boolean isSelected) {
        return SAUtils.getIcon("proc", isSelected);
    }
    
    public String getDisplayName() {
        // Combines name and owner into one display string through SQLAnyUtils.
        return SQLAnyUtils.buildNameWithOwner(_name, _owner);
    }
    
    public SARemoteServer getRemoteServer() {
        return _remoteServer;
    }
    
    public String getDatabaseName() {
        return _databaseName;
    }
    
    public String getOwner() {
        return _owner;
    }
    
    public String getName() {
        return _name;
    }
    
    @Override
    public int compareTo(SARemoteProcedure other) {
        // Comparing an object with itself returns 0 at once, before any collation.
        if (other == this)
            return 0;
        
        String name = other.getName();
        int result = COLLATOR.compare(_name, name);
        if (result != 0)
            return result;
        
        // Procedures without an owner sort before those with one
        String ownerName = other.getOwner();
        // Example: two procedures named "p", owners null and "dba": the null-owner one returns -1
        // and sorts first.
        if (_owner == null)
            return ownerName == null ? 0 : -1;
        if (ownerName == null)
            return 1;
        
        return COLLATOR.compare(_owner, ownerName);
    }
    
    /**
     * One collator is shared by all instances and uses the JVM default locale.
     */
    protected static final Collator COLLATOR = Collator.getInstance();
    protected SARemoteServer _remoteServer;
    protected String _databaseName;
    protected String _owner;
    protected String _name;
}
