/*
 * Provides static helpers for site trees: exporting a tree model as nested HTML lists or indented
 * text to a file chosen in a save dialog, and refreshing or removing nodes in whichever model type
 * the tree uses. Refreshes that can change the tree's structure take a TreeSnapshot first, change
 * the model, and then reapply the snapshot through applySnapshot. That call matches old and new
 * nodes by identical user object and holds the console's panel lock while it runs. Each helper
 * picks its path by checking the model's type: AbstractTreeModel, DefaultTreeModel or
 * WebItemCacheSystemModel.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.html.HTMLUtil;
import com.ellelia.swing.AbstractTreeModel;
import com.ellelia.swing.TreePathMapper;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolConstants;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemCacheSystemModel;
import webtool.site.StaticItem;
import webtool.site.WebItem;

/**
 * This class provides utility methods for dealing with SiteTrees.
 *
 */
public class SiteTreeUtil
{
  private static final String STR_SAVE_TREE_AS =  WebtoolConstants.get("save.tree.as.html");
  private static final String STR_TREE = WebtoolConstants.get("tree");
  private static final String STR_SAVE_TREE_AS_TEXT =  WebtoolConstants.get("save.tree.as.text");
  private static final String STR_BAD_PATH = WebtoolConstants.get("bad.path");
  private static final String NL_UNKNOWN_MODEL = "Unknown model";
  private static final String NL_REMOVE_NODE = "removeNode(";
  private static final String NL_UL  = "<UL>";
  private static final String NL_LI  = "<LI>";
  private static final String NL_LI_END  = "</LI>";
  private static final String NL_UL_END  = "</UL>";


  /**
   * Saves the tree as an html file.
   * Prompts the user for the file to store in.
   */
  public static void saveAsHTML(JTree tree)
  {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(STR_SAVE_TREE_AS);
    // Nothing is written if the dialog is cancelled; an IOException while writing is only logged.
    if (fileChooser.showSaveDialog(App.getApp().getConsole()) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      try {
        FileWriter fw = new FileWriter(file);
        PrintWriter out = new PrintWriter(fw);
        HTMLUtil.writeHTMLHeader(out,STR_TREE,false);
        // Passing null starts the export at the model's root.
        writeHTML(out,tree.getModel(),null);
        HTMLUtil.writeHTMLFooter(out);
        out.close();
        fw.close();
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }
  }

  /**
   * Saves the tree as a text file.
   * Prompts the user for the file to store in.
   */
  public static void saveAsText(JTree tree)
  {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(STR_SAVE_TREE_AS_TEXT);
    if (fileChooser.showSaveDialog(App.getApp().getConsole()) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      try {
        FileWriter fw = new FileWriter(file);
        PrintWriter out = new PrintWriter(fw);
        // Starts at indent 0 from the root, so the root line has no leading spaces.
        writeText(out,0,tree.getModel(),null);
        out.close();
        fw.close();
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }
  }

  /**
   * Puts the text of the node to the PrintWriter,
   * indented by two spaces per indent level, then the text,
   * then a line break.
   * Then puts the text of all of the node's children,
   * and all of their children, etc, all indented one more level.
   * Starts with the given node, or the root if null.
   */
  public static void writeText(PrintWriter out, int indent, TreeModel model, Object node)
  {
    // The traversal walks the TreeModel rather than TreeNode links, so it works for any model.
    // Each line is the node's toString; for example, a root, its child and its grandchild get 0, 2
    // and 4 leading spaces.
    if (node == null) {
      node = model.getRoot();
    }
    int i;
    for (i=0; i<indent; i++) {
      out.print("  ");
    }
    out.println(node);
    int ct = model.getChildCount(node);
    indent++;
    for (i=0; i<ct; i++) {
      writeText(out,indent,model,model.getChild(node,i));
    }
  }

  /**
   * Writes HTML hierarchical list for the node to the PrintWriter.
   * Starts with the given node, or the root if null.
   */
  public static void writeHTML(PrintWriter out, TreeModel model, Object node)
  {
    // Each node opens its own UL and LI, and its children's lists are written before the LI
    // closes, so child lists nest inside the parent's item. Node text is escaped with
    // HTMLUtil.toHTML.
    out.println(NL_UL);
    if (node == null) {
      node = model.getRoot();
    }
    out.println(new StringBuffer(NL_LI).append(HTMLUtil.toHTML(node.toString())).toString());
    int ct = model.getChildCount(node);
    for (int i=0; i<ct; i++) {
      writeHTML(out,model,model.getChild(node,i));
    }
    out.println(NL_LI_END);
    out.println(NL_UL_END);
  }

  /**
   * Refreshes the tree in the display.
   */
  public static void refreshTree(WebtoolConsole console, JTree tree, Object node)
  {
    if (tree == null) {
      return;
    }
    TreeModel m = tree.getModel();
    if (m instanceof AbstractTreeModel) {
      AbstractTreeModel model = (AbstractTreeModel)m;
      // A null node means the whole tree is refreshed: the model is reloaded between taking the
      // snapshot and reapplying it, so expansion and selection survive the reload.
      if (node == null) {
        TreeSnapshot picture = TreeUtil.makeSnapshot(tree);
        model.reload();
        TreePathMapper tpm = new TreePathMapper(tree) {
          // Nodes match only when they hold the very same user object, so paths in the old
          // snapshot are mapped onto the reloaded nodes that wrap the same items.
          public boolean match(Object a, Object b) {
            ToolUsableTreeNode nodeA = (ToolUsableTreeNode)a;
            ToolUsableTreeNode nodeB = (ToolUsableTreeNode)b;
            if (nodeA.getUserObject() == nodeB.getUserObject()) {
              return true;
            }
            return false;
          }
        };
        applySnapshot(console,tree,picture,tpm);
      } else if (node instanceof TreeNode) {
        model.nodeChanged((TreeNode)node);
      } else if (node instanceof WebItem) {
        // This cast assumes that an AbstractTreeModel given a WebItem is a
        // WebItemCacheSystemModel; an item that is not found is silently ignored.
        TreeNode n = ((WebItemCacheSystemModel)model).find((WebItem)node);
        if (n != null) {
          model.nodeChanged(n);
        }
      } else {
        // Node types that no branch handles are reported through AppLogger.firewall and nothing is
        // refreshed.
        AppLogger.firewall("");
      }
    } else if (m instanceof DefaultTreeModel) {
      DefaultTreeModel model = (DefaultTreeModel)m;
      if (node == null) {
        TreeSnapshot picture = TreeUtil.makeSnapshot(tree);
        model.reload();
        TreePathMapper tpm = new TreePathMapper(tree) {
          public boolean match(Object a, Object b) {
            ToolUsableTreeNode nodeA = (ToolUsableTreeNode)a;
            ToolUsableTreeNode nodeB = (ToolUsableTreeNode)b;
            if (nodeA.getUserObject() == nodeB.getUserObject()) {
              return true;
            }
            return false;
          }
        };
        applySnapshot(console,tree,picture,tpm);
      } else if (node instanceof TreeNode) {
        model.nodeChanged((TreeNode)node);
      } else if (node instanceof WebItem) {
        // A DefaultTreeModel has no lookup by item, so the tree is searched from its root with
        // findInTree.
        TreeNode n = findInTree(model,(TreeNode)model.getRoot(),node);
        if (n != null) {
          model.nodeChanged(n);
        }
      } else if (node instanceof BrowserItem) {
        TreeNode n = ((BrowserItemCacheSystemModel)model).find((BrowserItem)node);
        if (n != null) {
          model.nodeChanged(n);
        }
      } else {
        AppLogger.firewall("");
      }
    } else {
      AppLogger.firewall(NL_UNKNOWN_MODEL);
    }
  }

  public static void applySnapshot(WebtoolConsole console, JTree tree, TreeSnapshot s, TreePathMapper m)
  {
    // The console's panel lock is held while the snapshot is applied; the finally block decrements
    // it even if applying throws, so the count stays balanced.
    console.incrementLockPanelContents();
    try {
      TreeUtil.applySnapshot(tree,s,m);
    } finally {
      console.decremenetLockPanelContents();
    }
  }

  /**
   * Searches depth-first in child order and returns the first node whose user object is the same
   * instance as n. It only goes deeper through nodes whose user object is a StaticItem, and it
   * expects every child to be a DefaultMutableTreeNode.
   */
  private static TreeNode findInTree(DefaultTreeModel m, TreeNode top, Object n)
  {
    if (top == null)
    {
        return null;
    }
    for (int i=0; i<m.getChildCount(top); i++) {
      DefaultMutableTreeNode o = (DefaultMutableTreeNode)m.getChild(top,i);
      Object item = o.getUserObject();
      if (item == n) {
        return o;
      } else if (item instanceof StaticItem) {
        TreeNode ret = findInTree(m,o,n);
        if (ret != null) {
          return ret;
        }
      }
    }
    return null;
  }

  public static void removeNode(SiteTree siteTree, WebItem item)
  {
    TreeModel m = siteTree.getModel();
    // The cache model removes the item itself; any other model is treated as a DefaultTreeModel
    // and searched instead.
    if (m instanceof WebItemCacheSystemModel) {
      WebItemCacheSystemModel model = (WebItemCacheSystemModel)m;
      model.remove(item);
    } else {
      DefaultTreeModel model = (DefaultTreeModel)m;
      TreeNode n = findInTree(model,(TreeNode)model.getRoot(),item);
      if (n == null) {
        // For an item that is not in the tree, the message is "removeNode(" followed by the item's
        // relative path and ")".
        throw new IllegalArgumentException(new StringBuffer(NL_REMOVE_NODE).append(item.getRelativePath()).append(")").toString());
      }
      model.removeNodeFromParent((MutableTreeNode)n);
    }
  }


  public static void refreshNode(WebtoolConsole console, SiteTree siteTree, WebItem item)
  {
    if (siteTree == null) {
      return;
    }
    TreeModel m = siteTree.getModel();
    if (m instanceof WebItemCacheSystemModel) {
      WebItemCacheSystemModel model = (WebItemCacheSystemModel)m;
      // If the item is not in the model yet, refreshing will add nodes and change paths, so a
      // snapshot is taken around the refresh; a known item is refreshed in place without one.
      if (model.find(item) == null) {
        TreeSnapshot picture = TreeUtil.makeSnapshot(siteTree);
        model.refreshNode(item);
        TreePathMapper tpm = new TreePathMapper(siteTree) {
          public boolean match(Object a, Object b) {
            ToolUsableTreeNode nodeA = (ToolUsableTreeNode)a;
            ToolUsableTreeNode nodeB = (ToolUsableTreeNode)b;
            if (nodeA.getUserObject() == nodeB.getUserObject()) {
              return true;
            }
            return false;
          }
        };
        applySnapshot(console,siteTree,picture,tpm);
      } else {
        model.refreshNode(item);
      }
    } else {
      // Other model types are reported with the bad-path text followed by the model's class.
      AppLogger.firewall(new StringBuffer(String.valueOf(STR_BAD_PATH)).append(" ").append(m.getClass()).toString());
    }
  }

  /**
   * Always takes a snapshot and lets the console refresh the item, whatever the model type, then
   * reapplies the snapshot with the same identity matching.
   */
  public static void refreshNodeSlow(WebtoolConsole console, SiteTree siteTree, WebItem item)
  {
    if (siteTree == null) {
      return;
    }
    TreeSnapshot picture = TreeUtil.makeSnapshot(siteTree);
    console.refreshNode(item);
    TreePathMapper tpm = new TreePathMapper(siteTree) {
      public boolean match(Object a, Object b) {
        ToolUsableTreeNode nodeA = (ToolUsableTreeNode)a;
        ToolUsableTreeNode nodeB = (ToolUsableTreeNode)b;
        if (nodeA.getUserObject() == nodeB.getUserObject()) {
          return true;
        }
        return false;
      }
    };
    applySnapshot(console,siteTree,picture,tpm);
  }

}
