package webtool.path;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.project.WebProject;

/**
 * Test to make sure we handle a corner case that manifests itself only
 * when we serialize WriteItems.
 */
public class WriteItemTest extends TestCase {

  TestApp app;
  
  protected void setUp() throws Exception {
    super.setUp();
    
    app = TestApp.setUp(this);
  }
  
  protected void tearDown() throws Exception {
    super.tearDown();
    
    app.exit();
    app = null;
  }
  
  public void testWriteItemSerialization() throws Throwable {
    // Create a new workspace.
    app.setActiveProject(new WebProject());
    // The old flag value is saved so it can be put back at the end of the test.
    boolean oldLogECMA = WebtoolApp.logEcmaScriptExceptions;
    File tempProjectFile = getFile("test.wkj");
    
    // Make the test a little quieter
    WebtoolApp.logEcmaScriptExceptions = false;
    
    try {
    PathCreationConfigs configs = new PathCreationConfigs();
    configs.setAddInitialPageOnly(true);
    
    // Path creation loads this live site, so the test needs network access.
    configs.setUrl("http://www.worldofwarcraft.com");
    
    PathCreationConfigs.runPathCreation(configs, null);
    
    // Save project to a temp file
    WebProject prj = app.getProject();
    prj.setFile(new BaseFile(tempProjectFile));
    // Saving serializes every WriteItem the crawl produced. Reopening below reads them back, and
    // that is where a mismatch in the serialized data would surface as an exception.
    prj.save(null, false);
    app.closeProject(false);
    
    // Reopen the saved file
    // This throws an Exception if there is a problem with serializing/deserializing WriteItems
    app.openProject(tempProjectFile);
    app.closeProject(false);
    } finally {
    
    // The logging flag is restored and the temp project removed even if a step above
    // fails.
    WebtoolApp.logEcmaScriptExceptions = oldLogECMA;
    tempProjectFile.delete();
    }
  }
  
  public WriteItemTest(String str) { super(str); }
  
  public static Test suite() {
    return new TestSuite(WriteItemTest.class);
  }
  
  public static void main(String[] args) { start(WriteItemTest.class, args); }
}
