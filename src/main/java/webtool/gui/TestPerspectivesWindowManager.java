/*
 * Routes configuration requests to a ConfigurationWindowManagerImpl and sends result windows to
 * TestPerspectives for placement. Dispatch is by window type: configuration windows, error views,
 * and everything else each go to their own show method.
 */
package webtool.gui;

import com.ellelia.gui.ResultWindow;

import javax.swing.JComponent;

import webtool.errview.ErrorView;

public class TestPerspectivesWindowManager extends AbstractWindowManager {
  private ConfigurationWindowManagerImpl cwm;
  private TestPerspectives testPerspectives;

  public TestPerspectivesWindowManager(TestPerspectives perspectives, WebtoolConsole console) {
    super(console);
    this.testPerspectives = perspectives;
    cwm = new ConfigurationWindowManagerImpl(console);
  }

  public void showConfiguration() {
    // The inherited rwm is registered with the configuration manager before each show.
    cwm.registerConfigurationWindow(rwm);
    cwm.showConfiguration();
  }

  public JComponent getCurrentConfiguration() {
    return cwm.getCurrentConfiguration();
  }

  public void closeConfiguration(Object owner) {
    cwm.closeConfiguration(owner);
    // The control is closed in the configuration manager first, then removed from both
    // perspectives.
    testPerspectives.closeConfigurationWindow(owner);
  }

  public void closeConfiguration() {
    cwm.closeConfiguration();
  }

  public void showConfiguration(Configuration configuration, boolean doApply) {
    cwm.showConfiguration(configuration, doApply);
  }

  public void applyConfigurationChanges() {
    cwm.applyConfigurationChanges();
  }

  public void showResultWindow(ResultWindow win) {
    // ConfigurationWindow is tested before ErrorView, so a window that is both is shown as a
    // configuration.
    if (win instanceof ConfigurationWindow) {
      testPerspectives.showConfigurationWindow((ConfigurationWindow) win);
    } else if (win instanceof ErrorView) {
      testPerspectives.showErrorView((ErrorView) win);
    } else {
      testPerspectives.showOtherResultWindow(win);
    }
  }
}
