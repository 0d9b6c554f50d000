/*
 * Ties one SimulatorConfiguration to its node in the load-test tree and keeps the tree's settings
 * and the configuration's lists in step. The constructor fills the machine group from the
 * configuration's instances and the scenario group with a QOS wrapper per scenario. After that,
 * addSetting and removeSetting copy each tree edit into the configuration, chosen by the kind of
 * object the node carries. The node observes each machine's InstanceInfo and redraws its subtree
 * when one changes, and deleting or closing it removes the configuration from the tree through
 * LoadTestTreeUtil.
 */
package webtool.loadtest.sim.view.tree;

import com.ellelia.gui.ControlFactory;
import com.ellelia.monitor.Monitor;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import webtool.app.WebtoolConstants;
import webtool.loadtest.LoadTestNode;
import webtool.loadtest.LoadTestTree;
import webtool.loadtest.MachinesNode;
import webtool.loadtest.MonitorsNode;
import webtool.loadtest.ScenariosNode;
import webtool.loadtest.SettingNode;
import webtool.loadtest.SettingsNode;
import webtool.loadtest.sim.qos.QOS;

/** The node of a load-test configuration in the load-test tree: its machines, profiles, scenarios and monitors; it follows the changes of its machines. */
public class LoadTestConfigNode extends LoadTestNode implements Observer {

    private static final String STR_NEW_SCENARIO = WebtoolConstants.get("new.scenario");
    /**
     * Length in seconds of a scenario made by create.
     */
    private static final int DEFAULT_DURATION_SEC = 60;

    /**
     * The configuration that every edit made through this node writes to.
     */
    private final SimulatorConfiguration config;

    public LoadTestConfigNode(LoadTestTree tree, SimulatorConfiguration config) {
        super(tree, config);
        this.config = config;
        SettingsNode machines = getSettings(NODE_TYPE_MACHINE);
        for (Enumeration e = config.getAllInstances().elements(); e.hasMoreElements();) {
            InstanceInfo info = ((Instance) e.nextElement()).getInfo();
            // Registering makes update run when this machine's info changes; removeSetting
            // deregisters it.
            info.addObserver(this);
            machines.add(new SettingNode(info));
        }
        SettingsNode scenarios = getSettings(NODE_TYPE_SCENARIO);
        if (scenarios != null) {
            for (int i = 0; i < config.getScenarios().size(); i++) {
                // Each scenario gets a new QOS wrapper, so tree nodes hold wrappers; addSetting
                // and removeSetting unwrap them to reach the scenario.
                scenarios.add(new SettingNode(new QOS(config.getScenarios().elementAt(i))));
            }
        }
    }

    public SimulatorConfiguration getConfig() {
        return config;
    }

    /**
     * Maps a group name to the class of object its settings hold; an unknown name gives null.
     */
    public Class getTypeClass(String type) {
        if (NODE_TYPE_MACHINE.equals(type)) {
            return InstanceInfo.class;
        } else if (NODE_TYPE_PROFILE.equals(type)) {
            return AgentGroup.class;
        } else if (NODE_TYPE_SCENARIO.equals(type)) {
            return QOS.class;
        } else if (NODE_TYPE_MONITOR.equals(type)) {
            return Monitor.class;
        }
        return null;
    }

    public SettingsNode createSettingsNode(Class type, String name) {
        if (NODE_TYPE_MACHINE.equals(name)) {
            return new MachinesNode(type, name);
        } else if (NODE_TYPE_SCENARIO.equals(name)) {
            return new ScenariosNode(type, name);
        } else if (NODE_TYPE_MONITOR.equals(name)) {
            return new MonitorsNode(type, name);
        }
        // The profile group and unknown names get the superclass's group node.
        return super.createSettingsNode(type, name);
    }

    /** A new scenario of the configuration, with its default metrics; other kinds are made by their own wizards. */
    public Object create(Class type, Vector pairs) {
        if (type == QOS.class) {
            Scenario scenario = new Scenario(STR_NEW_SCENARIO, DEFAULT_DURATION_SEC);
            // The new scenario starts with the metrics in the configuration's options; it joins
            // the configuration's scenarios only when addSetting receives it.
            scenario.getMetrics().addAll(config.getOptions().getQOSMetrics());
            return new QOS(scenario);
        }
        return null;
    }

    public void addSetting(Object node) {
        // Accepts either a tree node, whose user object is used, or the object itself.
        Object o = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (o instanceof QOS) {
            Scenario scenario = ((QOS) o).getScenario();
            // The contains check keeps a scenario from being listed twice when its node is added
            // again.
            if (!config.getScenarios().contains(scenario)) {
                config.getScenarios().addElement(scenario);
            }
        } else if (o instanceof Monitor) {
            config.getMonitorContainer().add((Monitor) o);
        } else if (o instanceof InstanceInfo) {
            try {
                // The observer is added only if attemptAddInstance does not throw; a refusal is
                // shown to the user and nothing else changes.
                config.attemptAddInstance((InstanceInfo) o);
                ((InstanceInfo) o).addObserver(this);
            } catch (SimulatorConfigurationException e) {
                AppLogger.showMessage(e.getMessage());
            }
        }
    }

    public void removeSetting(Object node) {
        Object o = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (o instanceof QOS) {
            config.getScenarios().removeElement(((QOS) o).getScenario());
        } else if (o instanceof Monitor) {
            config.getMonitorContainer().remove((Monitor) o);
        } else if (o instanceof InstanceInfo) {
            try {
                // If the removal is refused, the node keeps observing the machine.
                config.attemptRemoveInstance((InstanceInfo) o);
                ((InstanceInfo) o).deleteObserver(this);
            } catch (SimulatorConfigurationException e) {
                AppLogger.showMessage(e.getMessage());
            }
        }
    }

    public void addMenuItems(JPopupMenu menu, Object data) {
    }

    /** Whether the factory is the object of a setting of this configuration. */
    public boolean matches(JComponent creator, ControlFactory factory) {
        // Walks this node and every descendant and compares by identity, so an equal but distinct
        // object does not match.
        for (Enumeration e = depthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() == factory) {
                return true;
            }
        }
        return false;
    }

    /** Every setting may be deleted except the last scenario and the master machine. */
    public boolean isDeletable(ControlFactory factory) {
        if (factory instanceof QOS) {
            // With two scenarios either may be deleted; with one, it may not.
            return config.getScenarios().size() > 1;
        }
        // Anything that is not a QOS is deletable unless it equals the master's InstanceInfo.
        return !InstanceInfo.createMasterInstance().equals(factory);
    }

    public void delete() {
        // Passing true hides the tab when this configuration was the tree's root.
        LoadTestTreeUtil.removeConfigFromTree(config, true);
    }

    public void close() {
        LoadTestTreeUtil.removeConfigFromTree(config, true);
    }

    public String getCloseableName() {
        return config.getName();
    }

    /** A machine changed: its node is drawn again. */
    public void update(Observable o, Object arg) {
        // Nothing happens until the node has a tree whose model is a DefaultTreeModel;
        // nodeStructureChanged then redraws this node and everything below it.
        if (tree != null && tree.getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(this);
        }
    }

    public String toString() {
        return config.getName();
    }
}
