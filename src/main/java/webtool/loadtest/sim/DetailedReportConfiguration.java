package webtool.loadtest.sim;

import com.ellelia.simulator.api.output.SimRunnableOutput;

import java.util.Vector;

/** Asks for the detailed report of a load test: every output of every virtual user's run is kept, in the order they came. */
public class DetailedReportConfiguration {

    private Vector output;

    /** Keeps the output of one run; the first one starts the report. */
    public synchronized void add(SimRunnableOutput runOutput) {
        if (output == null) {
            output = new Vector();
        }
        output.addElement(runOutput);
    }

    /** The outputs kept so far, or null while the load test has not run. */
    public synchronized Vector getOutput() {
        return output;
    }
}
