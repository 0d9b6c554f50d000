/*
 * Fills three XPath tools (the transformer, the data source tool and the assertion tool) with the
 * same two extracts, one alteration and canonical output. Each tool is then copied with CopyUtil,
 * and the copy must equal the original. Each copy is also checked for one setting of its own: the
 * transformer's show-as-XML flag and second XPath, the data source tool's column name, and the
 * assertion tool's alteration count.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import webtool.app.TestApp;
import webtool.test.TestSuite;
import webtool.xml.assertion.XMLAssertionTool;

/**
 * The XPath tools keep their XPaths, alterations and settings when saved and opened again.
 */
public class XMLOutputToolTest extends TestCase
{
	public XMLOutputToolTest(String name)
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

	private static void fill(XMLOutputTool tool)
	{
		tool.addSelectedExtract(new SelectedXPath("/order/id", 0, 1), "id");
		tool.addSelectedExtract(new SelectedXPath("/order/item", 1, 1), "item");
		tool.addSelectedAlter(new SelectedAlterXPath("/order/note", 1, 0, "more"));
		tool.setCanonicalizeOutput(true);
	}

	public void testToolsSurviveSaveAndOpen() throws Exception
	{
		XMLTransformer transformer = new XMLTransformer();
		fill(transformer);
		transformer.setShowAsXML(true);
		XMLTransformer transformerCopy = (XMLTransformer)CopyUtil.copy(transformer);
		assertEquals(transformer, transformerCopy);
		assertTrue(transformerCopy.getShowAsXML());
		assertEquals("/order/item", transformerCopy.getSelectedXPath(1).getXPath());

		XMLtoDataSource bank = new XMLtoDataSource();
		// The data source tool is added to a test suite before it is filled.
		new TestSuite().addTool(bank);
		fill(bank);
		XMLtoDataSource bankCopy = (XMLtoDataSource)CopyUtil.copy(bank);
		assertEquals(bank, bankCopy);
		// The second column must keep its custom name through the copy.
		assertEquals(bank.getWritableColumn(1).getCustomName(), bankCopy.getWritableColumn(1).getCustomName());

		XMLAssertionTool assertor = new XMLAssertionTool();
		fill(assertor);
		XMLAssertionTool assertorCopy = (XMLAssertionTool)CopyUtil.copy(assertor);
		assertEquals(assertor, assertorCopy);
		assertEquals(1, assertorCopy.getAlterPathsSize());
	}
}
