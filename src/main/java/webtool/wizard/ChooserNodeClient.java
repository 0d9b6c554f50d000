package webtool.wizard;

import wizard.rule.NodeComponent;

public class ChooserNodeClient extends NodeClient {
    protected Chooser chooser;

    /**
     * This constructor leaves chooser null, so it must be assigned before acceptIgnoringTriggers
     * runs.
     */
    public ChooserNodeClient() {
    }

    public ChooserNodeClient(NodeComponent nc, RuleCreator creator) {
        super(nc, creator);
        chooser = creator.createChooser(nc);
    }

    /**
     * @returns whether the chooser accepts the node and, for a non-null node, the remaining tests pass
     *
     */
    public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
        Object node = getNode(inNode);
        if (chooser.accept(node)) {
            // A null node that the chooser accepts passes without running accept2.
            if (node == null) {
                return true;
            } else {
                return accept2(node);
            }
        } else {
            return false;
        }
    }
    public Chooser getChooser() {
        return chooser;
    }
}
