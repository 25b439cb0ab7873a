/* Stand-in for the documentation generator: writes index.html in the output folder, listing the
 * tables and views of the database (of one owner, or all) with their columns, read through JDBC
 * metadata. */
package com.sybase.sqldoc;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SQLDoc {

	public static void generateDocument(Connection connection, Config config, ProgressReporter reporter)
			throws SQLDocException {
		String options = config.getProperty("option", "");
		String owner = config.getProperty("OWNER", "");
		File file = new File(config.getDir(), "index.html");
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
			DatabaseMetaData meta = connection.getMetaData();
			List<String[]> tables = new ArrayList<String[]>();
			try (ResultSet rs = meta.getTables(null, owner.isEmpty() ? null : owner, "%",
					options.contains("y") ? null : new String[] { "TABLE", "VIEW" })) {
				while (rs.next()) {
					tables.add(new String[] { rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
							rs.getString("TABLE_TYPE"), rs.getString("REMARKS") });
				}
			}
			if (options.contains("p")) {
				tables.sort(Comparator.comparing((String[] t) -> t[1]));
			}
			reporter.setMaxLength(tables.size());
			String title = "Database " + escape(config.getProperty("DBN", ""));
			out.println("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>");
			out.println("<h1>" + title + "</h1>");
			for (int i = 0; i < tables.size(); i++) {
				String[] t = tables.get(i);
				reporter.setStatusString(t[0] + "." + t[1]);
				out.println("<h2>" + escape(t[0] + "." + t[1]) + " (" + escape(t[2]) + ")</h2>");
				if (t[3] != null && !options.contains("n")) {
					out.println("<p>" + escape(t[3]) + "</p>");
				}
				out.println("<table border=\"1\"><tr><th>Column</th><th>Type</th><th>Size</th><th>Nulls</th></tr>");
				try (ResultSet rs = meta.getColumns(null, t[0], t[1], "%")) {
					while (rs.next()) {
						out.println("<tr><td>" + escape(rs.getString("COLUMN_NAME")) + "</td><td>"
								+ escape(rs.getString("TYPE_NAME")) + "</td><td>" + rs.getInt("COLUMN_SIZE")
								+ "</td><td>" + escape(rs.getString("IS_NULLABLE")) + "</td></tr>");
					}
				}
				out.println("</table>");
				reporter.setProgress((i + 1) * 100 / tables.size());
			}
			out.println("</body></html>");
		} catch (SQLException | IOException e) {
			throw new SQLDocException(e.getLocalizedMessage(), e, false);
		}
		reporter.done();
	}

	protected static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
