/*
 * Manages the console tab that shows the load test tree of open projects. It listens for projects
 * opening and closing, adds or removes them in the tree, and shows, hides or raises the tab.
 * Before hiding or closing, it shuts any configuration window that is editing this tab's data.
 * Static helpers reach a single cached tab through getTab, which builds the tab for the current
 * app once a console exists. Visibility changes made through setVisible(boolean) are queued
 * through SwingUtil rather than run at once.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GradientViewport;
import com.ellelia.gui.ResultWindow;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.swing.SwingUtil;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.ConfigurationWindow;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.MonkeyProfile;
import webtool.monkey.Scenario;
import webtool.monkey.gui.MachineProfilePanel;
import webtool.monkey.gui.MonkeyProfilePanel;
import webtool.monkey.gui.ProjectNode;
import webtool.monkey.gui.ScenarioPanel;
import webtool.project.ProjectCloseListener;
import webtool.project.ProjectOpenListener;
import webtool.project.WebProject;

/**
 * visible tracks whether the tab is currently inserted in the console; most methods check or flip
 * it before touching the console.
 */
public class LoadTestTab implements ProjectCloseListener, ProjectOpenListener, TabsInterface {
    private static final String STR_TESTS = WebtoolConstants.get("tests");
    private static final String STR_PATHS = WebtoolConstants.get("paths");
    private static final String STR_PROJECT = WebtoolConstants.get("project");//$NON-NLS-N$
    private static final String STR_SCENARIOS = WebtoolConstants.get("scenarios"); //$NON-NLS-1$

    private static final String NL_WEBTOOL_MONKEY = "webtool.monkey"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_LOADTEST = "webtool.loadtest"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_MONKEY_MONKEY_PLUG_IN = "webtool.monkey.MonkeyPlugIn"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_LOADTEST_LOADTEST_PLUG_IN = "webtool.loadtest.LoadtestPlugIn"; //$NON-NLS-1$

    WebtoolApp app;
    WebtoolConsole console;
    boolean visible;
    LoadTestTree tree;
    private ConsoleComponent consoleComponent;

    /**
     * Only getTab writes this field; a LoadTestTab built through the public constructor is not
     * cached here.
     */
    private static LoadTestTab tab;

    public LoadTestTab(WebtoolApp app, WebtoolConsole console) {
        this.app = app;
        this.console = console;

        // Registers for project events before the tree exists, so the tree is assigned at the next
        // line.
        app.addProjectOpenListener(this);
        app.addProjectCloseListener(this);
        tree = new LoadTestTree(this);

        JScrollPane scroll = new JScrollPane();
        scroll.setViewport(new GradientViewport(tree));
        consoleComponent = new ConsoleComponent(STR_LOAD_TESTS, null, scroll, STR_SCENARIOS);

        visible = false;
    }

    public static LoadTestTab create(WebtoolApp app, WebtoolConsole console) {
        return new LoadTestTab(app, console);
    }

    public int getIndex() {
        return 4;
    }

    public LoadTestTree getTree() {
        return tree;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Does nothing while the tab is hidden; otherwise the switch to this tab is handed to
     * SwingUtil.invokeSoonest.
     */
    public void bringToFront() {
        if (visible) {
            SwingUtil.invokeSoonest(new Runnable() {
                public void run() {
                    console.showTab(consoleComponent.getName());
                }
            });
        }
    }

    public void close() {
        // be sure to close the currently edited profile window
        ResultWindow win = console.getResultWindow();
        // Only a configuration window whose content, unwrapped from its scroll pane, is one of the
        // three profile or scenario panels gets closed here.
        if (win instanceof ConfigurationWindow) {
            Component c = ((ConfigurationWindow) win).getComponent();
            if (c instanceof JScrollPane) {
                c = ((JScrollPane) c).getViewport().getView();
            }
            if (c instanceof MonkeyProfilePanel) {
                win.close();
            } else if (c instanceof MachineProfilePanel) {
                win.close();
            } else if (c instanceof ScenarioPanel) {
                win.close();
            }

            // Inside this branch, the clipboard is cleared of a copied profile or scenario
            // whenever a configuration window is showing, even one that was left open.
            Object o = App.getApp().getClipboard();
            if (o instanceof MonkeyProfile || o instanceof Scenario) {
                App.getApp().setClipboard(null);
            }
        }

        // After the editors are closed, the tree's configuration is closed and the tab is hidden
        // through the queued path.
        console.closeConfiguration(tree);
        setVisible(false);
    }

    /**
     * Runs the two-argument form later, with forward true, so showing the tab this way also
     * switches the console to it.
     */
    public void setVisible(boolean show) {
        final boolean visible1 = show;
        SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
                LoadTestTab.this.setVisible(visible1, true);
            }
        });
    }

    /**
     * Show or hide the webtool.monkey tab.
     *
     * @param show whether to show/hide the tab
     * @param forward whether to forward the tab (e.g., switch to the tab - user-driven)
     */
    public void setVisible(boolean show, boolean forward) {
        // Nothing happens when the state is unchanged, so repeated calls do not insert or remove
        // the tab twice.
        if (show != visible) {
            visible = show;
            WebProject project = app.getProject();
            if (visible) {
                // A project is added to the tree only when the tab is shown, and only once.
                if (project != null && !tree.isLoaded(project)) {
                    tree.add(project);
                }

                console.insertTab(consoleComponent);

                if (forward)
                    console.showTab(consoleComponent.getName());
            } else {
                // close any windows that could be editing data from this tab

                //clear to deselect
                tree.clearSelection();
                ResultWindow win = console.getResultWindow();
                if (win instanceof ConfigurationWindow) {
                    JComponent c = ((ConfigurationWindow) win).getComponent();
                    Component v = c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : c;

                    // Any editor whose view class belongs to either package is closed; a null view
                    // leaves the window open.
                    String s = v == null ? "" : v.getClass().getName();
                    if (s.startsWith(NL_WEBTOOL_MONKEY) || s.startsWith(NL_WEBTOOL_LOADTEST)) {
                        win.close();
                    }
                }

                console.removeTab(STR_LOAD_TESTS);
            }
        }
    }

    /**
     * Applies pending console edits and never blocks the close.
     */
    public boolean isReadyToClose(WebProject project) {
        WebtoolConsole.applyChanges();
        return true;
    }

    public void closingProject(WebProject project) {
        // close all the config windows
        close();
        tree.remove(project);
    }

    public void openingProject(final WebProject project) {
        PlugInManager pm = app.getPlugInManager();
        // Does nothing unless at least one of the two plug-ins is registered.
        if (pm.findPlugIn(NL_WEBTOOL_MONKEY_MONKEY_PLUG_IN) != null || pm.findPlugIn(
                NL_WEBTOOL_LOADTEST_LOADTEST_PLUG_IN) != null) {

            if (isVisible()) {
                if (!tree.isLoaded(project)) {
                    // When the tab is already showing, the project is added later through
                    // SwingUtil, and only if it is not already loaded.
                    SwingUtil.invokeSoonest(new Runnable() {
                        public void run() {
                            tree.add(project);
                        }
                    });
                }
            } else {
                // Show tab only if the opened project has load test info
                if (MonkeyPlugIn.hasInfo(project)) {
                    // Shows the tab without switching to it, so opening a project does not pull
                    // focus away from the current tab.
                    setVisible(true, false);
                }
            }
        }
    }

    public Component getComponent() {
        return consoleComponent.getComponent();
    }

    public ProjectNode getProject(WebProject project) {
        return tree.getProject(project);
    }

    public void add(WebProject project) {
        tree.add(project);
    }

    public SettingNode getNode(ControlFactory factory) {
        return tree.getNode(factory);
    }

    /**
     * Goes through getTab, so calling it can create and cache the tab; nothing happens while there
     * is no tab or tree.
     */
    public static void refreshTree() {
        LoadTestTab tab = getTab();

        if (tab != null) {
            LoadTestTree ltt = tab.getTree();
            if (ltt != null) {
                ltt.revalidate();
                ltt.repaint();
            }
        }
    }

    public static LoadTestTab getTab() {
        // This returns null while the app has no console, and later calls try again. A tab of an
        // earlier app of this process, as its tests start several, is made anew.
        if (tab == null || tab.app != App.getApp()) {
            // The cast assumes the running App is a WebtoolApp.
            WebtoolApp app = (WebtoolApp)App.getApp();
            WebtoolConsole console = app.getWebtoolConsole();

            if (console != null) {
                tab = LoadTestTab.create(app, console);
            }
        }

        return tab;
    }

    public static boolean tabIsVisible() {
        // Each static helper calls getTab for its side effect of filling the cached field, then
        // reads that field, which is null while the app has no console.
        getTab();
        if (tab != null) {
            return tab.isVisible();
        }

        return false;
    }

    public static void setTabVisible(boolean value) {
        getTab();
        if (tab != null) {
            tab.setVisible(value);
        }
    }

    public static Component getTabComponent() {
        getTab();
        if (tab != null) {
            return tab.getComponent();
        }
        return null;
    }

}
