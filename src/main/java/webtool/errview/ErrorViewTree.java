/*
 * Shows an ErrorView's error reports as a tree whose grouping under the root node depends on an
 * integer mode. The ErrorView builds the root for the current mode, and report and remove find the
 * matching grouping node through lookups on the ErrorView. setMode and refresh rebuild the whole
 * root. Export, format support and non-specific help all pass through to the same ErrorView. Mouse
 * handling builds a fresh popup menu on each request and, on a single click, asks the console to
 * identify the page that an error refers to.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.TreeResultWindow;
import com.ellelia.help.HelpProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TreeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.IdentifiableErrorSource;
import webtool.site.WebItem;
import webtool.site.WebItemReference;

class ErrorViewTree extends TreeResultWindow
  implements ErrorViewSlave, TreeConstants {

  private static final String STR_EXPAND_ALL =
    WebtoolConstants.get("expand.all");
  private static final String STR_COLLAPSE_ALL =
    WebtoolConstants.get("collapse.all");
  private static final String STR_WEB_SITE =
    WebtoolConstants.get("web.site");
  private static final String STR_ALL_MESSAGES =
    WebtoolConstants.get("all.messages");
  private static final String NL_WEB_KING =
    "MelriRix";

  /**
   * Switching mode rebuilds the tree at once through refresh, so existing errors are regrouped
   * from the ErrorView's data instead of being moved node by node.
   */
  public void setMode(int mode){
    this.mode = mode;
    refresh();
  }

  public int getMode(){
    return mode;
  }

  private int mode;
  private ErrorView win;
  private ErrorTreeNode top;
  private ActiveTree activeTree;
  private DefaultTreeModel model;

  /**
   * The model is created with a placeholder root first because createErrorTreeNode needs the
   * model; the real root is set right after. The true flag makes the model ask nodes whether they
   * allow children.
   */
  ErrorViewTree(ErrorView w, int aMode){
    super("", (JScrollPane) w.getComponent());
    attachMailingList(w.getMailingList());
    mode = aMode;
    win = w;
    model = new DefaultTreeModel(new DefaultMutableTreeNode(), true);
    top = win.createErrorTreeNode(model, mode);
    model.setRoot(top);
    activeTree = new ActiveTree(model, true);
    activeTree.setCellRenderer(new ErrorViewTreeCellRenderer());
    activeTree.addPopupListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        // ActiveTree passes the originating MouseEvent as the action's source; its coordinates
        // place the popup.
        MouseEvent e = (MouseEvent)ae.getSource();
        JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(STR_EXPAND_ALL);
        item.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            expand();
          }
        });

        menu.add(item);
        item = new JMenuItem(STR_COLLAPSE_ALL);
        item.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
            TreeUtil.collapse(activeTree);
          }
        });
        menu.add(item);
        menu.addSeparator();
        // The menu is rebuilt for every popup, so items that the ErrorView adds reflect its state
        // at that moment.
        win.addViewMenu(menu);
        win.addStandardMenu(menu);
        PopupUtil.show(menu, activeTree, e.getX(), e.getY());
      }
    });
    setTree(activeTree);
  }

  /**
   * Help is picked in this order: an ErrorContext on the selected node, then the node as a
   * HelpProvider, then its user object as a HelpProvider. A null help string from either provider
   * falls through to the next step. The ErrorView's general help is used when nothing is selected
   * or nothing else applies.
   */
  protected String getHelp(){
    TreePath path = activeTree.getSelectionPath();
    if(path == null)
      return win.getHelp(null);
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    if(node == null)
      return win.getHelp(null);
    Object data = node.getUserObject();
    if(data instanceof ErrorContext)
      return win.getHelp((ErrorContext)data);

    if(node instanceof HelpProvider){
      String help = ((HelpProvider)node).getHelp();
      if(help != null)
        return help;
    }

    if(data instanceof HelpProvider){
      String help = ((HelpProvider)data).getHelp();
      if(help != null)
        return help;
    }

    return win.getHelp(null);
  }

  /**
   * The insertion runs in a Runnable handed to SwingUtil.invokeSoonest, and the switch reads mode
   * when it runs, not when the error arrives. A mode with no case adds nothing, so added stays
   * null when passed to update.
   */
  public void report(final ErrorContext error, final int unused){
    SwingUtil.invokeSoonest(new Runnable(){
      public void run(){
        ErrorNode added = null;
        switch(mode){
          case 2: {
            final WebItemReference page = error.getReferringPage();
            added =
              win.find(top, page, error).add(win, error);
            break;
          }
          case 6: {
            final ErrorTreeNode node =
              ErrorView.findTest(top, error);
            added =
              node.add(win, error);
            break;
          }
          case 5: {
            final WebItemReference page = error.getReferringPage();
            final ErrorTreeNode node =
              ErrorView.findPath(top, page);
            added =
              node.add(win, error);
            break;
          }
          case 9: {
            final ErrorTreeNode node =
              win.findSeverity(top, error);
            added =
              node.add(win, error);
            break;
          }
          case 3: {
            final ErrorTreeNode node =
              win.find(top, error);
            added =
              node.add(win, error);
            break;
          }
        }
        if(error instanceof ErrorContextProvider)
          ((ErrorContextProvider)error).update(model, added);
      }
    });
  }

  /**
   * The node is found the same way report finds it, but this runs directly rather than through
   * invokeSoonest.
   */
  public void remove(ErrorContext error, final int unused){
    switch(mode){
      case 2 : {
        final WebItemReference page = error.getReferringPage();
        win.find(top, page, error).remove(error);
        break;
      }
      case 6 : {
        ErrorView.findTest(top, error).remove(error);
        break;
      }
      case 5 : {
        final WebItemReference page = error.getReferringPage();
        ErrorView.findPath(top, page).remove(error);
        break;
      }
      case 9 : {
        win.findSeverity(top, error).remove(error);
        break;
      }
      case 3 : {
        win.find(top, error).remove(error);
        break;
      }
    }
  }

  /**
   * ErrorTreeNode.propagate is static, so it is off for every ErrorTreeNode while the new root is
   * built and installed, and it is turned back on afterward.
   */
  public boolean refresh(){
    ErrorTreeNode.propagate = false;
    top = win.createErrorTreeNode(model, mode);
    model.setRoot(top);
    ErrorTreeNode.propagate = true;
    return true;
  }

  public void updateTreeUI(){
    activeTree.updateUI();
  }

  /**
   * Setting the same emptied root again makes DefaultTreeModel announce a structure change, so the
   * view drops the removed children. The root's name depends on whether the application name
   * starts with NL_WEB_KING.
   */
  public void clear(){
    if(win.context != null){
      win.context.setSize(0);
    }
    top.removeAll();
    if(App.getAppName().startsWith(NL_WEB_KING))
      top.setName(STR_WEB_SITE);
    else
      top.setName(STR_ALL_MESSAGES);
    model.setRoot(top);
  }

  protected boolean supports(int format){
    return win.supports(format);
  }

  public void writeBinary(File file) throws IOException {
    win.writeBinary(file);
  }

  public void writeCSV(Writer out) throws IOException {
    win.writeCSV(out);
  }

  public void writeXML(Writer out) throws IOException {
    win.writeXML(out);
  }

  public void writeHTML(Writer out) throws IOException {
    win.writeHTML(out);
  }

  public void writeXML(Writer out, boolean writeXMLBodyOnly) throws IOException {
    win.writeXML(out, writeXMLBodyOnly);
  }

  /**
   * Only rows whose node is an ErrorNode with a non-null error count. With no such row the result
   * is null, not an empty Vector.
   */
  public Vector getSelectedErrors() {
    Vector v = null;
    int[] rows = activeTree.getSelectionRows();
    if (rows != null) {
      for (int i = 0; i < rows.length; i++) {
        final int row = rows[i];
        final TreePath path = activeTree.getPathForRow(row);
        final Object o = path.getLastPathComponent();
        if (o instanceof ErrorNode) {
          final ErrorContext c = (ErrorContext) ((ErrorNode) o).getUserObject();
          if (c != null) {
            if (v == null) {
              v = new Vector();
            }
            v.addElement(c);
          }
        }
      }
    }
    return v;
  }

  /**
   * Ignored while the application is locked. The item to identify is reached through node, error,
   * referring page and web item; a null at any step, or an item that is not an
   * IdentifiableErrorSource, ends the click quietly.
   */
  public void doSingleClick(final MouseEvent e) {
    if (!App.isAppLocked()) {
      final TreePath path = activeTree.getPathForLocation(e.getX(), e.getY());
      if (path != null) {
        final Object o = path.getLastPathComponent();
        if (o instanceof ErrorNode) {
          final ErrorContext c = (ErrorContext) ((ErrorNode) o).getUserObject();
          if (c != null) {
            final WebItemReference wir = c.getReferringPage();
            if (wir != null) {
              final WebItem source = wir.getWebItem();
              if (source instanceof IdentifiableErrorSource) {
                WebtoolApp.getWebtoolApp().getWebtoolConsole().identifyPage(
                        (IdentifiableErrorSource) source, false);
              }
            }
          }
        }
      }
    }
  }
    
  /**
   * Expansion is queued with invokeLater, so it runs after pending events such as the popup's own
   * action.
   */
  public void expand(){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        TreeUtil.expand(activeTree);
      }
    });
  }

  public ErrorTreeNode getRoot(){
    return top;
  }
}
