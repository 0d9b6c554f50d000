/*
 * Tree node for one assertion statement that adds an analyze-hot-spot toggle to the inherited
 * statement popup menu, writing the user's choice straight back to the assertion.
 */
package webtool.rulewizard.dataflow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;

import wizard.rule.dataflow.AssertionStatement;
import wizard.rule.dataflow.DataFlowStatement;

public class AssertionStatementNode extends StatementNode
{
    private static final String STR_ANALYZE_HOT_SPOT
        = WebtoolConstants.get("dataflow.analyze.hot.spot");

    private AssertionStatement assertion;

    public AssertionStatementNode (Object data, GenericRuleTree tree)
    {
        super(data, tree, DataFlowStatement.ASSERTION);
        assertion = (AssertionStatement) data;
    }

    public JPopupMenu getPopupMenu() {
        JPopupMenu menu = super.getPopupMenu();

        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(STR_ANALYZE_HOT_SPOT);
        // The menu is rebuilt on each request, so the check state is read fresh from the assertion
        // every time.
        item.setState(assertion.getAnalyzeHotSpot());
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                assertion.setAnalyzeHotSpot(item.getState());
            }
        });

        JSeparator s = new JSeparator();
        // The separator goes in at index 0 first and the check item is then placed above it,
        // giving toggle, separator, then the inherited entries.
        menu.insert(s, 0);

        menu.insert(item, 0);

        return menu; 
    }

    public AssertionStatement getAssertionStatement() {
        return assertion;
    }
}
