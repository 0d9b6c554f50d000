/*
 * Reads the target namespace of the document at a system ID by running a SAX parse with a
 * TargetNamespaceHandler as the content handler. IO and SAX failures are logged, and a
 * StopParsingException ends the parse quietly; in every case the method returns whatever namespace
 * the handler recorded.
 */
package webtool.xml;

import com.ellelia.util.AppLogger;
import com.ellelia.xml.StopParsingException;
import com.ellelia.xml.TargetNamespaceHandler;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.gui.KeyExtractor;

/**
 * KeyExtractor that obtains the target namespace of a document.
 */
public class TargetNamespaceExtractor implements KeyExtractor {
    /**
     * Constructor.
     */
    public TargetNamespaceExtractor() {
    }

    @Override
    public String extractKey( String systemID ) {
        TargetNamespaceHandler nsHandler = new TargetNamespaceHandler();
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // external entities are not needed to read the target namespace
            try {
                // A parser that rejects either feature throws SAXException, which is ignored so
                // parsing still goes ahead with its defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e) {
            }
            reader.setContentHandler(nsHandler);
            reader.parse(systemID);
        }
        catch (IOException e) {
            AppLogger.logException(e);
        }
        catch (SAXException e) {
            AppLogger.logException(e);
        }
        catch (StopParsingException e) {
        }
        return nsHandler.getTargetNamespace();
    }
}
