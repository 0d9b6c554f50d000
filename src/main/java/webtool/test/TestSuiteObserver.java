package webtool.test;

/**
 * Interface for classes that are listening to TestSuite events.
 */
public interface TestSuiteObserver {
    // Event types
    public static final int TEST_STARTED = 0;
    /**
     * Sent by TestSuiteExecution for an EventMonitor test after it completes and the listener wait
     * elapses.
     */
    public static final int TEST_COMPLETED = 1;
    public static final int TEST_ITERATED = 2;

    /**
     * Handle the TestSuite execution event.
     *
     * @param test the test the event is about
     * @param eventType the event type
     * @param context the test execution context
     */
    public void testSuiteEvent(Test test, int eventType, TestBatchContext context);

}
