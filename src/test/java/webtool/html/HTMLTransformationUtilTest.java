/*
 * Tests HTMLTransformationUtil. They check that parseDocumentSource turns escaped ampersands,
 * reserved entities and other named entities into the right DOM text, parses a fixture file, and
 * gives checkbox and radio inputs a checked attribute. They also check that transformToXHTML
 * cleans misnested tags without adding any result windows. The private transformToXHTML helper
 * reads a string into HTMLData, transforms it in place and returns the resulting text, so tests
 * can run it before parsing.
 */
package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.io.StringReader;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webtool.app.TestApp;

/**
 * Test case.
 */
public class HTMLTransformationUtilTest extends TestCase
{

    public HTMLTransformationUtilTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testEncodingAmpersand()
    {
        // "&amp;" is passed through and decoded by the parser, so the text reads with a single
        // '&'.
        String testHtml = "<html><H2 id=\"testAmp\" class=\"navLink\">Formal &amp; Tuxedo Shoes</H2></html>";
        Document doc = HTMLTransformationUtil.parseDocumentSource(testHtml);
        assertNotNull(doc);
        String encodingResult = doc.getElementById("testAmp").getTextContent();
        assertEquals("Encoding HTML with Ampersand Failed.", "Formal & Tuxedo Shoes", encodingResult);
    }

    public void testEncodingReservedEntities()
    {
    	String testHTML = "<html><H2 id=\"testNode\" class=\"navLink\">&lt;--Watch This--&gt;</H2></html>";
    	Document doc = HTMLTransformationUtil.parseDocumentSource(testHTML);
        assertNotNull(doc);
        String encodingResult = doc.getElementById("testNode").getTextContent();
        assertEquals("Encoding HTML with Reserved Entity Failed.", "<--Watch This-->", encodingResult);

        testHTML = "<html><H2 id=\"testNode\" class=\"navLink\">Hello&apos;s World</H2></html>";
    	doc = HTMLTransformationUtil.parseDocumentSource(testHTML);
        assertNotNull(doc);
        encodingResult = doc.getElementById("testNode").getTextContent();
        assertEquals("Encoding HTML with Reserved Entity Failed.", "Hello's World", encodingResult);
        
        testHTML = "<html><H2 id=\"testNode\" class=\"navLink\">&quot;Quote the Raven...&quot;</H2></html>";
    	doc = HTMLTransformationUtil.parseDocumentSource(testHTML);
        assertNotNull(doc);
        encodingResult = doc.getElementById("testNode").getTextContent();
        assertEquals("Encoding HTML with Reserved Entity Failed.", "\"Quote the Raven...\"", encodingResult);        
    }
    
    public void testEncodingUnreservedEntity()
    {
    	String testHTML = "<html><H2 id=\"testAmp\" class=\"navLink\">Formal &copy; Tuxedo Shoes</H2></html>";
        Document doc = HTMLTransformationUtil.parseDocumentSource(testHTML);
        assertNotNull(doc);
        // Code point 169 is the character expected for the &copy; entity once it has been
        // rewritten and parsed.
        char[] data = {(char) 169};
        String tester = new String(data);
        assertEquals("Here's the results", "Formal " + tester + " Tuxedo Shoes", doc.getElementById("testAmp").getTextContent());
    }
    
    public void testParseDocumentSource() throws Exception
    {
        String source = FileUtil.getContents(getFile("test.html"));
        // An empty read fails with an explicit message instead of passing empty text to the
        // parser.
        if(source.length() == 0)
            fail("no source was read");
        else
        {
            Document doc = HTMLTransformationUtil.parseDocumentSource(source);
            assertNotNull(doc);
            NodeList list = doc.getElementsByTagName("p");
            // The fixture is expected to contain exactly one p element.
            assertTrue("Document is incorrect", list.getLength() == 1);
        }
    }

    public void testTransformToXHTML() throws Throwable
    {
        // The application is started with -genreport and is always exited in the finally block, so
        // later tests start without it.
        TestApp app = TestApp.setUp(this, 
            new String[] {"-genreport"});

        try {
            // The span and div tags overlap; after cleanup with error reporting off, the result
            // window manager must still be empty.
            String html = "<div><span></div><div></div></span>";
            transformToXHTML(html);
            ResultWindowManager manager =
                AppFeatureProvider.getAppFeature(ResultWindowManager.class);
            assertEquals(0, manager.size());
        } finally {
            app.exit();
        }
    }

    public void testCheckedAttributePresent() throws Throwable
    {
    	String source = "<html><input TYPE='CHECKBOX'/></html>";
    	// An unchecked checkbox must still come back with checked="false", and the TYPE attribute
    	// name is written in uppercase here on purpose.
    	assertCheckedAttribute(source, false);
    	
    	source = "<html><input type='checkbox' checked='true'/></html>";
    	assertCheckedAttribute(source, true);
    	
    	source = "<html><input type='checkbox' CHECKED='false'/></html>";
    	// The uppercase CHECKED name must still be found under the lowercase name checked.
    	assertCheckedAttribute(source, false);
    	
    	// The bare attribute is passed through transformToXHTML before parsing, and the result
    	// must read as checked="true".
    	source = "<html><input type='checkbox' checked /></html>";
    	source = transformToXHTML(source);
    	assertCheckedAttribute(source, true);

    	source = "<html><input TYPE='RADIO'/></html>";
    	assertCheckedAttribute(source, false);
    	
    	source = "<html><input type='radio' checked='true'/></html>";
    	assertCheckedAttribute(source, true);
    	
    	source = "<html><input type='radio' checked='false'/></html>";
    	assertCheckedAttribute(source, false);
    	
    	source = "<html><input type='radio' checked /></html>";
    	source = transformToXHTML(source);
    	assertCheckedAttribute(source, true);

    	// Inputs that are neither checkboxes nor radios must have no checked attribute at all.
    	source = "<html><input type='text'/></html>";
    	Element input = getInput(source);
    	assertFalse("No 'checked' attribute should be present.", input.hasAttribute("checked"));
    }

	/**
	 * The attribute must be present, and its value must be exactly "true" or "false".
	 */
	private void assertCheckedAttribute(String source, boolean checkedValue) {
		Element input = getInput(source);
    	assertTrue("A 'checked' attribute should be present.", input.hasAttribute("checked"));
    	assertEquals(String.valueOf(checkedValue), input.getAttribute("checked"));
	}

	/**
	 * Each source must parse and contain exactly one input element.
	 */
	private Element getInput(String source) {
		Document doc = HTMLTransformationUtil.parseDocumentSource(source);
		assertNotNull(doc);
		NodeList nodes = doc.getElementsByTagName("input");
		assertEquals(1, nodes.getLength());
		return (Element) nodes.item(0);
	}

    private static String transformToXHTML(String html) throws Throwable
    {
        HTMLDataReader reader = HTMLDataReader.getReader(null);
        HTMLData data = reader.parse(new StringReader(html), null);
        HTMLTransformationUtil.transformToXHTML(data);
        // Returns the HTML text as rewritten in place by the transform.
        return data.getData();
    }
    
    public static Test suite()
    {
        return new TestSuite(HTMLTransformationUtilTest.class);
    }

    public static void main(String[] args)
    {
        start(HTMLTransformationUtilTest.class, args);
    }
}
