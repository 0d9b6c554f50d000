/*
 * Checks that the configuration manager lets go of a shown control when another configuration
 * replaces it. Also checks that a data source editor shown through it can be locked and unlocked.
 * Both tests pass a null console, which showConfiguration does not use.
 */
package webtool.gui;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceControl;
import com.ellelia.gui.NameChangeListener;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.tool.ComboTool;

/**
 * Test for ConfigurationWindowManagerImpl.
 */
public class ConfigurationWindowManagerImplTest extends TestCase {
  public ConfigurationWindowManagerImplTest(String name) {
    super(name);
  }

  public void testListenerRemoved() {
    // A null console is enough here because only showConfiguration is called.
    ConfigurationWindowManagerImpl context = new ConfigurationWindowManagerImpl(
      null);

    ComboTool tool = new ComboTool();
    NamedObjectControl comp = (NamedObjectControl)tool.createControl();

    // A one-element array lets the anonymous listener record that it ran.
    final boolean[] listenerFired = new boolean[1];
    NameChangeListener l = new NameChangeListener() {
      public void nameChanged(String name) {
        listenerFired[0] = true;
      }
    };
    comp.addNameChangeListener(l);

    Configuration configuration = new Configuration(null, comp,
      null);
    context.showConfiguration(configuration, false);

    // A configuration with no component, so the manager substitutes an empty one and the first
    // control is closed.
    configuration = new Configuration(null, null, null);
    context.showConfiguration(configuration, false);

    // Triggers a name change; the assertion expects the listener not to be called.
    comp.applyName();
    assertTrue("Listener was not removed when new configuration was shown.",
               !listenerFired[0]);
  }

  /** A data source selected in the project tree shows its editor, which locks as the others do. */
  public void testDataSourceEditorShown() throws Exception {
    // Sets up the application for the test; the finally block exits it even when an assertion
    // fails.
    TestApp app = TestApp.setUp(this);
    try {
      DataSourceControl control = (DataSourceControl)new DataSource("rows").createControl();
      new ConfigurationWindowManagerImpl(null).showConfiguration(new Configuration(null, control, null), false);
      control.lock();
      // Locking must disable the spreadsheet, and unlocking must enable it again.
      assertFalse(control.getSpreadsheet().isEnabled());
      control.unlock();
      assertTrue(control.getSpreadsheet().isEnabled());
    } finally {
      app.exit();
    }
  }

  public static Test suite() {
    return new TestSuite(ConfigurationWindowManagerImplTest.class);
  }

  public static void main(String[] args) {
    start(ConfigurationWindowManagerImplTest.class, args);
  }
}
