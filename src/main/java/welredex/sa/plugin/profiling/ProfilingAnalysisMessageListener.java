package welredex.sa.plugin.profiling;

// Receives messages sent during the profiling analysis.

public interface ProfilingAnalysisMessageListener {
  /**
   * Called with each progress text produced while the profiling analysis runs.
   */
  public void messageUpdate(String s);
}
