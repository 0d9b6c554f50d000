/*
 * Checks that NodeDictionary reads a dictionary XML file into groups, nodes and typed properties,
 * MIME types, an enforcer element and an auto-creation flag. It also checks that DictionaryServer
 * lists the dictionaries of a folder by family. Each file is written into a temporary folder with
 * write before it is read. XML_DICTIONARY is public because RuleTest builds its rules on the
 * Element and Text nodes.
 */
package wizard.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NodeDictionaryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Element has a string Name, node-typed Body and Next, and a number Count; Text has only a
	 * Body.
	 */
	public static final String XML_DICTIONARY =
		"<Dictionary name='XML' family='Web' allXML='true'>"
		+ "<MIMEType>text/xml</MIMEType><MIMEType>application/xml</MIMEType>"
		+ "<Group name='Elements'>"
		+ "<Node name='Element'><Property name='Name'/><Property name='Body' type='node'/>"
		+ "<Property name='Count' type='number'/><Property name='Next' type='node'/></Node>"
		+ "<Node name='Text'><Property name='Body'/></Node>"
		+ "</Group>"
		+ "<AutoCreator class='no.such.Creator'/>"
		+ "<Enforcer><Parser name='some.Parser'/></Enforcer>"
		+ "</Dictionary>";

	/**
	 * Writes in UTF-8 and closes the writer before returning, so the file is complete when it is
	 * read.
	 */
	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void readsDictionaryAndServesItByFamily() throws Exception {
		File f = write(tmp.getRoot(), "XML.cwd", XML_DICTIONARY);
		write(tmp.getRoot(), "Other.cwd", "<Dictionary name='Other' family='Other'/>");
		NodeDictionary d = NodeDictionary.readFile(f);

		// The first listed MIMEType is the default.
		assertEquals("text/xml", d.getDefaultMIMEType());
		assertTrue(d.appliesToAllXML());
		assertTrue(d.lookup("Elements") instanceof GroupNode);
		Node element = (Node)d.lookup("Element");
		assertTrue(element.findIgnoreCase("body") instanceof NodeProperty);
		assertEquals(Property.NUMBER, element.find("Count").getType());
		// find matches case exactly, so count gives null, while findIgnoreCase above finds Body
		// from body.
		assertNull(element.find("count"));
		assertEquals(1, d.getEnforcerElement().getElementsByTagName("Parser").getLength());
		assertTrue(NodeDictionary.supportsAutoCreation(f));

		// The server scans the folder holding both files: the Web family lists only XML, Other is
		// served by name but has no nodes, and an unknown name gives null.
		DictionaryServer server = new DictionaryServer(tmp.getRoot());
		assertEquals(1, server.getDictionaryList("Web").size());
		assertEquals("XML", server.getDictionaryList("Web").elementAt(0));
		assertTrue(server.getDictionary("Other").isEmpty());
		assertNull(server.getDictionary("Missing"));
	}

	@Test(expected = DictionaryReadingException.class)
	public void rejectsFileThatIsNoDictionary() throws Exception {
		// Well-formed XML whose root is not Dictionary is refused with DictionaryReadingException.
		NodeDictionary.readFile(write(tmp.getRoot(), "Bad.cwd", "<Rule/>"));
	}

	@Test
	public void unreadableFileSupportsNoAutoCreation() throws Exception {
		// An unclosed root cannot be read, and the answer is false rather than an exception.
		assertFalse(NodeDictionary.supportsAutoCreation(write(tmp.getRoot(), "Broken.cwd", "<Dictionary>")));
	}
}
