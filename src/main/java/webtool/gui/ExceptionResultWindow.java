/*
 * A text result window whose clear also clears the application's problem indicator, skipping that
 * step when no indicator exists.
 */
package webtool.gui;

import com.ellelia.gui.TextResultWindow;

import webtool.app.WebtoolApp;

public class ExceptionResultWindow extends TextResultWindow {
  public ExceptionResultWindow(String name) {
    super(name);
  }

  public void clear() {
    super.clear();

    // Clear problems if necessary
    FirewallIndicator indicator = WebtoolApp.getWebtoolApp().getProblemIndicator();
    if (indicator != null) {
      indicator.clear();
    }
  }
}
