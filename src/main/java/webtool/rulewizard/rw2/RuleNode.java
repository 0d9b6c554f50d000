/*
 * Tree node for one rule. On construction it gets a description child and a properties child,
 * which the overridden add records in fields. Its label is the rule file's name, or a placeholder
 * from the tree's unnamed-file-name provider when the rule has no file. Both save items copy the
 * children's edits into the rule through setValues and then refresh the title. Close releases the
 * placeholder, closes both child windows, drops this rule's undo actions, detaches the node and
 * reloads the tree.
 */
package webtool.rulewizard.rw2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.DescriptionNode;
import webtool.rulewizard.treeview.GenericRuleNode;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.PropertiesNode;

import wizard.rule.GenericRule;
import wizard.rule.Rule;

public class RuleNode extends GenericRuleNode
{
  protected Rule rule;
  protected PropertiesNode properties;
  protected DescriptionNode description;

  protected String title;

  public RuleNode( Rule r, GenericRuleTree tree )
  {
    super( r, true, tree );
    rule = r;

    File f = rule.getFile();
    if( f != null )
      title = f.getName();

    // addChildren goes through the overridden add, which fills the properties and description
    // fields that the menu actions later depend on.
    addChildren();
  }

  private void addChildren()
  {
  	  DescriptionNode desc = new DescriptionNode( rule, tree );
      add( desc );

      PropertiesNode props = new PropertiesNode( rule, tree );
      add( props );
  }

  public String toString()
  {
    // The placeholder is fetched only while title is null and is then cached. A later save can
    // replace it with the file name.
    if( title == null )
      title = tree.getUnnamedFileNameProvider().getUnnamedFileName( rule );
    return title;
  }

  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem( WebtoolConstants.get("save") );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        preSave();
        postSave();
      }
    } );
    menu.add( item );

    item = new JMenuItem( WebtoolConstants.get("save.as") );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        preSave();
        postSave();
      }
    } );
    menu.add( item );

    item = new JMenuItem( WebtoolConstants.get("close") );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
    	tree.getUnnamedFileNameProvider().releaseUnnamed( rule );
        properties.closeWindow();
        description.closeWindow();
        tree.removeUndoActionsForRule( RuleNode.this );
        removeFromParent();
        tree.reload();
      }
    } );
    menu.add( item );

    return menu;
  }

  /**
   * Children are still added normally. Properties and description nodes are also remembered, and a
   * later one of the same kind replaces the stored reference.
   */
  public void add( DefaultMutableTreeNode child )
  {
    super.add( child );
    if( child instanceof PropertiesNode )
      properties = (PropertiesNode)child;
    else if( child instanceof DescriptionNode )
      description = (DescriptionNode)child;
  }

  private void preSave()
  {
    properties.setValues();
    description.setValues();
  }

  private void postSave()
  {
    // When the rule still has no file, the title and the placeholder reservation stay as they
    // were.
    File file = rule.getFile();
    if( file != null )
    {
      title = file.getName();
      tree.getUnnamedFileNameProvider().releaseUnnamed( rule );
    }
  }

  // accessors
  public GenericRule getRule() { return rule; }
}
