/*
 * Renders table cells right-aligned, in the given font when one is supplied. PercentData values
 * are shown as whole numbers, and any other value keeps the text the default renderer set.
 */
package welredex.sa.plugin.profiling;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PercentDataTableCellRenderer extends DefaultTableCellRenderer {
	protected Font _font = null;
	protected static DecimalFormat FMT = new DecimalFormat("##0");
	
	public PercentDataTableCellRenderer(Font font) {
		super();
		setOpaque(true);
		_font = font;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		if (_font != null) setFont(_font);

		if (value instanceof PercentData) {
			// The "##0" pattern drops the fraction by rounding. For example, 42.6 shows as 43 and
			// 0.3 as 0.
			setText(FMT.format(((PercentData)value).percent));
		}
		
		return this;
	}
}
