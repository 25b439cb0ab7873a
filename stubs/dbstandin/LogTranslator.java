/* Stand-in for the database server's log translator, the program that the launcher "dbtran" beside
 * the classes starts: translates the transaction log of the database that the connection string
 * names (-c: its database file, else its database name in memory) into the output file (-n, which
 * -y lets it replace); with -ga, only the audit records. The stand-in's logs are not encrypted, so
 * an encryption key (-ek) is not needed. It writes what it did, or why it couldn't, and ends with
 * the exit code 0 or 1. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogTranslator {
	public static void main(String[] args) {
		ASAConnectionInfo info = new ASAConnectionInfo();
		String output = null;
		boolean replace = false;
		boolean audit = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "-y": replace = true; break;
				case "-ga": audit = true; break;
				case "-c": info.mergeConnectionString(args[++i]); break;
				case "-ek": i++; break;
				case "-n": output = args[++i]; break;
				// Any option other than these five ends the run with exit code 1, though the
				// server's translator accepts more options.
				default: _fail("Unknown option: " + args[i]);
			}
		}
		if (output == null || info.databaseFile == null && info.databaseName == null) {
			_fail("Usage: dbtran [-y] [-ga] -c \"DBF=file;...\"|\"DBN=name;...\" [-ek key] -n output");
		}
		File log = TransactionLog.fileOf(info.databaseFile, info.databaseName);
		if (log == null || !log.isFile()) {
			_fail("Transaction log not found: " + log);
		} else if (new File(output).exists() && !replace) {
			_fail("File \"" + output + "\" already exists; -y replaces it");
		}
		try (Writer writer = new FileWriter(output)) {
			TransactionLog.translate(log, writer, true, false, null, null, false, audit);
		} catch (IOException e) {
			_fail("Unable to translate \"" + log + "\": " + e.getMessage());
		}
		System.out.println("Transaction log \"" + log + "\" translated to \"" + output + "\"" + (audit ? ", its audit records only" : ""));
	}

	protected static void _fail(String message) {
		System.out.println(message);
		System.exit(1);
	}
}
