package welredex.sa.plugin.profiling;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders cells in the Details Table.
 */
class DetailsCustomRenderer extends DefaultTableCellRenderer {
    /** Text alignment for cell's data. */
    protected int _alignment;

    /** Font for cell's data. */
    protected Font _font;

    /** True if the cell's data is to be color-coded. */
    protected boolean _colourCode = false;

    /** Padding for the cell */
    protected String _pad = ""; //$NON-NLS-1$

    protected static final String PLUS = "+"; //$NON-NLS-1$

    /** Constructor that sets the font and alignment for the cell.
     *
     * @param   alignment   SwingConstants alignment for the cell's text.
     *                      Values: CENTER, LEFT, RIGHT
     * @param   font        Font for the cell's text.
     */
    DetailsCustomRenderer(int alignment, Font font) {
        setOpaque(true); //MUST do this for background to show up.
        _alignment = alignment;
        _font = font;
    }

    /** Constructor that sets the font, alignment, and whether the cell
     * text is to be color-coded.
     *
     * @param   alignment   SwingConstants alignment for the cell's text.
     *                      Values: CENTER, LEFT, RIGHT
     * @param   font        Font for the cell's text.
     * @param   colourCode  If true, text is to be color-coded.
     */
    DetailsCustomRenderer(int alignment, Font font, boolean colourCode) {
        setOpaque(true); //MUST do this for background to show up.
        _alignment = alignment;
        _font = font;
        _colourCode = colourCode;
    }

    /** Constructor that sets the font, alignment, whether the cell
     * text is to be color-coded, and whether the cell's text is to
     * be padded on the right.
     *
     * @param   alignment   SwingConstants alignment for the cell's text.
     *                      Values: CENTER, LEFT, RIGHT
     * @param   font        Font for the cell's text.
     * @param   colourCode  If true, text is to be color-coded.
     * @param   pad         If true, text is to be padded on the right.
     */
    DetailsCustomRenderer(int alignment, Font font, boolean colourCode,
            boolean pad) {
        setOpaque(true); //MUST do this for background to show up.
        _alignment = alignment;
        _font = font;
        _colourCode = colourCode;
        _pad = pad ? " " : ""; //$NON-NLS-1$
    }

    /** Returns this cell.
     *
     * @param   table       The <code>JTable</code> that is asking the
     *                      renderer to draw; can be <code>null</code>.
     * @param   value       The value of the cell to be rendered.  It is
     *                      up to the specific renderer to interpret
     *                      and draw the value.  For example, if
     *                      <code>value</code>
     *                      is the string "true", it could be rendered as a
     *                      string or it could be rendered as a check
     *                      box that is checked.  <code>null</code> is a
     *                      valid value.
     * @param   isSelected  True if the cell is to be rendered with the
     *                      selection highlighted; otherwise false.
     * @param   hasFocus    If true, render cell appropriately.  For
     *                      example, put a special border on the cell, if
     *                      the cell can be edited, render in the color used
     *                      to indicate editing.
     * @param   row         The row index of the cell being drawn.  When
     *                      drawing the header, the value of
     *                      <code>row</code> is -1.
     * @param   column      The column index of the cell being drawn.
     * @return              This cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets the text from value, plus the selection colours and border;
        // every step below adjusts that result, so it has to run first.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        // Alignment and font are reapplied on every call because this one component is reused to
        // paint every cell of its column.
        setHorizontalAlignment(_alignment);

        if (_font != null) {
            setFont(_font);
        }

        // The text parsed here is the one the superclass produced from value, not value itself, so
        // a number with grouping separators or a decimal point won't parse and falls to the
        // neutral branch.
        if (_colourCode) {
            try {
                // Positive whole numbers get a leading plus sign, e.g. "5" shows as "+5" in green;
                // negative numbers already carry their minus sign and only change colour.
                if (Integer.valueOf(getText().trim()).intValue() > 0) {
                    setForeground(Color.green.darker());
                    setText(PLUS + getText() + _pad);
                }
                else if (Integer.valueOf(getText().trim()).intValue() < 0) {
                    setForeground(Color.red.darker());
                    setText(getText() + _pad);
                }
                else {
                    // The foreground is reset on every path because the shared component would
                    // otherwise keep the green or red from the previously painted cell.
                    setForeground(UIManager.getColor("Label.foreground")); //$NON-NLS-1$
                    setText(getText() + _pad);
                }
            }
            catch (NumberFormatException e) {
                setForeground(UIManager.getColor("Label.foreground")); //$NON-NLS-1$
                setText(getText() + _pad);
            }
        }
        else {
            // Without colour coding, the text is padded and the foreground set by the superclass
            // is kept.
            setText(getText() + _pad);
        }

        return this;
    }
}
