/*
 * Stand-in for the native library of the database server's tools. The library isn't here: calls
 * that ask a plain question get the plain answer for this machine (no FIPS library, no handheld
 * device software, the collations the stand-in accepts); calls that need the tools' own engines
 * (unload, extract, log file work, handheld devices) fail as a missing native library does, with
 * the UnsatisfiedLinkError that every caller catches.
 */
package com.sybase.sqlanywhere.util;

import java.util.ArrayList;
import java.util.List;

public class NativeSupport {
	/** The collations that the stand-in accepts; the first is the default character collation. */
	protected static final String[] COLLATIONS = { "UTF8BIN", "1252LATIN1", "ISO_1", "ISO_BINENG", "UCA" };
	protected static final String DEFAULT_NCHAR_COLLATION = "UCA";

	protected static UnsatisfiedLinkError missing(String function) {
		return new UnsatisfiedLinkError("The native tools library is not available: " + function);
	}

	/**
	 * Returns one record a collation: the name padded to 10 characters, a '+' or a blank for
	 * deprecated or not, then the description (none here).
	 */
	public static List<String> getCollations() {
		List<String> records = new ArrayList<String>();
		for (String name : COLLATIONS) {
			records.add(String.format("%-10s ", name));
		}
		return records;
	}

	public static String getDefaultCollation() {
		return COLLATIONS[0];
	}

	public static String getDefaultNCharCollation() {
		return DEFAULT_NCHAR_COLLATION;
	}

	public static boolean isFipsDLLAvailable() {
		return false;
	}

	public static boolean isJavaVMAvailable() {
		return false;
	}

	public static boolean ceIsInstalled() {
		return false;
	}

	public static int unloadDatabase(Object callback, String connectionString, int reloadType, String reloadFileName,
			String unloadDirectoryName, String newDatabaseFileName, int newPageSize, String newEncryptionKey,
			String newEncryptionAlgorithm, boolean newEncryptTables, String existingConnectionString, boolean unloadStructure,
			boolean unloadData, boolean orderData, boolean internalUnload, boolean internalReload,
			boolean removeEncryptionFromTables, boolean refreshMaterializedViews, boolean preserveIds, boolean makeAuxiliary,
			String engineName, String[] objectList) {
		throw missing("unloadDatabase");
	}

	public static int extractDatabase(Object callback, String connectionString, int reloadType, String reloadFileName,
			String extractDirectoryName, String newDatabaseFileName, int newPageSize, String newEncryptionKey,
			String newEncryptionAlgorithm, boolean newEncryptTables, String existingConnectionString, boolean extractStructure,
			boolean extractData, boolean orderData, boolean internalExtract, boolean internalReload,
			boolean removeEncryptionFromTables, boolean refreshMaterializedViews, int isolationLevel, String remoteUserName,
			boolean startSubscriptions, boolean includeForeignKeys, boolean includeProcedures, boolean includeTriggers,
			boolean includeViews, boolean fullyQualifiedPublications) {
		throw missing("extractDatabase");
	}

	public static int translateLogFile(Object callback, String logFileName, String encryptionKey, String sqlFileName,
			boolean includeUncommitted, boolean generateAnsiSQLOnly, boolean fromLastCheckpoint,
			boolean fromSpecifiedCheckpoint, String checkpointTime, boolean forAllUsers, boolean includeUsers, String users,
			boolean includeTriggerGenerated, boolean commentTriggerGenerated) {
		throw missing("translateLogFile");
	}

	public static int getLogFileSettings(Object settings, String databaseFileName, String encryptionKey) {
		throw missing("getLogFileSettings");
	}

	public static int setLogFileSettings(boolean isLogFileNameModified, boolean hasLogFileName, String logFileName,
			boolean isMirrorLogFileNameModified, boolean hasMirrorLogFileName, String mirrorLogFileName,
			boolean isStartingOffsetModified, String startingOffset, boolean isCurrentRelativeOffsetModified,
			String currentRelativeOffset, boolean isGenerationNumberModified, String generationNumber, boolean ignoreLtmOffset,
			boolean ignoreSQLRemoteOffset, boolean ignoreDBMLSyncOffset, String databaseFileName, String encryptionKey) {
		throw missing("setLogFileSettings");
	}

	public static int ceConnect() {
		throw missing("ceConnect");
	}

	public static void ceCancelConnect() {
		throw missing("ceCancelConnect");
	}

	public static void ceDisconnect() {
		throw missing("ceDisconnect");
	}

	public static boolean ceDoesFileExist(String fileName) {
		throw missing("ceDoesFileExist");
	}

	public static int ceCopyFile(Object helper, String sourceFileName, String destFileName) {
		throw missing("ceCopyFile");
	}

	public static void ceCancelCopyFile() {
		throw missing("ceCancelCopyFile");
	}

	public static List<String> ceGetMessageTypes() {
		throw missing("ceGetMessageTypes");
	}

	public static List<String> ceGetMessageTypeParameters(String messageType) {
		throw missing("ceGetMessageTypeParameters");
	}

	public static boolean ceSetMessageTypeParameter(String messageType, String name, String value) {
		throw missing("ceSetMessageTypeParameter");
	}
}
