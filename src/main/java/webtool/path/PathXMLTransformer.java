/*
 * Finds and scans the output of XSLT stylesheets referenced by XML pages. appliesTo accepts only
 * text/xml and application/xml; process reads the whole document into a string, parses it with SAX
 * to find the href of an xml-stylesheet processing instruction, resolves it against the item's URL
 * and passes the stylesheet to getXSLOutput. That method either lets the registered hook produce
 * the output or runs a JAXP transform itself, and the resulting reader goes to the walker for
 * scanning. Parse and transform failures are logged through the walker instead of being thrown.
 */
package webtool.path;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.StringTokenizer;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.app.WebtoolConstants;
import webtool.link.LinkConsumer;
import webtool.link.LinkReader;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

/***
 * @noextend This class is not intended to be extended by clients.
 */
public class PathXMLTransformer implements LinkReader {
  private static final String NL_XML_STYLESHEET = "xml-stylesheet";
  private static final String NL_HREF = "href=\"";

  private static final String NL_XML_HOOK = "pathXmlTransformerHook";
  /**
   * Public and static, so one hook is shared by every transformer; as soon as anything is
   * registered on it, getXSLOutput delegates to it instead of transforming.
   */
  public static DefaultHook xmlHook = new DefaultHook(NL_XML_HOOK);

  private PathWalker walker;

  public PathXMLTransformer(PathWalker walker) {
    this.walker = walker;
  }

  public boolean appliesTo(MIMEType type) {
    if (!type.equals(MIMEType.TEXT_XML) && !type.equals(MIMEType.APPLICATION_XML)) {
      return false;
    }
    else {
      return true;
    }
  }

  public boolean appliesTo(WebItem item) {
    return appliesTo(item.getMIMEType());
  }

  public void process(LinkConsumer consumer, final DataProvider provider) {
    try {
      // Delegates with the provider's identifier and stream and no encoding; an IOException while
      // opening the stream is caught here and nothing further happens.
      process(consumer, provider, provider.getIdentifier(), provider.getInputStream(), null);
    }
    catch (IOException e) {
    }
  }

  public void process(LinkConsumer consumer, Object source, String name, InputStream in, String encoding) {
    // Only WebItems can be processed, since the stylesheet href is resolved against the item's
    // URL; anything else is reported through the logger and ignored.
    if (!(source instanceof WebItem)) {
      AppLogger.firewall("Unexpected: " + Util.debugString(source));
      return;
    }
    WebItem item = (WebItem)source;
    
    try {
      // The document is held as a string because it is parsed twice: once here for the stylesheet
      // reference and again as the transform input.
      String contents = FileUtil.getContents(URLUtil.createInputStreamReader(in, encoding));

      // One-element array so the anonymous handler can store the href it finds; it stays null when
      // the document has no stylesheet instruction.
      final String[] href = new String[1];
      XMLReader xmlReader = XMLReaderFactory.createXMLReader();
      // the document comes from the site under test; never resolve its external entities
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(new DefaultHandler() {
        public void processingInstruction(String target, String data) {
          // look for the stylesheet
          if (StringUtil.equals(target, NL_XML_STYLESHEET)) {
            StringTokenizer tok = new StringTokenizer(data);
            while (tok.hasMoreTokens()) {
              String token = tok.nextToken();
              if (StringUtil.startsWithIgnoreCase(token, NL_HREF)) {
                // Strips the href=" prefix and the final character, the closing quote: the token
                // href="style.xsl" gives style.xsl. The return ends only this instruction, so a
                // later xml-stylesheet instruction with an href overwrites an earlier one.
                href[0] = token.substring(NL_HREF.length(), token.length() - 1);
                href[0] = href[0].trim();
                return;
              }
            }
          }
        }
      });

      InputSource input = new InputSource(new StringReader(contents));
      xmlReader.parse(input);

      Reader xslOutput = null;
      if (href[0] != null) {
        String itemURL = item.getURL();
        // A relative href is resolved against the page URL: for a page dir/page.xml and href
        // style.xsl, the stylesheet is read from dir/style.xsl on the same host.
        URL url = new URL(new URL(itemURL), href[0]);
        xslOutput = getXSLOutput(contents, itemURL, encoding, URLUtil.createReader(url), url.toString(), walker);
      }

      if (xslOutput != null) {
        // Scanning happens only when a stylesheet was found and the hook or the transform produced
        // output.
        walker.scanXslOutput(item, encoding, xslOutput);
      }
    }
    catch (IOException e) { walker.logFailure(e); }
    catch (SAXException e) { walker.logFailure(e); }
    catch (TransformerConfigurationException e) { walker.logFailure(e); }
    catch (TransformerException e) { walker.logFailure(e); }
    catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
  }

  public static Reader getXSLOutput(String xml, String xmlURL, String encoding, Reader xslReader, String xslURL, ScriptingContext context) throws IOException, TransformerConfigurationException, TransformerException {
    Reader xslOutput = null;
    // With a hook registered, it receives the XML text, the encoding and the unread stylesheet
    // reader, and only a String as its first result becomes the output; any other result leaves
    // null, so nothing is scanned.
    if (!xmlHook.isEmpty()) {
      Object[] args = new Object[] { xml, encoding, xslReader };
      try {
        Object[] ret = xmlHook.collect(args, context);
        if (ret[0] instanceof String) {
          xslOutput = new StringReader((String)ret[0]);
        }
      }
      catch (UserMethodException e) {
        // An interrupted hook is not reported; other hook errors are shown and, when the context
        // is a walker, also logged there.
        if (!(e.getCause() instanceof InterruptedException)) {
          e.showMessage(NL_XML_HOOK + " " + WebtoolConstants.get("failed3") + ": ");
          if (context instanceof PathWalker) {
            ((PathWalker)context).logFailure(e);
          }
        }
      }
    }
    else {
      StringWriter resultWriter = new StringWriter();
      StreamResult target = new StreamResult(resultWriter);

      // The same resolver goes on the factory, for includes and imports while compiling the
      // stylesheet, and on the transformer, for document() calls during the run.
      URIResolver resolver = createURIResolver(xslURL);
      TransformerFactory tFactory = TransformerFactory.newInstance();
      tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      tFactory.setURIResolver(resolver);
      String xslText = FileUtil.getContents(xslReader);
      InputSource xslInput = new InputSource(new StringReader(xslText));
      // The system ids let relative references inside the stylesheet and the XML resolve against
      // their own URLs.
      xslInput.setSystemId(xslURL);
      Transformer processor = tFactory.newTransformer(createSource(xslInput));
      processor.setURIResolver(resolver);
      InputSource xmlInput = new InputSource(new StringReader(xml));
      xmlInput.setSystemId(xmlURL);
      processor.transform(createSource(xmlInput), target);
      xslOutput = new StringReader(resultWriter.toString());
    }
    return xslOutput;
  }

  /**
   * Wraps the input in a SAXSource whose reader has external general and parameter entities
   * switched off, so the stylesheet, the document and anything the resolver loads are parsed like
   * the document in process; a SAX setup failure becomes a TransformerException.
   */
  private static Source createSource(InputSource input) throws TransformerException {
    try {
      XMLReader reader = XMLReaderFactory.createXMLReader();
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return new SAXSource(reader, input);
    }
    catch (SAXException e) {
      throw new TransformerException(e);
    }
  }

  private static URIResolver createURIResolver(final String xslURL) {
    return new URIResolver() {
      public Source resolve(String href, String base) throws TransformerException {
        try {
          URL xsl = new URL(xslURL);
          // A non-empty base takes precedence; otherwise the reference is resolved against the
          // stylesheet URL.
          URL url = (base != null && base.length() > 0) ? new URL(new URL(base), href) : new URL(xsl, href);
          // A reference whose protocol differs from the stylesheet's, such as a file reference
          // from a stylesheet fetched over http, is refused with a TransformerException.
          if (!StringUtil.equals(url.getProtocol(), xsl.getProtocol())) {
            throw new TransformerException("Unsupported reference: " + href);
          }
          return createSource(new InputSource(url.toString()));
        }
        catch (IOException e) {
          throw new TransformerException(e);
        }
      }
    };
  }
}
