/*
 * Orders errors by their own compareTo, then breaks ties by page description, start position and
 * data source name.
 */
package webtool.errview;

import com.ellelia.util.Sorter;

import webtool.site.WebSite;

public class ErrorSorter implements Sorter<ErrorContext> {
    /**
     * Compares two items based on some prescribed ordering.
     */
    public int compare(ErrorContext errA, ErrorContext errB) {
		int ret = errA.compareTo(errB);
		if (ret == 0) {
			String pageA = errA.getPageDescription();
			String pageB = errB.getPageDescription();
			// A null page description sorts before a non-null one; two nulls fall through to the
			// start comparison.
			if (pageA == null) {
				if (pageB != null) {
					return -1;
				}
			} else if (pageB == null) {
				return 1;
			} else {
				if ((ret = WebSite.compare(pageA, pageB)) != 0) {
					return ret;
				}
			}
			// Start positions are compared by subtraction, e.g. 40 and 15 give 25, so the first
			// error sorts after.
			if ((ret = errA.getStart()-errB.getStart()) != 0) {
				return ret;
			}
			return ErrorViewTable.compareDataSourceStrings(errA.getDataSourceName(), errB.getDataSourceName());
		} else {
			return ret;
		}
    }
}
