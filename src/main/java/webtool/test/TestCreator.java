/*
 * Plugs test suite creation into the New File feature through a wizard. getComponent lazily builds
 * a wizard that is embedded in the New File wizard, and create finishes it. doWizard opens a
 * separate, standalone wizard. Both paths require closeTests, which closes the open test suites,
 * to return true first. Each wizard combines branching, test suite and registry container
 * factories over a TestSuiteWizardModel whose context is created with null.
 */
package webtool.test;

import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;
import com.ellelia.util.ReadyProvider;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.FileCreator;
import webtool.gui.NewFileWizard;
import webtool.test.wizard.SwingRegistryWizardContainerFactory;
import webtool.test.wizard.SwingTestSuiteWizardContainerFactory;
import webtool.test.wizard.TestSuiteWizardContext;
import webtool.test.wizard.TestSuiteWizardModel;

/**
 * Creates new test suites, used by New File feature
 */
public class TestCreator extends FileCreator {

  private static final String  STR_NEW_TEST_SUITE = WebtoolConstants.get("new.test.suite");
  private static final String  NL_CONTROL_N       = "control N";
  public static boolean createWSDLTestsByDefault = false;

  /**
   * Cached by getComponent and reused; create returns false until it exists.
   */
  private WizardDialog wizard;

  public TestCreator(TestPlugIn plugIn) {
    super(WebtoolConstants.get("project"));
  }

  public boolean isReady(JComponent c) {
    // Components that do not implement ReadyProvider count as ready.
    boolean ret = true;
    if (c instanceof ReadyProvider) {
      ret = ((ReadyProvider) c).isReady();
    }
    return ret;
  }

  public boolean create(JComponent c) {
    boolean created = true;
    // Because of short-circuit evaluation, open suites are closed only when a wizard exists; if
    // closing fails, the wizard is not finished and false is returned.
    if (wizard != null && closeTests()) {
      wizard.finish();
    } else {
      created = false;
    }
    return created;
  }

  public javax.swing.JComponent getComponent(NewFileWizard newFileWizard) {
    if (wizard == null) {
      // The embedded wizard is built with createTests false, while doWizard passes true; that last
      // argument is the only difference between the two wizards.
      wizard = newWizard(false);
    }
    return wizard.getRootPane();
  }

  public String getWizardTitle() {
    return STR_NEW_TEST_SUITE;
  }

  public void modifyMenuItem(JMenuItem i, JMenu menu) {
    i.setMnemonic('n');
    // KeyStroke.getKeyStroke parses "control N" into the Ctrl+N accelerator.
    i.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_N));
    i.setIcon(WebtoolApp.getWebtoolApp().getIcon(WebtoolApp.getWebtoolApp().getNewFileAction()));
    menu.addSeparator();
  }

  public void doWizard() {
    if (closeTests()) {
      // The returned dialog is not stored, unlike the embedded wizard in the wizard field.
      newWizard(true);
    }
  }

  private WizardDialog newWizard(boolean createTests) {
    CompositeWizardContainerFactory containerFactory = new CompositeWizardContainerFactory();
    containerFactory.addFactory(new SwingBranchingWizardContainerFactory());
    containerFactory.addFactory(new SwingTestSuiteWizardContainerFactory());
    containerFactory.addFactory(new SwingRegistryWizardContainerFactory());
    return new WizardDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), getWizardTitle(), new TestSuiteWizardModel(new TestSuiteWizardContext(null)), containerFactory, createTests);
  }

  private boolean closeTests() {
    return TestOpenUtil.closeOpenTestSuites();
  }

  public boolean acceptedByApp() {
    // This creator is offered only when WebtoolApp.isELT returns false.
    return !WebtoolApp.isELT();
  }
}
