/*
 * Tree node for the project's whole path list, backed by a PathManager: its children are one
 * adaptor per root path, and its popup menu offers testing all paths, updating regression
 * controls, pasting a copied path and adding paths through the wizard. Each menu item is disabled
 * while the application is locked. Children are built lazily by load, and add keeps the child
 * array in step when a path is inserted.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.ComponentProvider;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.site.WebSite;
import webtool.tool.TestPathTool;

/***
 * Organizes all paths within the current project.
 * @noextend This class is not intended to be extended by clients.
 */
public class ProjectPathAdaptor extends BrowserItemAdaptor {
  private static final String STR_PATHS = WebtoolConstants.get("paths");
  private static final String STR_ADD_PATHS = WebtoolConstants.get("add.paths");
  private static final String STR_PASTE_PATH = WebtoolConstants.get("paste.path");
  private static final String STR_PATH_ON_CLIPBOARD = WebtoolConstants.get("path.on.clipboard.is");

  private static final String STR_TEST_PATHS = WebtoolConstants.get("test.paths");
  private static final String STR_UPDATE_REGRESSION_CONTROLS = WebtoolConstants.get("update.regression.controls");
  private static final String STR_CREATE_REGRESSION_CONTROLS = WebtoolConstants.get("create.regression.controls");
  
  PathManager paths;

  public ProjectPathAdaptor(PathManager paths) {
    // No parent and no item of its own; getSpecific returns the path manager instead.
    super(null, null);

    this.paths = paths;
  }

  public Object getSpecific() {
    return paths;
  }

  public String toString() {
    return STR_PATHS;
  }

  public Vector getAddedComponents(ComponentProvider provider) {
    return null;
  }

  public boolean acceptsDrop(Point p, Object obj) {
    return false;
  }

  public void acceptDrop(Point p, Object obj) {
  }

  protected JPopupMenu getPopupMenu() {
    JPopupMenu menu = null;
    if (menu == null) {
      menu = new JPopupMenu();
    }

    JMenuItem menuitem = new JMenuItem(STR_TEST_PATHS);
    menuitem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TestPathTool tool = TestPathTool.getTestPathTool();
        // Runs the shared test-path tool with the whole path manager as its batch.
        BatchExecutor.doActionPerformed(tool, this, paths);
      }
    });
    menuitem.setEnabled(!App.isAppLocked());
    menu.add(menuitem);

    // The regression-controls item appears only when the node has children.
    if (getChildCount() > 0) {
      boolean hasControls = true;
      
      menuitem = new JMenuItem(hasControls ? STR_UPDATE_REGRESSION_CONTROLS : STR_CREATE_REGRESSION_CONTROLS);
      menuitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          AssortedBatch batch = new AssortedBatch();
          // Collects every leaf path into a batch, switches the tool to creating controls, then
          // runs it with this node as the source.
          Iterator it = paths.getLeaves();
          while (it.hasNext()) {
            BrowserItem bi = (BrowserItem)it.next();
            batch.add(bi);
          }

          TestPathTool tool = TestPathTool.getTestPathTool();
          tool.createControls();
          BatchExecutor.doActionPerformed(tool, ProjectPathAdaptor.this, batch);
        }
      });
      menuitem.setEnabled(!App.isAppLocked());
      menu.add(menuitem);
    }

    final BrowserItem original = BrowserItem.getClipboardItem();
    // Form tests and scripted paths on the clipboard are not offered for pasting.
    if (original != null && !original.isFormTest() && !original.isScripted()) {
      JMenuItem paste = new JMenuItem(STR_PASTE_PATH);
      paste.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BrowserItem copy;
          try {
            // A copy is pasted, so the clipboard item stays unchanged and can be pasted again.
            copy = (BrowserItem)CopyUtil.copy(original);
          }
          catch (CopyFailedException ex) {
            AppLogger.logException(ex);
            AppLogger.showMessage(STR_PATH_ON_CLIPBOARD, JOptionPane.ERROR_MESSAGE);
            return;
          }

          // The copy is resolved against this project; if it then has no root site, an error is
          // shown and nothing is added.
          copy.resolve(paths.project);

          WebSite site = copy.getRoot();
          if (site == null) {
            AppLogger.showMessage(STR_PATH_ON_CLIPBOARD, JOptionPane.ERROR_MESSAGE);
            return;
          }

          // A fresh id keeps the copy distinct from the item it was copied from before it is added
          // and the manager is updated.
          copy.generateUniqueId(paths.project);
          copy.unsetAddedManually();
          copy.iconStateChanged();

          paths.add(copy);
          paths.update();
        }
      });
      paste.setEnabled(!App.isAppLocked());
      menu.add(paste);
    }

    menuitem = new JMenuItem(STR_ADD_PATHS);
    menuitem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The wizard runs on its own thread so the menu's event handling is not held up while
        // paths are created.
        new Thread() {
          public void run() {
            PathCreationWizard.createPaths();
          }
        }.start();
      }
    });
    menu.addSeparator();
    menuitem.setEnabled(!App.isAppLocked());
    menu.add(menuitem);

    return menu;
  }

  protected void load() {
    needsInit = false;
    // The array is sized by paths.size() and filled from getRoots(), one adaptor per root in
    // iterator order; an empty manager leaves children null.
    int ct = paths.size();
    if (ct != 0) {
      children = new BrowserItemAdaptor[ct];
      Iterator it = paths.getRoots();
      int i = 0;
      while (it.hasNext()) {
        BrowserItem root = (BrowserItem)it.next();

        children[i] = new BrowserItemAdaptor(this, root);

        i++;
      }
    }
    else {
      children = null;
    }
  }

  /**
   * Appends at the end; with no children the index is 0. An unloaded node only loads, since the
   * paths already hold the child's item.
   */
  void add(BrowserItemAdaptor child) {
    if (needsInit) {
      load();
      return;
    }
    int index = (children != null) ? children.length : 0;
    add(child, index);
  }

  /**
   * Builds an array one longer: entries before index keep their place, the new adaptor goes at
   * index and the rest shift up by one, so children [a, b] with index 1 become [a, new, b]. Index
   * must lie between 0 and the current length.
   */
  void add(BrowserItemAdaptor adaptor, int index) {
    if (needsInit) {
      // An unloaded node loads first, so the insertion applies to the real child list.
      load();
    }

    if (children == null) {
      children = new BrowserItemAdaptor[0];
    }

    BrowserItemAdaptor[] newList = new BrowserItemAdaptor[children.length + 1];
    for (int i = 0; i < newList.length; i++) {
      if (i < index) {
        newList[i] = children[i];
      }
      else if (i == index) {
        newList[i] = adaptor;
      }
      else {
        newList[i] = children[i - 1];
      }
    }
    children = newList;
  }

  public Component createControl() {
    return null;
  }

  protected PathManager getPathManager() {
    return paths;
  }

  protected void removeFromDataStructure(BrowserItem child) {
    paths.remove(child);
  }

  protected void addToDataStructure(BrowserItem child, int index) {
    paths.add(child, index);
  }
}
