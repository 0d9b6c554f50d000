package webtool.html.extract;

import com.ellelia.xml.LineProvidingDOMParser;

import org.cyberneko.html.HTMLConfiguration;
import org.w3c.dom.Document;

import melririx.common.html.HTMLDomParserConfigurator;

/** 
 * DOM parser for HTML documents, set up by a {@link HTMLDomParserConfigurator}.
 */
public class HTMLDOMParser extends LineProvidingDOMParser
{
    /**
     * Constructs a DOM Parser
     */
    public HTMLDOMParser(HTMLDomParserConfigurator config)
    {
        // Passing an HTMLConfiguration makes this DOM parser read HTML rather than XML.
        super( new HTMLConfiguration() );
        _configurator = config;
        // The configurator is stored first because getDocument needs it, then adjusts this fully
        // built parser.
        _configurator.configureParser( this );
    }

    /**
     * Get the parsed document, configuring the document with any
     * modifications
     */
    public Document getDocument() {
        Document doc = super.getDocument();
        // Runs on every call, so callers always receive the document with the configurator's
        // changes applied.
        _configurator.modifyDocument( doc );
        return doc;
    }

    private HTMLDomParserConfigurator _configurator;
}
