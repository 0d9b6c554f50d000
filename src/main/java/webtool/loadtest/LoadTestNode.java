package webtool.loadtest;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Tree node for a load-test item. Its children are SettingsNode objects, one for each type the
 * subclass supports.
 */
public abstract class LoadTestNode extends ActiveMutableTreeNode implements Closeable {
    // Some final values for naming.    
    private static final String NL_PROFILE = "Profile";
    private static final String NL_MACHINE = "Machine";
    private static final String NL_SCENARIO = "Scenario";
    private static final String NL_MONITOR = "Monitor";
    private static final String NL_REPORT = "Report";
    
    // General data for a configuration tree.
    
    public static final String NODE_TYPE_PROFILE = NL_PROFILE;
    public static final String NODE_TYPE_MACHINE = NL_MACHINE;
    public static final String NODE_TYPE_SCENARIO = NL_SCENARIO;
    public static final String NODE_TYPE_MONITOR = NL_MONITOR;
    public static final String NODE_TYPE_REPORT = NL_REPORT;
    
    // Monitors available?
    protected static boolean monitor = false;
    
    /** Enables Monitor support for this Load Test. */
    public static void enableMonitors() {
        // Only nodes created after this call are affected, because init reads the flag just once,
        // at construction.
        monitor = true;
    }
    
    /** Disables Monitor support for this Load Test. */
    public static void disableMonitors() {
        monitor = false;
    }
    
    // Show Reports?
    protected static boolean showReports = false;
    
    public static void setShowReports(boolean state) {
        // Like the monitor flag, this is read only by init, so existing nodes keep their children.
        showReports = state;
    }
    
    public static boolean getShowReports() {
        return showReports;
    }
    
    protected LoadTestTree tree;
    
    public LoadTestNode(LoadTestTree tree, Object data) {
        super(data);
        this.tree = tree;
        
        // init runs inside this constructor, so subclass overrides of getTypeClass run before the
        // subclass's own fields are initialised.
        init();
    }
    
    /** Adds a settings node for each type that this node supports. */
    protected void init() {
        // Children are added in a fixed order: Machine, Profile, Scenario, then Monitor and Report
        // when enabled. A null from getTypeClass skips that type.
        Vector names = new Vector();
        names.add(NL_MACHINE);
        names.add(NL_PROFILE);
        names.add(NL_SCENARIO);
        
        if (monitor) {
            names.add(NODE_TYPE_MONITOR);
        }
        
        if (showReports) {
            names.add(NODE_TYPE_REPORT);
        }
        
        for (int i = 0; i < names.size(); i++) {
            Class type = getTypeClass((String) names.elementAt(i));
            
            if (type != null) {
                SettingsNode node = createSettingsNode(type, (String) names.elementAt(i));
                add(node);
            }
        }
    }
    
    public SettingsNode createSettingsNode(Class type, String name) {
        return new SettingsNode(type, name);
    }
    
    public LoadTestTree getTree() {
        return tree;
    }
    
    /**
     * Always reports a branch, even when the node has no children.
     */
    public boolean isLeaf() {
        return false;
    }
    
    public javax.swing.JPopupMenu getPopupMenu() {
        return null;
    }
    
    public SettingsNode getSettings(String type) {
        // Every child must be a SettingsNode, or the cast fails. An unknown type is logged and
        // null is returned.
        for (int i = 0; i < getChildCount(); i++) {
            SettingsNode node = (SettingsNode) getChildAt(i);
            
            if (node.description.equals(type)) {
                return node;
            }
        }
        
        AppLogger.firewall(type);
        return null;
    }
    
    public void prepareSetting(SettingNode setting) {
    }
    
    public abstract Class getTypeClass(String type);
    
    /** 
     * Creates an object of the proper class and with the proper name. 
     * The Setting's node isn't the concern of this function - simply
     * assume that the node is null when allocating a new setting.
     */
    public abstract Object create(Class type, Vector pairs);
    
    public abstract void addSetting(Object node);
    
    public abstract void removeSetting(Object node);
    
    /** Adds this node's items to the given popup menu. */
    public abstract void addMenuItems(JPopupMenu menu, Object data);
    
    /** Checks if this node matches a specific component and control factory. */
    public abstract boolean matches(JComponent creator, ControlFactory factory);
    
    /** Tells whether or not this node can be deleted. */
    public abstract boolean isDeletable(ControlFactory factory);
    
    public void setDefaultScenario(SettingNode node) {
        // The setting's parent must be a ScenariosNode, or the cast throws ClassCastException.
        tree.setDefaultConfig((ScenariosNode) node.getParent());
    }
    
    public boolean isLocked() {
        return tree.isLocked();
    }
    
    public abstract void delete();
}
