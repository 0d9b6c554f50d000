/*
 * Abstract tree node that exposes its GenericRule, which GenericRuleTree.containsRule compares
 * with equals to avoid inserting the same rule twice.
 */
package webtool.rulewizard.treeview;

import wizard.rule.GenericRule;

public abstract class GenericRuleNode extends GenericRuleTreeNode {

  public GenericRuleNode(Object o, GenericRuleTree tree) {
    super(o, tree);
  }

  public GenericRuleNode(Object o, boolean allowsChildren, GenericRuleTree tree) {
    super(o, allowsChildren, tree);
  }
  
  public abstract GenericRule getRule();

}
