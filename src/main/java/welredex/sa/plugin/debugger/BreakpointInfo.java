/*
 * Holds a debugger BreakInfo alongside server, database, user and procedure names as public
 * fields; update copies all five fields from another instance, so an existing object can be
 * refreshed in place while keeping its identity.
 */
package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.BreakInfo;

public class BreakpointInfo {
	public String serverName = null;
	public String databaseName = null;
	public String userId = null;
	public String procName = null;
	public BreakInfo bi = null;
	
	
	public BreakpointInfo(String serverName, String databaseName, String userId, 
			                         String procName, BreakInfo bi) {
		this.serverName = serverName;
		this.databaseName = databaseName;
		this.userId = userId;
		this.procName = procName;
		this.bi = bi;
	}
	
	public void update(BreakpointInfo bInfo) {
		serverName = bInfo.serverName;
		databaseName = bInfo.databaseName;
		userId = bInfo.userId;
		procName = bInfo.procName;
		bi = bInfo.bi;
	}
	
}
