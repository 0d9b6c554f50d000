/*
 * Works out stub-creation details from a traffic viewer by taking the first test run its run
 * vector yields, or nothing when there is none. For that run, every control key's sequence is
 * walked, each invocation is added to one TrafficViewerStubCreationData, and URL parameters are
 * processed after each sequence. The same run lookup drives the traffic check, which only asks
 * whether the run has a last-selected key. The operation name is read from the first stored
 * request, parsed as XML: a body payload element is preferred, then the document root.
 */
package webtool.traffic;

import com.ellelia.data.ControlKey;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility for getting infomraiton about traffic viewer sequence that
 * might be required for selecting stub creataion options.
 */
public class TrafficViewerStubCreationUtil {
	private static final String BODY = "Body";

	/**
	 * Retrieves invocation details from given traffic viewer.
	 * 
	 * @param trafficViewer traffic viewer.
	 * @return stub creation data.
	 */
	 public static TrafficViewerStubCreationData getStubCreationData(TrafficViewer trafficViewer) {
		 TrafficViewerStubCreationData data = new TrafficViewerStubCreationData();
		// Despite its name, getLastRun returns the first element; a null or empty run vector
		// leaves the returned data empty.
		TestRun lastRun = getLastRun(trafficViewer);
		if (lastRun != null) {
			decomposeTestRun(lastRun, data);
		}
		return data;
	}
	
	/**
	 * Determines if given traffic viewer has traffic.
	 * 
	 * @param trafficViewer traffic viewer.
	 * @return true, if traffic viewer has traffic.
	 */
	public static boolean hasTraffic(TrafficViewer trafficViewer) {
		boolean ret = false;
		TestRun lastRun = getLastRun(trafficViewer);
		if (lastRun != null) {
			ControlKey key = lastRun.getLastSelectedKey();
			ret = (key != null);
		}
		return ret;
	}
	
	private static TestRun getLastRun(TrafficViewer trafficViewer) {
		TestRun lastRun = null;
		Vector<TestRun> runs = trafficViewer.getTestRuns();
		if (runs != null) {
			Iterator<TestRun> it = runs.iterator();
			// Only one element is examined, and a non-TestRun entry yields null.
			if (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof TestRun) {
					lastRun = (TestRun)obj;
				}
			}
		}
		return lastRun;
	}
	
	private static void decomposeTestRun(TestRun testRun, TrafficViewerStubCreationData data) {
		ControlKey[] keys = testRun.getControlKeys();
		if (keys != null) {
			for(int i=0;i < keys.length;i++) {
				ControlKey key = keys[i];
				Sequence sequence = testRun.getSequence(key);
				decomposeSequence(sequence, data, key);
			}
		}
	}
	
	private static void decomposeSequence(Sequence sequence, TrafficViewerStubCreationData data, ControlKey key) {
		Object[] keys = sequence.getInvocationKeys();
		if (keys != null) {
			for(int i=0;i < keys.length;i++) {
				Invocation invocation = sequence.getInvocation(keys[i]);				
				data.addInvocation(key, invocation);
			}
			// Runs once per sequence, after all its invocations are added, so parameter processing
			// sees the full set accumulated so far.
			data.processUrlParameters(true);
		}
	}
	
	protected static String getOperationName(TrafficViewerStubCreationData data) {
		String ret = null;
		// With no stored invocations, nothing is parsed and null is returned.
		if (data.getSize() > 0) {
			String request = data.getRequest(0);
			if (request != null) {
				// TODO: detect soap or rest
				try {
					Document doc = XMLUtil.buildDocument(new StringReader(request));
					Element bodyChild = getBodyChild(doc);
					if (bodyChild != null) {
						ret = bodyChild.getLocalName();
					}
					// Example: for root/Body/getQuote this yields "getQuote"; with no Body, a Body
					// without element children, or a null local name, the root name "root" is
					// used.
					if (ret == null) {
						ret = doc.getDocumentElement().getLocalName();
					}
				} catch (IOException e) {
					Logger.getLogger().warn("Failed to read request XML", e);
				} catch (ParserConfigurationException e) {
					Logger.getLogger().error("XML parsing error", e);
				} catch (SAXException e) {
					Logger.getLogger().debug("Request is not well-formed XML", e);
				}
			}
		}
		return ret;
	}
	
	private static Element getBodyChild(Document doc) {
		Element ret = null;
		if (doc != null) {
			Element el = doc.getDocumentElement();
			NodeList nodes = el.getChildNodes();
			Element body = null;
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Only direct children of the root are searched, and the first match wins.
				if (node instanceof Element && StringUtil.equals(node.getLocalName(), BODY)) {
					body = (Element)node;
					break;
				}
			}
			if (body != null) {
				nodes = body.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					// Skips text nodes such as whitespace between tags, taking the first element
					// child.
					if (node instanceof Element) {
						ret = (Element)node;
						break;
					}
				}
			}			
		}
		return ret;
	}
}
