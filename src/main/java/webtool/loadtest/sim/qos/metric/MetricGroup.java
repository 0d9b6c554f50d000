package webtool.loadtest.sim.qos.metric;

import com.ellelia.simulator.qos.Group;
import com.ellelia.simulator.qos.QOSMetric;

import java.util.Vector;

import webtool.app.WebtoolConstants;

/** A group of the quality-of-service metrics of a load test; the master group holds the top-level metrics of a scenario. */
public class MetricGroup extends Group {

    private static final String STR_ALL_METRICS = WebtoolConstants.get("all.qos.metrics");

    public MetricGroup(String name, String description) {
        super(name, description);
    }

    /** A master group that holds the given metrics, which become its members. */
    public static MetricGroup createNewMaster(Vector metrics) {
        MetricGroup master = new MetricGroup(STR_ALL_METRICS, STR_ALL_METRICS);
        master.setRemovable(false);
        for (int i = 0; i < metrics.size(); i++) {
            master.add((QOSMetric) metrics.elementAt(i));
        }
        return master;
    }
}
