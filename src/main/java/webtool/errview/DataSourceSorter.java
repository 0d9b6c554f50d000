/*
 * Orders data-row labels: nulls come first, then labels compare by the text before
 * DataRow.ROWSTRING, then by the integer up to the next ")", then recursively on the text after
 * the next ", ".
 */
package webtool.errview;

import com.ellelia.data.DataRow;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

public class DataSourceSorter implements Sorter{
  public int compare(Object aObj, Object bObj){
    String a = (String) aObj;
    String b = (String) bObj;

    if (a == null) {
      if (b == null) return 0;
      return -1;
    } else if (b == null) {
      return 1;
    }

    int aIdx = a.indexOf(DataRow.ROWSTRING);
    int bIdx = b.indexOf(DataRow.ROWSTRING);

    // If either label lacks the row marker, the pair falls back to plain string order.
    if (aIdx < 0 || bIdx < 0) {
      return StringUtil.compareTo(a, b, false);
    }

    String aName = a.substring(0, aIdx);
    String bName = b.substring(0, bIdx);
    int diff = aName.compareTo(bName);
    if (diff != 0) return diff;

    aIdx += DataRow.ROWSTRING.length();
    bIdx += DataRow.ROWSTRING.length();

    int aIdx2 = a.indexOf(")", aIdx);
    int bIdx2 = b.indexOf(")", bIdx);

    if (aIdx2 < 0 || bIdx2 < 0) {
      return StringUtil.compareTo(a, b, false);
    }

    String aInt = a.substring(aIdx, aIdx2);
    String bInt = b.substring(bIdx, bIdx2);

    // The row numbers compare as numbers, so row 2 comes before row 10; an unparsable number is
    // logged and the pair counts as equal.
    try {
      int aInt1 = Integer.parseInt(aInt);
      int bInt1 = Integer.parseInt(bInt);
      diff = aInt1 - bInt1;
    } catch (NumberFormatException e) {
      AppLogger.logException(e);
      return 0;
    }
    if (diff != 0) return diff;

    aIdx = a.indexOf(", ", aIdx2);
    bIdx = b.indexOf(", ", bIdx2);

    // When the rows are equal, a label with no further ", " part sorts first.
    if (aIdx < 0) {
      if (bIdx < 0) return 0;
      return -1;
    } else if (bIdx < 0) {
      return 1;
    }

    return compare(a.substring(aIdx + 2), b.substring(bIdx + 2));
  }

}
