/* Stand-in for the procedure debugger engine's description of a Java class that can be debugged. */
package com.sybase.asa.debugger;

public class ClassInfo {
	/** The class's procedure key (see ProcedureInfo). */
	public long id;
	public String name;

	public ClassInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
