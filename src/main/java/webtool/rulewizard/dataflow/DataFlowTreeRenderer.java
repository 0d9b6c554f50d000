/*
 * Draws each cell of the data-flow rule tree. It paints selection colours from the system palette
 * and uses the node's toString as the text. It picks an icon from the node's class and falls back
 * to open or closed folder icons for other branch nodes.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.rulewizard.treeview.DescriptionNode;
import webtool.rulewizard.treeview.PropertiesNode;

public class DataFlowTreeRenderer extends DefaultTreeCellRenderer
{
  private static final String NL_RULE = "rule";
  private static final String NL_CLASS = "class";
  private static final String NL_STATE = "browseritem";
  private static final String NL_PROPERTIES = "topicOpen";
  private static final String NL_DESCRIPTION = "dictionary";
  private static final String NL_WEBDIR_EXP = "webdir_exp";
  private static final String NL_WEBDIR = "webdir";
  private static final String NL_ANALYZE_HOT_SPOT = "limit";

  protected final Icon HOT_SPOT_ICON = App.getAppIcon(NL_ANALYZE_HOT_SPOT);
  protected final Icon PROPERTIES_ICON = App.getAppIcon(NL_PROPERTIES);
  protected final Icon DESCRIPTION_ICON = App.getAppIcon(NL_DESCRIPTION);
  protected final Icon RULE_ICON = App.getAppIcon(NL_RULE);
  protected final Icon CLASS_ICON = App.getAppIcon(NL_CLASS);
  protected final Icon STATE_ICON = App.getAppIcon(NL_STATE);
  
  Icon expandedFolder = App.getAppIcon(NL_WEBDIR_EXP);
  Icon collapsedFolder = App.getAppIcon(NL_WEBDIR);
  Icon leafItem = null;
  
  DataFlowTreeRenderer()
  {
  }
  
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // Makes the label fill its background, so the highlight or tree background set next is
    // actually painted.
    setOpaque(true);
    setBackground(sel ? SystemColor.textHighlight : tree.getBackground());
    setForeground(sel ? SystemColor.textHighlightText : SystemColor.textText);
    setText(value.toString());

    // The checks run in order and the first match wins. Rule, allowable-state and statement-group
    // nodes get their own icons. Properties, description and assertion-statement nodes get none.
    // Any other node is drawn by its leaf and expansion state.
    if(value instanceof RuleNode)
      setIcon(RULE_ICON);
    else if(value instanceof AllowableStatesNode)
      setIcon(STATE_ICON);
    else if(value instanceof StatementGroupNode)
      setIcon(CLASS_ICON);
    else if(value instanceof PropertiesNode)
      setIcon(null);
    else if(value instanceof DescriptionNode)
      setIcon(null);
    else if(value instanceof AssertionStatementNode)
      setIcon(null);
    else if(leaf)
      setIcon(null);
    else if(expanded)
      setIcon(expandedFolder);
    else
      setIcon(collapsedFolder);
      
    return this;
  }
}
