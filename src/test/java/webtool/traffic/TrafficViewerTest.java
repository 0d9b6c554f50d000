/*
 * Tests the traffic viewer as a tool fed with named-object traffic records, along with the stub
 * creation data built from its latest test run. Each test swaps in an EmptyApp and forces
 * command-line mode, then restores both afterwards, because the app and the mode are static state.
 * The traffic helper fills the request headers and XML request from its arguments. The end point
 * and response are fixed, so every stub response is <ok/>.
 */
package webtool.traffic;

import static org.junit.Assert.assertEquals;

import com.ellelia.app.App;
import com.ellelia.app.EmptyApp;
import com.ellelia.data.ControlKey;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.CopyUtil;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The traffic viewer keeps the newest test runs of the traffic handed to it, and the last run
 * gives the requests, responses and URL parameters that stubs are made from.
 */
public class TrafficViewerTest {

  private App previous;
  private boolean commandLine;

  @Before
  public void setUp() {
    // Both values are saved before they change so that tearDown can put back whatever was set
    // before this test.
    previous = App.getApp();
    new EmptyApp();
    commandLine = TrafficViewer.runInCommandLine;
    TrafficViewer.runInCommandLine = true;
  }

  @After
  public void tearDown() {
    TrafficViewer.runInCommandLine = commandLine;
    App.setApp(previous);
  }

  @Test
  public void testKeepsNewestRunsForStubCreation() throws Exception {
    TrafficViewer viewer = new TrafficViewer();
    // The assertions show a limit of 5, so six records are applied and the oldest run is dropped.
    // The sixth, with id 5, is the last run and the source of the stub data.
    for (int i = 0; i < TrafficViewer.TEST_RUN_LIMIT + 1; i++) {
      ToolUtil.apply(viewer, traffic("GET /svc?id=" + i + " HTTP/1.1\r\nHost: h\r\n", "<r" + i + "/>"));
    }
    assertEquals(TrafficViewer.TEST_RUN_LIMIT, viewer.getTestRuns().size());

    TrafficViewerStubCreationData data = TrafficViewerStubCreationUtil.getStubCreationData(viewer);
    assertEquals(1, data.getSize());
    assertEquals("<r5/>", data.getRequest(0));
    assertEquals("<ok/>", data.getResponse(0));
    // The operation name equals the request's root element, r5.
    assertEquals("r5", data.getOperationName());
    assertEquals("[id=5]", data.getUrlParams(0).toString());
  }

  @Test
  public void testUrlParamsStayWithTheirInvocation() throws Exception {
    TrafficViewer viewer = new TrafficViewer();
    TestRun run = new TestRun("run", viewer);
    // A parameter in the Referer header is not taken, so this invocation's parameter list stays
    // empty.
    run.addInvocation(key(0), new Invocation(traffic("POST /svc HTTP/1.1\r\nReferer: http://h/?from=x\r\n", "<a/>"), viewer));
    // Both parameters of the request line are kept for this second invocation, and the sig value
    // keeps its trailing '=' signs.
    run.addInvocation(key(1), new Invocation(traffic("GET /svc?sig=YQ==&id=1 HTTP/1.1\r\n", "<b/>"), viewer));
    viewer.getTestRuns().add(run);

    TrafficViewerStubCreationData data = TrafficViewerStubCreationUtil.getStubCreationData(viewer);
    assertEquals("<a/>", data.getRequest(0));
    assertEquals("[]", data.getUrlParams(0).toString());
    assertEquals("<b/>", data.getRequest(1));
    assertEquals(2, data.getUrlParams(1).size());
    assertEquals(true, data.getUrlParams(1).toString().indexOf("YQ==") > 0);
  }

  @Test
  public void testSavedTrafficReadBack() throws Exception {
    TrafficViewer viewer = new TrafficViewer();
    // With saving on, the viewer's test runs travel with a copy made by CopyUtil, and the copy's
    // last run gives the second request.
    viewer.setSaveTraffic(true);
    ToolUtil.apply(viewer, traffic("GET /svc?id=1 HTTP/1.1\r\n", "<first/>"));
    ToolUtil.apply(viewer, traffic("GET /svc?id=2 HTTP/1.1\r\n", "<second/>"));

    TrafficViewer copy = (TrafficViewer)CopyUtil.copy(viewer);
    assertEquals(2, copy.getTestRuns().size());
    assertEquals("<second/>", TrafficViewerStubCreationUtil.getStubCreationData(copy).getRequest(0));
    assertEquals("[id=2]", TrafficViewerStubCreationUtil.getStubCreationData(copy).getUrlParams(0).toString());

    // With saving off, the copy carries no runs.
    viewer.setSaveTraffic(false);
    assertEquals(0, ((TrafficViewer)CopyUtil.copy(viewer)).getTestRuns().size());
  }

  /**
   * Builds the row key that an invocation is stored under in a test run, holding only the row
   * number under "rows".
   */
  private static ControlKey key(int row) {
    TreeMap rows = new TreeMap();
    rows.put("rows", Integer.valueOf(row));
    return new ControlKey(rows);
  }

  /**
   * Only the request headers and request body vary between records. The end point and the response
   * side are the same for every record.
   */
  private static NamedObjectUsable traffic(String requestHeaders, String request) {
    NamedObjectUsable traffic = new NamedObjectUsable();
    traffic.put("End Point", "http://h/svc");
    traffic.put("Request HTTP Headers", requestHeaders);
    traffic.put("XML Request", request);
    traffic.put("Response HTTP Headers", "HTTP/1.1 200 OK\r\n");
    traffic.put("XML Response", "<ok/>");
    return traffic;
  }
}
