/*
 * Represents one data-flow rule as the top node of its subtree. Construction builds a fixed child
 * layout: description, properties and allowable-states nodes, one StateNode per allowed state,
 * then the initialization, propagation, transition and assertion groups filled from the rule's
 * statement lists. The popup menu saves the rule, saves it under a new file, or closes it. Saving
 * first copies the edits held in the child nodes back into the rule, then renames the node after
 * the saved file.
 */
package webtool.rulewizard.dataflow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.DescriptionNode;
import webtool.rulewizard.treeview.GenericRuleNode;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.PropertiesNode;

import wizard.rule.GenericRule;
import wizard.rule.dataflow.AssertionStatement;
import wizard.rule.dataflow.DataFlowRule;
import wizard.rule.dataflow.DataFlowStatement;
import wizard.rule.dataflow.InitializationStatement;
import wizard.rule.dataflow.PropagationStatement;
import wizard.rule.dataflow.TransitionStatement;

public class RuleNode extends GenericRuleNode
{
  InitializationGroupNode initStatements;
  PropagationGroupNode propStatements;
  TransitionGroupNode tranStatements;
  AssertionGroupNode assertStatements;
  
  protected DataFlowRule rule;
  protected PropertiesNode properties;
  protected DescriptionNode description;
  protected AllowableStatesNode allowableStates;
  /**
   * Display label: the rule file's name when it has one, otherwise filled lazily from the tree's
   * unnamed-file provider.
   */
  protected String title;

  public RuleNode(Object data, GenericRuleTree tree)
  {
    super(data, true, tree);
    rule = (DataFlowRule) data;
    if(rule != null)
    {
      File f = rule.getFile();
      if(f != null)
        title = f.getName();
    }
    addChildren();
  }
  
  private void addChildren()
  {
    // Children are added through the overridden add, which remembers the description, properties
    // and allowable-states nodes for later use by save and close.
    DescriptionNode desc = new DescriptionNode(rule, tree);
    add(desc);
    PropertiesNode props = new PropertiesNode(rule, tree);
    add(props);
    
    AllowableStatesNode allowedStates = new AllowableStatesNode(rule, tree);
    add(allowedStates);
    Iterator iter = rule.getAllowedStates().iterator();
    while(iter.hasNext())
    {
      String state = (String) iter.next();
      StateNode newState = new StateNode(rule, tree, state);
      newState.setIsDefault(rule.isDefaultState(state));
      allowedStates.add(newState);
    }
    
    initStatements = new InitializationGroupNode(rule, tree);
    add(initStatements);
    
    propStatements = new PropagationGroupNode(rule, tree);
    add(propStatements);
    
    tranStatements = new TransitionGroupNode(rule, tree);
    add(tranStatements);
    
    
    assertStatements = new AssertionGroupNode(rule, tree);
    add(assertStatements);

    // Statements are appended in the order the rule's vectors hold them. The groups were added
    // above, so their tree order (initialization, propagation, transition, assertion) stays fixed
    // whatever order they are filled in here.
    Vector initializations = rule.getInitialStatements();
    iter = initializations.iterator();
    while(iter.hasNext())
    {
      InitializationStatement is = (InitializationStatement) iter.next();
      StatementNode node = new StatementNode(is, tree, DataFlowStatement.INITIALIZATION);
      initStatements.add(node);
    }
    
    Vector transitions = rule.getTransitionStatements();
    iter = transitions.iterator();
    while(iter.hasNext())
    {
      TransitionStatement ts = (TransitionStatement) iter.next();
      StatementNode node = new StatementNode(ts, tree, DataFlowStatement.TRANSITION);
      tranStatements.add(node);
    }

    Vector propagations = rule.getPropagationStatements();
    iter = propagations.iterator();
    while(iter.hasNext())
    {
      PropagationStatement ps = (PropagationStatement) iter.next();
      StatementNode node = new StatementNode(ps, tree, DataFlowStatement.PROPAGATION);
      propStatements.add(node);
    }

    Vector assertions = rule.getAssertionStatements();
    iter = assertions.iterator();
    while(iter.hasNext())
    {
      AssertionStatement as = (AssertionStatement) iter.next();
      AssertionStatementNode node = new AssertionStatementNode(as, tree);
      assertStatements.add(node);
    }
}
  
  
  public String toString()
  {
    // Computed on the first call and cached, so the provider is asked once per node; postSave
    // replaces the cached value with the saved file's name.
    if(title == null)
      title = tree.getUnnamedFileNameProvider().getUnnamedFileName(rule);
    return title;
  }
  
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem(WebtoolConstants.get("save"));
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        preSave();
        DataFlowGuiUtil.saveRule(rule);
        postSave();
			}   
    });
    menu.add(item);
    
    item = new JMenuItem(WebtoolConstants.get("save.as"));
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        preSave();
        DataFlowGuiUtil.saveRuleAs(rule);
        postSave();
			}   
    });
    menu.add(item);
    
    item = new JMenuItem(WebtoolConstants.get("close"));
    item.addActionListener(new ActionListener()
    {
      @Override
	 	  public void actionPerformed(ActionEvent event)
      {
        // Close gives back the unnamed label, closes the property and description windows and
        // drops this rule's undo actions. It then detaches the node and reloads the tree model so
        // the view drops it.
        tree.getUnnamedFileNameProvider().releaseUnnamed(rule);
        properties.closeWindow();
        description.closeWindow();
        tree.removeUndoActionsForRule(RuleNode.this);
        removeFromParent();
        tree.reload();
      }   
    });
    menu.add(item);
    
    return menu;
  }
  
  /**
   * Calls the tree-node add first, then records the child in a typed field when it is a
   * properties, description or allowable-states node; other children are only added.
   */
  public void add(DefaultMutableTreeNode child)
  {
    super.add(child);
    if(child instanceof PropertiesNode)
      properties = (PropertiesNode) child;
    else if(child instanceof DescriptionNode)
      description = (DescriptionNode) child;
    else if(child instanceof AllowableStatesNode)
      allowableStates = (AllowableStatesNode) child;
  }
  
  /**
   * Copies what the child nodes hold into the rule before writing. Panel values go first, then
   * each group replaces the rule's statements of its type with its children's statements in tree
   * order.
   */
  private void preSave()
  {
    properties.setValues();
    description.setValues();
    initStatements.updateRule(rule);
    propStatements.updateRule(rule);
    tranStatements.updateRule(rule);
    assertStatements.updateRule(rule);
  }
  
  /**
   * Reads the file the save left on the rule to relabel the node, and releases any unnamed label
   * the rule held.
   */
  private void postSave()
  {
    title = rule.getFile().getName();
    tree.getUnnamedFileNameProvider().releaseUnnamed(rule);    
  }
  
  @Override
  public GenericRule getRule() {
  	return rule;
  }
}
