package webtool.loadtest;

import com.ellelia.gui.ActiveMutableTreeNode;

import webtool.loadtest.sim.report.LoadTestReport;

/** The node of a load-test report in the load-test tree. */
public class ReportNode extends ActiveMutableTreeNode {

    public ReportNode(LoadTestReport report) {
        super(report);
    }

    public LoadTestReport getReport() {
        return (LoadTestReport) getUserObject();
    }

    public boolean isLeaf() {
        return true;
    }
}
