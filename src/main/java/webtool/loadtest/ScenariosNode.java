package webtool.loadtest;

/** The group of the scenario settings of a load test; the group of the default scenario is the tree's default configuration. */
public class ScenariosNode extends SettingsNode {

    public ScenariosNode(Class type, String description) {
        super(type, description);
    }

    /** Makes the setting, one of this group's, the default scenario. */
    public void setDefaultScenario(SettingNode node) {
        LoadTestNode ltNode = getLoadTestNode();
        if (ltNode != null) {
            ltNode.setDefaultScenario(node);
        }
    }
}
