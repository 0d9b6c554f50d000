package webtool.app;

import com.ellelia.api.UserMethodException;
import com.ellelia.remote.APITestMessage;
import com.ellelia.remote.TestMessageContainer;
import com.ellelia.test.TestCase;

import java.util.Vector;

import webtool.xml.XMLValidator;

/**
 * Runs tools and commands through the service facade and reads back the messages they report.
 */
public class WebtoolServiceTest extends TestCase {

    private TestApp app;

    public WebtoolServiceTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        app.addTool(new XMLValidator());
    }

    protected void tearDown() throws Exception {
        app.exit();
        app = null;
        super.tearDown();
    }

    /** A named tool runs on the text given, and its errors come back with their resource and category. */
    public void testRunTool() throws Exception {
        WebtoolService service = new WebtoolService();
        Vector messages = service.runTool("Check XML", "<a><b></a>", "text/xml", "page.xml").getMessages();
        APITestMessage last = (APITestMessage)messages.lastElement();
        assertTrue(last.getMessage(), last.getMessage().indexOf("</b>") > 0);
        assertTrue(last.getResource().endsWith("page.xml"));
        assertEquals("static_analysis", last.getCategory());
        try {
            service.runTool("No such tool", "<a/>", "text/xml", "page.xml");
            fail("an unknown tool ran");
        } catch (UserMethodException e) {
            assertEquals("Tool: No such tool", e.getMessage());
        }
    }

    /** A command's errors are taken from the top result window, which is then closed. */
    public void testExecute() throws Exception {
        WebtoolService service = new WebtoolService();
        service.runTool("Check XML", "<a><b></a>", "text/xml", "page.xml");
        TestMessageContainer result = service.execute("setoption MaximumBatch 3");
        assertFalse(result.getMessages().isEmpty());
        assertEquals("Integration", ((APITestMessage)result.getMessages().get(0)).getCategory());
        assertTrue(service.execute("setoption MaximumBatch 3").getMessages().isEmpty());
    }
}
