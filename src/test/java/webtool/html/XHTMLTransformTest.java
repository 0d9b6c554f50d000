/*
 * Parses an HTML 4 page whose DOCTYPE names a DTD on a local address, and converts it to XHTML. It
 * then checks that the DOCTYPE is gone and that the output parses into a DOM document. A test app
 * runs around the steps and is exited in the finally block.
 */
package webtool.html;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.test.TestCase;

import java.io.StringReader;

import org.w3c.dom.Document;

import webtool.app.TestApp;

/**
 * A page turned into XHTML for a dynamic item loses its DOCTYPE, so the XHTML parses without the
 * DTD's host.
 */
public class XHTMLTransformTest extends TestCase {

  public XHTMLTransformTest(String name) {
    super(name);
  }

  public void testDocTypeIsDropped() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      HTMLData data = HTMLDataReader.getReader(null).parse(new StringReader(
          "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://127.0.0.1:9/strict.dtd\">\n"
          + "<html><body><p>x<br></body></html>"), null);
      HTMLTransformationUtil.transformToXHTML(data);
      // Only the DOCTYPE's trailing newline is left. The open p is closed and br becomes
      // self-closing.
      assertEquals("\n<html><body><p>x<br /></p></body></html>", data.getData());
      // With no DOCTYPE left, the parser has no DTD to resolve.
      Document doc = HTMLTransformationUtil.parseDocumentSource(data.getData());
      assertEquals(1, doc.getElementsByTagName("br").getLength());
    } finally {
      app.exit();
    }
  }
}
