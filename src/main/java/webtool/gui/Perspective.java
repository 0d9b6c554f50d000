/*
 * Abstract JPanel base for a named view of the console, holding the name, application, console and
 * delegate supplied by subclasses. Subclasses decide how a control panel is shown and which
 * component counts as selected.
 */
package webtool.gui;

import java.awt.Component;

import javax.swing.JPanel;

import webtool.app.WebtoolApp;

public abstract class Perspective
  extends JPanel
  implements PerspectiveNames {

  protected String perspectiveName;
  protected WebtoolApp app;
  protected WebtoolConsole console;
  protected WebtoolConsoleDelegate delegate;

  protected Perspective(String perspectiveName, WebtoolApp app,
                        WebtoolConsole console,
                        WebtoolConsoleDelegate delegate) {
    this.perspectiveName = perspectiveName;
    this.app = app;
    this.console = console;
    this.delegate = delegate;
  }

  public String getPerspectiveName() {
    return perspectiveName;
  }

  abstract void showControl(Component cntrlPnl, Object control);

  abstract Component getSelectedComponent();
}
