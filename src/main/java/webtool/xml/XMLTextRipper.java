/*
 * Parses an XML stream with SAX and hands text to the abstract action method together with a line
 * number. Character data is collected only inside elements that the element set matches. Each
 * buffered run is sent when the next end tag arrives. Each start tag's attributes go to the link
 * set, which calls back through useLink. A stack keeps the matching state of each enclosing
 * element, so leaving a child restores its parent's state.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.ExceptionWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.link.LinkConsumer;
import webtool.link.LinkType;

public abstract class XMLTextRipper implements LinkConsumer
{
    XMLLinks wordAttributes;
    XMLElements wordElements;
    protected XMLReader parser;
    /**
     * Holds one Boolean per open element: the inText value that was in force before that element
     * started.
     */
    Stack tags;
    boolean inText;
    Locator locator;
    /**
     * Buffers matched text until the next end tag; sbLine is the locator line of the first chunk
     * in the buffer.
     */
    StringBuffer sb;
    int sbLine;

    /**
     * Create a new XMLTextRipper object.
     */
    public XMLTextRipper(XMLLinks attrs, XMLElements elems)
    {
        try {
            // If the reader cannot be created, parser stays null and isReady returns false;
            // process needs a non-null parser.
            parser = XMLReaderFactory.createXMLReader();
        } 
        catch (SAXException e) {
            AppLogger.logException(e);
            parser = null;
        }
        wordAttributes = attrs;
        wordElements = elems;
    }

    public boolean isReady()
    {
        if (parser == null)
            return false;
        else
            return true;
    }
    

    public void process(Object systemId, InputStream in) 
        throws InterruptedException, IOException
    {
        // Stack and flag are reset on every call, so state from an earlier document does not carry
        // over.
        tags = new Stack();
        inText = false;

        try {
            sb = new StringBuffer();
            // One handler serves as entity resolver, content handler and error handler. By
            // DefaultHandler's defaults, recoverable errors are ignored and fatal ones end the
            // parse.
            DefaultHandler base = new DefaultHandler() {

                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException
                    {
                        return EntityResolverUtil.resolveEntity(publicId, systemId);
                    }

                    public void setDocumentLocator(Locator loc)
                    {
                        locator = loc;
                        super.setDocumentLocator(loc);
                    }
                
                    public void startElement(String namespace, String localName, String qName, Attributes atts)
                {
                    // Interruption is checked once per start tag. SAX callbacks cannot throw
                    // InterruptedException, so it travels wrapped in ExceptionWrapper.
                    if (Thread.interrupted())
                        throw new ExceptionWrapper(new InterruptedException());

                    tags.push(inText ? App.TRUE : App.FALSE);        
                    if (wordElements.matches(namespace, localName)) {
                        inText = true;
                    } else
                        inText = false;

                    try {
                        wordAttributes.process(namespace, localName, atts, XMLTextRipper.this);
                    } catch (InterruptedException e) {
                        throw new ExceptionWrapper(e);
                    }
                }

                    // Example: if p matches and b does not, parsing <p>Hi <b>x</b></p> buffers "Hi
                    // " and ignores "x". "Hi " is flushed at </b>, then popping TRUE restores text
                    // mode for p.
                    public void endElement(String namespace, String localName, String qName)
                {
                    if (sb.length() > 0) {
                        try {
                            action(sb.toString(), sbLine);                      
                        } catch (InterruptedException e) {
                            throw new ExceptionWrapper(e);
                        }
                        sb.setLength(0);
                    }
                                
                    if (tags.empty())
                        inText = false;
                    else
                        inText = ((Boolean)tags.pop()).booleanValue();
                        
                }
                    
                    public void characters(char[] ch, int start, int len)
                {
                    // Parsers may deliver one text run in several chunks; the line is taken only
                    // from the first chunk after a flush.
                    if (inText) {
                        if (sb.length()==0) {
                            sbLine = locator.getLineNumber();
                        }
                        sb.append(ch, start, len);
                    }
                }        
                };

            parser.setEntityResolver(base);
            parser.setContentHandler(base);
            parser.setErrorHandler(base);
            InputSource source = new InputSource(in);
            XMLLinkFinder.setSystemId(source, systemId);
            parser.parse(source);
        } catch (ExceptionWrapper e) {
            ExceptionUtil.throwInterruptedException(e, true);
        } catch (SAXException e) {
            AppLogger.logException(e);
        } 
        finally {
            // Clears per-parse state; useLink reads locator, so it is meant to be called only
            // while a parse is running.
            tags = null;
            locator = null;
        }

    }

    /**
     * Links found in attributes are reported with the locator's current line, that is, the line of
     * the element being started.
     */
    public void useLink(String s, LinkType type)
            throws InterruptedException
    {
        action(s, locator.getLineNumber());
    }

    /**
     * Receives each text run or link value together with its line number; it may throw
     * InterruptedException to stop the parse.
     */
    public abstract void action(String as, int i)throws InterruptedException;


}
