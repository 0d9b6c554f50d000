package webtool.test;

/**
 * Receives test-complete events for a batch context. Implementations may throw
 * InterruptedException to signal interruption.
 */
public interface TestBatchContextEventListener {

   /**
    * Test complete event listener.
    * 
    * @param ctx   the test execution context
    * @throws InterruptedException  if the test was interrupted
    */
   public void onTestComplete(TestBatchContext ctx) throws InterruptedException;

}
