/*
 * Rule tree over a given root node that draws its cells with a new RuleTreeRenderer on each
 * getRenderer call; createRuleNode returns null.
 */
package webtool.rulewizard.rw2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.rulewizard.treeview.GenericRuleNode;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.GenericRule;

public class RuleTree extends GenericRuleTree
{
  public RuleTree( DefaultMutableTreeNode node )
  {
    super( node );
  }

  public GenericRuleNode createRuleNode( GenericRule rule, GenericRuleTree tree )
  {
    return null;
  }
  
  public DefaultTreeCellRenderer getRenderer()
  {
    return new RuleTreeRenderer();
  }
}
