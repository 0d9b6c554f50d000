/*
 * Renders each test tree node as a small left-flowing JPanel holding an optional run-status dot
 * followed by the label produced by the DndTreeCellRenderer superclass.
 * getTreeCellRendererComponent picks font, style and text colour from the user object's type and
 * its referenced, ready or enabled state. It then chooses icons for tests, suites and named
 * grouping folders. The three fonts are static and are rebuilt from GUIPreferences both at
 * construction and in update(), which also resets the tree's row height so rows are measured
 * again. Gradient trees make the label and panel transparent so the tree's own painting shows
 * through.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.gui.DndTreeCellRenderer;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.GUIPreferencesObserver;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.IconProvider;
import com.ellelia.gui.OutputMutableTreeNode;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.ReadyProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

final class TestTreeRenderer extends DndTreeCellRenderer implements GUIPreferencesObserver
{
    private static final String NL_WEBDIR_EXP = "expand";
    private static final String NL_WEBDIR = "collapse";
    /**
     * Folder icons for expanded and collapsed suites and grouping nodes, looked up once when the
     * class loads.
     */
    private static final Icon WEBDIR_EXP_ICON = App.getAppIcon(NL_WEBDIR_EXP);
    private static final Icon WEBDIR_ICON = App.getAppIcon(NL_WEBDIR);
    /**
     * <code>colorClear</code> is used to clear background colors all around.
     */
    private static final Color colorClear = new Color(0.0f, 0.0f, 0.0f, 0.0f);
    /**
     * treeFont is used to display Tests
     */
    private static Font treeFont;
    /**
     * suiteFont is used to display TestSuite objects 
     */
    private static Font suiteFont;
    /**
     * toolFont is used to display Tools
     */
    private static Font toolFont;
    /**
     * Icon names for the run-status dot drawn before non-suite tests, chosen from
     * Test.getRunStatus().
     */
    private static final String successIcon = "GreenDot";
    private static final String failureIcon = "RedDot";
    private static final String noTestRunIcon = "GreyDot";
    private static final String abortIcon = "YellowDot";
    
    /**
     * Set once in the static block and left null when the application has no preferences; every
     * colour decision below checks it first and skips preference colours when it is null.
     */
    private static GUIPreferences prefs = null;
    private static final String NL_GLOBAL_PROPERTIES = "AddProperty";
    private static final String NL_DATA_SOURCE = "dataSourceIcon";
    private static final String NL_TOOLS = "toolsIcon";
    private static final String NL_INPUTS = "inputsIcon";
    private static final String NL_KEY_STORE = "keyStoreIcon";
    private static final String NL_WS_POLICY = "WSPolicy";
    
    /**
     * Tree given at construction; update() resets its row height and repaints it after a font
     * change.
     */
    private JTree tree;

    static {
        Preferences appPrefs = App.getAppPreferences();
        if (appPrefs != null) {
            prefs = appPrefs.getGUIPreferences();
        }
    }
    /**
     * Creates a <code>TestTreeRenderer</code>.
     */
    TestTreeRenderer(JTree tree)
    {
        // Leaves get no default icon; only the explicit setIcon calls during rendering give them
        // one.
        setLeafIcon(null);
        
        this.tree = tree;
        // A height of zero or less tells JTree to ask the renderer for each row's height; setting
        // 1 here and 0 on render changes the property, so the tree measures its rows again.
        tree.setRowHeight(1);
        Preferences appPrefs = App.getAppPreferences();
        // Without application preferences no observer is registered and the static fonts keep
        // whatever value they had, null if no earlier renderer set them.
        if(appPrefs != null)
        {
            GUIPreferences prefs = appPrefs.getGUIPreferences();
            
            // Listen for changes to the preferences involving the font.
            prefs.addObserver(this);
            
            // Get the font preferences.
            resetTreeFont(prefs);
            resetSuiteFont(prefs);
            resetToolFont(prefs);
        }
    }
    
    /**
     * This method is overridden so that the cells of the tree can be colored based on their state.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus)
    {
        // Cast the value to a tree node so it can be used.
        OutputMutableTreeNode node = (OutputMutableTreeNode)value;
        
        // Put the height back to 0
        tree.setRowHeight(0);
        
        // Get the user object of the node.
        Object userObject = node.getUserObject();
        
        // A null treeFont skips the whole font and colour block below, leaving the superclass's
        // font and colours.
        Font theFont = treeFont; //default to the basic test tree font
        
        // 0 is Font.PLAIN; it becomes Font.ITALIC for referenced objects and is applied with
        // deriveFont after the superclass call.
        int style = 0;
        
        if(theFont != null)
        {
            // The renderer is reused for every row, so black is restored first to keep a grey or
            // suite colour from the previous row from carrying over; the later checks override it
            // in order.
            setTextNonSelectionColor(Color.BLACK);
            if(userObject instanceof ToolTest)
            {
                // Tools use the tool font, except for test types 0 and 2.
                       
                setTextNonSelectionColor(Color.BLACK);
                // The type is asked of the tool's parent suite, so every ToolTest shown here must
                // have one.
                int testType = ((ToolTest)userObject).getParentTestSuite().
                               getTestType(((ToolTest) userObject));
                if ( testType != 0 && testType != 2) {
                                theFont = toolFont;
                }                            
            }
            if(userObject instanceof TestSuite)
            {
                TestSuite testSuite = (TestSuite)userObject;
                
                // Use the test suite color when colored test trees are turned on.
                if(prefs != null && prefs.useColorsTestTrees())
                {
                    setTextNonSelectionColor(prefs.getTestSuiteColor());
                }
                theFont = suiteFont;
                // Now we need to determine the test suite type and act accordingly.
                if((! testSuite.individuallyRunnable()) || testSuite.isDataSourceIterator()
                                || userObject instanceof TestSuiteReference)
                {
                    // called above
                    tree.setRowHeight(0);
                }
            }
            
            // Check for globally-referenced values.
            if(userObject instanceof ReferenceableObject)
            {
                boolean referenced = ((ReferenceableObject)userObject).getIsReferenced();
                if (referenced) {
                    setTextNonSelectionColor(Color.gray);
                    style = Font.ITALIC;
                }
            }

            // Check for referenced and grouping nodes.
            if(node instanceof TestTreeNode)
            {
                TestTreeNode ttn = (TestTreeNode)node;
                // String user objects are grouping folders whose referenced flag lives on the
                // TestTreeNode rather than on the user object; the set-up and tear-down folders
                // take the suite colour, any other folder the shared-artifacts colour.
                if(userObject instanceof String)
                {
                    if(ttn.getIsReferenced())
                    {
                        style = Font.ITALIC;
                        setTextNonSelectionColor(Color.gray);
                    }
                    else
                    {
                        // Check if the object is initial or final.
                        if(value.toString().equals("Set-Up Tests")
                           || value.toString().equals("Tear-Down Tests"))
                        {
                            if (prefs != null && prefs.useColorsTestTrees()){
                              setTextNonSelectionColor(prefs.getTestSuiteColor());
                            }
                        } 
                        else
                        {
                           if(prefs != null && prefs.useColorsTestTrees())
                           {
                               setTextNonSelectionColor(prefs.getTSSharedArtifactsColor());
                           }
                        }
                    }
                }
                
            }
            // What about ReadyProviders and DisableProviders?
            if((userObject instanceof ReadyProvider) && (! ((ReadyProvider)userObject).isReady()))
            {
                setTextNonSelectionColor(Color.gray);
            }
            else if((userObject instanceof DisableProvider)
                    && (! ((DisableProvider)userObject).isEnabled()))
            {
                setTextNonSelectionColor(Color.gray);
            }
        }
        
        // Now call the super to set up the items.
        TestTreeRenderer label = (TestTreeRenderer)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        
        // Set the text appearance.
        if(theFont != null)
        {
            // deriveFont(int) keeps the family and size and only applies the chosen style, plain
            // or italic.
            setFont(theFont.deriveFont(style));
        }
        // First check if the tree is gradient or not.
        boolean useGradientTrees = false;
        // Gradient mode is read from the live application preferences on each call, not from the
        // static prefs, and stays false when any link in the chain is missing.
        GUIPreferences guiPrefs = null;
        App app = App.getApp();
        if (app != null) {
            Preferences prefs = app.getPreferences();
            if (prefs != null) {
                guiPrefs = prefs.getGUIPreferences();
                if (guiPrefs != null) {
                    useGradientTrees = guiPrefs.useGradientTrees();
                }
            }
        }
        // Set the background.
        label.setOpaque(! useGradientTrees);
        label.setBackground(colorClear);
        
        // Now add the sub-icon, and hide its background for gradient trees.
        final GUIPreferences finalGuiPrefs = guiPrefs;
        // isOpaque asks the preferences each time it is called, so the wrapper turns transparent
        // as soon as gradient trees are on.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1)){
            public boolean isOpaque()
            {
                boolean opaque = true;
                if (finalGuiPrefs != null) {
                    // Check if the tree is gradient or not.
                    opaque = ! finalGuiPrefs.useGradientTrees();
                }
                return opaque;
            }
        };
        Color bgColor = tree.getBackground();
        if(! useGradientTrees)
        {
            panel.setBackground(bgColor);
        }
        
        // Check if we want to display an extra icon.
        if((userObject instanceof Test) && (! (userObject instanceof TestSuite)))
        {
            // Only plain tests, not suites, get a status dot, followed by a one-space label that
            // spaces it from the main label.
            JLabel l;
            
            l = new JLabel();
            switch (((Test)userObject).getRunStatus())
            {
                // Status 1, 2 and 3 select the success, failure and abort dots; any other value
                // shows the grey noTestRunIcon dot.
                case 1:
                    l.setIcon(App.getAppIcon(successIcon));
                    break;
                case 2:
                    l.setIcon(App.getAppIcon(failureIcon));
                    break;
                case 3:
                    l.setIcon(App.getAppIcon(abortIcon));
                    break;
                default:
                    l.setIcon(App.getAppIcon(noTestRunIcon));
            }
            if(useGradientTrees)
            {
                l.setOpaque(false);
                l.setBackground(null);
            }
            else
            {
                // Match the background to that of the tree.
                l.setBackground(bgColor);
            }
            panel.add(l);
            panel.add(new JLabel(" "));
            if(userObject instanceof IconNameProvider)
            {
                String iconName = ((IconNameProvider)userObject).getIconName();
                Icon icon = App.getAppIcon(iconName);
                // An icon name with no matching application icon falls back to the DefaultTool
                // icon.
                if(icon == null)
                {
                    icon = App.getAppIcon("DefaultTool");
                }
                label.setIcon(icon);
            }
        }
        else if ((userObject instanceof TestSuite) ||
                        (!leaf
                           && !(userObject instanceof IconNameProvider)
                           && !(userObject instanceof IconProvider)))
        {
            String valueString = value.toString();
            
            label.setIcon(expanded ? WEBDIR_EXP_ICON : WEBDIR_ICON);
            
            if ("Properties".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_GLOBAL_PROPERTIES));
            } else if ("Data Sources".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_DATA_SOURCE));
            } else if ("Key Stores".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_KEY_STORE));
            } else if ("Tools".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_TOOLS));
            } else if ("Inputs".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_INPUTS));
            } else if ("WS-Policy Banks".equals(valueString)) {
                label.setIcon(App.getAppIcon(NL_WS_POLICY));
            }
          
        }
        
        // Added last, so the dot and spacer sit to its left; the tree paints this panel, not the
        // label directly.
        panel.add(label);
        return panel;
    }
    private void resetTreeFont(GUIPreferences prefs)
    {
        String fontName = prefs.getTestTreeFontName();
        int fontSize = prefs.getTestTreeFontSize();
        
        // Each font is built plain; italics are added per cell through deriveFont.
        treeFont = new Font(fontName, Font.PLAIN, fontSize);
    }
    private void resetSuiteFont(GUIPreferences prefs)
    {
        String fontName = prefs.getTestSuiteFontName();
        int fontSize = prefs.getTestSuiteFontSize();
        
        suiteFont = new Font(fontName, Font.PLAIN, fontSize);
    }
    private void resetToolFont(GUIPreferences prefs)
    {
        String fontName = prefs.getTestTreeToolFontName();
        int fontSize = prefs.getTestTreeToolFontSize();
        
        toolFont = new Font(fontName, Font.PLAIN, fontSize);
    }
    /**
     * This method is called when the preferences fire their change event.
     */
    public void update(GUIPreferences prefs, Object arg)
    {
        // New fonts change row sizes, so the height goes to 1 here and back to 0 on the next
        // render, making rows be measured again before the repaint.
        resetTreeFont(prefs);
        resetSuiteFont(prefs);
        resetToolFont(prefs);
        tree.setRowHeight(1);
        // Redisplay the tree.
        tree.revalidate();
        tree.repaint();
    }
}
