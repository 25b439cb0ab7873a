package welredex.sa.plugin.calendar;

import welredex.sa.plugin.Support;

/**
 * A check list of the days of the month for a schedule: days 1 to 31, then the last day of the
 * month, numbered 0. It uses the list of {@link DaysOfTheWeekChooser} with other rows.
 */
public class DaysOfTheMonthChooser extends DaysOfTheWeekChooser
{
    /** The number that stands for the last day of the month, whatever its length. */
    public static final int LAST_DAY_OF_THE_MONTH = 0;

    public DaysOfTheMonthChooser()
    {
        // Eight rows are visible without scrolling, one more than the week list shows.
        super(_getMonthDays(), _getMonthDayNames(), 8);
    }

    protected static int[] _getMonthDays()
    {
        // 32 rows: indexes 0 to 30 hold days 1 to 31, and index 31 holds 0 for the last day.
        int[] days = new int[32];
        for (int i = 0; i < 31; i++) {
            days[i] = i + 1;
        }
        days[31] = LAST_DAY_OF_THE_MONTH;
        return days;
    }

    protected static String[] _getMonthDayNames()
    {
        String[] names = new String[32];
        for (int i = 0; i < 31; i++) {
            names[i] = String.valueOf(i + 1);
        }
        names[31] = Support.getString("TBLC_LAST_DAY_OF_THE_MONTH");
        return names;
    }
}
