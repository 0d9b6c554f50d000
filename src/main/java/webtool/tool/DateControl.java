/*
 * Swing panel for editing a point in time as month, day, year, 12-hour hour, minute and AM/PM,
 * using the default Calendar. The constructor splits a millisecond timestamp into the combo boxes
 * and the year field. getTimestamp rebuilds milliseconds from them, starting from the stored time,
 * so its milliseconds carry over while seconds become zero.
 */
package webtool.tool;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

class DateControl extends JPanel {
    private final static String STR_JAN = WebtoolConstants.get("jan");
    private final static String STR_FEB = WebtoolConstants.get("feb");
    private final static String STR_MAR = WebtoolConstants.get("mar");
    private final static String STR_APR = WebtoolConstants.get("apr");
    private final static String STR_MAY = WebtoolConstants.get("may");
    private final static String STR_JUN = WebtoolConstants.get("jun");
    private final static String STR_JUL = WebtoolConstants.get("jul");
    private final static String STR_AUG = WebtoolConstants.get("aug");
    private final static String STR_SEP = WebtoolConstants.get("sep");
    private final static String STR_OCT = WebtoolConstants.get("oct");
    private final static String STR_NOV = WebtoolConstants.get("nov");
    private final static String STR_DEC = WebtoolConstants.get("dec");
    private final static String STR_AM = WebtoolConstants.get("am");
    private final static String STR_PM = WebtoolConstants.get("pm");
    private final static String NL_0 = "0";

    /**
     * Timestamp given to the constructor. getTimestamp uses it for the fallback year and the
     * milliseconds.
     */
    long time;
    JComboBox month;
    JComboBox day;
    JComboBox hour;
    JComboBox min;
    JComboBox ampm;
    JTextField year;

    DateControl (long time) {
        this.time = time;
        Date date = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        month = new JComboBox(new Object[] {STR_JAN, STR_FEB, STR_MAR, STR_APR,
                                            STR_MAY, STR_JUN, STR_JUL, STR_AUG,
                                            STR_SEP, STR_OCT, STR_NOV, STR_DEC});
        int x = c.get (Calendar.MONTH);
        // Calendar.MONTH is zero-based, matching the index of the month names.
        month.setSelectedIndex(x);

        Vector<Integer> v = new Vector<Integer>();
        for (int i=1; i<=31; i++) v.add(new Integer(i));
        day = new JComboBox(v);
        // Days 1 to 31 sit at indexes 0 to 30.
        x = c.get (Calendar.DAY_OF_MONTH) - 1;
        day.setSelectedIndex(x);

        year = new JTextField(Integer.toString(c.get (Calendar.YEAR)));

        Vector<String> vh = new Vector<String>();
        for (int i=1; i<=12; i++) {
            // Single-digit hours get a leading space and minutes a leading '0', so every entry has
            // two characters.
            if (i < 10) vh.add(" " + Integer.toString(i));
            else vh.add(Integer.toString(i));
        }
        hour = new JComboBox(vh);
        // Calendar.HOUR runs 0 to 11 with 0 meaning twelve. So 3 o'clock selects index 2 ('3'),
        // and 0 selects index 11 ('12').
        x = c.get (Calendar.HOUR) - 1;
        if (x < 0)
            hour.setSelectedIndex(11);
        else
            hour.setSelectedIndex(x);

        Vector<String> vm = new Vector<String>();
        for (int i=0; i<60; i++) {
            if (i < 10) vm.add(NL_0 + Integer.toString(i));
            else vm.add(Integer.toString(i));
        }
        min = new JComboBox(vm);
        x = c.get (Calendar.MINUTE);
        min.setSelectedIndex(x);

        ampm = new JComboBox(new Object[] {STR_AM, STR_PM});
        x = c.get (Calendar.AM_PM);
        if (x == Calendar.AM) ampm.setSelectedIndex(0);
        else ampm.setSelectedIndex(1);

        add(month);
        add(day);
        add(year);
        add(hour);
        add(min);
        add(ampm);
    }

    long getTimestamp () {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));

        // Converts the index back to hour of day. '12' becomes 0 before the PM offset, so 12 AM
        // gives 0, 12 PM gives 12 and 3 PM gives 15.
        int hr = hour.getSelectedIndex() + 1;
        if (hr == 12) hr = 0;
        if (ampm.getSelectedIndex() == 1)
            hr += 12;

        int mn = min.getSelectedIndex();

        int yr = c.get (Calendar.YEAR);
        try {
            // A year that does not parse as an integer keeps the stored time's year.
            yr = Integer.parseInt (year.getText());
        }
        catch (Exception e) {
            // stick with default
        }

        int mon = month.getSelectedIndex();
        int date = day.getSelectedIndex() + 1;

        // Seconds are set to 0 while milliseconds stay those of the stored time. The default
        // lenient Calendar rolls an impossible date such as February 31 over into March.
        c.set (yr, mon, date, hr, mn, 0);
        return c.getTime().getTime();
    }
}
