/* Stand-in for the framework's service helpers: lists the accounts of this machine that a service may run as. */
package com.sybase.sqlanywhere.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

public class ServiceUtils {
	/** The names of the machine's user accounts; the current user alone when they can't be read. */
	public static Vector<String> getUsersList() {
		Vector<String> users = new Vector<>();
		try {
			for (String line : Files.readAllLines(Path.of("/etc/passwd"))) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					users.add(line.substring(0, line.indexOf(':') < 0 ? line.length() : line.indexOf(':')));
				}
			}
		} catch (IOException e) {
			users.add(System.getProperty("user.name"));
		}
		return users;
	}
}
