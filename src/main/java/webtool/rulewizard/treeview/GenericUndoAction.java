/*
 * Undo step stored by GenericRuleTree and run from the popup menu.
 */
package webtool.rulewizard.treeview;

public interface GenericUndoAction {

  public void fire();
  public String getMenuLabel();
  public GenericRuleNode getRuleNode();

}
