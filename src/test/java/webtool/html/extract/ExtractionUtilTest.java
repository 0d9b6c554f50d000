/*
 * Checks two helpers: the boundary trimming in adjustValue and the HTML parsing in
 * createDocumentFromReader. The adjusted-value test reuses one Extraction with text boundaries
 * switched on and swaps the boundary pair before each call, so each result is the text between the
 * left and right boundary strings after whitespace has been collapsed.
 */
package webtool.html.extract;

import com.ellelia.test.TestCase;

import java.io.StringReader;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import webtool.data.ExtractedTestValue;
import webtool.util.WebtoolCommonUtil;

public class ExtractionUtilTest extends TestCase
{
    public ExtractionUtilTest(String s)
    {
        super(s);
    }
    
    public void testAdjustedValue() throws Exception
    {
        Extraction extraction = new Extraction(); 
        // Without this flag adjustValue only collapses whitespace and ignores the boundary value.
        extraction.setUseTextBoundaries(true);

        // "(c)" followed by the first "-" leaves " 1996"; the leading space is kept because
        // nothing trims it.
        assertAdjustedValue(extraction, "Copyright (c) 1996-2008 Northwind", "(c)", "-", " 1996");
        assertAdjustedValue(extraction, "Copyright (c) 1996-2008 Northwind", "-", "Northwind", "2008 ");  
        // The left boundary is the first space, and the first " 1" after it is the right boundary,
        // which leaves "(c)".
        assertAdjustedValue(extraction, "Copyright (c) 1996-2008 Northwind", " ", " 1", "(c)");
        assertAdjustedValue(extraction, "Copyright (c) 1996-2008 Northwind", "py", "win", "right (c) 1996-2008 North");
        
    }

    private static void assertAdjustedValue(
            Extraction extraction, String text, String leftBoundary, 
            String rightBoundary, String expectedValue
    )
    throws Exception
    {
        ExtractedTestValue boundaries = new ExtractedTestValue(leftBoundary, rightBoundary);
        // Replaces the previous boundary on the shared extraction, so no assertion depends on an
        // earlier one.
        extraction.setBoundaryValue(boundaries);
        String adjustedValue = ExtractionUtil.adjustValue(extraction, text);
        assertEquals(expectedValue, adjustedValue);
    }
    
    public void testCreateDocumentFromReader() throws Throwable
    {
        String contents = WebtoolCommonUtil.getContents(getFile("test.html"));
        Document doc = ExtractionUtil.createDocumentFromReader(new StringReader(contents));
        
        NodeList list = doc.getElementsByTagName("textarea");
        for (int i = 0; i < list.getLength(); i++) {
            Node textarea = list.item(i);
            NamedNodeMap attrs = textarea.getAttributes();
            Attr value = (Attr)attrs.getNamedItem("value");
            assertNotNull("value attribute should be present.", value);
            // Every textarea must carry a value attribute: empty for the first one, "expectedText"
            // for each later one.
            String expected = (i == 0)? "" : "expectedText";
            assertEquals(expected, value.getValue());
        }
    }
    
    public static Test suite()
    {
        return new TestSuite(ExtractionUtilTest.class);
    }
    
    public static void main(String[] args)
    {
        start(ExtractionUtilTest.class, args);
    }
}
