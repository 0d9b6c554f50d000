package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TreePathMapper;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;

import webtool.app.WebtoolApp;
import webtool.path.PathTab;
import webtool.path.PathTree;
import webtool.project.WebProject;

/**
 * Actual delegate for handling MelriRix specific window manipulation routines.
 */
public class MelriRixSpecificDelegateImpl
  implements MelriRixSpecificDelegate, TabsInterface {
  /**
   * The singular containing delegate.
   */
  WebtoolConsoleDelegate delegate;

  /**
   * Constructor for this class.
   *
   * @param delegate The delegate that contains this one.
   */
  protected MelriRixSpecificDelegateImpl(WebtoolConsoleDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Close the currently opened project. Removes the project tab.
   */
  public void closeProject() {
    this.delegate.removeTab(STR_PROJECT);
  }

  /**
   * Adds the site tab to melririx tab display.
   *
   * @param selectSiteTab Whether to select the new site tab; otherwise the
   *        previously selected tab stays selected.
   */
  public void addSiteTab(WebProject project, boolean selectSiteTab) {
    TreeSnapshot picture = null;

    // Captured before the project tab is removed so the same tab can be reselected after the new
    // site tab is inserted.
    Component selected = this.delegate.getSelectedComponent();

    SiteTree siteTree = getSiteTree();

    if (siteTree != null) {
      // The snapshot must be taken before the tab is removed and the tree emptied, or the previous
      // tree state is lost.
      picture = TreeUtil.makeSnapshot(siteTree);

      this.delegate.removeTab(STR_PROJECT);
      siteTree.removeAll();
    }

    // A new tree is always built, even when one existed; the old tree's state carries over only
    // through the snapshot.
    siteTree = SiteTree.create(project, false);

    JScrollPane scroll = new JScrollPane(siteTree);
    scroll.setName(STR_PROJECT);
    App.setHelp(scroll, "stree1.htm");

    ConsoleComponent comp = new ConsoleComponent(STR_PROJECT, null, scroll, "");
    this.delegate.insertTab(comp);

    if (selectSiteTab) {
      this.delegate.showTab(STR_PROJECT);
    } else if (selected != null) {
      // Reselection is by component name: the project tab's component carries the tab's name.
      this.delegate.showTab(selected.getName());
    }

    // Only set when an old site tree existed, so a first-time tab gets no restored state.
    if (picture != null) {
      // Restore the previous tree state, matching nodes by their user object.
      TreePathMapper tpm = new TreePathMapper(siteTree) {
          public boolean match(Object objA, Object objB) {
            ToolUsableTreeNode a = (ToolUsableTreeNode) objA;
            ToolUsableTreeNode b = (ToolUsableTreeNode) objB;

            // Identity, not equals(): a node maps to its old counterpart only when the new tree
            // reuses the same user object instance.
            if (a.getUserObject() == b.getUserObject()) {
              return true;
            }

            return false;
          }
        };

      WebtoolApp app = WebtoolApp.getWebtoolApp();
      WebtoolConsole console = app.getWebtoolConsole();
      SiteTreeUtil.applySnapshot(console, siteTree, picture, tpm);
    }
  }

  /**
   * Make the site tree tab visible.
   */
  public void showSiteTree() {
    this.delegate.showTab(STR_PROJECT);
  }

  /**
   * Depending on which tab or tree is currently visible, refresh the tree.
   */
  public void refreshCurrentlyVisibleTree() {

    // The visibility checks and the refresh run on the event thread.
    SwingUtil.invokeSoonest(new Runnable() {
        public void run() {
          WebtoolApp app = WebtoolApp.getWebtoolApp();
          WebtoolConsole console = app.getWebtoolConsole();
          JScrollPane projectTab = getProjectTab();

          // The site tab is judged by whether it is on screen, while the paths tab is judged by
          // being the selected component.
          if ((projectTab != null) && projectTab.isShowing()) {
            SiteTree tree = getSiteTree();

            if (tree != null) {
              console.refreshSiteTree(tree.getModel().getRoot());
            }
          } else if ((delegate.getSelectedComponent() instanceof PathTab)) {
            // Path tab is selected.
            JTree tree = getPathTree();

            if (tree != null) {
              SiteTreeUtil.refreshTree(console, tree, tree.getModel().getRoot());
            }
          }
        }
      });
  }

  /**
   * Get the project tab.
   *
   * @return The JScrollPane containing the site tree.
   */
  public JScrollPane getProjectTab() {
    ConsoleComponent comp = this.delegate.getTab(STR_PROJECT);

    if (comp != null) {
      // Assumes the project tab always wraps its content in a JScrollPane; any other component
      // throws ClassCastException.
      return (JScrollPane) comp.getComponent();
    }

    return null;
  }

  /**
   * Get the site tree.
   *
   * @return Site tree.
   */
  public SiteTree getSiteTree() {
    SiteTree ret = null;
    ConsoleComponent siteTab = this.delegate.getTab(STR_PROJECT);

    if (siteTab != null) {
      JScrollPane pane = (JScrollPane) siteTab.getComponent();
      JViewport view = pane.getViewport();

      ret = (SiteTree) view.getView();
    }

    return ret;
  }

  /**
   * Shows the paths tab, creating it for the current project if needed.
   */
  public void showPathTree() {
    try {
      SwingUtil.invokeAndWait(new Runnable() {
          public void run() {
            ConsoleComponent path = delegate.getTab(STR_PATHS);

            // With no paths tab and no open project, nothing is shown.
            if (path == null) {
              WebtoolApp app = WebtoolApp.getWebtoolApp();
              WebProject project = app.getProject();

              if (project != null) {
                PathTree.display(project);

                WebtoolConsole console = app.getWebtoolConsole();
                console.updateProjectMenu();
              }
            } else {
              delegate.showTab(STR_PATHS);
            }
          }
        });
    } catch (InvocationTargetException e) {
      AppLogger.logException(e);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Gets the path tree shown in the paths tab.
   *
   * @return The pathTree value
   */
  public PathTree getPathTree() {
    PathTree ret = null;
    ConsoleComponent siteTab = this.delegate.getTab(STR_PATHS);

    if (siteTab != null) {
      JScrollPane pane = (JScrollPane) siteTab.getComponent();
      JViewport view = pane.getViewport();

      ret = (PathTree) view.getView();
    }

    return ret;
  }

  /**
   * Updates the UI of the site, path and file trees.
   */
  public void updateTrees() {
    SiteTree site = getSiteTree();

    if (site != null) {
      site.updateUI();
    }

    PathTree path = getPathTree();

    if (path != null) {
      path.updateUI();
    }

    FileViewer files = this.delegate.getFileViewer();

    if (files != null) {
      files.getTree().updateUI();
    }
  }

  /**
   * Gets the usable for the currently selected tree.
   *
   * @return The defaultUsable value
   */
  public Usable getDefaultUsable() {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    Usable ret = null;

    // If the selected component is a scroll pane then
    // get the component from the scrollPane.
    Component c = this.delegate.getSelectedComponent();

    if (c instanceof JScrollPane) {
      // Tabs hold scroll panes, so the tree inside must be unwrapped before the type checks.
      c = ((JScrollPane) c).getViewport().getView();
    }

    if (c instanceof PathTree) {
      WebProject project = app.getProject();

      if (project != null) {
        ret = project.getPaths();
      }
    }

    if (c instanceof SiteTree) {
      // May be null when no project is open; any other selected component also yields null.
      ret = app.getProject();
    }

    return ret;
  }

  /**
   * Removes the test results tab.
   */
  public void closeProjectWindows() {
    this.delegate.removeTab(STR_TEST_RESULTS);
  }
}
