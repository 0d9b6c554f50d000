/*
 * Wraps the execution loop of a test so that it runs only when its test logic passes against the
 * batch context. The test's before delay is slept once ahead of the inner setup, and its after
 * delay once after the last pass. A test that fails the logic is recorded as skipped, and its
 * inner loop is never set up or torn down.
 */
package webtool.test.execution;

import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.ToolTest;

/**
 * Wraps the loop of a test in its test logic: the test runs only when the test it depends on
 * ended as required, and waits its delays before and after.
 */
public class TestLogicLoopFactory
{
    private TestLogicLoopFactory()
    {
    }

    public static ExecutionLoop createTestLoop(final Test test, final ExecutionData data)
    {
        // Built before the logic is checked, so it exists even for a test that is then skipped; it
        // may be null.
        final ExecutionLoop loop = test.createExecutionLoop(data);
        return new ExecutionLoop()
        {
            private boolean passed = false;
            private boolean finished = false;

            public void setup() throws InterruptedException
            {
                TestBatchContext tbc = data.getContext();
                passed = test.passTestLogic(tbc);
                if (!passed)
                {
                    if (test instanceof ToolTest)
                        TestExecutionUtil.addSkippedResult(data.getExecutor(), (ToolTest)test, tbc, data.getSummary());
                    else if (tbc != null)
                        tbc.logTestSkippedResult(test);
                    return;
                }
                if (test.hasBeforeDelay(true))
                    Thread.sleep(test.getBeforeDelay());
                if (loop != null)
                    loop.setup();
            }

            public boolean isSetup()
            {
                return passed && loop != null && loop.isSetup();
            }

            public void loop() throws InterruptedException
            {
                // There is no null check here: callers such as CompositeExecutionLoop call loop
                // only after isSetup, which is false for a null inner loop or failed logic.
                loop.loop();
                finished = !loop.canLoop();
                if (finished && test.hasAfterDelay(true))
                    Thread.sleep(test.getAfterDelay());
            }

            public boolean canLoop()
            {
                return !finished;
            }

            public void tearDown()
            {
                if (passed && loop != null)
                    loop.tearDown();
            }
        };
    }
}
