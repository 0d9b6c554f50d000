/*
 * Puts a rule's properties into the rule tree as a childless node owning one PropertyWindow built
 * in the constructor; selection and activation both show it through RuleTreeUtil.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ResultWindow;

import javax.swing.event.TreeSelectionEvent;

import wizard.rule.GenericRule;

public class PropertiesNode extends GenericRuleTreeNode {
  /**
   * A fixed label, unlike the windows' titles, which come from WebtoolConstants.
   */
  private static final String NL_PROPERTIES = "Properties";

  protected GenericRule rule;
  protected PropertyWindow window;

  public PropertiesNode(Object o, GenericRuleTree tree) {
    super(o, false, tree);
    rule = (GenericRule)o;
    window = new PropertyWindow(rule);
  }
  
  public String toString() {
    return NL_PROPERTIES;
  }

  public void doSelect(TreeSelectionEvent e) {
    RuleTreeUtil.showResults(window);
  }

  public void doActivate() {
    RuleTreeUtil.showResults(window);
  }

  public void setValues() {
    window.setValues();
  }
  
  public void closeWindow() {
    window.close();
  }

  public ResultWindow getWindow() {
    return window;
  }

}
