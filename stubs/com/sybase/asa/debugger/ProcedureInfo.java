/* Stand-in for the procedure debugger engine's description of a procedure, trigger or event that
 * can be debugged, and its procedure keys. A key holds the object's kind in its lowest three bits
 * and the object's id above them (a trigger: its table's id times TRIGGER_IDS plus its own id, as
 * the database's object ids are below TRIGGER_IDS). */
package com.sybase.asa.debugger;

public class ProcedureInfo {
	protected static final int STORED_PROCEDURE = 1;
	protected static final int TRIGGER = 2;
	protected static final int EVENT = 3;
	protected static final int JAVA_CLASS = 4;
	protected static final long TRIGGER_IDS = 1L << 30;

	public long procedureKeyId;
	public String name;
	public String owner;
	protected String _tableName;

	/** @param tableName the table of a trigger, null for others */
	public ProcedureInfo(long procedureKeyId, String name, String owner, String tableName) {
		this.procedureKeyId = procedureKeyId;
		this.name = name;
		this.owner = owner;
		_tableName = tableName;
	}

	/** The table of a trigger. */
	public String getTableName() {
		return _tableName;
	}

	protected static long key(long id, int kind) {
		return id * 8 + kind;
	}

	public static boolean isStoredProcedure(long key) {
		return key % 8 == STORED_PROCEDURE;
	}

	public static boolean isTrigger(long key) {
		return key % 8 == TRIGGER;
	}

	public static boolean isEvent(long key) {
		return key % 8 == EVENT;
	}

	public static boolean isJavaClass(long key) {
		return key % 8 == JAVA_CLASS;
	}

	public static long getProcedureKeyIdForStoredProcedureId(long procedureId) {
		return key(procedureId, STORED_PROCEDURE);
	}

	public static long getProcedureKeyIdForTriggerIdAndTableId(int triggerId, long tableId) {
		return key(tableId * TRIGGER_IDS + triggerId, TRIGGER);
	}

	public static long getProcedureKeyIdForEventId(int eventId) {
		return key(eventId, EVENT);
	}

	public static long getProcedureKeyIdForJavaClassId(long classId) {
		return key(classId, JAVA_CLASS);
	}

	public static long getStoredProcedureIdForProcedureKeyId(long key) {
		return key / 8;
	}

	public static long getTriggerIdForProcedureKeyId(long key) {
		return key / 8 % TRIGGER_IDS;
	}

	public static long getEventIdForProcedureKeyId(long key) {
		return key / 8;
	}
}
