/*
 * Builds an Extraction from the text node of a span in a parsed page, marks it to validate and
 * adds it to a ScriptItem. processExtractions then checks each page it is given. The same page
 * passes with no errors. A page whose value changed from 10 to 12 returns false and adds one error
 * naming 12 to the view.
 */
package webtool.html.extract;

import com.ellelia.test.TestCase;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import webtool.app.TestApp;
import webtool.errview.ErrorView;
import webtool.mime.MIMEType;
import webtool.site.ScriptItem;
import webtool.tool.ObjectUsable;

/**
 * An extraction made from a page node is checked, as a path plays back, against each page loaded
 * later: a changed value fails with a message in the error view.
 */
public class ExtractionToolTest extends TestCase {
  /**
   * The price span holds 10, the value the extraction records.
   */
  private static final String PAGE = "<html><body><p>Total: <span id=\"price\">10</span></p></body></html>";

  public ExtractionToolTest(String name) {
    super(name);
  }

  public void testChangedValueFailsValidation() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      Document doc = ExtractionUtil.createDocumentFromReader(new StringReader(PAGE));
      // The parsed document's element names are upper case, as the expected XPath also shows.
      Node text = doc.getElementsByTagName("SPAN").item(0).getFirstChild();
      ScriptItem item = new ScriptItem();
      Extraction extraction = new Extraction(text, item);
      // The id attribute makes the path pick this span and no other.
      assertEquals("/HTML/BODY/P/SPAN[@id='price']/text()", extraction.getXPath());
      extraction.setValidate(true);
      item.addExtraction(extraction, null);

      ErrorView view = new ErrorView("Extractions");
      assertTrue(item.processExtractions(page(PAGE), null, null, view));
      assertEquals(0, view.size());
      // Only the span's text changes, from 10 to 12.
      assertFalse(item.processExtractions(page(PAGE.replaceAll(">10<", ">12<")), null, null, view));
      // The view accumulates across calls, so one error here means only the second run added one.
      assertEquals(1, view.size());
      String message = view.getError(0).getMessage();
      assertTrue(message, message.indexOf("12") >= 0);
    } finally {
      app.exit();
    }
  }

  /**
   * Wraps page bytes as text/html content named page.html.
   */
  private static ObjectUsable page(String html) {
    return new ObjectUsable(html.getBytes(), MIMEType.TEXT_HTML, "page.html");
  }
}
