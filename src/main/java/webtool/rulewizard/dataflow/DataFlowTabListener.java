/*
 * Generic tab listener bound to a data-flow rule tree; the one-argument constructor passes modal
 * as false.
 */
package webtool.rulewizard.dataflow;

import webtool.rulewizard.treeview.GenericTabListener;

public class DataFlowTabListener extends GenericTabListener
{
  public DataFlowTabListener(DataFlowRuleTree tree)
  {
    this(tree, false);
  }
  
  public DataFlowTabListener(DataFlowRuleTree tree, boolean modal)
  {
    super(tree, modal);
  }
}
