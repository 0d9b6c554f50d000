/*
 * Walks an object graph of test suites, output providers, tool references and tools recursively,
 * either preparing each object for load testing or undoing that, depending on the prepare flag.
 * When preparing, it registers ltRunnable as an observer on suites, marks or prepares tools, and
 * drops the wrapper's concurrencyMode to 0 if any tool is not concurrent. When restoring, it
 * removes the observer and restores transmitters. Non-concurrent referenced tools are added to
 * ltRunnable.syncObjects in both modes.
 */
package webtool.loadtest;

import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;

import java.util.Iterator;

import webtool.socket.Transmitter;
import webtool.test.Test;
import webtool.test.TestSuite;
import webtool.test.TestSuiteObserverProvider;
import webtool.test.ToolTest;
import webtool.tool.LoadTestPreparable;

/**
 * Helper class to traverse the test tree and prepare objects for load testing.
 */
class TestVisitor {

  /**
   * Chooses the mode for every branch of visit: true prepares objects for load testing, false
   * restores them.
   */
  boolean prepare;
  LoadTestRunnable ltRunnable;
  TestWrapper testWrapper;

  TestVisitor(boolean prepare, LoadTestRunnable ltRunnable, TestWrapper testWrapper) {
    this.prepare = prepare;
    this.ltRunnable = ltRunnable;
    this.testWrapper = testWrapper;
  }

  public void visit(Object obj) {
    // The instanceof checks below are independent, so an object matching several of them is
    // handled by each branch in turn.
    if (obj instanceof TestSuiteObserverProvider) {
      TestSuiteObserverProvider observerProvider = (TestSuiteObserverProvider) obj;
      if (prepare) {
        // Only add one copy of the LoadTestRunnable.  The actual calls made in the observer
        // should take care of any synchronization issues
        boolean addObserver = true;
        // Any LoadTestRunnable already present blocks the add, not just ltRunnable itself, so
        // repeated prepare passes leave a single runnable observer.
        for (Object o : observerProvider.getObservers()) {
          if (o instanceof LoadTestRunnable) {
            addObserver = false;
          }
        }
        if (addObserver) {
          observerProvider.addObserver(ltRunnable);
        }
      } else {
        // Removal is not guarded the way adding is, so restore is attempted on every observer
        // provider reached.
        observerProvider.removeObserver(ltRunnable);
      }

      if (obj instanceof TestSuite) {
        TestSuite suite = (TestSuite) obj;
        for (Test test : suite.getTests()) {
          visit(test);
        }

      }
    }
    if (obj instanceof OutputProvider) {
      for (Iterator<?> i = ((OutputProvider) obj).getOutputs();i.hasNext(); ) {
        visit(i.next());
      }

    }
    if (obj instanceof OutputProviderProvider) {
      for (Iterator<OutputProvider> i = ((OutputProviderProvider) obj).getOutputProviders(); i.hasNext(); ) {
        OutputProvider outputProvider = i.next();
        // A provider that lists itself is skipped; otherwise visit would recurse into the same
        // object without end.
        if (outputProvider != obj) {
          visit(outputProvider);
        }
      }
    }
    if (obj instanceof ToolReference) {
      // The reference is resolved to its tool; that tool's graph is visited before the tool itself
      // is prepared or restored.
      Tool tool = ((Tool) obj).getTool();
      visit(tool);
      workOnTool(tool);

      // keep track of non-concurrent ToolReferences because
      //  they will be synchronized
      if (!ltRunnable.isConcurrent(tool)) {
        // This runs in restore mode as well as prepare mode.
        ltRunnable.syncObjects.add(tool);
      }

    }
    if (obj instanceof ToolTest) {
      Tool tool = ((ToolTest) obj).getTool();
      // The test's tool is unwrapped once more through getTool before it is visited and worked on.
      tool = tool.getTool();

      visit(tool);
      workOnTool(tool);
    }
    if (obj instanceof Tool) {
      workOnTool((Tool) obj);
    }
  }

  void workOnTool(Tool tool) {
    if (prepare) {
      prepareTool(tool);
    } else {
      restoreTool(tool);
    }
  }

  /**
   * LoadTestPreparable takes precedence, so a tool implementing both interfaces is only marked
   * updated and never gets prepareForLoadTesting.
   */
  void prepareTool(Tool tool) {
    if (tool instanceof LoadTestPreparable) {
      LoadTestPreparable l = (LoadTestPreparable) tool;
      l.setUpdated(true);
    } else if (tool instanceof Transmitter) {
      ((Transmitter) tool).prepareForLoadTesting();
    }

    // set concurrency mode if any tools in the test are not set to allow concurrent access
    if (!ltRunnable.isConcurrent(tool)) {
      // A single non-concurrent tool anywhere in the traversal is enough to leave the whole test
      // at mode 0.
      testWrapper.concurrencyMode = 0;
    }
  }

  void restoreTool(Tool tool) {
    if (tool instanceof Transmitter) {
      ((Transmitter) tool).restoreAfterLoadTesting();
    }
  }
}
