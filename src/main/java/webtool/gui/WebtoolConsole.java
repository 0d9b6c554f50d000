package webtool.gui;

import com.ellelia.help.HelpProvider;
import com.ellelia.help.HelpCallback;
import com.ellelia.app.App;
import com.ellelia.file.FileProvider;
import com.ellelia.gui.Console;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.Editor;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TabManager;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import com.ellelia.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import webtool.app.RecentFilesProviderMenuListener;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.app.update.UpdateStatusIndicator;
import webtool.path.PathTree;
import webtool.project.CloseProjectAction;
import webtool.project.NewProjectAction;
import webtool.project.OpenProjectAction;
import webtool.project.SaveProjectAction;
import webtool.project.StatisticsAction;
import webtool.project.WebProject;
import webtool.project.gui.RefreshDialog;
import webtool.site.IdentifiableErrorSource;
import webtool.site.WebItem;
import webtool.test.TestPlugIn;

/**
 * The main window of the program: toolbar on top, status bar below, and in between the tabs,
 * result windows and configuration views that its layout delegate arranges.
 */
public class WebtoolConsole extends Console implements TabManager, HelpCallback {

  private static final int DEFAULT_WIDTH = 900;
  private static final int DEFAULT_HEIGHT = 700;

  /** Set by -integration, when the program runs inside an IDE. */
  public static boolean ideIntegration = false;
  /** Whether forms may name files on this machine. */
  public static boolean enableLocalPaths = false;

  private static Vector<Message> delayedMessages = new Vector<Message>();

  private WebtoolApp app;
  private WebtoolConsoleDelegate delegate;
  private MelriRixSpecificDelegate melriRixDelegate;
  private ToolBarManager toolBarManager;
  private WebtoolStatusBar statusBar;
  private UpdateStatusIndicator updateIndicator;
  private int lockPanelContents = 0;

  public WebtoolConsole(WebtoolApp app) {
    super(app.getTitle());
    this.app = app;
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closing();
      }
    });

    PerspectivesManager pm = (PerspectivesManager) app.getFeature(PerspectivesManager.class);
    if (pm != null && pm.hasPerspectives()) {
      delegate = new TestPerspectives(app, this);
    } else {
      delegate = new OriginalWebtoolConsoleDelegate(app, this);
    }
    toolBarManager = new ToolBarManager(app, this);
    statusBar = new WebtoolStatusBar(this);
    WebtoolPreferences prefs = app.getWebtoolPreferences();
    statusBar.setVisible(prefs.isItemVisible(statusBar.getIndex()));

    setJMenuBar(createMenuBar());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBarManager.getToolBarPanel(), BorderLayout.NORTH);
    JComponent contents = delegate.getShowableComponent();
    getContentPane().add(contents, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);

    // The saved size is that of the contents, which the window is packed around.
    if (prefs.getSplitPaneWidth() > 0 && prefs.getSplitPaneHeight() > 0) {
      contents.setPreferredSize(new Dimension(prefs.getSplitPaneWidth(), prefs.getSplitPaneHeight()));
      pack();
    } else {
      setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }
    setLocation(prefs.getConsoleX(), prefs.getConsoleY());
  }

  public WebtoolApp getApp() {
    return app;
  }

  // ---- menu bar

  /** File, Project and Script hold the actions the program files under those keys; Tools and Help its dialogs. */
  private JMenuBar createMenuBar() {
    JMenuBar bar = new JMenuBar();
    JComponent[] fileHead = { new FileNewJMenu() };
    JComponent[] fileTail = { menuItem(WebtoolConstants.get("mail2"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        ResultWindow window = getResultWindow();
        if (window != null) {
          app.sendEmail(window.getText(), window.getMailingList());
        }
      }
    }) };
    bar.add(actionMenu(WebtoolApp.fileKey, fileHead, fileTail, false));
    JComponent[] projectHead = {
      menuItem(WebtoolConstants.get("new.project3"), new NewProjectAction()),
      menuItem(WebtoolConstants.get("open.project"), new OpenProjectAction()),
      menuItem(WebtoolConstants.get("save.project"), new SaveProjectAction()),
      menuItem(WebtoolConstants.get("close.project"), new CloseProjectAction()),
      menuItem(WebtoolConstants.get("refresh.project"), new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (app.getProject() != null) {
            RefreshDialog.getRefreshDialog(null);
          }
        }
      }),
      new JMenuItem(new StatisticsAction(app)) };
    bar.add(actionMenu(WebtoolApp.projectKey, projectHead, new JComponent[0], true));
    bar.add(actionMenu(WebtoolApp.scriptKey, new JComponent[0], new JComponent[0], true));

    JMenu tools = new JMenu(WebtoolConstants.get("tools"));
    tools.add(menuItem(WebtoolConstants.get("customize.tools"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        new CustomizeTools(WebtoolConsole.this);
      }
    }));
    tools.add(menuItem(WebtoolConstants.get("toolbar.configuration"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        new ToolBarConfigurationDialog();
      }
    }));
    tools.add(menuItem(WebtoolConstants.get("customize.icons2"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        new ViewIconsDialog(app);
      }
    }));
    bar.add(tools);

    JMenu help = new JMenu(WebtoolConstants.get("help3"));
    help.add(menuItem(WebtoolConstants.get("tips"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        new TipsDialog(app, new TipsPanel());
      }
    }));
    help.add(menuItem(WebtoolConstants.get("register"), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        JDialog dialog = new JDialog(WebtoolConsole.this, true);
        new RegisterDialog(dialog, new JFrame());
        dialog.setVisible(true);
      }
    }));
    help.add(menuItem(WebtoolConstants.get("about.compound", app.getName()), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        new AboutDialog(app);
      }
    }));
    bar.add(help);
    return bar;
  }

  private static JMenuItem menuItem(String name, Action action) {
    JMenuItem item = new JMenuItem(action);
    item.setText(name);
    return item;
  }

  /** Adds a submenu of recently opened files for each kind that a feature keeps. */
  private void addRecentFilesMenus(JMenu parent) {
    for (Iterator it = app.getFeatures(); it.hasNext();) {
      Object o = it.next();
      if (o instanceof RecentFilesProvider) {
        RecentFilesProvider provider = (RecentFilesProvider) o;
        JMenu menu = new JMenu(WebtoolConstants.get("recent.compound", provider.getRecentCategory(true)));
        menu.addMenuListener(new RecentFilesProviderMenuListener(menu, provider.getType(), statusBar));
        parent.add(menu);
      }
    }
  }

  /** Runs the action's script word with the arguments the user types. */
  private JMenuItem scriptItem(final Action action) {
    return menuItem(action.getValue(Action.NAME).toString(), new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        Object command = action.getValue("Command");
        String args = JOptionPane.showInputDialog(WebtoolConsole.this, command,
            action.getValue(Action.NAME).toString(), JOptionPane.QUESTION_MESSAGE);
        if (args != null) {
          app.execute(command + " " + args);
        }
      }
    });
  }

  /**
   * The named actions filed under the key, between fixed items, filled anew each time it opens; in
   * the File menu the test plug-in's items and its recent files, and where script is true each action runs as its script word.
   */
  private JMenu actionMenu(final ActionKey key, final JComponent[] head, final JComponent[] tail,
      final boolean script) {
    final JMenu menu = new JMenu(key.toString());
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        menu.removeAll();
        for (int i = 0; i < head.length; i++) {
          menu.add(head[i]);
        }
        ActionSet actions = app.getActionSet(key);
        for (int i = 0; actions != null && i < actions.size(); i++) {
          Action action = actions.elementAt(i);
          if (action.getValue(Action.NAME) != null) {
            menu.add(script && action.getValue("Command") != null ? scriptItem(action) : new JMenuItem(action));
          }
        }
        if (key == WebtoolApp.fileKey) {
          TestPlugIn tests = (TestPlugIn) App.getAppPlugIn(TestPlugIn.class);
          if (tests != null) {
            tests.addMenuItems(menu);
          }
          addRecentFilesMenus(menu);
        }
        for (int i = 0; i < tail.length; i++) {
          menu.add(tail[i]);
        }
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
    menu.getMenuListeners()[0].menuSelected(null);
    return menu;
  }

  /** Shows the window and the messages posted before it existed. */
  public void showIt() {
    setVisible(true);
    delegate.setReady(true);
    refreshStatusBar();
    Vector<Message> pending;
    synchronized (delayedMessages) {
      pending = new Vector<Message>(delayedMessages);
      delayedMessages.clear();
    }
    for (int i = 0; i < pending.size(); i++) {
      post(pending.elementAt(i));
    }
  }

  /** Keeps the window geometry and asks the program to exit. */
  public void closing() {
    delegate.saveWindowGeometry();
    toolBarManager.saveWindowGeometry();
    app.getWebtoolPreferences().setVisibility(statusBar);
    app.exit();
  }

  public boolean isMaximized() {
    return (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
  }

  // ---- messages

  /** Writes the body of the message into the message log. */
  public void post(Message m) {
    Object body = m.lookup(Message.BODY);
    MessageLog log = getMessageLog(false);
    if (body != null && log != null) {
      log.postMessage(body.toString());
    }
  }

  /** Keeps a message posted while the console is still being built, for showIt. */
  public static void delayPost(Message m) {
    delayedMessages.addElement(m);
  }

  public MessageLog getMessageLog(boolean show) {
    MessageLog log = delegate.getMessageLog();
    if (show && log != null && !log.isVisible()) {
      log.setVisible(true);
    }
    return log;
  }

  public void makeMessageLogVisible(boolean visible) {
    if (delegate instanceof MultipleConsoleLayout) {
      ((MultipleConsoleLayout) delegate).makeMessageLogVisible(visible);
    }
  }

  public void toggle(Hideable h) {
    h.setVisible(!h.isVisible());
  }

  // ---- tool bar and status bar

  public WebtoolToolBar getToolBar() {
    return toolBarManager.getToolBar();
  }

  public String getLocationFromToolBar() {
    return toolBarManager.getLocationFromToolBar();
  }

  public WebtoolStatusBar getStatusBar() {
    return statusBar;
  }

  public void setStatusBarText(String text) {
    statusBar.setMessage(text);
  }

  /** Clears the status text where it is still the given one. */
  public void removeStatusBarText(String text) {
    if (text != null && text.equals(statusBar.getMessage())) {
      statusBar.setMessage("");
    }
  }

  public void clearStatusBar() {
    statusBar.setMessage("");
  }

  public void addIndicator(StatusIndicator indicator) {
    statusBar.addIndicator(indicator);
  }

  public void addIndicator(StatusIndicator indicator, int pos) {
    statusBar.addIndicator(indicator, pos);
  }

  public void removeIndicator(StatusIndicator indicator) {
    statusBar.removeIndicator(indicator);
  }

  /** Shows the indicators anew, from any thread. */
  public void refreshStatusBar() {
    if (SwingUtilities.isEventDispatchThread()) {
      statusBar.updateIndicators();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          statusBar.updateIndicators();
        }
      });
    }
  }

  /** Shows in the status bar whether updates of the program are available. */
  public void setUpdatesAvailable(boolean available) {
    if (updateIndicator == null) {
      updateIndicator = new UpdateStatusIndicator(app);
      addIndicator(updateIndicator);
    }
    updateIndicator.indicateUpdates(available);
  }

  public int getSelection() {
    return statusBar.getSelection();
  }

  /** Shows the progress bar while a job holds the lock. */
  public void lock() {
    statusBar.showProgress();
  }

  /** Hides the progress bar and unlocks the configuration view shown while the job ran. */
  public void unlock() {
    statusBar.hideProgress();
    ResultWindow config = getResultWindowManager().getWindow(this);
    if (config instanceof ConfigurationWindow) {
      ((ConfigurationWindow) config).unlock();
    }
  }

  public void setProjectActions(boolean enabled) {
    getToolBar().updateProjectActions(enabled);
  }

  public void updateProjectMenu() {
    setProjectActions(app.getProject() != null);
  }

  public void printContents(boolean showPreview) {
    new WebtoolConsolePrinter(this).printContents(showPreview);
  }

  // ---- tabs

  public void insertTab(ConsoleComponent cc) {
    delegate.insertTab(cc);
  }

  public void removeTab(String name) {
    delegate.removeTab(name);
  }

  public void showTab(String name) {
    delegate.showTab(name);
  }

  public ConsoleComponent getTab(String name) {
    return delegate.getTab(name);
  }

  public Iterator tabIterator() {
    return delegate.tabIterator();
  }

  /** The files shown in the tabs, for those tabs that show one. */
  public Iterator getOpenFiles() {
    Vector<File> files = new Vector<File>();
    for (Iterator it = tabIterator(); it.hasNext();) {
      Object tab = it.next();
      if (tab instanceof JScrollPane) {
        tab = ((JScrollPane) tab).getViewport().getView();
      }
      if (tab instanceof FileProvider && ((FileProvider) tab).getFile() != null) {
        files.add(((FileProvider) tab).getFile());
      }
    }
    return files.iterator();
  }

  /** The help page of the selected tab, for F1 in the main window. */
  public String getID() {
    Component tab = getSelectedTab();
    if (tab instanceof JScrollPane) {
      tab = ((JScrollPane) tab).getViewport().getView();
    }
    return tab instanceof HelpProvider ? ((HelpProvider) tab).getHelp() : null;
  }

  public Component getSelectedTab() {
    return delegate.getSelectedComponent();
  }

  /** What is selected in the shown tab, where the tab offers a selection. */
  public Usable getSelectedUsable() {
    Component c = getSelectedTab();
    if (c instanceof JScrollPane) {
      c = ((JScrollPane) c).getViewport().getView();
    }
    return c instanceof UsableProvider ? ((UsableProvider) c).getSelectedUsable() : null;
  }

  public JComponent getConsoleContents() {
    return delegate.getConsoleContents();
  }

  public FileViewer getFileViewer() {
    return delegate.getFileViewer();
  }

  public Editor getCurrentEditor() {
    return delegate.getCurrentEditor();
  }

  // ---- result windows

  public ResultWindowManager getResultWindowManager() {
    return delegate.getResultWindowManager();
  }

  public ResultWindow getResultWindow() {
    return delegate.getResultWindow();
  }

  public ResultWindow getResultWindow(ResultWindowUser user, boolean create) {
    return delegate.getResultWindow(user, create);
  }

  public void showResults(ResultWindow window) {
    if (window != null) {
      delegate.showResultWindow(window);
    }
  }

  public void updateTitle() {
    delegate.updateTitle();
  }

  /** Takes a closed window off the main panel and shows the window kept last in its place. */
  public void removeResults(ResultWindow window) {
    if (getConsoleContents() == window.getComponent()) {
      delegate.showResultWindow(getResultWindowManager().top(null));
    }
  }

  // ---- configuration views

  public JComponent getCurrentConfiguration() {
    return delegate.getCurrentConfiguration();
  }

  public void showConfiguration() {
    if (lockPanelContents == 0) {
      delegate.showConfiguration();
    }
  }

  public void showConfiguration(Configuration configuration) {
    showConfiguration(configuration, true);
  }

  /** Fills the configuration view and shows it, unless the panel contents are locked while a tree is restored. */
  public void showConfiguration(Configuration configuration, boolean doApply) {
    if (lockPanelContents == 0) {
      delegate.showConfiguration(configuration, doApply);
      delegate.showConfiguration();
    }
  }

  public void incrementLockPanelContents() {
    lockPanelContents++;
  }

  public void decremenetLockPanelContents() {
    lockPanelContents--;
  }

  public void closeConfiguration() {
    delegate.closeConfiguration();
  }

  public void closeConfiguration(Object owner) {
    delegate.closeConfiguration(owner);
  }

  /** Applies the changes pending in the configuration view of the console, where there is one. */
  public static void applyChanges() {
    Console console = App.getAppConsole();
    if (console instanceof WebtoolConsole) {
      ((WebtoolConsole) console).delegate.applyConfigurationChanges();
    }
  }

  // ---- site and path views

  /** The site and path views; only the MelriRix edition has them. */
  private MelriRixSpecificDelegate getMelriRixDelegate() {
    if (melriRixDelegate == null) {
      if (WebtoolApp.isMelriRix()) {
        melriRixDelegate = new MelriRixSpecificDelegateImpl(delegate);
      } else {
        melriRixDelegate = new StubbedMelriRixSpecificDelegate();
      }
    }
    return melriRixDelegate;
  }

  public void closeProject() {
    getMelriRixDelegate().closeProject();
    getMelriRixDelegate().closeProjectWindows();
  }

  public void addSiteTab(WebProject project) {
    getMelriRixDelegate().addSiteTab(project, true);
  }

  public void connectProject(WebProject project) {
    connectProject(project, true);
  }

  /**
   * Shows the project in the site tab, its paths in the paths tab, its tests in the tests tab, and
   * the project in the status bar, its actions and title, on the Swing thread.
   */
  public void connectProject(final WebProject project, final boolean selectSiteTab) {
    SwingUtil.invokeSoonest(new Runnable() {
      public void run() {
        if (project.getPathData(false) != null) {
          PathTree.display(project);
        }
        if (project.getTests(false) != null) {
          project.getTests(false).show(false);
        }
        getMelriRixDelegate().addSiteTab(project, selectSiteTab);
        statusBar.updateProject(project, true);
        updateProjectMenu();
        updateTitle();
      }
    });
  }

  public void refreshNode(WebItem item) {
    SiteTreeUtil.refreshNode(this, getSiteTree(), item);
  }

  public void refreshNodeSlow(WebItem item) {
    SiteTreeUtil.refreshNodeSlow(this, getSiteTree(), item);
  }

  public void removeNode(WebItem item) {
    SiteTreeUtil.removeNode(getSiteTree(), item);
  }

  public void refreshSiteTree(Object node) {
    SiteTreeUtil.refreshTree(this, getSiteTree(), node);
  }

  /** Shows the tree that holds the source of an error and marks the source in it. */
  public void identifyPage(IdentifiableErrorSource source, boolean showNode) {
    IdentifiableErrorSourceContainer container = source.getContainer();
    if (container == null) {
      return;
    }
    if (container == getSiteTree()) {
      getMelriRixDelegate().showSiteTree();
    } else if (container == getPathTree()) {
      showPathTree();
    }
    container.highlightItem(source.getActualSource(), showNode);
  }

  /** Shows the site tree anew after a change of preferences, such as the icons it shows. */
  public void siteMayHaveChanged() {
    if (getSiteTree() != null) {
      refreshSiteTree(null);
    }
  }

  public SiteTree getSiteTree() {
    return getMelriRixDelegate().getSiteTree();
  }

  public PathTree getPathTree() {
    return getMelriRixDelegate().getPathTree();
  }

  public void showPathTree() {
    getMelriRixDelegate().showPathTree();
  }

  public Usable getDefaultUsable() {
    return getMelriRixDelegate().getDefaultUsable();
  }
}
