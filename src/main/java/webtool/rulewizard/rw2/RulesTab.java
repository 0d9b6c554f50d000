/*
 * Scroll pane that displays a RuleTree and keeps a reference to it for getTree.
 */
package webtool.rulewizard.rw2;

import javax.swing.JScrollPane;

public class RulesTab extends JScrollPane
{
  protected RuleTree tree;
  
  public RulesTab( RuleTree t )
  {
  	super( t );
  	tree = t;
  }

  public String getHelp()
  {
    return "";
  }

  public void close()
  {
    
  }

  // accessors
  public RuleTree getTree() { return tree; }
}
