/*
 * Holds the choices for a profiling analysis: the database analysed, the analysis database and its
 * file, an output filename, a description, and which profiling kinds are enabled, with an
 * application profiling level.
 */
package welredex.sa.plugin.profiling;

import welredex.sa.SADatabase;

public class AnalysisParameters {
	String analysisFilename;
	String description;
	SADatabase databaseBeingAnalyzed;
	boolean procedureProfiling;
	boolean databaseApplicationProfiling;
	int databaseApplicationProfilingLevel;
	boolean overallDatabaseProfiling;
	String analysisDatabaseFilename;
	SADatabase analysisDatabase;

	public AnalysisParameters() {
		analysisFilename = null;
		description = "";
		databaseBeingAnalyzed = null;
		procedureProfiling = false;
		databaseApplicationProfiling = false;
		databaseApplicationProfilingLevel = 0;
		overallDatabaseProfiling = false;
		analysisDatabaseFilename = null;
		analysisDatabase = null;
	}

	/**
	 * Drops only the two database references; filenames, flags and the description remain.
	 */
	public void releaseResources() {
		databaseBeingAnalyzed = null;
		analysisDatabase = null;
	}
}
