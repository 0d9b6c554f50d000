/*
 * Hosts two test perspectives, Setup and Run, as cards in one panel and shows whichever one the
 * PerspectivesManager feature reports as current. It acts as the console delegate: tab calls go to
 * a TestPerspectivesConsoleComponentManager, and result-window and configuration calls go to a
 * TestPerspectivesWindowManager. The window manager calls back into the package-private show and
 * close methods here, which place each control in a perspective. A perspective change first moves
 * the tests tab through the component manager and then flips the card. Several delegate methods
 * are empty or return null.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.Editor;
import com.ellelia.gui.GradientPanel;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.util.AppLogger;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.errview.ErrorView;

public class TestPerspectives extends JPanel implements WebtoolConsoleDelegate, PerspectiveChangedListener {
  /**
   * Field initializers run after the super call, so getLayout() already returns the CardLayout
   * passed to super(new CardLayout()) and the cast holds.
   */
  private CardLayout cardLayout = (CardLayout) getLayout();
  private SetupPerspective setupPerspective;
  private RunPerspective runPerspective;
  private TestPerspectivesConsoleComponentManager componentManager;
  private TestPerspectivesWindowManager windowManager;
  private PerspectivesManager pm;

  /**
   * Order matters: the window manager and both perspectives exist before the component manager
   * that is given them, and both cards are added before any perspective is selected.
   */
  public TestPerspectives(WebtoolApp app, WebtoolConsole console) {
    super(new CardLayout());

    windowManager = new TestPerspectivesWindowManager(this, console);

    setupPerspective = new SetupPerspective(app, console, this);
    runPerspective = new RunPerspective(app, console, this);

    componentManager = new TestPerspectivesConsoleComponentManager(this, setupPerspective, runPerspective);

    // Each card is registered under its perspective name, which is the string later passed to
    // cardLayout.show in changePerspective.
    add(setupPerspective, setupPerspective.getPerspectiveName());
    add(runPerspective, runPerspective.getPerspectiveName());

    pm = (PerspectivesManager) app.getFeature(PerspectivesManager.class);
    if (pm != null) {
      // The listener is registered before "Setup" is selected, so a notification raised by that
      // call reaches changePerspective.
      pm.addPerspectiveChangedListener(this);
      pm.setCurrentPerspective("Setup");
    } else {
      AppLogger.firewall("Something is very wrong");
    }
    setupPerspective.doFileViewer();
    // The preferred size comes from the saved split-pane width and height in the app preferences.
    this.setPreferredSize(new Dimension(app.getPreferences().getSplitPaneWidth(), app.getPreferences().getSplitPaneHeight()));
  }

  /**
   * Reads the name from the manager on each call rather than caching it, so it always matches the
   * manager's state.
   */
  String getCurrentPerspectiveName() {
    return pm.getCurrentPerspective();
  }

  public void perspectiveChanged(PerspectiveChangedEvent event) {
    changePerspective(event.getEvent().toString());
  }

  /**
   * The tests tab is moved before the card flips, so the newly shown perspective already holds it.
   */
  private void changePerspective(final String perspective) {
    componentManager.perspectiveChanged(perspective);
    cardLayout.show(this, perspective);
  }


  public ResultWindow getResultWindow(ResultWindowUser tool, boolean create) {
    return windowManager.getResultWindow(tool, create);
  }

  public ResultWindow getResultWindow() {
    return windowManager.getResultWindow();
  }

  public void setResultWindow(ResultWindow win) {
    windowManager.setResultWindow(win);
  }

  public ResultWindowManager getResultWindowManager() {
    return windowManager.getResultWindowManager();
  }

  public void showConfiguration() {
    windowManager.showConfiguration();
  }

  public javax.swing.JComponent getCurrentConfiguration() {
    return windowManager.getCurrentConfiguration();
  }

  public void closeConfiguration(Object owner) {
    windowManager.closeConfiguration(owner);
  }

  public void closeConfiguration() {
    windowManager.closeConfiguration();
  }

  public void showConfiguration(Configuration configuration, boolean doApply) {
    windowManager.showConfiguration(configuration, doApply);
  }

  public void applyConfigurationChanges() {
    windowManager.applyConfigurationChanges();
  }

  public void showResultWindow(ResultWindow win) {
    windowManager.showResultWindow(win);
  }

  public FileViewer getFileViewer() {
    return setupPerspective.getFileViewer();
  }

  public JComponent getShowableComponent() {
    return this;
  }

  public void saveWindowGeometry() {
  }


  /**
   * Maps the current name to its perspective; any name other than "Run" or "Setup" gives null.
   */
  private Perspective getCurrentPerspective() {
    Perspective ret = null;
    if ("Run".equals(getCurrentPerspectiveName())) {
      ret = runPerspective;
    } else if ("Setup".equals(getCurrentPerspectiveName())) {
      ret = setupPerspective;
    }
    return ret;
  }


  public Component getSelectedComponent() {
    return getCurrentPerspective().getSelectedComponent();
  }

  public void setReady(boolean ready) {
  }

  public com.ellelia.gui.ConsoleComponent getTab(String name) {
    return componentManager.getTab(name);
  }

  public void insertTab(com.ellelia.gui.ConsoleComponent cc) {
    componentManager.insertTab(cc);
  }

  public void removeTab(String key) {
    componentManager.removeTab(key);
  }

  public void showTab(String name) {
    componentManager.showTab(name);
  }

  public void addTabChangeListener(javax.swing.event.ChangeListener listener) {
    componentManager.addTabChangeListener(listener);
  }

  public Iterator tabIterator() {
    return componentManager.tabIterator();
  }

  public JComponent getConsoleContents() {
    return null;
  }

  public void refreshConsoleContents(JComponent c) {

  }

  public MessageLog getMessageLog() {
    return runPerspective.getMessageLog();
  }

  public void addPanelContentsChangedListener(PanelContentsListener p) {
  }


  void showConfigurationWindow(ConfigurationWindow cw) {
    // The configuration control is placed in whichever perspective is current, tagged with its
    // owner so it can be removed later.
    getCurrentPerspective().showControl(cw.getComponent(), cw.getOwner());
  }

  /**
   * The owner's control is removed from both perspectives because it may have been shown in either
   * one.
   */
  void closeConfigurationWindow(Object owner) {
    setupPerspective.removeControl(owner);
    runPerspective.removeControl(owner);
  }

  void showErrorView(ErrorView ev) {
    // Error views are made non-deletable and always go to the Run perspective's failures area,
    // whatever perspective is current.
    ev.allowDelete(false);
    runPerspective.showFailuresControl(ev.getComponent());
  }

  void showOtherResultWindow(ResultWindow rw) {
    // With no result window, an empty GradientPanel is shown in the current perspective instead.
    if (rw == null) {
      getCurrentPerspective().showControl(new GradientPanel(), null);
    } else {
      getCurrentPerspective().showControl(rw.getComponent(), null);
    }
  }

  public void cleanup() {
  }

  public void updateTitle() {
    windowManager.updateTitle();
  }

  public Editor getCurrentEditor() {
    return null;
  }
}
