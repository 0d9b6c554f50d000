/*
 * Groups a rule's initialization statements in the tree under a localized label. It reports the
 * initialization type, which the base group uses to create new statements and to rebuild that part
 * of the rule on save.
 */
package webtool.rulewizard.dataflow;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.dataflow.DataFlowStatement;

public class InitializationGroupNode extends StatementGroupNode
{
  private static final String STR_INITIALIZATION_STATEMENTS = WebtoolConstants.get("dataflow.initialization.statements");
  
  public InitializationGroupNode(Object data, GenericRuleTree tree)
  {
  	super(data, tree);
  }
  
  public String toString()
  {
    return STR_INITIALIZATION_STATEMENTS;
  }
  
  public int getStatementType()
  {
    // statement type id of initialization statements
    return DataFlowStatement.INITIALIZATION;
  } 
}
