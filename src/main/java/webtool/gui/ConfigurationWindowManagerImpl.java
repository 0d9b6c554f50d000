/*
 * Owns a single configuration window for one console and feeds configurations into it. A missing
 * component becomes an EmptyConfiguration. Any other component, or the view of a scroll pane, is
 * expected to be both Applyable and Lockable. Closing by owner happens only when the window
 * matches that owner.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.util.AppLogger;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ConfigurationWindowManagerImpl implements ConfigurationWindowManager{

  /**
   * Prefix for the class name reported when a component lacks a required interface.
   */
  private static final String NL_INCORRECT_CONFIGURATION = "Incorrect configuration: ";


  /** Console. */
  private WebtoolConsole console;
  /** Configuration window. */
  private ConfigurationWindow configWindow;

  public ConfigurationWindowManagerImpl(WebtoolConsole console) {
    this.console = console;
    this.configWindow = new ConfigurationWindow(console);
  }

  public JComponent getCurrentConfiguration() {
    return configWindow.getComponent();
  }

  public void closeConfiguration(Object owner) {
    if (configWindow.matches(owner)) {
      configWindow.close();
    }
  }

  public void closeConfiguration() {
    configWindow.close();
  }

  public void showConfiguration(Configuration configuration, boolean doApply) {
    JComponent component = configuration.getComponent();
    if (component == null) {
      // Used when a configuration has no component, so the window always has a component to hold.
      component = new EmptyConfiguration();
    }
    else {
      if (component instanceof JScrollPane) {
        Component c = ((JScrollPane)component).getViewport().getView();
        // A view lacking either interface is reported by its class name through
        // AppLogger.firewall.
        if (!(c instanceof Applyable) || !(c instanceof Lockable)) {
          AppLogger.firewall(NL_INCORRECT_CONFIGURATION +
                             c.getClass().getName());
        }
      }
      else if (!(component instanceof Applyable) || !(component instanceof Lockable)) {
        AppLogger.firewall(NL_INCORRECT_CONFIGURATION +
                           component.getClass().getName());
      }
    }
    configWindow.setComponent(configuration.getName(),
                              component,
                              configuration.getOwner(),
                              doApply);
  }

  public void applyConfigurationChanges() {
    configWindow.apply();
  }

  public void showConfiguration() {
    console.showResults(configWindow);
  }

  public void registerConfigurationWindow(ResultWindowManager rwm) {
    // Register the configuration window for the console once.
    if (rwm.getWindow(console) == null) {
      // The console is the key, so a second call finds the window already registered and adds
      // nothing.
      rwm.addWindow(console, configWindow);
    }
  }

  boolean compareResultWindow(ResultWindow rw){
    // Compares by identity, not by equals.
    if(configWindow == rw){
      return true;
    }
    return false;
  }

}
