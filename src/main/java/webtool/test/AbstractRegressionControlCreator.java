/*
 * Records regression controls for a tool test. For each output provider that feeds a diff, it
 * finds or creates a DiffTool, optionally clears its controls, and attaches a recorder that is
 * given this creator. It then runs the test's execution loop and finally detaches every attached
 * recorder. The test is told whether creation worked even when an exception escapes. Subclasses
 * supply three hooks that handle tree nodes and naming for the diff tool.
 */
package webtool.test;

import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

import webtool.diff.DiffTool;
import webtool.diff.RegressionOptions;
import webtool.test.execution.CompositeExecutionLoop;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;

public abstract class AbstractRegressionControlCreator {
  protected abstract void addDiffToolNodeIfNecessary(DiffTool diffTool,
                                            OutputProvider outputProvider);

  protected abstract void removeDiffToolIfNecessary();

  protected abstract void setDiffToolNameViaHack(
                                            String fileName, DiffTool diffTool);

  public boolean createRegressionControl(ToolTest toolTest,
                                         TestExecutor executor,
                                         RegressionOptions regOptions,
                                         int startState,
                                         TestBatchContext testBatchContext,
                                         TestSummary testSummary)
      throws InterruptedException {
    // created tracks whether every recorder attached and later detached; successRun holds the
    // result of the execution run.
    boolean created = false;
    boolean successRun = false;

    // Only recorders that attached are kept here, so the finally block can detach them whatever
    // happens.
    Vector recorders = new Vector();

    try {
      Vector diffParents =
          ToolTestUtil.getDiffParents(toolTest.getTool());

      // With no diff parents nothing is recorded: the state is logged through AppLogger.firewall
      // and created stays false.
      if (diffParents.size() != 0) {
        boolean allCreated = true;
        for (Iterator itr = diffParents.iterator(); itr.hasNext(); ) {
          OutputProvider diffParent = (OutputProvider) itr.next();
          // The non-short-circuit &= still sets up every provider after one fails, but the test
          // runs only when all of them succeeded.
          allCreated &= createActualRegressionControl(toolTest,
                                                      regOptions,
                                                      diffParent,
                                                      recorders,
                                                      testBatchContext);
        }
        created = allCreated;

        if (created) {
          // The executor's flag is set for the run and cleared in the finally block, so an
          // exception in the loop does not leave it set.
          if (executor != null) {
              executor.setCreatingRegressionControl(true);
          }
          ExecutionData data = new ExecutionData(null,
                                                 null,
                                                 startState,
                                                 testBatchContext,
                                                 testSummary,
                                                 null,
                                                 null,
                                                 executor);
          ExecutionLoop loop = toolTest.createExecutionLoop(data);
          // loop runs at least once and then repeats while canLoop holds.
          loop = new CompositeExecutionLoop(loop);

          try {
            do {
              loop.loop();
            } while (loop.canLoop());
            successRun = data.isSuccess();
          }
          finally {
            if (executor != null) {
                executor.setCreatingRegressionControl(false);
            }
          }
        }

      }
      else {
        AppLogger.firewall("");
      }
    }
    finally {
      for (Iterator it = recorders.iterator(); it.hasNext(); ) {
        OutputRecorder recorder = (OutputRecorder) it.next();
        // A failed detach makes the result false even after a clean attach; with two recorders
        // whose second detach returns false, created becomes false and the method returns false.
        created &= recorder.detach();
      }

      // Only created is reported here, not successRun, so a failed run can still be reported as
      // created.
      toolTest.reportCreateRegressionResult(
          created, executor, testBatchContext, testSummary);
    }

    return (created && successRun);
  }

  private boolean createActualRegressionControl(
      ToolTest toolTest,
      RegressionOptions regOptions,
      OutputProvider outputProvider,
      Vector recorders,
      TestBatchContext testBatchContext)
      throws InterruptedException {

    DiffTool diffTool = findDiffTool(outputProvider);

    // Controls are cleared only outside a data source iteration and when the type is MULTIPLE_REPLACE.
    if (!testBatchContext.isDataSourceIterator()) {
      if (regOptions.getType() == RegressionOptions.MULTIPLE_REPLACE) {
        diffTool.clearControls();
      }
    }

    RegressionControlOutputRecorder recorder =
        new RegressionControlOutputRecorder(this,
                                            regOptions,
                                            toolTest,
                                            diffTool);
    // The DiffTool is attached to the provider whether or not the recorder attached; only a
    // recorder that attached is remembered for detaching.
    boolean success = recorder.attach(outputProvider);
    OutputProviderUtil.attach(outputProvider, diffTool);

    if (success) {
      recorders.add(recorder);
    }

    return success;
  }

  private DiffTool findDiffTool(OutputProvider outputProvider)
      throws InterruptedException {
    // An existing DiffTool is detached here and attached again in createActualRegressionControl
    // after the recorder is attached.
    DiffTool diffTool = findExistingDiffTool(outputProvider);

    if (diffTool == null) {
      // With none present, the first possible output whose descriptor describes DiffTool is
      // created, has its outputs removed, and is passed to addDiffToolNodeIfNecessary.
      Iterator possible = outputProvider.getPossibleOutputs(new Vector());
      while (possible.hasNext()) {
        ToolDescriptor descriptor = (ToolDescriptor) possible.next();
        if (descriptor.getDescribedClass() == DiffTool.class) {
          diffTool = (DiffTool) outputProvider.createOutput(descriptor);
          if (diffTool != null) {
              diffTool.removeOutputs();
          }
          addDiffToolNodeIfNecessary(diffTool, outputProvider);
          break;
        }
      }

    } else {
      OutputProviderUtil.detach(outputProvider, diffTool);
    }

    // When no DiffTool can be found or created, the InterruptedException propagates out of
    // createRegressionControl after its finally block has reported the result.
    if (diffTool == null) {
      throw new InterruptedException();
    }

    return diffTool;
  }

  /**
   * Returns the first DiffTool among the provider's current outputs, or null when there is none or
   * no iterator.
   */
  private DiffTool findExistingDiffTool(OutputProvider outputProvider) {
    DiffTool ret = null;
    Iterator it = outputProvider.getOutputs();

    if (it != null) {
      for (; ; ) {
        if (!it.hasNext()) {
            break;
        }

        Object obj = it.next();
        if (obj instanceof DiffTool) {
          ret = (DiffTool) obj;
          break;
        }
      }
    }

    return ret;
  }
}
