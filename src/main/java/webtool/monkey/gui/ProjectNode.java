/*
 * Builds and maintains the load test tree branch for one project, mirroring the machines, virtual
 * user profiles and scenarios held in the project's MonkeyInfo. The constructor fills one settings
 * group per kind. Later changes refill those groups and then tell a DefaultTreeModel that this
 * node's structure changed. New settings come from create, and tree additions and removals reach
 * MonkeyInfo as the unwrapped setting objects. delete also clears the project data, while close
 * only takes the node out of the tree.
 */
package webtool.monkey.gui;

import com.ellelia.gui.ControlFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import webtool.app.WebtoolConstants;
import webtool.loadtest.LoadTestNode;
import webtool.loadtest.LoadTestTree;
import webtool.loadtest.SettingNode;
import webtool.loadtest.SettingsNode;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.monkey.MachineProfile;
import webtool.monkey.MonkeyInfo;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.MonkeyProfile;
import webtool.monkey.Scenario;
import webtool.project.WebProject;

/**
 * Root of the load test tree for a project: its machines, virtual user profiles and scenarios.
 */
public class ProjectNode extends LoadTestNode {
    private static final String STR_NEW_SCENARIO = WebtoolConstants.get("new.scenario");
    private static final String STR_NEW_NAME = WebtoolConstants.get("new.name");
    private static final String NL_LOCALHOST = "localhost";

    private final WebProject project;

    public ProjectNode(LoadTestTree tree, WebProject project) {
        super(tree, project);
        this.project = project;
        fillSettings();
    }

    public WebProject getProject() {
        return project;
    }

    private MonkeyInfo getInfo() {
        return MonkeyPlugIn.getInfo(project);
    }

    /** One setting node for each machine, profile and scenario of the project. */
    private void fillSettings() {
        // MonkeyInfo is created here if the project has none, because MonkeyPlugIn.getInfo stores
        // a new one on first use.
        MonkeyInfo info = getInfo();
        fill(NODE_TYPE_MACHINE, info.getMachineProfiles().elements());
        fill(NODE_TYPE_PROFILE, info.getProfiles());
        fill(NODE_TYPE_SCENARIO, info.getScenarios().elements());
    }

    private void fill(String type, Enumeration settings) {
        // A kind with no settings group is skipped; otherwise the group is emptied first, so
        // refilling never duplicates nodes.
        SettingsNode node = getSettings(type);
        if (node == null)
            return;
        node.removeAllChildren();
        while (settings.hasMoreElements())
            node.add(new SettingNode((ControlFactory) settings.nextElement()));
    }

    private void structureChanged() {
        // Only a DefaultTreeModel is told of the change; with another model or no tree, the
        // display is not refreshed here.
        if (tree != null && tree.getModel() instanceof DefaultTreeModel)
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(this);
    }

    /**
     * Gives the project a local machine, a default scenario and a profile where it has none.
     */
    public void createVirtualDefaults() {
        MonkeyInfo info = getInfo();
        // Default scenarios are created only together with the first machine, so a project that
        // has machines but no scenarios gets none from this method.
        if (info.getMachineProfilesCount() == 0) {
            MachineProfile mp = new MachineProfile();
            mp.setName(NL_LOCALHOST);
            mp.setPort(0);
            info.addMachineProfile(mp);
            info.createDefaultScenarios();
        }
        if (info.getProfilesCount() == 0) {
            MonkeyProfile prof = new MonkeyProfile();
            prof.setName(STR_NEW_NAME);
            info.addProfile(prof);
        }
        fillSettings();
        structureChanged();
    }

    /**
     * Drops the virtual user settings from the tree; the project keeps them.
     */
    public void clearSites() {
        // Emptying each group removes its tree nodes only; MonkeyInfo keeps its machines, profiles
        // and scenarios, and a later fill from the project shows them again.
        fill(NODE_TYPE_MACHINE, new Vector().elements());
        fill(NODE_TYPE_PROFILE, new Vector().elements());
        fill(NODE_TYPE_SCENARIO, new Vector().elements());
        structureChanged();
    }

    /** The node of the project's test suite load test configuration, or null. */
    public LoadTestConfigNode getLoadTestConfigNode() {
        // The search is depth-first from this node, so the first match in that order is returned.
        for (Enumeration e = depthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof LoadTestConfigNode)
                return (LoadTestConfigNode) node;
        }
        return null;
    }

    public Class getTypeClass(String type) {
        if (NODE_TYPE_MACHINE.equals(type))
            return MachineProfile.class;
        else if (NODE_TYPE_PROFILE.equals(type))
            return MonkeyProfile.class;
        else if (NODE_TYPE_SCENARIO.equals(type))
            return Scenario.class;
        return null;
    }

    public Object create(Class type, Vector pairs) {
        if (type == Scenario.class)
            return new Scenario(STR_NEW_SCENARIO);
        if (type == MonkeyProfile.class) {
            MonkeyProfile p = new MonkeyProfile();
            p.setName(STR_NEW_NAME);
            return p;
        }
        if (type == MachineProfile.class) {
            MachineProfile mp = new MachineProfile();
            mp.setName(NL_LOCALHOST);
            return mp;
        }
        return null;
    }

    private static Object userObject(Object node) {
        // Tree nodes are unwrapped to their user object, so MonkeyInfo receives the setting itself
        // and not the node holding it.
        return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    }

    public void addSetting(Object node) {
        getInfo().addSetting(userObject(node));
    }

    public void removeSetting(Object node) {
        getInfo().removeSetting(userObject(node));
    }

    public void addMenuItems(JPopupMenu menu, Object data) {
    }

    /** Whether the factory is the object of a setting under this node. */
    public boolean matches(JComponent creator, ControlFactory factory) {
        for (Enumeration e = depthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            // The comparison is by identity, so an equal but distinct factory does not match.
            if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() == factory)
                return true;
        }
        return false;
    }

    /** The last machine, profile or scenario stays. */
    public boolean isDeletable(ControlFactory factory) {
        MonkeyInfo info = getInfo();
        // With two scenarios, for example, either may be deleted, but once one is left this
        // returns false for it; a factory of any other type is always deletable.
        if (factory instanceof MachineProfile)
            return info.getMachineProfilesCount() > 1;
        if (factory instanceof MonkeyProfile)
            return info.getProfilesCount() > 1;
        if (factory instanceof Scenario)
            return info.getScenarios().size() > 1;
        return true;
    }

    /** Drops the project's load test settings and takes the project out of the tree. */
    public void delete() {
        // "MonkeyInfo" is the same key MonkeyPlugIn uses, so a later getInfo on this project
        // starts from a new, empty MonkeyInfo.
        project.clearProjectData("MonkeyInfo");
        project.clearProjectData("MonkeyPaths");
        tree.remove(this);
    }

    public void close() {
        // Unlike delete, this leaves the project's load test data in place.
        tree.remove(this);
    }

    public String getCloseableName() {
        return project.getName();
    }

    public String toString() {
        return project.getName();
    }
}
