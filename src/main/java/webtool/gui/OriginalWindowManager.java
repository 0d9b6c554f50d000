/*
 * Combines the result-window handling inherited from AbstractWindowManager with
 * configuration-window handling, which it forwards to a ConfigurationWindowManagerImpl built from
 * the same console. Configuration calls pass straight through to that helper, and
 * showConfiguration first registers the shared rwm collection with it. Switching the shown result
 * window away from the configuration window closes the configuration.
 */
package webtool.gui;

import com.ellelia.gui.ResultWindow;

import java.util.Iterator;

import javax.swing.JComponent;

public class OriginalWindowManager extends AbstractWindowManager
  implements MelriRixSpecificWindowManager, ConfigurationWindowManager {

  private ConfigurationWindowManagerImpl cwm;

  public OriginalWindowManager(final WebtoolConsole console) {
    super(console);
    cwm = new ConfigurationWindowManagerImpl(console);
  }

  public void closeProjectWindows() {
    // Only SiteResultWindow instances reporting dependsOnSite are cleared, and of those only the
    // ones allowing deletion are removed, through the iterator so the walk stays valid.
    for (Iterator i = rwm.iterator(); i.hasNext();) {
      ResultWindow rw = (ResultWindow) i.next();
      if (rw instanceof SiteResultWindow) {
        SiteResultWindow srw = (SiteResultWindow)rw;
        if (srw.dependsOnSite()) {
          rw.clear();
          if (rw.allowDelete()) {
            i.remove();
          }
        }
      }
    }
  }
  
  public void showConfiguration() {
    cwm.registerConfigurationWindow(rwm);
    cwm.showConfiguration();
  }

  public JComponent getCurrentConfiguration() {
    return cwm.getCurrentConfiguration();
  }

  public void closeConfiguration(Object window) {
    cwm.closeConfiguration(window);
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

  public void showResultWindow(final ResultWindow win) {
    // True only when the configuration window is current and the new window is not; it must be
    // computed before setResultWindow replaces the current window.
    boolean nuke = cwm.compareResultWindow(getResultWindow())
            && !cwm.compareResultWindow(win);

    if (win != null) {
      rwm.raise(win);
    }

    setResultWindow(win);

    if (nuke) {
      closeConfiguration();
    }
  }

}
