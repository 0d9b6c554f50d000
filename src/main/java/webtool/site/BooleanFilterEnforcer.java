/*
 * Checks publish items against the boolean filter tools named by each item's target. For each
 * item, test keeps only the named tools that exist and are success indicators. doBooleanFilters
 * then opens one batch per filter and applies every filter to each site element for that target
 * and to each element's script arguments before closing the batches. The fields site, target and
 * booleanFilters are reset by each test call and read by the helpers, so those helpers work only
 * after test has filled them.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ProcessInfo;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Utility class used to determine whether a {@link Tool} instance is a Boolean filter,
* and that particular file matches the filter.
 */
public class BooleanFilterEnforcer {

	private static final String STR_MULTIPLE_BOOLEAN_FILTERS = WebtoolConstants.get(
				"multiple.boolean.filters.failed");

	private WebtoolApp app = WebtoolApp.getWebtoolApp();
	private WebSite site;
	private SpecificTarget target;
	private Vector booleanFilters;

	/**
	 * Constructor.
	 */
	BooleanFilterEnforcer() {}

	/**
	 * Check a list of filter tools.
	 * @param targetsToPublish	List of publish items to filter.<br>
	 * @return		<code>true</code> if the publish tool is applied successfully
	 * 		on all items in the list; <code>false</code> otherwise.
	 * @throws InterruptedException 
	 */
	boolean checkFilters(Vector targetsToPublish) throws InterruptedException {
		// Checking stops at the first failing item; an empty list passes.
		for (Iterator it = targetsToPublish.iterator(); it.hasNext();) {
			PublishItem pi = (PublishItem)it.next();
			if (!test(pi)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check a target for a list of filters. 
	 * @param publishItem	PublishItem target that will be checked.
	 * @return	<code>true</code> if all filter tools pass; <code>false</code> otherwise.
	 * @throws InterruptedException 
 	 */
	private boolean test(PublishItem publishItem) throws InterruptedException {

		site = publishItem.site;
		target = new SpecificTarget(publishItem.target, 0);

		booleanFilters = new Vector();
		for (Iterator it = target.getBooleanFilters().iterator(); it.hasNext();) {
			String name = (String)it.next();
			Tool tool = app.getTool(name);
			if (tool == null) {
				AppLogger.showMessage(
					WebtoolConstants.get("unable.to.find.compound", name),
					2);
				continue;
			}
			Console console = App.getApp().getConsole();
			// Any earlier output in an existing result window for the tool is cleared before this
			// run.
			if (console != null) {
				ResultWindow rw = console.getResultWindow(tool, false);
				if (rw != null) {
					rw.clear();
				}
			}
			if (!tool.isSuccessIndicator()) {
				AppLogger.showMessage(
					WebtoolConstants.get("is.not.a.compound", tool.getName()),
					2);
				continue;
			}
			booleanFilters.addElement(tool);
		}
		// An item passes if no listed name resolves to a usable filter.
		if (booleanFilters.size() == 0) {
		    return true;
		}
		Tool[] rejector = doBooleanFilters();
		// null means no filter failed. An empty array means the element scan was interrupted, so
		// the item fails with no message. An interruption while starting a batch instead returns
		// that one tool, which is then reported as the failed filter.
		if (rejector == null) {
			return true;
		}
		if (rejector.length != 0) {			
			if (rejector.length == 1) {
				AppLogger.showMessage(
					WebtoolConstants.get("boolean.filter.failed.compound", rejector[0]),
					0);
			}	else {
				// TODO: translation/design.  What's the best way to specify all of the filters
				// that were failed?
				AppLogger.showMessage(
					STR_MULTIPLE_BOOLEAN_FILTERS,
					0);
			}
		}
		return false;
	}

	private Tool[] doBooleanFilters() throws InterruptedException {
		int failureCt = 0;
		// context and failure are indexed in step with booleanFilters.
		BatchContext[] context = new BatchContext[booleanFilters.size()];
		boolean[] failure = new boolean[booleanFilters.size()];

		TopBatchContext top = TopBatchContext.create();
		for (int j = 0; j < booleanFilters.size(); j++) {
			failure[j] = false;
			Tool tool = (Tool)booleanFilters.elementAt(j);
			try {
				// If starting batch j is interrupted, only batches 0 to j-1 are open, so only
				// those are ended.
				context[j] = tool.beginBatch(site.getRoot(), true, 1, App.getAppContext(), null, top);
			} catch (InterruptedException e) {
				Tool[] fail = new Tool[1];
				fail[0] = tool;
				endBatches(context, j);
				return fail;
			}
		}
		for (Enumeration e = site.elements(target); e.hasMoreElements();) {
			try {
				StaticItem item = (StaticItem)e.nextElement();
				failureCt += testItem(item, context, failure);
				AuxDataVector v = item.getScriptArgs();
				if (v != null) {
					for (Iterator it = v.iterator(); it.hasNext();) {
						failureCt += testItem((ScriptItem)it.next(), context, failure);
					}
				}
			} catch (InterruptedException ex) {
				// Every batch is open by this point, so all of them are ended before the empty
				// array reports the interruption.
				endBatches(context, booleanFilters.size());
				return new Tool[0];
			}
		}
		for (int j = 0; j < booleanFilters.size(); j++) {
			Tool tool = (Tool)booleanFilters.elementAt(j);
			tool.endBatch(context[j], App.getAppContext(), true);
		}
		// failureCt counts distinct failed filters, because testItem counts each filter only once,
		// so failed is filled exactly. Example: with two filters where filter 1 rejects three
		// items and filter 0 rejects none, failureCt is 1 and failed holds only filter 1.
		if (failureCt == 0) {
			return null;
		}
		Tool[] failed = new Tool[failureCt];
		for (int i = 0, j = 0; j < booleanFilters.size(); j++) {
			if (failure[j]) {
				failed[i] = (Tool)booleanFilters.elementAt(j);
				i++;
			}
		}
		return failed;
	}


	/**
	 * Ends the batch contexts of the first count filters.
	 */
	private void endBatches(BatchContext[] context, int count) throws InterruptedException {
		for (int k = 0; k < count; k++) {
			Tool tool = (Tool)booleanFilters.elementAt(k);
			tool.endBatch(context[k], App.getAppContext(), true);
		}
	}

	private int testItem(WebItem item, BatchContext[] context, boolean[] failure) throws InterruptedException {
		int failureCt = 0;
		for (int j = 0; j < booleanFilters.size(); j++) {
			Tool tool = (Tool)booleanFilters.elementAt(j);
			Object obj = tool.apply(item, context[j], null);
			boolean b;
			// A Boolean result is used as given, an Integer passes only when it is 0, and a
			// ProcessInfo passes only on exit status 0. A null or any other type fails.
			if (obj instanceof Boolean) {
				b = ((Boolean)obj).booleanValue();
			} else if (obj instanceof Integer) {
				int i = ((Integer)obj).intValue();
				b = (i == 0);
			} else if (obj instanceof ProcessInfo) {
				ProcessInfo info = (ProcessInfo)obj;
				b = info.getExitStatus() == 0;
				if (!b) {
					AppLogger.showMessage(
						WebtoolConstants.get("external.filter.detected.compound", tool)
							+ "\n" + info.getStdout() + info.getStderr());
				}
			} else if (obj == null) {
				b = false;
			} else {
				AppLogger.showMessage(
					WebtoolConstants.get(
						"unexpected.case.in.compound",
						obj.getClass()));
				b = false;
			}
			// The failure flag persists across items, so a filter that rejects several items is
			// counted once.
			if (!b && !failure[j]) { 
				failureCt++;
				failure[j] = true;
			}
		}
		return failureCt;
	}

}
