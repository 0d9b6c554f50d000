/*
 * Checks HttpUtil's body and response-head extraction against stored expected text. Each test
 * lists an input traffic directory and an expected-output directory under the build root, sorts
 * both, and compares the i-th input's extracted part with the i-th expected file, so matching
 * names must sort to the same position in both directories.
 */
package webtool.messaging;

import com.ellelia.file.FileUtil;
import com.ellelia.net.HttpUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Arrays;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

/**
 * Provide TestCase for MessagingOutputProvider.
 */
public class MessagingOutputProviderTest extends TestCase {

    /**
     * Input traffic shared by both tests; each file here is run through extractBody and
     * extractResponseHead.
     */
    public static final String NL_TRAFFIC_DIR = "tests" + File.separator + "soaptest" + File.separator + "messaging" + File.separator
            + "traffic" + File.separator + "junit" + File.separator + "input";

    public static final String NL_EXPECTED_TRAFFIC_DIR = "tests" + File.separator + "soaptest" + File.separator + "messaging"
            + File.separator + "traffic" + File.separator + "junit" + File.separator + "ExtractBody" + File.separator + "expected";

    public static final String NL_EXPECTED_HEADER_DIR = "tests" + File.separator + "soaptest" + File.separator + "messaging"
            + File.separator + "traffic" + File.separator + "junit" + File.separator + "ExtractResponseHead" + File.separator + "expected";

    public MessagingOutputProviderTest(String name) {
        super(name);
    }

    public void testExtractBody() throws Exception {

        File bldRoot = FileUtil.findBLDROOT();
        File[] traffic = getFiles(new File(bldRoot, NL_TRAFFIC_DIR));
        File[] expectedTraffic = getFiles(new File(bldRoot, NL_EXPECTED_TRAFFIC_DIR));

        assertNotNull("traffic is null", traffic);
        assertNotNull("expectedTraffic is null", expectedTraffic);

        // The loop is bounded by the input count, so the expected directory needs at least as many
        // entries. An index where either entry is not a plain file, such as a subdirectory, is
        // skipped rather than failed.
        for (int i = 0; i < traffic.length; i++) {
            if (traffic[i].isFile() && expectedTraffic[i].isFile()) {
                String content = WebtoolCommonUtil.getContents(traffic[i]);
                String expectedBody = WebtoolCommonUtil.getContents(expectedTraffic[i]);

                // strip body from content
                String body = HttpUtil.extractBody(content);
                assertEquals(body, expectedBody);
            }
        }
    }

    /**
     * Test extracting response headers
     * @throws Exception if test fails
     */
    public void testExtractResponseHead() throws Exception {
        File bldRoot = FileUtil.findBLDROOT();
        File[] traffic = getFiles(new File(bldRoot, NL_TRAFFIC_DIR));
        File[] headers = getFiles(new File(bldRoot, NL_EXPECTED_HEADER_DIR));

        assertNotNull("traffic is null", traffic);
        assertNotNull("headers is null", headers);

        // The same index pairing as testExtractBody applies, with the header directory in place of
        // the body directory.
        for (int i = 0; i < traffic.length; i++) {
            if (traffic[i].isFile() && headers[i].isFile()) {
                String content = WebtoolCommonUtil.getContents(traffic[i]);
                String expectedHeader = WebtoolCommonUtil.getContents(headers[i]);

                // strip headers from content
                String header = HttpUtil.extractResponseHead(content);
                assertEquals(header, expectedHeader);
            }
        }
    }

    /**
     * Returns null when the path is not a directory, which the callers' assertNotNull checks turn
     * into a failure. Sorting uses File's pathname order, which is what lines up input and
     * expected files by name.
     */
    private static File[] getFiles(File file) {
        File[] fileList = null;
        if (file.isDirectory()) {
            fileList = file.listFiles();
            Arrays.sort(fileList);
        }

        return fileList;
    }

    public static Test suite() {
        return new TestSuite(MessagingOutputProviderTest.class);
    }

    public static void main(String[] args) {
        start(MessagingOutputProviderTest.class, args);
    }
}
