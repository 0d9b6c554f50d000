/*
 * Fragment viewer for one data-flow statement. It shows the statement's own fragment and enables
 * collectors, outputs and data-flow support while turning off custom components, assertions and
 * methods. Its title comes from the tree node.
 */
package webtool.rulewizard.dataflow;

import wizard.node.Selection;
import wizard.rule.RuleFragment;
import wizard.rule.dataflow.DataFlowStatement;
import wizard.rule.gui.FragmentViewer;

public class DataFlowFragmentViewer extends FragmentViewer 
{
    protected StatementNode treeNode;

    public DataFlowFragmentViewer (RuleFragment f, StatementNode n)
    {
        super();
        DataFlowStatement statement = n.getStatement();
        fragment = statement.getFragment();
        treeNode = n;
        supportsCollectors = true;
        supportsCustomComponents = false;
        supportsAssertions = false;
        supportsOutputs = true;
        supportsMethods = false;
        supportsDataFlow = true;
    }

    public String getCurrentRuleDirectory ()
    {
        return null;
    }

    public Selection getTargetLanguage ()
    { 
        return new Selection(65535);
    }

    public String getTitle () 
    {
        return treeNode.toString();
    }
    
}
