/*
 * Wraps one BrowserItem path as a Swing tree node whose children are, in order, the node's
 * path-step nodes while it is expanded and then the nodes of its child paths, built lazily on
 * first request. Every TreeNode query rebuilds that combined list, so an index from getIndex,
 * getChildAt or find is a position in it and is shifted by the number of shown steps. Deleting a
 * path removes it from the item data, from the tree model and from the parent's cached node array,
 * in that order. The MutableTreeNode mutators do nothing, and the DataSourceUser calls are all
 * passed on to the item.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.gui.ComponentProvider;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ExpandableCell;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.NamedObject;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.gui.FormDialog;
import webtool.path.log.LogFileReader;
import webtool.site.AuxInteger;
import webtool.tool.RegressionInfo;

/**
 * Tree node of one BrowserItem: its child paths, and while expanded its path steps first.
 */
public class BrowserItemAdaptor extends ToolUsableTreeNode implements ExpandableCell,
    ControlFactory, DataSourceUser, NamedObject {

  /**
   * Menu labels are looked up once, when the class loads.
   */
  private static final String STR_COPY = WebtoolConstants.get("copy");
  private static final String STR_VIEW_PAGE = WebtoolConstants.get("view.page");
  private static final String STR_VIEW_PATH = WebtoolConstants.get("view.path");
  private static final String STR_ADD_TEST = WebtoolConstants.get("add.test");

  BrowserItem item;
  /**
   * Typed as TreeNode, but only a BrowserItemAdaptor parent gives the node a path manager or lets
   * it be deleted.
   */
  TreeNode parent;
  /**
   * Null both before loading and when the item has no child paths; needsInit tells the two apart.
   */
  protected BrowserItemAdaptor[] children;
  protected boolean needsInit = true;
  /**
   * Null means collapsed; any array, even an empty one, makes isExpanded true.
   */
  private PathItemAdaptor[] pathNodes;

  public BrowserItemAdaptor(BrowserItemAdaptor parent, BrowserItem item) {
    this.parent = parent;
    this.item = item;
  }

  public BrowserItem getItem() {
    return item;
  }

  /**
   * The tools for the path, then Copy, View page (its last page) and View path (each page), and
   * Add test for each form on its pages, whose new form test becomes a child path.
   */
  protected JPopupMenu getPopupMenu() {
    JPopupMenu menu = super.getPopupMenu();
    // A null menu from the superclass means no tool entries; otherwise a separator divides the
    // tools from the entries added here.
    if (menu == null) {
      menu = new JPopupMenu();
    } else {
      menu.addSeparator();
    }
    JMenuItem copy = new JMenuItem(STR_COPY);
    copy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        item.copyToClipboard();
      }
    });
    menu.add(copy);
    // Runs twice: i = 0 adds View page with allPages false, i = 1 adds View path with allPages
    // true.
    for (int i = 0; i < 2; i++) {
      final boolean allPages = i == 1;
      JMenuItem view = new JMenuItem(allPages ? STR_VIEW_PATH : STR_VIEW_PAGE);
      view.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          PathUtil.viewPath(item, allPages);
        }
      });
      // The lock state is read when the menu is built, not when the entry is clicked.
      view.setEnabled(!App.isAppLocked());
      menu.add(view);
    }
    Vector forms = item.getForms();
    if (forms.size() > 0) {
      JMenu add = new JMenu(STR_ADD_TEST);
      for (int i = 0; i < forms.size(); i++) {
        final Form form = (Form)forms.elementAt(i);
        JMenuItem test = new JMenuItem(form.toString());
        test.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            BrowserItem bi = FormDialog.addNewTest(item, form);
            // A null result means no test path was made, so the tree is left as it is.
            if (bi != null) {
              PathUtil.updateTree(bi);
            }
          }
        });
        add.add(test);
      }
      add.setEnabled(!App.isAppLocked());
      menu.add(add);
    }
    return menu;
  }

  public Object getSpecific() {
    return item;
  }

  public Object getUserObject() {
    return item;
  }

  public TreeNode getParent() {
    return parent;
  }

  /**
   * Builds the child nodes from the item's children.
   */
  protected void load() {
    // Cleared before the early return, so an item without children is not reloaded on each
    // getChildren call.
    needsInit = false;
    // A null item yields no child nodes.
    Vector<BrowserItem> v = item == null ? null : item.getChildren();
    if (v == null || v.size() == 0) {
      children = null;
      return;
    }
    children = new BrowserItemAdaptor[v.size()];
    for (int i = 0; i < children.length; i++) {
      children[i] = new BrowserItemAdaptor(this, v.elementAt(i));
    }
  }

  public BrowserItemAdaptor[] getChildren() {
    if (needsInit) {
      load();
    }
    return children;
  }

  //--- path steps

  public PathItemAdaptor[] getPathNodes() {
    return pathNodes;
  }

  /**
   * Shows the given steps under this node; null collapses them.
   */
  public void setPathNodes(PathItem[] items) {
    if (items == null) {
      pathNodes = null;
      return;
    }
    // Fresh step adaptors replace the old ones, each with this node as its parent.
    pathNodes = new PathItemAdaptor[items.length];
    for (int i = 0; i < items.length; i++) {
      pathNodes[i] = new PathItemAdaptor(this, items[i]);
    }
  }

  /**
   * Rebuilds the shown steps from the item, keeping the node collapsed if it was.
   */
  public void resetPathNodes() {
    // Only an expanded node is rebuilt; a collapsed one stays null.
    if (pathNodes != null) {
      setPathNodes(item.getPathItems());
    }
  }

  public boolean isExpanded() {
    return pathNodes != null;
  }

  /**
   * The widest of the shown steps, so their rows line up.
   */
  public int getMaxWidth(ComponentProvider provider, FontMetrics metrics) {
    // A collapsed node, or one with no steps, reports 0.
    int max = 0;
    if (pathNodes != null) {
      for (int i = 0; i < pathNodes.length; i++) {
        max = Math.max(max, pathNodes[i].getWidth(provider, metrics));
      }
    }
    return max;
  }

  //--- TreeNode

  private Vector allChildren() {
    // Steps come first, then child paths: with 3 steps and 2 children, indexes 0 to 2 are steps
    // and 3 to 4 are child paths.
    Vector v = new Vector();
    if (pathNodes != null) {
      for (int i = 0; i < pathNodes.length; i++) {
        v.add(pathNodes[i]);
      }
    }
    // Goes through getChildren so the first tree query also triggers the lazy load.
    BrowserItemAdaptor[] c = getChildren();
    if (c != null) {
      for (int i = 0; i < c.length; i++) {
        v.add(c[i]);
      }
    }
    return v;
  }

  public Enumeration children() {
    return allChildren().elements();
  }

  public TreeNode getChildAt(int index) {
    return (TreeNode)allChildren().elementAt(index);
  }

  public int getChildCount() {
    return allChildren().size();
  }

  public int getIndex(TreeNode node) {
    return allChildren().indexOf(node);
  }

  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public TreeNode[] getTreePath() {
    Vector path = new Vector();
    // Climbs to the root through getParent, inserting at the front so the root ends up first.
    for (TreeNode add = this; add != null; add = add.getParent()) {
      path.insertElementAt(add, 0);
    }
    return (TreeNode[])path.toArray(new TreeNode[path.size()]);
  }

  /**
   * The tree index of the node of the given child path, or -1.
   */
  public int find(BrowserItem child) {
    Vector v = allChildren();
    for (int i = 0; i < v.size(); i++) {
      Object o = v.elementAt(i);
      // Compares items by identity; step nodes are skipped but still count toward the returned
      // index.
      if (o instanceof BrowserItemAdaptor && ((BrowserItemAdaptor)o).item == child) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Takes the node at the given tree index out of the child nodes.
   */
  public void remove(int index) {
    // The index is into the combined list; if it names a step node, nothing in children matches
    // and the array keeps the same members.
    Object o = allChildren().elementAt(index);
    BrowserItemAdaptor[] c = getChildren();
    if (c == null) {
      return;
    }
    Vector v = new Vector();
    for (int i = 0; i < c.length; i++) {
      if (c[i] != o) {
        v.add(c[i]);
      }
    }
    // An emptied array becomes null, the same state load leaves for an item without children.
    children = v.size() == 0 ? null : (BrowserItemAdaptor[])v.toArray(new BrowserItemAdaptor[v.size()]);
  }

  /**
   * These MutableTreeNode mutators do nothing; the tree changes only through delete, remove and
   * the data-structure methods.
   */
  public void insert(MutableTreeNode child, int index) {}

  public void remove(MutableTreeNode node) {}

  public void removeFromParent() {}

  public void setParent(MutableTreeNode newParent) {}

  //--- data structure

  protected PathManager getPathManager() {
    // Climbs through the parent adaptors; this base version can only end in null, so a non-null
    // manager comes from an override.
    return parent instanceof BrowserItemAdaptor ? ((BrowserItemAdaptor)parent).getPathManager() : null;
  }

  protected void removeFromDataStructure(BrowserItem child) {
    item.remove(child);
  }

  protected void addToDataStructure(BrowserItem child, int index) {
    // Inserts straight into the item's children vector; the index must lie between 0 and its size,
    // or Vector throws.
    item.children.insertElementAt(child, index);
  }

  /**
   * Deletes this path with all paths below it, from the data and from the tree.
   */
  public void delete() {
    // A node whose parent is not an adaptor, such as a root, cannot be deleted.
    if (!(parent instanceof BrowserItemAdaptor)) {
      return;
    }
    BrowserItemAdaptor p = (BrowserItemAdaptor)parent;
    // The data is changed before the model, and find still works afterwards because the parent's
    // cached node array keeps this node until remove runs.
    p.removeFromDataStructure(item);
    PathManager paths = getPathManager();
    if (paths != null && paths.tree != null) {
      ((BrowserItemCacheSystemModel)paths.tree.getModel()).remove(item);
    }
    int index = p.find(item);
    if (index >= 0) {
      p.remove(index);
    }
  }

  /**
   * Deletes this path as delete does, first asking the user when ask is set.
   */
  public void delete(boolean ask) {
    // Any answer other than Yes, including closing the dialog, cancels the delete.
    if (ask && JOptionPane.showConfirmDialog(App.getAppConsole(),
        WebtoolConstants.get("do.you.want.compound7"), WebtoolConstants.get("delete.path"),
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }
    delete();
  }

  /**
   * True when a step of the path carries regression controls.
   */
  public static boolean hasControls(BrowserItem bi) {
    PathItem[] items = bi.getPathItems();
    // A null step array counts as having no steps, so only the hidden controls decide.
    for (int i = 0; items != null && i < items.length; i++) {
      if (RegressionInfo.getInfo(items[i], false) != null) {
        return true;
      }
    }
    return bi.hasHiddenControls();
  }

  /**
   * Removes the regression controls of every step of the path, as shown in the given control.
   */
  public void deleteRegressionControl(JComponent c) {
    PathItem[] items = item.getPathItems();
    for (int i = 0; items != null && i < items.length; i++) {
      PathUtil.removeControl(items[i], c);
    }
  }

  /**
   * Repaints the node after the item's properties changed.
   */
  public static void updateNode(BrowserItem item, BrowserItemAdaptor adaptor) {
    // The icon state always changes; the tree is refreshed only when a manager with a tree is
    // reachable.
    item.iconStateChanged();
    PathManager paths = adaptor.getPathManager();
    if (paths != null && paths.tree != null) {
      paths.updateOnChange(adaptor);
    }
  }

  //--- NamedObject

  public String getName() {
    // A null item gives a null name; setName needs a non-null item.
    return item == null ? null : item.getDescription();
  }

  public void setName(String name) {
    item.setDescription(name);
  }

  //--- ControlFactory

  public Component createControl() {
    return new BrowserItemPanel(item, this);
  }

  public boolean matches(JComponent control) {
    // The panel decides the match, so a panel made by createControl for this item is recognized.
    return control instanceof BrowserItemPanel && ((BrowserItemPanel)control).matches(item);
  }

  /**
   * Drops are never accepted, so acceptDrop has nothing to do.
   */
  public boolean acceptsDrop(Point p, Object obj) {
    return false;
  }

  public void acceptDrop(Point p, Object obj) {
  }

  public Vector getAddedComponents(ComponentProvider provider) {
    // Without a provider there are no added components.
    return provider == null ? null : provider.provideComponents(this);
  }

  /**
   * The path as the Paths tree's display options ask: its full URL or short name, the first line
   * of its comment and its weight.
   */
  public String toString() {
    if (item == null) {
      return "";
    }
    PathItem key = item.getKeyItem();
    // With displayURL set and a key step present, the key step's full display is used; otherwise
    // the item's own display string.
    String ret = PathTree.displayURL && key != null ? key.displayString(true) : item.displayString();
    String comment = item.getComment();
    if (PathTree.showComments && comment != null) {
      comment = comment.trim();
      // Only the first line is kept: a comment of "  Check login\nmore" gives "name -- Check
      // login"; a blank first line adds nothing.
      int end = comment.indexOf('\n');
      comment = (end < 0 ? comment : comment.substring(0, end)).trim();
      if (comment.length() > 0) {
        ret += " -- " + comment;
      }
    }
    if (PathTree.showWeights) {
      AuxInteger hits = (AuxInteger)item.getData(LogFileReader.LOG_FILE_HITS);
      // A path without logged hits shows weight 1, e.g. "name [1]"; with 5 hits it shows "name
      // [5]".
      ret += " [" + (hits == null ? 1 : hits.getValue()) + "]";
    }
    return ret;
  }

  //--- DataSourceUser

  public void addDataSources(TopBatchContext ctx) {
    item.addDataSources(ctx);
  }

  public void dataSourceNameChanged(String oldName, String newName) {
    item.dataSourceNameChanged(oldName, newName);
  }

  public boolean directlyUsesDataSource(String name) {
    return item.directlyUsesDataSource(name);
  }

  public void addReferencedColumnNames(Set columnNames) {
    item.addReferencedColumnNames(columnNames);
  }

  public void acceptVisitor(DataSourceUserVisitor visitor) {
    item.acceptVisitor(visitor);
  }
}
