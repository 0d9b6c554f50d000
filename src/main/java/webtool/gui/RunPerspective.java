/*
 * Lays out the "Run" view as a vertical split. On top, a horizontal split puts a test panel on the
 * left and a traffic panel on the right. Below it, a tabbed output area holds Failures and
 * Console. Both divider positions are read from preferences at construction. Callers fill the
 * panels later: addTest and removeTest manage the test side, showFailuresControl replaces the
 * Failures tab's content, and showControl and removeControl swap the traffic side. Those last two
 * record an owner so that only the owner of the shown control can clear it.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import webtool.app.WebtoolApp;

public class RunPerspective extends Perspective
{ 
  public RunPerspective(WebtoolApp app, WebtoolConsole console, WebtoolConsoleDelegate delegate)
  {
    super("Run", app, console, delegate);

    this.setLayout(new BorderLayout());
    // Both child areas must exist before the main split pane below is built from them.
    initOutputArea();
    initTopPane();

    mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, topPane, outputArea);
    // The main divider comes from the application's Webtool preferences, while the top divider
    // comes from app.getPreferences().
    mainPane .setDividerLocation(app.getWebtoolPreferences().getMessageLogDivider());
    this.add(BorderLayout.CENTER, mainPane);
  }

  private void initTopPane() {
    testPanel = new JPanel(new BorderLayout());
    trafficPanel = new JPanel(new BorderLayout());

    topPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, testPanel, trafficPanel);
    topPane.setDividerLocation(app.getPreferences().getSplitPaneDivider());
  }

  private void initOutputArea()
  {
    outputArea = new JTabbedPane();
    failuresPanel = new JPanel(new BorderLayout());
    messageLog = new MessageLog(console, app, true);
    outputArea.add(failuresPanel, "Failures");
    outputArea.add(messageLog.getComponent(), "Console");
  }

  public MessageLog getMessageLog()
  {
    return messageLog;
  }

  void addTest(ConsoleComponent cc)
  {
    if(cc != null)
    {
      // Only a component named TabsInterface.STR_TESTS is installed. Any other one is logged
      // through AppLogger.firewall and ignored, and a null component is ignored too.
      if(TabsInterface.STR_TESTS.equals(cc.getName()))
      {
        testComponent = cc.getComponent();
        this.testPanel.removeAll();
        this.testPanel.add(BorderLayout.CENTER, testComponent);
        this.testPanel.revalidate();
      }
      else
        AppLogger.firewall("What are you doing???");
    }
  }

  void removeTest()
  {
    testPanel.removeAll();
    testPanel.revalidate();
    testComponent = null;
  }
  
  Component getSelectedComponent()
  {
    return testComponent;
  }

  void showFailuresControl(Component component) {
    failuresPanel.removeAll();
    failuresPanel.add(component);
    failuresPanel.revalidate();
    failuresPanel.repaint();
  }

  void showControl(Component component, Object owner)
  {
    // If the component is already shown, only the owner changes and no layout is redone. Otherwise
    // the panel is cleared, and a null component leaves it empty with the previous owner kept.
    Component[] comps = trafficPanel.getComponents();
    if (comps != null) {
      for (int i = 0; i < comps.length; i++)
        if (component == comps[i]) {
          currentOwner = owner;
          return;
        }
    }
    trafficPanel.removeAll();
    if (component != null)
    {
      trafficPanel.add(component);
      currentOwner = owner;
    }
    trafficPanel.revalidate();
    trafficPanel.repaint();
  }

  /**
   * Only the owner of the shown control clears it, as in the Setup perspective.
   */
  void removeControl(Object owner)
  {
    // Owners are compared by identity. currentOwner is not reset after clearing, so a later call
    // by the same owner clears the panel again.
    if (currentOwner == owner)
    {
      trafficPanel.removeAll();
      trafficPanel.revalidate();
      trafficPanel.repaint();
    }
  }

  private MessageLog messageLog;
  
  private JSplitPane mainPane;
  private JSplitPane topPane;

  private JTabbedPane outputArea;
  private JPanel failuresPanel;

  private JPanel testPanel;
  private JPanel trafficPanel;

  private Component testComponent;
  private Object currentOwner;
}
