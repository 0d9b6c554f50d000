/*
 * Resolves ${name} in a setting against a configuration with two environments: first through the
 * active one, then through a runtime environment chosen by name. The final check covers a name
 * that matches no environment.
 */
package webtool.environment;

import com.ellelia.test.TestCase;

import webtool.app.TestApp;
import webtool.environment.file.EnvironmentConfigurationException;

/**
 * ${name} in a setting takes the value of the active environment of the configuration above it;
 * a run may name another environment, but not one that does not exist.
 */
public class StaticVariableResolverTest extends TestCase {

  /**
   * Created in setUp and exited in tearDown, so each test runs against its own application.
   */
  private TestApp app;

  public StaticVariableResolverTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    app.exit();
    super.tearDown();
  }

  public void testActiveThenRuntimeEnvironment() throws Exception {
    EnvironmentConfiguration config = new EnvironmentConfiguration();
    Environment dev = new Environment("dev", config);
    dev.addVariable(new EnvironmentVariable("host", "dev.example"));
    Environment prod = new Environment("prod", config);
    prod.addVariable(new EnvironmentVariable("host", "prod.example"));
    config.add(dev);
    config.add(prod);
    config.setActiveEnvironment(dev);
    Environment setting = new Environment("setting", config);

    // The setting has no variables of its own, so host comes from the active dev environment;
    // ${port} is defined nowhere and is left as written.
    assertEquals("http://dev.example/x ${port}", StaticVariableResolverUtil.resolve("http://${host}/x ${port}", false, setting));
    config.setRuntimeEnvironmentName("prod");
    // Once prod is named as the runtime environment, host resolves to prod's value instead.
    assertEquals("http://prod.example/x", StaticVariableResolverUtil.resolve("http://${host}/x", false, setting));
    try {
      config.setRuntimeEnvironmentName("test");
      fail("no environment is named test");
    } catch (EnvironmentConfigurationException e) {
      // The failed switch to an unknown name leaves prod, the earlier runtime choice, as the
      // active environment.
      assertEquals("prod", config.getActiveEnvironment().getName());
    }
  }
}
