package webtool.test;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.OutputMutableTreeNode;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolUserWizardCommand;
import com.ellelia.property.Property;
import com.ellelia.tool.Tool;
import com.ellelia.util.RestorableState;
import com.ellelia.wspolicy.WSPolicyBank;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import webtool.diff.DiffTool;
import webtool.encoder.CustomEncoder;
import webtool.security.KeyStoreData;
import webtool.tool.NamedInputUsable;

/**
 * A node of the test tree: a test, a global object of a suite, or a group label ("Tools",
 * "Set-Up Tests", ...) under a suite; it makes and keeps the control shown for it.
 */
public class TestTreeNode extends OutputMutableTreeNode
{
    static final String NL_INPUTS = "Inputs";
    static final String NL_TOOLS = "Tools";
    static final String NL_DATA_SOURCES = "Data Sources";
    static final String NL_KEY_STORES = "Key Stores";
    static final String NL_PROPERTIES = "Properties";
    static final String NL_ENCODINGS = "Encodings";
    static final String NL_POLICY_BANKS = "WS-Policy Banks";
    static final String NL_SET_UP_TESTS = "Set-Up Tests";
    static final String NL_TEAR_DOWN_TESTS = "Tear-Down Tests";

    private TestTreePanel panel;
    private Component control;

    public TestTreeNode(Object userObject, TestTreePanel panel)
    {
        super(userObject);
        this.panel = panel;
        if (userObject instanceof Test)
            ((Test)userObject).setNode(this);
    }

    public TestTreePanel getPanel()
    {
        return panel;
    }

    /**
     * Answers the nearest suite among this node and its parents.
     */
    public TestSuite getSuite()
    {
        for (TreeNode n = this; n != null; n = n.getParent())
        {
            if (n instanceof TestTreeNode && ((TestTreeNode)n).getUserObject() instanceof TestSuite)
                return (TestSuite)((TestTreeNode)n).getUserObject();
        }
        return null;
    }

    /**
     * Answers whether the node belongs to a suite that is referenced from another file, so that it
     * can't be changed here.
     */
    public boolean getIsReferenced()
    {
        if (userObject instanceof Test)
            return ((Test)userObject).getIsReferenced();
        if (userObject instanceof Tool)
            return ((Tool)userObject).getIsReferenced();
        TestSuite suite = getSuite();
        return suite != null && suite.getIsReferenced();
    }

    /**
     * Answers whether the user may remove the node: any node but the root, unless referenced.
     */
    public boolean isRemovable()
    {
        return getParent() != null && !getIsReferenced();
    }

    /**
     * Redraws the node after its object changed.
     */
    public void notifyChanged()
    {
        DefaultTreeModel model = getModel();
        if (model != null)
            model.nodeChanged(this);
    }

    private DefaultTreeModel getModel()
    {
        return panel != null && panel.getTree() != null ? (DefaultTreeModel)panel.getTree().getModel() : null;
    }

    /**
     * Answers a new control of the node's object, since the console closes the control it
     * replaces; the last one made is kept.
     */
    public Component getControl()
    {
        if (userObject instanceof ControlFactory)
            control = ((ControlFactory)userObject).createControl();
        else if (userObject instanceof Tool)
            control = ((Tool)userObject).getNewControl();
        return control;
    }

    /**
     * Answers the control of the node's tool if it was made already, else null.
     */
    public ToolControl getExistingToolControl()
    {
        return control instanceof ToolControl ? (ToolControl)control : null;
    }

    /**
     * Answers the state that puts the node's object back where it is now, for undoing its
     * removal or move.
     */
    public RestorableState getState()
    {
        RestorableState state = null;
        final TestSuite suite = getSuite();
        if (userObject instanceof Test && getParent() != null && suite != null && suite != userObject)
        {
            final Test test = (Test)userObject;
            final int type = suite.getTestType(test);
            final int index = suite.getIndexOf(test) - 1;
            state = new RestorableState()
            {
                public void restore()
                {
                    if (type == TestSuite.SET_UP_TEST)
                        suite.addSetUpTest(Math.max(index, 0), test);
                    else if (type == TestSuite.TEAR_DOWN_TEST)
                        suite.addTearDownTest(Math.max(index, 0), test);
                    else
                        suite.addTest(Math.max(index, 0), test);
                }
            };
        }
        else if (userObject instanceof String && getParent() != null)
            state = new StringNodeState(null, this);
        else if (getParent() instanceof TestTreeNode && ((TestTreeNode)getParent()).getUserObject() instanceof String)
            state = new GlobalNodeState(null, this);
        return new VirtualDataSourceNodeState(state, this);
    }

    public void addInput(NamedInputUsable input)
    {
        addToGroup(NL_INPUTS, input);
    }

    public void addKeyStore(KeyStoreData keyStore)
    {
        addToGroup(NL_KEY_STORES, keyStore);
    }

    public void addProperty(Property property)
    {
        addToGroup(NL_PROPERTIES, property);
    }

    public void addEncoder(CustomEncoder encoder)
    {
        addToGroup(NL_ENCODINGS, encoder);
    }

    public void addPolicyBank(WSPolicyBank policyBank)
    {
        addToGroup(NL_POLICY_BANKS, policyBank);
    }

    /**
     * Hangs a diff tool under this node as an output of its tool.
     */
    public OutputMutableTreeNode addNode(DiffTool diffTool)
    {
        OutputMutableTreeNode node = new TestTreeNode(diffTool, panel);
        insertChild(this, node);
        return node;
    }

    /**
     * Answers the command that adds the tool chosen in a wizard to the global tools of the suite.
     */
    public ToolUserWizardCommand getToolWizardCommand()
    {
        return new ToolUserWizardCommand()
        {
            private TestTreeNode added;

            public void execute()
            {
                TestSuite suite = getSuite();
                if (suite == null || tool == null)
                    return;
                suite.addTool(tool);
                added = addToGroup(NL_TOOLS, tool);
            }

            public void undo(Object parameter)
            {
                TestSuite suite = getSuite();
                if (suite != null && tool != null)
                    suite.removeTool(tool);
                if (added != null)
                    removeNode(added);
            }
        };
    }

    /**
     * Answers whether the suite takes global tools of the class: any tool.
     */
    public boolean allowsTool(Class toolClass)
    {
        return Tool.class.isAssignableFrom(toolClass);
    }

    /**
     * Adds the object under the group node of the suite node with the given label, making the
     * group first if needed; answers the new node.
     */
    TestTreeNode addToGroup(String group, Object object)
    {
        TestTreeNode suiteNode = getSuiteNode();
        TestTreeNode groupNode = suiteNode.findChild(group);
        if (groupNode == null)
        {
            groupNode = new TestTreeNode(group, panel);
            insertChild(suiteNode, groupNode);
        }
        TestTreeNode node = new TestTreeNode(object, panel);
        insertChild(groupNode, node);
        if (panel != null)
            panel.select(node);
        return node;
    }

    private TestTreeNode getSuiteNode()
    {
        for (TreeNode n = this; n != null; n = n.getParent())
        {
            if (n instanceof TestTreeNode && ((TestTreeNode)n).getUserObject() instanceof TestSuite)
                return (TestTreeNode)n;
        }
        return this;
    }

    TestTreeNode findChild(Object object)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            TreeNode child = getChildAt(i);
            if (child instanceof TestTreeNode && object.equals(((TestTreeNode)child).getUserObject()))
                return (TestTreeNode)child;
        }
        return null;
    }

    private void insertChild(MutableTreeNode parent, MutableTreeNode child)
    {
        DefaultTreeModel model = getModel();
        if (model != null)
            model.insertNodeInto(child, parent, parent.getChildCount());
        else
            parent.insert(child, parent.getChildCount());
    }

    private void removeNode(MutableTreeNode node)
    {
        DefaultTreeModel model = getModel();
        if (model != null && node.getParent() != null)
            model.removeNodeFromParent(node);
        else
            node.removeFromParent();
    }

    public void doSelect(TreeSelectionEvent e)
    {
        if (panel != null)
            panel.showControl(this);
    }

    public void doPopup(Component invoker, MouseEvent event)
    {
        if (panel != null)
            panel.showPopup(this, invoker, event);
    }

    public String toString()
    {
        if (userObject instanceof Test)
            return ((Test)userObject).getDisplayName();
        return String.valueOf(userObject);
    }
}
