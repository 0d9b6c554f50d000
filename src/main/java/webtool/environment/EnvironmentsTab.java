/*
 * Shows or hides the Environments tab in the application console through one lazily created
 * instance. getTab creates that instance once the app and its console exist, setConfiguration
 * supplies the configuration that the panel is built from, and setVisible adds or removes the tab.
 * The configuration has to be set before the tab is shown, because the panel reads it when it is
 * first built.
 */
package webtool.environment;

import com.ellelia.app.App;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.GradientViewport;
import com.ellelia.swing.SwingUtil;

import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.environment.gui.EnvironmentConfigurationPanel;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;

public class EnvironmentsTab implements TabsInterface {

  private static final String STR_PROJECT_ENVIRONMENTS = WebtoolConstants.get("project.environments");

  private static EnvironmentsTab tab;

  private WebtoolConsole console;
  private EnvironmentConfiguration config;
  /** Environment tab component */
  private ConsoleComponent comp;
  /** True / false environment console is visible */
  private boolean visible;

  private EnvironmentsTab( WebtoolApp app, final WebtoolConsole console) {
    this.console = console;
  }

  /**
   * Builds the scrollable panel only on the first request and reuses it until the tab is hidden,
   * so the panel stays bound to whatever config held at that moment.
   */
  private ConsoleComponent getComponent() {
    if (comp == null) {
      EnvironmentConfigurationPanel environmentControl = new EnvironmentConfigurationPanel(config);

      JScrollPane scroll = new JScrollPane();
      scroll.setViewport(new GradientViewport(environmentControl));

      
      comp = new ConsoleComponent(
          "Environments",
          null,
          scroll,
          STR_PROJECT_ENVIRONMENTS);
    }
    return comp;
  }

  public void setVisible(final boolean visible) {
    if (this.visible != visible) {
      this.visible = visible;
      // The console changes on the Swing thread, as a project with tests opens on another one.
      final ConsoleComponent shown = visible ? getComponent() : null;
      SwingUtil.invokeSoonest(new Runnable() {
        public void run() {
          if (shown != null) {
            console.insertTab(shown);
            console.showTab( "Environments");
          } else {
            console.removeTab("Environments");
          }
        }
      });
      // Hiding drops both the configuration and the component, so showing the tab again needs a
      // new setConfiguration call and builds a fresh panel.
      if (!visible) {
        config = null;
        comp = null;
      }
    }
  }

  public void setConfiguration(final EnvironmentConfiguration config) {
    this.config = config;
  }

  /**
   * Returns null while no app or console is available, and tries to create the instance again on
   * the next call.
   */
  public static EnvironmentsTab getTab() {
    if (tab == null) { 
      WebtoolApp app = (WebtoolApp)App.getApp();
      if (app != null) {
        WebtoolConsole console = app.getWebtoolConsole();
        if (console != null) {
          tab = new EnvironmentsTab(app, console);
        }
      }
     }
    return tab;
  }
}
