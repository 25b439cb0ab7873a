/*
 * Stand-in for the native library of the database server's tools. The library isn't here: calls
 * that ask a plain question get the plain answer for this machine (no FIPS library, no handheld
 * device software, the collations the stand-in accepts); the unload and the log file tools do
 * their work on the database stand-in's files (dbstandin.Unload, dbstandin.TransactionLog); calls
 * that need the tools' other engines (handheld devices) fail as a missing native library does, with
 * the UnsatisfiedLinkError that every caller catches. A tool's messages go to its callback's
 * messageReceived( String ); a failed tool returns a result other than 0.
 */
package com.sybase.sqlanywhere.util;

import dbstandin.RemoteUsers;
import dbstandin.TransactionLog;
import dbstandin.Unload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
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
		try {
			Unload.unload(connectionString, engineName, reloadType, reloadFileName, unloadDirectoryName, newDatabaseFileName,
				existingConnectionString, unloadStructure, unloadData, objectList, message -> message(callback, message));
			return 0;
		} catch (Exception e) {
			return failed(callback, e);
		}
	}

	/** Sends a message to a tool's callback, which has the method messageReceived( String ). */
	protected static void message(Object callback, String message) {
		try {
			callback.getClass().getMethod("messageReceived", String.class).invoke(callback, message);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can't send a message to " + callback, e);
		}
	}

	/** Tells the callback why a tool failed; returns the tool's result for a failure. */
	protected static int failed(Object callback, Exception e) {
		message(callback, (e.getMessage() != null) ? e.getMessage() : e.toString());
		return 1;
	}

	public static int extractDatabase(Object callback, String connectionString, int reloadType, String reloadFileName,
			String extractDirectoryName, String newDatabaseFileName, int newPageSize, String newEncryptionKey,
			String newEncryptionAlgorithm, boolean newEncryptTables, String existingConnectionString, boolean extractStructure,
			boolean extractData, boolean orderData, boolean internalExtract, boolean internalReload,
			boolean removeEncryptionFromTables, boolean refreshMaterializedViews, int isolationLevel, String remoteUserName,
			boolean startSubscriptions, boolean includeForeignKeys, boolean includeProcedures, boolean includeTriggers,
			boolean includeViews, boolean fullyQualifiedPublications) {
		// The unload part of the extract, of the tables that the remote user's subscriptions publish.
		try {
			Unload.unload(connectionString, null, reloadType, reloadFileName, extractDirectoryName, newDatabaseFileName,
				existingConnectionString, extractStructure, extractData, RemoteUsers.subscribedTables(connectionString, remoteUserName),
				message -> message(callback, message));
			return 0;
		} catch (Exception e) {
			return failed(callback, e);
		}
	}

	public static int translateLogFile(Object callback, String logFileName, String encryptionKey, String sqlFileName,
			boolean includeUncommitted, boolean generateAnsiSQLOnly, boolean fromLastCheckpoint,
			boolean fromSpecifiedCheckpoint, String checkpointTime, boolean forAllUsers, boolean includeUsers, String users,
			boolean includeTriggerGenerated, boolean commentTriggerGenerated) {
		try (Writer sql = new FileWriter(sqlFileName)) {
			TransactionLog.translate(new File(logFileName), sql, includeUncommitted, fromLastCheckpoint, fromSpecifiedCheckpoint ? checkpointTime : null,
				forAllUsers ? null : Arrays.asList(users.split(",")), includeUsers);
			message(callback, "Transaction log \"" + logFileName + "\" translated into \"" + sqlFileName + '"');
			return 0;
		} catch (IOException e) {
			return failed(callback, e);
		}
	}

	/** Tells the log settings of a database file to the settings' messageReceived, one message each. */
	public static int getLogFileSettings(Object settings, String databaseFileName, String encryptionKey) {
		for (String message : TransactionLog.describeSettings(databaseFileName)) {
			message(settings, message);
		}
		return 0;
	}

	public static int setLogFileSettings(boolean isLogFileNameModified, boolean hasLogFileName, String logFileName,
			boolean isMirrorLogFileNameModified, boolean hasMirrorLogFileName, String mirrorLogFileName,
			boolean isStartingOffsetModified, String startingOffset, boolean isCurrentRelativeOffsetModified,
			String currentRelativeOffset, boolean isGenerationNumberModified, String generationNumber, boolean ignoreLtmOffset,
			boolean ignoreSQLRemoteOffset, boolean ignoreDBMLSyncOffset, String databaseFileName, String encryptionKey) {
		try {
			TransactionLog.setSettings(databaseFileName, !isLogFileNameModified ? null : hasLogFileName ? logFileName : "",
				!isMirrorLogFileNameModified ? null : hasMirrorLogFileName ? mirrorLogFileName : "",
				isStartingOffsetModified && !startingOffset.isEmpty() ? String.valueOf(Long.parseLong(startingOffset)) : null,
				isGenerationNumberModified && !generationNumber.isEmpty() ? String.valueOf(Long.parseLong(generationNumber)) : null);
			return 0;
		} catch (java.sql.SQLException | NumberFormatException e) {
			return 1;
		}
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
