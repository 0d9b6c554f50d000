/*
 * Makes an ide folder with a plugins subfolder under the install root and points the preferences
 * at it. It then checks that install makes isInstalled true and uninstall makes it false again.
 * The folder is deleted afterwards even when a check fails; setUp starts the test program and
 * tearDown exits it.
 */
package webtool.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * Installing the IDE plug-in into the IDE folder kept in the preferences, and taking it out.
 */
public class WSADPlugInInstallerTest extends TestCase {

  TestApp app;

  public WSADPlugInInstallerTest(String name) {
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

  public void testInstallThenUninstall() throws Exception {
    File ide = new File(getInstallRoot(), "ide");
    // mkdirs also creates the ide folder itself.
    new File(ide, "plugins").mkdirs();
    try {
      // install and uninstall take no path, so the folder they work on comes from this setting.
      app.setWSADInstallDir(ide.getAbsolutePath());
      assertFalse(WSADPlugInInstaller.isInstalled(ide.getAbsolutePath()));
      WSADPlugInInstaller.install();
      assertTrue(WSADPlugInInstaller.isInstalled(ide.getAbsolutePath()));
      WSADPlugInInstaller.uninstall();
      assertFalse(WSADPlugInInstaller.isInstalled(ide.getAbsolutePath()));
      // Only the plug-in goes; the IDE's plug-in folder stays.
      assertTrue(new File(ide, "plugins").isDirectory());
    }
    finally {
      FileUtil.delete(ide);
    }
  }

  public static Test suite() {
    return new TestSuite(WSADPlugInInstallerTest.class);
  }

  public static void main(String[] args) {
    start(WSADPlugInInstallerTest.class, args);
  }
}
