/*
 * Group node for transition statements. It shows a localized label and reports
 * DataFlowStatement.TRANSITION as its statement type, and takes all other behaviour from
 * StatementGroupNode.
 */
package webtool.rulewizard.dataflow;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.dataflow.DataFlowStatement;

public class TransitionGroupNode extends StatementGroupNode
{
  private static final String STR_TRANSITION_STATEMENTS = WebtoolConstants.get( "dataflow.transition.statements" );

  public TransitionGroupNode( Object data, GenericRuleTree tree )
  {
    super( data, tree );
  }

  public String toString()
  {
    return STR_TRANSITION_STATEMENTS;
  }

  public int getStatementType()
  {
    return DataFlowStatement.TRANSITION;
  }
}
