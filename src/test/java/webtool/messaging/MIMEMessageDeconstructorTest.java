/*
 * Checks that MIMEMessageDeconstructor.deconstructResponse splits a multipart/related response
 * into a SOAP envelope and one attachment, both held on a MessagingToolContext. It also checks
 * that a text/xml response is kept whole as the envelope. Each test runs between TestApp.setUp and
 * an exit of the current app.
 */
package webtool.messaging;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.TopBatchContext;

import webtool.app.TestApp;
import webtool.packet.TextUsable;

/**
 * Takes a SOAP response with a MIME attachment apart into its envelope and attachment, and keeps a
 * plain response whole.
 */
public class MIMEMessageDeconstructorTest extends TestCase
{
	public MIMEMessageDeconstructorTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testResponseWithAttachment() throws Exception
	{
		OutputRecorder tool = new OutputRecorder();
		TextUsable usable = new TextUsable("x");
		TopBatchContext top = TopBatchContext.create(tool, usable);
		MessagingToolContext bc = new MessagingToolContext(false, top, null, top, null, tool);
		// Each part ends at the next "--b1" line, and "--b1--" closes the message. The CRLF before
		// a boundary line belongs to the boundary, not the body, so the envelope compares equal to
		// "<env/>". The second part, with its Content-ID, becomes the single attachment.
		String message = "--b1\r\nContent-Type: text/xml\r\n\r\n<env/>\r\n"
			+ "--b1\r\nContent-Type: text/plain\r\nContent-ID: <att>\r\n\r\nattached text\r\n--b1--\r\n";
		MIMEMessageDeconstructor.deconstructResponse(message.getBytes("ISO-8859-1"), bc,
			"multipart/related; type=\"text/xml\"; boundary=b1");
		assertEquals("<env/>", new String(bc.getResponseSOAPEnvelope(), "ISO-8859-1"));
		SOAPMessageWithAttachment soap = (SOAPMessageWithAttachment)bc.getResponseSOAPMessage();
		assertEquals(1, soap.getNumberAttachments());
		assertTrue(new String(soap.getAllAttachments(), "ISO-8859-1").indexOf("attached text") >= 0);

		// The same context is reused; with a non-multipart content type the whole byte array
		// becomes the new envelope.
		MIMEMessageDeconstructor.deconstructResponse("<plain/>".getBytes("ISO-8859-1"), bc, "text/xml");
		assertEquals("<plain/>", new String(bc.getResponseSOAPEnvelope(), "ISO-8859-1"));
	}
}
