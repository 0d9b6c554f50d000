/*
 * Groups a rule's propagation statements in the tree under a localized label. It reports the
 * propagation type, which the base group uses when creating statements and when rebuilding them
 * into the rule.
 */
package webtool.rulewizard.dataflow;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.dataflow.DataFlowStatement;

public class PropagationGroupNode extends StatementGroupNode
{
  private static final String STR_PROPAGATION_STATEMENTS = WebtoolConstants.get("dataflow.propagation.statements");
  
  public PropagationGroupNode(Object data, GenericRuleTree tree)
  {
  	super(data, tree);
  }
  
  public String toString()
  {
    return STR_PROPAGATION_STATEMENTS;
  }
  
  public int getStatementType()
  {
    // statement type id of propagation statements
    return DataFlowStatement.PROPAGATION;
  }
}
