/*
 * Hosts one configuration component at a time, possibly wrapped in a JScrollPane, and remembers
 * which owner it belongs to. When a new component is set, the old one is applied if requested and
 * then closed. The new one is then locked or unlocked to match the application lock. Interface
 * checks for Applyable, Closeable, Lockable and ConfigurationMatcher are made on the real
 * component, which is the view inside a scroll pane. Text export is not supported.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.tool.Tool;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

/**
 * Manages all of the various panels that can appear in the configuration
 * window. Empty configuration panel is also managed here.
 */
public final class ConfigurationWindow extends ResultWindow {

  /** Configuration String. */
  private static final String STR_CONFIGURATION =
                                  WebtoolConstants.get("configuration");

  /** Unsupported String. */
  private static final String STR_UNSUPPORTED_OPERATION =
    WebtoolConstants.get("unsupported.operation");

  /**
   * Compared by identity in matches; clear sets it to null, but the setComponent call that follows
   * replaces it with this window.
   */
  private Object owner;
  /** Component. */
  private JComponent component = new JPanel();
  /** Console. */
  private WebtoolConsole console;

  public ConfigurationWindow(WebtoolConsole console){
    super(STR_CONFIGURATION);
    this.console = console;
  }

  public JComponent getComponent(){
    return component;
  }

  /**
   * A scroll pane is looked through to its view, so the interface checks apply to the wrapped
   * panel.
   */
  protected Component getRealComponent() {
    Component c = component;
    if (c instanceof JScrollPane) {
      c = ((JScrollPane)c).getViewport().getView();
    }
    return c;
  }

  /**
   * Called when the instance is applied.
   */
  public void apply(){
    Component c = getRealComponent();
    if (c instanceof Applyable) {
      ((Applyable)c).apply();
    }
  }

  void setComponent(String title, JComponent c, Object owner, boolean doApply){
    // Pending edits are kept only when the caller asks for it and the application is not locked.
    if (doApply && !App.isAppLocked()) {
      apply();
    }
    Component real = getRealComponent();
    // The outgoing component is closed before the replacement is stored.
    if (real instanceof Closeable) {
      ((Closeable)real).close();
    }
    setTitle(title);
    this.owner = owner;
    this.component = c;
    Component newReal = getRealComponent();
    if (newReal instanceof Lockable) {
      Lockable lockable = ((Lockable)newReal);
      if (App.isAppLocked()) {
        lockable.lock();
      }
      else {
        // Goes through unlock() so that a tool control for an existing tool stays locked.
        unlock();
      }
    }
  }

  /**
   * Unlocks the shown Lockable by the rule setComponent applies while the app is not locked; the
   * console calls this when the app's lock ends.
   */
  void unlock() {
    Component newReal = getRealComponent();
    if (newReal instanceof Lockable) {
      Lockable lockable = ((Lockable)newReal);
      if (newReal instanceof ToolControl) {
        ToolControl tc = ((ToolControl)newReal);
        // A tool the test manager reports as an existing tool keeps its control locked; other
        // tools are unlocked.
        if (!isExistingTool(tc.getTool())) {
          lockable.unlock();
        }
      }
      else {
        lockable.unlock();
      }
    }
  }

  private static boolean isExistingTool(Tool tool) {
    ConsoleTestManager testManager = (ConsoleTestManager)App.getAppFeature(ConsoleTestManager.class);
    // Without a ConsoleTestManager feature every tool counts as existing, so tool controls are not
    // unlocked here.
    return (testManager != null) ? testManager.isExistingTool(tool) : true;
  }

  public void clear() {
    this.owner = null;
    // Applies the current panel unless the app is locked, closes it, and shows an empty panel
    // under the default title.
    setComponent(STR_CONFIGURATION, new JPanel(), this, true);
  }

  public String getText(){
    return null;
  }

  public void write(Writer out) throws IOException{
    throw new IOException(STR_UNSUPPORTED_OPERATION);
  }

  protected boolean supports(int feature){
    return false;
  }

  public void close() {
    // Clearing first applies and closes the shown component before the window itself closes.
    clear();
    super.close();
  }

  public boolean matches(Object owner) {
    // Matches first by the stored owner, then lets a ConfigurationMatcher view decide.
    if (this.owner == owner) {
      return true;
    }
    Component c = component;
    if (c instanceof JScrollPane) {
      c = ((JScrollPane)c).getViewport().getView();
    }
    if (c instanceof ConfigurationMatcher) {
      return ((ConfigurationMatcher)c).matches(owner);
    }
    return false;
  }

  public Object getOwner() {
    return this.owner;
  }
}
