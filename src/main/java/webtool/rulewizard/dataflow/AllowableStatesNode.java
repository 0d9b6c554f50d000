/*
 * Tree node that lists a data-flow rule's allowable states and lets the user add them, pick the
 * default or remove them. A new state comes from an input dialog and must pass acceptNewState. It
 * is then registered on the rule and added as a StateNode child, after which the tree reloads and
 * scrolls to the new child. The rule object and the child list are kept in step by hand, so each
 * change has to touch both.
 */
package webtool.rulewizard.dataflow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.GenericRuleTreeNode;

import wizard.rule.dataflow.DataFlowRule;

public class AllowableStatesNode extends GenericRuleTreeNode
{
    private static final String STR_ALLOWABLE_STATES
        = WebtoolConstants.get("dataflow.allowable.states");

    private static final String STR_NONE
        = WebtoolConstants.get("dataflow.none");

    /**
     * The node's data, cast once in the constructor; every state edit goes through it.
     */
    protected DataFlowRule rule;

    public AllowableStatesNode (Object data, GenericRuleTree tree)
    {
        super(data, true, tree);
        rule = (DataFlowRule) data;
    }

    public String toString ()
    {
        return STR_ALLOWABLE_STATES;
    }
    
    public JPopupMenu getPopupMenu ()
    {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(WebtoolConstants.get("dataflow.add.state"));

        item.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e)
            {
                String userChoice = JOptionPane.showInputDialog(
                    WebtoolConstants.get("dataflow.enter.new.state")
                );
                if (acceptNewState(userChoice)) {
                    StateNode newState 
                        = new StateNode(rule, tree, userChoice);
                    rule.addState(userChoice);
                    // The rule, not the node, decides whether the added state is the default; the
                    // node only mirrors that flag.
                    if (rule.isDefaultState(userChoice)) {
                        newState.setIsDefault(true);
                    }
                    add(newState);
                    tree.reload();
                    tree.scrollPathToVisible(new TreePath(newState.getPath()));
                }
            }
        });

        menu.add(item);

        return menu;
    }
 

    public void doActivate ()
    {
        String userChoice = JOptionPane.showInputDialog(
            WebtoolConstants.get("dataflow.enter.new.state")
        );
        if (acceptNewState(userChoice)) {
            StateNode newState = new StateNode(rule, tree, userChoice);
            rule.addState(userChoice);
            add(newState);
            tree.reload();
            tree.scrollPathToVisible(new TreePath(newState.getPath()));
        }
    }

    /**
     * Rejects an empty string and any name the rule already holds, so each state name appears at
     * most once in the rule.
     */
    protected boolean acceptNewState (String state)
    {
        if (rule.containsState(state)) {
            return false;
        }
        if (state == null) {
            return false;
        }
        if (state.length() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Updates the rule first, then clears the marker on every StateNode child and sets it on the
     * chosen one, so exactly one child shows as default.
     */
    protected void setDefaultState (StateNode stateNode)
    {
        rule.setDefaultState(stateNode.getState());
        Enumeration enumr = children.elements();
        while (enumr.hasMoreElements()) { 
            Object next = enumr.nextElement();
            if (next instanceof StateNode) {
                StateNode nextStateNode = (StateNode) next;
                nextStateNode.setIsDefault(false);
            }
        }
        stateNode.setIsDefault(true);
    }

    public void removeNode (StateNode node)
    {
        remove(node);
        // When one child is left, it becomes the default both in the tree and in the rule; with
        // two or more left, the default is not changed here.
        if (children.size() == 1) {
            StateNode onlyChild = (StateNode) children.elementAt(0);
            onlyChild.setIsDefault(true);
            rule.setDefaultState(onlyChild.getState());
        }
    }
}
