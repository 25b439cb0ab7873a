package welredex.sa.plugin.calendar;

import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JPanel;

/**
 * A check list of the days of the week for a schedule. Days are numbered as in
 * {@link Calendar#DAY_OF_WEEK}: 1 is Sunday and 7 is Saturday, listed from the locale's first day
 * of the week. {@link DaysOfTheMonthChooser} shares the list and its handling.
 */
public class DaysOfTheWeekChooser extends JPanel
{
    protected SQLAnyCheckTable _checkTable;

    /**
     * @param useFullNames <code>true</code> to show the full day names (for example in a wizard),
     *                     <code>false</code> to show the short ones.
     */
    public DaysOfTheWeekChooser(boolean useFullNames)
    {
        this(_getWeekDays(), _getWeekDayNames(useFullNames), 7);
    }

    /**
     * Builds the list with one row a day.
     *
     * @param days        the day numbers, in display order.
     * @param names       the text of each day's row.
     * @param visibleRows the number of rows shown without scrolling.
     */
    protected DaysOfTheWeekChooser(int[] days, String[] names, int visibleRows)
    {
        super(new BorderLayout());
        // One column with no header. Each row carries its day number as user data, which
        // setDayChecked and getCheckedDays read back.
        _checkTable = new SQLAnyCheckTable(new String[] { null });
        _checkTable.setTableHeader(null);
        for (int i = 0; i < days.length; i++) {
            _checkTable.addRow(new Object[] {
                new SQLAnyCheckIconTextUserData(false, true, null, names[i], Integer.valueOf(days[i])) });
        }
        Dimension size = _checkTable.getPreferredSize();
        // Height fits exactly visibleRows rows plus 4 px; with 16 px rows, 7 rows give 116 px.
        // Width is the table's own plus 24 px.
        size.height = _checkTable.getRowHeight() * visibleRows + 4;
        size.width += 24;
        _checkTable.getScrollPane().setPreferredSize(size);
        add(_checkTable.getScrollPane(), BorderLayout.CENTER);
    }

    public void destroy()
    {
        // The chooser cannot be used after this.
        _checkTable.destroy();
        _checkTable = null;
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The list is disabled too, since a panel's enabled state does not pass to its children.
        _checkTable.setEnabled(enabled);
    }

    public void addTableCheckListener(SQLAnyTableCheckListener listener)
    {
        _checkTable.addTableCheckListener(listener);
    }

    public void removeTableCheckListener(SQLAnyTableCheckListener listener)
    {
        _checkTable.removeTableCheckListener(listener);
    }

    /**
     * Checks or unchecks the given day; a number that is not listed is ignored.
     */
    public void setDayChecked(int day, boolean checked)
    {
        // Stops at the first matching row; day numbers are taken to be unique.
        for (int row = _checkTable.getRowCount() - 1; row >= 0; row--) {
            if (((Integer)_checkTable.getUserDataAt(row, 0)).intValue() == day) {
                _checkTable.setRowChecked(row, checked);
                return;
            }
        }
    }

    /**
     * Returns the numbers of the checked days, in display order.
     */
    public int[] getCheckedDays()
    {
        // Empty when nothing is checked.
        int[] rows = _checkTable.getCheckedRows();
        int[] days = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            days[i] = ((Integer)_checkTable.getUserDataAt(rows[i], 0)).intValue();
        }
        return days;
    }

    /**
     * The seven day numbers starting from the locale's first day of the week.
     */
    protected static int[] _getWeekDays()
    {
        int first = Calendar.getInstance().getFirstDayOfWeek();
        int[] days = new int[7];
        for (int i = 0; i < 7; i++) {
            // Rotates 1 to 7 to begin at first. For example, first = 2 gives 2, 3, 4, 5, 6, 7, 1.
            days[i] = (first - 1 + i) % 7 + 1;
        }
        return days;
    }

    protected static String[] _getWeekDayNames(boolean useFullNames)
    {
        DateFormatSymbols symbols = new DateFormatSymbols();
        // Both arrays are indexed by Calendar.SUNDAY to Calendar.SATURDAY.
        String[] allNames = useFullNames ? symbols.getWeekdays() : symbols.getShortWeekdays();
        int[] days = _getWeekDays();
        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            // Names follow the same rotated order as the day numbers.
            names[i] = allNames[days[i]];
        }
        return names;
    }
}
