package webtool.errview;

import com.ellelia.util.Sorter;

//
// Sorter which orders error nodes by their error contexts and other objects by their labels.
//
class ErrorContextSorter implements Sorter{
  public int compare(Object a, Object b){

    // Error nodes sort after any other objects
    if (a instanceof ErrorNode){
      if (b instanceof ErrorNode){
        ErrorContext a1=(ErrorContext)((ErrorNode)a).getUserObject();
        ErrorContext b1=(ErrorContext)((ErrorNode)b).getUserObject();
        // Ties in compareTo are broken by compareRefTo, so errors with equal content still get a
        // fixed order.
        int diff=a1.compareTo(b1);
        if (diff!=0) return diff;
        return a1.compareRefTo(b1);
      }else{
        return 1;
      }
    }else if (b instanceof ErrorNode){
      return -1;
    }else{
      // Non-error objects are ordered by toString, so null entries are not supported.
      return a.toString().compareTo(b.toString());
    }
  }
}
