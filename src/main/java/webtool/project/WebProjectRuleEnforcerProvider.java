/*
 * Gathers every RuleEnforcer attached as an action to any browser item in the open project's path
 * tree. Each root is walked depth-first, a parent's actions before its children's, and tools
 * wrapped in BrowserItemToolWrapper are unwrapped first. Without a project or path manager the
 * enumeration is empty; a tool found on two items is added twice.
 */
package webtool.project;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemToolWrapper;
import webtool.path.PathManager;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerProvider;

public class WebProjectRuleEnforcerProvider implements RuleEnforcerProvider {

  public Enumeration getRuleEnforcers() {
    WebProject project = WebtoolApp.getWebtoolApp().getProject();
    Vector enforcers = new Vector();
    if (project != null) {
      PathManager pMan = project.getPaths();
      if (pMan != null) {
        Iterator roots = pMan.getRoots();
        while (roots.hasNext()) {
          BrowserItem item = (BrowserItem) roots.next();
          addEnforcers(item, enforcers);
        }
      }
    }
    return enforcers.elements();
  }

  private void addEnforcers(BrowserItem browserItem, Vector enforcers) {
    findEnforcers(browserItem.getActions().elements(), enforcers);
    Vector childV = browserItem.getChildren();
    // A null or empty child list ends the recursion for this branch.
    if (childV == null || childV.isEmpty()) {
      return;
    }
    Enumeration children = childV.elements();
    while (children.hasMoreElements()) {
      BrowserItem bItem = (BrowserItem) children.nextElement();
      addEnforcers(bItem, enforcers);
    }
  }

  private void findEnforcers(Enumeration tools, Vector enforcers) {
    while (tools.hasMoreElements()) {
      Object tool = tools.nextElement();
      if (tool instanceof BrowserItemToolWrapper) {
        // Unwrapping lets an enforcer count even when it is stored inside a wrapper.
        tool = ((BrowserItemToolWrapper) tool).getTool();
      }
      if (tool instanceof RuleEnforcer) {
        enforcers.add(tool);
      }
    }
  }

}
