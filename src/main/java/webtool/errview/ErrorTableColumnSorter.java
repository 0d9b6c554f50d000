/*
 * Compares two errors by the table column whose title equals columnName, matched against localized
 * file, site, line, data source and severity titles and the error-message title passed in. Each
 * branch swaps its operands when reversed is set, except file and site, which pass the flag on to
 * compareLocation.
 */
package webtool.errview;

import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;

class  ErrorTableColumnSorter implements Sorter<ErrorContext> {
    
    //Strings
    private static final String STR_FILE = WebtoolConstants.get("file");
    private static final String STR_SITE = WebtoolConstants.get("site");
    private static final String STR_LINE = WebtoolConstants.get("line4");
    private static final String STR_SEVERITY = WebtoolConstants.get("severity");
    
    boolean reversed;
    String columnName;
    String errorTitle;
    
    ErrorTableColumnSorter(boolean reversed, String columnName, String errorTitle) {
        this.reversed = reversed;
        this.columnName = columnName;
        this.errorTitle = errorTitle;
    }
    
    public int compare(ErrorContext left, ErrorContext right) {
        int ret = 0;
        
        ErrorContext e_left = left;
        ErrorContext e_right = right;
        
        if(e_left!=null && e_right!=null) {
            // File and site columns share one location comparison, which handles reversal itself.
            if(StringUtil.equals(columnName, STR_FILE) || StringUtil.equals(columnName, STR_SITE)) {
                ret = e_left.compareLocation(e_right, reversed);
            } else if(StringUtil.equals(columnName, STR_LINE)) {
                int d;
                if(reversed) {
                    d = e_right.getLine()-e_left.getLine();
                } else {
                    d = e_left.getLine() - e_right.getLine();
                }
                if(d < 0) {
                    ret = -1;
                } else if(d > 0) {
                    ret = 1;
                }
            } else if(StringUtil.equals(columnName, ErrorViewTable.DATA_SOURCE)) {
				String strLeft = e_left.getDataSourceName();
				String strRight = e_right.getDataSourceName();
                if(reversed) {
                    ret = ErrorViewTable.compareDataSourceStrings(strRight, strLeft);
                } else {
                    ret = ErrorViewTable.compareDataSourceStrings(strLeft, strRight);
                }
            } else if(StringUtil.equals(columnName, STR_SEVERITY)) {
                if(reversed) {
                    // A new SeveritySorter is created for every comparison.
                    ret = new SeveritySorter<ErrorContext>().compare(e_right, e_left);
                } else {
                    ret = new SeveritySorter<ErrorContext>().compare(e_left, e_right);
                }
            } else if(StringUtil.equals(columnName, errorTitle)) {
                String msg1_r = e_right.getMessage();
                String msg1_l = e_left.getMessage();
                if(reversed) {
                    ret = StringUtil.compareTo(msg1_r, msg1_l, false);
                } else {
                    ret = StringUtil.compareTo(msg1_l, msg1_r, false);
                }
            }
            
            // A column matching none of the titles leaves ret at 0, so all rows compare equal.
            return ret;
            
        } else {
            // A null on either side is rejected rather than ordered.
            throw new IllegalArgumentException();
        }
    }
}
