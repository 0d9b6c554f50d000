package webtool.traffic;

import com.ellelia.xml.DTDException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Turns an XML message into "element=value" lines, one a line, for the element view of a message.
 */
public class ElementValuePairHandler extends DefaultHandler2
{
  private static final String NL_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
  private static final String NL_NEW_LINE = "\n";
  private static final String NL_EQUALS = "=";

  private StringBuffer content = new StringBuffer();
  private StringBuffer leafNodeContent = new StringBuffer();

  /**
   * One entry for each open element: its name, its text so far, whether it has child elements, and
   * where its line goes in content, so lines keep document order.
   */
  private Stack<Object[]> open = new Stack<Object[]>();
  private boolean dtdFound;

  /**
   * Parses the XML; the pairs are then read with getContent and getLeafNodeContent.
   *
   * @return false when the XML is not well formed, and the previous pairs are kept.
   * @throws DTDException when the XML declares a DTD.
   */
  public boolean processXML(String xml) throws DTDException
  {
    StringBuffer oldContent = content;
    StringBuffer oldLeafContent = leafNodeContent;
    content = new StringBuffer();
    leafNodeContent = new StringBuffer();
    open.clear();
    dtdFound = false;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      SAXParser parser = factory.newSAXParser();
      parser.setProperty(NL_LEXICAL_HANDLER, this);
      parser.parse(new InputSource(new StringReader(xml)), this);
      return true;
    } catch (SAXException e) {
      if (dtdFound) {
        content = oldContent;
        leafNodeContent = oldLeafContent;
        throw new DTDException(e.getMessage());
      }
    } catch (IOException e) {
    } catch (ParserConfigurationException e) {
    }
    content = oldContent;
    leafNodeContent = oldLeafContent;
    return false;
  }

  public String getContent()
  {
    return content.toString();
  }

  public String getLeafNodeContent()
  {
    return leafNodeContent.toString();
  }

  public void startDTD(String name, String publicId, String systemId) throws SAXException
  {
    dtdFound = true;
    throw new SAXException(name);
  }

  public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes)
  {
    if (!open.isEmpty()) {
      open.peek()[2] = Boolean.TRUE;
    }
    open.push(new Object[] {qName, new StringBuffer(), Boolean.FALSE, Integer.valueOf(content.length())});
  }

  public void characters(char[] ch, int start, int length)
  {
    if (!open.isEmpty()) {
      ((StringBuffer)open.peek()[1]).append(ch, start, length);
    }
  }

  public void endElement(String uri, String localName, String qName)
  {
    Object[] element = open.pop();
    String line = element[0] + NL_EQUALS + element[1].toString().trim() + NL_NEW_LINE;
    content.insert(((Integer)element[3]).intValue(), line);
    if (!((Boolean)element[2]).booleanValue()) {
      leafNodeContent.append(line);
    }
  }
}
