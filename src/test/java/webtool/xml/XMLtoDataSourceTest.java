/*
 * Checks that XMLtoDataSource, once added to a suite, turns each selected XPath into a named
 * column that can be read back from the top batch context. It also checks that the tool records
 * one error message for each XPath that matches nothing. Each test runs one batch by hand in the
 * tool's order: beginBatch, apply, isSuccess, endBatch. Values and errors are read only after
 * that. setUp starts the test application and tearDown exits it around every test.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.test.TestSuite;
import webtool.tool.ErrorOutputBatchContext;

/**
 * The XML data bank hands the values its XPaths select to the suite as column values, and reports
 * the XPaths that select nothing.
 */
public class XMLtoDataSourceTest extends TestCase
{
	public XMLtoDataSourceTest(String name)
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

	public void testValuesAreExtractedIntoColumns() throws Exception
	{
		XMLtoDataSource tool = new XMLtoDataSource();
		new TestSuite().addTool(tool);
		assertTrue(tool.addSelectedExtract(new SelectedXPath("/order/id", 0, 1), "id"));
		// The attribute filter picks the second item, so the sku column must read B and not A.
		assertTrue(tool.addSelectedExtract(new SelectedXPath("/order/item[@n='2']/@sku", 0, 1), "sku"));
		// This XPath matches no node, so its column is the one case with nothing to extract.
		assertTrue(tool.addSelectedExtract(new SelectedXPath("/order/none", 0, 1), "none"));
		TextUsable response = new TextUsable("<order><id>77</id><item n='1' sku='A'/><item n='2' sku='B'/></order>");
		response.setType(MIMEType.TEXT_XML);
		TopBatchContext top = TopBatchContext.create(tool, response);
		BatchContext bc = tool.beginBatch(new SingleBatch(response), false, 0, top, null, top);
		// apply runs inside the batch that beginBatch opened, and its success flag goes to
		// endBatch before any value or error is read.
		tool.endBatch(bc, top, tool.isSuccess(tool.apply(response, bc, top)));
		assertEquals("77", top.getVirtualValue("id", bc));
		assertEquals("B", top.getVirtualValue("sku", bc));
		// A column whose XPath found nothing reads as null, not as an empty string.
		assertNull(top.getVirtualValue("none", bc));
		Vector errors = ((ErrorOutputBatchContext)bc).getErrorMessages();
		assertEquals(1, errors.size());
		// With a third constructor argument of 1, the reported XPath ends with /text() after the
		// one given, whereas the second test's XPath is reported as given.
		assertTrue(((ErrorContext)errors.elementAt(0)).getMessage().endsWith(" /order/none/text()"));
	}

	/** A loose XPath that matches nothing is reported even after an earlier loose XPath matched. */
	public void testLooseXPathMissingAfterAMatch() throws Exception
	{
		XMLtoDataSource tool = new XMLtoDataSource();
		new TestSuite().addTool(tool);
		// Both XPaths here take 0 as their third argument, so the first one matching must not hide
		// the miss of the second.
		assertTrue(tool.addSelectedExtract(new SelectedXPath("/order/id", 0, 0), "id"));
		assertTrue(tool.addSelectedExtract(new SelectedXPath("/order/none", 0, 0), "none"));
		TextUsable response = new TextUsable("<order><id>77</id></order>");
		response.setType(MIMEType.TEXT_XML);
		TopBatchContext top = TopBatchContext.create(tool, response);
		BatchContext bc = tool.beginBatch(new SingleBatch(response), false, 0, top, null, top);
		tool.endBatch(bc, top, tool.isSuccess(tool.apply(response, bc, top)));
		assertEquals("77", top.getVirtualValue("id", bc));
		assertNull(top.getVirtualValue("none", bc));
		Vector errors = ((ErrorOutputBatchContext)bc).getErrorMessages();
		// The joined error list is the failure message, so an unexpected count shows every
		// recorded error.
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(((ErrorContext)errors.elementAt(0)).getMessage().endsWith(" /order/none"));
	}
}
