/*
 * Checks the XML validator against several sources: a schema named in the document, a named schema
 * that is missing, a DTD found through the public-identifier map, a local DTD edited between
 * checks, and a schema chosen from the preferences by namespace. It also checks that the tool's
 * settings survive a copy. check drives one batch by hand with beginBatch, isSuccess and endBatch,
 * and answers the batch's error messages after asserting that success matches an empty list. Some
 * tests use the application's own validator, looked up through TestApp, and others use a new
 * XMLValidator.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.CopyUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolPreferences;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Checks XML against the schema it or the preferences name or the DTD it declares, and for
 * well-formedness alone.
 */
public class XMLValidatorTest extends TestCase
{
	public XMLValidatorTest(String name)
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
	 * Runs the tool over the document and answers the errors it reported.
	 */
	private Vector check(XMLValidator tool, String xml) throws Exception
	{
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, xml, MIMEType.TEXT_XML);
		doc.setIdentifier("doc.xml");
		TopBatchContext top = TopBatchContext.create(tool, doc);
		// The context is cast to ErrorOutputBatchContext so its error messages can be read after
		// endBatch.
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(doc), false, 0, top, null, top);
		boolean success = ToolUtil.isSuccess(tool, doc, bc, top);
		tool.endBatch(bc, top, success);
		Vector errors = bc.getErrorMessages();
		// Success and an empty error list must agree, and the error list is used as the failure
		// message.
		assertEquals(errors.toString(), errors.isEmpty(), success);
		return errors;
	}

	public void testSchemaValidation() throws Exception
	{
		File xsd = File.createTempFile("order", ".xsd");
		xsd.deleteOnExit();
		FileWriter w = new FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='qty' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		String head = "<order xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='"
			+ xsd.toURI() + "'>\n";
		// the program's own Check XML, as it starts
		XMLValidator tool = (XMLValidator)((TestApp)App.getApp()).lookupTool(XMLValidator.class);
		assertEquals(0, check(tool, head + "<qty>3</qty></order>").size());
		Vector errors = check(tool, head + "<qty>three</qty></order>");
		assertTrue(errors.size() > 0);
		ValidationError error = (ValidationError)errors.elementAt(0);
		assertEquals(2, error.getLine());
		// The message must contain the bad value "three" and must not begin with "cvc-".
		assertTrue(error.getMessage(), error.getMessage().indexOf("three") >= 0);
		assertFalse(error.getMessage().startsWith("cvc-"));
	}

	/** A schema that the document names and that is not there is reported, as with the schema setting on. */
	public void testSchemaNotThere() throws Exception
	{
		XMLValidator tool = (XMLValidator)((TestApp)App.getApp()).lookupTool(XMLValidator.class);
		String xml = "<order xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
			+ " xsi:noNamespaceSchemaLocation='nothere.xsd'>\n<qty>three</qty></order>";
		// With the tool's default settings, the missing nothere.xsd is reported by name.
		Vector errors = check(tool, xml);
		assertTrue(errors.toString(), errors.size() > 0);
		assertTrue(errors.toString(), ((ValidationError)errors.elementAt(0)).getMessage().indexOf("nothere.xsd") >= 0);
		// With the schema setting on, the same document gives exactly one error. The finally block
		// turns the setting off again because this is the application's shared tool, and the
		// change would otherwise carry into later tests.
		tool.setUseSchemaWithDTD(true);
		try {
			assertEquals(1, check(tool, xml).size());
		} finally {
			tool.setUseSchemaWithDTD(false);
		}
	}

	public void testDTDAndWellFormedness() throws Exception
	{
		File dtd = File.createTempFile("doc", ".dtd");
		dtd.deleteOnExit();
		FileWriter w = new FileWriter(dtd);
		w.write("<!ELEMENT a (b)><!ELEMENT b EMPTY>");
		w.close();
		// The XML identifiers name the DTD's file; its system id leads nowhere.
		((WebtoolPreferences)App.getApp().getPreferences()).getCompleteIdentifierMap().put("-//T//A", dtd.toURI().toString());
		String doc = "<!DOCTYPE a PUBLIC '-//T//A' 'http://127.0.0.1:1/a.dtd'>\n<a><c/></a>";
		XMLValidator tool = new XMLValidator();
		// With b in place of c the document fits the DTD, with c it does not, and without a
		// DOCTYPE there is nothing to validate against, so no error is given.
		assertEquals(0, check(tool, doc.replace("<c/>", "<b/>")).size());
		assertTrue(check(tool, doc).size() > 0);
		assertEquals(0, check(tool, "<a><c/></a>").size());

		tool.setValidate(false);
		assertEquals(0, check(tool, doc).size());
		Vector errors = check(tool, "<a>\n<c></a>");
		assertEquals(1, errors.size());
		assertEquals(2, ((ValidationError)errors.elementAt(0)).getLine());
	}

	/** A local DTD is read again at each check, so an edit to it counts at once. */
	public void testEditedLocalDTD() throws Exception
	{
		File dtd = File.createTempFile("note", ".dtd");
		dtd.deleteOnExit();
		FileWriter w = new FileWriter(dtd);
		w.write("<!ELEMENT a (b)><!ELEMENT b EMPTY>");
		w.close();
		String doc = "<!DOCTYPE a SYSTEM '" + dtd.toURI() + "'>\n<a><c/></a>";
		XMLValidator tool = (XMLValidator)((TestApp)App.getApp()).lookupTool(XMLValidator.class);
		// The DTD first requires b, so a document whose a holds c is invalid. Once the DTD is
		// rewritten to require c, the same document passes on the next check.
		assertTrue(check(tool, doc).size() > 0);
		w = new FileWriter(dtd);
		w.write("<!ELEMENT a (c)><!ELEMENT c EMPTY>");
		w.close();
		assertEquals(0, check(tool, doc).size());
	}

	public void testSchemaNamedInPreferences() throws Exception
	{
		File xsd = File.createTempFile("order", ".xsd");
		xsd.deleteOnExit();
		FileWriter w = new FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:o' elementFormDefault='qualified'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='qty' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		// The preferences pair namespace urn:o with the schema file, and with setUseSchemaWithDTD
		// on, a document that names no schema is checked against it.
		AppPreferenceProvider.getSchemaPreferenceProvider().putSchemaLocationPairs("urn:o", xsd.toURI().toString());
		XMLValidator tool = new XMLValidator();
		tool.setUseSchemaWithDTD(true);
		assertEquals(0, check(tool, "<order xmlns='urn:o'><qty>3</qty></order>").size());
		assertTrue(check(tool, "<order xmlns='urn:o'><qty>three</qty></order>").size() > 0);
	}

	public void testSettingsSurviveSaveAndOpen() throws Exception
	{
		XMLValidator tool = new XMLValidator();
		tool.setUseSchemaWithDTD(true);
		tool.setShowMessages(true);
		tool.addNamespaceToSkipValidation("urn:skip");
		// The copy made by CopyUtil must equal the original and keep both flags. A default
		// validator must not equal the original, so equals takes these settings into account.
		XMLValidator copy = (XMLValidator)CopyUtil.copy(tool);
		assertEquals(tool, copy);
		assertTrue(copy.getUseSchemaWithDTD());
		assertTrue(copy.getShowMessages());
		assertFalse(copy.equals(new XMLValidator()));
	}
}
