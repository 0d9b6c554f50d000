/*
 * Decides whether a pass/fail loop runs again and holds back test events until the loop stops.
 * keepRunning answers whether another iteration starts and ran counts one finished; startTest,
 * endTest and errorReported store each event tagged with the current iteration count. The first
 * event of a new iteration drops the events and failure flag of the one before, so flush, called
 * when keepRunning says stop or when testExecutionDone arrives, replays only the last iteration to
 * every listener seen so far. All of this state is shared under the object's lock.
 */
package webtool.test.logic;

import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorContext;
import webtool.test.TestBatchContext;
import webtool.test.TestExecutionListener;
import webtool.test.TestSummary;

/**
 * Runs the tests of a suite again while they all pass (or while one of them fails), up to the
 * maximum number of iterations. Listeners hear only of the last iteration: the events of each
 * iteration are held back and handed on when the loop stops.
 */
public class WhilePassFailConditionContext implements FlowConditionContext
{
    /**
     * Event kind codes, kept in slot 0 of each held event array.
     */
    private static final int START = 0;
    private static final int END = 1;
    private static final int ERROR = 2;

    private boolean whilePass;
    private int maxIterations;
    private int iterations = 0;
    private boolean failed = false;
    /**
     * Each held event is an array whose first slot is the kind and whose last slot is the
     * iteration count; the slots between depend on the kind.
     */
    private Vector<Object[]> events = new Vector<Object[]>();
    /**
     * Listeners are gathered from every call without duplicates, so flush also reaches listeners
     * that were only passed in later calls.
     */
    private Vector<TestExecutionListener> listeners = new Vector<TestExecutionListener>();

    public WhilePassFailConditionContext(boolean whilePass, int maxIterations)
    {
        this.whilePass = whilePass;
        this.maxIterations = maxIterations;
    }

    public synchronized boolean keepRunning(TestBatchContext tbc, TestSummary summary)
    {
        // The first check makes sure at least one iteration runs, even with a cap of 0. With
        // whilePass and a cap of 3: after one passing iteration iterations is 1 and failed is
        // false, so it runs again; after three, 3 is not below 3 and it stops; if iteration 2
        // fails, failed is true and it stops then.
        boolean again = iterations == 0 ||
            (iterations < maxIterations && (whilePass ? !failed : failed));
        // When the loop ends, the held events go to the listeners here, once.
        if (!again)
            flush();
        return again;
    }

    public synchronized void ran(TestBatchContext tbc, TestSummary summary)
    {
        iterations++;
    }

    public synchronized void reset(TestBatchContext tbc, TestSummary summary)
    {
        // Drops the held events without handing them on; the listeners gathered so far are kept.
        iterations = 0;
        failed = false;
        events.clear();
    }

    /**
     * A new iteration begins with its first test: the events of the one before are dropped.
     */
    private void beginIterationIfNeeded()
    {
        // Events of the running iteration carry its count, so a last event with a smaller count
        // means ran has moved on and this is the first test of a new iteration: after ran makes
        // iterations 2, an event tagged 1 clears the buffer. The failure flag is reset here rather
        // than in ran, so keepRunning still sees the last iteration's failure.
        if (iterations > 0 && !events.isEmpty() && iterationOf(events.lastElement()) < iterations)
        {
            events.clear();
            failed = false;
        }
    }

    private static int iterationOf(Object[] event)
    {
        // Relies on every event array keeping the iteration count in its last slot.
        return ((Integer)event[event.length - 1]).intValue();
    }

    private void addListeners(Iterator<TestExecutionListener> it)
    {
        while (it.hasNext())
        {
            TestExecutionListener l = it.next();
            if (!listeners.contains(l))
                listeners.add(l);
        }
    }

    public synchronized void startTest(String name, String iteration, Iterator<TestExecutionListener> it)
    {
        addListeners(it);
        beginIterationIfNeeded();
        // The iteration argument is the caller's label and is replayed as given; the count in the
        // last slot is only used to tell iterations apart.
        events.add(new Object[] { new Integer(START), name, iteration, new Integer(iterations) });
    }

    public synchronized void endTest(String name, int testResult, String position, Iterator<TestExecutionListener> it)
    {
        addListeners(it);
        // Only a FAILURE result marks the iteration as failed; any other result leaves the flag as
        // it was.
        if (testResult == TestDependencyLogic.FAILURE.intValue())
            failed = true;
        events.add(new Object[] { new Integer(END), name, new Integer(testResult), position, new Integer(iterations) });
    }

    public synchronized void errorReported(ErrorContext error, Iterator<TestExecutionListener> it)
    {
        addListeners(it);
        // Any reported error counts as a failure of the iteration, whatever the test results were.
        failed = true;
        events.add(new Object[] { new Integer(ERROR), error, new Integer(iterations) });
    }

    public synchronized void testExecutionDone(TestSummary summary, Iterator<TestExecutionListener> it)
    {
        addListeners(it);
        // The held events go out before the listeners are told the run is done; if keepRunning
        // already flushed, the buffer is empty and nothing is sent twice.
        flush();
        for (Iterator<TestExecutionListener> l = listeners.iterator(); l.hasNext();)
            l.next().testExecutionDone(summary);
    }

    /**
     * Hands the held events on to the listeners.
     */
    private void flush()
    {
        for (Iterator<Object[]> it = events.iterator(); it.hasNext();)
        {
            Object[] e = it.next();
            int kind = ((Integer)e[0]).intValue();
            for (Iterator<TestExecutionListener> l = listeners.iterator(); l.hasNext();)
            {
                TestExecutionListener listener = l.next();
                if (kind == START)
                    listener.startTestExecution((String)e[1], (String)e[2]);
                else if (kind == END)
                    listener.finishTestExecution((String)e[1], ((Integer)e[2]).intValue(), (String)e[3], null);
                else
                    listener.errorReported((ErrorContext)e[1]);
            }
        }
        // Cleared so a later flush does not repeat these events.
        events.clear();
    }
}
