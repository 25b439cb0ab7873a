package welredex.sa.plugin.tracing;

import com.sybase.sqlanywhere.util.SQLAnyCheckable;

/**
 * Data model for a check box shown in a table cell. Includes data for:
 *
 * 1. Display as checked or unchecked
 * 2. Enabled or disabled
 *
 * @see SQLAnyCheckable
 */
public class TableCellCheckData implements SQLAnyCheckable
{

    // if the check box is checked in the table
    public boolean _isChecked;

    // If the check box is enabled in the table
    public boolean _isCheckEnabled;


    /**
     * Constructor.
     */
    public TableCellCheckData (boolean checked, boolean enabled)
    {
        // Both flags are public fields as well, so callers may change them without going through
        // the setters.
        _isChecked = checked;
        _isCheckEnabled = enabled;
    }


    /**
     * Return the string that represents this object, which for
     * TableCellCheckData is the empty string.
     */
    public String toString()
    {
        // The empty text keeps the cell from showing any label beside the check box; the state is
        // read through isChecked and isCheckEnabled.
        return "";
    }


    /**
     * Returns true if the check box in the table cell is checked
     */
    public boolean isChecked()
    {
        return _isChecked;
    }


    /**
     * Specify if the check box is to appear checked in the table cell.
     */
    public void setChecked (boolean checked)
    {
        _isChecked = checked;
    }


    /**
     * Returns true if the check box is enabled in the table cell
     */
    public boolean isCheckEnabled()
    {
        return _isCheckEnabled;
    }


    /**
     * Specify if the check box is to be enabled in the table cell.
     */
    public void setCheckEnabled (boolean enabled)
    {
        _isCheckEnabled = enabled;
    }
}
