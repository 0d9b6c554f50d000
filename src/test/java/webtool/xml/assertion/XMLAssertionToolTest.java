/*
 * Checks XMLAssertionTool against a small order document. With only a matching XPath,
 * ToolUtil.apply succeeds on its own. After an XPath that finds nothing is added, a batch run by
 * hand fails and leaves exactly one error naming that XPath.
 */
package webtool.xml.assertion;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.xml.SelectedXPath;

/**
 * The XML assertor passes XML where each of its XPaths finds a node, and reports each that finds none.
 */
public class XMLAssertionToolTest extends TestCase
{
	public XMLAssertionToolTest(String name)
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

	public void testMissingXPathFails() throws Exception
	{
		XMLAssertionTool tool = new XMLAssertionTool();
		tool.addSelectedExtract(new SelectedXPath("/order/item[@id='1']", 1, 1));
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, "<order><item id='1'/></order>", MIMEType.TEXT_XML);
		doc.setIdentifier("order.xml");
		assertTrue(ToolUtil.apply(tool, doc));

		// The first XPath stays in place, so the same document now fails only because /order/total
		// is absent.
		tool.addSelectedExtract(new SelectedXPath("/order/total", 1, 1));
		TopBatchContext top = TopBatchContext.create(tool, doc);
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(doc), false, 0, top, null, top);
		// ToolUtil.isSuccess judges the document inside the open batch, and endBatch hands back
		// that failure as false.
		assertFalse(tool.endBatch(bc, top, ToolUtil.isSuccess(tool, doc, bc, top)));
		Vector errors = bc.getErrorMessages();
		assertEquals(1, errors.size());
		assertTrue(((ErrorContext)errors.elementAt(0)).getMessage().endsWith(" /order/total"));
	}
}
