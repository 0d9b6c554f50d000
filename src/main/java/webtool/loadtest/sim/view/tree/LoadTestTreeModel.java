package webtool.loadtest.sim.view.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The model of the load-test tree; it starts with an empty root until a project or configuration is shown. */
public class LoadTestTreeModel extends DefaultTreeModel {

    public LoadTestTreeModel() {
        super(new DefaultMutableTreeNode(""));
    }
}
