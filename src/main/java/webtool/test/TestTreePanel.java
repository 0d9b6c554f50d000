/*
 * Shows an open test as a Swing tree and carries out the tree's actions on the test. The
 * constructor and updateTree rebuild the nodes from the test objects: a root for the test, then
 * recursively, for each suite, its tests and grouped global objects. Actions first change the
 * suites themselves. They then either rebuild the whole tree or let TestTreeNode insert a single
 * node through the model. The clipboard is static and shared by every panel. Removal is registered
 * with the application as a command whose undo restores the saved state and rebuilds the tree.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceFactory;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.ExecutableListConfiguration;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.TerminalWizardStateFactory;
import com.ellelia.gui.ToolUserWizardCommand;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingExectuableConfigurationWizardContainerFactory;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.swing.TreeState;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.Replaceable;
import com.ellelia.util.RestorableState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.diff.RegressionOptions;
import webtool.gui.DataSourceWizardUtil;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.gui.RuleEnforcerToolTest;

/**
 * The panel of the open test: its tree, whose selected node shows its control in the console, and
 * the tree actions (add, remove, cut, copy, paste, save, close).
 */
public class TestTreePanel extends JPanel
{
    private static final String STR_REMOVE = WebtoolConstants.get("remove");
    private static final String STR_ADD_TEST = WebtoolConstants.get("add.test");
    private static final String STR_CREATE_REGRESSION = WebtoolConstants.get("create.regression.controls");

    /**
     * Holds the copied test objects themselves, not copies; pasteSelection makes the copies, so
     * the same clipboard can be pasted more than once and into another open test.
     */
    private static Vector<Object> clipboard = new Vector<Object>();

    private Test test;
    private TestTreeNode root;
    private TestDndActiveTree tree;
    private TestTreePanelUsableProvider panelTree;

    public TestTreePanel(Test test, TreeState state, boolean setSelection)
    {
        super(new BorderLayout());
        this.test = test;
        // The root holds the test itself, and the TestTreeNode constructor also calls setNode on
        // it so the test can reach its node.
        root = new TestTreeNode(test, this);
        tree = new TestDndActiveTree(root, this);
        tree.setCellRenderer(new TestTreeRenderer(tree));
        // Children are attached with add, not through the model, so the model is reloaded once
        // afterwards to make the tree show them.
        buildChildren(root, test);
        ((DefaultTreeModel)tree.getModel()).reload();
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // The wrapper view holds this panel and is what getPanelTree hands out.
        panelTree = new TestTreePanelUsableProvider(new BorderLayout(), this);
        panelTree.add(this, BorderLayout.CENTER);
        // A saved row is reused only if it exists in the new tree; for example, row 5 in a tree of
        // 4 rows is ignored, and row 0 (the root) is selected instead when setSelection is true.
        if (state != null && state.getSelectedRow() >= 0 && state.getSelectedRow() < tree.getRowCount())
            tree.setSelectionRow(state.getSelectedRow());
        else if (setSelection)
            tree.setSelectionRow(0);
    }

    public Test getTest()
    {
        return test;
    }

    public TestDndActiveTree getTree()
    {
        return tree;
    }

    /**
     * Answers the view that holds this panel in the console.
     */
    public TestTreePanelUsableProvider getPanelTree()
    {
        return panelTree;
    }

    /**
     * Builds the nodes under a test: for a suite its set-up tests, tests and tear-down tests, then
     * its global objects by kind.
     */
    private void buildChildren(TestTreeNode node, Test t)
    {
        // Only suites have child nodes; any other test stays a leaf.
        if (!(t instanceof TestSuite))
            return;
        TestSuite suite = (TestSuite)t;
        // These calls fix the order under a suite: the set-up group, then each test directly under
        // the suite node (not grouped), then the tear-down group, then the global-object groups.
        addGroup(node, TestTreeNode.NL_SET_UP_TESTS, suite.getSetUpTests(), true);
        for (Iterator<Test> it = suite.getTests().iterator(); it.hasNext();)
        {
            Test child = it.next();
            TestTreeNode childNode = new TestTreeNode(child, this);
            node.add(childNode);
            // Recursing lets nested suites build their own subtrees.
            buildChildren(childNode, child);
        }
        addGroup(node, TestTreeNode.NL_TEAR_DOWN_TESTS, suite.getTearDownTests(), true);
        addGroup(node, TestTreeNode.NL_TOOLS, suite.getTools(), false);
        addGroup(node, TestTreeNode.NL_DATA_SOURCES, suite.getDataSources(), false);
        addGroup(node, TestTreeNode.NL_INPUTS, suite.getInputs(), false);
        addGroup(node, TestTreeNode.NL_KEY_STORES, suite.getKeyStoreDatas(), false);
        addGroup(node, TestTreeNode.NL_PROPERTIES, suite.getLocalProperties(), false);
        addGroup(node, TestTreeNode.NL_ENCODINGS, suite.getCustomEncoders().iterator(), false);
        addGroup(node, TestTreeNode.NL_POLICY_BANKS, suite.getPolicyBanks(), false);
    }

    private void addGroup(TestTreeNode node, String label, Iterator<?> items, boolean tests)
    {
        // An empty list gets no label node at all; TestTreeNode.addToGroup creates the label
        // later, when the first object of that kind is added.
        if (!items.hasNext())
            return;
        TestTreeNode group = new TestTreeNode(label, this);
        node.add(group);
        while (items.hasNext())
        {
            Object item = items.next();
            TestTreeNode child = new TestTreeNode(item, this);
            group.add(child);
            // Only the set-up and tear-down groups are built with tests true, so the cast holds
            // there, and suites among them get their children too.
            if (tests)
                buildChildren(child, (Test)item);
        }
    }

    /**
     * Rebuilds the tree from the test, keeping the selected row.
     */
    public void updateTree()
    {
        // The selection is remembered as a row number because every node is replaced; if the
        // rebuilt tree has fewer rows, it is not reapplied.
        int row = tree.getLeadSelectionRow();
        root.removeAllChildren();
        buildChildren(root, test);
        ((DefaultTreeModel)tree.getModel()).reload();
        if (row >= 0 && row < tree.getRowCount())
            tree.setSelectionRow(row);
    }

    /**
     * Empties the tree and closes the test's control in the console.
     */
    public void clear()
    {
        root.removeAllChildren();
        ((DefaultTreeModel)tree.getModel()).reload();
        WebtoolConsole console = AppFeatureProvider.getAppFeature(WebtoolConsole.class);
        if (console != null)
            console.closeConfiguration(test);
    }

    void select(TestTreeNode node)
    {
        // TestTreeNode.addToGroup calls this so the node it just added becomes the selection.
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    /**
     * Shows the control of the selected node in the console's configuration view, which applies
     * the control shown before.
     */
    void showControl(TestTreeNode node)
    {
        WebtoolConsole console = AppFeatureProvider.getAppFeature(WebtoolConsole.class);
        // A fresh configuration wrapping the node and the test is made on every call.
        if (console != null)
            console.showConfiguration(new TestTreeNodeConfiguration(node, test));
    }

    void showPopup(final TestTreeNode node, Component invoker, MouseEvent event)
    {
        JPopupMenu pop = new JPopupMenu();
        // The regression item is offered only on tests that belong to this file, not on referenced
        // ones.
        if (node.getUserObject() instanceof Test && !node.getIsReferenced())
            addRegressionsMenu(pop);
        if (node.getUserObject() instanceof TestSuite)
        {
            JMenuItem stubs = SwingStubCreationUtil.getCreateStubsMenu((TestSuite)node.getUserObject());
            // The stubs menu is added only when one is returned.
            if (stubs != null)
                pop.add(stubs);
        }
        // Search and replace is offered only when the tool of a tool test is Replaceable, and the
        // search covers the node's whole suite.
        if (node.getUserObject() instanceof ToolTest && ((ToolTest)node.getUserObject()).getTool() instanceof Replaceable)
        {
            final Replaceable tool = (Replaceable)((ToolTest)node.getUserObject()).getTool();
            JMenuItem replace = new JMenuItem(TestConstants.get("search.and.replace.fields.compound",
                new Object[] {tool.getReplaceableName()}));
            replace.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    new ReplaceDialog(new TestSearchEngine(node.getSuite(), tool));
                }
            });
            pop.add(replace);
        }
        // The item is offered for the clicked node, but its action removes the whole current
        // selection.
        if (node.isRemovable())
        {
            JMenuItem remove = new JMenuItem(STR_REMOVE);
            remove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    deleteSelection();
                }
            });
            pop.add(remove);
        }
        // A menu with no items is not shown.
        if (pop.getComponentCount() > 0)
            pop.show(invoker, event.getX(), event.getY());
    }

    /**
     * Adds the item that makes regression controls for the selected tests.
     */
    public void addRegressionsMenu(JPopupMenu menu)
    {
        JMenuItem item = new JMenuItem(STR_CREATE_REGRESSION);
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showRegressionWizard();
            }
        });
        menu.add(item);
    }

    private TestTreeNode[] getSelectedNodes()
    {
        // JTree answers null when nothing is selected; that becomes an empty array.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null)
            return new TestTreeNode[0];
        Vector<TestTreeNode> nodes = new Vector<TestTreeNode>();
        for (int i = 0; i < paths.length; i++)
        {
            Object last = paths[i].getLastPathComponent();
            if (last instanceof TestTreeNode)
                nodes.add((TestTreeNode)last);
        }
        return nodes.toArray(new TestTreeNode[nodes.size()]);
    }

    private TestTreeNode getSelectedNode()
    {
        TestTreeNode[] nodes = getSelectedNodes();
        // With nothing selected the root stands in, so add and paste actions act on the open
        // test's own suite.
        return nodes.length > 0 ? nodes[0] : root;
    }

    /**
     * Makes the regression controls of the selected tests, one for each data source row.
     */
    public void showRegressionWizard()
    {
        // Group labels and global objects are skipped; only nodes holding tests count, and nothing
        // happens if none remain.
        TestTreeNode[] nodes = getSelectedNodes();
        Vector<TestTreeNode> tests = new Vector<TestTreeNode>();
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i].getUserObject() instanceof Test)
                tests.add(nodes[i]);
        }
        if (tests.isEmpty())
            return;
        try
        {
            // The count passed is the number of test nodes kept; an IOException from the run is
            // shown to the user rather than only logged.
            TestExecutor.createRegressionTests(tests.toArray(new TestTreeNode[tests.size()]), this, tests.size(),
                                               new RegressionOptions(RegressionOptions.MULTIPLE, -1));
        }
        catch (IOException e)
        {
            AppLogger.showMessage(e.getMessage());
        }
    }

    /**
     * Removes the selected nodes and their objects; the removal can be undone.
     */
    public void deleteSelection()
    {
        TestTreeNode[] nodes = getSelectedNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i].isRemovable() && nodes[i].getParent() != null)
                remove(nodes[i]);
        }
    }

    private void remove(final TestTreeNode node)
    {
        // The state is captured first, because getState reads the node's parent and the test's
        // index in its suite, and both are gone after the removal.
        final RestorableState state = node.getState();
        // The object leaves its suite before the node leaves the tree, because removeObject finds
        // the suite through the node's parent.
        removeObject(node);
        ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(node);
        // execute is empty because the removal is already done above; undo puts the object back
        // through the saved state and rebuilds the tree from the test.
        App.getApp().doCommand(new com.ellelia.app.AppCommand()
        {
            public void execute()
            {
            }

            public void undo(Object o)
            {
                state.restore();
                updateTree();
            }
        });
    }

    /**
     * Takes the node's object out of its suite.
     */
    private void removeObject(TestTreeNode node)
    {
        // The parent's suite is used, because a removed suite node would otherwise find itself as
        // the suite.
        TestSuite suite = ((TestTreeNode)node.getParent()).getSuite();
        Object obj = node.getUserObject();
        if (suite == null)
            return;
        if (obj instanceof Test)
        {
            // A test is taken out of whichever list getTestType reports: set-up, tear-down or the
            // plain tests.
            int type = suite.getTestType((Test)obj);
            if (type == TestSuite.SET_UP_TEST)
                suite.removeSetUpTest((Test)obj);
            else if (type == TestSuite.TEAR_DOWN_TEST)
                suite.removeTearDownTest((Test)obj);
            else
                suite.removeTest((Test)obj);
        }
        else if (obj instanceof com.ellelia.tool.Tool)
            suite.removeTool((com.ellelia.tool.Tool)obj);
        else if (obj instanceof DataSource)
            suite.removeDataSource((DataSource)obj);
        else if (obj instanceof String)
        {
            // A group label has no object of its own, so each object under it is removed from the
            // suite instead.
            for (int i = node.getChildCount() - 1; i >= 0; i--)
                removeObject((TestTreeNode)node.getChildAt(i));
        }
    }

    public void copySelection()
    {
        // Each copy replaces the earlier clipboard contents.
        clipboard.clear();
        TestTreeNode[] nodes = getSelectedNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            // The root's test is never copied; the object is stored by reference, so edits made to
            // it before pasting are carried into the pasted copy.
            if (nodes[i].getUserObject() instanceof Test && nodes[i] != root)
                clipboard.add(nodes[i].getUserObject());
        }
    }

    public void cutSelection()
    {
        // The clipboard keeps the removed test objects, so a cut test can still be pasted after
        // its node is gone.
        copySelection();
        deleteSelection();
    }

    /**
     * Adds copies of the copied tests to the suite of the selected node.
     */
    public void pasteSelection()
    {
        TestSuite suite = getSelectedNode().getSuite();
        // Referenced suites can't be changed here, so nothing is pasted into them.
        if (suite == null || suite.getIsReferenced())
            return;
        for (Iterator<Object> it = clipboard.iterator(); it.hasNext();)
        {
            try
            {
                // Each entry is copied for the target suite; a failed copy is logged and skipped,
                // and the other entries are still pasted.
                suite.addTest((Test)CopyUtil.copy(it.next(), suite));
            }
            catch (CopyFailedException e)
            {
                AppLogger.logException(e);
            }
        }
        // The tree is rebuilt once, after all entries are added.
        updateTree();
    }

    public void save()
    {
        try
        {
            // The second argument is the only difference between save and saveAs.
            TestSaveUtil.save(test, false);
        }
        catch (IOException e)
        {
            AppLogger.showMessage(e.getMessage());
        }
    }

    public void saveAs()
    {
        try
        {
            TestSaveUtil.save(test, true);
        }
        catch (IOException e)
        {
            AppLogger.showMessage(e.getMessage());
        }
    }

    /**
     * Answers whether the panel may close: the test is saved, or the user saved it or chose not to.
     */
    public boolean isReadyToClose()
    {
        // A saved test, or one with no application console to ask through, closes without a
        // question.
        if (!TestSaveUtil.isDirty(test) || App.getAppConsole() == null)
            return true;
        int answer = JOptionPane.showConfirmDialog(this, WebtoolConstants.get("do.you.want.compound2", test.getDisplayName()),
                                                   test.getDisplayName(), JOptionPane.YES_NO_CANCEL_OPTION);
        // Cancel or closing the dialog keeps the test open; Yes saves first; No closes without
        // saving.
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
            return false;
        if (answer == JOptionPane.YES_OPTION)
            save();
        return true;
    }

    /**
     * Closes the test when it is ready to close; answers whether it was closed.
     */
    public boolean close()
    {
        if (!isReadyToClose())
            return false;
        // The test is closed only after isReadyToClose agrees.
        closeAll();
        return true;
    }

    /**
     * Closes the test without asking.
     */
    public void closeAll()
    {
        // The tree is emptied and the configuration closed before the open test is cleared and the
        // tests tab removed.
        clear();
        TestOpenUtil.setOpenTest(null);
        WebtoolConsole console = AppFeatureProvider.getAppFeature(WebtoolConsole.class);
        if (console != null)
            console.removeTab(TabsInterface.STR_TESTS);
    }

    /**
     * Shows the results of the last run of the selected test's suite.
     */
    public void showResultWindowForNode()
    {
        TestSuite suite = getSelectedNode().getSuite();
        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        if (suite == null || manager == null)
            return;
        // The window is found by the suite's error output name; if none exists, nothing is raised.
        ResultWindow window = manager.lookupResultWindow(suite.getErrorOutputName());
        if (window != null)
            manager.raise(window);
    }

    public void showAddGlobalWizard()
    {
        // The manager is told whether the selection is the root, so it can offer the right
        // globals.
        new SwingGlobalPropertiesManager(getSelectedNode()).showGlobalWizard(getSelectedNode() == root);
    }

    /**
     * Adds the suite chosen in the dialog to the suite of the selected node.
     */
    public void showAddTestSuiteWizard()
    {
        TestSuite suite = getSelectedNode().getSuite();
        if (suite == null)
            return;
        AddTestSuiteDialog dialog = new AddTestSuiteDialog(suite);
        TestSuite choice = dialog.getChoice();
        if (choice != null)
        {
            // The chosen suite becomes a test of the selected suite, and the tree is rebuilt to
            // show its subtree.
            suite.addTest(choice);
            updateTree();
        }
    }

    /**
     * Lets the user choose a kind of data source and adds a new one of that kind to the suite of
     * the selected node.
     */
    public void showAddDataSourceWizard()
    {
        final TestTreeNode node = getSelectedNode();
        final TestSuite suite = node.getSuite();
        if (suite == null)
            return;
        DataSourceWizardUtil.createAddDataSourceWizard(new TerminalWizardStateFactory()
        {
            public TerminalWizardState createTerminalState(final String type, String description, String iconName)
            {
                return new TerminalWizardState(type, description, iconName)
                {
                    public void execute()
                    {
                        // The data source is created only when the user finishes the wizard on
                        // that type; addToGroup inserts its node directly instead of rebuilding
                        // the tree.
                        DataSource dataSource = DataSourceFactory.create(type, suite);
                        suite.addDataSource(dataSource);
                        node.addToGroup(TestTreeNode.NL_DATA_SOURCES, dataSource);
                    }
                };
            }
        }, null);
    }

    /**
     * Lets the user choose a tool and adds a test of it to the suite of the selected node.
     */
    public void showAddTestWizard()
    {
        final TestSuite suite = getSelectedNode().getSuite();
        if (suite == null)
            return;
        ToolUserWizardCommand command = new ToolUserWizardCommand()
        {
            private ToolTest added;

            public void execute()
            {
                if (tool == null)
                    return;
                // Rule enforcers get their own kind of tool test; any other tool gets a plain
                // ToolTest.
                added = tool instanceof RuleEnforcer ? new RuleEnforcerToolTest((RuleEnforcer) tool, suite)
                    : new ToolTest(tool, suite);
                suite.addTest(added);
                updateTree();
            }

            public void undo(Object parameter)
            {
                if (added != null)
                {
                    // Undo removes just the test this command added, then rebuilds the tree.
                    suite.removeTest(added);
                    updateTree();
                }
            }
        };
        ExecutableListConfiguration tools = new ExecutableListConfiguration(STR_ADD_TEST);
        TestTreeUtil.addAvailableTools(TestTreeUtil.getTestToolDescriptors(), new ToolListUser()
        {
            public boolean allowsTool(Class toolClass)
            {
                // Every tool class is accepted as a test.
                return true;
            }
        }, tools, STR_ADD_TEST, command);
        Vector<ExecutableListConfiguration> lists = new Vector<ExecutableListConfiguration>();
        lists.add(tools);
        ExecutableConfigurationWizardState state = new ExecutableConfigurationWizardState(STR_ADD_TEST, STR_ADD_TEST, lists);
        new WizardDialog(App.getAppConsole(), STR_ADD_TEST, new DefaultWizardModel(state),
            new CompositeWizardContainerFactory(new SwingExectuableConfigurationWizardContainerFactory()));
    }

    public void showCreateSecurityTestsDialog()
    {
        SecurityTestCreationUtil.showCreateSecurityTestsDialog(getSelectedNode());
    }
}
