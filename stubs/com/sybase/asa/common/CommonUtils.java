/* Stand-in for the shared utilities: runs an external program and passes its output to a logger. */
package com.sybase.asa.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class CommonUtils {

	/**
	 * Runs a program and waits for it, logging the header and then each line the program writes
	 * (standard output and error together).
	 *
	 * @param command the program and its arguments
	 * @param environment "NAME=value" entries replacing the environment, or null to inherit it
	 * @param directory the working directory, or null for the current one
	 * @param errorMessage the message of the exception thrown when the program cannot be started
	 *        or ends with a non-zero exit code
	 */
	public static void runProcess(MessageLogger logger, String header, String[] command,
			String[] environment, File directory, String errorMessage) throws ProcessException {
		logger.logHeader(header);
		ProcessBuilder builder = new ProcessBuilder(command).directory(directory).redirectErrorStream(true);
		if (environment != null) {
			Map<String, String> env = builder.environment();
			env.clear();
			for (String entry : environment) {
				int eq = entry.indexOf('=');
				env.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		int exitCode;
		try {
			Process process = builder.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = reader.readLine()) != null; ) {
					logger.log(line);
				}
			}
			exitCode = process.waitFor();
		} catch (IOException | InterruptedException e) {
			throw new ProcessException(errorMessage + " " + e.getLocalizedMessage(), e);
		}
		if (exitCode != 0) {
			throw new ProcessException(errorMessage + " (" + exitCode + ")", null);
		}
	}
}
