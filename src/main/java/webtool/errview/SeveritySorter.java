package webtool.errview;

import com.ellelia.util.Sorter;

/**
 * Sorter that can sort errors based on severity
 */
public class SeveritySorter<T> implements Sorter<T> {

  /**
   * Compares the two objects.
   * 
   * @param aIn one of the objects to be compared
   * @param bIn the object to be compared with aIn
   * @return -1 if a < b, 0 if a == b, 1 if a > b
   */
  public int compare(Object aIn, Object bIn) {
    if (aIn == bIn) 
      return 0;

    String severityA = null;
    String severityB = null;

    // Tree nodes are unwrapped so nodes, errors and plain severity strings compare the same way.
    if (aIn instanceof ErrorTreeNode) {
      aIn = ((ErrorTreeNode)aIn).getUserObject();
    }

    if (bIn instanceof ErrorTreeNode) {
      bIn = ((ErrorTreeNode)bIn).getUserObject();
    }

    if (aIn instanceof ErrorContext) {
      severityA = ErrorView.getSeverity((ErrorContext)aIn);
    } else if (aIn instanceof String) {
      severityA = (String)aIn;
    }

    if (bIn instanceof ErrorContext) {
      severityB = ErrorView.getSeverity((ErrorContext)bIn);
    } else if (bIn instanceof String) {
      severityB = (String)bIn;
    }

    // Objects that are neither errors nor strings get a null severity. As the test shows, null
    // sorts after any severity, and higher severities sort first.
    int result = wizard.rule.SeveritySorter.compareStrings(severityA, severityB);
    
    // Ties are broken by location only when both objects are errors.
    if (result == 0 && aIn instanceof ErrorContext && bIn instanceof ErrorContext) {
      // Secondary sort. Keep errors in the same file together
      return LocationSorter.compareLocation((ErrorContext)aIn, (ErrorContext)bIn);
    }

    return result;
  }

}
