/*
 * Serves as a site-tree node for data sources in two roles. With a null DataSource it is the group
 * node that holds child adaptors and offers items to add a data source or remove them all. With a
 * DataSource it stands for that source, offering create-table and delete actions and building an
 * editing control. Menu actions confirm through shouldDeleteDataSource, change the current
 * project, then rebuild the console's site tab. Renames from the control arrive in nameChanged,
 * which updates the source and tells the tree model that the node changed.
 */
package webtool.project.gui;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceControl;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.NameChangeListener;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.tool.ActionSet;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyEnumeration;
import com.ellelia.util.UniqueNameProvider;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.SiteTree;
import webtool.gui.WebItemCacheSystemModel;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;

public class DataSourceAdaptor extends ToolUsableTreeNode implements ControlFactory,
                                                                     NameChangeListener
{
  private static final String STR_REMOVE_FROM_PROJECT =
    WebtoolConstants.get("remove.from.project");
  private static final String STR_CREATE_TABLE =
    WebtoolConstants.get("create.table");
  private static final String STR_UNABLE_CREATE_NEW =
    WebtoolConstants.get("unable.to.create.new2");
  private static final String STR_DELETE =
    WebtoolConstants.get("delete");
  private static final String STR_CONFIRM =
    WebtoolConstants.get("confirm");
  private static final String NL_DATA_SOURCES =
    "data.sources";

  private TreeNode parent;
  private DataSource source;
  /**
   * Created on the first add; it stays null for source nodes, and the tree methods treat null as
   * no children.
   */
  private Vector children;

  public DataSourceAdaptor(TreeNode parent, DataSource source)
  {
    this.parent = parent;
    this.source = source;
  }

  /**
   * The menu depends on the role: the group node gets the shared new-data-source item and a
   * remove-all item, and a source node gets create-table, only if the source supports it, and
   * delete.
   */
  protected JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem menuitem = null;

    if (source == null) {
      menuitem = WebProjectAdaptor.getNewDataSourceMenuItem();
      menu.add(menuitem);

      menuitem = new JMenuItem(STR_REMOVE_FROM_PROJECT);
      menuitem.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            WebProject project = app.getProject();

            // Walks the current project's data sources rather than this node's own source, which
            // is null here, and stops at the first one in use.
            Vector dataSources = project.getDataSources();

            boolean inUse = false;
            Iterator it = dataSources.iterator();
            while (it.hasNext()) {
              DataSource source = (DataSource)it.next();
              if (DataSourceUtil.usesDataSource(source.getName(), project)) {
                inUse = true;
                break;
              }
            }

            // The dialog wording depends on whether any source is in use and whether more than one
            // exists; on Yes all sources are removed and the site tab is rebuilt.
            if (shouldDeleteDataSource(inUse, dataSources.size() > 1)) {
              project.removeDataSources();
              app.getWebtoolConsole().addSiteTab(project);
            }
          }
        });
      menu.add(menuitem);
    }
    else {
      if (source.canCreateTable()) {
        menuitem = new JMenuItem(STR_CREATE_TABLE);
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
              // make sure we've applied changes
              WebtoolConsole.applyChanges();

              WebtoolApp app = WebtoolApp.getWebtoolApp();
              WebProject project = app.getProject();

              // A project-unique name, derived from this source's name, is chosen for the new
              // table source.
              String name = (new UniqueNameProvider(project)).getUniqueName(source.getName(),
                                                                            null);
              DataSource ds = null;
              try {
                // If createAsTable throws, the project is not updated and the site tab is not
                // rebuilt.
                ds = source.createAsTable(name, true);
                project.updateDataSource(ds);
                app.getWebtoolConsole().addSiteTab(project);
              }
              catch (DataSourceException dse) {
                // The exception text is appended after a colon, or a full stop is added when it
                // has none; the message is both shown and logged.
                String msg = STR_UNABLE_CREATE_NEW;
                if (dse.getMessage() != null) {
                  msg += ": " + dse.getMessage();
                } else {
                  msg += ".";
                }
                AppLogger.showMessage(msg, 0);
                AppLogger.logException(dse);
              }
            }
          });
        menu.add(menuitem);
      }

      menuitem = new JMenuItem(STR_DELETE);
      menuitem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            WebProject project = app.getProject();
            // Delete always uses the singular wording, with the in-use flag checked for this
            // source's name only.
            if (shouldDeleteDataSource(DataSourceUtil.usesDataSource(source.getName(), project)
                                       , false)) {
              project.removeDataSource(source);
              app.getWebtoolConsole().addSiteTab(project);
            }
          }
        });
      menu.add(menuitem);
    }

    return menu;
  }

  /**
   * Chooses one of four message keys from the two flags and shows a Yes/No dialog over the
   * console; only an explicit Yes returns true, so No or closing the dialog keeps the data.
   */
  public static boolean shouldDeleteDataSource(boolean inUse, boolean plural) {
    String s;

    if (plural) {
      if (inUse) {
        s = WebtoolConstants.get("you.are.about.to4");
      }
      else {
        s = WebtoolConstants.get("you.are.about.to5");
      }
    }
    else {
      if (inUse) {
        s = WebtoolConstants.get("you.are.about.to6");
      }
      else {
        s = WebtoolConstants.get("you.are.about.to7");
      }
    }

    WebtoolApp app = WebtoolApp.getWebtoolApp();
    if (JOptionPane.showConfirmDialog(app.getWebtoolConsole()
                                    , s
                                    , STR_CONFIRM
                                    , JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      return true;
    }

    return false;
  }
  /*
  * Creates and returns a DataSourceControl with this data source already
  * added.
  */
  public java.awt.Component createControl()
  {
    // The group node has no control and returns null; otherwise the control gets a project-wide
    // unique-name provider and reports renames back to this node.
    if (source != null) {
      DataSourceControl control = (DataSourceControl)source.createControl();
      WebProject project = WebtoolApp.getWebtoolApp().getProject();
      control.setUniqueNameProvider(new UniqueNameProvider(project));
      control.addNameChangeListener(this);
      return control;
    }

    return null;
  }

  public String toString()
  {
    // The group node's label comes from a GUI resource key, and a source node shows its source's
    // own text.
    if (source == null) {
      return GuiConstants.get(NL_DATA_SOURCES);
    }

    return source.toString();
  }

  public void add(DataSourceAdaptor child)
  {
    // Only the group node may hold children; an add on a source node is reported through the
    // logger's firewall call and ignored.
    if (source != null) {
      AppLogger.firewall("");
      return;
    }

    if (children == null) {
      children = new Vector();
    }

    children.add(child);
  }

  public TreeNode getChildAt(int index)
  {
    // An out-of-range index returns null rather than throwing.
    if (children == null || index < 0 || index >= children.size()) {
      return null;
    }

    return (TreeNode)children.elementAt(index);
  }

  public int getChildCount()
  {
    if (children == null) {
      return 0;
    }

    return children.size();
  }

  public TreeNode getParent()
  {
    return parent;
  }

  /**
   * Compares with equals in order and returns the first match, or -1 when there is no match or no
   * children.
   */
  public int getIndex(TreeNode node)
  {
    if (children == null) {
      return -1;
    }

    int size = children.size();
    for (int i=0; i < size; i++) {
      if (node.equals(children.elementAt(i))) {
        return i;
      }
    }

    return -1;
  }

  /**
   * This reports whether a node may have children, while isLeaf reports whether it has any, so an
   * empty group node is both allowed children and a leaf.
   */
  public boolean getAllowsChildren()
  {
    if (source == null) {
      return true;
    }

    return false;
  }

  public boolean isLeaf()
  {
    if (children != null && children.size() != 0) {
      return false;
    }

    return true;
  }

  public Enumeration children()
  {
    if (children == null) {
      return new EmptyEnumeration();
    }

    return children.elements();
  }

  public void acceptDrop(Point p, Object obj)
  {
  }

  public boolean acceptsDrop(Point p, Object obj)
  {
    return false;
  }

  public DataSource getSource()
  {
    return source;
  }

  public String getKeyValue(char key)
  {
    return null;
  }

  public Object getSpecific()
  {
    return source;
  }

  public boolean setFileAliasing(boolean aliasing)
  {
    return false;
  }

  public Object getUserObject()
  {
    return source;
  }

  public ActionSet getActionSet()
  {
    return null;
  }

  /**
   * Called by the control made in createControl after a rename, so the tree label, which comes
   * from toString, shows the new name.
   */
  public void nameChanged(String newName)
  {
    source.setName(newName);
    notifyChanged();
  }

  protected void notifyChanged()
  {
    // Nothing is refreshed while the console or site tree does not exist; otherwise the model is
    // cast to WebItemCacheSystemModel to signal the change for this node.
    WebtoolConsole wc = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    if (wc != null) {
      SiteTree tree = wc.getSiteTree();
      if (tree != null) {
        WebItemCacheSystemModel model = (WebItemCacheSystemModel)tree.getModel();
        model.nodeChanged(this);
      }
    }
  }
}
