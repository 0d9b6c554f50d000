/*
 * Checks that resolving a SOAP multiRef reference copies the referenced element's xsi:type onto
 * the referring element. The prefix of the copied type must still resolve to the namespace that
 * was declared on the definition. The envelope is parsed with JDOM and resolved in place, and then
 * the getPriceReturn element is inspected.
 */
package webtool.xml;

import com.ellelia.test.TestCase;
import com.ellelia.xml.XMLUtil;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Resolving the multiRef references of a SOAP encoded message.
 */
public class JDOMUtilTest extends TestCase {

  public JDOMUtilTest(String name) {
    super(name);
  }

  /**
   * The definition declares its type's namespace on itself, as Axis writes it.
   */
  public void testResolvedTypeKeepsItsNamespace() throws Exception {
    String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
        + "<ns1:getPriceResponse xmlns:ns1=\"urn:shop\"><getPriceReturn href=\"#id0\"/></ns1:getPriceResponse>"
        + "<multiRef id=\"id0\" xsi:type=\"ns2:Price\" xmlns:ns2=\"urn:shop.types\"><amount>3</amount></multiRef>"
        + "</soapenv:Body></soapenv:Envelope>";
    Element envelope = new SAXBuilder().build(new StringReader(xml)).getRootElement();
    // href="#id0" is resolved against the multiRef whose id is id0, and the envelope is changed in
    // place.
    JDOMUtil.resolveSoapReferences(envelope);
    Element body = envelope.getChild("Body", envelope.getNamespace());
    Element ret = body.getChild("getPriceResponse", Namespace.getNamespace("urn:shop")).getChild("getPriceReturn");
    String type = ret.getAttributeValue("type", Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance"));
    assertEquals("Price", XMLUtil.stripNamespace(type));
    // From ret, the type's prefix must still map to urn:shop.types, although ns2 was declared only
    // on the multiRef element.
    assertEquals("urn:shop.types", JDOMUtil.getURI(ret, XMLUtil.getPrefix(type)));
    // The amount child comes from the body of the multiRef element.
    assertEquals("3", ret.getChildText("amount"));
  }
}
