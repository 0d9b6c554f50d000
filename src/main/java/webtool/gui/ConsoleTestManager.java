/*
 * Declares the test operations the console needs; ConfigurationWindow looks it up through
 * App.getAppFeature to ask whether a tool is an existing tool before unlocking its control.
 */
package webtool.gui;

import com.ellelia.tool.Tool;

import java.awt.Component;

public interface ConsoleTestManager {

  public boolean hasOpenTest();
  public boolean closeOpenTestSuites();
  public void clearSelection(Object source);
  public void createTests();
  public boolean isTestCreator(Object o);
  public PrepareTestAction getTestActionForTab(Component c);
  public void emptyTestSuiteCookies();
  public boolean isExistingTool(Tool tool);
  public String getTestExtension();
  public void refreshSelection();

}
