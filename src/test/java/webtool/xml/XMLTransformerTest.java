/*
 * Runs XMLTransformer over a fixed order document and reads the text it hands to an attached
 * recorder. The tests cover an alteration applied before extraction, extracts that find nothing,
 * canonical output of a namespaced element, and results wrapped as XML. transform attaches the
 * recorder, applies the tool, and detaches the recorder before reading the output.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolUtil;

import webtool.app.TestApp;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;

/**
 * Alters XML by XPath, then extracts values by XPath, as plain text, as XML or canonicalized.
 */
public class XMLTransformerTest extends TestCase
{
	private static final String DOC = "<order xmlns:p='urn:p'><item id='1'>a</item><item id='2'>b</item><note/><p:x/></order>";

	public XMLTransformerTest(String name)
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

	/**
	 * Runs the transformer over the document and answers the text it handed on.
	 */
	private String transform(XMLTransformer tool) throws Exception
	{
		OutputRecorder recorder = new OutputRecorder();
		assertTrue(recorder.attach(tool));
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, DOC, MIMEType.TEXT_XML);
		doc.setIdentifier("order.xml");
		assertTrue(ToolUtil.apply(tool, doc));
		recorder.detach();
		return ((TextUsable)recorder.getToolUsable()).getText();
	}

	public void testAlterThenExtract() throws Exception
	{
		XMLTransformer tool = new XMLTransformer();
		// The alteration puts "hi" into the note element, and the later extract of note shows it,
		// so alterations take effect before extracts.
		tool.addSelectedAlter(new SelectedAlterXPath("/order/note", 1, 2, "hi"));
		tool.addSelectedExtract(new SelectedXPath("/order/item[1]", 0, 1));
		tool.addSelectedExtract(new SelectedXPath("/order/note", 1, 1));
		// Results are joined by newlines. A second argument of 0 gives the text ("a" for item 1),
		// and 1 gives the element markup, here the altered note.
		assertEquals("a\n<note>hi</note>", transform(tool));
	}

	public void testMissingPathAndCanonicalOutput() throws Exception
	{
		XMLTransformer tool = new XMLTransformer();
		tool.addSelectedExtract(new SelectedXPath("/order/item[@id='2']", 0, 1));
		tool.addSelectedExtract(new SelectedXPath("/order/none", 0, 1));
		tool.addSelectedExtract(new SelectedXPath("/order/gone", 0, 1));
		// Each extract gives one line, and an extract with no match gives a line that ends in its
		// path with /text() added.
		String[] lines = transform(tool).split("\n");
		assertEquals(3, lines.length);
		assertEquals("b", lines[0]);
		assertTrue(lines[1], lines[1].endsWith(" /order/none/text()"));
		assertTrue(lines[2], lines[2].endsWith(" /order/gone/text()"));

		tool = new XMLTransformer();
		tool.setCanonicalizeOutput(true);
		tool.addSelectedExtract(new SelectedXPath("/order/*[local-name()='x']", 1, 1));
		// Canonical output writes the empty element with separate start and end tags and keeps its
		// namespace declaration.
		assertEquals("<p:x xmlns:p=\"urn:p\"></p:x>", transform(tool));
	}

	public void testShowAsXML() throws Exception
	{
		XMLTransformer tool = new XMLTransformer();
		tool.setShowAsXML(true);
		tool.addSelectedExtract(new SelectedXPath("/order/item[2]/@id", 0, 1));
		tool.addSelectedExtract(new SelectedXPath("/order/item[1]", 0, 1));
		tool.addSelectedExtract(new SelectedXPath("/order/note", 1, 1));
		// Results are wrapped in a root element. The attribute extract is named id after its
		// attribute, the second extract, which has no name of its own, becomes extracted_value-2,
		// and the markup of the note element is escaped as text.
		assertEquals("<root>\n  <id>2</id>\n  <extracted_value-2>a</extracted_value-2>\n  <note>&lt;note/&gt;</note>\n</root>",
			transform(tool));
	}
}
