/*
 * A setup wizard on top of PrepareWizard that asks which project contains the compound test,
 * offering recent test files from the TestPlugIn feature, a test file filter and, optionally, a
 * WSDL location entry. getTarget shows the wizard on the Swing event thread, then blocks the
 * calling thread until the wizard reports it is done and returns its target.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.gui.PrepareWizard;

/**
 * Wizard for the preparing the test editor for editing/creating a new compound test.
 *
 */
public class TestWizard extends PrepareWizard {

  private static final String STR_WHAT_PROJECT_CONTAINS = WebtoolConstants.get("what.project.contains.the");
  private static final String NL_WSDL_URL = "WSDL URL";
  private static final String NL_WSDL = "wsdl";
  private static final String NL_WEBTOOL_SOAP_SOAPPLUGIN = "webtool.soap.SOAPPlugIn";
  
  // Ctor
  public TestWizard(String toolName) {
    super(WebtoolConstants.get("wizard.compound", toolName), STR_WHAT_PROJECT_CONTAINS, false);
  }
  
  // abstract methods
  
  public Vector getRecentFileProviders() {
    Vector providers = new Vector();
    // add test
    TestPlugIn plug = (TestPlugIn)App.getAppFeature(TestPlugIn.class);
    // With no TestPlugIn feature registered, the list stays empty and no recent files are offered.
    if (plug != null) {
      providers.add(plug);
    }
    return providers;
  }
  
  public Vector getFileFilters() {
    Vector filters = new Vector();
    filters.add(TestOpenUtil.createFileFilter());
    return filters;
  }
  
  public boolean displayLocationEntry() {
    // The SOAP feature is looked up by class name string, so the location entry appears only when
    // that plug-in is loaded.
    if (App.getAppFeature(NL_WEBTOOL_SOAP_SOAPPLUGIN) != null) {
      return true; 
    } else {
      return false;
    }
  }
  
  protected String getLocationTitle() {
    return NL_WSDL_URL;
  }
  
  protected boolean isValidLocation(String text) {
    // Only the ending is checked, ignoring case, so both "...?wsdl" and "service.WSDL" are
    // accepted.
    return StringUtil.endsWithIgnoreCase(text, NL_WSDL);
  }
  
  /**
   * Get a target to attach to.
   */
  public static Object getTarget(Tool tool) throws InterruptedException {
    // The wait loop below would block the event thread and the wizard could never finish, so
    // callers must use another thread.
    SwingUtil.assertNotSwingThread();
    
    // launch setup wizard
    final TestWizard wizard = new TestWizard(tool.getName());
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.setVisible(true);
      }
    });
    
    // wait for wizard to complete
    while (!wizard.isDone()) {
      // Polls every half second with no timeout until the wizard finishes.
      ThreadUtil.sleep(500);
    }
    
    // get target
    return wizard.target;
  }

}
