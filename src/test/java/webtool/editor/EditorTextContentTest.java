/*
 * Checks that EditorTextContent loads text unchanged and that beautify() reformats XML, both whole
 * documents and XML embedded in plain text, while leaving some plain text untouched. Each beautify
 * case goes through the private testBeautify helper. The helper loads a string through a
 * StringReader into a new EditorComponent, compares the loaded text, beautifies it and compares
 * the result with the expected string. setUp sets the SAX driver system property only if it is
 * absent, and tearDown removes only what setUp set. Further tests check cursor placement from a
 * character offset and that a trailing line break survives loading.
 */
package webtool.editor;

import com.ellelia.test.TestCase;

import java.io.Reader;
import java.io.StringReader;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.mime.MIMEType;

public class EditorTextContentTest extends TestCase {

  private static final String NL_SAX_DRIVER = "org.xml.sax.driver";
  /**
   * True only when setUp installed the driver, so tearDown never removes a value set elsewhere.
   */
  private boolean resetSax = false;

  /**
   * Xerces is used only as a fallback, so a parser chosen by the environment is kept.
   */
  public void setUp() throws Exception{
    super.setUp();

    // when no parser is registered initialize with Xerces
    if(System.getProperty(NL_SAX_DRIVER) == null) {
      System.setProperty(NL_SAX_DRIVER, "org.apache.xerces.parsers.SAXParser");
      /*Set resetSax=true to reset this property when the test is done*/
      resetSax = true;
    }
  }

  public void tearDown() throws Exception{
    try {
      if(resetSax) {
        // restore system
        System.getProperties().remove(NL_SAX_DRIVER);
      }
    }finally{
      // In finally, so the base class teardown runs even if removing the property throws.
      super.tearDown() ;
    }
  }

  public EditorTextContentTest(String name) {
    super(name);
  }

  public void testBeautify1() {
    String content
      = "<?xml version=\"1.0\"?><employees><employee><department>Accounting</department><employeename>John Smith</employeename></employee></employees>\nfoo\n";
    String expected
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<employees>\n"
      + " <employee>\n"
      + "  <department>Accounting</department>\n"
      + "  <employeename>John Smith</employeename>\n"
      + " </employee>\n"
      + "</employees>\n\n";
    // Three copies of XML each followed by foo. Every XML block is beautified in place, gains
    // encoding="UTF-8" and an empty line, and each foo line stays after its block.
    testBeautify(content +content +content, expected +"foo\n" +expected +"foo\n" +expected +"foo\n", MIMEType.TEXT_PLAIN);
  }

  public void testBeautify2() {
    String content
      = "<?xml version=\"1.0\"?>\n"
      + "<employees><employee><department>Accounting</department><employeename>John Smith</employeename></employee></employees>";
    String expected
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<employees>\n"
      + " <employee>\n"
      + "  <department>Accounting</department>\n"
      + "  <employeename>John Smith</employeename>\n"
      + " </employee>\n"
      + "</employees>\n";

    // With the declaration on its own line, the text is beautified the same way whether the type
    // is XML or plain text.
    testBeautify(content, expected, MIMEType.TEXT_XML);
    testBeautify(content, expected, MIMEType.TEXT_PLAIN);
  }

  public void testBeautify3() {
    String content
      = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
      + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body>"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p></p>\n"
      + "   </app>\n"
      + "   \n"
      + " </G>"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>";

      // Shows the layout rules: one space of indent per level, a namespace attribute moved to its
      // own line, <p></p> collapsed to <p/>, and the whitespace-only line dropped.
      String expected
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";

    testBeautify(content, expected, MIMEType.TEXT_XML);
    testBeautify(content, expected, MIMEType.TEXT_PLAIN);
  }

  /**
   * A more condensed version of testBeautify3.
   */
  public void testBeautify4() {
    String content
      = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
      + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body>"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">"
      + "   <app OCC=\"001\">"
      + "    <m>001</m>"
      + "    <p></p>"
      + "   </app>"
      + " </G>"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>";

    // Identical to testBeautify3's expected text, so whitespace between elements does not change
    // the result.
    String expected
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";

    testBeautify(content, expected, MIMEType.TEXT_XML);
    testBeautify(content, expected, MIMEType.TEXT_PLAIN);
  }

  /**
   * The same document as testBeautify3 with line breaks between the elements.
   */
  public void testBeautify5() {
    String content
      = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + "<SOAP-ENV:Body>\n"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p></p>\n"
      + "   </app>\n"
      + " </G>\n"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>";

    // Line breaks between elements are discarded as well, giving the same output as testBeautify3.
    String expected
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";

    testBeautify(content, expected, MIMEType.TEXT_XML);
    testBeautify(content, expected, MIMEType.TEXT_PLAIN);
  }

  /**
   * The same document as testBeautify5 without the XML declaration.
   */
  public void testBeautify6() {
    String content
      = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + "<SOAP-ENV:Body>\n"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p></p>\n"
      + "   </app>\n"
      + " </G>\n"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>\n";

    // The beautified output starts with a declaration naming UTF-8 even though the input has none.
    String expected1
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";
    testBeautify(content, expected1, MIMEType.TEXT_XML);

    // we don't do anything to non-xml
    testBeautify(content, content, MIMEType.TEXT_PLAIN);
  }

  /**
   * The same document as testBeautify4 without the XML declaration.
   */
  public void testBeautify7() {
    String content
      = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body>"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">"
      + "   <app OCC=\"001\">"
      + "    <m>001</m>"
      + "    <p></p>"
      + "   </app>"
      + " </G>"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>\n";

    String expected1
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";
    testBeautify(content, expected1, MIMEType.TEXT_XML);

    // we don't do anything to non-xml
    testBeautify(content, content, MIMEType.TEXT_PLAIN);
  }

  /**
   * A document without the XML declaration whose elements are only partly
   * split over several lines.
   */
  public void testBeautify8() {
    String content
      = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body>"
      + "<G xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>    <p></p>   </app>\n"
      + " </G>"
      + "</SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>";

    String expected1
      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<SOAP-ENV:Envelope\n"
      + "   xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
      + " <SOAP-ENV:Body>\n"
      + "  <G\n"
      + "    xmlns=\"http://cust.example/emb/omniCarts/v01/\">\n"
      + "   <app OCC=\"001\">\n"
      + "    <m>001</m>\n"
      + "    <p/>\n"
      + "   </app>\n"
      + "  </G>\n"
      + " </SOAP-ENV:Body>\n"
      + "</SOAP-ENV:Envelope>\n";
    // The same layout results whatever mix of line breaks and spaces the input has.
    testBeautify(content, expected1, MIMEType.TEXT_XML);

    // as plain text the content is left unchanged
    String expected2 = content;
    testBeautify(content, expected2, MIMEType.TEXT_PLAIN);
  }

  /**
   * In plain text, a document whose root element has no attributes is beautified, and one whose
   * root is never closed is left as it is.
   */
  public void testBeautifyMultiXML() {
    // Trace: foo and bar stay, the declaration gains encoding, <b> is indented one space, and an
    // empty line follows </a>.
    testBeautify("foo\n<?xml version=\"1.0\"?>\n<a><b>x</b></a>\nbar\n",
      "foo\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n <b>x</b>\n</a>\n\nbar\n", MIMEType.TEXT_PLAIN);
    String unclosed = "foo\n<?xml version=\"1.0\"?>\n<a x=\"1\"><b>x</b>\nbar\n";
    testBeautify(unclosed, unclosed, MIMEType.TEXT_PLAIN);
  }

  /**
   * A character offset that falls in the last row puts the cursor on that row.
   */
  public void testSetCursorBeginOnLastRow() {
    // Rows hold 6, 8 and 4 characters counting line breaks, so offset 14 lies past the first two
    // rows, in the third.
    EditorTextContent etc = new EditorTextContent(new StringReader("abcde\nfghijkl\nmnop"),
      new EditorComponent(), "foo", MIMEType.TEXT_PLAIN, 0, 0, false);
    Cursor cursor = etc.getCursor();
    etc.setCursorBegin(cursor, 14, true);
    assertEquals(3, cursor.getStartSelectedRow());
    assertEquals(2, cursor.getStartSelectedColumn());
  }

    private void testBeautify(String original, String expected, MIMEType mimetype) {
      // A new reader and component for each call, so the two calls in one test share no state.
      Reader reader = new StringReader(original);
      EditorComponent comp = new EditorComponent();
      // The final beautify argument is false, so the first assertion sees the text as loaded and
      // any change comes only from the explicit beautify() call.
      EditorTextContent etc = new EditorTextContent(reader, comp, "foo", mimetype, 0, 0, false);
      // leading and trailing whitespace may not survive loading,
      // so compare the trimmed text
      assertEquals(
        original.trim().replaceAll("\\r", ""),
        etc.getText().trim().replaceAll("\\r", "")
      );
      etc.beautify();
      // Only carriage returns are removed here, so leading and trailing whitespace, including the
      // final newline, must match exactly.
      assertEquals(
        expected.replaceAll("\\r", ""),
        etc.getText().replaceAll("\\r", "")
      );
    }

  public void testNewLineAtEnd() {
    EditorComponent comp = new EditorComponent();

    // Uses the editor's own line end, so the comparison does not depend on the platform.
    String inputString = "foo" + comp.getReturnString();
    Reader reader = new StringReader(inputString);
    EditorTextContent etc =
      new EditorTextContent(reader, comp, "foo", MIMEType.TEXT_PLAIN, 0, 0, false);
    String outputString = etc.getText();
    // Unlike the helper, nothing is trimmed, so the trailing line break must survive loading.
    assertEquals(inputString, outputString);
  }

  /**
   * Lets JUnit runners collect every test method of this class.
   */
  public static Test suite() {
    return new TestSuite(EditorTextContentTest.class);
  }

  public static void main(String[] args) {
    start(EditorTextContentTest.class, args);
  }
}
