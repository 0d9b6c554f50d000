package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.test.TestSuite;

/**
 * The text data bank takes the value that stands where the sample value stood in a response and
 * hands it to the suite as a column value.
 */
public class TextDataBankToolTest extends TestCase
{
	public TextDataBankToolTest(String name)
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

	public void testValueIsExtractedIntoColumn() throws Exception
	{
		TextDataBankTool tool = new TextDataBankTool();
		new TestSuite().addTool(tool);
		tool.addNewExtraction("968", "<a href=\"next.jsp?id=968\">next page</a>", "id");
		TextUsable response = new TextUsable("<p>hits</p><a href=\"next.jsp?id=1234\">next page</a>");
		TopBatchContext top = TopBatchContext.create(tool, response);
		com.ellelia.tool.BatchContext bc = tool.beginBatch(new SingleBatch(response), false, 0, top, null, top);
		assertTrue(tool.endBatch(bc, top, tool.isSuccess(tool.apply(response, bc, top))));
		assertEquals("1234", top.getVirtualValue("id", bc));
	}
}
