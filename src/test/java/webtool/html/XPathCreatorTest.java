package webtool.html;

import com.ellelia.api.Context;
import com.ellelia.html.HTMLUtil;
import com.ellelia.scripting.java.StaticInvocable;
import com.ellelia.test.TestCase;
import com.ellelia.xml.NodeListUtil;
import com.ellelia.xml.xpath.XPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.axis_mod.message.NodeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import webtool.app.TestApp;
import webtool.html.extract.ExtractionUtil;

/**
 * Tests classes in the <code>webtool.html</code> package, namely XPathCreator and
 * XPathCreatorFactory.
 *  
 */

public class XPathCreatorTest extends TestCase {

    public XPathCreatorTest(String name) {
        super(name);
    }

    /**
     * Each expected XPath compares normalize-space over the element's whole string value. Text in
     * nested children counts, and runs of whitespace collapse to single spaces. A [n] suffix is
     * added only when several elements with the same tag share the text, and n follows document
     * order.
     */
    public void testTextXPathCreator() throws Throwable {
        Document document = createDocument(getFile("file.html"));
        TextXPathCreator creator = new TextXPathCreator();

        // Test on a document with various text nodes
        // Test on one node with whitespace that should be normalized
        Element element = document.getElementById("oneNode-normalized");
        verifyXPathEvaluation(creator, element,
                "/descendant::DIV[normalize-space(.)='one node normalized']",
                element.getAttribute("id"));

        // Test on one node with extraneous whitespace and lines
        element = document.getElementById("oneNode-unnormalized");
        verifyXPathEvaluation(creator, element,
                "/descendant::DIV[normalize-space(.)='one node with extraneous whitespace and lines']",
                element.getAttribute("id"));

        // Test on a container node with many child nodes
        element = document.getElementById("multipleNodes-all-normalized");
        verifyXPathEvaluation(creator, element,
                "/descendant::DIV[normalize-space(.)='text in multiple nodes including! child text nodes']",
                element.getAttribute("id"));

        // Test on a container node whose text is not contained in its first child
        element = document.getElementById("multipleNodes-nochild-normalized");
        verifyXPathEvaluation(creator, element,
                "/descendant::DIV[normalize-space(.)='text only in one child element']",
                element.getAttribute("id"));

        // Test on a container which doesn't have normalized text and has 1 level of children
        element = document.getElementById("multipleNodes-unnormalized");
        verifyXPathEvaluation(creator, element,
                "/descendant::DIV[normalize-space(.)='Paragraph 1: Hello world. And goodbye tomorrow. Paragraph 2: More. The end']",
                element.getAttribute("id"));

        // Test on multiple <DIV>s with identical <DIV> text and no other distinguishing
        // attributes
        String identicalXPathPrefix = "/descendant::DIV[normalize-space(.)='identical text']";
        // identical1, identical2 and identical3 must stay the first, second and third such DIVs in
        // file.html, or the expected indices shift.
        element = document.getElementById("identical1");
        verifyXPathEvaluation(creator, element, identicalXPathPrefix + "[1]",
                element.getAttribute("id"));
        element = document.getElementById("identical2");
        verifyXPathEvaluation(creator, element, identicalXPathPrefix + "[2]",
                element.getAttribute("id"));

        // Test on multiple <DIV>s with identical <DIV> text where the third <DIV>
        // element has additional identical nested elements and no other distinguishing
        // attributes
        element = document.getElementById("identical3");
        verifyXPathEvaluation(creator, element, identicalXPathPrefix + "[3]",
                element.getAttribute("id"));

        // Test on a <SPAN> with identical text and no other distinguishing attributes.
        // The <SPAN> tag alone is enough to make the XPath unique.
        element = document.getElementById("identical4");
        // The identical text is shared with the DIVs, but this is the only SPAN with it, so no
        // index is needed.
        verifyXPathEvaluation(creator, element,
                "/descendant::SPAN[normalize-space(.)='identical text']",
                element.getAttribute("id")); 
    }

    /**
     * Only inputs of type button, reset or submit are located, by their value attribute. Other
     * elements yield null.
     */
    public void testButtonTextXPathCreator() throws Throwable {
        Document document = createDocument(getFile("file.html"));

        XPathCreator creator = XPathCreatorFactory.createButtonTextXPathCreator();
        Element element = document.getElementById("inputText");
        // A null expected XPath asserts that nothing is created and skips the ambiguity check.
        verifyXPathEvaluation(creator, element, null, "text input");

        element = document.getElementById("inputButton");
        verifyXPathEvaluation(creator, element,
                "/descendant::INPUT[@value='buttonValue']", "button input");

        element = document.getElementById("inputReset");
        verifyXPathEvaluation(creator, element,
                "/descendant::INPUT[@value='resetValue']", "reset input");

        element = document.getElementById("inputSubmit");
        verifyXPathEvaluation(creator, element,
                "/descendant::INPUT[@value='submitValue']", "submit input");

        element = document.getElementById("spanButtonType");
        verifyXPathEvaluation(creator, element, null, "span with type='button'");
    }

    /**
     * Only the anchor itself is located, and only when it has a child IMG whose alt is unique
     * among links. Duplicate alts, links without images, non-anchors and the images themselves all
     * yield null.
     */
    public void testLinkImageXPathCreator() throws Throwable {
        Document document = createDocument(getFile("file.html"));

        LinkImageXPathCreator xpathCreator = new LinkImageXPathCreator();

        // Test on a link with a unique image
        Element element = document.getElementById("uniqueAlt");
        verifyXPathEvaluation(xpathCreator, element,
                "/descendant::A[IMG/@alt='alpha alt']", "failed for unique alt");

        // Test on links with identical child images
        element = document.getElementById("duplicateAlt1");
        verifyXPathEvaluation(xpathCreator, element, null,
                "returned value for duplicate alt");
        element = document.getElementById("duplicateAlt2");
        verifyXPathEvaluation(xpathCreator, element, null,
                "returned value for duplicate alt");

        // Test on a link without an image
        element = document.getElementById("noImg");
        verifyXPathEvaluation(xpathCreator, element, null,
                "returned value but there is no image");

        // Test on a <span> with alt text
        element = document.getElementById("spanAlt");
        verifyXPathEvaluation(xpathCreator, element, null,
                "returned value for span with alt");

        // Test with image instead of link
        element = document.getElementById("childImage");
        verifyXPathEvaluation(xpathCreator, element, null,
                "created XPath when input is the child image rather than the link");

        // Test with grandchild image instead of link
        element = document.getElementById("grandchildImgLink");
        verifyXPathEvaluation(xpathCreator, element, null,
                "created XPath when input is grandchild image rather than the link");
    }

    public void testImageInLinkXPathCreator() throws Throwable {

        String content = "<html><head/><body>\n"
                + "<a href=\"alpha\"><img id=\"childImage\" alt=\"child image\" /></a>\n"
                + "<a href=\"beta\"><span><img id=\"grandchildImage\" alt=\"grandchild image\" /></span></a>\n"
                + "</body></html>";
        Document document = ExtractionUtil.createDocumentFromReader(new StringReader(
                content));

        ImageInLinkXPathCreator xpathCreator = new ImageInLinkXPathCreator();

        // Test on an image with a unique link
        Element input = document.getElementById("childImage");
        // The input is the image but the XPath selects the enclosing anchor, so the parent is
        // passed as the node that must be matched alone.
        verifyXPathEvaluation(xpathCreator, input, input.getParentNode(),
                "/descendant::A[IMG/@alt='child image']", "failed for child image");

        // Test on an image whose parent is not a link.
        // There should be no XPath because there is no direct parent anchor.
        input = document.getElementById("grandchildImage");
        verifyXPathEvaluation(xpathCreator, input, null,
                "created XPath for grandchild image");
    }

    public void testFactoryUserActionCreator() {
        MultipleStrategyXPathCreator xpathCreator = XPathCreatorFactory
                .createDefaultUserActionXPathCreator();

        // This list pins the user action order. The order array and the factory ids must change
        // together with it. Because several entries are AttributeXPathCreator, the check cannot
        // tell which attributes each one uses.
        Class[] expectedClasses = new Class[] {
                HookXPathCreator.class,
                AttributeXPathCreator.class,
                TextXPathCreator.class,
                AttributeXPathCreator.class,
                AttributeXPathCreator.class,
                LinkImageXPathCreator.class,
                ImageInLinkXPathCreator.class,
                AttributeXPathCreator.class,
                PositionXPathCreator.class };

        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (XPathCreator creator : xpathCreator.getXPathCreators()) {
            classes.add(creator.getClass());
        }

        // List equality compares element by element, so a reordering fails even with the same
        // classes.
        assertEquals("Wrong XPath creators for user action", Arrays.asList(expectedClasses),
                classes);
    }

    public void testFactoryDefaultCreator() {
        MultipleStrategyXPathCreator xpathCreator = XPathCreatorFactory
                .createDefaultXPathCreator();

        // Hook first, then three attribute strategies, with position last. testCreateXPath relies
        // on position being the fallback when no attribute match is unique.
        Class[] expectedClasses = new Class[] {
                HookXPathCreator.class,
                AttributeXPathCreator.class,
                AttributeXPathCreator.class,
                AttributeXPathCreator.class,
                PositionXPathCreator.class };

        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (XPathCreator creator : xpathCreator.getXPathCreators()) {
            classes.add(creator.getClass());
        }

        assertEquals("Wrong XPath creators for default", Arrays.asList(expectedClasses),
                classes);
    }

    /*
     * Ensures that when the same XPathCreator (in particular, an AttributeXPathCreator)
     * generates XPaths for nodes in different documents, results for one document do not
     * affect the other.
     */
    public void testCachingResultsForMultipleDocuments() throws Throwable {

        // Generate a set of elements, each with an attribute having the exact same name
        // and value
        final String title = "alpha";
        final String attributeName = "title";
        final String documentFile1 = "file1.html";
        final String documentFile2 = "file2.html";

        Document document1 = createDocument(getFile(documentFile1));
        Document document2 = createDocument(getFile(documentFile2));

        // Get the Node instances for selected elements and evaluate the same XPath
        // against both documents
        CachingXPathEvaluator evaluator = new CachingXPathEvaluator();

        String expectedXPath = "/descendant::P[@" + attributeName + "='" + title + "']";

        Node[] expectedNodes1 = new Node[] { document1.getElementById("alphaTitle1"),
                document1.getElementById("alphaTitle2") };
        NodeList result1 = evaluator.evaluate(document1, expectedXPath);
        assertTrue("Should have returned two <p> elements", NodeListUtil.contentEquals(
                result1, expectedNodes1));

        Node[] expectedNodes2 = new Node[] { document2.getElementById("alphaTitle") };
        NodeList result2 = evaluator.evaluate(document2, expectedXPath);
        assertTrue("Should have returned one <p> element", NodeListUtil.contentEquals(
                result2, expectedNodes2));

        // The attribute value is not unique in the first document, so no XPath should be
        // created there.
        AttributeXPathCreator xpathCreator = new AttributeXPathCreator(attributeName);
        assertEquals("Should not have created XPath", null, xpathCreator
                .createXPath(expectedNodes1[0]));

        String xpath = xpathCreator.createXPath(expectedNodes2[0]);
        assertEquals(expectedXPath, xpath);

        assertTrue(xpath + " does not evaluate to correct node", XPathUtil
                .isUnambiguous(document2, xpath, expectedNodes2[0]));

        // Ensure that no XPath gets created for the "noTitle" element.
        Element noTitle = document2.getElementById("noTitle");
        assertEquals("Should not have created XPath", null, xpathCreator
                .createXPath(noTitle));
    }

    /**
     * The expected positional indices depend on the exact layout of file.html, so adding or moving
     * elements there shifts many of them. Text nodes are expected to get the same position path as
     * their parent element.
     */
    public void testCreateXPath() throws Throwable {
        Document document = createDocument(getFile("file.html"));

        MultipleStrategyXPathCreator defaultCreator = XPathCreatorFactory
                .createDefaultXPathCreator();
        // Both attributes must be present, and they are combined in argument order. For example:
        // @alpha='a1' and @beta='b1'.
        AttributeXPathCreator greekAttrCreator = new AttributeXPathCreator("alpha", "beta");
        PositionXPathCreator positionCreator = new PositionXPathCreator();
        TextXPathCreator textCreator = new TextXPathCreator();

        // Test on an element with an id attribute
        Element element = HTMLUtil.findElement(document, "p", "testid", "p_id");
        String positionPath = "//P[1]";
        // The id match wins over position and text, and the id and name matches use * instead of
        // the tag name.
        assertEquals("/descendant::*[@id='p_id']", defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='p1']", element
                .getAttribute("testid"));

        // Test on the Text node within it
        Text text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Test on an element with a name attribute
        element = HTMLUtil.findElement(document, "p", "testid", "p_name");
        positionPath = "//P[2]";
        assertEquals("/descendant::*[@name='p_name']", defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='p2']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Test on an element that can only be located by index
        element = HTMLUtil.findElement(document, "li", "testid", "li_1");
        positionPath = "//LI[2]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::LI[normalize-space(.)='p3/ul1/li2']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Now try on an element with a different type of path.
        element = HTMLUtil.findElement(document, "address", "testid", "address_1");
        positionPath = "//UL/ADDRESS";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::ADDRESS[normalize-space(.)='p3/ul1/address1']",
                element.getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Now test on an input element, which has no text
        element = HTMLUtil.findElement(document, "input", "testid", "input_text");
        // Neither value nor type is enough alone, so both are combined, in that order.
        assertEquals("/descendant::INPUT[@value='value' and @type='text']",
                defaultCreator.createXPath(element));
        assertEquals("//UL/INPUT", positionCreator.createXPath(element));
        assertEquals(null, textCreator.createXPath(element));

        // Try near-duplicate elements
        element = HTMLUtil.findElement(document, "address", "testid", "address_2");
        positionPath = "//P[4]/ADDRESS";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::ADDRESS[normalize-space(.)='p4/address1']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Try on an li with different indices
        element = HTMLUtil.findElement(document, "li", "testid", "li_2");
        positionPath = "//BODY/UL/LI";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::LI[normalize-space(.)='ul2/li1']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Test an element with both alpha and beta attributes
        element = HTMLUtil.findElement(document, "p", "testid", "p_alphabeta_1");
        positionPath = "//P[5]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='p5']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // verify that attributes are ordered
        assertEquals("/descendant::P[@alpha='a1' and @beta='b1']", greekAttrCreator
                .createXPath(element));

        // Now try on an element with only the alpha attribute
        element = HTMLUtil.findElement(document, "p", "testid", "p_alpha_1");
        positionPath = "//P[6]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='p6']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));
        // Only alpha is present and both attributes are required, so no XPath is made.
        assertEquals(null, greekAttrCreator.createXPath(element));

        // Now try on another element with both alpha and beta attributes
        element = HTMLUtil.findElement(document, "p", "testid", "p_alphabeta_2");
        positionPath = "//P[7]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='p7']", element
                .getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));
        // Both alpha-beta paragraphs share alpha='a1', so only beta tells them apart.
        assertEquals("/descendant::P[@alpha='a1' and @beta='b2']", greekAttrCreator
                .createXPath(element));

        // Now test on an element of type button. Without the @action attribute there is
        // no unique attribute match, so the position path is used.
        element = HTMLUtil.findElement(document, "input", "testid", "input_button_1");
        assertEquals("//BODY/INPUT[1]", defaultCreator.createXPath(element));
        assertEquals("//BODY/INPUT[1]", positionCreator.createXPath(element));
        assertEquals(null, textCreator.createXPath(element));

        // Now lets try with the action.
        element = HTMLUtil.findElement(document, "input", "testid", "input_button_action");
        assertEquals(
                "/descendant::INPUT[@value='value' and @type='button' and @action='go']",
                defaultCreator.createXPath(element));
        // The position counter gives this input index 2 even though the default creator found an
        // attribute match.
        assertEquals("//BODY/INPUT[2]", positionCreator.createXPath(element));
        assertEquals(null, textCreator.createXPath(element));

        // Now test elements where text is at the same level as nontext elements in the DOM
        element = HTMLUtil.findElement(document, "p", "testid", "p_text_1");
        positionPath = "//BODY/P[8]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='text_foo'][1]",
                element.getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // The next paragraph has the same text that appears above, but in a different
        // spot and with no attributes to distinguish. The XPath for this element should
        // use the position to get the proper node.
        element = HTMLUtil.findElement(document, "p", "testid", "p_text_2");
        positionPath = "//BODY/P[9]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='text_foo'][2]",
                element.getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        element = HTMLUtil.findElement(document, "p", "testid", "p_text_3");
        positionPath = "//BODY/P[10]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(textCreator, element,
                "/descendant::P[normalize-space(.)='text_bar']",
                element.getAttribute("testid"));

        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        // Text with single quotes
        element = HTMLUtil.findElement(document, "p", "testid", "p_concatText_1");
        positionPath = "//BODY/P[11]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        // XPath 1.0 string literals have no escapes. Text holding both ' and " is therefore split
        // with concat: 'Alpha', "'", then the rest with the double quotes. The brackets in x[6]
        // sit inside a literal and are not a predicate.
        verifyXPathEvaluation(
                textCreator,
                element,
                "/descendant::P[normalize-space(.)=concat('Alpha', \"'\", 's \"beta\" friend x[6]')][1]",
                element.getAttribute("testid"));
        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));

        element = HTMLUtil.findElement(document, "p", "testid", "p_concatText_2");
        positionPath = "//BODY/P[12]";
        assertEquals(positionPath, defaultCreator.createXPath(element));
        assertEquals(positionPath, positionCreator.createXPath(element));
        verifyXPathEvaluation(
                textCreator,
                element,
                "/descendant::P[normalize-space(.)=concat('Alpha', \"'\", 's \"beta\" friend x[6]')][2]",
                element.getAttribute("testid"));
        text = (Text) element.getFirstChild();
        assertEquals(positionPath, positionCreator.createXPath(text));
    }

    /**
     * Tests XPath creation on a Node with few attributes and no text.
     */
    public void testMinimalInput() throws Throwable {

        // The unquoted attribute value still parses, and type is the only attribute, so an
        // attribute path is expected instead of a position path.
        String contents = "<input type=checkbox />";
        Document doc = ExtractionUtil.createDocumentFromReader(new StringReader(contents));
        Node input = doc.getElementsByTagName("input").item(0);

        XPathCreator creator = XPathCreatorFactory.createDefaultXPathCreator();
        String xpath = creator.createXPath(input);
        assertEquals("/descendant::INPUT[@type='checkbox']", xpath);
    }

    /**
     * Tests that the hook works.
     */
    public void testScriptableHook() throws Throwable {

        // getPath is found by its exact parameter types. Renaming it or changing its signature
        // makes this lookup throw.
        Method m = this.getClass().getMethod("getPath",
                new Class[] { Node.class, Document.class, Context.class });
        StaticInvocable stat = new StaticInvocable(m);

        TestApp app = null;
        try {
            app = TestApp.setUp(this);
            // createXPathHook is static. The finally block removes the hook so later default
            // creators don't all return "path".
            HookXPathCreator.createXPathHook.add(stat);
            
            XPathCreator creator = XPathCreatorFactory.createDefaultXPathCreator();
            // A bare NodeImpl has nothing for the other strategies to use. The hook is tried
            // first, so the asserted "path" comes from getPath.
            String path = creator.createXPath( new NodeImpl());
            assertEquals("path", path);

        }
        finally {
            HookXPathCreator.createXPathHook.remove(stat);
            if (app != null) {
                app.exit();
            }
        }
    }
    
    /**
     * The stream is closed even when parsing throws. A null document fails the test instead of
     * being returned.
     */
    private Document createDocument(File htmlFile) throws Throwable {
        InputStream input = null;
        Document document = null;
        try {
            input = new FileInputStream(htmlFile);
            document = ExtractionUtil.createDocumentFromStream(input, null);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        assertNotNull("Could not create document", document);
        return document;
    }

    private void verifyXPathEvaluation(XPathCreator creator, Node node,
            String expectedXPath, String failureMessage) {
        verifyXPathEvaluation(creator, node, node, expectedXPath, failureMessage);
    }

    /**
     * Asserts that a particular XPath evaluates to an expected node. Checks that the XPath
     * matches the node, and that it matches only that node.
     * 
     * @param creator XPathCreator to generate an XPath for the specified node.
     * @param inputNode Node to generate an XPath for.
     * @param targetNode Node that the XPath should be unambiguous for. These nodes need
     *            not be the same.
     * @param expectedXPath The XPath that is expected to be created for the specified
     *            node.
     * @param failureMessage The message to display if the XPath does not match.
     */
    private void verifyXPathEvaluation(XPathCreator creator, Node inputNode,
            Node targetNode, String expectedXPath, String failureMessage) {

        // This catches getElementById returning null when an id is missing from the test file.
        // Otherwise the failure would surface later as a less clear error.
        assertNotNull(failureMessage + ": node is null", inputNode);
        
        String xpath = creator.createXPath(inputNode);
        assertEquals(failureMessage, expectedXPath, xpath);

        // only a non-null XPath can be checked for ambiguity
        if ( expectedXPath != null ) {
            // The check uses targetNode, not inputNode, so an XPath built from an image can be
            // checked against its link.
            assertTrue(xpath + " is not unambiguous", XPathUtil.isUnambiguous(
                inputNode.getOwnerDocument(), xpath, targetNode ));
        }
    }
    
    /**
     * This must stay public static with (Node, Document, Context) for the reflective lookup in
     * testScriptableHook. The arguments are ignored.
     */
    public static String getPath(Node node, Document doc, Context ctx) {
        return "path";
    }

    public static Test suite() {
        return new TestSuite(XPathCreatorTest.class);
    }
    
    public static void main(String[] args) {
        start(XPathCreatorTest.class, args);
    }
}
