package webtool.project.gui;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceFactory;
import com.ellelia.gui.ComponentProvider;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.TerminalWizardStateFactory;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.tool.ActionSet;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.form.gui.FormWizard;
import webtool.gui.DataSourceWizardUtil;
import webtool.gui.FindTool;
import webtool.gui.NewFileWizard;
import webtool.gui.SiteTree;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.LoadTestTab;
import webtool.path.PathCreationWizard;
import webtool.project.ProjectCreator;
import webtool.project.WebProject;
import webtool.site.WebSite;
import webtool.site.gui.WebDirectoryAdaptor;
import webtool.site.gui.WebItemAdaptor;
import webtool.test.TestSuite;
import webtool.test.TestTreePanel;

/**
 * A WebProjectAdaptor adapts a WebProject to give it a Vector of
 * WebItems so that it can be dealt with the same as other types of web items.
 */
public class WebProjectAdaptor extends WebItemAdaptor implements TerminalWizardStateFactory
{
    private static final String STR_TOOLS = WebtoolConstants.get("tools");
    private static final String STR_FIND = WebtoolConstants.get("find2");
    private static final String STR_ADD_NEW_SITE = WebtoolConstants.get("add.new.site");
    private static final String STR_FORM_WIZARD = WebtoolConstants.get("form.wizard2");
    private static final String STR_CREATE_PATHS = WebtoolConstants.get("create.paths3");
    private static final String STR_CREATE_TESTS = WebtoolConstants.get("create.tests");
    private static final String STR_CREATE_LOAD_TESTS = WebtoolConstants.get("create.load.tests");
    private static final String STR_ADD_NEW_DATA = WebtoolConstants.get("add.new.data.source");
    private static final String STR_ADD_NEW_SITE2 = WebtoolConstants.get("add.new.site.to");
    private static final String STR_UNTITLED = WebtoolConstants.get("untitled2");
    private static final String STR_PATHS = WebtoolConstants.get("paths");

    private static final String NL_WEBTOOL_MONKEY_MONKEY_PLUG_IN = "webtool.monkey.MonkeyPlugIn";
    private static final String NL_WEBTOOL_LOADTEST_LOADTEST_PLUG_IN = "webtool.loadtest.LoadtestPlugIn";

    /**
     * Shared adaptor with a null project. It lets the static getNewDataSourceMenuItem give the
     * data source wizard an owner. Anything that uses its project cannot be called on it.
     */
    static WebProjectAdaptor factoryAdaptor = new WebProjectAdaptor(null);

    /**
     * Adaptee project.
     */
    WebProject project;

    /**
     * Child adaptors.
     */
    Vector children;

    public WebProjectAdaptor(WebProject project)
    {
        // The adaptor is built with no parent item; the project is held in its own field.
        super(null, null);
        this.project = project;
        children = new Vector();
    }

    /**
     * Children are kept in the order added, and that order is the tree order returned by
     * getChildAt and getIndex.
     */
    public void add(WebDirectoryAdaptor child)
    {
        children.add(child);
    }

    public void add(DataSourceAdaptor child)
    {
        children.add(child);
    }

    /**
     * Whether this web item can have children. A web project can always have
     * children.
     */
    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public TreeNode getChildAt(int index)
    {
        // Throws for an index outside 0 to getChildCount() - 1.
        return (TreeNode) children.elementAt(index);
    }

    @Override
    public Enumeration children()
    {
        return children.elements();
    }

    @Override
    public int getChildCount()
    {
        return children.size();
    }

    @Override
    public int getIndex(TreeNode obj)
    {
        return children.indexOf(obj);
    }

    @Override
    public String toString()
    {
        return project.toString();
    }

    @Override
    public Vector getAddedComponents(ComponentProvider provider)
    {
        return null;
    }

    /**
     * @param aliasing
     *            whether or not we want to do file aliasing
     * @return the given flag
     */

    @Override
    public boolean setFileAliasing(boolean aliasing)
    {
        return aliasing;
    }

    @Override
    public boolean acceptsDrop(Point point, Object obj)
    {
        return false;
    }

    @Override
    public void acceptDrop(Point point, Object obj)
    {
    }

    @Override
    public ActionSet getActionSet()
    {
        return null;
    }

    /**
     * adds a popup menu for the web project
     *
     * @return JPopupMenu menu of the project
     */

    @Override
    protected JPopupMenu getPopupMenu()
    {
        // The superclass may return no menu; the project items are then placed in a fresh one.
        JPopupMenu menu = super.addPopups(STR_TOOLS);
        if (menu == null)
        {
            menu = new JPopupMenu();
        }

        // Find menu item
        JMenuItem menuitem = new JMenuItem(STR_FIND);
        menuitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                WebtoolApp app = WebtoolApp.getWebtoolApp();
                FindTool.search(app, project);
            }
        });
        menu.add(menuitem);

        menuitem = new JMenuItem(STR_ADD_NEW_SITE);
        menuitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addNewSite();
            }
        });
        // Items that change the project stay visible but are disabled while the application is
        // locked.
        menuitem.setEnabled(!App.isAppLocked());
        menu.add(menuitem);

        // Web data sources
        if (WebProject.getAllowDataSources())
        {
            menuitem = getNewDataSourceMenuItem();
            menuitem.setEnabled(!App.isAppLocked());
            menu.add(menuitem);

        }

        // The form wizard shows the forms found on the project's pages and their tests.
        menuitem = new JMenuItem(STR_FORM_WIZARD);
        menuitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                FormWizard.display(project);
            }
        });
        menuitem.setEnabled(!App.isAppLocked());
        menu.add(menuitem);

        final WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        // Path creation is offered only while no paths tab exists.
        if (console.getTab(STR_PATHS) == null)
        {
            menuitem = new JMenuItem(STR_CREATE_PATHS);
            menuitem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The path wizard runs on its own thread, so the menu action returns at once.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            PathCreationWizard.createPaths();
                        }
                    }.start();
                }
            });
            menuitem.setEnabled(!App.isAppLocked());
            menu.add(menuitem);
        }

        // This item appears only while getTests(false) yields null. The action calls
        // getTests(true) and uses the result directly.
        if (project.getTests(false) == null)
        {
            menuitem = new JMenuItem(STR_CREATE_TESTS);
            menuitem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    TestSuite suite = project.getTests(true);
                    TestTreePanel panel = suite.findTestTreePanel();
                    // If a test tree panel already exists, the tests tab is brought forward
                    // instead of showing the suite again.
                    if (panel != null)
                    {
                        console.showTab(TabsInterface.STR_TESTS);
                    }
                    else
                    {
                        suite.show();
                    }
                }
            });
            menuitem.setEnabled(!App.isAppLocked());
            menu.add(menuitem);
        }

        PlugInManager pm = WebtoolApp.getWebtoolApp().getPlugInManager();
        // Load test creation is offered only while the load test tab is hidden, a plug-in manager
        // exists, and at least one of the two plug-ins is found by class name.
        if (!LoadTestTab.getTab().isVisible() && pm != null
            && (pm.findPlugIn(NL_WEBTOOL_MONKEY_MONKEY_PLUG_IN) != null || pm
                .findPlugIn(NL_WEBTOOL_LOADTEST_LOADTEST_PLUG_IN) != null))
        {
            menuitem = new JMenuItem(STR_CREATE_LOAD_TESTS);
            menuitem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    LoadTestTab tab = LoadTestTab.getTab();
                    // The tab is made visible before the console is asked to show it.
                    tab.setVisible(true);
                    console.showTab(TabsInterface.STR_LOAD_TESTS);
                }
            });
            menuitem.setEnabled(!App.isAppLocked());
            menu.add(menuitem);
        }

        return menu;
    }

    /**
     * Create a menu item for adding a new data source
     *
     * @return new menu item
     */
    public static JMenuItem getNewDataSourceMenuItem()
    {
        // Create the JMenuItem
        JMenuItem menuitem = new JMenuItem(STR_ADD_NEW_DATA);
        menuitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Add the new data source
                DataSourceWizardUtil.createAddDataSourceWizard(factoryAdaptor, null);
            }
        });

        // Return the menu item
        return menuitem;
    }

    /**
     * Returns a null web site because a project by definition is associated
     * with more than one web site. Can be overwritten by subclasses that do
     * indeed represent just a single web site.
     */
    @Override
    public WebSite getSite()
    {
        return null;
    }

    public void doActivate()
    {
    }

    /**
     * Adds a new site to this project
     */
    void addNewSite()
    {
        Vector v = new Vector();
        // The configuration editor is closed before a new site
        // is added via the popup menu; the return value is ignored.
        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        if (console != null)
        {
            // Any open configuration editor is closed before the new site wizard opens.
            console.closeConfiguration();
        }
        // v holds the creator the wizard offers; true is passed to the ProjectCreator constructor.
        v.add(new ProjectCreator(true));
        new NewFileWizard(WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_ADD_NEW_SITE2, v)
            .setVisible(true);
    }

    /**
     * Returns the web project associated with this adapter
     */
    public WebProject getWebProject()
    {
        return project;
    }

    /**
     * Creates the web project panel for the tabbed pane.
     */
    @Override
    public java.awt.Component createControl()
    {
        return new WebProjectPanel(project);
    }

    /**
     * If the given control is a web project panel.
     */
    @Override
    public boolean matches(java.awt.Component control)
    {
        if (control instanceof WebProjectPanel)
        {
            // Projects are compared by identity, so only a panel built for this very project
            // object matches.
            if (this.project == ((WebProjectPanel) control).project)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a new TerminalWizardState of the given kind.
     *
     * @param type
     *            Type of the new state.
     * @param description
     *            Description of the new state's task.
     * @param iconName
     *            Name of icon associated with the new state
     * @return New state.
     */
    @Override
    public TerminalWizardState createTerminalState(String type, String description, String iconName)
    {
        // Nothing is created until execute() runs; the factory call only builds the state.
        TerminalWizardState newState = new TerminalWizardState(type, description, iconName)
        {
            public void execute()
            {
                WebtoolApp app = WebtoolApp.getWebtoolApp();
                if (app != null)
                {
                    // The data source is added to the application's current project, not to this
                    // adaptor's project, so the state also works from factoryAdaptor.
                    WebProject project = app.getProject();
                    if (project != null)
                    {
                        // Create a data source
                        DataSource dataSource = new DataSource(STR_UNTITLED);
                        dataSource = DataSourceFactory.create(type, project);

                        // Add the data source to the project
                        project.updateDataSource(dataSource);

                        // Show tabs
                        WebtoolConsole console = app.getWebtoolConsole();
                        console.addSiteTab(project);

                        // Select the data source in the tree
                        SiteTree tree = console.getSiteTree();
                        tree.setTreePath(dataSource);
                    }
                }
            }
        };
        return newState;
    }
}
