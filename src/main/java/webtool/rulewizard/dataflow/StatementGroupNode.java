/*
 * Groups a data-flow rule's statements of one type, given by getStatementType in each subclass.
 * The popup menu creates a statement of that type, places its node among the children ordered by
 * node type, and opens an edit dialog on it. updateRule later writes the children back into the
 * rule as that type's statement list.
 */
package webtool.rulewizard.dataflow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.GenericRuleTreeNode;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.RuleFragment;
import wizard.rule.dataflow.AssertionStatement;
import wizard.rule.dataflow.DataFlowRule;
import wizard.rule.dataflow.DataFlowStatement;
import wizard.rule.gui.ModifyNodeDialog;

public abstract class StatementGroupNode extends GenericRuleTreeNode
{
  private static final String STR_CREATE_STATEMENT = WebtoolConstants.get("dataflow.create.statement");

  protected DataFlowRule rule;
  protected Vector fragmentNodes = new Vector();

  public StatementGroupNode(Object data, GenericRuleTree tree)
  {
    super(data, true, tree);
    rule = (DataFlowRule) data;
  }

  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem(STR_CREATE_STATEMENT);
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        // createStatement may return null, and editNewStatement then does nothing.
        StatementNode f = createStatement(getStatementType());
        editNewStatement(f);
			}   
    });
    menu.add(item);
    return menu;
  }
  
  public void doActivate()
  {
  }
  
  abstract int getStatementType();
  
  private StatementNode createStatement(int type)
  {
    // Gives up with null when the dictionary property is unset, the dictionary server is absent,
    // or the named dictionary is missing; no node is added in those cases.
    String dictionaryName = System.getProperty("wizard.rule.dataflow");
    if(dictionaryName == null)
      return null;
  
    DictionaryServer server = DictionaryServer.getDictionaryServer();
    if(server == null)
      return null;
  
    NodeDictionary dictionary = server.getDictionary(dictionaryName);
    if(dictionary == null)
      return null;
  
    RuleFragment fragment = new RuleFragment(rule, dictionary);
    fragment.setHead(new NodeComponent(fragment));
    
    DataFlowStatement statement = DataFlowStatement.createStatement(type, rule, dictionary);
    
    StatementNode node = null;
    
    // Assertion statements get an AssertionStatementNode; other types get a plain StatementNode
    // carrying the type.
    if(statement instanceof AssertionStatement)
    	node = new AssertionStatementNode(statement, tree);
    else
      node = new StatementNode(statement, tree, type);
    
    // When no existing child has a greater type, insertStatementNode returns false and the node is
    // appended at the end.
    if(!insertStatementNode(node))
      add(node);
    fragmentNodes.add(node);
    tree.reload();
    tree.scrollPathToVisible(new TreePath(node.getPath()));
    return node;
  }
  
  private void editNewStatement(StatementNode statementNode)
  {
    if(statementNode != null)
    {
      DataFlowFragmentViewer viewer = statementNode.getViewer();
      DataFlowPlugIn.getPlugIn().showResults(statementNode.getWindow());
      RuleFragment fragment = statementNode.getStatement().getFragment();
      JDialog dlg = new ModifyNodeDialog(fragment.getHead(), viewer, false);
      dlg.setVisible(true);
    }
  }
  
  /**
   * Inserts before the first StatementNode child whose type is greater. For child types 1, 1, 3, a
   * new type 2 lands at index 2. Equal types go after the existing ones, and non-statement
   * children are skipped.
   */
  private boolean insertStatementNode(StatementNode node)
  {
    Enumeration enumr = children();
    while(enumr.hasMoreElements())
    {
      Object o = enumr.nextElement();
      if(o instanceof StatementNode)
      {
        StatementNode current = (StatementNode) o;
        if(node.getType() < current.getType())
        {
          int index = getIndex(current);
          insert(node, index);
          return true;
        }
      }
    }
    return false;
  }
  
  public void updateRule(DataFlowRule rule)
  {
    // Clears every statement of this group's type from the rule, then reinserts one per child in
    // child order. An empty group leaves the rule with none of that type, and each child must be a
    // StatementNode for the cast to succeed.
    rule.removeStatementsByType(getStatementType());
    Enumeration enumr = children();
    while(enumr.hasMoreElements())
    {
      StatementNode node = (StatementNode) enumr.nextElement();
      DataFlowStatement statement = node.getStatement();
      rule.insertStatement(statement);
    }
  }
}
