package webtool.test.execution;

/**
 * One way of running a test: set up once, then loop while it can, then tear down.
 */
public interface ExecutionLoop
{
    /**
     * Prepares the loop; called once before the first pass.
     */
    void setup() throws InterruptedException;

    /**
     * Answers whether setup succeeded.
     */
    boolean isSetup();

    /**
     * Runs one pass.
     */
    void loop() throws InterruptedException;

    /**
     * Answers whether another pass is due.
     */
    boolean canLoop();

    /**
     * Releases what the loop used; called once after the last pass.
     */
    void tearDown();
}
