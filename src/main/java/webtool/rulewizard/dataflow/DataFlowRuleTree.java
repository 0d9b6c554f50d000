/*
 * Holds the data-flow rules in a tree. create builds the root node labelled with the localized
 * rules string and wraps it in the tree. The tree supplies a data-flow renderer and makes RuleNode
 * instances for its rules.
 */
package webtool.rulewizard.dataflow;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleNode;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.GenericRule;
import wizard.rule.gui.RuleChangedListener;

public class DataFlowRuleTree extends GenericRuleTree implements RuleChangedListener
{
	private static final String STR_ROOT_LABEL = WebtoolConstants.get("dataflow.rules");
  
  DataFlowRuleTree(DefaultMutableTreeNode node) 
  {
    super(node);
  }

  /**
   * Use this factory rather than the package-private constructor, so the root always carries the
   * label.
   */
  public static DataFlowRuleTree create()
  {
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(STR_ROOT_LABEL, true);
    return new DataFlowRuleTree(top);
  }
  
  public DefaultTreeCellRenderer getRenderer()
  {
    return new DataFlowTreeRenderer();
  }
  
  public GenericRuleNode createRuleNode(GenericRule rule, GenericRuleTree tree) 
  {
    return new RuleNode(rule, tree);
  }
}
