package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Beautifies well-formed XML into its source output, and reports malformed XML with its line.
 */
public class XMLBeautifierTest extends TestCase
{
	public XMLBeautifierTest(String name)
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

	public void testBeautifyAndReportMalformed() throws Exception
	{
		XMLBeautifier tool = new XMLBeautifier();
		Iterator providers = tool.getOutputProviders();
		// The first provider is skipped, and the recorder attaches to the second, whose text the
		// test reads as the beautified output.
		providers.next();
		OutputRecorder recorder = new OutputRecorder();
		assertTrue(recorder.attach((com.ellelia.tool.OutputProvider)providers.next()));
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, "<a><b  x='1'>text</b></a>", MIMEType.TEXT_XML);
		doc.setIdentifier("good.xml");
		assertTrue(ToolUtil.apply(tool, doc));
		String out = ((TextUsable)recorder.getToolUsable()).getText();
		// The input has two spaces and single quotes around the attribute, so the output must have
		// one space and double quotes.
		assertTrue(out, out.indexOf("<b x=\"1\">text</b>") >= 0);

		SourceProvidingTextUsable bad = new SourceProvidingTextUsable(null, "<a>\n<b></a>", MIMEType.TEXT_XML);
		bad.setIdentifier("bad.xml");
		TopBatchContext top = TopBatchContext.create(tool, bad);
		// beginBatch, isSuccess and endBatch are called in order by hand, so that the batch
		// context's error messages can be read after the run.
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(bad), false, 0, top, null, top);
		assertFalse(ToolUtil.isSuccess(tool, bad, bc, top));
		tool.endBatch(bc, top, false);
		Vector errors = bc.getErrorMessages();
		assertEquals(1, errors.size());
		assertEquals(2, ((ValidationError)errors.elementAt(0)).getLine());
	}
}
