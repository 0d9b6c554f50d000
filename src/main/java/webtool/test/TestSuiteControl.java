/*
 * Edits a test suite in a panel with a name field on top and a tabbed pane below. The
 * requirements-and-notes and execution tabs are always added, but the other tabs depend on the
 * suite and the application at construction time. Controls whose tab is skipped stay null, so
 * apply and setEnabled check each of them. apply writes the name first, then each control, and
 * checks that the name is unique last. lock and unlock both go through setEnabled, and a
 * referenced suite stays disabled after unlock.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.ImageUtil;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.util.NamedObject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JTabbedPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;
import webtool.test.grs.TestGRSSettings;

public class TestSuiteControl extends NamedObjectControl implements Applyable, Lockable, Scrollable {
  private static final String STR_SOAP_CLIENT_OPTIONS = WebtoolConstants.get("soap.client.options");
  private static final String STR_REQUIREMENTS_AND_NOTES = WebtoolConstants.get("requirements.and.notes");
  private static final String STR_EXECUTION_OPTIONS = WebtoolConstants.get("execution.options");
  private static final String STR_REGRESSION_OPTIONS = WebtoolConstants.get("regression.options");
  private static final String STR_BROWSER_PLAYBACK_OPTIONS = WebtoolConstants.get("browser.playback.options");

  private static final String STR_GRS_PROPERTIES = TestConstants.get("reporting");

  /**
   * NL_NAME is a GuiConstants key for the name label; the other keys are icon names passed to
   * ImageUtil.getIcon.
   */
  private static final String NL_NAME = "name";
  private static final String NL_REQUIREMENTS_ICON = "requirements";
  private static final String NL_SOAP_CLIENT_ICON = "SOAPClient";
  private static final String NL_EXECUTION_ICON = "execution_options";
  private static final String NL_REGRESSIONS_ICON = "regression_options";
  private static final String NL_STATISTICS_ICON = "Statistics";
  private static final String NL_BROWSER_ICON = "BrowserTest";

  /**
   * The suite only changes when apply runs; until then, edits live only in the controls.
   */
  private TestSuite testSuite;
  private TextFieldPanel nameField;
  /**
   * The regression, SOAP client, browser and reporting controls stay null unless the constructor
   * adds their tab.
   */
  private TestSuiteRegressionOptionsControl regressionOptionsControl;
  private TestSuiteExecutionOptionsControl executionOptionsControl;
  private TestSuiteSoapClientOptionsControl soapClientOptionsControl;
  private TestSuiteRequirementsNotesControl requirementsNotesControl;
  private TestSuiteBrowserTestingOptionsControl browserOptionsControl;
  private TestSuiteReportingControl reportingControl;
  private JTabbedPane tabs;

  public TestSuiteControl(TestSuite theTestSuite) {
    super(new GridBagLayout());

    testSuite = theTestSuite;
    // The constructor passed a GridBagLayout to super, so this cast gets it back for
    // setConstraints.
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);

    setBorder(new EmptyBorder(4, 4, 4, 4));

    // The label is the localized name text followed by one space.
    nameField = new TextFieldPanel(new StringBuilder(String.valueOf(GuiConstants.get(NL_NAME))).append(" ").toString(), // NON-NLS
        testSuite.getName());
    nameField.addTextFieldListener(this);
    nameField.setMnemonic('N');
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    // REMAINDER gives each added component a full row of its own, which puts the name field above
    // the tabs.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // Because the name field has weighty 0 and the tabs get 1, all extra height goes to the tabs.
    constraints.weighty = 0;
    bag.setConstraints(nameField, constraints);
    add(nameField);

    tabs = new JTabbedPane(SwingConstants.TOP);
    tabs.setOpaque(false);
    App theApp = App.getApp();
    GUIPreferences guiPrefs = theApp.getPreferences().getGUIPreferences();

    // The preferences may be null; the tab text is only coloured when test tree colouring is on.
    if (guiPrefs != null && guiPrefs.useColorsTestTrees()) {
      tabs.setForeground(guiPrefs.getTestSuiteColor());
    }

    constraints.weighty = 1;
    bag.setConstraints(tabs, constraints);
    add(tabs);

    // requirements and notes
    requirementsNotesControl = new TestSuiteRequirementsNotesControl(testSuite);
    tabs.addTab(STR_REQUIREMENTS_AND_NOTES, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_REQUIREMENTS_ICON),
        requirementsNotesControl);

    // execution options
    executionOptionsControl = new TestSuiteExecutionOptionsControl(testSuite);
    tabs.addTab(STR_EXECUTION_OPTIONS, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_EXECUTION_ICON),
        executionOptionsControl);

    // Both the SOAP client and the regression tab are added only when the application name equals
    // this literal; otherwise both fields stay null.
    if ("SOAtest".equals(App.getAppName())) {
      // SOAP Client options
      soapClientOptionsControl = new TestSuiteSoapClientOptionsControl(testSuite.getSoapClientOptions());
      tabs.addTab(STR_SOAP_CLIENT_OPTIONS, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_SOAP_CLIENT_ICON),
          soapClientOptionsControl);

      // regression options
      regressionOptionsControl = new TestSuiteRegressionOptionsControl(testSuite);
      tabs.addTab(STR_REGRESSION_OPTIONS,
          ImageUtil.getIcon(ImageUtil.getImageResource(), NL_REGRESSIONS_ICON), regressionOptionsControl);
    }

    // A suite without browser testing options gets no browser tab, and browserOptionsControl stays
    // null.
    if (testSuite.getBrowserTestingOptions() != null) {
      // browser playback options
      browserOptionsControl = new TestSuiteBrowserTestingOptionsControl(testSuite.getBrowserTestingOptions());
      tabs.addTab(STR_BROWSER_PLAYBACK_OPTIONS, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_BROWSER_ICON),
          browserOptionsControl);
    }

    // The reporting tab needs a root suite that also supports GRS.
    if (testSuite.isRootTestSuite() && testSuite.supportsGRS()) {
      ReportingSettings reportingSettings = testSuite.getReportingSettings();
      TestGRSSettings grsSettings = reportingSettings.getGrsSettings();

      // Handles case where GRS settings have not been set.
      if (grsSettings.getGRSAttributes() == null) {
        // The empty table is stored before the reporting control is built from these settings, so
        // that control sees a non-null attribute map.
        grsSettings.setGRSAttributes(new Hashtable<String, String>());
      }

      // reporting
      reportingControl = new TestSuiteReportingControl(reportingSettings);
      tabs.addTab(STR_GRS_PROPERTIES, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_STATISTICS_ICON),
          reportingControl);
    }
  }

  public void apply() {
    testSuite.setName(nameField.getText());

    requirementsNotesControl.apply();

    executionOptionsControl.apply();

    if (regressionOptionsControl != null) {
      regressionOptionsControl.apply();
    }

    if (soapClientOptionsControl != null) {
      soapClientOptionsControl.apply();
    }

    if (browserOptionsControl != null) {
      browserOptionsControl.apply();
    }

    if (reportingControl != null) {
      reportingControl.apply();
    }

    // This check runs last, on the name written at the top of this method.
    checkUniqueName();
  }

  public void setEnabled(boolean enabled) {
    // JComponent.setEnabled does not pass the flag on to child components, so each one is set
    // below.
    super.setEnabled(enabled);

    requirementsNotesControl.setEnabled(enabled);
    executionOptionsControl.setEnabled(enabled);

    if (regressionOptionsControl != null) {
      regressionOptionsControl.setEnabled(enabled);
    }

    if (soapClientOptionsControl != null) {
      soapClientOptionsControl.setEnabled(enabled);
    }

    if (browserOptionsControl != null) {
      browserOptionsControl.setEnabled(enabled);
    }

    if (reportingControl != null) {
      reportingControl.setEnabled(enabled);
    }

    nameField.setEnabled(enabled);
    tabs.setEnabled(enabled);
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // A block step is a tenth of the panel's size; for example, a 600 pixel tall panel scrolls 60
    // pixels vertically.
    return ((orientation == SwingConstants.VERTICAL) ? getHeight() / 10 : getWidth() / 10);
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return 10;
  }

  /**
   * When true is returned for both width and height, a surrounding viewport sizes this panel to
   * its own bounds, so the panel as a whole never scrolls.
   */
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return true;
  }

  public Dimension getPreferredScrollableViewportSize() {
    // This is the current size, which is zero by zero before the first layout.
    return getSize();
  }

  public void lock() {
    setEnabled(false);

  }

  public void unlock() {
    boolean enabled = true;
    // A referenced suite stays disabled even after unlock.
    if (testSuite.getIsReferenced()) {
      enabled = false;
    }

    setEnabled(enabled);
  }

  protected TestSuite getTestSuite() {
    return testSuite;
  }

  /**
   * nameField is still null while the super constructor runs, so a call made then returns null.
   */
  public String getName() {
    if (nameField != null) {
      return nameField.getText();
    }
    return null;
  }

  public void setName(String name) {
    // Only the text field changes here; the suite gets the new name when apply runs.
    nameField.setText(name);
  }

  public NamedObject getNamedObject() {
    return testSuite;
  }
}
