package webtool.stream;

import com.ellelia.tool.BatchContext;

/**
 * A log stream that is handed the batch context of the run it logs for.
 */
public interface BatchContextUser
{
  void setBatchContext(BatchContext batchContext);
}
