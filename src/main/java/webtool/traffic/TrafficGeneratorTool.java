/*
 * Supplies a run's traffic test runs and says whether the tool is a client.
 */
package webtool.traffic;

import java.util.Vector;

public interface TrafficGeneratorTool {

    public Vector<TestRun> getTrafficTestRuns();
    
	public boolean isClient();

} // end interface TrafficGeneratorTool
