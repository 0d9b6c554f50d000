/*
 * Puts a rule's description into the rule tree as a childless node that owns one
 * DescriptionWindow, built once in the constructor; selecting or activating the node shows that
 * same window through RuleTreeUtil.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ResultWindow;

import javax.swing.event.TreeSelectionEvent;

import webtool.app.WebtoolConstants;

import wizard.rule.dataflow.DataFlowRule;

public class DescriptionNode extends GenericRuleTreeNode {
  private static final String STR_DESCRIPTION = WebtoolConstants.get("description2");

  protected DataFlowRule rule;
  protected DescriptionWindow window;

  public DescriptionNode(Object o, GenericRuleTree tree) {
    super(o, false, tree);
    // The user object must be a DataFlowRule, or this cast throws.
    rule = (DataFlowRule)o;
    window = new DescriptionWindow(rule);
  }
  
  public String toString() {
    return STR_DESCRIPTION;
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
