/*
 * Wraps a double percent so PercentDataTableCellRenderer can recognize and format it.
 */
package welredex.sa.plugin.profiling;

public class PercentData {
	public double percent = 0;

	public PercentData(double percent) {
		this.percent = percent;
	}
}
