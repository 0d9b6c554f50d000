/*
 * Carries what one run of a test needs (mode, address provider, flags, batch context, summary,
 * group, executor) and collects whether it passed. Success starts true and can only fall, because
 * updateSuccess ANDs each pass into it. A copy made from another ExecutionData starts at true
 * again but keeps the other as its parent. Each failure the copy records therefore also reaches
 * every ancestor, while a parent's earlier failure does not mark the copy.
 */
package webtool.test.execution;

import com.ellelia.net.InetAddressProvider;
import com.ellelia.reporting.TestGroup;
import com.ellelia.simulator.api.ExecutionMode;

import webtool.test.TestBatchContext;
import webtool.test.TestExecutor;
import webtool.test.TestSummary;

/**
 * What one run of a test needs and what it yields: context, summary, flags, executor and success.
 */
public class ExecutionData
{
    private ExecutionMode mode;
    private InetAddressProvider inetAddressProvider;
    private int flags;
    private TestBatchContext context;
    private TestSummary summary;
    private Object report;
    private TestGroup group;
    private TestExecutor executor;
    private boolean success;
    /**
     * Set only by the copy constructor; runs built by the other constructors leave it null, which
     * ends the chain that updateSuccess climbs.
     */
    private ExecutionData parent;

    public ExecutionData(ExecutionMode mode, InetAddressProvider inetAddressProvider, int flags,
                         TestBatchContext context, TestSummary summary)
    {
        // Same as the longer constructors with no report, group or executor, and success true.
        this(mode, inetAddressProvider, flags, context, summary, null, null, null, true);
    }

    public ExecutionData(ExecutionMode mode, InetAddressProvider inetAddressProvider, int flags,
                         TestBatchContext context, TestSummary summary, Object report,
                         TestGroup group, TestExecutor executor)
    {
        this(mode, inetAddressProvider, flags, context, summary, report, group, executor, true);
    }

    public ExecutionData(ExecutionMode mode, InetAddressProvider inetAddressProvider, int flags,
                         TestBatchContext context, TestSummary summary, Object report,
                         TestGroup group, TestExecutor executor, boolean success)
    {
        this.mode = mode;
        this.inetAddressProvider = inetAddressProvider;
        this.flags = flags;
        this.context = context;
        this.summary = summary;
        this.report = report;
        this.group = group;
        this.executor = executor;
        this.success = success;
    }

    /**
     * Copies the data of a parent run; a failure of the copy's run is a failure of the parent's.
     */
    public ExecutionData(ExecutionData data)
    {
        // The copy refers to the same context, summary, group and executor objects as the parent.
        // Calling setContext or setSummary on one does not change the other, but changes made
        // inside those shared objects are seen by both.
        this(data.mode, data.inetAddressProvider, data.flags, data.context, data.summary, data.report,
             data.group, data.executor, true);
        parent = data;
    }

    public ExecutionMode getMode()
    {
        return mode;
    }

    public InetAddressProvider getInetAddressProvider()
    {
        return inetAddressProvider;
    }

    public int getFlags()
    {
        return flags;
    }

    public TestBatchContext getContext()
    {
        return context;
    }

    public void setContext(TestBatchContext context)
    {
        this.context = context;
    }

    public TestSummary getSummary()
    {
        return summary;
    }

    public void setSummary(TestSummary summary)
    {
        this.summary = summary;
    }

    public TestGroup getGroup()
    {
        return group;
    }

    public TestExecutor getExecutor()
    {
        return executor;
    }

    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Folds the result of one pass into the success of the run.
     */
    public void updateSuccess(boolean passed)
    {
        // Example: success true and passed false give false here and in every ancestor; a later
        // passed true leaves it false, since ANDing never raises it.
        success &= passed;
        if (parent != null)
            parent.updateSuccess(passed);
    }
}
