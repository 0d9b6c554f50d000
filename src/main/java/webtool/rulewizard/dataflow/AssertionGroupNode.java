/*
 * Groups the assertion statements of a data-flow rule under a fixed label; getStatementType ties
 * the inherited StatementGroupNode behaviour to assertions.
 */
package webtool.rulewizard.dataflow;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.dataflow.DataFlowStatement;

public class AssertionGroupNode extends StatementGroupNode
{
    private static final String STR_ASSERTION_STATEMENTS 
        = WebtoolConstants.get("dataflow.assertion.statements");

    public AssertionGroupNode (Object data, GenericRuleTree tree)
    {
        super(data, tree);
    }

    public String toString ()
    {
        return STR_ASSERTION_STATEMENTS;
    }

    public int getStatementType ()
    {
        return DataFlowStatement.ASSERTION;
    }
}
