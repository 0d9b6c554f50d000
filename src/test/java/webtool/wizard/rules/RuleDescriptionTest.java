/*
 * Loads each file ending in .rule (any letter case) from ten rule directories under the build
 * root, and asserts that it parses to a rule with a non-null description that never contains the
 * text "v6.0". Each test runs against a TestApp started in setUp and exited in tearDown.
 */
package webtool.wizard.rules;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

import wizard.rule.Rule;

public class RuleDescriptionTest extends TestCase {

  private TestApp app;

  public RuleDescriptionTest(String name) {
    super(name);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }
  
  protected void tearDown() throws Exception {
    super.tearDown();
    // The app is exited before the field is cleared so that each test gets its own fresh instance.
    app.exit();
    app = null;
  }
  
  public void testSinceVersion() throws Exception {
    File mainRuleDir = new File(FileUtil.findBLDROOT(), "webtool/wizard/rules");
    testSinceVersionDir(new File(mainRuleDir, "Accessibility/CSS"));
    testSinceVersionDir(new File(mainRuleDir, "Accessibility/HTML"));
    testSinceVersionDir(new File(mainRuleDir, "Accessibility/JavaScript"));
    testSinceVersionDir(new File(mainRuleDir, "CSS"));
    testSinceVersionDir(new File(mainRuleDir, "HTML"));
    testSinceVersionDir(new File(mainRuleDir, "JavaScript"));
    testSinceVersionDir(new File(mainRuleDir, "Schema"));
    testSinceVersionDir(new File(mainRuleDir, "SOAP"));
    testSinceVersionDir(new File(mainRuleDir, "VBScript"));
    testSinceVersionDir(new File(mainRuleDir, "WSDL"));
  }
  
  private void testSinceVersionDir(File ruleDir) throws Exception {
    // The directory must exist, because listFiles returns null otherwise and reading its length
    // then throws.
    File[] files = ruleDir.listFiles();
    for (int i = 0; i < files.length; ++i) {
      if (files[i].getName().toLowerCase().endsWith(".rule")) {
        Rule r = Rule.getRule(files[i]);
        assertNotNull(r);
        String description = r.getDescription();
        assertNotNull(description);
        // An indexOf result of -1 means the text appears nowhere in the description.
        assertEquals(-1, description.indexOf("v6.0"));
      }
    }
  }
  
  public static Test suite() {
    return new TestSuite(RuleDescriptionTest.class);
  }
  
  public static void main(String[] args) {
    start(RuleDescriptionTest.class, args);
  }
}
