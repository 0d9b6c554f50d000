/*
 * Shows one allowed state of a data-flow rule as a leaf node, labelled with the state name plus a
 * default marker when flagged. Its popup menu can mark the state as the rule's default through the
 * parent allowable-states node. It can also delete the state from the rule and the tree and then
 * scroll to a remaining sibling.
 */
package webtool.rulewizard.dataflow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.GenericRuleTreeNode;

import wizard.rule.dataflow.DataFlowRule;

public class StateNode extends GenericRuleTreeNode
{
  private static final String STR_IS_DEFAULT = WebtoolConstants.get("dataflow.default");
  private static final String STR_SET_AS_DEFAULT = WebtoolConstants.get("dataflow.set.default");
  
  protected DataFlowRule rule;
  protected String state;
  /**
   * Display flag read by toString; RuleNode sets it from the rule when it builds the tree.
   */
  protected boolean isDefault = false;

  public StateNode(Object data, GenericRuleTree tree, String s)
  {
    super(data, false, tree);
    rule = (DataFlowRule) data;
    state = s;
  }
  
  public String toString()
  {
    if(isDefault)
      return state + " (" + STR_IS_DEFAULT + ")";
    else
      return state;
  }
  
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(STR_SET_AS_DEFAULT);
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        // The parent's type is checked before the call; under any other parent this menu item only
        // reloads the tree.
        Object parent = StateNode.this.parent;
        if(parent instanceof AllowableStatesNode)
          ((AllowableStatesNode) parent).setDefaultState(StateNode.this);
        tree.reload();
			}   
    });
    menu.add(item);
    
    item = new JMenuItem(WebtoolConstants.get("delete"));
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        rule.removeState(state);
        // Here the parent is cast without a check, so this node must sit under an
        // AllowableStatesNode.
        AllowableStatesNode parent = (AllowableStatesNode) StateNode.this.getParent();
        parent.removeNode(StateNode.this);
        tree.reload();
        StateNode lastChild = null;
        // getLastChild throws NoSuchElementException when no states remain. The exception is
        // caught so lastChild stays null and the view scrolls to the parent instead.
        try
        {
          lastChild = (StateNode) parent.getLastChild();
        }
        catch(NoSuchElementException e)
        {
        }
          
        if(lastChild == null)
          tree.scrollPathToVisible(new TreePath(parent.getPath()));
        else
          tree.scrollPathToVisible(new TreePath(lastChild.getPath()));
      }      
    });
    menu.add(item);
    
    return menu;
  }

  public void doActivate()
  {
  }
  
  public boolean getIsDefault()
  {
    return isDefault;
  }
  
  public void setIsDefault(boolean value)
  {
    isDefault = value;
  }
  
  public String getState()
  {
    return state;
  }
}
