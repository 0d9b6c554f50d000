package webtool.loadtest.sim.qos;

import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.qos.metric.MetricGroup;

/** Makes the quality-of-service metrics a new load-test scenario starts with. */
public class QOSFactory {

    private static final String STR_TEST_SUCCESS = WebtoolConstants.get("test.success");
    private static final String STR_TEST_SUCCESS_DESCRIPTION = WebtoolConstants.get("test.success.description");

    /** The default metrics: one group, to which the metrics of the tests are added. */
    public Vector createDefaultMetrics() {
        Vector metrics = new Vector();
        metrics.addElement(new MetricGroup(STR_TEST_SUCCESS, STR_TEST_SUCCESS_DESCRIPTION));
        return metrics;
    }
}
