package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionWrapper;
import com.ellelia.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.link.LinkConsumer;
import webtool.link.LinkReader;
import webtool.link.OtherLink;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

/**
 * Finds links in XML files.
 * 
 * WARNING: This is used during the crawl, so do not retain any
 * data from process calls.
 */
public class XMLLinkFinder implements LinkReader 
{
  private static final String NL_HREF = "href";
  private static final String NL_UNEXPECTED = "Unexpected: ";
  private static final String NL_UNEXPECTED_CASE = "Unexpected case: ";
  private static final String NL_GOT = "Got [";

  /**
   * The consumer for the current process call.
   */
  LinkConsumer consumer;

  /**
   * The machine that finds other live links. 
   */
  XMLLinks links;
  
  /**
   * The machine that finds us links. 
   */
  protected XMLReader parser;

  /**
   * The most recent locator. 
   */
  Locator locator;

  /**
   * The most recent line found. 
   */
  int line;

  /**
   * Create.
   */
  public XMLLinkFinder()
  {
    try
    {
      // On failure the parser stays null. isReady is then false, and process reads nothing from
      // the stream.
      parser = XMLReaderFactory.createXMLReader();
    }
    catch (SAXException e)
    {
      AppLogger.logException(e);
      parser = null;
    }

    App app = App.getApp();
    if (app instanceof WebtoolApp)
    {
      WebtoolPreferences prefs = ((WebtoolApp)app).getWebtoolPreferences();
      // Uses the preferences' shared mappings, so mappings set by the user and their parents apply
      // during the crawl.
      links = prefs.getXMLLinks();
    }
    else
    {
      links = new XMLLinks();
    }
  }

  /**
   * Get the line on which last link was found. 
   */
  public int getLine()
  {
    return line;
  }

  /**
   * Test if it is possible to do anything.
   */
  public boolean isReady()
  {
    if (parser == null)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Implemented by subclasses for when a link is found.
   */
  public void action(String s)
  {
    try
    {
      consumer.useLink(s, OtherLink.type);
    }
    catch (InterruptedException e)
    {
      // WARNING: Calling code must catch this.
      throw new ExceptionWrapper(e);
    }
  }
  
  /*===========================================================================
   * LinkReader interface
   *=========================================================================*/
  
  @Override
  public boolean appliesTo(MIMEType mimeType)
  {
    // Do we have other tests for XML?
    if (mimeType != null && mimeType.isXML())
      return true;
    else
      return false;
  }
  
  @Override
  public boolean appliesTo(WebItem webItem)
  {
    return appliesTo(webItem.getMIMEType());
  }

  @Override
  public void process(LinkConsumer c, DataProvider dp) throws InterruptedException, IOException
  {
    // A null stream encoding leaves encoding detection to the parser.
    process(c, dp, dp.getIdentifier(), dp.getInputStream(), null);
  }
  
  
  /**
   * Process an input stream. This assumes that it is OK
   * to read the whole stream over time.
   */
  @Override
  public void process(LinkConsumer consumer, Object dp,
                      String encodingFromHTML,
                      InputStream in, String encodingFromStream)
    throws InterruptedException, IOException
  {
    this.consumer = consumer;
    try
    {

      // Need our own handler instance. This idea is based on
      // the view that eventually we want more callbacks than
      // we have now.
      DefaultHandler handler = new DefaultHandler()
      {
        @Override
        public void setDocumentLocator(Locator loc) 
        {
          // Stored so that the later callbacks can take the current line number from it.
          locator = loc;
          super.setDocumentLocator(loc);
        }

        /**
         * We find external links here. Unfortunately, the parser does
         * not process these, but we will find out what the parser plans
         * on doing.
         */
        @Override
        public InputSource resolveEntity(String publicID, String systemID) 
          throws SAXException
        {
          // The line is set before action so that getLine, called from the consumer, gives the
          // entity's position.
          line = locator.getLineNumber();
          action(systemID);
          // The entity is reported as a link; its content is not read.
          InputSource is = new InputSource(new StringReader(""));
          is.setPublicId(publicID);
          is.setSystemId(systemID);
          // Returning a non-null source stops the parser from opening the system ID itself. The
          // empty reader gives it no content, so the entity is only reported.
          return is;
        }

        /**
         * We find other processing instructions to get here. These may
         * or may not have <i>href</i> links. This can throw
         * an InterruptedException.
         */
        @Override
        public void processingInstruction(String target, String data)
                                          throws SAXException
        {
          // Only the first occurrence of href in the data is examined. A later one is never looked
          // at.
          int index = data.indexOf(NL_HREF);
          if (index >= 0)
          {
            StringBuffer ic = new StringBuffer();

            // Now, something of the form below should apply:
            //   href="foo" 
            //   href = 'bar'
            // Assume that there is just one link per i.i.
            boolean inHref = false;
            char quote = 0;
            StringCharacterIterator ci 
              = new StringCharacterIterator(data, index + 4);
            for (char ch = ci.current(); ch != CharacterIterator.DONE; ch = ci.next())
            {
              if (inHref)
              {
                if (quote == 0)
                {
                  if (Character.isWhitespace(ch))
                  {
                    // continue.
                  }
                  else if (ch == '\'' || ch == '\"')
                  {
                    quote = ch;
                  }
                }
                // Peek at the previous character without moving the iterator.
                else if (ch == quote && data.charAt(ci.getIndex() - 1) != '\\')
                {
                  // got it
                  break;
                }
                else
                {
                  // This assumes that escaped quotes
                  // are not escaped in the final string. WRONG.
                  ic.append(ch);
                }
              }
              else
              {
                // Looking for 'href', something of-white-space, then
                // an equal sign.
                if (Character.isWhitespace(ch))
                {
                  // continue.
                }
                else if (ch == '=')
                {
                  // Start looking for our quote.
                  inHref = true;
                }
                else
                {
                  // unexpected character
                  return;
                }
              }
            }

            // OK, report it.
            line = locator.getLineNumber();
            // Also reached when the data ends before a closing quote or before any '='. The text
            // collected so far, possibly empty, is reported then.
            action(ic.toString().trim());
          }
        }

        /**
         * All element starts are reported here.
         */
        @Override
        public void startElement(String namespaceURI,
                                 String localName,
                                 String qName,
                                 Attributes atts)
        {
          // Thread.interrupted clears the flag. The wrapper unwinds the parse, and process
          // rethrows the InterruptedException to the caller.
          if (Thread.interrupted())
          {
            // WARNING: Must catch out side this callback.
            throw new ExceptionWrapper(new InterruptedException());
          }
          // isEmpty builds the merged map of this object and its parents. When no mapping exists
          // anywhere, elements are skipped.
          if (!links.isEmpty())
          {
            try
            {
              line = locator.getLineNumber();
              // This is the consumer stored by process. It is shared by the handler and the
              // enclosing instance, so one instance serves one process call at a time.
              links.process(namespaceURI, localName, atts, XMLLinkFinder.this.consumer);
            }
            catch (InterruptedException e)
            {
              // WARNING: Must catch out side this callback.
              throw new ExceptionWrapper(e);
            }
          }
        }

        /**
         * The parser wants input. Hmm.
         */
        public void notationDecl(String name,
                                 String publicId, String systemId)
        {
          line = locator.getLineNumber();
          action(systemId);
        }
        
        /**
         * The parser wants input. 
         */
        @Override
        public void unparsedEntityDecl(String name, 
                                       String publicId, String systemId,
                                       String notationName)
        {
          line = locator.getLineNumber();
          action(systemId);
        }

      };

      // Do it.
      if (parser != null)
      {
        parser.setEntityResolver(handler);
        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);
        parser.setDTDHandler(handler);

        // Now we are ready for the stream.
        InputSource source = new InputSource(in);
        // Part of the results.
        source.setEncoding(encodingFromStream);
        // With a system ID set, the parser resolves relative system IDs against the document's own
        // location before resolveEntity reports them.
        setSystemId(source, dp);

        // WARNING: Exceptions thrown here must be caught
        // by any calling code.
        parser.parse(source);
      }
    }
    catch (ExceptionWrapper e)
    {
      // We want to propogate the original exception.
      Throwable t = e.getCause();
      // Any other wrapped cause is logged, and process returns normally.
      if (t instanceof InterruptedException)
        throw (InterruptedException)t;
      else
      {
        // This is bad. XXX Need usable error handler for parser.
        AppLogger.firewall(NL_UNEXPECTED + Util.debugString(t));
      }
    }
    catch (SAXException e)
    {
      // Oh well. Will get bogus links, but the damage is
      // minimal (or is it?).
      AppLogger.logException(e);
    }
    finally
    {
      // Cleared on every exit, so no consumer outlives the call, as the class comment requires.
      this.consumer = null;
    }
  }

  /**
   * Set the systemId of a source.
   */
  public static void setSystemId(InputSource source, Object dp)
  {
    if (dp != null)
    {
      // A ToolUsable is unwrapped first, so a wrapped DataProvider, URL or File is still
      // recognized below.
      if (dp instanceof ToolUsable)
        dp = ((ToolUsable)dp).getSpecific();

      if (dp instanceof DataProvider)
      {
        // A URL is preferred over a File when the provider has both.
        URL specURL = (URL)((DataProvider)dp).getSpecific(URL.class);
        if (specURL != null)
        {
          source.setSystemId(specURL.toString());
        }
        else
        {
          File file = (File)((DataProvider)dp).getSpecific(File.class);
          if (file != null)
          {
            source.setSystemId(FileUtil.toURLString(file));
          }
          else
          {
            AppLogger.firewall(NL_UNEXPECTED_CASE + dp.getClass().getName());
          }
        }
      }
      else if (dp instanceof URL)
      {
        source.setSystemId(((URL)dp).toString());
      }
      else if (dp instanceof File)
      {
        source.setSystemId(FileUtil.toURLString((File)dp));
      }
      else if (dp instanceof WebItem)
      {
        // Probably was really an HTML document.
        String baseURL = ((WebItem)dp).getBaseURL();
        // A WebItem without a base URL leaves the system ID unset.
        if (baseURL != null)
          source.setSystemId(baseURL);
      }
      else if (dp != null)
      {
        AppLogger.firewall(NL_UNEXPECTED_CASE + dp.getClass().getName());
      }
    }
  }

  /**
   * Test inclusion of external references in the DTD.
   */
  public static void main(String[] arg)
  {
    try
    {
      XMLLinkFinder f 
        = new XMLLinkFinder()
          {
            @Override
            public void action(String s)
            {
              System.out.println(NL_GOT + s + "]");
            }
          };
      for (int i = 0; i < arg.length; ++i)
      {
        // Ensure the file gets closed.
        FileInputStream fis = new FileInputStream(arg[i]);
        try
        {
          // No system ID is set here, so relative external IDs are printed as written in the file.
          f.process(null, null, null, fis, null);
        }
        finally
        {
          fis.close();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
