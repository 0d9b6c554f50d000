/*
 * Builds a project of two sites with local source folders, one targeted at an FTP host and one at
 * a local folder. It then checks the status bar's icons for it: their count, their tooltips, the
 * selection a click sets, the change when a target goes, and that a null project clears them.
 * setUp starts the test program and tearDown exits it.
 */
package webtool.gui;

import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

/**
 * The status bar's source and target icons for the open project.
 */
public class WebtoolStatusBarTest extends TestCase {

  TestApp app;

  public WebtoolStatusBarTest(String name) {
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

  /**
   * Makes a site whose source is the given local folder and adds it to the project.
   */
  private static WebSite site(WebProject project, String source) {
    WebSite site = new WebSite(project);
    Location location = new Location();
    location.setLocalDirectory(source);
    site.setSource(location);
    project.add(site);
    return site;
  }

  private static void click(Component c) {
    // Dispatches a single click at the component's origin directly to it, so no shown window is
    // needed.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  public void testProjectLocationsShowAsIcons() {
    WebProject project = new WebProject();
    WebSite a = site(project, "/sites/a");
    TargetLocation ftp = new TargetLocation();
    ftp.setFTPHost("ftp.example.test");
    a.setTarget(ftp);
    WebSite b = site(project, "/sites/b");
    TargetLocation disk = new TargetLocation();
    disk.setLocalDirectory("/out/b");
    b.setTarget(disk);

    WebtoolStatusBar bar = new WebtoolStatusBar(null);
    bar.updateProject(project, true);
    // The bar's first child holds the location icons.
    Container icons = (Container) bar.getComponent(0);
    // Source disks, the arrow, then the target disk and FTP host; b's two targets make the arrow
    // the one for several targets.
    assertEquals(4, icons.getComponentCount());
    // Both sources share one icon whose tooltip lists their folders, one per line.
    assertEquals("/sites/a\n/sites/b", ((JLabel) icons.getComponent(0)).getToolTipText());
    assertEquals("/out/b", ((JLabel) icons.getComponent(2)).getToolTipText());
    assertEquals("ftp.example.test", ((JLabel) icons.getComponent(3)).getToolTipText());

    click(icons.getComponent(3));
    // The selection value depends on the icon clicked: 5 for the FTP host and 1 for the sources.
    assertEquals(5, bar.getSelection());
    click(icons.getComponent(0));
    assertEquals(1, bar.getSelection());

    // With the FTP target gone its icon goes, and a selection on it would be dropped.
    a.setTarget(a.getTargets().elementAt(0));
    // Selects the FTP icon before updating, so that the update has to reset a selection on an icon
    // that no longer exists, leaving 0.
    click(icons.getComponent(3));
    bar.updateProject(project, false);
    assertEquals(3, icons.getComponentCount());
    assertEquals(0, bar.getSelection());

    // A null project empties the icon panel.
    bar.updateProject(null, true);
    assertEquals(0, icons.getComponentCount());
  }

  public static Test suite() {
    return new TestSuite(WebtoolStatusBarTest.class);
  }

  public static void main(String[] args) {
    start(WebtoolStatusBarTest.class, args);
  }
}
