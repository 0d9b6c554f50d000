package webtool.gui;

import com.ellelia.app.Lock;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.Closeable;
import com.ellelia.test.TestCase;

import javax.swing.JPanel;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * The configuration pane applying and closing the shown control when another takes its place.
 */
public class ConfigurationWindowTest extends TestCase {

  TestApp app;

  public ConfigurationWindowTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /** A control that records what the pane did to it. */
  static class Control extends JPanel implements Applyable, Lockable, Closeable {
    int applied;
    boolean closed;
    Boolean locked;

    public void apply() {
      applied++;
    }

    public void lock() {
      locked = Boolean.TRUE;
    }

    public void unlock() {
      locked = Boolean.FALSE;
    }

    public void close() {
      closed = true;
    }

    public String getCloseableName() {
      return "control";
    }
  }

  public void testSwappingAppliesAndClosesTheShownControl() {
    ConfigurationWindowManagerImpl manager = new ConfigurationWindowManagerImpl(null);
    Object owner = new Object();
    Control first = new Control();
    manager.showConfiguration(new Configuration("first", first, owner), true);
    assertEquals(Boolean.FALSE, first.locked);
    assertSame(first, manager.getCurrentConfiguration());

    Control second = new Control();
    manager.showConfiguration(new Configuration("second", second, null), true);
    assertEquals(1, first.applied);
    assertTrue(first.closed);

    // While a job runs nothing is applied, and the new control comes up locked.
    app.lock(new Lock("run", null));
    Control third = new Control();
    manager.showConfiguration(new Configuration("third", third, owner), true);
    assertEquals(0, second.applied);
    assertTrue(second.closed);
    assertEquals(Boolean.TRUE, third.locked);
    app.unlock();

    // Closing for another owner leaves the control; closing for its own owner applies it.
    manager.closeConfiguration(new Object());
    assertSame(third, manager.getCurrentConfiguration());
    manager.closeConfiguration(owner);
    assertEquals(1, third.applied);
    assertTrue(third.closed);
  }

  public static Test suite() {
    return new TestSuite(ConfigurationWindowTest.class);
  }

  public static void main(String[] args) {
    start(ConfigurationWindowTest.class, args);
  }
}
