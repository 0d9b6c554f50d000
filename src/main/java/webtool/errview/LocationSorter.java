/*
 * Orders errors for display by location within the page first, then line, then type ID, then data
 * source name, with toString as the last tie-breaker. compare uses the static comparison, so the
 * stored site does not affect the order.
 */
package webtool.errview;

import com.ellelia.util.Sorter;

import webtool.site.WebSite;

/**
 * Compares errors to determine which order they should appear in.
 * 
 *
 */
public class LocationSorter implements Sorter<ErrorContext> {

  WebSite site;

  /**
   * Constructor LocationSorter.
   */
  public LocationSorter() {
    this(null);
  }

  public LocationSorter(WebSite s) {
    site = s;
  }

  /**
   * Method compareLocation.
   * @param first
   * @param second
   * @return int
   */
  public static int compareLocation(ErrorContext first, ErrorContext second) { 
    // The same instance compares equal at once, with no further calls.
    if (first == second) return 0;
    int diff;

    diff = first.compareLocation(second, false); 
    if (diff != 0) return diff;

    diff = first.getLine() - second.getLine();
    if (diff != 0) return diff;

    diff = first.getID() - second.getID();
    if (diff != 0) return diff;

    diff = ErrorViewTable.compareDataSourceStrings(
      first.getDataSourceName(), second.getDataSourceName());
    // The toString comparison applies only when the data source names tie; for example, two errors
    // on the same line with the same ID and source are ordered by their string forms.
    if (diff == 0) diff = first.toString().compareTo(second.toString());
    return diff;
  }

  public int compare(ErrorContext first, ErrorContext second) {
    return compareLocation(first, second);
  }

}
