package webtool.errview;

import java.util.Comparator;

/**
 * Orders errors for a report: by test, then by page and line.
 */
public class ReportSorter implements Comparator {

  public int compare(Object a, Object b) {
    ErrorContext ea = (ErrorContext) a;
    ErrorContext eb = (ErrorContext) b;
    String ta = ea.getTestName();
    String tb = eb.getTestName();
    if (ta == null ? tb != null : !ta.equals(tb)) {
      if (ta == null)
        return -1;
      if (tb == null)
        return 1;
      return ta.compareTo(tb);
    }
    return LocationSorter.compareLocation(ea, eb);
  }
}
