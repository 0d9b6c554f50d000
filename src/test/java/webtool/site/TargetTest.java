/*
 * A JUnit 3 test case that starts a TestApp before each test and exits it afterwards. TestSuite
 * picks up only testEmpty, because _testSerialization does not start with test. That method opens
 * a project with one Default target. It checks that TargetPanel's cancel discards per-item target
 * changes, while apply keeps them and adds a copied target.
 */
package webtool.site;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.site.gui.TargetPanel;

public class TargetTest extends TestCase
{
  TestApp app;

  public TargetTest(String testName)
  {
    super(testName);
  }

  protected void setUp() throws Exception
  {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception
  {
    super.tearDown();
    // The app is exited after the superclass teardown, and the field is then cleared.
    app.exit();
    app = null;
  }

  public void testEmpty()
  {
  }

  public void _testSerialization() throws Exception
  {
    assertNotNull(app.openProject(getFile("target.site")));
    WebSite site = app.getProject().elementAt(0);

    assertTrue(site.getTargets().size() == 1);
    assertTrue(site.getTarget().getID() == 0);

    WebItem A = site.getRoot().lookup("a.html");
    WebItem B = site.getRoot().lookup("b.html");

    // Pass 0 cancels the changes and pass 1 applies them, both on the same opened site.
    for (int i = 0; i < 2; i++)
    {
      // copy the target and set a value for A and B
      TargetPanel panel = new TargetPanel(null, site);
      panel.copyTarget();

      AuxTargetInfo atiA_1 = (AuxTargetInfo) A.getData("targets");
      assertTrue(atiA_1.getTarget(0).getSkip());
      atiA_1.getTarget(0).setSkip(false);
      assertTrue(!atiA_1.getTarget(0).getSkip());

      // B gets a single TargetInfo built with 1; the apply branch expects it at index 1, with
      // index 0 left null.
      AuxTargetInfo atiB_1 = new AuxTargetInfo();
      TargetInfo info = new TargetInfo(1);
      info.setSkip(true);
      atiB_1.add(info);
      B.putData("targets", atiB_1);

      // cancel or apply the changes
      if (i == 0)
      {
        panel.cancel();

        AuxTargetInfo atiA_2 = (AuxTargetInfo) A.getData("targets");
        assertTrue(atiA_2.getTarget(0).getSkip());

        AuxTargetInfo atiB_2 = (AuxTargetInfo) B.getData("targets");
        assertTrue(atiB_2 == null);

        assertTrue(site.getTargets().size() == 1);
        assertTrue(site.getTarget().getID() == 0);
      }
      else
      {
        // After apply, A keeps its edited entry at index 0 and gains the copied target's entry at
        // index 1.
        panel.apply(false);

        AuxTargetInfo atiA_2 = (AuxTargetInfo) A.getData("targets");
        assertTrue(!atiA_2.getTarget(0).getSkip());
        assertTrue(atiA_2.getTarget(1).getSkip());

        AuxTargetInfo atiB_2 = (AuxTargetInfo) B.getData("targets");
        assertTrue(atiB_2.getTarget(0) == null);
        assertTrue(atiB_2.getTarget(1).getSkip());

        assertTrue(site.getTargets().size() == 2);
        // The copied target takes the Default target's name with a Copy of prefix.
        assertTrue(site.getTargets().elementAt(1).
          getName().equals("Copy of Default"));
      }
    }
  }

  public static Test suite()
  {
    return new TestSuite(TargetTest.class);
  }

  public static void main(String[] args)
  {
    start(TargetTest.class, args);
  }
}
