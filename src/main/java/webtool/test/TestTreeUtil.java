/*
 * Static helpers for the test tree: matching an open editor component to the node it belongs to,
 * and filling an ExecutableListConfiguration with wizard entries for adding tools. Node matching
 * first swaps a node for its traffic-viewer child when the Run perspective is active, then
 * compares by Test or Tool matching or by object identity. Tool listing feeds either the
 * ToolManager's descriptors or a provider's existing tools, sorted, into addAvailableTools. That
 * method builds one entry per acceptable tool, whose command hands a tool to the shared
 * ToolUserWizardCommand and runs it.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.data.DataSourceControl;
import com.ellelia.gui.ExecutableConfiguration;
import com.ellelia.gui.ExecutableListConfiguration;
import com.ellelia.gui.IconUtil;
import com.ellelia.gui.ToolUserWizardCommand;
import com.ellelia.gui.WizardCommand;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.tool.ToolProvider;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolConstants;
import webtool.gui.PerspectivesManager;
import webtool.security.KeyStorePanel;
import webtool.traffic.TrafficViewer;

class TestTreeUtil
{
      
    private static final String STR_CREATE_NEW_TOOL = WebtoolConstants.get("create.new.tool");
    private static final String STR_REFERENCE_GLOBAL_TOOL = WebtoolConstants.get("reference.global.tool");
    
    private static final String NL_DEFAULTTOOL = "DefaultTool";
    
    
    
    static boolean isControlOf(Component component, TestTreeNode ttn) {
        boolean ret = false;
        
        TestTreeNode node = getPerspectiveNode(ttn);
        Object userObject = node.getUserObject();
        
        // The user object's type is tested before the component's, so a Test or Tool node never
        // reaches the identity checks; data source and key store editors match only the very same
        // object instance.
        if(userObject instanceof Test){
            ret = ((Test)userObject).matches(component);
        } else if(userObject instanceof Tool){
            ret = ((Tool)userObject).matches(component);
        } else if(component instanceof DataSourceControl){
            ret = ((DataSourceControl) component).getDataSource() == userObject;
        } else if (component instanceof KeyStorePanel) {
            ret = ((KeyStorePanel) component).getKeyStoreData() == userObject;
        }
        
        return ret;
    }
    
    static TestTreeNode getPerspectiveNode(TestTreeNode node) {
        TestTreeNode ret = node;
        
        PerspectivesManager pm = AppFeatureProvider.getAppFeature(PerspectivesManager.class);
        if(pm != null) {
            String pers = pm.getCurrentPerspective();
            // A node is redirected only in the Run perspective and only when it has a
            // traffic-viewer child; otherwise the node itself is returned.
            if("Run".equals(pers)) {
                TestTreeNode trafficNode = findTrafficNode(ret);
                if(trafficNode != null) {
                    ret = trafficNode;
                }
            }
        }
        
        return ret;
    }
    
    static TestTreeNode findTrafficNode(TestTreeNode node) {
        TestTreeNode ret = null;
        
        // Only direct children are searched and the first TrafficViewer wins; null means there is
        // none.
        for(int i = 0; i < node.getChildCount(); i++) {
            TreeNode tn = node.getChildAt(i);
            if(tn instanceof TestTreeNode) {
                TestTreeNode ttn = (TestTreeNode)tn;
                if(ttn.getUserObject() instanceof TrafficViewer) {
                    ret = ttn;
                    break;
                }
            }
        }
        
        return ret;
    }

    public static void addNewTools(ToolListUser toolListUser, ExecutableListConfiguration config, ToolUserWizardCommand mainCommand) {
        
        addAvailableTools(getTestToolDescriptors(), toolListUser, config, STR_CREATE_NEW_TOOL, mainCommand);
    }

    public static void addExistingTools(ToolProvider provider, ToolListUser toolListUser, ExecutableListConfiguration config, ToolUserWizardCommand mainCommand) {
        // Tools are copied into a Vector so they can be sorted with VectorUtil.STRING_SORTER;
        // descriptors from addNewTools keep the ToolManager's own order.
        Iterator existingTools = provider.getAllToolsInScope();
        Vector tools = new Vector();
        while (existingTools.hasNext()) {
            tools.addElement(existingTools.next());
        }
        VectorUtil.sort(tools, VectorUtil.STRING_SORTER);
        addAvailableTools(tools.iterator(), toolListUser, config, STR_REFERENCE_GLOBAL_TOOL, mainCommand);
    }

    public static void addAvailableTools(Iterator availableTools, ToolListUser toolListUser, ExecutableListConfiguration config, 
                                String configName, ToolUserWizardCommand mainCommand) {
        
        
        while(availableTools.hasNext()){
            final Object toolRef = availableTools.next();
            boolean isPreferred = false;
            String toolName = null;
            String toolDescriptionKey = null;
            Class toolClass = null;
            Icon toolIcon = null;
            
            if(toolRef instanceof ToolDescriptor) {
                ToolDescriptor desc = (ToolDescriptor)toolRef;
                // Only descriptors can be marked preferred; existing Tool entries always pass
                // false.
                isPreferred = desc.isPreferredTool();
                toolName = desc.toString();
                // The key is built from the display name, so a descriptor shown as "Load Test"
                // gives "tool.description.load.test".
                toolDescriptionKey = "tool.description."+toolName.replaceAll(" ", ".").toLowerCase();
                toolClass = desc.getDescribedClass();
                toolIcon = App.getAppIcon(IconUtil.getDefaultIconName(toolClass), false);
                // Descriptors without an icon fall back to DefaultTool, whereas an existing Tool
                // with a null icon is dropped by the check below.
                if(toolIcon == null) {
                    toolIcon = App.getAppIcon(NL_DEFAULTTOOL);
                }
            } else if(toolRef instanceof Tool) {
                Tool tool = (Tool)toolRef;
                toolName = tool.getName();
                toolIcon = tool.getIcon();
                toolClass = tool.getClass();
                toolDescriptionKey = tool.getDescriptionKey();
            } else {
                // An unknown entry ends the listing.
                return;
            }
            // Entries are dropped without notice when name, class or icon is missing or the
            // ToolListUser rejects the class.
            if(toolClass != null && toolName != null && toolIcon != null && toolListUser.allowsTool(toolClass)){
                ExecutableConfiguration output = new ExecutableConfiguration(toolName);
                output.setIcon(toolIcon);
                output.setPreferred(isPreferred);
                output.setDetailedDescriptionKey(toolDescriptionKey);
                // An existing Tool is passed as the same instance on every execute, while a
                // descriptor creates a fresh tool each time; with a null mainCommand the entry
                // does nothing.
                output.setCommand(new WizardCommand(){
                    public void execute(){
                        if(mainCommand != null){
                            if(toolRef instanceof Tool)
                            {
                                mainCommand.setTool((Tool)toolRef);
                            } else {
                                mainCommand.setTool(((ToolDescriptor)toolRef).createTool());
                            }
                            mainCommand.execute();
                        }
                    }
                    
                    public void undo(Object parameter)
                    {
                        if(mainCommand != null){
                            mainCommand.undo(parameter);
                        }
                    }
                });
                // Add it to the configuration.
                config.addConfiguration(configName, output);
            }
        }
    }

    /**
     * Without a registered ToolManager an empty iterator is returned, so addNewTools adds no
     * entries instead of failing.
     */
    public static Iterator getTestToolDescriptors()
    {
        Iterator ret = null;
        
        ToolManager toolManager = AppFeatureProvider.getAppFeature(ToolManager.class);
        if(toolManager == null)
        {
            ret = new EmptyIterator();
        }
        else
        {
            ret = toolManager.getToolDescriptorSet().iterator();
        }
        
        return ret;
    }
}
