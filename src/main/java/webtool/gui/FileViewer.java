package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.Hideable;

import java.io.File;

import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.file.RuleWizardFileTree;
import webtool.file.WebtoolFileTree;

/**
 * Shows a file tree within the application.
 */
public class FileViewer implements Hideable, TabsInterface {
  private static final String STR_FILE_VIEWER = WebtoolConstants.get("file.viewer"); //$NON-NLS-1$
  private static final String STR_DIRECTORIES = WebtoolConstants.get("directories"); //$NON-NLS-1$

  protected ConsoleComponentManager consoleManager;
  protected JScrollPane scroller;
  protected WebtoolFileTree tree;

  /**
   * Visibility of this component.
   */
  protected boolean visible;

  /**
   * Constructs a new <code>FileViewer</code>.
   * 
   * @param app
   *           this application
   * @param consoleManager
   *           the manager used to add and remove this viewer to the console
   */
  public FileViewer(WebtoolApp app, ConsoleComponentManager consoleManager) {
    WebtoolPreferences prefs = app.getWebtoolPreferences();
    String base = prefs.getFileViewerRoot();
    File f = new File(base);
    // If the configured root directory does not exist, the tree falls back to the parent of the
    // current base directory.
    if (!f.exists()) {
      f = new File(FileUtil.getCurrentBaseParent());
    }

    this.consoleManager = consoleManager;
    // RuleWizard uses its own file tree type for the same root.
    if (WebtoolApp.isRuleWizard()) {
      tree = new RuleWizardFileTree(f);
    } else {
      tree = new WebtoolFileTree(f);
    }
    scroller = new JScrollPane(tree);
    App.setHelp(scroller, "filtree.htm"); //$NON-NLS-1$

    // The viewer starts hidden; its tab is inserted only by setVisible(true).
    visible = false;
  }

  /**
   * Returns the name of this <code>FileViewer</code>.
   * 
   * @return the localized file viewer name
   */
  public String getName() {
    return STR_FILE_VIEWER;
  }

  /**
   * Sets the visibility of this <code>FileViewer</code>.
   * 
   * @param v
   *           if <code>true</code>, this <code>FileViewer</code> is visible
   * @see com.ellelia.gui.Hideable#setVisible(boolean)
   */
  public void setVisible(boolean v) {
    // Acting only on a change keeps the tab from being inserted twice or removed when it is not
    // there.
    if (v != visible) {
      visible = v;
      if (visible) {
        // The tab is inserted and then shown under the same key that removeTab uses.
        consoleManager.insertTab(new ConsoleComponent(STR_FILES, null, scroller, STR_DIRECTORIES));
        consoleManager.showTab(STR_FILES);
      } else {
        consoleManager.removeTab(STR_FILES);
      }
    }
  }

  /**
   * Returns whether this <code>FileViewer</code> is currently visible.
   * 
   * @return <code>true</code> if this <code>FileViewer</code> is currently visible.
   * @see com.ellelia.gui.Hideable#isVisible()
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Gets the index used to order this Tab with other Tabs.
   * 
   * @return the index used to order this Tab with other Tabs
   */
  public int getIndex() {
    // Fixed position 2 when this tab is ordered against the other tabs.
    return 2;
  }

  /**
   * Provides access to the <code>WebtoolFileTree</code> inside.
   * 
   * @return the <code>WebtoolFileTree</code> inside
   */
  public WebtoolFileTree getTree() {
    return tree;
  }

  /**
   * Updates the file tree for the given file.
   * 
   * @param file
   *           the file to update in the tree
   */
  public void update(File file) {
    tree.update(file);
  }

  /**
   * Returns whether hiding this <code>FileViewer</code> is disabled.
   * 
   * @return <code>false</code>
   * @see com.ellelia.gui.Hideable#disableHideable()
   */
  public boolean disableHideable() {
    return false;
  }

  /**
   * Gets the root directory this FileViewer is using.
   * 
   * @return A String representing the root directory this FileViewer is using
   */
  public String getRoot() {
    // Reports the tree's actual root. This can differ from the configured root when the fallback
    // was taken.
    return tree.getTreePath().getAbsolutePath();
  }
}
