package webtool.loadtest.sim;

import com.ellelia.simulator.api.SimRunnableSnapshot;

/** What a virtual user of a load test is doing at one moment: the test it runs. */
public class LoadTestRunnableSnapshot extends SimRunnableSnapshot {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String toString() {
        return state == null ? "" : state;
    }
}
