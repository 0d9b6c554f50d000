/*
 * Picks leaf, open and closed icons for each error tree node before delegating to
 * DefaultTreeCellRenderer, which draws every cell with the same component. ErrorNode values get a
 * leaf icon from their error, ErrorTreeNode values get folder icons by their type, and any other
 * value is read as a DefaultMutableTreeNode whose user object chooses the icons. The icon fields
 * are static, so each new renderer reloads them for all instances.
 */
package webtool.errview;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.site.WebItem;

class ErrorViewTreeCellRenderer extends DefaultTreeCellRenderer {
  private static final String NL_WEBDIR_EXP =
    "expand";
  private static final String NL_WEBDIR =
    "collapse";
  private static final String NL_BUG_FAIL =
    "bugFail";
  private static final String NL_FATAL_ERROR =
    "fatalError";
  private static final String NL_PAGE_CLOSED =
    "pageClosed";
  private static final String NL_PAGE_OPEN =
    "pageOpen";
  private static final String NL_PATH_CLOSED =
    "pathClosed";
  private static final String NL_PATH_OPEN =
    "pathOpen";
  private static final String NL_HTML =
    "<html>";

  /**
   * Shared by every renderer instance; the constructor overwrites them each time one is created.
   */
  protected static Icon
   defaultLeaf,
   defaultClosed,
   defaultOpen,
   errorLeaf,
   errorLeafFail,
   errorLeafFatal,
   pageClosed,
   pageOpen,
   pathClosed,
   pathOpen,
   topicClosed,
   topicOpen;

  public static Icon getErrorLeafFail(){
    return errorLeafFail;
  }

  ErrorViewTreeCellRenderer(){
    // This is DefaultTreeCellRenderer's own leaf icon, captured before any later setLeafIcon call
    // replaces it.
    defaultLeaf = getLeafIcon();

    App app = App.getApp();
    defaultOpen = app.getIcon(NL_WEBDIR_EXP);
    defaultClosed = app.getIcon(NL_WEBDIR);
    errorLeaf = app.getIcon(NL_BUG_FAIL);
    // Loaded from the same icon name as errorLeaf, so both fields hold the icon for NL_BUG_FAIL.
    errorLeafFail = app.getIcon(NL_BUG_FAIL);
    errorLeafFatal = app.getIcon(NL_FATAL_ERROR);
    pageClosed = app.getIcon(NL_PAGE_CLOSED);
    pageOpen = app.getIcon(NL_PAGE_OPEN);
    pathClosed = app.getIcon(NL_PATH_CLOSED);
    pathOpen = app.getIcon(NL_PATH_OPEN);

    topicClosed = defaultClosed;
    topicOpen = defaultOpen;
  }

  public Component getTreeCellRendererComponent(
    JTree tree, final Object value,
    final boolean sel, final boolean expanded,
    final boolean leaf, final int row,
    final boolean hasFocus){

    // An icon supplied by the error itself takes precedence, and the fatal icon is used only when
    // the error supplies none.
    if (value instanceof ErrorNode) {
      final Object obj = ((ErrorNode)value).getUserObject();
      if (obj instanceof ErrorContext) {
        final ErrorContext ec = (ErrorContext)obj;
        Icon icon = ec.getIcon();
        if (icon == null) {
          if (ec.isFatal()) {
            setLeafIcon(errorLeafFatal);
          } else {
            setLeafIcon(errorLeaf);
          }
        } else {
          setLeafIcon(icon);
        }
      } else {
        setLeafIcon(errorLeaf);
      }
    } else if (value instanceof ErrorTreeNode) {
      switch(((ErrorTreeNode)value).getType()){
      case 1:
        setClosedIcon(pageClosed);
        setOpenIcon(pageOpen);
        break;

      case 3:
        setClosedIcon(pathClosed);
        setOpenIcon(pathOpen);
        break;

      case 2:
        setClosedIcon(topicClosed);
        setOpenIcon(topicOpen);
        break;

      case 6:
      case 7:
      case 8:
        setClosedIcon(defaultClosed);
        setOpenIcon(defaultOpen);
        break;

      case 0:
        setClosedIcon(defaultClosed);
        setOpenIcon(defaultOpen);
        break;
      }
    } else {
      setLeafIcon(defaultLeaf);
      // Other values must be DefaultMutableTreeNode instances, or this cast throws
      // ClassCastException.
      final Object obj = ((DefaultMutableTreeNode)value).getUserObject();
      if ((obj instanceof WebItem) && ((WebItem)obj).isHTML()) {
        setClosedIcon(pageClosed);
        setOpenIcon(pageOpen);
      } else if (obj instanceof String) {
        setClosedIcon(topicClosed);
        setOpenIcon(topicOpen);
      } else {
        setClosedIcon(defaultClosed);
        setOpenIcon(defaultOpen);
      }
    }

    final Component c =
      super.getTreeCellRendererComponent(
        tree, value, sel, expanded, leaf, row, hasFocus);

    // Each step of the preference chain is checked for null. When gradient trees are on, the cell
    // becomes non-opaque with a fully transparent background so that the tree's gradient shows
    // through.
    if (App.getApp().getPreferences() != null &&
      App.getApp().getPreferences().getGUIPreferences() != null &&
      App.getApp().getPreferences().getGUIPreferences().useGradientTrees() &&
      c instanceof JComponent) {
      ((JComponent)c).setOpaque(false);
      c.setBackground(new Color(0.0F, 0.0F, 0.0F, 0.0F));
    }
    final String s = getText();
    // Swing renders a label as HTML only when its text starts with "<html>", ignoring case. A
    // leading space makes such text appear literally; for example "<html><b>x" becomes "
    // <html><b>x".
    if (s != null && s.toLowerCase().startsWith(NL_HTML)) {
      setText(new StringBuilder(" ").append(s).toString());
    }
    return c;
  }
}
