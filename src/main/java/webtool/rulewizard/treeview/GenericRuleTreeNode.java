/*
 * Base node of the rule tree that keeps the owning GenericRuleTree beside its user object;
 * getWindow returns null here, and the description and properties nodes override it with their own
 * result window.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ResultWindow;

public class GenericRuleTreeNode extends ActiveMutableTreeNode {
  
  protected GenericRuleTree tree;
  
  public GenericRuleTreeNode(Object o, GenericRuleTree tree) {
    super(o);
    this.tree = tree;
  }

  public GenericRuleTreeNode(Object o, boolean allowsChildren, GenericRuleTree tree) {
    super(o, allowsChildren);
    this.tree = tree;
  }

  public GenericRuleTree getTree() {
    return tree;
  }
  
  public ResultWindow getWindow() {
    return null;
  }
  
}
