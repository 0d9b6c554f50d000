/*
 * Contract for objects that build a RelativeLocation toward a target Branch within a BatchContext.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;

public interface ITestValueRelativeLocationCreator {

  public RelativeLocation createRelativeLocation(BatchContext batchContext,
                                                 Branch target);
}
