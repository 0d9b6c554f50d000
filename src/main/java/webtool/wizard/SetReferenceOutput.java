/*
 * Alternative renderer for set reference aggregates: each method turns an iterator of hits into
 * the text for one aggregate kind.
 */
package webtool.wizard;

import java.util.Iterator;

public interface SetReferenceOutput {

   String resolveList(Iterator hitsList);

   String resolveMin(Iterator hitsList);
   
   String resolveMax(Iterator hitsList);
   
   String resolveAverage(Iterator hitsList);

   String resolveMedian(Iterator hitsList);

   String resolveCount(Iterator hitsList);

}
