package webtool.test.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CompositeExecutionLoopTest {

  /** Records the calls it gets; runs the given number of passes. */
  private static class CountingLoop implements ExecutionLoop {
    StringBuilder calls = new StringBuilder();
    int passes;
    boolean setupWorks;

    CountingLoop(int passes, boolean setupWorks) {
      this.passes = passes;
      this.setupWorks = setupWorks;
    }

    public void setup() { calls.append('s'); }
    public boolean isSetup() { return setupWorks; }
    public void loop() { calls.append('l'); passes--; }
    public boolean canLoop() { return passes > 0; }
    public void tearDown() { calls.append('t'); }
  }

  private static void run(ExecutionLoop loop) throws InterruptedException {
    do {
      loop.loop();
    } while (loop.canLoop());
  }

  /**
   * As callers drive it (loop while canLoop): set up once, every pass, torn down once; a loop
   * whose setup failed runs no pass but is still torn down; no loop at all ends at once.
   */
  @Test
  public void testSetupPassesTearDown() throws Exception {
    CountingLoop three = new CountingLoop(3, true);
    run(new CompositeExecutionLoop(three));
    assertEquals("slllt", three.calls.toString());

    CountingLoop failed = new CountingLoop(3, false);
    run(new CompositeExecutionLoop(failed));
    assertEquals("st", failed.calls.toString());

    CompositeExecutionLoop none = new CompositeExecutionLoop(null);
    none.loop();
    assertFalse(none.canLoop());
  }
}
