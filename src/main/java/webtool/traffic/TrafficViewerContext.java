package webtool.traffic;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;

import webtool.util.LoadTestStatusIndicator;

/**
 * Both flags are captured once, at construction. A load test that starts later does not disallow
 * this batch.
 */
public class TrafficViewerContext extends BatchContext {
	
	private static final String NL_STUB_BATCH_CONTEXT = "webtool.tomcat.test.StubBatchContext";
	
	private boolean begunWhileLoadTesting = false;
	private boolean hostedInStubServer = false;
	
	public TrafficViewerContext(
		boolean fIsRecursive,
		Context parentContext,
		Test reporter,
		BatchContext parent,
		Tool tool) {
		super(fIsRecursive, parentContext, reporter, parent, tool);
		
		this.begunWhileLoadTesting = LoadTestStatusIndicator.isLoadTesting();
		if (parent != null){
			// Only the direct parent's key is checked.
			this.hostedInStubServer = parent.get(NL_STUB_BATCH_CONTEXT) != null;
		}
	}

	/**
	 * @return true if the batch began during a load test or runs inside a stub server.
	 * In that case, we need to disallow the Traffic Viewer.
	 */	
	boolean disallowTrafficViewer() {
		if (begunWhileLoadTesting || hostedInStubServer){
			return true;
		}
		return false;
	}
}
